package info.selmevia.android.AppTimer2;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ScrollView;

final class MainTabListener implements ActionBar.TabListener
{
    final AppTimerActivity activity;
    
    MainTabListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
    
    /**
     * When no password is needed, this only re-looks up the main scroll view and makes it
     * visible, leaving the transaction unused. Otherwise showLogin handles index 0.
     */
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        if (AppTimerActivity.canShowSettingsTab(this.activity)) {
            AppTimerActivity.mainScrollView = (ScrollView)this.activity.findViewById(R.id.mainScrollview);
            AppTimerActivity.mainScrollView.setVisibility(View.VISIBLE);
        }
        else {
            AppTimerActivity.showLogin(this.activity, fragmentTransaction, 0);
        }
    }
    
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }
}
