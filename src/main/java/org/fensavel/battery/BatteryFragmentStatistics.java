/*
 * Shows battery statistics: the span and level range of the last charge, a predicted next charge,
 * plug counts and average charge and discharge times over a chosen number of days, and a time plot
 * of level, voltage or temperature. Each loader starts a worker thread that builds a
 * BatteryDataSource and then posts a runnable to the UI thread; every posted runnable returns
 * early while isFragmetPaused is set. That flag is set in onPause and cleared in onResume. A
 * broadcast receiver, registered in onCreateView and onResume and unregistered in onPause,
 * refreshes the views on update broadcasts. Spinner listeners store the window, time format, label
 * count and data type, then redraw.
 */
package org.fensavel.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.ploting.AndroidPlot;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class BatteryFragmentStatistics extends SherlockFragment {
	/**
	 * The three possible values of dataType; getValuesForPlot compares against them with equals to
	 * pick which reading each point takes.
	 */
	private static String BATTERY = "BATTERY LEVEL";
	private static String VOLTAGE = "VOLTAGE LEVEL";
	private static String TEMPERATURE = "TEMPERATURE LEVEL";
	
	/**
	 * Days back from now covered by the graph; the spStatPeriod listener sets it to 1, 7 or 30.
	 */
	int timeFrame = 1 ;
	/**
	 * Days back covered by the general statistics, set by the spGeneralStatPeriod listener;
	 * onActivityCreated passes 1 directly instead of reading this field.
	 */
	int timeFrameGeneral = 1 ;
	/**
	 * Bound in onActivityCreated; generateGraph writes the current y range into both labels after
	 * each redraw.
	 */
	TextView txtMaximum = null;
	TextView txtMinimum;
	
    /**
     * Plot time pattern until the period spinner's listener replaces it.
     */
    private String timeFormat = "HH:MM";
    /**
     * Number of x-axis labels handed to the plot: 6, 7 or 8 depending on the chosen period.
     */
    private int xLblNum = 3;
    /**
     * Y range passed to the plot; getValuesForPlot overwrites both on every redraw.
     */
    private int yMinVal = 0;
    private int yMaxVal = 100;
    private String labelAxisY = "";
    String dataType = BATTERY;
    /**
     * Holds the latest reading; replaced from the broadcast extra and by the next-charge worker,
     * and read for plug state and the raw charge and discharge estimates.
     */
    private BatteryDetails batteryDetails = new BatteryDetails();
    /**
     * Only fillLastChargeData assigns this, and only to true; fillNextChargeData reads it to
     * choose between a prediction and the settling label.
     */
    private boolean existsCalibratedData = false;
    /**
     * Checked by the receiver and every posted UI runnable so they leave the views alone after
     * onPause.
     */
    private boolean isFragmetPaused = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    { 
       // The receiver is registered before the layout exists, but onReceive only touches views
       // once a broadcast arrives.
       registerReceiverAction();
      
       BatteryUtils.startServiceCommand(getActivity().getApplicationContext(), BatteryConstants.UPDATE_BATTERY_WIDGET);
       // The layout id comes from the fragment arguments, so the creator must put it under
       // FRAGMENT_LAYOUT_KEY.
       return inflater.inflate(getArguments().getInt(BatteryConstants.FRAGMENT_LAYOUT_KEY), container, false);  
    }
    
    private void registerReceiverAction() {
    	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BatteryConstants.ACTION_UPDATE_BATTERY_ACTIVITY);
		getActivity().registerReceiver(batteryReceiver, intentFilter);
    }
    /**
     * On an update broadcast it takes the new details from the intent extra, rebuilds the
     * spinners, reloads the last-charge and general figures and retitles the charge section by
     * plug state.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(!isFragmetPaused ){
				if(intent.getAction().equals(BatteryConstants.ACTION_UPDATE_BATTERY_ACTIVITY)){
					BatteryUtils.getCurrentDetailsRead(getActivity().getApplicationContext(), intent);
					
					batteryDetails=(BatteryDetails) intent.getSerializableExtra(BatteryConstants.ACTION_UPDATE_DETAILS);
					
					// initializeSpinners installs fresh adapters, which resets the selections, so
					// each spinner's position is read first and restored afterwards.
					int spPosition=((Spinner)getActivity().findViewById(R.id.spStatPeriod)).getSelectedItemPosition();
					int spType=((Spinner)getActivity().findViewById(R.id.spStatType)).getSelectedItemPosition();
					int spGeneral=((Spinner)getActivity().findViewById(R.id.spGeneralStatPeriod)).getSelectedItemPosition();
					initializeSpinners();
					((Spinner)getActivity().findViewById(R.id.spStatPeriod)).setSelection(spPosition);
					((Spinner)getActivity().findViewById(R.id.spStatType)).setSelection(spType);
					((Spinner)getActivity().findViewById(R.id.spGeneralStatPeriod)).setSelection(spGeneral);
					
					fillLastChargeData();
					fillGeneralData(timeFrameGeneral);
					// While the plug is connected the last-charge block describes the charge in
					// progress.
					if(batteryDetails.isPlugConnected()){
						
						((TextView)getActivity().findViewById(R.id.txt_stat_charge_title)).setText("CHARGING");
					} else {
						((TextView)getActivity().findViewById(R.id.txt_stat_charge_title)).setText("LAST CHARGE");
					}
				}
			} 
		}
	};
    
    
	@Override
	public void onResume(){
		// Cleared before reloading so the runnables posted below are not discarded by the pause
		// check.
		isFragmetPaused=false;
		registerReceiverAction();
		initializeSpinners();
		fillLastChargeData();
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    	{
            super.onActivityCreated(savedInstanceState);
            // Copies the window's current attributes and changes only the pixel format to
            // RGBA_8888.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getActivity().getWindow().getAttributes());
            lp.format = PixelFormat.RGBA_8888;
            getActivity().getWindow().setAttributes(lp);
    	    txtMaximum = (TextView)getActivity().findViewById(R.id.txtGraphMax);
            txtMinimum = (TextView)getActivity().findViewById(R.id.txtGraphMin);
    	    
    	    initializeSpinners();
    	    fillLastChargeData();
    		// One day, matching the default value of timeFrameGeneral.
    		fillGeneralData(1);
    	 }
    
   	private long timestampSubstractDays(int numberOfDays){
		//substracts days to current timestamp
		long currentTimestamp = System.currentTimeMillis();
		long day = 24*60*60*1000;//as milisecons
		// For example, 7 days subtracts 7 × 86,400,000 = 604,800,000 ms; the product is taken in
		// long because day is long.
		return currentTimestamp - (numberOfDays * day);
	}
	
	private void initializeSpinners(){
		// Both period spinners use the stat_time array, so positions 0 to 2 mean 1, 7 and 30 days
		// in each listener.
		ArrayAdapter<CharSequence> spinnerAdapterTime = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.stat_time, R.layout.spinner_item);
		ArrayAdapter<CharSequence> spinnerAdapterType = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.stat_type, R.layout.spinner_item);
		ArrayAdapter<CharSequence> spinnerAdapterGeneralTime = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.stat_time, R.layout.spinner_item);
		spinnerAdapterTime.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerAdapterGeneralTime.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerAdapterType.setDropDownViewResource(R.layout.spinner_dropdown_item);
		((Spinner)getActivity().findViewById(R.id.spStatPeriod)).setAdapter(spinnerAdapterTime);
		((Spinner)getActivity().findViewById(R.id.spStatPeriod)).setOnItemSelectedListener(new DefaultOnItemSelectedListener());
		((Spinner)getActivity().findViewById(R.id.spStatType)).setAdapter(spinnerAdapterType);
		((Spinner)getActivity().findViewById(R.id.spStatType)).setOnItemSelectedListener(new DefaultOnItemSelectedListener());
		((Spinner)getActivity().findViewById(R.id.spGeneralStatPeriod)).setAdapter(spinnerAdapterGeneralTime);
		((Spinner)getActivity().findViewById(R.id.spGeneralStatPeriod)).setOnItemSelectedListener(new DefaultOnItemSelectedListener());
	}
	
	/**
	 * Reads the last-charge records on a worker, then on the UI thread scans them for the earliest
	 * and latest timestamps and the lowest and highest levels, with -1 meaning no value yet.
	 */
	private void fillLastChargeData(){
		// Taken while attached: the worker may outlive the fragment's attachment.
		final Activity activity = getActivity();
		Thread t = new Thread(){
			ArrayList<BatteryDetails> data = null;
			@Override
			public void run() {
				super.run();
				BatteryDataSource datasource = new BatteryDataSource(activity.getApplicationContext());
				data = datasource.getLastChargeData();
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(isFragmetPaused){
							return;
						}
						long chargeStartTimestamp = -1;
						long chargeEndTimestamp = -1;
						int minBatLevel = -1;
						int maxBatLevel = -1;
						for(BatteryDetails detail : data){
							// The -1 test lets the first record set the start, since -1 is below
							// every real timestamp; for timestamps 1000, 500, 2000 the start ends
							// at 500 and the end at 2000.
							if(chargeStartTimestamp > detail.getBatteryDBTimestamp() || chargeStartTimestamp == -1){
								chargeStartTimestamp = detail.getBatteryDBTimestamp(); 
							}
							if(chargeEndTimestamp < detail.getBatteryDBTimestamp()){
								chargeEndTimestamp = detail.getBatteryDBTimestamp(); 
							}
							// Levels 40, 55 and 90 give min 40 and max 90, shown as "40 % - 90 %".
							if(minBatLevel > detail.getCalculatedBatteyLevel() || minBatLevel == -1){
								minBatLevel = detail.getCalculatedBatteyLevel();
							}
							if(maxBatLevel < detail.getCalculatedBatteyLevel()){
								maxBatLevel = detail.getCalculatedBatteyLevel();
							}
							// A record counts as calibrated when its charge or discharge string is
							// present and not "-1"; with no records the flag is left as it was.
							if( 	(detail.getCharge()!= null && !detail.getCharge().equals("-1")) 
									||(detail.getDischarge()!= null && !detail.getDischarge().equals("-1"))
							){
								existsCalibratedData = true;
							}
						}
						
						if(existsCalibratedData){
							// The duration prints only hours and minutes, so 5,400,000 ms shows as
							// 1h:30m.
							Period periodInterval = new Period(chargeStartTimestamp, chargeEndTimestamp);
							DateTimeFormatter formatter;
							
							// The preference selects the 12-hour pattern with an AM/PM marker;
							// otherwise the 24-hour pattern.
							if(AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_OTHER_TIME, getActivity().getApplicationContext(), false)){
								formatter = DateTimeFormat.forPattern("dd.MMMM hh:mm aa");
							} else {
								formatter = DateTimeFormat.forPattern("dd.MMMM HH:mm");
							}
							
							PeriodFormatter pFormatter = new PeriodFormatterBuilder()
					           .appendHours()
					           .appendSuffix("h:")				           
					           .appendMinutes()				           
					           .appendSuffix("m")				           
					           .toFormatter();	
	
							((TextView)getActivity().findViewById(R.id.txt_stat_started)).setText(
										formatter.print(chargeStartTimestamp));
							((TextView)getActivity().findViewById(R.id.txt_stat_duration)).setText(
										periodInterval.toString(pFormatter));
							((TextView)getActivity().findViewById(R.id.txt_stat_ended)).setText(
										formatter.print(chargeEndTimestamp));
							((TextView)getActivity().findViewById(R.id.txt_stat_precent)).setText(
										minBatLevel + " % - " + maxBatLevel + " %");
						} else {
							((TextView)getActivity().findViewById(R.id.txt_stat_started)).setText(
									AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING));
							((TextView)getActivity().findViewById(R.id.txt_stat_duration)).setText(
									AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING));
							((TextView)getActivity().findViewById(R.id.txt_stat_ended)).setText(
									AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING));
							((TextView)getActivity().findViewById(R.id.txt_stat_precent)).setText(
									AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING));
						}
						// Runs once the records above have set existsCalibratedData.
						fillNextChargeData();
					}
				});
			}
		};
		t.start();
	}

	/**
	 * With calibrated data a worker reads the current details and the UI thread projects from now:
	 * the next charge starts after the raw discharge time and ends after discharge plus charge;
	 * without it all three fields show the settling label.
	 */
	private void fillNextChargeData(){
		if(existsCalibratedData){
			final Activity activity = getActivity();
			Thread t = new Thread(){
				@Override
				public void run() {
					batteryDetails = BatteryUtils.getCurrentDetailsRead(activity.getApplicationContext(),null);
					super.run();
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if(isFragmetPaused){
								return;
							}
							DateTimeFormatter formatter;
							
							if(AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_OTHER_TIME, getActivity().getApplicationContext(), false)){
								formatter = DateTimeFormat.forPattern("dd.MMMM hh:mm aa");
							} else {
								formatter = DateTimeFormat.forPattern("dd.MMMM HH:mm");
							}
							// For example, a raw discharge of 3,600,000 ms places the next start
							// one hour from now.
							DateTime chargeStart = new DateTime(System.currentTimeMillis()+batteryDetails.getRawDischarge());
							Period chargeDuration = new Period(batteryDetails.getRawCharge());
							PeriodFormatter pFormatter = new PeriodFormatterBuilder()
					           .appendHours()
					           .appendSuffix("h:")				           
					           .appendMinutes()				           
					           .appendSuffix("m")				           
					           .toFormatter();	
							// A raw charge of -1 shows the full-battery label instead of a
							// duration.
							String duration = batteryDetails.getRawCharge() == -1 ? 
														AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_FULL_BATTERY) : 
														chargeDuration.toString(pFormatter);
							String chargeEnd = formatter.print(new DateTime(System.currentTimeMillis()+batteryDetails.getRawDischarge()+batteryDetails.getRawCharge()));
							((TextView)getActivity().findViewById(R.id.txt_stat_next_start)).setText(
									 formatter.print(chargeStart));
							((TextView)getActivity().findViewById(R.id.txt_stat_next_duration)).setText(
									duration);
							((TextView)getActivity().findViewById(R.id.txt_stat_next_end)).setText(
									chargeEnd);
						}
					});
				}
			};
			t.start();
		} else {
			((TextView)getActivity().findViewById(R.id.txt_stat_next_start)).setText(
					AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING));
			((TextView)getActivity().findViewById(R.id.txt_stat_next_duration)).setText(
					AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING));
			((TextView)getActivity().findViewById(R.id.txt_stat_next_end)).setText(
					AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_MAIN_SETTLING));
		}
	}
	
	/**
	 * The parameter shadows the field of the same name; the window start is now minus that many
	 * days, recomputed for each query.
	 */
	private void fillGeneralData(final int timeFrame){
		final Activity activity = getActivity();
		Thread t = new Thread(){
			BatteryDataSource datasource = null;
			@Override
			public void run() {
				super.run();
				datasource = new BatteryDataSource(activity.getApplicationContext());
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(isFragmetPaused){
							return;
						}
						// The data source is built on the worker, but these average queries run
						// inside the posted UI runnable.
						Period chargeDelta = new Period(datasource.getAverageDeltaTime(true, timestampSubstractDays(timeFrame)));
						Period dischargeDelta = new Period(datasource.getAverageDeltaTime(false, timestampSubstractDays(timeFrame)));
						// Adds seconds to the pattern, so an average of 3,723,000 ms prints as
						// 1h:2m:3s.
						PeriodFormatter pFormatter = new PeriodFormatterBuilder()
						           .appendHours()
						           .appendSuffix("h:")				           
						           .appendMinutes()				           
						           .appendSuffix("m:")				           
						           .appendSeconds()				           
						           .appendSuffix("s")				           
						           .toFormatter();	
						((TextView)getActivity().findViewById(R.id.txt_stat_general_plug)).setText(String.valueOf(
								datasource.getPlugEventCountByTimestamp(timestampSubstractDays(timeFrame)))
							);
						((TextView)getActivity().findViewById(R.id.txt_stat_general_avg_charge)).setText(
								chargeDelta.toString(pFormatter)
						);
						((TextView)getActivity().findViewById(R.id.txt_stat_general_avg_discharge)).setText(
								dischargeDelta.toString(pFormatter)
						);
						
					}
				});
				
			
			}
		};
		t.start();
		
	}

	
	
	/**
	 * Plots the records since now minus timeFrame days using the current data type, time format,
	 * label count and axis label.
	 */
	private void generateGraph(){
		final Activity activity = getActivity();
		Thread t = new Thread(){
			BatteryDataSource datasource = null;
			@Override
			public void run() {
				super.run();
				datasource = new BatteryDataSource(activity.getApplicationContext());
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(isFragmetPaused){
							return;
						}
						ArrayList <Double> values = new ArrayList<Double>();
						ArrayList <Double> dates = new ArrayList<Double>();
						
						getValuesForPlot(values,dates,datasource.getBatteryDetailsByTimestamp(timestampSubstractDays(timeFrame),0));
						// At least two points are needed to draw; otherwise the calibration label
						// is shown and the plot area hidden.
						if(values.size()>1 && dates.size()>1){
							getActivity().findViewById(R.id.lblHistoryCalibration1).setVisibility(View.GONE);
						    getActivity().findViewById(R.id.lytRecentDetails1).setVisibility(View.VISIBLE);
							AndroidPlot.generateTimePlot(getActivity().getApplicationContext(), 
									(LinearLayout)getView().findViewById(R.id.lytRecentDetails1), 
									values, dates, 
									AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.GRAPH_LABEL_SERIES_LEVEL), 
									labelAxisY, 
									timeFormat,yMinVal, yMaxVal, xLblNum
							);
						} else {
							getActivity().findViewById(R.id.lblHistoryCalibration1).setVisibility(View.VISIBLE);
							getActivity().findViewById(R.id.lytRecentDetails1).setVisibility(View.GONE);
						}
						// With no records both bounds still hold -10000 from getValuesForPlot, and
						// that is what these labels show.
						txtMaximum.setText(String.valueOf(yMaxVal));
						txtMinimum.setText(String.valueOf(yMinVal));
					}
				});
			
			}
		};
		t.start();
	}
	
	/**
	 * Fills values and dates in matching order, one pair per record, and sets the y range in
	 * yMinVal and yMaxVal.
	 */
	private void getValuesForPlot(ArrayList <Double> values, ArrayList <Double> dates,ArrayList<BatteryDetails> details){
		values.clear();
		dates.clear();
		
		// -10000 marks "no value yet" for markMaxMin; battery level fixes the range at 0 to 100
		// instead.
		yMinVal = -10000;
		yMaxVal = -10000;
		for(BatteryDetails detail : details){
			dates.add((double) detail.getBatteryDBTimestamp());
			if(dataType.equals(BATTERY)){
				values.add((double)detail.getCalculatedBatteyLevel());
				yMinVal = 0;
				yMaxVal = 100;
			} else if(dataType.equals(VOLTAGE)){
				values.add((double)detail.getBatteryVoltage());
				// Voltage and temperature take their range from the data, so readings 4100, 3900
				// and 4200 give min 3900 and max 4200.
				markMaxMin(detail.getBatteryVoltage());
			} else if(dataType.equals(TEMPERATURE)){
				// The temperature value follows the user's preference, and it is fetched twice,
				// once for the point and once for the range.
				values.add((double)detail.getBatteryTemperatureByPref(getActivity()));
				markMaxMin(detail.getBatteryTemperatureByPref(getActivity()));
			}				
		}
	}
	
	private void markMaxMin(int value){
		// The sentinel check lets the first value set both bounds; the inclusive comparisons make
		// equal values harmless.
		if(yMinVal == -10000 || yMinVal >= value){
			yMinVal = value;			
		}
		if(yMaxVal == -10000 || yMaxVal <= value){
			yMaxVal = value;			
		}
	}
	
    @Override
    public void onPause(){
    	super.onPause();
    	// Set after super.onPause so worker results that arrive later are dropped.
    	isFragmetPaused=true;
    	// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
    	// the failure is only logged.
    	try{
    		getActivity().unregisterReceiver(batteryReceiver);
	    } catch(Exception e){
	    	e.printStackTrace();
	    }
    }

	
	/**
	 * Dispatches on the spinner's view id, stores the matching settings and redraws either the
	 * graph or the general statistics.
	 */
	class DefaultOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View v, int position,long id) {
			
			if(adapterView.getId()==R.id.spStatPeriod){
				switch(position){
					// The one-day view labels hours, following the same 12- or 24-hour preference
					// as the charge dates, with 6 labels.
					case 0:timeFrame=1; 
						   if(AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_OTHER_TIME, getActivity().getApplicationContext(), false)){
									timeFormat = "h:mm aa";
					       } else {
						  	   		timeFormat = "HH:mm";
						   }
						   xLblNum = 6; break;
					// Week and month views label day and month, with 7 and 8 labels.
					case 1:timeFrame=7;  timeFormat = "dd.MM";xLblNum = 7; break;
					case 2:timeFrame=30; timeFormat = "dd.MM";xLblNum = 8; break;
				}
				generateGraph();
			} else if(adapterView.getId()==R.id.spStatType){
				switch(position){
					// Each type also sets the y-axis label passed to the plot.
					case 0:dataType=BATTERY;	labelAxisY = AndroidResourceManager.getString(getActivity(), R.string.GRAPH_LABEL_AXIS_Y); break;
					case 1:dataType=VOLTAGE;	labelAxisY = AndroidResourceManager.getString(getActivity(), R.string.GRAPH_LABEL_AXIS_Y_VOL); break;
					case 2:dataType=TEMPERATURE;labelAxisY = AndroidResourceManager.getString(getActivity(), R.string.GRAPH_LABEL_AXIS_Y_TEMP); break;
				}
				generateGraph();
			} else if(adapterView.getId()==R.id.spGeneralStatPeriod){
				switch(position){
					// A position outside 0 to 2 keeps the previous window but still triggers a
					// reload.
					case 0:timeFrameGeneral=1; break;
					case 1:timeFrameGeneral=7; break;
					case 2:timeFrameGeneral=30; break;
				}
				fillGeneralData(timeFrameGeneral);
				
			}

		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) { }	
	};
        
    

}
