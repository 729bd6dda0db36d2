/*
 * Button handler that cancels its dialog on any click and takes no other action.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class DismissClickListener implements
        DialogInterface.OnClickListener {
    DismissClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    final AppTimerActivity activity;
}
