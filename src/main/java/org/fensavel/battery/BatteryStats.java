package org.fensavel.battery;

/**
 * Holds one saved statistics record. A value of -1 marks a field that was never set, and each
 * setter returns this so calls can be chained.
 */
public class BatteryStats {
	// Database ID
	private int DBid = -1;
	
	// Battery Save Date
	private String saveDate = null;
	
	// Battery Save Timestamp
	private long saveTimestamp = -1;
	
	// Battery Plugged
	private int plugged = -1;
	
	// The amount of time it took for the battery to charge 
	private long averageCharge = -1;
	
	// The amount of time it took for the battery to discharge
	private long averageDischarge = -1;

	/**
	 * Constructor sets up default values for the object filds
	 */
	public BatteryStats() {
		// Unlike the other fields, the timestamp defaults to the creation time in milliseconds
		// rather than -1.
		super();
		
		// Initialize default timestamp
		this.saveTimestamp = System.currentTimeMillis();
	}


	/**
	 * @return the plugged
	 */
	public int getPlugged() {
		return plugged;
	}


	/**
	 * @param plugged the plugged to set
	 */
	public BatteryStats setPlugged(int plugged) {
		this.plugged = plugged;
		return this;
	}
	
	/**
	 * @return the plugged
	 */
	public boolean isPlugged() {
		// Any non-zero value counts as plugged, including the unset default of -1.
		return (plugged != 0);
	}


	/**
	 * @return the dBid
	 */
	public int getDBid() {
		return DBid;
	}


	/**
	 * @param dBid the dBid to set
	 */
	public BatteryStats setDBid(int dBid) {
		DBid = dBid;
		return this;
	}


	/**
	 * @return the saveDate
	 */
	public String getSaveDate() {
		return saveDate;
	}


	/**
	 * @param saveDate the saveDate to set
	 */
	public BatteryStats setSaveDate(String saveDate) {
		this.saveDate = saveDate;
		return this;
	}


	/**
	 * @return the saveTimestamp
	 */
	public long getSaveTimestamp() {
		return saveTimestamp;
	}


	/**
	 * @param saveTimestamp the saveTimestamp to set
	 */
	public BatteryStats setSaveTimestamp(long saveTimestamp) {
		this.saveTimestamp = saveTimestamp;
		return this;
	}


	/**
	 * @return the averageCharge
	 */
	public long getAverageCharge() {
		return averageCharge;
	}


	/**
	 * @param averageCharge the averageCharge to set
	 */
	public BatteryStats setAverageCharge(long averageCharge) {
		this.averageCharge = averageCharge;
		return this;
	}


	/**
	 * @return the averageDischarge
	 */
	public long getAverageDischarge() {
		return averageDischarge;
	}


	/**
	 * @param averageDischarge the averageDischarge to set
	 */
	public BatteryStats setAverageDischarge(long averageDischarge) {
		this.averageDischarge = averageDischarge;
		return this;
	}
}
