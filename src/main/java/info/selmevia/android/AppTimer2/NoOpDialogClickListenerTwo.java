package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Button handler that does nothing beyond the dialog's default behaviour.
 */
final class NoOpDialogClickListenerTwo implements
		DialogInterface.OnClickListener {

	final AlertProfileActivity activity;

	NoOpDialogClickListenerTwo(AlertProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No-op
	}
}
