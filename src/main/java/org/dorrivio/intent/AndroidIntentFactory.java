/*
 * Builds Android Intents and PendingIntents for broadcasts, activities and services, and some
 * methods also send or start them at once. The Intent builders sendBroadcast, openActivity and
 * openIntent are the base that the PendingIntent, "Instant" and service methods wrap, so a change
 * in how an Intent is built carries into every wrapper. startInent sends an Intent that is already
 * built, chosen by the BROADCAST or ACTIVITY constant. No state is kept between calls, and each
 * call builds a new Intent.
 */
package org.dorrivio.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.UUID;

public class AndroidIntentFactory {
	
	/**
	 * Selectors for startInent, which does nothing for any other value.
	 */
	public final static int BROADCAST = 0x01;
	public final static int ACTIVITY  = 0x02;
	
	/**
	 * Only builds an Intent whose action is command and returns it without sending anything;
	 * context is not used, and a null bundle leaves the Intent with no extras.
	 */
	public static Intent sendBroadcast(Context context, String command, Bundle dataBundle){
		Intent sendWork = new Intent(command);
		if(dataBundle!=null)
			sendWork.putExtras(dataBundle);
		return sendWork;
    }
	
	public static void sendBroadcastInstant(Context context, String command, Bundle dataBundle){
	    context.sendBroadcast(sendBroadcast(context, command, dataBundle));
	}
	
	public static void sendBroadcastStickyInstant(Context context, String command, Bundle dataBundle){
	    context.sendStickyBroadcast(sendBroadcast(context, command, dataBundle));
	}
	
	public static PendingIntent sendBroadcastPendingIntent(Context context, String command, Bundle dataBundle){
		Intent usingIntent   = sendBroadcast(context, command, dataBundle); 
		// With request code 0 and FLAG_UPDATE_CURRENT, Intents that are equal under
		// Intent.filterEquals share one PendingIntent, and the newest extras replace the earlier
		// ones; FLAG_IMMUTABLE stops the sender from filling in the Intent.
		PendingIntent result = PendingIntent.getBroadcast(context, 0, usingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return result;
    }
	
	public static PendingIntent openActivityPendingIntent(Context context, String command, String uriString){
		Intent usingIntent   = openActivity(context, command, uriString); 
		PendingIntent result = PendingIntent.getActivity(context, 0, usingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return result;
    }
	
	public static PendingIntent startActivityPendingIntent(Context context, Class<?> cls, Bundle dataBundle){
		return startActivityPendingIntent(context, cls, dataBundle, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
	
	/**
	 * customFlag goes to getActivity unchanged; the three-argument overload passes only
	 * FLAG_UPDATE_CURRENT, without FLAG_IMMUTABLE.
	 */
	public static PendingIntent startActivityPendingIntent(Context context, Class<?> cls, Bundle dataBundle, int customFlag){
		Intent usingIntent = openIntent(context, cls);
		if(dataBundle!=null)
			usingIntent.putExtras(dataBundle);
		// Random UUID data makes each Intent differ under Intent.filterEquals, which ignores
		// extras, so every call gets its own PendingIntent instead of overwriting the extras of an
		// earlier one.
		usingIntent.setData(Uri.parse(UUID.randomUUID().toString()));
		return PendingIntent.getActivity(context, 0, usingIntent, customFlag);
    }
	
	public static PendingIntent startServicePendingIntent(Context context, String action, Class<?> serviceClass){
		Intent usingIntent = openIntent(context, serviceClass);
		usingIntent.setAction(action);
		// No unique data is set here, so repeated calls with the same action and service class
		// reuse one PendingIntent, and the latest call's Intent wins.
		return PendingIntent.getService(context, 0, usingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
	public static PendingIntent startServicePendingIntent(Context context, String action, Class<?> serviceClass, int putIntValue, String putExtraValue){
		Intent usingIntent = openIntent(context, serviceClass);
		usingIntent.setAction(action);
		// putExtraValue is the extra's key and putIntValue is its value.
		usingIntent.putExtra(putExtraValue, putIntValue);
		usingIntent.setData(Uri.parse(UUID.randomUUID().toString()));
		return PendingIntent.getService(context, 0, usingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
	
	public static Intent openActivity(Context context, String command, String uriString){
		Intent openActivity = new Intent(command);
	    // FLAG_ACTIVITY_NEW_TASK lets the returned Intent be started from a Context that is not an
	    // Activity.
	    openActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    openActivity.setData(Uri.parse(uriString));
	    return openActivity;
	}
	
	public static Intent openIntent(Context context, Class<?> cls){
		Intent openIntent = new Intent(context, cls);
	    return openIntent;
	}
	
	public static void startInent(Context context, Intent thisIntent, int intentType){
		switch (intentType) {
		case BROADCAST:
			context.sendBroadcast(thisIntent);
			break;
		case ACTIVITY:
			context.startActivity(thisIntent);
			break;
		default:
			break;
		}
	}
	
	public static Intent startService(Context context, Class<?> serviceClass, String serviceCommand){
		return startService(context, serviceClass, serviceCommand, null);
	}
	
	/**
	 * Starts the service right away and returns the same Intent it sent; a null bundle adds no
	 * extras.
	 */
	public static Intent startService(Context context, Class<?> serviceClass, String serviceCommand, Bundle packageMessage){
	    Intent newServiceIntent = new Intent(context, serviceClass);
	    newServiceIntent.setAction(serviceCommand);
	    if(packageMessage!=null)
	    	newServiceIntent.putExtras(packageMessage);
	    context.startService(newServiceIntent);
	    return newServiceIntent;
	}
}
