/*
 * Click handler that delegates to showColorDialog on the AlertProfileActivity given at
 * construction; it holds no state of its own.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Opens the activity's colour dialog. The clicked view is ignored.
 */
final class ProfileColorClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;

    ProfileColorClickListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showColorDialog();
    }
}
