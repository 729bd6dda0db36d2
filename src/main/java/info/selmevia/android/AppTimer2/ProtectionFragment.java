/*
 * Builds the password-protection settings screen. onCreateView inflates the layout and attaches
 * the listeners. It loads the four protection settings from the default SharedPreferences into
 * static AppTimerService fields, then calls refreshViews to mirror them. The listeners share this
 * fragment's prefs, activity and initializing fields, change the static fields, and call
 * refreshViews to redraw. initializing is true only while onCreateView runs.
 */
package info.selmevia.android.AppTimer2;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ProtectionFragment extends Fragment {
	
	private View rootView;
	private Button setPasswordButton;
	private TextView protectionDesc;
	private ToggleButton passwordToggle;
	private ToggleButton protectSettingToggle;
	private ToggleButton statisticsToggle;
	private ToggleButton alertToggle;
	
	/**
	 * Shared with the listeners, which load it themselves if it is still null.
	 */
	SharedPreferences prefs;
	
	/**
	 * Returns the stored string, or defaultValue when the key is absent. If reading throws, for
	 * example because the key holds another type, it overwrites the key with defaultValue and
	 * returns that.
	 */
	private String getStringPref(String key, String defaultValue) {
		
		String s = defaultValue;
		
		try {
			s = prefs.getString(key, defaultValue);
		} catch (Exception e) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString(key, defaultValue);
			prefsEditor.commit();
		}
		
		return s;
		
	}
	
	/**
	 * Same recovery as getStringPref, for boolean keys.
	 */
	private boolean getBooleanPref(String key, boolean defaultValue) {
		
		boolean b = defaultValue;
		
		try {
			b = prefs.getBoolean(key, defaultValue);
		} catch (Exception e) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean(key, defaultValue);
			prefsEditor.commit();
		}
		
		return b;
		
	}
	
	/**
	 * Set in onCreateView; the listeners use it for preferences, strings, the inflater and
	 * dialogs.
	 */
	FragmentActivity activity;
	
	/**
	 * Read by PasswordToggleListener and SetPasswordClickListener to ignore events fired during
	 * view setup.
	 */
	boolean initializing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Set before the listeners are attached, so the setChecked calls in refreshViews below
		// neither persist anything nor open a dialog.
		initializing = true;
		
		activity = getActivity();

		rootView = inflater.inflate(R.layout.protection, container,
				false);
	    
	    setPasswordButton = (Button)rootView.findViewById(R.id.btnSetPassword);
		passwordToggle = (ToggleButton) rootView
				.findViewById(R.id.togglePasswordProtected);
		
		protectionDesc = (TextView) rootView
				.findViewById(R.id.tvProtectionDesc);
		
		setPasswordButton.setOnClickListener(new SetPasswordClickListener(this));
		passwordToggle.setOnCheckedChangeListener(new PasswordToggleListener(this));
		
		protectSettingToggle = (ToggleButton)rootView.findViewById(R.id.toggleProtectSetting);
		// This toggle is fixed on and disabled; it only displays that settings are always
		// protected.
		protectSettingToggle.setChecked(true);
		protectSettingToggle.setEnabled(false);
		
		statisticsToggle = (ToggleButton)rootView.findViewById(R.id.toggleProtectStatistics);
		statisticsToggle.setOnCheckedChangeListener(new ProtectStatisticsListener(this));
		
		alertToggle = (ToggleButton)rootView.findViewById(R.id.toggleProtectAlert);
		alertToggle.setOnCheckedChangeListener(new ProtectAlertListener(this));
		
		try {
			// Custom backgrounds apply on API 19 only; the try block keeps a failure here from
			// aborting view creation.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				passwordToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				statisticsToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				protectSettingToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
				alertToggle.setBackgroundResource(R.drawable.btn_toggle_holo_light);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if (prefs == null) {
			prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
		}
		
		// Each stored value falls back to the current static value when its key is absent, so a
		// fresh install keeps the in-memory defaults.
		AppTimerService.passwordProtected = getBooleanPref("bpasswordprotected",
				AppTimerService.passwordProtected);
		
		AppTimerService.encryptedPassword = getStringPref("encryptedpasswordstring",
				AppTimerService.encryptedPassword);
		
		AppTimerService.protectStatistics = getBooleanPref("bprotectstatistics",
				AppTimerService.protectStatistics);
		
		AppTimerService.protectAlert = getBooleanPref("bprotectalert",
				AppTimerService.protectAlert);
		
		refreshViews();
		
		initializing = false;
		
		return rootView;
	}
	
	/**
	 * Redraws every control from the static AppTimerService fields. The view fields are assigned
	 * only in onCreateView, so this must not run before it.
	 */
	void refreshViews() {
		passwordToggle.setChecked(AppTimerService.passwordProtected);
		// The set-password button is enabled and visible only while protection is on.
		setPasswordButton.setEnabled(AppTimerService.passwordProtected);
		if (AppTimerService.passwordProtected) {
			setPasswordButton.setVisibility(View.VISIBLE);
		}
		else {
			setPasswordButton.setVisibility(View.GONE);
		}

		// There are three description states: protection on without a hash shows red text, on with
		// a hash shows blue, and off shows black. For example, passwordProtected true with hash ""
		// gives the red missing-password text.
		if (AppTimerService.passwordProtected && (AppTimerService.encryptedPassword.equals("") || (AppTimerService.encryptedPassword == null))) {
			protectionDesc.setText(activity.getString(R.string.password_missing));
			protectionDesc.setTextColor(Color.RED);
		} else if (AppTimerService.passwordProtected && !AppTimerService.encryptedPassword.equals("") ) {
			protectionDesc.setText(activity.getString(R.string.current_session_end_after_screen_off));
			protectionDesc.setTextColor(Color.BLUE);
		} else {
			protectionDesc.setText(activity.getString(R.string.password_protection_desc));
			protectionDesc.setTextColor(Color.BLACK);
		}
		
		statisticsToggle.setChecked(AppTimerService.protectStatistics);
		// The statistics and alert toggles keep their stored values but can be changed only while
		// protection is on.
		statisticsToggle.setEnabled(AppTimerService.passwordProtected);
		
		alertToggle.setChecked(AppTimerService.protectAlert);
		alertToggle.setEnabled(AppTimerService.passwordProtected);
	}
	
	
	
	
	

}
