/*
 * Handles the negative button of the set-password dialog by only hiding the soft keyboard. The
 * stored password hash and preferences stay unchanged.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.widget.EditText;

final class CancelPasswordClickListener implements
		android.content.DialogInterface.OnClickListener {

	final ProtectionFragment fragment;
	
	final EditText password1;
	final EditText password2;

	CancelPasswordClickListener(ProtectionFragment fragment, EditText password1,
			EditText password2) {
		this.fragment = fragment;
		this.password1 = password1;
		this.password2 = password2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// hide the keyboard
		AppUtils.hideKeyboard(fragment.activity.getApplicationContext(), password1);
		// Both fields are handled because either one may hold focus when the dialog closes.
		AppUtils.hideKeyboard(fragment.activity.getApplicationContext(), password2);
	}

}
