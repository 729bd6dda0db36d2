/*
 * Clears the "exit" preference, starts AppTimerService as a user start, then closes at once
 * without showing any layout.
 */
package info.selmevia.android.AppTimer2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class StartActivity extends Activity {

    private SharedPreferences prefs;

    /**
     * Set to true on creation and never reset in this class.
     */
    public static boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        started = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit", false);
        editor.commit();

        Intent intent = new Intent();
        // The "startbyuser" extra tells the service that the user launched it from this screen.
        intent.putExtra("startbyuser", true);
        intent.setClass(this, AppTimerService.class);
        startService(intent);
        finish();

    }

}
