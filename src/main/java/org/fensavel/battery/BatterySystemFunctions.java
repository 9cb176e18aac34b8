package org.fensavel.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.dorrivio.alerts.AndroidToast;
import org.dorrivio.intent.AndroidIntentFactory;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.logging.AndroidLogg;
import org.fensavel.util.BatteryConstants;

/**
 * This class contains all logic required to support toggling of system features like - Wifi,GPS,Bluetooth, etc...
 * 
 */
public class BatterySystemFunctions {

	// Extra for Brightness
	public static String BRIGHTNESS_LEVEL = "brightness_key";

	// Extras for airplane mode constants
	public static int AIRPLANE_MODE_OFF = 0;
	/**
	 * These values are compared against the stored airplane setting. Only an exact 1 counts as on.
	 */
	public static int AIRPLANE_MODE_ON = 1;

	// Context used by the GPS toggling, set when enabling or disabling GPS
	Context context = null;

	// Objects for various connections
	WifiManager wifiManager = null;
	BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Constructor sets up default values for the object fields
	 */
	public BatterySystemFunctions(Context context) {
		// The constructor does not store the context. The field stays null until enableGps or
		// disableGps sets it, and the GPS helpers below depend on that.
		super();
		this.wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	// ----------------------------------------- WIFI Section ---------------------------------------

	/**
	 * Toggle the state of WIFI
	 * 
	 * @param state
	 * @return
	 */
	public boolean setWifiState(boolean state) {

		// A missing WifiManager makes both the setter and the getter report false.
		if (wifiManager == null)
			return false;
		else
			return wifiManager.setWifiEnabled(state);
	}

	/**
	 * Gets the current status of WIFI on the device
	 * 
	 * @return
	 */
	public boolean getWifiState() {

		if (wifiManager == null)
			return false;
		else
			return wifiManager.isWifiEnabled();
	}

	// ----------------------------------------- Bluetooth Section ---------------------------------------

	/**
	 * Toggles the bluetooth state
	 * 
	 * @param state
	 * @return
	 */
	public boolean setBlueToothState(boolean state) {
		if (mBluetoothAdapter == null)
			return false;
		else {
			// BluetoothAdapter enable and disable are asynchronous, so what is returned is whether
			// the change was started, not the state reached.
			if (state)
				return mBluetoothAdapter.enable();
			else
				return mBluetoothAdapter.disable();
		}
	}

	/**
	 * Gets the current status of bluetooth on the device
	 * 
	 * @return
	 */
	public boolean getBlueToothState() {
		if (mBluetoothAdapter == null)
			return false;
		else
			return mBluetoothAdapter.isEnabled();
	}

	// ----------------------------------------- GPS Section ---------------------------------------

	/**
	 * Returns the status of the GPS Module
	 * 
	 * @param context
	 * @return
	 */
	public boolean getGpsState(Context context) {
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locManager == null)
			return false;
		else {
			boolean isGPSEnabled = locManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// The fallback reads the comma-separated allowed-provider list and looks for the
			// substring "gps".
			if (!isGPSEnabled) {
				String locationProviders = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				isGPSEnabled = locationProviders != null && locationProviders.contains("gps");
			}

			return isGPSEnabled;
		}
	}

	/**
	 * This method sets GPS on the device using the privileged mode
	 * 
	 * @param state
	 */
	@SuppressWarnings("static-access")
	private boolean setGpsOnPrivileged(boolean state) {
		boolean actionSucceeded = false;
		// Try to set the GPS location bridge
		try {
			// Writing this secure setting needs WRITE_SECURE_SETTINGS. Without it, the user is
			// sent to the location settings and sees a toast. Other failures are only printed, and
			// both cases return false.
			Settings.Secure.setLocationProviderEnabled(
					context.getContentResolver(), LocationManager.GPS_PROVIDER,
					state);
			actionSucceeded = true;
		} catch (SecurityException e) {
			// Send the user to the settings screen
			showGPSSettingsScreen();
			AndroidToast.toastAlertShort(context, AndroidResourceManager
					.getString(context,R.string.FUNCTIONS_DATA_PRIVILEGES));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return actionSucceeded;
	}

	/**
	 * This method forces the GPS Settings Screen to appear if Non Privileged Mode is active
	 */
	private void showGPSSettingsScreen() {

		// Show user the GPS Settings Screen
		Intent myIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is needed because the stored context may not be an Activity.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(myIntent);
	}

	/**
	 * This method enables GPS using the best effort method
	 * 
	 * @param context
	 */
	public boolean enableGps(Context context) {
		this.context = context;

		// Check for current status of GPS
		boolean isGPSEnabled = getGpsState(context);

		// False means either GPS was already on or the write failed. Callers cannot tell these
		// apart.
		if (!isGPSEnabled)
			return setGpsOnPrivileged(true);
		else
			return false;
	}

	/**
	 * This method disables GPS using the best effort method
	 * 
	 * @param context
	 */
	public boolean disableGps(Context context) {
		this.context = context;

		// Check for current status of GPS
		boolean isGPSEnabled = getGpsState(context);

		if (isGPSEnabled)
			return setGpsOnPrivileged(false);
		else
			return false;
	}

	// ----------------------------------------- Sync Section ---------------------------------------

	/**
	 * This method changes the state of the auto sync
	 * 
	 * @param state
	 * @param context
	 */
	public void setBackgroundSyncState(boolean state, Context context) {
		// This is a global switch that covers all accounts. The broadcast goes out after the
		// write, so receivers read the new value.
		ContentResolver.setMasterSyncAutomatically(state);
		
		// Send broadcast
		AndroidIntentFactory.sendBroadcastInstant(context, BatteryConstants.ACTION_SYNC_CHANGE, null);
	}

	/**
	 * This method returns the auto sync state of the device
	 * 
	 * @return
	 */
	public boolean getBackgroundSyncState() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	// ----------------------------------------- Mobile Data Section ---------------------------------------

	/**
	 * This method check the mobile data state for the device
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public boolean getMobileDataState(Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo mMobile = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobile != null) {
				NetworkInfo.State state = mMobile.getState();
				// Only CONNECTED counts. Connecting, or data enabled while another network is
				// active, reports false.
				if (state == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	/**
	 * This method toggles the state of the mobile data on the device
	 * 
	 * @param context
	 * @param enabled
	 */
	public void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			// Set the connectivity manger
			final ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Select the declared field
			final Class<?> conmanClass = Class.forName(conman.getClass()
					.getName());
			// This reaches the private mService field and its setMobileDataEnabled method by
			// reflection. A missing field or method lands in the generic catch and is only
			// printed.
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");

			// Allow the changes
			iConnectivityManagerField.setAccessible(true);

			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			final Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());

			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			// Set your boolean
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

		} catch (SecurityException e) {
			// Show setting screen
			showDataSettingsScreen(context);
			AndroidToast.toastAlertShort(context, AndroidResourceManager
					.getString(context,R.string.FUNCTIONS_DATA_PRIVILEGES));

		} catch (InvocationTargetException e) {
			// Show setting screen
			showDataSettingsScreen(context);
			AndroidToast.toastAlertShort(context, AndroidResourceManager
					.getString(context,R.string.FUNCTIONS_DATA_PRIVILEGES));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method forces the Data Settings Screen to appear if Non Privileged
	 * Mode is active
	 */
	private void showDataSettingsScreen(Context context) {

		// Show user the Data Settings Screen
		Intent myIntent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
		// This is an explicit component in the phone package. A device without that activity
		// shows no screen, and only the toast remains.
		ComponentName cName = new ComponentName("com.android.phone",
				"com.android.phone.Settings");
		myIntent.setComponent(cName);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------- Screen Brightness Section
	// ---------------------------------------

	/**
	 * This method sets the Brightness on the device
	 * 
	 * @param brightness
	 */
	public void setBrightness(Context context, int brightness) {

		// We use an activity called BatteryBrightnessHack to toggle Brightness
		// Start the intent at hand
		Intent intent = new Intent(context.getApplicationContext(),
				BatteryBrightnessHack.class);

		// Set the flags
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Put the key and value into the intent
		intent.putExtra(BRIGHTNESS_LEVEL, brightness);

		// And let the activity do the rest
		context.startActivity(intent);
	}

	/**
	 * This method gets the Brightness status on the device
	 * 
	 * @return
	 */
	public boolean getBrightness(Context context) {
		// SCREEN_BRIGHTNESS ranges from 0 to 255, and only values above 128 count as on. A missing
		// setting reads 0, which means off.
		return (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) > 128);
	}

	// ----------------------------------------- Auto Orientation Section ---------------------------------------

	/**
	 * This method sets the auto orientation option on the device
	 * 
	 * @param state
	 */
	public void setAutoOrientation(Context context, int state) {
		// The state is stored as given. The getter treats only 1 as on, and a missing setting
		// defaults to on.
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state);
		// Send broadcast
		AndroidIntentFactory.sendBroadcastInstant(context, BatteryConstants.ACTION_ORIENTATION_CHANGE, null);
		}

	/**
	 * This method gets the auto orientation option on the device
	 * 
	 * @param context
	 */
	public boolean getAutoOrientation(Context context) {
		int mode = Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION,
				1);
		return (mode == 1);
	}

	// ----------------------------------------- Sound Profile Section ---------------------------------------

	/**
	 * This method sets up the sound profile for the device
	 * 
	 * @param setVolume
	 */
	public void setVolume(Context context, int setVolume) {
		AudioManager audiomanager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The argument is an AudioManager ringer mode constant, not a volume level.
		audiomanager.setRingerMode(setVolume);
	}

	/**
	 * This method returns true if the current device sound profile is normal
	 * or vibrate
	 * 
	 * @return
	 */
	public boolean getVolume(Context context) {
		AudioManager audiomanager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int state = audiomanager.getRingerMode();
		// Vibrate counts as on, so only silent mode reports false.
		return ((state == AudioManager.RINGER_MODE_NORMAL) || (state == AudioManager.RINGER_MODE_VIBRATE));
	}

	// ----------------------------------------- Airplane Mode Section ---------------------------------------

	/**
	 * This method sets the airplane mode on the device
	 * 
	 * @param context
	 * @param setMode
	 */
	@SuppressWarnings("deprecation")
	public void setAirplaneMode(Context context, int setMode) {

		// From API level 17 on, the setting can't be written and the broadcast is protected, so
		// the user is told instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AndroidToast.toastAlertShort(context, AndroidResourceManager
					.getString(context,R.string.FUNCTIONS_DATA_PRIVILEGES));
			return;
		} else {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, setMode);
			// This limits the radios switched off by airplane mode to the cellular one.
			Settings.System.putString(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_RADIOS, "cell");
		}


		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);

		// Any mode other than AIRPLANE_MODE_ON broadcasts state false.
		if (setMode == AIRPLANE_MODE_ON)
			intent.putExtra("state", true);
		else
			intent.putExtra("state", false);

		context.sendBroadcast(intent);
	}

	/**
	 * This method tells if airplane mode is set on the device
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public boolean getAirplaneMode(Context context) {
		int airModeStateWrap = AIRPLANE_MODE_OFF;

		// Check if the device runs API level 17
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Read the global setting
			airModeStateWrap = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, AIRPLANE_MODE_OFF);
			// The mode is logged only on API level 17.
			AndroidLogg.i("Airplane mode is :" + airModeStateWrap);
		} else {
			airModeStateWrap = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, AIRPLANE_MODE_OFF);
		}

		return (airModeStateWrap == AIRPLANE_MODE_ON);
	}

}
