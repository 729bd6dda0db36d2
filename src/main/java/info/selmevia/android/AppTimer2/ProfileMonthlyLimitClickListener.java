/*
 * Click handler bound to one limit mode. All dialog behaviour lives in
 * AlertProfileActivity.showLimitDialog, which receives the mode number.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Passes limit mode 2 to the activity. The sibling listeners pass 0 and 1.
 */
final class ProfileMonthlyLimitClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;

    ProfileMonthlyLimitClickListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showLimitDialog(2);
    }
}
