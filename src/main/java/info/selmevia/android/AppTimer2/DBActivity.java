/*
 * Debug screen that dumps the raw usage and timeline tables as plain text. onCreate stores the
 * context, connects the save, add and clear buttons to their listeners and then calls
 * showUsageResult. That method reads every usage row into UsageRecord objects, prints the id,
 * package, seconds and date of each, and then fills a second view with buildTimelineResult, which
 * does the same for timeline rows. Both methods read through the context field, so it must be set
 * before they run.
 */
package info.selmevia.android.AppTimer2;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DBActivity extends Activity {
    
    private TextView resultView;
    
    private TextView timelineView;
    
    private Button saveButton;
    
    /**
     * Set in onCreate; the database helpers built in the two dump methods take this field, so
     * calling them earlier would pass null.
     */
    public Context context;
    
    /**
     * Reads the whole usage table with no filter or order, so the text grows with every stored
     * row.
     */
    final void showUsageResult() {
        resultView = (TextView) findViewById(R.id.tvResult);
        
        String resultStr = "";
        
        UsageDatabase usageDb = new UsageDatabase(this.context);
        List records = new ArrayList();
        SQLiteDatabase db = usageDb.getReadableDatabase();
        String query = "SELECT * FROM usage";
        // Column indexes are looked up for each row; each value is read as a string and numeric
        // columns are parsed, so a non-numeric id or seconds value throws here.
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()) {
            do {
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
        // The cursor and database are both closed before the text is built, so the records list is
        // the only data left afterwards.
        cursor.close();
        db.close();
        // Each record becomes one line: id, then "---", then package, seconds and record date,
        // each followed by a comma.
        for(int i=0; i!=records.size(); i++) {
            UsageRecord r = (UsageRecord)records.get(i);
            resultStr += r.id + "---";
            resultStr += r.packageName + ", ";
            resultStr += r.totalSeconds + ", ";
            resultStr += r.recordDate + ", ";
            resultStr += "\n";
        }
        resultView.setText(resultStr);
        timelineView = (TextView) findViewById(R.id.tvTimelineResult);
        // The timeline text is filled only after the usage view, in the same call.
        timelineView.setText(buildTimelineResult());
    }
    
    /**
     * Reads every timeline row into TimelineRecord objects and prints the id, package, isAppNum
     * and start date, one line each, under a header line.
     */
    private String buildTimelineResult() {
        TimelineDbHelper timelineDb = new TimelineDbHelper(this.context);
        List records = new ArrayList();
        SQLiteDatabase db = timelineDb.getReadableDatabase();
        String query = "SELECT * FROM timeline";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()) {
            do {
                int idcol = cursor.getColumnIndex("idpk");
                int namecol = cursor.getColumnIndex("name");
                int packagecol = cursor.getColumnIndex("packageName");
                int isAppcol = cursor.getColumnIndex("isAppNum");
                int xmlcol = cursor.getColumnIndex("xml");
                int tagcol = cursor.getColumnIndex("tag");
                int startDatecol = cursor.getColumnIndex("startDate");
                int createcol = cursor.getColumnIndex("createDate");
                int modcol = cursor.getColumnIndex("modifyDate");
                int id = Integer.parseInt(cursor.getString(idcol));
                String name = cursor.getString(namecol);
                String packageName = cursor.getString(packagecol);
                // isAppNum is stored as text and parsed to a long, like the other numeric columns.
                long isAppNum = Long.parseLong(cursor.getString(isAppcol));
                String xml = cursor.getString(xmlcol);
                String tag = cursor.getString(tagcol);
                String startDate = cursor.getString(startDatecol);
                String createDate = cursor.getString(createcol);
                String modDate = cursor.getString(modcol);
                TimelineRecord record = new TimelineRecord();
                record.id = id;
                record.name = name;
                record.packageName = packageName;
                record.isAppNum = isAppNum;
                record.xml = xml;
                record.tag = tag;
                record.startDate = startDate;
                record.createDate = createDate;
                record.modifyDate = modDate;
                records.add(record);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        String resultStr = "Timelines Result:\n";
        for(int i=0; i!=records.size(); i++) {
            TimelineRecord r = (TimelineRecord)records.get(i);
            resultStr += r.id + "---";
            resultStr += r.packageName + ", ";
            resultStr += r.isAppNum + ", ";
            resultStr += r.startDate + ", ";
            resultStr += "\n";
        }
        return resultStr;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any listener or showUsageResult can read it.
        context = this;
        setContentView(R.layout.db);
        saveButton = (Button) findViewById(R.id.btnSaveTodayStat);
        // This button and the two below pass this activity to their listeners.
        saveButton.setOnClickListener(new RefreshClickListener(this));
        
        Random rnd = new Random();
        
        Button addButton = (Button) findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new AddEntryClickListener(this));
        
        Button clearButton = (Button) findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new ClearAllClickListener(this));
        
        // The tables are dumped once when the screen opens.
        showUsageResult();
    }
    
}
