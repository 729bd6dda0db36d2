/*
 * Seek bar listener for the overlay text transparency. Each progress change recolours and relabels
 * the value text on the activity, stores the progress in AppTimerService.textAlphaIndex, restyles
 * the overlay and saves prefs.
 */
package info.selmevia.android.AppTimer2;

import android.graphics.Color;
import android.widget.SeekBar;

final class TextAlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final AppTimerActivity activity;
    
    TextAlphaSeekBarListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    /**
     * fromUser is not checked, so a progress set from code is also applied and saved.
     */
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // A progress of 5 or less draws the label in red. Above 5 it uses
        // grayColor.
        if (seekBar.getProgress() <= 5) {
            this.activity.textAlphaValue.setTextColor(Color.RED);
        }
        else {
            this.activity.textAlphaValue.setTextColor(this.activity.grayColor);
        }
        // Shown out of 10, so a progress of 7 reads "7/10". The style is applied before saving.
        this.activity.textAlphaValue.setText(seekBar.getProgress() + "/10");
        // The raw progress becomes the stored index, so a progress of 3 stores 3 and reads "3/10"
        // in red.
        AppTimerService.textAlphaIndex = seekBar.getProgress();
        AppTimerService.applyOverlayStyle();
        this.activity.savePrefs();
    }
    
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
