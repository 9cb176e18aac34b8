/*
 * Turns generic AndroidSqliteTable rows into the values each table class holds by casting every
 * element to its concrete table class and, in most methods, pulling out the wrapped object. Each
 * method walks the list once in order and returns a new collection. An empty list gives an empty
 * result, and an element of another class throws ClassCastException.
 */
package org.fensavel.db;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorrivio.db.AndroidSqliteTable;
import org.dorrivio.misc.AndroidCpuDetails;
import org.fensavel.battery.BatteryDetails;
import org.fensavel.battery.BatteryStats;
import org.fensavel.db.tables.BatteryCpuTable;
import org.fensavel.db.tables.BatteryProcHistTable;
import org.fensavel.db.tables.BatteryProcTable;
import org.fensavel.db.tables.BatteryStatsTable;
import org.fensavel.db.tables.BatteryTable;

public class BatteryDBDataNormalizer {
	
	/**
	 * Returns the cast rows themselves rather than an extracted value, so callers work with the
	 * table objects directly.
	 */
	public static ArrayList<BatteryProcHistTable> getProcHistory(final ArrayList<AndroidSqliteTable> allData) {
		ArrayList<BatteryProcHistTable> returningValue = new ArrayList<BatteryProcHistTable>();
		for (AndroidSqliteTable data : allData) {
			returningValue.add((BatteryProcHistTable) data);
		}
		return returningValue;
	}
	
	public static ArrayList<BatteryStats> getBatteryStats(final ArrayList<AndroidSqliteTable> allData) {
		ArrayList<BatteryStats> returningValue = new ArrayList<BatteryStats>();
		for (AndroidSqliteTable data : allData) {
			returningValue.add(((BatteryStatsTable) data).getBatteryStats());
		}
		return returningValue;
	}
	
	public static ArrayList<AndroidCpuDetails> getCpuDetails(final ArrayList<AndroidSqliteTable> allData) {
		ArrayList<AndroidCpuDetails> returningValue = new ArrayList<AndroidCpuDetails>();
		for (AndroidSqliteTable data : allData) {
			returningValue.add(((BatteryCpuTable) data).getAndroidCpuDetails());
		}
		return returningValue;
	}
	
	/**
	 * Keyed by process name; when two rows share a name the later row replaces the earlier one, so
	 * the map can hold fewer entries than the input list.
	 */
	public static HashMap<String, BatteryProcTable> getProcDetails(final ArrayList<AndroidSqliteTable> allData) {
		HashMap<String, BatteryProcTable> returningValue = new HashMap<String, BatteryProcTable>();
		for (AndroidSqliteTable data : allData) {
			BatteryProcTable convertedData = (BatteryProcTable) data;
			returningValue.put(convertedData.getProcess_name(), convertedData);
		}
		return returningValue;
	}
	
	public static ArrayList<BatteryDetails> getBatteryDetails(final ArrayList<AndroidSqliteTable> allData) {
		ArrayList<BatteryDetails> returningValue = new ArrayList<BatteryDetails>();
		for (AndroidSqliteTable data : allData) {
			returningValue.add(((BatteryTable) data).getBatteryDetails());
		}
		return returningValue;
	}

}
