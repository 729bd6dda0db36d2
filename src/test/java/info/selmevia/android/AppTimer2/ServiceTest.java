/*
 * Exercises AppTimerService's background work in real time. AppHost starts the app, front() adds a
 * usage event, and the service's timer thread picks that package up as the foreground app on its
 * next tick of about a second. waitFor then pumps the main looper until the UI update posted by
 * the thread shows the expected state. Tests read the service's static fields directly, such as
 * the timer thread, overlay views, handler and timer cache, and sometimes post a handler message
 * with a TimerData to redraw the overlay without waiting for a tick. Results are checked in the
 * usage and timeline SQLite tables, the notification shadow and the started services and
 * activities.
 */
package info.selmevia.android.AppTimer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The service's background jobs, run from the app's start. The timer thread is real and ticks
 * once a second in real time; the app in front comes from usage events, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	static final String TRACKED = "com.example.tracked";
	static final String OTHER = "com.example.other";
	static final String SELF = "info.selmevia.android.AppTimer2";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
	/**
	 * An unstarted AppHost by default, so tearDown can call stop even in tests that build the
	 * service themselves.
	 */
	private AppHost host = new AppHost();

	/** Settings that earlier tests may have left in the service's statics, as a fresh process has them. */
	@After
	public void tearDown() throws InterruptedException {
		host.stop();
		// One test turns restricted input mode on; clearing it keeps later tests from seeing the
		// keyguard as active.
		shadowOf(keyguard).setinRestrictedInputMode(false);
	}

	/**
	 * Brings the app to the front as the system reports it: a usage event, a millisecond newer than
	 * the one AppHost logs for the main screen.
	 */
	private void front(String pkg) {
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(pkg, System.currentTimeMillis() + 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	/** Runs the main looper until cond holds; the timer thread posts to it once a second. */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// A five-second deadline allows several one-second ticks; past it the assert fails with
		// "timed out".
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives the timer thread time to run between looper drains.
			Thread.sleep(20);
		}
	}

	/** Brings pkg to the front and waits for the tick that takes it (and its message). */
	private void tick(String pkg) throws InterruptedException {
		front(pkg);
		// lastForegroundPackage changes on the thread's tick; the extra idle then runs the UI
		// message posted with it.
		waitFor(() -> pkg.equals(AppTimerService.lastForegroundPackage));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		idle();
	}

	/** Screen off: the service stops its timer thread; waits until the thread has ended. */
	private void screenOff() throws InterruptedException {
		Thread thread = AppTimerService.timerThread;
		broadcast(Intent.ACTION_SCREEN_OFF);
		// Waits at most two seconds. Asserting the thread is dead ensures that later hand-sent
		// handler messages are not overwritten by a tick.
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	private static String text() {
		return AppTimerService.overlayTextView.getText().toString();
	}

	private static boolean overlayShown() {
		return AppTimerService.overlayLayout.getVisibility() == View.VISIBLE;
	}

	private static List<String> rows(SQLiteOpenHelper helper, String sql, String... args) {
		List<String> rows = new ArrayList<>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			// Each row is joined as "first column=second column", which usage, seconds and
			// timeline all rely on.
			rows.add(c.getString(0) + "=" + c.getString(1));
		}
		c.close();
		db.close();
		return rows;
	}

	/** The package's usage rows "recordDate=seconds", in insertion order. */
	private List<String> usage(String pkg) {
		return rows(new UsageDatabase(app),
				"SELECT recordDate, totalSecondUsedNum FROM usage WHERE packageName=? ORDER BY idpk", pkg);
	}

	private List<Long> seconds(String pkg) {
		List<Long> list = new ArrayList<>();
		for (String row : usage(pkg)) {
			// Parses the part after the first '=', so "2024…=101" gives 101.
			list.add(Long.valueOf(row.substring(row.indexOf('=') + 1)));
		}
		return list;
	}

	/** Timeline rows "package=isAppNum", in insertion order. */
	private List<String> timeline() {
		return rows(new TimelineDbHelper(app), "SELECT packageName, isAppNum FROM timeline ORDER BY idpk");
	}

	private Notification timerNotification() {
		return shadowOf(nm).getNotification(R.string.app_name);
	}

	private String notificationText() {
		return shadowOf(timerNotification()).getContentText().toString();
	}

	private static void seedUsage(String pkg, long seconds) {
		UsageRecord stored = new UsageRecord();
		stored.packageName = pkg;
		stored.totalSeconds = seconds;
		stored.recordDate = AppUtils.formatDate(new Date());
		new UsageDatabase(RuntimeEnvironment.getApplication()).insertRecord(stored);
	}

	private void click(int id) {
		host.main.get().findViewById(id).performClick();
		idle();
	}

	@Test
	public void overlayTicksWithPeriodPrefixAndHidesForUntrackedAppAndKeyguard() throws Exception {
		// Reset 1 makes the overlay prefix "W", so the first one-second tick reads "W 00:01".
		prefs.edit().putString("timerlist", TRACKED + ";").putInt("reset", 1).commit();
		host = AppHost.start();
		tick(TRACKED);
		assertEquals("W 00:01", text());
		long first = System.currentTimeMillis();
		waitFor(() -> text().equals("W 00:02"));
		// More than 500 ms between consecutive seconds shows that the count follows real time
		// rather than looper passes.
		assertTrue(System.currentTimeMillis() - first > 500);
		assertTrue(overlayShown());

		// the main screen's reset period and "show prefix", as a tick shows them
		screenOff();
		RadioGroup reset = (RadioGroup) host.main.get().findViewById(R.id.rgReset);
		TimerData timer = AppTimerService.getTimerFor(TRACKED);
		List<String> shown = new ArrayList<>();
		// Clicking reset radios 0, 1 and 2 gives the prefixes T, W and M; turning on the
		// show-prefix checkbox then drops the prefix altogether.
		for (int i = 0; i < 4; i++) {
			if (i < 3) {
				reset.getChildAt(i).performClick();
			} else {
				click(R.id.chkShowPrefix);
			}
			AppTimerService.uiHandler.sendMessage(Message.obtain(null, 2, timer));
			idle();
			shown.add(text());
		}
		assertEquals("[T 00:02, W 00:02, M 00:02, 00:02]", shown.toString());
		broadcast(Intent.ACTION_SCREEN_ON);

		shadowOf(keyguard).setinRestrictedInputMode(true);
		// While the keyguard is in restricted input mode, the next tick hides the overlay.
		waitFor(() -> !overlayShown());
		shadowOf(keyguard).setinRestrictedInputMode(false);

		AppTimerService.timerList = "";
		tick(SELF);
		assertTrue(overlayShown());
		// With an empty timer list, the app's own package still shows the overlay with the
		// list-empty text.
		assertEquals(app.getString(R.string.list_empty_short), text());

		tick(OTHER);
		// An untracked app hides the overlay, but the thread keeps ticking.
		assertFalse(overlayShown());
		assertTrue(AppTimerService.timerThread.isAlive());
	}

	@Test
	public void usageIsWrittenPerDayAndTheTimerIsRebuiltFromTheDatabase() throws Exception {
		seedUsage(TRACKED, 100);
		prefs.edit().putString("timerlist", TRACKED + ";").putInt("reset", 0).commit();
		host = AppHost.start();

		tick(TRACKED);
		// The timer is built from the seeded 100 seconds plus one tick: 101 s shows as 01:41 with
		// reset 0's "T" prefix.
		assertEquals("T 01:41", text());
		tick(OTHER);
		// Leaving the app writes a single row for today holding 101.
		assertEquals("[101]", seconds(TRACKED).toString());
		tick(TRACKED);
		// Coming back rebuilds the timer from that row: 101 + 1 = 102, shown as 01:42.
		assertEquals("T 01:42", text());

		// midnight passes while the app is in front: the timer started yesterday
		TimerData timer = AppTimerService.getTimerFor(TRACKED);
		Date yesterday = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		// With a start date of yesterday and 500 seconds elapsed, the next tick closes the day by
		// writing 500 seconds as a second row dated yesterday 23:59:59.
		timer.setStartDate(yesterday);
		timer.setElapsedSeconds(500);
		waitFor(() -> usage(TRACKED).size() == 2);
		String endOfYesterday = AppUtils.formatDate(yesterday).substring(0, 10) + " 23:59:59";
		assertEquals(endOfYesterday + "=500", usage(TRACKED).get(1));
		// Today's count then resumes from 102, reaching 103 ("T 01:43").
		waitFor(() -> text().equals("T 01:43"));
	}

	@Test
	public void timelineRecordsTrackedAppSwitchesSkippingRepeatsWithinThreeMinutes() throws Exception {
		TimelineDbHelper helper = new TimelineDbHelper(app);
		ContentValues old = new ContentValues();
		old.put("packageName", TRACKED);
		old.put("name", TRACKED);
		old.put("isAppNum", 1);
		// Dated four minutes ago, older than the three-minute window, so the first tick still logs
		// a new row.
		old.put("startDate", AppUtils.formatDate(new Date(System.currentTimeMillis() - 4 * 60 * 1000)));
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("timeline", null, old);
		db.close();
		prefs.edit().putString("timerlist", TRACKED + ";").commit();
		host = AppHost.start();

		tick(TRACKED);
		tick(OTHER);
		tick(TRACKED);
		// OTHER is untracked and not logged; the return to TRACKED falls within three minutes of
		// the new row and is skipped, which leaves two rows.
		assertEquals("[" + TRACKED + "=1, " + TRACKED + "=1]", timeline().toString());
	}

	@Test
	public void screenAndDreamPauseSaveAndResumeTheTimer() throws Exception {
		prefs.edit().putString("timerlist", TRACKED + ";").putInt("reset", 1).commit();
		host = AppHost.start();
		tick(TRACKED);

		screenOff();
		assertNull(AppTimerService.timerThread);
		assertFalse(overlayShown());
		// Screen off saves the one counted second and logs a "screenoff" row.
		assertEquals("[1]", seconds(TRACKED).toString());
		List<String> rows = timeline();
		assertEquals("screenoff=0", rows.get(rows.size() - 1));

		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(AppTimerService.timerThread.isAlive());
		assertTrue(overlayShown());
		rows = timeline();
		// Screen on logs "screenon" and then logs the app in front again.
		assertEquals("[screenon=0, " + TRACKED + "=1]", rows.subList(rows.size() - 2, rows.size()).toString());
		waitFor(() -> text().equals("W 00:02"));

		Thread thread = AppTimerService.timerThread;
		broadcast(Intent.ACTION_DREAMING_STARTED);
		thread.join(2000);
		assertFalse(thread.isAlive());
		assertFalse(overlayShown());
		// Dreaming stops the thread and saves the count of 2, but adds no timeline rows, as the
		// final equality shows.
		assertEquals("[2]", seconds(TRACKED).toString());
		broadcast(Intent.ACTION_DREAMING_STOPPED);
		assertTrue(AppTimerService.timerThread.isAlive());
		assertEquals(rows, timeline());
	}

	@Test
	public void bootStartsTheServiceOnlyWhenAskedAndShutdownSaves() throws Exception {
		AppHost.reset();
		prefs.edit().putString("timerlist", TRACKED + ";").putBoolean("indicator", true)
				.putBoolean("bautostart", false).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		// With autostart off, boot only sets "exit", and user-present starts no service.
		assertTrue(prefs.getBoolean("exit", false));
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowOf(app).getNextStartedService());

		prefs.edit().putBoolean("bautostart", true).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertFalse(prefs.getBoolean("exit", true));
		Intent boot = shadowOf(app).getNextStartedService();
		// With autostart on, boot clears "exit" and starts the service with the "saveboot" extra.
		assertTrue(boot.getBooleanExtra("saveboot", false));
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(AppTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		host.service = Robolectric.buildService(AppTimerService.class, boot).create().startCommand(0, 1);
		// Creating the service from that boot intent logs only "bootup" and opens no activity; a
		// later user-present starts nothing more.
		assertEquals("[bootup=0]", timeline().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowOf(app).getNextStartedService());

		// nothing in front yet: the thread hides the overlay and keeps running
		waitFor(() -> !overlayShown());
		assertTrue(AppTimerService.timerThread.isAlive());
		tick(TRACKED);
		broadcast(Intent.ACTION_SHUTDOWN);
		// Shutdown saves the counted second and logs "shutdown" after the app row.
		assertEquals("[1]", seconds(TRACKED).toString());
		assertEquals("[bootup=0, " + TRACKED + "=1, shutdown=0]", timeline().toString());
	}

	@Test
	public void permissionNotificationOpensTheAppAndThePollStartsTheServiceOnce() throws Exception {
		AppHost.reset();
		// what onCreate does without the permission; the host always grants it (service.md §4)
		AppTimerService.cancelTimerNotifications(app);
		AppTimerService.showPermissionNotification(app, true);
		AppTimerService.startPermissionService(app);
		// 12345 is the id under which showPermissionNotification posts; the same id is used to
		// read it back and to check it is gone.
		Notification n = shadowOf(nm).getNotification(12345);
		assertEquals(app.getString(R.string.please_grant_permission_draw_over_apps),
				shadowOf(n).getContentTitle().toString());

		Intent permissionService = shadowOf(app).getNextStartedService();
		ServiceController<PermissionService6> service = Robolectric.buildService(PermissionService6.class,
				permissionService).create();
		// In this host the permission is granted, so PermissionService6 stops itself on create.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// the poll PermissionService6 runs while the permission is missing
		PermissionService6.stopped = false;
		// The pump runs on its own thread until PermissionService6.stopped turns true; the pump is
		// then interrupted and joined within three seconds.
		Thread pump = new Thread(new MessagePumpTask(service.get()));
		pump.start();
		waitFor(() -> PermissionService6.stopped);
		pump.interrupt();
		pump.join(3000);
		assertFalse(pump.isAlive());
		idle();
		assertNull(shadowOf(nm).getNotification(12345));
		assertEquals(AppTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The poll cancels the notification and starts AppTimerService exactly once, since a
		// second read finds no further start.
		assertNull(shadowOf(app).getNextStartedService());

		// a tap on the notification, once granted, opens the app
		AppTimerService.showPermissionNotification(app, false);
		shadowOf(nm).getNotification(12345).contentIntent.send();
		idle();
		assertNull(shadowOf(nm).getNotification(12345));
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		// Sending the tap's PendingIntent removes the notification and starts StartActivity in a
		// new task.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void notificationTellsIndicatorStateAndHideNotifyRemovesIt() throws Exception {
		prefs.edit().putBoolean("indicator", false).commit();
		host = AppHost.start();
		assertEquals(app.getString(R.string.indicator_off), notificationText());
		// With the indicator off, the notification says so and no timer thread runs.
		assertNull(AppTimerService.timerThread);
		assertFalse(overlayShown());

		click(R.id.chkIndicator);
		assertTrue(AppTimerService.timerThread.isAlive());
		assertTrue(overlayShown());
		assertEquals(app.getString(R.string.indicator_on), notificationText());

		click(R.id.chkHideNotification);
		assertNull(timerNotification());
		click(R.id.chkIndicator);
		// While the notification is hidden, toggling the indicator does not bring it back.
		assertNull(timerNotification());
		click(R.id.chkHideNotification);
		// Un-hiding restores it with the current indicator state, now off.
		assertEquals(app.getString(R.string.indicator_off), notificationText());
	}

	@Test
	public void overlayTextShowsHoursAndSilentModeShowsItOnlyOnTheMainScreen() throws Exception {
		seedUsage(TRACKED, 3725);
		prefs.edit().putString("timerlist", TRACKED + ";").commit();
		host = AppHost.start();
		screenOff();
		TimerData timer = AppTimerService.getTimerFor(TRACKED);
		AppTimerService.uiHandler.sendMessage(Message.obtain(null, 2, timer));
		idle();
		// 3725 s is 1 h 2 min 5 s; from one hour up, the hours are shown, with the default "W"
		// prefix.
		assertEquals("W 01:02:05", text());
		click(R.id.chkShowPrefix);
		AppTimerService.uiHandler.sendMessage(Message.obtain(null, 2, timer));
		idle();
		assertEquals("01:02:05", text());

		click(R.id.chkSilentMode);
		AppTimerService.uiHandler.sendMessage(Message.obtain(null, 2, timer));
		idle();
		// In silent mode the overlay stays visible while the main screen is resumed and is hidden
		// once it is paused.
		assertTrue(overlayShown());
		host.main.pause();
		AppTimerService.uiHandler.sendMessage(Message.obtain(null, 2, timer));
		idle();
		assertFalse(overlayShown());
	}

	@Test
	public void afterAnImportTimersReloadFromTheDatabaseForFiveLookupsThenCacheAgain() throws Exception {
		seedUsage(TRACKED, 100);
		host = AppHost.start();
		// Screen off first, so that the thread's own look-ups do not use up the five counted ones.
		screenOff(); // keeps the thread's own look-ups out of the count
		TimerData cached = AppTimerService.getTimerFor(TRACKED);
		// what AppTimerActivity.importData does
		AppTimerService.timerSuspended = true;
		AppTimerService.suspendCounter = 0;
		TimerData previous = cached;
		for (int i = 1; i <= 5; i++) {
			TimerData t = AppTimerService.getTimerFor(TRACKED);
			// While suspended, each of the five look-ups builds a fresh TimerData from the
			// database (100 s) instead of returning the cache.
			assertTrue(t != previous && t != cached);
			assertEquals(100, t.getElapsedSeconds());
			assertTrue(AppTimerService.timerSuspended);
			previous = t;
		}
		// The sixth look-up returns the fifth timer from the cache and clears the suspension.
		assertTrue(AppTimerService.getTimerFor(TRACKED) == previous);
		assertFalse(AppTimerService.timerSuspended);
	}
}
