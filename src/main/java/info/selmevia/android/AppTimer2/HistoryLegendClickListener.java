/*
 * Shows a dialog that explains the time and access legend when the legend text is tapped.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.view.View;

final class HistoryLegendClickListener
  implements View.OnClickListener
{
	 final UsageHistoryFragment fragment;
	  
	HistoryLegendClickListener(UsageHistoryFragment fragment)
	    {
	      super();
	      this.fragment = fragment;
	    }
  
  public final void onClick(View view)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
    String title = fragment.getString(R.string.time_access_title);
    // The dialog cannot be dismissed with back or an outside touch. Only OK closes it, and its
    // listener cancels the dialog.
    builder.setTitle(title).setMessage(fragment.getString(R.string.time_access_desc)).setCancelable(false).setPositiveButton(fragment.getString(R.string.ok), new TimeAccessOkListener(fragment));
    builder.create().show();
  }
}
