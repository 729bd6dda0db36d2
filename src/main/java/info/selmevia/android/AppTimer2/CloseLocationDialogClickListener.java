/*
 * Click handler bound to an AppTimerActivity. The activity's locationDialog must already exist
 * when the click comes, because dismiss is called on it directly. The handler also writes the
 * shared static isAlertShowing flag in AppTimerService.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class CloseLocationDialogClickListener implements View.OnClickListener
{
    final AppTimerActivity activity;
    
    CloseLocationDialogClickListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    /**
     * Closes the location dialog, makes the free-position panel visible again and clears
     * isAlertShowing.
     */
    public void onClick(final View view) {
        this.activity.locationDialog.dismiss();
        this.activity.freePositionLayout.setVisibility(View.VISIBLE);
        AppTimerService.isAlertShowing = false;
    }
}
