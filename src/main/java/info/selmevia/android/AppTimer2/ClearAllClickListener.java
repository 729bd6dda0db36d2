package info.selmevia.android.AppTimer2;

import android.view.View;

final class ClearAllClickListener implements View.OnClickListener {
	final DBActivity activity;

	ClearAllClickListener(DBActivity db) {
		activity = db;
	}

	@Override
	public final void onClick(View arg0) {
		UsageDatabase db = new UsageDatabase(activity.context);
		TimelineDbHelper timeline = new TimelineDbHelper(activity.context);
		// Both stores are emptied before the redraw, so the view shows no stale rows.
		db.clearAll();
		timeline.clearAll();
		activity.showUsageResult();
	}
}
