/*
 * Confirm button of the colour dialog: closes it, paints the preview button with the activity's
 * current red, green and blue, stores that colour as hex in the alert entry when one is loaded,
 * and saves the profile.
 */
package info.selmevia.android.AppTimer2;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

final class ColorConfirmClickListener implements View.OnClickListener {
    final AlertProfileActivity activity;
    final Dialog dialog;
    final Button button;

    ColorConfirmClickListener(AlertProfileActivity activity, Dialog dialog, Button button) {
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        // Alpha is fixed at 255, so the colour is always opaque.
        button.setBackgroundColor(Color.argb(255, activity.red, activity.green, activity.blue));

        // Without an alert entry the button still changes colour and saveProfile still runs.
        if (activity.alertEntry != null) {
            activity.alertEntry.color = AppUtils.colorToHex(Color.argb(255, activity.red, activity.green, activity.blue));
            Log.d("atm2", "color:" + activity.alertEntry.color);
        }

        activity.saveProfile();
    }
}
