/*
 * Keeps the five position check boxes mutually exclusive when bottom-right is touched. The
 * activity's updatingChecks flag blocks the nested onCheckedChanged calls caused by setChecked.
 * Whether the tap checked or unchecked the box, the static AppTimerService.cornerIndex ends at 4,
 * the overlay is laid out again and the prefs are saved.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Selects the bottom-right corner. Tapping an already checked box re-checks it, so one corner
 * always stays selected.
 */
final class BottomRightCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    BottomRightCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // guard against re-entry while the other checkboxes are updated
        if (!this.activity.updatingChecks) {
            this.activity.updatingChecks = true;
            if (isChecked) {
                // While updatingChecks is true, the setChecked calls below are ignored by the corner
                // listeners.
                this.activity.topLeftCheck.setChecked(false);
                this.activity.topRightCheck.setChecked(false);
                this.activity.bottomLeftCheck.setChecked(false);
                this.activity.bottomRightCheck.setChecked(true);
                this.activity.freePositionCheck.setChecked(false);
                this.activity.freePositionLayout.setEnabled(false);
                // The free-position panel is hidden but keeps its space.
                this.activity.freePositionLayout.setVisibility(View.INVISIBLE);
            }
            else {
                // Re-checking fires this listener again, but the guard sees updatingChecks still
                // true and returns, so the refresh below runs only once.
                this.activity.bottomRightCheck.setChecked(true);
            }
            // Reset before the relayout and the save, so a failure in either one does not leave
            // all corner listeners locked out.
            this.activity.updatingChecks = false;
            // Runs in both branches. The index is set before the relayout, and the prefs are saved
            // last.
            AppTimerService.cornerIndex = 4;
            AppTimerService.updateOverlayLayout(this.activity.context);
            this.activity.savePrefs();
        }
    }
}
