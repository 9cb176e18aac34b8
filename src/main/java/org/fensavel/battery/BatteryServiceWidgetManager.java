package org.fensavel.battery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import org.dorrivio.intent.AndroidIntentFactory;
import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.logging.AndroidLogg;
import org.dorrivio.ploting.AndroidPlot;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.util.BatteryConstants;

/**
 * This class manages all the data,UI for the launcher widgets
 * 
 */
public class BatteryServiceWidgetManager {

	// Variables
	BatteryWidgetData widgetData = null;
	BatteryDetails batteryDetails = null;
	BatterySystemFunctions systemFunctions = null;
	RemoteViews remoteView = null;
	Context context = null;
	BatteryToggle batteryToggle =null;

	/**
	 * The toggle helper is built once, with the same RemoteViews and the nine button ids. It is
	 * the instance setupWidget returns for every display id.
	 */
	public BatteryServiceWidgetManager(Context context,
			BatteryWidgetData widgetData, BatteryDetails batteryDetails,
			BatterySystemFunctions systemFunctions, RemoteViews remoteView) {
		super();
		this.widgetData = widgetData;
		this.batteryDetails = batteryDetails;
		this.remoteView = remoteView;
		this.context = context;
		this.systemFunctions = systemFunctions;
		
		// Init the Toggle Class
		batteryToggle = new BatteryToggle(systemFunctions, context, R.id.btnWifi, R.id.btnBlueTooth, R.id.btnGps, R.id.btnSync, R.id.btnData, R.id.btnBrightness, R.id.btnOrientation, R.id.btnSound, R.id.btnPlane, remoteView);
	}

	/**
	 * This method does all the widget magic,it sets up the data if it is
	 * allowed,does the necessary calculations, it takes the widget display
	 * data id as input and generates the widget
	 * 
	 * @param widgetDisplayDataId
	 */
	public BatteryToggle setupWidget(String widgetDisplayDataId) {

		// Select how much to fill up the battery
		setBatteryIndicatorNumber();

		// Logic to modify the battery graphic from drawable png files
		modifyBatteryGraphic();

		// Setup Main Widget Intent
		remoteView.setOnClickPendingIntent(R.id.mainWidgetLayout,
				AndroidIntentFactory.startActivityPendingIntent(context, BatteryMain.class, null));

		// With a null id, or one matching none of the checks below, only the level number, the
		// liquid graphic and the main click intent are set.
		if (widgetDisplayDataId != null) {

			// If widget is display temperature only
			if (widgetDisplayDataId.equals(BatteryConstants.WIDGET_DATA_1x1_TEMP)) {
				// This overwrites the level number written by setBatteryIndicatorNumber at the
				// top, so it must stay after that call. The text color set there still applies.
				remoteView.setTextViewText(R.id.widgetBatteryNumber, String.valueOf(batteryDetails.getBatteryTemperatureByPref(context)));
			}
			// The 1x2 layout gets the times and the button intents but no toggle state check.
			if (widgetDisplayDataId.equals(BatteryConstants.WIDGET_DATA_1x2)) {

				// Times Section
				setupWidgetTimes();

				// Setup widget toggle intents
				setIntents();
			}
			// If widget is display toggles and times
			if (widgetDisplayDataId.equals(BatteryConstants.WIDGET_DATA_1x4)) {

				// UI Switch section
				setupWidgetToggles();

				// Times Section
				setupWidgetTimes();

				// Setup widget toggle intents
				setIntents();

				// Check remote UI State
				batteryToggle.togglesRemoteCheck();
			}
			// If widget is display toggles, times, other stats and graph
			if (widgetDisplayDataId.equals(BatteryConstants.WIDGET_DATA_LOCK)) {

				// UI Switch section
				setupWidgetToggles();

				// Times Section
				setupWidgetTimes();

				// Setup widget toggle intents
				setIntents();

				// Setup Batttery stats on widget
				setupWidgetStats();

				// Show graph values
				generateGraph();

				// Check remote UI State
				batteryToggle.togglesRemoteCheck();
			}
		}

		// This is the same instance created in the constructor, whatever the display id.
		return batteryToggle;
	}

	/**
	 * This setups the discharge and charge times
	 */
	private void setupWidgetTimes() {
		// Setup times
		if (batteryDetails.getDischarge() == null) {
			// A null discharge estimate shows the empty-battery label instead of a time.
			remoteView.setTextViewText(R.id.txtWidgetLife, AndroidResourceManager.getString(context,R.string.LABEL_MAIN_EMPTY_BATTERY));
		} else if (batteryDetails.getDischarge().equals("-1")) {
			// The exact string "-1" marks an estimate that is not ready yet. Any other text is
			// shown after a leading space.
			remoteView.setTextViewText(R.id.txtWidgetLife, AndroidResourceManager.getString(context,R.string.LABEL_MAIN_SETTLING));
		} else {
			remoteView.setTextViewText(R.id.txtWidgetLife, " " + batteryDetails.getDischarge());
		}
		// The charge side mirrors discharge, but null shows the full-battery label.
		if (batteryDetails.getCharge() == null) {
			remoteView.setTextViewText(R.id.txtWidgetCharge, AndroidResourceManager.getString(context,R.string.LABEL_MAIN_FULL_BATTERY));
		} else if (batteryDetails.getCharge().equals("-1")) {
			remoteView.setTextViewText(R.id.txtWidgetCharge, AndroidResourceManager.getString(context,R.string.LABEL_MAIN_SETTLING));
		} else {
			remoteView.setTextViewText(R.id.txtWidgetCharge, " " + batteryDetails.getCharge());
		}
	}

	/**
	 * This setups all Toggle Buttons
	 */
	private void setupWidgetToggles() {
		// Initilize the battery class
		systemFunctions = new BatterySystemFunctions(context);
		batteryToggle.checkRemoteState();
	}
	
	/**
	 * This setups all Widget Statistics
	 */
	private void setupWidgetStats() {
		// Temperature
		remoteView.setTextViewText(R.id.lblTemperature, AndroidResourceManager.getString(context.getApplicationContext(), R.string.LABEL_MAIN_TEMPERATURE)+
				batteryDetails.getBatteryTemperatureByPref(context.getApplicationContext())
				+ AndroidResourceManager.getString(context.getApplicationContext(), AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_OTHER_UNIT,
				context.getApplicationContext(), false) ? R.string.LABEL_BATTERY_TEMPF_DOMINATION : R.string.LABEL_BATTERY_TEMP_DOMINATION));

		// Battery Health
		remoteView.setTextViewText(R.id.lblMainHealth, AndroidResourceManager.getString(context.getApplicationContext(), R.string.LABEL_MAIN_HEALTH) +
				AndroidResourceManager.getString(context.getApplicationContext(), batteryDetails.getBatteryHealthResource()));

		// Battery Technology
		remoteView.setTextViewText(R.id.lblTechnology, AndroidResourceManager.getString(context.getApplicationContext(), R.string.LABEL_MAIN_TECHNOLOGY) +
				batteryDetails.getBatteryTechnology());

		// Power Source
		String powerSource =null;
		// The cable check runs before USB, so AC wins if both report connected. Neither shows
		// unplugged.
		if (batteryDetails.isCableConnected())
			powerSource = AndroidResourceManager.getString(context.getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE_AC);
		else if (batteryDetails.isUSBConnected())
			powerSource = AndroidResourceManager.getString(context.getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE_USB);
		else
			powerSource = AndroidResourceManager.getString(context.getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE_UNPLUGGED);

		// The label and its value are joined with no separator added here.
		remoteView.setTextViewText(R.id.lblPowerSource, AndroidResourceManager.getString(context.getApplicationContext(), R.string.LABEL_MAIN_POWER_SOURCE)+
				powerSource);
	}

	/**
	 * This shows accurate battery indicator over the battery icon
	 */
	private void setBatteryIndicatorNumber() {
		// Show a number with the battery level
		remoteView.setTextViewText(R.id.widgetBatteryNumber,
				String.valueOf(batteryDetails.getCalculatedBatteyLevel()));
		// Set the color for that number based on the widget color
		remoteView.setTextColor(R.id.widgetBatteryNumber,
				widgetData.getColorText());
	}

	/**
	 * This method does all the magic to the battery widget image, it fills
	 * the battery liquid according to the battery level
	 */
	private void modifyBatteryGraphic() {
		// Container for the battery liquid
		int containerBottom = 0;
		// Both stay 0 when no entry of widget_frame_formula_limits matches the frame index, which
		// gives a liquid offset of 0 at every level.
		int containerTop = 0;

		// Get the multiplier to display devices which have dpi different than -
		// 160
		float density = context.getResources().getDisplayMetrics().density;

		// Get the multiplier and pixel values from the array which match the
		// containers
		for (String limits : AndroidResourceManager.getArrayString(context,R.array.widget_frame_formula_limits)) {
			// Each entry reads "frameIndex,bottom,top" in unscaled pixels, and a later matching
			// entry overrides an earlier one. A non-numeric field throws here, before the try
			// block below.
			String[] fields = limits.split(",");
			if (Integer.valueOf(fields[0]) == widgetData.getFrameIndex()) {
				containerBottom = Integer.valueOf(fields[1]);
				containerTop = Integer.valueOf(fields[2]);
			}
		}

		// Calculate the liquid level on the battery graphic
		float offsetCalculate = (batteryDetails.getCalculatedBatteyLevel() * ((containerTop * density - containerBottom* density) / 100))
				+ (containerBottom * density);

		// The offset above is linear from bottom to top in density-scaled pixels. For example,
		// bottom 10, top 90, density 1.5 and level 40 give 40 * (135 - 15) / 100 + 15 = 63. Any
		// failure while drawing the layers is logged and clears the widget prefs.
		try {
			// Check if something is missing in order to avoid crashes
			if ((widgetData.getFrameId() != 0) && (widgetData.getFrameId() != -1))
				remoteView.setImageViewBitmap(R.id.imgWidgetConfPreviewFrame, BatteryGraphics.rotateBitmap(AndroidResourceManager.getDrawable(context,widgetData.getFrameId()), widgetData.getRotation()));
			// For each layer, an id of 0 or -1 means no resource. Frame, liquid and background are
			// each skipped on their own.
			if ((widgetData.getLiquidId() != 0)	&& (widgetData.getLiquidId() != -1)) {

				// Variables to hold the liquid color only if gradient effect is enabled
				int liquidColor = -1;
				// These defaults only matter in gradient mode. The color runs from green at 100
				// through yellow at 50 to red at 0, and blue is always 0.
				int mainColorRed = 255;
				int mainColorGreen = 255;

				// Check if Gradient mode is enabled
				if (AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_WIDGET_GRADIENT, context,false)) {
					// Use the battery indicator to vary the color of liquid
					if (batteryDetails.getCalculatedBatteyLevel() > 50) {
						mainColorGreen = 255;
						// Red drops 5.1 per point above 50, and the cast truncates. For example,
						// level 75 gives 255 - 127.5 = 127.5, which becomes 127, and level 100
						// gives 0.
						mainColorRed = (int) (255 + (-(batteryDetails.getCalculatedBatteyLevel() - 50) * 5.1));
					} else if (batteryDetails.getCalculatedBatteyLevel() == 50) {
						// Both formulas meet here, so 50 is pure yellow.
						mainColorGreen = 255;
						mainColorRed = 255;
					} else if (batteryDetails.getCalculatedBatteyLevel() < 50) {
						mainColorRed = 255;
						// Green rises 5.1 per point. For example, level 20 gives 102 and level 0
						// gives 0.
						mainColorGreen = (int) (batteryDetails.getCalculatedBatteyLevel() * 5.1);
					}

					liquidColor = Color.rgb(mainColorRed, mainColorGreen, 0);
				}else{
					// Just use whatever color was set
					liquidColor = widgetData.getColor();
				}
				
				// Generate the actual liquid amount
				Bitmap finalBitmap = null;
				
				// Check if you need to use normal old white color for the liquid
				if (widgetData.getColor() == -1) {
					// A stored color of -1 selects the overload with a trailing true. In gradient
					// mode, liquidColor still carries the gradient color.
					finalBitmap = BatteryGraphics.applyColorFilter(AndroidResourceManager.getDrawable(context,
						widgetData.getLiquidId()), liquidColor, offsetCalculate,
						widgetData.getAlpha(), true);
				} else {
					finalBitmap = BatteryGraphics.applyColorFilter(AndroidResourceManager.getDrawable(context,
							widgetData.getLiquidId()), liquidColor, offsetCalculate,
							widgetData.getAlpha());
				}
				
				// Rotate the liquid
				finalBitmap = BatteryGraphics.rotateBitmap(finalBitmap, widgetData.getRotation());
				
				// And set it on the image view
				remoteView.setImageViewBitmap(R.id.imgWidgetConfPreviewLiquid,finalBitmap);
			}
			if ((widgetData.getBackId() != 0) && (widgetData.getBackId() != -1)) {
				
				// The drawable is cast to BitmapDrawable, so any other drawable type throws into
				// the catch below and clears the prefs.
				remoteView.setImageViewBitmap(R.id.imgWidgetConfPreviewBgd, 
					BatteryGraphics.rotateBitmap(AndroidResourceManager.getDrawable(context,widgetData.getBackId()), widgetData.getRotation()));
			}
		} catch (Exception e) {

			// Log Exception On Console
			AndroidLogg.e(e);
			
			// Clear Widget Prefs to avoid Crashes
			widgetData.clearWidgetPrefs();
		}

	}

	/**
	 * This method sets up the intents for the toggle buttons on the widget
	 */
	private void setIntents() {
		
		// Create the addon pending intent key and value
		Bundle addonKeys = new Bundle();
		// One Bundle is shared by all nine buttons. Each button opens BatteryMain with this flag
		// instead of changing the feature directly.
		addonKeys.putBoolean("PENDING_INTENT_AD", true);
		
		remoteView.setOnClickPendingIntent(R.id.btnWifi, AndroidIntentFactory.startActivityPendingIntent
				(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnBlueTooth, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnData, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnGps, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnSync, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnPlane, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnOrientation, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnSound, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));
		remoteView.setOnClickPendingIntent(R.id.btnBrightness, AndroidIntentFactory.
				startActivityPendingIntent(context, BatteryMain.class, addonKeys));

	}

	/**
	 * This generates simple Battery level graph
	 */
	private void generateGraph(){
		// Get most recent battery details
		BatteryDataSource datasource = new BatteryDataSource(context);
		// The plot needs at least two points. With fewer, the calibration label shows instead of
		// the graph.
		ArrayList<Double> plotXValues = new ArrayList<Double>();
		ArrayList<Double> plotYValues = new ArrayList<Double>();

		// Extract values
		getValuesForPlot(plotXValues,plotYValues,datasource.getBatteryDetailsByTimestamp(15));

		// Check values are present
		if ((plotXValues.size() > 1) && (plotYValues.size() > 1)) {
			// There is data to show and persist the battery deatils
			remoteView.setViewVisibility(R.id.lblHistoryCalibration, View.GONE);
			// The history label and the calibration label are always shown one at a time.
			remoteView.setViewVisibility(R.id.lblRecentHistory, View.VISIBLE);

			// Now show the UI, levels first and timestamps second
			remoteView.setImageViewBitmap(R.id.imgRecentDetails,AndroidPlot.generateTimePlot(context, plotYValues, plotXValues,
					AndroidResourceManager.getString(context,R.string.GRAPH_LABEL_SERIES_LEVEL),
					AndroidResourceManager.getString(context,R.string.GRAPH_LABEL_AXIS_Y)));
		} else {
			// Calibration is still going on
			remoteView.setViewVisibility(R.id.lblHistoryCalibration, View.VISIBLE);
			remoteView.setViewVisibility(R.id.lblRecentHistory, View.GONE);
		}
	}


	/**
	 * This method extracts values from the arraylist of battery details in order to plot it
	 * @param plotXValues
	 * @param plotYValues
	 * @param details
	 */
	private void getValuesForPlot(ArrayList<Double> plotXValues, ArrayList<Double> plotYValues, ArrayList<BatteryDetails> details){
		// Empty the list
		plotXValues.clear();
		// Both lists are cleared first, so the caller may pass lists that already hold data. The
		// details list must not be null.
		plotYValues.clear();

		// Extra data points
		for(BatteryDetails detail : details){
			// X holds the database timestamp and Y the level, kept index-aligned. generateTimePlot
			// receives Y first.
			plotXValues.add((double) detail.getBatteryDBTimestamp());
			plotYValues.add((double) detail.getCalculatedBatteyLevel());
		}
	}
}
