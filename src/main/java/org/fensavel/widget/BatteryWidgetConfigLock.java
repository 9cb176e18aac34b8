/*
 * Drives the lock-screen battery widget configuration screen. It reads the widget id from the
 * host, builds one tab whose fragment holds the preview images, and fills strips of frame and
 * liquid thumbnails from resource arrays filtered by "key,value" mapping strings. Clicks flow
 * through listeners that update the preview and a shared BatteryWidgetData, which also keeps the
 * unmodified frame, liquid and background drawables so customization can be reapplied from a clean
 * start. Customization choices (color, text color, opacity, rotation, background transparency) are
 * recorded when picked and applied to the preview only when Done is pressed. Save persists the
 * data, asks the service to refresh the widget and returns RESULT_OK with the widget id; every
 * other exit leaves RESULT_CANCELED.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

/**
 * Receives fragment callbacks through ActivityCommunicator: fragmentCreate on first creation or
 * rotation, and fragmentPagging on paging. Both rebind the preview ImageViews from the current
 * fragment's view before touching them.
 */
public class BatteryWidgetConfigLock extends SherlockFragmentActivity implements FragmentOneLock.ActivityCommunicator {
	TabViewPagerLock tabControl;
	ViewFlipper flippy;
	ImageView imgBgd;
	ImageView imgColFrame;
	ImageView imgColLiquid;
	ImageView imgFrame;
	ImageView imgLiquid;
	LinearLayout lytColorDisplay;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; onCreate
	 * finishes the activity in that case, and Save hands the id back to the host.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Replaced with a new instance in fragmentPagging, so listeners must read this field each time
	 * rather than keep their own reference.
	 */
	BatteryWidgetData batteryData = null;
	SherlockFragment currentFragment;
	/**
	 * Child 0 is the color panel, 1 the opacity seek bar, 2 orientation, 3 background and 4 text
	 * color, as selected by defaultOnClickListener.
	 */
	ViewFlipper flippyCustomize = null;
	LinearLayout lytColorTxtDisplay = null;
	/**
	 * Last frame thumbnail picked; attachFragmentViews(false) uses it so a rebuild keeps that
	 * frame's background instead of the first frame's.
	 */
	ImageView imgLastFrameClicked = null;
	/**
	 * Handed to tabControl on every fragment callback; it has ten slots.
	 */
	public FragmentCommunicator[] fragmentCommunicator = new FragmentCommunicator[10]; 
	/**
	 * Flipped only by the opaque and transparent background buttons, and read only when Customize
	 * Done is pressed.
	 */
	private int backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
	// The background id of the frame, which an opaque Done restores after a transparent one.
	private int opaqueBackId = BatteryWidgetData.INVALID_INTEGER;


	/**
	 * Wires every button to one shared listener that dispatches on view id, then reads the widget
	 * id and builds the tab; the fragment's own callbacks later fill the previews and strips.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Default Results to return to the widget host container
		setResult(RESULT_CANCELED);

		setContentView(R.layout.activity_widget_configure);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		//OnClickListener for Buttons
		View.OnClickListener defaultOnClickListener1 = new defaultOnClickListener();
		findViewById(R.id.btnWidgetSave).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetColor).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetAlpha).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetFrame).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetLiquid).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetOrient).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetCustomize).setOnClickListener(defaultOnClickListener1);	
		findViewById(R.id.btnCustomizeDone).setOnClickListener(defaultOnClickListener1);	
		findViewById(R.id.btnOrientVertical).setOnClickListener(defaultOnClickListener1);	
		findViewById(R.id.btnOrientHorizontal).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetBgd).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnBgdOpaque).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnBgdTransparent).setOnClickListener(defaultOnClickListener1);
		findViewById(R.id.btnWidgetTxtColor).setOnClickListener(defaultOnClickListener1);

		// Initial data object. fragmentPagging swaps it for one keyed by
		// BatteryService.componentNames[4], and fragmentCreate sets that same class name on this
		// instance.
		batteryData = new BatteryWidgetData(
				BatteryWidgetLock.class.getName(),
				getApplicationContext()); 

		//Intent passed from the widget host
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras the id stays invalid and the activity is finished further down.
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			AndroidLogg.i(Integer.valueOf(mAppWidgetId));

		}
		// Tab creation needs the ViewPager and action bar that setContentView has just provided.
		createTabs();
		flippy = (ViewFlipper) findViewById(R.id.flippy);
		flippyCustomize = (ViewFlipper) findViewById(R.id.flippyCustomize);
		lytColorDisplay = (LinearLayout) findViewById(R.id.lytColorView);
		lytColorDisplay.setBackgroundColor(AndroidResourceManager.getColor(this,R.color.ics_highlight));
		lytColorTxtDisplay=(LinearLayout) findViewById(R.id.lytColorTextView);
		lytColorTxtDisplay.setBackgroundColor(Color.WHITE);
		// Start on the frame strip and on the color panel.
		flippy.setDisplayedChild(0);
		flippyCustomize.setDisplayedChild(0);		
		imgColFrame = (ImageView) findViewById(R.id.colWidgetFrame);
		imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
		imgColLiquid = (ImageView) findViewById(R.id.colWidgetLiquid);
		imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
		AppBrain.init(this);
		initializeAdMob();
		// Ads are set up before this check, so they are initialized even when the activity closes
		// at once; the result remains the RESULT_CANCELED set above.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
			finish();
		}

	}
	/**
	 * Leaving by Back keeps RESULT_CANCELED and requests an AppBrain interstitial before
	 * finishing.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		AppBrain.getAds().showInterstitial(this);
		finish();
	}

	/**
	 * Loads a banner into adView; the custom listener is given the options scroll view.
	 */
	public void initializeAdMob(){
		AdView adView = (AdView) findViewById(R.id.adView);

		adView.setAdListener(
				new AndoidCustomAdListener(findViewById(R.id.scrWidgetConfOptions),this));
		adView.loadAd(new AdRequest());
	}

	/**
	 * Builds a single tab whose arguments carry the lock layout, WIDGET_DATA_LOCK as the displayed
	 * data, and the first widget_preset string as the numeric fragment key. fragmentCreate's full
	 * setup runs only when that key is 0.
	 */
	public void createTabs(){
		String[] presets =  AndroidResourceManager.getArrayString(
				getApplicationContext(), R.array.widget_preset);

		tabControl = new TabViewPagerLock(
				false,
				false,
				getSupportActionBar(),
				BatteryWidgetConfigLock.this,
				(ViewPager)findViewById(R.id.scrWidgetConfVariations)
				);

		//Adds the lock screen tab
		tabControl.createTab(addExtrasTab(R.layout.fragment_widget_lock, BatteryConstants.WIDGET_DATA_LOCK, presets[0]),
				AndroidResourceManager.getString(getApplicationContext(), R.string.LABEL_CONFIG_BATTERY_LVLTIMES),
				FragmentOneLock.class,
				-1);
		
	}
	/**
	 * Mind the parameter order: the second argument becomes FRAGMENT_DATA_DISPLAYED, and the third
	 * is parsed with Integer.valueOf into FRAGMENT_KEY. It must therefore be a decimal integer
	 * string, or NumberFormatException is thrown.
	 */
	private Bundle addExtrasTab(int fragmentLayout, String displayedValue,  String fragmentKey){
		Bundle extras = new Bundle();
		extras.putInt(BatteryConstants.FRAGMENT_LAYOUT_KEY, fragmentLayout);
		extras.putString(BatteryConstants.FRAGMENT_DATA_DISPLAYED, displayedValue);
		extras.putInt(BatteryConstants.FRAGMENT_KEY, Integer.valueOf(fragmentKey));
		return extras;
	}

	/**
	 * On paging, scrolls the sub-options back to the left and replaces batteryData with a fresh
	 * instance, so earlier choices are dropped. It then rebuilds the strips with firstRun false,
	 * which keeps the last clicked frame's background.
	 */
	@Override
	public void fragmentPagging(SherlockFragment fragment) {
		if(tabControl!=null){
			tabControl.setFragmentCommunicator(fragmentCommunicator);
			((HorizontalScrollView) findViewById(R.id.scrWidgetConfSubOptions)).fullScroll(HorizontalScrollView.FOCUS_LEFT);
		}
		currentFragment = fragment;
		batteryData = new BatteryWidgetData(
				BatteryService.componentNames[4],
				getApplicationContext());
		batteryData.setDisplayedData(fragment.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));
		AndroidLogg.i("Pagging class: " + batteryData.getClassName());
		attachFragmentViews(false);
		



	}
	/**
	 * Key 0 with a normal create does the full first setup. A rotation only rebinds the preview
	 * views, puts back the stored original drawables and clears customization. Any other key with
	 * a non-rotation action only records the fragment.
	 */
	@Override
	public void fragmentCreate(SherlockFragment fragment, int fragmentActionType) {
		currentFragment = fragment;
		if(tabControl!=null){
			tabControl.setFragmentCommunicator(fragmentCommunicator);
		}
		//Create
		if(fragment.getArguments().getInt(BatteryConstants.FRAGMENT_KEY)==0  
				&& fragmentActionType!=FragmentOneLock.FRAGMENT_ROTATION){
			batteryData.setClassName(
					BatteryService.componentNames[4]);
			batteryData.setDisplayedData(currentFragment.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));
			AndroidLogg.i("Create class: " + batteryData.getClassName());
			attachFragmentViews(true);
		}
		else if(FragmentOneLock.FRAGMENT_ROTATION ==fragmentActionType){
			attachFragmentViewsToActivity();
			imgFrame.setImageDrawable(
					batteryData.getOriginalFrame());
			imgLiquid.setImageDrawable(
					batteryData.getOriginalLiquid());
			imgBgd.setImageDrawable(
					batteryData.getOriginalBack());
			batteryData.resetCustomizePreferences();
		}
			
	}
	/**
	 * Order matters here. The frame strip must exist before its first child is read, and that
	 * first frame's strip position (always 0) selects the liquids; the liquid strip must exist
	 * before its first child is read. Precondition: both mappings yield at least one entry.
	 * Example: frame_mappings entries "0,1" and "0,3" with key 0 put the frames at array indices 1
	 * and 3 into the strip.
	 */
	public void attachFragmentViews(boolean firstRun){	
		attachFragmentViewsToActivity();
		//Stores the original images used to be shown when colors, alpha and
		//rotation are applied
		batteryData.setOriginalFrame(imgFrame.getDrawable());
		batteryData.setOriginalLiquid(imgLiquid.getDrawable());

		
		loadSubImageViewImages( R.array.widget_frame, 
				R.id.lytWidgetConfFrame,
				extractFromMapping(currentFragment.getArguments().getInt(BatteryConstants.FRAGMENT_KEY), R.array.widget_frame_mappings),			
				new FrameOnClickListener());
		
		ImageView imgFirstFrame = getfirstChildImageView(R.id.lytWidgetConfFrame);
		
		loadSubImageViewImages( R.array.widget_liquid,
				R.id.lytWidgetConfLiquid,
				extractFromMapping(imgFirstFrame, R.array.widget_liquid_mappings),
				new liquidOnClickListener());
		
		
		ImageView imgFirstLiquid = getfirstChildImageView(R.id.lytWidgetConfLiquid);
		// Tags were set by loadSubImageViewImages: TAG_ARRAY_INDEX holds the position in the
		// strip, and TAG_RESOURCE_ID_INDEX holds the drawable resource id.
		batteryData.setFrameIndex((int) imgFirstFrame.getTag(R.string.TAG_ARRAY_INDEX));
		batteryData.setFrameId(((int) imgFirstFrame.getTag(R.string.TAG_RESOURCE_ID_INDEX)));
		batteryData.setLiquidId(((int) imgFirstLiquid.getTag(R.string.TAG_RESOURCE_ID_INDEX)));
		
		//Later runs keep the background of the last clicked frame
		if(firstRun){
			setBgdImage(
					R.array.widget_background, 
					extractFromMapping(
							imgFirstFrame, 
							R.array.widget_back_mappings));
		}
		else{
			setBgdImage(
					R.array.widget_background, 
					extractFromMapping(
							(imgLastFrameClicked!=null)?imgLastFrameClicked:imgFirstFrame, 
							R.array.widget_back_mappings));
		}

		// Taken once the background for the frame is loaded, so Customize restores it.
		batteryData.setOriginalBack(imgBgd.getDrawable());
	}	
//Simple wrapper method to attach the UI elements from the fragment
	private void attachFragmentViewsToActivity(){
		// These views come from the current fragment's layout, so currentFragment must be set and
		// its view created before this runs.
		imgFrame = (ImageView) (currentFragment.getView().findViewById (R.id.imgWidgetConfPreviewFrame));
		imgLiquid = (ImageView) (currentFragment.getView().findViewById (R.id.imgWidgetConfPreviewLiquid));
		imgBgd = (ImageView) (currentFragment.getView().findViewById (R.id.imgWidgetConfPreviewBgd));
	}
	//Returns the first ImageView inside the given holder layout
	private ImageView getfirstChildImageView(int lytHolder){
		// Relies on the layout built by loadSubImageViewImages. Each holder child is a
		// RelativeLayout whose child 0 is the thumbnail, because any badge is added before the
		// thumbnail is inserted at index 0. An empty holder makes getChildAt(0) return null, and
		// the next call throws.
		LinearLayout lytFrame = (LinearLayout) findViewById(lytHolder);
		RelativeLayout lytContainer = (RelativeLayout) lytFrame.getChildAt(0);
		ImageView imgView = (ImageView) lytContainer.getChildAt(0);
		return imgView; 
	}
	/**
	 * Rebuilds a thumbnail strip. Each mapped index string picks a drawable from the typed array
	 * and is wrapped in its own RelativeLayout so a buy badge can overlay it. A null mapping
	 * leaves the strip untouched, while an empty one clears it. Each ImageView is tagged with its
	 * 0-based strip position and its resource id, or -1 if the entry has none.
	 */
	private void loadSubImageViewImages(int resourceArray, 
			int destinationLayout, 
			ArrayList<String> matchedMapping, View.OnClickListener  subOnClickListener){

		if(matchedMapping == null){
			return;
		}
		TypedArray imgs = getResources().obtainTypedArray(resourceArray);
		LinearLayout lytHolder = (LinearLayout) findViewById(destinationLayout);
		// One params object is shared by containers and images: wrap-content width, and a height
		// of 52 scaled by the value AndroidResolution.getScreenDpi returns.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				(int) (52 * AndroidResolution.getScreenDpi(this)));
		
		// Old thumbnails are cleared so that repeated calls replace the strip instead of appending
		// to it.
		lytHolder.removeAllViews();
		int i = 0;
		
		for (String mappedIndex : matchedMapping) {
			RelativeLayout lytMainContainer = new RelativeLayout(getApplicationContext());
			lytMainContainer.setLayoutParams(layoutParams);
			
			ImageView imgView= new ImageView(getApplicationContext());
			imgView.setLayoutParams(layoutParams);
			imgView.setImageDrawable(imgs.getDrawable(Integer.parseInt(mappedIndex)));
			setBuyLocks(resourceArray, imgs, imgView, mappedIndex, subOnClickListener, lytMainContainer);
			imgView.setTag(R.string.TAG_ARRAY_INDEX, i);
			imgView.setTag(R.string.TAG_RESOURCE_ID_INDEX, imgs.getResourceId(Integer.parseInt(mappedIndex), -1));
			// Inserted at index 0 after setBuyLocks may have added the badge, so the image is
			// always child 0 and the badge draws above it.
			lytMainContainer.addView(imgView,0);
			lytHolder.addView(lytMainContainer, layoutParams);
			i++;
		}
		// The typed array is recycled only after every drawable and id has been read.
		imgs.recycle();
	}
	/**
	 * Frames not in FREE_FRAMES and liquids not in FREE_LIQUIDS get a badge and a click that opens
	 * the purchase dialog instead of selecting the item. Everything else, including any other
	 * array, gets the given selection listener.
	 */
	public void setBuyLocks(int resourceArray, TypedArray imgs, ImageView imgView, 
			String mappedIndex, View.OnClickListener  subOnClickListener, RelativeLayout lytMainContainer){
		RelativeLayout.LayoutParams imgBadgeParams= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(resourceArray == R.array.widget_frame 
				&& 	!BatteryUtils.freeItems(			
						imgs.getResourceId(Integer.parseInt(mappedIndex), -1),
						BatteryConstants.FREE_FRAMES)){
			lytMainContainer.addView(
					setupBuyBadge(),
					imgBadgeParams);
			imgView.setOnClickListener(
					new BuyOnClickListener()
					);
		}else if(resourceArray == R.array.widget_liquid  
				&& 	!BatteryUtils.freeItems(			
						imgs.getResourceId(Integer.parseInt(mappedIndex), -1),
						BatteryConstants.FREE_LIQUIDS)){
			lytMainContainer.addView(
					setupBuyBadge(),
					imgBadgeParams);
			imgView.setOnClickListener(
					new BuyOnClickListener()
					);
		}
		else{
			imgView.setOnClickListener(subOnClickListener);
		}
	}
	/**
	 * Inflated with a null parent, so it takes the params the caller passes to addView.
	 */
	public ImageView setupBuyBadge(){
		ImageView imgBadge = new ImageView(getApplicationContext());
		imgBadge= (ImageView) getLayoutInflater().inflate(R.layout.pro_badge, null);
		return imgBadge;
	}
	/**
	 * Uses only the first mapped index: it shows that background, stores its resource id, and
	 * remembers it in opaqueBackId so an opaque Done can restore it after a transparent one. An
	 * empty mapping makes get(0) throw.
	 */
	private void setBgdImage(int resourceArray, ArrayList<String> matchedMapping){
		TypedArray imgs = getResources().obtainTypedArray(resourceArray);
		imgBgd.setImageDrawable(imgs.getDrawable(
				Integer.parseInt
				(matchedMapping.get(0))));
		batteryData.setBackId(imgs.getResourceId(
				Integer.parseInt(matchedMapping.get(0)), -1));
		opaqueBackId = batteryData.getBackId();
		imgs.recycle();
	}

	//Returns the index from array, that's synced with current choice
	private ArrayList<String> extractFromMapping(View clickedView, int mappingObject){
		String[] mappings =  AndroidResourceManager.getArrayString(
				getApplicationContext(), mappingObject);
		ArrayList<String> matches = new ArrayList<String>();
		for (String map: mappings){		
			String[] presetID = map.split(",");
			if(clickedView.getTag(R.string.TAG_ARRAY_INDEX)
					== Integer.valueOf(presetID[0])){
				matches.add(presetID[1]);
			}		
		}
		return matches;
	}
	//Returns the index from a preset choice
	private ArrayList<String> extractFromMapping(int idPreset, int mappingObject){
		String[] mappings =  AndroidResourceManager.getArrayString(
				getApplicationContext(), mappingObject);
		ArrayList<String> matches = new ArrayList<String>();
		for (String map: mappings){		
			String[] presetID = map.split(",");
			if(idPreset == Integer.valueOf(presetID[0])){
				matches.add(presetID[1]);
			}		
		}
		return matches;
	}
	/**
	 * Range 0 to 255. An alpha of -1 marks that nothing was chosen yet and becomes fully opaque
	 * 255, both in the data and on the bar. The label follows every move, but the alpha is stored
	 * only when the touch ends. Each call replaces the previous change listener.
	 */
	private void loadSeekbar(){
		SeekBar sb =(SeekBar) findViewById(R.id.seekBar);
		sb.setMax(255);
		sb.setProgress(batteryData.getAlpha());
		if(batteryData.getAlpha()==-1){
			batteryData.setAlpha(255);
			sb.setProgress(255);
		}
		final TextView txtseekBar=(TextView) findViewById(R.id.txtSeekBar);
		txtseekBar.setText("Opacity: " + String.valueOf(sb.getProgress()));

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				txtseekBar.setText("Opacity: "+String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				batteryData.setAlpha(arg0.getProgress());

			}
		}); 
	}
	/**
	 * Walks every sibling container in the strip. The one whose image tag matches the clicked
	 * view's position gets the highlight color, and every other image is cleared to transparent.
	 * Relies on the image being child 0 of each container.
	 */
	private void highlightSelection(View v){

		//Selected View -> RelativeLayout added over (ImageView)
		RelativeLayout parentChild = (RelativeLayout) v.getParent();
		//Parent of the RelativeLayout
		LinearLayout parent = (LinearLayout) parentChild.getParent();
		for(int i = 0; i< parent.getChildCount();i++){
			RelativeLayout rellyt = (RelativeLayout) parent.getChildAt(i); 
			if(rellyt.getChildAt(0).getTag(R.string.TAG_ARRAY_INDEX)
					== v.getTag(R.string.TAG_ARRAY_INDEX)){
				v.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.highlight_selection));
			}
			else{
				rellyt.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	/**
	 * If the chosen liquid is one of NO_COLOR_LIQUIDS, the preview is reset to its plain drawable,
	 * dropping any color filter applied on Done. The color is then set to -1, the value
	 * checkColorInitialState treats as unset.
	 */
	private void noColorLiquid(){
		for(int liquid: BatteryConstants.NO_COLOR_LIQUIDS){
			if(batteryData.getLiquidId()==liquid){
				imgLiquid.setImageDrawable(
						AndroidResourceManager.getDrawable(getApplicationContext(), liquid));
				batteryData.setColor(-1);
			}
		}
	}
	/**
	 * Applies the stored text color to the preview's battery number; called from Done.
	 */
	public void setColorText(){
		TextView txtWidgetNumber= (TextView) findViewById(R.id.widgetBatteryNumber);
		txtWidgetNumber.setTextColor(batteryData.getColorText());
	}
	/**
	 * A color of -1 means unset, so the default color is stored and shown; otherwise both swatches
	 * show the stored colors.
	 */
	public void checkColorInitialState(){
		if(batteryData.getColor()==-1){
			batteryData.setColor(AndroidResourceManager.getColor(this, R.color.ics_default));
			lytColorDisplay.setBackgroundColor(AndroidResourceManager.getColor(this,R.color.ics_default));
			lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
		}else{
			lytColorDisplay.setBackgroundColor(batteryData.getColor());
			lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ImageView imgActBgd =  (ImageView) findViewById(R.id.img_configact_bgd);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imgActBgd.setImageDrawable(
					AndroidResourceManager.getDrawable(getApplicationContext(),
							R.drawable.ic_act_bgd_l));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			imgActBgd.setImageDrawable(
					AndroidResourceManager.getDrawable(getApplicationContext(),
							R.drawable.ic_act_bgd));
		}
	}
	/**
	 * OK stores the picked color and updates the swatch, while the preview itself changes only on
	 * Done. Cancel keeps the old color.
	 */
	public void colorpicker(int color){
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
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
	 * Works like colorpicker, but for the text color and its swatch.
	 */
	public void txtColorpicker(int color){
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				batteryData.setColorText(color);
				lytColorTxtDisplay.setBackgroundColor(color);
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		});
		dialog.show();
	}
	//Opens the purchase dialog for locked items
	class BuyOnClickListener implements View.OnClickListener{

		/**
		 * Every locked thumbnail shows the same dialog; the clicked item is not passed along.
		 */
		@Override
		public void onClick(View v) {
			BatteryBuyDialog dialog = new BatteryBuyDialog();
			dialog.show(getSupportFragmentManager(), "");
		}
	}
	/**
	 * Single dispatcher for all toolbar and customize buttons, branching on view id; ids not
	 * listed do nothing.
	 */
	class defaultOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnWidgetColor){
				flippyCustomize.setDisplayedChild(0);
				colorpicker(batteryData.getColor());
			}else if(v.getId()==R.id.btnWidgetTxtColor){
				flippyCustomize.setDisplayedChild(4);
				txtColorpicker(batteryData.getColorText());
			}
			else if(v.getId()==R.id.btnWidgetSave){
				// Save: colorless liquids drop their color before saving, then the service is told
				// to redraw the widget. RESULT_OK with the widget id tells the host the
				// configuration succeeded.
				noColorLiquid();
				Context context = BatteryWidgetConfigLock.this;
				batteryData.saveAllPreferences(context);
				BatteryUtils.startServiceCommand(context, BatteryConstants.UPDATE_BATTERY_WIDGET);
				AndroidToast.toastAlertLong(context, "Widget sucessfully configured");
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
			}
			else if(v.getId()==R.id.btnWidgetAlpha){
				// The seek bar is reloaded from the current alpha each time the opacity panel
				// opens.
				loadSeekbar();
				flippyCustomize.setDisplayedChild(1);
			}
			else if(v.getId()==R.id.btnWidgetFrame){
				// Highlights the Frame tab, unhighlights Liquid, scrolls the strip back to its
				// start and shows flippy child 0; the Liquid branch mirrors this with child 1.
				imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(
						getApplicationContext(), R.color.ics_highlight));
				imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
				HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrWidgetConfSubOptions);
				scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				flippy.setDisplayedChild(0);
			}
			else if(v.getId()==R.id.btnWidgetLiquid){
				imgColLiquid.setBackgroundColor(AndroidResourceManager.getColor(
						getApplicationContext(), R.color.ics_highlight));
				imgColFrame.setBackgroundColor(Color.TRANSPARENT);
				HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrWidgetConfSubOptions);
				scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				flippy.setDisplayedChild(1);
			}
			else if (v.getId()==R.id.btnWidgetOrient){
				flippyCustomize.setDisplayedChild(2);
			}
			else if (v.getId()==R.id.btnWidgetBgd){
				flippyCustomize.setDisplayedChild(3);
			}
			else if(v.getId()==R.id.btnWidgetCustomize){
				// Customize puts back the stored unmodified drawables, so the next Done applies
				// rotation, alpha and color to clean images rather than on top of an earlier
				// result.
				findViewById(R.id.lytCustomizeHolder).setVisibility(View.VISIBLE);
				imgFrame.setImageDrawable(
						batteryData.getOriginalFrame());
				imgLiquid.setImageDrawable(
						batteryData.getOriginalLiquid());
				imgBgd.setImageDrawable(
						batteryData.getOriginalBack());
				checkColorInitialState();
				
			}
			else if(v.getId()==R.id.btnCustomizeDone){
				// Done rotates the frame and the background. The liquid gets alpha and color first
				// and is rotated afterwards, so the filter works on the unrotated image. Example:
				// after Horizontal the rotation is 90, and all three previews turn.
				findViewById(R.id.lytCustomizeHolder).setVisibility(View.GONE);
				imgFrame.setImageBitmap(
						batteryData.applyRotation(
								imgFrame.getDrawable()));
				imgLiquid.setImageBitmap(
						batteryData.applyAlphaColorFilter(imgLiquid.getDrawable()));
				imgLiquid.setImageBitmap(
						batteryData.applyRotation(imgLiquid.getDrawable()));
				imgBgd.setImageBitmap(
						batteryData.applyRotation(imgBgd.getDrawable()));
				setColorText();
				// A transparent choice replaces the rotated background with the transparent
				// drawable and id; opaque puts back the id from the last setBgdImage.
				if(backgroundTransState!=BatteryConstants.BACKGROUND_OPAQUE){
					imgBgd.setImageDrawable(
							AndroidResourceManager.getDrawable(getApplicationContext(),
									R.drawable.ic_widget_1x1_bgd_transparent));
					batteryData.setBackId(R.drawable.ic_widget_1x1_bgd_transparent);
				} else {
					batteryData.setBackId(opaqueBackId);
				}
				// Runs after the color filter, so colorless liquids revert to their plain image.
				noColorLiquid();
			}
			else if(v.getId()==R.id.btnOrientVertical){
				// The orientation and background buttons only record the choice; Done applies it.
				batteryData.setRotation(0);
			}
			else if (v.getId()==R.id.btnOrientHorizontal){
				batteryData.setRotation(90);
			}
			else if(v.getId()==R.id.btnBgdOpaque){
				backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
			}
			else if(v.getId()==R.id.btnBgdTransparent){
				backgroundTransState = BatteryConstants.BACKGROUND_TRANSPARENT;
			}
		}
	}	
	class presetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			ImageView imgPreview = (ImageView) findViewById (R.id.imgWidgetConfPreviewFrame);
			imgPreview.setImageDrawable(imgClicked.getDrawable());
			//Sets the liquids related to the presets
			loadSubImageViewImages( 
					R.array.widget_frame, //Image Array Resource
					R.id.lytWidgetConfLiquid, //LinearLayout to be populated
					//Index from array to pick up the related image in the previous defined array
					extractFromMapping(v, R.array.widget_frame_mappings),			
					new liquidOnClickListener());
			batteryData.resetCustomizePreferences();
			batteryData.setFrameId((int) imgClicked.getTag(R.string.TAG_RESOURCE_ID_INDEX));
		}
	}
	/**
	 * Choosing a liquid discards any applied customization. The frame and background go back to
	 * their originals, the new set becomes the originals, and the customize preferences are reset.
	 */
	class liquidOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ImageView imgClicked =  (ImageView) v;
			highlightSelection(v);
			imgLiquid.setImageDrawable(imgClicked.getDrawable());
			imgBgd.setImageDrawable(batteryData.getOriginalBack());
			imgFrame.setImageDrawable(batteryData.getOriginalFrame());
			
			batteryData.setLiquidId((int) v.getTag(R.string.TAG_RESOURCE_ID_INDEX));
			//Needs to send the image again, as if it wasn't customized yet
			batteryData.setOriginalFrame(imgFrame.getDrawable());
			batteryData.setOriginalLiquid(imgLiquid.getDrawable());
			batteryData.setOriginalBack(imgBgd.getDrawable());
			batteryData.resetCustomizePreferences();
		}
	}
	/**
	 * Choosing a frame rebuilds the liquid strip from this frame's position, selects its first
	 * liquid, loads the frame's background and records the frame as last clicked. The originals
	 * are stored last, once all three previews hold their new images, and then customization is
	 * reset.
	 */
	class FrameOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView) v;
			//Shows baterry frame according to choice
			imgFrame.setImageDrawable(imgClicked.getDrawable());
			highlightSelection(v);
			loadSubImageViewImages( 
					R.array.widget_liquid, //Image Array Resource
					R.id.lytWidgetConfLiquid, //LinearLayout to be populated
					//Index from array to pick up the related image in the previous defined array
					extractFromMapping(v, R.array.widget_liquid_mappings),			
					new liquidOnClickListener());
			batteryData.setFrameId((int) v.getTag(R.string.TAG_RESOURCE_ID_INDEX));
			
			//Resets the liquid to the 1st in the list
			ImageView imgFirstLiquid = getfirstChildImageView(R.id.lytWidgetConfLiquid);
			imgLiquid.setImageDrawable(imgFirstLiquid.getDrawable());
			batteryData.setLiquidId((int) imgFirstLiquid.getTag(R.string.TAG_RESOURCE_ID_INDEX));
			setBgdImage(R.array.widget_background, extractFromMapping(v, R.array.widget_back_mappings));
			imgLastFrameClicked = imgClicked;
			batteryData.setFrameIndex((int) v.getTag(R.string.TAG_ARRAY_INDEX));
			batteryData.setOriginalFrame(imgFrame.getDrawable());
			batteryData.setOriginalLiquid(imgLiquid.getDrawable());
			batteryData.setOriginalBack(imgBgd.getDrawable());
			batteryData.resetCustomizePreferences();
		}
	}
}
