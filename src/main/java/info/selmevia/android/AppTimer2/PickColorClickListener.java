/*
 * Ties a view click to AppTimerActivity.showColorPicker on the activity captured at construction;
 * it keeps no state of its own.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Opens the color picker on click. The clicked view is ignored.
 */
final class PickColorClickListener implements android.view.View.OnClickListener {
    final AppTimerActivity activity;

    PickColorClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showColorPicker();
    }
}
