/*
 * Positive button of the rate prompt: opens the app's store page through a market URI, then clears
 * AppTimerService.askRate and saves preferences.
 */
package info.selmevia.android.AppTimer2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketRateClickListener implements DialogInterface.OnClickListener {
    final AppTimerActivity activity;

    MarketRateClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        // With no app to handle the market link the exception is swallowed, and askRate is still
        // cleared below.
        try {
            activity.startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {

        }

        AppTimerService.askRate = false;
        activity.savePrefs();
    }
}
