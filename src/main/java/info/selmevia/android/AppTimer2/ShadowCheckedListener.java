/*
 * Copies a check box into the service's useShadow flag and saves preferences. It then reapplies
 * the overlay style so the change takes effect right away.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class ShadowCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    ShadowCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean useShadow) {
        AppTimerService.useShadow = useShadow;
        this.activity.savePrefs();
        AppTimerService.applyOverlayStyle();
    }
}
