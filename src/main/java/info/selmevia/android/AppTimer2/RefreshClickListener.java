/*
 * On click, only asks the activity to redraw its usage results; nothing is written.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final DBActivity activity;

	RefreshClickListener(DBActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showUsageResult();
	}
}
