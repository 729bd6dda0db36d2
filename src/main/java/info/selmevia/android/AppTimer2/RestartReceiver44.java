/*
 * Restarts AppTimerService on Android 4.4 and later when this receiver fires and the service is
 * not running. The restart also needs the "indicator" preference on and the "exit" flag off;
 * BootReceiver sets that flag to true when autostart is disabled. Errors are only logged.
 */
package info.selmevia.android.AppTimer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

// for Android 4.4
public class RestartReceiver44 extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
			    if(!AppTimerService.serviceStarted)
			    {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					boolean indicator = prefs.getBoolean("indicator", false);
					// A missing flag counts as false, which allows a restart.
					boolean exit = prefs.getBoolean("exit", false);
								
					if(indicator)
					{
						if(!exit)
						{		
							Intent startServiceIntent = new Intent();
							startServiceIntent.setClass(context, AppTimerService.class);
							context.startService(startServiceIntent);
							Log.d("atm", "Restart logic 44");
						}
							
					}
			    }
			}
        } catch (Exception e) 
        {
        	e.printStackTrace();
        }
    }
}
