/*
 * Runs the app in Robolectric the way the launcher and the system start it, and lets tests drive
 * the timer afterwards. start() first puts the app's statics back to the values captured when this
 * class loads, then builds StartActivity, the service and any main screen. Other test classes call
 * start(), tick() and reset(), and they must call stop() when done. The run() test uses the same
 * path and then renders the main screen to a PNG. Native graphics mode makes the drawing produce
 * real pixels.
 */
package info.selmevia.android.AppTimer2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host under Robolectric: does what the launcher and the system do when the app is
 * started, and no more. Run as a test, it starts the app, saves target/main-screen.png and prints
 * what opened; tests use start() and stop() to run the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	/**
	 * Set by start() from the service intent that StartActivity sent; recreateService in
	 * MainScreenTest replaces it.
	 */
	ServiceController<AppTimerService> service;
	/**
	 * Null when the service opened no AppTimerActivity.
	 */
	ActivityController<AppTimerActivity> main;

	/** Launcher tap: StartActivity, the service it starts (onCreate, onStart), the screen the service opens. */
	static AppHost start() {
		// Statics go back to their start values before anything is built, so a previous test's
		// settings cannot reach this launch.
		reset();
		AppHost host = new AppHost();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(StartActivity.class).setup();
		// This takes the intent StartActivity queued, so the service is built with the same intent
		// and extras.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		// Runs onCreate, then onStartCommand with flags 0 and start id 1.
		host.service = Robolectric.buildService(AppTimerService.class, serviceIntent).create().startCommand(0, 1);
		Intent screen = shadowOf(app).getNextStartedActivity();
		// Only an AppTimerActivity intent is built into a screen. Any other screen, or none,
		// leaves main null.
		if (screen != null && AppTimerActivity.class.getName().equals(screen.getComponent().getClassName())) {
			host.main = Robolectric.buildActivity(AppTimerActivity.class, screen).setup();
			// The system logs the screen coming to the front, as it does for every app.
			shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
					app.getPackageName(), System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
		}
		return host;
	}

	/** Stops the timer thread and the permission pump, which outlive the service. */
	void stop() {
		// The thread is read before toggling, so the join waits on the thread that was running
		// even if toggleTimer changes the static.
		Thread thread = AppTimerService.timerThread;
		AppTimerService.toggleTimer(false, RuntimeEnvironment.getApplication());
		PermissionService6.stopped = true;
		if (thread != null) {
			try {
				// Waits at most 3 s. A thread still alive after that does not fail the call.
				thread.join(3000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The app's statics as the classes set them up, before any test changed them. */
	private static final Map<Field, Object> INITIAL = new HashMap<Field, Object>();

	static {
		// Reading a static field initialises its class first, so the captured values are the ones
		// the static initialisers leave.
		for (Class<?> c : new Class<?>[] { AppTimerService.class, AppTimerActivity.class, PermissionService6.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Final and Handler-typed statics are not captured, so reset() never writes them
				// and they keep whatever the classes last assigned.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& !Handler.class.isAssignableFrom(f.getType())) {
					try {
						f.setAccessible(true);
						INITIAL.put(f, f.get(null));
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
	}

	/**
	 * Robolectric keeps static state between tests of one run: the app's statics are put back as
	 * a fresh process has them, and the permission pump is left stopped.
	 */
	static void reset() {
		for (Map.Entry<Field, Object> e : INITIAL.entrySet()) {
			try {
				e.getKey().set(null, e.getValue());
			} catch (IllegalAccessException ex) {
				throw new AssertionError(ex);
			}
		}
		// This runs after the loop, so the pump stays stopped even if the captured value of
		// stopped was false.
		PermissionService6.stopped = true;
	}

	/** Lets the timer thread run for about the given number of seconds, running what it posts. */
	static void tick(int seconds) {
		// Each second gets 1100 ms plus 100 ms overall. For example, tick(1) waits 1200 ms and
		// tick(3) waits 3400 ms, giving a once-a-second thread time to post its last update.
		long end = System.currentTimeMillis() + seconds * 1100L + 100;
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// What the background thread posts to the main looper runs only when the test idles
			// it, so this runs it every 50 ms.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	static void saveScreen(View v, File file) throws Exception {
		// Exact 480 by 800 measure specs and layout give the view a size with no real window
		// behind it.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Creates the target directory if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void run() throws Exception {
		AppHost host = start();
		try {
			if (host.main == null) {
				System.out.println("The service opened no main screen.");
				return;
			}
			File png = new File("target/main-screen.png");
			saveScreen(host.main.get().getWindow().getDecorView(), png);
			System.out.println("Opened " + host.main.get().getClass().getSimpleName() + " ("
					+ host.main.get().getSupportActionBar().getTitle() + "), service running: "
					+ AppTimerService.serviceStarted + "; screen saved to " + png.getPath());
		} finally {
			// Always stops the timer thread, even when saving fails or no main screen opened.
			host.stop();
		}
	}
}
