/*
 * Tests of the settings activity, run against a discharging 70 % reading at 30.0°C. openHeader
 * builds a fresh BatteryPreference activity on every call, taps one of its two headers as a list
 * click does, and returns the fragment it shows, so each test works on real preferences. Results
 * are checked where the app reads them: the main tab's temperature label, the buy prompt and the
 * stored preferences.
 */
package org.fensavel.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.BatteryManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dorrivio.io.AndroidPreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BatteryPreferenceTest {

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
		DeviceHost.sendBattery(70, 100, 0, BatteryManager.BATTERY_HEALTH_GOOD,
				BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 4000, "Li-ion");
	}

	/** Opens the settings and taps the header at position, as a person does. */
	private static PreferenceFragment openHeader(int position) {
		BatteryPreference headers = Robolectric.buildActivity(BatteryPreference.class).setup().get();
		// Exactly two headers are expected. A changed header list would break the positions the
		// tests pass.
		assertEquals(2, headers.getListAdapter().getCount());
		shadowOf(headers.getListView()).performItemClick(position);
		// The header click commits a fragment transaction that only runs when the main queue is
		// idled.
		DeviceHost.idle();
		// The activity is new, so the only fragment present is the one this click showed.
		return (PreferenceFragment) headers.getFragmentManager().getFragments().get(0);
	}

	@Test
	public void headersOpenTheirScreensAndUnitAndTimeChangeTheMainTab() {
		PreferenceFragment toggles = openHeader(1);
		assertNotNull(toggles.findPreference("WIFI_TOGGLER_STATE"));

		PreferenceFragment main = openHeader(0);
		((CheckBoxPreference) main.findPreference("PREF_KEY_OTHER_UNIT")).setChecked(true);

		// Checking the other unit turns the 300 reading, 30.0°C, into 30 × 9 / 5 + 32 = 86°F on a
		// newly launched main tab.
		BatteryMain battery = BatteryMainTest.launch();
		assertEquals("Temperature: 86°F", ((TextView) battery.findViewById(R.id.lblTemperature)).getText().toString());
	}

	@Test
	public void notificationBarColourOpensTheBuyPromptAndStaysOff() {
		PreferenceFragment main = openHeader(0);
		// Binds the row's view so its summary can be read as a user sees it.
		View row = main.findPreference("PREF_KEY_NOTIFBAR_COLOR").getView(null, (ViewGroup) main.getView());
		assertEquals("PRO version", ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(android.R.id.summary).getVisibility());

		main.findPreference("PREF_KEY_NOTIFBAR_COLOR").performClick(main.getPreferenceScreen());
		main.findPreference("PREF_KEY_NOTIF_GRADIENT").performClick(main.getPreferenceScreen());

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Battery PRO", shadowOf(prompt).getTitle().toString());
		// Neither PRO option may leave any stored key behind after the prompt.
		assertFalse(AndroidPreferenceManager.existsKeyThatStartsWith("PREF_KEY_NOTIFBAR_COLOR", main.getActivity()));
		assertFalse(AndroidPreferenceManager.getBoolean("PREF_KEY_NOTIF_GRADIENT", main.getActivity(), false));
	}

	@Test
	public void rootAnswerIsStoredWhenItComesAfterTheScreenIsLeft() throws Exception {
		PreferenceFragment main = openHeader(0);
		Activity settings = main.getActivity();
		main.findPreference("PREF_KEY_NOTIF_ROOT_USER").performClick(main.getPreferenceScreen());
		// Removes the fragment while the root request is still running, so its answer arrives
		// after the screen is left.
		settings.getFragmentManager().beginTransaction().remove(main).commit();
		settings.getFragmentManager().executePendingTransactions();
		// The request runs on a thread whose class is RequestRoot, and each such thread is joined
		// for up to ten seconds.
		for (Thread request : Thread.getAllStackTraces().keySet()) {
			if (request.getClass().getSimpleName().equals("RequestRoot")) {
				request.join(10000);
			}
		}
		// Delivers whatever the finished thread posted to the main thread before the preference is
		// read.
		DeviceHost.idle();

		assertTrue(AndroidPreferenceManager.getBoolean("PREF_KEY_NOTIF_ROOT_USER", settings, false));
	}
}
