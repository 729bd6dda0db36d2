/*
 * Negative-button handler for the chart font size dialog. It holds the fragment reference, but a
 * click does nothing, so the dialog's own dismissal is the only effect.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * The Cancel button click listener of chart font size change dialog
 */
final class FontSizeCancelListener implements DialogInterface.OnClickListener {

	final UsageChartFragment chartFragment;

	/**
	 * Constructor
	 * 
	 * @param chartFragment chart
	 */
	FontSizeCancelListener(final UsageChartFragment chartFragment) {
		this.chartFragment = chartFragment;
	}

	/**
	 * Cancel changes nothing: sizes, preferences and the chart stay as they were.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
	}
}
