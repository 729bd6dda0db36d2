/*
 * Switches the overlay between custom and default size. It sets the shared static useCustomSize
 * flag, rebuilds and lays out the overlay, reapplies the text color, enables the size controls to
 * match and saves the prefs.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class CustomSizeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AppTimerActivity activity;
	
	CustomSizeCheckedListener(AppTimerActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onCheckedChanged(
            CompoundButton buttonView, boolean isChecked) {
        // The flag is set before the overlay is rebuilt and laid out again. The warnings are
        // refreshed only after the prefs are saved.
        AppTimerService.useCustomSize = isChecked;
        AppTimerService.createOverlayView(activity);
        AppTimerService.updateOverlayLayout(activity.context);
        // The color is applied after the overlay is rebuilt, so the new view gets the current
        // custom color.
        AppTimerService.applyTextColor();
        activity.setCustomSizeEnabled(isChecked);
        activity.savePrefs();
        activity.updateKitkatWarning();
        activity.updateTouchThroughWarning();
    }
}
