/*
 * Tests of two pieces the widgets and process list use. BatteryWidgetData keeps a widget's look
 * under its class name and reports whether saved settings were found. BatteryProcessAdapter orders
 * usage entries and builds their rows. Both run on the Robolectric application and are checked
 * through getters and the inflated row views.
 */
package org.fensavel.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetDataTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savedSettingsLoadUnderTheirClassUntilCleared() {
		// Nothing is saved under this class name yet, so the defaults apply: the ics_highlight
		// colour and full alpha of 255.
		BatteryWidgetData fresh = new BatteryWidgetData("a.Widget", app);
		assertFalse(fresh.isSettingsLoaded());
		assertEquals(app.getResources().getColor(R.color.ics_highlight), fresh.getColor());
		assertEquals(255, fresh.getAlpha());

		fresh.setColor(Color.RED);
		fresh.setAlpha(128);
		fresh.setRotation(90);
		fresh.setFrameId(R.drawable.ic_widget_1x1_frame_1);
		fresh.setDisplayedData("WIDGET_DATA_1x2");
		// Nothing persists until saveAllPreferences is called.
		fresh.saveAllPreferences(app);

		// A new instance with the same class name reads everything back, while another name stays
		// unloaded.
		BatteryWidgetData loaded = new BatteryWidgetData("a.Widget", app);
		assertTrue(loaded.isSettingsLoaded());
		assertEquals(Color.RED, loaded.getColor());
		assertEquals(128, loaded.getAlpha());
		assertEquals(90, loaded.getRotation());
		assertEquals(R.drawable.ic_widget_1x1_frame_1, loaded.getFrameId());
		assertEquals("WIDGET_DATA_1x2", loaded.getDisplayedData());
		assertFalse(new BatteryWidgetData("b.Widget", app).isSettingsLoaded());

		// Resets colour and rotation to the values below but keeps the chosen frame.
		loaded.resetCustomizePreferences();
		assertEquals(Color.rgb(0x33, 0xB5, 0xE5), loaded.getColor());
		assertEquals(0, loaded.getRotation());
		assertEquals(R.drawable.ic_widget_1x1_frame_1, loaded.getFrameId());

		// Clearing removes the saved settings, so the next instance starts unloaded.
		loaded.clearWidgetPrefs();
		assertFalse(new BatteryWidgetData("a.Widget", app).isSettingsLoaded());
	}

	@Test
	public void processAdapterPlacesTheSystemEntryByUsageAndCapsItsBar() {
		BatteryProcessAdapter adapter = new BatteryProcessAdapter(app, null, null);
		adapter.addData(new BatteryProcessUsage().setProcessName("a").setProcessUsage(50), false);
		adapter.addData(new BatteryProcessUsage().setProcessName("b").setProcessUsage(10), false);
		adapter.addData(new BatteryProcessUsage().setProcessName("c").setProcessUsage(130).setRunning(true), false);
		// The boolean marks an entry for placement by usage, while the other entries keep their
		// insertion order.
		adapter.addData(new BatteryProcessUsage().setProcessName("system").setProcessUsage(10), true);
		adapter.addData(new BatteryProcessUsage().setProcessName("top").setProcessUsage(60), true);

		ArrayList<String> order = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			order.add(((BatteryProcessUsage) adapter.getItem(i)).getProcessName());
		}
		// top (60) goes in front of a, the first lower entry (50). system (10) finds no lower
		// entry among 50, 10 and 130, so it ends up last.
		assertEquals("[top, a, b, c, system]", order.toString());

		FrameLayout parent = new FrameLayout(app);
		// Position 3 is c, whose 130 usage is shown as 100.0 and fills the bar to 100.
		android.view.View running = adapter.getView(3, null, parent);
		assertEquals("100.0", ((TextView) running.findViewById(R.id.txtPercentUsing)).getText().toString());
		assertEquals(100, ((ProgressBar) running.findViewById(R.id.progProcessUsage)).getProgress());
		// Only a running process can be killed.
		assertTrue(running.findViewById(R.id.btnKillProcess).isEnabled());
		android.view.View stopped = adapter.getView(1, null, parent);
		// Position 1 is a, which is not running, so it reads Stopped and its kill button is
		// disabled.
		assertEquals("Stopped", ((TextView) stopped.findViewById(R.id.txtProcessState)).getText().toString());
		assertFalse(((ImageButton) stopped.findViewById(R.id.btnKillProcess)).isEnabled());
	}
}
