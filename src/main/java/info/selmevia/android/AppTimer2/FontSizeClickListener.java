/*
 * View click handler that delegates to UsageChartFragment.showFontSizeDialog, so the dialog logic
 * stays in the fragment.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards a click to the owning fragment's handler. The clicked view is ignored.
 */
final class FontSizeClickListener implements View.OnClickListener {
	final UsageChartFragment owner;

	FontSizeClickListener(UsageChartFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		owner.showFontSizeDialog();
	}
}
