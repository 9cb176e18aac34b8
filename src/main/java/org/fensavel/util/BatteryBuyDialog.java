/*
 * Shows the PRO purchase prompt as a DialogFragment, so the fragment manager owns the dialog's
 * lifecycle.
 */
package org.fensavel.util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The buy prompt for the PRO version as a dialog fragment: the prompt, its buttons and the market
 * link are those of {@link BatteryBuyListener}.
 */
public class BatteryBuyDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A new BatteryBuyListener is built on every call, and only its dialog is kept.
		return new BatteryBuyListener(getActivity()).dialog;
	}
}
