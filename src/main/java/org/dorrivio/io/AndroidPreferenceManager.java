/*
 * Reads and writes the app's settings through one default SharedPreferences, either as single
 * typed values or as groups of keys that share a prefix. Every setter opens an editor and commits
 * before it returns. The prefix methods scan every stored key with startsWith, so their cost grows
 * with the whole store, not with the size of the group. setHashMap and deleteKeys gather all their
 * changes into a single commit, so a group is written or removed together.
 */
package org.dorrivio.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's key-value settings, kept in the default SharedPreferences so that the
 * preference screens and their listeners share them.
 */
public class AndroidPreferenceManager {
	
	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static boolean getBoolean(String key, Context context, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}
	
	public static int getInteger(String key, Context context, int defaultValue) {
		// getInt on a key that holds another type throws ClassCastException instead of returning
		// defaultValue.
		return getPreferences(context).getInt(key, defaultValue);
	}
	
	public static String getString(String key, Context context, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}
	
	public static void setBoolean(String key, boolean value, Context context) {
		// commit writes the change before returning, but its boolean success result is dropped
		// here.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
	
	public static void setInt(String key, int value, Context context) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
	
	public static void setString(String key, String value, Context context) {
		getPreferences(context).edit().putString(key, value).commit();
	}
	
	public static boolean existsKeyThatStartsWith(String prefix, Context context) {
		for (String key : getPreferences(context).getAll().keySet()) {
			if (key.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
	
	public static void deleteKeys(String prefix, Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// Removals are only queued in the editor, so the key scan sees an unchanged store until
		// the commit at the end applies them all at once.
		for (String key : getPreferences(context).getAll().keySet()) {
			if (key.startsWith(prefix)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
	
	public static void setHashMap(HashMap<String, String> values, Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
	
	public static HashMap<String, String> getHashMap(String prefix, Context context) {
		HashMap<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
			if (entry.getKey().startsWith(prefix)) {
				// String.valueOf turns non-string values into text: a stored boolean true becomes
				// "true" and an int 5 becomes "5".
				values.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return values;
	}

}
