/*
 * Shows the list of usage alerts and entry points for creating and editing them. onCreateView
 * restores the monitored package list and the display mode from default shared preferences,
 * enables or disables the add button, and then calls loadAlerts. loadAlerts reads every alert row,
 * computeAlertUsage builds a usage total for each alert over the period chosen by
 * AppTimerService.alertDisplayMode, and the result is bound to the ListView. The static helpers
 * take the fragment as an argument so listener classes can open dialogs and activities through it.
 * State is shared with the service through the static AppTimerService.timerList and
 * alertDisplayMode.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public final class AlertFragment extends Fragment {
	private View							view;
	FragmentActivity 					activity;
	private Button						addAlertButton, modeButton, categoryButton;
	/**
	 * AlertEntry objects read from the alert table, in cursor order; replaced as a whole on every
	 * loadAlerts call.
	 */
	List 									alertList;
	/**
	 * Usage totals as Long, index-aligned with alertList: element i belongs to alert i.
	 */
	List 									alertUsageList;

	/**
	 * Package names split from AppTimerService.timerList; refreshed in onCreateView and before the
	 * monitored-app spinner is built.
	 */
	ArrayList<String> 					monitoredApps;

	SharedPreferences 		prefs;
	/**
	 * Set true at the start of onCreateView and back to false once the view and list are built.
	 */
	private boolean 		loading	= false;
	private ListView 	alertListView;
	private TextView 	messageView;
	private AlertDbHelper alertDbHelper;
	private UsageDatabase usageDbHelper;
	CatDbHelper categoryDbHelper;
	/**
	 * Returns the stored int, or defaultValue if none is stored. If reading throws, for example
	 * because the key holds a value of another type, the default is written back with a
	 * synchronous commit so later reads succeed.
	 */
	private int loadIntPref(String preferenceName, int defaultValue) {
		int result = defaultValue;

		try {
			result = prefs.getInt(preferenceName, defaultValue);
		} catch (Exception ex) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(preferenceName, defaultValue);
			editor.commit();
		}

		return result;
	}

	/**
	 * A category's packageName holds package names separated by semicolons, and they are turned
	 * into a SQL IN clause for the usage database. Example: "com.a;com.b" becomes " packageName IN
	 * ('com.a', 'com.b')". Returns 0 for a null or empty list, for a display mode other than 0, 1
	 * or 2, or when the query throws.
	 */
	private long getCategoryUsage(CatEntry catEntry) {
		long result = 0;

		// Get categoryUsage
		if (catEntry.packageName != null
				&& !catEntry.packageName.equals("")) {
			try {
				String[] packageStrings = catEntry.packageName.split(";");
				// First, construct the where statement
				StringBuffer strWhere = new StringBuffer();
				strWhere.append(" packageName IN (");
				String strExpr;

				// Append package names
				if (packageStrings != null) {
					ArrayList packageNames = new ArrayList(
							Arrays.asList(packageStrings));
					Enumeration e = Collections
							.enumeration(packageNames);

					while (e.hasMoreElements()) {
						String packageName = e.nextElement().toString();
						// Each name is quoted and escaped, so a quote character inside a name
						// cannot end the literal early.
						strWhere.append(DatabaseUtils.sqlEscapeString(packageName));
						// Adds the separator only when another name follows, so there is no
						// trailing comma before ")".
						if (e.hasMoreElements()) {
							strWhere.append(", ");
						}
					}
					strExpr = strWhere.append(")").toString();
				} else {
					strExpr = "";
				}

				// Mode 0 asks for today's usage, 1 for the week and 2 for the month; any other
				// mode leaves result at 0.
				if (AppTimerService.alertDisplayMode == 0) {
					result = usageDbHelper
							.getTodayUsageWhere(strExpr);
				} else if (AppTimerService.alertDisplayMode == 1) {
					result = usageDbHelper.getWeekUsageWhere(strExpr);
				} else if (AppTimerService.alertDisplayMode == 2) {
					result = usageDbHelper
							.getMonthUsageWhere(strExpr);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Same recovery as loadIntPref: on a read failure the default is stored and returned.
	 */
	private String loadStringPref(String preferenceName, String defaultValue) {

		String result = defaultValue;

		try {
			result = prefs.getString(preferenceName, defaultValue);
		} catch (Exception ex) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(preferenceName, defaultValue);
			editor.commit();
		}

		return result;
	}

	/**
	 * Rebuilds alertList from every row of the alert table, recomputes the usage totals and
	 * installs a new adapter. The numeric columns are read as text and parsed, so they must hold
	 * integer text for the load to finish.
	 */
	final void loadAlerts() {
		// A new helper is created on each call and replaces the previous one.
		alertDbHelper = new AlertDbHelper(activity);
		List alerts = new ArrayList();
		SQLiteDatabase db = alertDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM alert", null);

		// An empty table skips the loop, and an empty list is still bound to the view.
		if (c.moveToFirst()) {
			AlertEntry entry;

			do {
				int idpkIndex = c.getColumnIndex("idpk");
				int nameIndex = c.getColumnIndex("name");
				int packageNameIndex = c.getColumnIndex("packageName");
				int tNumIndex = c.getColumnIndex("tNum");
				int wNumIndex = c.getColumnIndex("wNum");
				int mNumIndex = c.getColumnIndex("mNum");
				int colorIndex = c.getColumnIndex("color");
				int soundIndex = c.getColumnIndex("sound");
				int notificationIndex = c.getColumnIndex("notification");
				int isTEnabledNumIndex = c.getColumnIndex("isTEnabledNum");
				int isWEnabledNumIndex = c.getColumnIndex("isWEnabledNum");
				int isMEnabledNumIndex = c.getColumnIndex("isMEnabledNum");
				int isEnabledNumIndex = c.getColumnIndex("isEnabledNum");
				int xmlIndex = c.getColumnIndex("xml");
				int tagIndex = c.getColumnIndex("tag");
				int startDateIndex = c.getColumnIndex("startDate");
				int createDateIndex = c.getColumnIndex("createDate");
				int modifyDateIndex = c.getColumnIndex("modifyDate");

				int idpk = Integer.parseInt(c.getString(idpkIndex));
				String name = c.getString(nameIndex);
				String packageName = c.getString(packageNameIndex);
				long tNum = Long.parseLong(c.getString(tNumIndex));
				long wNum = Long.parseLong(c.getString(wNumIndex));
				long mNum = Long.parseLong(c.getString(mNumIndex));
				String color = c.getString(colorIndex);
				String sound = c.getString(soundIndex);
				String notification = c.getString(notificationIndex);
				long isTEnabledNum = Long.parseLong(c
						.getString(isTEnabledNumIndex));
				long isWEnabledNum = Long.parseLong(c
						.getString(isWEnabledNumIndex));
				long isMEnabledNum = Long.parseLong(c
						.getString(isMEnabledNumIndex));
				long isEnabledNum = Long.parseLong(c.getString(isEnabledNumIndex));
				String xml = c.getString(xmlIndex);
				String tag = c.getString(tagIndex);
				String startDate = c.getString(startDateIndex);
				String createDate = c.getString(createDateIndex);
				String modifyDate = c.getString(modifyDateIndex);

				entry = new AlertEntry();
				entry.id = idpk;
				entry.name = name;
				entry.packageName = packageName;
				entry.tNum = tNum;
				entry.wNum = wNum;
				entry.mNum = mNum;
				entry.color = color;
				entry.sound = sound;
				entry.notification = notification;
				entry.tEnabledNum = isTEnabledNum;
				entry.wEnabledNum = isWEnabledNum;
				entry.mEnabledNum = isMEnabledNum;
				entry.enabledNum = isEnabledNum;
				entry.xml = xml;
				entry.tag = tag;
				entry.startDate = startDate;
				entry.createDate = createDate;
				entry.modifyDate = modifyDate;

				alerts.add(entry);
			} while (c.moveToNext());
		}

		// Both are closed before the usage totals are computed, because those come from separate
		// helper objects.
		c.close();
		db.close();

		// Must be assigned before computeAlertUsage, which iterates over alertList.
		alertList = alerts;

		// Run on every load so the usage list matches the freshly read alerts index by index.
		computeAlertUsage();

		AlertListAdapter adapter = new AlertListAdapter(this, this.getActivity(), alertList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Attach the adapter and the item click listener to the list
		alertListView = (ListView) view.findViewById(R.id.lvMain);
		alertListView.setAdapter(adapter);
		alertListView.setOnItemClickListener(new ListItemClickListener(this));
	}

	/**
	 * Creates the category helper on first use. The name is trimmed before lookup, so "  Work " is
	 * checked as "Work".
	 */
	static boolean categoryExists(AlertFragment fragment, String name) {
		if (fragment.categoryDbHelper == null) {
			fragment.categoryDbHelper = new CatDbHelper(fragment.activity);
		}

		String trimmedName = name.trim();
		return fragment.categoryDbHelper.findByName(trimmedName) != null;
	}

	/**
	 * An alert whose packageName starts with "group:" refers to a category. The text after the
	 * colon must be an integer id, for example "group:12" gives category 12. A missing category
	 * counts as 0. Any other alert is a single package queried directly. Does nothing while
	 * alertList is null.
	 */
	private void computeAlertUsage() {
		if (alertList != null) {
			if (usageDbHelper == null) {
				usageDbHelper = new UsageDatabase(activity);
			}

			if (categoryDbHelper == null) {
				categoryDbHelper = new CatDbHelper(activity);
			}

			alertUsageList = new ArrayList();
			for (int i = 0; i != alertList.size(); i++) {
				AlertEntry alertEntry = (AlertEntry) alertList.get(i);
				long alert = 0;
				if (alertEntry.packageName.startsWith("group:")) {
					int catId = Integer.parseInt(alertEntry.packageName
							.split(":")[1]);
					CatEntry catEntry = categoryDbHelper.findById(catId);
					if (catEntry != null) {
						alert = getCategoryUsage(catEntry);
					} else {
						alert = 0;
					}
				} else {
					if (AppTimerService.alertDisplayMode == 0) {
						alert = usageDbHelper.getTodayUsage(alertEntry.packageName);
					} else if (AppTimerService.alertDisplayMode == 1) {
						alert = usageDbHelper.getWeekUsage(alertEntry.packageName);
					} else if (AppTimerService.alertDisplayMode == 2) {
						alert = usageDbHelper.getMonthUsage(alertEntry.packageName);
					}
				}

				// The long total is autoboxed to Long so it fits the raw list.
				alertUsageList.add(alert);
			}
		}
	}

	/**
	 * The chosen alert type is handled by AlertTypeOkClickListener and a cancel by
	 * AlertTypeCancelClickListener.
	 */
	static void showAlertTypeDialog(AlertFragment fragment) {
		String title = fragment.activity.getString(R.string.dialog_alert_type_title);
		String okText = fragment.activity.getString(R.string.ok);
		String cancelText = fragment.activity.getString(R.string.cancel);
		AlertTypeOkClickListener okListener = new AlertTypeOkClickListener(fragment);
		AlertTypeCancelClickListener cancelListener = new AlertTypeCancelClickListener(fragment);
		String[] alertTypes = fragment.getResources().getStringArray(R.array.alert_type_array);
		AppUtils.showSingleChoiceDialog(fragment.activity, title, okText, cancelText,
				okListener, cancelListener, alertTypes);
	}

	/**
	 * Opens SelectAppForCat and passes the category name under the extra key "catname".
	 */
	static void openCategoryAppSelection(AlertFragment fragment, String catName) {
		Intent intent = new Intent();
		intent.setClass(fragment.activity, SelectAppForCat.class);
		intent.putExtra("catname", catName);
		fragment.startActivity(intent);
	}

	/**
	 * Splits the static timer list on ";", for example "com.a;com.b" gives [com.a, com.b]. An
	 * empty string gives an empty list.
	 */
	static ArrayList getMonitoredPackages() {
		ArrayList result = new ArrayList();

		if (AppTimerService.timerList.equals("")
				|| AppTimerService.timerList == null) {

		} else {
			String[] packageStrings = AppTimerService.timerList.split(";");
			result = new ArrayList(Arrays.asList(packageStrings));
		}

		return result;
	}

	/**
	 * The target activity reads the package under the extra key "pkname".
	 */
	static void openAlertProfile(AlertFragment fragment, String packageName) {
		Intent intent = new Intent();
		intent.putExtra("pkname", packageName);
		intent.setClass(fragment.activity, AlertProfileActivity.class);
		fragment.startActivity(intent);
	}

	static void showHelpDialog(AlertFragment fragment) {
		String title = fragment.activity.getString(R.string.dialog_alert_help_title);
		String description = fragment.activity.getString(R.string.dialog_alert_help_desc);
		String okText = fragment.activity.getString(R.string.ok);
		AlertHelpOkClickListener okListener = new AlertHelpOkClickListener(fragment);
		AppUtils.showSimpleDialog(fragment.activity, title, description, okText, okListener);
	}

	/**
	 * The current AppTimerService.alertDisplayMode is preselected, so the dialog opens on the mode
	 * in use.
	 */
	static void showDisplayModeDialog(AlertFragment fragment) {
		String title = fragment.activity.getString(R.string.dialog_select_display_mode);
		String okText = fragment.activity.getString(R.string.ok);
		String cancelText = fragment.activity.getString(R.string.cancel);
		DisplayModeOkClickListener okListener = new DisplayModeOkClickListener(fragment);
		DisplayModeCancelClickListener cancelListener = new DisplayModeCancelClickListener(fragment);
		String[] displayModes = fragment.getResources().getStringArray(R.array.alertListDisplayMode);
		AppUtils.showSingleChoiceDialogWithSelection(fragment.activity, title, okText, cancelText,
				okListener, cancelListener, displayModes, AppTimerService.alertDisplayMode);
	}

	/**
	 * CategoryNameTextWatcher checks the name as it is typed. The OK listener reads nameInput, and
	 * dismissing the dialog goes through AlertSoftInputDismissListener.
	 */
	static void showCreateCategoryDialog(AlertFragment fragment) {
		LayoutInflater inflater = fragment.activity.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
		builder.setTitle(R.string.create_category_title);
		View dialogView = inflater.inflate(R.layout.create_category, null);
		builder.setView(dialogView);
		AlertDialog dialog = builder.create();
		EditText nameInput = (EditText) dialogView.findViewById(R.id.txtName);
		TextView dialogMessageView = (TextView) dialogView.findViewById(R.id.tvMessage);
		nameInput.addTextChangedListener(new CategoryNameTextWatcher(fragment,
				nameInput, dialogMessageView, dialog));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, fragment.activity.getString(R.string.ok),
				new CategoryNameOkClickListener(fragment, nameInput));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.activity.getString(R.string.cancel),
				new CategoryNameCancelClickListener(fragment));
		dialog.setOnDismissListener(new AlertSoftInputDismissListener(fragment));
		dialog.setCancelable(true);
		// getButton returns null until the dialog has been shown, so the positive button can only
		// be disabled after show().
		dialog.show();
		// Stays disabled until a valid name is typed
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Stores the static display mode under the same key that onCreateView reads back.
	 */
	static void saveDisplayMode(AlertFragment fragment) {
		fragment.prefs = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
		SharedPreferences.Editor editor = fragment.prefs.edit();
		editor.putInt("alertdisplaymodeindex", AppTimerService.alertDisplayMode);
		editor.commit();
	}

	/**
	 * Re-reads monitoredApps first so the spinner reflects the current timer list.
	 * MonitoredAppOkClickListener gets the spinner so it can read the selection when OK is
	 * pressed.
	 */
	static void showSelectMonitoredAppDialog(AlertFragment fragment) {
		fragment.monitoredApps = getMonitoredPackages();
		ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(fragment,
				fragment.getActivity(), fragment.monitoredApps);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = new Spinner(fragment.activity);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(fragment));
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
		builder.setTitle(fragment.activity.getString(R.string.select_app_monitored))
				.setView(spinner)
				.setPositiveButton(fragment.activity.getString(R.string.ok),
						new MonitoredAppOkClickListener(fragment, spinner));
		builder.create().show();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		loading = true;

		activity = getActivity();

		view = inflater.inflate(R.layout.alert, container, false);

		// The cast fails if the host is not an AppTimerActivity. The exception is caught, so the
		// fragment still builds without the progress indicator.
		try {
			((AppTimerActivity) getActivity()).showProgress();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		addAlertButton = (Button) view.findViewById(R.id.btnAddAlert);
		modeButton = (Button) view.findViewById(R.id.btnMode);
		addAlertButton.setOnClickListener(new AppAddLimitClickListener(this));

		messageView = (TextView) view.findViewById(R.id.tvMessage);
		AppUtils.setUnderline(messageView);
		messageView.setOnClickListener(new AlertHelpClickListener(this));

		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// Must run before getMonitoredPackages, which reads this static field.
		AppTimerService.timerList = loadStringPref("timerlist", "");
		monitoredApps = getMonitoredPackages();

		// Without monitored apps, adding an alert is disabled and the mode button hidden, but
		// existing alerts are still listed.
		if (monitoredApps == null || monitoredApps.size() == 0) {
			messageView.setTextColor(Color.RED);
			messageView.setText(activity
					.getString(R.string.add_mon_app_first));
			
			addAlertButton.setEnabled(false);
			modeButton.setVisibility(View.GONE);
		} else {
			messageView.setTextColor(Color.GRAY);
			messageView.setText(activity
					.getString(R.string.add_alert_desc));

			addAlertButton.setEnabled(true);
			modeButton.setVisibility(View.VISIBLE);
		}

		modeButton.setOnClickListener(new DisplayModeButtonClickListener(this));
		categoryButton = (Button) view.findViewById(R.id.btnCategory);
		categoryButton.setOnClickListener(new CategoryButtonClickListener(this));

		// Loaded before loadAlerts because the usage totals depend on the mode; the current static
		// value is the fallback.
		AppTimerService.alertDisplayMode = loadIntPref("alertdisplaymodeindex",
				AppTimerService.alertDisplayMode);

		loadAlerts();

		try {
			((AppTimerActivity) getActivity()).hideProgress();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		loading = false;

		return view;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// alertListView is set only by loadAlerts, so the reload is skipped if the view was never
		// built. Otherwise it picks up alerts changed while the fragment was paused.
		if (alertListView != null) {
			loadAlerts();
		}
	}
}
