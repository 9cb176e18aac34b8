/*
 * Exercises the queries of BatteryDataSource against readings, statistics and process usage stored
 * through StoredHistory and writeToDB. The queries covered are finding the last charge and the
 * bounds of plugged and unplugged runs, counting unplug events, averages and extremes over a
 * column, cleaning by age, and per-process usage history. Each test gets a new data source after
 * DeviceHost.reset(), and the row ids asserted below count from 1 in the order readings are
 * stored. The levels helper turns a row list into one string, so a whole sequence is compared at
 * once.
 */
package org.fensavel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.BatteryManager;

import java.util.ArrayList;

import org.fensavel.battery.BatteryDetails;
import org.fensavel.battery.BatteryStats;
import org.fensavel.battery.DeviceHost;
import org.fensavel.battery.StoredHistory;
import org.fensavel.db.tables.BatteryProcHistTable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryDataSourceTest {

	private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
	private BatteryDataSource db;

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
		db = new BatteryDataSource(RuntimeEnvironment.getApplication());
	}

	private static String levels(ArrayList<BatteryDetails> rows) {
		StringBuilder text = new StringBuilder();
		for (BatteryDetails row : rows) {
			// A reading renders as its level, with "+" added when plugged; for example 40 plugged
			// then 59 unplugged gives "40+ 59".
			text.append(row.getCalculatedBatteyLevel()).append(row.isPlugConnected() ? "+ " : " ");
		}
		// trim drops the space left after the last entry.
		return text.toString().trim();
	}

	@Test
	public void lastChargeIsTheNewestRunOfPluggedReadings() {
		// Ids 1 to 7: unplugged at 20, a charge at ids 2 and 3, unplugged at id 4, a second charge
		// at ids 5 and 6, unplugged again at id 7.
		StoredHistory.reading(20, 0, 100);
		StoredHistory.reading(21, AC, 200);
		StoredHistory.reading(40, AC, 300);
		StoredHistory.reading(39, 0, 400);
		StoredHistory.reading(40, AC, 500);
		StoredHistory.reading(60, AC, 600);
		StoredHistory.reading(59, 0, 700);

		// The newest plugged run is ids 5 and 6; the unplugged 59 after it is left out.
		assertEquals("40+ 60+", levels(db.getLastChargeData()));
		// The first reading of the run that ended at id 6, and the start of the discharge before.
		assertEquals(5, db.getLastDetailByPlugged(6, true).getBatteryDBId());
		// The discharge holding id 4 is that single reading, so the query returns id 4 itself.
		assertEquals(4, db.getLastDetailByPlugged(4, false).getBatteryDBId());
		// Id 1 is the very first reading, and this query gives null for it.
		assertNull(db.getLastDetailByPlugged(1, false));
		// This gives id 2, whose level is 21, and not id 5, which also reads 40 while plugged.
		assertEquals(2, db.getLastDetailByValue(6, true, 40).getBatteryDBId());
		// Unplug events: a plugged reading followed by an unplugged one.
		assertEquals(2, db.getPlugEventCountByTimestamp(0));
		// The two unplugs fall at 400 (id 3 to 4) and 700 (id 6 to 7); from 500 on, only the one
		// at 700 remains.
		assertEquals(1, db.getPlugEventCountByTimestamp(500));
		// The newest three readings, newest first.
		assertEquals("59 60+ 40+", levels(db.getBatteryDetailsByTimestamp(3)));
		// Readings after 550 are those at 600 and 700, here in descending order.
		assertEquals("59 60+", levels(db.getBatteryDetailsByTimestamp(550, 0, " desc ")));
	}

	@Test
	public void averagesSkipUnsetValuesAndAreMinusOneWithoutRows() {
		// With no rows at all the average is -1.
		assertEquals(-1, db.getAverageValue("average_c", "battery_stats", " WHERE plugged != ? ", new String[] { "0" }));
		long now = System.currentTimeMillis();
		db.writeToDB(new BatteryStats().setDBid(1).setPlugged(AC).setAverageCharge(1000).setSaveTimestamp(now));
		db.writeToDB(new BatteryStats().setDBid(2).setPlugged(AC).setAverageCharge(3000).setSaveTimestamp(now));
		db.writeToDB(new BatteryStats().setDBid(3).setPlugged(0).setAverageDischarge(9000).setSaveTimestamp(now));

		// The two AC rows average (1000 + 3000) / 2 = 2000; the discharge row's average_c stays
		// unset and is excluded by the clause.
		assertEquals(2000, db.getAverageValue("average_c", "battery_stats", " WHERE plugged != ? AND average_c != -1 ", new String[] { "0" }));
		// Only rows saved after now - 1 count, which covers all three; true takes the charge
		// averages and false the discharge average.
		assertEquals(2000, db.getAverageDeltaTime(true, now - 1));
		assertEquals(9000, db.getAverageDeltaTime(false, now - 1));
		// EXTREME_MAX over all rows picks the larger average_c, 3000.
		assertEquals(3000, db.getMaxMin(BatteryDataSource.EXTREME_MAX, "average_c", "battery_stats", "", null));
	}

	@Test
	public void cleaningDropsOlderReadingsStatisticsAndHistoryOnly() {
		StoredHistory.reading(50, 0, 1000);
		StoredHistory.reading(49, 0, 3000);
		db.writeToDB(new BatteryStats().setDBid(1).setPlugged(0).setSaveTimestamp(1000));
		db.writeToDB(new BatteryStats().setDBid(2).setPlugged(0).setSaveTimestamp(3000));
		StoredHistory.usage("old", "1.0", 0, 1000);
		StoredHistory.usage("new", "2.0", 0, 3000);

		// The cutoff goes in as a string; everything stamped 1000 is older than 2000 and goes,
		// while everything stamped 3000 stays.
		db.cleanDatabase("2000");

		assertEquals("49", levels(db.getBatteryDetailsByTimestamp(0)));
		assertEquals(1, db.getBatteryStatsByTimestamp(null, 0).size());
		// The process entry stamped 1000 is gone, leaving only "new".
		assertEquals("new", db.getProcessUsageHistory(1, 0).get(0).getProcess_name());
		assertEquals(1, db.getProcessUsageHistory(1, 0).size());
	}

	@Test
	public void processHistoryIsAveragedPerProcessHighestFirstAndSplitByType() {
		StoredHistory.usage("mail", "10.0", 0, 1000);
		StoredHistory.usage("mail", "20.0", 0, 2000);
		StoredHistory.usage("game", "40.0", 0, 2000);
		StoredHistory.usage("kernel", "5.0", 1, 2000);
		// Stamped 10, this entry falls before the start of 100 used below.
		StoredHistory.usage("ancient", "90.0", 0, 10);

		ArrayList<BatteryProcHistTable> user = db.getProcessUsageHistory(100, 0);
		assertEquals(2, user.size());
		assertEquals("game", user.get(0).getProcess_name());
		// The two "mail" entries are averaged, (10 + 20) / 2 = 15.0, and "game" at 40.0 comes
		// before it.
		assertEquals("15.0", user.get(1).getProcess_usage_history());
		// Type 1 entries are listed apart from type 0, so "kernel" appears only here.
		assertEquals("kernel", db.getProcessUsageHistory(100, 1).get(0).getProcess_name());
		// A start of 0 yields no rows at all, although every entry is later than 0.
		assertEquals(0, db.getProcessUsageHistory(0, 0).size());
	}
}
