/*
 * Holds one row of the battery_proc table: a process's pid, name, total cpu user and system times
 * and the date they were taken. setData copies those five values from an AndroidProcessDetails and
 * returns this for chaining. It leaves id at INVALID_INTEGER, and FieldAditional marks id as an
 * autoincrement primary key.
 */
package org.fensavel.db.tables;

import org.dorrivio.db.AndroidSqliteTable;
import org.dorrivio.misc.AndroidProcessDetails;
import org.fensavel.util.BatteryConstants;

public class BatteryProcTable extends AndroidSqliteTable {
	
	public static final String tableName = "battery_proc";
	
	public BatteryProcTable() {
	}
	
	@FieldAditional(isAutoincrement = true , isPrimaryKey = true)
	private int id = BatteryConstants.INVALID_INTEGER;
	private int process_pid = -1;
	private String process_name = null;
	/**
	 * BatteryProcess.makeCalculations looks up the previous row by process name and subtracts
	 * these stored times from the new totals; e.g. a stored user time of 130 and a new one of 160
	 * give a difference of 30.
	 */
	private long process_cpu_user_time = -1;
	private long process_cpu_system_time = -1;
	/**
	 * Kept as text, exactly as getDateTaken returns it.
	 */
	private String process_date_taken = null;
	
	
	/**
	 * Set the data found in the {@link AndroidProcessDetails} onto
	 * this object.
	 * 
	 * @param procDetails The object containing process information
	 * @return This instance
	 */
	public BatteryProcTable setData(AndroidProcessDetails procDetails){
		
		process_pid = procDetails.getProcPID();
		process_name = procDetails.getProcName();
		process_cpu_user_time = procDetails.getTotalUserTime();
		process_cpu_system_time = procDetails.getTotalSystemTime();
		process_date_taken = procDetails.getDateTaken();
		
		return this;
	}

	@Override
	public String getTableName() {
		return tableName;
	}


	public int getProcess_pid() {
		return process_pid;
	}

	public void setProcess_pid(int process_pid) {
		this.process_pid = process_pid;
	}

	public String getProcess_name() {
		return process_name;
	}

	public void setProcess_name(String process_name) {
		this.process_name = process_name;
	}

	public long getProcess_cpu_user_time() {
		return process_cpu_user_time;
	}

	public void setProcess_cpu_user_time(long process_cpu_user_time) {
		this.process_cpu_user_time = process_cpu_user_time;
	}

	public long getProcess_cpu_system_time() {
		return process_cpu_system_time;
	}

	public void setProcess_cpu_system_time(long process_cpu_system_time) {
		this.process_cpu_system_time = process_cpu_system_time;
	}

	public String getProcess_date_taken() {
		return process_date_taken;
	}

	public void setProcess_date_taken(String process_date_taken) {
		this.process_date_taken = process_date_taken;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


}
