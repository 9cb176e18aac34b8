package org.fensavel.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorrivio.misc.AndroidCpuDetails;
import org.dorrivio.misc.AndroidMiscUtl;
import org.dorrivio.misc.AndroidProcessDetails;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.db.tables.BatteryProcTable;

/**
 * 
 * The process calculation helper
 * 
 *
 */
public class BatteryProcess {
	
	/**
	 * Cached total cpu time from the last run. -1 means nothing has been measured since this
	 * process started, so the value is read from the database. Being static, it is shared by all
	 * callers and lost on restart.
	 */
	private static long lastCpuTime = -1;
	
	/**
	 * Make calculations and store information {@link BatteryCpuTable} {@link BatteryProcTable} {@link BatteryProcHistTable}
	 * 
	 * @param datasource
	 */
	public static void makeCalculations(BatteryDataSource datasource) {
		
		AndroidCpuDetails 				 	currentCpuDetails;
		ArrayList<AndroidProcessDetails> 	processDetails;
		long								oldCpuTime;
		HashMap<String, BatteryProcTable>	oldProcessDetails;
		long 								cpuTimediff = -1;
		
		currentCpuDetails	= AndroidMiscUtl.getCpuDetails();
		processDetails		= AndroidMiscUtl.getProcessDetails(currentCpuDetails);
		oldCpuTime 			= loadOldCpuTotalTime(datasource);
		oldProcessDetails 	= loadOldProcessStats(datasource);
		
		/*
		 * Cpu time elapsed since the last measurement
		 */
		if (oldCpuTime > 0){
			// With no earlier reading (0 or less), cpuTimediff stays -1 and the usage calculation
			// below is skipped.
			cpuTimediff = currentCpuDetails.getCpuTotalTime() - oldCpuTime;
		}
				
		/*
		 * Replace the stored cpu and process data with the current measurement
		 */

		datasource.cleanProcessTables();
		// The old rows were loaded above, before the tables were cleared. Loading them after this
		// point would compare the measurement with itself.
		datasource.writeToDB(currentCpuDetails);
		datasource.writeToDB(processDetails);
		lastCpuTime = currentCpuDetails.getCpuTotalTime();
		
		// Usage and history are only written when total cpu time advanced; a zero or negative
		// difference would give meaningless percentages.
		if (cpuTimediff > 0) {
			
			for (AndroidProcessDetails procDet : processDetails) {
				
				BatteryProcTable oldProc = oldProcessDetails.get(procDet.getProcName());
							
				// A process with no earlier row keeps whatever usage its details object already
				// held.
				if (oldProc != null) {
					
					long diffUser 	= (procDet.getTotalUserTime() - oldProc.getProcess_cpu_user_time());
					long diffSystem	= (procDet.getTotalSystemTime() - oldProc.getProcess_cpu_system_time());
					
					// Example: cpuTimediff 200, diffUser 30 and diffSystem 10 give 15% and 5%,
					// stored as their sum, 20.
					double userPercentage 	= (diffUser / (double) cpuTimediff) * 100;
					double systemPercentage = (diffSystem / (double) cpuTimediff) * 100;
					double diff				= userPercentage + systemPercentage;

					procDet.setUsagePercentage(diff);
					
				}
			}
		  
			datasource.writeToDBHistory(processDetails);
		
		}
		 
	}

	/**
	 * Load the last cpu time 
	 * 
	 * @param datasource
	 * @return
	 */
	private static long loadOldCpuTotalTime(BatteryDataSource datasource){
		
		long oldTime = lastCpuTime;
		
		if (lastCpuTime == -1) {
			
			ArrayList<AndroidCpuDetails> details = datasource.getAllCpuDetails();
			
			if (details != null && details.size() >0) {
				oldTime = details.get(0).getCpuTotalTime();
			}
			
		}
		
		return oldTime;
	}
	
	/**
	 * Load the last process data from the database
	 * 
	 * @param datasource
	 * @return
	 */
	private static HashMap<String, BatteryProcTable> loadOldProcessStats(BatteryDataSource datasource) {				
		
		BatteryProcTable ex = new BatteryProcTable();
		HashMap<String, BatteryProcTable> details = datasource.getAllProcDetails(ex);

		return details;
	}

}
