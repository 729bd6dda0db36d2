/*
 * Click handler that holds the profile activity from construction and opens its rename dialog; the
 * activity owns all dialog logic.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards the click to showRenameDialog on the activity. The clicked view is ignored.
 */
final class ProfileRenameClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;

    ProfileRenameClickListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showRenameDialog();
    }
}
