/*
 * Copies the alert-protection toggle into AppTimerService.protectAlert and persists it with the
 * other three protection values in one synchronous commit. It has no initializing guard, so the
 * setChecked call in refreshViews also triggers a write, which stores the values that were just
 * loaded.
 */
package info.selmevia.android.AppTimer2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class ProtectAlertListener implements CompoundButton.OnCheckedChangeListener {

	final ProtectionFragment fragment;
	
	ProtectAlertListener(ProtectionFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		AppTimerService.protectAlert = isChecked;
		
		// The fragment's prefs may still be null; load the default preferences on first use.
		if (fragment.prefs == null) {
			fragment.prefs = PreferenceManager
					.getDefaultSharedPreferences(fragment.activity);
		}
		SharedPreferences.Editor prefsEditor = fragment.prefs.edit();
		prefsEditor.putBoolean("bpasswordprotected", AppTimerService.passwordProtected);
		prefsEditor.putString("encryptedpasswordstring", AppTimerService.encryptedPassword);
		prefsEditor.putBoolean("bprotectstatistics", AppTimerService.protectStatistics);
		prefsEditor.putBoolean("bprotectalert", AppTimerService.protectAlert);
		prefsEditor.commit();
		
	}

}
