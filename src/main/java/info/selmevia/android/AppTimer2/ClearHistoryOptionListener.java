/*
 * Applies the option checked in the clear history dialog when OK is pressed. It either wipes the
 * usage and timeline databases, or trims both to a number of days and rebuilds the history list.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

final class ClearHistoryOptionListener
  implements DialogInterface.OnClickListener
{
	final UsageHistoryFragment fragment;
	  
	  ClearHistoryOptionListener(UsageHistoryFragment fragment)
	    {
	      super();
	      this.fragment = fragment;
	    }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    AlertDialog dlg = (AlertDialog)dialog;
    ListView lv = dlg.getListView();
    // The checked row is read from the list because which only names the pressed button. With
    // nothing checked the position is -1, no branch matches, and nothing is deleted.
    int selectedPos = lv.getCheckedItemPosition();
    
    UsageDatabase usageDb = new UsageDatabase(fragment.activity);
    TimelineDbHelper timelineDb = new TimelineDbHelper(fragment.activity);
	    
  	 // option 3 clears everything, options 0-2 keep the last 7, 14 or 21 days
  	 if (selectedPos == 3){
  		 	  
  		 	  // Both stores are emptied and the current timer is reset. The button is then
  		 	  // disabled and the list hidden, since no history is left to clear or show.
  		 	  usageDb.clearAll();
  			  timelineDb.clearAll();
  			  
			  AppTimerService.clearCurrentTimer();
			  
			  
			  if (fragment.clearHistoryButton != null){
		    		fragment.clearHistoryButton.setEnabled(false);
		    	}
			  
			  fragment.expandableList.setVisibility(View.GONE);
  	 }else if (selectedPos == 0){
  		// reloadHistory deletes older rows and rebuilds the groups, so option 0 keeps only the
  		// last 7 days.
  		fragment.reloadHistory(usageDb, timelineDb, 7);
  	 }else if (selectedPos == 1){
  		fragment.reloadHistory(usageDb, timelineDb, 14);
  	 }else if (selectedPos == 2){
  		fragment.reloadHistory(usageDb, timelineDb, 21);
  	 }
    
  }
}
