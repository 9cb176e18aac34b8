/*
 * Tracks the phone's battery state and estimates time to full charge and time to empty for the
 * battery screens and service. getCurrentDetails reads the sticky battery broadcast and caches the
 * result in currentDetails. It hands new readings to a background save thread. calculateStatistics
 * turns plug-state changes into per-percent timing stats, and loadStatistics reloads the averages
 * that the calculate methods use. The rest are helpers for formatting, filtering process usage
 * lists, store links, version checks and root process handling.
 */
package org.fensavel.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Spinner;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.dorrivio.intent.AndroidIntentFactory;
import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.logging.AndroidLogg;
import org.dorrivio.misc.AndroidDate;
import org.joda.time.DateTime;
import org.fensavel.battery.BatteryDetails;
import org.fensavel.battery.BatteryProcessUsage;
import org.fensavel.battery.BatteryService;
import org.fensavel.battery.BatteryStats;
import org.fensavel.battery.R;
import org.fensavel.db.BatteryDBHelper;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.db.tables.BatteryProcHistTable;

/**
 * The Class BatteryUtils.
 */
public class BatteryUtils {
	
	/** The current details. */
	public static BatteryDetails currentDetails = null;
	
	/** The average charge. */
	public static long averageCharge = -1;
	
	/** The average discharge. */
	public static long averageDischarge = -1;
	
	/** The save thread. */
	private static BatterySaveThread saveThread = null;
	

	
	/**
	 * Prints the battery details.
	 *
	 * @param batDetails the bat details
	 */
	public static void printBatteryDetils (ArrayList<BatteryDetails> batDetails) {
		// Logs each entry with its toString, in list order.
		for (BatteryDetails batteryDetails : batDetails) {
			AndroidLogg.i(batteryDetails.toString());
		}
	}
	
	/**
	 * Gets the current details.
	 *
	 * @param context the context
	 * @param db the db
	 * @return the current details
	 */
	public static BatteryDetails getCurrentDetails(Context context, BatteryDataSource db) {
		// A null intent makes the three-argument overload fetch the sticky battery broadcast
		// itself.
		return getCurrentDetails(context, null, db);
		
	}
	
	/**
	 * Load statistics.
	 *
	 * @param db the db
	 */
	public static void loadStatistics(BatteryDataSource db) {
		// Averages only the rows saved while plugged (plugged not "0") that hold a real charge
		// value, skipping the -1 placeholders.
		averageCharge = db.getAverageValue("average_c", 
									BatteryDBHelper.STATS_TABLE.getTableName(), 
									" WHERE plugged != ? AND average_c != -1 ", new String[]{"0"});

					
		// The same query for unplugged rows and their discharge averages.
		averageDischarge = db.getAverageValue("average_d", 
									BatteryDBHelper.STATS_TABLE.getTableName(), 
									" WHERE plugged == ? AND average_d != -1 ", new String[]{"0"});
		
	}
	
	/**
	 * Gets the current details.
	 *
	 * @param context the context
	 * @param newIntent the new intent
	 * @param db the db
	 * @return the current details
	 */
	public static BatteryDetails getCurrentDetails(Context context, Intent newIntent, BatteryDataSource db) {
		if (newIntent == null) {
			// Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
			// without subscribing to updates.
			newIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		
		if (currentDetails == null) {
			// Seeds the cache from the first record the database returns for a count of 1, so the
			// first call after a restart compares against stored data.
			ArrayList<BatteryDetails> tmpList = db.getBatteryDetailsByTimestamp(1);
			currentDetails = (tmpList.size() > 0) ? tmpList.get(0) : null;
		}

		BatteryDetails newDetails = new BatteryDetails().fillBatterDetails(context, newIntent);
	
		// Saves a new reading when nothing is cached, the level changed, or more than 43200000 ms
		// (12 hours) passed since the cached timestamp. For example, 57% after 57% one hour
		// earlier is not saved.
		if ((currentDetails == null) || ((newDetails.getCalculatedBatteyLevel() != currentDetails.getCalculatedBatteyLevel()) || (newDetails.getBatteryDBTimestamp() - currentDetails.getBatteryDBTimestamp() > 43200000L))) {
			currentDetails = newDetails;
			AndroidLogg.i("Saving android battery state, level : " + currentDetails.getCalculatedBatteyLevel());
			// The estimates read currentDetails, so it must be replaced before they are computed.
			currentDetails.setCharge(calculateCharge());
			currentDetails.setDischarge(calculateDischarge());
			
			saveActions(currentDetails, db);
			
		} else if (newDetails.isPlugConnected() != currentDetails.isPlugConnected()){
			AndroidLogg.i("Only new plugged details!!");
			newDetails.setCharge(currentDetails.getCharge());
			newDetails.setDischarge(currentDetails.getDischarge());
			currentDetails = newDetails;
		}
		
		// Covers readings loaded from the database, which have no estimate strings yet.
		if ((currentDetails != null && currentDetails.getCharge() == null)) {
			currentDetails.setCharge(calculateCharge());
			currentDetails.setDischarge(calculateDischarge());
		}
		return currentDetails;
	}
	
	/**
	 * Save actions.
	 *
	 * @param details the details
	 * @param db the db
	 */
	private static void saveActions(BatteryDetails details, BatteryDataSource db) {
		// addWork is called before start, so the new thread has work queued when it begins
		// running.
		if (saveThread == null) {
  			saveThread = new BatterySaveThread(db);
  			saveThread.addWork(details);
  		    saveThread.start();
  		} else {
  			// Work is added only if the thread is alive and still processing; otherwise a
  			// finishing thread could drop it, so a fresh thread is created.
  			if (saveThread.isAlive() && saveThread.isStillSaving()) {
  				AndroidLogg.i("Thread ALIVE using existing THREAD");
  				saveThread.addWork(details);
  			} else {
  				AndroidLogg.i("Thread DEAD creating new THREAD");
  	  			saveThread = new BatterySaveThread(db);
  	  			saveThread.addWork(details);
  	  		    saveThread.start();
  			}
		}
	}
	
	/**
	 * Gets the current details read.
	 *
	 * @param context the context
	 * @param newIntent the new intent
	 * @return the current details read
	 */
	public static BatteryDetails getCurrentDetailsRead(Context context, Intent newIntent) {
		// A read-only variant: it never touches the database and fills the raw millisecond
		// estimates instead of formatted strings.
		if (newIntent == null) {
			newIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}

		BatteryDetails newDetails = new BatteryDetails().fillBatterDetails(context, newIntent);
		currentDetails = newDetails;
		currentDetails.setRawCharge(calculateRawCharge());
		currentDetails.setRawDischarge(calculateRawDischarge());
		return currentDetails;
	}
	
	/**
	 * Calculate charge.
	 *
	 * @return the string
	 */
	public static String calculateCharge() {
		// Remaining percent times ms per percent. For example, level 40 with averageCharge 60000
		// gives 60 × 60000 = 3600000 ms, formatted as "01h:00m".
		return (averageCharge != -1) ? 
				getFormatedTime(((100 - currentDetails.getCalculatedBatteyLevel() )) * averageCharge) : "-1";
	}
	
	/**
	 * Calculate discharge.
	 *
	 * @return the string
	 */
	public static String calculateDischarge() {
		// Current level times ms per percent. For example, 25 × 120000 = 3000000 ms, formatted as
		// "00h:50m".
		return (averageDischarge != -1) ? 
				getFormatedTime((currentDetails.getCalculatedBatteyLevel()) * averageDischarge) : "-1";
	}
	
	/**
	 * Calculate raw charge.
	 *
	 * @return the long
	 */
	public static long calculateRawCharge() {
		return (averageCharge != -1) ? 
				((100 - currentDetails.getCalculatedBatteyLevel() )) * averageCharge : -1;
	}
	
	/**
	 * Calculate raw discharge.
	 *
	 * @return the long
	 */
	public static long calculateRawDischarge() {
		return (averageDischarge != -1) ? 
				((currentDetails.getCalculatedBatteyLevel())) * averageDischarge : -1;
	}
	
	/**
	 * Calculate statistics.
	 *
	 * @param db the db
	 */
	public static void calculateStatistics(BatteryDataSource db) {
			
			// Needs the two records the database returns for a count of 2. A stat is computed only
			// when their plug states differ, which marks a charge or discharge period that has
			// just ended.
			ArrayList<BatteryDetails> lastDetails = db.getBatteryDetailsByTimestamp(2);
			
			if (lastDetails != null) {
				if ( lastDetails.size() > 1 && (lastDetails.get(0).isPlugConnected() != lastDetails.get(1).isPlugConnected()) ) {
					
					// Looks up the last record with the same plug state as the period's record,
					// which supplies the other end of the time and level span.
					BatteryDetails lastSameDetail = db.getLastDetailByPlugged(lastDetails.get(1).getBatteryDBId(), lastDetails.get(1).isPlugConnected());
					
					BatteryDetails activeDetails = lastDetails.get(1);
					
					// While charging above 90%, uses the record at 90% instead, so the slow final
					// percentages do not skew the charge average.
					if (activeDetails.isPlugConnected() && activeDetails.getCalculatedBatteyLevel() > 90) {
						activeDetails = db.getLastDetailByValue(activeDetails.getBatteryDBId(), activeDetails.isPlugConnected(), 90);						
					}

					// Either lookup may return null; in that case no stat is written and no
					// cleanup runs.
					if (activeDetails != null && lastSameDetail != null) {
						saveNewStats(activeDetails, lastSameDetail, db);
						loadStatistics(db);
						// Reloads the averages right after the write so later estimates include
						// the new stat, then deletes rows older than one month.
						db.cleanDatabase(getOneMonthOldTimestamp());
					}
				}
		}

	}
	
	/**
	 * Save new stats.
	 *
	 * @param lastDetail the last detail
	 * @param lastSameDetail the last same detail
	 * @param db the db
	 */
	private static void saveNewStats(BatteryDetails lastDetail, BatteryDetails lastSameDetail, BatteryDataSource db) {
			BatteryStats stat = new BatteryStats();
			stat.setDBid(lastDetail.getBatteryDBId());
			// Both differences use abs, so the order of the two records does not matter.
			long timeDif = Math.abs(lastDetail.getBatteryDBTimestamp() - lastSameDetail.getBatteryDBTimestamp());
			long multi = Math.abs(lastDetail.getCalculatedBatteyLevel() - lastSameDetail.getCalculatedBatteyLevel());
			
			// The divisor is above 5 here, so the division never divides by zero. For example,
			// 5400000 ms over 30 percent gives 180000 ms per percent.
			if (multi > 5) { //only save more than 5 percent difference
				if (lastDetail.isPlugConnected()) {
					stat.setAverageCharge(timeDif / multi);
				} else {
					stat.setAverageDischarge(timeDif / multi );
				}
				stat.setPlugged(lastDetail.getBatteryPluged());
				stat.setSaveDate(getFormatedCurrentDate());
				db.writeToDB(stat);				
			}
		
		
	}
	
	/**
	 * Gets the formated time.
	 *
	 * @param millis the millis
	 * @return the formated time
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getFormatedTime(long millis) {
		// Zero maps to "-1", the same marker the estimate methods use for no value. Hours are not
		// capped at 24. For example, 5400000 ms is 1 h and 90 − 60 = 30 min, giving "01h:30m".
		String format ;
		try {
			format = (millis != 0) ? String.format("%02dh:%02dm", 
					TimeUnit.MILLISECONDS.toHours(millis),
					TimeUnit.MILLISECONDS.toMinutes(millis) -
					TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))): "-1";
		} catch (IllegalAccessError e) {
			// TimeUnit conversions unavailable, fall back to AndroidDate
			format =  String.format("%02dh:%02dm", 
					AndroidDate.getHours(millis),
					AndroidDate.getMinutes(millis) -
					AndroidDate.getMinutes(AndroidDate.getMilisecondsFromHours(AndroidDate.getHours(millis)))); 
		}

		return format;
		
	}
	
	/**
	 * Gets the formated current date.
	 *
	 * @return the formated current date
	 */
	public static String getFormatedCurrentDate() {
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date());
	}
	
	/**
	 * Gets the one month old timestamp.
	 *
	 * @return the one month old timestamp
	 */
	public static String getOneMonthOldTimestamp() {
		// Calendar month arithmetic clamps the day when needed, so a date like the 31st goes to
		// the last day of the shorter month. The result is epoch milliseconds as a string, the
		// form cleanDatabase receives.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.MONTH, -1); //1 Month back to read the data
		return String.valueOf(cal.getTimeInMillis());
	}
	
	
	/**
	 * Start service command.
	 *
	 * @param context the context
	 * @param command the command
	 */
	public static void startServiceCommand(Context context, String command) {
		// Both overloads start BatteryService with the command string, with or without extra data.
		AndroidIntentFactory.startService(context, BatteryService.class, command);
	}
	
	/**
	 * Start service command.
	 *
	 * @param context the context
	 * @param command the command
	 * @param extra the extra
	 */
	public static void startServiceCommand(Context context, String command, Bundle extra) {
		AndroidIntentFactory.startService(context, BatteryService.class, command, extra);
	}

	/**
	 * Sets the min api.
	 *
	 * @param api the api
	 * @return always false
	 */
	public static boolean setMinApi(int api) {
		return false;

	}
	
	/**
	 * Gets the market link.
	 *
	 * @param context the context
	 * @param marketSel the market sel
	 * @return the market link
	 */
	public static String getMarketLink(Context context, String marketSel) {

		String link = "";

		switch (0) {
		case 0:
            // The selector is the constant 0, so this branch decides. It returns the stored store
            // link if the given package is installed, otherwise the web store page.
            link = isApplicationIstalledByPackageName(context, marketSel) ? BatteryConstants.APP_GPLAY[0] : "https://play.google.com/store/apps/details?id=org.fensavel.thebatterypro";
            break;
		case 1:
			link = "http://www.amazon.com/gp/mas/dl/android?p=org.fensavel.thebatterypro";
            break;
		case 2:
            link = isApplicationIstalledByPackageName(context, marketSel) ? BatteryConstants.APP_SLIDEME[0] : "sam://details?bundleId=com.kb.Carrom3D";
            break;
		default :
			link = "https://play.google.com/store/apps/details?id=org.fensavel.thebatterypro";
			break;
		}
		
		return link;
	}
	
	public static double roundTwoDecimals(double d) {
		// For example, 2.675 gives 2.68, because HALF_UP works on the decimal text "2.675" rather
		// than on the binary double value.
		return round(d, 2);
	}

	public static double round(double d, int decimal) {
		double value = d;
		try {
			// Going through Double.toString keeps the shortest decimal form. NaN and infinities
			// make BigDecimal throw NumberFormatException.
			BigDecimal bd = new BigDecimal(Double.toString(value));
			bd = bd.setScale(decimal,BigDecimal.ROUND_HALF_UP);
			value = bd.doubleValue();
		} catch (NumberFormatException e) {
			// On that exception, infinities are returned unchanged and NaN stays NaN.
			if ( !Double.isInfinite(value) ) {
				value = Double.NaN;
			}
		}
		
		return value;
    }
	
	public static String getMarketAppPackage () {
		String retVal;
		
		// The constant selector makes this return the first store's package entry.
		switch (0) {
		case 0:
            retVal = BatteryConstants.APP_GPLAY[1];
            break;
		case 2:
            retVal = BatteryConstants.APP_SLIDEME[1]; 
            break;
		default : 
			retVal = BatteryConstants.APP_GPLAY[1];
			break;
		}
		return retVal;
	}
	
	public static boolean freeItems(int neededId, int[] allowedStates) {		
		boolean returningValue = false;
		// A linear search for membership. An empty array returns false.
		for (int id : allowedStates) {
			if (id == neededId) {
				returningValue = true;
				break;
			}
		}
		
		return returningValue;
	}
	
	public static boolean getUpdateState(Context context) {
		boolean showUpdateText= false;
		try {
			// Defaults to -1 when no version was ever stored, so a first run also counts as an
			// update.
			int oldVersionCode = AndroidPreferenceManager.getInteger(BatteryConstants.PREF_APP_VERSION_CODE, context, -1);
			int currentVersionCode = getApplicationVersion(context, context.getClass());
			
			if (oldVersionCode < currentVersionCode) {
				setUpdateState(context, true);
			}
		
			showUpdateText = AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_UPDATE_STATE, context, false);
			// The stored code is rewritten on each call while the flag is set, but the flag itself
			// stays true until setUpdateState(context, false) clears it.
			if (showUpdateText) {
				AndroidPreferenceManager.setInt(BatteryConstants.PREF_APP_VERSION_CODE, getApplicationVersion(context, context.getClass()), context);
			} 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			showUpdateText = false;
		}

		return showUpdateText;
	}
	
	/**
	 * Returns the start of the selected window in epoch milliseconds. The choice is matched
	 * against the localized array strings. An unmatched choice returns the current time, which
	 * gives an empty window.
	 */
	public static long getIntervalTime(Context context, Spinner spTime) {
		long retVal = -1;
		String timeSelected = (String) spTime.getSelectedItem();
		
		if (timeSelected.equals(AndroidResourceManager.getString(context, R.string.ACT_ARRAY_STATISTICS_DAY))) {
			retVal = new DateTime().minusDays(1).getMillis();
		} else if (timeSelected.equals(AndroidResourceManager.getString(context, R.string.ACT_ARRAY_STATISTICS_WEEK))) { 
			retVal = new DateTime().minusWeeks(1).getMillis();
		} else if (timeSelected.equals(AndroidResourceManager.getString(context, R.string.ACT_ARRAY_STATISTICS_MONTH))) { 
			retVal = new DateTime().minusMonths(1).getMillis();
		} else {
			retVal = new DateTime().getMillis();
		}
		return retVal;
	}
	
	/**
	 * The status and type filters combine with AND: any filter the entry fails makes the result
	 * false. A null filter, or a choice other than the four handled values, does not restrict
	 * anything.
	 */
	public static boolean checkFilter(Context context, BatteryProcessUsage bpu, String spinnerStatusFilter, String spinnerTypeFilter) {
		boolean returningValue = true;
		
		if (spinnerStatusFilter == null && spinnerTypeFilter == null) {
			returningValue = true;
		} else {
			if (spinnerStatusFilter != null) {
				if (spinnerStatusFilter.equals(AndroidResourceManager.getString(context, R.string.ACT_ARRAY_PROC_STATUS_RUNNING)) && (!bpu.isRunning())) {
					returningValue = false;
				}
				
				if (spinnerStatusFilter.equals(AndroidResourceManager.getString(context, R.string.ACT_ARRAY_PROC_STATUS_STOPPED))  && (bpu.isRunning())) {
					returningValue = false;
				}
			}
			
			if (spinnerTypeFilter != null) {
				if (spinnerTypeFilter.equals(AndroidResourceManager.getString(context, R.string.ACT_ARRAY_PROC_TPYE_SYSTEM))  && (!bpu.isSystem())) {
					returningValue = false;
				}
				
				if (spinnerTypeFilter.equals(AndroidResourceManager.getString(context, R.string.ACT_ARRAY_PROC_TPYE_USER))  && (bpu.isSystem())) {
					returningValue = false;
				}
			}
		}

		return returningValue;
	}
	
	public static void setUpdateState(Context context, boolean state) {
		AndroidPreferenceManager.setBoolean(BatteryConstants.PREF_KEY_UPDATE_STATE, state, context);
	}
	
	public static int getApplicationVersion(Context context, Class <?> classThatHasVersion) throws PackageManager.NameNotFoundException {
	      PackageManager manager = context.getPackageManager();
	      // The ComponentName takes its package from the context, so the class argument does not
	      // change which package is queried.
	      PackageInfo info = manager.getPackageInfo(new ComponentName(context, classThatHasVersion).getPackageName(), 0);
	      return info.versionCode;
	}
	
	public static boolean isApplicationIstalledByPackageName(Context context, String packageName) {
		boolean gotName = false;
		
		// A null package name skips the scan and returns false.
		List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0);
		if (appList != null && packageName != null) {
			for (PackageInfo packageInfo : appList) {
				if (packageName.equals(packageInfo.packageName)) {
					gotName = true;
					break;
				}
			}
		}
		
		return gotName;
	}
	
	public static ActivityManager.RunningAppProcessInfo getActiveProcess(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();


			// Returns the first process whose name equals the argument exactly, or null if none
			// matches.
			for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) { 
				if (procInfo.processName.equals(processName)) { 
	         		return procInfo;
	         	}
	         }
		}
		
		return null;
	}
	
	public static void killProcess(Context context, String packageName, boolean root, int pid) {
		// Without root, only background processes of the package can be killed, by package name.
		// With root, su kills the process by pid, since the app's own user may not.
		if (!root) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(packageName);
		} else {
			try {
				Runtime.getRuntime().exec(new String[] { "su", "-c", "kill " + pid }).waitFor();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static boolean getRoot() {
		boolean isRoot = false;
		try {
			// Runs a trivial command through su. Exit code 255 counts as denied and any other exit
			// code counts as root. An IOException, for example when su is missing, also means no
			// root.
			Process p = Runtime.getRuntime().exec("su -c ls");
			p.waitFor();
			if(p.exitValue() != 255){
				isRoot = true;
			}
			else{
				isRoot = false;
			}
		} catch (IOException e) {
			isRoot = false;
		} catch (InterruptedException e) {
			isRoot = false;
		}
		return isRoot;
	}
	
	public static ArrayList<BatteryProcessUsage> getDataForAdapter (Context context, ArrayList<BatteryProcHistTable> historyData) {
		
		ArrayList<BatteryProcessUsage> returningValue = new ArrayList<BatteryProcessUsage>();
		// Builds one usage entry for each history row, in order.
		for (BatteryProcHistTable historyTable : historyData) {
			BatteryProcessUsage showUsage = null;

			if (context != null && context.getPackageManager() != null) {
				// The installed package list is fetched again for each row. A match provides the
				// label, icon and system flag.
				List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
				for ( PackageInfo appInfo : packages ) {
					if (appInfo.packageName.equals(historyTable.getProcess_name())) {
						showUsage = new BatteryProcessUsage()
						.setProcessPackage(historyTable.getProcess_name())
						.setProcessUsage(Double.valueOf(historyTable.getProcess_usage_history()))
						.setProcessName(appInfo.applicationInfo.loadLabel(context.getPackageManager()).toString())
						.setProcessIcon(appInfo.applicationInfo.loadIcon(context.getPackageManager()));
						
						if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							showUsage.setSystem(true);
						} else {
							showUsage.setSystem(false);
						}
						break;
					}
				}
			}

			// A row with no installed package keeps its raw name as the label and is marked as a
			// system process.
			if (showUsage == null) {
				showUsage = new BatteryProcessUsage()
				.setProcessName(historyTable.getProcess_name())
				.setProcessUsage(Double.valueOf(historyTable.getProcess_usage_history()))
				.setProcessPackage(historyTable.getProcess_name())
				.setSystem(true);
			}
			
			if (showUsage != null) {
				// The package name is compared with running process names to set the running flag
				// and pid used for killing.
				ActivityManager.RunningAppProcessInfo procInfo  = BatteryUtils.getActiveProcess(context, showUsage.getProcessPackage());
				
				if (procInfo != null) {
					showUsage.setRunning(true);
					showUsage.setPid(procInfo.pid);
				} else {
					showUsage.setRunning(false);
				}
				
			}

			returningValue.add(showUsage);
		}
		
		return returningValue;
	}
	
	
	

}
