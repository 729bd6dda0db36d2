/*
 * SQLite helper for one "usage" table, where each row holds the seconds an app package was used on
 * a recordDate, plus tag, xml and creation and modification stamps. Time windows (today, this
 * week, this month, one given day, the last N days) are built with Calendar in the default time
 * zone and compared against recordDate as strings formatted by AppUtils.formatDate, so stored
 * dates must use that same format for BETWEEN to match. Each method opens its own database through
 * the helper and closes the cursor and the database before returning. Some methods take a bound
 * package name; others splice a caller-written SQL fragment into the query.
 */
package info.selmevia.android.AppTimer2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public final class UsageDatabase
    extends SQLiteOpenHelper
    {
        /**
         * Runtime class name, used as the log tag by onCreate and onUpgrade.
         */
        private String logTag = getClass().getName();
        /**
         * Formats createDate and modifyDate in insertRecord and updateRecord. Locale.US keeps the
         * digits ASCII on any device locale. Being static, one instance is shared by every helper
         * object.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        public UsageDatabase(Context context)
        {
            // Database name "usage", schema version 1. onUpgrade only logs, so raising the version
            // alters no table.
            super(context, "usage", null, 1);
        }

        public static String dateRangeClause(Date from, Date to)
        {
            // BETWEEN includes both ends. The leading and trailing spaces let callers concatenate
            // the clause directly; deleteOlderThan, getUsageRecord and getRecordsOnDay use it.
            return " recordDate BETWEEN '" + AppUtils.formatDate(from) + "' AND '" + AppUtils.formatDate(to) + "' ";
        }

        /**
         * The result is 23:59:59.000 of the same day in the default time zone.
         */
        public static Date endOfDay(Date date)
        {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        private static Date startOfMonth()
        {
            // Starts from the current moment, so the month is the one that is current when the
            // query runs.
            Calendar calendar = new GregorianCalendar();
            // The result is the first of the current month at 00:00:00.000.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        /**
         * Midnight at the start of the current day in the default time zone; this is the lower
         * bound for getTodayUsage and getTodayUsageWhere.
         */
        private static Date startOfToday()
        {
            Calendar calendar = new GregorianCalendar();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        // Most recent Monday at midnight
        private static Date startOfWeek()
        {
            GregorianCalendar now = new GregorianCalendar();
            Calendar calendar = new GregorianCalendar();
            // Setting the day of the week to Monday stays inside the locale's current
            // week, so where weeks start on Sunday, a Sunday jumps forward to the next day's
            // Monday.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: on a Wednesday, Monday is two days back and not after now, so it is kept.
            // On a Sunday in a Sunday-first locale, Monday is tomorrow at midnight, which is after
            // now, so seven days are subtracted to reach the Monday six days earlier.
            if (calendar.after(now))
                calendar.add(Calendar.DAY_OF_MONTH, -7);
            return calendar.getTime();
        }

        /**
         * Same day at 00:00:00.000 in the default time zone; paired with endOfDay to bound a
         * single calendar day.
         */
        public static Date startOfDay(Date date)
        {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        public final void clearAll()
        {
            SQLiteDatabase db = getWritableDatabase();
            // Removes the table's rows, then runs VACUUM so SQLite rebuilds the file and can
            // release the freed pages.
            db.delete("usage", "", null);
            db.execSQL("vacuum");
            db.close();
        }

        /**
         * Keeps only rows whose recordDate lies between midnight `days` days ago and now, and
         * deletes everything outside that window, including rows dated later than now. Example:
         * with days = 7 on a Thursday afternoon, the cutoff is the previous Thursday at 00:00, so
         * Wednesday's rows and older go. With days = 0 only today's rows up to now survive. A row
         * whose recordDate is NULL gives NOT NULL, which is not true, so it stays.
         */
        public final void deleteOlderThan(int days)
        {
            SQLiteDatabase db = getWritableDatabase();
            Date now = new Date();
            Calendar calendar = new GregorianCalendar();
            // The days are subtracted before the time is zeroed, so the cutoff lands on a
            // midnight.
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            db.execSQL("DELETE FROM usage WHERE NOT " + dateRangeClause(calendar.getTime(), now));
            db.close();
        }

        public final long getMonthUsage(String packageName)
        {
            // Sums every row of the package from the first of the current month at midnight up to
            // now; the package name is bound as a parameter.
            String query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE packageName = ? AND recordDate BETWEEN '" + AppUtils.formatDate(startOfMonth()) + "' AND '" + AppUtils.formatDate(new Date()) + "'";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[] { packageName });
            long total = 0L;
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        public final long getMonthUsageWhere(String condition)
        {
            // The condition goes right after WHERE and is followed by AND, so it must be a
            // complete boolean expression with no trailing connective. It can match any number of
            // packages, which are all summed together.
            String query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE " + condition + " AND recordDate BETWEEN '" + AppUtils.formatDate(startOfMonth()) + "' AND '" + AppUtils.formatDate(new Date()) + "'";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            long total = 0L;
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        // Without a date, today's record is looked up
        public final UsageRecord getUsageRecord(String packageName, Date date)
        {
            // Returns null when no row matches. When several rows match, only the first one the
            // cursor yields is used.
            UsageRecord result = null;
            String rangeClause;
            if (date != null)
            {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date dayStart = calendar.getTime();
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 0);
                rangeClause = dateRangeClause(dayStart, calendar.getTime());
            }
            else
            {
                rangeClause = null;
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("usage", new String[] { "idpk", "totalSecondUsedNum", "recordDate", "packageName", "tag", "xml", "createDate", "modifyDate" }, rangeClause != null ? "packageName=? AND " + rangeClause : "packageName=? AND date(recordDate)=date('now', 'localtime')", new String[] { packageName }, null, null, null, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    int idIndex = cursor.getColumnIndex("idpk");
                    int secondsIndex = cursor.getColumnIndex("totalSecondUsedNum");
                    int recordDateIndex = cursor.getColumnIndex("recordDate");
                    int packageNameIndex = cursor.getColumnIndex("packageName");
                    int tagIndex = cursor.getColumnIndex("tag");
                    int xmlIndex = cursor.getColumnIndex("xml");
                    int createDateIndex = cursor.getColumnIndex("createDate");
                    int modifyDateIndex = cursor.getColumnIndex("modifyDate");
                    // The id and seconds are read as strings and parsed, so a NULL
                    // totalSecondUsedNum makes Long.parseLong throw NumberFormatException.
                    int id = Integer.parseInt(cursor.getString(idIndex));
                    long seconds = Long.parseLong(cursor.getString(secondsIndex));
                    String recordDate = cursor.getString(recordDateIndex);
                    String recordPackageName = cursor.getString(packageNameIndex);
                    String tag = cursor.getString(tagIndex);
                    String xml = cursor.getString(xmlIndex);
                    String createDate = cursor.getString(createDateIndex);
                    String modifyDate = cursor.getString(modifyDateIndex);
                    result = new UsageRecord(id, seconds, recordDate, recordPackageName, tag, xml, createDate, modifyDate);
                }
                cursor.close();
            }
            db.close();
            return result;
        }

        public final long getTodayUsage(String packageName)
        {
            Date now = new Date();
            Date dayStart = startOfToday();
            String query;
            // For this app itself only the first record of the day is read
            if (packageName.contains("info.selmevia.android.AppTimer2"))
            {
                // ORDER BY idpk ASC LIMIT 1 reads the earliest-inserted row of today instead of
                // adding up all of today's rows.
                query = "SELECT totalSecondUsedNum FROM usage WHERE packageName = ? AND recordDate BETWEEN '" + AppUtils.formatDate(dayStart) + "' AND '" + AppUtils.formatDate(now) + "' ORDER BY idpk ASC LIMIT 1 ";
                Log.d("atm2", query);
            }
            else
            {
                // Other packages sum every row from today's midnight up to now.
                query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE packageName = ? AND recordDate BETWEEN '" + AppUtils.formatDate(dayStart) + "' AND '" + AppUtils.formatDate(now) + "'";
                Log.d("atm2", query);
            }
            long total = 0L;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[] { packageName });
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        public final long getTodayUsageWhere(String condition)
        {
            Date now = new Date();
            // The condition is placed between WHERE and the date range's AND, so it must be a
            // whole boolean expression. Each call also logs the query text under the tag "atm2".
            String query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE " + condition + " AND recordDate BETWEEN '" + AppUtils.formatDate(startOfToday()) + "' AND '" + AppUtils.formatDate(now) + "' ";
            Log.d("atm2", query);
            long total = 0L;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        public final long getUsageOnDate(String packageName, Date date)
        {
            // The bounds are endOfDay(date) and startOfDay of that result, so both fall on the
            // same calendar day: 00:00:00 up to 23:59:59.
            Date dayEnd = endOfDay(date);
            String query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE packageName = ? AND recordDate BETWEEN '" + AppUtils.formatDate(startOfDay(dayEnd)) + "' AND '" + AppUtils.formatDate(dayEnd) + "'";
            Log.d("atm2", query);
            long total = 0L;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[] { packageName });
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        public final long getUsageSince(int days, String packageName)
        {
            Date now = new Date();
            // The window starts at the time that DaysAgoTime gives for `days` and ends now; the
            // package is bound as a parameter.
            String query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE packageName = ? AND recordDate BETWEEN '" + AppUtils.formatDate(new DaysAgoTime(this, days).getTime()) + "' AND '" + AppUtils.formatDate(now) + "'";
            long total = 0L;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[] { packageName });
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        public final long getWeekUsage(String packageName)
        {
            // The window runs from the most recent Monday at midnight, as computed by startOfWeek,
            // up to now.
            String query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE packageName = ? AND recordDate BETWEEN '" + AppUtils.formatDate(startOfWeek()) + "' AND '" + AppUtils.formatDate(new Date()) + "'";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[] { packageName });
            long total = 0L;
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        public final long getWeekUsageWhere(String condition)
        {
            // Same window as getWeekUsage. The caller's condition replaces the package test and
            // must be a full boolean expression.
            String query = "SELECT SUM(totalSecondUsedNum) FROM usage WHERE " + condition + " AND recordDate BETWEEN '" + AppUtils.formatDate(startOfWeek()) + "' AND '" + AppUtils.formatDate(new Date()) + "'";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            long total = 0L;
            if (cursor.moveToFirst())
                total = cursor.getLong(0);
            cursor.close();
            db.close();
            return total;
        }

        public final long insertRecord(UsageRecord record)
        {
            // idpk is left out, so AUTOINCREMENT assigns it. createDate and modifyDate both get
            // the same local-time string from dateFormat, which overrides the column's
            // CURRENT_TIMESTAMP default. insert returns the new row id, or -1 if the insert fails.
            Date now = new Date();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("totalSecondUsedNum", Long.valueOf(record.totalSeconds));
            values.put("recordDate", record.recordDate);
            values.put("packageName", record.packageName);
            values.put("tag", record.tag);
            values.put("xml", record.xml);
            values.put("modifyDate", dateFormat.format(now));
            values.put("createDate", dateFormat.format(now));
            long rowId = db.insert("usage", null, values);
            db.close();
            return rowId;
        }

        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            // recordDate, createDate and modifyDate hold formatted text, so the range queries in
            // this helper compare them as strings.
            db.execSQL("CREATE TABLE usage (idpk INTEGER PRIMARY KEY AUTOINCREMENT, totalSecondUsedNum INTEGER, recordDate TIMESTAMP, packageName TEXT, tag TEXT, xml TEXT, createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modifyDate TIMESTAMP );");
            Log.d(this.logTag, "Creating DB...");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.d(this.logTag, "Upgrade DB from v" + oldVersion + " to v" + newVersion);
        }

        public final int updateRecord(UsageRecord record)
        {
            // The row is matched by record.id. Every field except createDate is rewritten, and
            // modifyDate is set to now. The return value is the number of rows changed, which is 0
            // when no row has that id.
            Date now = new Date();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("totalSecondUsedNum", Long.valueOf(record.totalSeconds));
            values.put("recordDate", record.recordDate);
            values.put("packageName", record.packageName);
            values.put("tag", record.tag);
            values.put("xml", record.xml);
            values.put("modifyDate", dateFormat.format(now));
            int updated = db.update("usage", values, "idpk=?", new String[] { String.valueOf(record.id) });
            db.close();
            return updated;
        }

        public final List getDailyTotals(String condition, int days)
        {
            Date now = new Date();
            Date rangeStart = new DaysAgoTime(this, days).getTime();
            ArrayList list = new ArrayList();
            // The condition comes after the date range and before GROUP BY, so it must begin with
            // a connective such as AND, or be empty. Rows are grouped by SQLite's
            // date(recordDate), giving one sum per calendar day.
            String query = "SELECT SUM(totalSecondUsedNum), date(recordDate) FROM usage WHERE recordDate BETWEEN '" + AppUtils.formatDate(rangeStart) + "' AND '" + AppUtils.formatDate(now) + "' " + condition + " GROUP BY date(recordDate) ORDER BY recordDate ASC;";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            AppEntry entry;
            if (cursor.moveToFirst())
                do
                {
                    long seconds = cursor.getLong(0);
                    String day = cursor.getString(1);
                    entry = new AppEntry();
                    entry.limit = seconds;
                    entry.name = day;
                    entry.label = "total";
                }
                while (list.add(entry) && cursor.moveToNext());
            cursor.close();
            db.close();
            return list;
        }

        public final List getDailyUsageForPackage(String packageName)
        {
            Date now = new Date();
            // The start comes from ThirtyDayRangeStart and the end is the current moment.
            Date rangeStart = new ThirtyDayRangeStart(this).getTime();
            ArrayList list = new ArrayList();
            // This is the same per-day grouping as getDailyTotals, but for one bound package. Each
            // entry's label is the package name instead of "total".
            String query = "SELECT SUM(totalSecondUsedNum), date(recordDate) FROM usage WHERE packageName=? AND recordDate BETWEEN '" + AppUtils.formatDate(rangeStart) + "' AND '" + AppUtils.formatDate(now) + "' GROUP BY date(recordDate) ORDER BY recordDate ASC;";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[] { packageName });
            AppEntry entry;
            if (cursor.moveToFirst())
                do
                {
                    long seconds = cursor.getLong(0);
                    String day = cursor.getString(1);
                    entry = new AppEntry();
                    entry.limit = seconds;
                    entry.name = day;
                    entry.label = packageName;
                }
                while (list.add(entry) && cursor.moveToNext());
            cursor.close();
            db.close();
            return list;
        }

        public final List getPackageTotals(String condition, int days)
        {
            Date now = new Date();
            Date rangeStart = new DaysAgoTime(this, days).getTime();
            ArrayList list = new ArrayList();
            // One sum per package, largest first, with the condition placed after the date range.
            // Each entry carries the seconds in limit and the package in label, and name is left
            // empty.
            String query = "SELECT SUM(totalSecondUsedNum) AS CNT, packageName FROM usage WHERE recordDate BETWEEN '" + AppUtils.formatDate(rangeStart) + "' and '" + AppUtils.formatDate(now) + "' " + condition + " GROUP BY packageName  ORDER BY CNT DESC;";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            AppEntry entry;
            if (cursor.moveToFirst())
                do
                {
                    long seconds = cursor.getLong(0);
                    String rowPackageName = cursor.getString(1);
                    entry = new AppEntry();
                    entry.limit = seconds;
                    entry.label = rowPackageName;
                    entry.name = "";
                }
                while (list.add(entry) && cursor.moveToNext());
            cursor.close();
            db.close();
            return list;
        }

        public final List getRecordsOnDay(Date date, String condition)
        {
            Date dayStart = startOfDay(date);
            Date dayEnd = endOfDay(date);
            ArrayList list = new ArrayList();
            // Selects whole rows for one calendar day, longest use first. The condition is placed
            // after the range clause and before ORDER BY, so it must begin with a connective or be
            // empty.
            String query = "SELECT * FROM usage WHERE " + dateRangeClause(dayStart, dayEnd) + " " + condition + " ORDER BY totalSecondUsedNum DESC";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            UsageRecord record;
            if (cursor.moveToFirst())
                do
                {
                    // Column positions are looked up again for every row. As in getUsageRecord, a
                    // NULL in idpk or totalSecondUsedNum makes the parse calls throw.
                    int idIndex = cursor.getColumnIndex("idpk");
                    int secondsIndex = cursor.getColumnIndex("totalSecondUsedNum");
                    int recordDateIndex = cursor.getColumnIndex("recordDate");
                    int packageNameIndex = cursor.getColumnIndex("packageName");
                    int tagIndex = cursor.getColumnIndex("tag");
                    int xmlIndex = cursor.getColumnIndex("xml");
                    int createDateIndex = cursor.getColumnIndex("createDate");
                    int modifyDateIndex = cursor.getColumnIndex("modifyDate");
                    int id = Integer.parseInt(cursor.getString(idIndex));
                    long seconds = Long.parseLong(cursor.getString(secondsIndex));
                    String recordDate = cursor.getString(recordDateIndex);
                    String packageName = cursor.getString(packageNameIndex);
                    String tag = cursor.getString(tagIndex);
                    String xml = cursor.getString(xmlIndex);
                    String createDate = cursor.getString(createDateIndex);
                    String modifyDate = cursor.getString(modifyDateIndex);
                    // Unlike getUsageRecord, the record is built with the no-argument constructor
                    // and then has its fields assigned one by one.
                    record = new UsageRecord();
                    record.id = id;
                    record.totalSeconds = seconds;
                    record.recordDate = recordDate;
                    record.packageName = packageName;
                    record.tag = tag;
                    record.xml = xml;
                    record.createDate = createDate;
                    record.modifyDate = modifyDate;
                }
                while (list.add(record) && cursor.moveToNext());
            cursor.close();
            db.close();
            return list;
        }
    }
