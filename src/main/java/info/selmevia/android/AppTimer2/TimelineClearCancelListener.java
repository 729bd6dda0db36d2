/*
 * Negative-button handler created alongside TimelineClearOptionListener for the clear-history
 * dialog. Its onClick is empty.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Cancel leaves both databases and the list untouched.
 */
final class TimelineClearCancelListener implements DialogInterface.OnClickListener {
	final TimelineFragment fragment;

    TimelineClearCancelListener(TimelineFragment fragment){
        this.fragment = fragment;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
