/*
 * Keeps the timer in step with the screen while AppTimerService runs and the "exit" flag is off.
 * On screen on, with the indicator enabled, it resumes the timer and logs a "screenon" timeline
 * entry, plus a second one for the foreground package if that package is tracked. Any other action
 * is handled as screen off: it clears and stops the alert sound, resets the permission check,
 * pauses the timer and, with the indicator enabled, saves the running timer and logs "screenoff".
 */
package info.selmevia.android.AppTimer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Screen on/off message receiver
 */
public class ScreenReceiver extends BroadcastReceiver {

    private SharedPreferences prefs = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppTimerService.serviceStarted) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

            boolean exit = prefs.getBoolean("exit", false);

            if (!exit) {

                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    if (AppTimerService.indicatorEnabled) {
                        // The foreground package and its tracked state are read before the timer
                        // resumes, so the second entry names the app that was showing when the
                        // screen came on.
                        String packageName = AppTimerService.getCurrentPackage(context);
                        boolean isTracked = AppTimerService.isPackageTracked(packageName);
                        AppTimerService.toggleTimerForScreen(true, context);
                        AppTimerService.saveTimeline(context, "screenon", "screenon", true, false, false, false);
                        if (isTracked) {
                            AppTimerService.saveTimeline(context, packageName, "screenon", false, false, false, false);
                        }
                    }
                }
                else {
                    AppTimerService.lastAlertSound = "";
                    AppTimerService.stopAlertSound();
                    // Cleared so the permission is checked again after the next screen on.
                    AppTimerService.hasCheckedPermission = false;
                    AppTimerService.toggleTimerForScreen(false, context);
                    if (AppTimerService.indicatorEnabled) {
                        // The running timer is saved before the screenoff entry is written.
                        AppTimerService.saveCurrentTimer();
                        AppTimerService.saveTimeline(context, "screenoff", "screenoff", false, true, false, false);
                    }
                }
            }

            System.gc();
        }
    }

}
