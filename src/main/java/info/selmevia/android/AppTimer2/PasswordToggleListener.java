/*
 * Reacts to the password-protection toggle by storing the new state in AppTimerService, persisting
 * all four protection preferences and refreshing the fragment. When protection is switched on and
 * no hash is stored, it opens the same new-password dialog that SetPasswordClickListener builds.
 * The fragment's initializing flag makes it ignore the setChecked calls made while the view is
 * being built.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

final class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ProtectionFragment fragment;
	
	PasswordToggleListener(ProtectionFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		// refreshViews inside onCreateView calls setChecked on this toggle. Without this guard,
		// just opening the screen would rewrite the preferences and could pop up the dialog.
		if (fragment.initializing)
			return;
		
		AppTimerService.passwordProtected = isChecked;
		if (fragment.prefs == null) {
			fragment.prefs = PreferenceManager
					.getDefaultSharedPreferences(fragment.activity);
		}
		// All four keys are written together so the stored set always matches the in-memory
		// fields.
		SharedPreferences.Editor prefsEditor = fragment.prefs.edit();
		prefsEditor.putBoolean("bpasswordprotected", AppTimerService.passwordProtected);
		prefsEditor.putString("encryptedpasswordstring", AppTimerService.encryptedPassword);
		prefsEditor.putBoolean("bprotectstatistics", AppTimerService.protectStatistics);
		prefsEditor.putBoolean("bprotectalert", AppTimerService.protectAlert);
		prefsEditor.commit();
		
		fragment.refreshViews();
		
		// Only an empty hash prompts for a password; switching on with a saved password just
		// re-enables protection.
		if (AppTimerService.passwordProtected
				&& (AppTimerService.encryptedPassword.equals("") || (AppTimerService.encryptedPassword == null))) {
			// Give a new password
			LayoutInflater inflater = fragment.activity.getLayoutInflater();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.activity);
			
			builder.setTitle(R.string.enter_new_password);

			View view = inflater.inflate(R.layout.set_password, null);

			builder.setView(view);

			final AlertDialog dialog = builder.create();

			TextView tvMessage = (TextView) view.findViewById(R.id.tvSetPasswordMessage);

			EditText editPassword1 = (EditText) view
					.findViewById(R.id.txtPassword1);
			EditText editPassword2 = (EditText) view
					.findViewById(R.id.txtPassword2);

			// Each field gets a watcher holding both fields, the message view and the dialog.
			editPassword1.addTextChangedListener(new NewPasswordWatcher(fragment, tvMessage, editPassword1, editPassword2, dialog));

			editPassword2.addTextChangedListener(new RepeatPasswordWatcher(fragment, tvMessage, editPassword1, editPassword2, dialog));

			dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					fragment.activity.getString(R.string.ok),
					new ConfirmPasswordClickListener(fragment, editPassword1,
							editPassword2));

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					fragment.activity.getString(R.string.cancel),
					new CancelPasswordClickListener(fragment, editPassword1,
							editPassword2));

			dialog.setCancelable(true);
			
			// show must come before getButton, because the dialog's buttons exist only after it is
			// shown.
			dialog.show();
			
			Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			// OK starts disabled; the watchers receive the dialog, so they can reach this button.
			btn.setEnabled(false);
		}
		
		// Set whether the toggle was switched on or off.
		AppTimerService.hasCheckedPermission = true;
		
	}

}
