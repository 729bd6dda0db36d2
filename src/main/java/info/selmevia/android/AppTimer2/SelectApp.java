/*
 * Shows the launchable apps as a checklist and saves the checked ones as the "timerlist"
 * preference. onCreate builds appList from home-screen activities first, then launcher activities,
 * keeping one entry per package. It reloads the stored list into AppTimerService.timerList and
 * fills the static selected array, whose index i matches appList position i. selectAll,
 * updateSelectedCount and saveSelection all read that array back. saveSelection writes a
 * ";"-terminated package string to both the preference and AppTimerService.timerList.
 */
package info.selmevia.android.AppTimer2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Hashtable;

public class SelectApp extends AppCompatActivity {

    private ArrayAdapter adapter;
    private ListView listView;
    ArrayList appList = null;
    private SharedPreferences prefs;

    private Button okButton;
    private Button cancelButton;

    private String selectedPackages = "";
    /**
     * Static and package-visible, so code outside this activity can read and set the flags; its
     * length always equals appList.size() once onCreate has run.
     */
    static boolean[] selected;
    boolean changed = false;
    boolean updating = false;

    /**
     * Returns the stored string for key, or def when the read throws (for example when the key
     * holds a value of another type); in that case it also overwrites the key with def so the bad
     * value is replaced.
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
     * Checks every row and sets the title to selected.length directly instead of counting, then
     * redraws the list through notifyDataSetChanged.
     */
    final void selectAll()
    {
        for (int i = 0; i != selected.length; i++) {
            selected[i] = true;
        }
        adapter.notifyDataSetChanged();

        getSupportActionBar().setTitle(getString(R.string.selected_item, selected.length));
    }

    /**
     * Counts the true flags and shows that number in the action bar title; e.g. {true, false,
     * true} gives 2.
     */
    final void updateSelectedCount() {
        int cnt = 0;

        for (int i = 0; i != selected.length; i++) {
            if (!selected[i]) {
                continue;
            }
            cnt++;
        }

        getSupportActionBar().setTitle(getString(R.string.selected_item, cnt));
    }

    /**
     * Joins the package names of the checked rows, each followed by ";", e.g. "com.a;com.c;", and
     * stores it under "timerlist". With nothing checked it stores "". It returns without saving if
     * onCreate has not yet built appList.
     */
    protected final void saveSelection() {

        StringBuffer val = new StringBuffer();

        if (appList == null) {
            return;
        }
        for (int i = 0; i != selected.length; i++) {
            if (!selected[i]) {
                continue;
            }

            String pname = ((ResolveInfo) appList.get(i)).activityInfo.applicationInfo.packageName;

            val.append(pname + ";");
        }

        selectedPackages = val.toString();

        prefs = PreferenceManager.getDefaultSharedPreferences(SelectApp.this);
        if (selectedPackages == null) {
            selectedPackages = "";
        }
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("timerlist", selectedPackages);

        // Keeps the static copy equal to the value being committed, so both hold the same list.
        AppTimerService.timerList = selectedPackages;
        editor.commit();
    }


    /**
     * The saved list is loaded into timerList before the flags are derived from it, so the checks
     * reflect the preference rather than an older value in the static field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_app);
        listView = (ListView) findViewById(R.id.lvMain);
        this.okButton = (Button) findViewById(R.id.btnOk);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new SelectAppSaveClickListener(this));
        cancelButton.setOnClickListener(new SelectAppCancelClickListener(this));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppTimerService.timerList = getStringPref("timerlist", "");

        PackageManager pm = this.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        // Home-screen activities are added before launcher activities, so they come first in the
        // list.
        ArrayList<ResolveInfo> pkgAppsList3 = (ArrayList<ResolveInfo>) pm.queryIntentActivities(mainIntent, 0);

        ArrayList<ResolveInfo> pkgAppsList = (ArrayList<ResolveInfo>) pm.queryIntentActivities(intent, 0);

        this.appList = new ArrayList();
        // Records package names already added, so a package with several matching activities
        // appears once and keeps its first position.
        Hashtable map = new Hashtable();

        for (ResolveInfo rInfo : pkgAppsList3) {
            String pname = rInfo.activityInfo.applicationInfo.packageName;
            if (!map.containsKey(pname)) {

                //if not my app
                if (!pname.contains("info.selmevia.android.AppTimer")) {
                    appList.add(rInfo);
                    map.put(pname, true);
                }

            }

        }

        for (ResolveInfo rInfo : pkgAppsList) {
            String pname = rInfo.activityInfo.applicationInfo.packageName;
            if (!map.containsKey(pname)) {

                //if not my app
                if (!pname.contains("info.selmevia.android.AppTimer") && !pname.contains("info.selmevia.android.AppTimerPro")) {
                    appList.add(rInfo);
                    map.put(pname, true);
                }
            }

        }

        map.containsKey("com.android.launcher");

        if (AppTimerService.timerList == null) {
            AppTimerService.timerList = "";
        }

        // One flag per appList entry; a package is checked only if it is a whole entry of the
        // stored list.
        selected = new boolean[appList.size()];
        int cnt = 0;
        for (int i = 0; i != selected.length; i++) {
            String pname = ((ResolveInfo) appList.get(i)).activityInfo.applicationInfo.packageName;
            // Matching a whole ";"-separated entry stops "com.a" from matching a stored "com.ab;"
            // or "x.com.a;".
            if ((";" + AppTimerService.timerList).contains(";" + pname + ";")) {
                selected[i] = true;
                cnt++;
                continue;
            }
            selected[i] = false;
        }

        // The title shows how many apps start checked, e.g. 3 when three stored packages are
        // installed and listed.
        getSupportActionBar().setTitle(getString(R.string.selected_item, cnt));

        adapter = new SelectAppAdapter(this, this, appList, pm);
        listView.setAdapter(adapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // ARGB colour for the action bar; the leading FF makes it fully opaque.
            int color = 0xFF0294C7;
            ColorDrawable colorDrawable
                    = new ColorDrawable(color);

            actionBar.setBackgroundDrawable(colorDrawable);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.miSelectAll: {

                handled = true;


                if (adapter != null) {
                    // Above 50 apps a yes/no dialog is shown instead of checking everything at
                    // once; both dialog listeners get this activity to act on the answer.
                    if (selected.length > 50) {
                        AppUtils.showCustomDialog(this, getString(R.string.dialog_select_too_many_app_title), getString(R.string.dialog_select_too_many_app_desc, selected.length)
                                , getString(R.string.yes), getString(R.string.no)
                                , new SelectAppDialogOkListener(this), new SelectAllCancelClickListener(this));
                    }
                    else {
                        selectAll();
                    }
                }

                break;
            }
            case android.R.id.home: {
                finish();
                handled = true;
                break;
            }

            default:
                // Other items go to the superclass, whose result decides whether the event counts
                // as handled.
                handled |= super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_select_app, menu);
        return super.onCreateOptionsMenu(menu);
    }


}
