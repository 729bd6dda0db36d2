/*
 * Handles the OK button of the chart font size dialog: it reads the checked option from the
 * fragment's textSizeOptions, applies it to the fragment's legend, axis and label text sizes and
 * to AppTimerService.chartTextSize, then saves and re-applies the chart settings.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

/**
 * The Ok button click listener of chart font size change dialog
 */
final class FontSizeDialogListener implements DialogInterface.OnClickListener {
    final UsageChartFragment chartFragment;

    /**
     * Constructor
     * @param chartFragment chart
     */
    FontSizeDialogListener(final UsageChartFragment chartFragment) {
        this.chartFragment = chartFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        ListView listView = ((AlertDialog) dialog).getListView();
        int checkedItem = listView.getCheckedItemPosition();

        int newSize = 14;
        try {
            newSize = Integer
                    .parseInt(this.chartFragment.textSizeOptions[checkedItem]);
            this.chartFragment.legendTextSize = newSize;
            this.chartFragment.axisTextSize = newSize;
            this.chartFragment.labelTextSize = newSize;

            AppTimerService.chartTextSize = newSize;
        } catch (Exception ex) {
            ex.printStackTrace();

            // Reached when no item is checked (position -1 indexes out of bounds) or when the
            // option text is not an integer; every size then falls back to 14.
            this.chartFragment.legendTextSize = 14;
            this.chartFragment.axisTextSize = 14;
            this.chartFragment.labelTextSize = 14;

            AppTimerService.chartTextSize = 14;
        }

        // Settings are saved first, then updateChart passes the new sizes to the renderers, and
        // configureLineRenderer recomputes the margins, which depend on chartTextSize.
        this.chartFragment.saveChartSettings();

        // redraw
        this.chartFragment.updateChart();

        this.chartFragment.configureLineRenderer();
    }
}
