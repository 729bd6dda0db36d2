package info.selmevia.android.AppTimer2;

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
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // guard against re-entry while the other checkboxes are updated
        if (!this.activity.ready) {
            this.activity.ready = true;
            if (b) {
                // While ready is true, the setChecked calls below are ignored by the corner
                // listeners.
                this.activity.topLeftCheck.setChecked(false);
                this.activity.topRightCheck.setChecked(false);
                this.activity.bottomLeftCheck.setChecked(false);
                this.activity.bottomRightCheck.setChecked(true);
                this.activity.freeTopLeftCheck.setChecked(false);
                this.activity.styleLayout.setEnabled(false);
                // 4 is View.INVISIBLE. The style panel is hidden but keeps its space.
                this.activity.styleLayout.setVisibility(4);
            }
            else {
                this.activity.bottomRightCheck.setChecked(true);
            }
            this.activity.ready = false;
            // Runs in both branches. The index is set before the relayout, and the prefs are saved
            // last.
            AppTimerService.cornerIndex = 4;
            AppTimerService.updateOverlayLayout(this.activity.context);
            this.activity.savePrefs();
        }
    }
}
