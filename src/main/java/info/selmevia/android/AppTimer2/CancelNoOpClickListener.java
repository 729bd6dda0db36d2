/*
 * A dialog click handler whose onClick does nothing and whose stored activity is never read, so
 * the button has only the dialog's default effect.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class CancelNoOpClickListener implements DialogInterface.OnClickListener
{
    final AppTimerActivity activity;
    
    CancelNoOpClickListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
