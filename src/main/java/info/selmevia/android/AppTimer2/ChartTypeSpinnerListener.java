/*
 * Reacts to the chart-type spinner of a UsageChartFragment. A chosen position becomes the static
 * chart index, which is saved and then used to reload the chart and its sample image, in that
 * order. Picking position 2 stores chartIndex 2.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.AdapterView;

final class ChartTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final UsageChartFragment owner;

	ChartTypeSpinnerListener(UsageChartFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Selections that fire while the fragment is still building its view are ignored, so
		// spinner setup cannot overwrite the stored chart index.
		if(!owner.creatingView) {
			// The index is static, so it outlives this fragment.
			AppTimerService.chartIndex = position;
			owner.saveChartSettings();
			owner.reloadChartView();
			owner.updateSampleImage();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		// Checked for null because chartView may not exist yet. Clearing the selection leaves the
		// stored chart index as it was.
		if(owner.chartView != null)
			owner.chartView.clearSelection();
	}
}
