/*
 * Runs the configuration screen for a 1x4 battery widget and builds its settings in a shared
 * BatteryWidgetData before saving them. onCreate reads the widget id from the launching intent,
 * wires every button to one dispatching listener and creates a single fragment tab. The hosted
 * fragment reports back through fragmentCreate and fragmentPagging, which bind imgLiquid from the
 * fragment's view. Frame, liquid and customize listeners then update both the preview images and
 * batteryData. Save writes all preferences, asks the service to refresh the widget and returns
 * RESULT_OK with the id; every other way out keeps the RESULT_CANCELED set at the start.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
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

/**
 * Implements ActivityCommunicator1x4 so the hosted fragment can report its creation and paging to
 * this activity.
 */
public class BatteryWidgetConfig1x4 extends SherlockFragmentActivity implements FragmentOne1x4.ActivityCommunicator1x4{
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries the extra; onCreate finishes
	 * the activity when it is still invalid.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Replaced by a fresh instance on every fragmentPagging call, so choices made on an earlier
	 * page are not carried over.
	 */
	BatteryWidgetData batteryData = null;
	/**
	 * imgLiquid belongs to the current fragment's view, not the activity layout, so it has to be
	 * looked up again whenever the fragment is created, paged or rotated.
	 */
	ImageView imgFrame,imgLiquid,imgColFrame,imgColLiquid,imgBgd,imgLastFrameClicked;
	TabViewPager1x4 tabControl;
	ViewFlipper flippy,flippyCustomize;
	LinearLayout lytColorDisplay,lytColorTxtDisplay;
	SherlockFragment currentFragment;
	/**
	 * Handed to tabControl each time a fragment is created or paged.
	 */
	public FragmentCommunicator1x4[] fragmentCommunicator1x4 = new FragmentCommunicator1x4[10];
	
	/**
	 * Changed by the opaque and transparent buttons but only read when Customize Done is pressed,
	 * which turns it into a background id.
	 */
	private int backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Set first so that back, the invalid-id check or any other early exit reports
	        // cancellation to the widget host, which then does not place the widget.
	        setResult(RESULT_CANCELED);
	        // Set the view layout resource to use.
	        setContentView(R.layout.activity_widget_configure);
	        //creates suport for transparent background in activity
	        getWindow().setFormat(PixelFormat.RGBA_8888);
	        
	        // One listener instance serves every button; defaultOnClickListener branches on the
	        // clicked view's id.
	        OnClickListener defaultListener = new defaultOnClickListener();
	        
	        findViewById(R.id.btnWidgetSave).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetColor).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetAlpha).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetFrame).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetLiquid).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetOrient).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetBgd).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetCustomize).setOnClickListener(defaultListener);
	        findViewById(R.id.btnCustomizeDone).setOnClickListener(defaultListener);
	        findViewById(R.id.btnOrientVertical).setOnClickListener(defaultListener);
	        findViewById(R.id.btnOrientHorizontal).setOnClickListener(defaultListener);
	        findViewById(R.id.btnBgdOpaque).setOnClickListener(defaultListener);
	        findViewById(R.id.btnBgdTransparent).setOnClickListener(defaultListener);
	        findViewById(R.id.btnWidgetTxtColor).setOnClickListener(defaultListener);
	        
	        
	        // Both picker buttons start with their disabled images.
	        ImageButton btnWidgetFrame = (ImageButton)findViewById(R.id.btnWidgetFrame);
	        btnWidgetFrame.setImageResource(R.drawable.ic_btn_frame_disabled);
	        
	        ImageButton btnWidgetLiquid = (ImageButton)findViewById(R.id.btnWidgetLiquid);
	        btnWidgetLiquid.setImageResource(R.drawable.ic_btn_liquid_disabled);
	        
	        // Starts bound to BatteryWidget1x1's class name; fragmentCreate with key 0 and
	        // fragmentPagging switch it to BatteryService.componentNames[2].
	        batteryData = new BatteryWidgetData(BatteryWidget1x1.class.getName(),getApplicationContext());
	         
	        Intent intent = getIntent();
	    	Bundle extras = intent.getExtras();
	    	 	   
	    	// Without extras the id stays invalid and the check at the end of onCreate closes the
	    	// activity.
	    	if (extras != null) {
	    		   mAppWidgetId = extras.getInt(
	    		           AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    		   AndroidLogg.i(mAppWidgetId);
	    		}
	    	
	        createTabs();
	       
	        this.flippy = (ViewFlipper)this.findViewById(R.id.flippy);
	        this.flippyCustomize = (ViewFlipper)this.findViewById(R.id.flippyCustomize);
	        this.lytColorDisplay = (LinearLayout)this.findViewById(R.id.lytColorView);
	        lytColorDisplay.setBackgroundColor(AndroidResourceManager.getColor(this, R.color.ics_highlight));
	        
	        this.lytColorTxtDisplay = (LinearLayout)this.findViewById(R.id.lytColorTextView);
	        lytColorTxtDisplay.setBackgroundColor(Color.WHITE);
	        
	        // Both flippers open on child 0: the frame list in flippy and the color panel in
	        // flippyCustomize, matching the frame column highlight set just below.
	        flippy.setDisplayedChild(0);
	        this.flippyCustomize.setDisplayedChild(0);
	        this.imgColFrame =  (ImageView)this.findViewById(R.id.colWidgetFrame);
	        imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
	        this.imgColLiquid =  (ImageView)this.findViewById(R.id.colWidgetLiquid);
	        imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
	        
	        AppBrain.init(this);
	        initializeAdMob();
	        
	        // finish() does not end onCreate early; all setup above has already run, and the
	        // activity closes afterwards with the canceled result.
	        if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
	    		finish();
	    	}
	        
	 }
	 /**
	  * Back leaves the canceled result in place; the AppBrain interstitial is requested after the
	  * default back handling.
	  */
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 AppBrain.getAds().showInterstitial(this);
		 finish();
	 }
	 public void initializeAdMob(){
	     	
	        // The ad listener receives the options scroll view and this activity; the ad loads at
	        // once with a default request.
	        AdView adView = (AdView) findViewById(R.id.adView);
	        adView.setAdListener(new AndoidCustomAdListener(findViewById(R.id.scrWidgetConfOptions),this));
	       
	        adView.loadAd(new AdRequest());
	        
	        
	    }
	 public void createTabs(){
		 // Only presets[0] is used. It becomes the fragment key and must be numeric, because
		 // addExtrasTab parses it.
		 String[] presets = AndroidResourceManager.getArrayString(getApplicationContext(), R.array.widget_preset);
	     tabControl = new TabViewPager1x4(false,false,getSupportActionBar(),this,(ViewPager) findViewById(R.id.scrWidgetConfVariations));
	     
		 // A single tab is created. Its arguments carry the 1x4 fragment layout, WIDGET_DATA_1x4
		 // as the displayed data and the first preset as key.
		 tabControl.createTab(addExtrasTab(R.layout.fragment_widget_1x4,BatteryConstants.WIDGET_DATA_1x4,presets[0]),AndroidResourceManager.getString(getApplicationContext(), R.string.LABEL_CONFIG_BATTERY_LVL),FragmentOne1x4.class,-1);
	       
	 }
	 /**
	  * The fragment reads this bundle back through getArguments: FRAGMENT_KEY decides the path in
	  * fragmentCreate, and FRAGMENT_DATA_DISPLAYED is copied into batteryData in both callbacks.
	  */
	 private Bundle addExtrasTab(int fragmentLayout,String displayedValue,String fragmentKey){
		 
		 Bundle extras = new Bundle();
		 extras.putInt(BatteryConstants.FRAGMENT_LAYOUT_KEY,fragmentLayout);
	     extras.putString(BatteryConstants.FRAGMENT_DATA_DISPLAYED,displayedValue);
	     // Integer.valueOf throws NumberFormatException for a non-numeric key; for example "0"
	     // gives key 0, which sends fragmentCreate down its setup path.
	     extras.putInt(BatteryConstants.FRAGMENT_KEY,Integer.valueOf(fragmentKey));
	     return   extras;
		 
	 }
	 @Override
	 public void fragmentPagging(SherlockFragment fragment){
		
		 if(tabControl != null){
			 
			 tabControl.setFragmentCommunicator(this.fragmentCommunicator1x4);
			 HorizontalScrollView scroll = (HorizontalScrollView) this.findViewById(R.id.scrWidgetConfSubOptions);  
		     scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
		 }
		 currentFragment = fragment;
		 
		 batteryData = new BatteryWidgetData(BatteryService.componentNames[2],getApplicationContext());
		 batteryData.setDisplayedData(fragment.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));
		 AndroidLogg.i("Pagging class: " +batteryData.getClassName());
		 attachFragmentViews(false);
	     
	 }
	 @Override
		public void fragmentCreate(SherlockFragment fragment,int fragmentActionType){
		 	currentFragment = fragment;
		 	
		 	if(this.tabControl!= null){
		 		 
		 		 tabControl.setFragmentCommunicator(this.fragmentCommunicator1x4);
		 		
		 	}
		 	
			 if((currentFragment.getArguments().getInt(BatteryConstants.FRAGMENT_KEY) == 0) && (fragmentActionType != FragmentOne1x4.FRAGMENT_ROTATION)){
			 		batteryData.setClassName(BatteryService.componentNames[2]);
					batteryData.setDisplayedData(currentFragment.getArguments().getString(BatteryConstants.FRAGMENT_DATA_DISPLAYED));
					AndroidLogg.i("Create class: " +batteryData.getClassName());
					attachFragmentViews(true);
			 }
			 else if(FragmentOne1x4.FRAGMENT_ROTATION == fragmentActionType){
					// After a rotation the fragment has a new view, so imgLiquid must be looked up
					// again before its drawable is set; otherwise the old, detached view would be
					// changed.
					attachFragmentViewsToActivity();
					imgLiquid.setImageDrawable(batteryData.getOriginalLiquid());
					// Rotation drops any pending alpha, rotation or color customization along with
					// the restored drawable.
					batteryData.resetCustomizePreferences();
			 }
	 }
	 /**
	  * Rebinds imgLiquid, then treats whatever the fragment's layout shows as the unmodified
	  * liquid and sets frame index 100 and the default 1x4 liquid id. The fragment's view must
	  * already exist, since getView() is dereferenced.
	  */
	 public void attachFragmentViews(boolean firstRun){
		 attachFragmentViewsToActivity();
	        
		    batteryData.setOriginalLiquid(imgLiquid.getDrawable());
		    batteryData.setFrameIndex(100);
		    batteryData.setLiquidId(R.drawable.ic_widget_1x4_bgd_0);
		    
	}
	private void attachFragmentViewsToActivity(){
			
			imgLiquid = (ImageView)currentFragment.getView().findViewById(R.id.imgWidgetConfPreviewLiquid);
    		
	}
	/**
	 * Assumes the holder structure built by loadSubImageViewImages: LinearLayout, then a
	 * RelativeLayout per entry, then the ImageView at index 0. An empty holder makes getChildAt(0)
	 * return null, and the next call fails.
	 */
	private ImageView getfirstChildImageView(int lytHolder){
			
		   LinearLayout lytFrame = (LinearLayout)this.findViewById(lytHolder);
		   RelativeLayout lytContainer = (RelativeLayout)lytFrame.getChildAt(0);
		   ImageView imgView = (ImageView)lytContainer.getChildAt(0);
		   
		   return imgView;
		 		   
	}
	
	
	/**
	 * Rebuilds the holder with one container per mapping entry. Each entry is a position in the
	 * typed array, and each image gets its drawable, click handling and two tags. A null list
	 * leaves the holder untouched, while an empty list just clears it. For example, ["3","5"]
	 * creates two images whose TAG_ARRAY_INDEX tags are 0 and 1 and whose drawables come from
	 * array positions 3 and 5.
	 */
	private void loadSubImageViewImages(int resourceArray,int destinationLayout,ArrayList<String> matchedMapping,OnClickListener clickListener){
		
			   if(matchedMapping != null){
				   
				   TypedArray imgs = getResources().obtainTypedArray(resourceArray); 
					  
					   // Height is 52 times the screen factor, truncated by the int cast; for
					   // example a factor of 1.5 gives 78 pixels.
					   int height = (int)(52*AndroidResolution.getScreenDpi(this));
					   LinearLayout lytHolder = (LinearLayout)this.findViewById(destinationLayout);
					   // The same params object is reused for the container, the image and the
					   // addView call: width wraps the content and height is fixed.
					   LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height);
					
					   lytHolder.removeAllViews();
					    int index = 0;
					   for(String mappedIndex:matchedMapping){
						   
								   RelativeLayout lytMainContainer = new RelativeLayout(getApplicationContext());
								   lytMainContainer.setLayoutParams(lytParams);
								   
								   ImageView imgView = new ImageView(getApplicationContext());
			    			       imgView.setLayoutParams(lytParams);
						    	   // A mapping entry that is not numeric throws
						    	   // NumberFormatException here.
						    	   imgView.setImageDrawable(imgs.getDrawable(Integer.parseInt(mappedIndex)));
						    	   
						    	   //add buy locked images here
						    	   setBuyLocks(resourceArray,imgs,imgView,mappedIndex,clickListener,lytMainContainer);
						    	   
						    	   //add tag indicating correcponding index
						    	   imgView.setTag(R.string.TAG_ARRAY_INDEX, index);
						    	   //associate preset with resource drawable id
						    	   
						    	   imgView.setTag(R.string.TAG_RESOURCE_ID_INDEX,imgs.getResourceId(Integer.parseInt(mappedIndex), -1));
						    	   
						    	   // The image is inserted at index 0 after setBuyLocks may have
						    	   // added a badge. That keeps the image as child 0, which
						    	   // getfirstChildImageView and highlightSelection rely on, and
						    	   // leaves the badge drawn above it.
						    	   lytMainContainer.addView(imgView,0);
						    	   
						    	   lytHolder.addView(lytMainContainer,lytParams);
						    	   index++;
				   }
					   // Recycled once after the loop, so the array must not be read again in this
					   // call.
					   imgs.recycle();
			   }
			   
	}
	/**
	 * For frame and liquid arrays, an item whose resource id BatteryUtils.freeItems rejects
	 * against the matching free list gets a badge and a listener that opens the buy dialog instead
	 * of selecting it. Every other array always gets the given selection listener. A missing
	 * resource id is passed as -1.
	 */
	public void setBuyLocks(int resourceArray,TypedArray imgs,ImageView imgView,String mappedIndex,OnClickListener clickListener,RelativeLayout lytMainContainer){
		RelativeLayout.LayoutParams imgBadgeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
 	   if(resourceArray == R.array.widget_frame){
		   if(!BatteryUtils.freeItems(imgs.getResourceId(Integer.parseInt(mappedIndex), -1), BatteryConstants.FREE_FRAMES)){
			  
			   lytMainContainer.addView(setupBuyBadge(),imgBadgeParams);
			   imgView.setOnClickListener(new BuyOnClickListener());
			   
	   
		   }
		   else
			   	imgView.setOnClickListener(clickListener);
		   
	   }
	   else if(resourceArray == R.array.widget_liquid){
		   if(!BatteryUtils.freeItems(imgs.getResourceId(Integer.parseInt(mappedIndex), -1), BatteryConstants.FREE_LIQUIDS)){
			   lytMainContainer.addView(setupBuyBadge(),imgBadgeParams);
			   imgView.setOnClickListener(new BuyOnClickListener());
			   
		   }
		   else
			   	imgView.setOnClickListener(clickListener);
		   
	   }
	 
	   else{
		   imgView.setOnClickListener(clickListener);
		   
	   }
	}
	/**
	 * Returns the root of the pro_badge layout, inflated without a parent, so that root must be an
	 * ImageView or the cast throws.
	 */
	public ImageView setupBuyBadge(){
		
		 ImageView imgBuy =  new ImageView(getApplicationContext());
		 imgBuy = (ImageView)this.getLayoutInflater().inflate(R.layout.pro_badge, null);
		   
		    return imgBuy;
		   
	}
	/**
	 * Locked items open the buy dialog and leave the current selection and batteryData unchanged.
	 */
	class BuyOnClickListener implements View.OnClickListener{


		@Override
		public void onClick(View arg0) {
			displayBuyBox();
			
		}
		
	}
		private void displayBuyBox(){
			BatteryBuyDialog dialog;
			
			dialog = new BatteryBuyDialog();
			dialog.show(getSupportFragmentManager(),"");
		}
	/**
	 * Order matters here: the liquid list is rebuilt for the clicked frame before its first entry
	 * is read, so the preview and liquid id come from the new frame's liquids and not the previous
	 * frame's.
	 */
	class FrameOnClickListener implements View.OnClickListener{

		
		@Override
		public void onClick(View v) {
			ImageView imgClicked = (ImageView)v;
			imgFrame.setImageDrawable(imgClicked.getDrawable());
				
				highlightSelection(v);
				// Liquids for this frame come from widget_liquid_mappings, keyed by the clicked
				// frame's list position tag.
				loadSubImageViewImages(R.array.widget_liquid,R.id.lytWidgetConfLiquid,extractFromMapping(v,R.array.widget_liquid_mappings),new liquidOnClickListener());
				
				
				//set resource id of frame
				batteryData.setFrameId((Integer)v.getTag(R.string.TAG_RESOURCE_ID_INDEX));
				
				ImageView imgFirstLiquid = getfirstChildImageView(R.id.lytWidgetConfLiquid);
				imgLiquid.setImageDrawable(imgFirstLiquid.getDrawable());
				
				//set resource id of liquid
				batteryData.setLiquidId((Integer)imgFirstLiquid.getTag(R.string.TAG_RESOURCE_ID_INDEX));
				setBgdImage(R.array.widget_background,extractFromMapping(v, R.array.widget_back_mappings));
				
				imgLastFrameClicked = imgClicked;
				//get the corresponding index at the selected frame
				batteryData.setFrameIndex((Integer)v.getTag(R.string.TAG_ARRAY_INDEX));
				batteryData.setOriginalFrame(imgFrame.getDrawable());
				batteryData.setOriginalLiquid(imgLiquid.getDrawable());
				batteryData.setOriginalBack(imgLiquid.getDrawable());
				// Called after the new originals are recorded, so pending customizations are
				// cleared against the new frame and liquid.
				batteryData.resetCustomizePreferences();
					
		}
		
	}
		/**
		 * Uses only the first matching background; an empty match list makes get(0) throw
		 * IndexOutOfBoundsException.
		 */
		private void setBgdImage(int resourceArray,ArrayList<String> matchedMapping){
			TypedArray imgs = getResources().obtainTypedArray(resourceArray);
			this.imgBgd.setImageDrawable(imgs.getDrawable(Integer.parseInt(matchedMapping.get(0))));
			batteryData.setBackId(imgs.getResourceId(Integer.parseInt(matchedMapping.get(0)), -1));
			imgs.recycle();
		}
		
		/**
		 * Reads the same "key,value" entries as the int overload, but checks each key against the
		 * clicked view's TAG_ARRAY_INDEX tag.
		 */
		private ArrayList<String> extractFromMapping(View clickedView,int mappingObject){
			
			String[] mappings = AndroidResourceManager.getArrayString(getApplicationContext(), mappingObject);
			 ArrayList<String> matches = new ArrayList<String>();
			 
			   for(String mapping: mappings){
						    	   
					   String presetID[] = mapping.split(",");
							if(clickedView.getTag(R.string.TAG_ARRAY_INDEX) == Integer.valueOf(presetID[0]) ){
							   
							   matches.add(presetID[1]);
						   }
						  						    	  
			   }
			   return matches;
		}
		/**
		 * Each mapping entry is "key,value"; the values of all entries whose key equals idPreset
		 * are returned in resource order. For example, with entries "2,7", "3,1" and "2,9" and
		 * idPreset 2, the result is ["7","9"]. A non-numeric key throws NumberFormatException, and
		 * a matching entry without a comma throws ArrayIndexOutOfBoundsException.
		 */
		private ArrayList<String> extractFromMapping(int idPreset,int mappingObject){
			
			String[] mappings = AndroidResourceManager.getArrayString(getApplicationContext(), mappingObject);
			 ArrayList<String> matches = new ArrayList<String>();
			 
			   for(String mapping: mappings){
						    	   
					   String presetID[] = mapping.split(",");
					   
							if(idPreset == Integer.valueOf(presetID[0]) ){
							   
							   matches.add(presetID[1]);
						   }
						  						    	  
			   }
			   return matches;
		}
		private void loadSeekbar(){
			SeekBar sb = (SeekBar)findViewById(R.id.seekBar);
            // Alpha range is 0..255, where 255 is fully opaque; the seekbar opens on the stored alpha.
            sb.setMax(255);//since seekbar starts with 0
            sb.setProgress(batteryData.getAlpha());
            // -1 marks an alpha that was never set; it becomes 255, fully opaque, in both the data
            // and the bar.
            if(batteryData.getAlpha() == -1){
            	batteryData.setAlpha(255);
            	sb.setProgress(255);
            }
            
            final TextView txtseekBar = (TextView)findViewById(R.id.txtSeekBar);
            txtseekBar.setText("Opacity: " + String.valueOf(sb.getProgress()));
			// Each call installs a new listener and replaces the previous one.
			sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				// Only the label follows the thumb; batteryData is written once, when tracking
				// stops, so setProgress calls above never change the stored alpha.
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					txtseekBar.setText("Opacity: " + String.valueOf(progress));
					
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onStopTrackingTouch(SeekBar seekBar) {

					batteryData.setAlpha(seekBar.getProgress());

				}

			});
		}
		/**
		 * Walks every container in the clicked image's holder. The image whose TAG_ARRAY_INDEX tag
		 * matches gets the highlight color, and the first child of each other container is cleared
		 * to transparent.
		 */
		private void highlightSelection(View v){
			
			  RelativeLayout parentChild = (RelativeLayout)v.getParent();
			  LinearLayout parent = (LinearLayout)parentChild.getParent();
			  RelativeLayout rellyt;
			 
			  
			  for(int i=0;i<parent.getChildCount();i++){
				  
				  
				  rellyt = (RelativeLayout)parent.getChildAt(i);
				  
				  if(rellyt.getChildAt(0).getTag(R.string.TAG_ARRAY_INDEX) == v.getTag(R.string.TAG_ARRAY_INDEX))
					  v.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(),R.color.highlight_selection));
				  else
					 rellyt.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
			  }
		  }
	/**
	 * When the chosen liquid id is one of NO_COLOR_LIQUIDS, the preview falls back to that plain
	 * drawable and the color is forced to white, overriding any picked color. It runs on both Save
	 * and Customize Done.
	 */
	private void noColorLiquid(){
		
	
		for(int liquid: BatteryConstants.NO_COLOR_LIQUIDS){
		
		if(batteryData.getLiquidId() ==liquid){
			
			imgLiquid.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), liquid));
			batteryData.setColor(Color.WHITE);
			}
		}
		
	}
		public void setColorText(){
			
			// The number view lives in the activity layout, so this works without a bound fragment
			// view.
			TextView txtWidgetNumber = ((TextView) this.findViewById(R.id.widgetBatteryNumber));
			
			txtWidgetNumber.setTextColor(batteryData.getColorText());
			
		}
		
		public void checkColorInitialState(){
			
		// A stored color of -1 is replaced by ics_default. Otherwise the swatch shows the stored
		// color. The text swatch shows the chosen text color.
		if(batteryData.getColor() == -1){
			
			int defaultColor = AndroidResourceManager.getColor(this, R.color.ics_default);
			batteryData.setColor(defaultColor);
			lytColorDisplay.setBackgroundColor(defaultColor);
			
			lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
			}
		else{
			lytColorDisplay.setBackgroundColor(batteryData.getColor());
			lytColorTxtDisplay.setBackgroundColor(batteryData.getColorText());
			}
		}
		
		 @Override
		 public void onConfigurationChanged(Configuration newConfig) {
			    super.onConfigurationChanged(newConfig);
			 ImageView imgActBgd = (ImageView) this.findViewById(R.id.img_configact_bgd);
			   
			    
			    if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			        imgActBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_act_bgd_l));
			    }
			    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			    	imgActBgd.setImageDrawable(AndroidResourceManager.getDrawable(getApplicationContext(), R.drawable.ic_act_bgd));
			    }
			  }
		 /**
		  * Opens the picker at the given color. OK stores the result as the liquid color and
		  * repaints its swatch, while cancel leaves batteryData unchanged.
		  */
		 public void colorpicker(int color)
			{
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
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
		 /**
		  * Same flow as colorpicker, but the result is stored as the text color and shown in the
		  * text swatch.
		  */
		 public void txtColorpicker(int color)
			{
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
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
		 
		/**
		 * flippyCustomize children used here: 0 color, 1 opacity, 2 orientation, 3 background, 4
		 * text color. flippy child 0 lists frames and 1 lists liquids.
		 */
		class defaultOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.btnWidgetColor)
	    		{
					flippyCustomize.setDisplayedChild(0);
	    						colorpicker(batteryData.getColor());
	    		}
				else if(v.getId() ==R.id.btnWidgetTxtColor){
					
					flippyCustomize.setDisplayedChild(4);
					txtColorpicker(batteryData.getColorText());
                
				}
	    		else if(v.getId() == R.id.btnWidgetSave)
	    		{
	    			
	    		// noColorLiquid runs first so a forced white survives. checkColorInitialState then
	    		// only replaces an unset -1, so -1 is never saved as the color.
	    		noColorLiquid();
	    		
	    		Context context = BatteryWidgetConfig1x4.this;
	            // first check if color has been modified
	    		checkColorInitialState();
	    		batteryData.saveAllPreferences(context);
	            //update widget
	    		BatteryUtils.startServiceCommand(context,BatteryConstants.UPDATE_BATTERY_WIDGET);
	           
	           //create a toast
	            AndroidToast.toastAlertLong(context, "Widget sucessfully configured");
	            
	            //finish configure activity
	            Intent resultValue = new Intent();
	    		// The host only places the widget when RESULT_OK comes back with the same widget
	    		// id it passed in.
	    		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    		setResult(RESULT_OK, resultValue);
	            finish();
	    			
	    		}
	    		else if(v.getId() == R.id.btnWidgetAlpha)
	    		{
	    			
	    			// The seekbar is loaded before its panel is shown, so it opens on the stored
	    			// alpha.
	    			loadSeekbar();
	    			
	    			flippyCustomize.setDisplayedChild(1);
	    			
	    		}
	    		else if(v.getId() == R.id.btnWidgetFrame)
	    		{
	    		
	    			// The frame and liquid buttons toggle which column header is highlighted,
	    			// rewind the strip and switch flippy between its two lists.
	    			imgColFrame.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
	    			imgColLiquid.setBackgroundColor(Color.TRANSPARENT);
	    			HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrWidgetConfSubOptions);  
	    		    scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
	    			flippy.setDisplayedChild(0);
	    			
	    		}
	    		else if(v.getId() == R.id.btnWidgetLiquid)
	    		{
	    			
	    			imgColLiquid.setBackgroundColor(AndroidResourceManager.getColor(getApplicationContext(), R.color.ics_highlight));
	    			imgColFrame.setBackgroundColor(Color.TRANSPARENT);
	    			HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrWidgetConfSubOptions);  
	    		    scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
	    			flippy.setDisplayedChild(1);
	    			
	    		}
	    		else if(v.getId() == R.id.btnWidgetOrient)
	    		{
	    			flippyCustomize.setDisplayedChild(2);
	    			
	    		}
	    		else if(v.getId() == R.id.btnWidgetBgd)
	    		{
	    			flippyCustomize.setDisplayedChild(3);
	    			
	    		}
	    		else if(v.getId() == R.id.btnWidgetCustomize)
	    		{
	    			
	    			findViewById(R.id.lytCustomizeHolder).setVisibility(View.VISIBLE);
	    			// Restores the unmodified liquid first because Done applies alpha and rotation
	    			// to whatever imgLiquid currently shows; without this, repeated customizing
	    			// would stack the effects.
	    			imgLiquid.setImageDrawable(batteryData.getOriginalLiquid());
	    			
	    			checkColorInitialState();
	    			
	    		}
	    		else if(v.getId() == R.id.btnCustomizeDone)
	    		{
	    			findViewById(R.id.lytCustomizeHolder).setVisibility(View.GONE);
	    			
	    			//set alpha
	    			imgLiquid.setImageBitmap(batteryData.applyAlphaColorFilter(imgLiquid.getDrawable()));
	    			
	    			//set rotation
	    			imgLiquid.setImageBitmap(batteryData.applyRotation(imgLiquid.getDrawable()));
	    			// set text color
	    			
	    			setColorText();
	    			
	    			//set liquid color
	    			noColorLiquid();
	    			
	    			// The background choice is saved with the widget; opaque keeps the layout's own.
	    			if (backgroundTransState != BatteryConstants.BACKGROUND_OPAQUE) {
	    				batteryData.setBackId(R.drawable.ic_widget_1x1_bgd_transparent);
	    			} else {
	    				batteryData.setBackId(BatteryWidgetData.INVALID_INTEGER);
	    			}
	    		  }
	    		else if(v.getId() == R.id.btnOrientVertical)
	    		{
	    			
	    			// Rotation is only recorded here and is applied to the preview when Customize
	    			// Done is pressed.
	    			batteryData.setRotation(0);
	    			
	    		}
	    		
	    		else if(v.getId() == R.id.btnOrientHorizontal)
	    		{
	    			
	    			batteryData.setRotation(90);
	    			
	    		}
	    	
	    		else if(v.getId() == R.id.btnBgdOpaque)
	    		{
	    			
	    			// Takes effect only when Customize Done converts the state into a background
	    			// id.
	    			backgroundTransState = BatteryConstants.BACKGROUND_OPAQUE;
	    			
	    		}
	    		
	    		else if(v.getId() == R.id.btnBgdTransparent)
	    		{
	    				    			
	    			backgroundTransState = BatteryConstants.BACKGROUND_TRANSPARENT;
	    			
	    		}
			}
	    }
		/**
		 * Shows the clicked preset in the preview frame, refills the liquid strip with frames
		 * mapped to this preset (each selecting through liquidOnClickListener), clears pending
		 * customizations and records the preset's frame resource id.
		 */
		class presetOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				ImageView imgClicked = (ImageView)v;
				ImageView imgPreview = (ImageView) findViewById(R.id.imgWidgetConfPreviewFrame);
				
				imgPreview.setImageDrawable(imgClicked.getDrawable());
				
				loadSubImageViewImages(R.array.widget_frame,R.id.lytWidgetConfLiquid,extractFromMapping(v, R.array.widget_frame_mappings),new liquidOnClickListener());
				//set the preference to no customize with default settings
				batteryData.resetCustomizePreferences();
				batteryData.setFrameId((Integer)imgClicked.getTag(R.string.TAG_RESOURCE_ID_INDEX));
				
			}
			
		}
		
		
		/**
		 * Puts the clicked drawable into both the liquid and background previews and restores the
		 * frame to its recorded original, undoing customization. It then stores the liquid id and
		 * new originals and clears pending customizations.
		 */
		class liquidOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				ImageView imgClicked = (ImageView)v;
				
				
				highlightSelection(v);
				imgLiquid.setImageDrawable(imgClicked.getDrawable());
				imgBgd.setImageDrawable(imgClicked.getDrawable());
				imgFrame.setImageDrawable(batteryData.getOriginalFrame());
				batteryData.setLiquidId((Integer)v.getTag(R.string.TAG_RESOURCE_ID_INDEX));
			
				//set the preference to no customize with default settings
				batteryData.setOriginalFrame(imgFrame.getDrawable());
				batteryData.setOriginalLiquid(imgLiquid.getDrawable());
				batteryData.setOriginalBack(imgLiquid.getDrawable());
				batteryData.resetCustomizePreferences();
				
			}
			
		}
		
}
