/*
 * Decides whether the timer service starts when this receiver fires, based on the "indicator" and
 * "bautostart" preferences. If both are on and overlay drawing is allowed, it clears the shared
 * "exit" flag and starts AppTimerService with a "saveboot" extra. Without overlay permission it
 * shows the permission notification. If either preference is off, it sets "exit" to true, which
 * RestartReceiver44 and ScreenReceiver check before acting.
 */
package info.selmevia.android.AppTimer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver
{
    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	try
    	{
    		prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		
    		boolean indicator = prefs.getBoolean("indicator", false);
    		// Autostart is on by default and the indicator is off by default, so a fresh install
    		// starts nothing.
    		boolean autoStart = prefs.getBoolean("bautostart", true);
    		
    		if(indicator && autoStart)
    		{
                if(AppTimerService.canDrawOverlay(context))
                {
                    Log.d("atm", "start on boot enabled");
					
                    SharedPreferences.Editor editor = prefs.edit();
                    // "exit" must be cleared before the service starts, or the restart and screen
                    // receivers would ignore the running service.
                    editor.putBoolean("exit", false);
                    // commit writes the flag at once, before startService runs.
                    editor.commit();
							
                    Intent startServiceIntent = new Intent();
                    startServiceIntent.putExtra("saveboot", true);
                    startServiceIntent.setClass(context, AppTimerService.class);
                    context.startService(startServiceIntent);
                }
                else
                {
                    AppTimerService.showPermissionNotification(context, true);
                }
    		}
    		else
    		{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("exit", true);
				editor.commit();
										
				Log.d("atm", "start on boot disabled");
    		}
            
    	} catch (Exception e)
    	{
    		// Any failure here is only logged, so the receiver never crashes during its broadcast.
    		e.printStackTrace();
    	}
    }
    
}
