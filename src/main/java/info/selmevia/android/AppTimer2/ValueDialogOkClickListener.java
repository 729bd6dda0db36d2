/*
 * Click listener for the OK button of a value dialog on AppTimerActivity. It is built with the
 * same six values as the editor-action listener and forwards them to applyIndicatorSettings.
 */
package info.selmevia.android.AppTimer2;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

final class ValueDialogOkClickListener implements View.OnClickListener {
    ValueDialogOkClickListener(AppTimerActivity activity, int mode, Dialog dialog, EditText edit, Button button, SeekBar seekBar) {
        this.activity = activity;
        this.mode = mode;
        this.dialog = dialog;
        this.edit = edit;
        this.button = button;
        this.seekBar = seekBar;
    }

    /**
     * Makes the same apply call as the editor-action listener, so tapping the button and pressing
     * Done behave the same.
     */
    public final void onClick(View view) {
        activity.applyIndicatorSettings(mode, dialog, edit, edit, seekBar);
    }

    final AppTimerActivity activity;
    final int mode;
    final Dialog dialog;
    final EditText edit;
    final Button button;
    final SeekBar seekBar;
}
