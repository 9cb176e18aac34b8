/*
 * Builds or removes the ongoing status-bar battery notification from stored preferences and one
 * BatteryDetails snapshot. When the display preference is on, it fills a custom RemoteViews layout
 * with level, remaining-time and charging text, optional text colors, and a liquid image: the
 * liquid drawable is tinted and cut off at a height that tracks the battery level by
 * BatteryGraphics.applyColorFilter, then turned 90 degrees by rotateBitmap. The result is posted
 * under a fixed id, and when the preference is off that same id is cancelled.
 */
package org.fensavel.battery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.layout.AndroidResolution;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class BatteryNotification {
	
	/**
	 * One id is shared by notify and cancel, so each update replaces the previous notification and
	 * the off branch removes it.
	 */
	private static int NOTIFICATION_ID = 11578;
	
	/**
	 * builds up the custom layout for the status bar notification.
	 * @param mCtx
	 * @param batteryDetails
	 */
	@SuppressWarnings("deprecation")
	public static void setNotificationBarBatteryLvl(Context mCtx, BatteryDetails batteryDetails){
				
		// The style is stored as a string and parsed here; with no stored value the default "0"
		// gives the standard style, while a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		int notifBarType = Integer.valueOf(AndroidPreferenceManager.getString(
																BatteryConstants.PREF_KEY_NOTIF_TYPE, 
																mCtx, 
																String.valueOf(0))); 
		boolean notifBar = AndroidPreferenceManager.getBoolean(
				BatteryConstants.PREF_KEY_NOTIFBAR_DISPLAY,
				mCtx, 
				true);
					
        NotificationManager mNotificationManager = (NotificationManager) 
        	mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification = new Notification(); 
        // the notification bar is shown by default when the setting has not been stored yet.
        if (notifBar){
        	PendingIntent pIntent = PendingIntent.getActivity(
  	        	mCtx, 
  	        	0, 
  	        	new Intent(mCtx, BatteryMain.class),
  	        	0);
	        
	        RemoteViews contentView = new RemoteViews(
	        	mCtx.getPackageName(), 
	        	R.layout.notify_lyt);
		
	        // Ongoing plus no-clear keeps the user from swiping the notification away.
	        mNotification.flags = Notification.FLAG_ONGOING_EVENT 
	        		| Notification.FLAG_NO_CLEAR;
        	
        	mNotification.contentView = contentView;
        	mNotification.contentIntent = pIntent;
	        
        	// Style 0 shows a level-list icon whose level is the battery percentage; style 1 shows
        	// an invisible icon with the smallest possible timestamp and, on Jelly Bean or later,
        	// minimum priority.
        	switch (notifBarType){
        	case 0:
        		mNotification.icon = R.drawable.level_notify_standard;
        		mNotification.iconLevel = 
        				batteryDetails.getCalculatedBatteyLevel();
        		
        		break;
        	case 1:
        		mNotification.icon = R.drawable.ic_notification_invisible;
        	    mNotification.when = Integer.MIN_VALUE;

        	    if (BatteryUtils.setMinApi(Build.VERSION_CODES.JELLY_BEAN)){
        	    	mNotification.priority = 
            	    	Notification.PRIORITY_MIN;
        	    }
        	    
        		break;
        	}
        
	        // add color to the text.
			setNotificationTextColor(mCtx, contentView);
	        
	        // define size of the MAX liquid zone
	        float dpi = AndroidResolution.getScreenDpi(mCtx);
	        // These are dp values scaled by the screen dpi below: bottomLvl is the top edge of the
	        // liquid at 0% and topLvl at 100%.
	        float bottomLvl = 62;
	        float topLvl = 18;   
	        
	        // default color
	        int liquidColor = 0x00000000;
	        
	        // get if gradient coloring is being used
			boolean gradientFlag = AndroidPreferenceManager.getBoolean(
					BatteryConstants.PREF_KEY_NOTIF_GRADIENT, mCtx, false);
			
			// color set
			if (gradientFlag){

				/* set color based on percentage. */
				int red = 0; int green = 0;
				// Gradient runs from green through yellow to red; for level 75, red =
				// (-75+50)*5.1+255 = 127.5, cast to 127 with green 255; for level 25, green = 127
				// with red 255; level 100 gives pure green and 0 pure red.
				if (batteryDetails.getCalculatedBatteyLevel() > 50){
					
					green = 255;
					red = (int) ((-batteryDetails.getCalculatedBatteyLevel()+50)*5.1 + 255);
					
				} else if (batteryDetails.getCalculatedBatteyLevel() == 50){
					
					green = 255;
					red = 255;
					
				} else if (batteryDetails.getCalculatedBatteyLevel() < 50){
					
					red = 255;
					green = (int) (batteryDetails.getCalculatedBatteyLevel()*5.1);
					
				}
				
				liquidColor = Color.rgb(red, green, 0);

			} else {
					
		        liquidColor = AndroidPreferenceManager.getInteger(
		        		BatteryConstants.PREF_KEY_NOTIFBAR_COLOR, 
		        		mCtx,
		        		AndroidResourceManager.getColor(mCtx, R.color.ics_highlight));
			}
	        
	        // get the equivalence to the precentage
	        float offsetCalculate = 
	        		((topLvl*dpi-bottomLvl*dpi)/100)*batteryDetails.getCalculatedBatteyLevel()+
	        		bottomLvl*dpi;
		
			// A null discharge shows the empty-battery label and "-1" shows the settling label;
			// any other string is displayed as is.
			if (batteryDetails.getDischarge()==null){
				
				contentView.setTextViewText(R.id.txtNotifLifeActive, 
						AndroidResourceManager.getString(mCtx, R.string.LABEL_MAIN_EMPTY_BATTERY));
				
			} else if (batteryDetails.getDischarge().equals("-1")){
				
				contentView.setTextViewText(R.id.txtNotifLifeActive, 
						AndroidResourceManager.getString(mCtx, R.string.LABEL_MAIN_SETTLING));
				
			} else {
				
				contentView.setTextViewText(R.id.txtNotifLifeActive, 
						batteryDetails.getDischarge());
				
			}

			// apply image components
			contentView.setTextViewText(R.id.widgetBatteryNumber, 
					String.valueOf(
							batteryDetails.getCalculatedBatteyLevel()));
			
			// Frame and background bitmaps are decoded again on every update.
			contentView.setImageViewBitmap(R.id.widgetBgdFrame, 
					BitmapFactory.decodeResource(mCtx.getResources(), 
							R.drawable.ic_widget_notification_frame));
			contentView.setImageViewBitmap(R.id.widgetLiquidBackground, 
					BitmapFactory.decodeResource(mCtx.getResources(), 
							R.drawable.ic_widget_notification_bgd));

			// generate the new liquid image.
			Drawable liquidGraph = AndroidResourceManager.getDrawable(mCtx, 
					R.drawable.ic_widget_1x1_liquid_6);
			// Only the rows from offsetCalculate down are painted, so the liquid appears to rise
			// with the level; with dpi 2 and level 50 the offset is ((36-124)/100)*50+124 = 80,
			// level 100 gives 36 and level 0 gives 124. Alpha 0xFF draws it fully opaque.
			Bitmap widgetLiquid = BatteryGraphics.applyColorFilter(
					liquidGraph, liquidColor, offsetCalculate, 0xFF);
			
			// apply the new bitmap image to the RemoteView.
			contentView.setImageViewBitmap(R.id.widgetLiquid, 
					BatteryGraphics.rotateBitmap(
							widgetLiquid, 90));
			
			// This is the label under character. Charging vs. Not Charging
			contentView.setTextViewText(R.id.txtNotifStatus, 
					(batteryDetails.isPlugConnected())?
							AndroidResourceManager.getString(mCtx, R.string.LABEL_NOTIFICATION_CHARGING):
								AndroidResourceManager.getString(mCtx, R.string.LABEL_NOTIFICATION_NOT_CHARGING));

	        // show the notification.
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        	
        } else{
        	
            // Cancelling by the shared id removes a notification posted by an earlier call.
            mNotificationManager.cancel(NOTIFICATION_ID);
        	
        }
        
	}
	
	/**
	 * Each pair of text colors is overridden only when a preference key starting with that name
	 * exists; otherwise the layout's own colors stay, and the resource color passed to getInteger
	 * only serves as a fallback.
	 */
	private static void setNotificationTextColor(Context mCtx, RemoteViews contentView){

		if (AndroidPreferenceManager.existsKeyThatStartsWith(
				BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR, mCtx)){
			
		    int textColor = AndroidPreferenceManager.getInteger(
		    		BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR, 
		    		mCtx,
		    		AndroidResourceManager.getColor(mCtx, 
		    				R.color.subtitles));

		    contentView.setTextColor(R.id.txtNotifTitleLife, textColor);
		    contentView.setTextColor(R.id.txtNotifTitleStatus, textColor);

		} 
		
		if (AndroidPreferenceManager.existsKeyThatStartsWith(
				BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR, mCtx)){
			
		    int subtextColor = AndroidPreferenceManager.getInteger( 
		    		BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR, 
		    		mCtx,
		    		AndroidResourceManager.getColor(mCtx, 
		    				R.color.text));
		
		    contentView.setTextColor(R.id.txtNotifLifeActive, subtextColor);
		    contentView.setTextColor(R.id.txtNotifStatus, subtextColor);
		    
		}

	}

}
