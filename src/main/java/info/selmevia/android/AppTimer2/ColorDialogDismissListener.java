/*
 * Runs whenever the colour dialog is dismissed, by any route, applying the activity's current RGB
 * at full opacity to the preview button and, when an alert entry exists, to its hex colour, then
 * saving the profile.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

final class ColorDialogDismissListener implements DialogInterface.OnDismissListener {
    final AlertProfileActivity activity;
    final Button button;

    ColorDialogDismissListener(AlertProfileActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
        button.setBackgroundColor(Color.argb(255, activity.red, activity.green, activity.blue));

        if (activity.alertEntry != null) {
            activity.alertEntry.color = AppUtils.colorToHex(Color.argb(255, activity.red, activity.green, activity.blue));
        }

        // Saving happens even when no alert entry was updated.
        activity.saveProfile();
    }
}
