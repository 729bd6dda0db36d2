/*
 * Opens the SelectApp screen through an explicit intent built on the activity's context and
 * started from the activity.
 */
package info.selmevia.android.AppTimer2;

import android.content.Intent;
import android.view.View;

final class SelectAppClickListener implements View.OnClickListener {
    final AppTimerActivity activity;

    SelectAppClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent activityIntent = new Intent();
        activityIntent.setClass(activity.context, SelectApp.class);
        activity.startActivity(activityIntent);
    }
}
