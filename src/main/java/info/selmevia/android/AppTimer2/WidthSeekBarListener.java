/*
 * Seek bar listener for the overlay width. An accepted value goes to AppTimerService.widthSetting,
 * the overlay is laid out again, the value label is updated and prefs are saved.
 */
package info.selmevia.android.AppTimer2;

import android.widget.SeekBar;

final class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AppTimerActivity activity;

    WidthSeekBarListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar,
                                        int progress, boolean fromUser) {

        // Below 70 nothing is stored, and widthSeekBar is moved to 70 instead. Only values of 70
        // or more become the width, shown as for example "120px", and saved.
        if (progress < 70) {
            // Android calls this listener again when setProgress changes the value, so that second
            // call with 70 takes the else branch. Dragging to 50 therefore ends with width 70
            // stored and "70px" shown.
            activity.widthSeekBar.setProgress(70);
        } else {
            // No upper bound is applied here, so any width up to the seek bar's max is stored as
            // given.
            AppTimerService.widthSetting = progress;
            AppTimerService.updateOverlayLayout(activity.context);
            activity.customWidthValue.
                    setText(progress + "px");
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
