/*
 * Handles both dream broadcasts in one method: any action other than the start action is treated
 * as the stop. Nothing happens unless serviceStarted is set and the "exit" preference is off.
 */
package info.selmevia.android.AppTimer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Daydream start/stop message receiver: a dream keeps the screen on, so the timer is paused and
 * saved while it runs, as on screen off, and resumed when it ends.
 */
public class DreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppTimerService.serviceStarted
                && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("exit", false)) {
            if (intent.getAction().equals(Intent.ACTION_DREAMING_STARTED)) {
                AppTimerService.lastAlertSound = "";
                AppTimerService.stopAlertSound();
                // The pause runs whatever indicatorEnabled is; only the save of the current timer
                // depends on it.
                AppTimerService.toggleTimerForScreen(false, context);
                if (AppTimerService.indicatorEnabled) {
                    AppTimerService.saveCurrentTimer();
                }
            }
            else if (AppTimerService.indicatorEnabled) {
                // Resuming also needs indicatorEnabled, so with the indicator off the timer stays
                // paused after the dream.
                AppTimerService.toggleTimerForScreen(true, context);
            }
        }
    }

}
