/*
 * Routes drawer clicks: each handled entry first calls showMainPage so the target layout is on
 * screen, then scrollToView, and the drawer closes after every click, handled or not.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Drawer menu handler. Each position from 0 to 7 shows the settings page and scrolls to one
 * layout.
 */
final class ItemClickMenuListener implements android.widget.AdapterView.OnItemClickListener {
    final AppTimerActivity activity;

    ItemClickMenuListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position order is 0 monitor, 1 app selection, 2 reset criteria, 3 auto-hide, 4 colour, 5
        // location, 6 size, 7 font; the drawer entries must keep this same order.
        switch (position) {
            case 0:
                activity.showMainPage();
                activity.scrollToView(activity.monitorLayout);
                break;
            case 1:
                activity.showMainPage();
                activity.scrollToView(activity.selectAppLayout);
                break;
            case 2:
                activity.showMainPage();
                activity.scrollToView(activity.resetCriteriaLayout);
                break;
            case 3:
                activity.showMainPage();
                activity.scrollToView(activity.autoHideLayout);
                break;
            case 4:
                activity.showMainPage();
                activity.scrollToView(activity.customColorLayout);
                break;
            case 5:
                activity.showMainPage();
                activity.scrollToView(activity.locationLayout);
                break;
            case 6:
            {
                activity.showMainPage();
                activity.scrollToView(activity.customSizeLayout);
            }
            break;
            case 7:
            {
                activity.showMainPage();
                activity.scrollToView(activity.fontLayout);
            }
            break;
            // Any other position leaves the page unchanged but still reaches the drawer closing
            // below.
            default:
                break;
        }

        // drawerLayout can be null, and then there is nothing to close.
        if (activity.drawerLayout != null) {
            activity.drawerLayout.closeDrawers();
        }
    }
}
