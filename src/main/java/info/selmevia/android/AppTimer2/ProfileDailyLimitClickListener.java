/*
 * Click handler bound to one limit mode. All dialog behaviour lives in
 * AlertProfileActivity.showLimitDialog, which receives the mode number.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Passes limit mode 0 to the activity. The sibling listeners pass 1 and 2.
 */
final class ProfileDailyLimitClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;

    ProfileDailyLimitClickListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showLimitDialog(0);
    }
}
