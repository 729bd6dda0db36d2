/*
 * Backs the expandable timeline list, where each group is one day held as a TimelineGroup in
 * groups and each child is one TimelineRecord from that day. The fragment fills groups, and a day
 * whose entries list is empty is loaded lazily. getGroup queries the fragment's loadDayEntries,
 * and getChildrenCount stores the result back into groups, after which getChild can read it. Child
 * rows show the app label, start time and icon, while system events get built-in icons and gray
 * text. Tapping an app row opens its detail activity for that day.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

/**
 * The constructor registers this adapter as the list's child-click listener, so one instance both
 * supplies the views and handles taps.
 */
final class TimelineAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnChildClickListener {
	final TimelineFragment fragment;
	
	private DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
	/**
	 * Formats only the clock time of a record, so a start of 14:05:09 shows as "02:05 PM".
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
	/**
	 * Must match the text stored in the startDate column; rows that don't parse are shown as raw
	 * text.
	 */
	private SimpleDateFormat startDateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Parses a group's day string, the value produced by date(startDate) in the fragment's query.
	 */
	private SimpleDateFormat dayParser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private DecimalFormat durationFormat = new DecimalFormat("0.0");
	
	private Context context = null;

	/**
	 * Raw list of TimelineGroup, one per day in the order the fragment loads them; the fragment
	 * adds to it and clears it directly.
	 */
	ArrayList groups = new ArrayList();

	private ExpandableListView listView;
	private Drawable onIcon;
	private Drawable offIcon;
	private Drawable screenIcon;
	private Drawable systemIcon;
  
	

	public TimelineAdapter(TimelineFragment fragment, Context context, final ExpandableListView listView) {
		this.fragment = fragment;
		this.context = context;
		
		systemIcon = this.context.getResources().getDrawable(R.drawable.ic_system);
		onIcon = this.context.getResources().getDrawable(R.drawable.ic_on);
		offIcon = this.context.getResources().getDrawable(R.drawable.ic_off);
		screenIcon = this.context.getResources().getDrawable(R.drawable.ic_screen);

		this.listView = listView;
		this.listView.setOnChildClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		
		// Reads groups directly rather than through getGroup, so it sees a lazily loaded day only
		// after getChildrenCount has stored it back.
		TimelineGroup g = (TimelineGroup) groups.get(groupPosition);
		
		return g.entries.get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean lastChild, View view, ViewGroup parent) {
		TimelineChildViewHolder holder;

		// Rows are recycled: a new view gets a holder stored as its tag, a reused view returns its
		// holder, and every shown field is then overwritten for the current record.
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.timeline_item, parent, false);
			

			holder = new TimelineChildViewHolder(this.fragment);
			
			holder.titleView = (TextView) view
					.findViewById(R.id.tvTitle);
			holder.dateView = (TextView) view
					.findViewById(R.id.tvDate);
			holder.iconView = (ImageView) view
					.findViewById(R.id.ivImage);
			
			holder.durationView = (TextView) view
					.findViewById(R.id.tvDuration);

			holder.packageName = "";
			
			view.setTag(holder);
		
		}
		else
			holder = (TimelineChildViewHolder) view.getTag();

		TimelineRecord record = (TimelineRecord) getChild(groupPosition, childPosition);
		
		Drawable drawable = null;
		
		// Kept on the holder so onChildClick can tell which package the tapped row belongs to.
		holder.packageName = record.packageName;
		
		String key = record.packageName;
		
		String displayName = "";
		// labelCache lives on the fragment and is keyed by package name, so each label goes
		// through getDisplayName once per fragment.
		if (this.fragment.labelCache.containsKey(key))
		{
			displayName = (String) this.fragment.labelCache.get(key);
		}
		else
		{
			displayName = this.fragment.getDisplayName(record.packageName);
			this.fragment.labelCache.put(key, displayName);
		}
		
		String strStartDate = "";
		
		try {
		    Date startDate = startDateParser.parse(record.startDate);
		    strStartDate = this.timeFormat.format(startDate);
		    
		} catch (ParseException e) {
		    // Falls back to the stored text when it isn't in the expected format.
		    strStartDate = record.startDate;
		}

		holder.dateView.setText(strStartDate);
		
		// getAppIcon returns null for any name that isn't an installed package, including the four
		// system event names, so those rows take the fallback branch.
		drawable = this.fragment.getAppIcon(record.packageName);
		if (drawable != null)
		{
			holder.iconView.setImageDrawable(drawable);
			holder.titleView.setTextColor(Color.BLACK);
		}
		else
		{
			if (record.packageName.equals("shutdown"))
			{
				holder.iconView.setImageDrawable(offIcon);
			}
			else if (record.packageName.equals("bootup"))
			{
				holder.iconView.setImageDrawable(onIcon);
			}
			else if (record.packageName.equals("screenon"))
			{
				// Screen-on reuses the power-on icon.
				holder.iconView.setImageDrawable(onIcon);
			}
			else if (record.packageName.equals("screenoff"))
			{
				holder.iconView.setImageDrawable(screenIcon);
			}
			else
			{
				holder.iconView.setImageDrawable(null);
			}
				
			holder.titleView.setTextColor(Color.GRAY);
		}
		
		
		holder.titleView.setText(displayName);
		
		return view;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		final TimelineGroup group = (TimelineGroup) this.getGroup(groupPosition);

		int count = 0;
		if (group == null) 
			count = 0;
		else
		{
			// Stores the group returned by getGroup, which may be a freshly loaded copy, so later
			// calls reuse its entries. A day whose query finds nothing stays empty and is queried
			// again on each call.
			groups.set(groupPosition, group);
			count = group.entries.size();
		}
		
		return count;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		// With no groups this returns null, which getChildrenCount turns into a count of zero.
		if (groups.size()>0)
		{
			TimelineGroup timeLineGroup= (TimelineGroup) groups.get(groupPosition);
			
			if (timeLineGroup.entries.size()==0)
			{
				// Empty entries mean the day hasn't been loaded yet; a new group holding the
				// queried rows is returned, and the stored group is left unchanged here.
				TimelineDbHelper timelineDatabase = new TimelineDbHelper(context);
				
				List newItems = new ArrayList();

				newItems = this.fragment.loadDayEntries(timelineDatabase, timeLineGroup.date, newItems);
	        	
				return new TimelineGroup(
						this.fragment,
						timeLineGroup.key,
						timeLineGroup.date,
						new ArrayList(newItems)
					);
			}
			else
				return timeLineGroup;
		}
		else
			return null;
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		View v = view;

		if (v == null) {
			v = LayoutInflater.from(this.context).inflate(
					R.layout.expandable_list_group_view, parent, false);
		}

		TextView textView = (TextView) v.findViewById(R.id.groupHeader);

		if (groups.size()>0){
			TimelineGroup timeLineGroup = (TimelineGroup) groups.get(groupPosition);
			
			try{
				
				Date date = dayParser.parse(timeLineGroup.date);
				
				textView.setText(dateFormat.format(date));
				
				// Sundays are shown in red
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				
				if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				{
					textView.setTextColor(Color.RED);
				}
				else
					textView.setTextColor(Color.BLACK);
				
			}
			catch(ParseException ex)
			{
				ex.printStackTrace();
				// An unparsable day string is shown as it is.
				textView.setText(timeLineGroup.date);
				textView.setTextColor(Color.BLACK);
			}
		}

		return v;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v,
                                      int groupPosition, int childPosition, long id) {
        if (v != null)
        {
            try {
                TimelineChildViewHolder holder = (TimelineChildViewHolder) v.getTag();

                // Empty names and the four system events have no detail screen, so only app rows
                // start the activity.
                if (holder.packageName != null && !holder.packageName.equals("") &&
                        !holder.packageName.equals("screenon") && !holder.packageName.equals("screenoff")
                        && !holder.packageName.equals("shutdown") && !holder.packageName.equals("bootup")) {

                    Log.d("atm2", holder.packageName);

                    Intent mainIntent = new Intent();
                    mainIntent.setClass(this.context, AppDetailActivitiy.class);

                    // Passes the package, the fragment's current SQL filter and the group's day
                    // string, so the detail screen can show that app for that day.
                    mainIntent.putExtra("packagename",  holder.packageName);
                    mainIntent.putExtra("packageFilter",  this.fragment.sqlFilter);

                    TimelineGroup group = (TimelineGroup) groups.get(groupPosition);
                    mainIntent.putExtra("dateStr", group.date);

                    this.fragment.startActivity(mainIntent);
                }
            }
            catch(Exception ex)
            {
                // Any failure, such as a tag that isn't a holder, is only logged.
                ex.printStackTrace();
            }
        }

        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }
}
