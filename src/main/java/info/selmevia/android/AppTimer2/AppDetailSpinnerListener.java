/*
 * Ties the detail screen's range spinner to its stats: the chosen position becomes the activity's
 * rangeType and the stats are recomputed at once.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.AdapterView;

final class AppDetailSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final AppDetailActivitiy activity;

    AppDetailSpinnerListener(AppDetailActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The raw position is stored, so reordering the spinner entries changes which range each
        // one selects.
        activity.rangeType = position;

        activity.refreshStats();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
