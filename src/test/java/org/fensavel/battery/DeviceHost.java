/*
 * Shared helpers that play the system's side for the app under Robolectric. sendBattery and
 * runStartedServices feed the app its input. idle, waitUntil and waitForSaving let the main queue
 * and the app's worker threads finish before assertions. reset must run first in each test,
 * because the app's statics, the service controller and the database helper outlive the
 * application Robolectric replaces.
 */
package org.fensavel.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.fensavel.db.BatteryDBHelper;
import org.fensavel.util.BatteryUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the device's part around the app under Robolectric: the system's sticky battery broadcast,
 * and the creation of the services that the app asks for.
 */
public final class DeviceHost {

	/**
	 * Kept across calls so a test's later start commands reach the same service, as on a device.
	 * reset clears it.
	 */
	private static ServiceController<BatteryService> service;

	private DeviceHost() {
	}

	/** The sticky ACTION_BATTERY_CHANGED that a phone's system always holds. */
	public static void sendBattery(int level, int scale, int plugged, int health, int status,
			int temperature, int voltage, String technology) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_HEALTH, health)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PRESENT, true)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
				.putExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
		// Because the intent is sticky, it is also handed to anyone who registers for battery
		// changes later, such as a service started after this call.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		// Delivers it now to receivers already registered.
		idle();
	}

	/** Creates BatteryService once and hands it each start command the app has sent. */
	public static BatteryService runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		// Drains every queued start, including ones queued by earlier commands in this loop.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				// Created only for the first start, so later starts go to the same instance.
				service = Robolectric.buildService(BatteryService.class, started).create();
			}
			// Each command runs with flags 0 and start id 1, and its posted work runs before the
			// next command.
			service.withIntent(started).startCommand(0, 1);
			idle();
		}
		// Null when no start was queued since reset.
		return service == null ? null : service.get();
	}

	/** Runs the main thread's queue until the app's worker threads have made condition true. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives the app ten seconds before failing.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// Sleeping lets the workers run, and idling delivers what they posted.
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits until the battery readings queued for the database are written. */
	public static void waitForSaving() throws Exception {
		// BatteryUtils keeps its saving thread in a private static, so reflection is used to reach
		// it.
		Field field = BatteryUtils.class.getDeclaredField("saveThread");
		field.setAccessible(true);
		Thread saveThread = (Thread) field.get(null);
		if (saveThread != null) {
			// Waits at most ten seconds, and when there is no thread there is nothing to wait for.
			saveThread.join(10000);
		}
		// Runs the results the saving thread posted.
		idle();
	}

	/** Runs what is queued on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Forgets what the previous test left in static fields: each test gets a new application,
	 * while the app's classes, and so their statics, stay loaded.
	 */
	public static void reset() throws Exception {
		service = null;
		BatteryUtils.currentDetails = null;
		BatteryUtils.averageCharge = -1;
		BatteryUtils.averageDischarge = -1;
		setStatic(BatteryUtils.class, "saveThread", null);
		setStatic(BatteryPreference.PrefFragmentMain.class, "dialog", null);
		// The database helper is held statically. Closing and clearing it makes the next use open
		// the new application's database.
		Field helper = BatteryDBHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((BatteryDBHelper) helper.get(null)).close();
			helper.set(null, null);
		}
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
