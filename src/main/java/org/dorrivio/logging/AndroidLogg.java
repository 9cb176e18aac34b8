/*
 * Thin static wrapper over android.util.Log that writes info and error messages under one shared
 * tag. setAppName changes that tag for every later call, and the constant loggingOn gate turns all
 * output off in one place.
 */
package org.dorrivio.logging;

import android.util.Log;

public class AndroidLogg {

	private static final boolean loggingOn = true;

	private static String logTag = "Fensavel";

	public static void setAppName(String appName) {
		// Whitespace is stripped, so "My App" becomes the tag "MyApp".
		logTag = appName.replaceAll("\\s", "");
	}

	public static void i(Object message) {
		if (loggingOn)
			Log.i(logTag, String.valueOf(message));
	}

	public static void i(String message) {
		if (loggingOn)
			Log.i(logTag, message);
	}

	public static void i(String[] messages) {
		if (loggingOn)
			for (String message : messages) {
				Log.i(logTag, message);
			}
	}

	public static void e(String message, Throwable throwable) {
		if (loggingOn)
			Log.e(logTag, message, throwable);
	}

	public static void e(String message) {
		if (loggingOn)
			Log.e(logTag, message);
	}

	public static void e(Throwable throwable) {
		if (loggingOn)
			Log.e(logTag, "Error", throwable);
	}
}
