/*
 * Applies the overlay height picked on the seek bar: the value goes into the static
 * AppTimerService.heightSetting, the overlay layout is refreshed, the label shows the height in
 * pixels and preferences are saved.
 */
package info.selmevia.android.AppTimer2;

import android.widget.SeekBar;

final class HeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AppTimerActivity activity;

    HeightSeekBarListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar,
                                        int progress, boolean fromUser) {

        // Heights below 18 are pushed back to 18; setProgress calls this listener again with 18,
        // and that call applies it.
        if (progress < 18) {
            activity.heightSeekBar.setProgress(18);
        } else {
            AppTimerService.heightSetting = progress;
            AppTimerService.updateOverlayLayout(activity.context);
            activity.customHeightValue.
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
