/*
 * Checks that a database left at an older schema version is migrated without losing its rows. The
 * test writes a version-19 battery table by hand with only the old columns, lets BatteryDataSource
 * open it, reads the rows back oldest first, and then writes a reading that fills a newer column.
 */
package org.fensavel.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.fensavel.battery.BatteryDetails;
import org.fensavel.battery.DeviceHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryDBHelperTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void upgradingAnOlderDatabaseKeepsItsRows() {
		// Created at the very path the helper uses, so the data source below opens this file
		// rather than a fresh one.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(BatteryDBHelper.BATTERY_DB_NAME), null);
		old.execSQL("CREATE TABLE battery( id integer primary key autoincrement, level integer, scale integer, plugged integer, save_timestamp integer );");
		old.execSQL("INSERT INTO battery(level, scale, plugged, save_timestamp) VALUES (81, 100, 0, 1000), (80, 100, 2, 2000)");
		// A version below the helper's makes the next open run its upgrade path instead of
		// creating the schema anew.
		old.setVersion(19);
		old.close();

		BatteryDataSource datasource = new BatteryDataSource(app);
		ArrayList<BatteryDetails> rows = datasource.getBatteryDetailsByTimestampAsc(0);

		assertEquals(2, rows.size());
		// With a scale of 100 the calculated level comes out as the stored level, 81.
		assertEquals(81, rows.get(0).getCalculatedBatteyLevel());
		assertEquals(2, rows.get(1).getBatteryPluged());
		assertEquals(2000, rows.get(1).getBatteryDBTimestamp());
		// The new columns and the tables the old version lacked are there to write to.
		datasource.writeToDB(new BatteryDetails().setBatteryLevel(79).setBatteryScale(100).setBatteryTechnology("Li-ion"));
		// Asking for one row gives the newest, which is the reading just written.
		assertEquals("Li-ion", datasource.getBatteryDetailsByTimestamp(1).get(0).getBatteryTechnology());
		assertEquals(0, datasource.getBatteryStatsByTimestamp(null, 0).size());
	}
}
