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

/**
 * Helper for the SQLite file "cat" at schema version 1. It maps CatEntry fields to columns.
 */
public final class CatDbHelper extends SQLiteOpenHelper {
	private String logTag = getClass().getName();
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public CatDbHelper(Context context) {
		super(context, "cat", null, 1);
	}

	/**
	 * Rewrites name, packageName, xml and tag on the row whose idpk equals centry.id and stamps
	 * modifyDate. createDate is left alone. Returns the number of rows changed, which is 0 when no
	 * row has that id.
	 */
	public final int update(CatEntry centry) {
		Date date1 = new Date();
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("name", centry.name);
		contentvalues.put("packageName", centry.packageName);
		contentvalues.put("xml", centry.xml);
		contentvalues.put("tag", centry.tag);
		contentvalues.put("modifyDate", dateFormat.format(date1));
		int i = sqlitedatabase.update("cat", contentvalues, "idpk=?", new String[] {
			String.valueOf(centry.id)
		});
		sqlitedatabase.close();
		return i;
	}

	/**
	 * Returns null when no row has this id. The database is closed on every path.
	 */
	public final CatEntry findById(int i) {
		CatEntry centry = null;
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("cat", new String[] {
			"idpk", "name", "packageName", "xml", "tag", "createDate", "modifyDate"
		}, "idpk=?", new String[] {
			String.valueOf(i)
		}, null, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int j = cursor.getColumnIndex("idpk");
				int k = cursor.getColumnIndex("name");
				int l = cursor.getColumnIndex("packageName");
				int i1 = cursor.getColumnIndex("xml");
				int j1 = cursor.getColumnIndex("tag");
				int k1 = cursor.getColumnIndex("createDate");
				int l1 = cursor.getColumnIndex("modifyDate");
				centry = new CatEntry(Integer.parseInt(cursor.getString(j)), cursor.getString(k), cursor.getString(l), cursor.getString(i1), cursor.getString(j1), cursor.getString(k1), cursor.getString(l1));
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
	 * Matching ignores case through SQL LOWER, so "Games" also finds "games". SQLite's LOWER folds
	 * ASCII letters only. When several rows match, only the first is returned.
	 */
	public final CatEntry findByName(String s) {
		CatEntry centry = null;
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.query("cat", new String[] {
			"idpk", "name", "packageName", "xml", "tag", "createDate", "modifyDate"
		}, "LOWER(name)=LOWER(?)", new String[] {
			s
		}, null, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int i = cursor.getColumnIndex("idpk");
				int j = cursor.getColumnIndex("name");
				int k = cursor.getColumnIndex("packageName");
				int l = cursor.getColumnIndex("xml");
				int i1 = cursor.getColumnIndex("tag");
				int j1 = cursor.getColumnIndex("createDate");
				int k1 = cursor.getColumnIndex("modifyDate");
				centry = new CatEntry(Integer.parseInt(cursor.getString(i)), cursor.getString(j), cursor.getString(k), cursor.getString(l), cursor.getString(i1), cursor.getString(j1), cursor.getString(k1));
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
	 * Returns every row as a CatEntry in the order SQLite yields them. An empty table gives an
	 * empty list.
	 */
	public final List getAll() {
		ArrayList arraylist = new ArrayList();
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM cat", null);
		if(cursor.moveToFirst()) {
			do {
				int i = cursor.getColumnIndex("idpk");
				int j = cursor.getColumnIndex("name");
				int k = cursor.getColumnIndex("packageName");
				int l = cursor.getColumnIndex("xml");
				int i1 = cursor.getColumnIndex("tag");
				int j1 = cursor.getColumnIndex("createDate");
				int k1 = cursor.getColumnIndex("modifyDate");
				// A null idpk cannot occur because it is the primary key, so this parse always has
				// a value.
				int l1 = Integer.parseInt(cursor.getString(i));
				String s = cursor.getString(j);
				String s1 = cursor.getString(k);
				String s2 = cursor.getString(l);
				String s3 = cursor.getString(i1);
				String s4 = cursor.getString(j1);
				String s5 = cursor.getString(k1);
				CatEntry catentry = new CatEntry();
				catentry.id = l1;
				catentry.name = s;
				catentry.packageName = s1;
				catentry.xml = s2;
				catentry.tag = s3;
				catentry.createDate = s4;
				catentry.modifyDate = s5;
				arraylist.add(catentry);
			} while(cursor.moveToNext());
		}
		cursor.close();
		sqlitedatabase.close();
		List list = arraylist;
		return list;
	}

	/**
	 * Same backup steps as the alert helper, for the "cat" file. Returns false when the file is
	 * missing or storage is not mounted.
	 */
	public final boolean backupToSdCard(Context context) throws IOException {
		boolean flag = false;
		String s = context.getDatabasePath("cat").getPath();
		close();
		File file = new File(s);
		if(file.exists()){
			String s1 = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(Environment.getExternalStorageState().equals("mounted")){
				String s2 = (new StringBuilder(String.valueOf(s1))).append("/").append(AppTimerService.logTag).toString();
				File file1 = new File(s2);
				if(!file1.exists())
					file1.mkdirs();
				String s3 = (new StringBuilder(String.valueOf(s2))).append("/").append("cat").toString();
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
		String s = "CREATE TABLE cat (idpk INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT, xml TEXT, tag TEXT, createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modifyDate TIMESTAMP );";
		sqlitedatabase.execSQL(s);
		Log.d(logTag, "Creating DB...");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		Log.d(logTag, (new StringBuilder("Upgrade DB from v")).append(i).append(" to v").append(j).toString());
	}
}
