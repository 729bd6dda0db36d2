/*
 * Action-bar tab listener for the protection tab. Only selection does any work. Reselecting or
 * leaving the tab leaves the screen as it is.
 */
package info.selmevia.android.AppTimer2;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ScrollView;

final class ProtectionTabListener implements ActionBar.TabListener
{
    final AppTimerActivity activity;
    
    ProtectionTabListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
    
    /**
     * The check uses canShowSettingsTab and shows no progress. When it passes, hides the scroll
     * view and puts a new ProtectionFragment in the container. Otherwise showLogin gets index 5.
     */
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        if (AppTimerActivity.canShowSettingsTab(this.activity)) {
            // mainScrollView is a static field that the tab listeners write, so it is looked up
            // again from this activity on each selection.
            AppTimerActivity.mainScrollView = (ScrollView)this.activity.findViewById(R.id.mainScrollview);
            AppTimerActivity.mainScrollView.setVisibility(View.GONE);
            // replace swaps out whatever fragment is in fragment_container, so repeated selections
            // do not stack fragments. The tab bar commits the transaction, not this method.
            fragmentTransaction.replace(R.id.fragment_container, new ProtectionFragment());
        }
        else {
            // The uncommitted transaction is handed on, so showLogin decides what the container
            // shows instead.
            AppTimerActivity.showLogin(this.activity, fragmentTransaction, 5);
        }
    }
    
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
}
