/*
 * Decline button of the rate prompt: clears the shared AppTimerService.askRate flag and saves
 * preferences, without opening the store.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class RateDismissClickListener implements DialogInterface.OnClickListener {
    final AppTimerActivity activity;

    RateDismissClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppTimerService.askRate = false;
        activity.savePrefs();
    }
}
