/*
 * Static helpers for version tracking, regex matching, list filtering, alarm scheduling and
 * process inspection. getProcessDetails runs ps and reads each listed process's /proc entry into
 * AndroidProcessDetails. It then marks as system every process whose parent has parent 0.
 * getCpuDetails takes a /proc/stat snapshot, and isFirstRun keeps the last seen version in
 * preferences under LAST_VERSION, rewriting it on change.
 */
package org.dorrivio.misc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dorrivio.io.AndroidPreferenceManager;

public class AndroidMiscUtl {

	public static final String LAST_VERSION_VARIABLE = "LAST_VERSION";

	public static String getApplicationVersion(Context context, Class<?> classThatHasVersion)
			throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		// ComponentName takes its package from the context, so the version returned is that of the
		// app's own package.
		ComponentName componentName = new ComponentName(context, classThatHasVersion);
		String packageName = componentName.getPackageName();
		PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
		return packageInfo.versionName;
	}

	/**
	 * Maps null to the text "null" and anything else through String.valueOf.
	 */
	public static String Nullify(Object name) {
		String temp;
		if (name == null)
			temp = "null";
		else
			temp = String.valueOf(name);
		return temp;
	}

	public static long getMiliseconds(int hour) {
		// Converts hours to milliseconds in long arithmetic: 2 gives 7,200,000.
		return (3600L * hour) * 1000;
	}

	/**
	 * Check if the SD Card is mounted.
	 */
	public static Boolean isCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isInRegular(String thisText, String regularExp) {

		Pattern p = Pattern.compile(regularExp);
		Matcher m = p.matcher(thisText);
		// matches() needs the whole text to fit the pattern, so "abc" against "b" is false.
		return m.matches();
	}

	public static String returnArrayElement(String[] arrayElements, int position) {

		String result = null;
		// Returns null instead of throwing when the position is past the end: length 3 and
		// position 3 give null.
		if ((arrayElements.length - 1) >= position)
			result = arrayElements[position];
		return result;

	}

	public static void filterNewList(ArrayList<Integer> startingList, ArrayList<Integer> newList,
			ArrayList<Integer> newStartingList) {
		if (startingList != null) {
			for (Integer oldElement : startingList) {
				// remove(Object) drops one equal Integer rather than an index. Starting [1, 2, 3]
				// and new [2, 3, 4] leave new as [4] and add 2 and 3 to newStartingList. A null
				// starting list changes nothing.
				if (newList.remove(oldElement)) {
					newStartingList.add(oldElement);
				}
			}
		}
	}

	public static boolean isFirstRun(Context context, Class<?> classThatHasVersion)
			throws PackageManager.NameNotFoundException {
		String versionName = getApplicationVersion(context, classThatHasVersion);
		return isFirstRun(context, versionName);
	}

	/**
	 * Get a boolean to check for sure if this is the first time the app is run.
	 */
	public static boolean isFirstRun(Context context, String versionName) {

		// Get saved version code
		String lastVersionName = AndroidPreferenceManager.getString(LAST_VERSION_VARIABLE, context,
				null);

		// Check for first run or upgrade
		boolean firstRun;

		// Saving the version here makes only the first call per new version return true; a second
		// call with the same version finds it stored and returns false.
		if (lastVersionName == null || !lastVersionName.equals(versionName)) {
			// This is the first ever run or the app has been updated
			firstRun = true;
			AndroidPreferenceManager.setString(LAST_VERSION_VARIABLE, versionName, context);
		} else {
			// This is just a normal run
			firstRun = false;
		}

		return firstRun;
	}

	/**
	 * Get a boolean saying if this device meets the minimum API level
	 * requirement.
	 */
	public static boolean setMinApi(int reqApiLvl) {
		return Build.VERSION.SDK_INT >= reqApiLvl;
	}

	public static void startAlarmManagerForService(Context context, Class<?> myService,
			long interval, String action) {
		Intent myIntent = new Intent(context, myService).setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first replaces any earlier schedule for an equal intent. The first trigger is
		// now, then one every interval milliseconds of elapsed time.
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), interval, pendingIntent);
	}

	public static ArrayList<AndroidProcessDetails> getProcessDetails(
			AndroidCpuDetails currentCpuInfo) {
		AndroidProcessDetails currentProcess = null;
		ArrayList<AndroidProcessDetails> activeProcess = new ArrayList<AndroidProcessDetails>();
		ArrayList<Integer> systemPPIDs = new ArrayList<Integer>();
		ArrayList<String[]> processes = getProcessDetailsString();
		for (String[] processString : processes) {
			try {
				// Column 1 of each ps row is taken as the /proc directory name. A process whose
				// files cannot be read throws IOException and is skipped.
				if ((processString != null) && (processString[1] != null)) {
					currentProcess = new AndroidProcessDetails(processString[1]);
					activeProcess.add(currentProcess);
					// PIDs of processes whose parent is 0 become the roots that findSystem checks
					// against.
					if (currentProcess.getProcPPID() == 0)
						systemPPIDs.add(currentProcess.getProcPID());
				}
			} catch (IOException e) {
			}
		}
		findSystem(activeProcess, systemPPIDs);
		return activeProcess;
	}

	private static void findSystem(ArrayList<AndroidProcessDetails> activeProcess,
			ArrayList<Integer> systemPPIDs) {

		if ((activeProcess != null) && (systemPPIDs != null)) {
			for (AndroidProcessDetails currentProcess : activeProcess) {
				// A process is marked system when its parent is one of those roots, e.g. a child
				// of PID 1 when PID 1 has parent 0.
				if (systemPPIDs.contains(currentProcess.getProcPPID()))
					currentProcess.setSystem(true);
			}
		}
	}

	public static AndroidCpuDetails getCpuDetails() {
		return new AndroidCpuDetails().getProcessorStat();
	}

	private static ArrayList<String[]> getProcessDetailsString() {
		Process currentProcess = null;
		ArrayList<String[]> returningValue = new ArrayList<String[]>();
		try {
			currentProcess = Runtime.getRuntime().exec("ps");
			BufferedReader input = new BufferedReader(new InputStreamReader(
					currentProcess.getInputStream()));
			// Skip the header line
			String line = input.readLine();
			while ((line = input.readLine()) != null) {
				returningValue.add(line.split("\\s+"));
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The ps process is destroyed even when reading fails; on failure, the rows read so
			// far are returned.
			if (currentProcess != null)
				currentProcess.destroy();
		}
		return returningValue;
	}
}
