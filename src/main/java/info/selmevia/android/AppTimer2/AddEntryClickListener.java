/*
 * Adds a placeholder usage record with zero seconds and the current date when the view is clicked,
 * then redraws the activity's usage list.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

import java.util.Date;

final class AddEntryClickListener implements View.OnClickListener {
	final DBActivity activity;

	AddEntryClickListener(DBActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		UsageDatabase db = new UsageDatabase(activity.context);
		// AppUtils.formatDate sets the layout of recordDate.
		String nowString = AppUtils.formatDate(new Date());
		UsageRecord r = new UsageRecord();
		r.totalSeconds = 0L;
		r.recordDate = nowString;
		r.packageName = "<NEW_VALUE>";
		r.tag = "<NEW_VALUE>";
		r.xml = "<NEW_VALUE>";
		r.modifyDate = "DATETIME('now','localtime')";
		db.insertRecord(r);
		// The list is redrawn after the insert, so the new record shows at once.
		activity.showUsageResult();
	}
}
