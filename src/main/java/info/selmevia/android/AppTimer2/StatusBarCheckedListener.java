/*
 * Stores the status bar option in the service and saves preferences. On every toggle, in either
 * direction, it then has the service recreate the overlay view, update its layout and reapply the
 * text color, in that order.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class StatusBarCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    StatusBarCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean useStatusBar) {
        AppTimerService.useStatusBar = useStatusBar;
        this.activity.savePrefs();
        AppTimerService.createOverlayView(this.activity);
        AppTimerService.updateOverlayLayout(this.activity.context);
        AppTimerService.applyTextColor();
    }
}
