package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Cancel leaves both databases and the list untouched.
 */
final class ClearOptionCancelListener implements DialogInterface.OnClickListener {
	final TimelineFragment fragment;

    ClearOptionCancelListener(TimelineFragment fragment){
        this.fragment = fragment;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
