package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * The Cancel button click listener of chart font size change dialog
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

	final UsageChartFragment chartFragment;

	/**
	 * Constructor
	 * 
	 * @param paramAppTimerChart chart
	 */
	NoOpDialogListener(final UsageChartFragment paramAppTimerChart) {
		this.chartFragment = paramAppTimerChart;
	}

	/**
	 * Cancel changes nothing: sizes, preferences and the chart stay as they were.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
	}
}
