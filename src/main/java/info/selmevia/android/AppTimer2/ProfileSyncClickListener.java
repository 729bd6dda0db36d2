package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Hands the click to the activity through access$2200. The clicked view is ignored.
 */
final class ProfileSyncClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;

    ProfileSyncClickListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AlertProfileActivity.access$2200(activity);
    }
}
