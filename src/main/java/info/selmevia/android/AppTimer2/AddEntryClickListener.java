package info.selmevia.android.AppTimer2;

import android.view.View;

import java.util.Date;

final class AddEntryClickListener implements View.OnClickListener {
	final DBActivity activity;

	AddEntryClickListener(DBActivity db) {
		activity = db;
	}

	@Override
	public final void onClick(View view) {
		UsageDatabase db = new UsageDatabase(activity.context);
		String nowString = AppUtils.formatDate(new Date());
		// Builds a placeholder row stamped with the current time. The list is redrawn afterwards
		// so the row shows at once.
		UsageRecord r = new UsageRecord();
		r.b = 0L;
		r.c = nowString;
		r.d = "<NEW_VALUE>";
		r.e = "<NEW_VALUE>";
		r.f = "<NEW_VALUE>";
		r.h = "DATETIME('now','localtime')";
		db.insertRecord(r);
		activity.showUsageResult();
	}
}
