package org.fensavel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.BatteryManager;

import java.util.ArrayList;

import org.fensavel.battery.BatteryDetails;
import org.fensavel.battery.BatteryStats;
import org.fensavel.battery.DeviceHost;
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

	private void stored(int level, int plugged, long timestamp) {
		db.writeToDB(new BatteryDetails().setBatteryLevel(level).setBatteryScale(100)
				.setBatteryPluged(plugged).setBatteryDBTimestamp(timestamp));
	}

	private static String levels(ArrayList<BatteryDetails> rows) {
		StringBuilder text = new StringBuilder();
		for (BatteryDetails row : rows) {
			text.append(row.getCalculatedBatteyLevel()).append(row.isPlugConnected() ? "+ " : " ");
		}
		return text.toString().trim();
	}

	private void usage(String name, String percent, int system, long timestamp) {
		BatteryProcHistTable row = new BatteryProcHistTable();
		row.setProcess_name(name);
		row.setProcess_usage_history(percent);
		row.setIsAndroidSystem(system);
		row.setSave_timestamp(timestamp);
		db.getDB().insert(row.getTableName(), null, row.getContentValues());
	}

	@Test
	public void lastChargeIsTheNewestRunOfPluggedReadings() {
		stored(20, 0, 100);
		stored(21, AC, 200);
		stored(40, AC, 300);
		stored(39, 0, 400);
		stored(40, AC, 500);
		stored(60, AC, 600);
		stored(59, 0, 700);

		assertEquals("40+ 60+", levels(db.getLastChargeData()));
		// The first reading of the run that ended at id 6, and the start of the discharge before.
		assertEquals(5, db.getLastDetailByPlugged(6, true).getBatteryDBId());
		assertEquals(4, db.getLastDetailByPlugged(4, false).getBatteryDBId());
		assertNull(db.getLastDetailByPlugged(1, false));
		assertEquals(2, db.getLastDetailByValue(6, true, 40).getBatteryDBId());
		// Unplug events: a plugged reading followed by an unplugged one.
		assertEquals(2, db.getPlugEventCountByTimestamp(0));
		assertEquals(1, db.getPlugEventCountByTimestamp(500));
		assertEquals("59 60+ 40+", levels(db.getBatteryDetailsByTimestamp(3)));
		assertEquals("59 60+", levels(db.getBatteryDetailsByTimestamp(550, 0, " desc ")));
	}

	@Test
	public void averagesSkipUnsetValuesAndAreMinusOneWithoutRows() {
		assertEquals(-1, db.getAverageValue("average_c", "battery_stats", " WHERE plugged != ? ", new String[] { "0" }));
		long now = System.currentTimeMillis();
		db.writeToDB(new BatteryStats().setDBid(1).setPlugged(AC).setAverageCharge(1000).setSaveTimestamp(now));
		db.writeToDB(new BatteryStats().setDBid(2).setPlugged(AC).setAverageCharge(3000).setSaveTimestamp(now));
		db.writeToDB(new BatteryStats().setDBid(3).setPlugged(0).setAverageDischarge(9000).setSaveTimestamp(now));

		assertEquals(2000, db.getAverageValue("average_c", "battery_stats", " WHERE plugged != ? AND average_c != -1 ", new String[] { "0" }));
		assertEquals(2000, db.getAverageDeltaTime(true, now - 1));
		assertEquals(9000, db.getAverageDeltaTime(false, now - 1));
		assertEquals(3000, db.getMaxMin(BatteryDataSource.EXTREME_MAX, "average_c", "battery_stats", "", null));
	}

	@Test
	public void cleaningDropsOlderReadingsStatisticsAndHistoryOnly() {
		stored(50, 0, 1000);
		stored(49, 0, 3000);
		db.writeToDB(new BatteryStats().setDBid(1).setPlugged(0).setSaveTimestamp(1000));
		db.writeToDB(new BatteryStats().setDBid(2).setPlugged(0).setSaveTimestamp(3000));
		usage("old", "1.0", 0, 1000);
		usage("new", "2.0", 0, 3000);

		db.cleanDatabase("2000");

		assertEquals("49", levels(db.getBatteryDetailsByTimestamp(0)));
		assertEquals(1, db.getBatteryStatsByTimestamp(null, 0).size());
		assertEquals("new", db.getProcessUsageHistory(1, 0).get(0).getProcess_name());
		assertEquals(1, db.getProcessUsageHistory(1, 0).size());
	}

	@Test
	public void processHistoryIsAveragedPerProcessHighestFirstAndSplitByType() {
		usage("mail", "10.0", 0, 1000);
		usage("mail", "20.0", 0, 2000);
		usage("game", "40.0", 0, 2000);
		usage("kernel", "5.0", 1, 2000);
		usage("ancient", "90.0", 0, 10);

		ArrayList<BatteryProcHistTable> user = db.getProcessUsageHistory(100, 0);
		assertEquals(2, user.size());
		assertEquals("game", user.get(0).getProcess_name());
		assertEquals("15.0", user.get(1).getProcess_usage_history());
		assertEquals("kernel", db.getProcessUsageHistory(100, 1).get(0).getProcess_name());
		assertEquals(0, db.getProcessUsageHistory(0, 0).size());
	}
}
