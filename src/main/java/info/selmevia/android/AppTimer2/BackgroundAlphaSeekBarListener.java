/*
 * Binds the background alpha slider to the overlay: each change updates the activity's label,
 * writes the shared static AppTimerService.backgroundAlphaIndex, restyles the overlay and saves
 * the prefs, in that order.
 */
package info.selmevia.android.AppTimer2;

import android.widget.SeekBar;

final class BackgroundAlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AppTimerActivity activity;
	
	BackgroundAlphaSeekBarListener(AppTimerActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onProgressChanged(
            SeekBar seekBar, int progress,
            boolean fromUser) {
        // The label shows progress over 10, for example "4/10". The value becomes the background
        // alpha index and is saved on every change, whether or not the user made it.
        activity.backgroundAlphaValue.setText(
                seekBar.getProgress() + "/10");
        AppTimerService.backgroundAlphaIndex = seekBar.getProgress();
        // The index is written before the restyle and the save, so both use the new value;
        // progress 7 restyles with index 7 and saves 7.
        AppTimerService.applyOverlayStyle();
        activity.savePrefs();
    }

    /**
     * Touch start and stop need no work, because every step already runs in onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
