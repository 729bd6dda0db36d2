/*
 * Connects a support ActionBar tab to the usage chart screen. Only selection does any work. It
 * either swaps a new chart fragment into the shared fragment container or passes the same
 * transaction to showLogin, so the tab bar commits both paths. Reselect and unselect are left
 * empty.
 */
package info.selmevia.android.AppTimer2;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ScrollView;

final class ChartTabListener implements ActionBar.TabListener
{
    final AppTimerActivity activity;
    
    ChartTabListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
    
    /**
     * When no password is needed, shows progress, hides the main scroll view and puts a new
     * UsageChartFragment in the container. The tab bar commits the transaction. Otherwise
     * showLogin gets index 1.
     */
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        if (AppTimerActivity.canShowStatisticsTab(this.activity)) {
            this.activity.showProgress();
            // The view is looked up again on each selection and kept in the static
            // AppTimerActivity.mainScrollView field. GONE, unlike INVISIBLE, removes it from
            // layout as well as hiding it.
            AppTimerActivity.mainScrollView = (ScrollView)this.activity.findViewById(R.id.mainScrollview);
            AppTimerActivity.mainScrollView.setVisibility(View.GONE);
            fragmentTransaction.replace(R.id.fragment_container, new UsageChartFragment());
        }
        else {
            AppTimerActivity.showLogin(this.activity, fragmentTransaction, 1);
        }
    }
    
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
}
