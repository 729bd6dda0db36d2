/*
 * Lets the user pick, from the apps in the "timerlist" preference, which ones form a category,
 * then writes it to the database. onCreate reads the "catname" and "catid" extras, loads every
 * category and splits their ";"-separated package strings into lookup tables. It then builds
 * packageList from timerlist and the parallel static selected array. createCategory inserts a new
 * cat row, adds a matching alert keyed "group:" plus the row id and opens AlertProfileActivity;
 * updateCategory rewrites the packages of category catId. Both refuse an empty selection with a
 * toast and call AppTimerService.reloadAlertGroups after writing.
 */
package info.selmevia.android.AppTimer2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class SelectAppForCat extends AppCompatActivity {

    private ArrayAdapter adapter;
    private ListView listView;
    ArrayList packageList = null;
    private SharedPreferences prefs;

    /**
     * Static flags parallel to packageList: index i refers to the package at packageList position
     * i.
     */
    static boolean[] selected;
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private List catList;
    private CatDbHelper dbHelper;
    private String catName;
    private int catId = -1;
    boolean initialized = false;
    boolean editingCategory = false;
    boolean updating = false;


    /**
     * Packages of the category being edited; filled only when editingCategory is true.
     */
    private Hashtable catPackages;
    /**
     * Packages held by other categories (by every category when not editing); they start
     * unchecked.
     */
    Hashtable selectedMap;
    /**
     * Maps a package name to its ApplicationInfo, only for packages the package manager can find.
     */
    Hashtable appInfoMap;

    /**
     * Returns the stored string for key, or def when the read throws; in that case it also
     * overwrites the key with def so the bad value is replaced.
     */
    private String getStringPref(String key, String def) {
        String ret = "";
        try {
            ret = prefs.getString(key, def);
        } catch (Exception ex) {
            ret = def;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, def);
            editor.commit();

        }
        return ret;
    }

    /**
     * Splits a ";"-separated string and adds each trimmed, non-empty name to catPackages once;
     * e.g. "a; b;;" adds "a" and "b". A null or empty value adds nothing. catPackages must already
     * exist.
     */
    private void addCatPackages(String value) {
        if (value == null || value.equals("")) {
            return;
        }

        String vs[] = value.split(";");
        for (int i = 0; i != vs.length; i++) {
            String pname = vs[i];
            pname = pname.trim();
            if (pname.equals("")) {
                continue;
            }

            if (!catPackages.containsKey(pname)) {
                catPackages.put(pname, true);
            }
        }
    }

    /**
     * Same parsing as addCatPackages, but fills selectedMap; duplicates across categories are
     * stored once.
     */
    private void addSelectedPackages(String value) {
        if (value == null || value.equals("")) {
            return;
        }

        String vs[] = value.split(";");
        for (int i = 0; i != vs.length; i++) {
            String pname = vs[i];
            pname = pname.trim();
            if (pname.equals("")) {
                continue;
            }

            if (!selectedMap.containsKey(pname)) {
                selectedMap.put(pname, true);
            }
        }
    }

    /**
     * Counts the true flags and shows the number in the action bar with the group title string.
     */
    final void updateSelectedCount() {
        int cnt = 0;

        for (int i = 0; i != selected.length; i++) {
            if (!selected[i]) {
                continue;
            }
            cnt++;
        }


        getSupportActionBar().setTitle(getString(R.string.selected_item_group, cnt));
    }

    /**
     * Rewrites the package list of category catId with the checked rows, each name followed by
     * ";", e.g. "com.a;com.b;". Nothing is written when packageList is null, catId is -1 or no row
     * is checked; in the last case a toast is shown.
     */
    protected final void updateCategory() {

        StringBuffer val = new StringBuffer();

        if (packageList == null || catId == -1) {
            return;
        }

        int selectedCount = 0;

        for (int i = 0; i != selected.length; i++) {
            if (!selected[i]) {
                continue;
            }

            String pname = (String) packageList.get(i);

            val.append(pname + ";");

            selectedCount++;

        }

        if (selectedCount == 0) {
            Toast.makeText(context, context.getString(R.string.no_app_selected), Toast.LENGTH_LONG).show();
            return;
        }


        // The row is loaded by id and only its packageName is replaced before the update.
        dbHelper = new CatDbHelper(context);
        CatEntry entry = dbHelper.findById(catId);
        entry.packageName = val.toString();


        dbHelper.update(entry);
        // Alert groups are reloaded only after the row has been written.
        AppTimerService.reloadAlertGroups();

    }

    /**
     * Builds the package string the same way as updateCategory, inserts it as a new category named
     * catName and creates a linked alert. An empty selection shows a toast and writes nothing.
     */
    protected final void createCategory() {

        StringBuffer val = new StringBuffer();

        if (packageList == null) {
            return;
        }

        int selectedCount = 0;

        for (int i = 0; i != selected.length; i++) {
            if (!selected[i]) {
                continue;
            }

            String pname = (String) packageList.get(i);

            val.append(pname + ";");

            selectedCount++;

        }

        if (selectedCount == 0) {
            Toast.makeText(context, context.getString(R.string.no_app_selected), Toast.LENGTH_LONG).show();
            return;
        }

        CatEntry entry = new CatEntry();
        entry.name = catName;
        entry.packageName = val.toString();
        entry.xml = "";
        entry.tag = "";

        Log.d("atm2", entry.packageName);

        dbHelper = new CatDbHelper(context);

        // One timestamp fills both modifyDate and createDate, so a new row has equal dates.
        Date now = new Date();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", entry.name);
        values.put("packageName", entry.packageName);
        values.put("xml", entry.xml);
        values.put("tag", entry.tag);
        values.put("modifyDate", dbHelper.dateFormat.format(now));
        values.put("createDate", dbHelper.dateFormat.format(now));
        // insert returns the new row id, or -1 if the insert fails; that id becomes part of the
        // alert's group key.
        long id = db.insert("cat", null, values);
        db.close();

        entry.id = (int) id;


        //create alert as well

        AlertDbHelper alertDbHelper = new AlertDbHelper(context);


        AlertEntry _entry = new AlertEntry();
        _entry.name = catName;
        // The alert is tied to the category by the key "group:" plus the row id, e.g. "group:7".
        // Its limits and their flags start at zero.
        _entry.packageName = "group:" + entry.id;
        _entry.enabledNum = 1;


        _entry.tNum = 0;
        _entry.wNum = 0;
        _entry.mNum = 0;
        _entry.notification = "";
        _entry.xml = "";
        _entry.tag = "";
        _entry.mEnabledNum = 0;
        _entry.tEnabledNum = 0;
        _entry.wEnabledNum = 0;
        _entry.color = "#ff0000";
        _entry.sound = "";

        // The returned id is stored on the entry before alert groups are reloaded.
        long alertId = alertDbHelper.insert(_entry);

        _entry.id = (int)alertId;
        AppTimerService.reloadAlertGroups();
        String pname = _entry.packageName;



        // Opens the profile of the new alert, passing its "group:" key as the "pkname" extra.
        Intent intent = new Intent();
        intent.putExtra("pkname", pname);
        intent.setClass(context, AlertProfileActivity.class);
        startActivity(intent);

    }



    /**
     * The extras decide the mode before any lookup is built, because the category tables below are
     * filled differently when editing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Intent getIntent = getIntent();
        // A missing "catname" extra sets editingCategory. A missing "catid" leaves -1.
        catName = getIntent.getStringExtra("catname");
        catId = getIntent.getIntExtra("catid", -1);

        if (catName == null) {
            editingCategory = true;
        }

        setContentView(R.layout.select_app_cat);
        listView = (ListView) findViewById(R.id.lvMain);
        this.okButton = (Button) findViewById(R.id.btnOk);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new SelectAppForCatSaveClickListener(this));
        cancelButton.setOnClickListener(new SelectAppForCatCancelClickListener(this));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reloads the stored app list; packageList below is built only from it, not from the
        // installed apps.
        AppTimerService.timerList = getStringPref("timerlist", "");

        PackageManager pm = this.getPackageManager();


        dbHelper = new CatDbHelper(context);


        // Here every category's packages go into selectedMap. In the other branch the packages of
        // catId go into catPackages and all others into selectedMap. catPackages is only created
        // in that branch and only read when editingCategory is true.
        if (!editingCategory) {
            catList = dbHelper.getAll();
            selectedMap = new Hashtable();
            for (int idx = 0; idx != catList.size(); idx++) {
                CatEntry entry = (CatEntry) catList.get(idx);
                addSelectedPackages(entry.packageName);
            }

        } else {
            catList = dbHelper.getAll();
            selectedMap = new Hashtable();
            catPackages = new Hashtable();
            for (int idx = 0; idx != catList.size(); idx++) {
                CatEntry entry = (CatEntry) catList.get(idx);
                if (entry.id == catId) {
                    addCatPackages(entry.packageName);
                }
                else {
                    addSelectedPackages(entry.packageName);
                }
            }
        }



        // An empty stored list gives an empty packageList; otherwise it is split on ";", and split
        // drops the trailing empty piece, so "a;b;" gives ["a", "b"].
        if (AppTimerService.timerList.equals("") || AppTimerService.timerList == null) {
            packageList = new ArrayList();
        }
        else {
            String pnames[] = AppTimerService.timerList.split(";");
            packageList = new ArrayList(Arrays.asList(pnames));
        }



        if (AppTimerService.timerList == null) {
            AppTimerService.timerList = "";
        }

        // One flag per packageList entry, all false until set below.
        selected = new boolean[packageList.size()];
        int cnt = 0;
        String pname = "";

        appInfoMap = new Hashtable();


        for (int i = 0; i != selected.length; i++) {
            pname = (String) packageList.get(i);
            ApplicationInfo ai = null;
            try {
                // A package that cannot be found is logged and left out of appInfoMap but stays in
                // packageList.
                ai = context.getPackageManager().getApplicationInfo(pname, 0);
                if (ai != null) {
                    appInfoMap.put(pname, ai);
                }
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }

            // A package already in another category stays unchecked.
            if (selectedMap.containsKey(pname)) {
                selected[i] = false;
            }


            // Only when editingCategory is true are the packages of catId pre-checked. They are
            // counted for the title.
            if (editingCategory) {
                if (catPackages.containsKey(pname)) {
                    selected[i] = true;
                    cnt++;
                }
            }
        }


        // The title count includes only rows pre-checked from the edited category; it is 0 when
        // creating a new one.
        getSupportActionBar().setTitle(getString(R.string.selected_item_group, cnt));

        adapter = new SelectAppForCatAdapter(this, this, packageList, pm);
        listView.setAdapter(adapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            int color = 0xFF0294C7;
            ColorDrawable colorDrawable
                    = new ColorDrawable(color);

            actionBar.setBackgroundDrawable(colorDrawable);

        }

    }

    /**
     * Only the Up button is handled here, closing the screen; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                handled = true;
                break;
            }
            default:
                handled |= super.onOptionsItemSelected(item);
        }
        return handled;
    }


}
