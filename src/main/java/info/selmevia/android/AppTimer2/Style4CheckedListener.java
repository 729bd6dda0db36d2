/*
 * Handles the fourth fixed text-colour checkbox on AppTimerActivity. It clears the other five
 * style boxes, disables and hides the custom colour button, and makes AppTimerService use colour
 * index 4. It then saves prefs, with the shared updatingChecks flag keeping the sibling listeners
 * quiet during the updates.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.CompoundButton;

final class Style4CheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AppTimerActivity activity;
	
	Style4CheckedListener(AppTimerActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // updatingChecks guards against re-entry: the setChecked calls below fire the other style
        // listeners, which return at once while it is true.
        if (!activity.updatingChecks) {
            // The flag is raised before the setChecked calls and lowered before applyTextColor, so
            // the guard covers only the checkbox updates.
            activity.updatingChecks = true;
            if (isChecked) {
                activity.style1Check.setChecked(false);
                activity.style2Check.setChecked(false);
                activity.style3Check.setChecked(false);
                activity.style4Check.setChecked(true);
                activity.style5Check.setChecked(false);
                activity.customStyleCheck.setChecked(false);
                // The custom colour button is only for the custom style, so a fixed style disables
                // it and hides it while keeping its space.
                activity.pickColorButton.setEnabled(false);
                activity.pickColorButton.setVisibility(View.INVISIBLE);
            } else {
                // Unchecking the active style is undone, so one style always stays selected. Index
                // 4 is applied in either case.
                activity.style4Check.setChecked(true);
            }
            activity.updatingChecks = false;
            AppTimerService.textColorIndex = 4;
            AppTimerService.applyTextColor();
            // Prefs are saved after the service has the new index, so a restart restores style 4.
            activity.savePrefs();
        }
    }
}
