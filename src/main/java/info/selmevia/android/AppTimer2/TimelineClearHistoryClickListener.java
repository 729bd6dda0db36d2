/*
 * Builds the clear-history chooser when the timeline's button is clicked. It loads the title,
 * button labels and option rows from resources and passes them to AppUtils.showSingleChoiceDialog,
 * together with a confirm listener and a cancel listener. Both listeners are bound to the same
 * fragment.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

/**
 * Opens a single-choice dialog of clear-history options. The order of clear_history_option_array
 * must match the indices 0 to 3 handled by TimelineClearOptionListener.
 */
final class TimelineClearHistoryClickListener implements View.OnClickListener {
	final TimelineFragment fragment;

    TimelineClearHistoryClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View view) {

		String titleStr = this.fragment.activity.getString(R.string.clear_history_dialog_title);
		this.fragment.activity.getString(R.string.clear_history_dialog_content);
		String buttonOk = this.fragment.activity.getString(R.string.ok);
		String buttonCancel = this.fragment.activity.getString(R.string.cancel);

		// Both listeners hold the fragment, so the confirm handler can still reach its button,
		// list and resetHistory after the dialog closes.
		DialogInterface.OnClickListener yesListener = new TimelineClearOptionListener(this.fragment);
		DialogInterface.OnClickListener noListener = new TimelineClearCancelListener(this.fragment);

		final Resources res = this.fragment.getResources();
		// Read from the fragment's resources; the confirm handler later picks the action by the
		// checked row's position in this array.
		String[] options = res.getStringArray(R.array.clear_history_option_array);

		
		AppUtils.showSingleChoiceDialog(this.fragment.activity, titleStr, buttonOk, buttonCancel, 
				yesListener, noListener, options);

	}
}
