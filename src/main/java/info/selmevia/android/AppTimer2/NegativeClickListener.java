/*
 * Dialog button handler for which any click just cancels the dialog, whatever the button id.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class NegativeClickListener implements
        DialogInterface.OnClickListener {
    NegativeClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    final AppTimerActivity activity;
}
