package org.fensavel.util;

import java.util.Vector;

import org.dorrivio.logging.AndroidLogg;
import org.fensavel.battery.BatteryDetails;
import org.fensavel.db.BatteryDataSource;

/**
 * This thread saves the queued battery details
 * into the database.
 * 
 *
 */
public class BatterySaveThread extends Thread {
	
	/**
	 * The data source
	 */
	private BatteryDataSource datasource = null;
	
	/**
	 * The list of battery details to be saved
	 */
	private Vector<BatteryDetails> working = new Vector<BatteryDetails>();
	
	/**
	 * Data is being saved
	 */
	private volatile boolean stillSaving = false;
	
	public BatterySaveThread(BatteryDataSource source) {
		datasource = source;
	}
	
	/**
	 * Add battery details for saving
	 * 
	 * @param details
	 */
	public void addWork(BatteryDetails details) {
		working.add(details);
	}
	
	@Override
	public void run() {
		
		// The loop stops as soon as the queue is empty. Work added later stays queued, and a
		// Thread object cannot be started a second time.
		while (!working.isEmpty()) {
			
			// Get the first added data and remove so can be saved
			BatteryDetails currentDetails = working.remove(0);

			/*
			 * Save the data into the database
			 */
			Save(currentDetails);

			
		}
		
		// stillSaving is set true only inside Save, so it stays false when run finds the queue
		// already empty.
		stillSaving = false;
		
	}
	
	/**
	 * Save the battery details into the database
	 * 
	 * @param currentDetails
	 */
	private void Save(BatteryDetails currentDetails) {
		
		stillSaving = true;
		
		/*
		 * Save all what is needed
		 */
		
		datasource.writeToDB(currentDetails);
		
		// Statistics are calculated after the details are written, so they include the new row.
		BatteryUtils.calculateStatistics(datasource);
		
		
		/*
		 * Only save processes when BatteryDetails is Discharging
		 * so not to save the cpu spikes when charging is connected.
		 */
		if (!currentDetails.isPlugConnected()) {
			// Runs only while unplugged, so cpu readings taken while charging are not stored.
			BatteryProcess.makeCalculations(datasource);
		}
			
		AndroidLogg.i("Details saved!!!!!!!!");
		
	}
	
	/**
	 * Is still saving the data into the database ?
	 * 
	 * @return
	 */
	public boolean isStillSaving() {
		return stillSaving;
	}

}
