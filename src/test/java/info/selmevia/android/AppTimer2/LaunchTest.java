/*
 * Checks that one launcher start brings up the whole app: the service flag and its timer thread,
 * the overlay added to the window manager and showing text, the ongoing notification attached to
 * the foreground service, and a main screen with six tabs. Everything is reached through
 * AppHost.start(), and tearDown stops the thread it leaves running.
 */
package info.selmevia.android.AppTimer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void launcherStartsServiceOverlayNotificationAndMainScreen() {
		host = AppHost.start();
		Context app = RuntimeEnvironment.getApplication();

		assertTrue(AppTimerService.serviceStarted);
		assertTrue(AppTimerService.timerThread.isAlive());
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The overlay must be one of the views the service added to the window manager.
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(AppTimerService.overlayLayout));
		// About 1.2 s lets the timer thread run and post its overlay update before the text is
		// read. With the timer list at its start value, the overlay shows the short empty-list
		// text.
		AppHost.tick(1);
		assertEquals(View.VISIBLE, AppTimerService.overlayLayout.getVisibility());
		assertEquals(app.getString(R.string.list_empty_short), AppTimerService.overlayTextView.getText().toString());

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.app_name);
		assertNotNull(n);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(app.getString(R.string.indicator_on), shadowOf(n).getContentText().toString());
		// Passes only if the service put itself in the foreground with this notification.
		assertTrue(shadowOf(host.service.get()).isLastForegroundNotificationAttached());

		assertNotNull(host.main);
		assertTrue(host.main.get().getSupportActionBar().getTabCount() == 6);
	}
}
