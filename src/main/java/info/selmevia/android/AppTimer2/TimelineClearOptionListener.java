/*
 * Confirm handler for the clear-history dialog. It reads the checked row, opens new helpers for
 * the usage and timeline databases, and then either wipes both and hides the list or has the
 * fragment trim both to a recent window. It does nothing when no row is checked.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Applies the checked option: 0, 1 and 2 keep the last 7, 14 and 21 days, and 3 erases everything.
 */
final class TimelineClearOptionListener implements DialogInterface.OnClickListener{
	final TimelineFragment fragment;

    TimelineClearOptionListener(TimelineFragment fragment){
        this.fragment = fragment;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		AlertDialog alertDialog = (AlertDialog) dialog;
		// The checked row is used, not which, since which identifies the button. With no row
		// checked this is -1 and nothing is cleared.
		int selectedIdx = alertDialog.getListView().getCheckedItemPosition();

		// New helper objects are made on each press, and both are always handed on together, so
		// usage and timeline data are trimmed or wiped as a pair.
		UsageDatabase timerDatabase = new UsageDatabase(this.fragment.activity);
		TimelineDbHelper timelineDatabase = new TimelineDbHelper(this.fragment.activity);

		// A full clear hides the list and disables the button instead of reloading, since no data
		// is left to show.
		if (selectedIdx == 3)
		{
			timerDatabase.clearAll();
			timelineDatabase.clearAll();

			// A full clear also resets the service's current timer, so in-memory state is cleared
			// along with the tables.
			AppTimerService.clearCurrentTimer();

			// clearHistoryButton is null-checked here, but expandableList is used without a check.
			if(this.fragment.clearHistoryButton !=null)
				this.fragment.clearHistoryButton.setEnabled(false);
			this.fragment.expandableList.setVisibility(View.GONE);
			
		}
		else if (selectedIdx == 0)
		{
			// The fragment does the trimming and any refresh; this listener only maps the row to a
			// day count.
			this.fragment.resetHistory(timerDatabase, timelineDatabase, 7);
		}
		else if (selectedIdx == 1)
		{
			this.fragment.resetHistory(timerDatabase, timelineDatabase, 14);
		}
		else if (selectedIdx == 2)
		{
			this.fragment.resetHistory(timerDatabase, timelineDatabase, 21);
		}
	}
}
