/*
 * Keeps the custom text color style as the single selected style. When its box changes, the five
 * preset boxes are cleared, the custom box is forced on, and the color pick button is shown in the
 * stored custom color. The listener then writes the style index into AppTimerService, recolors the
 * overlay text through applyTextColor and saves the preferences. It shares the activity's
 * updatingChecks flag with the sibling style listeners.
 */
package info.selmevia.android.AppTimer2;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

final class CustomStyleCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AppTimerActivity activity;
	
	CustomStyleCheckedListener(AppTimerActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // updatingChecks guards against re-entry: the setChecked calls below fire the other style
        // listeners, which return at once while it is true.
        if (!activity.updatingChecks) {
            activity.updatingChecks = true;
            if (isChecked) {
                activity.style1Check.setChecked(false);
                activity.style2Check.setChecked(false);
                activity.style3Check.setChecked(false);
                activity.style4Check.setChecked(false);
                activity.style5Check.setChecked(false);
                activity.customStyleCheck.setChecked(true);
                // Only the custom style shows and enables the pick button, painted opaque with the
                // stored custom color.
                activity.pickColorButton.setEnabled(true);
                activity.pickColorButton.setVisibility(View.VISIBLE);
                activity.pickColorButton.setBackgroundColor(
                        Color.argb(255, AppTimerService.customRed,
                                AppTimerService.customGreen,
                                AppTimerService.customBlue));
            } else {
                // Unchecking is undone, so one style always stays selected. Index 6 is applied in
                // either case.
                activity.customStyleCheck.setChecked(true);
            }
            activity.updatingChecks = false;
            // textColorIndex is written before applyTextColor so the recolor reads the custom
            // index, and savePrefs comes last so it stores that index.
            AppTimerService.textColorIndex = 6;
            AppTimerService.applyTextColor();
            activity.savePrefs();
        }
    }
}
