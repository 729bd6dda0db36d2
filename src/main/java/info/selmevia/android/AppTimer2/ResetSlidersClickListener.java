/*
 * Sets all four offset sliders and their service fields to zero, then saves preferences and
 * updates the overlay layout once.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class ResetSlidersClickListener implements View.OnClickListener
{
    final AppTimerActivity activity;
    
    ResetSlidersClickListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onClick(final View view) {
        this.activity.portXSeekBar.setProgress(0);
        this.activity.portYSeekBar.setProgress(0);
        this.activity.landXSeekBar.setProgress(0);
        this.activity.landYSeekBar.setProgress(0);
        // The fields are also zeroed directly. A bar already at zero fires no change callback, and
        // these writes do not depend on any listener being attached.
        AppTimerService.portraitX = 0;
        AppTimerService.portraitY = 0;
        AppTimerService.landscapeX = 0;
        AppTimerService.landscapeY = 0;
        this.activity.savePrefs();
        AppTimerService.updateOverlayLayout(this.activity.context);
    }
}
