package org.fensavel.battery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.appbrain.AppBrain;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.layout.AndoidCustomAdListener;
import org.fensavel.db.BatteryDBHelper;
import org.fensavel.util.BatteryBuyListener;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;
import org.fensavel.widget.TabViewPager;

/**
 * Main screen. It hosts three tabs in a pager, with an optional overlay shown after an update and
 * an ad banner.
 */
public class BatteryMain extends SherlockFragmentActivity {
	
	TabViewPager tabControl;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before createTabs, updatesScreen and initializeAdMob, because all
		// of them look up views in it.
		setContentView(R.layout.activity_battery_main);

		
		// create the tab.
		createTabs();
		
		// open buy box
		buyBox(getIntent());
		
		// show updates screen in case of new application version installation.
		updatesScreen();
		
		// start service to capture the battery details from the OS.
		BatteryUtils.startServiceCommand(getApplicationContext(), BatteryConstants.UPDATE_BATTERY_WIDGET);
		
		/* APPBRAIN SECTION */

		AppBrain.init(this);

		/* ADMOB SECTION */
		
		// Look up the AdView as a resource and load a request.
		initializeAdMob();

      
    }
	
	/* This is a helper method */
	public void initializeAdMob(){

		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.setAdListener( new AndoidCustomAdListener( 
				this.findViewById(R.id.act_main_container), 
				getApplicationContext()));
		// The listener is attached before loadAd so the events of this request reach it.
		adView.loadAd(new AdRequest()); 
	
	}
	
	public void createTabs(){
		
		tabControl = new TabViewPager(
				false, // has tab scroll.
				false, // is tab scroll visible.
				getSupportActionBar(), 
				BatteryMain.this, 
				(ViewPager) findViewById(R.id.act_main_container));
		
		// Tabs appear in call order. The string keys are parsed as integers in addExtrasTab.
		tabControl.createTab(addExtrasTab(R.layout.fragment_main ,"0"), 
				AndroidResourceManager.getString(getApplicationContext(), 
				R.string.app_name), 
				BatteryFragmentMain.class, -1);
		
		tabControl.createTab(addExtrasTab(R.layout.fragment_process ,"1"), 
				AndroidResourceManager.getString(getApplicationContext(), 
				R.string.title_activity_process), 
				BatteryFragmentProcess.class, -1);

		tabControl.createTab(addExtrasTab(R.layout.fragment_statistics ,"2"), 
				AndroidResourceManager.getString(getApplicationContext(), 
				R.string.title_activity_statistics), 
				BatteryFragmentStatistics.class, -1);
		
	}
	
	/**
	 * helper method to add all the extra tab attributes for each fragment.
	 * 
	 * @param id layout id
	 * @param keyName key of the fragment
	 */
	private Bundle addExtrasTab(int id, String keyName){
		// add the info needed on the extras
		Bundle extras = new Bundle();
		extras.putInt(BatteryConstants.FRAGMENT_LAYOUT_KEY, id);
		// keyName must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		extras.putInt(BatteryConstants.FRAGMENT_KEY, Integer.valueOf(keyName));
		
		return extras;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.activity_battery_main, menu);

		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		
		// SINGLE_TOP keeps repeated taps from stacking a second settings screen when one is
		// already on top. The item is still passed on to super.
		if (item.getItemId() == R.id.menu_settings){
			
			// call the preferenceManager Activity.
			startActivity(new Intent(getApplicationContext(), 
					BatteryPreference.class).setFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
		
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * handles a new intent delivered to the running activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		// getIntent still returns the launch intent here, so the new intent is passed explicitly.
		buyBox(intent);
		
	}
	
	/**
	 * The null check covers launches without extras. A missing flag reads as false, so no buy box
	 * is opened.
	 */
	private void buyBox(Intent intent){
		// open the buy listener when the intent comes from the ad.
		if ((intent.getExtras() != null) && 
				intent.getExtras().getBoolean("PENDING_INTENT_AD")){
			
			new BatteryBuyListener(this);
		}
	}
	
	/**
	 * update's screen to notify to the user a new update has been installed.
	 */
	private void updatesScreen(){
		
		// Read current update state from preferences.
		Boolean updateFlag = BatteryUtils.getUpdateState(getApplicationContext());
		
		if (updateFlag){
			
			// get relLyt overlay object
			RelativeLayout relLyt = (RelativeLayout) this.findViewById(R.id.incl_lyt_overlay);
			// make it visible
			relLyt.setVisibility(View.VISIBLE);
			
			// add click events to the main control button.
			Button btnOverlay = (Button)this.findViewById(R.id.btnOverlayInfo);
			// The click both hides the overlay and clears the flag, so the overlay shows once per
			// stored update state.
			btnOverlay.setOnClickListener(new View.OnClickListener() {
				
				// get the relevant objects.
				RelativeLayout relLyt = 
						(RelativeLayout) BatteryMain.this.findViewById(R.id.incl_lyt_overlay);
					
				@Override
				public void onClick(View v) {
					
					// hide relLyt overlay object
					relLyt.setVisibility(View.GONE);
					// change preference state to false so it won't be shown again.
					BatteryUtils.setUpdateState(getApplicationContext(), false);
				}
				
			});
			
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// The interstitial is requested only after the default back handling has run.
		super.onBackPressed();
		
		// once the app goes back vs home we will be showing an interstitial.
		AppBrain.getAds().showInterstitial(this);
		
		// close the activity.
		finish();

	}
	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared database helper is closed when this activity is destroyed. The null check
        // covers getInstance returning null.
        if (BatteryDBHelper.getInstance(this) !=null){
        	BatteryDBHelper.getInstance(this).close();
        }
    } 


}
