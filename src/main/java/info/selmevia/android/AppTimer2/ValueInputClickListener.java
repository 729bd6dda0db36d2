/*
 * Applies a number typed into a dialog to one limit of the alert being edited in
 * AlertProfileActivity: mode 0 sets tNum, 1 sets wNum, 2 sets mNum. The activity's view and
 * buttons are refreshed afterwards.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

final class ValueInputClickListener implements DialogInterface.OnClickListener {

	final EditText textInput;
	final int mode;
	final AlertProfileActivity activity;
	final CheckBox checkBox;

	ValueInputClickListener(final AlertProfileActivity activity,
			EditText textInput, int mode, CheckBox checkBox) {
		this.activity = activity;
		this.textInput = textInput;
		this.mode = mode;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String input = textInput.getText().toString();

		if (activity.alertEntry != null) {
			if (mode == 0) {
				try {
					// Empty or non-integer input such as "" or "12a" stores 0 instead of failing.
					activity.alertEntry.tNum = Integer.parseInt(input);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					activity.alertEntry.tNum = 0;
				}

				// Auto copy the weekly and monthly settings
				if (checkBox.isChecked() && activity.alertEntry.tNum != 0) {
					activity.alertEntry.wNum = activity.alertEntry.tNum * 7;
					activity.alertEntry.mNum = activity.alertEntry.tNum * 31;
				}
			} else if (mode == 1) {
				try {
					activity.alertEntry.wNum = Integer.parseInt(input);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					activity.alertEntry.wNum = 0;
				}
			} else if (mode == 2) {
				try {
					activity.alertEntry.mNum = Integer.parseInt(input);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					activity.alertEntry.mNum = 0;
				}
			}
		}

		// Runs even without an alert entry or for an unknown mode, so the screen always redraws.
		activity.refreshView();
		activity.refreshButtons();
	}

}
