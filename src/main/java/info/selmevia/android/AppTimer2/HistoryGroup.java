/*
 * One day's group in the usage history list. It holds a label, a date in yyyy-MM-dd form as parsed
 * by the adapter, a duration text, and that day's UsageRecord children, which stay empty until
 * loaded.
 */
package info.selmevia.android.AppTimer2;

import java.util.ArrayList;

final class HistoryGroup
{
	 final UsageHistoryFragment fragment;
	  public ArrayList children;
	  public String date;
	  public String label;
	  public String duration;
	  
	  public HistoryGroup(UsageHistoryFragment fragment, String label, String date, String duration, ArrayList children)
	    {
	      this.fragment = fragment;
	      this.label = label;
	      this.date = date;
	      this.duration = duration;
	      this.children = children;
	    }
}
