// Stand-in for the AppBrain ad SDK (com.appbrain), which no registry here serves: the interstitial
// shows nothing.
package com.appbrain;

import android.app.Activity;

public class AdService {

	/** Returns whether an interstitial was shown: never, here. */
	public boolean showInterstitial(Activity activity) {
		return false;
	}
}
