/*
 * Drives the overlay font size from a seek bar. Each accepted progress value becomes
 * AppTimerService.fontSize; the overlay is then rebuilt, laid out again and recolored, the numeric
 * label is updated and the preferences are saved.
 */
package info.selmevia.android.AppTimer2;

import android.widget.SeekBar;

final class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AppTimerActivity activity;

    FontSizeSeekBarListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar,
                                        int progress, boolean fromUser) {

        // Below 8 nothing is applied, and fontSizeSeekBar is moved to 8 instead, so the font size
        // is never under 8.
        if (progress < 8) {
            // setProgress(8) fires onProgressChanged again with 8, which takes the else branch;
            // for example, a drag to 5 ends up applying 8.
            activity.fontSizeSeekBar.setProgress(8);
        } else {
            AppTimerService.fontSize = progress;
            // The overlay view is recreated before its layout and text color are applied again.
            AppTimerService.createOverlayView(activity);
            AppTimerService.updateOverlayLayout(activity.context);
            AppTimerService.applyTextColor();
            activity.customFontValue.
                    setText(String.valueOf(progress));
            activity.savePrefs();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
