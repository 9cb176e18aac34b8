/*
 * Applies a screen brightness passed in as an intent extra. It writes the value to the system
 * settings and to this activity's own window, then notifies listeners and closes.
 */
package org.fensavel.battery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import org.fensavel.util.BatteryConstants;

/**
 * Sets the screen brightness that BatterySystemFunctions.setBrightness asks for. A window's own
 * brightness makes the new system value take effect at once; then the change is announced to
 * BatteryService and the activity, which shows nothing, finishes.
 */
public class BatteryBrightnessHack extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra, the level defaults to 255, the top of the 0–255 range, which means full
		// brightness.
		int brightness = getIntent().getIntExtra(BatterySystemFunctions.BRIGHTNESS_LEVEL, 255);

		// Manual mode is set first; under automatic mode the stored level would not control the
		// screen.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window brightness is a 0–1 fraction: 128 becomes 128/255f, about 0.502.
		lp.screenBrightness = brightness / 255f;
		getWindow().setAttributes(lp);

		sendBroadcast(new Intent(BatteryConstants.ACTION_BRIGHTNESS_CHANGE));
		finish();
	}
}
