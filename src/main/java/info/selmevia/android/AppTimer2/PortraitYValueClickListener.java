/*
 * Click handler bound to the activity at construction. The bar is read from the activity at click
 * time, so it must be set up by then.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Opens the indicator dialog for portYSeekBar; sibling listeners pass the other bars.
 */
final class PortraitYValueClickListener implements View.OnClickListener {
   PortraitYValueClickListener(AppTimerActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      activity.openIndicatorDialog(activity.portYSeekBar);
   }

   final AppTimerActivity activity;
}
