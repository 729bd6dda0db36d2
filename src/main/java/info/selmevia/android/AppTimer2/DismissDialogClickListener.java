/*
 * Dialog button handler that only dismisses its dialog; the alert and the activity are left
 * unchanged.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class DismissDialogClickListener implements
		DialogInterface.OnClickListener {

	final AlertProfileActivity activity;

	DismissDialogClickListener(AlertProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}
