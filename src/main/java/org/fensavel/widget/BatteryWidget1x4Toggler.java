/*
 * App widget provider that does no drawing itself: every update request becomes an
 * UPDATE_BATTERY_WIDGET command sent through BatteryUtils. When the last instance is removed, it
 * clears the stored widget data for this provider.
 */
package org.fensavel.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import org.dorrivio.logging.AndroidLogg;
import org.fensavel.battery.BatteryWidgetData;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class BatteryWidget1x4Toggler extends AppWidgetProvider {

	public BatteryWidget1x4Toggler() {
		super();
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		AndroidLogg.i("Start widget");
		// The manager and the ids are not used, so every update for any instance sends the same
		// single command.
		BatteryUtils.startServiceCommand(context, BatteryConstants.UPDATE_BATTERY_WIDGET);
		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds){
		
		// Removing one instance only logs. Stored data stays until onDisabled.
		AndroidLogg.i("Deleting widget instance : " + BatteryWidget1x4Toggler.class.getName() );
		
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		
		AndroidLogg.i("Disabling widget : " + BatteryWidget1x4Toggler.class.getName() );
		AndroidLogg.i("Deleting widget data");
		// Android calls onDisabled after the last instance is gone. The data to clear is
		// identified by this provider's fully qualified class name.
		BatteryWidgetData widgetData = new BatteryWidgetData( BatteryWidget1x4Toggler.class.getName(), context);
		
		widgetData.clearWidgetPrefs();
	}
}
