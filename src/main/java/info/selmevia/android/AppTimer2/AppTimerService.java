/*
 * Tracks how long each watched app stays in the foreground and shows that time in a small floating
 * text overlay while the service runs. onCreate checks the overlay permission, reads the screen
 * size and the stored preferences into shared static fields, builds the overlay window, registers
 * screen and dream receivers, and starts a ForegroundMonitorThread through startTimerThread.
 * Per-package TimerData objects are cached in timerHash; getTimerFor loads them from
 * UsageDatabase, and recordTimerUsage and saveCurrentTimer write them back. saveTimeline adds app
 * switches and screen, shutdown and boot events to a timeline table, while alertHash and
 * updateAlertGroup keep group totals that incrementCounters advances. The state is static and
 * shared with the monitor thread, the receivers and the activities, so onCreate must run before
 * the overlay helpers, which expect overlayTextView and overlayParams to exist.
 */
package info.selmevia.android.AppTimer2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppTimerService extends Service {
	public static boolean isRunning = false;
	private ScreenReceiver screenReceiver;
	private IntentFilter screenOnFilter;
	private IntentFilter screenOffFilter;
	private DreamReceiver dreamReceiver;
	private IntentFilter dreamStartedFilter;
	private IntentFilter dreamStoppedFilter;
	static Context appContext = null;
	public static Thread timerThread;
	/**
	 * Set to true by each onStart call, whatever extras the intent carries.
	 */
	public static boolean serviceStarted = false;
	public static boolean pendingShow = false;
	public static boolean indicatorEnabled = true;
	public static boolean timerPaused = false;
	public static boolean timerActive = true;
	public static boolean hasPendingAlarm = false;
	public static boolean hideNotification = false;
	public static String timerList = "";
	public static boolean isCompactDisplay = false;
	public static boolean isTabletDevice = false;
	public static boolean isHighDensity = false;
	/**
	 * These device flags are computed once, when the class loads, not on each service start.
	 */
	public static boolean isMarshmallowOrLater = AppUtils.isMarshmallowOrLater();
	public static boolean isXiaomiDevice = AppUtils.isXiaomiDevice();
	public static boolean isHuaweiDevice = AppUtils.isHuaweiDevice();
	/**
	 * 1 to 4 pick a screen corner and 99 places the overlay at the stored portrait or landscape
	 * offsets; updateOverlayLayout sends any other value to the top left.
	 */
	public static int cornerIndex = 1;
	/**
	 * 1 to 5 select fixed colors, 6 uses customRed, customGreen and customBlue, and any other
	 * value leaves the current text color unchanged.
	 */
	public static int textColorIndex = 1;
	/**
	 * Counts tenths of full opacity for the overlay background, so 5 gives floor(255 * 0.5) = 127
	 * and 0 gives a fully clear background.
	 */
	public static int backgroundAlphaIndex = 0;
	/**
	 * Counts tenths of full opacity for the overlay text; the default of 10 gives floor(255 * 1.0)
	 * = 255.
	 */
	public static int textAlphaIndex = 10;
	public static int resetMode = 1;
	/**
	 * currentSeconds and currentHours hold the last values shown by updateTimerText, and
	 * updateOverlayLayout reads them when it picks the default width.
	 */
	public static long currentSeconds = 0;
	public static long currentHours = 0;
	/**
	 * getCurrentPackage returns this value when the usage-events path finds no foreground move in
	 * its window.
	 */
	public static String lastForegroundPackage = "";
	public static boolean useCustomSize = false;
	public static int heightSetting = 26;
	/**
	 * onCreate raises any stored width below 90 to 90 before the value is used.
	 */
	public static int widthSetting = 160;
	public static int fontSize = 10;
	public static int customRed = 255;
	public static int customGreen = 0;
	public static int customBlue = 0;
	/**
	 * Current overlay size in pixels; updateOverlayLayout recomputes it and copies it into
	 * overlayParams and overlayTextView.
	 */
	public static int overlayWidth = 140;
	public static int overlayHeight = 21;
	/**
	 * onCreate sets this to R.string.app_name, which is also the id startForeground uses, so
	 * cancelling it removes the ongoing timer notification.
	 */
	public static int notificationId = 0;
	/**
	 * Cache of timers keyed by package name; getTimerFor fills it, and it is cleared once a record
	 * crosses a day boundary so timers are reloaded from today's rows.
	 */
	public static Hashtable<String, TimerData> timerHash = null;
	public static boolean usePredefinedFont = false;
	public static boolean useStatusBar = false;
	public static boolean useTop = true;
	public static boolean useShadow = true;
	/**
	 * Overlay offsets used only when cornerIndex is 99, chosen by the current orientation.
	 */
	public static int portraitX = 0, portraitY = 0, landscapeX = 0,
			landscapeY = 0;
	public static boolean isAlertShowing = false;
	public static int chartIndex = 0;
	public static String daySuffix = "T";
	public static String weekSuffix = "W";
	public static String monthSuffix = "M";
	public static boolean silentMode = false;
	public static boolean showPrefix = true;
	public static int chartTextSize = 14;
	/**
	 * The toggle methods set this before interrupting timerThread; clearStopRequested resets it.
	 */
	static boolean stopRequested = false;

	public static String logTag = "ATM2";
	private boolean startedByUser = false;
	private boolean bootSave = false;
	/**
	 * While suspended, recordTimerUsage and saveTimeline return at once, and each getTimerFor call
	 * reloads from the database and bumps suspendCounter. With the limit of 5, the call that takes
	 * the counter to 6 lifts the suspension and resets the counter to 0.
	 */
	public static boolean timerSuspended = false;
	public static int suspendCounter = 0;
	public static int suspendLimit = 5;
	public static boolean passwordProtected = false;
	public static String encryptedPassword = "";
	public static boolean hasCheckedPermission = false;
	public static boolean protectStatistics = true;
	public static boolean protectAlert = true;
	public static int alertDisplayMode = 0;
	/**
	 * Maps each package listed in an alert group to that group's alert id, or to -1 when the group
	 * has no alert row; built by reloadAlertGroups.
	 */
	public static Hashtable<String, Integer> alertHash = null;
	/**
	 * Holds the sound URI playing now, so playAlertSound does not restart the same sound on each
	 * call.
	 */
	public static String lastAlertSound = "";
	public static boolean autoStart = true;
	public static boolean packageWarningShown = false;
	public static boolean askRate = true;
	public static boolean useLegacyProcessList = false;
	public static boolean hideForInstaller = false;

	public static boolean isFirstRun = false;
	public static boolean isExpired = false;
	public static boolean isLicensed = false;
	/**
	 * onCreate and createOverlayView send message 3 here once the overlay view is built.
	 */
	public static Handler uiHandler = new TimerMessageHandler();

	static boolean isHighlighted = false;
	/**
	 * currentAlert and currentAlertGroup describe the alert that covers the foreground package;
	 * updateAlertGroup sets or clears them.
	 */
	static AlertEntry currentAlert;

	static CatEntry currentAlertGroup;

	/**
	 * Opened lazily by recordTimerUsage and loadTimer, and then shared by every later call.
	 */
	private static UsageDatabase timerDb;

	/**
	 * Rebuilt by showTimerNotification and handed to startForeground in onStart.
	 */
	private static Notification timerNotification;

	/**
	 * dailyElapsed, weeklyElapsed and monthlyElapsed are the current alert group's totals;
	 * updateAlertGroup loads or zeroes them and incrementCounters adds one to each.
	 */
	static long dailyElapsed;

	static long weeklyElapsed;

	static long monthlyElapsed;

	private static ActivityManager activityManager;

	private static UsageStatsManager usageStatsManager;

	public static SharedPreferences prefs;

	public static String timerPrefix;

	/**
	 * Time of the last permission notification that vibrated; showPermissionNotification measures
	 * its 1800-second quiet period from here.
	 */
	private static Date baseDate = null;

	public static WindowManager.LayoutParams overlayParams;

	public static WindowManager windowManager;

	public static PowerManager powerManager;

	public static KeyguardManager keyguardManager;

	private static Typeface overlayTypeface;

	public static TextView overlayTextView;

	public static String customFontName;

	public static NotificationManager notificationManager;

	public static LinearLayout overlayLayout;

	public static MediaPlayer mediaPlayer;

	/**
	 * displayWidth and displayHeight hold the portrait-oriented screen size, whatever the
	 * orientation was when onCreate read it.
	 */
	public static int displayHeight;

	public static int displayWidth;

	/**
	 * Writes the package's elapsed seconds into the usage row keyed by the timer's start date,
	 * inserting the row when none exists.
	 */
	public static void recordTimerUsage(Context context, String packagename) {
		if ((indicatorEnabled == false) || (timerSuspended == true)) {
			return;
		}
		if (timerDb == null) {
			timerDb = new UsageDatabase(context);
		}
		TimerData data = getTimerFor(packagename);
		// verify usage_record
		UsageRecord record = timerDb.getUsageRecord(packagename, data.getStartDate());
		// verify date: maybe the service stops at midnight and wakes up, we'll
		// have to update to previous date
		boolean isSameDay = isSameDay(data);

		if (record == null) {
			UsageRecord newRecord = new UsageRecord();
			newRecord.packageName = packagename;
			newRecord.totalSeconds = data.getElapsedSeconds();
			newRecord.tag = "";
			newRecord.xml = "";

			// On another day the row is dated 23:59:59 of the start day, so the seconds counted
			// before midnight stay with that day. For example, a timer started yesterday and saved
			// at 00:05 gets yesterday's date at 23:59:59.
			if (isSameDay) {
				newRecord.recordDate = AppUtils.formatDate(new Date());
			} else {
				newRecord.recordDate = AppUtils.formatDate(endOfDay(data.getStartDate()));
			}

			timerDb.insertRecord(newRecord);
			// Clearing the cache makes the next getTimerFor build a fresh timer from today's rows
			// instead of going on adding to yesterday's timer.
			if (!isSameDay) {
				clearTimerHash();
			}
		} else {
			record.totalSeconds = data.getElapsedSeconds();

			if (isSameDay) {
				record.recordDate = AppUtils.formatDate(new Date());
			} else {
				record.recordDate = AppUtils.formatDate(endOfDay(data.getStartDate()));
			}

			timerDb.updateRecord(record);
			if (!isSameDay) {
				clearTimerHash();
			}
		}
	}

	/**
	 * True for release strings 4.4.1 and 4.4.2 or for LOLLIPOP_MR1 and later; any exception gives
	 * false. When this is false, onCreate disables RestartReceiver44.
	 */
	private static boolean isAffectedVersion() {
		try {
			boolean is442 = false;
			boolean isLollipopMr1Plus = false;

			if (Build.VERSION.RELEASE.toString().equals("4.4.2")) {
				is442 = true;
			} else if (Build.VERSION.RELEASE.toString().equals("4.4.1")) {
				is442 = true;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				isLollipopMr1Plus = true;
			}

			if (is442 == false && isLollipopMr1Plus == false) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Puts baseDate years back, so the next vibrating permission notification is well past the
	 * 1800-second quiet period and vibrates.
	 */
	private static void resetBaseDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2000);
		baseDate = cal.getTime();
	}

	/**
	 * When the stored value has another type, getBoolean throws ClassCastException; the key is
	 * then overwritten with the default, which is returned. getIntPref and getStringPref follow
	 * the same rule.
	 */
	private static boolean getBoolPref(String tag, boolean defaultVal) {
		try {
			defaultVal = prefs.getBoolean(tag, defaultVal);
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(tag, defaultVal);
			editor.commit();
		}
		return defaultVal;
	}

	private static int getIntPref(String tag, int defaultVal) {
		try {
			defaultVal = prefs.getInt(tag, defaultVal);
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(tag, defaultVal);
			editor.commit();
		}
		return defaultVal;
	}

	/**
	 * Returns 23:59:59.000 on the same calendar day in the default time zone.
	 */
	private static Date endOfDay(Date date) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		c.set(GregorianCalendar.HOUR_OF_DAY, 23);
		c.set(GregorianCalendar.MINUTE, 59);
		c.set(GregorianCalendar.SECOND, 59);
		c.set(GregorianCalendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static String getStringPref(String tag, String defaultVal) {
		try {
			defaultVal = prefs.getString(tag, defaultVal);
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(tag, defaultVal);
			editor.commit();
		}
		return defaultVal;
	}

	// Shows the elapsed time as [prefix]mm:ss or [prefix]hh:mm:ss on the overlay
	static void updateTimerText(long seconds, String prefix, String label) {
		// Example: 3725 seconds gives hours 1, remainder 125, minutes 2 and secs 5, shown as
		// 01:02:05; under an hour only mm:ss is shown.
		int hours = (int) seconds / 3600;
		int remainder = (int) seconds - hours * 3600;
		int minutes = remainder / 60;
		int secs = remainder - minutes * 60;
		currentSeconds = seconds;
		currentHours = hours;
		// relayout the overlay when the hour digits grow
		if (currentSeconds == 3600L) {
			updateOverlayLayout(appContext);
		}
		if (currentSeconds == 36000L) {
			updateOverlayLayout(appContext);
		} else if (currentSeconds == 360000L) {
			updateOverlayLayout(appContext);
		} else if (currentSeconds == 3600000L) {
			updateOverlayLayout(appContext);
		}
		// With showPrefix a prefix "W" becomes "W-" followed by the label; without it the label is
		// dropped and the prefix gets a trailing space.
		if (!prefix.equals("")) {
			if (showPrefix) {
				prefix = prefix + "-";
			} else {
				prefix = prefix + " ";
			}
		}
		String text = prefix + label;
		// Before onCreate builds the view, only the current counters are updated.
		if (overlayTextView != null) {
			if (showPrefix) {
				if (hours == 0) {
					overlayTextView.setText(text + " "
							+ String.format("%02d", Integer.valueOf(minutes)) + ":"
							+ String.format("%02d", Integer.valueOf(secs)));
				} else {
					overlayTextView.setText(text + " "
							+ String.format("%02d", Integer.valueOf(hours)) + ":"
							+ String.format("%02d", Integer.valueOf(minutes)) + ":"
							+ String.format("%02d", Integer.valueOf(secs)));
				}
			} else if (hours == 0) {
				overlayTextView.setText(prefix
						+ String.format("%02d", Integer.valueOf(minutes)) + ":"
						+ String.format("%02d", Integer.valueOf(secs)));
			} else {
				overlayTextView.setText(prefix
						+ String.format("%02d", Integer.valueOf(hours)) + ":"
						+ String.format("%02d", Integer.valueOf(minutes)) + ":"
						+ String.format("%02d", Integer.valueOf(secs)));
			}
		}
	}

	/**
	 * Package-level wrapper that lets other classes use the private day check.
	 */
	static boolean isSameDayOf(TimerData data) {
		return isSameDay(data);
	}

	/**
	 * Always returns false after clearing the flag, so callers can use it inside a condition.
	 */
	static boolean clearStopRequested() {
		stopRequested = false;
		return false;
	}

	/**
	 * Uses appContext, so onCreate must already have run; each call creates a new monitor thread
	 * and reposts the notification.
	 */
	static void restartTimerIfEnabled() {
		if (indicatorEnabled) {
			startTimerThread(appContext);
		}
	}

	/**
	 * Decides by comparing pixel width and height, not by the configuration; a square screen
	 * counts as portrait.
	 */
	public static int getOrientation(Context context) {
		int orientation = Configuration.ORIENTATION_PORTRAIT;
		if (context.getResources().getDisplayMetrics().widthPixels > context
				.getResources().getDisplayMetrics().heightPixels) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		return orientation;
	}

	@SuppressLint("NewApi")
	public static void showPermissionNotification(Context context,
			boolean vibrate) {
		// Below Android M nothing is posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (notificationManager == null) {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			boolean suppress = false;

			Notification notification = new Notification();
			Notification.Builder builder = null;
			Intent intent = new Intent();
			// Both the tap and the OK action broadcast to PermissionReceiver; FLAG_UPDATE_CURRENT
			// refreshes any earlier PendingIntent for the same intent.
			intent.setClass(context, PermissionReceiver.class);
			PendingIntent permissionIntent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			String contentTitle = context
					.getString(R.string.app_name);
			String contentDesc = context.getString(
					R.string.please_grant_permission_draw_over_apps);

			builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.ic_stat_permission_warning);
			builder.setTicker(context.getString(
					R.string.app_name));
			builder.setWhen(0);
			builder.setColor(Color.RED);
			builder.setOngoing(true);
			builder.setPriority(Notification.PRIORITY_HIGH);
			Calendar cal = Calendar.getInstance();
			// suppress vibrate if notification fires 2nd within half an hour
			if (baseDate == null) {
				resetBaseDate();
			}
			// Example: after vibrating at time t, a request at t+20 minutes has diff 1200 < 1800
			// and stays silent, while one at t+40 minutes vibrates and moves baseDate. Calls with
			// vibrate false never touch baseDate.
			if (vibrate == true) {
				final long diff = cal.getTime().getTime() - baseDate.getTime();
				final long diffSeconds = Math.abs(diff / 1000);
				if (diffSeconds < 1800) {
					suppress = true;
				} else {
					suppress = false;
				}
				if (suppress == false) {
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
					baseDate = Calendar.getInstance().getTime();
				}
			}

			builder.addAction(0, context.getString(
					R.string.ok), permissionIntent);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentDesc);
			builder.setContentIntent(permissionIntent);

			// On N and later the notification is minimised: the request text becomes the title and
			// the body is removed.
			boolean isNPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
			if (isNPlus) {
				builder.setPriority(Notification.PRIORITY_MIN);
				builder.setContentTitle(contentDesc);
				builder.setContentText(null);
			}

			notification = builder.build();
			// Id 12345 is shared with cancelDailyNotification, which removes this notification.
			notificationManager.notify(12345, notification);
		}
	}

	/**
	 * Builds a timer that starts at today's midnight; loadTimerData then replaces the record's
	 * seconds with today's, this week's and this month's totals, so both branches end with
	 * database totals.
	 */
	private static TimerData loadTimer(String packagename) {

		if (timerDb == null) {
			timerDb = new UsageDatabase(appContext);
		}
		Log.d("atm2", "Reconstruction Phase");

		UsageRecord record = timerDb.getUsageRecord(packagename, new Date());

		TimerData t = new TimerData();
		if (record != null) {

			t.setPackageName(packagename);
			t.setElapsedSeconds(record.totalSeconds);
			Log.d("atm2", "" + record.totalSeconds);
			t.setStartDate(todayMidnight());
			loadTimerData(t, packagename);

		} else {
			t.setPackageName(packagename);
			t.setElapsedSeconds(0);
			t.setStartDate(todayMidnight());
			loadTimerData(t, packagename);
		}

		return t;
	}

	/**
	 * Also refreshes the shared notificationManager from the given context.
	 */
	public static void cancelNotification(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	/**
	 * Writes nothing unless the package changed or one of the event flags is set; each call opens
	 * its own helper and closes the databases it uses.
	 */
	public static void saveTimeline(Context context, String detectedPackage,
			String lastPackage, boolean isLightOn, boolean isLightOff,
			boolean isShutdown, boolean isBootUp) {
		if ((indicatorEnabled == false) || (timerSuspended == true)) {
			return;
		}
		if (detectedPackage.equals(lastPackage) == false || isLightOn
				|| isLightOff || isShutdown || isBootUp) {

			TimelineDbHelper timelineDb = new TimelineDbHelper(context);
			TimelineRecord record = new TimelineRecord();

			// Screen, shutdown and boot events are always written, while plain app switches go
			// through the duplicate check.
			boolean isInit = isLightOn || isLightOff || isShutdown || isBootUp;

			// skip if the latest timeline entry is already this package
			// within the recent date range

			if (detectedPackage.contains("info.selmevia.android.AppTimer2") == true) {
				// this app's own package is not recorded
			} else {
				boolean skip = false;
				if (isInit == false) {
					Date endDate = new Date();
					Date startDate = TimelineDbHelper.threeMinutesAgo();
					SQLiteDatabase db = timelineDb.getReadableDatabase();
					// Counts rows only when the newest timeline row has this package and its date
					// lies in the last three minutes, so quickly switching back to the same app
					// adds no second row.
					Cursor c = db
							.rawQuery(
									"SELECT idpk FROM timeline WHERE idpk = (SELECT MAX(idpk) FROM timeline) AND packageName=? AND "
											+ TimelineDbHelper.buildDateRangeClause(
													startDate, endDate),
									new String[] { detectedPackage });
					int count = c.getCount();

					c.close();
					db.close();

					if (count > 0) {
						skip = true;
					}
				}

				if (skip == false) {
					record.name = detectedPackage;
					record.packageName = detectedPackage;
					record.isAppNum = 1;
					record.xml = "";
					record.tag = "";
					record.startDate = AppUtils.formatDate(new Date());
					record.modifyDate = "DATETIME('now','localtime')";
					// Event flags replace the name and package with a fixed event label and mark
					// the row as not an app (isAppNum 0).
					if (isLightOn) {
						record.name = "screenon";
						record.packageName = "screenon";
						record.isAppNum = 0;
					} else if (isLightOff) {
						record.name = "screenoff";
						record.packageName = "screenoff";
						record.isAppNum = 0;
					} else if (isShutdown) {
						record.name = "shutdown";
						record.packageName = "shutdown";
						record.isAppNum = 0;
					} else if (isBootUp) {
						record.name = "bootup";
						record.packageName = "bootup";
						record.isAppNum = 0;
					}

					Date dateNow = new Date();
					SQLiteDatabase writableDb = timelineDb.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("name", record.name);
					values.put("packageName", record.packageName);
					values.put("isAppNum", Long.valueOf(record.isAppNum));
					values.put("xml", record.xml);
					values.put("tag", record.tag);
					values.put("startDate", record.startDate);
					// The inserted modifyDate and createDate are both the formatted current time;
					// record.modifyDate is not used in the insert.
					String strModifyDate = timelineDb.dateFormat
							.format(dateNow);
					values.put("modifyDate", strModifyDate);
					String strCreateDate = timelineDb.dateFormat
							.format(dateNow);
					values.put("createDate", strCreateDate);

					writableDb.insert("timeline", null, values);
					writableDb.close();
					Log.d("atm2", "save timeline for " + detectedPackage);
				}
			}
		}
	}

	/**
	 * Throws away the attached overlay and builds a new one with the same window settings as
	 * onCreate; it does nothing until onCreate has set windowManager.
	 */
	public static void createOverlayView(Context context) {
		if (windowManager != null) {
			// Expects overlayLayout to be attached right now, since removeViewImmediate detaches
			// it before replacement.
			windowManager.removeViewImmediate(overlayLayout);
			overlayLayout = null;
			overlayLayout = new LinearLayout(context);
			// Without the status bar option the window type depends on useTop, and the window
			// passes touches through; with it, the window uses the overlay type and may lay out
			// over the status bar area.
			if (useStatusBar == false) {
				overlayParams = null;
				overlayParams = new WindowManager.LayoutParams();
				overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				if (useTop == true) {
					overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
				}
				overlayParams.format = PixelFormat.RGBA_8888;
				overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			} else {
				overlayParams = null;
				overlayParams = new WindowManager.LayoutParams();
				overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
				overlayParams.format = PixelFormat.RGBA_8888;
				overlayParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				overlayParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}

			// Starts at the top right with the current overlay size; only a later
			// updateOverlayLayout applies cornerIndex and the offsets.
			overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
			overlayParams.width = overlayWidth;
			overlayParams.height = overlayHeight;
			windowManager.addView(overlayLayout, overlayParams);

			float percent = backgroundAlphaIndex / 10.0f;
			int newAlphaValue = (int) Math.floor(255 * percent);

			overlayTextView = new TextView(context);
			if (showPrefix) {
				overlayTextView.setText(AppTimerService.timerPrefix + "00:00");
			} else {
				overlayTextView.setText("00:00:00");
			}
			overlayTextView.setTextColor(Color.YELLOW);
			overlayTextView.setTypeface(Typeface.MONOSPACE);
			overlayTextView.setTextSize(10.0f);
			overlayTextView.setWidth(overlayWidth);
			overlayTextView.setBackgroundColor(Color.argb(newAlphaValue, 0, 0, 0));

			overlayTextView.setPadding(5, 0, 5, 0);
			overlayTextView.setSingleLine(true);
			// The monospace typeface set above is replaced here by the configured font.
			overlayTypeface = loadTypeface(customFontName);
			overlayTextView.setTypeface(overlayTypeface);
			overlayLayout.addView(overlayTextView);

			// Reapplies background alpha, text alpha and shadow; text color stays yellow until
			// applyTextColor runs.
			applyOverlayStyle();
			Message msg = new Message();
			msg.what = 3;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Relayouts so that cornerIndex 99 switches between the portrait and landscape offsets.
		updateOverlayLayout(appContext);
	}

	public static void hideOverlay() {
		if (overlayLayout != null) {
			if (overlayLayout.getVisibility() == View.VISIBLE) {
				overlayLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// appContext must be set first because every static helper used below reads it.
		appContext = this;
		notificationId = R.string.app_name;
		boolean hasPermission = AppTimerService.canDrawOverlay(AppTimerService.appContext);
		// Without overlay permission the service removes its notifications, posts a vibrating
		// permission request, starts PermissionService6 and stops; no overlay, receiver or thread
		// is set up.
		if (hasPermission == false) {
			Log.d("netmon", "Service onCreate, cannot draw overlay");
			cancelTimerNotifications(AppTimerService.appContext);
			showPermissionNotification(AppTimerService.appContext, true);
			startPermissionService(AppTimerService.appContext);

			stopSelf();
			return;
		}
		WindowManager window = (WindowManager) AppTimerService.appContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();

		// Compact means a width of 720, or 1280 by 800 in either orientation.
		boolean isCompactSize = (width == 720) ? true
				: width == 1280 && height == 800 ? true
						: height == 1280 && width == 800;

		if (isCompactSize) {
			isCompactDisplay = true;
		} else {
			isCompactDisplay = false;
		}

		if (AppUtils.isFullHdScreen(AppTimerService.appContext) == true) {
			isTabletDevice = true;
		} else {
			isTabletDevice = false;
		}

		int finalWidth = AppUtils.getRealScreenWidth(AppTimerService.appContext);
		int finalHeight = AppUtils.getRealScreenHeight(AppTimerService.appContext);

		if (finalWidth >= 1920 || finalHeight >= 1920) {
			isHighDensity = true;
		} else {
			isHighDensity = false;
		}

		// These are only defaults for heightSetting and widthSetting; the stored useheight and
		// usewidth values read later replace them.
		if (isTabletDevice) {
			heightSetting = 45;
			widthSetting = 250;
		} else if (isCompactDisplay) {
			heightSetting = 45;
			widthSetting = 250;
		} else if (isHighDensity && isTabletDevice == false) {
			heightSetting = (int) AppUtils.dpToPx(AppTimerService.appContext, 20);
			widthSetting = (int) AppUtils.dpToPx(AppTimerService.appContext, 120);
			Log.d("atm2", "HEIGHT:" + AppUtils.dpToPx(AppTimerService.appContext, 20.0f));
			Log.d("atm2", "WIDTH:" + AppUtils.dpToPx(AppTimerService.appContext, 120.0f));
		}

		// Forced on for KitKat and later, but the stored usetop preference read below still
		// replaces it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			useTop = true;
		}

		chartTextSize = UsageChartFragment.getDensityTextSize(AppTimerService.appContext);

		useLegacyProcessList = AppUtils.isLollipopMr1Range();

		try {
			String patch = BuildInfo.getSecurityPatch();

			// The patch string is split on "-", its first two fields are read as year and month,
			// and a patch at or past the threshold sets both flags; Android M and later sets them
			// anyway. A non-numeric field is caught as NumberFormatException.
			if (patch.equals("") == false && patch.contains("-")) {
				String[] items = patch.split("-");

				int year = Integer.parseInt(items[0]);
				int month = Integer.parseInt(items[1]);
				if (year >= 2016 && month >= 7) {
					isExpired = true;
					hideForInstaller = true;
				}
			}

			if (AppUtils.isMarshmallowOrLater()) {
				isExpired = true;
				hideForInstaller = true;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// When the version check is false, RestartReceiver44 ends up disabled from either its
		// default or its enabled state; DONT_KILL_APP keeps the process alive while the state
		// changes.
		if (isAffectedVersion() == false) {
			try {
				ComponentName receiver = new ComponentName(
						AppTimerService.appContext, RestartReceiver44.class);
				int currentSetting = AppTimerService.appContext.getPackageManager()
						.getComponentEnabledSetting(receiver);
				if (currentSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
					AppTimerService.appContext.getPackageManager()
							.setComponentEnabledSetting(receiver,
									PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
									PackageManager.DONT_KILL_APP);
				} else if (currentSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
					AppTimerService.appContext.getPackageManager()
							.setComponentEnabledSetting(receiver,
									PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
									PackageManager.DONT_KILL_APP);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AppTimerService.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean exitOnStart = prefs.getBoolean("exit", false);
		// With the exit preference set, onCreate stops here: no overlay, receivers or timer thread
		// are created.
		if (exitOnStart == true) {
			return;
		}
		AppTimerService.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// init general prefs
		useStatusBar = getBoolPref("usestatusbar", useStatusBar);
		useTop = getBoolPref("usetop", useTop);
		useShadow = getBoolPref("buseshadow", useShadow);
		timerList = getStringPref("timerlist", "");
		silentMode = getBoolPref("bsilentmode", silentMode);
		showPrefix = getBoolPref("bshowprefix", showPrefix);
		textAlphaIndex = getIntPref("currenttextalphaindex", textAlphaIndex);

		Log.d("atm2", "readAppTimer");
		AppTimerService.prefs = PreferenceManager.getDefaultSharedPreferences(AppTimerService.appContext);

		// Each service start begins with an empty timer cache.
		AppTimerService.timerHash = null;
		AppTimerService.timerHash = new Hashtable<String, TimerData>();

		// reload alert groups
		reloadAlertGroups();

		// Same window setup as createOverlayView, built here for the first time with the
		// application context.
		overlayLayout = new LinearLayout(getApplicationContext());
		AppTimerService.windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		if (useStatusBar == false) {
			overlayParams = null;
			overlayParams = new WindowManager.LayoutParams();
			overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			if (useTop == true) {
				overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			}
			overlayParams.format = PixelFormat.RGBA_8888;
			overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		} else {
			overlayParams = null;
			overlayParams = new WindowManager.LayoutParams();
			overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			overlayParams.format = PixelFormat.RGBA_8888;
			overlayParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			overlayParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}
		overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
		overlayParams.width = overlayWidth;
		overlayParams.height = overlayHeight;
		AppTimerService.windowManager.addView(overlayLayout, overlayParams);
		// backgroundAlphaIndex still holds its default at this point; applyOverlayStyle below
		// reapplies the stored value.
		float percent = backgroundAlphaIndex / 10.0f;
		int newAlphaValue = (int) Math.floor(255 * percent);
		overlayTextView = new TextView(getApplicationContext());

		if (AppTimerService.showPrefix) {
			overlayTextView.setText(AppTimerService.timerPrefix + "00:00");
		} else {
			overlayTextView.setText("00:00:00");
		}
		overlayTextView.setTextColor(Color.YELLOW);
		overlayTextView.setTypeface(Typeface.MONOSPACE);
		overlayTextView.setTextSize(10.0f);
		overlayTextView.setWidth(overlayWidth);
		overlayTextView.setBackgroundColor(Color.argb(newAlphaValue, 0, 0, 0));
		overlayTextView.setPadding(5, 0, 5, 0);
		overlayTextView.setSingleLine(true);
		overlayTypeface = loadTypeface(customFontName);
		overlayTextView.setTypeface(overlayTypeface);
		overlayLayout.addView(overlayTextView);
		Message msg = new Message();
		msg.what = 3;
		AppTimerService.uiHandler.sendMessage(msg);

		// One ScreenReceiver instance is registered for both screen-on and screen-off.
		screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new ScreenReceiver();

		registerReceiver(screenReceiver, screenOnFilter);
		registerReceiver(screenReceiver, screenOffFilter);

		// Dream start and stop broadcasts exist only from JELLY_BEAN_MR1, so older systems
		// register no dream receiver.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dreamStartedFilter = new IntentFilter(
					Intent.ACTION_DREAMING_STARTED);
			dreamStoppedFilter = new IntentFilter(
					Intent.ACTION_DREAMING_STOPPED);

			dreamReceiver = new DreamReceiver();
			registerReceiver(dreamReceiver, dreamStartedFilter);
			registerReceiver(dreamReceiver, dreamStoppedFilter);
		}

		AppTimerService.prefs = PreferenceManager.getDefaultSharedPreferences(this);

		chartIndex = getIntPref("chart1index", chartIndex);
		cornerIndex = getIntPref("corner", cornerIndex);
		textColorIndex = getIntPref("textcolor", textColorIndex);
		backgroundAlphaIndex = getIntPref("alpha", backgroundAlphaIndex);
		resetMode = getIntPref("reset", resetMode);
		indicatorEnabled = getBoolPref("indicator", indicatorEnabled);
		hideNotification = getBoolPref("hidenotify", hideNotification);
		timerList = getStringPref("timerlist", "");

		useCustomSize = getBoolPref("usesize", useCustomSize);
		heightSetting = getIntPref("useheight", heightSetting);
		widthSetting = getIntPref("usewidth", widthSetting);
		if (widthSetting < 90) {
			widthSetting = 90;
		}
		fontSize = getIntPref("usefontsize", fontSize);

		customRed = getIntPref("red", customRed);
		customGreen = getIntPref("green", customGreen);
		customBlue = getIntPref("blue", customBlue);

		// font
		usePredefinedFont = getBoolPref("usepredefinedfont", usePredefinedFont);
		// applyFont needs usePredefinedFont, read just above, to decide between this name and
		// monospace.
		customFontName = getStringPref("customfontname", "default font");
		applyFont(customFontName);

		useStatusBar = getBoolPref("usestatusbar", useStatusBar);
		useTop = getBoolPref("usetop", useTop);
		useShadow = getBoolPref("buseshadow", useShadow);

		portraitX = getIntPref("portxlocvalue", portraitX);
		portraitY = getIntPref("portylocvalue", portraitY);
		landscapeX = getIntPref("landxlocvalue", landscapeX);
		landscapeY = getIntPref("landylocvalue", landscapeY);

		// get screen
		int w = AppTimerService.appContext.getResources().getDisplayMetrics().widthPixels;
		int h = AppTimerService.appContext.getResources().getDisplayMetrics().heightPixels;
		// The size is stored in portrait terms: a 1920 by 1080 landscape reading gives
		// displayWidth 1080 and displayHeight 1920.
		if (AppTimerService.getOrientation(AppTimerService.appContext) == Configuration.ORIENTATION_PORTRAIT) {
			displayWidth = w;
			displayHeight = h;
		} else {
			displayWidth = h;
			displayHeight = w;
		}

		silentMode = getBoolPref("bsilentmode", silentMode);
		showPrefix = getBoolPref("bshowprefix", showPrefix);
		textAlphaIndex = getIntPref("currenttextalphaindex", textAlphaIndex);
		chartTextSize = getIntPref("charttextsizevalue", chartTextSize);
		passwordProtected = getBoolPref("bpasswordprotected", passwordProtected);
		encryptedPassword = getStringPref("encryptedpasswordstring", encryptedPassword);
		protectStatistics = getBoolPref("bprotectstatistics", protectStatistics);
		protectAlert = getBoolPref("bprotectalert", protectAlert);
		alertDisplayMode = getIntPref("alertdisplaymodeindex", alertDisplayMode);
		autoStart = getBoolPref("bautostart", autoStart);
		askRate = getBoolPref("baskrate", askRate);
		hideForInstaller = getBoolPref("bhideforpackageinstaller", hideForInstaller);

		// refresh views
		applyTextColor();
		// Order of the refresh: color first, then corner, offsets and size, then alpha and shadow,
		// so applyOverlayStyle's alpha lands on the final color.
		updateOverlayLayout(AppTimerService.appContext);
		applyOverlayStyle();
		startTimerThread(AppTimerService.appContext);
		// With the indicator on, toggleTimer does nothing here because timerActive is still true.
		// With it off, it stops the thread started above and hides the overlay.
		toggleTimer(indicatorEnabled, AppTimerService.appContext);

	}

	/**
	 * Fetches the KeyguardManager once and keeps it; needs appContext to be set.
	 */
	static boolean isKeyguardLocked() {
		if (AppTimerService.keyguardManager == null) {
			 AppTimerService.keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
		}
		return AppTimerService.keyguardManager.inKeyguardRestrictedInputMode();
	}

	static void startTimerThread(Context cxt) {
		cxt.getString(R.string.app_name);
		// Posts the ongoing notification without cancelling first, then starts a new monitor
		// thread on the given context.
		showTimerNotification(false, cxt);
		timerThread = new ForegroundMonitorThread(cxt);
		timerThread.start();
	}

	@Override
	public void onDestroy() {

		// Only an enabled indicator saves the foreground timer on the way down; onLowMemory does
		// the same.
		if (indicatorEnabled) {
			saveCurrentTimer();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {

		if (indicatorEnabled) {
			saveCurrentTimer();
		}
		super.onLowMemory();
	}

	/**
	 * Extras come from the starting intent: startbyuser opens AppTimerActivity in a new task, and
	 * saveboot writes a boot row to the timeline. A null intent clears both flags.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		try {

			serviceStarted = true;

			if (intent == null) {
				startedByUser = false;
			} else {
				startedByUser = intent.getBooleanExtra("startbyuser", false);
			}
			if (startedByUser) {
				Intent activityIntent = new Intent();
				activityIntent.setClass(appContext, AppTimerActivity.class);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(activityIntent);
			}

			try {
				if (intent == null) {
					bootSave = false;
				} else {
					bootSave = intent.getBooleanExtra("saveboot", false);
				}
				if (bootSave) {

					// Passing the same value as detected and last package with the boot flag makes
					// saveTimeline write exactly one bootup row.
					saveTimeline(appContext, "bootup", "bootup", false, false,
							false, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// timerNotification was built by startTimerThread during onCreate; any failure in this
			// method is caught and printed.
			startForeground(R.string.app_name,
					timerNotification);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static boolean hasNoTimerList() {
		boolean result = false;
		try {
			// An empty list or a lone ";" both count as no list; a null timerList throws inside
			// the try, is caught, and gives false.
			if (timerList.equals("") || timerList.equals(";")) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This app's own package always counts as tracked. Other packages need a whole ";"-separated
	 * entry in timerList. Null or empty never counts.
	 */
	public static boolean isPackageTracked(String packagename) {
		if (packagename == null || packagename.equals("")) {
			return false;
		}
		boolean isValid = false;
		if (packagename.contains("info.selmevia.android.AppTimer2") == true) {
			isValid = true;
		} else if ((";" + timerList).contains(";" + packagename + ";")) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Looks up the trimmed name; a null name throws NullPointerException.
	 */
	public static boolean isAlertPackage(String packagename) {

		boolean isValid = false;
		if (alertHash != null && alertHash.containsKey(packagename.trim())) {
			isValid = true;
		}
		return isValid;
	}

	public static TimerData getTimerFor(String packagename) {
		TimerData t;
		// While suspended each call counts toward suspendLimit and, until the limit passes,
		// replaces the whole cache with a single freshly loaded timer.
		if (timerSuspended == true) {
			if (++suspendCounter > suspendLimit) {
				timerSuspended = false;
				suspendCounter = 0;
			}
		}
		if ((timerHash == null) || (timerSuspended == true)) {
			t = loadTimer(packagename);
			timerHash = new Hashtable<String, TimerData>();
			timerHash.put(packagename, t);
		} else {
			// Cache hits return the shared object, so changes by the caller persist for later
			// calls.
			if (timerHash.containsKey(packagename) == true
					&& timerSuspended == false) {
				t = timerHash.get(packagename);
			} else {
				Log.d("atm2", "timerHash size: " + timerHash.size());

				t = loadTimer(packagename);
				timerHash.put(packagename, t);
			}
		}
		return t;
	}

	/**
	 * Monthly usage goes into totalSeconds, weekly into activeSeconds and daily into
	 * elapsedSeconds. The locals shadow the static group totals, which stay untouched.
	 */
	private static void loadTimerData(TimerData t, String packagename) {

		long dailyElapsed = timerDb.getTodayUsage(packagename);
		long weeklyElapsed = timerDb.getWeekUsage(packagename);
		long monthlyElapsed = timerDb.getMonthUsage(packagename);
		t.setTotalSeconds(monthlyElapsed);
		t.setActiveSeconds(weeklyElapsed);
		t.setElapsedSeconds(dailyElapsed);
		// The owning alert is looked up only once; refreshTimers looks it up again after alerts
		// change.
		if (t.getOwner() == null) {
			AlertDbHelper alertDb = new AlertDbHelper(appContext);
			t.setOwner(alertDb.findByPackageName(packagename));
		}
	}

	@SuppressLint("NewApi")
	public static String getCurrentPackage(Context context) {
		String packageName = "";

		// Picks one of three lookups; useLegacyProcessList set by onCreate skips the first two and
		// forces the usage-events path.
		if (AppUtils.isAndroid5Lollipop() && useLegacyProcessList == false) {

			if (activityManager == null) {
				activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
			}

			try {
				// Takes the first running process; an empty list or any error gives "".
				List<ActivityManager.RunningAppProcessInfo> procList = activityManager
						.getRunningAppProcesses();
				ActivityManager.RunningAppProcessInfo foreProc = procList
						.get(0);
				packageName = foreProc.processName;
			} catch (Exception e) {
				packageName = "";
			}

		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP
				&& useLegacyProcessList == false) {
			packageName = "";
			try {
				if (activityManager == null) {
					activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
				}

				// Only SecurityException is caught here.
				List<ActivityManager.RunningTaskInfo> taskList = activityManager
						.getRunningTasks(1);
				ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
				packageName = taskInfo.topActivity.getPackageName();

			} catch (SecurityException se) {
			}

		} else {

			// latest foreground app from the recent usage events
			if (usageStatsManager == null) {
				usageStatsManager = (UsageStatsManager) context
						.getSystemService(Context.USAGE_STATS_SERVICE);
			}
			// Only MOVE_TO_FOREGROUND events in the last 10000 ms count; the newest one wins.
			final long INTERVAL = 10000;

			long now = System.currentTimeMillis();
			List<UsageEvents.Event> events = new ArrayList<UsageEvents.Event>();
			UsageEvents usageEvents = usageStatsManager.queryEvents(now - INTERVAL, now);

			if (usageEvents != null) {
				while (usageEvents.hasNextEvent()) {
					UsageEvents.Event event = new UsageEvents.Event();
					usageEvents.getNextEvent(event);

					if (UsageEvents.Event.MOVE_TO_FOREGROUND == event.getEventType()) {
						events.add(event);
					}
				}
			}

			if (events.size() == 0) {

				return lastForegroundPackage;
			}

			String result = "";

			// Events are keyed by timestamp, so of two with the same time the later one read is
			// kept; events stamped after now are left out.
			SortedMap<Long, UsageEvents.Event> eventsByTime = new TreeMap<Long, UsageEvents.Event>();
			for (UsageEvents.Event evt : events) {
				long evtTimeStamp = evt.getTimeStamp();
				if (evtTimeStamp <= now) {
					eventsByTime.put(evtTimeStamp, evt);
				}
			}

			if (eventsByTime != null && !eventsByTime.isEmpty()) {
				long latestTime = eventsByTime.lastKey();
				UsageEvents.Event e = eventsByTime.get(latestTime);
				result = e.getPackageName();
			}

			packageName = result;
		}

		return packageName;
	}

	/**
	 * Looks up the top running task; a SecurityException or no visible task gives "".
	 */
	public static String getTopPackage(Context context) {
		String packageName = "";
		try {
			if (activityManager == null) {
				activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
			}

			List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
			if (!taskList.isEmpty()) {
				ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
				packageName = taskInfo.topActivity.getPackageName();
			}

		} catch (SecurityException se) {
		}

		return packageName;
	}

	@SuppressLint("NewApi")
	public static void showTimerNotification(boolean shouldCancel,
			Context cxt) {
		// With hideNotification set, the notification is cancelled and timerNotification keeps
		// whatever it held before.
		notificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
		if (hideNotification == true) {
			notificationManager.cancel(notificationId);
			return;
		}
		timerNotification = new Notification();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt);
		builder.setSmallIcon(R.drawable.icon_48_notify);
		builder.setTicker(cxt.getString(R.string.app_name));
		builder.setWhen(System.currentTimeMillis());
		builder.setOngoing(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setPriority(Notification.PRIORITY_MIN);
		}

		Intent resultIntent = new Intent(cxt, AppTimerActivity.class);
		// A fresh action makes this intent unequal to earlier ones under Intent equality, so
		// FLAG_UPDATE_CURRENT makes a new PendingIntent instead of updating an older one.
		resultIntent.setAction(Long.toString(System.currentTimeMillis()));

		PendingIntent resultPendingIntent = PendingIntent.getActivity(cxt, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String appName = cxt.getString(R.string.app_name);
		String displayTitle = cxt
				.getString(R.string.indicator_on);

		if (indicatorEnabled == false) {
			displayTitle = cxt
					.getString(R.string.indicator_off);
		}
		// The package warning text replaces the on or off status; the title and tap target stay
		// the same.
		if (packageWarningShown == true) {
			displayTitle = cxt
					.getString(R.string.package_warning_short);
			builder.setContentTitle(appName);
			builder.setContentText(displayTitle);
			builder.setContentIntent(resultPendingIntent);
		} else {

			builder.setContentTitle(appName);
			builder.setContentText(displayTitle);
			builder.setContentIntent(resultPendingIntent);
		}

		timerNotification = builder.build();

		try {
			// Cancelling before notify makes the system treat the repost as a new notification.
			if (shouldCancel) {
				notificationManager.cancel(notificationId);
			}
			notificationManager.notify(notificationId, timerNotification);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Looks up every cached timer's owning alert again, so changes to alerts apply without
	 * clearing the cache; errors are printed and ignored.
	 */
	public static void refreshTimers() {

		try {
			if (timerHash != null) {
				AlertDbHelper alertDb = new AlertDbHelper(appContext);
				for (TimerData t : timerHash.values()) {
					t.setOwner(alertDb.findByPackageName(t
							.getPackageName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveCurrentTimer() {
		// Falls back to the top task when the usage lookup gives "", and saves only packages that
		// pass isPackageTracked.
		String packagename = getCurrentPackage(appContext);
		if (packagename.equals("")) {
			packagename = getTopPackage(appContext);
		}
		if (isPackageTracked(packagename) && !packagename.equals("")) {
			Log.d("atm2", "saving: " + packagename);
			try {
				recordTimerUsage(appContext, packagename);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * resetTimerHash and clearTimerHash both empty the cache in place and do nothing when it is
	 * null.
	 */
	public static void resetTimerHash() {
		if (timerHash != null) {
			timerHash.clear();
		}
	}

	static void clearTimerHash() {
		if (timerHash != null) {
			timerHash.clear();
		}
	}

	/**
	 * Cancels both the app_name id and notificationId; once onCreate has run these are the same
	 * id, and before that notificationId is 0.
	 */
	public static void cancelTimerNotifications(Context context) {
		Log.d("netmon", "cancelNotificationAfter44");
		try {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			notificationManager
					.cancel(R.string.app_name);
			notificationManager.cancel(AppTimerService.notificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides removing the notification with id 12345, resets baseDate so the next permission
	 * notification vibrates.
	 */
	public static void cancelDailyNotification(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(12345);
		resetBaseDate();
	}

	/**
	 * Disabling acts only while a thread exists, and enabling only while no thread exists and the
	 * timer is inactive, so repeated calls do nothing. overlayLayout must already exist.
	 */
	public static void toggleTimer(boolean enabled, Context context) {
		if (enabled == false) {
			timerActive = false;
			if (timerThread != null) {

				stopRequested = true;
				timerThread.interrupt();
				timerThread = null;

				overlayLayout.setVisibility(View.GONE);

				context.getString(R.string.app_name);

				// Unlike toggleTimerForScreen, this cancels and reposts the notification so the on
				// or off text is shown again.
				showTimerNotification(true, context);

				if (hideNotification) {
					cancelNotification(context);
				}
			}
		} else {
			if (timerActive == false && timerThread == null) {

				timerActive = true;
				startTimerThread(context);
				overlayLayout.setVisibility(View.VISIBLE);

				context.getString(R.string.app_name);

				showTimerNotification(true, context);

				if (hideNotification) {
					cancelNotification(context);
				}
			}
		}
	}

	/**
	 * Same as toggleTimer, but the notification is reposted without cancelling, and on enable the
	 * overlay stays hidden while the keyguard is locked.
	 */
	public static void toggleTimerForScreen(boolean enabled, Context context) {
		if (enabled == false) {
			timerActive = false;
			if (timerThread != null) {

				stopRequested = true;
				timerThread.interrupt();
				timerThread = null;

				overlayLayout.setVisibility(View.GONE);

				context.getString(R.string.app_name);

				showTimerNotification(false, context);

				if (hideNotification) {
					cancelNotification(context);
				}
			}
		} else {
			if (timerActive == false && timerThread == null) {

				timerActive = true;
				startTimerThread(context);

				if (isKeyguardLocked() == false) {
					overlayLayout.setVisibility(View.VISIBLE);
				}

				context.getString(R.string.app_name);

				showTimerNotification(false, context);

				if (hideNotification) {
					cancelNotification(context);
				}
			}
		}
	}

	/**
	 * Cuts both dates to local midnight and compares their GMT strings; a start at 23:00 yesterday
	 * gives false today.
	 */
	private static boolean isSameDay(TimerData t) {
		Date startDate = t.getStartDate();
		GregorianCalendar calStartDate = new GregorianCalendar();
		calStartDate.setTime(startDate);
		calStartDate.set(GregorianCalendar.HOUR_OF_DAY, 0);
		calStartDate.set(GregorianCalendar.MINUTE, 0);
		calStartDate.set(GregorianCalendar.SECOND, 0);
		calStartDate.set(GregorianCalendar.MILLISECOND, 0);

		GregorianCalendar calStartToday = new GregorianCalendar();
		calStartToday.setTime(AppTimerService.todayMidnight());
		calStartToday.set(GregorianCalendar.HOUR_OF_DAY, 0);
		calStartToday.set(GregorianCalendar.MINUTE, 0);
		calStartToday.set(GregorianCalendar.SECOND, 0);
		calStartToday.set(GregorianCalendar.MILLISECOND, 0);

		if (calStartDate.getTime().toGMTString()
				.equals(calStartToday.getTime().toGMTString())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Local midnight starting today, used as the start date of every timer loadTimer builds.
	 */
	private static Date todayMidnight() {
		GregorianCalendar calStartToday = new GregorianCalendar();
		calStartToday.set(GregorianCalendar.HOUR_OF_DAY, 0);
		calStartToday.set(GregorianCalendar.MINUTE, 0);
		calStartToday.set(GregorianCalendar.SECOND, 0);
		calStartToday.set(GregorianCalendar.MILLISECOND, 0);
		return calStartToday.getTime();
	}

	/**
	 * Points currentAlert and currentAlertGroup at the alert group of currentPackage. When
	 * previousPackage maps to a different alert, it also reloads the group's daily, weekly and
	 * monthly totals. Any other outcome zeroes the totals and clears both.
	 */
	public static void updateAlertGroup(String currentPackage, String previousPackage) {
		boolean isSuccess = false;
		if (alertHash != null) {

			currentAlert = null;
			currentAlertGroup = null;
			// Each id is -1 when the package has no entry in alertHash.
			int currentId = getAlertId(currentPackage);
			int previousId = getAlertId(previousPackage);

			String sqlWhere = "";

			if (currentId != -1) {
				AlertDbHelper dbAlert = new AlertDbHelper(appContext);
				SQLiteDatabase db = dbAlert.getReadableDatabase();

				Cursor c = db.query("alert", new String[] { "idpk", "name",
						"packageName", "tNum", "wNum", "mNum", "color",
						"sound", "notification", "isTEnabledNum",
						"isWEnabledNum", "isMEnabledNum", "isEnabledNum",
						"xml", "tag", "startDate", "createDate", "modifyDate" },
						"idpk=?",
						new String[] { String.valueOf(currentId) }, null, null,
						null, null);

				AlertEntry record = null;

				if (c != null) {
					if (!c.moveToFirst()) {
						c.close();
						db.close();
					} else {
						int idpkIdx = c.getColumnIndex("idpk");
						int nameIdx = c.getColumnIndex("name");
						int packageNameIdx = c.getColumnIndex("packageName");
						int tNumIdx = c.getColumnIndex("tNum");
						int wNumIdx = c.getColumnIndex("wNum");
						int mNumIdx = c.getColumnIndex("mNum");
						int colorIdx = c.getColumnIndex("color");
						int soundIdx = c.getColumnIndex("sound");
						int notificationIdx = c.getColumnIndex("notification");
						int isTEnabledNumIdx = c
								.getColumnIndex("isTEnabledNum");
						int isWEnabledNumIdx = c
								.getColumnIndex("isWEnabledNum");
						int isMEnabledNumIdx = c
								.getColumnIndex("isMEnabledNum");
						int isEnabledNumIdx = c.getColumnIndex("isEnabledNum");
						int xmlIdx = c.getColumnIndex("xml");
						int tagIdx = c.getColumnIndex("tag");
						int startDateIdx = c.getColumnIndex("startDate");
						int createDateIdx = c.getColumnIndex("createDate");
						int modifyDateIdx = c.getColumnIndex("modifyDate");

						// Every column is read as a string and parsed, so a non-numeric value
						// throws NumberFormatException.
						int idPk = Integer.parseInt(c.getString(idpkIdx));

						String name = c.getString(nameIdx);
						String packageName = c.getString(packageNameIdx);

						long tNum, wNum, mNum, isTEnabledNum, isWEnabledNum, isMEnabledNum, isEnabledNum;
						tNum = Long.parseLong(c.getString(tNumIdx));

						wNum = Long.parseLong(c.getString(wNumIdx));

						mNum = Long.parseLong(c.getString(mNumIdx));

						String color = c.getString(colorIdx);

						String sound = c.getString(soundIdx);

						String notification = c.getString(notificationIdx);

						isTEnabledNum = Long.parseLong(c
								.getString(isTEnabledNumIdx));

						isWEnabledNum = Long.parseLong(c
								.getString(isWEnabledNumIdx));

						isMEnabledNum = Long.parseLong(c
								.getString(isMEnabledNumIdx));

						isEnabledNum = Long.parseLong(c
								.getString(isEnabledNumIdx));

						String xml = c.getString(xmlIdx);

						String tag = c.getString(tagIdx);

						String startDate = c.getString(startDateIdx);
						String createDate = c.getString(createDateIdx);
						String modifyDate = c.getString(modifyDateIdx);

						record = new AlertEntry(idPk, name, packageName,
								tNum, wNum, mNum, color, sound, notification,
								isTEnabledNum, isWEnabledNum, isMEnabledNum,
								isEnabledNum, xml, tag, startDate, createDate,
								modifyDate);

						c.close();
						db.close();
					}
				}

				currentAlert = record;

				CatDbHelper alertGroupDb = new CatDbHelper(
						appContext);

				// Only alerts whose package field is "group:<id>" count; "group:7" splits into
				// "group" and "7" and gives group id 7. Any other alert ends as a failure and
				// clears the state.
				if (currentAlert.packageName.startsWith("group:")) {

					String[] items = currentAlert.packageName.split(":");
					int groupIdNum = Integer.parseInt(items[1]);
					CatEntry group = alertGroupDb.findById(groupIdNum);
					currentAlertGroup = group;

					String packStr = group.packageName;

					// Example: a group list "a;b" gives the clause " packageName IN ('a', 'b')".
					String[] packItems = packStr.split(";");
					StringBuffer sb = new StringBuffer();
					sb.append(" packageName ");
					sb.append("IN");
					sb.append(" (");

					if (packItems != null) {
						Enumeration<String> packEnum = Collections
								.enumeration(new ArrayList<String>(Arrays.asList(packItems)));
						while (packEnum.hasMoreElements()) {
							String packName = packEnum.nextElement().toString();
							sb.append("'");
							sb.append(packName);
							sb.append("'");
							if (packEnum.hasMoreElements()) {
								sb.append(", ");
							}
						}
						sb.append(")");
						sqlWhere = sb.toString();
					}

					// Totals are reloaded only when the alert changes, so incrementCounters keeps
					// adding to the loaded totals while the user stays in the same group.
					if (currentId != previousId) {
						lastAlertSound = "";

						dailyElapsed = timerDb.getTodayUsageWhere(sqlWhere);
						weeklyElapsed = timerDb.getWeekUsageWhere(sqlWhere);
						monthlyElapsed = timerDb.getMonthUsageWhere(sqlWhere);
					}
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}

		}
		if (isSuccess == false) {
			dailyElapsed = 0;
			weeklyElapsed = 0;
			monthlyElapsed = 0;
			currentAlert = null;
			currentAlertGroup = null;
		}
	}

	/**
	 * Zeroes the foreground package's timer, then empties the whole cache; the zeroed object
	 * matters only to code that still holds it.
	 */
	public static void clearCurrentTimer() {
		if (timerHash != null) {

			String packagename = getCurrentPackage(appContext);
			if (packagename.equals("")) {
				packagename = getTopPackage(appContext);
			}
			if (timerHash.containsKey((packagename)) == true) {

				Date d = new Date();
				TimerData t = timerHash.get(packagename);

				t.setTotalSeconds(0);
				t.setElapsedSeconds(0);
				t.setActiveSeconds(0);
				t.setStartDate(d);
				t.setLastUpdate(d);
				t.setOwner(null);
			}
			Log.d("atm2", "clearAllTimerHash");
			timerHash.clear();
		}
	}

	@SuppressLint("NewApi")
	private static boolean hasOverlayOp(Context context) {
		boolean canDraw = true;
		// On M and later the op is checked by reflection with the numeric op code shown;
		// MODE_ALLOWED and MODE_DEFAULT both count as granted, and any exception gives false.
		// Older systems always report true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			canDraw = false;
			try {
				AppOpsManager appOps = (AppOpsManager) context
						.getSystemService(Context.APP_OPS_SERVICE);
				Method checkOpsMethod = AppOpsManager.class.getMethod(
						"checkOp", int.class, int.class, String.class);
				int mode = (Integer) checkOpsMethod.invoke(appOps, 24,
						Binder.getCallingUid(), context
								.getApplicationContext().getPackageName());
				if (mode == AppOpsManager.MODE_ALLOWED
						|| (AppOpsManager.MODE_DEFAULT == mode)) {
					canDraw = true;
				} else {
					canDraw = false;
				}
			} catch (Exception e) {
			}
		} else {
			canDraw = true;
		}
		return canDraw;
	}

	/**
	 * Returns the stored alert id, which can itself be -1 for a group without an alert row, or -1
	 * when the package is absent.
	 */
	private static int getAlertId(String packagename) {
		boolean isValid = false;
		int idpk = -1;
		if (alertHash != null && alertHash.containsKey(packagename.trim())) {
			isValid = true;
		}

		if (isValid) {
			idpk = alertHash.get((packagename));
		}

		return idpk;
	}

	/**
	 * isXiaomiDevice skips the app-op check altogether.
	 */
	public static boolean canDrawOverlay(Context context) {
		if (isXiaomiDevice) {
			return true;
		} else {
			return hasOverlayOp(context);
		}
	}

	/**
	 * Does nothing for a null context.
	 */
	public static void startPermissionService(Context context) {
		if (context != null) {
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(context, PermissionService6.class);
			context.startService(serviceIntent);
		}
	}

	public static void updateOverlayLayout(Context context) {

		// Returns before onCreate builds overlayParams; after that overlayTextView must exist too.
		if (overlayParams == null) {
			return;
		}

		switch (cornerIndex) {
		case 1:
			overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
			overlayTextView.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			break;
		case 2:
			overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
			overlayTextView.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			break;
		case 3:
			overlayParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			overlayTextView.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			break;

		case 4:
			overlayParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			overlayTextView.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			break;

		case 99:
			overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
			overlayTextView.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);

			if (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
				overlayParams.x = portraitX;
				overlayParams.y = portraitY;
			} else {
				overlayParams.x = landscapeX;
				overlayParams.y = landscapeY;
			}
			break;

		default:
			overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
			overlayTextView.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			break;
		}

		// Fixed corners clear the offsets so a value left over from corner 99 does not shift them.
		if (cornerIndex != 99) {
			overlayParams.x = 0;
			overlayParams.y = 0;
		}

		// Custom size also applies fontSize; otherwise compact screens use 160 by 29, tablets 250
		// by 45, high density 120 by 20 dp, and all other screens 140 by 21 for any hour count.
		if (useCustomSize) {
			overlayWidth = widthSetting;
			overlayHeight = heightSetting;
			overlayTextView.setTextSize(fontSize);
		} else {
			if (isCompactDisplay) {
				overlayWidth = 160;
				overlayHeight = 29;
			} else if (isTabletDevice) {
				overlayWidth = 250;
				overlayHeight = 45;
			} else if (isHighDensity) {

				overlayHeight = (int) AppUtils.dpToPx(context, 20);
				overlayWidth = (int) AppUtils.dpToPx(context, 120);
			} else {
				// default
				if (currentSeconds < 3600) {
					overlayWidth = 140;
				} else if (currentHours >= 1 && currentHours < 100) {
					overlayWidth = 140;
				} else if (currentHours >= 100 && currentHours < 1000) {
					overlayWidth = 140;
				} else if (currentHours >= 1000) {
					overlayWidth = 140;
				}

				overlayHeight = 21;
			}
		}

		overlayTextView.setWidth(overlayWidth);
		overlayTextView.setHeight(overlayHeight);
		overlayParams.width = overlayWidth;
		overlayParams.height = overlayHeight;

		// Applies the new gravity, offsets and size to the attached overlay window.
		windowManager.updateViewLayout(overlayLayout, overlayParams);
	}

	/**
	 * overlayTextView must exist; with predefined fonts off the overlay always uses monospace.
	 */
	public static void applyFont(String fontName) {
		if (usePredefinedFont == true) {
			overlayTypeface = loadTypeface(fontName);
		} else {
			overlayTypeface = Typeface.MONOSPACE;
		}
		overlayTextView.setTypeface(overlayTypeface);
	}

	// Resolves a font name to a built-in typeface or a font file; falls back to monospace
	private static Typeface loadTypeface(String fontName) {
		// Checks in order: built-in names, then a file under /system/fonts, then a fonts folder on
		// external storage; anything missing or failing gives monospace.
		Typeface typeface;
		try {
			if (!usePredefinedFont) {
				typeface = Typeface.MONOSPACE;
			} else if (fontName.equals(appContext.getString(R.string.pick_default_font))) {
				typeface = Typeface.MONOSPACE;
			} else if (fontName.equals("Default Bold")) {
				typeface = Typeface.DEFAULT_BOLD;
			} else if (fontName.equals("San Serif")) {
				typeface = Typeface.SANS_SERIF;
			} else if (fontName.equals("Serif")) {
				typeface = Typeface.SERIF;
			} else if (new File("/system/fonts/" + fontName).exists()) {
				typeface = Typeface.createFromFile("/system/fonts/" + fontName);
			} else {
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				typeface = new File(storagePath + "/fonts/" + fontName).exists()
						? Typeface.createFromFile(storagePath + "/fonts/" + fontName)
						: Typeface.MONOSPACE;
			}
		} catch (Exception e) {
			typeface = Typeface.MONOSPACE;
		}
		return typeface;
	}

	public static void applyTextColor() {
		switch (textColorIndex) {
		case 1:
			overlayTextView.setTextColor(Color.WHITE);
			break;
		case 2:
			overlayTextView.setTextColor(Color.GREEN);
			break;
		case 3:
			overlayTextView.setTextColor(Color.rgb(50, 196, 227));
			break;
		case 4:
			overlayTextView.setTextColor(Color.YELLOW);
			break;
		case 5:
			overlayTextView.setTextColor(Color.rgb(146, 210, 0));
			break;
		case 6:
			overlayTextView.setTextColor(Color.rgb(customRed, customGreen,
					customBlue));
			break;
		default:
			break;
		}
		// The text alpha is applied after the color choice; with textAlphaIndex 7 the alpha is
		// floor(255 * 0.7) = 178.
		float percent = textAlphaIndex / 10.0f;
		int newAlphaValue = (int) Math.floor(255 * percent);
		overlayTextView.setTextColor(overlayTextView.getTextColors().withAlpha(newAlphaValue));
	}

	/**
	 * Does nothing before overlayTextView exists; the shadow has radius 1 and offset (-1, 1) when
	 * on, and radius 0 when off.
	 */
	public static void applyOverlayStyle() {
		float bgpercent = backgroundAlphaIndex / 10.0f;
		int newBgAlpha = (int) Math.floor(255 * bgpercent);
		float percent = textAlphaIndex / 10.0f;
		int newAlphaValue = (int) Math.floor(255 * percent);
		if (overlayTextView != null) {
			overlayTextView.setBackgroundColor(Color.argb(newBgAlpha, 0, 0, 0));
			overlayTextView.setTextColor(overlayTextView.getTextColors().withAlpha(newAlphaValue));
			if (useShadow == true) {
				overlayTextView.setShadowLayer(1, -1, 1, Color.BLACK);
			} else {
				overlayTextView.setShadowLayer(0, 0, 0, Color.BLACK);
			}
		}
	}

	/**
	 * Runs WaitForUiTask only on Lollipop and later, and only once appContext is set; failures are
	 * logged.
	 */
	public static void showMainActivity() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					&& AppTimerService.appContext != null) {
				new WaitForUiTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("atm2",
					"***** Cannot show MainActivity... " + e.getMessage());
		}
	}

	/**
	 * The player is released only while it is playing. lastAlertSound is always cleared, so the
	 * next playAlertSound plays again.
	 */
	public static void stopAlertSound() {
		try {
			// The player is stopped, reset and released together and the field cleared, so later
			// calls do not touch a released player.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		lastAlertSound = "";
	}

	/**
	 * Adds one to each group total per call.
	 */
	public static void incrementCounters() {
		dailyElapsed++;
		weeklyElapsed++;
		monthlyElapsed++;
	}

	/**
	 * A sound equal to the last one played is skipped until stopAlertSound clears
	 * lastAlertSound. Playback starts only when the notification volume is above 0, and errors
	 * during setup are discarded.
	 */
	public static void playAlertSound(String sound) {
		if (lastAlertSound.equals(sound)) {
			// pass
		} else if (sound == null || sound == "") {
			// pass
		} else {
			// Recorded before playback, so a failing or silent attempt is still not retried for
			// the same sound.
			lastAlertSound = sound;

			Uri uri = Uri.parse(sound);

			try {
				// Any earlier player is stopped and released before a new one is made.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(appContext, uri);
				AudioManager audioManager = (AudioManager) appContext
						.getSystemService(Context.AUDIO_SERVICE);

				// At zero notification volume the player is created but never prepared or started;
				// the listeners are attached either way, and any exception is discarded.
				if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					mediaPlayer
							.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					mediaPlayer.setLooping(false);
					mediaPlayer.prepare();
					mediaPlayer.start();
				}
				mediaPlayer
						.setOnCompletionListener(new SoundCompletionListener());
				mediaPlayer.setOnErrorListener(new SoundErrorListener());

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a new map on each call, so packages from deleted groups drop out.
	 */
	public static void reloadAlertGroups() {
		alertHash = null;
		alertHash = new Hashtable<String, Integer>();
		CatDbHelper alertGroupDb = new CatDbHelper(appContext);
		AlertDbHelper alertDb = new AlertDbHelper(appContext);
		List<CatEntry> groups = alertGroupDb
				.getAll();
		for (CatEntry group : groups) {
			String packageList = group.packageName;
			if ((packageList == null) || (packageList.equals(""))) {
				continue;
			}
			String[] items = packageList.split(";");

			// Each listed package maps to the id of the alert whose package field is "group:<group
			// id>"; the same lookup repeats for every item, and a package in several groups keeps
			// the id of the last group read.
			for (String item : items) {
				String trimmedItem = item.trim();
				AlertEntry alert = alertDb.findByPackageName("group:" + group.id);
				if (alert != null) {
					alertHash.put(trimmedItem, Integer.valueOf(alert.id));
				} else {
					alertHash.put(trimmedItem, -1);
				}
			}
		}
	}
}
