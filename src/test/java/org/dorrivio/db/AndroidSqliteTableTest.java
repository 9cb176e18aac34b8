/*
 * Checks the SQL that AndroidSqliteTable generates from table classes: CREATE TABLE text, WHERE
 * clauses with their arguments, ORDER BY and LIMIT. It also checks that checkDBIntegrity rebuilds
 * a differing table while keeping the data in shared columns, and leaves a table alone when it
 * already has every expected column.
 */
package org.dorrivio.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.fensavel.db.tables.BatteryStatsTable;
import org.fensavel.db.tables.BatteryTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidSqliteTableTest {

	@Test
	public void createSqlMakesAColumnPerFieldWithItsKey() {
		String sql = new BatteryTable().getCreateSql();
		assertTrue(sql, sql.startsWith("CREATE TABLE battery( "));
		// The two spaces between "key" and "autoincrement" are part of the generated text, so this
		// assertion pins exact spacing.
		assertTrue(sql, sql.contains("id integer primary key  autoincrement ,"));
		assertTrue(sql, sql.contains("technology text,"));
		assertTrue(sql, sql.contains("save_timestamp integer"));
		assertTrue(sql, sql.endsWith(" );"));
		// A primary key without the autoincrement flag renders with no autoincrement word.
		assertTrue(new BatteryStatsTable().getCreateSql().contains("id integer primary key ,"));
	}

	@Test
	public void conditionsKeepClauseAndArgumentsInStep() {
		BatteryTable table = new BatteryTable();
		assertNull(table.getWhereClause());
		assertNull(table.getWhereArguments());
		table.setId(7);
		table.setLevel(90);
		// "no_such_field" matches no field and adds nothing. The Less and Greater conditions take
		// their arguments, 7 and 90, from id and level.
		table.addWhereAndLess("id").addWhereAndEquals("no_such_field").addWhereAndGreater("level")
				.addCustomWhere(" AND plugged = 0 ").addOrderBy("id", "DESC").addOrderBy("level", "ASC")
				.addLimit(5, 10);

		// The " 1 = 1 " base lets every added condition start with AND. Custom text is appended
		// exactly as given.
		assertEquals(" WHERE  1 = 1  AND id<? AND level>? AND plugged = 0 ", table.getWhereClause());
		assertArrayEquals(new String[] { "7", "90" }, table.getWhereArguments());
		assertEquals(" ORDER BY id DESC, level ASC", table.getOrderByClause());
		// addLimit(5, 10) puts the offset first as " limit 10,5", which SQLite reads as skip 10
		// rows and return 5.
		assertEquals(" limit 10,5", table.getLimit());
	}

	private static SQLiteDatabase oldStatsTable(String pluggedType, String idKey) {
		// A null path creates an in-memory database, so each case starts from nothing.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE battery_stats( id integer " + idKey + ", save_timestamp integer, plugged " + pluggedType + ", gone text );");
		db.execSQL("INSERT INTO battery_stats(id, save_timestamp, plugged, gone) VALUES (3, 1000, 2, 'x')");
		return db;
	}

	private static String columns(SQLiteDatabase db) {
		StringBuilder text = new StringBuilder();
		// The second table_info column, at index 1, holds the column name.
		Cursor c = db.rawQuery("PRAGMA table_info(battery_stats)", null);
		while (c.moveToNext()) {
			text.append(c.getString(1)).append(' ');
		}
		c.close();
		return text.toString().trim();
	}

	@Test
	public void integrityCheckRebuildsAChangedTableKeepingSharedColumns() {
		// Each pair sets plugged's type and id's key. The first pair differs from the class in
		// plugged's type, and the second in id's key. All three lack the class's other columns,
		// such as average_c, and carry an extra gone column.
		for (String[] old : new String[][] { { "text", "primary key" }, { "integer", "" }, { "integer", "primary key" } }) {
			SQLiteDatabase db = oldStatsTable(old[0], old[1]);
			new BatteryStatsTable().checkDBIntegrity(db);

			// Reading average_c shows the rebuilt table gained the class's columns, while the
			// row's id, timestamp and plugged values survived.
			Cursor c = db.rawQuery("SELECT id, save_timestamp, plugged, average_c FROM battery_stats", null);
			assertTrue(c.moveToNext());
			assertEquals(3, c.getInt(0));
			assertEquals(1000, c.getLong(1));
			assertEquals(2, c.getInt(2));
			c.close();
			assertTrue(columns(db), !columns(db).contains("gone"));
			db.close();
		}
	}

	@Test
	public void integrityCheckLeavesAMatchingTableAlone() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(new BatteryStatsTable().getCreateSql());
		// This table has every expected column plus one extra, so it must stay as it is.
		db.execSQL("ALTER TABLE battery_stats ADD COLUMN extra text");
		new BatteryStatsTable().checkDBIntegrity(db);
		// Because the extra column is still last, the table was not recreated.
		assertTrue(columns(db), columns(db).endsWith("extra"));
		db.close();
	}
}
