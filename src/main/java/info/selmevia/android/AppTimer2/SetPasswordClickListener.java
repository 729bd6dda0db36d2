/*
 * Opens the set-password dialog from the set-password button. Its two fields are watched by
 * NewPasswordWatcher and RepeatPasswordWatcher. The positive button stores the hash through
 * ConfirmPasswordClickListener, and the negative button only hides the keyboard. The steps match
 * the prompt that PasswordToggleListener opens.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

final class SetPasswordClickListener implements View.OnClickListener {

	final ProtectionFragment fragment;

	SetPasswordClickListener(ProtectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {

		// Clicks that arrive during view setup are ignored.
		if (fragment.initializing)
			return;
		
		LayoutInflater inflater = fragment.activity.getLayoutInflater();

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
		
		builder.setTitle(R.string.enter_new_password);

		// Inflated with no parent because the dialog hosts the layout through setView.
		View view = inflater.inflate(R.layout.set_password, null);
		
		builder.setView(view);
		
		final AlertDialog dialog = builder.create();
		
		TextView tvMessage = (TextView) view.findViewById(R.id.tvSetPasswordMessage);
		
		EditText editPassword1 = (EditText) view.findViewById(R.id.txtPassword1);
		EditText editPassword2 = (EditText) view.findViewById(R.id.txtPassword2);
		
		editPassword1.addTextChangedListener(new NewPasswordWatcher(fragment, tvMessage, editPassword1, editPassword2, dialog));

		editPassword2.addTextChangedListener(new RepeatPasswordWatcher(fragment, tvMessage, editPassword1, editPassword2, dialog));

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.activity.getString(R.string.ok),
				new ConfirmPasswordClickListener(fragment, editPassword1,
						editPassword2));

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.activity.getString(R.string.cancel),
				new CancelPasswordClickListener(fragment, editPassword1,
						editPassword2));

		dialog.setCancelable(true);
		
		// getButton returns the buttons only after show, so this order must stay.
		dialog.show();
		
		Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// OK starts disabled; the watchers hold the dialog and can reach this button.
		btn.setEnabled(false);

		AppTimerService.hasCheckedPermission = true;
	}

}
