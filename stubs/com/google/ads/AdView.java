// Stand-in for the AdMob SDK (com.google.ads), which no registry here serves. It contacts no ad
// server: it serves an empty banner, and loadAd tells the listener that the banner was received.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Ignores the request and answers within this call; AdMob answers later.
	 */
	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onReceiveAd(this);
		}
	}
}
