package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards a click to a different handler on the same fragment. The view is ignored.
 */
final class ReloadClickListener implements View.OnClickListener {
	final UsageChartFragment owner;

	ReloadClickListener(UsageChartFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		owner.openFullScreenChart();
	}
}
