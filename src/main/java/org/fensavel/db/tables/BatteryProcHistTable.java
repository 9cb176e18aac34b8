/*
 * Holds one row of the battery_proc_history table: a process name, the date taken, a usage
 * percentage kept as text, a 0/1 system flag and a save timestamp supplied by the caller. setData
 * fills all of these from an AndroidProcessDetails and returns this for chaining. It leaves id at
 * its INVALID_INTEGER start, and FieldAditional marks id as an autoincrement primary key.
 */
package org.fensavel.db.tables;

import org.dorrivio.db.AndroidSqliteTable;
import org.dorrivio.misc.AndroidProcessDetails;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class BatteryProcHistTable extends AndroidSqliteTable {
	
	public static final String tableName = "battery_proc_history";
	
	public BatteryProcHistTable() {
	}
	
	@FieldAditional(isAutoincrement = true , isPrimaryKey = true)
	private int id = BatteryConstants.INVALID_INTEGER;
	private String process_name = null;
	private String last_date_taken = null;
	private String process_usage_history = null;
	private int isAndroidSystem = 0;
	private long save_timestamp = -1;
	
	
	/**
	 * Set the data found in the {@link AndroidProcessDetails} onto
	 * this object.
	 * 
	 * @param procDetails The object containing process information
	 * @param timestamp The save timestamp
	 * @return This instance
	 */
	public BatteryProcHistTable setData(AndroidProcessDetails procDetails, long timestamp){
		
		process_name = procDetails.getProcName();
		last_date_taken = procDetails.getDateTaken();
		// The usage goes through BatteryUtils.roundTwoDecimals and then String.valueOf, so the
		// column stores the rounded value's text.
		process_usage_history = 
				String.valueOf(BatteryUtils.roundTwoDecimals(procDetails.getUsagePercentage()));
		save_timestamp = timestamp;
		// Stored as 1 for a system process and 0 otherwise.
		isAndroidSystem = procDetails.isSystem()?1:0;
		
		return this;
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

	public String getProcess_name() {
		return process_name;
	}

	public void setProcess_name(String process_name) {
		this.process_name = process_name;
	}

	public String getLast_date_taken() {
		return last_date_taken;
	}

	public void setLast_date_taken(String last_date_taken) {
		this.last_date_taken = last_date_taken;
	}

	
	public String getProcess_usage_history() {
		return process_usage_history;
	}
	
	/**
	 * Double.valueOf throws NullPointerException while the field is null, and
	 * NumberFormatException if its text is not a number.
	 */
	public double getProcess_usage_history_double() {
		return Double.valueOf(process_usage_history);
	}

	public void setProcess_usage_history(String process_usage_history) {
		this.process_usage_history = process_usage_history;
	}

	public long getSave_timestamp() {
		return save_timestamp;
	}

	public void setSave_timestamp(long save_timestamp) {
		this.save_timestamp = save_timestamp;
	}

	public int getIsAndroidSystem() {
		return isAndroidSystem;
	}

	public void setIsAndroidSystem(int isAndroidSystem) {
		this.isAndroidSystem = isAndroidSystem;
	}

}
