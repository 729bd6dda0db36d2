/*
 * Reacts to the auto-start check box by writing the shared static AppTimerService.autoStart flag
 * and saving it through the activity, so the activity must be passed in before any toggle fires
 * and every toggle is saved at once.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class AutoStartCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    AutoStartCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    /**
     * Stores autoStart and saves it. The check box is then enabled by the current
     * indicatorEnabled value, not by this toggle.
     */
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean autoStart) {
        AppTimerService.autoStart = autoStart;
        this.activity.savePrefs();
        AppTimerActivity.setAutoStartCheckEnabled(this.activity, AppTimerService.indicatorEnabled);
    }
}
