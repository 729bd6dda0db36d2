package info.selmevia.android.AppTimer2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper for the SQLite file "alert" at schema version 1. It maps AlertEntry fields to columns.
 */
public final class AlertDbHelper extends SQLiteOpenHelper {
	private String logTag = getClass().getName();
	/**
	 * SimpleDateFormat is not thread-safe, and this one instance serves every call on this helper.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public AlertDbHelper(Context context) {
		super(context, "alert", null, 1);
	}

	/**
	 * Writes one row and gives modifyDate and createDate the same local time, replacing the column
	 * default. Returns the new row id, or -1 if the insert fails. The database is closed
	 * afterwards.
	 */
	public final long insert(AlertEntry aentry) {
		Date date1 = new Date();
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = values(aentry);
		contentvalues.put("modifyDate", dateFormat.format(date1));
		contentvalues.put("createDate", dateFormat.format(date1));
		long l = sqlitedatabase.insert("alert", null, contentvalues);
		sqlitedatabase.close();
		return l;
	}

	/**
	 * The columns both insert and update write, from name to startDate.
	 */
	private static ContentValues values(AlertEntry aentry) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("name", aentry.name);
		contentvalues.put("packageName", aentry.packageName);
		contentvalues.put("tNum", Long.valueOf(aentry.tNum));
		contentvalues.put("wNum", Long.valueOf(aentry.wNum));
		contentvalues.put("mNum", Long.valueOf(aentry.mNum));
		contentvalues.put("color", aentry.color);
		contentvalues.put("sound", aentry.sound);
		contentvalues.put("notification", aentry.notification);
		contentvalues.put("isTEnabledNum", Long.valueOf(aentry.tEnabledNum));
		contentvalues.put("isWEnabledNum", Long.valueOf(aentry.wEnabledNum));
		contentvalues.put("isMEnabledNum", Long.valueOf(aentry.mEnabledNum));
		contentvalues.put("isEnabledNum", Long.valueOf(aentry.enabledNum));
		contentvalues.put("xml", aentry.xml);
		contentvalues.put("tag", aentry.tag);
		contentvalues.put("startDate", aentry.startDate);
		return contentvalues;
	}

	/**
	 * Rewrites every column but createDate on the row whose idpk equals aentry.id and stamps
	 * modifyDate. Returns the number of rows changed.
	 */
	public final int update(AlertEntry aentry) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = values(aentry);
		contentvalues.put("modifyDate", dateFormat.format(new Date()));
		int i = sqlitedatabase.update("alert", contentvalues, "idpk=?", new String[] {
			String.valueOf(aentry.id)
		});
		sqlitedatabase.close();
		return i;
	}

	/**
	 * Returns the first row whose packageName matches exactly, or null when none does. Numeric
	 * columns are read as text and parsed, so a null in one of them throws NumberFormatException.
	 */
	public final AlertEntry findByPackageName(String s) {
		AlertEntry aentry = null;
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("alert", new String[] {
			"idpk", "name", "packageName", "tNum", "wNum", "mNum", "color", "sound", "notification", "isTEnabledNum", 
			"isWEnabledNum", "isMEnabledNum", "isEnabledNum", "xml", "tag", "startDate", "createDate", "modifyDate"
		}, "packageName=?", new String[] {
			s
		}, null, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int i = cursor.getColumnIndex("idpk");
				int j = cursor.getColumnIndex("name");
				int k = cursor.getColumnIndex("packageName");
				int l = cursor.getColumnIndex("tNum");
				int i1 = cursor.getColumnIndex("wNum");
				int j1 = cursor.getColumnIndex("mNum");
				int k1 = cursor.getColumnIndex("color");
				int l1 = cursor.getColumnIndex("sound");
				int i2 = cursor.getColumnIndex("notification");
				int j2 = cursor.getColumnIndex("isTEnabledNum");
				int k2 = cursor.getColumnIndex("isWEnabledNum");
				int l2 = cursor.getColumnIndex("isMEnabledNum");
				int i3 = cursor.getColumnIndex("isEnabledNum");
				int j3 = cursor.getColumnIndex("xml");
				int k3 = cursor.getColumnIndex("tag");
				int l3 = cursor.getColumnIndex("startDate");
				int i4 = cursor.getColumnIndex("createDate");
				int j4 = cursor.getColumnIndex("modifyDate");
				aentry = new AlertEntry(Integer.parseInt(cursor.getString(i)), cursor.getString(j), 
						cursor.getString(k), Long.parseLong(cursor.getString(l)), Long.parseLong(cursor.getString(i1)), 
						Long.parseLong(cursor.getString(j1)), cursor.getString(k1), cursor.getString(l1), 
						cursor.getString(i2), Long.parseLong(cursor.getString(j2)), 
						Long.parseLong(cursor.getString(k2)), Long.parseLong(cursor.getString(l2)), 
						Long.parseLong(cursor.getString(i3)), cursor.getString(j3), cursor.getString(k3), 
						cursor.getString(l3), cursor.getString(i4), cursor.getString(j4));
			}
			cursor.close();
			sqlitedatabase.close();
		} else {
			sqlitedatabase.close();
			aentry = null;
		}

		return aentry;
	}

	/**
	 * Copies the database file into a folder named after AppTimerService.logTag on external
	 * storage and replaces any earlier copy. Returns false, after logging, when the file is
	 * missing or storage is not mounted.
	 */
	public final boolean backupToSdCard(Context context) throws IOException {
		boolean flag = false;
		String s = context.getDatabasePath("alert").getPath();
		// Any open connection is closed before the file is read.
		close();
		File file = new File(s);
		if(file.exists()){
			String s1 = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(Environment.getExternalStorageState().equals("mounted")){
				String s2 = (new StringBuilder(String.valueOf(s1))).append("/").append(AppTimerService.logTag).toString();
				File file1 = new File(s2);
				if(!file1.exists())
					file1.mkdirs();
				String s3 = (new StringBuilder(String.valueOf(s2))).append("/").append("alert").toString();
				File file2 = new File(s3);
				if(file2.exists()) {
					file2.delete();
				}
				try (FileInputStream in = new FileInputStream(file)) {
					AppUtils.copyFile(in, new FileOutputStream(s3));
				}
				flag = true;
			} else{
				Log.d(logTag, "SD card is not ready. Please try again later.");
			}
		} else {
			Log.d(logTag, (new StringBuilder(String.valueOf(s))).append(" do not exist.").toString());
		}
		return flag;

	}

	@Override
	public final void onCreate(SQLiteDatabase sqlitedatabase) {
		// With AUTOINCREMENT the ids of deleted rows are never handed out again.
		String s = "CREATE TABLE alert (idpk INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT, tNum INTEGER, wNum INTEGER, mNum INTEGER, color TEXT, sound TEXT, notification TEXT, isTEnabledNum INTEGER, isWEnabledNum INTEGER, isMEnabledNum INTEGER, isEnabledNum INTEGER, xml TEXT, tag TEXT, startDate TIMESTAMP, createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modifyDate TIMESTAMP );";
		sqlitedatabase.execSQL(s);
		Log.d(logTag, "Creating DB...");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		// Only logs, so the schema and data stay as they are across version changes.
		Log.d(logTag, (new StringBuilder("Upgrade DB from v")).append(i).append(" to v").append(j).toString());
	}
}
