/*
 * Makes the free position option exclusive among the four corner checks. When checked, it clears
 * them, keeps its own box checked and shows the free position controls. It then marks the
 * service's cornerIndex, lays out the overlay again and saves the preferences. It shares
 * updatingChecks with the corner listeners.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.CompoundButton;

final class FreePositionCheckedListener implements
        CompoundButton.OnCheckedChangeListener {
    FreePositionCheckedListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton button,
                                 boolean checked) {
        // updatingChecks is a re-entry guard: the setChecked calls below fire this and sibling
        // listeners, which must return without acting.
        if (!activity.updatingChecks) {
            activity.updatingChecks = true;
            if (checked) {
                activity.topLeftCheck.setChecked(false);
                activity.topRightCheck.setChecked(false);
                activity.bottomLeftCheck.setChecked(false);
                activity.bottomRightCheck.setChecked(false);
                activity.freePositionCheck.setChecked(true);
                // Only this branch enables and shows freePositionLayout; an attempt to uncheck
                // leaves the layout's state as it was.
                activity.freePositionLayout.setEnabled(true);
                activity.freePositionLayout.setVisibility(View.VISIBLE);
            } else {
                // Either branch leaves freePositionCheck checked.
                activity.freePositionCheck.setChecked(true);
            }

            activity.updatingChecks = false;
            // The service layout and prefs are updated whether the box was checked or unchecked.
            AppTimerService.cornerIndex = 99;
            AppTimerService.updateOverlayLayout(activity.context);

            activity.savePrefs();
        }
    }

    final AppTimerActivity activity;
}
