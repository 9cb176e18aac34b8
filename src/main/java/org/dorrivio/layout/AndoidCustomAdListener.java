/*
 * Ad listener that, the first time an ad arrives, adds 50 density-independent pixels to the bottom
 * margin of the view it was given. All other callbacks do nothing.
 */
package org.dorrivio.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class AndoidCustomAdListener implements AdListener {
	
	private View mainView      = null;
	private Context context    = null;
	/**
	 * Keeps the margin from growing again each time another ad is received by the same listener.
	 */
	private boolean isAddedMargin = false;
	
	public AndoidCustomAdListener(View mainView, Context context){
		this.mainView = mainView;
		this.context  = context;
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		if(!isAddedMargin) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
			// Converts 50dp to pixels, so at density 2.0 a bottom margin of 10 becomes 110. The
			// view's layout params must be MarginLayoutParams, and setMargins also resets left,
			// top and right to 0.
			int newMargin = params.bottomMargin + (int) (50 * context.getResources().getDisplayMetrics().density);
			params.setMargins(0, 0, 0, newMargin);
			isAddedMargin = true;
		}
	}

}
