/*
 * Handles the positive button of the set-password dialog. When both fields are filled and equal,
 * it hashes the password into AppTimerService.encryptedPassword and writes all four protection
 * preferences. It then refreshes the fragment's views, hides the keyboard and shows a confirmation
 * toast. Any empty or mismatched entry leaves everything unchanged.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

final class ConfirmPasswordClickListener implements
		android.content.DialogInterface.OnClickListener {

	final ProtectionFragment fragment;
	
	final EditText password1;
	final EditText password2;

	ConfirmPasswordClickListener(ProtectionFragment fragment,
			EditText password1, EditText password2) {
		this.fragment = fragment;
		this.password1 = password1;
		this.password2 = password2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		String password = password1.getText().toString();
		String repeated = password2.getText().toString();

		// Both entries must be non-empty and identical; "abc" against "abd" fails, and nothing is
		// written.
		if (!password.equals("") && !repeated.equals("") && password.equals(repeated)) {
			// Only the AppUtils.md5 result of the password with a fixed suffix appended is kept,
			// never the typed text.
			AppTimerService.encryptedPassword = AppUtils.md5(password
					+ "atm2_salt");
			// prefs is filled lazily; load the default preferences if the fragment has none yet.
			if (fragment.prefs == null) {
				fragment.prefs = PreferenceManager
						.getDefaultSharedPreferences(fragment.activity);
			}
			SharedPreferences.Editor prefsEditor = fragment.prefs.edit();

			// here we want to save the encrypted password immediately
			prefsEditor.putBoolean(
					"bpasswordprotected",
					AppTimerService.passwordProtected);

			prefsEditor.putString("encryptedpasswordstring",
					AppTimerService.encryptedPassword);

			prefsEditor.putBoolean(
					"bprotectstatistics",
					AppTimerService.protectStatistics);

			prefsEditor.putBoolean(
					"bprotectalert",
					AppTimerService.protectAlert);

			// commit writes synchronously, so the new hash is stored before the views refresh.
			prefsEditor.commit();

			// refreshViews reads encryptedPassword, so the description leaves its missing-password
			// state once the hash is set.
			fragment.refreshViews();
			
			// hide the keyboard
			AppUtils.hideKeyboard(fragment.activity.getApplicationContext(), password1);
			AppUtils.hideKeyboard(fragment.activity.getApplicationContext(), password2);
			Toast.makeText(fragment.activity,
					fragment.activity.getString(R.string.change_password_ok),
					Toast.LENGTH_LONG).show();
		}

	}

}
