/*
 * Opens the app's SQLite database and defines its five tables through shared static table objects.
 * getInstance hands out one helper per process, built with the first Context it receives. On a
 * fresh database onCreate runs each table's create SQL; when DATABASE_VERSION is above the stored
 * version, onUpgrade asks each table to check its own schema instead of dropping anything.
 */
package org.fensavel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.dorrivio.logging.AndroidLogg;
import org.fensavel.db.tables.BatteryCpuTable;
import org.fensavel.db.tables.BatteryProcHistTable;
import org.fensavel.db.tables.BatteryProcTable;
import org.fensavel.db.tables.BatteryStatsTable;
import org.fensavel.db.tables.BatteryTable;

public class BatteryDBHelper extends SQLiteOpenHelper {

	public final static BatteryTable BATTERY_TABLE = new BatteryTable();

	public static final BatteryProcTable PROC_TABLE = new BatteryProcTable();

	public static final BatteryStatsTable STATS_TABLE = new BatteryStatsTable();

	public static final BatteryCpuTable CPU_TABLE = new BatteryCpuTable();

	public static final BatteryProcHistTable PROC_HIST_TABLE = new BatteryProcHistTable();

	public static final String BATTERY_DB_NAME = "fensavel_utils";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database the next
	 * time it is opened.
	 */
	private static final int DATABASE_VERSION = 20;

	private static BatteryDBHelper helper = null;

	public BatteryDBHelper(final Context context) {

		super(context, BATTERY_DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads can't each build a helper; once one exists, later calls ignore
	 * their context argument.
	 */
	public static synchronized BatteryDBHelper getInstance(final Context context) {

		if (helper == null) {
			helper = new BatteryDBHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(final SQLiteDatabase database) {

		database.execSQL(BATTERY_TABLE.getCreateSql());
		database.execSQL(STATS_TABLE.getCreateSql());
		database.execSQL(CPU_TABLE.getCreateSql());
		database.execSQL(PROC_TABLE.getCreateSql());
		database.execSQL(PROC_HIST_TABLE.getCreateSql());
	}

	@Override
	public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {

		AndroidLogg.i("Upgrading DB");
		// oldVersion and newVersion are not read; every table gets the same integrity check
		// whatever versions are involved.
		BATTERY_TABLE.checkDBIntegrity(database);
		PROC_TABLE.checkDBIntegrity(database);
		STATS_TABLE.checkDBIntegrity(database);
		CPU_TABLE.checkDBIntegrity(database);
		PROC_HIST_TABLE.checkDBIntegrity(database);
	}

}
