/*
 * Opens the app shown on the detail screen: asks the package manager for that package's launch
 * intent and starts it, printing any exception and otherwise doing nothing.
 */
package info.selmevia.android.AppTimer2;

import android.content.Intent;
import android.view.View;

final class LaunchAppClickListener implements View.OnClickListener {
    final AppDetailActivitiy activity;

    LaunchAppClickListener(AppDetailActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any exception from the lookup or start is caught here, so a failed launch leaves the
        // detail screen as it was.
        try {
            Intent i = activity.context.getPackageManager().getLaunchIntentForPackage(activity.packageName);
            activity.startActivity(i);
        } catch (Exception e) {
            // can't start 3rd party app!!!
            e.printStackTrace();
        }
    }
}
