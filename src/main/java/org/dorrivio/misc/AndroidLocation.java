/*
 * Returns the SIM card's ISO country code, read through the TelephonyManager service obtained from
 * the activity.
 */
package org.dorrivio.misc;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class AndroidLocation {

	public static String getLocationBySimCard(Context context,
			Activity activityContext) {
		TelephonyManager tm = (TelephonyManager) activityContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();
	}
}
