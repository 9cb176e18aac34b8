/*
 * Runs the real app under Robolectric from a command line. main turns each name=value argument
 * into a "battery." system property and runs the single launch test through JUnitCore. launch
 * reads those properties, falling back to defaults, and hands them to DeviceHost.sendBattery. It
 * then starts the launcher activity and runs the services it started. Finally it reads texts from
 * the main screen and renders the window into a PNG. The exit status is 0 only if the test passed.
 */
package org.fensavel.battery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from the launcher under Robolectric, its host here, for the battery given on the
 * command line as name=value pairs (level, scale, plugged, health, status, temperature, voltage,
 * technology); prints what the main tab shows and writes target/battery-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryLauncher {

	public static void main(String[] args) {
		// This property must be set before JUnitCore starts the Robolectric runner, so it comes
		// first.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			// A limit of 2 lets a value contain "=". An argument with no "=" has no pair[1] and
			// throws ArrayIndexOutOfBoundsException.
			System.setProperty("battery." + pair[0], pair[1]);
		}
		// Failures are only printed as traces, and the exit code below reports them.
		Result result = JUnitCore.runClasses(BatteryLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static int value(String name, int defaultValue) {
		// A property that is present but not numeric throws NumberFormatException.
		return Integer.parseInt(System.getProperty("battery." + name, String.valueOf(defaultValue)));
	}

	@Test
	public void launch() throws Exception {
		// The defaults describe a reading at 64 percent on battery (plugged 0), with a temperature
		// of 287 tenths, which is 28.7 °C.
		DeviceHost.sendBattery(value("level", 64), value("scale", 100), value("plugged", 0),
				value("health", 2), value("status", 3), value("temperature", 287),
				value("voltage", 3900), System.getProperty("battery.technology", "Li-ion"));

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through creation, start and resume, so its views are laid out
		// before they are read.
		ActivityController<BatteryMain> controller = Robolectric.buildActivity(BatteryMain.class, launcher).setup();
		// Services the activity started are run here, so the screen can fill in from them before
		// its texts are read.
		DeviceHost.runStartedServices();
		BatteryMain main = controller.get();

		System.out.println("Battery level : " + text(main, R.id.lblWidgetBatteryNumber) + " %");
		System.out.println(text(main, R.id.lblTemperature));
		System.out.println(text(main, R.id.lblMainHealth));
		System.out.println(text(main, R.id.lblTechnology));
		System.out.println(text(main, R.id.lblPowerSource));
		// Which time label is printed depends on whether the connected panel is visible.
		boolean plugged = main.findViewById(R.id.infoConnected).getVisibility() == View.VISIBLE;
		System.out.println((plugged ? "Charge time left: " + text(main, R.id.txtInfoActiveChargeTime)
				: "Battery life left: " + text(main, R.id.txtInfoActiveLifeTime)));
		System.out.println(text(main, R.id.lblActive));

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws FileNotFoundException if the target folder does not exist in the
		// working directory.
		FileOutputStream png = new FileOutputStream("target/battery-main.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screen written to target/battery-main.png");
	}

	private static String text(BatteryMain main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
