/*
 * Forwards every broadcast it receives, whatever its action, as an UPDATE_BATTERY_WIDGET command
 * through BatteryUtils.startServiceCommand.
 */
package org.fensavel.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BatteryUtils.startServiceCommand(context, BatteryConstants.UPDATE_BATTERY_WIDGET);
	}
	
}
