/*
 * Gathers the app's shared values as static fields with no methods: edition and test flags, store
 * links and URI/package pairs, preference, widget, fragment and intent keys, and numeric ids for
 * notifications, markets and widget toggles. It also holds sample sizes, prediction factors, query
 * sort fragments and the drawable id arrays for widget frames (8), liquids (13) and uncoloured
 * charging liquids (8). Callers read the fields directly. All are final except the two background
 * type ints, and the arrays, though final references, still have writable elements.
 */
package org.fensavel.util;

import org.fensavel.battery.R;

public class BatteryConstants {

	/** 
	 * Free | PRO version defines
	 */
	public static final boolean APP_FREE = true;
	/**
	 * These flags are fixed in source, so switching edition or test mode means changing them here
	 * and rebuilding.
	 */
	public static final boolean ADS_REVMOB_TEST_MODE = false;
	public static final boolean APP_UPDATE_INFO_DISPLAY = true;
	
	/*
	 * APP market links
	 */
	public static final String URL_GPLAY = "https://play.google.com/store/apps/details?id=org.fensavel.thebatterypro";
	public static final String URL_AMAZON = "http://www.amazon.com/gp/mas/dl/android?p=org.fensavel.thebatterypro";
	public static final String URL_SLIDEME = "sam://details?bundleId=com.kb.Carrom3D";

	/*
	 * Market apps IDs
	 */
	public static final String[] APP_GPLAY = { "market://details?id=org.fensavel.thebatterypro" , "com.android.vending"  };
	/**
	 * Each pair holds a market URI at index 0 and an application package name at index 1.
	 */
	public static final String[] APP_SLIDEME = { "sam://details?bundleId=4654324" , "com.slideme.sam.manager"  };
	
	/*
	 * save data preference keys
	 */
	public static final String PREF_APP_VERSION_CODE = "PREF_APP_VERSION_CODE";
	
	/*
	 * Notification bar constant
	 */
	public static final int PREF_INT_NOTIF_BOTH = 0;
	/**
	 * With PREF_INT_NOTIF_BOTH at 0, the three notification display choices take 0, 1 and 2, so a
	 * stored choice outside that range matches none of them.
	 */
	public static final int PREF_INT_NOTIF_SCREEN = 1;
	public static final int PREF_INT_NOTIF_BAR = 2;
	public static final int NOTIFICATION_ID = 987656789;
	
	/*
	 * Preferences keys
	 */
	public static final String PREF_KEY_UPDATE_STATE = "PREF_KEY_UPDATE_STATE";
	/**
	 * Each key's text equals its constant name; saved preferences are looked up by this text, so
	 * changing a value loses what was stored under the old one.
	 */
	public static final String PREF_KEY_NOTIFBAR_TEXT_COLOR = "PREF_KEY_NOTIFBAR_TEXT_COLOR";
	public static final String PREF_KEY_NOTIFBAR_SUBTEXT_COLOR = "PREF_KEY_NOTIFBAR_SUBTEXT_COLOR";
	public static final String PREF_KEY_NOTIFBAR_COLOR = "PREF_KEY_NOTIFBAR_COLOR";
	public static final String PREF_KEY_NOTIFBAR_DISPLAY = "PREF_KEY_NOTIFBAR_DISPLAY";
	public static final String PREF_KEY_WIDGET_GRADIENT = "PREF_KEY_WIDGET_GRADIENT";
	public static final String PREF_KEY_NOTIF_ROOT_USER = "PREF_KEY_NOTIF_ROOT_USER";
	public static final String PREF_KEY_NOTIF_GRADIENT = "PREF_KEY_NOTIF_GRADIENT";
	public static final String PREF_KEY_NOTIF_TYPE = "PREF_KEY_NOTIF_TYPE";
	public static final String PREF_KEY_PROFILE_BRIGHTMAX = "PREF_KEY_PROFILE_BRIGHTMAX";
	public static final String PREF_KEY_PROFILE_BRIGHTMIN = "PREF_KEY_PROFILE_BRIGHTMIN";
	public static final String PREF_KEY_OTHER_UNIT = "PREF_KEY_OTHER_UNIT";
	public static final String PREF_KEY_OTHER_TIME = "PREF_KEY_OTHER_TIME";
	public static final String PREF_KEY_OTHER_MOTOROLA = "PREF_KEY_OTHER_MOTOROLA";
	
	/*
	 * The file location of the Android phone's battery usage used
	 * for calculating stats.
	 */
	public static final String BATTERY_FILE_LOCATION = "/sys/class/power_supply/battery/charge_counter";
	
	/*
	 * Advertisement network constants
	 */
	public static final int ADS_ADMOB = 0;
	
	/*
	 * Market used
	 */
	public static final int MARKET_LINK = 0;

	/*
	 *  Market info
	 */
	public static final int MARKET_GPLAY = 0;
	/**
	 * Stores are numbered 0 to 2 starting from MARKET_GPLAY, and MARKET_LINK shares the value 0
	 * with MARKET_GPLAY.
	 */
	public static final int MARKET_AMAZON = 1;
	public static final int MARKET_SLIDEME = 2;
	
	/**
	 * The sample size for average percentage calculations
	 */
	public static final int SAMPLE_SIZE = 10;
	/**
	 * A count of 7, set beside SAMPLE_SIZE's 10 for average percentage calculations.
	 */
	public static final int SAMPLE_SIZE_WEEK = 7;
	
	/**
	 * The id asigned to invalid integers
	 */
	public static final int INVALID_INTEGER = -1;
	
	/**
	 * Mean & Maximum deviation used to predict the final battery level
	 */
	public static final double STATS_MEAN_INITAL = 0.95;
	/**
	 * Both factors are fractions below 1, with the initial mean of 0.95 above the maximum
	 * deviation of 0.75.
	 */
	public static final double STATS_MEAN_MAX_DIVIATION = 0.75;
	
	
	/** 
	 * Widget Constants
	 */
	public static final String UPDATE_BATTERY_WIDGET = "UPDATE_BATTERY_WIDGET";
	/**
	 * Widget action and extra keys whose values repeat their names; intents only match when sender
	 * and receiver use the same string, so both sides should use these constants.
	 */
	public static final String DELETE_BATTERY_WIDGET_DATA = "DELETE_BATTERY_WIDGET_DATA";
	public static final String WIDGET_DATA_1x1_TEMP = "WIDGET_DATA_1x1_TEMP";
	public static final String WIDGET_DATA_1x2 = "WIDGET_DATA_1x2";
	public static final String WIDGET_DATA_1x4 = "WIDGET_DATA_1x4";
	public static final String WIDGET_DATA_LOCK = "WIDGET_DATA_LOCK";
	public static final String WIDGET_ID = "WIDGET_ID";
	public static final String WIDGET_DISPLAY_BATTERY = "WIDGET_DISPLAY_BATTERY";
	public static final String WIDGET_COMPONENT_NAME = "WIDGET_COMPONENT_NAME";
	/**
	 * These two values are lowercase and end in an underscore, unlike their names, so code must
	 * use the constants rather than the names' text.
	 */
	public static final String FRAGMENT_DATA_DISPLAYED = "fragment_display_key_";
	public static final String FRAGMENT_LAYOUT_KEY = "fragment_layout_key_";
	public static final String FRAGMENT_KEY = "fragment_key";
	public static final String FRAGMENT_COMPONENT_KEY = "fragment_component_key";
	
	
	/*
	 * FREE widget frames
	 */
	public static final int [] FREE_FRAMES = {R.drawable.ic_widget_1x1_frame_0, 
												R.drawable.ic_widget_1x1_frame_1,
												R.drawable.ic_widget_1x1_frame_chr_0, 
												R.drawable.ic_widget_1x1_frame_chr_1,
												R.drawable.ic_widget_1x1_frame_chr_2,
												R.drawable.ic_widget_1x1_frame_chr_3,
												R.drawable.ic_widget_1x1_frame_chr_4,
												R.drawable.ic_widget_1x1_frame_chr_5};
	
	/*
	 * FREE widget liquids
	 */
	public static final int [] FREE_LIQUIDS = {R.drawable.ic_widget_1x1_liquid_0, 
												R.drawable.ic_widget_1x1_liquid_1,
												R.drawable.ic_widget_1x1_liquid_2, 
												R.drawable.ic_widget_1x1_liquid_3,
												R.drawable.ic_widget_1x1_liquid_4,
												R.drawable.ic_widget_1x1_liquid_5,
												R.drawable.ic_widget_1x1_liquid_6,
												R.drawable.ic_widget_1x1_liquid_chr_0,
												R.drawable.ic_widget_1x1_liquid_chr_1,
												R.drawable.ic_widget_1x1_liquid_chr_2,
												R.drawable.ic_widget_1x1_liquid_chr_3,
												R.drawable.ic_widget_1x1_liquid_chr_4,
												R.drawable.ic_widget_1x1_liquid_chr_5};
	
	/*
	 * Charging animation frames, no color
	 */
	public static final int [] NO_COLOR_LIQUIDS = {R.drawable.ic_widget_1x1_liquid_chr_0,
										R.drawable.ic_widget_1x1_liquid_chr_1,
										R.drawable.ic_widget_1x1_liquid_chr_2,
										R.drawable.ic_widget_1x1_liquid_chr_3,
										R.drawable.ic_widget_1x1_liquid_chr_4,
										R.drawable.ic_widget_1x1_liquid_chr_5,
										R.drawable.ic_widget_1x1_liquid_chr_6,
										R.drawable.ic_widget_1x1_liquid_chr_7};
	
	/*
	 *  Widget background types
	 */
	public static int BACKGROUND_OPAQUE = 0;
	/**
	 * Background types are 0 for opaque and 1 for transparent; without final, any code can
	 * reassign them, and later comparisons would see the new value.
	 */
	public static int BACKGROUND_TRANSPARENT = 1;
	
	/**
	 * Action to update BatteryActivity
	 */
	public static final String ACTION_UPDATE_BATTERY_ACTIVITY = "org.fensavel.battery.UPDATE_ACTIVITY";
	
	/**
	 * The sub fragment for battery full details
	 */
	public static final String ACTION_UPDATE_DETAILS = "org.fensavel.battery.details";
	/**
	 * The spaces on both sides let these join an SQL clause directly; e.g. "id" + ORDER_BY_ID_DESC
	 * yields "id desc ".
	 */
	public static final String ORDER_BY_ID_ASC  = " asc ";
	public static final String ORDER_BY_ID_DESC = " desc ";
	
	/**
	 * Pending intent actions
	 */
	public static final String PENDING_INTENT_AD = "PENDING_INTENT_AD";
	/**
	 * Distinct action strings let a receiver tell which control fired, and keep otherwise
	 * identical PendingIntents from being treated as the same one.
	 */
	public static final String PENDING_INTENT_WIFI = "PENDING_INTENT_WIFI";
	public static final String PENDING_INTENT_GPS = "PENDING_INTENT_GPS";
	public static final String PENDING_INTENT_SYNC = "PENDING_INTENT_SYNC";
	public static final String PENDING_INTENT_DATA = "PENDING_INTENT_DATA";
	public static final String PENDING_INTENT_BLUETOOTH = "PENDING_INTENT_BLUETOOTH";
	public static final String PENDING_INTENT_BRIGHT = "PENDING_INTENT_BRIGHT";
	public static final String PENDING_INTENT_ORIENT = "PENDING_INTENT_ORIENT";
	public static final String PENDING_INTENT_SOUND = "PENDING_INTENT_SOUND";
	public static final String PENDING_INTENT_PLANE = "PENDING_INTENT_PLANE";
	
	/*
	 * The IDs of the widget toggles
	 */
	public static final int SYNC_TOGGLER = 1;
	/**
	 * Toggle ids run from WIFI_TOGGLER at 0 to PLANE_TOGGLER at 7 with no gaps or repeats,
	 * although they are not declared in numeric order.
	 */
	public static final int WIFI_TOGGLER = 0;
	public static final int BLUETOOTH_TOGGLER = 2;
	public static final int DATA_TOGGLER = 3;
	public static final int BRIGHTNESS_TOGGLER = 4;
	public static final int ORIENTATION_TOGGLER = 5;
	public static final int VOLUME_TOGGLER = 6;
	public static final int PLANE_TOGGLER = 7;
	
	/*
	 * The listener actions on the toggle buttons
	 */
	public static final String SYNC_TOGGLER_STATE = "SYNC_TOGGLER_STATE";
	/**
	 * State keys, one per toggle, whose values repeat their names.
	 */
	public static final String WIFI_TOGGLER_STATE = "WIFI_TOGGLER_STATE";
	public static final String GPS_TOGGLER_STATE = "GPS_TOGGLER_STATE";
	public static final String BLUETOOTH_TOGGLER_STATE = "BLUETOOTH_TOGGLER_STATE";
	public static final String DATA_TOGGLER_STATE = "DATA_TOGGLER_STATE";
	public static final String BRIGHTNESS_TOGGLER_STATE = "BRIGHTNESS_TOGGLER_STATE";
	public static final String ORIENTATION_TOGGLER_STATE = "ORIENTATION_TOGGLER_STATE";
	public static final String VOLUME_TOGGLER_STATE = "VOLUME_TOGGLER_STATE";
	public static final String PLANE_TOGGLER_STATE = "PLANE_TOGGLER_STATE";
	public static final String ACTION_BRIGHTNESS_CHANGE = "ACTION_BRIGHTNESS_CHANGE";
	public static final String ACTION_SYNC_CHANGE = "ACTION_SYNC_CHANGE";
	public static final String ACTION_ORIENTATION_CHANGE = "ACTION_ORIENTATION_CHANGE";
}
