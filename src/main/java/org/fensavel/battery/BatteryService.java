/*
 * Runs as a sticky started service that keeps battery details and the home-screen widgets current.
 * serviceStartup creates the data source, the battery details and the system-settings helper. It
 * then registers one receiver for battery and settings broadcasts and pushes the details to
 * listeners and the notification bar. Each broadcast refreshes the details on battery changes and
 * repaints the matching toggle icon on the most recently built widget view, then rebuilds every
 * widget. Start commands carry either the widget-update action or a toggle action, and
 * startActions dispatches a toggle action to the BatteryToggle returned by the last configured
 * widget.
 */
package org.fensavel.battery;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import org.dorrivio.intent.AndroidIntentFactory;
import org.dorrivio.logging.AndroidLogg;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;
import org.fensavel.widget.BatteryWidget1x1;
import org.fensavel.widget.BatteryWidget1x2;
import org.fensavel.widget.BatteryWidget1x4;
import org.fensavel.widget.BatteryWidget1x4Toggler;
import org.fensavel.widget.BatteryWidgetLock;

public class BatteryService extends Service {

	private BatteryDetails batteryDetails = null;
	/**
	 * componentNames and layoutIds are parallel arrays: index i pairs a widget provider class with
	 * its layout. Both must keep the same order and length, and startActions relies on index 2
	 * existing.
	 */
	public static String componentNames[] = { 
			BatteryWidget1x1.class.getName(), 
			BatteryWidget1x2.class.getName(), 
			BatteryWidget1x4.class.getName(), 
			BatteryWidget1x4Toggler.class.getName(),
			BatteryWidgetLock.class.getName()};
	public static int layoutIds[] = { 
			R.layout.fragmentone, 
			R.layout.fragmentalpl, 
			R.layout.fragment_widget_1x4,
			R.layout.fragment_widget_toggler,
			R.layout.fragment_widget_lock};
	private AppWidgetManager appWidgetManager = null;
	private BatteryDataSource datasource = null;
	/**
	 * Null until configureWidget first runs with loaded settings, so the receiver skips all icon
	 * updates until then. After that it is the view of whichever widget was built last.
	 */
	private RemoteViews remoteView = null;
	BatterySystemFunctions systemFunctions = null;
	/**
	 * Replaced by every successful configureWidget call, so it is the toggle returned for the last
	 * widget configured.
	 */
	BatteryToggle batteryToggle = null;
	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts reach this receiver only through the filter in registerRecieverActions,
			// so the action is always one of the actions listed there.
			if (intent.getAction().equals(
					Intent.ACTION_BATTERY_CHANGED)) {
				AndroidLogg.i("Battery change");
				// Get details from broadcast and send them to the activity
				batteryDetails = BatteryUtils.getCurrentDetails(getApplicationContext(), intent, datasource);
				sendDataToActivity();
			}
			// Changes toggle icons from broadcast listeners
			if (remoteView != null) {
				// Runs on every broadcast before the action-specific branch, so the brightness,
				// sync and orientation icons are reread even on plain battery changes.
				checkRougeSettings();
				// Check if WIFI is changes and change the layout icon accordingly
				if (intent.getAction().equals(
						WifiManager.WIFI_STATE_CHANGED_ACTION)) {
					int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
					// WIFI_STATE_ENABLING and WIFI_STATE_UNKNOWN match no case and leave the icon
					// unchanged.
					switch (wifiState) {
					case WifiManager.WIFI_STATE_DISABLED:
					case WifiManager.WIFI_STATE_DISABLING:
						remoteView.setImageViewResource(R.id.btnWifi, R.drawable.ic_wifi);
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						remoteView.setImageViewResource(R.id.btnWifi, R.drawable.ic_wifi_on);
						break;
					}
				// Check if BlueTooth is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					// STATE_TURNING_ON, STATE_TURNING_OFF and the ERROR default leave the icon as
					// it is.
					switch (bluetoothState) {
					 case BluetoothAdapter.STATE_OFF:
						 remoteView.setImageViewResource(R.id.btnBlueTooth, R.drawable.ic_bluetooth);
						 break;
					 case BluetoothAdapter.STATE_ON:
						 remoteView.setImageViewResource(R.id.btnBlueTooth, R.drawable.ic_bluetooth_on);
						 break;
					} 
				// Check if data is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
					// There are two separate checks. The icon turns on only for a connected mobile
					// network, then turns off whenever mobile data is reported disabled, so the
					// second check wins if both apply. A connected Wi-Fi network with mobile data
					// enabled leaves the icon untouched.
					if (activeInfo != null && activeInfo.isConnected()) {
						// Changes the data icon if the mobile network is connected
						if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							remoteView.setImageViewResource(R.id.btnData, R.drawable.ic_data_on);
						}
					}
					if (!systemFunctions.getMobileDataState(context)) {
						remoteView.setImageViewResource(R.id.btnData, R.drawable.ic_data);
					}
				// Check if sound is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
					if (systemFunctions.getVolume(context)) {
						remoteView.setImageViewResource(R.id.btnSound, R.drawable.ic_sound_on);
					} else {
						remoteView.setImageViewResource(R.id.btnSound, R.drawable.ic_sound);
					}
				// Check if GPS is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
					if (systemFunctions.getGpsState(context)) {
						remoteView.setImageViewResource(R.id.btnGps, R.drawable.ic_gps_on);
					} else {
						remoteView.setImageViewResource(R.id.btnGps, R.drawable.ic_gps);
					}
				// Check if Airplane mode is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
					if (systemFunctions.getAirplaneMode(context)) {
						remoteView.setImageViewResource(R.id.btnPlane, R.drawable.ic_plane_on);
					} else {
						remoteView.setImageViewResource(R.id.btnPlane, R.drawable.ic_plane);
					}
				// Check if Brightness is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(BatteryConstants.ACTION_BRIGHTNESS_CHANGE)) {
					if (systemFunctions.getBrightness(context)) {
						remoteView.setImageViewResource(R.id.btnBrightness, R.drawable.ic_brightness_on);
					} else {
						remoteView.setImageViewResource(R.id.btnBrightness, R.drawable.ic_brightness);
					}
				// Check if SYNC is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(BatteryConstants.ACTION_SYNC_CHANGE)) {
					if (systemFunctions.getBackgroundSyncState()) {
						remoteView.setImageViewResource(R.id.btnSync, R.drawable.ic_sync_on);
					} else {
						remoteView.setImageViewResource(R.id.btnSync, R.drawable.ic_sync);
					}
				// Check if orientation is changed and change the layout icon accordingly
				} else if (intent.getAction().equals(
						BatteryConstants.ACTION_ORIENTATION_CHANGE)) {
					if (systemFunctions.getAutoOrientation(context)) {
						remoteView.setImageViewResource(R.id.btnOrientation, R.drawable.ic_orientation_on);
					} else {
						remoteView.setImageViewResource(R.id.btnOrientation, R.drawable.ic_orientation);
					}
				}
			}
			// Every broadcast, whatever its action, ends by rebuilding all widgets. That rebuild
			// also replaces remoteView and batteryToggle.
			startActions(BatteryConstants.UPDATE_BATTERY_WIDGET);
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so clients cannot bind; the service only works through start
		// commands.
		return null;
	}

	@Override
	public void onCreate() {
		AndroidLogg.i("Starting service");
		// onCreate runs startup, and onStartCommand runs it again for each start. The null checks
		// in serviceStartup keep the data source and details from being recreated.
		serviceStartup();
	}

	private void registerRecieverActions() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		iFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		iFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		iFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		iFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		iFilter.addAction(BatteryConstants.ACTION_BRIGHTNESS_CHANGE);
		iFilter.addAction(BatteryConstants.ACTION_SYNC_CHANGE);	
		iFilter.addAction(BatteryConstants.ACTION_ORIENTATION_CHANGE);	
		// This receiver instance is the one unregistered in onDestroy.
		registerReceiver(batteryReceiver, iFilter);
	}

	@Override
	public void onDestroy() {
		AndroidLogg.i("Destroying service");
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AndroidLogg.i("On start command");
		serviceStartup();
		// The system restarts a sticky service with a null intent, so in that case only the
		// startup runs and no action is dispatched.
		if (intent != null)
			startActions(intent.getAction());
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	public void serviceStartup() {
		AndroidLogg.i("Service startup");
		if (datasource == null) {
			datasource = new BatteryDataSource(this.getApplicationContext());
			// Statistics load once, together with the first creation of the data source.
			BatteryUtils.loadStatistics(datasource);
		}
		if (batteryDetails == null) {
			batteryDetails = BatteryUtils.getCurrentDetails(this.getApplicationContext(), datasource);
		}
		registerRecieverActions();
		// Rebuilt on every startup, unlike the fields that are guarded by null checks.
		systemFunctions = new BatterySystemFunctions(this.getApplicationContext());
		if (appWidgetManager == null)
			appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		// If details could not be obtained, nothing is broadcast until a battery change arrives.
		if (batteryDetails != null)
			sendDataToActivity();
	}

	/**
	 * widgetAction must be non-null. With UPDATE_BATTERY_WIDGET, all five entries are rebuilt in
	 * array order. Any other action rebuilds nothing and is matched against the toggle constants
	 * only at index 2. An action that matches none of them does nothing.
	 */
	private void startActions(String widgetAction) {
		AndroidLogg.i("Start actions");
		for (int i = 0; i < componentNames.length; i++) {
			if (widgetAction.equals(BatteryConstants.UPDATE_BATTERY_WIDGET)) {
				AndroidLogg.i("Updating widget");
				final BatteryWidgetData widgetData = new BatteryWidgetData( componentNames[i], this.getApplicationContext());
				final int layout_id = layoutIds[i];
				configureWidget(widgetData, layout_id);
			}
			// batteryToggle belongs to the widget configured last, whatever the index, so a toggle
			// runs once, at index 2; running it again would flip the setting back.
			if (layoutIds[i] == layoutIds[2]) {
				// use defined values if the batteryToggle is not null and if
				// handler is toggler.
				if (batteryToggle != null) {
					// Each PENDING_INTENT constant maps to its toggler constant, passed with
					// false. checkRougeSettings passes true for the same calls.
					if (widgetAction.equals(BatteryConstants.PENDING_INTENT_WIFI)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.WIFI_TOGGLER, false);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_BLUETOOTH)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.BLUETOOTH_TOGGLER, false);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_DATA)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.DATA_TOGGLER, false);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_GPS)) {
						// GPS alone goes through setRemoteGpsOrCheck, which receives the current
						// remoteView and button id directly.
						batteryToggle.setRemoteGpsOrCheck(false, remoteView, R.id.btnGps);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_SYNC)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.SYNC_TOGGLER, false);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_PLANE)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.PLANE_TOGGLER, false);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_ORIENT)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.ORIENTATION_TOGGLER, false);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_SOUND)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.VOLUME_TOGGLER, false);
					} else if (widgetAction.equals(BatteryConstants.PENDING_INTENT_BRIGHT)) {
						batteryToggle.toggleOrReadRemoteSpecificSetting(BatteryConstants.BRIGHTNESS_TOGGLER, false);
					}
				}
			}
		}
	}

	/**
	 * putSerializable requires BatteryDetails to be Serializable. The same details object also
	 * sets the notification-bar level.
	 */
	private void sendDataToActivity() {
		Bundle detailsData = new Bundle();
		detailsData.putSerializable(BatteryConstants.ACTION_UPDATE_DETAILS, batteryDetails);
		// Listeners receive the details under the key ACTION_UPDATE_DETAILS in a broadcast with
		// action ACTION_UPDATE_BATTERY_ACTIVITY.
		AndroidIntentFactory.sendBroadcastInstant(getApplicationContext(), BatteryConstants.ACTION_UPDATE_BATTERY_ACTIVITY, detailsData);
		AndroidLogg.i("Start actions, update notification bar.");
		BatteryNotification.setNotificationBarBatteryLvl(
				this.getApplicationContext(), batteryDetails);
	}

	public void configureWidget(final BatteryWidgetData widgetData, final int layout_id) {
		AndroidLogg.i("className : " + widgetData.getClassName()
				+ ", layout_id : " + layout_id);
		AndroidLogg.i("context : " + getApplicationContext());
		// Does nothing until battery details exist and the widget's settings have loaded. In that
		// case remoteView and batteryToggle keep their previous values.
		if (batteryDetails != null && widgetData.isSettingsLoaded()) {
			AndroidLogg.i("Widget configuration started");
			ComponentName widget = new ComponentName(getApplicationContext(),widgetData.getClassName());
			final RemoteViews mainWidgetView = new RemoteViews(getApplicationContext().getPackageName(), layout_id);
			// Stored before setup, so the receiver's later icon edits target this newest view.
			remoteView = mainWidgetView;
			final BatteryServiceWidgetManager batteryWidgetManager = new BatteryServiceWidgetManager(
					this.getApplicationContext(), widgetData, batteryDetails,
					systemFunctions, mainWidgetView);
			// The toggle returned here overwrites the one from the previously configured widget.
			batteryToggle = batteryWidgetManager.setupWidget(widgetData.getDisplayedData());
			// Updating by ComponentName pushes the view to every placed instance of this provider
			// at once.
			appWidgetManager.updateAppWidget(widget, mainWidgetView);
		}
	}
	
	/**
	 * Reads the current state of some settings and updates their icons
	 * on the widget view:
	 * brightness, background sync and rotation.
	 */
	private void checkRougeSettings() {
		// A throwaway BatteryToggle bound to the current remoteView and all nine button ids. It is
		// created on every broadcast once remoteView exists.
		BatteryToggle checkRouges = new BatteryToggle(systemFunctions,
				this.getApplicationContext(), R.id.btnWifi, R.id.btnBlueTooth,
				R.id.btnGps, R.id.btnSync, R.id.btnData, R.id.btnBrightness,
				R.id.btnOrientation, R.id.btnSound, R.id.btnPlane, remoteView);
		// Check brightness
		checkRouges.toggleOrReadRemoteSpecificSetting(BatteryConstants.BRIGHTNESS_TOGGLER, true);
		// Check sync
		checkRouges.toggleOrReadRemoteSpecificSetting(BatteryConstants.SYNC_TOGGLER, true);
		// Check Rotation.
		checkRouges.toggleOrReadRemoteSpecificSetting(BatteryConstants.ORIENTATION_TOGGLER, true);
	}

}
