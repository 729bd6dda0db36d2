package info.selmevia.android.AppTimer2;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Drawer toggle that uses the drawer_open and drawer_close strings. Once a drawer has fully opened
 * or closed, it sets the action bar title back to the activity title and rebuilds the options
 * menu.
 */
final class DrawerToggleListener extends ActionBarDrawerToggle {
	final AppTimerActivity activity;

	final ActionBar actionBar;
	
	DrawerToggleListener(AppTimerActivity activity, Activity hostActivity, DrawerLayout layout, ActionBar ab) {
		super(hostActivity, layout, R.string.drawer_open,
				R.string.drawer_close);
		this.activity = activity;
		actionBar = ab;
	}
	
    /**
     * Called when a drawer has settled in a completely closed state.
     */
    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        actionBar.setTitle(activity.getTitle());
        activity.invalidateOptionsMenu(); // creates call to
        // onPrepareOptionsMenu()
    }

    /**
     * Called when a drawer has settled in a completely open state.
     */
    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        actionBar.setTitle(activity.getTitle());
        activity.invalidateOptionsMenu(); // creates call to
        // onPrepareOptionsMenu()
    }
}
