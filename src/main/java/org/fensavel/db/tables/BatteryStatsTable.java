package org.fensavel.db.tables;

import org.dorrivio.db.AndroidSqliteTable;
import org.fensavel.battery.BatteryStats;
import org.fensavel.util.BatteryConstants;

/**
 * 
 * Object representation of the battery_stats table in the database.
 * 
 *
 */
public class BatteryStatsTable extends AndroidSqliteTable {

	public BatteryStatsTable() {
	}
	
	public static final String tableName = "battery_stats";

	/**
	 * The primary key is not autoincremented. setData copies it from BatteryStats.getDBid, so the
	 * caller chooses the row. INVALID_INTEGER (-1) marks an id never assigned.
	 */
	@FieldAditional(isAutoincrement = false, isPrimaryKey = true)
	private int id = BatteryConstants.INVALID_INTEGER;
	private String save_date = null;
	private long save_timestamp = -1;
	/**
	 * Average charge and discharge copied from BatteryStats; -1 means not yet set.
	 */
	private long average_c = -1;
	private long average_d = -1;
	private int plugged = -1;
	
	
	/**
	 * Sets the information contained in the {@link BatteryStats} object
	 * to this instance's representation.
	 * 
	 * @param stats The object containing battery statistics
	 * @return This instance
	 */
	public BatteryStatsTable setData(BatteryStats stats){
		id = stats.getDBid();
		save_date = stats.getSaveDate();
		save_timestamp = stats.getSaveTimestamp();
		average_c = stats.getAverageCharge();
		average_d = stats.getAverageDischarge();
		plugged = stats.getPlugged();
		
		return this;
	}
	
	/**
	 * Get an {@link BatteryStats} object representation of this table.
	 * 
	 * @return An object containing the table information.
	 */
	public BatteryStats getBatteryStats() {
		
		// Every column is copied into a new BatteryStats, including the id, so passing the result
		// back through setData targets the same row.
		BatteryStats newStats = new BatteryStats();
		
		newStats.setDBid(id);
		newStats.setSaveDate(save_date);
		newStats.setSaveTimestamp(save_timestamp);
		newStats.setAverageCharge(average_c);
		newStats.setAverageDischarge(average_d);
		newStats.setPlugged(plugged);

		return newStats;

	}

	@Override
	public String getTableName() {
		return tableName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSave_date() {
		return save_date;
	}

	public void setSave_date(String save_date) {
		this.save_date = save_date;
	}

	public long getSave_timestamp() {
		return save_timestamp;
	}

	public void setSave_timestamp(long save_timestamp) {
		this.save_timestamp = save_timestamp;
	}

	public long getAverage_c() {
		return average_c;
	}

	public void setAverage_c(long average_c) {
		this.average_c = average_c;
	}

	public long getAverage_d() {
		return average_d;
	}

	public void setAverage_d(long average_d) {
		this.average_d = average_d;
	}

	public int getPlugged() {
		return plugged;
	}

	public void setPlugged(int plugged) {
		this.plugged = plugged;
	}
}
