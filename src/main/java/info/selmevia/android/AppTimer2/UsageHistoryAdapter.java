/*
 * Feeds the usage history ExpandableListView: each group is one day's HistoryGroup and each child
 * is a UsageRecord for one app. UsageHistoryFragment fills groups with days and loads records only
 * for the newest day. getGroup loads a day's records through the fragment's loadSubUsage while its
 * children are empty. getChildrenCount writes that loaded group back into groups so later calls
 * reuse it. Child rows get labels from the fragment's labelCache and icons from getAppIcon, and
 * tapping a child opens AppDetailActivitiy for that package and day.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class UsageHistoryAdapter extends BaseExpandableListAdapter
  implements ExpandableListView.OnChildClickListener
{
  /**
   * Formats minutes with one decimal in child rows, so 90 seconds shows as 1.5.
   */
  private DecimalFormat decimalFormat;
  /**
   * Parses group dates, which are stored as yyyy-MM-dd strings.
   */
  private SimpleDateFormat dayFormat;
  final UsageHistoryFragment fragment;
  /**
   * List of HistoryGroup entries. UsageHistoryFragment adds to it and clears it directly when it
   * loads or reloads history.
   */
  ArrayList groups;
  private ExpandableListView listView;
  /**
   * Long, locale-dependent date format used for the group headers.
   */
  private DateFormat dateFormat;
  private Context context;
  private Drawable defaultIcon;
  private SimpleDateFormat timeFormat;

  public UsageHistoryAdapter(UsageHistoryFragment fragment, Context context, ExpandableListView listView)
  {
    super();
    this.fragment = fragment;
    dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    decimalFormat = new DecimalFormat("0.0");
    groups = new ArrayList();
    this.context = context;
    defaultIcon = context.getResources().getDrawable(R.drawable.icon_48);
    this.listView = listView;
    // The adapter registers itself as the child click listener of the list it serves.
    this.listView.setOnChildClickListener(this);
  }

  /**
   * Sums totalSeconds over the UsageRecord items and formats the total like the rows do: under 60
   * as whole seconds, otherwise minutes with one decimal. For example, 45 gives 45s and 150 gives
   * 2.5m. A null list or a zero total gives an empty string, which getGroupView takes as no new
   * value.
   */
  private static String formatTotalTime(List records) {
         String timeStr = "";
         if (records != null) {
              long totalSec = 0;
              for (int i = 0; i != records.size(); i++) {
                    UsageRecord record = (UsageRecord) records
                               .get(i);
                    totalSec += record.totalSeconds;
              }
              if (totalSec != 0) {
                     
                     if (totalSec < 60) {
                    	 timeStr = timeStr + totalSec + "s";
                     } else {
                            
                            double m = totalSec / 60.0d;
                            timeStr = timeStr
                                       + String.format("%.1f", Double.valueOf(m)) + "m";
                     }
              }
         }
         return timeStr;
  }
  
  
  /**
   * Reads the stored group's children directly, without loading. The children are present once
   * getChildrenCount has stored the loaded group back into groups.
   */
  public final Object getChild(int groupPosition, int childPosition)
  {
    HistoryGroup historyGroup = (HistoryGroup)groups.get(groupPosition);
    return historyGroup.children.get(childPosition);
  }

  /**
   * Child ids are positions within their group.
   */
  public final long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }

  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
      groups.get(groupPosition);
      // A new row is inflated and gets a new ChildViewHolder only when there is no recycled view.
      // Recycled rows reuse the holder in their tag.
      if (convertView == null){
    	  convertView = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
    	  
	      ChildViewHolder childViewHolder = new ChildViewHolder(fragment);
	      childViewHolder.titleView = ((TextView)convertView.findViewById(R.id.tvTitle));
	      childViewHolder.iconView = ((ImageView)convertView.findViewById(R.id.ivImage));
	      childViewHolder.durationView = ((TextView)convertView.findViewById(R.id.tvDuration));
	      childViewHolder.packageName = "";

    	  
		  convertView.setTag(childViewHolder);
      }
      ChildViewHolder viewHolder = (ChildViewHolder)convertView.getTag();
      UsageRecord record = (UsageRecord)getChild(groupPosition, childPosition);
      // The package is stored on the holder so onChildClick can tell which app the tapped row
      // shows.
      viewHolder.packageName = record.packageName;
      
      String label = "";
      // Labels are cached per package for the fragment's lifetime, so the package manager is asked
      // once per package. Icons are looked up on every bind.
      if (fragment.labelCache.containsKey(record.packageName)){
    	  label = (String)fragment.labelCache.get(record.packageName);
  	  }else{
  		  label = fragment.getAppLabel(record.packageName);
  		  fragment.labelCache.put(record.packageName, label);
  	  }
      
      Drawable icon = fragment.getAppIcon(record.packageName);
      // A package that is no longer installed gives a null icon and shows the default icon.
      if (icon != null){
          viewHolder.iconView.setImageDrawable(icon);
      }else {
          viewHolder.iconView.setImageDrawable(defaultIcon);
      }
      
      viewHolder.titleView.setText(label);
		// -1 means no access count is known for this package
		int accessCount = record.accessCount;
		if (accessCount == -1)
		{
			// Under a minute shows whole seconds, otherwise minutes with one decimal. For example,
			// 90 seconds with a count of 4 reads "1.5m / 4".
			if (record.totalSeconds < 60)
			{
				viewHolder.durationView.setText(record.totalSeconds + "s");
			}
			else
			{
				double m = record.totalSeconds / 60d;
				viewHolder.durationView.setText(decimalFormat.format(m) + "m");
			}
		}
		else
		{
			if (record.totalSeconds < 60)
			{
				viewHolder.durationView.setText(record.totalSeconds + "s / "
						+ accessCount);
			}
			else
			{
				double m = record.totalSeconds / 60d;
				viewHolder.durationView.setText(decimalFormat.format(m) + "m / "
						+ accessCount);
			}
		}
		return convertView;
  }

  /**
   * Gets the group through getGroup, which may query that day's records, and writes the result
   * back so the loaded children are kept. A day that still has no records stays empty and is
   * queried again on every call. Returns 0 when there are no groups.
   */
  public final int getChildrenCount(int groupPosition)
  {
    HistoryGroup historyGroup = (HistoryGroup)getGroup(groupPosition);
    int i;
    if (historyGroup == null){
    	i= 0;
    }else{
    	groups.set(groupPosition, historyGroup);
      i = historyGroup.children.size();
    }
    return i;
  }

  public final Object getGroup(int groupPosition)
    {
  	  // Returns the stored group unchanged when it already has children. Otherwise it returns a
  	  // new group with the same label and date, records loaded from the database, and a recomputed
  	  // total, and leaves groups untouched. With no groups it returns null; a position out of
  	  // range while groups exist throws.
  	  HistoryGroup loadedGroup = null;
      HistoryGroup group ;
        if (groups.size() > 0)
        {
          group = (HistoryGroup)groups.get(groupPosition);
          // load the day's records on first access
          if (group.children.size() == 0)
          {
            UsageDatabase usageDb = new UsageDatabase(context);
            // loadSubUsage hands this empty list back if the date fails to parse, so the group
            // gets no children in that case.
            ArrayList emptyList = new ArrayList();
            List records = fragment.loadSubUsage(usageDb, group.date, emptyList);

            String total = formatTotalTime(records);

            // The records are copied into a new ArrayList before being stored as the group's
            // children.
            loadedGroup = new HistoryGroup(fragment, group.label, group.date, total, new ArrayList(records));
          }
        }
        else
        	group = null;
        
        if (loadedGroup == null)
        {
        	loadedGroup = group;
        }

		return loadedGroup;
    }

  public final int getGroupCount()
  {
    return groups.size();
  }

  public final long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  /**
   * The header shows the long-form date and the day's total. The total is recomputed from loaded
   * children and written back into the group's duration, and the stored duration text is used
   * while children are empty.
   */
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
 	String date, time;
	ArrayList children;
 	
      if (convertView == null){
    	  convertView = LayoutInflater.from(context).inflate(R.layout.expandable_list_group_view, parent, false);
      }
      TextView headerView = (TextView)convertView.findViewById(R.id.groupHeader);
      TextView timeTextView = (TextView)convertView.findViewById(R.id.spendTime);
      if (groups.size() > 0){
            date = (((HistoryGroup)groups.get(groupPosition)).date);
            children = (((HistoryGroup)groups.get(groupPosition)).children);
            time = (((HistoryGroup)groups.get(groupPosition)).duration);
            String str = formatTotalTime(children);
            if (str.equals(""))
            {
              timeTextView.setText(time);
            }
            else
            {
              ((HistoryGroup)groups.get(groupPosition)).duration=str;
              timeTextView.setText(str);
            }
      } else{
    	  // With no groups, the inflated view is returned without any text set.
    	  return convertView;
      } 
      
      try
      {
        // A date that fails to parse is shown as raw text in black.
        Date day = dayFormat.parse(date);
        
				headerView.setText(dateFormat.format(day));
				
				// Sundays are shown in red
				Calendar calendar = Calendar.getInstance();
				// The color is set on every bind because a recycled header may still be red from
				// an earlier Sunday.
				calendar.setTime(day);
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				if (dayOfWeek==Calendar.SUNDAY){
					headerView.setTextColor(Color.RED);
				}else{
					headerView.setTextColor(Color.BLACK);
				}
				
      }
      catch (ParseException e)
      {
        e.printStackTrace();
		headerView.setText(date);
		headerView.setTextColor(Color.BLACK);

      }
    return convertView;
  }

  public final boolean hasStableIds()
  {
    return true;
  }

  /**
   * Children must be selectable for onChildClick to be called.
   */
  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  /**
   * Opens AppDetailActivitiy for the tapped row's package, passing the package, the fragment's SQL
   * package filter and the group's date string as extras. Rows with an empty package do nothing,
   * and any failure, such as a view without a holder, is logged. It always returns false, so the
   * click is reported as unhandled.
   */
  public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
  {
      if (view==null){
    	  return false;
      }
      
	  try {
	      ChildViewHolder viewHolder = (ChildViewHolder)view.getTag();
	      
	      if (viewHolder.packageName != null && !viewHolder.packageName.equals("")){
	    	    Intent intent = new Intent();
	    	    intent.setClass(context, AppDetailActivitiy.class);
	    	    intent.putExtra("packagename", viewHolder.packageName);
	    	    intent.putExtra("packageFilter", fragment.packageFilter);
	            
	      	  HistoryGroup historyGroup = (HistoryGroup)groups.get(groupPosition);
	      	  intent.putExtra("dateStr", historyGroup.date);
	    	    
	    	  fragment.startActivity(intent);	
	      }

	    } catch(Exception e) {
 			 e.printStackTrace();
	    }
	    
	    return false;
  }
}
