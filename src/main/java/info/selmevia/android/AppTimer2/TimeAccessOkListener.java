/*
 * OK handler for the non-cancelable time access legend dialog. Cancelling the dialog here is the
 * only way it closes.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class TimeAccessOkListener
  implements DialogInterface.OnClickListener
{
	 final UsageHistoryFragment fragment;
	  
	  TimeAccessOkListener(UsageHistoryFragment fragment)
	    {
	      super();
	      this.fragment = fragment;
	   }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
