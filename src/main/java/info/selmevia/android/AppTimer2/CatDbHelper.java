/*
 * Keeps categories in a SQLite table named cat, in a database file of the same name. Each row
 * holds name, package name, xml and tag text plus create and modify stamps. update rewrites a row
 * by id, findById and findByName return one row or null, and getAll returns every row as CatEntry
 * objects. Each data method opens the database, runs one statement and closes it before returning.
 * backupToSdCard copies the database file to external storage.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CatDbHelper extends SQLiteOpenHelper {
	private String logTag = getClass().getName();
	/**
	 * Used only by update, to stamp modifyDate in local time.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public CatDbHelper(Context context) {
		// The database file is named cat at schema version 1. onCreate creates the table when the
		// file is first opened.
		super(context, "cat", null, 1);
	}

	/**
	 * Rewrites name, packageName, xml and tag on the row whose idpk equals centry.id and stamps
	 * modifyDate. createDate is left alone. Returns the number of rows changed, which is 0 when no
	 * row has that id.
	 */
	public final int update(CatEntry centry) {
		Date now = new Date();
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("name", centry.name);
		contentvalues.put("packageName", centry.packageName);
		contentvalues.put("xml", centry.xml);
		contentvalues.put("tag", centry.tag);
		contentvalues.put("modifyDate", dateFormat.format(now));
		int rows = sqlitedatabase.update("cat", contentvalues, "idpk=?", new String[] {
			String.valueOf(centry.id)
		});
		sqlitedatabase.close();
		return rows;
	}

	/**
	 * Returns the row whose idpk equals id, or null when none does. Every branch closes the cursor
	 * and the database before returning.
	 */
	public final CatEntry findById(int id) {
		CatEntry centry = null;
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("cat", new String[] {
			"idpk", "name", "packageName", "xml", "tag", "createDate", "modifyDate"
		}, "idpk=?", new String[] {
			String.valueOf(id)
		}, null, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int idpkIndex = cursor.getColumnIndex("idpk");
				int nameIndex = cursor.getColumnIndex("name");
				int packageNameIndex = cursor.getColumnIndex("packageName");
				int xmlIndex = cursor.getColumnIndex("xml");
				int tagIndex = cursor.getColumnIndex("tag");
				int createDateIndex = cursor.getColumnIndex("createDate");
				int modifyDateIndex = cursor.getColumnIndex("modifyDate");
				// idpk is read as a string and parsed back to int for the seven-argument
				// constructor.
				centry = new CatEntry(Integer.parseInt(cursor.getString(idpkIndex)), cursor.getString(nameIndex), cursor.getString(packageNameIndex), cursor.getString(xmlIndex), cursor.getString(tagIndex), cursor.getString(createDateIndex), cursor.getString(modifyDateIndex));
				cursor.close();
				sqlitedatabase.close();
			} else { 
				cursor.close();
				sqlitedatabase.close();
			}
		} else {
			sqlitedatabase.close();
		}
		return centry;
	}

	/**
	 * Matches names without regard to case: LOWER on both sides turns Alpha and ALPHA into alpha.
	 * SQLite's built-in LOWER folds only ASCII letters. When several rows match, the first one the
	 * cursor yields is returned, or null when none match.
	 */
	public final CatEntry findByName(String name) {
		CatEntry centry = null;
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("cat", new String[] {
			"idpk", "name", "packageName", "xml", "tag", "createDate", "modifyDate"
		}, "LOWER(name)=LOWER(?)", new String[] {
			name
		}, null, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int idpkIndex = cursor.getColumnIndex("idpk");
				int nameIndex = cursor.getColumnIndex("name");
				int packageNameIndex = cursor.getColumnIndex("packageName");
				int xmlIndex = cursor.getColumnIndex("xml");
				int tagIndex = cursor.getColumnIndex("tag");
				int createDateIndex = cursor.getColumnIndex("createDate");
				int modifyDateIndex = cursor.getColumnIndex("modifyDate");
				centry = new CatEntry(Integer.parseInt(cursor.getString(idpkIndex)), cursor.getString(nameIndex), cursor.getString(packageNameIndex), cursor.getString(xmlIndex), cursor.getString(tagIndex), cursor.getString(createDateIndex), cursor.getString(modifyDateIndex));
				cursor.close();
				sqlitedatabase.close();
			} else{
				cursor.close();
				sqlitedatabase.close();
			}
		} else{
			sqlitedatabase.close();
		}
		return centry;
	}

	/**
	 * Returns a raw List of CatEntry in the order SQLite yields rows for SELECT *. An empty table
	 * gives an empty list rather than null.
	 */
	public final List getAll() {
		ArrayList arraylist = new ArrayList();
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM cat", null);
		// moveToFirst is false on an empty table, so the loop body never runs.
		if(cursor.moveToFirst()) {
			do {
				int idpkIndex = cursor.getColumnIndex("idpk");
				int nameIndex = cursor.getColumnIndex("name");
				int packageNameIndex = cursor.getColumnIndex("packageName");
				int xmlIndex = cursor.getColumnIndex("xml");
				int tagIndex = cursor.getColumnIndex("tag");
				int createDateIndex = cursor.getColumnIndex("createDate");
				int modifyDateIndex = cursor.getColumnIndex("modifyDate");
				int id = Integer.parseInt(cursor.getString(idpkIndex));
				String name = cursor.getString(nameIndex);
				String packageName = cursor.getString(packageNameIndex);
				String xml = cursor.getString(xmlIndex);
				String tag = cursor.getString(tagIndex);
				String createDate = cursor.getString(createDateIndex);
				String modifyDate = cursor.getString(modifyDateIndex);
				// Built with the no-argument constructor and filled field by field. The finders
				// use the seven-argument constructor instead.
				CatEntry catentry = new CatEntry();
				catentry.id = id;
				catentry.name = name;
				catentry.packageName = packageName;
				catentry.xml = xml;
				catentry.tag = tag;
				catentry.createDate = createDate;
				catentry.modifyDate = modifyDate;
				arraylist.add(catentry);
			} while(cursor.moveToNext());
		}
		cursor.close();
		sqlitedatabase.close();
		return arraylist;
	}

	/**
	 * Follows the same steps as AlertDbHelper.backupToSdCard for the cat file, in the same folder.
	 * Returns true only after a copy that threw nothing, false after logging a missing file or
	 * unmounted storage.
	 */
	public final boolean backupToSdCard(Context context) throws IOException {
		boolean flag = false;
		String dbPath = context.getDatabasePath("cat").getPath();
		// Closes this helper's open database so it holds no connection while the file is copied.
		close();
		File file = new File(dbPath);
		if(file.exists()){
			String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(Environment.getExternalStorageState().equals("mounted")){
				String dirPath = storagePath + "/" + AppTimerService.logTag;
				File dir = new File(dirPath);
				if(!dir.exists())
					dir.mkdirs();
				String backupPath = dirPath + "/" + "cat";
				File backupFile = new File(backupPath);
				if(backupFile.exists()) {
					backupFile.delete();
				}
				try (FileInputStream in = new FileInputStream(file)) {
					AppUtils.copyFile(in, new FileOutputStream(backupPath));
				}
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
		// createDate falls back to SQLite's CURRENT_TIMESTAMP, in UTC, only when a row is inserted
		// without it.
		sqlitedatabase.execSQL("CREATE TABLE cat (idpk INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT, xml TEXT, tag TEXT, createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modifyDate TIMESTAMP );");
		Log.d(logTag, "Creating DB...");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		// Only logs; no migration is done.
		Log.d(logTag, "Upgrade DB from v" + oldVersion + " to v" + newVersion);
	}
}
