/*
 * Shows one app's usage details: its name and icon, total time used, rank and access count over a
 * time range picked from a spinner. onCreate reads the package name, SQL filter and date from the
 * intent extras, fills the header and calls refreshStats before the spinner is set up.
 * refreshStats maps rangeType to a date range, reads the app's total seconds from UsageDatabase
 * and loads the records for that range through queryUsage or queryUsageRange. Those two methods
 * merge access counts from TimelineDbHelper into the records, and the app's rank is its position
 * in the resulting list.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class AppDetailActivitiy extends AppCompatActivity {
    /**
     * Assigned at the start of onCreate, before getAppLabel, getAppIcon and refreshStats use it,
     * so none of them may run before that assignment.
     */
    Context context;    // init in onCreate

    private TextView appNameView;
    private TextView topTimeView;
    private TextView rankView;
    private TextView accessView;
    private ImageView iconView;
    private PackageManager packageManager;
    private ApplicationInfo appInfo;
    String packageName = "";
    private Spinner methodSpinner;
    private TextView timeRangeView;

    /**
     * Extra SQL text added to the usage query and passed on to the timeline helpers; it stays
     * empty unless the intent supplies one, and a missing extra makes it null.
     */
    private String packageFilter = "";
    private String dateStr;

    private String timeRangeText;

    private SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private DateFormat displayDateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    private DecimalFormat durationFormat = new DecimalFormat("#.#");

    /**
     * Selects the branch in refreshStats: 0 is the given date, 1 is today, 2 is this week from
     * Monday, 3 is this month, 4 is the last 7 days, 5 is the last 30 days and 6 is all time.
     */
    int rangeType = 0;

    /**
     * Maps package name to an Integer access count; each query replaces it with a new table.
     */
    private Hashtable accessCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, because every helper below reads the package manager and databases through
        // this field.
        context = this;

        setContentView(R.layout.app_detail);

        Bundle bundle = getIntent().getExtras();
        appNameView = findViewById(R.id.tvAppName);
        topTimeView = findViewById(R.id.tvTopTime);
        rankView = findViewById(R.id.tvRank);
        accessView = findViewById(R.id.tvAccess);
        iconView = findViewById(R.id.ivImage);

        timeRangeView = findViewById(R.id.tvRecordTimeRange);

        if(bundle != null)
        {
            packageName = bundle.getString("packagename");
            packageFilter = bundle.getString("packageFilter");
            dateStr = bundle.getString("dateStr");
            
            appNameView.setText(getAppLabel(packageName));
            iconView.setImageDrawable(getAppIcon(packageName));

            // Runs only after packageName, packageFilter and dateStr are read, since the query
            // uses all three.
            refreshStats();
        }
        else
        {
            // No extras means there is no package to show, so every stat view gets its
            // placeholder.
            resetViews();
        }

        methodSpinner = (Spinner)findViewById(R.id.spinnerAppDetailMethod);

        String[] methodArray = getResources().getStringArray(R.array.app_detail_method_array);

        Date dateObj;

        try
        {
            // With extras, refreshStats has already turned a null or empty dateStr into today's
            // date, so the parse sees a valid date; without extras dateStr is null and today is
            // used.
            dateObj = dateStr == null ? new Date() : dateParser.parse(dateStr);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            dateObj = new Date();
        }

        // The first spinner entry is replaced with the long local form of the viewed day, so it
        // names a real date instead of a generic label.
        methodArray[0] = displayDateFormat.format(dateObj);

        ArrayAdapter<String> methodAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, methodArray);

        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        methodSpinner.setAdapter(methodAdapter);

        methodSpinner.setOnItemSelectedListener(new AppDetailSpinnerListener(this));

        // no strike if package is empty
        if(packageName == null || !packageName.equals(""))
        {
            AppUtils.setUnderline(appNameView);
            appNameView.setOnClickListener(new LaunchAppClickListener(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The action bar up arrow just closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Returns null when the package is not installed; packageManager is fetched lazily and shared
     * with getAppLabel.
     */
    private Drawable getAppIcon(String packName)
    {
        if(packageManager == null)
        {
            packageManager = context.getPackageManager();
        }

        ApplicationInfo appInfo = null;
        Drawable iconDraw = null;

        try {
            appInfo = packageManager.getApplicationInfo(packName, 0);

        } catch (final PackageManager.NameNotFoundException e) {
            return iconDraw;
        }

        iconDraw = packageManager.getApplicationIcon(appInfo);

        return iconDraw;
    }

    /**
     * Returns local midnight of the day intDays days back, e.g. 7 at 15:00 on a Wednesday gives
     * 00:00 of the previous Wednesday.
     */
    private static Date getDateDaysAgo(int intDays)
    {
        Calendar c = new GregorianCalendar();

        c.add(Calendar.DAY_OF_MONTH, -intDays);

        Calendar cal = Calendar.getInstance();
        cal.setTime(c.getTime());

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Parses both yyyy-MM-dd strings, widens them with UsageDatabase.startOfDay and endOfDay, and
     * reads every matching usage row, most seconds first. The incoming records list is returned
     * only when parsing fails; otherwise a new list is built.
     */
    private List queryUsageRange(UsageDatabase usageDb, String startDateStr, String endDateStr, List records)
    {
        Date startDate;
        Date endDate;

        try
        {
            startDate = dateParser.parse(startDateStr);
            endDate = dateParser.parse(endDateStr);
            String filter = packageFilter;
            Date dayStart = UsageDatabase.startOfDay(startDate);
            Date dayEnd = UsageDatabase.endOfDay(endDate);
            records = new ArrayList();
            SQLiteDatabase db = usageDb.getReadableDatabase();
            String sqlQuery = "SELECT * FROM usage";
            String whereQuery = " WHERE " + UsageDatabase.dateRangeClause(dayStart, dayEnd);
            String orderQuery = " ORDER BY totalSecondUsedNum DESC";
            // The filter sits between the date clause and ORDER BY, so any non-empty filter has to
            // be text that continues the WHERE condition.
            String fullQuery = sqlQuery + whereQuery + " " + filter + orderQuery;
            Cursor cursor = db.rawQuery(fullQuery, null);
            if(cursor.moveToFirst())
            {
                do
                {
                    int idcol = cursor.getColumnIndex("idpk");
                    int timecol = cursor.getColumnIndex("totalSecondUsedNum");
                    int datecol = cursor.getColumnIndex("recordDate");
                    int pckcol = cursor.getColumnIndex("packageName");
                    int tagcol = cursor.getColumnIndex("tag");
                    int xmlcol = cursor.getColumnIndex("xml");
                    int createcol = cursor.getColumnIndex("createDate");
                    int modcol = cursor.getColumnIndex("modifyDate");
                    int id = Integer.parseInt(cursor.getString(idcol));
                    long countTotal = Long.parseLong(cursor.getString(timecol));
                    String rdate = cursor.getString(datecol);
                    String pck = cursor.getString(pckcol);
                    String tag = cursor.getString(tagcol);
                    String xml = cursor.getString(xmlcol);
                    String createDate = cursor.getString(createcol);
                    String modDate = cursor.getString(modcol);
                    UsageRecord record = new UsageRecord();
                    record.id = id;
                    record.totalSeconds = countTotal;
                    record.recordDate = rdate;
                    record.packageName = pck;
                    record.tag = tag;
                    record.xml = xml;
                    record.createDate = createDate;
                    record.modifyDate = modDate;
                    records.add(record);
                } while(cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return records;
        }

        TimelineDbHelper timelineDb = new TimelineDbHelper(context);
        // Access counts cover the same dates and filter; a record whose package has no count keeps
        // the accessCount it was created with.
        accessCounts = timelineDb.getPackageCountsInRange(startDate, endDate, packageFilter);
        int len = records.size();

        for(int i=0; i!=len; i++)
        {
            UsageRecord r = (UsageRecord)records.get(i);

            if (accessCounts.containsKey(r.packageName))
            {
                r.accessCount = (Integer) accessCounts.get(r.packageName);
            }
        }

        Log.d("atm2", "app detail range query");

        return records;
    }

    /**
     * Single-day version of queryUsageRange: records come from getRecordsOnDay, and the date is
     * parsed a second time for the timeline lookup.
     */
    private List queryUsage(UsageDatabase usageDb, String dateStr, List records)
    {
        try
        {
            Date date = dateParser.parse(dateStr);
            records = usageDb.getRecordsOnDay(date, packageFilter);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return records;
        }

        try
        {
            TimelineDbHelper timelineDb = new TimelineDbHelper(context);
            accessCounts = timelineDb.getPackageCounts(dateParser.parse(dateStr), packageFilter);
            int len = records.size();

            for(int i=0; i!=len; i++)
            {
                UsageRecord r = (UsageRecord)records.get(i);

                if (accessCounts.containsKey(r.packageName))
                {
                    r.accessCount = (Integer) accessCounts.get(r.packageName);
                }
            }
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return records;
        }

        Log.d("atm2", "app detail query");

        return records;
    }

    final void resetViews()
    {
        // Placeholders shown when there is no usage; refreshStats also uses them when stat is
        // zero.
        topTimeView.setText("0s");
        rankView.setText("-");
        accessView.setText("-");
        timeRangeView.setText("-");
    }

    /**
     * Falls back to the raw package name when the package is not installed; it also overwrites the
     * appInfo field.
     */
    private String getAppLabel(String packageNameStr)
    {
        if(packageManager == null)
        {
            packageManager = context.getPackageManager();
        }

        appInfo = null;

        try {
            appInfo = packageManager.getApplicationInfo(packageNameStr, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            appInfo = null;
        }

        String appLabel = packageNameStr;

        if (appInfo != null)
        {
            appLabel = "" + packageManager.getApplicationLabel(appInfo);
        }
        else
        {
            appLabel = packageNameStr;
        }

        return appLabel;
    }

    /**
     * Sets stat to this app's total seconds for the chosen range, fills timeRangeText and loads
     * the records used for the rank, then writes all of them to the views.
     */
    final void refreshStats()
    {
        long stat = 0;

        List records = new ArrayList();

        UsageDatabase usageDb = new UsageDatabase(context);

        if(rangeType == 0)
        {
            // The defaulted date is written back to the field, so later refreshes with rangeType 0
            // keep viewing the same day.
            if(dateStr == null || dateStr.equals(""))
            {
                Date today = new Date();
                dateStr = dateFormatter.format(today);
            }

            Date dateObj;

            try
            {
                dateObj = dateParser.parse(dateStr);
            }
            catch(ParseException e)
            {
                dateObj = new Date();
                e.printStackTrace();
            }

            stat = usageDb.getUsageOnDate(packageName, dateObj);

            timeRangeText = displayDateFormat.format(dateObj);

            records = queryUsage(usageDb, dateStr, records);
        }
        else if(rangeType == 1)
        {
            Date today = new Date();
            String todayStr = dateFormatter.format(today);

            Date dateObj;

            try
            {
                // Formatting and then parsing the yyyy-MM-dd string drops the time of day, so
                // dateObj is today at midnight.
                dateObj = dateParser.parse(todayStr);
            }
            catch(ParseException e)
            {
                dateObj = new Date();
                e.printStackTrace();
            }

            stat = usageDb.getUsageOnDate(packageName, dateObj);
            timeRangeText = displayDateFormat.format(dateObj);
            records = queryUsage(usageDb, todayStr, records);
        }
        else if(rangeType == 2)
        {
            stat = usageDb.getWeekUsage(packageName);
            GregorianCalendar today = new GregorianCalendar();
            Calendar calendar = new GregorianCalendar();
            // DAY_OF_WEEK is set within the current week, which starts on the locale's first day;
            // in a Sunday-first locale on a Sunday this lands on tomorrow, so the after check
            // moves it back 7 days.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if(calendar.after(today))
            {
                calendar.add(Calendar.DATE, -7);
            }
            Date startDate = calendar.getTime();
            Date now = new Date();
            timeRangeText = displayDateFormat.format(startDate) + " - " + context.getString(R.string.now);
            records = queryUsageRange(usageDb, dateParser.format(startDate), dateParser.format(now), records);
        }
        else if(rangeType == 3)
        {
            stat = usageDb.getMonthUsage(packageName);
            Calendar calendar = new GregorianCalendar();
            // Start of the current month at midnight.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date startDate = calendar.getTime();
            Date today = new Date();
            timeRangeText = displayDateFormat.format(startDate) + " - " + context.getString(R.string.now);
            records = queryUsageRange(usageDb, dateParser.format(startDate), dateParser.format(today), records);
        }
        else if(rangeType == 4)
        {
            stat = usageDb.getUsageSince(7, packageName);
            Date startDate = getDateDaysAgo(7);
            Date today = new Date();
            timeRangeText = displayDateFormat.format(startDate) + " - " + context.getString(R.string.now);
            records = queryUsageRange(usageDb, dateParser.format(startDate), dateParser.format(today), records);
        }
        else if(rangeType == 5)
        {
            stat = usageDb.getUsageSince(30, packageName);
            Date startDate = getDateDaysAgo(30);
            Date today = new Date();
            timeRangeText = displayDateFormat.format(startDate) + " - " + context.getString(R.string.now);
            records = queryUsageRange(usageDb, dateParser.format(startDate), dateParser.format(today), records);
        }
        else if(rangeType == 6)
        {
            // 9999 days back is treated as the start of all recorded history; the label says all
            // time instead of a date.
            stat = usageDb.getUsageSince(9999, packageName);
            Date startDate = getDateDaysAgo(9999);
            Date today = new Date();
            timeRangeText = context.getString(R.string.all_time);
            records = queryUsageRange(usageDb, dateParser.format(startDate), dateParser.format(today), records);
        }

        // With zero seconds, the placeholders are shown but the range text is still set, so the
        // user sees which period had no use.
        if(stat != 0)
        {
            String statStr = "";

            // Picks the largest unit with one decimal at most, e.g. 5400 seconds gives 1.5h, 90
            // gives 1.5m, 3600 gives 1h and 45 gives 45s.
            if(stat >= 3600)
            {
                double hours = (double)stat / 3600.0;
                statStr = durationFormat.format(hours) + "h";
            }
            else if(stat >= 60)
            {
                double mins = (double)stat / 60.0;
                statStr = durationFormat.format(mins) + "m";
            }
            else
            {
                statStr = stat + "s";
            }

            timeRangeView.setText(timeRangeText);

            // The rank is the 1-based position of the first row for this package; if no row
            // matches, the rank and access views keep their earlier text.
            for(int i=0; i!=records.size(); i++)
            {
                UsageRecord r = (UsageRecord)records.get(i);

                if(r.packageName.equals(packageName))
                {
                    rankView.setText("" + (i+1));
                    accessView.setText("" + r.accessCount);
                    break;
                }
            }

            topTimeView.setText(statStr);
        }
        else
        {
            resetViews();
            timeRangeView.setText(timeRangeText);
        }
    }
}
