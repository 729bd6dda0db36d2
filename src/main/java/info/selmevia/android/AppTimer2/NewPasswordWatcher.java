/*
 * Validates a new-password dialog as the user types. After any edit it compares both entries, then
 * sets the message text and the dialog's positive button. The button is enabled only when both
 * fields are non-empty, the first has at least four characters, and the two are equal.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

final class NewPasswordWatcher implements TextWatcher {

	final ProtectionFragment fragment;
	final TextView messageView;
	final EditText password1;
	final EditText password2;
	final AlertDialog dialog;

	NewPasswordWatcher(ProtectionFragment fragment, TextView messageView, EditText password1, EditText password2, AlertDialog dialog) {
		this.fragment = fragment;
		this.messageView = messageView;
		this.password1 = password1;
		this.password2 = password2;
		this.dialog = dialog;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Both fields are read again on each change, so one watcher instance can serve both
		// EditTexts.
		String s1 = password1.getText().toString();
		String s2 = password2.getText().toString();
		// An empty field clears the message rather than showing an error.
		if (s1.equals("")) {
			messageView.setText("");
			
			Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			btn.setEnabled(false);
		} else if (s2.equals("")) {
			messageView.setText("");
			
			Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			btn.setEnabled(false);
		}
		else {
			// Only the first entry's length is checked. For example, "abc" twice shows too short,
			// while "abcd" twice matches and enables the button.
			if (s1.length() < 4) {
				messageView.setText(R.string.password_too_short);
				
				Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				btn.setEnabled(false);			
			} 
			else {
				if (s1.equals(s2)) {
					messageView.setText(R.string.password_match);
					
					Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					btn.setEnabled(true);
				}
				else {
					messageView.setText(R.string.password_not_match);
					
					Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					btn.setEnabled(false);
				}
			}
			
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
