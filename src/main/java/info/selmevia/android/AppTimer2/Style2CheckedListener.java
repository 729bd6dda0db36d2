/*
 * One of six mutually exclusive text-colour choices on AppTimerActivity. Any change leaves style 2
 * as the only checked box, disables and hides the custom colour button, then sets the colour index
 * on AppTimerService, applies it and saves prefs. The shared updatingChecks flag stops the
 * listeners from running each other.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.CompoundButton;

final class Style2CheckedListener implements
        CompoundButton.OnCheckedChangeListener {
    Style2CheckedListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton button,
                                 boolean checked) {
        // updatingChecks guards against re-entry, because the setChecked calls below fire the other
        // style listeners.
        if (!activity.updatingChecks) {
            // The flag is set before any box changes and cleared before the service call, so only
            // the setChecked calls made here are shielded.
            activity.updatingChecks = true;
            if (checked) {
                activity.style1Check.setChecked(false);
                activity.style2Check.setChecked(true);
                activity.style3Check.setChecked(false);
                activity.style4Check.setChecked(false);
                activity.style5Check.setChecked(false);
                activity.customStyleCheck.setChecked(false);

                // A fixed style needs no custom colour, so the picker button is disabled and made
                // INVISIBLE, which keeps its layout space.
                activity.pickColorButton.setEnabled(false);
                activity.pickColorButton.setVisibility(View.INVISIBLE);
            } else {
                // Unchecking the current style checks it again, so style2Check cannot be cleared
                // by the user.
                activity.style2Check.setChecked(true);
            }

            activity.updatingChecks = false;
            // Color index 2 is stored, applied and saved in both branches.
            AppTimerService.textColorIndex = 2;
            AppTimerService.applyTextColor();

            // Saving comes after the index is applied, so the stored prefs match what the overlay
            // now shows.
            activity.savePrefs();
        }
    }

    final AppTimerActivity activity;
}
