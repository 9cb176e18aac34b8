/*
 * Tests of the main activity's three tabs, with history stored beforehand through StoredHistory.
 * The process tab lists nothing until Apply, which loads on worker threads, so apply taps it,
 * waits until the list has the expected size and returns its entries as strings. The statistics
 * tab reads its last-charge and general figures from stored readings and BatteryStats rows. Its
 * next-charge figure comes only after a new battery update.
 */
package org.fensavel.battery;

import static org.fensavel.battery.BatteryMainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;

import org.fensavel.db.BatteryDataSource;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryTabsTest {

	private static final long HOUR = 3600000L;
	private BatteryDataSource datasource;
	private long now;

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
		datasource = new BatteryDataSource(RuntimeEnvironment.getApplication());
		now = System.currentTimeMillis();
	}

	/**
	 * Each entry becomes "name usage", plus " running" for running processes. A list with no
	 * adapter yields an empty result.
	 */
	private static ArrayList<String> listed(BatteryMain main) {
		ListView list = (ListView) main.findViewById(R.id.lstProcess);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			BatteryProcessUsage process = (BatteryProcessUsage) list.getAdapter().getItem(i);
			names.add(process.getProcessName() + " " + process.getProcessUsage() + (process.isRunning() ? " running" : ""));
		}
		return names;
	}

	private static ArrayList<String> apply(final BatteryMain main, final int size) throws Exception {
		main.findViewById(R.id.btnApplyProcessFilters).performClick();
		// Waits for the expected count rather than a fixed time, so a slow worker does not fail
		// the test.
		DeviceHost.waitUntil(() -> listed(main).size() == size);
		// Gives any update posted after the count is reached time to land before the list is read.
		Thread.sleep(100);
		DeviceHost.idle();
		return listed(main);
	}

	@Test
	public void tabsFollowThePager() {
		// Health 2 and status 3 are BatteryManager's GOOD and DISCHARGING values.
		DeviceHost.sendBattery(49, 100, 0, 2, 3, 290, 4000, "Li-ion");
		BatteryMain main = BatteryMainTest.launch();
		ActionBar bar = main.getSupportActionBar();
		assertEquals(3, bar.getTabCount());

		((ViewPager) main.findViewById(R.id.act_main_container)).setCurrentItem(2);
		// Moving the pager selects the matching tab, and selecting a tab moves the pager back.
		assertEquals(2, bar.getSelectedNavigationIndex());
		bar.setSelectedNavigationItem(1);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.act_main_container)).getCurrentItem());
	}

	@Test
	public void processTabListsUsageSinceTheLastChargeOrOverAnIntervalWithFilters() throws Exception {
		// The plug-in two hours ago marks the last charge, so by default only usage saved since
		// then is listed.
		StoredHistory.reading(50, BatteryManager.BATTERY_PLUGGED_AC, now - 2 * HOUR, null);
		// Saved three hours ago, before the last charge.
		StoredHistory.usage("com.example.old", "50.0", 0, now - 3 * HOUR);
		StoredHistory.usage("com.example.gone", "30.0", 0, now - HOUR);
		StoredHistory.usage("org.fensavel.battery", "12.5", 0, now - HOUR);
		// The third argument, 1, marks this entry as Android system.
		StoredHistory.usage("kworker", "4.0", 1, now - HOUR);
		DeviceHost.sendBattery(49, 100, 0, 2, 3, 290, 4000, "Li-ion");
		BatteryMain main = BatteryMainTest.launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.txtInfo).getVisibility());
		assertEquals("Open Filters and tap Apply to list the processes.", text(main, R.id.txtInfo));

		// The old entry is left out. The app's own process shows as Battery and running, and the
		// system entry shows as Android System.
		assertEquals("[com.example.gone 30.0, Battery 12.5 running, Android System 4.0]",
				apply(main, 3).toString());

		((Spinner) main.findViewById(R.id.spProcessRunning)).setSelection(1);
		// Running-filter position 1 leaves only the running process.
		assertEquals("[Battery 12.5 running]", apply(main, 1).toString());

		((Spinner) main.findViewById(R.id.spProcessRunning)).setSelection(0);
		((Spinner) main.findViewById(R.id.spProcessType)).setSelection(2);
		((RadioGroup) main.findViewById(R.id.rbGrpInterval)).check(R.id.radioInterval);
		// Over the interval, the entry from before the charge returns, and under type position 2
		// the app's own entry drops out.
		assertEquals("[com.example.old 50.0, com.example.gone 30.0, Android System 4.0]", apply(main, 3).toString());
	}

	@Test
	public void statisticsTabShowsLastChargeNextChargeAndGeneralFigures() throws Exception {
		// Unplugged at 30 %, then charging from 31 % to 90 % between four and two hours ago, then
		// unplugged at 90 %.
		StoredHistory.reading(30, 0, now - 5 * HOUR, "-1");
		StoredHistory.reading(31, BatteryManager.BATTERY_PLUGGED_AC, now - 4 * HOUR, "-1");
		StoredHistory.reading(60, BatteryManager.BATTERY_PLUGGED_AC, now - 3 * HOUR, "01h:10m");
		StoredHistory.reading(90, BatteryManager.BATTERY_PLUGGED_AC, now - 2 * HOUR, "00h:20m");
		StoredHistory.reading(90, 0, now - HOUR, "00h:20m");
		// In these statistic rows, 120000 ms per percent of charge is 2 minutes and 360000 ms of
		// discharge is 6 minutes, shown below as 2m: and 6m:.
		datasource.writeToDB(new BatteryStats().setDBid(4).setPlugged(1).setAverageCharge(120000));
		datasource.writeToDB(new BatteryStats().setDBid(2).setPlugged(0).setAverageDischarge(360000));
		DeviceHost.sendBattery(90, 100, 0, 2, 3, 290, 4000, "Li-ion");
		final BatteryMain main = BatteryMainTest.launch();
		main.getSupportActionBar().setSelectedNavigationItem(2);
		// The tab fills its texts on a worker, so the test waits for the percent sign.
		DeviceHost.waitUntil(() -> text(main, R.id.txt_stat_precent).contains("%"));

		// The last charge ran from 31 % to 90 %, from four hours ago to two, shown as 2h:.
		assertEquals("31 % - 90 %", text(main, R.id.txt_stat_precent));
		assertEquals("2h:", text(main, R.id.txt_stat_duration));
		// One statistic row is plugged.
		assertEquals("1", text(main, R.id.txt_stat_general_plug));
		assertEquals("2m:", text(main, R.id.txt_stat_general_avg_charge));
		assertEquals("6m:", text(main, R.id.txt_stat_general_avg_discharge));

		// The next battery update predicts the next charge from the learned rates, and keeps the
		// period picked for the general figures.
		((Spinner) main.findViewById(R.id.spGeneralStatPeriod)).setSelection(1);
		DeviceHost.sendBattery(89, 100, 0, 2, 3, 290, 4000, "Li-ion");
		// The update must not reset the chosen period.
		assertEquals(1, ((Spinner) main.findViewById(R.id.spGeneralStatPeriod)).getSelectedItemPosition());
		// Next-charge figures come only from the update, so the test waits until the Calculating
		// text is replaced.
		DeviceHost.waitUntil(() -> !text(main, R.id.txt_stat_next_duration).equals("Calculating"));
		assertEquals("22m", text(main, R.id.txt_stat_next_duration));
		assertTrue(text(main, R.id.txt_stat_next_start).length() > 0);
	}
}
