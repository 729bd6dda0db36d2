/*
 * A click handler that passes the activity's context and this app's own package name to
 * AppUtils.openAppSettings.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class OpenAppPageClickListener implements View.OnClickListener
{
    final AppTimerActivity activity;
    
    OpenAppPageClickListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onClick(final View view) {
        AppUtils.openAppSettings(this.activity.context, this.activity.getPackageName());
    }
}
