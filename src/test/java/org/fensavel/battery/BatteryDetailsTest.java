/*
 * Checks BatteryDetails rules: the level as a truncated percent of scale, charge and discharge
 * estimates cleared at the two ends, the fallback when the Motorola counter cannot be read,
 * temperature units, health labels and power-source flags. Preferences are written through
 * AndroidPreferenceManager, the same store BatteryDetails reads.
 */
package org.fensavel.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.dorrivio.io.AndroidPreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryDetailsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void levelIsTruncatedPercentOfScaleAndEndsClearTheirEstimates() {
		// A level of 199 on a scale of 200 is 99.5 percent.
		BatteryDetails details = new BatteryDetails().fillBatterDetails(app,
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 199).putExtra("scale", 200));
		// The 99.5 percent is truncated, not rounded, to 99.
		assertEquals(99, details.getCalculatedBatteyLevel());

		BatteryDetails full = new BatteryDetails().setBatteryLevel(100).setBatteryScale(100);
		// At 100 percent a charge estimate is dropped, while a discharge estimate is kept.
		assertNull(full.setCharge("01h:00m").getCharge());
		assertEquals("02h:00m", full.setDischarge("02h:00m").getDischarge());
		BatteryDetails empty = new BatteryDetails().setBatteryLevel(0).setBatteryScale(100);
		// At 0 percent the reverse holds: the discharge estimate is dropped.
		assertNull(empty.setDischarge("01h:00m").getDischarge());
	}

	@Test
	public void unreadableMotorolaCounterSwitchesItsSettingOff() {
		// The setting is on but no counter can be read here, so the level falls back to the
		// intent's 45 and the setting is written back as false.
		AndroidPreferenceManager.setBoolean("PREF_KEY_OTHER_MOTOROLA", true, app);
		BatteryDetails details = new BatteryDetails().fillBatterDetails(app,
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		assertEquals(45, details.getCalculatedBatteyLevel());
		// The default passed is true, so a false result can only come from a stored value.
		assertFalse(AndroidPreferenceManager.getBoolean("PREF_KEY_OTHER_MOTOROLA", app, true));
	}

	@Test
	public void temperatureFollowsTheUnitSetting() {
		// 287 tenths is 28.7 °C, shown as 28.
		BatteryDetails details = new BatteryDetails().setBatteryTemperature(287);
		assertEquals(28, details.getBatteryTemperatureByPref(app));
		AndroidPreferenceManager.setBoolean("PREF_KEY_OTHER_UNIT", true, app);
		// In Fahrenheit, 28.7 × 9/5 + 32 = 83.66, shown as 83. Converting the already-truncated 28
		// would give 82, so conversion happens before truncation.
		assertEquals(83, details.getBatteryTemperatureByPref(app));
	}

	@Test
	public void healthMapsToItsLabelAndOtherValuesToUnknown() {
		int[][] pairs = {
				{ BatteryManager.BATTERY_HEALTH_COLD, R.string.BATTERY_HEALTH_COLD },
				{ BatteryManager.BATTERY_HEALTH_DEAD, R.string.BATTERY_HEALTH_DEAD },
				{ BatteryManager.BATTERY_HEALTH_GOOD, R.string.BATTERY_HEALTH_GOOD },
				{ BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, R.string.BATTERY_HEALTH_OVER_VOLTAGE },
				{ BatteryManager.BATTERY_HEALTH_OVERHEAT, R.string.BATTERY_HEALTH_OVERHEAT },
				{ BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, R.string.BATTERY_HEALTH_UNSPECIFIED_FAILURE },
				{ -1, R.string.BATTERY_HEALTH_UNKNOWN } };
		// The final pair's -1 matches no health constant, so it must map to the unknown label.
		for (int[] pair : pairs) {
			assertEquals(pair[1], new BatteryDetails().setBatteryHealth(pair[0]).getBatteryHealthResource());
		}
	}

	@Test
	public void powerSourceComesFromThePluggedValue() {
		// A plugged value of 0 means no power source. AC counts as a cable and USB does not.
		assertFalse(new BatteryDetails().setBatteryPluged(0).isPlugConnected());
		assertTrue(new BatteryDetails().setBatteryPluged(BatteryManager.BATTERY_PLUGGED_AC).isCableConnected());
		BatteryDetails usb = new BatteryDetails().setBatteryPluged(BatteryManager.BATTERY_PLUGGED_USB);
		assertTrue(usb.isUSBConnected());
		assertFalse(usb.isCableConnected());
	}
}
