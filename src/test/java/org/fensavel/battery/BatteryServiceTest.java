/*
 * Tests of BatteryService driven by sticky battery broadcasts. Readings must reach the database,
 * the activity broadcast, the learned charge and discharge rates and the status-bar notification.
 * battery sends a reading whose status follows the plug state, and startService sends the app's
 * own start command and then hands it to the service. Saving runs on a worker thread, so tests
 * call waitForSaving before reading rows or rates.
 */
package org.fensavel.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.dorrivio.io.AndroidPreferenceManager;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.db.tables.BatteryProcTable;
import org.fensavel.util.BatteryUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

	private Application app;
	private BatteryDataSource datasource;

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
		app = RuntimeEnvironment.getApplication();
		// A new data source over the fresh application reads what the service wrote.
		datasource = new BatteryDataSource(app);
	}

	private void battery(int level, int plugged) {
		// Plugged 0 means unplugged and gets discharging status, while any plug type gets
		// charging.
		DeviceHost.sendBattery(level, 100, plugged, BatteryManager.BATTERY_HEALTH_GOOD,
				plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING,
				290, 4000, "Li-ion");
	}

	private void startService() {
		BatteryUtils.startServiceCommand(app, "UPDATE_BATTERY_WIDGET");
		DeviceHost.runStartedServices();
	}

	@Test
	public void bootStartsTheService() {
		battery(50, 0);
		// Only the boot broadcast, and not startService, is meant to start the service here.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		DeviceHost.idle();
		assertNotNull(DeviceHost.runStartedServices());
	}

	@Test
	public void levelChangesAreStoredAndBroadcastToTheActivity() throws Exception {
		final ArrayList<BatteryDetails> received = new ArrayList<BatteryDetails>();
		// Collects the details the service broadcasts for the activity under the
		// org.fensavel.battery.details extra.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add((BatteryDetails) intent.getSerializableExtra("org.fensavel.battery.details"));
			}
		}, new IntentFilter("org.fensavel.battery.UPDATE_ACTIVITY"));

		battery(80, 0);
		startService();
		DeviceHost.waitForSaving();
		// Repeating level 80 must not add a row: three readings with two distinct levels give
		// exactly two rows, 80 then 79.
		battery(80, 0);
		battery(79, 0);
		DeviceHost.waitForSaving();

		ArrayList<BatteryDetails> rows = datasource.getBatteryDetailsByTimestampAsc(0);
		assertEquals(2, rows.size());
		assertEquals(80, rows.get(0).getCalculatedBatteyLevel());
		assertEquals(79, rows.get(1).getCalculatedBatteyLevel());
		// The last broadcast carries the latest level.
		assertEquals(79, received.get(received.size() - 1).getCalculatedBatteyLevel());
		// Unplugged readings also take the device's cpu and process snapshot from /proc.
		assertEquals(1, datasource.getAllCpuDetails().size());
		assertTrue(datasource.getAllProcDetails(new BatteryProcTable()).size() > 0);
	}

	@Test
	public void plugChangeAfterEnoughLevelChangeMakesAStatisticAndEstimates() throws Exception {
		long hour = 3600000L;
		long start = System.currentTimeMillis() - 10 * hour;
		// The battery was plugged at 95, unplugged at 90 one hour in, and down to 60 four hours
		// in. The plug-in at 61 below ends that discharge span.
		StoredHistory.reading(95, BatteryManager.BATTERY_PLUGGED_AC, start);
		StoredHistory.reading(90, 0, start + hour);
		StoredHistory.reading(60, 0, start + 4 * hour);

		battery(61, BatteryManager.BATTERY_PLUGGED_AC);
		startService();
		DeviceHost.waitForSaving();

		// 30 % in 3 hours: 6 minutes a percent of discharge.
		assertEquals(360000L, BatteryUtils.averageDischarge);
		// No charging span was measured, so the charge rate keeps its -1 default.
		assertEquals(-1L, BatteryUtils.averageCharge);
		// The plug change writes one statistic row.
		assertEquals(1, datasource.getBatteryStatsByTimestamp(null, 0).size());

		battery(62, BatteryManager.BATTERY_PLUGGED_AC);
		DeviceHost.waitForSaving();
		// At 62 % and 6 minutes a percent, 62 × 6 = 372 minutes, shown as 06h:12m. Without a
		// charge rate, the charge estimate stays -1.
		assertEquals("06h:12m", BatteryUtils.currentDetails.getDischarge());
		assertEquals("-1", BatteryUtils.currentDetails.getCharge());
	}

	@Test
	public void notificationShowsLevelAndStatusUntilTheDisplaySettingIsOff() {
		battery(37, BatteryManager.BATTERY_PLUGGED_USB);
		startService();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks up the notification posted under id 11578.
		Notification notification = shadowOf(manager).getNotification(11578);
		assertNotNull(notification);
		assertEquals(R.drawable.level_notify_standard, notification.icon);
		// The icon level follows the battery level, 37.
		assertEquals(37, notification.iconLevel);
		// The remote view is inflated into a throwaway parent so its texts can be read.
		View content = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("37", ((TextView) content.findViewById(R.id.widgetBatteryNumber)).getText().toString());
		assertEquals("Charging", ((TextView) content.findViewById(R.id.txtNotifStatus)).getText().toString());

		// With the display setting off, the next reading must cancel the notification.
		AndroidPreferenceManager.setBoolean("PREF_KEY_NOTIFBAR_DISPLAY", false, app);
		battery(36, 0);

		assertNull(shadowOf(manager).getNotification(11578));
	}
}
