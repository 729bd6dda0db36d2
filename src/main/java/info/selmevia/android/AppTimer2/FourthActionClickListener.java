package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Opens the indicator dialog for landYSeekBar; sibling listeners pass the other bars.
 */
final class FourthActionClickListener implements View.OnClickListener {
   FourthActionClickListener(AppTimerActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      activity.openIndicatorDialog(activity.landYSeekBar);
   }

   final AppTimerActivity activity;
}
