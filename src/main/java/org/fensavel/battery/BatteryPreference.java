/*
 * A preference screen for notification-bar colors, a root option and widget settings, built in one
 * of two ways depending on the platform level. Below Honeycomb the activity loads the preference
 * XML itself and attaches its own click listener. On Honeycomb and newer it fills headers in
 * onBuildHeaders, and the nested fragments load the XML. In both cases, color and gradient taps
 * show an ok/cancel dialog whose positive button opens a market link, and text-color taps open an
 * AmbilWarna picker whose result goes through setColor. Checking the root entry runs a background
 * root request whose outcome sets the checkbox and the stored flag, and stopping sends
 * UPDATE_BATTERY_WIDGET through BatteryUtils.startServiceCommand.
 */
package org.fensavel.battery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.util.List;

import org.dorrivio.alerts.AndroidDialog;
import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;
import org.fensavel.util.ColorPreference;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class BatteryPreference extends SherlockPreferenceActivity {
    Preference prefNotifColor;
    Preference prefNotifGradient;
    Preference prefNotifTitleColor;
    Preference prefNotifSubTitleColor;
    Preference prefRootUser = null;
    /**
     * Remembers which color entry opened the picker, so setColor knows which key the picked color
     * belongs to; it must be set before colorpicker is called.
     */
    Preference chosenPreference;
    /**
     * Holds the last buy dialog shown by DefaultOnClickListener, so onPause can cancel it.
     */
    private android.app.AlertDialog dialog = null;
    /**
     * True between onPause and onResume.
     */
    private boolean isPaused = false;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
	    ActionBar actBar = getSupportActionBar();	
	    actBar.setTitle(R.string.PREF_SCREEN_TITLE);
        actBar.setDisplayShowHomeEnabled(false);	       		
        super.onCreate(savedInstanceState);
	

        // Only pre-Honeycomb devices build the list here. On newer devices these fields are never
        // assigned in this class, and DefaultOnClickListener is never attached.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
        {
            addPreferencesFromResource(R.xml.preferences);
            prefNotifColor = findPreference(BatteryConstants.PREF_KEY_NOTIFBAR_COLOR);        
            prefNotifGradient = findPreference(BatteryConstants.PREF_KEY_NOTIF_GRADIENT);
            prefNotifTitleColor = findPreference(BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR);
            prefNotifSubTitleColor = findPreference(BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR);
            prefRootUser = findPreference(BatteryConstants.PREF_KEY_NOTIF_ROOT_USER);        

            // Each entry gets its own listener instance, but the listener dispatches on the
            // preference key, so one class serves all five entries.
            prefNotifColor.setOnPreferenceClickListener(new DefaultOnClickListener());
            prefNotifGradient.setOnPreferenceClickListener(new DefaultOnClickListener());
            prefNotifTitleColor.setOnPreferenceClickListener(new DefaultOnClickListener());
            prefNotifSubTitleColor.setOnPreferenceClickListener(new DefaultOnClickListener());
            prefRootUser.setOnPreferenceClickListener(new DefaultOnClickListener()); 
	    }
    }
    
    
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// The open dialog is cancelled so it does not outlive the visible screen.
    	isPaused = true;
    	if(dialog != null)
    		dialog.cancel();
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	isPaused = false;
    }
    
  
    
	/**
	 * State is kept in static fields so the static colorpicker, setColor and listener can reach
	 * the hosting activity and this fragment. onCreate fills them, so no listener or picker may
	 * run before it has run.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class PrefFragmentMain extends PreferenceFragment 
	{
		static Preference chosenPreference;
		private static  android.app.AlertDialog dialog = null;
	    static Preference prefNotifRootUser = null;
	    private static Activity activity = null;
	    private static PrefFragmentMain fragment = null; 
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        
	        // With readAgain false, XML defaults are written only if defaults were never applied
	        // before, so saved user choices are not overwritten.
	        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);
	        addPreferencesFromResource(R.xml.preferences);
	                
	        // The widget toggles screen entry is removed from the profile category, so this
	        // fragment does not show it; PrefFragmentToggles loads R.xml.preferences_profile
	        // separately.
	        PreferenceScreen mToggleScreenPref = (PreferenceScreen) findPreference("PREF_KEY_WIDGET_TOGGLES");        
	        PreferenceCategory mCategory = (PreferenceCategory) findPreference("PREF_PROFILE_CATEGORY");        
	        mCategory.removePreference(mToggleScreenPref);
	        activity = getActivity();
	        
	        Preference prefNotifColor = findPreference(BatteryConstants.PREF_KEY_NOTIFBAR_COLOR);        
	        Preference prefNotifGradient = findPreference(BatteryConstants.PREF_KEY_NOTIF_GRADIENT);
	        Preference prefNotifText = findPreference(BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR);
	        Preference prefNotifSubText = findPreference(BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR);
	        prefNotifRootUser = findPreference(BatteryConstants.PREF_KEY_NOTIF_ROOT_USER);        
	       
	        prefNotifColor.setOnPreferenceClickListener(new DefaultPreferenceClickListener());
	        prefNotifGradient.setOnPreferenceClickListener(new DefaultPreferenceClickListener());
	        prefNotifText.setOnPreferenceClickListener(new DefaultPreferenceClickListener());
	        prefNotifSubText.setOnPreferenceClickListener(new DefaultPreferenceClickListener());
	        prefNotifRootUser.setOnPreferenceClickListener(new DefaultPreferenceClickListener()); 
	        // The static listener needs this instance to create RequestRoot, which is an inner
	        // class and needs an enclosing fragment.
	        fragment = this;
	    }
	    
	    
	    @Override
	    public void onPause(){
	    	super.onPause();
	    	// Cancels the buy dialog, if one was shown, so it does not stay open once the fragment
	    	// is paused.
	    	if(dialog != null)
	    		dialog.cancel();	    	
	    }
	    
	    
		/**
		 * Opens the picker starting at color; OK hands the picked value to setColor, and cancel
		 * changes nothing. The caller must set chosenPreference first.
		 */
		public static void colorpicker(int color)
		{
	        AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, color, new OnAmbilWarnaListener() {
	            public void onOk(AmbilWarnaDialog dialog, int color) {
	                // color is the color selected by the user.
	            	setColor(color);
	            }
	                
	            public void onCancel(AmbilWarnaDialog dialog) {
	                // cancel was selected by the user
	            }
	        });
	
	        dialog.show();
	    }
	    
	    
		/**
		 * Matches chosenPreference's key, updates that ColorPreference through
		 * changePreferenceColor, and stores the int under the same key. A key outside the three
		 * color keys is ignored.
		 */
		public static void setColor(int color)
		{
	    	if(chosenPreference.getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_COLOR))
	    	{
	    		((ColorPreference) chosenPreference).changePreferenceColor(color);            	
	    		AndroidPreferenceManager.setInt(BatteryConstants.PREF_KEY_NOTIFBAR_COLOR, color, activity);
	    	}
	    	else if(chosenPreference.getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR))
	    	{
	    		((ColorPreference) chosenPreference).changePreferenceColor(color);
	    		AndroidPreferenceManager.setInt(BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR, color, activity);
	    		
	    	}
	    	else if(chosenPreference.getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR))
	    	{
	    		((ColorPreference) chosenPreference).changePreferenceColor(color);
	    		AndroidPreferenceManager.setInt(BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR, color, activity);
	    		
	    	}
	    }
	    
		
	    @Override
	    public void  onStop(){
	    	super.onStop();
	    	// Runs each time the fragment stops, so the widget update command follows any change
	    	// made on this screen.
	    	BatteryUtils.startServiceCommand(getActivity(), BatteryConstants.UPDATE_BATTERY_WIDGET);
	   	} 
		
	    
		private static class DefaultPreferenceClickListener implements OnPreferenceClickListener{	
	    	
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{	
				// The keys here are literal strings, while setColor compares against
				// BatteryConstants keys; both must name the same preferences for a picked color to
				// be stored.
				if(preference.getKey().equals("PREF_KEY_NOTIFBAR_COLOR"))
				{
						// Color and gradient taps edit nothing here. They show the buy dialog,
						// which is kept in dialog so onPause can cancel it.
						dialog = AndroidDialog.showOkCancelDialog( activity,
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_MESSAGE),
																	new PrefFragmentMain.DialogOkClickListener(),
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_OK),
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_CANCEL),
																	AndroidResourceManager.getDrawable(activity, R.drawable.ic_dialog_sheep),
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_TITLE));
				}
				else if(preference.getKey().equals("PREF_KEY_NOTIF_GRADIENT"))
				{
						dialog = AndroidDialog.showOkCancelDialog( activity,
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_MESSAGE),
																	new PrefFragmentMain.DialogOkClickListener(),
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_OK),
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_CANCEL),
																	AndroidResourceManager.getDrawable(activity, R.drawable.ic_dialog_sheep),
																	AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_TITLE));
				}
				else if(preference.getKey().equals("PREF_KEY_NOTIFBAR_TEXT_COLOR"))
				{
	            	// chosenPreference is set before the picker opens, because setColor reads it
	            	// when OK is pressed. The picker starts at the stored color, with
	            	// R.color.ics_highlight passed as the default.
	            	chosenPreference = preference;
					colorpicker(AndroidPreferenceManager.getInteger("PREF_KEY_NOTIFBAR_TEXT_COLOR", activity, AndroidResourceManager.getColor(activity, R.color.ics_highlight)));
				}
	            else if (preference.getKey().equals("PREF_KEY_NOTIFBAR_SUBTEXT_COLOR"))
	            {
	             	chosenPreference = preference;
	            	colorpicker(AndroidPreferenceManager.getInteger("PREF_KEY_NOTIFBAR_SUBTEXT_COLOR", activity, AndroidResourceManager.getColor(activity, R.color.ics_highlight)));
	            }
	            else if (preference.getKey().equals("PREF_KEY_NOTIF_ROOT_USER"))
				{
			    	// A CheckBoxPreference is toggled by the framework before this listener runs,
			    	// so isChecked is the new state. Checking starts a root request; unchecking
			    	// starts nothing.
			    	if(((CheckBoxPreference) prefNotifRootUser).isChecked())		    		
		        	{	
		        		(fragment.new RequestRoot(prefNotifRootUser)).start();	        		
		        	}	        	
				}					
				// Returning false lets the framework go on with its default click handling.
				return false;
			}
	    }
		

        /**
         * Runs BatteryUtils.getRoot off the UI thread, then posts the outcome back. The checkbox
         * and the stored PREF_KEY_NOTIF_ROOT_USER flag become true when root is granted and false
         * otherwise.
         */
        class RequestRoot extends Thread {
        	Preference modifyPref = null;
        	public RequestRoot (Preference modifyp){
        		modifyPref = modifyp;
        	}
        	
            private void UpdateUI(final boolean rootOk) {
            	// An interrupted thread drops its result without touching the UI.
            	if (!this.isInterrupted()) {
            		activity.runOnUiThread(new Runnable() {
            			public void run() {
            				if(rootOk){
            					CheckBoxPreference checkBox = (CheckBoxPreference) modifyPref;
            					checkBox.setChecked(true);
            					AndroidPreferenceManager.setBoolean(BatteryConstants.PREF_KEY_NOTIF_ROOT_USER, true, activity); 
            				}else{
            					CheckBoxPreference checkBox = (CheckBoxPreference) modifyPref;
            					checkBox.setChecked(false);
            					AndroidPreferenceManager.setBoolean(BatteryConstants.PREF_KEY_NOTIF_ROOT_USER, false, activity); 
            				}
            			}
            		});
            	}
            }

            @Override
            public void run() {
            	UpdateUI(BatteryUtils.getRoot());
            }
        }
		
	    
	    /**
	     * Handles the buy dialog's buttons: the positive button opens the market link for the app
	     * package, and any other button cancels the dialog.
	     */
	    public static class DialogOkClickListener implements DialogInterface.OnClickListener 
	    { 	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// ActivityNotFoundException, thrown when no app can open the market link, is
				// caught so the tap cannot crash the screen.
				try {  	
	     		  				
					if (which==DialogInterface.BUTTON_POSITIVE){			
						
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BatteryUtils.getMarketLink(activity.getApplicationContext(), BatteryUtils.getMarketAppPackage())));
	     	            // NO_HISTORY keeps the market page off the back stack once it is left, and
	     	            // CLEAR_WHEN_TASK_RESET clears it when the task is reset.
	     	            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	     	            activity.startActivity(marketIntent);
					}else{
						dialog.cancel();
					}
					
				} catch (ActivityNotFoundException e) {
					e.getStackTrace();
				} 
			} 
	    }
	}
	
	
    /**
     * Shows only R.xml.preferences_profile, writing its defaults on first use in the same way
     * PrefFragmentMain does.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public static class PrefFragmentToggles extends PreferenceFragment 
		{
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	    
	        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences_profile, false);
	    
	        addPreferencesFromResource(R.xml.preferences_profile);
	       
	    }
	
	}
    
        /**
         * Called by PreferenceActivity on Honeycomb and newer to fill the header list from
         * R.xml.preference_headers.
         */
        @Override
        public void onBuildHeaders(List<Header> target) 
        {
            loadHeadersFromResource(R.xml.preference_headers, target);
        }
	    
         
        
	    
        @Override
        protected void onStop() {
            super.onStop();
            // When PrefFragmentMain is attached on newer devices, both it and this activity send
            // the widget update as the screen stops.
            BatteryUtils.startServiceCommand(getApplicationContext(), BatteryConstants.UPDATE_BATTERY_WIDGET);
           
        }
        
		
    	/**
    	 * The pre-Honeycomb counterpart of DefaultPreferenceClickListener, working through the
    	 * activity's own fields and methods. Its picker defaults differ: text color falls back to
    	 * R.color.subtitles, and subtext color to R.color.titles.
    	 */
    	public class DefaultOnClickListener implements OnPreferenceClickListener{	
	    	
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{	
				if(preference.getKey().equals("PREF_KEY_NOTIFBAR_COLOR"))
				{
						dialog = AndroidDialog.showOkCancelDialog( BatteryPreference.this,
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_MESSAGE),
																	new DialogOkClickListener(),
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_OK),
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_CANCEL),
																	AndroidResourceManager.getDrawable(BatteryPreference.this, R.drawable.ic_dialog_sheep),
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_TITLE));
				}
				else if(preference.getKey().equals("PREF_KEY_NOTIF_GRADIENT"))
				{
						dialog = AndroidDialog.showOkCancelDialog( BatteryPreference.this,
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_MESSAGE),
																	new DialogOkClickListener(),
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_OK),
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_CANCEL),
																	AndroidResourceManager.getDrawable(BatteryPreference.this, R.drawable.ic_dialog_sheep),
																	AndroidResourceManager.getString(BatteryPreference.this, R.string.DIALOG_BUY_TITLE));
				}
				else if(preference.getKey().equals("PREF_KEY_NOTIFBAR_TEXT_COLOR"))
				{
	            	// Set before colorpicker so that setColor, run from the picker's OK, knows
	            	// which key to save.
	            	chosenPreference = preference;
					colorpicker(AndroidPreferenceManager.getInteger("PREF_KEY_NOTIFBAR_TEXT_COLOR", BatteryPreference.this, AndroidResourceManager.getColor(BatteryPreference.this, R.color.subtitles)));
				}
	            else if (preference.getKey().equals("PREF_KEY_NOTIFBAR_SUBTEXT_COLOR"))
	            {
	             	chosenPreference = preference;
	            	colorpicker(AndroidPreferenceManager.getInteger("PREF_KEY_NOTIFBAR_SUBTEXT_COLOR", BatteryPreference.this, AndroidResourceManager.getColor(BatteryPreference.this, R.color.titles)));
	            }
	            else if (preference.getKey().equals("PREF_KEY_NOTIF_ROOT_USER"))
				{
			    	// Read after the framework has toggled the box, so only a newly checked box
			    	// starts RequestRoot.
			    	if(((CheckBoxPreference) prefRootUser).isChecked())		    		
		        	{	
			    		RequestRoot rootRequest = new RequestRoot(prefRootUser);
		        		rootRequest.start();	        		
		        	}	        	
				}					
				return false;
			}
	    }
        
      
        /**
         * Works like PrefFragmentMain.DialogOkClickListener, but uses this activity's context to
         * build the link and start the market intent.
         */
        public class DialogOkClickListener implements DialogInterface.OnClickListener 
        { 	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				try {  	
	     		  				
					if (which==DialogInterface.BUTTON_POSITIVE){			
						
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BatteryUtils.getMarketLink(getApplicationContext(), BatteryUtils.getMarketAppPackage())));
	     	            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	     	            startActivity(marketIntent);
					}else{
						dialog.cancel();
					}
					
				} catch (ActivityNotFoundException e) {
					e.getStackTrace();
				} 
			} 
	    }
        
	    
	    
        /**
         * Opens the picker at color, and OK passes the choice to setColor; chosenPreference must
         * already be set.
         */
        public void colorpicker(int color){
	        
	        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new OnAmbilWarnaListener() {
	            public void onOk(AmbilWarnaDialog dialog, int color) {
	                // color is the color selected by the user.
	            	setColor(color);
	            }
	                
	            public void onCancel(AmbilWarnaDialog dialog) {
	                // cancel was selected by the user
	            }
	        });
	
	        dialog.show();
	    }
    
        /**
         * Same key matching as the fragment's setColor, but it stores through this activity; keys
         * outside the three color keys are ignored.
         */
        public void setColor(int color){
	    	
	    	if(chosenPreference.getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_COLOR))
	    	{
	    		((ColorPreference) chosenPreference).changePreferenceColor(color);            	
	    		AndroidPreferenceManager.setInt(BatteryConstants.PREF_KEY_NOTIFBAR_COLOR, color, this);
	    	}
	    	else if(chosenPreference.getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR))
	    	{
	    		((ColorPreference) chosenPreference).changePreferenceColor(color);
	    		AndroidPreferenceManager.setInt(BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR, color, this);
	    		
	    	}
	    	else if(chosenPreference.getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR))
	    	{
	    		((ColorPreference) chosenPreference).changePreferenceColor(color);
	    		AndroidPreferenceManager.setInt(BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR, color, this);
	    		
	    	}
	    }
        
        
        /**
         * An inner thread of the activity, so runOnUiThread and BatteryPreference.this refer to
         * this activity. getRoot runs on this thread, and only the result is posted to the UI
         * thread.
         */
        class RequestRoot extends Thread {
        	Preference modifyPref = null;
        	public RequestRoot (Preference modifyp){
        		modifyPref = modifyp;
        	}
        	
            private void UpdateUI(final boolean rootOk) {
            	// An interrupted thread drops its result without touching the checkbox or the
            	// stored flag.
            	if (!this.isInterrupted()) {
            		runOnUiThread(new Runnable() {
            			public void run() {
            				
            				// The result is applied even while paused (the root prompt pauses this
            				// activity), so the checkbox and the stored value follow the outcome.
            					if(rootOk){
	            					CheckBoxPreference checkBox = (CheckBoxPreference) modifyPref;
	            					checkBox.setChecked(true);
	            					AndroidPreferenceManager.setBoolean(BatteryConstants.PREF_KEY_NOTIF_ROOT_USER, true, BatteryPreference.this); 
	            				}else{
	            					CheckBoxPreference checkBox = (CheckBoxPreference) modifyPref;
	            					checkBox.setChecked(false);
	            					AndroidPreferenceManager.setBoolean(BatteryConstants.PREF_KEY_NOTIF_ROOT_USER, false, BatteryPreference.this); 
	            				}
            			}
            		});
            	}
            }

            @Override
            public void run() {
            	UpdateUI(BatteryUtils.getRoot());
            }
        }
	    
}
