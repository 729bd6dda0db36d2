/*
 * Reads and prunes a SQLite table named timeline, whose rows carry a package name and a startDate.
 * Static helpers turn a date into day bounds, and buildDateRangeClause turns two dates into a
 * BETWEEN filter on startDate. The two count methods wrap that filter in a grouped count query.
 * deleteOlderThan negates the filter to drop rows outside a window, and clearAll empties the
 * table. Each query method opens the database, runs one statement and closes it.
 */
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

public final class TimelineDbHelper extends SQLiteOpenHelper {
	private String logTag = getClass().getName();
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public TimelineDbHelper(Context context) {
		super(context, "timeline", null, 1);
	}

	/**
	 * Builds the text startDate BETWEEN 'from' AND 'to', with both dates passed through
	 * AppUtils.formatDate. It is padded with a space at each end so callers can concatenate it
	 * directly. BETWEEN includes both ends.
	 */
	public static String buildDateRangeClause(Date from, Date to) {
		String clause = "";
		clause = clause + " startDate";
		clause = clause + " BETWEEN '";
		clause = clause + AppUtils.formatDate(from) + "'";
		clause = clause + " AND '";
		clause = clause + AppUtils.formatDate(to) + "'";
		clause = clause + " ";
		return clause;
	}

	/**
	 * Returns the same calendar day at 00:00:00.000 in the default time zone.
	 */
	public static Date startOfDay(Date date) {
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.setTime(date);
		gregoriancalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gregoriancalendar.set(GregorianCalendar.MINUTE, 0);
		gregoriancalendar.set(GregorianCalendar.SECOND, 0);
		gregoriancalendar.set(GregorianCalendar.MILLISECOND, 0);
		return gregoriancalendar.getTime();
	}

	/**
	 * Returns the current time minus three minutes, rolling back across hour and day boundaries.
	 * For example, 00:01 becomes 23:58 of the previous day.
	 */
	public static Date threeMinutesAgo() {
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.add(GregorianCalendar.MINUTE, -3);
		return gregoriancalendar.getTime();
	}

	/**
	 * Returns the same day at 23:59:59.000, the last whole second. Paired with startOfDay, it
	 * spans one calendar day.
	 */
	public static Date endOfDay(Date date) {
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.setTime(date);
		gregoriancalendar.set(GregorianCalendar.HOUR_OF_DAY, 23);
		gregoriancalendar.set(GregorianCalendar.MINUTE, 59);
		gregoriancalendar.set(GregorianCalendar.SECOND, 59);
		gregoriancalendar.set(GregorianCalendar.MILLISECOND, 0);
		return gregoriancalendar.getTime();
	}

	/**
	 * Counts timeline rows per packageName for the day containing date. condition is appended raw
	 * after the date filter, so it must be empty or begin with a connector such as AND.
	 */
	public final Hashtable getPackageCounts(Date date, String condition) {
		// Any time during the day yields the same two bounds.
		Date dayStart = startOfDay(date);
		Date dayEnd = endOfDay(date);
		Hashtable hashtable = new Hashtable();
		String query = "";
		query = query + "SELECT packageName, count(idpk) as cnt ";
		query = query + " FROM timeline";
		query = query + " WHERE ";
		query = query + buildDateRangeClause(dayStart, dayEnd);
		// condition sits between the date filter and GROUP BY; an empty string leaves only the
		// date filter.
		query = query + " " + condition;
		query = query + " GROUP BY packageName";
		query = query + " ORDER BY idpk DESC";
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				String packageName = cursor.getString(0);
				long count = Long.parseLong(cursor.getString(1));
				// The count is narrowed to int before boxing.
				Integer integer = new Integer((int)count);
				// Hashtable rejects null keys, so a group whose packageName is NULL throws
				// NullPointerException here.
				hashtable.put(packageName, integer);
			} while(cursor.moveToNext());
		}
		cursor.close();
		sqlitedatabase.close();
		return hashtable;
	}

	/**
	 * Same as getPackageCounts, but covers the start of from through the end of to. If to falls
	 * before from, BETWEEN matches nothing and the table is empty.
	 */
	public final Hashtable getPackageCountsInRange(Date from, Date to, String condition) {
		// Starts at the beginning of from's day and ends at the end of to's day. When from and to
		// fall on the same day, exactly one day is covered.
		Date rangeStart = startOfDay(from);
		Date rangeEnd = endOfDay(to);
		Hashtable hashtable = new Hashtable();
		String query = "";
		query = query + "SELECT packageName, count(idpk) as cnt ";
		query = query + " FROM timeline";
		query = query + " WHERE ";
		query = query + buildDateRangeClause(rangeStart, rangeEnd);
		query = query + " " + condition;
		query = query + " GROUP BY packageName";
		query = query + " ORDER BY idpk DESC";
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				String packageName = cursor.getString(0);
				long count = Long.parseLong(cursor.getString(1));
				Integer integer = new Integer((int)count);
				hashtable.put(packageName, integer);
			} while(cursor.moveToNext());
		}
		cursor.close();
		sqlitedatabase.close();
		return hashtable;
	}

	/**
	 * An empty whereClause adds no WHERE, so every row is deleted. VACUUM then rebuilds the file
	 * to release the freed space.
	 */
	public final void clearAll() {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		sqlitedatabase.delete("timeline", "", null);
		sqlitedatabase.execSQL("vacuum");
		sqlitedatabase.close();
	}

	/**
	 * Keeps rows whose startDate lies between midnight `days` days ago and now. All other rows are
	 * deleted, including those dated in the future. Rows with a NULL startDate stay, because NOT
	 * applied to NULL is not true. Example: days = 7 on the 10th keeps rows from the 3rd at 00:00:00
	 * onward.
	 */
	public final void deleteOlderThan(int days) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		Date now = new Date();
		GregorianCalendar gregoriancalendar = new GregorianCalendar();
		// days = 0 puts the cutoff at today's midnight, keeping only rows from today up to now. A
		// negative days puts the cutoff after now, so the range matches nothing and every dated
		// row is deleted.
		gregoriancalendar.add(GregorianCalendar.DAY_OF_MONTH, -days);
		gregoriancalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gregoriancalendar.set(GregorianCalendar.MINUTE, 0);
		gregoriancalendar.set(GregorianCalendar.SECOND, 0);
		gregoriancalendar.set(GregorianCalendar.MILLISECOND, 0);
		Date cutoff = gregoriancalendar.getTime();
		String query = "";
		query = query + "DELETE FROM timeline";
		query = query + " WHERE ";
		query = query + "NOT ";
		query = query + buildDateRangeClause(cutoff, now);
		sqlitedatabase.execSQL(query);
		sqlitedatabase.close();
	}

	@Override
	public final void onCreate(SQLiteDatabase sqlitedatabase) {
		// Every query in this helper filters on startDate. createDate falls back to
		// CURRENT_TIMESTAMP, in UTC, when omitted.
		sqlitedatabase.execSQL("CREATE TABLE timeline (idpk INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT, isAppNum INTEGER, xml TEXT, tag TEXT, startDate TIMESTAMP, createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modifyDate TIMESTAMP );");
		Log.d(logTag, "Creating DB...");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		// Only logs; the table is left as it is.
		Log.d(logTag, "Upgrade DB from v" + oldVersion + " to v" + newVersion);
	}
}
