/*
 * Dismiss hook for the color dialog that restores the activity's pick-color button. It reads the
 * same static custom color fields as the close button, so either path leaves the button showing
 * the current color, for example 0, 0, 255 as opaque blue.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

final class ColorPickerDismissListener implements DialogInterface.OnDismissListener
{
    final AppTimerActivity activity;
    
    ColorPickerDismissListener(final AppTimerActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Runs however the dialog closes, so the pick button is shown and recolored even without a
     * button press.
     */
    public void onDismiss(final DialogInterface dialogInterface) {
        this.activity.pickColorButton.setVisibility(View.VISIBLE);
        this.activity.pickColorButton.setBackgroundColor(Color.argb(255, AppTimerService.customRed, AppTimerService.customGreen, AppTimerService.customBlue));
    }
}
