package org.dorrivio.alerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Random;

import org.dorrivio.intent.AndroidIntentFactory;

public class AndroidNotification
{
	/**
	 * Bundle key that carries the notification id to the opened activity, which can pass it to
	 * removeNotification.
	 */
	public static final String NOTIFICATION_KEY = "org.android.utils.alerts.notification_id";
	
	public static final int GAMESBUDDY_NOTIFICATION_ID = 88881;
	
	/**
	 * This method will create a notification, handling most logic for you. It will also add the notification id to the intent extras. The notification id will be given in intent.putExtra(AndroidNotification.NOTIFICATION_KEY);
	 * @param ctx
	 * @param toThisClass
	 * @param drawableId
	 * @param tickerString
	 * @param when
	 * @param contentTitle
	 * @param contentText
	 */
	public static void publishNotification(Context ctx, Class<?> toThisClass, int drawableId, String tickerString, long when, String contentTitle, String contentText){
		// -1 asks for a random id, so each call posts a separate notification instead of replacing
		// an earlier one.
		publishNotification(ctx, toThisClass, drawableId, tickerString, when, contentTitle, contentText, -1, true);
	}
	
	public static void publishNotification(Context ctx, Class<?> toThisClass, int drawableId, String tickerString, long when, String contentTitle, String contentText, int notificationId, boolean isSounds){
		//Notification details
		Notification notifyDetails = new Notification(drawableId, tickerString, when);
		// Plain assignment replaces any earlier flags. Auto cancel removes the notification once
		// it is tapped.
		notifyDetails.flags = Notification.FLAG_AUTO_CANCEL;
		
		if (isSounds){
			notifyDetails.defaults |= Notification.DEFAULT_ALL;
		}
		
		int notId;
		// -1 always means random, so it can't be used as a fixed id. The random id may be any int,
		// negative ones included.
		if (notificationId == -1){
			notId = new Random().nextInt();
		}
		else{
			notId = notificationId;
		}
		
		Bundle infoNotificationIntent = new Bundle();
		// The same id goes into the intent extras and to notify, so the opened activity can cancel
		// exactly this notification.
		infoNotificationIntent.putInt(NOTIFICATION_KEY, notId);
		notifyDetails.setLatestEventInfo(ctx, contentTitle, contentText, AndroidIntentFactory.startActivityPendingIntent(ctx, toThisClass, infoNotificationIntent));
		
		//Publish notification
		AndroidNotification.getNotificationManager(ctx).notify(notId, notifyDetails);
	}
	
	/**
	 * This method completely cancels the notification so that the user won't receive it again
	 * @param ctx
	 * @param notificationId
	 */
	public static void removeNotification(Context ctx, int notificationId){
		getNotificationManager(ctx).cancel(notificationId);
	}
	
	public static NotificationManager getNotificationManager(Context ctx){
		return (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
