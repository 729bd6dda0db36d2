/*
 * Ties a view's clicks to openFullScreenChart on the UsageChartFragment given at construction.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards a click to a different handler on the same fragment. The view is ignored.
 */
final class FullScreenChartClickListener implements View.OnClickListener {
	final UsageChartFragment owner;

	FullScreenChartClickListener(UsageChartFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		owner.openFullScreenChart();
	}
}
