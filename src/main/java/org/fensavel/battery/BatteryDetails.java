/*
 * Holds one snapshot of battery state: fillBatterDetails copies the extras of a battery-status
 * Intent into the fields, stamps the current time and date, and, when a preference is set,
 * replaces the level with a value read from a kernel file. The charge and discharge setters depend
 * on getCalculatedBatteyLevel, so level and scale must be set before them; a full battery clears
 * charge values and an empty one clears discharge values. Other getters turn raw codes into
 * derived values: health into an id, tenths of a degree into Celsius or Fahrenheit, the plug code
 * into connection checks. Most setters return this so calls can be chained.
 */
package org.fensavel.battery;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.logging.AndroidLogg;
import org.fensavel.util.BatteryConstants;

public class BatteryDetails implements Serializable
{	
	private static final long 	serialVersionUID 		= -4500742380864948594L;
	
	/**
	 * Every field starts at a marker (-1, false or null) meaning not yet filled; the Intent fill
	 * leaves these markers in place for any extra that is absent.
	 */
	private int 				batteryLevel 			= -1;
	private int 				batteryHealth 			= -1;
	private int 				batteryIcon			 	= -1;
	private int 				batteryPluged 			= -1;
	private boolean 			batteryPresent 			= false;
	private int 				batteryScale 			= -1;
	private int 				batteryStatus 			= -1;
	private String 				batteryTechnology 		= null;
	private int 				batteryTemperature 		= -1;
	private int 				batteryVoltage 			= -1;
	private String 				batteryDBDate 			= null;
	private long 				batteryDBTimestamp 		= -1;
	private int 				batteryDBId				= -1;
	private String 				charge					= null;
	private String 				discharge 				= null;
	private long 				rawCharge 				= -1;
	private long 				rawDischarge 			= -1;
	
	public long getRawCharge() {
		return rawCharge;
	}
	/**
	 * A full battery stores -1 whatever the argument: level 100 of scale 100 gives -1, while level
	 * 99 of scale 100 keeps the value passed in.
	 */
	public void setRawCharge(long rawCharge) {
		if(getCalculatedBatteyLevel() == 100)
			this.rawCharge = -1;
		else
			this.rawCharge = rawCharge;
	}
	public long getRawDischarge() {
		return rawDischarge;
	}
	/**
	 * Mirrors setRawCharge at the other end: a calculated level of 0 stores -1.
	 */
	public void setRawDischarge(long rawDischarge) {
		if(getCalculatedBatteyLevel() == 0)
			this.rawDischarge = -1;
		else
			this.rawDischarge = rawDischarge;
	}
	public String getCharge() {
		return charge;
	}
	/**
	 * Same full-battery rule as setRawCharge, clearing to null instead of -1.
	 */
	public BatteryDetails setCharge(String charge) {
		if(getCalculatedBatteyLevel() == 100)
			this.charge = null;
		else
			this.charge = charge;
		return this;

	}
	public String getDischarge() {
		return discharge;
	}
	public BatteryDetails setDischarge(String discharge) {
		if(getCalculatedBatteyLevel() == 0)
			this.discharge = null;
		else
			this.discharge = discharge;
		return this;
		
	}
	
	public int getBatteryLevel() {
		return batteryLevel;
	}
	public BatteryDetails setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
		return this;
	}
	public int getBatteryHealth() {
		return batteryHealth;
	}
	/**
	 * Starts from the unknown-health id; a code matching none of the BatteryManager cases, such as
	 * the initial -1, returns that id.
	 */
	public int getBatteryHealthResource() {
		int returnInt = R.string.BATTERY_HEALTH_UNKNOWN;
		switch(batteryHealth)
		{
			case BatteryManager.BATTERY_HEALTH_COLD:
				returnInt = R.string.BATTERY_HEALTH_COLD;
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				returnInt = R.string.BATTERY_HEALTH_DEAD;
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				returnInt = R.string.BATTERY_HEALTH_GOOD;
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				returnInt = R.string.BATTERY_HEALTH_OVER_VOLTAGE;
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				returnInt = R.string.BATTERY_HEALTH_OVERHEAT;
				break;
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				returnInt = R.string.BATTERY_HEALTH_UNKNOWN;
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				returnInt = R.string.BATTERY_HEALTH_UNSPECIFIED_FAILURE;
		}
		return returnInt;
	}
	
	public BatteryDetails setBatteryHealth(int batteryHealth) {
		this.batteryHealth = batteryHealth;
		return this;
	}
	public int getBatteryIcon() {
		return batteryIcon;
	}
	public BatteryDetails setBatteryIcon(int batteryIcon) {
		this.batteryIcon = batteryIcon;
		return this;
	}
	public int getBatteryPluged() {
		return batteryPluged;
	}
	public BatteryDetails setBatteryPluged(int batteryPluged) {
		this.batteryPluged = batteryPluged;
		return this;
	}
	public boolean isBatteryPresent() {
		return batteryPresent;
	}
	/**
	 * Integer form of presence, 1 or 0, which the int overload of setBatteryPresent turns back
	 * into the same boolean.
	 */
	public int isBetteryPresent()
	{
		return isBatteryPresent() ? 1 : 0;
	}
	public BatteryDetails setBatteryPresent(boolean batteryPresent) {
		this.batteryPresent = batteryPresent;
		return this;
	}
	
	/**
	 * Only exactly 1 means present; 0, -1 or any other value gives false.
	 */
	public BatteryDetails setBatteryPresent(int batteryPresent)
	{
		this.batteryPresent = (batteryPresent == 1);
		return this;
	}
	public int getBatteryScale() {
		return batteryScale;
	}
	public BatteryDetails setBatteryScale(int batteryScale) {
		this.batteryScale = batteryScale;
		return this;
	}
	public int getBatteryStatus() {
		return batteryStatus;
	}
	public BatteryDetails setBatteryStatus(int batteryStatus) {
		this.batteryStatus = batteryStatus;
		return this;
	}
	public String getBatteryTechnology() {
		return batteryTechnology;
	}
	public BatteryDetails setBatteryTechnology(String batteryTechnology) {
		this.batteryTechnology = batteryTechnology;
		return this;
	}
	public int getBatteryTemperature() {
		return batteryTemperature;
	}
	/**
	 * The stored temperature is in tenths of a degree Celsius, so 315 gives 31.5.
	 */
	public double getBatteryTemperatureC()
	{
		return batteryTemperature / 10.0;
	}
	/**
	 * Converts the Celsius value: 31.5 gives 9/5 × 31.5 + 32 = 88.7.
	 */
	public double getBatteryTemperatureF()
	{
		return (9.0d / 5.0d) * getBatteryTemperatureC() + 32.0d;
	}
	
	public int getBatteryTemperatureByPref(Context appContext)
	{
		// Fahrenheit when the unit preference is on, Celsius otherwise, with off as the default;
		// the int cast truncates, so 88.7 returns 88 and 31.5 returns 31.
		return (AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_OTHER_UNIT, appContext,false)) ? (int)getBatteryTemperatureF() : (int)getBatteryTemperatureC();
	}
	
	public BatteryDetails setBatteryTemperature(int batteryTemperature) {
		this.batteryTemperature = batteryTemperature;
		return this;
	}
	public int getBatteryVoltage() {
		return batteryVoltage;
	}
	public BatteryDetails setBatteryVoltage(int batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
		return this;
	}
	
	/**
	 * Any code other than 0 counts as connected, including the unset -1.
	 */
	public boolean isPlugConnected() {
		return (batteryPluged != 0);
	}
	
	public boolean isUSBConnected() {
		return (batteryPluged == BatteryManager.BATTERY_PLUGGED_USB);
	}
	
	public boolean isCableConnected() {
		return (batteryPluged == BatteryManager.BATTERY_PLUGGED_AC);
	}
	
	public String getBatteryDBDate() {
		return batteryDBDate;
	}
	public BatteryDetails setBatteryDBDate(String batteryDBDate) {
		this.batteryDBDate = batteryDBDate;
		return this;
	}
	public long getBatteryDBTimestamp() {
		return batteryDBTimestamp;
	}
	public BatteryDetails setBatteryDBTimestamp(long batteryDBTimestamp) {
		this.batteryDBTimestamp = batteryDBTimestamp;
		return this;
	}
	public int getBatteryDBId() {
		return batteryDBId;
	}
	public BatteryDetails setBatteryDBId(int batteryDBId) {
		this.batteryDBId = batteryDBId;
		return this;
	}
	/**
	 * Converts level to a percentage of scale with integer division, so level 150 of scale 200
	 * gives 75 and 1 of 3 gives 33. A scale of 0 throws ArithmeticException, and with both fields
	 * still at -1 the result is 100.
	 */
	public int getCalculatedBatteyLevel() {
		return batteryLevel * 100 / batteryScale;
	}
	
	/**
	 * Overwrites the fields from the Intent extras and stamps the current time in milliseconds
	 * plus the local date as yyyy-MM-dd. The charge, discharge and id fields are left untouched.
	 */
	public BatteryDetails fillBatterDetails(Context appContext,Intent battery)
	{
		this.batteryLevel 			= battery.getIntExtra("level", -1);
		this.batteryHealth 			= battery.getIntExtra("health", -1);
		this.batteryIcon			= battery.getIntExtra("icon-small", -1);
		this.batteryPluged 			= battery.getIntExtra("plugged", -1);
		this.batteryPresent 		= battery.getBooleanExtra("present", false);
		this.batteryScale 			= battery.getIntExtra("scale",-1);
		this.batteryStatus 			= battery.getIntExtra("status",-1);
		this.batteryTechnology 		= battery.getStringExtra("technology");
		this.batteryTemperature 	= battery.getIntExtra("temperature", -1);
		this.batteryVoltage 		= battery.getIntExtra("voltage",-1);
		this.batteryDBTimestamp 	= System.currentTimeMillis();
		this.batteryDBDate 			= new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		// Must run after the extras are read, because it replaces the level taken from the Intent.
		getMotorolaLevel(appContext);
		
		return this;
	}
	
	// Overrides the level with the kernel's charge counter (capped at 100) when the preference is set
	private void getMotorolaLevel(Context appContext)
	{
		if(AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_OTHER_MOTOROLA, appContext,false))
		{
	     	try
	        {
	            FileReader fReader = new FileReader(BatteryConstants.BATTERY_FILE_LOCATION);
	            BufferedReader bReader = new BufferedReader(fReader);
	            try {
	            	// Only the first line is read; a missing line or non-numeric text throws, and
	            	// the catch below handles it.
	            	int charge_counter = Integer.valueOf(bReader.readLine());

	            	// Only the upper end is capped, so 104 becomes 100 while lower values,
	            	// negatives included, pass through unchanged.
	            	if(charge_counter > 100)
	            		charge_counter = 100;

	            	batteryLevel =  charge_counter;
	            } finally {
	            	// Closing the buffered reader also closes the file reader, whether the parse
	            	// succeeded or failed.
	            	bReader.close();
	            }
	        }
	        catch (Exception e)
	        { 
	        	// Something went wrong, set back the pref
	        	AndroidPreferenceManager.setBoolean(BatteryConstants.PREF_KEY_OTHER_MOTOROLA, false ,appContext);
	        	// With the preference now off, later fills skip the file and keep the Intent's
	        	// level; batteryLevel already holds that level here, since the assignment is the
	        	// try block's last step.
	        	AndroidLogg.i("Error : " + e.getMessage());
	        }
		}
	}
	
	@Override
	public String toString() 
	{
		// Lists raw and calculated level and the stored fields, but not the charge, discharge or
		// raw values; it calls getCalculatedBatteyLevel, so a zero scale throws here too.
		String String_battery = "BatteryLevel : " + batteryLevel + "\n";
		String_battery += "BatteryLevelCalculated : " + getCalculatedBatteyLevel() + "\n";
		String_battery += "BatteryHealth : " + batteryHealth + "\n";
		String_battery += "BatteryIcon : " + batteryIcon + "\n";
		String_battery += "BatteryPluged : " + batteryPluged + "\n";
		String_battery += "BatteryPresent : " + batteryPresent + "\n";
		String_battery += "BatteryScale : " + batteryScale + "\n";
		String_battery += "BatteryStatus : " + batteryStatus + "\n";
		String_battery += "BatteryTechnology : " + batteryTechnology + "\n";
		String_battery += "BatteryTemperature : " + batteryTemperature + "\n";
		String_battery += "BatteryVoltage : " + batteryVoltage + "\n";
		String_battery += "BatteryDate : " + batteryDBDate + "\n";
		String_battery += "BatteryTimestamp : " + batteryDBTimestamp + "\n";
		String_battery += "BatteryId : " + batteryDBId + "\n";
		
		return String_battery;
	}
}
