/*
 * Dismiss listener that, on every close of its dialog, asks the system input method manager,
 * obtained through the activity's application context, to toggle the soft keyboard.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * When the dialog closes, the soft keyboard is toggled.
 */
final class ProfileSoftInputDismissListener implements DialogInterface.OnDismissListener {

	final AlertProfileActivity activity;

	ProfileSoftInputDismissListener(AlertProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// The manager is fetched on each dismiss rather than kept in a field.
		InputMethodManager imm = (InputMethodManager) activity.context.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state: it hides the keyboard if shown and shows it
		// if hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

}
