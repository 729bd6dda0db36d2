/*
 * Robolectric tests that drive the alert features through the real screens. Helpers install fake
 * launcher apps and seed preferences and the usage, alert and category tables. The tests then
 * click views, dialogs and menus and follow each started activity with next. Each test starts the
 * app through AppHost, which tearDown stops, and checks results in the databases, shared
 * preferences, action-bar titles and the service's static overlay view. Service behaviour is
 * driven by queuing foreground usage events and calling AppHost.tick.
 */
package info.selmevia.android.AppTimer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 4: app selection, the alerts tab, app and category alerts, the profile and the over-limit overlay. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
	/**
	 * Set by each test from AppHost.start. It stays null when a test fails before starting, which
	 * tearDown allows for.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		if (host != null) {
			host.stop();
		}
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs every task queued on the main looper, so work posted by a click has finished before the
	 * next assertion.
	 */
	private static void ui() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An installed app with a launcher activity. */
	private static void install(String pkg, CharSequence label) throws Exception {
		// Registers the package and gives it a MAIN/LAUNCHER activity, so it is returned by
		// queries for launchable apps.
		PackageManager pm = app().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The label is stored as given, so a styled CharSequence such as the bold "Game" keeps its
		// spans.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	private static void pref(String key, String value) {
		// commit rather than apply, so the value is written before the app reads it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
	}

	private static void usedToday(String pkg, long seconds) {
		UsageRecord r = new UsageRecord();
		r.packageName = pkg;
		r.totalSeconds = seconds;
		// Dated today in AppUtils' date format, so the seconds count toward today's total.
		r.recordDate = AppUtils.formatDate(new Date());
		new UsageDatabase(app()).insertRecord(r);
	}

	private static AlertEntry alert(String pkg, String name) {
		AlertEntry a = new AlertEntry();
		a.packageName = pkg;
		a.name = name;
		// Enabled, red and silent, with no limit fields set; the over-limit test relies on this to
		// show the plain overlay first.
		a.enabledNum = 1;
		a.color = "#ff0000";
		a.sound = "";
		// The id returned by insert is kept, so the entry matches its stored row.
		a.id = (int) new AlertDbHelper(app()).insert(a);
		return a;
	}

	/** A category row and its "group:<id>" alert, as SelectAppForCat stores them. */
	private static int category(String name, String packages) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("packageName", packages);
		SQLiteDatabase db = new CatDbHelper(app()).getWritableDatabase();
		int id = (int) db.insert("cat", null, v);
		db.close();
		// The category row is written and closed first, and its returned row id then forms the
		// alert's key.
		alert("group:" + id, name);
		return id;
	}

	/** The activity the app just asked for, brought up as the system does. */
	private static <T extends Activity> T next(Class<T> type) {
		// Takes the next intent the app started and checks its target class, so a wrong screen
		// fails here rather than later.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume with that intent, as the system would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private AlertFragment alertsTab() {
		// Tab 4 is the alerts tab. Selecting it runs its TabListener, and ui lets the fragment
		// transaction finish before the container is read.
		host.main.get().getSupportActionBar().setSelectedNavigationItem(4);
		ui();
		return (AlertFragment) host.main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** The alerts tab comes back to the front (the screen on top of it closed). */
	private void backToMain() {
		// A pause and resume of the main activity is how these tests bring the tab back to the
		// front, so code that runs on resume refreshes the list.
		host.main.pause().resume();
		ui();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ui();
	}

	private static AlertDialog dialog() {
		// Returns the most recent AlertDialog shown, so each call must come after the action that
		// opens the dialog wanted.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ui();
	}

	private static CheckBox row(ListView list, int i) {
		// populateItems lays out the row views so getChildAt can reach them; i is the row
		// position.
		shadowOf(list).populateItems();
		return (CheckBox) list.getChildAt(i).findViewById(R.id.cbHide);
	}

	private static TextView rowText(ListView list, int i, int id) {
		shadowOf(list).populateItems();
		return (TextView) list.getChildAt(i).findViewById(id);
	}

	/** The app comes to the front after this app's own screen. */
	private static void foreground(String pkg) throws InterruptedException {
		// The 5 ms sleep puts this event after anything recorded earlier. It is stamped 1 ms
		// before now, so a query up to the current time includes it.
		Thread.sleep(5);
		UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	private static String overlayText() {
		// Reads the service's static overlay view directly, so AppHost.start must already have
		// created it.
		return AppTimerService.overlayTextView.getText().toString();
	}

	private static int overlayColor() {
		return AppTimerService.overlayTextView.getCurrentTextColor();
	}

	// ---- job 1 ----------------------------------------------------------------------------

	@Test
	public void selectAppSelectsAllAndOkSavesTheListTheServiceTracks() throws Exception {
		install("com.example.mail", "Mail");
		install("com.example.game", "Game");
		// Only the game has usage, 300 seconds, which the overlay later shows as 05:0x.
		usedToday("com.example.game", 300);
		host = AppHost.start();
		click(host.main.get(), R.id.btnSelectApp);
		SelectApp select = next(SelectApp.class);
		ListView list = (ListView) select.findViewById(R.id.lvMain);
		// Both installed launcher apps are listed, and none is checked before Select All.
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(row(list, 0).isChecked());

		shadowOf(select).clickMenuItem(R.id.miSelectAll);
		assertTrue(row(list, 0).isChecked() && row(list, 1).isChecked());
		// The title counts the checked rows, here 2.
		assertEquals("2 selected", select.getSupportActionBar().getTitle());
		click(select, R.id.btnOk);

		String saved = PreferenceManager.getDefaultSharedPreferences(app()).getString("timerlist", "");
		// Each package name is stored followed by ';'; contains is used because the order is not
		// asserted.
		assertTrue(saved, saved.contains("com.example.mail;") && saved.contains("com.example.game;"));
		assertTrue(select.isFinishing());
		foreground("com.example.game");
		AppHost.tick(2);
		// The 300 stored seconds read as 05:00 and two ticks add only seconds, so the prefix "W
		// 05:0" holds from 05:00 to 05:09.
		assertTrue(overlayText(), overlayText().startsWith("W 05:0"));
	}

	// ---- job 2 ----------------------------------------------------------------------------

	@Test
	public void alertsTabShowsUsageAgainstTheLimitOfTheChosenPeriod() throws Exception {
		install("com.example.mail", "Mail");
		pref("timerlist", "com.example.mail;");
		usedToday("com.example.mail", 600);
		// Limits of 60, 420 and 1860 minutes against 600 seconds used. Mode 0 shows the first
		// limit and mode 1 the second, as the assertions below check.
		new AlertDbHelper(app()).insert(new AlertEntry(0, "Mail", "com.example.mail", 60, 420, 1860, "#ff0000", "", "",
				1, 1, 1, 1, "", "", "", "", ""));
		host = AppHost.start();
		AppTimerService.timerList = ""; // as in a new process, before the tab reads the stored list
		AlertFragment tab = alertsTab();
		// Add is enabled because only one alert exists, well under the ten-alert cap.
		assertTrue(tab.getView().findViewById(R.id.btnAddAlert).isEnabled());
		ListView list = (ListView) tab.getView().findViewById(R.id.lvMain);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Mail", rowText(list, 0, R.id.text).getText().toString());
		assertEquals("10 min used, limit 60 min", rowText(list, 0, R.id.tvDuration).getText().toString());

		tab.getView().findViewById(R.id.btnMode).performClick();
		ui();
		AlertDialog modes = dialog();
		// The mode starts at 0. Picking row 1 and pressing OK switches the shown limit to 420 and
		// stores 1 under alertdisplaymodeindex.
		assertEquals(0, modes.getListView().getCheckedItemPosition());
		modes.getListView().performItemClick(null, 1, 1);
		press(modes, DialogInterface.BUTTON_POSITIVE);
		assertEquals("10 min used, limit 420 min", rowText(list, 0, R.id.tvDuration).getText().toString());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("alertdisplaymodeindex", 0));
	}

	// ---- job 3 ----------------------------------------------------------------------------

	@Test
	public void addAppAlertPicksAMonitoredAppAndOpensItsProfileUpToTenAlerts() throws Exception {
		install("com.example.mail", "Mail");
		SpannableString styled = new SpannableString("Game");
		styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
		// The label carries a bold span, and the asserts below expect plain "Game" both in the
		// title and in the stored name.
		install("com.example.game", styled);
		pref("timerlist", "com.example.mail;com.example.game;");
		host = AppHost.start();
		AlertFragment tab = alertsTab();
		tab.getView().findViewById(R.id.btnAddAlert).performClick();
		ui();
		// OK with no row picked takes the first type, a single app.
		press(dialog(), DialogInterface.BUTTON_POSITIVE); // first type: one app
		AlertDialog pick = dialog();
		// The picker's custom view is a Spinner holding the two monitored apps; row 1 is the game.
		Spinner apps = (Spinner) shadowOf(pick).getView();
		assertEquals(2, apps.getCount());
		apps.setSelection(1);
		press(pick, DialogInterface.BUTTON_POSITIVE);
		AlertProfileActivity profile = next(AlertProfileActivity.class);
		assertEquals("Game", profile.getSupportActionBar().getTitle());
		assertEquals("Game", new AlertDbHelper(app()).findByPackageName("com.example.game").name);

		// Nine more alerts bring the total to ten, the cap that both add buttons check.
		for (int i = 0; i < 9; i++) {
			alert("com.example.app" + i, "App " + i);
		}
		backToMain();
		assertEquals(10, tab.alertList.size());
		Dialog before = ShadowDialog.getLatestDialog();
		for (int button : new int[] {R.id.btnAddAlert, R.id.btnCategory}) {
			ShadowToast.reset();
			tab.getView().findViewById(button).performClick();
			ui();
			assertEquals(app().getString(R.string.alert_limit), ShadowToast.getTextOfLatestToast());
			// The same dialog before and after the click means the click only showed a toast and
			// opened nothing new.
			assertTrue(before == ShadowDialog.getLatestDialog());
		}
		// The table still has ten rows, so neither button inserted one.
		assertEquals(10, DatabaseUtils.queryNumEntries(new AlertDbHelper(app()).getReadableDatabase(), "alert"));
	}

	// ---- job 4 ----------------------------------------------------------------------------

	@Test
	public void addCategoryAlertNamesItPicksItsAppsAndEditsThemLater() throws Exception {
		install("com.example.mail", "Mail");
		install("com.example.game", "Game");
		install("com.example.chat", "Chat");
		pref("timerlist", "com.example.mail;com.example.game;com.example.chat;");
		host = AppHost.start();
		AlertFragment tab = alertsTab();
		tab.getView().findViewById(R.id.btnAddAlert).performClick();
		ui();
		dialog().getListView().performItemClick(null, 1, 1); // second type: a category
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog name = dialog();
		EditText input = (EditText) name.findViewById(R.id.txtName);
		TextView message = (TextView) name.findViewById(R.id.tvMessage);
		// One character gives cat_name_too_short and keeps OK disabled. "Work" enables it, and
		// clearing the field disables it again.
		input.setText("W");
		assertEquals(app().getString(R.string.cat_name_too_short), message.getText().toString());
		assertFalse(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		input.setText("Work");
		assertTrue(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		input.setText("");
		assertFalse(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		input.setText("Work");
		press(name, DialogInterface.BUTTON_POSITIVE);

		SelectAppForCat pick = next(SelectAppForCat.class);
		ListView list = (ListView) pick.findViewById(R.id.lvMain);
		// Rows 0 and 1 are mail and game in timerlist order, so the title then reads "2 in this
		// category".
		row(list, 0).performClick();
		row(list, 1).performClick();
		assertEquals("2 in this category", pick.getSupportActionBar().getTitle());
		click(pick, R.id.btnOk);
		CatEntry work = new CatDbHelper(app()).findByName("Work");
		// The package list keeps row order, with a ';' after each name.
		assertEquals("com.example.mail;com.example.game;", work.packageName);
		AlertProfileActivity profile = next(AlertProfileActivity.class);
		assertEquals("group:" + work.id, profile.packageName);
		assertEquals("Work", new AlertDbHelper(app()).findByPackageName("group:" + work.id).name);

		click(profile, R.id.btnEditApps);
		SelectAppForCat edit = next(SelectAppForCat.class);
		list = (ListView) edit.findViewById(R.id.lvMain);
		// Reopening from the profile pre-checks the saved apps. Turning row 1 off and row 2 on
		// leaves mail and chat.
		assertTrue(row(list, 0).isChecked() && row(list, 1).isChecked() && !row(list, 2).isChecked());
		row(list, 1).performClick();
		row(list, 2).performClick();
		click(edit, R.id.btnOk);
		assertEquals("com.example.mail;com.example.chat;", new CatDbHelper(app()).findById(work.id).packageName);
		// The service's alert packages follow the edit at once: chat is now watched and game is
		// not.
		assertTrue(AppTimerService.isAlertPackage("com.example.chat"));
		assertFalse(AppTimerService.isAlertPackage("com.example.game"));

		backToMain();
		tab.getView().findViewById(R.id.btnCategory).performClick();
		ui();
		dialog().getListView().performItemClick(null, 1, 1);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		name = dialog();
		input = (EditText) name.findViewById(R.id.txtName);
		// " work " clashes with "Work", so names are compared after trimming and ignoring case,
		// and OK stays disabled.
		input.setText(" work ");
		assertEquals(app().getString(R.string.cat_name_exist),
				((TextView) name.findViewById(R.id.tvMessage)).getText().toString());
		assertFalse(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		input.setText("Home");
		press(name, DialogInterface.BUTTON_POSITIVE);
		list = (ListView) next(SelectAppForCat.class).findViewById(R.id.lvMain);
		// Mail and chat already belong to Work, so their rows are disabled for the new category
		// and only game can be picked.
		assertTrue(!row(list, 0).isEnabled() && row(list, 1).isEnabled() && !row(list, 2).isEnabled());
	}

	// ---- job 5 ----------------------------------------------------------------------------

	@Test
	public void profileEditsLimitsColourSoundAndLabelAndSavesThem() throws Exception {
		install("com.example.mail", "Mail");
		pref("timerlist", "com.example.mail;");
		alert("com.example.mail", "Mail");
		host = AppHost.start();
		AlertFragment tab = alertsTab();
		ListView alerts = (ListView) tab.getView().findViewById(R.id.lvMain);
		shadowOf(alerts).performItemClick(0);
		AlertProfileActivity profile = next(AlertProfileActivity.class);

		// Daily 30 with cbCopyLimits checked also fills the other limits, which makes monthly 930,
		// thirty-one times 30. Weekly is then set to 100 by hand.
		click(profile, R.id.btnDaily);
		AlertDialog limit = dialog();
		((EditText) limit.findViewById(R.id.txtValue)).setText("30");
		((CheckBox) limit.findViewById(R.id.cbCopyLimits)).setChecked(true);
		press(limit, DialogInterface.BUTTON_POSITIVE);
		click(profile, R.id.btnWeekly);
		((EditText) dialog().findViewById(R.id.txtValue)).setText("100");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Daily limit (minutes): 30", ((TextView) profile.findViewById(R.id.btnDaily)).getText());
		assertEquals("Weekly limit (minutes): 100", ((TextView) profile.findViewById(R.id.btnWeekly)).getText());
		assertEquals("Monthly limit (minutes): 930", ((TextView) profile.findViewById(R.id.btnMonthly)).getText());

		click(profile, R.id.btnColor);
		// Red 0, green 0x80 and blue 0xff are saved as "#0080FF", upper-case hex without alpha.
		Dialog colour = ShadowDialog.getLatestDialog();
		((SeekBar) colour.findViewById(R.id.sbRed)).setProgress(0);
		((SeekBar) colour.findViewById(R.id.sbGreen)).setProgress(0x80);
		((SeekBar) colour.findViewById(R.id.sbBlue)).setProgress(0xff);
		colour.findViewById(R.id.btnOk).performClick();
		ui();
		assertEquals("#0080FF", new AlertDbHelper(app()).findByPackageName("com.example.mail").color);

		click(profile, R.id.btnSound);
		// The sound button starts the system ringtone picker for a result, and the test replies
		// with a chosen URI as the picker would.
		Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(profile).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(app().getString(R.string.profile_sound_on), ((TextView) profile.findViewById(R.id.btnSound)).getText());

		((CompoundButton) profile.findViewById(R.id.swLabel)).setChecked(false);
		// With swLabel off, save stores enabledNum 0, yet the three per-period flags stay 1.
		click(profile, R.id.btnSave);
		AlertEntry saved = new AlertDbHelper(app()).findByPackageName("com.example.mail");
		assertEquals(30, saved.tNum);
		assertEquals(100, saved.wNum);
		assertEquals(930, saved.mNum);
		assertEquals(tone.toString(), saved.sound);
		assertEquals(0, saved.enabledNum);
		assertTrue(saved.tEnabledNum == 1 && saved.wEnabledNum == 1 && saved.mEnabledNum == 1);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void categoryProfileRenamesUniquelyAndDeletesItsCategory() throws Exception {
		install("com.example.mail", "Mail");
		install("com.example.game", "Game");
		pref("timerlist", "com.example.mail;com.example.game;");
		category("Games", "com.example.game;");
		// Games is inserted first, so Work is at list position 1, the row clicked below.
		int work = category("Work", "com.example.mail;");
		host = AppHost.start();
		assertTrue(AppTimerService.isAlertPackage("com.example.mail"));
		AlertFragment tab = alertsTab();
		ListView alerts = (ListView) tab.getView().findViewById(R.id.lvMain);
		shadowOf(alerts).performItemClick(1);
		AlertProfileActivity profile = next(AlertProfileActivity.class);
		assertEquals("group:" + work, profile.packageName);

		click(profile, R.id.btnRename);
		AlertDialog rename = dialog();
		EditText input = (EditText) rename.findViewById(R.id.txtName);
		// The category's own name in another case is allowed and an empty name is not. Another
		// category's name in another case is rejected with cat_name_exist.
		input.setText("work");
		assertTrue(rename.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		input.setText("");
		assertFalse(rename.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		input.setText("games");
		assertEquals(app().getString(R.string.cat_name_exist),
				((TextView) rename.findViewById(R.id.tvMessage)).getText().toString());
		assertFalse(rename.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		input.setText("Office");
		press(rename, DialogInterface.BUTTON_POSITIVE);
		// Renaming updates the title at once, but the cat row changes only on save.
		assertEquals("Office", profile.getSupportActionBar().getTitle());
		click(profile, R.id.btnSave);
		assertEquals("Office", new CatDbHelper(app()).findById(work).name);

		// A new profile is built from the pkname extra alone, so delete is tested on a fresh
		// screen.
		profile = Robolectric.buildActivity(AlertProfileActivity.class,
				new Intent(app(), AlertProfileActivity.class).putExtra("pkname", "group:" + work)).setup().get();
		shadowOf(profile).clickMenuItem(R.id.miDelete);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(new CatDbHelper(app()).findById(work));
		assertNull(new AlertDbHelper(app()).findByPackageName("group:" + work));
		// Deleting removes the category row and its alert, and drops mail from the service's alert
		// packages.
		assertFalse(AppTimerService.isAlertPackage("com.example.mail"));
		assertTrue(profile.isFinishing());
	}

	// ---- job 6 ----------------------------------------------------------------------------

	@Test
	public void appOverItsLimitShowsPrefixColourAndSoundOnceTheProfileSetsIt() throws Exception {
		install("com.example.mail", "Mail");
		pref("timerlist", "com.example.mail;");
		usedToday("com.example.mail", 2 * 3600);
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// The tone is registered with a 1000 ms length, so the shadow media player can load it
		// when the alert sound starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		// The alert starts without limits, so two hours of use still show a plain "W 02:00:" in
		// the normal colour.
		alert("com.example.mail", "Mail");
		host = AppHost.start();
		int normal = overlayColor();
		foreground("com.example.mail");
		AppHost.tick(2);
		assertTrue(overlayText(), overlayText().startsWith("W 02:00:"));
		assertEquals(normal, overlayColor());

		shadowOf((ListView) alertsTab().getView().findViewById(R.id.lvMain)).performItemClick(0);
		AlertProfileActivity profile = next(AlertProfileActivity.class);
		click(profile, R.id.btnDaily);
		((EditText) dialog().findViewById(R.id.txtValue)).setText("60");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		click(profile, R.id.btnSound);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		click(profile, R.id.btnSave);
		AppHost.tick(2);
		// Against a 60-minute daily limit, 7200 seconds are over, so the text gains "OT-", turns
		// the alert's red and the sound starts.
		assertTrue(overlayText(), overlayText().startsWith("OT-W 02:00:"));
		assertEquals(Color.RED, overlayColor());
		assertTrue(AppTimerService.mediaPlayer.isPlaying());

		MediaPlayer player = AppTimerService.mediaPlayer;
		// A playback error makes the service drop its player, which leaves mediaPlayer null.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertNull(AppTimerService.mediaPlayer);
	}

	@Test
	public void categoryOverItsLimitCountsTheGroupTotals() throws Exception {
		install("com.example.mail", "Mail");
		install("com.example.chat", "Chat");
		pref("timerlist", "com.example.mail;com.example.chat;");
		// Each app has 40 minutes, 80 together, against a 60-minute group limit.
		usedToday("com.example.mail", 40 * 60);
		usedToday("com.example.chat", 40 * 60);
		int work = category("Work", "com.example.mail;com.example.chat;");
		host = AppHost.start();
		shadowOf((ListView) alertsTab().getView().findViewById(R.id.lvMain)).performItemClick(0);
		AlertProfileActivity profile = next(AlertProfileActivity.class);
		click(profile, R.id.btnDaily);
		((EditText) dialog().findViewById(R.id.txtValue)).setText("60");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		click(profile, R.id.btnSave);

		foreground("com.example.chat");
		AppHost.tick(2);
		// Only chat is in front, yet the overlay shows 01:20, the group total, with the "OT-GW"
		// prefix and red.
		assertTrue(overlayText(), overlayText().startsWith("OT-GW 01:20:"));
		assertEquals(Color.RED, overlayColor());
	}

	// ---- rules the jobs rest on -----------------------------------------------------------

	/** Limits are checked month, week, day (daily wins); a hidden label keeps the colour. */
	@Test
	public void overlayLabelsTheLongestPeriodOverItsLimitLast() {
		pref("timerlist", "com.example.mail;");
		host = AppHost.start();
		int normal = overlayColor();
		// Limits of 1, 5 and 20 minutes, that is 60, 300 and 1200 seconds, with green as the alert
		// colour.
		AlertEntry a = new AlertEntry(1, "Mail", "com.example.mail", 1, 5, 20, "#00ff00", "", "", 1, 1, 1, 1, "",
				"", "", "", "");
		// Under every limit there is no prefix and the colour is normal. The time shown is the
		// week value, so 30 s reads 00:30.
		assertEquals("W 00:30", overlayFor(a, 30, 30, 30));
		assertEquals(normal, overlayColor());
		// The month value of 1300 s is over 1200, so the text gets "OM-" in green; 200 s reads
		// 03:20.
		assertEquals("OM-W 03:20", overlayFor(a, 30, 200, 1300));
		assertEquals(Color.GREEN, overlayColor());
		// A week of 400 s is over 300, so the prefix becomes "OW-". A day of 70 s over 60 then
		// gives "OT-", because the daily check wins.
		assertEquals("OW-W 06:40", overlayFor(a, 30, 400, 1300));
		assertEquals("OT-W 06:40", overlayFor(a, 70, 400, 1300));
		// With the daily check off the week prefix returns. With the alert off no prefix shows,
		// but the colour stays green.
		a.tEnabledNum = 0;
		assertEquals("OW-W 06:40", overlayFor(a, 70, 400, 1300));
		a.enabledNum = 0;
		assertEquals("W 06:40", overlayFor(a, 70, 400, 1300));
		assertEquals(Color.GREEN, overlayColor());
	}

	/** One tick of a timer that is not in a category, handled as the service's handler does. */
	private static String overlayFor(AlertEntry owner, long day, long week, long month) {
		// Only the three counters are set and the owner supplies the limits, so no real timer or
		// tick is involved.
		TimerData t = new TimerData();
		t.setOwner(owner);
		t.setElapsedSeconds(day);
		t.setActiveSeconds(week);
		t.setTotalSeconds(month);
		// dispatchMessage runs the handler at once on this thread, so the overlay text can be read
		// right after.
		AppTimerService.uiHandler.dispatchMessage(Message.obtain(AppTimerService.uiHandler, 2, t));
		return overlayText();
	}
}
