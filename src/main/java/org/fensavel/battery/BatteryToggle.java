/*
 * Drives a row of on/off toggles for device settings (wifi, bluetooth, GPS, background sync,
 * mobile data, brightness, auto-rotation, ringer and airplane mode). They appear either as
 * ImageButtons in an activity or as view ids inside RemoteViews for a notification. The
 * constructor picks the mode. The ImageButton constructor feeds togglesCheck, checkState,
 * toggleSpecificSetting, toggleSetting and setGpsOrCheck, which use activity, the buttons and
 * layoutDisplayed. The RemoteViews constructor feeds the Remote methods, which use context, the
 * int ids and remoteView, while the fields of the other mode stay null or zero. Visibility comes
 * from per-toggle boolean preferences and icons from BatterySystemFunctions state queries; a flip
 * reads the current state, writes its opposite and repaints where its branch does so, with GPS
 * handled apart through enable and disable calls that report success.
 */
package org.fensavel.battery;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import org.dorrivio.alerts.AndroidToast;
import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.logging.AndroidLogg;
import org.dorrivio.misc.AndroidConstants;
import org.fensavel.util.BatteryConstants;

/**
 * Keeps no on/off values of its own; every state is read fresh from systemFunctions at each call,
 * so nothing here caches whether a setting is on.
 */
public class BatteryToggle {

	/**
	 * Source of every state read and write in both modes; both constructors set it and no method
	 * tests it for null.
	 */
	private BatterySystemFunctions systemFunctions = null;
	/**
	 * Set only by the ImageButton constructor; togglesCheck skips all its work when it is null,
	 * while the other activity methods pass it straight on to resources, toasts and
	 * systemFunctions.
	 */
	private FragmentActivity activity = null;
	/**
	 * Set only by the RemoteViews constructor; togglesRemoteCheck does nothing while it is null,
	 * and the other Remote methods pass it to preferences, resources, toasts and systemFunctions.
	 */
	private Context context = null;

	/**
	 * Declared apart from the other buttons below but filled by the same constructor and used the
	 * same way, for airplane mode.
	 */
	ImageButton imgBtnPlane = null;

	/**
	 * The notification's view tree; the int fields are ids of children inside it, and
	 * checkRemoteState and toggleOrReadRemoteSpecificSetting always hand this field to
	 * toggleSettingRemote.
	 */
	RemoteViews remoteView = null;

	//--
	private String layoutDisplayed = null;

	//Notification toggler
	int intBtnWifi;
	/**
	 * Together with intBtnWifi these are view ids, not drawables: togglesRemoteCheck uses them for
	 * visibility and the remote paint calls use them as the target of setImageViewResource.
	 */
	int intBtnBlueTooth;
	int intBtnGps;
	int intBtnSync;
	int intBtnData;
	int intBtnBright;
	int intBtnOrient;
	int intBtnVolume;
	int intBtnPlane;
	//
	ImageButton imgBtnWifi;
	/**
	 * Buttons of the activity layout; they are repainted with setImageDrawable and hidden with
	 * View.GONE, which also removes the space they take in the row.
	 */
	ImageButton imgBtnBlueTooth;
	ImageButton imgBtnGps;
	ImageButton imgBtnSync;
	ImageButton imgBtnData;
	ImageButton imgBtnBright;
	ImageButton imgBtnOrient;
	ImageButton imgBtnVolume;

	/**
	 * constructor that will configure our togglers remotely for the notification 
	 */
	public BatteryToggle(
			BatterySystemFunctions systemFunctions,
			Context context,
			int intBtnWifi,
			int intBtnBlueTooth, 
			int intBtnGps, 
			int intBtnSync,
			int intBtnData,
			int intBtnBright,
			int intBtnOrient,
			int intBtnVolume,
			int intBtnPlane,
			RemoteViews remoteView
			) {

		// Only the notification fields are filled; activity, the ImageButtons and layoutDisplayed
		// keep their defaults, so only the Remote methods fit an object built here.
		this.systemFunctions = systemFunctions;
		this.context = context;
		this.intBtnWifi = intBtnWifi;
		this.intBtnBlueTooth = intBtnBlueTooth;
		this.intBtnGps = intBtnGps;
		this.intBtnSync = intBtnSync;
		this.intBtnData = intBtnData;
		this.intBtnBright = intBtnBright;
		this.intBtnOrient = intBtnOrient;
		this.intBtnVolume = intBtnVolume;
		this.intBtnPlane = intBtnPlane;

		this.remoteView = remoteView;
	}

	/**
	 * Sets up the activity mode; context, remoteView and the int ids keep their defaults, so the
	 * Remote methods do not fit an object built here.
	 */
	public BatteryToggle(
			BatterySystemFunctions systemFunctions,
			FragmentActivity activity,
			ImageButton imgBtnWifi,
			ImageButton imgBtnBlueTooth, 
			ImageButton imgBtnGps, 
			ImageButton imgBtnSync,
			ImageButton imgBtnData,
			ImageButton imgBtnBright,
			ImageButton imgBtnOrient,
			ImageButton imgBtnVolume,
			ImageButton imgBtnPlane,
			String layoutDisplayed
	) {

		// layoutDisplayed must be non-null for isTablet, which checkState, toggleSpecificSetting
		// and setGpsOrCheck reach each time they choose an icon.
		this.systemFunctions = systemFunctions;
		this.activity = activity;

		this.imgBtnWifi = imgBtnWifi;
		this.imgBtnBlueTooth = imgBtnBlueTooth;
		this.imgBtnGps = imgBtnGps;
		this.imgBtnSync = imgBtnSync;
		this.imgBtnData = imgBtnData;
		this.imgBtnBright = imgBtnBright;
		this.imgBtnOrient = imgBtnOrient;
		this.imgBtnVolume = imgBtnVolume;
		this.imgBtnPlane = imgBtnPlane;
		this.layoutDisplayed = layoutDisplayed;
	}

	/***
	 * from preferences, we'll check if the state needs to be toggled visible or not
	 */
	public void togglesCheck() {

		//--
		if(activity!=null) {
			// Each toggle reads its own boolean preference with true as the fallback, so a toggle
			// never configured stays visible and only a stored false hides it. Example: with
			// WIFI_TOGGLER_STATE stored as false and nothing stored for the rest, only the wifi
			// button becomes GONE. The nine checks touch separate buttons, so their order has no
			// effect.
			if(AndroidPreferenceManager.getBoolean(BatteryConstants.WIFI_TOGGLER_STATE, activity, true)) {
				imgBtnWifi.setVisibility(View.VISIBLE);
			} else {
				imgBtnWifi.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.BLUETOOTH_TOGGLER_STATE, activity, true)) {
				imgBtnBlueTooth.setVisibility(View.VISIBLE);
			} else {
				imgBtnBlueTooth.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.DATA_TOGGLER_STATE, activity, true)) {
				imgBtnData.setVisibility(View.VISIBLE);
			} else {
				imgBtnData.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.GPS_TOGGLER_STATE, activity, true)) {
				imgBtnGps.setVisibility(View.VISIBLE);
			} else {
				imgBtnGps.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.SYNC_TOGGLER_STATE, activity, true)) {
				imgBtnSync.setVisibility(View.VISIBLE);
			} else {
				imgBtnSync.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.PLANE_TOGGLER_STATE, activity, true)) {
				imgBtnPlane.setVisibility(View.VISIBLE);
			} else {
				imgBtnPlane.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.ORIENTATION_TOGGLER_STATE, activity, true)) {
				imgBtnOrient.setVisibility(View.VISIBLE);
			} else {
				imgBtnOrient.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.VOLUME_TOGGLER_STATE, activity, true)) {
				imgBtnVolume.setVisibility(View.VISIBLE);
			} else {
				imgBtnVolume.setVisibility(View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.BRIGHTNESS_TOGGLER_STATE, activity, true)) {
				imgBtnBright.setVisibility(View.VISIBLE);
			} else {
				imgBtnBright.setVisibility(View.GONE);
			}
		}
	}	

	/**
	 * widget version
	 */
	public void checkState() {

		//1
		toggleSetting(
				systemFunctions.getWifiState(),
				isTablet(activity)?R.drawable.ic_wifi_tablet_on:R.drawable.ic_wifi_on,
				isTablet(activity)?R.drawable.ic_wifi_tablet:R.drawable.ic_wifi,
				imgBtnWifi, 
				true,
				BatteryConstants.WIFI_TOGGLER
				);
		//2
		toggleSetting(
				systemFunctions.getBlueToothState(),
				isTablet(activity)?R.drawable.ic_bluetooth_tablet_on:R.drawable.ic_bluetooth_on,
				isTablet(activity)?R.drawable.ic_bluetooth_tablet:R.drawable.ic_bluetooth,
				imgBtnBlueTooth, 
				true,
				BatteryConstants.BLUETOOTH_TOGGLER
				);
		//3
		setGpsOrCheck(
				true
				);
		//4
		toggleSetting(
				systemFunctions.getBackgroundSyncState(),
				isTablet(activity)?R.drawable.ic_sync_tablet_on:R.drawable.ic_sync_on,
				isTablet(activity)?R.drawable.ic_sync_tablet:R.drawable.ic_sync,
				imgBtnSync, 
				true,
				BatteryConstants.SYNC_TOGGLER
				);
		//5
		toggleSetting(
				systemFunctions.getMobileDataState(activity),
				isTablet(activity)?R.drawable.ic_data_tablet_on:R.drawable.ic_data_on,
				isTablet(activity)?R.drawable.ic_data_tablet:R.drawable.ic_data,
				imgBtnData, 
				true,
				BatteryConstants.DATA_TOGGLER
				);
		//6
		toggleSetting(
				systemFunctions.getBrightness(activity),
				isTablet(activity)?R.drawable.ic_brightness_tablet_on:R.drawable.ic_brightness_on,
				isTablet(activity)?R.drawable.ic_brightness_tablet:R.drawable.ic_brightness,
				imgBtnBright, 
				true,
				BatteryConstants.BRIGHTNESS_TOGGLER
				);
		//7
		toggleSetting(
				systemFunctions.getAutoOrientation(activity),
				isTablet(activity)?R.drawable.ic_orientation_tablet_on:R.drawable.ic_orientation_on,
				isTablet(activity)?R.drawable.ic_orientation_tablet:R.drawable.ic_orientation,
				imgBtnOrient, 
				true,
				BatteryConstants.ORIENTATION_TOGGLER
				);
		//8
		toggleSetting(
				systemFunctions.getVolume(activity),
				isTablet(activity)?R.drawable.ic_sound_tablet_on:R.drawable.ic_sound_on,
				isTablet(activity)?R.drawable.ic_sound_tablet:R.drawable.ic_sound,
				imgBtnVolume, 
				true,
				BatteryConstants.VOLUME_TOGGLER
				);
		//9
		toggleSetting(
				systemFunctions.getAirplaneMode(activity),
				isTablet(activity)?R.drawable.ic_plane_tablet_on:R.drawable.ic_plane_on,
				isTablet(activity)?R.drawable.ic_plane_tablet:R.drawable.ic_plane,
				imgBtnPlane, 
				true,
				BatteryConstants.PLANE_TOGGLER
				);
	}

	/**
	 * whichSetting uses the same BatteryConstants toggler codes as the actionType of
	 * toggleSetting. GPS has no code and goes through setGpsOrCheck. readOnly is always false, so each call flips the setting. Any
	 * other value does nothing.
	 */
	public void toggleSpecificSetting(int whichSetting) {

		// The case label is passed on unchanged as actionType, because the second switch in
		// toggleSetting picks the write from it; if the two ever differed, the state read here and
		// the setting written there would belong to different toggles.
		switch(whichSetting) {
		case BatteryConstants.WIFI_TOGGLER:
			// isTablet runs twice per case, once for each icon, and logs each time it answers
			// true.
			toggleSetting(systemFunctions.getWifiState(), 
					isTablet(activity)?R.drawable.ic_wifi_tablet_on:R.drawable.ic_wifi_on, 
							isTablet(activity)?R.drawable.ic_wifi_tablet:R.drawable.ic_wifi, 
									imgBtnWifi, false, BatteryConstants.WIFI_TOGGLER);			
			break;
		case BatteryConstants.SYNC_TOGGLER:
			toggleSetting(systemFunctions.getBackgroundSyncState(), 
					isTablet(activity)?R.drawable.ic_sync_tablet_on:R.drawable.ic_sync_on, 
							isTablet(activity)?R.drawable.ic_sync_tablet:R.drawable.ic_sync, 
									imgBtnSync, false, BatteryConstants.SYNC_TOGGLER);			
			break;
		case BatteryConstants.BLUETOOTH_TOGGLER:
			toggleSetting(systemFunctions.getBlueToothState(), 
					isTablet(activity)?R.drawable.ic_bluetooth_tablet_on:R.drawable.ic_bluetooth_on, 
							isTablet(activity)?R.drawable.ic_bluetooth_tablet:R.drawable.ic_bluetooth, 
									imgBtnBlueTooth, false,BatteryConstants.BLUETOOTH_TOGGLER);			
			break;
		case BatteryConstants.DATA_TOGGLER:
			toggleSetting(systemFunctions.getMobileDataState(activity), 
					isTablet(activity)?R.drawable.ic_data_tablet_on:R.drawable.ic_data_on, 
							isTablet(activity)?R.drawable.ic_data_tablet:R.drawable.ic_data, 
									imgBtnData, false,BatteryConstants.DATA_TOGGLER);			
			break;
		case BatteryConstants.BRIGHTNESS_TOGGLER:
			toggleSetting(systemFunctions.getBrightness(activity), 
					isTablet(activity)?R.drawable.ic_brightness_tablet_on:R.drawable.ic_brightness_on, 
							isTablet(activity)?R.drawable.ic_brightness_tablet:R.drawable.ic_brightness, 
									imgBtnBright, false, BatteryConstants.BRIGHTNESS_TOGGLER);			
			break;
		case BatteryConstants.ORIENTATION_TOGGLER:
			toggleSetting(systemFunctions.getAutoOrientation(activity), 
					isTablet(activity)?R.drawable.ic_orientation_tablet_on:R.drawable.ic_orientation_on, 
							isTablet(activity)?R.drawable.ic_orientation_tablet:R.drawable.ic_orientation, 
									imgBtnOrient, false, BatteryConstants.ORIENTATION_TOGGLER);			
			break;
		case BatteryConstants.VOLUME_TOGGLER:
			toggleSetting(systemFunctions.getVolume(activity), 
					isTablet(activity)?R.drawable.ic_sound_tablet_on:R.drawable.ic_sound_on, 
							isTablet(activity)?R.drawable.ic_sound_tablet:R.drawable.ic_sound, 
									imgBtnVolume, false, BatteryConstants.VOLUME_TOGGLER);			
			break;
		case BatteryConstants.PLANE_TOGGLER:
			toggleSetting(systemFunctions.getAirplaneMode(activity), 
					isTablet(activity)?R.drawable.ic_plane_tablet_on:R.drawable.ic_plane_on, 
							isTablet(activity)?R.drawable.ic_plane_tablet:R.drawable.ic_plane, 
									imgBtnPlane, false, BatteryConstants.PLANE_TOGGLER);			
			break;

		}
	}

	/***
	 * Widgets. Will set on/off each settings if needed (or check its state)
	 * @param settingState : current settings state (true/false)
	 * @param drawableOnId : id of the drawable to set if setting is on
	 * @param drawableOffId : id of the drawable to set if setting is off
	 * @param imgBtn : the object we'll apply our drawable to
	 * @param readOnly : if true, will just check the state and set the right drawable
	 * @param actionType : determine which action to perform at clic
	 */
	@SuppressWarnings("deprecation")
	public void toggleSetting(boolean settingState, int drawableOnId, int drawableOffId, ImageButton imgBtn, boolean readOnly, int actionType) {
		// The branch is chosen by the state read before the call, so on true the setting is turned
		// off and on false it is turned on. Example: wifi reported on with readOnly false shows
		// the UNINIT label, then calls setWifiState(false); with readOnly true the same call only
		// sets the on icon.
		if(settingState){
			if(!readOnly) {
				// The toast goes up before the write below is made; with readOnly true there is no
				// toast and the icon simply mirrors the state.
				AndroidToast.toastAlertShort(activity, AndroidResourceManager.getString(activity, R.string.LABEL_WIDGET_CONFIGURE_UNINIT));
			}else {
				imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOnId));
			}	

			// With readOnly true actionType is never looked at, so read-only callers may pass any
			// code and only the icon changes.
			if(!readOnly) {
				switch (actionType) {
				// Wifi, bluetooth and data write the new state but leave the icon as it was; it
				// changes only on a later read-only paint such as checkState.
				case BatteryConstants.WIFI_TOGGLER:
					systemFunctions.setWifiState(false);
					break;
				case BatteryConstants.SYNC_TOGGLER:
					systemFunctions.setBackgroundSyncState(false, activity);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOffId));
					break;
				case BatteryConstants.BLUETOOTH_TOGGLER:
					systemFunctions.setBlueToothState(false);
					break;
				case BatteryConstants.DATA_TOGGLER:
					systemFunctions.setMobileDataEnabled(activity, false);
					break;
				case BatteryConstants.BRIGHTNESS_TOGGLER:
					// Turning brightness off applies the stored profile minimum, 30 when none is
					// stored; the on branch applies the stored maximum, 255 when none is stored.
					// Either value goes straight to setBrightness, so its range is whatever that
					// method accepts.
					int offBrightness = AndroidPreferenceManager.getInteger(BatteryConstants.PREF_KEY_PROFILE_BRIGHTMIN, activity, 30);
					systemFunctions.setBrightness(activity, offBrightness);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOffId));
					break;
				case BatteryConstants.ORIENTATION_TOGGLER:
					systemFunctions.setAutoOrientation(activity, 0);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOffId));
					break;
				case BatteryConstants.VOLUME_TOGGLER:
					// The ringer goes silent when switched off and normal when switched on.
					// Orientation uses 0 for off and 1 for on.
					systemFunctions.setVolume(activity, AudioManager.RINGER_MODE_SILENT);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOffId));
					break;
				case BatteryConstants.PLANE_TOGGLER:
					// The constant passed is the target mode: the setting was on, so
					// AIRPLANE_MODE_OFF is written.
					systemFunctions.setAirplaneMode(activity, BatterySystemFunctions.AIRPLANE_MODE_OFF);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOffId));
					break;
				// An unknown actionType leaves the setting and the icon untouched, though the
				// toast above has already appeared.
				default:
					break;
				}
			}

		}else{ //if settings state OFF
			// Mirror of the on branch: the INIT label is shown and each write uses the opposite
			// value, with the same three settings left without an icon change.
			if(!readOnly) {
				AndroidToast.toastAlertShort(activity, AndroidResourceManager.getString(activity, R.string.LABEL_WIDGET_CONFIGURE_INIT));
			}else {
				imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOffId));
			}

			if(!readOnly) {
				switch (actionType) {
				case BatteryConstants.WIFI_TOGGLER:
					systemFunctions.setWifiState(true);
					break;
				// Sync, brightness, orientation, ringer and airplane mode repaint with the on icon
				// right after their write, so the button shows the new state without waiting for
				// another read.
				case BatteryConstants.SYNC_TOGGLER:
					systemFunctions.setBackgroundSyncState(true, activity);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOnId));
					break;
				case BatteryConstants.BLUETOOTH_TOGGLER:
					systemFunctions.setBlueToothState(true);
					break;
				case BatteryConstants.DATA_TOGGLER:
					systemFunctions.setMobileDataEnabled(activity, true);
					break;
				case BatteryConstants.BRIGHTNESS_TOGGLER:
					int onBrightness = AndroidPreferenceManager.getInteger(BatteryConstants.PREF_KEY_PROFILE_BRIGHTMAX, activity, 255);
					systemFunctions.setBrightness(activity, onBrightness);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOnId));
					break;
				case BatteryConstants.ORIENTATION_TOGGLER:
					systemFunctions.setAutoOrientation(activity, 1);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOnId));
					break;
				case BatteryConstants.VOLUME_TOGGLER:
					systemFunctions.setVolume(activity, AudioManager.RINGER_MODE_NORMAL);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOnId));
					break;
				case BatteryConstants.PLANE_TOGGLER:
					systemFunctions.setAirplaneMode(activity, BatterySystemFunctions.AIRPLANE_MODE_ON);
					imgBtn.setImageDrawable(AndroidResourceManager.getDrawable(activity, drawableOnId));
					break;
				default:
					break;
				}
			}			
		}
	}	

	/**
	 * Quick check if the layout is currently displayed as a tablet
	 * @param context
	 * @return true if the displayed layout is not a phone layout
	 */
	public boolean isTablet(Context context) {

		// The context argument is not read; the answer depends only on layoutDisplayed. Any value
		// other than the two phone layout constants counts as tablet, so either phone layout gives
		// false and every other layout string gives true.
		boolean isTablet = false;

		if(!layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_PHONE_LAND) 
				&& !layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_PHONE_PORT)

		){
			// Logs on every tablet answer; on a tablet one checkState reaches this seventeen
			// times, twice for each of its eight toggleSetting calls and once from setGpsOrCheck.
			AndroidLogg.i("BROADCAST LAYOUT DISPLAYED TABLET IN TOGGLER");
			isTablet = true;
		}

		return isTablet;
	}

	/**
	 * With onlyCheck true it only paints imgBtnGps from the current GPS state. With false it calls
	 * disableGps or enableGps and repaints and toasts only when that call returns true, so a
	 * failed attempt leaves both the icon and the message unchanged. Icons follow isTablet like
	 * the other toggles.
	 */
	public void setGpsOrCheck(boolean onlyCheck) {
		if(systemFunctions.getGpsState(activity)){
			if(!onlyCheck){
				if(systemFunctions.disableGps(activity)){
					imgBtnGps.setImageDrawable(AndroidResourceManager.getDrawable(activity, 
							isTablet(activity)?R.drawable.ic_gps_tablet:R.drawable.ic_gps
							));
					// The toast text is a fixed literal here, not a string resource like the
					// labels toggleSetting uses.
					AndroidToast.toastAlertShort(activity, "Gps state : disabled");
				}
			}else{
				imgBtnGps.setImageDrawable(AndroidResourceManager.getDrawable(activity, 
						isTablet(activity)?R.drawable.ic_gps_tablet_on:R.drawable.ic_gps_on
						));
			}
		} else{
			if(!onlyCheck){
				if(systemFunctions.enableGps(activity)) {
					imgBtnGps.setImageDrawable(AndroidResourceManager.getDrawable(activity, 
							isTablet(activity)?R.drawable.ic_gps_tablet_on:R.drawable.ic_gps_on
							));
					AndroidToast.toastAlertShort(activity, "Gps state : enabled");
				}
			}else{
				imgBtnGps.setImageDrawable(AndroidResourceManager.getDrawable(activity, 
						isTablet(activity)?R.drawable.ic_gps_tablet:R.drawable.ic_gps
						));
			}
		}
	}

	/***
	 * Notification manager. Will set on/off each settings if needed
	 * @param settingState : current settings state (true/false)
	 * @param drawableOnId : id of the drawable to set if setting is on
	 * @param drawableOffId : id of the drawable to set if setting is off
	 * @param imgBtnId : the id of the object we'll apply our drawable to
	 * @param readOnly : if true, will just check the state and set the right drawable
	 * @param actionType : determine which action to perform at clic
	 * @param remoteView : our remote view from our custom notification
	 */
	@SuppressWarnings("deprecation")
	public void toggleSettingRemote(boolean settingState, int drawableOnId, int drawableOffId, int imgBtnId, boolean readOnly, int actionType, RemoteViews remoteView) {
		// Same decision table as toggleSetting, but icons are set by resource id on the passed
		// RemoteViews and context replaces activity. These calls only record the change on the
		// RemoteViews object; the notification shows it once the caller posts the views again.
		if(settingState){
			if(!readOnly) {
				AndroidToast.toastAlertShort(context, 
						AndroidResourceManager.getString(context, 
								R.string.LABEL_WIDGET_CONFIGURE_UNINIT)
						);
			}else{
				remoteView.setImageViewResource(imgBtnId, drawableOnId);
			}

			if(!readOnly) {

				// As in toggleSetting, wifi, bluetooth and data get no icon change after a write
				// here, while the other five repaint at once.
				switch (actionType) {
				case BatteryConstants.WIFI_TOGGLER:
					systemFunctions.setWifiState(false);
					break;
				case BatteryConstants.SYNC_TOGGLER:
					systemFunctions.setBackgroundSyncState(false,context);
					remoteView.setImageViewResource(imgBtnId, drawableOffId);
					break;
				case BatteryConstants.BLUETOOTH_TOGGLER:
					systemFunctions.setBlueToothState(false);
					break;
				case BatteryConstants.DATA_TOGGLER:
					systemFunctions.setMobileDataEnabled(context,false);
					break;
				case BatteryConstants.BRIGHTNESS_TOGGLER:
					// With no stored value, the same 30 and 255 fallbacks as on the widget path.
					int offBrightness = AndroidPreferenceManager.getInteger(BatteryConstants.PREF_KEY_PROFILE_BRIGHTMIN, context, 30);
					systemFunctions.setBrightness(context, offBrightness);
					remoteView.setImageViewResource(imgBtnId, drawableOffId);
					break;
				case BatteryConstants.ORIENTATION_TOGGLER:
					systemFunctions.setAutoOrientation(context, 0);
					remoteView.setImageViewResource(imgBtnId, drawableOffId);
					break;
				case BatteryConstants.VOLUME_TOGGLER:
					systemFunctions.setVolume(context, AudioManager.RINGER_MODE_SILENT);
					remoteView.setImageViewResource(imgBtnId, drawableOffId);
					break;
				case BatteryConstants.PLANE_TOGGLER:
					systemFunctions.setAirplaneMode(context, BatterySystemFunctions.AIRPLANE_MODE_OFF);
					remoteView.setImageViewResource(imgBtnId, drawableOffId);
					break;
				default:
					break;
				}
			}

		}else{ //if settings state OFF

			if(!readOnly) {
				AndroidToast.toastAlertShort(context,
						AndroidResourceManager.getString(context, 
								R.string.LABEL_WIDGET_CONFIGURE_INIT)
						);
			}else{
				remoteView.setImageViewResource(imgBtnId, drawableOffId);
			}

			if(!readOnly) {

				switch (actionType) {
				case BatteryConstants.WIFI_TOGGLER:
					systemFunctions.setWifiState(true);
					break;
				case BatteryConstants.SYNC_TOGGLER:
					systemFunctions.setBackgroundSyncState(true, context);
					remoteView.setImageViewResource(imgBtnId, drawableOnId);
					break;
				case BatteryConstants.BLUETOOTH_TOGGLER:
					systemFunctions.setBlueToothState(true);
					break;
				case BatteryConstants.DATA_TOGGLER:
					systemFunctions.setMobileDataEnabled(context,true);
					break;
				case BatteryConstants.BRIGHTNESS_TOGGLER:
					int onBrightness = AndroidPreferenceManager.getInteger(BatteryConstants.PREF_KEY_PROFILE_BRIGHTMAX, context, 255);
					systemFunctions.setBrightness(context, onBrightness);
					remoteView.setImageViewResource(imgBtnId, drawableOnId);
					break;
				case BatteryConstants.ORIENTATION_TOGGLER:
					systemFunctions.setAutoOrientation(context, 1);
					remoteView.setImageViewResource(imgBtnId, drawableOnId);
					break;
				case BatteryConstants.VOLUME_TOGGLER:
					systemFunctions.setVolume(context, AudioManager.RINGER_MODE_NORMAL);
					remoteView.setImageViewResource(imgBtnId, drawableOnId);
					break;
				case BatteryConstants.PLANE_TOGGLER:
					systemFunctions.setAirplaneMode(context, BatterySystemFunctions.AIRPLANE_MODE_ON);
					remoteView.setImageViewResource(imgBtnId, drawableOnId);
					break;
				default:
					break;
				}	
			}		
		}
	}

	/**
	 * for the notification. allow to enable/disable gps remotely
	 */
	public void setRemoteGpsOrCheck(boolean onlyCheck,RemoteViews remoteView, int imgBtnGpsId) {
		// Works like setGpsOrCheck against context and the given view id, but always uses the
		// phone icons, since no tablet check is made on this path.
		if(systemFunctions.getGpsState(context)){
			if(!onlyCheck){
				if(systemFunctions.disableGps(context)){
					// The icon changes only when disableGps reports success.
					remoteView.setImageViewResource(imgBtnGpsId,R.drawable.ic_gps);
					AndroidToast.toastAlertShort(context, "Gps state : disabled");
				}
			}else{
				remoteView.setImageViewResource(imgBtnGpsId,R.drawable.ic_gps_on);
			}
		} else{
			if(!onlyCheck){
				// When enableGps returns false, neither the icon nor a toast changes.
				if(systemFunctions.enableGps(context)) {
					remoteView.setImageViewResource(imgBtnGpsId, R.drawable.ic_gps_on);
					AndroidToast.toastAlertShort(context, "Gps state : enabled");
				}
			}else{
				remoteView.setImageViewResource(imgBtnGpsId,R.drawable.ic_gps);
			}
		}
	}

	/**
	 * 
	 * Function to check states of many setting at once, for the notification
	 */
	public void checkRemoteState() {
		//1
		toggleSettingRemote(
				systemFunctions.getWifiState(), 
				R.drawable.ic_wifi_on,
				R.drawable.ic_wifi,
				intBtnWifi, 
				true,
				BatteryConstants.WIFI_TOGGLER
				,remoteView
				);
		//2
		toggleSettingRemote(
				systemFunctions.getBlueToothState(),
				R.drawable.ic_bluetooth_on,
				R.drawable.ic_bluetooth,
				intBtnBlueTooth, 
				true,
				BatteryConstants.BLUETOOTH_TOGGLER
				,remoteView
				);

		//3
		setRemoteGpsOrCheck(
				true
				,remoteView,intBtnGps
				);
		//4
		toggleSettingRemote(
				systemFunctions.getBackgroundSyncState(),
				R.drawable.ic_sync_on,
				R.drawable.ic_sync,
				intBtnSync, 
				true,
				BatteryConstants.SYNC_TOGGLER
				,remoteView
				);
		//5
		toggleSettingRemote(
				systemFunctions.getMobileDataState(context),
				R.drawable.ic_data_on,
				R.drawable.ic_data,
				intBtnData, 
				true,
				BatteryConstants.DATA_TOGGLER
				,remoteView
				);
		//6
		toggleSettingRemote(
				systemFunctions.getBrightness(context),
				R.drawable.ic_brightness_on,
				R.drawable.ic_brightness,
				intBtnBright, 
				true,
				BatteryConstants.BRIGHTNESS_TOGGLER
				,remoteView
				);
		//7
		toggleSettingRemote(
				systemFunctions.getAutoOrientation(context),
				R.drawable.ic_orientation_on,
				R.drawable.ic_orientation,
				intBtnOrient, 
				true,
				BatteryConstants.ORIENTATION_TOGGLER
				,remoteView
				);
		//8
		toggleSettingRemote(
				systemFunctions.getVolume(context),
				R.drawable.ic_sound_on,
				R.drawable.ic_sound,
				intBtnVolume, 
				true,
				BatteryConstants.VOLUME_TOGGLER
				,remoteView
				);
		//9
		toggleSettingRemote(
				systemFunctions.getAirplaneMode(context),
				R.drawable.ic_plane_on,
				R.drawable.ic_plane,
				intBtnPlane, 
				true,
				BatteryConstants.PLANE_TOGGLER
				,remoteView
				);
	}

	/**
	 * for the notification
	 */
	public void toggleOrReadRemoteSpecificSetting(int whichSetting, boolean readOnly) {
		// readOnly comes from the caller: true only repaints the one icon from its state, and
		// false flips the setting as toggleSettingRemote does. GPS has no case here, and any code
		// not listed falls through the switch and does nothing.
		switch(whichSetting) {
		case BatteryConstants.WIFI_TOGGLER:
			// Each case passes the field remoteView, so the id it targets must belong to that
			// layout.
			toggleSettingRemote(systemFunctions.getWifiState(), R.drawable.ic_wifi_on, R.drawable.ic_wifi,intBtnWifi, readOnly, BatteryConstants.WIFI_TOGGLER,remoteView);
			break;
		case BatteryConstants.SYNC_TOGGLER:
			// Sync alone logs before its call; the other cases go straight to toggleSettingRemote.
			AndroidLogg.i("Toggling sync");
			toggleSettingRemote(systemFunctions.getBackgroundSyncState(), R.drawable.ic_sync_on, R.drawable.ic_sync,intBtnSync, readOnly, BatteryConstants.SYNC_TOGGLER,remoteView);
			break;
		case BatteryConstants.BLUETOOTH_TOGGLER:
			toggleSettingRemote(systemFunctions.getBlueToothState(),R.drawable.ic_bluetooth_on,R.drawable.ic_bluetooth,intBtnBlueTooth, readOnly, BatteryConstants.BLUETOOTH_TOGGLER,remoteView);
			break;
		case BatteryConstants.DATA_TOGGLER:
			toggleSettingRemote(systemFunctions.getMobileDataState(context),R.drawable.ic_data_on, R.drawable.ic_data, intBtnData, readOnly, BatteryConstants.DATA_TOGGLER,remoteView);
			break;
		case BatteryConstants.BRIGHTNESS_TOGGLER:
			toggleSettingRemote(systemFunctions.getBrightness(context), R.drawable.ic_brightness_on, R.drawable.ic_brightness, intBtnBright, readOnly, BatteryConstants.BRIGHTNESS_TOGGLER,remoteView);
			break;
		case BatteryConstants.ORIENTATION_TOGGLER:
			toggleSettingRemote(systemFunctions.getAutoOrientation(context), R.drawable.ic_orientation_on, R.drawable.ic_orientation, intBtnOrient, readOnly, BatteryConstants.ORIENTATION_TOGGLER,remoteView);
			break;
		case BatteryConstants.VOLUME_TOGGLER:
			toggleSettingRemote(systemFunctions.getVolume(context), R.drawable.ic_sound_on, R.drawable.ic_sound, intBtnVolume, readOnly, BatteryConstants.VOLUME_TOGGLER,remoteView);
			break;
		case BatteryConstants.PLANE_TOGGLER:
			toggleSettingRemote(systemFunctions.getAirplaneMode(context), R.drawable.ic_plane_on, R.drawable.ic_plane, intBtnPlane, readOnly, BatteryConstants.PLANE_TOGGLER,remoteView);
			break;
		}
	}

	/***
	 * Notification mode
	 */
	public void togglesRemoteCheck() {

		// Same preference keys and true fallback as togglesCheck, but visibility goes to view ids
		// through remoteView. Unlike the paint methods, GPS is handled here together with the
		// other toggles.
		if(context!=null) {
			//--
			if(AndroidPreferenceManager.getBoolean(BatteryConstants.WIFI_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnWifi, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnWifi, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.BLUETOOTH_TOGGLER_STATE, context, true)){
				remoteView.setViewVisibility(intBtnBlueTooth, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnBlueTooth, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.DATA_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnData, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnData, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.GPS_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnGps, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnGps, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.SYNC_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnSync, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnSync, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.PLANE_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnPlane, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnPlane, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.ORIENTATION_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnOrient, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnOrient, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.VOLUME_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnVolume, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnVolume, View.GONE);
			}

			if(AndroidPreferenceManager.getBoolean(BatteryConstants.BRIGHTNESS_TOGGLER_STATE, context, true)) {
				remoteView.setViewVisibility(intBtnBright, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(intBtnBright, View.GONE);
			}
		}
	}	
}
