/*
 * Shows an OK/Cancel dialog as soon as it is constructed and answers its buttons itself. The
 * constructor keeps the given Activity and builds the dialog with resource strings and an icon
 * through AndroidDialog.showOkCancelDialog, passing this as the click listener. onClick then uses
 * that Activity either to open a market link or to cancel.
 */
package org.fensavel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.dorrivio.alerts.AndroidDialog;
import org.dorrivio.io.AndroidResourceManager;
import org.fensavel.battery.R;

/**
 * 
 * Click listener for buying the Battery PRO version
 * 
 *
 */
public class BatteryBuyListener extends Activity implements DialogInterface.OnClickListener{
	
	AlertDialog dialog = null;
	Activity activity = null;
	
	public BatteryBuyListener(Activity context) {
		
		activity = context;
		
		dialog = AndroidDialog.showOkCancelDialog(activity, 
				AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_MESSAGE), 
				this,
				AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_OK), 
				AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_CANCEL), 
				AndroidResourceManager.getDrawable(activity, R.drawable.ic_dialog_sheep),
				AndroidResourceManager.getString(activity, R.string.DIALOG_BUY_TITLE));

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// If no activity can handle the link, ActivityNotFoundException is caught here so the
		// click does not crash the app.
		try {
			if (which == AlertDialog.BUTTON_POSITIVE) {
				Intent buy = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(BatteryUtils.getMarketLink(activity, 
								BatteryUtils.getMarketAppPackage())));

				buy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				activity.startActivity(buy);

			} else {
				// Any other button cancels through the dialog passed in, which shadows the field.
				dialog.cancel();
			}

		} catch (ActivityNotFoundException e) {
			e.getStackTrace();
		}
		
	}
	

}
