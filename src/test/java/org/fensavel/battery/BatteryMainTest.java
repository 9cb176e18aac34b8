package org.fensavel.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryMainTest {

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
	}

	private BatteryMain launch() {
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		DeviceHost.runStartedServices();
		return main;
	}

	private static String text(BatteryMain main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void launchStartsServiceAndShowsTheBattery() {
		DeviceHost.sendBattery(42, 100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_OVERHEAT,
				BatteryManager.BATTERY_STATUS_CHARGING, 315, 4100, "Li-poly");
		BatteryMain main = launch();

		assertNotNull(DeviceHost.runStartedServices());
		assertEquals("42", text(main, R.id.lblWidgetBatteryNumber));
		assertEquals("Temperature: 31°C", text(main, R.id.lblTemperature));
		assertEquals("Health: Overheat", text(main, R.id.lblMainHealth));
		assertEquals("Technology: Li-poly", text(main, R.id.lblTechnology));
		assertEquals("Power source: USB", text(main, R.id.lblPowerSource));
		// Plugged in: the panel shows the charge estimate, still being calculated.
		assertEquals(View.VISIBLE, main.findViewById(R.id.infoConnected).getVisibility());
		assertEquals("Calculating", text(main, R.id.txtInfoActiveChargeTime));
	}
}
