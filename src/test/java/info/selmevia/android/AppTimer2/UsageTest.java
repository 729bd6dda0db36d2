/*
 * Drives the app's statistics screens end to end under Robolectric. setUp installs two launchable
 * packages and seeds the preferences those screens read: a timer list, chart type 1, text size 14
 * and no password. Each test then starts the app, halts its timer thread, and writes usage and
 * timeline rows through the service and database helpers the app itself uses. It then opens a tab
 * of the main activity and checks chart series, list rows, dialogs and started intents. Dates are
 * given as "days ago" and turned into the strings the tables store.
 */
package info.selmevia.android.AppTimer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UsageTest {
	static final String MAIL = "com.example.mail";
	/**
	 * Used both as installed package names and as timer list entries; their labels show in the
	 * screens with two trailing spaces, as in "Game  ".
	 */
	static final String GAME = "com.example.game";
	private final Application app = RuntimeEnvironment.getApplication();
	private AppHost host;

	@Before
	public void setUp() {
		install(MAIL, "Mail");
		install(GAME, "Game");
		// The timer list holds each package followed by ";". Index 1 is the line chart, which is
		// why the chart tests first expect "1/null". commit() writes the values synchronously,
		// before the app reads them.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("timerlist", MAIL + ";" + GAME + ";")
				.putInt("chart1index", 1).putInt("charttextsizevalue", 14).putBoolean("bpasswordprotected", false)
				.putString("encryptedpasswordstring", "").putBoolean("bprotectstatistics", true).commit();
	}

	@After
	public void tearDown() {
		if (host != null) {
			host.stop();
		}
	}

	/**
	 * Starts the app, then halts its timer thread: the rows these tests have the service write
	 * go through the service's shared database, which the thread would use at the same time.
	 */
	private void start() throws InterruptedException {
		host = AppHost.start();
		// Taken before host.stop() so it can still be joined afterwards; the join is capped at
		// 3000 ms so a thread that does not end cannot hang the test.
		Thread timer = AppTimerService.timerThread;
		host.stop();
		if (timer != null) {
			timer.join(3000);
		}
	}

	/**
	 * Registers the package with a label and a MAIN/LAUNCHER activity named pkg + ".Main"; the
	 * detail test expects tapping the app name to start exactly that component.
	 */
	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	private static void idle() {
		// Runs everything queued on the main looper, such as fragment transactions, spinner
		// callbacks and work posted by clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "yyyy-MM-dd HH:mm:ss" of the given time, days ago. */
	static String at(int daysAgo, int hour, int minute, int second) {
		// Steps back whole calendar days from now, so month ends are handled, then sets the clock
		// fields; milliseconds stay as they are but the pattern drops them. Locale.US keeps ASCII
		// digits whatever the default locale.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
	}

	static String day(int daysAgo) {
		// The first ten characters are the "yyyy-MM-dd" part.
		return at(daysAgo, 0, 0, 0).substring(0, 10);
	}

	/** A usage row of an earlier day, written the way the service writes its rows. */
	private void usage(String pkg, String recordDate, long seconds) {
		UsageRecord r = new UsageRecord();
		r.packageName = pkg;
		r.totalSeconds = seconds;
		r.recordDate = recordDate;
		r.tag = "";
		r.xml = "";
		new UsageDatabase(app).insertRecord(r);
	}

	/** Today's usage, booked by the service from the app's running timer. */
	private void usedToday(String pkg, long seconds) {
		// Sets the elapsed seconds of the service's timer for pkg and lets the service book them;
		// a later call for the same package sets the timer again rather than adding to it here.
		AppTimerService.getTimerFor(pkg).setElapsedSeconds(seconds);
		AppTimerService.recordTimerUsage(app, pkg);
	}

	/** A switch to pkg recorded by the service (startDate moved to the given time when not null). */
	private void switched(String pkg, String startDate) {
		// All four event flags false with a package means an app switch; event() instead passes an
		// empty package and one flag, in the order screen on, screen off, shut down, boot.
		AppTimerService.saveTimeline(app, pkg, "", false, false, false, false);
		moveLastTimeline(startDate);
	}

	private void event(boolean on, boolean off, boolean shutdown, boolean boot, String startDate) {
		AppTimerService.saveTimeline(app, "", "", on, off, shutdown, boot);
		moveLastTimeline(startDate);
	}

	private void moveLastTimeline(String startDate) {
		if (startDate != null) {
			ContentValues v = new ContentValues();
			v.put("startDate", startDate);
			android.database.sqlite.SQLiteDatabase db = new TimelineDbHelper(app).getWritableDatabase();
			// Rewrites startDate of the row with the highest idpk; callers run this right after a
			// save, so that is the row they mean to move.
			db.update("timeline", v, "idpk = (SELECT MAX(idpk) FROM timeline)", null);
			db.close();
		}
	}

	private Fragment tab(int index) {
		// Tab indexes as used below: 1 chart, 2 history, 3 timeline. idle() runs the fragment swap
		// before the container is looked up.
		host.main.get().getSupportActionBar().setSelectedNavigationItem(index);
		idle();
		return host.main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private View view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared by the object's own class, not inherited
		// ones, and throws when the name is absent.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Chart kind the stand-in view draws: 0 pie, 1 line, 2 bar; and its bar type. */
	private static String kind(View chart) throws Exception {
		// For example "2/b" is a bar chart of bar type b, while pie and line charts give "0/null"
		// and "1/null".
		return field(chart, "kind") + "/" + field(chart, "barType");
	}

	/** Checks an item of the latest choice dialog and confirms it. */
	private static void choose(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().setItemChecked(item, true);
		// The item is checked in the list first and then the positive button is pressed; idle()
		// runs what the handler posts.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static View row(ExpandableListView list, int flatPosition) {
		// getChildAt indexes only the laid-out children, so the flat position is shifted by the
		// first visible one; a row off screen gives null.
		return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
	}

	/** Taps a row of the list (a day header or an entry) and runs what it posts. */
	private static void tap(ExpandableListView list, int flatPosition) {
		// Flat positions count group headers and expanded entries together: in the history test, 0
		// is today's header, 1 and 2 its entries, and 3 yesterday's header.
		list.performItemClick(row(list, flatPosition), flatPosition, list.getItemIdAtPosition(flatPosition));
		idle();
	}

	/** The texts of a row, joined by "|". */
	private static String texts(View v) {
		// Recurses through view groups and skips empty texts so separators never double, giving
		// for example "Mail  |45s / 2".
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	private static String longDate(int daysAgo) throws Exception {
		// Long date in the default locale, which is how the list headers are asserted to read.
		return java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault())
				.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(daysAgo)));
	}

	private static int usageRows(String where) {
		return count(new UsageDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase(), "usage", where);
	}

	private static int timelineRows(String where) {
		return count(new TimelineDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "timeline", where);
	}

	private static int count(android.database.sqlite.SQLiteDatabase db, String table, String where) {
		// A null where counts every row; each helper opens its own database and closes it here.
		int n = (int) android.database.DatabaseUtils.queryNumEntries(db, table, where);
		db.close();
		return n;
	}

	@Test
	public void usageChartShowsLast30DaysAsPieLineOrBars() throws Exception {
		start();
		usage(MAIL, at(2, 10, 0, 0), 120);
		usage(GAME, at(2, 11, 0, 0), 600);
		// 35 days ago lies outside the chart's range, so this 6000 seconds appears nowhere below.
		usage(MAIL, at(35, 10, 0, 0), 6000);
		usedToday(MAIL, 180);
		UsageChartFragment chart = (UsageChartFragment) tab(1);

		ViewGroup container = (ViewGroup) view(chart, R.id.chart);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals("1/null", kind(container.getChildAt(0)));
		assertEquals(3, chart.xyDataset.getSeriesCount());
		org.achartengine.b.d total = chart.xyDataset.getSeriesAt(0);
		assertEquals("Total", total.getTitle());
		assertEquals("Game  ", chart.xyDataset.getSeriesAt(1).getTitle());
		assertEquals(3, total.getItemCount());
		// Minutes per day from the earliest day in range to today: 120 + 600 seconds two days ago
		// gives 12, yesterday 0, today 180 seconds gives 3.
		assertEquals("12.0 0.0 3.0", total.getY(0) + " " + total.getY(1) + " " + total.getY(2));

		Spinner spinner = (Spinner) view(chart, R.id.spinnerChartType);
		String[] kinds = { "0/null", "1/null", "2/b", "2/a" };
		// The loop ends on 1 so the stored index is back to the line chart before the detach and
		// attach check.
		for (int i : new int[] { 0, 2, 3, 1 }) {
			spinner.setSelection(i);
			idle();
			assertEquals(1, container.getChildCount());
			assertEquals(kinds[i], kind(container.getChildAt(0)));
			assertEquals(i, prefs().getInt("chart1index", -1));
		}
		FragmentManager fragments = host.main.get().getSupportFragmentManager();
		// Detaching and attaching rebuilds the view, so the chart type must come back from the
		// stored chart1index.
		fragments.beginTransaction().detach(chart).commitNow();
		fragments.beginTransaction().attach(chart).commitNow();
		container = (ViewGroup) view(chart, R.id.chart);
		assertEquals("1/null", kind(container.getChildAt(0)));

		view(chart, R.id.btnFontSize).performClick();
		// Item 4 of the size dialog stores 16 and applies it to the axis labels.
		choose(4);
		assertEquals(16, prefs().getInt("charttextsizevalue", -1));
		assertEquals(16f, chart.xyRenderer.getLabelsTextSize(), 0);

		view(chart, R.id.btnFullScreen).performClick();
		Intent full = shadowOf(app).getNextStartedActivity();
		View shown = ((ViewGroup) Robolectric.buildActivity(org.achartengine.ChartActivity.class, full).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("1/null", kind(shown));
	}

	@Test
	public void historyShowsEachDayWithTimesAndSwitches() throws Exception {
		start();
		usage(MAIL, at(10, 9, 0, 0), 600);
		// Today gets 45 + 1800 = 1845 seconds, 30.75 minutes, shown as 30.8m; yesterday gets 90 +
		// 30 = 120 seconds, 2.0m. The 10-day row forms a third group.
		usage(MAIL, at(1, 9, 0, 0), 90);
		usage(GAME, at(1, 9, 30, 0), 30);
		usedToday(MAIL, 45);
		usedToday(GAME, 1800);
		switched(MAIL, null);
		switched(GAME, null);
		// Two switches to Mail land today (now and 00:00:01) and one lands yesterday, so Mail
		// shows 2 accesses today and Game 1.
		switched(MAIL, at(0, 0, 0, 1));
		switched(MAIL, at(1, 9, 0, 0));
		UsageHistoryFragment history = (UsageHistoryFragment) tab(2);

		ExpandableListView list = (ExpandableListView) view(history, R.id.expandableList);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(longDate(0) + "|30.8m", texts(row(list, 0)));
		// Entries within a day come larger time first: Game's 1800 seconds before Mail's 45.
		assertEquals("Game  |30.0m / 1", texts(row(list, 1)));
		assertEquals("Mail  |45s / 2", texts(row(list, 2)));
		assertEquals(longDate(1) + "|2.0m", texts(row(list, 3)));

		tap(list, 2);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(AppDetailActivitiy.class.getName(), detail.getComponent().getClassName());
		assertEquals(MAIL, detail.getStringExtra("packagename"));
		assertEquals(day(0), detail.getStringExtra("dateStr"));

		view(history, R.id.tvHistoryLegend).performClick();
		AlertDialog legend = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.time_access_desc), shadowOf(legend).getMessage().toString());
		legend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Button clear = (Button) view(history, R.id.btnClearHistory);
		assertTrue(clear.isEnabled());
		clear.performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, options.getListView().getAdapter().getCount());
		// Cancelling deletes nothing: all five rows remain (10 days ago, two yesterday, two
		// today).
		options.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		String mine = "packageName IN ('" + MAIL + "', '" + GAME + "')";
		assertEquals(5, usageRows(mine));
		clear.performClick();
		// Option 0 keeps seven days, so only the 10-day row goes: one fewer group and one fewer
		// usage row.
		choose(0);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(4, usageRows(mine));
	}

	@Test
	public void timelineShowsSwitchesAndEventsByDay() throws Exception {
		start();
		// Yesterday gets boot 08:00, a Mail switch 12:15, screen off 13:00 and shut down 23:00;
		// today gets screen on, Mail and Game, all at the current time.
		event(false, false, false, true, at(1, 8, 0, 0));
		switched(MAIL, at(1, 12, 15, 0));
		event(false, true, false, false, at(1, 13, 0, 0));
		event(false, false, true, false, at(1, 23, 0, 0));
		event(true, false, false, false, null);
		switched(MAIL, null);
		switched(GAME, null);
		TimelineFragment timeline = (TimelineFragment) tab(3);

		ExpandableListView list = (ExpandableListView) view(timeline, R.id.expandableList);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Today's rows come newest first: Game, Mail, then Screen on. Row 4 is yesterday's header,
		// which is collapsed until tapped.
		assertEquals("Game  ", texts(row(list, 1)).split("\\|")[1]);
		assertEquals("Mail  ", texts(row(list, 2)).split("\\|")[1]);
		assertEquals("Screen on", texts(row(list, 3)).split("\\|")[1]);
		tap(list, 4);
		assertEquals("11:00 PM|Shut down", texts(row(list, 5)));
		assertEquals("01:00 PM|Screen off", texts(row(list, 6)));
		assertEquals("12:15 PM|Mail  ", texts(row(list, 7)));
		assertEquals("08:00 AM|Boot up", texts(row(list, 8)));

		tap(list, 6);
		// Tapping an event row starts nothing; only app rows open the detail screen, with the
		// row's day.
		assertNull(shadowOf(app).getNextStartedActivity());
		tap(list, 7);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(AppDetailActivitiy.class.getName(), detail.getComponent().getClassName());
		assertEquals(day(1), detail.getStringExtra("dateStr"));

		view(timeline, R.id.btnClearHistory).performClick();
		// Option 3 clears everything: the list is hidden and the clear button turns off.
		choose(3);
		assertEquals(0, timelineRows(null));
		assertEquals(View.GONE, list.getVisibility());
		assertFalse(view(timeline, R.id.btnClearHistory).isEnabled());
	}

	@Test
	public void appDetailShowsTotalRankAndSwitchesForEachRange() throws Exception {
		start();
		usedToday(MAIL, 120);
		usedToday(GAME, 400);
		usage(MAIL, at(3, 10, 0, 0), 240);
		usage(MAIL, at(20, 10, 0, 0), 480);
		usage(GAME, at(20, 11, 0, 0), 60);
		usage(MAIL, at(100, 10, 0, 0), 960);
		switched(MAIL, null);
		switched(GAME, null);
		switched(MAIL, at(0, 0, 0, 1));
		switched(MAIL, at(3, 10, 0, 0));
		switched(MAIL, at(20, 10, 0, 0));
		ExpandableListView list = (ExpandableListView) view(tab(2), R.id.expandableList);
		// Row 3 is the header for three days ago (today has Game and Mail at rows 1 and 2);
		// expanding it puts Mail's entry at row 4, so the detail opens for Mail on that day.
		tap(list, 3);
		tap(list, 4);
		Intent intent = shadowOf(app).getNextStartedActivity();
		AppDetailActivitiy detail = Robolectric.buildActivity(AppDetailActivitiy.class, intent).setup().get();

		Calendar now = Calendar.getInstance();
		// Days since Monday: Monday (2) gives 0, Sunday (1) gives 6. month is days since the first
		// of the month.
		int week = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int month = now.get(Calendar.DAY_OF_MONTH) - 1;
		int w3 = 3 <= week ? 1 : 0;
		int m3 = 3 <= month ? 1 : 0;
		int m20 = 20 <= month ? 1 : 0;
		// Ranges by index: the chosen day, today, this week, this month, the last 7 days, the last
		// 30 days, all time; each shows Mail's minutes, rank and accesses. This month: with the
		// 20-day row included Mail has 2 + 4 + 8 = 14 minutes, above Game's 400 + 60 seconds, so
		// rank 1. Last 30 days: 120 + 240 + 480 = 840 seconds = 14m. All time adds 960 seconds,
		// giving 30m, with no switch added.
		String[] expected = { "4m 1 1", "2m 2 2", (2 + 4 * w3) + "m 2 " + (2 + w3),
				(2 + 4 * m3 + 8 * m20) + "m " + (2 - m20) + " " + (2 + m3 + m20), "6m 2 3", "14m 1 4", "30m 1 4" };
		Spinner spinner = (Spinner) detail.findViewById(R.id.spinnerAppDetailMethod);
		assertEquals(longDate(3), spinner.getAdapter().getItem(0));
		// Ending on 0 leaves the range label at the chosen day's date before switching to all
		// time.
		for (int i : new int[] { 1, 2, 3, 4, 5, 6, 0 }) {
			spinner.setSelection(i);
			idle();
			assertEquals("range " + i, expected[i], text(detail.findViewById(R.id.tvTopTime)) + " "
					+ text(detail.findViewById(R.id.tvRank)) + " " + text(detail.findViewById(R.id.tvAccess)));
		}
		assertEquals(longDate(3), text(detail.findViewById(R.id.tvRecordTimeRange)));
		spinner.setSelection(6);
		idle();
		assertEquals("All time", text(detail.findViewById(R.id.tvRecordTimeRange)));

		detail.findViewById(R.id.tvAppName).performClick();
		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals(MAIL + ".Main", launched.getComponent().getClassName());

		// Opened with no extras, the first range is today.
		detail = Robolectric.buildActivity(AppDetailActivitiy.class).setup().get();
		spinner = (Spinner) detail.findViewById(R.id.spinnerAppDetailMethod);
		assertEquals(longDate(0), spinner.getAdapter().getItem(0));
	}

	@Test
	public void dataScreenShowsAddsRefreshesAndClears() throws Exception {
		start();
		usedToday(MAIL, 120);
		switched(MAIL, null);
		// The action is resolved through the manifest, which must map it to DBActivity.
		Intent open = new Intent("info.selmevia.android.AppTimer2.DB");
		android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
		assertEquals(DBActivity.class.getName(), target.activityInfo.name);
		open.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		DBActivity screen = Robolectric.buildActivity(DBActivity.class, open).setup().get();
		TextView usage = (TextView) screen.findViewById(R.id.tvResult);
		TextView timeline = (TextView) screen.findViewById(R.id.tvTimelineResult);
		// Usage rows are listed as "package, seconds, date".
		assertTrue(usage.getText().toString(), usage.getText().toString().contains(MAIL + ", 120, " + day(0)));
		assertTrue(timeline.getText().toString().contains(MAIL + ", 1, " + day(0)));

		screen.findViewById(R.id.btnAdd).performClick();
		assertTrue(usage.getText().toString().contains("<NEW_VALUE>, 0, " + day(0)));
		usedToday(GAME, 60);
		// Booking new usage does not refresh the text by itself; pressing the save button shows
		// it.
		assertFalse(usage.getText().toString().contains(GAME));
		screen.findViewById(R.id.btnSaveTodayStat).performClick();
		assertTrue(usage.getText().toString().contains(GAME + ", 60, "));

		screen.findViewById(R.id.btnClear).performClick();
		assertEquals("", usage.getText().toString());
		assertEquals("Timelines Result:\n", timeline.getText().toString());
	}

	@Test
	public void chartRoundsEachDayUpToWholeMinutes() throws Exception {
		start();
		// Game: 1110 seconds is 18.5 minutes, rounded up to 19. Mail: 30 seconds becomes 1, and
		// 150 seconds becomes 3.
		usage(GAME, at(3, 10, 0, 0), 1110);
		usage(MAIL, at(2, 10, 0, 0), 30);
		usedToday(MAIL, 150);
		UsageChartFragment chart = (UsageChartFragment) tab(1);

		org.achartengine.b.d total = chart.xyDataset.getSeriesAt(0);
		org.achartengine.b.d mail = chart.xyDataset.getSeriesAt(2);
		assertEquals("Mail  ", mail.getTitle());
		// Points from three days ago to today: 19, 1, 0 (no rows yesterday), 3. The Mail series
		// has 0 on Game's day.
		assertEquals("19.0 1.0 0.0 3.0", total.getY(0) + " " + total.getY(1) + " " + total.getY(2) + " " + total.getY(3));
		assertEquals("0.0 1.0 0.0 3.0", mail.getY(0) + " " + mail.getY(1) + " " + mail.getY(2) + " " + mail.getY(3));
		assertTrue(chart.xyRenderer.getYAxisMax() >= 19);
		((Spinner) view(chart, R.id.spinnerChartType)).setSelection(0);
		idle();
		// The pie rounds each app's total up: Game 1110 seconds to 19; Mail 30 + 150 = 180
		// seconds, exactly 3.
		assertEquals("19.0 3.0", chart.pieDataset.getValue(0) + " " + chart.pieDataset.getValue(1));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void chartMarginsAtThisDensityFollowTheStoredTextSize() throws Exception {
		start();
		prefs().edit().putInt("charttextsizevalue", 18).commit();
		UsageChartFragment chart = (UsageChartFragment) tab(1);
		// xxhdpi means a density of 3; these margins are the ones expected with stored text size
		// 18 at that density.
		assertArrayEquals(new int[] { 0, 39, 30, 0 }, chart.xyRenderer.getMargins());
	}

	@Test
	public void chartGivesWayToAMessageWhenDataIsTooLittle() throws Exception {
		start();
		// An empty timer list shows the add-apps message instead of the chart.
		AppTimerService.timerList = "";
		UsageChartFragment chart = (UsageChartFragment) tab(1);
		assertEquals(app.getString(R.string.please_add_apps_to_timerlist), text(view(chart, R.id.tvMessage)));
		assertEquals(View.GONE, view(chart, R.id.chart).getVisibility());

		AppTimerService.timerList = MAIL + ";" + GAME + ";";
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				// No usage, then 50 seconds, are still too little; a booking of 90 seconds makes
				// the chart show.
				usedToday(MAIL, i == 1 ? 50 : 90);
			}
			// Leaving the chart tab and coming back rebuilds the fragment, so each pass reads the
			// data afresh.
			tab(2);
			chart = (UsageChartFragment) tab(1);
			shown[i] = text(view(chart, R.id.tvMessage)) + "|" + view(chart, R.id.chart).getVisibility() + "|"
					+ view(chart, R.id.ivSample).getVisibility() + "|" + view(chart, R.id.btnFullScreen).getVisibility();
		}
		String tooLittle = app.getString(R.string.please_collect_more_data) + "|" + View.GONE + "|" + View.VISIBLE + "|"
				+ View.GONE;
		assertEquals(tooLittle, shown[0]);
		assertEquals(tooLittle, shown[1]);
		assertEquals("|" + View.VISIBLE + "|" + View.GONE + "|" + View.VISIBLE, shown[2]);
	}

	/** Rows at the first kept moment and the last dropped one, in both tables; returns their dates. */
	private String[] keepBoundaries(int days) {
		// The first date is midnight daysAgo (the first kept moment); the second is 23:59:59 one
		// day earlier (the last dropped one).
		String[] dates = { at(days, 0, 0, 0), at(days + 1, 23, 59, 59) };
		for (String d : dates) {
			usage(MAIL, d, 60);
			switched(d.equals(dates[0]) ? MAIL : GAME, d);
		}
		return dates;
	}

	private static String left(String date) {
		// Each side is 1 if any row has exactly that date and 0 otherwise, giving
		// "usage/timeline".
		return Math.min(1, usageRows("recordDate = '" + date + "'")) + "/"
				+ Math.min(1, timelineRows("startDate = '" + date + "'"));
	}

	@Test
	public void clearHistoryKeepsSevenFourteenOrTwentyOneDaysOnBothTabs() throws Exception {
		start();
		int[] keep = { 7, 14, 21 };
		for (int tab : new int[] { 2, 3 }) {
			String[][] dates = new String[3][];
			for (int i = 0; i < 3; i++) {
				dates[i] = keepBoundaries(keep[i]);
			}
			Fragment page = tab(tab);
			// Options 0, 1 and 2 keep 7, 14 and 21 days. Running the widest window first means
			// each check's rows have not yet been removed by a narrower clear.
			for (int option = 2; option >= 0; option--) {
				view(page, R.id.btnClearHistory).performClick();
				choose(option);
				// Both tabs clear both tables: the kept rows remain and the dropped rows are gone
				// from each.
				assertEquals("tab " + tab + " option " + option, "1/1 0/0",
						left(dates[option][0]) + " " + left(dates[option][1]));
			}
			tab(1);
		}
		keepBoundaries(7);
		Fragment history = tab(2);
		view(history, R.id.btnClearHistory).performClick();
		choose(3);
		assertEquals("0 0", usageRows(null) + " " + timelineRows(null));
		assertEquals(View.GONE, view(history, R.id.expandableList).getVisibility());
	}

	@Test
	public void clearHistoryIsOffWhileThePasswordIsNeeded() throws Exception {
		// A stored password with statistics left unprotected is the case in which both clear
		// buttons must be off.
		prefs().edit().putBoolean("bpasswordprotected", true).putString("encryptedpasswordstring", "x")
				.putBoolean("bprotectstatistics", false).commit();
		start();
		usedToday(MAIL, 60);
		switched(MAIL, null);
		assertFalse(view(tab(2), R.id.btnClearHistory).isEnabled());
		assertFalse(view(tab(3), R.id.btnClearHistory).isEnabled());
	}

	@Test
	public void rangesStartAtMidnightOfTheirFirstDay() throws Exception {
		start();
		// Each pair sits on both sides of a range start: 23:59:59 on the day before, and midnight
		// of the first day.
		usage(MAIL, at(31, 23, 59, 59), 6000);
		usage(MAIL, at(30, 0, 0, 0), 60);
		usage(MAIL, at(8, 23, 59, 59), 600);
		usage(MAIL, at(7, 0, 0, 0), 180);
		usedToday(MAIL, 120);
		switched(GAME, at(31, 23, 59, 59));
		switched(MAIL, at(30, 0, 0, 0));
		switched(MAIL, null);

		UsageChartFragment chart = (UsageChartFragment) tab(1);
		org.achartengine.b.d total = chart.xyDataset.getSeriesAt(0);
		// 31 points: from midnight 30 days ago through today; the 31-day row is left out.
		assertEquals(31, total.getItemCount());
		assertEquals(1.0, total.getY(0), 0);
		assertEquals(1.0, chart.xyDataset.getSeriesAt(1).getY(0), 0);
		// 960 equals 60 + 600 + 180 + 120, the seconds of the rows from midnight 30 days ago
		// onward.
		assertEquals(960.0, chart.pieDataset.getValue(0), 0);
		// History groups: 30, 8 and 7 days ago and today. Timeline groups: 30 days ago and today,
		// since Game's switch falls before the range.
		assertEquals(4, ((ExpandableListView) view(tab(2), R.id.expandableList)).getExpandableListAdapter().getGroupCount());
		assertEquals(2, ((ExpandableListView) view(tab(3), R.id.expandableList)).getExpandableListAdapter().getGroupCount());

		Intent open = new Intent(app, AppDetailActivitiy.class).putExtra("packagename", MAIL)
				.putExtra("packageFilter", " AND packageName IN ('" + MAIL + "')").putExtra("dateStr", day(0));
		AppDetailActivitiy detail = Robolectric.buildActivity(AppDetailActivitiy.class, open).setup().get();
		Spinner spinner = (Spinner) detail.findViewById(R.id.spinnerAppDetailMethod);
		StringBuilder totals = new StringBuilder();
		for (int i = 4; i <= 6; i++) {
			spinner.setSelection(i);
			idle();
			totals.append(text(detail.findViewById(R.id.tvTopTime))).append(' ');
		}
		// Last 7 days: 180 + 120 = 300 seconds, 5m. Last 30 days: 960 seconds, 16m. All time adds
		// 6000 for 6960 seconds, about 1.9h.
		assertEquals("5m 16m 1.9h ", totals.toString());
	}
}
