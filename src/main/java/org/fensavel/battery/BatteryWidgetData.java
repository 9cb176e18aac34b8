/*
 * Holds the look of one battery widget (color, alpha, rotation, text color, title,
 * frame/liquid/back drawables and their ids, a frame index and a displayed-data string) and keeps
 * most of it in preferences under keys made of the widget's class name plus a fixed suffix. The
 * constructor seeds color and alpha from app resources and then calls loadPrefs, so stored values
 * replace those defaults only when some key already starts with the class name. saveAllPreferences
 * writes the same nine keys back, while title and the Drawable fields live only in memory. The two
 * apply methods pass a Drawable with the current color, alpha or rotation to BatteryGraphics.
 */
package org.fensavel.battery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.logging.AndroidLogg;

/*
 * 
 * This class specifies the customizable values that are used by every
 * battery widget.
 * 
 * at this time those values are: alpha, color, frame, rotation
 * 
 */
public class BatteryWidgetData {

	/**
	 * Marks an unset frame, liquid or back id; loadPrefs keeps it when no stored value exists,
	 * because each read falls back to the field's current value.
	 */
	public static final int INVALID_INTEGER = -1;

	/**
	 * Each suffix is appended to className to form a key, so a widget named "Battery1" stores its
	 * alpha under "Battery1_widget_alpha"; loadPrefs and saveAllPreferences must pair the same
	 * suffix with the same field.
	 */
	private static final String PREF_SUFIX_ALPHA = "_widget_alpha";

	private static final String PREF_SUFIX_COLOR = "_widget_color";

	private static final String PREF_SUFIX_FRAME = "_widget_frame";

	private static final String PREF_SUFIX_LIQUID = "_widget_liquid";

	private static final String PREF_SUFIX_BACK = "_widget_back";
	
	private static final String PREF_SUFIX_ROTATION = "_widget_rotation";

	private static final String PREF_SUFIX_FRAME_INDEX_FORMULA = "_widget_frame_formula";

	private static final String PREF_SUFIX_DISPLAYED_DATA = "_widget_data";

	private static final String PREF_SUFIX_TEXT_COLOR = "_widget_txt_color";

	/**
	 * Prefix of every preference key for this widget; it also decides which stored keys loadPrefs
	 * checks for and clearWidgetPrefs deletes.
	 */
	private String className = null;

	/**
	 * Always replaced in the constructor by the resource color, so this initializer only holds
	 * until construction finishes.
	 */
	private int color = Color.rgb(0x33, 0xB5, 0xE5); // ICS Blue

	private int alpha = 255;

	private int rotation = 0;

	private String title = null;

	private Drawable originalFrame = null;

	private Drawable originalLiquid = null;

	private Drawable originalBack = null;

	private int frameId = INVALID_INTEGER;

	private int liquidId = INVALID_INTEGER;
	
	private int backId = INVALID_INTEGER;

	private int frameIndex = 0;

	/**
	 * Used by loadPrefs and clearWidgetPrefs; saveAllPreferences uses its own Context argument
	 * instead.
	 */
	private Context context = null;

	/**
	 * Becomes true only when loadPrefs finds stored keys; nothing in this class sets it back to
	 * false.
	 */
	private boolean settingsLoaded = false;
	
	private String displayedData = null;
	
	private int colorText = Color.WHITE;

	public String getDisplayedData() {

		return displayedData;
	}

	public void setDisplayedData(String displayedData) {

		this.displayedData = displayedData;
	}

	public int getFrameIndex() {

		return frameIndex;
	}

	public void setFrameIndex(final int frameIndex) {

		this.frameIndex = frameIndex;
	}

	public int getLiquidId() {

		return liquidId;
	}

	public void setLiquidId(final int liquidId) {

		this.liquidId = liquidId;
	}

	public int getBackId() {

		return backId;
	}

	public void setBackId(final int backId) {

		this.backId = backId;
	}

	public int getFrameId() {

		return frameId;
	}

	public void setFrameId(final int frameId) {

		this.frameId = frameId;
	}

	public Drawable getOriginalFrame() {

		return originalFrame;
	}

	public void setOriginalFrame(final Drawable frame) {

		this.originalFrame = frame;
	}

	public Drawable getOriginalLiquid() {

		return originalLiquid;
	}

	public void setOriginalLiquid(final Drawable originalLiquid) {

		this.originalLiquid = originalLiquid;
	}
	
	public Drawable getOriginalBack() {

		return originalBack;
	}

	public void setOriginalBack(final Drawable originalBack) {

		this.originalBack = originalBack;
	}

	public int getRotation() {

		return rotation;
	}

	public void setRotation(final int rotation) {

		this.rotation = rotation;
	}

	public String getTitle() {

		return title;
	}

	public void setTitle(final String title) {

		// A null title throws NullPointerException from trim(); a blank or whitespace-only title
		// is stored as null, so getTitle then returns null rather than an empty string.
		this.title = title.trim().equals("") ? null : title;
	}

	public int getAlpha() {

		return alpha;
	}

	public void setAlpha(final int alpha) {

		this.alpha = alpha;
	}

	public int getColor() {

		return color;
	}

	public void setColor(final int color) {

		this.color = color;
	}

	public String getClassName() {

		return className;
	}

	public void setClassName(final String className) {

		this.className = className;
	}

	public boolean isSettingsLoaded() {

		return settingsLoaded;
	}

	public int getColorText() {

		return colorText;
	}

	public void setColorText(final int colorText) {

		this.colorText = colorText;
	}

	public BatteryWidgetData(final String className, final Context context) {

		super();
		this.className = className;
		this.context = context;
		// Resource values replace the field initializers here; loadPrefs, run last, may replace
		// them again with stored values.
		this.color = AndroidResourceManager.getColor(context, R.color.ics_highlight);
		this.alpha = AndroidResourceManager.getInteger(context, R.integer.alpha);
		loadPrefs();
	}

	public void loadPrefs() {

		if (context == null) { throw new RuntimeException("Battery Widget Data context null!"); }
		// Stored values are read only if any key starts with className; each read defaults to the
		// field's current value, so a missing key leaves the resource or initializer value in
		// place, e.g. frameId stays INVALID_INTEGER.
		if (AndroidPreferenceManager.existsKeyThatStartsWith(className, context)) {
			this.alpha = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_ALPHA, context, alpha);
			this.color = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_COLOR, context, color);
			this.frameId = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_FRAME, context, frameId);
			this.liquidId = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_LIQUID, context, liquidId);
			this.backId = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_BACK, context, backId);
			this.rotation = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_ROTATION, context, rotation);
			this.frameIndex = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_FRAME_INDEX_FORMULA, context,
					frameIndex);
			this.displayedData = AndroidPreferenceManager.getString(className + PREF_SUFIX_DISPLAYED_DATA, context,
					displayedData);
			this.colorText = AndroidPreferenceManager.getInteger(className + PREF_SUFIX_TEXT_COLOR, context, colorText);
			settingsLoaded = true;
		}

	}

	public void clearWidgetPrefs() {

		if (context == null) { throw new RuntimeException("Battery Widget Data context null!"); }
		// Removes every key with the className prefix; the fields in memory keep their current
		// values until reset or reloaded.
		AndroidPreferenceManager.deleteKeys(className, context);
		AndroidLogg.i("ALL PREFERENCES DELETED :" + className);
	}

	public void saveAllPreferences(final Context context) {

		// Writes all nine keys unconditionally, including -1 ids and a null displayedData; title
		// is not saved.
		if (context == null) { throw new RuntimeException("Battery Widget Data context null!"); }
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_ALPHA, alpha, context);
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_COLOR, color, context);
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_FRAME, frameId, context);
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_LIQUID, liquidId, context);
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_BACK, backId, context);
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_ROTATION, rotation, context);
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_FRAME_INDEX_FORMULA, frameIndex, context);
		AndroidPreferenceManager.setString(className + PREF_SUFIX_DISPLAYED_DATA, displayedData, context);
		AndroidPreferenceManager.setInt(className + PREF_SUFIX_TEXT_COLOR, colorText, context);

	}

	public Bitmap applyAlphaColorFilter(final Drawable srcDrawable) {

		// Uses the current color and alpha fields, so set or load them before calling if the
		// bitmap must match the saved settings.
		Bitmap returningValue = BatteryGraphics.applyColorFilter(srcDrawable, color, 0.0f, alpha);
		return returningValue;

	}

	public Bitmap applyRotation(final Drawable srcDrawable) {

		// Uses the rotation field as is, 0 unless set or loaded from the _widget_rotation key.
		Bitmap returningValue = BatteryGraphics.rotateBitmap(srcDrawable, rotation);
		return returningValue;
	}

	public void resetCustomizePreferences() {

		// Fixed values, not the resource color and alpha the constructor reads; ids, frameIndex
		// and displayedData are left unchanged, and nothing is written until saveAllPreferences is
		// called.
		color = Color.rgb(0x33, 0xB5, 0xE5); // ICS Blue
		alpha = 255;
		rotation = 0;
		title = null;
		colorText = Color.WHITE;
	}

}
