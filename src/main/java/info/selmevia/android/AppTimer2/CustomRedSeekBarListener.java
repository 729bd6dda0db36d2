/*
 * Red counterpart of the green and blue slider listeners. Each change writes
 * AppTimerService.customRed, which the color dialog handlers use to paint the pick button, then
 * refreshes the label and preview, saves the prefs and recolors the overlay text.
 */
package info.selmevia.android.AppTimer2;

import android.graphics.Color;
import android.widget.SeekBar;

final class CustomRedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AppTimerActivity activity;
	
	CustomRedSeekBarListener(AppTimerActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Stores red from this bar. The preview mixes all three bars at full alpha, so 255, 0, 0
        // shows opaque red. It saves and reapplies the color on every change.
        AppTimerService.customRed = seekBar.getProgress();
        // The label shows the raw 0..255 value, for example "200", not a fraction.
        activity.redValue.setText(""
                + seekBar.getProgress());
        activity.colorPreview.setBackgroundColor(
                Color.argb(255, activity.redSeekBar.getProgress(),
                        activity.greenSeekBar.getProgress(),
                        activity.blueSeekBar.getProgress()));
        activity.savePrefs();
        // Comes last, so the static red value and the saved prefs are already current when the
        // overlay text is recolored.
        AppTimerService.applyTextColor();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
