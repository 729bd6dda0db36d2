/*
 * Click listener that passes its activity to AppTimerActivity.showUsageAccessDialog; the clicked
 * view plays no part.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class UsageAccessButtonClickListener implements View.OnClickListener
{
    final AppTimerActivity activity;
    
    UsageAccessButtonClickListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onClick(final View view) {
        // Passes the click to the activity's static showUsageAccessDialog.
        AppTimerActivity.showUsageAccessDialog(this.activity);
    }
}
