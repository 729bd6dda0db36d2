/*
 * Turns the on-screen indicator on or off from a checkbox. It updates the help text and the shared
 * indicatorEnabled flag, saves preferences, starts or stops the timer to match, and sets the
 * auto-start check's enabled state.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;
import android.widget.Toast;

final class IndicatorCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AppTimerActivity activity;

    IndicatorCheckedListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(
            CompoundButton buttonView, boolean isChecked) {
        // Checking enables the indicator. While the timer is suspended, it also shows a short
        // toast with the suspend limit.
        if (isChecked) {
            activity.indicatorHelpText.setText(R.string.please_check_corner);
            AppTimerService.indicatorEnabled = true;
            // The toast only informs the user; the indicator is enabled whether or not the timer
            // is suspended.
            if (AppTimerService.timerSuspended) {
                Toast.makeText(activity.context, activity.getString(
                        R.string.import_delay_message,
                        AppTimerService.suspendLimit), Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.indicatorHelpText.setText(
                    R.string.please_turn_on_indicator_to_see_preview);
            AppTimerService.indicatorEnabled = false;
        }

        // The indicator flag is saved before the timer is toggled to match the checkbox.
        activity.savePrefs();
        AppTimerService.toggleTimer(isChecked, activity.context);
        // The auto-start check's enabled state always follows isChecked.
        AppTimerActivity.setAutoStartCheckEnabled(activity, isChecked);
    }
}
