/*
 * Stores the touch-through check box in the service's useTop field and saves preferences. It then
 * rebuilds the overlay in the same three steps as the status bar option. Last, it has the activity
 * refresh its two warning displays once the new value is in place.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class TouchThroughCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    TouchThroughCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean touchThrough) {
        AppTimerService.useTop = touchThrough;
        this.activity.savePrefs();
        AppTimerService.createOverlayView(this.activity);
        AppTimerService.updateOverlayLayout(this.activity.context);
        AppTimerService.applyTextColor();
        this.activity.updateKitkatWarning();
        this.activity.updateTouchThroughWarning();
    }
}
