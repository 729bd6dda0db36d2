/*
 * Opens the clear history dialog when the button is pressed. The dialog shows the option array as
 * a single-choice list, and its OK and cancel presses go to the two listeners built here.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class ClearHistoryClickListener
  implements View.OnClickListener
{
	final UsageHistoryFragment fragment;
	  
	  ClearHistoryClickListener(UsageHistoryFragment fragment)
	    {
	      super();
	      this.fragment = fragment;
	    }
  public final void onClick(View view)
  {
    String title = fragment.activity.getString(R.string.clear_history_dialog_title);
	fragment.activity.getString(R.string.clear_history_dialog_content);
	String ok = fragment.activity.getString(R.string.ok);
	String cancel = fragment.activity.getString(R.string.cancel);
    ClearHistoryOptionListener optionsListener = new ClearHistoryOptionListener(fragment);
    ClearHistoryCancelListener cancelListener = new ClearHistoryCancelListener(fragment);
    // The order of this array must match the positions ClearHistoryOptionListener checks: 0, 1 and
    // 2 keep 7, 14 and 21 days, and 3 clears everything.
    String[] options = fragment.getResources().getStringArray(R.array.clear_history_option_array);
    AppUtils.showSingleChoiceDialog(fragment.activity, title, ok, cancel, optionsListener, cancelListener, options);
  }
}
