/*
 * Dialog button handler that first asks the activity to cancel the subscription, then cancels the
 * dialog; if cancelSubscription throws, the dialog is not cancelled.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class ConfirmCancelClickListener implements
        DialogInterface.OnClickListener {
    ConfirmCancelClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        activity.cancelSubscription();
        dialog.cancel();
    }

    final AppTimerActivity activity;
}
