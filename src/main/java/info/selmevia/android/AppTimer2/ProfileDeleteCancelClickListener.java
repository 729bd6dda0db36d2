/*
 * Negative-button handler for a delete dialog. A click leaves the profile and the activity
 * untouched, so choosing it only closes the dialog.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Button handler that does nothing beyond the dialog's default behaviour.
 */
final class ProfileDeleteCancelClickListener implements
		DialogInterface.OnClickListener {

	final AlertProfileActivity activity;

	ProfileDeleteCancelClickListener(AlertProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No-op
	}
}
