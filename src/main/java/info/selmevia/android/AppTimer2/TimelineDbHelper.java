package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Helper for the SQLite file "timeline", with day-range counting and pruning by startDate.
 */
public final class TimelineDbHelper extends SQLiteOpenHelper {
	private String logTag = getClass().getName();
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public TimelineDbHelper(Context context) {
		super(context, "timeline", null, 1);
	}

	/**
	 * Builds an inclusive BETWEEN filter on startDate with both bounds quoted as text. The
	 * comparison is therefore on strings, and it relies on stored values having the layout
	 * AppUtils.formatDate produces.
	 */
	public static String buildDateRangeClause(Date date1, Date date2) {
		String s = "";
		s = (new StringBuilder(String.valueOf(s))).append(" startDate").toString();
		s = (new StringBuilder(String.valueOf(s))).append(" BETWEEN '").toString();
		s = (new StringBuilder(String.valueOf(s))).append(AppUtils.formatDate(date1)).append("'").toString();
		s = (new StringBuilder(String.valueOf(s))).append(" AND '").toString();
		s = (new StringBuilder(String.valueOf(s))).append(AppUtils.formatDate(date2)).append("'").toString();
		s = (new StringBuilder(String.valueOf(s))).append(" ").toString();
		return s;
	}

	/**
	 * Keeps the calendar date and zeroes hour, minute, second and millisecond in the default time
	 * zone.
	 */
	public static Date startOfDay(Date date) {
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.setTime(date);
		gregoriancalendar.set(11, 0);
		gregoriancalendar.set(12, 0);
		gregoriancalendar.set(13, 0);
		gregoriancalendar.set(14, 0);
		return gregoriancalendar.getTime();
	}

	public static Date threeMinutesAgo() {
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.add(12, -3);
		return gregoriancalendar.getTime();
	}

	/**
	 * The day ends at 23:59:59.000, so a time later within that last second falls outside the
	 * range.
	 */
	public static Date endOfDay(Date date) {
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.setTime(date);
		gregoriancalendar.set(11, 23);
		gregoriancalendar.set(12, 59);
		gregoriancalendar.set(13, 59);
		gregoriancalendar.set(14, 0);
		return gregoriancalendar.getTime();
	}

	/**
	 * Counts timeline rows per packageName for the day containing date. s is appended raw after
	 * the date filter, so it must be empty or begin with a connector such as AND.
	 */
	public final Hashtable getPackageCounts(Date date, String s) {
		Date date1 = startOfDay(date);
		Date date2 = endOfDay(date);
		Hashtable hashtable = new Hashtable();
		String s1 = "";
		s1 = (new StringBuilder(String.valueOf(s1))).append("SELECT packageName, count(idpk) as cnt ").toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" FROM timeline").toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" WHERE ").toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(buildDateRangeClause(date1, date2)).toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" ").append(s).toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" GROUP BY packageName").toString();
		// Row order is lost once the counts go into the Hashtable.
		s1 = (new StringBuilder(String.valueOf(s1))).append(" ORDER BY idpk DESC").toString();
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.rawQuery(s1, null);
		if(cursor.moveToFirst()) {
			do {
				String s2 = cursor.getString(0);
				long l = Long.parseLong(cursor.getString(1));
				// Counts are narrowed to int.
				Integer integer = new Integer((int)l);
				// Hashtable rejects null keys, so a row with a NULL packageName throws
				// NullPointerException here.
				hashtable.put(s2, integer);
			} while(cursor.moveToNext());
		}
		cursor.close();
		sqlitedatabase.close();
		Hashtable hashtable1 = hashtable;
		return hashtable1;
	}

	/**
	 * Same as getPackageCounts, but covers the start of date through the end of date1. If date1
	 * falls before date, BETWEEN matches nothing and the table is empty.
	 */
	public final Hashtable getPackageCountsInRange(Date date, Date date1, String s) {
		Date date2 = startOfDay(date);
		Date date3 = endOfDay(date1);
		Hashtable hashtable = new Hashtable();
		String s1 = "";
		s1 = (new StringBuilder(String.valueOf(s1))).append("SELECT packageName, count(idpk) as cnt ").toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" FROM timeline").toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" WHERE ").toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(buildDateRangeClause(date2, date3)).toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" ").append(s).toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" GROUP BY packageName").toString();
		s1 = (new StringBuilder(String.valueOf(s1))).append(" ORDER BY idpk DESC").toString();
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.rawQuery(s1, null);
		if(cursor.moveToFirst()) {
			do {
				String s2 = cursor.getString(0);
				long l = Long.parseLong(cursor.getString(1));
				Integer integer = new Integer((int)l);
				hashtable.put(s2, integer);
			} while(cursor.moveToNext());
		}
		cursor.close();
		sqlitedatabase.close();
		Hashtable hashtable1 = hashtable;
		return hashtable1;
	}

	public final void clearAll() {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		// An empty where clause deletes every row. The VACUUM that follows shrinks the file.
		sqlitedatabase.delete("timeline", "", null);
		sqlitedatabase.execSQL("vacuum");
		sqlitedatabase.close();
	}

	/**
	 * Keeps rows whose startDate lies between midnight i days ago and now. All other rows are
	 * deleted, including those dated in the future. Rows with a NULL startDate stay, because NOT
	 * applied to NULL is not true. Example: i = 7 on the 10th keeps rows from the 3rd at 00:00:00
	 * onward.
	 */
	public final void deleteOlderThan(int i) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		Date date = new Date();
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.add(5, -i);
		gregoriancalendar.set(11, 0);
		gregoriancalendar.set(12, 0);
		gregoriancalendar.set(13, 0);
		gregoriancalendar.set(14, 0);
		Date date1 = gregoriancalendar.getTime();
		String s = "";
		s = (new StringBuilder(String.valueOf(s))).append("DELETE FROM timeline").toString();
		s = (new StringBuilder(String.valueOf(s))).append(" WHERE ").toString();
		s = (new StringBuilder(String.valueOf(s))).append("NOT ").toString();
		s = (new StringBuilder(String.valueOf(s))).append(buildDateRangeClause(date1, date)).toString();
		sqlitedatabase.execSQL(s);
		sqlitedatabase.close();
	}

	@Override
	public final void onCreate(SQLiteDatabase sqlitedatabase) {
		String s = "CREATE TABLE timeline (idpk INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT, isAppNum INTEGER, xml TEXT, tag TEXT, startDate TIMESTAMP, createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modifyDate TIMESTAMP );";
		sqlitedatabase.execSQL(s);
		Log.d(logTag, "Creating DB...");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		Log.d(logTag, (new StringBuilder("Upgrade DB from v")).append(i).append(" to v").append(j).toString());
	}
}
