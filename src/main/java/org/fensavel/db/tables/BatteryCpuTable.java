package org.fensavel.db.tables;

import org.dorrivio.db.AndroidSqliteTable;
import org.dorrivio.misc.AndroidCpuDetails;

/**
 * 
 * Object representation of the battery_cpu table in the database.
 * 
 *
 */
public class BatteryCpuTable extends AndroidSqliteTable {
	
	/**
	 * Table name as stored in the database, returned by getTableName; changing it points this
	 * class at a different table.
	 */
	public static final String tableName = "battery_cpu";
	
	public BatteryCpuTable() {
	}
	
	/**
	 * The cpu name is the primary key and is not autoincremented, so it must be set before saving,
	 * and rows are told apart by name.
	 */
	@FieldAditional(isAutoincrement = false, isPrimaryKey = true)
	private String cpu_name = null;
	private String cpu_time_taken = null;
	/**
	 * -1 marks a total time that was never set. BatteryProcess treats a stored time of 0 or less
	 * as having no earlier reading.
	 */
	private long cpu_total_time = -1;

	
	/**
	 * Sets the information contained in the {@link AndroidCpuDetails} object
	 * to this instance's representation.
	 * 
	 * @param cpuDetails The object containing cpu information
	 * @return This instance
	 */
	public BatteryCpuTable setData(AndroidCpuDetails cpuDetails){
		cpu_name = cpuDetails.getCpuName();
		cpu_total_time = cpuDetails.getCpuTotalTime();
		cpu_time_taken = cpuDetails.getDateTaken();
		return this;
	}

	
	/**
	 * Get an {@link AndroidCpuDetails} object representation of this table.
	 * 
	 * @return An object containing the table information.
	 */
	public AndroidCpuDetails getAndroidCpuDetails(){
		
		// A new details object is built on every call, so changing it does not change this row.
		AndroidCpuDetails newDetails = new AndroidCpuDetails();
		
		newDetails.setCpuName(cpu_name);
		newDetails.setDateTaken(cpu_time_taken);
		newDetails.setCpuTotalTime(cpu_total_time);
		
		return newDetails;
				
	}
	
	@Override
	public String getTableName() {
		return tableName;
	}

	public String getCpuName() {
		return cpu_name;
	}

	public void setCpuName(String cpu_name) {
		this.cpu_name = cpu_name;
	}

	public String getCpu_time_taken() {
		return cpu_time_taken;
	}

	public void setCpu_time_taken(String cpu_time_taken) {
		this.cpu_time_taken = cpu_time_taken;
	}

	public long getCpu_total_time() {
		return cpu_total_time;
	}

	public void setCpu_total_time(long cpu_total_time) {
		this.cpu_total_time = cpu_total_time;
	}

}
