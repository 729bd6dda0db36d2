package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the trimmed name, and empty input is accepted. Then the label, the view, the title
 * and the buttons are refreshed.
 */
final class RenameAlertClickListener implements DialogInterface.OnClickListener {

	final EditText nameInput;
	final AlertProfileActivity activity;

	RenameAlertClickListener(final AlertProfileActivity activity,
			EditText nameInput) {
		this.activity = activity;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.alertEntry.name = nameInput.getText().toString().trim();
		activity.nameView.setText(activity.alertEntry.name);

		activity.refreshView();
		AlertProfileActivity.refreshTitle(activity);
		activity.refreshButtons();

		dialog.dismiss();
	}

}
