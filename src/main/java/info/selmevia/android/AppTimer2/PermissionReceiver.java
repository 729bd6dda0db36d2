/*
 * Reacts to a broadcast by checking whether the app may draw overlays. If it may, it drops the
 * daily reminder notification and opens StartActivity. If it may not, it cancels the timer
 * notifications, shows the permission notification, opens the system overlay-permission page for
 * this package and sends ACTION_CLOSE_SYSTEM_DIALOGS so open system panels close and the settings
 * page is visible.
 */
package info.selmevia.android.AppTimer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean granted = AppTimerService.canDrawOverlay(context);
        
        if (granted) {
            AppTimerService.cancelDailyNotification(context);
            Intent startIntent = new Intent();
            startIntent.setClass(context, StartActivity.class);
            // A receiver context has no task of its own, so a new task is needed to start an
            // activity from here.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        } else {
            AppTimerService.cancelTimerNotifications(context);
            AppTimerService.showPermissionNotification(context, false);
            
            // The settings launch and the close broadcast sit in separate try blocks, so a failure
            // in one still lets the other run.
            try {
                // The "package:" URI opens the permission page for this app directly instead of
                // the full app list.
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                
                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                context.startActivity(permissionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                
                context.sendBroadcast(closeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
}
