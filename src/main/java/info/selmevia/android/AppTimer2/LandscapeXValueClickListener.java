/*
 * Click handler bound to the activity at construction. The bar is read from the activity at click
 * time, so it must be set up by then.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Opens the indicator dialog for landXSeekBar; sibling listeners pass the other bars.
 */
final class LandscapeXValueClickListener implements View.OnClickListener {
   LandscapeXValueClickListener(AppTimerActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      activity.openIndicatorDialog(activity.landXSeekBar);
   }

   final AppTimerActivity activity;
}
