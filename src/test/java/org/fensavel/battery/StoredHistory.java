/*
 * Writes history straight into the app's database before a test runs, as if the app had stored it
 * earlier. reading stores a battery reading on scale 100 with an optional charge estimate. usage
 * inserts a process-usage row using its table's own values.
 */
package org.fensavel.battery;

import org.fensavel.db.BatteryDataSource;
import org.fensavel.db.tables.BatteryProcHistTable;
import org.robolectric.RuntimeEnvironment;

/** What the app stored before a test: battery readings and process usage. */
public final class StoredHistory {

	private StoredHistory() {
	}

	private static BatteryDataSource datasource() {
		// A new data source per call keeps writes on the current test's application.
		return new BatteryDataSource(RuntimeEnvironment.getApplication());
	}

	public static void reading(int level, int plugged, long timestamp, String charge) {
		datasource().writeToDB(new BatteryDetails().setBatteryLevel(level).setBatteryScale(100)
				.setBatteryPluged(plugged).setBatteryDBTimestamp(timestamp).setCharge(charge));
	}

	public static void reading(int level, int plugged, long timestamp) {
		// Stores no charge estimate.
		reading(level, plugged, timestamp, null);
	}

	public static void usage(String name, String percent, int system, long timestamp) {
		BatteryProcHistTable row = new BatteryProcHistTable();
		row.setProcess_name(name);
		row.setProcess_usage_history(percent);
		row.setIsAndroidSystem(system);
		row.setSave_timestamp(timestamp);
		// Inserted directly, using the row's own table name and values.
		datasource().getDB().insert(row.getTableName(), null, row.getContentValues());
	}
}
