package info.selmevia.android.AppTimer2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
	ServiceController<AppTimerService> service;
	ActivityController<AppTimerActivity> main;

	/** Launcher tap: StartActivity, the service it starts (onCreate, onStart), the screen the service opens. */
	static AppHost start() {
		reset();
		AppHost host = new AppHost();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		host.service = Robolectric.buildService(AppTimerService.class, serviceIntent).create().startCommand(0, 1);
		Intent screen = shadowOf(app).getNextStartedActivity();
		if (screen != null && AppTimerActivity.class.getName().equals(screen.getComponent().getClassName())) {
			host.main = Robolectric.buildActivity(AppTimerActivity.class, screen).setup();
		}
		return host;
	}

	/** Stops the timer thread and the permission pump, which outlive the service. */
	void stop() {
		AppTimerService.toggleTimer(false, RuntimeEnvironment.getApplication());
		PermissionService6.stopped = true;
	}

	/**
	 * Robolectric keeps static state between tests of one run; the app's statics that hold a
	 * context, a database or a thread state are put back as a fresh process has them.
	 */
	static void reset() {
		for (Field f : AppTimerService.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive() && !Modifier.isFinal(f.getModifiers())
					&& !f.getType().equals(String.class) && !f.getName().equals("uiHandler")) {
				try {
					f.setAccessible(true);
					f.set(null, null);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
		AppTimerService.timerActive = true;
		AppTimerService.stopRequested = false;
		AppTimerService.serviceStarted = false;
		AppTimerService.indicatorEnabled = true;
		AppTimerService.hasCheckedPermission = false;
		AppTimerService.lastForegroundPackage = "";
		AppTimerService.lastAlertPackage = "";
		AppTimerService.timerList = "";
		AppTimerService.timerSuspended = false;
		PermissionService6.stopped = true;
		AppTimerActivity.resumed = false;
		AppTimerActivity.mainScrollView = null;
	}

	static void saveScreen(View v, File file) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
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
			host.stop();
		}
	}
}
