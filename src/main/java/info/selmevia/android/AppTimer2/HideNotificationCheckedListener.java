/*
 * Mirrors a checkbox into the shared AppTimerService.hideNotification flag and makes it take
 * effect at once through the service's static notification helpers, using the activity's context.
 * No guard flag is used, so every change acts.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

/**
 * Checked hides the notification. The flag is saved first, then the notification is removed or
 * shown again.
 */
final class HideNotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AppTimerActivity activity;
	
	HideNotificationCheckedListener(AppTimerActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        AppTimerService.hideNotification = isChecked;
        activity.savePrefs();
        if (isChecked) {
            AppTimerService.cancelNotification(activity.context);
        } else {
            activity.getString(R.string.app_name);
            AppTimerService.showTimerNotification(true, activity.context);
        }
    }
}
