// Stand-in for the AppBrain ad SDK (com.appbrain), which no registry here serves. It contacts no
// ad server and shows no ad.
package com.appbrain;

import android.content.Context;

public class AppBrain {

	private static final AdService ADS = new AdService();

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ADS;
	}
}
