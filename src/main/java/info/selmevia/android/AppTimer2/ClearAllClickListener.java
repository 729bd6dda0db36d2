/*
 * On click, deletes every usage record through UsageDatabase and every timeline row through
 * TimelineDbHelper, then redraws the activity's usage list.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class ClearAllClickListener implements View.OnClickListener {
	final DBActivity activity;

	ClearAllClickListener(DBActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		UsageDatabase db = new UsageDatabase(activity.context);
		TimelineDbHelper timeline = new TimelineDbHelper(activity.context);
		db.clearAll();
		timeline.clearAll();
		activity.showUsageResult();
	}
}
