/*
 * Shows toast messages. The two short helpers fix bottom gravity with zero offset and differ only
 * in duration.
 */
package org.dorrivio.alerts;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AndroidToast
{
	public static void toastAlertShort(Context ctx, String text){
		toastAlert(ctx, text, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 0);
	}
	
	public static void toastAlertLong(Context ctx, String text){
		toastAlert(ctx, text, Toast.LENGTH_LONG, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Calls toString on the message, so message must not be null.
	 */
	public static void toastAlert(Context ctx, String message, int length, int gravity, int x, int y){
		Toast toast = Toast.makeText(ctx, message.toString(), length);
		toast.setGravity(gravity, x, y);
		toast.show();
	}
}
