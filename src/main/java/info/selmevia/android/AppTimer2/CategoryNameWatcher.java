/*
 * Checks, after each edit, the category name typed into a dialog opened by AlertProfileActivity,
 * and enables the dialog's OK button only for an acceptable name. The trimmed name must have at
 * least two characters and must not be reported as taken by
 * AlertProfileActivity.checkCategoryExists. messageView shows the reason when the button is
 * disabled. categoryId is passed along so that check can take the category being renamed into
 * account.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class CategoryNameWatcher implements TextWatcher {

	final AlertProfileActivity activity;
	final EditText textInput;
	final TextView messageView;
	final AlertDialog dialog;
	final int categoryId;

	CategoryNameWatcher(AlertProfileActivity activity,
			EditText textInput, TextView messageView, AlertDialog dialog,
			int categoryId) {
		this.activity = activity;
		this.textInput = textInput;
		this.messageView = messageView;
		this.dialog = dialog;
		this.categoryId = categoryId;
	}

	@Override
	public final void afterTextChanged(Editable s) {

		// Reads the field rather than s and trims it, so " a " counts as length 1 and is too
		// short.
		String input = textInput.getText().toString().trim();

		// Empty input clears the message and disables the OK button.
		if (input.equals("")) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			messageView.setText("");
		} else if (input.length() < 2) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			messageView.setText(activity.context
					.getString(R.string.cat_name_too_short));
		} else if (AlertProfileActivity.checkCategoryExists(activity, input, categoryId)) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			messageView
					.setText(activity.context.getString(R.string.cat_name_exist));
		} else {
			messageView.setText("");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing
	}
}
