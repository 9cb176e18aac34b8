/*
 * Drives the widget configuration screens end to end under Robolectric. A widget is placed through
 * the shadow AppWidgetManager, its configuration activity is opened with the configure intent,
 * options are clicked, and Save must finish the activity with RESULT_OK and the widget's id. The
 * RemoteViews the shadow holds for each id then show what the widget displays, and battery
 * readings sent through DeviceHost.sendBattery change them. Saved choices are read back through
 * BatteryWidgetData, keyed by the provider's class name. LauncherWidgetHost is installed as the
 * shadow so that an update sent by provider reaches every placed widget.
 */
package org.fensavel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.dorrivio.io.AndroidPreferenceManager;
import org.fensavel.battery.BatteryWidgetData;
import org.fensavel.battery.DeviceHost;
import org.fensavel.battery.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class BatteryWidgetTest {

	private Application app;
	/**
	 * The shadow of the real manager, used to place widgets and read their current views by id.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		DeviceHost.reset();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Every test starts from a 57 % reading, which is the number the widgets show first.
		sendDischarging(57);
	}

	/** The phone's sticky battery broadcast: discharging at level %, 30.1 °C, good health. */
	private static void sendDischarging(int level) {
		DeviceHost.sendBattery(level, 100, 0, BatteryManager.BATTERY_HEALTH_GOOD,
				BatteryManager.BATTERY_STATUS_DISCHARGING, 301, 3900, "Li-ion");
	}

	/** Places a widget as the launcher does and opens its configuration screen. */
	private <T extends Activity> T placeAndConfigure(Class<? extends AppWidgetProvider> provider, int layout,
			Class<T> config, int[] widgetId) {
		// The id goes back through the one-element array, since the method already returns the
		// activity.
		widgetId[0] = widgets.createWidget(provider, layout);
		DeviceHost.runStartedServices();
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId[0]);
		// setup() takes the activity through create, start and resume, so its views exist before
		// any click.
		T activity = Robolectric.buildActivity(config, configure).setup().get();
		DeviceHost.idle();
		return activity;
	}

	private void save(Activity config, int widgetId) {
		config.findViewById(R.id.btnWidgetSave).performClick();
		// Saving must finish the screen and return the placed widget's id, as the launcher expects
		// from a configure activity.
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		DeviceHost.runStartedServices();
	}

	private String number(int widgetId) {
		// The widget's big number, whatever it currently stands for: the level or, on the
		// temperature page, degrees.
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widgetBatteryNumber)).getText().toString();
	}

	private int liquidPixelAtMiddle(int widgetId) {
		ImageView liquid = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.imgWidgetConfPreviewLiquid);
		Bitmap bitmap = ((BitmapDrawable) liquid.getDrawable()).getBitmap();
		// The centre pixel tells whether the liquid's fill reaches half height.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Opens the colour picker behind button and picks the colour red, green, blue. */
	private static void pick(Activity config, int button, int red, int green, int blue) {
		config.findViewById(button).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The sliders for red, green and blue sit at children 1 to 3 of the dialog's view.
		ViewGroup sliders = (ViewGroup) shadowOf(picker).getView();
		((SeekBar) sliders.getChildAt(1)).setProgress(red);
		((SeekBar) sliders.getChildAt(2)).setProgress(green);
		((SeekBar) sliders.getChildAt(3)).setProgress(blue);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DeviceHost.idle();
	}

	private static ImageView firstOption(Activity config, int strip) {
		// The option's image is the first child of its RelativeLayout, and that image is what
		// takes the click.
		return (ImageView) ((RelativeLayout) ((LinearLayout) config.findViewById(strip)).getChildAt(0)).getChildAt(0);
	}

	private static int backgroundShown(Activity config) {
		// Identifies the background by the drawable resource it was made from.
		return shadowOf(((ImageView) config.findViewById(R.id.imgWidgetConfPreviewBgd)).getDrawable()).getCreatedFromResId();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachConfiguredWidgetShowsTheBatteryAndRemovingTheLastClearsItsSettings() {
		int[] id = new int[1];
		save(placeAndConfigure(BatteryWidget1x1.class, R.layout.fragmentone, BatteryWidgetConfig.class, id), id[0]);
		assertEquals("57", number(id[0]));
		ImageView liquid = (ImageView) widgets.getViewFor(id[0]).findViewById(R.id.imgWidgetConfPreviewLiquid);
		assertNotNull(liquid.getDrawable());

		save(placeAndConfigure(BatteryWidget1x2.class, R.layout.fragmentalpl, BatteryWidgetConfig1x2.class, id), id[0]);
		assertEquals("57", number(id[0]));
		// With no charge or discharge rate learned yet, the 1x2 widget shows "Calculating" for the
		// battery life.
		assertEquals("Calculating", ((TextView) widgets.getViewFor(id[0]).findViewById(R.id.txtWidgetLife)).getText().toString());

		save(placeAndConfigure(BatteryWidget1x4.class, R.layout.fragment_widget_1x4, BatteryWidgetConfig1x4.class, id), id[0]);
		assertEquals("57", number(id[0]));
		// The 1x4 liquid fills its 64dp square from the bottom: at 25 % its middle row is empty, at 80 % full.
		sendDischarging(25);
		// At 25 % the fill stops below the middle row, so that pixel is fully transparent; at 80 %
		// it is opaque.
		assertEquals(0, Color.alpha(liquidPixelAtMiddle(id[0])));
		sendDischarging(80);
		assertEquals(255, Color.alpha(liquidPixelAtMiddle(id[0])));

		save(placeAndConfigure(BatteryWidgetLock.class, R.layout.fragment_widget_lock, BatteryWidgetConfigLock.class, id), id[0]);
		View lock = widgets.getViewFor(id[0]);
		// 30.1 °C is shown cut to whole degrees.
		assertEquals("Temperature: 30°C", ((TextView) lock.findViewById(R.id.lblTemperature)).getText().toString());
		assertEquals("Health: Good", ((TextView) lock.findViewById(R.id.lblMainHealth)).getText().toString());

		sendDischarging(55);
		// A new reading reaches the widget placed last, as it does all the others.
		assertEquals("55", number(id[0]));

		String lockClass = BatteryWidgetLock.class.getName();
		// Every setting the lock widget saved is stored under a key that starts with its class
		// name.
		assertTrue(AndroidPreferenceManager.existsKeyThatStartsWith(lockClass, app));
		// The disabled broadcast, sent when the last widget of a provider goes, removes all those
		// keys.
		new BatteryWidgetLock().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertFalse(AndroidPreferenceManager.existsKeyThatStartsWith(lockClass, app));
	}

	@Test
	public void configScreenSavesPageFrameLiquidAndColour() {
		int[] id = new int[1];
		BatteryWidgetConfig config = placeAndConfigure(BatteryWidget1x1.class, R.layout.fragmentone,
				BatteryWidgetConfig.class, id);
		// The second page shows the temperature.
		((ViewPager) config.findViewById(R.id.scrWidgetConfVariations)).setCurrentItem(1);
		DeviceHost.idle();

		LinearLayout frames = (LinearLayout) config.findViewById(R.id.lytWidgetConfFrame);
		((RelativeLayout) frames.getChildAt(1)).getChildAt(0).performClick();
		LinearLayout liquids = (LinearLayout) config.findViewById(R.id.lytWidgetConfLiquid);
		((RelativeLayout) liquids.getChildAt(0)).getChildAt(0).performClick();

		config.findViewById(R.id.btnWidgetCustomize).performClick();
		pick(config, R.id.btnWidgetColor, 200, 10, 20);
		config.findViewById(R.id.btnCustomizeDone).performClick();
		save(config, id[0]);

		BatteryWidgetData saved = new BatteryWidgetData(BatteryWidget1x1.class.getName(), app);
		assertEquals("WIDGET_DATA_1x1_TEMP", saved.getDisplayedData());
		assertEquals(R.drawable.ic_widget_1x1_frame_chr_2, saved.getFrameId());
		assertEquals(R.drawable.ic_widget_1x1_liquid_2, saved.getLiquidId());
		assertEquals(Color.rgb(200, 10, 20), saved.getColor());
		// On the temperature page the number shows 30 instead of the 57 % level.
		assertEquals("30", number(id[0]));
	}

	@Test
	public void lockedFrameOpensTheBuyPrompt() {
		int[] id = new int[1];
		BatteryWidgetConfig1x2 config = placeAndConfigure(BatteryWidget1x2.class, R.layout.fragmentalpl,
				BatteryWidgetConfig1x2.class, id);
		LinearLayout frames = (LinearLayout) config.findViewById(R.id.lytWidgetConfFrame);
		// The locked frame is the last entry in the strip.
		RelativeLayout locked = (RelativeLayout) frames.getChildAt(frames.getChildCount() - 1);
		// The locked frame carries the PRO badge.
		assertEquals(2, locked.getChildCount());

		locked.getChildAt(0).performClick();
		DeviceHost.idle();

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Picking it opens the buy prompt instead of selecting the frame.
		assertEquals("Battery PRO", shadowOf(prompt).getTitle().toString());
	}

	@Test
	public void customizeKeepsTheFramesBackgroundAndAnOpaqueDoneUndoesTransparent() {
		int[] id = new int[1];
		BatteryWidgetConfig config = placeAndConfigure(BatteryWidget1x1.class, R.layout.fragmentone,
				BatteryWidgetConfig.class, id);
		firstOption(config, R.id.lytWidgetConfFrame).performClick();
		config.findViewById(R.id.btnWidgetCustomize).performClick();
		// Opening customize shows the chosen frame's background, ic_widget_1x4_bgd_0.
		assertEquals(R.drawable.ic_widget_1x4_bgd_0, backgroundShown(config));

		config.findViewById(R.id.btnBgdTransparent).performClick();
		config.findViewById(R.id.btnCustomizeDone).performClick();
		// Transparent, once done, replaces that background.
		assertEquals(R.drawable.ic_widget_1x1_bgd_transparent, backgroundShown(config));
		config.findViewById(R.id.btnWidgetCustomize).performClick();
		config.findViewById(R.id.btnBgdOpaque).performClick();
		// Opaque, then done, brings back the frame's own background rather than keeping the
		// transparent one, and that is what gets saved.
		config.findViewById(R.id.btnCustomizeDone).performClick();
		save(config, id[0]);

		assertEquals(R.drawable.ic_widget_1x4_bgd_0, new BatteryWidgetData(BatteryWidget1x1.class.getName(), app).getBackId());
	}

	@Test
	public void pickingALiquidOrFrameLeavesTheBackgroundOn1x2() {
		int[] id = new int[1];
		BatteryWidgetConfig1x2 config = placeAndConfigure(BatteryWidget1x2.class, R.layout.fragmentalpl,
				BatteryWidgetConfig1x2.class, id);
		firstOption(config, R.id.lytWidgetConfLiquid).performClick();
		// Choosing a liquid on the 1x2 screen leaves the background at bgd_0.
		assertEquals(R.drawable.ic_widget_1x4_bgd_0, backgroundShown(config));

		firstOption(config, R.id.lytWidgetConfFrame).performClick();
		config.findViewById(R.id.btnWidgetCustomize).performClick();
		// The frame choice too leaves it unchanged, and customize still opens on bgd_0.
		assertEquals(R.drawable.ic_widget_1x4_bgd_0, backgroundShown(config));
	}

	@Test
	public void the1x4PanelsOpenAndSaveTheTransparentBackgroundAndTextColour() {
		int[] id = new int[1];
		BatteryWidgetConfig1x4 config = placeAndConfigure(BatteryWidget1x4.class, R.layout.fragment_widget_1x4,
				BatteryWidgetConfig1x4.class, id);
		ViewFlipper options = (ViewFlipper) config.findViewById(R.id.flippy);
		ViewFlipper customize = (ViewFlipper) config.findViewById(R.id.flippyCustomize);
		config.findViewById(R.id.btnWidgetLiquid).performClick();
		config.findViewById(R.id.btnWidgetFrame).performClick();
		// Frame after liquid brings the options flipper back to its first child.
		assertEquals(0, options.getDisplayedChild());

		config.findViewById(R.id.btnWidgetCustomize).performClick();
		config.findViewById(R.id.btnWidgetOrient).performClick();
		// The customize flipper's children are panels: orientation is child 2 and background child
		// 3.
		assertEquals(2, customize.getDisplayedChild());
		config.findViewById(R.id.btnWidgetBgd).performClick();
		assertEquals(3, customize.getDisplayedChild());
		config.findViewById(R.id.btnBgdTransparent).performClick();
		// The widget colour is set to white and the text colour to red, and only the text colour
		// is checked below.
		pick(config, R.id.btnWidgetColor, 255, 255, 255);
		pick(config, R.id.btnWidgetTxtColor, 200, 10, 20);
		config.findViewById(R.id.btnCustomizeDone).performClick();
		save(config, id[0]);

		BatteryWidgetData saved = new BatteryWidgetData(BatteryWidget1x4.class.getName(), app);
		// The saved background is the transparent one, together with the text colour just picked.
		assertEquals(R.drawable.ic_widget_1x1_bgd_transparent, saved.getBackId());
		assertEquals(Color.rgb(200, 10, 20), saved.getColorText());
	}
}
