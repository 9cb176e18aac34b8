/*
 * Holds one process's battery-usage entry: its name, package, icon, usage value, pid and running,
 * background and system flags. Every setter returns the same instance, so an entry can be filled
 * in one chained expression. getCleandProcessName derives a display name of at most 15 characters
 * from the stored name.
 */
package org.fensavel.battery;

import android.graphics.drawable.Drawable;

public class BatteryProcessUsage {
	
	private String processName = null;
	private double processUsage = 0;
	private Drawable processIcon = null;
	private String processPackage = null;
	private boolean running = false;
	private boolean isBackground = false;
	private boolean isSystem = false;
	/**
	 * Stays -1 until setPid is called.
	 */
	private int pid = -1;
	
	
	/*
	 * Getters and setters.
	 */
	public boolean isSystem() {
		return isSystem;
	}
	public BatteryProcessUsage setSystem(boolean isSystem) {
		this.isSystem = isSystem;
		return this;
	}
	public boolean isBackground() {
		return isBackground;
	}
	public BatteryProcessUsage setBackground(boolean isBackground) {
		this.isBackground = isBackground;
		return this;
	}
	public int getPid() {
		return pid;
	}
	public BatteryProcessUsage setPid(int pid) {
		this.pid = pid;
		return this;
	}
	public String getProcessName() {
		return processName;
	}
	/**
	 * Will return a shortened process name. Names longer than 15 characters
	 * are cut to the part after the last '.' (or '/' if there is no '.'),
	 * and then limited to 15 characters.
	 * @return the shortened process name
	 */
	public String getCleandProcessName() {
		// processName starts null and must be set before this call, or length() throws a
		// NullPointerException.
		String retVal = "";
		if (processName.length() > 15) {
			// For example, "com.example.mediaplayer" (23 chars) becomes "mediaplayer" (11 chars).
			int lastSeparatorFound = processName.lastIndexOf('.');
			// A name with no '.' falls back to '/'. For example,
			// "/system/bin/surfaceflinger_extra" gives "surfaceflinger_extra", which is then cut
			// to "surfaceflinger_".
			if (lastSeparatorFound == -1) {
				lastSeparatorFound = processName.lastIndexOf('/');
			}
			if (lastSeparatorFound != -1) {
				// A separator in the last position yields an empty string.
				retVal = processName.substring(lastSeparatorFound + 1, processName.length());
				if (retVal.length() > 15)
					retVal = retVal.substring(0,15);
			} else {
				// With no separator at all, the first 15 characters are kept. A name of exactly 15
				// characters takes the else branch and is returned whole.
				retVal = processName.substring(0,15);
			}
		} else {
			retVal = processName;
		}
		return retVal;
	}
	public BatteryProcessUsage setProcessName(String processName) {
		this.processName = processName;
		return this;
	}
	public double getProcessUsage() {
		return processUsage;
	}
	public BatteryProcessUsage setProcessUsage(double processUsage) {
		this.processUsage = processUsage;
		return this;
	}
	public Drawable getProcessIcon() {
		return processIcon;
	}
	public BatteryProcessUsage setProcessIcon(Drawable processIcon) {
		this.processIcon = processIcon;
		return this;
	}
	public String getProcessPackage() {
		return processPackage;
	}
	public BatteryProcessUsage setProcessPackage(String processPackage) {
		this.processPackage = processPackage;
		return this;
	}
	public boolean isRunning() {
		return running;
	}
	public BatteryProcessUsage setRunning(boolean running) {
		this.running = running;
		return this;
	}
	
	
	
	
}
