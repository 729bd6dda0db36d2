/*
 * Dialog button handler whose onClick has an empty body, so a click runs no code of its own.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
   EmptyClickListener(AppTimerActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int id) {
   }

   final AppTimerActivity activity;
}
