/*
 * Sends the user to the system usage-access settings, shows a long toast asking to enable usage
 * statistics, then calls showMainActivity on the service; startActivity returns at once, so the
 * toast and that call follow without waiting for the user.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class UsageAccessClickListener implements
        DialogInterface.OnClickListener {
    UsageAccessClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        Intent intent
                = new Intent(android.provider.Settings
                                    .ACTION_USAGE_ACCESS_SETTINGS);
        activity.startActivity(intent);
        Toast
                .makeText(activity.context, activity.context
                                                    .getString(R.string
                                                                       .enable_usage_statistics),
                          Toast.LENGTH_LONG)
                .show();

        AppTimerService.showMainActivity();
    }

    final AppTimerActivity activity;
}
