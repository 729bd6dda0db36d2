/*
 * Click listener that asks its AppTimerActivity to show managed dialog 0, which the activity's
 * onCreateDialog builds.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class ShowLocationDialogClickListener implements View.OnClickListener
{
    final AppTimerActivity activity;
    
    ShowLocationDialogClickListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onClick(final View view) {
        // Opens the dialog with id 0 through Activity.showDialog.
        this.activity.showDialog(0);
    }
}
