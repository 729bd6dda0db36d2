/*
 * Enable switch of an alert profile: writes the state into alertEntry.enabledNum as 1 or 0, saves
 * the profile, then refreshes the view and the buttons.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class ProfileCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AlertProfileActivity activity;

    ProfileCheckedChangeListener(AlertProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no alert entry loaded the toggle changes nothing, and nothing is saved or
        // refreshed.
        if (activity.alertEntry != null) {
            if (isChecked) {
                activity.alertEntry.enabledNum = 1L;
            } else {
                activity.alertEntry.enabledNum = 0L;
            }

            activity.saveProfile();
            activity.refreshView();
            activity.refreshButtons();
        }
    }
}
