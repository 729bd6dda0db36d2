/*
 * Dismisses a given dialog on the back key and clears the service's flag that an alert is showing.
 */
package info.selmevia.android.AppTimer2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener
{
    final AppTimerActivity activity;
    final Dialog dialog;
    
    BackKeyDismissListener(final AppTimerActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dismiss();
            AppTimerService.isAlertShowing = false;
        }
        // Returning true for every key, not only back, consumes each key event, so the dialog's
        // own default key handling never runs.
        return true;
    }
}
