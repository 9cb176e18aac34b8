/*
 * Shows the device's battery state, a history graph and a row of nine quick-setting buttons for
 * one inflated layout. onCreateView registers the broadcast receiver, asks the service to refresh
 * the widget and inflates the layout named in the arguments. onActivityCreated then finds the
 * buttons, gives them one shared click listener and a BatteryToggle, and registers a preference
 * listener. The receiver takes BatteryDetails from the app's update broadcast and redraws labels,
 * the liquid image and the graph through updateMainData; system broadcasts only swap the Wi-Fi,
 * Bluetooth and data icons. The isFragmenPaused flag, set in onPause and cleared in onResume,
 * stops all of this while the fragment is paused.
 */
package org.fensavel.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.layout.AndroidResolution;
import org.dorrivio.logging.AndroidLogg;
import org.dorrivio.misc.AndroidConstants;
import org.dorrivio.ploting.AndroidPlot;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class BatteryFragmentMain extends SherlockFragment{

	/**
	 * Starts as an empty object and is replaced whole by each valid update broadcast; every
	 * display method reads whatever object is current.
	 */
	private BatteryDetails batteryDetails = new BatteryDetails();
	/**
	 * Kept in a field because SharedPreferences holds its change listeners weakly, and because
	 * onDestroyView needs the same instance to unregister it.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

	// Buttons - Image Buttons
	ImageButton imgBtnWifi, imgBtnBlueTooth, imgBtnSync, 
	imgBtnGps, imgBtnData, imgBtnBright, imgBtnOrient, imgBtnVolume, imgBtnPlane = null;
	BatteryToggle batteryToggle = null;
	BatterySystemFunctions systemFunctions;
	/**
	 * Tag of the root layout, read in onActivityCreated. isTablet and setLiquidHeight compare it
	 * with the AndroidConstants layout names, so isTablet must not run before it is set.
	 */
	private String layoutDisplayed = null;
	/**
	 * Read by the receiver and by updateMainData to skip all work while paused.
	 */
	private boolean isFragmenPaused = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Registers before the view and buttons exist, which is why the receiver's icon branches
		// check each button for null.
		registerReceiverAction();
		Bundle args = getArguments();
		// Asks the service, through BatteryUtils, to run the UPDATE_BATTERY_WIDGET command.
		BatteryUtils.startServiceCommand(getActivity().getApplicationContext(), BatteryConstants.UPDATE_BATTERY_WIDGET);
		// The layout resource id comes from the arguments, so they must be present and hold
		// FRAGMENT_LAYOUT_KEY. attachToRoot is false because the fragment manager adds the
		// returned view itself.
		return inflater.
				inflate(args.getInt(BatteryConstants.FRAGMENT_LAYOUT_KEY), container,false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Copies all current window attributes first, so that setting them back changes only the
		// pixel format to RGBA_8888.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(this.getActivity().getWindow().getAttributes());
		lp.format = PixelFormat.RGBA_8888;
		this.getActivity().getWindow().setAttributes(lp);

		// Get screen settings
		layoutDisplayed = (String) getView().findViewById(R.id.lyt_root).getTag();
		// System Functions
		systemFunctions = new BatterySystemFunctions(this.getActivity());
		// Get Buttons
		imgBtnWifi = (ImageButton)getView().findViewById(R.id.btnWifi);
		imgBtnBlueTooth = (ImageButton)getView().findViewById(R.id.btnBlueTooth);
		imgBtnSync = (ImageButton)getView().findViewById(R.id.btnSync);
		imgBtnGps = (ImageButton)getView().findViewById(R.id.btnGps);
		imgBtnData = (ImageButton)getView().findViewById(R.id.btnData);
		imgBtnBright = (ImageButton)getView().findViewById(R.id.btnBrightness);
		imgBtnOrient = (ImageButton)getView().findViewById(R.id.btnOrientation);
		imgBtnVolume = (ImageButton)getView().findViewById(R.id.btnSound);
		imgBtnPlane = (ImageButton)getView().findViewById(R.id.btnPlane);
		// Set On Click Listener
		imgBtnWifi.setOnClickListener(new defaultOnClickListener());
		imgBtnBlueTooth.setOnClickListener(new defaultOnClickListener());
		imgBtnGps.setOnClickListener(new defaultOnClickListener());
		imgBtnSync.setOnClickListener(new defaultOnClickListener());
		imgBtnData.setOnClickListener(new defaultOnClickListener());
		imgBtnBright.setOnClickListener(new defaultOnClickListener());
		imgBtnOrient.setOnClickListener(new defaultOnClickListener());
		imgBtnVolume.setOnClickListener(new defaultOnClickListener());
		imgBtnPlane.setOnClickListener(new defaultOnClickListener());
		// Built only after every button is found and has its listener. togglesCheck and checkState
		// then set the initial button state from the system.
		batteryToggle = new BatteryToggle(systemFunctions,getActivity(), imgBtnWifi, imgBtnBlueTooth, imgBtnGps, imgBtnSync, 
				imgBtnData, imgBtnBright, imgBtnOrient, imgBtnVolume, imgBtnPlane,layoutDisplayed);
		batteryToggle.togglesCheck();
		batteryToggle.checkState();
		// The listener is registered on the application's default preferences, the same store that
		// onDestroyView unregisters from.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
		prefListener = new preferenceChangeListener(); 
		prefs.registerOnSharedPreferenceChangeListener(prefListener);
	}

	@Override
	public void onDestroyView() {
		// Unregistering here keeps a destroyed view's BatteryToggle from being called on later
		// preference changes.
		super.onDestroyView();
		// The listener registered in onActivityCreated goes with this view.
		PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext())
				.unregisterOnSharedPreferenceChangeListener(prefListener);
	}

	/**
	 * Returns the time format for the history graph, 12h or 24h depending on preference
	 */
	private String amPmSwitch(){
		// With PREF_KEY_OTHER_TIME true a point at 15:05 is labelled "3:05 PM"; with it false or
		// unset the label is "15:05".
		return AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_OTHER_TIME, 
				this.getActivity().getApplicationContext(),false) ? 
						"h:mm aa" :
							"HH:mm";
	}

	/**
	 * Display Battery History in graph
	 */
	private void generateGraph() {
		// Init DB
		BatteryDataSource datasource = new BatteryDataSource( this.getActivity().getApplicationContext() );

		// The two lists are filled in step, so index i of dates and index i of values describe the
		// same stored row.
		ArrayList<Double> values = new ArrayList<Double>();
		ArrayList<Double> dates = new ArrayList<Double>();

		// Fills both lists from the rows the data source returns for the argument 15.
		getValuesForPlot(values, dates,
				datasource.getBatteryDetailsByTimestamp(15));

		// minimum 2 points for a plot
		if(values.size()>1 && dates.size()>1){
			// A time plot needs at least two points. With zero or one row the calibration label is
			// shown and the graph area is hidden.
			this.getActivity().findViewById(R.id.lblHistoryCalibration).setVisibility(View.GONE);
			this.getActivity().findViewById(R.id.lytRecentDetails).setVisibility(View.VISIBLE);
			// Draws into lytRecentDetails with a Y range fixed at 0 to 100 and the time format
			// from amPmSwitch.
			AndroidPlot.generateTimePlot(this.getActivity().getApplicationContext(),(LinearLayout)getView().findViewById(R.id.lytRecentDetails), 
					values, dates, 
					AndroidResourceManager.getString(this.getActivity().getApplicationContext(),R.string.GRAPH_LABEL_SERIES_LEVEL),
					AndroidResourceManager.getString(this.getActivity(),R.string.GRAPH_LABEL_AXIS_Y), amPmSwitch(),0,100,3);
		}else{
			this.getActivity().findViewById(R.id.lblHistoryCalibration).setVisibility(View.VISIBLE);
			this.getActivity().findViewById(R.id.lytRecentDetails).setVisibility(View.GONE);
		}
	}

	/**
	 * Extract data for graph from myDetails array
	 * 
	 * @param values - Y Values
	 * @param dates - X Values
	 * @param myDetails - Battery Details
	 */
	private void getValuesForPlot(ArrayList<Double> values,ArrayList<Double> dates,ArrayList<BatteryDetails> myDetails){
		// Clearing first keeps only the rows passed in this call, even if the caller reuses lists.
		values.clear();
		dates.clear();

		for(BatteryDetails temp:myDetails){	
			// The database timestamp becomes the X value and the calculated level the Y value.
			dates.add((double)temp.getBatteryDBTimestamp());
			values.add((double) temp.getCalculatedBatteyLevel());
		}

	}

	@Override
	public void onResume() {
		// Cleared before the receiver is registered, so a broadcast delivered right after
		// registration is not dropped by the pause check.
		isFragmenPaused = false;
		registerReceiverAction();
		super.onResume();
		// Passes true, where a GPS button press passes false.
		batteryToggle.setGpsOrCheck(true);
	}

	private void registerReceiverAction(){
		// Three system actions drive the button icons. The app's own action carries the
		// BatteryDetails that refresh the main data.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(BatteryConstants.ACTION_UPDATE_BATTERY_ACTIVITY);
		this.getActivity().registerReceiver(batteryReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set after super.onPause so the receiver and updateMainData ignore anything still
		// delivered.
		isFragmenPaused = true;
		// If receiver is not registered arises some crash.
		try{
			this.getActivity().unregisterReceiver(batteryReceiver);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Update activity contents, put on here in order to use this method in BatteryReceiver
	 */
	private void updateMainData(){
		// Pausing makes the whole refresh a no-op; the next update broadcast after onResume
		// redraws everything.
		if(!isFragmenPaused){

			boolean landOrientation = false;

			int orientation = this.getActivity().getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				landOrientation = true;
			}

			// The liquid height is set before the text labels.
			setLiquidHeight(landOrientation);

			// lblActive uses the LIFE label with the discharge string when plugged in, and the
			// CHARGE label with the charge string otherwise. Temperature uses the Fahrenheit or
			// plain unit label depending on PREF_KEY_OTHER_UNIT.
			displayInfoPanel();

			((TextView)getView().findViewById(R.id.lblActive)).setText(AndroidResourceManager.getString(this.getActivity().getApplicationContext(),
					batteryDetails.isPlugConnected()?R.string.LABEL_MAIN_LIFE:R.string.LABEL_MAIN_CHARGE) +
					(batteryDetails.isPlugConnected()?getDischargeString():getChargeString())			
					);

			((TextView)getView().findViewById(R.id.lblTemperature)).setText(AndroidResourceManager.getString(this.getActivity().getApplicationContext(),
					R.string.LABEL_MAIN_TEMPERATURE)  + 
					batteryDetails.getBatteryTemperatureByPref(this.getActivity().getApplicationContext()) +
					AndroidResourceManager.getString(this.getActivity().getApplicationContext(),
							AndroidPreferenceManager.getBoolean
							(BatteryConstants.PREF_KEY_OTHER_UNIT,
									this.getActivity().getApplicationContext(),false)?
									R.string.LABEL_BATTERY_TEMPF_DOMINATION:R.string.LABEL_BATTERY_TEMP_DOMINATION)
					);

			((TextView)getView().findViewById(R.id.lblMainHealth)).setText(AndroidResourceManager.getString(this.getActivity().getApplicationContext(),
					R.string.LABEL_MAIN_HEALTH)  + AndroidResourceManager.getString(this.getActivity().getApplicationContext(),
							batteryDetails.getBatteryHealthResource())
							);

			((TextView)getView().findViewById(R.id.lblTechnology)).setText(AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_TECHNOLOGY)  + 
					batteryDetails.getBatteryTechnology());

			String powerSource;
			// AC is checked before USB, so if both report connected the AC label is shown; when
			// neither does, the unplugged label is used.
			if(batteryDetails.isCableConnected())
				powerSource = AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE_AC);
			else if(batteryDetails.isUSBConnected())
				powerSource = AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE_USB);
			else
				powerSource = AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE_UNPLUGGED);
			
			((TextView)getView().findViewById(R.id.lblPowerSource)).setText(AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE) + powerSource );

			((TextView)getView().findViewById(R.id.lblWidgetBatteryNumber)).setText(String.valueOf(batteryDetails.getCalculatedBatteyLevel()));

			// Runs on every update broadcast, so the history is queried from the database each
			// time.
			generateGraph();
		}
	}

	private void displayInfoPanel(){
		// Exactly one of the two info panels is visible. The connected panel shows the charge
		// string and the disconnected panel shows the discharge string.
		if(batteryDetails.isPlugConnected()){
			this.getView().findViewById(R.id.infoConnected).setVisibility(View.VISIBLE);
			this.getView().findViewById(R.id.infoDisconnected).setVisibility(View.GONE);
			// active charge
			((TextView)getView().findViewById(R.id.txtInfoActiveChargeTime)).setText(getChargeString());
		}
		else{
			this.getView().findViewById(R.id.infoDisconnected).setVisibility(View.VISIBLE);
			this.getView().findViewById(R.id.infoConnected).setVisibility(View.GONE);
			// active life
			((TextView)getView().findViewById(R.id.txtInfoActiveLifeTime)).setText(getDischargeString());
		}
	}

	/**
	 * Whether the displayed layout is anything other than a phone layout.
	 */
	public boolean isTablet(Context context){
		// Any tag other than the two phone tags counts as tablet, including the 7-inch tablet
		// tags. The result chooses between the tablet and phone icon sets.
		boolean isTablet = false;
		if(!layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_PHONE_LAND) && 
				!layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_PHONE_PORT)){	
			AndroidLogg.i("BROADCAST LAYOUT DISPLAYED TABLET");
			isTablet = true;
		}
		return isTablet;
	}

	/**
	 * Battery Receiver listens for updating main activity content
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
	{
		// Every branch compares intent.getAction() with one of the four actions registered in
		// registerReceiverAction.
		public void onReceive( Context context, Intent intent )
		{		
			// Don't catch anything if fragment is not shown ! 
			if(!isFragmenPaused)
			{
				AndroidLogg.i("Receiving : " + intent.getAction());
				if(intent.getAction().equals(BatteryConstants.ACTION_UPDATE_BATTERY_ACTIVITY)){
					Object details;
					try{
						// Reading a serializable extra can throw if it cannot be deserialized. The
						// catch turns that into null, and the instanceof check then rejects null
						// or any other type, so batteryDetails is only replaced by a real
						// BatteryDetails.
						details = intent.getSerializableExtra(BatteryConstants.ACTION_UPDATE_DETAILS);
					}
					catch(RuntimeException e){
						details = null;
					}
					if(details instanceof BatteryDetails){
						batteryDetails = (BatteryDetails) details;
						updateMainData();
					}
				}		
				// Wifi
				else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
					// Only ENABLED and DISABLED/DISABLING change the icon. ENABLING, or a missing
					// extra that defaults to WIFI_STATE_UNKNOWN, leaves it as it is.
					switch(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN))
					{
					case WifiManager.WIFI_STATE_ENABLED:
						if(imgBtnWifi!=null)
							imgBtnWifi.setImageDrawable(AndroidResourceManager.getDrawable(getActivity(),
									isTablet(getActivity())?R.drawable.ic_wifi_tablet_on:R.drawable.ic_wifi_on));
						break;
					case WifiManager.WIFI_STATE_DISABLED:
					case WifiManager.WIFI_STATE_DISABLING:
						if(imgBtnWifi!=null)
							imgBtnWifi.setImageDrawable(AndroidResourceManager.getDrawable(getActivity(),
									isTablet(getActivity())?R.drawable.ic_wifi_tablet:R.drawable.ic_wifi));
						break;
					default:
						break;
					}
				}
				// Bluetooth
				else if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
					// A missing extra defaults to ERROR. Only STATE_ON and STATE_OFF change the
					// icon; the turning-on and turning-off states leave it unchanged.
					final int extraBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					switch (extraBluetoothState){
					case BluetoothAdapter.STATE_OFF:
						if(imgBtnBlueTooth!=null)
							imgBtnBlueTooth.setImageDrawable(AndroidResourceManager.getDrawable(getActivity(),
									isTablet(getActivity())?R.drawable.ic_bluetooth_tablet:R.drawable.ic_bluetooth));
						break;
					case BluetoothAdapter.STATE_ON:
						if(imgBtnBlueTooth!=null)
							imgBtnBlueTooth.setImageDrawable(AndroidResourceManager.getDrawable(getActivity(),
									isTablet(getActivity())?R.drawable.ic_bluetooth_tablet_on:R.drawable.ic_bluetooth_on));
						break;
					default:
						break;
					}
				}
				// Mobile Data
				else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
					// Checks the currently active network rather than the network named in the
					// broadcast.
					final ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
					final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

					// The two checks below are independent, and the second wins. A connected
					// mobile network sets the icon on, but if getMobileDataState reports data
					// disabled, the icon is set off anyway. When Wi-Fi is the active network and
					// mobile data is enabled, the icon is left unchanged.
					if(imgBtnData!=null){
						// set on 
						if (activeInfo != null && activeInfo.isConnected()) {	
							if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
								imgBtnData.setImageDrawable(AndroidResourceManager.getDrawable(getActivity(),
										isTablet(getActivity())?R.drawable.ic_data_tablet_on:R.drawable.ic_data_on));
							}
						}
						// If mobile data are not enabled but somehow still active set it OFF !
						if(!systemFunctions.getMobileDataState(getActivity())){
							imgBtnData.setImageDrawable(AndroidResourceManager.getDrawable(getActivity(),
									isTablet(getActivity())?R.drawable.ic_data_tablet:R.drawable.ic_data));
						}
					}						
				}
			}
		}
	};

	/**
	 * Display Natural Data
	 */
	private String getChargeString(){		
		// A null charge shows the full-battery label, "-1" shows the settling label, and any other
		// string, for example "1h 20m", is shown as is.
		return batteryDetails.getCharge()==null?
				AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_FULL_BATTERY):
					batteryDetails.getCharge().equals("-1")?
							AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING):
							batteryDetails.getCharge(); 
	}

	/**
	 * Display Natural Data
	 */
	private String getDischargeString(){
		// Same mapping as getChargeString, except that null shows the empty-battery label.
		return batteryDetails.getDischarge()==null?
				AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_EMPTY_BATTERY):
					batteryDetails.getDischarge().equals("-1")?
							AndroidResourceManager.getString(this.getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING):
							batteryDetails.getDischarge();
	}


	/**
	 * Sets the liquid image height from the battery level, with a linear formula per layout
	 */
	private void setLiquidHeight(boolean landOrientation){
		// screen dpi
		float dpi = AndroidResolution.getScreenDpi(getActivity());
		// Stays 0 when layoutDisplayed is null, so the liquid image collapses to zero height.
		float pixelsHeight = 0;
		// Image View pics dependent on layout 
		if(layoutDisplayed != null){
			if(layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_PHONE_PORT) || layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_PHONE_LAND) ||
					layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_TABLET_7_LAND) ||layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_TABLET_7_PORT))
			{
				// Phone and 7-inch layouts map level 0 to 56 and level 100 to 143. Level 50 gives
				// 0.87*50+56 = 99.5 before the dpi factor is applied.
				pixelsHeight=(float)(0.87*batteryDetails.getCalculatedBatteyLevel()+56);	
			}
			else if(layoutDisplayed.equals(AndroidConstants.LAYOUT_SIZE_TABLET_10_LAND))
			{
				// slightly higher
				pixelsHeight=(float)(1.95*batteryDetails.getCalculatedBatteyLevel()+113);			
			}
			else{
				// Any other layout name gets this formula, which maps level 0 to 115 and level 100
				// to 280.
				pixelsHeight=(float)(1.65*batteryDetails.getCalculatedBatteyLevel()+115);	
			}
		}
		if(getView()!=null){
			ImageView liquid = (ImageView)getView().findViewById(R.id.widgetLiquid);
			// The height is scaled by the factor from getScreenDpi, then truncated toward zero by
			// the int cast.
			liquid.getLayoutParams().height = (int)(pixelsHeight*dpi);
		}
	}

	/** 
	 * On Click Listeners
	 */
	class defaultOnClickListener implements View.OnClickListener{

		/**
		 * All nine buttons share this class and are told apart by view id. A view with any other
		 * id does nothing.
		 */
		@Override
		public void onClick(View v) {				

			// Each button passes its toggler code to BatteryToggle.toggleSpecificSetting. GPS goes
			// through setGpsOrCheck instead.
			if(v.getId() == R.id.btnWifi){
				batteryToggle.toggleSpecificSetting(BatteryConstants.WIFI_TOGGLER);
			}
			else if(v.getId() == R.id.btnBlueTooth){
				batteryToggle.toggleSpecificSetting(BatteryConstants.BLUETOOTH_TOGGLER);
			}
			else if(v.getId() == R.id.btnGps){
				// Passes false, which separates a GPS button press from the true passed in
				// onResume.
				batteryToggle.setGpsOrCheck(false);
			}
			else if(v.getId() == R.id.btnSync){
				batteryToggle.toggleSpecificSetting(BatteryConstants.SYNC_TOGGLER);
			}
			else if(v.getId() == R.id.btnData){
				batteryToggle.toggleSpecificSetting(BatteryConstants.DATA_TOGGLER);
			}
			else if(v.getId() == R.id.btnBrightness){
				batteryToggle.toggleSpecificSetting(BatteryConstants.BRIGHTNESS_TOGGLER);
			}
			else if(v.getId() == R.id.btnOrientation){
				batteryToggle.toggleSpecificSetting(BatteryConstants.ORIENTATION_TOGGLER);
			}
			else if(v.getId() == R.id.btnSound){
				batteryToggle.toggleSpecificSetting(BatteryConstants.VOLUME_TOGGLER);
			}
			else if(v.getId() == R.id.btnPlane){
				batteryToggle.toggleSpecificSetting(BatteryConstants.PLANE_TOGGLER);
			}

		}

	}

	/**
	 * Reacts to a change of any key, not just toggle-related ones.
	 */
	class preferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener{

		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			// Re-reads the toggle setup on every preference change, so edits on a settings screen
			// show up on the buttons.
			batteryToggle.togglesCheck();
		}
	}
}
