/*
 * Waits off the UI thread for usage-stats permission, then opens AppTimerActivity. doInBackground
 * polls AppUtils.hasUsageStatsPermission every 800 ms and stores the outcome in accessGranted,
 * which onPostExecute reads on the UI thread to decide whether to start the activity from the
 * service's appContext.
 */
package info.selmevia.android.AppTimer2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

final class WaitForUiTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private Void waitForUsageAccess() {
        try {
            // Below Lollipop nothing is polled and accessGranted stays false, so no activity is
            // started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // poll every 800 ms until usage access is granted, at most 120 retries
                boolean next = true;
                while (next) {
                    accessGranted = AppUtils
                            .hasUsageStatsPermission(AppTimerService.appContext);
                    if (accessGranted) {
                        next = false;
                        continue;
                    }
                    Thread.sleep(800);

                    attempts++;
                    // attempts grows once per 800 ms sleep and polling stops when it passes 120,
                    // so a denied permission gives up after 121 sleeps, about 97 seconds, with
                    // accessGranted false and no activity started.
                    if (attempts > 120) {
                        next = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... nothing) {
        return waitForUsageAccess();
    }

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (accessGranted) {
                    // launch the activity now...
                    if (AppTimerService.appContext != null) {
                        Intent intent
                                = new Intent();
                        intent.setClass(
                                AppTimerService.appContext,
                                AppTimerActivity.class);
                        // NEW_TASK is required when starting an activity from a context that is
                        // not an activity; CLEAR_TOP brings an existing AppTimerActivity in that
                        // task to the top by closing the activities above it.
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                        .FLAG_ACTIVITY_CLEAR_TOP);
                        AppTimerService.appContext.startActivity(
                                intent);
                    }
                    System.gc();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("atm2",
                  "***** Cannot show MainActivity (i)... " + e.getMessage());
        }
    }

    public boolean accessGranted = false;
    public int attempts = 0;
}
