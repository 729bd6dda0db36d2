/*
 * Click handler that delegates to AlertProfileActivity.saveAlert; whatever saving involves happens
 * in that method.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Saves the current alert through the owning profile activity.
 */
final class ProfileSaveClickListener implements View.OnClickListener {
	final AlertProfileActivity activity;

	ProfileSaveClickListener(AlertProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.saveAlert();
	}
}
