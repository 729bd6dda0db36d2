package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Drawer menu handler. Each position from 0 to 7 calls access$1400 and then access$4200 with one
 * layout.
 */
final class ItemClickMenuListener implements android.widget.AdapterView.OnItemClickListener {
    final AppTimerActivity activity;

    ItemClickMenuListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> lv, View v, int position, long id) {
        // Positions must match the drawer item order: monitor, select app, reset criteria,
        // auto-hide, custom color, location, custom size, font.
        switch (position) {
            case 0:
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.monitorLayout);
                break;
            case 1:
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.selectAppLayout);
                break;
            case 2:
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.resetCriteriaLayout);
                break;
            case 3:
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.autoHideLayout);
                break;
            case 4:
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.customColorLayout);
                break;
            case 5:
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.locationLayout);
                break;
            case 6:
            {
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.customSizeLayout);
            }
            break;
            case 7:
            {
                AppTimerActivity.access$1400(activity);
                AppTimerActivity.access$4200(activity, activity.fontLayout);
            }
            break;
            default:
                break;
        }

        // Runs for every position, including unmatched ones. It is skipped when there is no drawer
        // layout.
        if (activity.drawerLayout != null) {
            activity.drawerLayout.b();
        }
    }
}
