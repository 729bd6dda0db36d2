/*
 * Shows a day-by-day timeline of recorded app and system events from the timeline table.
 * onCreateView builds the package filter from four system events plus the apps in
 * AppTimerService.timerList and turns it into an SQL fragment in sqlFilter. It then creates the
 * adapter and calls loadGroups, which adds one group per day but loads only the first day's rows;
 * the adapter loads other days on demand through loadDayEntries. labelCache and sqlFilter are
 * shared with the adapter, and resetHistory prunes both databases and rebuilds the groups the same
 * way. A message replaces the list when no apps are timed or no days are found.
 */
package info.selmevia.android.AppTimer2;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public final class TimelineFragment extends Fragment {
	private boolean inCreateView = false;
	
	private View rootView;
	
	private SharedPreferences prefs;
	
	/**
	 * Maps package name to display label; the adapter fills it from getDisplayName, and nothing
	 * here clears it, so it persists across resetHistory.
	 */
	Hashtable labelCache = new Hashtable();

    FragmentActivity activity;
    private TimelineAdapter adapter;

    private PackageManager packageManager;
    /**
     * Scratch slot overwritten by getDisplayName on each app lookup.
     */
    private ApplicationInfo appInfo;
    
    private Hashtable packageFilterMap;
    /**
     * Appended as-is to the WHERE clause of both queries, so it must start with AND or be empty;
     * the detail activity receives it too.
     */
    String sqlFilter;
 
    ExpandableListView expandableList;

    private TextView messageView;
    Button clearHistoryButton;
    
	Drawable getAppIcon(String strPackageName) {
		 // The package manager is fetched on first use, so activity must already have been set by
		 // onCreateView.
		 if (packageManager == null) {
			 packageManager = this.activity.getPackageManager();
		 }
		 	
		 ApplicationInfo appInfo;
		 try {
			appInfo = packageManager.getApplicationInfo(strPackageName, 0);
		 } catch (final PackageManager.NameNotFoundException e) {
			 // Unknown names, including the system event names, yield null so callers can pick a
			 // fallback.
			 return null;
		 }
		 
		 final Drawable appIcon = packageManager.getApplicationIcon(appInfo);
		 return appIcon;
	}
    
    private List loadGroups(TimelineDbHelper database) {
        String filter = this.sqlFilter;
    	
    	List items = new ArrayList();
        Date now = new Date();
        TimelineStartTime startTime = new TimelineStartTime(database);
        // The range runs from the time TimelineStartTime reads from the database up to now.
        Date start = startTime.getTime();
        
        SQLiteDatabase connection = database.getReadableDatabase();

        // Returns one row per calendar day that has matching records, latest day first; each day
        // string is carried in a TimelineRecord's startDate.
        String query = "SELECT " +
				        "date(startDate)" + " as d " +
						"FROM timeline" +
						" WHERE " + TimelineDbHelper.buildDateRangeClause(start,now) + filter +
						" GROUP BY d" +
						" ORDER BY startDate DESC";
        Cursor c = connection.rawQuery(query, null);
        
        if (c.moveToFirst()) {
	        
            do {
	            TimelineRecord entry = new TimelineRecord();
		        int i = 0;

		        entry.startDate = c.getString(i++);
	            
	        	items.add(entry);
	           
	        } while (c.moveToNext());
        }

        c.close();
        connection.close();

        // adapter must already exist, since groups are appended to it; both key and date of each
        // group are set to the day string.
        for (int i = 0; i!=items.size(); i++)
        {
        	List entries = new ArrayList();

        	TimelineRecord day = (TimelineRecord) items.get(i);
            
        	// only the first day is loaded up front; the others load when expanded
        	if (i == 0)
                entries = this.loadDayEntries(database, day.startDate, entries);

        	adapter.groups.add(
				new TimelineGroup(
					this, 
					day.startDate,
					day.startDate,
					new ArrayList(entries)
				)
			);
        }
        

        // Setting the adapter again makes the list re-read the groups just added.
        expandableList.setAdapter(adapter);
        // Returns the day records; onCreateView uses their count to decide whether any data
        // exists.
        return items;
    }

    private void expandFirstGroup(){
		// getChildrenCount(0) loads the first day if needed and returns zero when there are no
		// groups, so a list whose first day is empty or missing stays collapsed.
		if (adapter!=null && expandableList!=null && adapter.getChildrenCount(0)>0)
			expandableList.expandGroup(0);
    }
    
    void resetHistory(UsageDatabase timerDatabase, TimelineDbHelper timelineDatabase, int daysNum)
    {
        // Both databases are pruned to the same number of days before the groups are rebuilt from
        // what remains.
        timerDatabase.deleteOlderThan(daysNum);
        timelineDatabase.deleteOlderThan(daysNum);
        
        // Clearing first keeps loadGroups from appending a second copy of every day.
        if(adapter!=null)
			adapter.groups.clear();

		TimelineDbHelper db = new TimelineDbHelper(activity);
		loadGroups(db);

		if(adapter!=null)
			adapter.notifyDataSetChanged();

        expandFirstGroup();
        
        // Resets the service's current timer, then requests the timer for the package the service
        // reports as current.
        AppTimerService.clearCurrentTimer();
        AppTimerService.getTimerFor(AppTimerService.getCurrentPackage(this.activity));
    }
    
    private String buildPackageFilterSql()
    {
    	// Builds text such as " AND packageName IN ('a', 'b')", doubling any single quote inside a
    	// name, so a'b becomes 'a''b'; the order of names follows the Hashtable's enumeration and
    	// is not fixed.
    	StringBuffer sb = new StringBuffer();
    	sb.append(" AND packageName IN (");
    	
    	if (packageFilterMap != null)
    	{
    		Enumeration enu = packageFilterMap.keys();
	    	while(enu.hasMoreElements()){
	    		String appName = enu.nextElement().toString();
	    		sb.append("'").append(appName.replace("'", "''")).append("'");
	    		
				if (enu.hasMoreElements()) sb.append(", ");
	    	}
	    	
	    	sb.append(")");
	    	return sb.toString();
    	}
    	
    	// With no map the filter is empty, and queries are not restricted by package.
    	return "";
    }
    
    
    final String getDisplayName(String packageName)
    {
    	// The four system event names map to string resources; any other name is looked up as an
    	// installed app.
    	if (packageName.equals("screenon")) packageName = this.activity.getString(R.string.screenon);
		else if (packageName.equals("screenoff")) packageName = this.activity.getString(R.string.screenoff);
		else if (packageName.equals("shutdown")) packageName = this.activity.getString(R.string.shutdown);
		else if (packageName.equals("bootup")) packageName = this.activity.getString(R.string.bootup);
    	else
    	{    		
    		if (packageManager == null) {
           	 packageManager = this.activity.getPackageManager();
           	 }
           	
           	 try {
           		 appInfo = packageManager.getApplicationInfo(packageName, 0);
           	 } catch (final PackageManager.NameNotFoundException e) {
           		appInfo = null;
           	 }
           	
        	// Installed apps show their label followed by two spaces, while unknown packages keep
        	// their raw name.
        	if (appInfo!=null)
    	    	packageName = packageManager.getApplicationLabel(appInfo) + "  ";
    	}
    	
    	return packageName;
    }
    
    private int getPackageFilterCount()
    {
    	
    	if (packageFilterMap != null)
    		return packageFilterMap.size();
    	else
    		return 0;
    }

    /**
     * Parses the day strings passed to loadDayEntries, in the same form that date() yields in
     * loadGroups.
     */
    private SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
    
    /**
     * The entries argument is returned only when the day can't be parsed; otherwise a new list is
     * built and returned, so callers must use the return value.
     */
    protected final List loadDayEntries(TimelineDbHelper database, String dayStr, List entries) {
    	
    	try{
    		 Date day = dateParser.parse(dayStr);
	         
	         String filter = this.sqlFilter;
	         // Bounds the query to the whole day, from the start to the end computed by
	         // TimelineDbHelper.
	         Date start = TimelineDbHelper.startOfDay(day);
	         Date end = TimelineDbHelper.endOfDay(day);
	
	         entries = new ArrayList();
	         
	         // Every column is read, so each row becomes a full TimelineRecord; rows come in
	         // descending idpk order.
	         String query = "SELECT *" +
	 		 				" FROM timeline" +  
					 		" WHERE " + TimelineDbHelper.buildDateRangeClause(start,end) + " " + filter +
					 		" ORDER BY idpk DESC";
	
	        SQLiteDatabase connection = database.getReadableDatabase();
	        Cursor c = connection.rawQuery(query, null);
	        
		        if (c.moveToFirst()) {
		            do {
		            	TimelineRecord entry = null;
		      
			            int idpkIndex = c.getColumnIndex("idpk");
		      		    int nameIndex = c.getColumnIndex("name");
		      		    int packageNameIndex = c.getColumnIndex("packageName");
		      		    int isAppNumIndex = c.getColumnIndex("isAppNum");
		      		 	int xmlIndex = c.getColumnIndex("xml");
		      		 	int tagIndex = c.getColumnIndex("tag");
		      		 	int startDateIndex = c.getColumnIndex("startDate");
		      		 	int createDateIndex = c.getColumnIndex("createDate");
		      		 	int modifyDateIndex = c.getColumnIndex("modifyDate");
			              		 
			      		// idpk and isAppNum are read as strings and parsed, and a non-numeric
			      		// value throws NumberFormatException, which is not caught here.
			      		int idpk = Integer.parseInt(c.getString(idpkIndex));
			      		String name = c.getString(nameIndex);
			      		String packageName = c.getString(packageNameIndex);
			      		long isAppNum = Long.parseLong(c.getString(isAppNumIndex));
			      		String xml = c.getString(xmlIndex);
			      		String tag = c.getString(tagIndex);
			      		String startDate = c.getString(startDateIndex);
			      		String createDate = c.getString(createDateIndex);
			            String modifyDate = c.getString(modifyDateIndex);
			                
			            entry = new TimelineRecord(idpk, name, packageName,  isAppNum, xml, tag, startDate, createDate, modifyDate);
			              
			            entries.add(entry);
		         	} while (c.moveToNext());
		         	
		     	}
		 	
	     	// Close the cursor and database connection
	     	c.close();
	     	
	    	connection.close();
    	
        } catch (ParseException e) {
            e.printStackTrace();
            // an unparsable day gives back the caller's list
            return entries;
        }
        
 		Log.d("atm2", "sub query");
        
        return entries;
        
    }
    
    
    @Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// inCreateView is true only while the view is being built.
		this.inCreateView = true;
		
		this.activity = getActivity();
		rootView = inflater.inflate(R.layout.usage_timeline,
				container, false);
		
		try{
			((AppTimerActivity)this.getActivity()).showProgress();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		String strShutDown = "shutdown";
		String strBootUp = "bootup";
		String strScreenOn = "screenon";
		String strScreenOff = "screenoff";
		
		// packages shown in the timeline: the system events plus every timed app
    	packageFilterMap = new Hashtable();
    	packageFilterMap.put(strScreenOff, true);
    	packageFilterMap.put(strScreenOn, true);
    	packageFilterMap.put(strShutDown, true);
    	packageFilterMap.put(strBootUp, true);
    	
    	// The timer list is used only when it contains a ';', and it is split on that character;
    	// blank pieces are skipped, and repeated names collapse into one key.
    	if (!(AppTimerService.timerList.equals("")) && AppTimerService.timerList != null && AppTimerService.timerList.contains(";"))
		{
    			String[] appList = AppTimerService.timerList.split(";");

       			for(String appName:appList){
   	    		
       				if (appName.trim().equals("")) continue;
       				packageFilterMap.put(appName, true);
       			}
		}
				 
		clearHistoryButton = (Button) rootView.findViewById(R.id.btnClearHistory);
        clearHistoryButton.setOnClickListener(new TimelineClearHistoryClickListener(this));
 
        // The filter must exist before loadGroups runs, and so must the adapter, since loadGroups
        // appends groups to it.
        this.sqlFilter = buildPackageFilterSql();
        
        expandableList = (ExpandableListView) rootView.findViewById(R.id.expandableList);
       
        adapter = new TimelineAdapter(this, this.activity, expandableList);
        
        List groups = loadGroups(new TimelineDbHelper(this.activity));

        expandFirstGroup();
        
        
        // Message display on page
        messageView = (TextView) rootView.findViewById(R.id.tvMessage);
        
        // only the four system events in the filter means no app is timed yet
        Log.d("atm2", "" + getPackageFilterCount());
        // A timer-list entry equal to one of the event names reuses that key, so it doesn't raise
        // the count.
        if (getPackageFilterCount() == 4) {
        	String msg = this.activity.getString(R.string.please_add_apps_to_timerlist);
        	
        	messageView.setVisibility(View.VISIBLE);
			messageView.setText(msg);
			clearHistoryButton.setVisibility(View.GONE);
        }
        else
        if (groups.size() == 0) {
	        
			// Apps are timed, but no recorded day matched the filter within the range, so a
			// collect-more-data message replaces the clear button.
			String msg = this.activity.getString(R.string.please_collect_more_data_for_timeline);
			messageView.setText(msg);
			messageView.setVisibility(View.VISIBLE);
			clearHistoryButton.setVisibility(View.GONE);
	    }
        else
        {
        	// With data present, the message is hidden and clearing history is offered.
        	messageView.setText("");
			messageView.setVisibility(View.GONE);
			clearHistoryButton.setVisibility(View.VISIBLE);
        }
	        
        if (this.prefs==null){
		    // prefs is loaded once and then kept on later view creations.
		    this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        }
        
        try{
			((AppTimerActivity)this.getActivity()).hideProgress();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        
        this.inCreateView = false;
        return rootView;
	}
	
    
    
    
    @Override
	public final void onResume() {
		
		// Checked on every resume, so the clear button follows the current lock state; the button
		// may still be null if no view has been created.
		if (AppTimerActivity.isPasswordLocked())
		{
			if (clearHistoryButton!=null)
				clearHistoryButton.setEnabled(false);
			
			
		}
		else
		{
			if (clearHistoryButton!=null)
				clearHistoryButton.setEnabled(true);
		}
		
		super.onResume();
	}

}
