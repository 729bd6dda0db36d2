/*
 * Saves the current timer and a "shutdown" timeline entry when its broadcast arrives, but only
 * while AppTimerService has started and the indicator setting is on.
 */
package info.selmevia.android.AppTimer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ShutdownReceiver extends BroadcastReceiver{

    private SharedPreferences prefs;

    /**
     * Returns the stored boolean for key, or def when the read throws; in that case it also
     * overwrites the key with def.
     */
    private boolean getBooleanPref(String key, boolean def) {
        boolean ret = false;
        try {
            ret = prefs.getBoolean(key, def);
        } catch (Exception ex) {
            ret = def;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, def);
            editor.commit();

        }
        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppTimerService.serviceStarted) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Refreshes the static flag from preferences, keeping its current value as the default
            // when the key is unset.
            AppTimerService.indicatorEnabled = getBooleanPref("indicator", AppTimerService.indicatorEnabled);

            // The current timer and a "shutdown" timeline entry are saved only while the
            // indicator is enabled.
            if (AppTimerService.indicatorEnabled) {
                AppTimerService.saveCurrentTimer();
                AppTimerService.saveTimeline(context, "shutdown", "shutdown", false, false, true, false);
            }
            Log.d("atm2", "shutdown");
        }
    }
}
