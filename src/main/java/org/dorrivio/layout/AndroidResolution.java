/*
 * Converts between density-independent pixels and screen pixels using the display's density
 * factor: 10 dp at 1.5 gives 15 px, and 15 px converts back to 10 dp.
 */
package org.dorrivio.layout;

import android.content.Context;

public class AndroidResolution {
	
	/**
	 * The display's density factor: 1.0 at 160 dpi, 1.5 at 240 dpi, 2.0 at 320 dpi.
	 */
	public static float getScreenDpi(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	public static float convertDpToPixel(float dp, Context context) {
		return dp * getScreenDpi(context);
	}
	
	public static float convertPixelsToDp(float px, Context context) {
		return px / getScreenDpi(context);
	}

}
