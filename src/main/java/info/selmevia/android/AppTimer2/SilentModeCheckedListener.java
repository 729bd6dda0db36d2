/*
 * Copies a check box state into the service's silentMode flag and saves preferences. No other call
 * is made, so the value only matters where the service reads it.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class SilentModeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    SilentModeCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean silentMode) {
        AppTimerService.silentMode = silentMode;
        this.activity.savePrefs();
    }
}
