/*
 * Cancel button handler for the clear history dialog. It does nothing, so the dialog closes and no
 * history is removed.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class ClearHistoryCancelListener
  implements DialogInterface.OnClickListener
{
final UsageHistoryFragment fragment;
	  
	  ClearHistoryCancelListener(UsageHistoryFragment fragment)
	    {
	      super();
	      this.fragment = fragment;
	   }
	  
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
