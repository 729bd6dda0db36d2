/*
 * Passes the blue slider value to shared AppTimerService state, the activity's label and preview,
 * the saved prefs and finally the overlay text color. It reads redSeekBar and greenSeekBar from
 * the activity, so all three bars must be bound before the first change.
 */
package info.selmevia.android.AppTimer2;

import android.graphics.Color;
import android.widget.SeekBar;

/**
 * Handles the blue slider. The preview is built from all three sliders at full opacity, so each
 * slider's range has to stay within 0..255.
 */
final class CustomBlueSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final AppTimerActivity activity;
    
    CustomBlueSeekBarListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Reads the progress from the bar rather than the progress argument. The value is saved
        // before the overlay text is recolored.
        AppTimerService.customBlue = seekBar.getProgress();
        this.activity.blueValue.setText("" + seekBar.getProgress());
        // The preview reads the bars instead of the static fields. With red 0, green 0 and blue
        // 200 it shows opaque dark blue.
        this.activity.colorPreview.setBackgroundColor(Color.argb(255, this.activity.redSeekBar.getProgress(), this.activity.greenSeekBar.getProgress(), this.activity.blueSeekBar.getProgress()));
        this.activity.savePrefs();
        AppTimerService.applyTextColor();
    }
    
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
