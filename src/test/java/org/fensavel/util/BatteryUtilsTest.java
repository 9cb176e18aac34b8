/*
 * Tests BatteryUtils: charge and discharge statistics derived from stored readings, time estimates
 * and their format, the update flag, process filters, the statistics interval chosen in a spinner,
 * which widget items are free, per-process CPU usage, and killing a process. Readings are laid out
 * in hour steps from 20 hours ago, so even the latest one, eight hours on, lies in the past. The
 * static fields averageCharge, averageDischarge and currentDetails are shared state:
 * calculateStatistics sets the averages, and the estimate methods read them together with
 * currentDetails.
 */
package org.fensavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.BatteryManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.fensavel.battery.BatteryDetails;
import org.fensavel.battery.BatteryProcessUsage;
import org.fensavel.battery.BatteryStats;
import org.fensavel.battery.DeviceHost;
import org.fensavel.battery.R;
import org.fensavel.battery.StoredHistory;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.db.tables.BatteryProcHistTable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryUtilsTest {

	private static final long HOUR = 3600000L;
	private Application app;
	private BatteryDataSource db;
	private long start;

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
		app = RuntimeEnvironment.getApplication();
		db = new BatteryDataSource(app);
		// Twenty hours back leaves room for the readings up to eight hours after start while
		// keeping them all in the past.
		start = System.currentTimeMillis() - 20 * HOUR;
	}

	private ArrayList<BatteryStats> statsAfterEachRow() {
		// Derives statistics from every stored reading, then returns all that were saved, newest
		// or oldest order unfiltered.
		BatteryUtils.calculateStatistics(db);
		return db.getBatteryStatsByTimestamp(null, 0);
	}

	@Test
	public void onlyARunOfMoreThanFivePercentMakesAStatistic() {
		StoredHistory.reading(80, BatteryManager.BATTERY_PLUGGED_AC, start);
		StoredHistory.reading(70, 0, start + HOUR);
		// The unplugged readings fall from 70 to 65, exactly five points, which is not more than
		// five, so no statistic is made.
		StoredHistory.reading(65, 0, start + 2 * HOUR);
		StoredHistory.reading(65, BatteryManager.BATTERY_PLUGGED_AC, start + 3 * HOUR);
		assertEquals(0, statsAfterEachRow().size());

		StoredHistory.reading(64, 0, start + 4 * HOUR);
		// From 64 at four hours to 58 at seven hours is six points in three hours, so 3 h / 6
		// gives half an hour per percent; the plugged reading at eight hours only closes the run.
		StoredHistory.reading(58, 0, start + 7 * HOUR);
		StoredHistory.reading(58, BatteryManager.BATTERY_PLUGGED_AC, start + 8 * HOUR);
		ArrayList<BatteryStats> stats = statsAfterEachRow();
		assertEquals(1, stats.size());
		assertEquals(HOUR / 2, stats.get(0).getAverageDischarge());
		// A discharge statistic leaves its charge average unset, at -1.
		assertEquals(-1, stats.get(0).getAverageCharge());
		// calculateStatistics also updates the shared average used by the estimates.
		assertEquals(HOUR / 2, BatteryUtils.averageDischarge);
	}

	@Test
	public void aUsbChargeEndingAboveNinetyEndsAtTheLastReadingUnderNinety() {
		StoredHistory.reading(50, 0, start);
		StoredHistory.reading(51, BatteryManager.BATTERY_PLUGGED_USB, start + HOUR);
		StoredHistory.reading(89, BatteryManager.BATTERY_PLUGGED_USB, start + 3 * HOUR);
		// At 97 the charge is past ninety, so the run is cut at the 89 reading before it.
		StoredHistory.reading(97, BatteryManager.BATTERY_PLUGGED_USB, start + 5 * HOUR);
		StoredHistory.reading(97, 0, start + 6 * HOUR);

		ArrayList<BatteryStats> stats = statsAfterEachRow();

		assertEquals(1, stats.size());
		// From 51 % to 89 % in two hours, charging over USB.
		assertEquals(2 * HOUR / 38, stats.get(0).getAverageCharge());
		// The statistic keeps the plug type of the charge.
		assertEquals(BatteryManager.BATTERY_PLUGGED_USB, stats.get(0).getPlugged());
		assertEquals(2 * HOUR / 38, BatteryUtils.averageCharge);
	}

	@Test
	public void aChargeStartedAboveNinetyMakesNoStatistic() {
		// The charge starts at 92, already above ninety, so it yields nothing.
		StoredHistory.reading(91, 0, start);
		StoredHistory.reading(92, BatteryManager.BATTERY_PLUGGED_AC, start + HOUR);
		StoredHistory.reading(99, BatteryManager.BATTERY_PLUGGED_AC, start + 2 * HOUR);
		StoredHistory.reading(99, 0, start + 3 * HOUR);

		assertEquals(0, statsAfterEachRow().size());
	}

	@Test
	public void estimatesFollowTheLearnedRatesAndTheTimeFormat() {
		BatteryUtils.currentDetails = new BatteryDetails().setBatteryLevel(40).setBatteryScale(100);
		// Before any rate is learned, both estimates give -1.
		assertEquals("-1", BatteryUtils.calculateCharge());
		assertEquals(-1, BatteryUtils.calculateRawDischarge());

		BatteryUtils.averageCharge = 60000;
		BatteryUtils.averageDischarge = 135000;
		// To charge from 40 to 100 takes 60 × 60000 ms = 3,600,000 ms, which is one hour.
		assertEquals("01h:00m", BatteryUtils.calculateCharge());
		// To discharge 40 points takes 40 × 135000 ms = 5,400,000 ms, that is one and a half
		// hours, which calculateRawDischarge returns unformatted.
		assertEquals("01h:30m", BatteryUtils.calculateDischarge());
		assertEquals(5400000, BatteryUtils.calculateRawDischarge());
		// Hours are not wrapped at 24, so 26 hours stay 26.
		assertEquals("26h:05m", BatteryUtils.getFormatedTime(26 * HOUR + 5 * 60000));
		assertEquals("-1", BatteryUtils.getFormatedTime(0));
		// The double nearest 2.675 lies just below it, yet the expected result is 2.68, compared
		// with no tolerance.
		assertEquals(2.68, BatteryUtils.roundTwoDecimals(2.675), 0);
		// NaN is returned unchanged rather than turned into a number.
		assertTrue(Double.isNaN(BatteryUtils.round(Double.NaN, 2)));
	}

	@Test
	public void updateStateIsSetByANewVersionUntilCleared() {
		assertTrue(BatteryUtils.getUpdateState(app));
		// Reading the flag does not clear it; only setUpdateState does.
		assertTrue(BatteryUtils.getUpdateState(app));
		BatteryUtils.setUpdateState(app, false);
		assertFalse(BatteryUtils.getUpdateState(app));
	}

	@Test
	public void processFiltersPassOnlyMatchingEntries() {
		BatteryProcessUsage runningUser = new BatteryProcessUsage().setRunning(true).setSystem(false);
		BatteryProcessUsage stoppedSystem = new BatteryProcessUsage().setRunning(false).setSystem(true);

		// A null filter and "All" both pass any process.
		assertTrue(BatteryUtils.checkFilter(app, stoppedSystem, null, null));
		assertTrue(BatteryUtils.checkFilter(app, stoppedSystem, "All", "All"));
		assertTrue(BatteryUtils.checkFilter(app, runningUser, "Running", "User"));
		// "Running" and "Stopped" are matched against the running flag, and "User" and "System"
		// against the system flag, and a process must match both filters.
		assertFalse(BatteryUtils.checkFilter(app, stoppedSystem, "Running", null));
		assertFalse(BatteryUtils.checkFilter(app, runningUser, "Stopped", null));
		assertTrue(BatteryUtils.checkFilter(app, stoppedSystem, "Stopped", "System"));
		assertFalse(BatteryUtils.checkFilter(app, runningUser, null, "System"));
		assertFalse(BatteryUtils.checkFilter(app, stoppedSystem, null, "User"));
	}

	@Test
	public void intervalStartsADayAWeekOrAMonthBack() {
		Spinner spinner = new Spinner(app);
		spinner.setAdapter(ArrayAdapter.createFromResource(app, R.array.stat_time, R.layout.spinner_item));
		long now = System.currentTimeMillis();
		long day = 24 * HOUR;

		spinner.setSelection(0);
		// Selections 0 and 1 are a day and a week back, allowing a second for the time between now
		// and the call.
		assertEquals(now - day, BatteryUtils.getIntervalTime(app, spinner), 1000);
		spinner.setSelection(1);
		assertEquals(now - 7 * day, BatteryUtils.getIntervalTime(app, spinner), 1000);
		spinner.setSelection(2);
		// A month is checked only as at least 28 days back, since months differ in length.
		assertTrue(BatteryUtils.getIntervalTime(app, spinner) <= now - 28 * day);
	}

	@Test
	public void onlyTheFreeFramesAndLiquidsAreFree() {
		assertTrue(BatteryUtils.freeItems(R.drawable.ic_widget_1x1_frame_chr_5, BatteryConstants.FREE_FRAMES));
		assertFalse(BatteryUtils.freeItems(R.drawable.ic_widget_1x1_frame_pro, BatteryConstants.FREE_FRAMES));
		assertFalse(BatteryUtils.freeItems(R.drawable.ic_widget_1x1_liquid_chr_6, BatteryConstants.FREE_LIQUIDS));
		// With an empty list of free items nothing is free.
		assertFalse(BatteryUtils.freeItems(R.drawable.ic_widget_1x1_frame_0, new int[0]));
	}

	@Test
	public void usageIsTheSumOfUserAndSystemShares() throws Exception {
		// kthreadd (pid 2) is listed by ps whatever the pid width and hardly ever runs.
		String name = "kthreadd";
		// The first pass stores each process's current CPU times, to serve as the baseline for the
		// next one.
		BatteryProcess.makeCalculations(db);
		// The total CPU time at the first pass, to measure how much passes before the second.
		long before = db.getAllCpuDetails().get(0).getCpuTotalTime();
		// Its stored times go back 30 ticks in user and 10 in system mode.
		db.getDB().execSQL("UPDATE battery_proc SET process_cpu_user_time = process_cpu_user_time - 30, "
				+ "process_cpu_system_time = process_cpu_system_time - 10 WHERE process_name = ?", new Object[] { name });
		// One millisecond back, so the history rows written by the second pass are found.
		long from = System.currentTimeMillis() - 1;
		// The pause lets the total CPU time grow between the two passes.
		Thread.sleep(500);
		BatteryProcess.makeCalculations(db);
		long elapsed = db.getAllCpuDetails().get(0).getCpuTotalTime() - before;

		double usage = -1;
		for (BatteryProcHistTable row : db.getProcessUsageHistory(from, 0)) {
			if (row.getProcess_name().equals(name)) {
				usage = row.getProcess_usage_history_double();
			}
		}
		// The rewound 30 + 10 ticks over the elapsed total give the share in percent; with 200
		// elapsed ticks that is 40 / 200 × 100 = 20. The tolerance of 1 allows for kthreadd
		// running a little meanwhile.
		assertEquals(40.0 / elapsed * 100, usage, 1.0);
	}

	@Test
	public void rootKillsAnotherUsersProcessByPid() throws Exception {
		// A real process that lives 30 seconds unless it is killed.
		Process sleeper = new ProcessBuilder("/bin/sleep", "30").start();
		BatteryUtils.killProcess(app, "other.app", true, (int) sleeper.pid());
		// waitFor is true only if the process ended within five seconds, long before sleep would
		// exit on its own.
		assertTrue(sleeper.waitFor(5, TimeUnit.SECONDS));
	}
}
