/*
 * Close handler for the custom color dialog. The button color comes from the static customRed,
 * customGreen and customBlue fields, which the slider listeners keep current, so the values 255,
 * 128, 0 fill it with opaque orange.
 */
package info.selmevia.android.AppTimer2;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

final class ColorPickerCloseClickListener implements View.OnClickListener
{
    final AppTimerActivity activity;
    final Dialog dialog;
    
    ColorPickerCloseClickListener(final AppTimerActivity appTimerActivity, final Dialog dialog) {
        this.activity = appTimerActivity;
        this.dialog = dialog;
    }
    
    /**
     * Dismisses the dialog, then shows the pick button filled with the current custom color at
     * full opacity.
     */
    public void onClick(final View view) {
        this.dialog.dismiss();
        this.activity.pickColorButton.setVisibility(View.VISIBLE);
        // Alpha is fixed at 255, so the button always shows the chosen color fully opaque.
        this.activity.pickColorButton.setBackgroundColor(Color.argb(255, AppTimerService.customRed, AppTimerService.customGreen, AppTimerService.customBlue));
    }
}
