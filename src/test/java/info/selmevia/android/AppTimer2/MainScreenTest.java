/*
 * Drives the main screen from a full launch through AppHost, then checks each setting's effect on
 * the service's statics, the overlay and the notification. For many settings it then calls
 * recreateService, which restores the statics to their start values and builds only the service's
 * onCreate, so any value that survives must have come from the saved preferences. Work posted to
 * the main looper runs only in idle(), so most helpers idle after acting. tick() stops the real
 * timer thread and posts a single update itself, so the overlay text can be checked against exact
 * numbers.
 */
package info.selmevia.android.AppTimer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the main screen, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private AppHost host;
	private AppTimerActivity a;

	@After
	public void tearDown() throws InterruptedException {
		host.stop();
	}

	/**
	 * Expects the service to have opened AppTimerActivity; host.main is null otherwise.
	 */
	private void start() {
		host = AppHost.start();
		a = host.main.get();
		idle();
	}

	/** The service created anew, as after a restart of its process: the statics are fresh, only the prefs remain. */
	private void recreateService() throws InterruptedException {
		host.stop();
		AppHost.reset();
		// Only create() runs, with no start command, so whatever the later asserts find was loaded
		// while the service was created.
		host.service = Robolectric.buildService(AppTimerService.class).create();
		idle();
	}

	static void idle() {
		// Runs everything already queued on the main looper, including what the timer thread or
		// click handlers posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private Fragment page() {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Screen frames for a second: the drawer slides while it is drawn. */
	private void frames() {
		// Three steps of 400 ms advance the looper clock by 1.2 s in all, and drawing after each
		// step lets the drawer animation move on.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			a.getWindow().getDecorView().draw(canvas);
		}
	}

	private void selectTab(int index) {
		a.getSupportActionBar().setSelectedNavigationItem(index);
		idle();
	}

	/** A tick as the timer thread posts it; the real thread is stopped first so that only this one lands. */
	private void tick(long total) throws InterruptedException {
		// After the first call the timer stays stopped, so later calls only replace the shown
		// value.
		host.stop();
		TimerData t = new TimerData();
		t.setElapsedSeconds(total);
		t.setActiveSeconds(total);
		t.setTotalSeconds(total);
		Message m = new Message();
		// Message code 2 carries a TimerData. Elapsed, active and total are all set to the same
		// value, so the overlay shows it whichever field is used. For example, tick(7) with the
		// monthly period and prefix gives "M 00:07".
		m.what = 2;
		m.obj = t;
		AppTimerService.uiHandler.sendMessage(m);
		idle();
	}

	private static AlertDialog latestAlert() {
		// Returns the most recently shown AlertDialog, cast from the shadow's result.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	@Test
	public void tabsShowTheirPagesAndAProtectedTabShowsTheLoginUntilTheRightPassword() throws Exception {
		start();
		assertEquals(6, a.getSupportActionBar().getTabCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainScrollview).getVisibility());
		// Index 0 has no fragment: tab 0 shows the scroll view of settings and hides it for every
		// other tab.
		Class<?>[] pages = { null, UsageChartFragment.class, UsageHistoryFragment.class, TimelineFragment.class,
				AlertFragment.class, ProtectionFragment.class };
		for (int i = 1; i < pages.length; i++) {
			selectTab(i);
			assertSame(pages[i], page().getClass());
			assertEquals(View.GONE, a.findViewById(R.id.mainScrollview).getVisibility());
		}
		selectTab(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainScrollview).getVisibility());

		AppTimerService.passwordProtected = true;
		// The stored value is the md5 of the password followed by "atm2_salt", so typing 4321 must
		// unlock.
		AppTimerService.encryptedPassword = AppUtils.md5("4321atm2_salt");
		AppTimerService.hasCheckedPermission = false;
		selectTab(4);
		LoginFragment login = (LoginFragment) page();
		// The login page remembers which tab it stands in for, and after the right password that
		// tab's page, AlertFragment, replaces it.
		assertEquals(4, login.pageIndex);
		login.passwordField.setText("4321");
		login.getView().findViewById(R.id.btnOk).performClick();
		idle();
		assertSame(AlertFragment.class, page().getClass());
	}

	@Test
	public void drawerTapShowsTheSettingsPageScrolledToItsSection() throws Exception {
		start();
		selectTab(5);
		// The home button on the last tab opens the drawer. frames() lets its slide finish before
		// isDrawerOpen is checked.
		shadowOf(a).clickMenuItem(android.R.id.home);
		frames();
		assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
		ListView drawer = (ListView) a.findViewById(R.id.drawer_list);
		assertEquals(8, drawer.getCount());
		// Item 4 switches to tab 0 and scrolls the settings to the custom colour section, leaving
		// 15 dp above it, then closes the drawer.
		drawer.performItemClick(null, 4, 4);
		frames();
		assertEquals(0, a.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(View.VISIBLE, AppTimerActivity.mainScrollView.getVisibility());
		assertEquals(a.customColorLayout.getTop() - (int) AppUtils.dpToPx(a, 15), AppTimerActivity.mainScrollView.getScrollY());
		// A positive top shows the section was laid out, so the scroll check cannot pass with
		// everything at 0.
		assertTrue(a.customColorLayout.getTop() > 0);
		assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void cornerAndColourShowOnTheOverlayAndComeBackInANewService() throws Exception {
		start();
		click(R.id.chkBottomRight);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, AppTimerService.overlayParams.gravity);
		assertFalse(a.topLeftCheck.isChecked());
		// A second click on the checked corner keeps it checked, as a radio group would, and
		// leaves cornerIndex at 4.
		click(R.id.chkBottomRight);
		assertTrue(a.bottomRightCheck.isChecked());
		assertEquals(4, AppTimerService.cornerIndex);
		click(R.id.chkStyle2);
		assertEquals(Color.GREEN, AppTimerService.overlayTextView.getCurrentTextColor());
		assertFalse(a.style1Check.isChecked());

		click(R.id.chkCustomStyle);
		assertEquals(View.VISIBLE, a.pickColorButton.getVisibility());
		click(R.id.btnPickColor);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Each seek bar change reaches the overlay at once, without idling. Red 10, green 20 and
		// blue 30 give Color.rgb(10, 20, 30).
		a.redSeekBar.setProgress(10);
		a.greenSeekBar.setProgress(20);
		a.blueSeekBar.setProgress(30);
		assertEquals("30", a.blueValue.getText().toString());
		assertEquals(Color.rgb(10, 20, 30), AppTimerService.overlayTextView.getCurrentTextColor());
		picker.findViewById(R.id.btnColorClose).performClick();
		idle();
		assertFalse(picker.isShowing());

		recreateService();
		assertEquals(4, AppTimerService.cornerIndex);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, AppTimerService.overlayParams.gravity);
		// Index 6 is the custom colour that the new service loaded from preferences.
		assertEquals(6, AppTimerService.textColorIndex);
		assertEquals(Color.rgb(10, 20, 30), AppTimerService.overlayTextView.getCurrentTextColor());
		// A new screen built without the launch intent must show the same corner and colour
		// choices the service loaded.
		AppTimerActivity shown = Robolectric.buildActivity(AppTimerActivity.class).setup().get();
		assertTrue(shown.bottomRightCheck.isChecked() && !shown.topLeftCheck.isChecked());
		assertTrue(shown.customStyleCheck.isChecked() && !shown.style2Check.isChecked());
		assertEquals(View.VISIBLE, shown.pickColorButton.getVisibility());
		assertEquals(4, prefs().getInt("corner", 0));
	}

	@Test
	public void indicatorOffHidesTheOverlayAndTheNotificationSaysSoOnShowsItAgain() throws Exception {
		start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// performClick without idle: the overlay, notification, auto-start box and preference must
		// all change inside the click handler itself.
		a.findViewById(R.id.chkIndicator).performClick();
		assertEquals(View.GONE, AppTimerService.overlayLayout.getVisibility());
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals(app.getString(R.string.indicator_off), shadowOf(n).getContentText().toString());
		assertFalse(a.findViewById(R.id.chkAutoStart).isEnabled());
		assertFalse(prefs().getBoolean("indicator", true));

		a.findViewById(R.id.chkIndicator).performClick();
		assertEquals(View.VISIBLE, AppTimerService.overlayLayout.getVisibility());
		n = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals(app.getString(R.string.indicator_on), shadowOf(n).getContentText().toString());
		// Turning the indicator back on must leave a running timer thread.
		assertTrue(AppTimerService.timerThread.isAlive());

		click(R.id.chkHideNotification);
		// Hiding the notification cancels the one posted under the id R.string.app_name.
		assertNull(shadowOf(nm).getNotification(R.string.app_name));
		click(R.id.chkAutoStart);
		// The hide choice and a single auto-start click must both survive into the new service.
		recreateService();
		assertTrue(AppTimerService.hideNotification);
		assertFalse(AppTimerService.autoStart);
	}

	@Test
	public void resetPeriodAndPrefixChangeTheOverlayTextAndAreKept() throws Exception {
		start();
		// One app in the list makes the overlay show time rather than the empty-list text.
		AppTimerService.timerList = "com.example.game;";
		click(R.id.rbMonthly);
		tick(7);
		// The monthly period adds the "M " prefix, and the service keeps it as resetMode 2.
		assertEquals("M 00:07", AppTimerService.overlayTextView.getText().toString());
		// Clicking the prefix box drops the prefix, so the same 7 s then shows as "00:07".
		click(R.id.chkShowPrefix);
		tick(7);
		assertEquals("00:07", AppTimerService.overlayTextView.getText().toString());

		recreateService();
		assertEquals(2, AppTimerService.resetMode);
		assertFalse(AppTimerService.showPrefix);
	}

	@Test
	public void transparencyShadowAndSizeApplyAtOnceAndAreKept() throws Exception {
		start();
		((SeekBar) a.findViewById(R.id.sbTextAlpha)).setProgress(3);
		((SeekBar) a.findViewById(R.id.sbBgAlpha)).setProgress(5);
		click(R.id.chkShadow);
		// Progress 3 shows as "3/10" in red.
		assertEquals("3/10", a.textAlphaValue.getText().toString());
		assertEquals(Color.RED, a.textAlphaValue.getCurrentTextColor());
		// The text alpha is 76: 3/10 of 255 is 76.5, and the fraction is dropped.
		assertEquals(76, Color.alpha(AppTimerService.overlayTextView.getCurrentTextColor()));
		// One click on the shadow box leaves a radius of 0, and the new service must keep it.
		assertEquals(0, AppTimerService.overlayTextView.getShadowRadius(), 0f);

		click(R.id.chkCustomSize);
		// The size seek bars work only after custom size is checked.
		assertTrue(a.widthSeekBar.isEnabled());
		a.widthSeekBar.setProgress(200);
		a.heightSeekBar.setProgress(30);
		a.fontSizeSeekBar.setProgress(20);
		// Width and height go straight into the overlay layout params in pixels, and the label
		// reads "200px".
		assertEquals(200, AppTimerService.overlayParams.width);
		assertEquals(30, AppTimerService.overlayParams.height);
		assertEquals("200px", a.customWidthValue.getText().toString());
		assertEquals(20f, AppTimerService.overlayTextView.getTextSize(), 0.01f);

		recreateService();
		assertTrue(AppTimerService.useCustomSize);
		assertEquals(200, AppTimerService.overlayParams.width);
		assertEquals(30, AppTimerService.overlayParams.height);
		assertEquals(20f, AppTimerService.overlayTextView.getTextSize(), 0.01f);
		assertEquals(76, Color.alpha(AppTimerService.overlayTextView.getCurrentTextColor()));
		// Background progress 5 comes back as backgroundAlphaIndex 5 from preferences.
		assertEquals(5, AppTimerService.backgroundAlphaIndex);
		assertEquals(0, AppTimerService.overlayTextView.getShadowRadius(), 0f);
	}

	@Test
	public void freePositionDialogMovesTheOverlayAndIsKept() throws Exception {
		start();
		click(R.id.chkFree);
		assertEquals(View.VISIBLE, a.findViewById(R.id.freePositionLayout).getVisibility());
		click(R.id.btnLocation);
		Dialog location = a.locationDialog;
		assertTrue(location.isShowing());
		// The X seek bar updates its label and the overlay x without a dialog.
		a.portXSeekBar.setProgress(50);
		assertEquals("50", a.portXLabel.getText().toString());
		location.findViewById(R.id.btnPortY).performClick();
		// Port Y is typed into a value dialog that closes on OK and moves the overlay to y 40.
		Dialog value = ShadowDialog.getLatestDialog();
		((EditText) value.findViewById(R.id.txtValue)).setText("40");
		value.findViewById(R.id.btnValueOk).performClick();
		idle();
		assertFalse(value.isShowing());
		assertEquals(50, AppTimerService.overlayParams.x);
		assertEquals(40, AppTimerService.overlayParams.y);
		location.findViewById(R.id.btnLocationClose).performClick();
		assertFalse(location.isShowing());

		click(R.id.chkStatusBar);
		// The status bar option adds FLAG_LAYOUT_IN_SCREEN to the overlay params.
		assertTrue((AppTimerService.overlayParams.flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0);
		click(R.id.chkTouchThrough);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvTouchThroughWarning).getVisibility());

		recreateService();
		// The free position is kept as cornerIndex 99 with its x and y.
		assertEquals(99, AppTimerService.cornerIndex);
		assertEquals(50, AppTimerService.overlayParams.x);
		assertEquals(40, AppTimerService.overlayParams.y);
		assertTrue(AppTimerService.useStatusBar);
		assertFalse(AppTimerService.useTop);

		click(R.id.btnLocation);
		// Reset puts the overlay x back to 0 and also writes 0 to the saved portrait y.
		location.findViewById(R.id.btnLocationReset).performClick();
		assertEquals(0, AppTimerService.overlayParams.x);
		assertEquals(0, prefs().getInt("portylocvalue", -1));
	}

	@Test
	public void typedPositionThatIsNoNumberCountsAsZeroAndOneTooLargeAsTheMaximum() throws Exception {
		start();
		click(R.id.chkFree);
		click(R.id.btnLocation);
		// Each value is confirmed with the keyboard's Done action, which must close the dialog
		// like OK. "12x" is typed first, then "99999".
		for (String typed : new String[] { "12x", "99999" }) {
			a.locationDialog.findViewById(R.id.btnLandX).performClick();
			Dialog value = ShadowDialog.getLatestDialog();
			EditText edit = (EditText) value.findViewById(R.id.txtValue);
			edit.setText(typed);
			edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertFalse(value.isShowing());
		}
		// After "99999", landscape X is capped at displayHeight, and the label shows the same
		// number.
		assertEquals(AppTimerService.displayHeight, AppTimerService.landscapeX);
		assertEquals(String.valueOf(AppTimerService.displayHeight), a.landXLabel.getText().toString());
		a.locationDialog.findViewById(R.id.btnLandX).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtValue)).setText("");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnValueOk).performClick();
		assertEquals(0, AppTimerService.landscapeX);
		assertEquals(0, prefs().getInt("landxlocvalue", -1));
	}

	@Test
	public void predefinedFontChosenInTheSpinnerIsUsedAndKept() throws Exception {
		start();
		click(R.id.chkPredefinedFont);
		assertTrue(a.fontSpinner.isEnabled());
		click(R.id.btnSelectFont);
		// The select button only shows a toast asking the user to pick a font in the spinner.
		assertEquals(app.getString(R.string.ok_please_select_font), ShadowToast.getTextOfLatestToast());
		Spinner spinner = a.fontSpinner;
		// Item 3 is Serif. The overlay uses Typeface.SERIF, and the name is saved so the new
		// service loads it again.
		spinner.setSelection(3);
		idle();
		assertEquals("Serif", AppTimerService.customFontName);
		assertEquals(Typeface.SERIF, AppTimerService.overlayTextView.getTypeface());

		recreateService();
		assertEquals("Serif", AppTimerService.customFontName);
		assertEquals(Typeface.SERIF, AppTimerService.overlayTextView.getTypeface());
	}

	@Test
	public void selectAppsAndAppSettingsButtonsOpenTheirScreens() throws Exception {
		start();
		click(R.id.btnSelectApp);
		// The app list opens as the SelectApp activity.
		assertEquals(SelectApp.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(R.id.btnAppSettings);
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// App settings opens the system details page for this package's URI.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
	}

	@Test
	public void usageAccessPromptOpensTheSettingAndTheScreenComesBackOnceGranted() throws Exception {
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		// Usage access is refused before the launch, so the screen shows its prompt on start.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
				AppOpsManager.MODE_IGNORED);
		start();
		AlertDialog prompt = latestAlert();
		assertEquals(app.getString(R.string.usage_access_message), message(prompt));
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertEquals(app.getString(R.string.enable_usage_statistics), ShadowToast.getTextOfLatestToast());

		// After access is granted, the app is expected to bring the main screen back by itself.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
				AppOpsManager.MODE_ALLOWED);
		Intent back = null;
		// Real sleeps give work off the main thread up to 3 s (30 × 100 ms) to see the granted
		// mode. Each idle() runs what it posted, and the intent is read from the application's
		// started activities.
		for (int i = 0; i < 30 && back == null; i++) {
			Thread.sleep(100);
			idle();
			back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(back);
		assertEquals(AppTimerActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void ratePromptOpensTheStoreOrIsDeclinedAndIsNotAskedAgain() throws Exception {
		start();
		// On a fresh start the rate prompt is the latest alert.
		AlertDialog rate = latestAlert();
		assertEquals(app.getString(R.string.rate_message), message(rate));
		press(rate, DialogInterface.BUTTON_POSITIVE);
		// Accepting opens the store page for this package and clears "baskrate", so a new service
		// loads askRate as false.
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(prefs().getBoolean("baskrate", true));
		recreateService();
		assertFalse(AppTimerService.askRate);

		// The static and the preference are both turned back on, so the prompt shows again on a
		// new screen.
		AppTimerService.askRate = true;
		prefs().edit().putBoolean("baskrate", true).commit();
		Robolectric.buildActivity(AppTimerActivity.class).setup();
		// Declining clears both the static and the preference, just as accepting does.
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(AppTimerService.askRate);
		assertFalse(prefs().getBoolean("baskrate", true));
	}

	@Test
	public void cancelSubscriptionIsConfirmedAndFindsNoneToCancel() throws Exception {
		start();
		shadowOf(a).clickMenuItem(R.id.menu_cancel_subscription);
		AlertDialog confirm = latestAlert();
		assertEquals(app.getString(R.string.cancel_subscription_confirm), message(confirm));
		// Confirming closes the dialog. With no subscription found, the app shows a toast and
		// unlimited alerts stay off.
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(confirm.isShowing());
		assertEquals(app.getString(R.string.no_subscription), ShadowToast.getTextOfLatestToast());
		assertFalse(AppTimerActivity.unlimitedAlerts);
	}

	@Test
	public void exportThenImportBringsTheAlertsBackAndOffersToRemoveTheOtherEdition() throws Exception {
		start();
		// With nothing exported yet, import reports the file as not valid.
		shadowOf(a).clickMenuItem(R.id.menu_import);
		AlertDialog result = latestAlert();
		assertEquals(app.getString(R.string.data_file_import_pro_free_not_valid), message(result));
		press(result, DialogInterface.BUTTON_POSITIVE);
		// Pressing OK on that result opens no further alert.
		assertSame(result, latestAlert());

		AlertEntry alert = new AlertEntry();
		alert.name = "Game";
		alert.packageName = "com.example.game";
		new AlertDbHelper(app).insert(alert);
		// Opening the category database creates its file, so the export has both databases to
		// copy.
		new CatDbHelper(app).getWritableDatabase().close();
		// Export needs mounted external storage, which the shadow environment does not report by
		// default.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(a).clickMenuItem(R.id.menu_export);
		assertEquals(app.getString(R.string.data_export_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppUtils.getAppDirectoryPath(), "alert").isFile());

		// The alert database is deleted, so finding the alert again can only come from the import.
		app.deleteDatabase("alert");
		PackageInfo other = new PackageInfo();
		other.packageName = "info.selmevia.android.AppTimer";
		// Another package with this name is installed so the import can offer to remove it
		// afterwards.
		shadowOf(app.getPackageManager()).installPackage(other);
		shadowOf(a).clickMenuItem(R.id.menu_import);
		result = latestAlert();
		assertEquals(app.getString(R.string.data_file_import_ok), message(result));
		assertNotNull(new AlertDbHelper(app).findByPackageName("com.example.game"));
		// A successful import suspends the timer.
		assertTrue(AppTimerService.timerSuspended);

		press(result, DialogInterface.BUTTON_POSITIVE);
		AlertDialog uninstall = latestAlert();
		// Accepting the offer starts an uninstall intent for that package.
		press(uninstall, DialogInterface.BUTTON_POSITIVE);
		Intent delete = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:info.selmevia.android.AppTimer", delete.getDataString());

		// Turning the indicator off and on while the timer is suspended shows the delay toast with
		// suspendLimit.
		a.findViewById(R.id.chkIndicator).performClick();
		a.findViewById(R.id.chkIndicator).performClick();
		assertEquals(app.getString(R.string.import_delay_message, AppTimerService.suspendLimit),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressShowsWhileAPageLoads() throws Exception {
		start();
		View progress = a.findViewById(R.id.progressBar);
		// Without idle the page is still loading, and the progress bar shows.
		a.getSupportActionBar().setSelectedNavigationItem(4);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The posted page load runs here, replacing the page and hiding the progress bar again.
		idle();
		assertSame(AlertFragment.class, page().getClass());
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void silentModeShowsTheOverlayOnlyWhileTheScreenIsInFront() throws Exception {
		start();
		AppTimerService.timerList = "com.example.game;";
		click(R.id.chkSilentMode);
		// In silent mode the overlay shows while the screen is resumed.
		tick(3);
		assertEquals(View.VISIBLE, AppTimerService.overlayLayout.getVisibility());
		// After pause the overlay is hidden, and it comes back after resume. Each tick() posts one
		// update so the change is applied.
		host.main.pause();
		tick(4);
		assertEquals(View.GONE, AppTimerService.overlayLayout.getVisibility());
		host.main.resume();
		tick(5);
		assertEquals(View.VISIBLE, AppTimerService.overlayLayout.getVisibility());
		assertTrue(prefs().getBoolean("bsilentmode", false));
	}
}
