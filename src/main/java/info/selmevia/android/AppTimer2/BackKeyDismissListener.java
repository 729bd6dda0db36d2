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
    
    /**
     * Back dismisses the dialog and clears isAlertShowing.
     */
    public boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK
        if (n == 4) {
            this.dialog.dismiss();
            AppTimerService.isAlertShowing = false;
        }
        // Returns true for every key, so the dialog consumes all key events, not only back.
        return true;
    }
}
