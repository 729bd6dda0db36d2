/*
 * Switches the overlay between a predefined and a custom font from a toggle. It sets the shared
 * usePredefinedFont flag, lets the activity refresh its font controls, applies the font again and
 * saves preferences.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class PredefinedFontCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AppTimerActivity activity;
    
    PredefinedFontCheckedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean usePredefinedFont) {
        // updatingFont blocks re-entry if updateFontControls changes this toggle again. The font
        // is reapplied with the stored name in both states.
        if (!this.activity.updatingFont) {
            this.activity.updatingFont = true;
            if (usePredefinedFont) {
                AppTimerService.usePredefinedFont = true;
                this.activity.fontSpinner.setEnabled(true);
            }
            else {
                // Only the checked branch touches fontSpinner, and it only enables it.
                AppTimerService.usePredefinedFont = false;
            }
            this.activity.updateFontControls();
            AppTimerService.applyFont(AppTimerService.customFontName);
            this.activity.savePrefs();
            // The flag is cleared last, after savePrefs, so a change made by any call above cannot
            // re-enter.
            this.activity.updatingFont = false;
        }
    }
}
