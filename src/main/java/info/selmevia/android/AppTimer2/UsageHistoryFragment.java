/*
 * Shows daily app usage for the packages on the timer list as an expandable list, newest day
 * first. onCreateView parses AppTimerService.timerList into filterPackages and builds an SQL IN
 * clause from it. It then creates the adapter and calls loadHistory, which sums usage per day and
 * adds one HistoryGroup per day to the adapter. Only the newest day's records are loaded up front;
 * the adapter loads the others through loadSubUsage. The clear history dialog calls reloadHistory
 * to trim old rows and rebuild the groups.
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

public final class UsageHistoryFragment extends Fragment
	{
	  FragmentActivity activity;
	  private ApplicationInfo appInfo;
	  /**
	   * Only the keys are read: package names taken from the timer list.
	   */
	  private Hashtable filterPackages;
	  /**
	   * Maps a package name to its display label. The adapter fills it, and it lasts as long as
	   * this fragment.
	   */
	  Hashtable labelCache;
	  /**
	   * Per-package access counts for the last day loaded by loadSubUsage, replaced on every call.
	   */
	  private Hashtable accessCounts;
	  ExpandableListView expandableList;
	  private UsageHistoryAdapter adapter;
	  /**
	   * SQL fragment that starts with " AND packageName IN (", or is empty when there is no table.
	   * It is appended to the usage queries and passed to AppDetailActivitiy.
	   */
	  String packageFilter;
	  private TextView messageView;
	  private TextView legendView;
	  private SharedPreferences prefs;
	  private PackageManager packageManager;
	  private View rootView;
	  private SimpleDateFormat dateFormat;
	  Button clearHistoryButton;
	  private boolean loading;
	  
	  public UsageHistoryFragment()
	    {
	      super();
	      loading = false;
	      dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	      labelCache = new Hashtable();
	    }
	  
	  /**
	   * Returns the installed app's icon, or null when the package is not found. The package
	   * manager is fetched lazily from activity, so activity must be set first.
	   */
	  Drawable getAppIcon(String packageName)
	    {
	      if (packageManager == null)
	        packageManager = activity.getPackageManager();
	      ApplicationInfo applicationInfo;
	      Drawable icon = null;
	      try
	      {
	        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
	      }
	      catch (PackageManager.NameNotFoundException e)
	      {
	        applicationInfo = null;
	      }
	      if (applicationInfo != null)
	        icon = packageManager.getApplicationIcon(applicationInfo);
	      return icon;
	    }
	  
	  /**
	   * Queries per-day sums of totalSecondUsedNum from the history start time up to now,
	   * restricted by packageFilter and newest first, and appends one HistoryGroup per day to the
	   * adapter's groups. It returns the day records, whose count tells onCreateView whether any
	   * data exists. Groups are appended, not replaced, so callers must clear them first, as
	   * reloadHistory does. The adapter must already exist.
	   */
	  private List loadHistory(UsageDatabase usageDb)
	    {
	      String filter = this.packageFilter;
	      List records = new ArrayList();
	      Date now = new Date();
	      Date startTime = new HistoryStartTime(usageDb).getTime();
			
	      SQLiteDatabase db = usageDb.getReadableDatabase();
	      StringBuilder sb = new StringBuilder();
			sb.append("SELECT date(recordDate) as d, ");
			sb.append("SUM(totalSecondUsedNum) as cnt ");
			sb.append("FROM usage ");
			sb.append("WHERE ");
			
			sb.append(UsageDatabase.dateRangeClause(startTime , now));
			// An empty filter adds nothing, so the sums then cover all packages.
			sb.append(filter);
			sb.append(" GROUP BY d ");
			sb.append("ORDER BY recordDate DESC");
			String sql = sb.toString();
	      Cursor cursor = db.rawQuery(sql, null);
	      if (cursor.moveToFirst()) do
	      {
	  	  	UsageRecord record = new UsageRecord();
	      	record.recordDate = cursor.getString(0);
	      	record.totalSeconds = Integer.parseInt(cursor.getString(1));
	          records.add(record);
	      }
	      while (cursor.moveToNext());
	      // The cursor and database are closed before loadSubUsage runs its own queries.
	      cursor.close();
	      db.close();
	      for (int i = 0; i != records.size(); i++)
	        {
	        	UsageRecord record = (UsageRecord)records.get(i);
	        	List subUsage = new ArrayList();
	      // only the latest day is filled right away, the others when their group is requested
	      if (i == 0)
	            subUsage = loadSubUsage(usageDb, record.recordDate, subUsage);
	          long seconds = record.totalSeconds;
	      String durationText = "";
	      // A zero total leaves the text empty. Otherwise 45 seconds gives 45s and 150 gives 2.5m.
	      if (seconds != 0)
	            if (record.totalSeconds < 60){
	              durationText = durationText + record.totalSeconds + "s";
	            }else{
	              durationText = durationText  + String.format("%.1f", Double.valueOf(record.totalSeconds / 60d)) + "m";
	            }
	          // The date string serves as both label and date. Every group but the first starts
	          // with an empty child list, which the adapter treats as not yet loaded.
	          HistoryGroup group = new HistoryGroup(adapter.fragment, record.recordDate, record.recordDate, durationText, new ArrayList(subUsage));
	          adapter.groups.add(group);
	        }
	      return records;
	    }

	  /**
	   * Expands the newest day only when it has records. Calling getChildrenCount(0) also loads
	   * and stores that day's children. With no groups it returns 0, so nothing expands.
	   */
	  private void expandFirstGroup(){
		  if (this.adapter != null && this.expandableList != null && this.adapter.getChildrenCount(0)>0){
			  this.expandableList.expandGroup(0);
		  }
	  }
	  
	  /**
	   * Deletes usage and timeline rows older than the given number of days, then clears and
	   * reloads the groups, refreshes the list and expands the newest day. Finally it resets the
	   * current timer and fetches the timer for the app AppTimerService reports as current.
	   * loadHistory reads the adapter, so this needs onCreateView to have run first.
	   */
	  void reloadHistory(UsageDatabase usageDb, TimelineDbHelper timelineDb, int days){
		  usageDb.deleteOlderThan(days);
		  timelineDb.deleteOlderThan(days);
		  if (this.adapter != null){
			  this.adapter.groups.clear();
		  }
		  
		  UsageDatabase db = new UsageDatabase(activity);
		  loadHistory(db);
		  if (this.adapter != null){
			  this.adapter.notifyDataSetChanged();
		  }
		  expandFirstGroup();
		  
		  AppTimerService.clearCurrentTimer();
		  AppTimerService.getTimerFor(AppTimerService.getCurrentPackage(activity));
	  }
	  
	  
	  /**
	   * Builds the IN clause from the filterPackages keys, in Hashtable order. For keys x and y'
	   * it gives " AND packageName IN ('x', 'y''')". A null table gives an empty string, and an
	   * empty table gives " AND packageName IN ()".
	   */
	  private String buildPackageFilter(){
		  StringBuffer packageSelect = new StringBuffer();
			packageSelect.append(" AND packageName IN (");

			String filter = "";
			if (this.filterPackages != null){
				Enumeration keys = filterPackages.keys();

	            while (keys.hasMoreElements()) {
	                Object keyObject = keys.nextElement();
	                String packageName = keyObject.toString();
					// quotes are doubled so the name stays a single SQL literal
					packageSelect.append("'").append(packageName.replace("'", "''")).append("'");
					// A comma follows every name except the last one.
					if (keys.hasMoreElements()){
						packageSelect.append(", ");
					}
	            }
				
				packageSelect.append(")");
				filter = packageSelect.toString();
			}
			
	        return filter;
	  }
	  
	  
	  /**
	   * Returns the app's label followed by two spaces, or the bare package name when the package
	   * is not installed. The lookup result is kept in the appInfo field, which is overwritten on
	   * each call.
	   */
	  final String getAppLabel(String packageName)
	    {
	      if (packageManager == null)
	        packageManager = activity.getPackageManager();
	      try
	      {
	        appInfo = packageManager.getApplicationInfo(packageName, 0);
	      }
	      catch (PackageManager.NameNotFoundException e)
	      {
	        appInfo = null;
	      }
	      String result = packageName;
	      if (appInfo != null)
	      {
	        result = packageManager.getApplicationLabel(appInfo) + "  ";
	      }
	      return result;
	    }
	  
	  /**
	   * Number of packages on the timer list, or 0 before onCreateView has built the table.
	   */
	  private int getFilterCount(){
		  int count = 0;
		  if (this.filterPackages != null){
			  count = this.filterPackages.size();
		  }
		  return count;
	  }
	  
	  /**
	   * Loads the day's per-app records from UsageDatabase under packageFilter, then copies each
	   * record's access count from TimelineDbHelper's counts for the same day. Records without a
	   * count keep their existing accessCount, which the adapter shows as unknown when it is -1.
	   * If the date is not yyyy-MM-dd, the passed list is returned unchanged.
	   */
	  protected final List loadSubUsage(UsageDatabase usageDb, String date, List usageRecords)
	  	{
		  try{
			  usageRecords = usageDb.getRecordsOnDay(dateFormat.parse(date), packageFilter);
			  try{
				  TimelineDbHelper dbHelper = new TimelineDbHelper(activity);
			      this.accessCounts = dbHelper.getPackageCounts(dateFormat.parse(date), packageFilter);
			      
			      int count = usageRecords.size();
			      for (int i = 0; i != count; i++){
			        UsageRecord record = (UsageRecord)usageRecords.get(i);
			        if (this.accessCounts.containsKey(record.packageName)){
			        	record.accessCount = ((Integer)accessCounts.get(record.packageName)).intValue();
			        }
			      }
			      Log.d("atm2", "sub query");
			  }catch(ParseException ex){
				  ex.printStackTrace();
			  }
		  }catch (ParseException e){
			  e.printStackTrace();
		  }
		  return usageRecords;
	    }
	  
	  @Override
	  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	      loading = true;
	      activity = getActivity();
	      rootView = inflater.inflate(R.layout.usage_history, container, false);
			// showProgress and hideProgress bracket the load. Under a host that is not
			// AppTimerActivity, the casts only log.
			try{
				((AppTimerActivity)getActivity()).showProgress();
			}catch(Exception e){
				e.printStackTrace();
			}
	      
	      // collect the packages on the timer list
	      this.filterPackages = new Hashtable();
	      // The list is split on semicolons only when it contains one, so a single entry without a
	      // semicolon adds no package. Blank pieces are skipped.
	      if (!AppTimerService.timerList.equals("") && AppTimerService.timerList != null && AppTimerService.timerList.contains(";")){
		        String[] packages = AppTimerService.timerList.split(";");  

		        for (String packageName : packages) {  
		        	if (!packageName.trim().equals("")){
		        		filterPackages.put(packageName, true);
		        	}
		        }
	      }
	      
	      clearHistoryButton = (Button)rootView.findViewById(R.id.btnClearHistory);
	      clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
	      
	      // The filter must be built before loadHistory, which appends it to its query, and before
	      // the adapter passes it on in child clicks.
	      packageFilter = buildPackageFilter();
	 
	      expandableList = (ExpandableListView)this.rootView.findViewById(R.id.expandableList);
	      // The adapter must exist before loadHistory, which adds the day groups into it.
	      this.adapter = new UsageHistoryAdapter(this, this.activity, expandableList);
	      
	      UsageDatabase db = new UsageDatabase(activity);
	      List records = loadHistory(db);
	      expandableList.setAdapter(this.adapter);
	      expandFirstGroup();
	      
	      this.messageView = (TextView)rootView.findViewById(R.id.tvMessage);
	      this.legendView = (TextView)rootView.findViewById(R.id.tvHistoryLegend);
	      AppUtils.setUnderline(this.legendView);
	      legendView.setOnClickListener(new HistoryLegendClickListener(this));
	      
	      Log.d("atm2", getFilterCount()+"");
	      
	      // With no timer apps, a hint replaces the clear button and legend. With apps but no
	      // recorded days, a different hint is shown. Otherwise the message is hidden and both
	      // controls are shown.
	      if (getFilterCount() == 0){
	    	  String message = this.activity.getString(R.string.please_add_apps_to_timerlist);
				this.messageView.setVisibility(View.VISIBLE);
	        	this.messageView.setText(message);
	        	this.clearHistoryButton.setVisibility(View.GONE);
	        	this.legendView.setVisibility(View.GONE);
	      }else{
	    	  if (records.size() == 0)
			    {
					String message = this.activity.getString(R.string.please_collect_more_data_for_activity);
					this.messageView.setText(message);
					this.messageView.setVisibility(View.VISIBLE);
					this.clearHistoryButton.setVisibility(View.GONE);
					this.legendView.setVisibility(View.GONE);
				}else{
					this.messageView.setText("");
					this.messageView.setVisibility(View.GONE);
					this.clearHistoryButton.setVisibility(View.VISIBLE);
					this.legendView.setVisibility(View.VISIBLE);
			    }
	      }

		  if (prefs==null){
			  this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		  }
			  
			try{
				((AppTimerActivity)getActivity()).hideProgress();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			loading=false;
	      return this.rootView;
	    }
	  
	  @Override
	    public final void onResume()
	    {
		  // On every resume, clear history is disabled while AppTimerActivity reports a password
		  // lock and enabled otherwise.
		  if (AppTimerActivity.isPasswordLocked()){
			    if (this.clearHistoryButton != null){
			    	this.clearHistoryButton.setEnabled(false);
			    }
		    }else{
		    	if (this.clearHistoryButton != null){
			    	this.clearHistoryButton.setEnabled(true);
		    	}
		    }
		    
		  super.onResume();
	    }
	}
