/*
 * Handles two message codes on the given looper. Code 1 stops the service held in
 * ApplicationEx.service, if any. Code 0 starts AppTimerService, cancelling the daily notification
 * first and recording the start in PermissionService6.
 */
package info.selmevia.android.AppTimer2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceMessageHandler extends Handler {

	ServiceMessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 1:
				if (ApplicationEx.service != null) {
					ApplicationEx.service.stopSelf();
				}
				break;
			case 0:
				// Without a stored context, or while drawing overlays is not allowed, message 0 is
				// dropped and the service is not started.
				if ((PermissionService6.appContext != null)
						&& (AppTimerService.canDrawOverlay(PermissionService6.appContext))) {

					AppTimerService.cancelDailyNotification(PermissionService6.appContext);
					Intent intent = new Intent();
					intent.setClass(PermissionService6.appContext, AppTimerService.class);
					PermissionService6.appContext.startService(intent);
					PermissionService6.markServiceStarted();
				}
				break;
		}
	}


}
