/*
 * A dialog click handler that cancels the dialog it was clicked on, which also fires any cancel
 * listener; the stored activity is never read.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
    final AppTimerActivity activity;
    
    CancelDialogClickListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
