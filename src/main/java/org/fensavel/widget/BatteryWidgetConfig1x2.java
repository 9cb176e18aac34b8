package org.fensavel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.appbrain.AppBrain;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import org.dorrivio.alerts.AndroidToast;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.layout.AndoidCustomAdListener;
import org.dorrivio.layout.AndroidResolution;
import org.dorrivio.logging.AndroidLogg;
import org.fensavel.battery.BatteryService;
import org.fensavel.battery.BatteryWidgetData;
import org.fensavel.battery.R;
import org.fensavel.util.BatteryBuyDialog;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class BatteryWidgetConfig1x2 extends SherlockFragmentActivity implements FragmentOne1x2.ActivityCommunicator1x2{
	/**
	 * Starts at 0, the same value as AppWidgetManager.INVALID_APPWIDGET_ID, so an intent with no
	 * extras also reaches the finish() at the end of onCreate.
	 */
	int mAppWidgetId = 0;
	BatteryWidgetData batteryData = null;
	ViewFlipper flippy, flippyCustomize = null;
	ImageView imgColFrame, imgColLiquid = null;
	ImageView imgFrame, imgLiquid, imgBgd = null;
	ImageView imgLastFrameClicked = null;
	LinearLayout lytColorDisplay, lytColorTxtDisplay = null;
	TabViewPager1x2 tabControl;
	SherlockFragment currentFragment;
	public FragmentCommunicator1x2[] fragmentCommunicator1x2 = new FragmentCommunicator1x2[10];
	
	private int backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
	// The background id of the frame, which an opaque Done restores after a transparent one.
	private int opaqueBackId = BatteryWidgetData.INVALID_INTEGER;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The result starts as cancelled, so leaving by Back, by the invalid-id finish below, or
		// by any other path except Save leaves the host with RESULT_CANCELED. Under that result
		// the widget is not placed.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_widget_configure);
		// Requests a 32-bit window format so the alpha and color previews keep full color depth.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);


		// register the listeners for clicking for this layout
		OnClickListener defaultListener = new defaultOnClickListener();
		findViewById(R.id.btnWidgetSave).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetColor).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetAlpha).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetFrame).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetLiquid).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetOrient).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetCustomize).setOnClickListener(defaultListener);
		findViewById(R.id.btnCustomizeDone).setOnClickListener(defaultListener);
		findViewById(R.id.btnOrientVertical).setOnClickListener(defaultListener);
		findViewById(R.id.btnOrientHorizontal).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetBgd).setOnClickListener(defaultListener);
		findViewById(R.id.btnBgdOpaque).setOnClickListener(defaultListener);
		findViewById(R.id.btnBgdTransparent).setOnClickListener(defaultListener);
		findViewById(R.id.btnWidgetTxtColor).setOnClickListener(defaultListener);

		// Load the BatteryWidgetData
		batteryData = new BatteryWidgetData(BatteryWidget1x2.class.getName(), getApplicationContext());

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

			AndroidLogg.i(mAppWidgetId);
		}

		// Generate tabs for the activity
		createTabs();
		
		flippy = (ViewFlipper) findViewById(R.id.flippy);
		flippyCustomize = (ViewFlipper) findViewById(R.id.flippyCustomize);
		lytColorDisplay = (LinearLayout)findViewById(R.id.lytColorView);
		lytColorDisplay.setBackgroundColor(AndroidResourceManager.getColor(this, R.color.ics_highlight));
		
		lytColorTxtDisplay = (LinearLayout)findViewById(R.id.lytColorTextView);
		lytColorTxtDisplay.setBackgroundColor(Color.WHITE);

		// Both flippers start on their first child, matching the frame column highlighted above.
		flippy.setDisplayedChild(0);
		flippyCustomize.setDisplayedChild(0);
		imgColFrame = (ImageView)findViewById(R.id.colWidgetFrame);
		imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
		imgColLiquid = (ImageView)findViewById(R.id.colWidgetLiquid);
		imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
		
		// Initialize the AppBrain plugin			
		AppBrain.init(this);
		initializeAdMob();

		// Without a valid widget id there is nothing to configure
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}
	
	@Override 
	public void onBackPressed() {
		// super.onBackPressed finishes the activity with the cancelled result still set; the
		// interstitial is requested afterwards.
		super.onBackPressed();
		AppBrain.getAds().showInterstitial(this);
		finish();
	}
	
	public void initializeAdMob() {
		// Lookup your AdView as defined in your layout by its id
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AndoidCustomAdListener(findViewById(R.id.scrWidgetConfOptions), this));

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	/**
	 * Set up the tabs that will be used for this activity/widget configuration
	 */
	public void createTabs() {
		// Adding tabs for each type of widget
		String[] presets = AndroidResourceManager.getArrayString(getApplicationContext(), R.array.widget_preset);
		tabControl = new TabViewPager1x2(false, false, getSupportActionBar(), this, (ViewPager) findViewById(R.id.scrWidgetConfVariations)); 

		// The single tab takes its fragment_key from the first widget_preset entry and its display
		// key from the constant string.
		tabControl.createTab(
				addExtrasTab(R.layout.fragmentalpl, BatteryConstants.WIDGET_DATA_1x2, presets[0]), 
				AndroidResourceManager.getString(getApplicationContext(), R.string.LABEL_CONFIG_BATTERY_LVLTIMES), 
				FragmentOne1x2.class, 
				-1);
	}

	private Bundle addExtrasTab(int fragmentLayout, String displayedValue, String fragmentKey) {
		Bundle extras = new Bundle();
		extras.putInt(BatteryConstants.FRAGMENT_LAYOUT_KEY, fragmentLayout);
		extras.putString(BatteryConstants.FRAGMENT_DATA_DISPLAYED, displayedValue);
		// fragmentKey must be a decimal integer string; Integer.valueOf throws
		// NumberFormatException otherwise.
		extras.putInt(BatteryConstants.FRAGMENT_KEY, Integer.valueOf(fragmentKey));
		return extras;
	}

	@Override
	public void fragmentPagging(SherlockFragment frag) {

		// When we move from one frame to another
		// we reload all the options

		// When paging horizontall we want to see the leftmost options
		if (tabControl != null) {
			tabControl.setFragmentCommunicator(fragmentCommunicator1x2);
			((HorizontalScrollView)findViewById(R.id.scrWidgetConfSubOptions)).fullScroll(View.FOCUS_LEFT);
		}

		currentFragment = frag;
		// A fresh data object replaces the previous one, so choices made on the earlier page are
		// not carried over.
		batteryData = new BatteryWidgetData(BatteryService.componentNames[1], getApplicationContext());
		batteryData.setDisplayedData(frag.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));

		AndroidLogg.i("Pagging class: " + batteryData.getClassName());
		attachFragmentViews(false);
	}


	@Override
	public void fragmentCreate(SherlockFragment frag, int fragmentActionType) {
		currentFragment = frag;

		if (tabControl != null) tabControl.setFragmentCommunicator(fragmentCommunicator1x2);

		// if new default values
		// Or if we are removing the fragment from paging back down
		// ensure we are visible in the window again
		if (frag.getArguments().getInt(BatteryConstants.FRAGMENT_KEY) == 0 && fragmentActionType != FragmentOne1x2.FRAGMENT_ROTATION) {
			batteryData.setClassName(BatteryService.componentNames[1]);
			batteryData.setDisplayedData(currentFragment.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));
			AndroidLogg.i("Create class: " + batteryData.getClassName());
			attachFragmentViews(true);

			// If this a class was shown before just attach the new fragment
			// to the views
		} else if (FragmentOne1x2.FRAGMENT_ROTATION == fragmentActionType) {
			attachFragmentViewsToActivity();
			imgFrame.setImageDrawable(batteryData.getOriginalFrame());
			imgLiquid.setImageDrawable(batteryData.getOriginalLiquid());
			imgBgd.setImageDrawable(batteryData.getOriginalBack());
			batteryData.resetCustomizePreferences();
		}
	}

	public void attachFragmentViews(boolean firstRun) {
		// After loading the pre-configured data
		// Set original image values
		attachFragmentViewsToActivity();
		batteryData.setOriginalFrame(imgFrame.getDrawable());
		batteryData.setOriginalLiquid(imgLiquid.getDrawable());

		// Pre-populate the frame selection
		loadSubImageViewImages(
				R.array.widget_frame, 
				R.id.lytWidgetConfFrame, 
				extractFromMapping(currentFragment.getArguments().getInt(BatteryConstants.FRAGMENT_KEY), R.array.widget_frame_mappings), 
				new FrameOnClickListener());

		// Reset the liquid selection
		ImageView imgFirstFrame = getfirstChildImageView(R.id.lytWidgetConfFrame);		
		loadSubImageViewImages(
				R.array.widget_liquid, 
				R.id.lytWidgetConfLiquid, 
				extractFromMapping(imgFirstFrame, R.array.widget_liquid_mappings), 
				new liquidOnClickListener());

		// Load the default frame/liquid combinations
		ImageView imgFirstLiquid = getfirstChildImageView(R.id.lytWidgetConfLiquid);		
		batteryData.setFrameIndex((Integer)imgFirstFrame.getTag(R.string.TAG_ARRAY_INDEX));
		batteryData.setFrameId((Integer)imgFirstFrame.getTag(R.string.TAG_RESOURCE_ID_INDEX));
		batteryData.setLiquidId((Integer)imgFirstLiquid.getTag(R.string.TAG_RESOURCE_ID_INDEX));
		
		// Determine the default background
		// If fresh loading just use the first frame clicked
		// if we are paging use the frame that you last clicked
		if (firstRun) {
			setBgdImage(R.array.widget_background, extractFromMapping(imgFirstFrame, R.array.widget_back_mappings)); 
		} else { 
			// After paging, the background follows the last clicked frame. That view may have been
			// removed by the strip reload, but its tags are still readable.
			setBgdImage(R.array.widget_background, extractFromMapping((imgLastFrameClicked == null ? imgFirstFrame : imgLastFrameClicked), R.array.widget_back_mappings)); 
		}
		// Taken once the background for the frame is loaded, so Customize restores it.
		batteryData.setOriginalBack(imgBgd.getDrawable());
	}

	private void attachFragmentViewsToActivity() {
		imgFrame = (ImageView) currentFragment.getView().findViewById(R.id.imgWidgetConfPreviewFrame);
		imgLiquid = (ImageView) currentFragment.getView().findViewById(R.id.imgWidgetConfPreviewLiquid);
		imgBgd = (ImageView) currentFragment.getView().findViewById(R.id.imgWidgetConfPreviewBgd);
	}

	/**
	 * Expects the holder built by loadSubImageViewImages. If the holder is empty, getChildAt(0)
	 * returns null and the following call throws.
	 */
	private ImageView getfirstChildImageView(int lytHolder) {

		LinearLayout lytFrame = (LinearLayout) findViewById(lytHolder);
		RelativeLayout lytContainer = (RelativeLayout) lytFrame.getChildAt(0);
		ImageView imgView = (ImageView) lytContainer.getChildAt(0);

		return imgView;

	}

	/**
	 *  Arguments: 
	 *  resourceArray - TypedArray resource containing the different image options 
	 *  destinationLayout - layout that receives the views created from the typed array
	 *
	 */
	private void loadSubImageViewImages(int resourceArray, int destinationLayout, ArrayList<String> matchedMapping, OnClickListener clickListener) {
		if (matchedMapping != null) {
			// An empty list still runs removeAllViews, which leaves the strip with no children.
			TypedArray imgs = getResources().obtainTypedArray(resourceArray);
			LinearLayout lytHolder = (LinearLayout) findViewById(destinationLayout);
			// The row height is 52 scaled by AndroidResolution.getScreenDpi. A factor of 1.5 gives
			// 78 px. One params instance is shared by every container and image.
			LinearLayout.LayoutParams layoutParams = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (52.0F * AndroidResolution.getScreenDpi(this)));

			int i = 0;
			lytHolder.removeAllViews();

			for(String mappedIndex: matchedMapping) {		
				// Contain the new view
				// And apply the needed layout 
				RelativeLayout lytMainContainer = new RelativeLayout(getApplicationContext());
				lytMainContainer.setLayoutParams(layoutParams);

				// Create a new ImageView
				ImageView imgView = new ImageView(getApplicationContext());
				imgView.setLayoutParams(layoutParams);
				imgView.setImageDrawable(imgs.getDrawable(Integer.parseInt(mappedIndex)));

				// Hook up the click listener and the buy badge if needed
				setBuyLocks(resourceArray, imgs, imgView, mappedIndex, clickListener, lytMainContainer);

				// This tag is the position in the strip, not the mapped array index. For example,
				// mapped indices "4","7" are tagged 0 and 1.
				imgView.setTag(R.string.TAG_ARRAY_INDEX, i);
				// -1 when the typed-array entry at that index is not a resource.
				imgView.setTag(R.string.TAG_RESOURCE_ID_INDEX, imgs.getResourceId(Integer.parseInt(mappedIndex), -1));

				// Add the newly created view
				lytMainContainer.addView(imgView, 0);
				lytHolder.addView(lytMainContainer, layoutParams);
				i++;
			}
			// Drawables and resource ids are all read inside the loop, so the array can be
			// recycled only after it.
			imgs.recycle();
		}
	}

	/**
	 * Adds a buy badge image over the normal item to be displayed
	 * If the item is not a pre-existing free item than it is a pro item
	 */
	public void setBuyLocks(int resourceArray, TypedArray imgs, ImageView imgView, String mappedIndex, OnClickListener clickListener, RelativeLayout lytMainContainer) {
		// Frames and liquids missing from their free lists get the badge and BuyOnClickListener
		// instead of the selection listener, so they open the buy dialog and cannot be selected.
		// Items from other arrays always get clickListener.
		RelativeLayout.LayoutParams imgBadgeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (resourceArray == R.array.widget_frame 
				&& !BatteryUtils.freeItems(imgs.getResourceId(Integer.parseInt(mappedIndex), -1), BatteryConstants.FREE_FRAMES)) {
			lytMainContainer.addView(setupBuyBadge(), imgBadgeParams);
			imgView.setOnClickListener(new BuyOnClickListener());

		} else if (resourceArray == R.array.widget_liquid 
				&& !BatteryUtils.freeItems(imgs.getResourceId(Integer.parseInt(mappedIndex), -1), BatteryConstants.FREE_LIQUIDS)) {
			lytMainContainer.addView(setupBuyBadge(), imgBadgeParams);
			imgView.setOnClickListener(new BuyOnClickListener());
		} else {
			imgView.setOnClickListener(clickListener);
		}
	}

	/**
	 * A new badge is inflated per item because a view can have only one parent. The pro_badge root
	 * must be an ImageView, or the cast fails.
	 */
	public ImageView setupBuyBadge() {
		ImageView imgBadge = new ImageView(getApplicationContext());
		imgBadge = (ImageView) getLayoutInflater().inflate(R.layout.pro_badge, null);
		return imgBadge;
	}

	private void setBgdImage(int resourceArray, ArrayList<String> matchedMapping) {
		TypedArray imgs = getResources().obtainTypedArray(resourceArray);
		// Only the first match is used, so matchedMapping must hold at least one entry.
		imgBgd.setImageDrawable(imgs.getDrawable(Integer.parseInt(matchedMapping.get(0))));
		batteryData.setBackId(imgs.getResourceId(Integer.parseInt((matchedMapping).get(0)), -1));
		opaqueBackId = batteryData.getBackId();
		imgs.recycle();
	}

	/**
	 * For the view passed in look up the tag of the index
	 * then compare it against the index in the mapping value 
	 * @param clickedView
	 * @param mappingObject
	 */
	private ArrayList<String> extractFromMapping(View clickedView, int mappingObject) {

		String[] mappings = AndroidResourceManager.getArrayString(getApplicationContext(), mappingObject);
		ArrayList<String> matches = new ArrayList<String>();

		for( String s : mappings) {

			// Each mapping entry is "key,value", where key is matched against the preset or strip
			// position and value indexes the target typed array. For example, "0,5" with a
			// first-position view adds "5". An entry without a comma throws
			// ArrayIndexOutOfBoundsException, and a non-numeric key throws NumberFormatException.
			String[] presetID = s.split(",");
			// Get liquid array Id
			// And check against specific preset
			if (clickedView.getTag(R.string.TAG_ARRAY_INDEX) == Integer.valueOf(presetID[0])) {
				matches.add(presetID[1]);
			}
		}

		// Never null, but empty when nothing matches. The caller then gets an emptied strip or, in
		// setBgdImage, an IndexOutOfBoundsException.
		return matches;
	}

	/**
	 * Overloaded method that can accept either an View passed in or an preset ID If the view is passed in the clicked items tag array index is
	 * easily extracted.
	 * 
	 * The array index is a reference to to the index of the desired image.
	 * 
	 * @param idPreset
	 * @param mappingObject
	 */
	private ArrayList<String> extractFromMapping(int idPreset, int mappingObject) {

		// Same parsing as the View overload, but the key is compared to idPreset by value.
		String[] mappings = AndroidResourceManager.getArrayString(getApplicationContext(), mappingObject);
		ArrayList<String> matches = new ArrayList<String>();

		for( String s : mappings) {

			String[] presetID = s.split(",");
			// Get liquid array Id
			// And check against specific preset
			if (idPreset == Integer.valueOf(presetID[0])) {
				matches.add(presetID[1]);
			}
		}

		return matches;
	}


	private void loadSeekbar() {
		SeekBar sb = (SeekBar) findViewById(R.id.seekBar);
		// Alpha range is 0 to 255, where 255 is fully opaque. A stored alpha of -1 means unset and
		// becomes 255.
		sb.setMax(255);
		sb.setProgress(batteryData.getAlpha());
		if (batteryData.getAlpha() == -1) {
			batteryData.setAlpha(255);
			sb.setProgress(255);
		}
		final TextView txtseekBar = (TextView) findViewById(R.id.txtSeekBar);
		txtseekBar.setText("Opacity: " + String.valueOf(sb.getProgress()));
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				txtseekBar.setText("Opacity: " + String.valueOf(progress));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// The alpha is stored only when the drag ends; the label alone follows intermediate
			// values.
			public void onStopTrackingTouch(SeekBar seekBar) {
				batteryData.setAlpha(seekBar.getProgress());
			}
		});
	}

	/**
	 * v must be an image inside a RelativeLayout inside the strip's LinearLayout, as
	 * loadSubImageViewImages builds them.
	 */
	private void highlightSelection(View v) {

		RelativeLayout parentChild = ((RelativeLayout) v.getParent());
		LinearLayout parent = (LinearLayout) parentChild.getParent();

		// Deselect everything else
		for (int i = 0; i < parent.getChildCount(); i++) {
			RelativeLayout rellyt = (RelativeLayout) parent.getChildAt(i);
			if (rellyt.getChildAt(0).getTag(R.string.TAG_ARRAY_INDEX) == v.getTag(R.string.TAG_ARRAY_INDEX)) {
				v.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.highlight_selection));
			} else {
				rellyt.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Forces the selection of the original liquid frame if no color is available
	 * 
	 * 
	 */
	private void noColorLiquid() {

		// For liquids listed in NO_COLOR_LIQUIDS, the preview goes back to the unfiltered drawable
		// and the color is forced to white.
		for (int liquid : BatteryConstants.NO_COLOR_LIQUIDS) {
			if (batteryData.getLiquidId() == liquid) {
				imgLiquid.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), liquid));
				batteryData.setColor(Color.WHITE);
			}
		}
	}

	public void setColorText() {
		TextView txtWidgetNumber = (TextView)findViewById(R.id.widgetBatteryNumber);
		txtWidgetNumber.setTextColor(batteryData.getColorText());
	}
	
	/**
	 * Checks the color status of the the liquid frame Sets a default color if the are none
	 * 
	 * 
	 */
	public void checkColorInitialState() {
		// White is treated as "no color chosen", which includes the white set by noColorLiquid. It
		// is replaced by the ics_default color.
		if (batteryData.getColor() == Color.WHITE) {
			batteryData.setColor(AndroidResourceManager.getColor(this, R.color.ics_default));
			lytColorDisplay.setBackgroundColor(AndroidResourceManager.getColor(this, R.color.ics_default));
			lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
		} else {
			lytColorDisplay.setBackgroundColor(batteryData.getColor());
			lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
		}

	}

	/**
	 * Handles any orientation changes
	 * To the activity in order to change the 
	 * Type of image portrait v landscape;
	 * 
	 */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only when orientation is declared
		// in the activity's configChanges.
		super.onConfigurationChanged(newConfig);
		ImageView imgActBgd = (ImageView)findViewById(R.id.img_configact_bgd);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {					
			imgActBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_act_bgd_l));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			imgActBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_act_bgd));
		}
	}

	/* \/ \/ \/ \/ \/ \/ \/ \/ \/ \/ ---- ONCLICK LISTENERS ------ \/ \/ \/ \/ \/ \/ \/ \/ \/ \/ */
	class presetOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			ImageView imgPreview = (ImageView) findViewById(R.id.imgWidgetConfPreviewFrame);
			imgPreview.setImageDrawable(imgClicked.getDrawable());

			// Have to find a way to dynamically going deep into the
			// The view in order to obtain the resources we set to be displayed
			loadSubImageViewImages(R.array.widget_frame, R.id.lytWidgetConfLiquid, 
					extractFromMapping(v, R.array.widget_frame_mappings), new liquidOnClickListener());

			batteryData.resetCustomizePreferences();
			batteryData.setFrameId((Integer) imgClicked.getTag(R.string.TAG_RESOURCE_ID_INDEX));
		}
	}


	class FrameOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			imgFrame.setImageDrawable(imgClicked.getDrawable());
			highlightSelection(v);

			// The liquid strip is rebuilt for the clicked frame before its first liquid is read
			// below.
			loadSubImageViewImages(R.array.widget_liquid, R.id.lytWidgetConfLiquid, extractFromMapping(v, R.array.widget_liquid_mappings), new liquidOnClickListener());

			// Set the default loaded image as frame
			batteryData.setFrameId((Integer) v.getTag(R.string.TAG_RESOURCE_ID_INDEX));
			// Need to obtain a more up to date first frame/liquid
			ImageView imgFirstLiquid = getfirstChildImageView(R.id.lytWidgetConfLiquid);
			imgLiquid.setImageDrawable(imgFirstLiquid.getDrawable());
			batteryData.setLiquidId((Integer) imgFirstLiquid.getTag(R.string.TAG_RESOURCE_ID_INDEX));

			setBgdImage(R.array.widget_background, extractFromMapping(v, R.array.widget_back_mappings));
			// Remembered so that paging back picks the background for this frame.
			imgLastFrameClicked = imgClicked;

			batteryData.setFrameIndex((Integer) v.getTag(R.string.TAG_ARRAY_INDEX));

			// Copy the current settings into the original variables
			batteryData.setOriginalFrame(imgFrame.getDrawable());
			batteryData.setOriginalLiquid(imgLiquid.getDrawable()); 
			batteryData.setOriginalBack(imgBgd.getDrawable());
			batteryData.resetCustomizePreferences();
		}
	}

	class liquidOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			highlightSelection(v);
			imgLiquid.setImageDrawable(imgClicked.getDrawable());
			imgBgd.setImageDrawable(batteryData.getOriginalBack());

			imgFrame.setImageDrawable(batteryData.getOriginalFrame());
			batteryData.setLiquidId((Integer) v.getTag(R.string.TAG_RESOURCE_ID_INDEX));

			// Copy the current settings into the original variables
			batteryData.setOriginalFrame(imgFrame.getDrawable());
			batteryData.setOriginalLiquid(imgLiquid.getDrawable());
			batteryData.setOriginalBack(imgBgd.getDrawable());
			batteryData.resetCustomizePreferences();
		}
	}

	class defaultOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnWidgetColor) {
				// flippyCustomize children: 0 color, 1 opacity, 2 orientation, 3 background, 4
				// text color. These indices must follow the layout order.
				flippyCustomize.setDisplayedChild(0);

				colorpicker(batteryData.getColor());
			} else if (v.getId() == R.id.btnWidgetTxtColor) {
				flippyCustomize.setDisplayedChild(4);
				
				txtColorpicker(batteryData.getColorText());
			} else if (v.getId() == R.id.btnWidgetSave) {
				// The user clicked the Save button
				// Force the liquid to an actual color
				noColorLiquid();
				// Save configuration information
				Context context = BatteryWidgetConfig1x2.this;				
				// Preferences are written before the service command, so the update reads the new
				// settings.
				batteryData.saveAllPreferences(context);

				// Send a command to command the services to start
				BatteryUtils.startServiceCommand(context, BatteryConstants.UPDATE_BATTERY_WIDGET);
				AndroidToast.toastAlertLong(context, "Widget sucessfully configured");
				// Make sure we pass back the original appWidgetId
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);

				finish();
			} else if (v.getId() == R.id.btnWidgetAlpha) {
				loadSeekbar();
				flippyCustomize.setDisplayedChild(1);
			} else if (v.getId() == R.id.btnWidgetFrame) {
				imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
				imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
				HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrWidgetConfSubOptions);
				scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				// flippy child 0 is the frame strip and child 1 the liquid strip; the highlighted
				// column marks which one is shown.
				flippy.setDisplayedChild(0);
			} else if (v.getId() == R.id.btnWidgetLiquid) {
				imgColLiquid.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
				imgColFrame.setBackgroundColor(Color.TRANSPARENT);
				HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrWidgetConfSubOptions);
				scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				flippy.setDisplayedChild(1);
			} else if (v.getId() == R.id.btnWidgetOrient) {
				flippyCustomize.setDisplayedChild(2);
			} else if (v.getId() == R.id.btnWidgetBgd) {
				flippyCustomize.setDisplayedChild(3);
			} else if (v.getId() == R.id.btnWidgetCustomize) {
				findViewById(R.id.lytCustomizeHolder).setVisibility(View.VISIBLE);
				// Always start from the last imported image and customize from there
				imgFrame.setImageDrawable(batteryData.getOriginalFrame());
				imgLiquid.setImageDrawable(batteryData.getOriginalLiquid());
				imgBgd.setImageDrawable(batteryData.getOriginalBack());

				checkColorInitialState();
			} else if (v.getId() == R.id.btnCustomizeDone) {
				findViewById(R.id.lytCustomizeHolder).setVisibility(View.GONE);
				// User is done and is applying the image modifications
				imgFrame.setImageBitmap(batteryData.applyRotation(imgFrame.getDrawable()));
				// The color and alpha filter is applied before the rotation, and each preview is
				// rotated once.
				imgLiquid.setImageBitmap(batteryData.applyAlphaColorFilter(imgLiquid.getDrawable()));
				imgLiquid.setImageBitmap(batteryData.applyRotation(imgLiquid.getDrawable()));
				imgBgd.setImageBitmap(batteryData.applyRotation(imgBgd.getDrawable()));
				
				// Update the color
				setColorText();
				
				// The transparent background replaces the rotated background image and its stored
				// id, so this one is not rotated.
				if (backgroundTransState != BatteryConstants.BACKGROUND_OPAQUE) {
					imgBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_widget_1x1_bgd_transparent));
					batteryData.setBackId(R.drawable.ic_widget_1x1_bgd_transparent);
				} else {
					batteryData.setBackId(opaqueBackId);
				} 

				noColorLiquid();
			} else if (v.getId() == R.id.btnOrientVertical) {
				// Orientation and background choices only take effect when Customize Done is
				// pressed.
				batteryData.setRotation(0);
			} else if (v.getId() == R.id.btnOrientHorizontal) {
				batteryData.setRotation(90);
			} else if (v.getId() == R.id.btnBgdOpaque) {
				backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
			} else if (v.getId() == R.id.btnBgdTransparent) {
				backgroundTransState = BatteryConstants.BACKGROUND_TRANSPARENT;
			}
		}
	}

	class BuyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Create an instance of the dialog
			BatteryBuyDialog dialog = new BatteryBuyDialog();
	        dialog.show(getSupportFragmentManager(), "");
		}
	}
	/* /\ /\ /\ /\ /\ /\ /\ /\ /\ /\ ---- ONCLICK LISTENERS ------ /\ /\ /\ /\ /\ /\ /\ /\ /\ /\ */



	/*
	 * Pops up a color picker for the liquid color
	 */
	public void colorpicker(int color) {

		// initialColor is the initially-selected color to be shown in the
		// rectangle on the left of the arrow.
		// for example, 0xff000000 is black, 0xff0000ff is blue.
		// please be aware of the initial 0xff which is the alpha.

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				batteryData.setColor(color);
				lytColorDisplay.setBackgroundColor(color);
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user
			}
		});

		dialog.show();
	}
	
	public void txtColorpicker(int color) {

		// initialColor is the initially-selected color to be shown in the
		// rectangle on the left of the arrow.
		// for example, 0xff000000 is black, 0xff0000ff is blue.
		// please be aware of the initial 0xff which is the alpha.

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				batteryData.setColorText(color);
				lytColorTxtDisplay.setBackgroundColor(color);
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user
			}
		});

		dialog.show();
	}

}
