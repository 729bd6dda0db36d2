/*
 * Background service that waits for the overlay permission on Android 6 and later. onCreate stores
 * itself in static fields read elsewhere. If the permission is already granted, or the device is
 * older, it stops at once; otherwise it replaces any earlier worker thread with one that runs
 * MessagePumpTask. mainHandler is built on the main looper, so work it handles runs on the UI
 * thread. START_STICKY asks the system to recreate the service after it is killed, and onDestroy
 * interrupts the worker.
 */
package info.selmevia.android.AppTimer2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

public class PermissionService6 extends Service {

    static boolean stopped = false;

    private static Thread workerThread;

    public static Handler mainHandler = new ServiceMessageHandler(Looper.getMainLooper());

    public static Context appContext;

    static void markServiceStarted() {
        stopped = true;
    }

    /**
     * Interrupting only asks the thread to stop; it ends only if MessagePumpTask reacts to the
     * interrupt.
     */
    private static void stopWorker() {
        try
        {
            if (workerThread != null)
            {
                workerThread.interrupt();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the permission check, which reads it.
        appContext = this;
        
        stopped = false;
        
        ApplicationEx.service = this;
        
        Log.d("netmon", "Permission Service 6 started");

        if (AppUtils.isMarshmallowOrLater())
        {
            if (AppTimerService.canDrawOverlay(appContext)) {
                stopSelf();
            } else {
                // Any earlier worker is interrupted first, so only the newest thread is tracked.
                stopWorker();

                workerThread = new Thread(new MessagePumpTask(PermissionService6.this));

                workerThread.start();
            }
        }
        else
        {
            stopSelf();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        stopWorker();

        Log.d("netmon", "stop permissionService6");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
    
}
