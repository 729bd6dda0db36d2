/*
 * Drives the app through Robolectric to check password protection from the first screen onwards.
 * Each test seeds preferences and starts the app through AppHost. It then switches action-bar tabs
 * and clicks views, idling the main looper after every step so fragment swaps, dialogs and toasts
 * have settled before anything is asserted. Screen-off broadcasts end a logged-in session, after
 * which the protected tabs show the login page again. tearDown stops the host that start created,
 * so every test must call start before anything else.
 */
package info.selmevia.android.AppTimer2;

import static info.selmevia.android.AppTimer2.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: password protection and login, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences the app itself reads, so values committed here before start act like
	 * settings left by an earlier run.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private AppHost host;
	private AppTimerActivity a;

	@After
	public void tearDown() throws InterruptedException {
		host.stop();
	}

	/** Starts the app; with a password, it was set in an earlier run (as the protection page stores it). */
	private void start(String password) {
		// A null password skips the seeding and leaves protection off. A given password is hashed
		// with the same suffix the stored value uses, so logging in with the plain text matches.
		if (password != null) {
			prefs.edit().putBoolean("bpasswordprotected", true)
					.putString("encryptedpasswordstring", AppUtils.md5(password + "atm2_salt")).commit();
		}
		host = AppHost.start();
		a = host.main.get();
		// Lets the newly started activity finish its pending main-looper work before tests look at
		// the fragment container.
		idle();
	}

	private Fragment page() {
		// Whatever fragment currently fills the container; tests compare its class to tell a
		// LoginFragment apart from the page it guards.
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private Fragment selectTab(int index) {
		// Going by the assertions, index 5 is the protection page, 4 the alert page, 3 the
		// timeline, 2 the history and 1 the chart; a locked tab shows LoginFragment in their
		// place.
		a.getSupportActionBar().setSelectedNavigationItem(index);
		idle();
		return page();
	}

	private View find(int id) {
		return page().getView().findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
		idle();
	}

	/**
	 * Sets the field directly instead of typing, then presses OK; the idle in click commits
	 * whichever fragment replaces the login page.
	 */
	private void logIn(String password) {
		((LoginFragment) page()).passwordField.setText(password);
		click(R.id.btnOk);
	}

	private void screenOff() {
		// The app's receivers only see the broadcast once the main looper runs, hence the idle.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
	}

	private static void type(AlertDialog d, String first, String second) {
		((EditText) d.findViewById(R.id.txtPassword1)).setText(first);
		((EditText) d.findViewById(R.id.txtPassword2)).setText(second);
	}

	private static String says(AlertDialog d) {
		return ((TextView) d.findViewById(R.id.tvSetPasswordMessage)).getText().toString();
	}

	@Test
	public void turningProtectionOnAsksForAPasswordThatMustMatchAndBeLongEnough() {
		start(null);
		assertSame(ProtectionFragment.class, selectTab(5).getClass());
		// While protection is off, both sub-toggles stay disabled.
		assertFalse(find(R.id.toggleProtectStatistics).isEnabled() || find(R.id.toggleProtectAlert).isEnabled());
		click(R.id.togglePasswordProtected);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Button ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
		// OK is enabled only when both fields agree and are long enough: "abc" is too short,
		// "abcd"/"abce" do not match, and only "abcd"/"abcd" enables it.
		assertFalse(ok.isEnabled());
		type(d, "abc", "abc");
		assertEquals(app.getString(R.string.password_too_short), says(d));
		assertFalse(ok.isEnabled());
		type(d, "abcd", "abce");
		assertEquals(app.getString(R.string.password_not_match), says(d));
		assertFalse(ok.isEnabled());
		type(d, "abcd", "abcd");
		assertEquals(app.getString(R.string.password_match), says(d));
		assertTrue(ok.isEnabled());
		ok.performClick();
		idle();

		// The stored value is the md5 of "abcd" followed by the same suffix that start() appends.
		assertEquals(AppUtils.md5("abcdatm2_salt"), prefs.getString("encryptedpasswordstring", ""));
		assertTrue(prefs.getBoolean("bpasswordprotected", false));
		assertEquals(app.getString(R.string.change_password_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.current_session_end_after_screen_off),
				((TextView) find(R.id.tvProtectionDesc)).getText().toString());
		assertTrue(find(R.id.toggleProtectStatistics).isEnabled() && find(R.id.toggleProtectAlert).isEnabled());
	}

	@Test
	public void cancellingThePasswordLeavesProtectionOnWithoutAPasswordAndNoPageLocked() {
		start(null);
		selectTab(5);
		click(R.id.togglePasswordProtected);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertTrue(prefs.getBoolean("bpasswordprotected", false));
		// Cancelling still turns the flag on. The default "x" proves the password key was written
		// as an empty string rather than left absent.
		assertEquals("", prefs.getString("encryptedpasswordstring", "x"));
		assertEquals(app.getString(R.string.password_missing),
				((TextView) find(R.id.tvProtectionDesc)).getText().toString());
		screenOff();
		// Without a password nothing locks, even after the screen goes off.
		assertSame(AlertFragment.class, selectTab(4).getClass());
	}

	@Test
	public void whatIsProtectedIsSavedAndDecidesWhichTabsAskForThePassword() {
		start("1234");
		assertSame(LoginFragment.class, selectTab(1).getClass());
		assertSame(LoginFragment.class, selectTab(4).getClass());
		assertSame(LoginFragment.class, selectTab(5).getClass());
		logIn("1234");
		assertSame(ProtectionFragment.class, page().getClass());
		// Setting protection is always on and cannot be switched off here.
		assertTrue(((ToggleButton) find(R.id.toggleProtectSetting)).isChecked());
		assertFalse(find(R.id.toggleProtectSetting).isEnabled());
		click(R.id.toggleProtectStatistics);
		click(R.id.toggleProtectAlert);
		// Each click flips a toggle from its default of on to saved false.
		assertFalse(prefs.getBoolean("bprotectstatistics", true));
		assertFalse(prefs.getBoolean("bprotectalert", true));

		screenOff();
		assertSame(UsageChartFragment.class, selectTab(1).getClass());
		assertSame(UsageHistoryFragment.class, selectTab(2).getClass());
		assertSame(TimelineFragment.class, selectTab(3).getClass());
		assertSame(AlertFragment.class, selectTab(4).getClass());
		// Once statistics and alert are unprotected, only tab 0 still asks for the password, and
		// its scroll view stays hidden.
		assertSame(LoginFragment.class, selectTab(0).getClass());
		assertEquals(View.GONE, a.findViewById(R.id.mainScrollview).getVisibility());
	}

	@Test
	public void logInOpensThePageAndTheSessionUntilTheScreenGoesOff() {
		// With statistics unprotected, tabs 2 and 3 open without login, but their clear-history
		// buttons stay disabled until login.
		prefs.edit().putBoolean("bprotectstatistics", false).commit();
		start("1234");
		assertEquals(View.GONE, a.findViewById(R.id.mainScrollview).getVisibility());
		assertSame(LoginFragment.class, page().getClass());

		assertSame(UsageHistoryFragment.class, selectTab(2).getClass());
		assertFalse(find(R.id.btnClearHistory).isEnabled());
		assertSame(TimelineFragment.class, selectTab(3).getClass());
		assertFalse(find(R.id.btnClearHistory).isEnabled());

		LoginFragment login = (LoginFragment) selectTab(0);
		login.passwordField.setText("4321");
		// No idle before the asserts, so the shake animation set by a wrong password can be
		// checked before the looper runs.
		find(R.id.btnOk).performClick();
		assertNotNull(login.shakeAnimation);
		assertSame(login.shakeAnimation, login.passwordField.getAnimation());
		idle();
		assertSame(login, page());
		// A failed login leaves the page in place and does not set
		// AppTimerService.hasCheckedPermission.
		assertFalse(AppTimerService.hasCheckedPermission);

		login.passwordField.setText("1234");
		// The keyboard's done action logs in just as the OK button does.
		login.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(app.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainScrollview).getVisibility());
		assertSame(AlertFragment.class, selectTab(4).getClass());
		selectTab(2);
		assertTrue(find(R.id.btnClearHistory).isEnabled());
		selectTab(3);
		assertTrue(find(R.id.btnClearHistory).isEnabled());

		screenOff();
		// Screen off ends the session, so the alert tab is locked again.
		assertSame(LoginFragment.class, selectTab(4).getClass());
	}
}
