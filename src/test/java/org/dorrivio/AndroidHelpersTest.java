/*
 * Robolectric checks for the shared helpers. They confirm that pending intents carry
 * FLAG_IMMUTABLE, that a missing view yields null, that plot size follows screen density, that
 * file writing creates parent folders, and that process details parse a command name containing a
 * parenthesis. The last test starts a real child process, so it needs a host with /bin/sleep and
 * symbolic links.
 */
package org.dorrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.dorrivio.intent.AndroidIntentFactory;
import org.dorrivio.io.AndroidFileWriter;
import org.dorrivio.layout.AndroidViewModifier;
import org.dorrivio.misc.AndroidProcessDetails;
import org.dorrivio.ploting.AndroidPlot;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void pendingIntentsHandedToOtherAppsAreImmutable() {
		// A null third argument must still yield a PendingIntent whose flags can be inspected.
		PendingIntent broadcast = AndroidIntentFactory.sendBroadcastPendingIntent(app, "ACTION_WIFI_CHANGE", null);
		PendingIntent activity = AndroidIntentFactory.openActivityPendingIntent(app, "android.intent.action.VIEW", "market://details");
		assertTrue((shadowOf(broadcast).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
		assertTrue((shadowOf(activity).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
	}

	@Test
	public void aMissingViewGetsNoTextListener() {
		// Id 42 matches nothing in an empty layout, so the helper returns null instead of
		// attaching a listener.
		assertNull(AndroidViewModifier.setViewOnTextChangedListner(new LinearLayout(app), 42, null));
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void widgetGraphScalesWithALowDensity() {
		// The ldpi qualifier lowers the density, and the asserted 232 by 105 pixels are the
		// graph's size at that density.
		Bitmap graph = AndroidPlot.generateTimePlot(app, new ArrayList<Double>(Arrays.asList(50.0, 40.0)),
				new ArrayList<Double>(Arrays.asList(0.0, 3600000.0)), "", "");
		assertEquals(232, graph.getWidth());
		assertEquals(105, graph.getHeight());
	}

	@Test
	public void bitmapIsWrittenIntoNewNestedFolders() throws Exception {
		File file = new File(Files.createTempDirectory("images").toFile(), "a/b/graph.jpg");
		// Neither a nor b exists yet, so a non-empty file shows that the writer created both
		// folders.
		AndroidFileWriter.writeBitmap(file.getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertTrue(file.length() > 0);
	}

	@Test
	public void processNamedWithAParenthesisIsRead() throws Exception {
		// The link name puts a ')' into the child's command name, and the proc stat line shows
		// that name between parentheses.
		Path link = Files.createTempDirectory("proc").resolve("sl)eep");
		Files.createSymbolicLink(link, new File("/bin/sleep").toPath());
		Process sleeper = new ProcessBuilder(link.toString(), "30").start();
		try {
			AndroidProcessDetails details = new AndroidProcessDetails(String.valueOf(sleeper.pid()));
			// The child was started by this test JVM, so the parent pid read back must be the
			// JVM's own pid.
			assertEquals(ProcessHandle.current().pid(), details.getProcPPID());
		} finally {
			// destroy runs even when the assertion fails, so the 30-second sleeper never outlives
			// the test.
			sleeper.destroy();
		}
	}
}
