/*
 * Runs the configuration screen for a battery home-screen widget: the user picks a preset tab, a
 * frame, a liquid and a background, sets colors, opacity, orientation and background transparency,
 * watches a preview and saves. onCreate marks the result cancelled, sends every toolbar button to
 * one dispatching listener, reads the widget id and builds the tabs; each tab's fragment then
 * calls fragmentCreate or fragmentPagging, which bind the preview image views and fill the frame
 * and liquid strips from resource arrays through "key,index" mapping strings. All choices and the
 * uncustomized "original" drawables live in batteryData. Customize restores the originals, Done
 * applies rotation, alpha and color to them, and Save stores the preferences, asks the service to
 * refresh the widgets and returns the widget id.
 */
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

/**
 * Implements the fragment callback interface so each FragmentOne reports its creation and paging
 * back here; the preview views it binds belong to whichever fragment reported last.
 */
public class BatteryWidgetConfig extends SherlockFragmentActivity  implements FragmentOne.ActivityCommunicator {

	/**
	 * Created in createTabs; the fragment callbacks test it for null before handing it the
	 * communicator array.
	 */
	TabViewPager tabControl;
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent carries no id, and onCreate then
	 * finishes the activity.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Replaced by a new object on every page change in fragmentPagging, so choices made on one tab
	 * do not carry over to the next.
	 */
	BatteryWidgetData batteryData = null;
	ImageView imgFrame;
	/**
	 * Child indices used by the toolbar listener: 0 color, 1 opacity seek bar, 2 orientation, 3
	 * background, 4 text color.
	 */
	ViewFlipper flippyCustomize = null;
    LinearLayout lytColorDisplay;
    LinearLayout lytColorTxtDisplay = null;
	ImageView imgColFrame;
	ImageView imgColLiquid;
	ImageView imgLiquid;
	ImageView imgBgd;
	/**
	 * Set by FrameOnClickListener so that attachFragmentViews(false) loads the background of the
	 * frame chosen last rather than the first one.
	 */
	ImageView imgLastFrameClicked = null;
	/**
	 * Child 0 holds the frame option strip and child 1 the liquid option strip.
	 */
	ViewFlipper flippy;
	SherlockFragment currentFragment;
	/**
	 * Ten slots handed to tabControl on every fragment callback; this activity only passes the
	 * array on and never fills it.
	 */
	public FragmentCommunicator[] fragmentCommunicator = new FragmentCommunicator[10];
	/**
	 * Changed only by the opaque and transparent buttons; it reaches the preview and batteryData
	 * at the next Done.
	 */
	private int backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
	// The background id of the frame, which an opaque Done restores after a transparent one.
	private int opaqueBackId = BatteryWidgetData.INVALID_INTEGER;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //set result as cancelled
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_widget_configure);
	    getWindow().setFormat(PixelFormat.RGBA_8888);
		
	    // One listener instance serves every toolbar button and picks its action from the clicked
	    // view's id.
	    defaultOnClickListener defOnClickListener = new defaultOnClickListener();
        
        this.findViewById(R.id.btnWidgetSave).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetColor).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetAlpha).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetFrame).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetLiquid).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetOrient).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetCustomize).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnCustomizeDone).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnOrientVertical).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnOrientHorizontal).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetBgd).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnBgdOpaque).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnBgdTransparent).setOnClickListener(defOnClickListener);
        this.findViewById(R.id.btnWidgetTxtColor).setOnClickListener(defOnClickListener);
       
        //determine class name
        batteryData = new BatteryWidgetData(BatteryWidget1x1.class.getName(), getApplicationContext());
        //determine unique appWidgetId
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras the id stays invalid and the activity finishes at the end of onCreate.
        if (extras != null) {
        	mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        	AndroidLogg.i(mAppWidgetId);
        }
		//TabViewPager control class for managing tabs
		createTabs();
		flippy = (ViewFlipper) findViewById(R.id.flippy);
        flippyCustomize = (ViewFlipper) findViewById(R.id.flippyCustomize);
        lytColorDisplay = (LinearLayout) findViewById(R.id.lytColorView);
        lytColorDisplay.setBackgroundColor(AndroidResourceManager.getColor(this, R.color.ics_highlight));
        
        lytColorTxtDisplay = (LinearLayout) findViewById(R.id.lytColorTextView);
        lytColorTxtDisplay.setBackgroundColor(Color.WHITE);
        
        flippy.setDisplayedChild(0);
        flippyCustomize.setDisplayedChild(0);
        imgColFrame = (ImageView) findViewById(R.id.colWidgetFrame);
        imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
        imgColLiquid = (ImageView) findViewById(R.id.colWidgetLiquid);
        imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
        
        AppBrain.init(this);
        initializeAdMob();
        
        // Runs after all views are set up, so any view callback still firing before the activity
        // closes finds initialized fields.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        	finish();
        }
	}
	
	@Override 
	public void onBackPressed() {
		super.onBackPressed();
		AppBrain.getAds().showInterstitial(this);
		finish();
	}
	
    public void initializeAdMob() {
    	
        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.setAdListener(new AndoidCustomAdListener(findViewById(R.id.scrWidgetConfOptions), this));
        
    	AdRequest adRequest = new AdRequest();
    	adView.loadAd(adRequest);
    }
    
    public void createTabs() {
    	
    	// Each preset string is parsed to an int in addExtrasTab and becomes the tab's
    	// FRAGMENT_KEY; the tab with key 0 is fully initialized in fragmentCreate.
    	String[] presets = AndroidResourceManager.getArrayString(getApplicationContext(), R.array.widget_preset);
    	
		tabControl = new TabViewPager(false, false, getSupportActionBar(), this, 
				(ViewPager)findViewById(R.id.scrWidgetConfVariations));
		tabControl.createTab(addExtrasTab(R.layout.fragmentone, BatteryConstants.WIDGET_DISPLAY_BATTERY, presets[0]), AndroidResourceManager.getString(getApplicationContext(), R.string.LABEL_CONFIG_BATTERY_LVL), FragmentOne.class, -1);
		tabControl.createTab(addExtrasTab(R.layout.fragmentone, BatteryConstants.WIDGET_DATA_1x1_TEMP, presets[1]), AndroidResourceManager.getString(getApplicationContext(), R.string.LABEL_CONFIG_BATTERY_TEMP), FragmentOne.class, -1);
		
    }
    
    /**
     * Packs the layout, the data label and the numeric preset key into the fragment arguments; a
     * preset string that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    private Bundle addExtrasTab(int fragmentLayout, 
    							String displayedValue, String fragmentKey){
    	
    	Bundle extras = new Bundle();
    	extras.putInt(BatteryConstants.FRAGMENT_LAYOUT_KEY, fragmentLayout);
    	extras.putString(BatteryConstants.FRAGMENT_DATA_DISPLAYED, displayedValue);
    	extras.putInt(BatteryConstants.FRAGMENT_KEY, Integer.valueOf(fragmentKey));
    	
    	return extras;
    }
    
	/**
	 * Called when the user pages to a fragment: it scrolls the option strip back to its start,
	 * builds a fresh data object for the first component name, and rebinds the preview with
	 * firstRun false so the background follows the last frame clicked.
	 */
	@Override
	public void fragmentPagging(SherlockFragment fragment) {
		
		if (tabControl != null) {
			//share the fragment communicators with the tab control
			tabControl.setFragmentCommunicator(fragmentCommunicator);
			HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.scrWidgetConfSubOptions);
			scroll.fullScroll(View.FOCUS_LEFT);
		}
		
		currentFragment = fragment;
		batteryData = new BatteryWidgetData(BatteryService.componentNames[0], getApplicationContext());
		batteryData.setDisplayedData(fragment.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));
		AndroidLogg.i("Pagging class: " + batteryData.getClassName());
    	attachFragmentViews(false);
		
	}
	
	/**
	 * Only the key-0 fragment, on a create that is not a rotation, gets full initialization; a
	 * rotation rebinds the preview views to the recreated fragment, shows the original drawables
	 * and drops customization, and any other create does nothing here because paging initializes
	 * it.
	 */
	@Override
	public void fragmentCreate(SherlockFragment fragment, int fragmentActionType) {
		currentFragment = fragment;
		
		if (tabControl != null) {
			//share the fragment communicators with the tab control
			tabControl.setFragmentCommunicator(fragmentCommunicator);
		}
		//perform initialization process from activity to fragment
		//given index 0 is the default configurable widget
		if (fragment.getArguments().getInt(BatteryConstants.FRAGMENT_KEY) 
				== 0 &&
				fragmentActionType != FragmentOne.FRAGMENT_ROTATION) {
			
			batteryData.setClassName(BatteryService.componentNames[0]);
			batteryData.setDisplayedData(currentFragment.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));
			AndroidLogg.i("Create class: " + batteryData.getClassName());
			attachFragmentViews(true);
		}
		else {
			//handle pagging activity actions
			if (FragmentOne.FRAGMENT_ROTATION == fragmentActionType) {
				attachFragmentViewsToActivity();
				imgFrame.setImageDrawable(batteryData.getOriginalFrame());
		        imgLiquid.setImageDrawable(batteryData.getOriginalLiquid());
		        imgBgd.setImageDrawable(batteryData.getOriginalBack());
		        
		        batteryData.resetCustomizePreferences();
			}
		}
	}
	
	/**
	 * Order matters: views are bound first, the preview's layout drawables become the originals,
	 * the frame strip is built for the fragment's preset key, the first frame picks the liquid
	 * strip and ids, and finally the background is loaded and recorded.
	 */
	public void attachFragmentViews(boolean firstRun) {
		attachFragmentViewsToActivity();
        
		//set original drawables
		batteryData.setOriginalFrame(imgFrame.getDrawable());
		batteryData.setOriginalLiquid(imgLiquid.getDrawable());
		//set widget frame options
		loadSubImageViewImages(R.array.widget_frame, R.id.lytWidgetConfFrame, extractFromMapping(currentFragment.getArguments().getInt(BatteryConstants.FRAGMENT_KEY), R.array.widget_frame_mappings), new FrameOnClickListener());
		ImageView imgFirstFrame = getfirstChildImageView(R.id.lytWidgetConfFrame);
		//set widget liquid options
		loadSubImageViewImages(R.array.widget_liquid, R.id.lytWidgetConfLiquid, extractFromMapping(imgFirstFrame, R.array.widget_liquid_mappings), new liquidOnClickListener());
    	ImageView imgFirstLiquid = getfirstChildImageView(R.id.lytWidgetConfLiquid);
    	//initialize preference objects
    	batteryData.setFrameIndex((Integer) imgFirstFrame.getTag(R.string.TAG_ARRAY_INDEX));
    	batteryData.setFrameId((Integer) imgFirstFrame.getTag(R.string.TAG_RESOURCE_ID_INDEX));
    	batteryData.setLiquidId((Integer) imgFirstLiquid.getTag(R.string.TAG_RESOURCE_ID_INDEX));
    	//set widget background if initialize
    	if (firstRun)
    		setBgdImage(R.array.widget_background, extractFromMapping(imgFirstFrame, R.array.widget_back_mappings));
    	else {
    		// On later passes the background follows the last clicked frame if one exists, so
    		// paging keeps the background matched to the chosen frame.
    		setBgdImage(R.array.widget_background, extractFromMapping(imgLastFrameClicked != null ? imgLastFrameClicked:imgFirstFrame, R.array.widget_back_mappings));
    	}
    	// Taken once the background for the frame is loaded, so Customize restores it.
    	batteryData.setOriginalBack(imgBgd.getDrawable());
	}
	
	/**
	 * Looks the preview views up inside the current fragment's view, so the fragment's view must
	 * already exist when this runs.
	 */
	private void attachFragmentViewsToActivity() {
		imgFrame = (ImageView) currentFragment.getView().findViewById(R.id.imgWidgetConfPreviewFrame);
    	imgLiquid = (ImageView) currentFragment.getView().findViewById(R.id.imgWidgetConfPreviewLiquid);
    	imgBgd = (ImageView) currentFragment.getView().findViewById(R.id.imgWidgetConfPreviewBgd);
	}
	
	/**
	 * Follows the structure built by loadSubImageViewImages: holder LinearLayout, then a
	 * RelativeLayout per option, then the option image at child 0.
	 */
	private ImageView getfirstChildImageView(int lytHolder) {
		LinearLayout lytFrame = (LinearLayout)findViewById(lytHolder);
    	RelativeLayout lytContainer = (RelativeLayout) lytFrame.getChildAt(0);
    	ImageView imgView =  (ImageView) lytContainer.getChildAt(0);
    	
    	return imgView;
	}
	
	/**
	 * Builds one RelativeLayout with an ImageView for each mapped index, tagging the image with
	 * its position in the strip (TAG_ARRAY_INDEX) and its resource id; for mapping ["4","7"] it
	 * shows array slots 4 and 7, tagged as positions 0 and 1, and later mapping lookups key on
	 * those positions.
	 */
	private void loadSubImageViewImages(int resourceArray, int destinationLayout, 
										ArrayList<String> matchedMapping, OnClickListener clickListener) {
		
		
		if (matchedMapping != null) {
			//choose drawable from preset frame liquid
	    	TypedArray imgs = getResources().obtainTypedArray(resourceArray);
	        LinearLayout lytHolder = (LinearLayout)findViewById(destinationLayout);
	        // Option height is 52 times the value from getScreenDpi, truncated to int; a value of
	        // 1.5 gives 78 pixels.
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                (int) (52.0F *
	                		AndroidResolution.getScreenDpi(this)));
	        // Clearing first lets a frame click rebuild the liquid strip in place instead of
	        // appending to it.
	        lytHolder.removeAllViews();
	        int i = 0;
	        
	        for (String mappedIndex : matchedMapping) {
	        	RelativeLayout lytMainContainer = new RelativeLayout(getApplicationContext());
	        	lytMainContainer.setLayoutParams(layoutParams);
	        	
	        	ImageView imgView = new ImageView(getApplicationContext());
	        	imgView.setLayoutParams(layoutParams);
	        	
	        	imgView.setImageDrawable(imgs.getDrawable(Integer.parseInt(mappedIndex)));
	        	
	        	//initialize image resource buy locks
	        	setBuyLocks(resourceArray, imgs, imgView, mappedIndex, clickListener, lytMainContainer);
	        	//set view tags, later used for identification process
	        	imgView.setTag(R.string.TAG_ARRAY_INDEX, i);
	        	imgView.setTag(R.string.TAG_RESOURCE_ID_INDEX, imgs.getResourceId(Integer.parseInt(mappedIndex), -1));
	
	        	// Inserted at index 0 even when setBuyLocks has already added a badge, because
	        	// getfirstChildImageView and highlightSelection read child 0 as the option image.
	        	lytMainContainer.addView(imgView, 0);
	        	lytHolder.addView(lytMainContainer, layoutParams);
	        	i++;
	        }
	        
	        // Recycled only after every drawable and resource id has been read in the loop.
	        imgs.recycle();
		}
	}
	
    /**
     * Frames and liquids whose resource id is not in the matching free list get a badge and open
     * the buy dialog instead of selecting; any other array, such as backgrounds, always gets the
     * normal listener.
     */
    public void setBuyLocks(int resourceArray, TypedArray imgs, ImageView imgView, String mappedIndex, OnClickListener clickListener, RelativeLayout lytMainContainer) {
    	//set buy locks, if any
    	RelativeLayout.LayoutParams imgBadgeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	
    	if (resourceArray == R.array.widget_frame && 
    			!BatteryUtils.freeItems(imgs.getResourceId(Integer.parseInt(mappedIndex), -1), BatteryConstants.FREE_FRAMES)){
    		

    		lytMainContainer.addView(setupBuyBadge(), imgBadgeParams);
    		imgView.setOnClickListener(new BuyOnClickListener());
    	}
    	else if (resourceArray == R.array.widget_liquid &&
    			!BatteryUtils.freeItems(imgs.getResourceId(Integer.parseInt(mappedIndex), -1), BatteryConstants.FREE_LIQUIDS)){
    		
    		lytMainContainer.addView(setupBuyBadge(), imgBadgeParams);
    		imgView.setOnClickListener(new BuyOnClickListener());
    	}
    	else
    		imgView.setOnClickListener(clickListener);
    }
    
    public ImageView setupBuyBadge() {
		ImageView imgBadge = new ImageView(getApplicationContext());
		// Inflated without a parent; setBuyLocks supplies the layout params when it adds the
		// badge.
		imgBadge = (ImageView) getLayoutInflater().inflate(R.layout.pro_badge, null);
		
		return imgBadge;
    }
    
    /**
     * Uses only the first matching entry, so the mapping must hold at least one; the id is also
     * kept in opaqueBackId so Done can go back to it after a transparent background.
     */
    private void setBgdImage(int resourceArray, ArrayList<String> matchedMapping) {
    	TypedArray imgs = getResources().obtainTypedArray(resourceArray);
    	
    	imgBgd.setImageDrawable(imgs.getDrawable(Integer.parseInt(matchedMapping.get(0))));
    	batteryData.setBackId(imgs.getResourceId(Integer.parseInt(matchedMapping.get(0)), -1));
    	opaqueBackId = batteryData.getBackId();
    	imgs.recycle();
    }

	/**
	 * Each mapping entry is "key,value" split on the comma; entries whose key equals the view's
	 * strip position contribute their value in array order, so "2,5" adds "5" for the option at
	 * position 2, and every entry needs a comma for presetID[1] to exist.
	 */
	private ArrayList<String> extractFromMapping(View clickedView, int mappingObject) {
		String[] mappings =  AndroidResourceManager.getArrayString(getApplicationContext(), mappingObject);
		ArrayList<String> matches = new ArrayList<String>();
		
		for (String s : mappings) {
			String[] presetID = s.split(",");
			if (clickedView.getTag(R.string.TAG_ARRAY_INDEX) == Integer.valueOf(presetID[0]))
				matches.add(presetID[1]);
		}
		
		return matches;
	}
	
	/**
	 * Same lookup keyed by a preset number; the key-0 frame mapping picks the frames shown for the
	 * default tab.
	 */
	private ArrayList<String> extractFromMapping(int idPreset, int mappingObject) {
		String[] mappings =  AndroidResourceManager.getArrayString(getApplicationContext(), mappingObject);
		ArrayList<String> matches = new ArrayList<String>();
		
		for (String s : mappings) {
			String[] presetID = s.split(",");
			if (idPreset == Integer.valueOf(presetID[0]))
				matches.add(presetID[1]);
		}
		
		return matches;
	}
    
    /**
     * Opacity runs from 0 to 255; a stored -1 means unset and becomes 255, fully opaque; the label
     * follows the drag live while batteryData changes only when the drag ends.
     */
    private void loadSeekbar() {
    	
    	SeekBar sb =(SeekBar)findViewById(R.id.seekBar);
	    sb.setMax(255);
	    sb.setProgress(batteryData.getAlpha());
	    if (batteryData.getAlpha() == -1) {
	    	batteryData.setAlpha(255);
	    	sb.setProgress(255);
	    }
	    final TextView txtseekBar = (TextView)findViewById(R.id.txtSeekBar);
	    txtseekBar.setText("Opacity: " + String.valueOf(sb.getProgress()));

	    OnSeekBarChangeListener listen = new OnSeekBarChangeListener() {

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            txtseekBar.setText("Opacity: " + String.valueOf(progress));
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar arg0) {
	        }

	        @Override
	        public void onStopTrackingTouch(SeekBar arg0) {
	        	batteryData.setAlpha(arg0.getProgress());
	        }

	    };
	    sb.setOnSeekBarChangeListener(listen);
    }
    
    //highlight view Selection based on parent's index relative 
    //to siblings
    private void highlightSelection(View v) {
    	// Expects the option image's parent container and strip holder to be the RelativeLayout
    	// and LinearLayout built by loadSubImageViewImages.
    	RelativeLayout parentChild = (RelativeLayout) v.getParent();
    	LinearLayout parent = (LinearLayout) parentChild.getParent();
    	
    	for (int i = 0; i < parent.getChildCount(); i++) {
    		RelativeLayout rellyt = (RelativeLayout)parent.getChildAt(i);
    		if (rellyt.getChildAt(0).getTag(R.string.TAG_ARRAY_INDEX) == v.getTag(R.string.TAG_ARRAY_INDEX))
    			v.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(),
    					R.color.highlight_selection));
    		else
    			rellyt.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
    	}
    }
    
    /**
     * For a liquid listed in NO_COLOR_LIQUIDS, the preview gets the plain drawable back, dropping
     * Done's filter, and the stored color is forced to white.
     */
    private void noColorLiquid() {
    	for (int liquid : BatteryConstants.NO_COLOR_LIQUIDS) {
    		if (liquid == batteryData.getLiquidId()) {
    			imgLiquid.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), liquid));
    			batteryData.setColor(Color.WHITE);
    		}
    	}
    }
    
    /**
     * Looks up the preview number view in the activity's view tree and gives it the stored text
     * color; called at Done.
     */
    public void setColorText() {
    	TextView txtWidgetNumber = (TextView) findViewById(R.id.widgetBatteryNumber);
    	txtWidgetNumber.setTextColor(batteryData.getColorText());
    }
    
    public void checkColorInitialState() {
    	// A color of -1 means no color has been chosen, so the default is written to the data
    	// object and to its swatch. The text swatch shows the chosen text color.
    	if (batteryData.getColor() == -1) {
    		batteryData.setColor(AndroidResourceManager.getColor(BatteryWidgetConfig.this, R.color.ics_default));
    		//default color displayed
    		lytColorDisplay.setBackgroundColor(AndroidResourceManager.getColor(BatteryWidgetConfig.this, R.color.ics_default));
    		lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
    	}
    	else {
    		//retrieve color saved in preference variable
    		lytColorDisplay.setBackgroundColor(batteryData.getColor());
    		lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
    	}
    }
    
    /**
     * Android calls this only for configuration changes the activity handles itself; then only the
     * activity background image is swapped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        ImageView imgActBgd = (ImageView) findViewById(R.id.img_configact_bgd);
        //only the activity background image is swapped on orientation change
 
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
        {        	
        	imgActBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_act_bgd_l));
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
        {
        	imgActBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_act_bgd));
        }
     
    }
    
    /**
     * Opens the picker at the given color; OK stores the liquid color and repaints the swatch,
     * cancel changes nothing, and the preview liquid is tinted only at the next Done.
     */
    public void colorpicker(int color) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new OnAmbilWarnaListener() {
	                        @Override
	                        public void onOk(AmbilWarnaDialog dialog, int color) {
	                                // color is the color selected by the user.
	                        batteryData.setColor(color);
	                        lytColorDisplay.setBackgroundColor(color);
	                        }
	                               
	                        @Override
	                        public void onCancel(AmbilWarnaDialog dialog) {
	                        }
	                });
	        
		dialog.show();
    }
    
    /**
     * Same flow for the text color, which reaches the preview number through setColorText at Done.
     */
    public void txtColorpicker(int color) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new OnAmbilWarnaListener() {
	                        @Override
	                        public void onOk(AmbilWarnaDialog dialog, int color) {
	                                // color is the color selected by the user.
	                        batteryData.setColorText(color);
	                        lytColorTxtDisplay.setBackgroundColor(color);
	                        }
	                               
	                        @Override
	                        public void onCancel(AmbilWarnaDialog dialog) {
	                        }
	                });
	        
	        dialog.show();
}
    
    class defaultOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Every branch compares the clicked id; an id matching no branch is ignored.
			if (v.getId() == R.id.btnWidgetColor) {
				flippyCustomize.setDisplayedChild(0);
				colorpicker(batteryData.getColor());
			}
			else if (v.getId() == R.id.btnWidgetTxtColor) {
				flippyCustomize.setDisplayedChild(4);
				txtColorpicker(batteryData.getColorText());
			}
			else if (v.getId() == R.id.btnWidgetSave) {
				// Save runs noColorLiquid first so a colorless liquid is stored as white, then
				// persists, asks the service to refresh the widgets, and returns RESULT_OK with
				// the widget id that the host expects.
				final Context context = BatteryWidgetConfig.this;
				
				noColorLiquid();
				batteryData.saveAllPreferences(context);
				
				//ask the service to refresh the widgets
		        BatteryUtils.startServiceCommand(context, BatteryConstants.UPDATE_BATTERY_WIDGET);
		        
		        AndroidToast.toastAlertLong(context, "Widget sucessfully configured");
		    	/* This is the desired return values passed by the on create intent
		    	 * to the system */
		        Intent resultValue = new Intent();
		        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		        setResult(RESULT_OK, resultValue);
		        finish();
			}
			else if (v.getId() == R.id.btnWidgetAlpha) {
		    	// The seek bar opens on the stored alpha, which is overwritten only when the user
		    	// finishes a drag.
		    	loadSeekbar();
		    	flippyCustomize.setDisplayedChild(1);
			}
			else if (v.getId() == R.id.btnWidgetFrame) {
				// Highlights the frame tab, clears the liquid tab, and scrolls the strip to its
				// start before showing the frame options.
				imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
				imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
				HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.scrWidgetConfSubOptions);
				scroll.fullScroll(View.FOCUS_LEFT);
				flippy.setDisplayedChild(0);
			}
			else if (v.getId() == R.id.btnWidgetLiquid) {
				// Mirror of the frame case for the liquid tab.
				imgColLiquid.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
				imgColFrame.setBackgroundColor(Color.TRANSPARENT);
				HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.scrWidgetConfSubOptions);
				scroll.fullScroll(View.FOCUS_LEFT);
				flippy.setDisplayedChild(1);
			}
			else if (v.getId() == R.id.btnWidgetOrient) {
				flippyCustomize.setDisplayedChild(2);
			}
			else if (v.getId() == R.id.btnWidgetBgd) {
				flippyCustomize.setDisplayedChild(3);
			}
			else if (v.getId() == R.id.btnWidgetCustomize) {
				// Restoring the originals means the next Done transforms fresh drawables instead
				// of stacking on earlier results; rotating 90 degrees twice in a row still shows a
				// single 90 degree turn.
				findViewById(R.id.lytCustomizeHolder).setVisibility(View.VISIBLE);
				//restore back image from undo customization
				imgFrame.setImageDrawable(batteryData.getOriginalFrame());
				imgLiquid.setImageDrawable(batteryData.getOriginalLiquid());
				imgBgd.setImageDrawable(batteryData.getOriginalBack());
								
				checkColorInitialState();
			}
			else if (v.getId() == R.id.btnCustomizeDone) {
				findViewById(R.id.lytCustomizeHolder).setVisibility(View.GONE);
				// Only the liquid gets the alpha and color filter, and it is applied before the
				// rotation; frame and background are only rotated.
				imgFrame.setImageBitmap(batteryData.applyRotation(imgFrame.getDrawable()));
				imgLiquid.setImageBitmap(batteryData.applyAlphaColorFilter(imgLiquid.getDrawable()));
				imgLiquid.setImageBitmap(batteryData.applyRotation(imgLiquid.getDrawable()));
				imgBgd.setImageBitmap(batteryData.applyRotation(imgBgd.getDrawable()));
				//apply color to text view
				setColorText();
				
				// The transparent drawable replaces the rotated background preview; the opaque
				// case restores only the stored id and leaves the rotated original on screen.
				if (backgroundTransState != BatteryConstants.BACKGROUND_OPAQUE) {
					imgBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_widget_1x1_bgd_transparent));
					batteryData.setBackId(R.drawable.ic_widget_1x1_bgd_transparent);
				} else {
					batteryData.setBackId(opaqueBackId);
				}
				//apply no color filter if desired liquids are used
				noColorLiquid();
			}
			else if (v.getId() == R.id.btnOrientVertical) {
				// Rotation is stored in degrees here and shown only at the next Done.
				batteryData.setRotation(0);
			}
			else if (v.getId() == R.id.btnOrientHorizontal) {
				batteryData.setRotation(90);
			}
			else if (v.getId() == R.id.btnBgdOpaque) {
				// Only the state changes here; Done applies it.
				backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
			}
			else if (v.getId() == R.id.btnBgdTransparent) {
				backgroundTransState = BatteryConstants.BACKGROUND_TRANSPARENT;
			}
		}
    }
	
	class BuyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Any locked frame or liquid opens the same purchase dialog, shown under an empty tag.
			BatteryBuyDialog dialog = new BatteryBuyDialog();
			dialog.show(getSupportFragmentManager(), "");
		}	
	}
	
	/**
	 * A frame click rebuilds the liquid strip for the clicked frame's position, selects its first
	 * liquid, loads the matching background, then records the new originals and resets
	 * customization, so earlier customizing is discarded.
	 */
	class FrameOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			imgFrame.setImageDrawable(imgClicked.getDrawable());
			highlightSelection(v);
			loadSubImageViewImages(R.array.widget_liquid, R.id.lytWidgetConfLiquid, extractFromMapping(v, R.array.widget_liquid_mappings), new liquidOnClickListener());
			batteryData.setFrameId((Integer)v.getTag(R.string.TAG_RESOURCE_ID_INDEX));
	    	ImageView imgFirstLiquid = getfirstChildImageView(R.id.lytWidgetConfLiquid);
			imgLiquid.setImageDrawable(imgFirstLiquid.getDrawable());
			batteryData.setLiquidId((Integer)imgFirstLiquid.getTag(R.string.TAG_RESOURCE_ID_INDEX));
			setBgdImage(R.array.widget_background, extractFromMapping(v, R.array.widget_back_mappings));
			
			imgLastFrameClicked = imgClicked;
			batteryData.setFrameIndex((Integer) v.getTag(R.string.TAG_ARRAY_INDEX));
			batteryData.setOriginalFrame(imgFrame.getDrawable());
			batteryData.setOriginalLiquid(imgLiquid.getDrawable());
			batteryData.setOriginalBack(imgBgd.getDrawable());
			batteryData.resetCustomizePreferences();
		}	
	}

	/**
	 * A liquid click also puts the original background and frame back, undoing any Done transforms
	 * in the preview, before recording the new originals and resetting customization.
	 */
	class liquidOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			highlightSelection(v);
			imgLiquid.setImageDrawable(imgClicked.getDrawable());
			imgBgd.setImageDrawable(batteryData.getOriginalBack());
			//restore original frame for display purposes
			imgFrame.setImageDrawable(batteryData.getOriginalFrame());
			
			batteryData.setLiquidId((Integer)v.getTag(R.string.TAG_RESOURCE_ID_INDEX));
			//intialize original drawables
			batteryData.setOriginalFrame(imgFrame.getDrawable());
			batteryData.setOriginalLiquid(imgLiquid.getDrawable());
			batteryData.setOriginalBack(imgBgd.getDrawable());
			batteryData.resetCustomizePreferences();
		}	
	}
	
	class presetOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			ImageView imgPreview = (ImageView)findViewById(R.id.imgWidgetConfPreviewFrame);
			imgPreview.setImageDrawable(imgClicked.getDrawable());
			loadSubImageViewImages(R.array.widget_frame, R.id.lytWidgetConfLiquid, extractFromMapping(v, R.array.widget_frame_mappings), new liquidOnClickListener());
			
			batteryData.resetCustomizePreferences();
			//set frame ID preference variable
			batteryData.setFrameId((Integer) imgClicked.getTag(R.string.TAG_RESOURCE_ID_INDEX));
		}	
	}
	
}
