/*
 * Stores alert settings as rows of a SQLite table named alert, in a database file of the same
 * name. insert and update take the shared column set from values. Each then stamps modifyDate with
 * the local time in dateFormat, and insert also stamps createDate. findByPackageName reads back
 * the first row for a package. backupToSdCard copies the database file to external storage. Each
 * data method opens the database, runs one statement and closes it before returning.
 */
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

public final class AlertDbHelper extends SQLiteOpenHelper {
	private String logTag = getClass().getName();
	/**
	 * Year-first layout with zero-padded fields in the device's default time zone.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public AlertDbHelper(Context context) {
		// The database file is named alert at schema version 1. onCreate builds the table the
		// first time the file is opened.
		super(context, "alert", null, 1);
	}

	public final long insert(AlertEntry aentry) {
		// One Date feeds both stamps, so a new row's createDate and modifyDate are identical.
		Date now = new Date();
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = values(aentry);
		contentvalues.put("modifyDate", dateFormat.format(now));
		contentvalues.put("createDate", dateFormat.format(now));
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long id = sqlitedatabase.insert("alert", null, contentvalues);
		sqlitedatabase.close();
		return id;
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
		int rows = sqlitedatabase.update("alert", contentvalues, "idpk=?", new String[] {
			String.valueOf(aentry.id)
		});
		sqlitedatabase.close();
		return rows;
	}

	/**
	 * Returns the first row whose packageName matches the argument exactly, or null when no row
	 * matches.
	 */
	public final AlertEntry findByPackageName(String packageName) {
		AlertEntry aentry = null;
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("alert", new String[] {
			"idpk", "name", "packageName", "tNum", "wNum", "mNum", "color", "sound", "notification", "isTEnabledNum", 
			"isWEnabledNum", "isMEnabledNum", "isEnabledNum", "xml", "tag", "startDate", "createDate", "modifyDate"
		}, "packageName=?", new String[] {
			packageName
		}, null, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int idpkIndex = cursor.getColumnIndex("idpk");
				int nameIndex = cursor.getColumnIndex("name");
				int packageNameIndex = cursor.getColumnIndex("packageName");
				int tNumIndex = cursor.getColumnIndex("tNum");
				int wNumIndex = cursor.getColumnIndex("wNum");
				int mNumIndex = cursor.getColumnIndex("mNum");
				int colorIndex = cursor.getColumnIndex("color");
				int soundIndex = cursor.getColumnIndex("sound");
				int notificationIndex = cursor.getColumnIndex("notification");
				int isTEnabledNumIndex = cursor.getColumnIndex("isTEnabledNum");
				int isWEnabledNumIndex = cursor.getColumnIndex("isWEnabledNum");
				int isMEnabledNumIndex = cursor.getColumnIndex("isMEnabledNum");
				int isEnabledNumIndex = cursor.getColumnIndex("isEnabledNum");
				int xmlIndex = cursor.getColumnIndex("xml");
				int tagIndex = cursor.getColumnIndex("tag");
				int startDateIndex = cursor.getColumnIndex("startDate");
				int createDateIndex = cursor.getColumnIndex("createDate");
				int modifyDateIndex = cursor.getColumnIndex("modifyDate");
				// Numeric columns are read as strings and parsed. Each one must therefore hold an
				// integer, since a NULL gives getString null and the parse throws
				// NumberFormatException.
				aentry = new AlertEntry(Integer.parseInt(cursor.getString(idpkIndex)), cursor.getString(nameIndex), 
						cursor.getString(packageNameIndex), Long.parseLong(cursor.getString(tNumIndex)), Long.parseLong(cursor.getString(wNumIndex)), 
						Long.parseLong(cursor.getString(mNumIndex)), cursor.getString(colorIndex), cursor.getString(soundIndex), 
						cursor.getString(notificationIndex), Long.parseLong(cursor.getString(isTEnabledNumIndex)), 
						Long.parseLong(cursor.getString(isWEnabledNumIndex)), Long.parseLong(cursor.getString(isMEnabledNumIndex)), 
						Long.parseLong(cursor.getString(isEnabledNumIndex)), cursor.getString(xmlIndex), cursor.getString(tagIndex), 
						cursor.getString(startDateIndex), cursor.getString(createDateIndex), cursor.getString(modifyDateIndex));
			}
			// The cursor and the database are closed whether or not a row was found.
			cursor.close();
			sqlitedatabase.close();
		} else {
			sqlitedatabase.close();
			aentry = null;
		}

		return aentry;
	}

	/**
	 * Copies the alert database file to a folder named by AppTimerService.logTag at the root of
	 * external storage, replacing any earlier copy. Returns false after logging when the file is
	 * missing or storage is not mounted. An IOException from the copy propagates to the caller.
	 */
	public final boolean backupToSdCard(Context context) throws IOException {
		boolean flag = false;
		String dbPath = context.getDatabasePath("alert").getPath();
		// Closes this helper's open database before the file is read, so the helper holds no
		// connection during the copy.
		close();
		File file = new File(dbPath);
		if(file.exists()){
			String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// "mounted" is the value of Environment.MEDIA_MOUNTED, meaning storage is present with
			// read and write access.
			if(Environment.getExternalStorageState().equals("mounted")){
				String dirPath = storagePath + "/" + AppTimerService.logTag;
				File dir = new File(dirPath);
				if(!dir.exists())
					dir.mkdirs();
				String backupPath = dirPath + "/" + "alert";
				File backupFile = new File(backupPath);
				if(backupFile.exists()) {
					backupFile.delete();
				}
				try (FileInputStream in = new FileInputStream(file)) {
					AppUtils.copyFile(in, new FileOutputStream(backupPath));
				}
				// Reached only when copyFile returned without throwing.
				flag = true;
			} else{
				Log.d(logTag, "SD card is not ready. Please try again later.");
			}
		} else {
			Log.d(logTag, dbPath + " do not exist.");
		}
		return flag;

	}

	@Override
	public final void onCreate(SQLiteDatabase sqlitedatabase) {
		// The createDate default is SQLite's CURRENT_TIMESTAMP, which is UTC. insert always
		// supplies its own local-time value, so the default applies only to rows written by other
		// means.
		sqlitedatabase.execSQL("CREATE TABLE alert (idpk INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT, tNum INTEGER, wNum INTEGER, mNum INTEGER, color TEXT, sound TEXT, notification TEXT, isTEnabledNum INTEGER, isWEnabledNum INTEGER, isMEnabledNum INTEGER, isEnabledNum INTEGER, xml TEXT, tag TEXT, startDate TIMESTAMP, createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modifyDate TIMESTAMP );");
		Log.d(logTag, "Creating DB...");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		// Only logs; the table is left unchanged between versions.
		Log.d(logTag, "Upgrade DB from v" + oldVersion + " to v" + newVersion);
	}
}
