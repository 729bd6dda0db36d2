/*
 * Handles choosing the alerts tab in the activity's action bar. If the activity allows that tab,
 * it hides the main scroll view and swaps the shared fragment container to a new AlertFragment;
 * otherwise it hands off to the login flow. Reselect and unselect do nothing.
 */
package info.selmevia.android.AppTimer2;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ScrollView;

final class AlertsTabListener implements ActionBar.TabListener
{
    final AppTimerActivity activity;
    
    AlertsTabListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
    
    /**
     * The check uses canShowAlertsTab. When it passes, shows progress, hides the scroll view
     * and puts a new AlertFragment in the container. Otherwise showLogin gets index 4.
     */
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        if (AppTimerActivity.canShowAlertsTab(this.activity)) {
            this.activity.showProgress();
            // The view is looked up again and stored in the activity's static field, so any later
            // reader of that field gets this activity's view.
            AppTimerActivity.mainScrollView = (ScrollView)this.activity.findViewById(R.id.mainScrollview);
            AppTimerActivity.mainScrollView.setVisibility(View.GONE);
            // replace removes whatever fragment the container held, such as one shown by another
            // tab.
            fragmentTransaction.replace(R.id.fragment_container, new AlertFragment());
        }
        else {
            AppTimerActivity.showLogin(this.activity, fragmentTransaction, 4);
        }
    }
    
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
}
