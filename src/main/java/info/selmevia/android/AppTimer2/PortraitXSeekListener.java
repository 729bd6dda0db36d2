/*
 * Keeps the service's portraitX value in step with a slider. Each change stores the value, shows
 * it in the label, saves preferences and has the service update its overlay layout.
 */
package info.selmevia.android.AppTimer2;

import android.widget.SeekBar;

final class PortraitXSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final AppTimerActivity activity;
    
    PortraitXSeekListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // getProgress equals the progress argument here. fromUser is ignored, so setProgress calls
        // in code also save and relayout.
        AppTimerService.portraitX = seekBar.getProgress();
        this.activity.portXLabel.setText("" + seekBar.getProgress());
        this.activity.savePrefs();
        AppTimerService.updateOverlayLayout(this.activity.context);
    }
    
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
