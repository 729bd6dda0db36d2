/*
 * Dialog button handler that cancels the dialog it was clicked in, whichever button id is passed.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    final AppTimerActivity activity;
}
