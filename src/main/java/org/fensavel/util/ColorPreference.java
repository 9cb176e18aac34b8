/*
 * Adds a preference row that shows a color swatch for one of three notification-bar color
 * settings. onCreateView inflates the row, chooses the stored color by the preference key and
 * keeps the swatch in lytColor. changePreferenceColor then recolors that swatch directly. It does
 * not write the preference.
 */
package org.fensavel.util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.fensavel.battery.R;

public class ColorPreference extends Preference {
	private final String TAG = getClass().getName();
	/**
	 * Used when no color is stored under the matching key.
	 */
	private int defaultColor = AndroidResourceManager.getColor(getContext(), R.color.ics_highlight);
	LinearLayout lytColor = null;

	public ColorPreference(Context context) {
		super(context);
	}

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		RelativeLayout layout = null;

		try {

			LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			layout = (RelativeLayout) mInflater.inflate(
					R.layout.color_preference, parent, false);

			lytColor = (LinearLayout) layout.findViewById(R.id.colorField);

			int colorFromPref = -1;
			// Any other key leaves -1, which as an ARGB int is opaque white.
			if (getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_COLOR)) {
				colorFromPref = AndroidPreferenceManager.getInteger(
						BatteryConstants.PREF_KEY_NOTIFBAR_COLOR, getContext(), defaultColor);
			} else if (getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR)) {
				colorFromPref = AndroidPreferenceManager.getInteger(
						BatteryConstants.PREF_KEY_NOTIFBAR_TEXT_COLOR, getContext(), defaultColor);
			} else if (getKey().equals(BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR)) {
				colorFromPref = AndroidPreferenceManager.getInteger(
						BatteryConstants.PREF_KEY_NOTIFBAR_SUBTEXT_COLOR, getContext(), defaultColor);
			}
			lytColor.setBackgroundColor(colorFromPref);

		} catch (Exception e) {
			Log.e(TAG, "Error creating seek bar preference", e);
		}

		return layout;
	}

	/**
	 * Works only after onCreateView has assigned lytColor.
	 */
	public void changePreferenceColor(int color) {
		lytColor.setBackgroundColor(color);
	}
}
