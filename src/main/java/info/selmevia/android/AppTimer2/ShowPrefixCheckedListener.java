/*
 * Copies a check box state into the service's showPrefix flag and saves preferences. Nothing is
 * refreshed here, so the value only matters where the service reads it.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class ShowPrefixCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    ShowPrefixCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean showPrefix) {
        AppTimerService.showPrefix = showPrefix;
        this.activity.savePrefs();
    }
}
