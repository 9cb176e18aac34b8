/*
 * Stores and queries the battery monitor's SQLite tables: battery readings, aggregated stats, CPU
 * details, current process details and process usage history. Each write wraps a domain object in
 * a table object and inserts its content values. Structured reads fill a table object with values
 * plus where, order and limit clauses. getCursor(AndroidSqliteTable) turns that into SQL, getData
 * maps each row back into a new table object, and BatteryDBDataNormalizer converts the rows.
 * Aggregate queries go through the raw-SQL getCursor overloads and read column 0, keeping -1 when
 * no row comes back.
 */
package org.fensavel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorrivio.db.AndroidSqliteTable;
import org.dorrivio.logging.AndroidLogg;
import org.dorrivio.misc.AndroidCpuDetails;
import org.dorrivio.misc.AndroidProcessDetails;
import org.fensavel.battery.BatteryDetails;
import org.fensavel.battery.BatteryStats;
import org.fensavel.db.tables.BatteryCpuTable;
import org.fensavel.db.tables.BatteryProcHistTable;
import org.fensavel.db.tables.BatteryProcTable;
import org.fensavel.db.tables.BatteryStatsTable;
import org.fensavel.db.tables.BatteryTable;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class BatteryDataSource {
		
		private BatteryDBHelper dbHelper = null;		
		/**
		 * While this stays null, getDB asks the helper for a writable database on every call.
		 */
		private SQLiteDatabase cacheDB = null;
		
		/**
		 * Selectors passed as whatExtreme to getMaxMin; any other value leaves getMaxMin without a
		 * query.
		 */
		public static int EXTREME_MIN = 0;
		public static int EXTREME_MAX = 1;		

		/**
		 * No database is opened here; getDB obtains it on demand.
		 */
		public BatteryDataSource(Context context) {
			this.dbHelper = BatteryDBHelper.getInstance(context);			
		}
		
		public SQLiteDatabase getDB()
		{	
			return this.cacheDB == null ? this.dbHelper.getWritableDatabase() : this.cacheDB;
		}

		public void writeToDB(BatteryDetails details)
		{
			BatteryTable saving = new BatteryTable().setData(details);
			this.getDB().insert(saving.getTableName(), null,saving.getContentValues());
		}

		public void writeToDB(BatteryStats stats)
		{
			BatteryStatsTable saving = new BatteryStatsTable();
			saving.setData(stats);
			this.getDB().insert(saving.getTableName(), null,saving.getContentValues());
		}

		/**
		 * One timestamp is shared by every row of the snapshot, so history rows can later be
		 * grouped per snapshot. Entries with PID -1 are skipped, and only usage above 0.1 is
		 * stored: for example, a process at 0.05 is dropped.
		 */
		public void writeToDBHistory(ArrayList<AndroidProcessDetails> processDetails)
		{
			long saveTimestamp = System.currentTimeMillis();
						
			for(AndroidProcessDetails procDetails : processDetails)
			{
				if(procDetails.getProcPID() != -1)
				{
					BatteryProcHistTable saving = new BatteryProcHistTable().setData(procDetails,saveTimestamp);				
					if(saving.getProcess_usage_history_double() > 0.1)
					{
						this.getDB().insert(saving.getTableName(), null,saving.getContentValues());
					}
				}
			}				
		}		
		
		/**
		 * CPU entries whose name could not be set are not stored.
		 */
		public void writeToDB(AndroidCpuDetails cpuDetails)
		{
			BatteryCpuTable saving = new BatteryCpuTable().setData(cpuDetails);
			if(saving.getCpuName()!=null)
			{			
				this.getDB().insert(saving.getTableName(), null,saving.getContentValues());
			}
		}
		
		/**
		 * Rows accumulate across calls; cleanProcessTables is what empties this table and the CPU
		 * table.
		 */
		public void writeToDB(ArrayList<AndroidProcessDetails> processDetails)
		{
			for(AndroidProcessDetails procDetails : processDetails)
			{
				if(procDetails.getProcPID() != -1)
				{
					BatteryProcTable saving = new BatteryProcTable().setData(procDetails);
					this.getDB().insert(saving.getTableName(), null,saving.getContentValues());
				}
			}				
		}
		
		public void cleanProcessTables()
		{
			this.getDB().execSQL("DELETE FROM " + new BatteryProcTable().getTableName());
			this.getDB().execSQL("DELETE FROM " + new BatteryCpuTable().getTableName());
		}		
		
		/**
		 * Passing -1 as the timestamp disables the save_timestamp filter, because the overload
		 * filters only when the timestamp is above 0.
		 */
		public ArrayList<BatteryDetails> getBatteryDetailsByTimestamp(int limit)
		{
			return this.getBatteryDetailsByTimestamp(-1, limit, BatteryConstants.ORDER_BY_ID_DESC);
		}
		
		public ArrayList<BatteryDetails> getBatteryDetailsByTimestampAsc(int limit)
		{
			return this.getBatteryDetailsByTimestamp(-1, limit, BatteryConstants.ORDER_BY_ID_ASC);
		}		
		
		
		/**
		 * Counts unplug transitions: a row is counted when it is plugged and the row with the next
		 * id is unplugged. For example, id 5 with plugged=1 followed by id 6 with plugged=0 counts
		 * once. If id+1 does not exist, the subquery yields NULL and the row is not counted.
		 * count(*) always returns one row, so the -1 survives only if the query returns nothing.
		 */
		public int getPlugEventCountByTimestamp(long saveTimestamp)
		{
			int returningValue = -1;
			
			// Query is something like : SELECT count(*) FROM battery b WHERE b.plugged != 0 AND (SELECT plugged FROM battery WHERE id = b.id+1) = 0			
			Cursor cursor = this.getCursor("SELECT count(*) ", 
					"FROM battery b ",
					"WHERE b.plugged != 0 AND (SELECT plugged FROM battery WHERE id = b.id+1) = 0 and save_timestamp >= ?", new String[]{String.valueOf(saveTimestamp)});
			
			while(cursor.moveToNext())
				returningValue = cursor.getInt(0);
			
			cursor.close();
			
			return returningValue;			
		}		
		
		/**
		 * Averages average_c over plugged stats rows for charging, or average_d over unplugged
		 * rows for discharging, counting only rows strictly after minimumTimestamp. The result is
		 * read as an int and widened to long.
		 */
		public long getAverageDeltaTime(boolean isCharge, long minimumTimestamp)
		{
			int returningValue = -1;
			Cursor cursor;
			
			if(isCharge)
			{
				cursor = this.getCursor("SELECT avg(average_c) ", 
						"FROM battery_stats ",
						"WHERE save_timestamp > ? AND plugged != 0", new String[]{String.valueOf(minimumTimestamp)});
			}
			else
			{
				cursor = this.getCursor("SELECT avg(average_d) ", 
						"FROM battery_stats ",
						"WHERE save_timestamp > ? AND plugged = 0", new String[]{String.valueOf(minimumTimestamp)});
			}
			
			while(cursor.moveToNext())
				returningValue = cursor.getInt(0);
			
			cursor.close();
			
			return returningValue;
		}
		
		/**
		 * Finds the first row of the latest plugged run below idLessThen. Plugged values 1 and 2
		 * are AC and USB in Android's BatteryManager. Example: id 10 unplugged, ids 11 and 12
		 * plugged, idLessThen 13. The subquery gives 10, the range is 10..13, and ascending order
		 * picks 11. If no earlier row has the other state, BETWEEN gets NULL and null is returned.
		 * The custom clause carries its own ORDER BY and LIMIT, and nothing else is added, so
		 * getCursor appends nothing after it.
		 */
		public BatteryDetails getLastDetailByPlugged(int idLessThen, boolean plugged)
		{
			BatteryTable condition = new BatteryTable();

			if(plugged)
			{
				// Find the last id before idLessThen that was not plugged, then take the first plugged detail after it
				condition.addCustomWhere(" AND id BETWEEN (SELECT id FROM battery WHERE id < " + idLessThen + " AND plugged NOT IN (1, 2)"+ " ORDER BY id DESC LIMIT 1) AND " + idLessThen +" AND plugged IN (1,2)" + " ORDER BY id ASC LIMIT 1 ");			
			}
			else
			{
				condition.addCustomWhere(" AND id BETWEEN (SELECT id FROM battery WHERE id < " + idLessThen + " AND plugged NOT IN (0, 0)"+ " ORDER BY id DESC LIMIT 1) AND " + idLessThen +" AND plugged IN (0,0)" + " ORDER BY id ASC LIMIT 1 ");			
			}
			
			ArrayList<BatteryDetails> details = BatteryDBDataNormalizer.getBatteryDetails(this.getData(condition));

			return details.size() > 0 ? details.get(0) : null;
		}
		
		/**
		 * Returns the newest row in the given plug state with id below idLessThen and level below
		 * lessThenLevel. setId and setLevel supply the values that the addWhereAndLess clauses
		 * compare against.
		 */
		public BatteryDetails getLastDetailByValue(int idLessThen, boolean plugged, int lessThenLevel)
		{
			BatteryTable condition = new BatteryTable();
			condition.setId(idLessThen);
			condition.setLevel(lessThenLevel);

			if(plugged)
			{
				condition.addCustomWhere(" AND plugged IN (1,2) ");
			}
			else
			{
				condition.addCustomWhere(" AND plugged = 0 ");
			}
			
			condition.addWhereAndLess("id");		
			condition.addWhereAndLess("level");
			
			condition.addOrderBy("id", BatteryConstants.ORDER_BY_ID_DESC);
			condition.addLimit(1);			
			
			ArrayList<BatteryDetails> details = BatteryDBDataNormalizer.getBatteryDetails(this.getData(condition));

			return details.size() > 0 ? details.get(0) : null;
		}
		
		/**
		 * With ORDER_BY_ID_DESC this gives the nearest matching row before idLessThen; any other
		 * non-null order gives the nearest one after it. With a null orderBy there is no id filter
		 * or ordering, so the first matching row in SQLite's scan order is returned.
		 */
		public BatteryDetails getLastDetailByPlugged(int idLessThen, boolean plugged, String orderBy)
		{
			BatteryTable condition = new BatteryTable();
			
			if(orderBy != null)
			{
				condition.setId(idLessThen);				
				
				if(orderBy.equals(BatteryConstants.ORDER_BY_ID_DESC))
				{
					condition.addWhereAndLess("id");
				}
				else
				{
					condition.addWhereAndGreater("id");
				}
				
				condition.addOrderBy("id", orderBy);
				
			}

			if(plugged)
			{
				condition.addCustomWhere(" AND plugged IN (1,2) ");
			}
			else
			{
				condition.addCustomWhere(" AND plugged = 0 ");
			}
			
			condition.addLimit(1);

			ArrayList<BatteryDetails> details = BatteryDBDataNormalizer.getBatteryDetails(this.getData(condition));

			return details.size() > 0 ? details.get(0) : null;
		}
		
		/**
		 * A fromTimestamp of 0 or less means no timestamp filter, and a limit of 0 or less means
		 * no LIMIT clause.
		 */
		public ArrayList<BatteryDetails> getBatteryDetailsByTimestamp(long fromTimestamp, int limit, String orderBy)
		{
			BatteryTable condition = new BatteryTable();
			
			if(fromTimestamp > 0)
			{
				condition.setSave_timestamp(fromTimestamp);
				condition.addWhereAndGreater("save_timestamp");
			}
			
			condition.addOrderBy("id", orderBy);
			
			if(limit > 0)
			{
				condition.addLimit(limit);
			}
			
			return BatteryDBDataNormalizer.getBatteryDetails(this.getData(condition));
		}
		
		/**
		 * Rows come back newest first, by id.
		 */
		public ArrayList<BatteryDetails> getBatteryDetailsByPlugged(boolean plugged, int limit)
		{
			BatteryTable condition = new BatteryTable();

			if(plugged)
			{
				condition.addCustomWhere(" AND plugged IN (1,2) ");
			}
			else
			{
				condition.addCustomWhere(" AND plugged = 0 ");
			}
			
			condition.addOrderBy("id", BatteryConstants.ORDER_BY_ID_DESC);
			
			if(limit > 0)
			{
				condition.addLimit(limit);
			}
			
			return BatteryDBDataNormalizer.getBatteryDetails(this.getData(condition));
		}	
		
		/**
		 * Behaves like the three-argument overload with ORDER_BY_ID_DESC.
		 */
		public ArrayList<BatteryDetails> getBatteryDetailsByTimestamp(long fromTimestamp, int limit)
		{
			BatteryTable condition = new BatteryTable();
			
			if(fromTimestamp > 0)
			{
				condition.setSave_timestamp(fromTimestamp);
				condition.addWhereAndGreater("save_timestamp");
			}
			
			condition.addOrderBy("id", BatteryConstants.ORDER_BY_ID_DESC);
			
			if(limit > 0)
			{
				condition.addLimit(limit);
			}
			
			return BatteryDBDataNormalizer.getBatteryDetails(this.getData(condition));
		}

		
		/**
		 * The pieces are joined without separators, so sqlWhere must start with a space and its
		 * own WHERE keyword. Its ? placeholders are bound from args. The average is truncated to a
		 * long.
		 */
		public long getAverageValue(String columnName, String tableName, String sqlWhere, String[] args)
		{
			long returningValue = -1;

			Cursor cursor = this.getCursor("SELECT avg(" + columnName + ")", " FROM " + tableName, sqlWhere, args);

			// avg() of no rows is NULL, which stays -1: no usable data.
			while(cursor.moveToNext())
				if(!cursor.isNull(0))
					returningValue = cursor.getLong(0);

			cursor.close();

			return returningValue;
		}
		
		/**
		 * Reads the min or max as an int, keeping -1 if no row comes back.
		 */
		public int getMaxMin(int whatExtreme, String columnName, String tableName, String sqlWhere, String[] args)
		{
			int returningValue = -1;
			
			Cursor cursor = null;
			if(whatExtreme == EXTREME_MIN)
			{
				cursor = this.getCursor("SELECT min(" + columnName + ")", " FROM " + tableName, sqlWhere, args);
			}
			else if(whatExtreme == EXTREME_MAX)
			{
				cursor = this.getCursor("SELECT max(" + columnName + ")", " FROM " + tableName, sqlWhere, args);
			}
			
			while(cursor.moveToNext())
				returningValue = cursor.getInt(0);
			
			cursor.close();
			
			return returningValue;			
		}
		
		/**
		 * Returns the latest charging run: from the row after the last unplugged row before the
		 * newest plugged row, up to that newest plugged row. Example: id 20 unplugged, ids 21 to
		 * 25 plugged, id 26 unplugged. The newest plugged row is 25, the unplugged row before it
		 * is 20, so rows 21 to 25 come back.
		 */
		public ArrayList<BatteryDetails> getLastChargeData()
		{
			BatteryTable condition = new BatteryTable();
			condition.addCustomWhere(" AND id BETWEEN" + 
					"(SELECT id FROM battery WHERE plugged = 0 AND id < (SELECT id FROM battery WHERE plugged != 0 " +
					" ORDER BY id DESC limit 1) ORDER BY id DESC LIMIT 1) + 1 AND (SELECT id FROM battery WHERE plugged != 0 ORDER BY id DESC LIMIT 1)");
			return BatteryDBDataNormalizer.getBatteryDetails(this.getData(condition));
		}
		
		/**
		 * howManyDays is parsed with Long.valueOf and used directly as the save_timestamp cutoff;
		 * a non-numeric string throws NumberFormatException before anything is deleted. The
		 * process and CPU tables are left untouched.
		 */
		public void cleanDatabase(String howManyDays)
		{
			AndroidLogg.i("Deleting older then : " + howManyDays);
					
			BatteryTable batteryTable = new BatteryTable();
			batteryTable.setSave_timestamp(Long.valueOf(howManyDays));
			batteryTable.addWhereAndLess("save_timestamp");
			
			BatteryStatsTable stats_table = new BatteryStatsTable();
			stats_table.setSave_timestamp(Long.valueOf(howManyDays));
			stats_table.addWhereAndLess("save_timestamp");
			
			BatteryProcHistTable historyTable = new BatteryProcHistTable();
			historyTable.setSave_timestamp(Long.valueOf(howManyDays));
			historyTable.addWhereAndLess("save_timestamp");

			
			// delete() adds the WHERE keyword itself, so the clause is taken without it.
			this.getDB().delete(batteryTable.getTableName(), batteryTable.getWhereClauseWithoutWhere(), batteryTable.getWhereArguments());
			this.getDB().delete(stats_table.getTableName(), stats_table.getWhereClauseWithoutWhere(), stats_table.getWhereArguments());
			this.getDB().delete(historyTable.getTableName(), historyTable.getWhereClauseWithoutWhere(), historyTable.getWhereArguments());
		}		

		/**
		 * The timestamp arrives as a string and is parsed only when it is non-null; null means no
		 * filter.
		 */
		public ArrayList<BatteryStats> getBatteryStatsByTimestamp(String fromTimestamp, int limit)
		{
			BatteryStatsTable conditions = new BatteryStatsTable();
			
			if(fromTimestamp != null)
			{
				conditions.setSave_timestamp(Long.valueOf(fromTimestamp));
				conditions.addWhereAndGreater("save_timestamp");
			}
			
			conditions.addOrderBy("id", BatteryConstants.ORDER_BY_ID_DESC);
					
			if(limit > 0)
			{
				conditions.addLimit(limit);
			}
			
			return BatteryDBDataNormalizer.getBatteryStats(this.getData(conditions));
		}
		
		public ArrayList<AndroidCpuDetails> getAllCpuDetails()
		{
			return BatteryDBDataNormalizer.getCpuDetails(this.getData(new BatteryCpuTable()));
		}		
		
		/**
		 * procTable acts as the query condition, so the caller's clauses decide which process rows
		 * are read.
		 */
		public HashMap<String, BatteryProcTable> getAllProcDetails(BatteryProcTable procTable)
		{
			return BatteryDBDataNormalizer.getProcDetails(this.getData(procTable));
		}
		
		/**
		 * Averages usage per process name over history rows newer than fromTimestamp and filters
		 * isAndroidSystem on processType, highest average first. Each average is rounded to two
		 * decimals and stored as a string. A fromTimestamp of 0 or less returns an empty list
		 * without querying.
		 */
		public ArrayList<BatteryProcHistTable> getProcessUsageHistory(long fromTimestamp, int processType)
		{
			ArrayList<BatteryProcHistTable> returningValue = new ArrayList<BatteryProcHistTable>();
			
			if(fromTimestamp>0)
			{
				Cursor cursor = this.getCursor("SELECT process_name, avg(process_usage_history) as usage FROM battery_proc_history where save_timestamp > ? and isAndroidSystem = ? group by process_name order by usage desc",
						new String[]{String.valueOf(fromTimestamp),String.valueOf(processType)});
				
				while(cursor.moveToNext())
				{
					BatteryProcHistTable proc = new BatteryProcHistTable();
					proc.setProcess_name(cursor.getString(0));
					
					proc.setProcess_usage_history(String.valueOf(BatteryUtils.roundTwoDecimals(cursor.getDouble(1))));
					
					returningValue.add(proc);
				}
				
				cursor.close();
			}
			
			return returningValue;
		}
		
		
		/**
		 * Each row gets a new instance of the condition's concrete class, created by reflection,
		 * so that class needs an accessible no-argument constructor. A row that fails to map is
		 * logged and skipped rather than aborting the read. The cursor is closed before returning.
		 */
		private ArrayList<AndroidSqliteTable> getData(AndroidSqliteTable table)
		{
			ArrayList<AndroidSqliteTable> returningValue = new ArrayList<AndroidSqliteTable>();
			
			Cursor cursor = this.getCursor(table);
								
			while(cursor.moveToNext())
			{							
				try 
				{
					returningValue.add(((AndroidSqliteTable)Class.forName(table.getClass().getName()).newInstance()).setData(cursor));
				}
				catch (Exception e) 
				{
					AndroidLogg.e("Error while reading data!!", e);
				}
			}	
			
			cursor.close();
			
			return returningValue;
		}
		
		
		/**
		 * The parts are concatenated with no spaces added, so callers include their own spacing
		 * and keywords. The caller must close the returned cursor.
		 */
		private Cursor getCursor(String columns, String tableName, String whereSql, String[] selectionArgs)
		{
			
			String sql = columns + tableName + whereSql;
			
			AndroidLogg.i("SQL : " + sql);
						 
			Cursor cursor = this.getDB().rawQuery(sql, selectionArgs);
		
			return cursor;
		}
		
		/**
		 * Used when the caller already has the complete SQL text; the caller closes the cursor.
		 */
		private Cursor getCursor(String sql, String[] selectionArgs)
		{			
			AndroidLogg.i("SQL : " + sql);
						 
			Cursor cursor = this.getDB().rawQuery(sql, selectionArgs);
		
			return cursor;
		}		
				
		
		/**
		 * Clauses are appended in the order SQL requires: select, where, order by, then limit.
		 * Each clause is skipped when null. The where arguments bind positionally to the ?
		 * placeholders in the where clause.
		 */
		private Cursor getCursor(AndroidSqliteTable sqliteTable)
		{
			String sql = sqliteTable.getSelectSql();
			
			if(sqliteTable.getWhereClause() != null)
			{
				sql += sqliteTable.getWhereClause();
			}
			
			if(sqliteTable.getOrderByClause() != null)
			{
				sql += sqliteTable.getOrderByClause();
			}

			if(sqliteTable.getLimit() != null)
			{
				sql += sqliteTable.getLimit(); 
			}
			
			AndroidLogg.i("SQL : " + sql);
			
			if(sqliteTable.getWhereArguments() != null)
			{
				AndroidLogg.i("Args");
				AndroidLogg.i(sqliteTable.getWhereArguments());
			}
						 
			Cursor cursor = this.getDB().rawQuery(sql, sqliteTable.getWhereArguments());
		
			return cursor;
		}
		

}
