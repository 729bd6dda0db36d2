/*
 * Click listener for one AlertProfileActivity that makes the same showLimitDialog call on every
 * click, whichever view was clicked.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Passes limit mode 1 to the activity. The sibling listeners pass 0 and 2.
 */
final class ProfileWeeklyLimitClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;

    ProfileWeeklyLimitClickListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showLimitDialog(1);
    }
}
