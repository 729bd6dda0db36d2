/*
 * Passes a click to the AlertProfileActivity given at construction, so the sound picker is shown
 * and handled by that activity.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards the click to showSoundPicker on the activity. The clicked view is ignored.
 */
final class ProfileSoundClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;

    ProfileSoundClickListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showSoundPicker();
    }
}
