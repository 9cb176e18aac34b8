/*
 * Robolectric tests of the main activity, each starting from a charging, overheating 42 % battery
 * that setUp places in the sticky broadcast. launch builds the activity through create, start and
 * resume, then hands BatteryService the start commands the activity sent, so the screen and the
 * service see the same reading. Tests drive views by id and read back text, visibility, started
 * intents, toasts and dialogs. The text and iconOf helpers are shared with other test classes.
 */
package org.fensavel.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.dorrivio.io.AndroidPreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatteryMainTest {

	@Before
	public void setUp() throws Exception {
		// Statics left by the previous test would leak into this one, so reset must run before the
		// battery is sent.
		DeviceHost.reset();
		// Temperature 315 is in tenths of a degree, which the main tab shows as 31°C. USB plugged
		// with charging status is what makes the charge panel appear.
		DeviceHost.sendBattery(42, 100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_OVERHEAT,
				BatteryManager.BATTERY_STATUS_CHARGING, 315, 4100, "Li-poly");
	}

	static BatteryMain launch(Intent intent) {
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, intent).setup().get();
		// setup() alone only queues the service start, and without this step the service never
		// sees the reading.
		DeviceHost.runStartedServices();
		return main;
	}

	static BatteryMain launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static String text(BatteryMain main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static int iconOf(BatteryMain main, int id) {
		// Reads the resource id the button's drawable was created from, so icon swaps can be
		// compared against R.drawable constants.
		return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchStartsServiceAndShowsTheBattery() {
		BatteryMain main = launch();

		// launch already drained the queue, so this returns the BatteryService kept from that run,
		// which proves the launch created it.
		assertNotNull(DeviceHost.runStartedServices());
		assertEquals("42", text(main, R.id.lblWidgetBatteryNumber));
		assertEquals("Temperature: 31°C", text(main, R.id.lblTemperature));
		assertEquals("Health: Overheat", text(main, R.id.lblMainHealth));
		assertEquals("Technology: Li-poly", text(main, R.id.lblTechnology));
		assertEquals("Power source: USB", text(main, R.id.lblPowerSource));
		// Plugged in: the panel shows the charge estimate, still being calculated.
		assertEquals(View.VISIBLE, main.findViewById(R.id.infoConnected).getVisibility());
		assertEquals("Calculating", text(main, R.id.txtInfoActiveChargeTime));
		assertEquals("Battery life: Calculating", text(main, R.id.lblActive));
	}

	@Test
	public void historyGraphNeedsTwoStoredReadings() throws Exception {
		BatteryMain fresh = launch();
		// With no stored readings yet, the calibration label shows where the graph would be.
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.lblHistoryCalibration).getVisibility());
		assertEquals(View.GONE, fresh.findViewById(R.id.lytRecentDetails).getVisibility());

		// Lets the save begun at launch finish before more history is written, so the rows do not
		// interleave.
		DeviceHost.waitForSaving();
		// This hour-old reading plus the two new saved readings give the graph its stored points.
		StoredHistory.reading(40, 2, System.currentTimeMillis() - 3600000);
		DeviceHost.sendBattery(43, 100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_GOOD,
				BatteryManager.BATTERY_STATUS_CHARGING, 300, 4100, "Li-poly");
		DeviceHost.waitForSaving();
		DeviceHost.sendBattery(44, 100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_GOOD,
				BatteryManager.BATTERY_STATUS_CHARGING, 300, 4100, "Li-poly");

		// The open activity receives each new reading without being relaunched.
		assertEquals("44", text(fresh, R.id.lblWidgetBatteryNumber));
		assertEquals(View.GONE, fresh.findViewById(R.id.lblHistoryCalibration).getVisibility());
		LinearLayout graph = (LinearLayout) fresh.findViewById(R.id.lytRecentDetails);
		assertEquals(View.VISIBLE, graph.getVisibility());
		assertTrue(graph.getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void brightnessToggleChangesTheSettingAndItsIcon() {
		BatteryMain main = launch();
		assertEquals(R.drawable.ic_brightness, iconOf(main, R.id.btnBrightness));

		main.findViewById(R.id.btnBrightness).performClick();
		// The system starts the activity that the toggle asks for.
		Intent hack = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BatteryBrightnessHack.class.getName(), hack.getComponent().getClassName());
		BatteryBrightnessHack activity = Robolectric.buildActivity(BatteryBrightnessHack.class, hack).setup().get();
		DeviceHost.idle();

		assertTrue(activity.isFinishing());
		// From the default brightness, the toggle sets the maximum of 255, and the started
		// activity closes itself at once.
		assertEquals(255, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals(R.drawable.ic_brightness_on, iconOf(main, R.id.btnBrightness));
	}

	@Test
	public void planeToggleSaysItCannotChangeAirplaneModeAndSendsNothing() {
		BatteryMain main = launch();
		main.findViewById(R.id.btnPlane).performClick();

		// The privileges message is expected as a toast, with no airplane-mode broadcast sent.
		assertEquals(main.getString(R.string.FUNCTIONS_DATA_PRIVILEGES), ShadowToast.getTextOfLatestToast());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertNotEquals("android.intent.action.AIRPLANE_MODE", sent.getAction());
		}
	}

	@Test
	public void toggleSwitchedOffInTheProfileIsHidden() {
		BatteryMain main = launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnWifi).getVisibility());

		// No relaunch or idle follows, so the activity must react to the preference write by
		// itself. Other toggles stay visible.
		AndroidPreferenceManager.setBoolean("WIFI_TOGGLER_STATE", false, main);

		assertEquals(View.GONE, main.findViewById(R.id.btnWifi).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnSound).getVisibility());
	}

	@Test
	public void updateOverlayShowsOnceUntilItsButtonHidesIt() {
		BatteryMain first = launch();
		View overlay = first.findViewById(R.id.incl_lyt_overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());

		first.findViewById(R.id.btnOverlayInfo).performClick();

		assertEquals(View.GONE, overlay.getVisibility());
		// A second launch also keeps the overlay hidden, so the dismissal persists across
		// activities.
		assertEquals(View.GONE, launch().findViewById(R.id.incl_lyt_overlay).getVisibility());
	}

	@Test
	public void adIntentOpensTheBuyPromptWhoseOkOpensTheMarket() {
		// The PENDING_INTENT_AD extra alone, without the launcher category, makes the activity
		// show the buy prompt.
		launch(new Intent(Intent.ACTION_MAIN).putExtra("PENDING_INTENT_AD", true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Battery PRO", shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click may post work, so the queue is run before the started activity is read.
		DeviceHost.idle();

		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The positive button opens the PRO app's store page with a view intent.
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=org.fensavel.thebatterypro", market.getDataString());
	}

	@Test
	public void settingsMenuOpensThePreferencesAndBackLeaves() {
		BatteryMain main = launch();
		// Choosing the settings item starts BatteryPreference.
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		assertEquals(BatteryPreference.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back on the main screen finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
