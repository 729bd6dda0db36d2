/*
 * Holds the views of one child row in the usage history list, and the package name that row shows,
 * stored as the row view's tag.
 */
package info.selmevia.android.AppTimer2;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder
{
	final UsageHistoryFragment fragment;
  ImageView iconView;
  String packageName;
  TextView titleView;
  TextView durationView;
  
  ChildViewHolder(UsageHistoryFragment fragment)
    {
      this.fragment = fragment;
    }
  
}
