/*
 * Keyboard action listener for a value dialog on AppTimerActivity. Done or Enter in the field runs
 * applyIndicatorSettings with the mode, dialog, field and seek bar fixed at construction, which is
 * the same call ValueDialogOkClickListener makes.
 */
package info.selmevia.android.AppTimer2;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

final class ValueDialogEditorActionListener implements TextView.OnEditorActionListener {
   ValueDialogEditorActionListener(AppTimerActivity activity, int mode, Dialog dialog, EditText edit, Button button, SeekBar seekBar) {
      this.activity = activity;
      this.mode = mode;
      this.dialog = dialog;
      this.edit = edit;
      this.button = button;
      this.seekBar = seekBar;
   }

   public final boolean onEditorAction(TextView view, int actionId,
         KeyEvent keyEvent) {
      // IME_NULL is the action id for the Enter key, so Enter applies the settings just like Done
      // does.
      if (actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_NULL) {
         // mode is passed through unchanged, so one listener class serves every dialog mode and
         // applyIndicatorSettings decides what the mode means.
         activity.applyIndicatorSettings(mode, dialog, edit, edit, seekBar);
      }
      // Returns true for every action, so the event is consumed even when nothing was applied.
      return true;
   }

   final AppTimerActivity activity;
   final int mode;
   final Dialog dialog;
   final EditText edit;
   final Button button;
   final SeekBar seekBar;
}
