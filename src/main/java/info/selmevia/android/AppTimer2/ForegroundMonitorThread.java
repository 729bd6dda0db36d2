/*
 * Polls the foreground app once per second on its own thread while the service's timer is active,
 * ticking the TimerData of the package in front and telling the service's UI handler what to show.
 * Each pass checks screen, indicator and keyguard state, resolves the current package, decides
 * whether it is counted, and posts message 2 with the TimerData, 1 to hide the indicator, or 4
 * while locked or on first run. Lasting state lives in static fields of AppTimerService, above all
 * lastForegroundPackage, which each pass compares against to detect a switch and then updates. The
 * loop ends when timerActive clears, pendingShow is set, or an exception escapes.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;

final class ForegroundMonitorThread extends Thread {
    private TimerData currentInfo;
    private String currentPackage;
    /**
     * Every flag below is assigned within a pass before that pass reads it, so no value carries
     * over between passes.
     */
    private boolean skipCheck = false;
    private boolean isTracked = false;
    private boolean wasTracked = false;
    private boolean isSystemUi = false;
    private boolean inAlertGroup = false;
    private boolean isSameDay = false;

    ForegroundMonitorThread(Context context) {
        super();
        this.context = context;
    }

    public final void run() {
        super.run();

        try {
            // Both flags are read only at the top of a pass, so a change takes effect once the
            // current pass, sleep included, has finished.
            while (AppTimerService.timerActive
                    && !AppTimerService.pendingShow) {
                // An interrupt during this sleep surfaces as InterruptedException and leaves the
                // loop through the first catch; the sleep also fixes the one-second length of each
                // tick.
                Thread.sleep(1000);

                if (AppTimerService.powerManager == null) {
                    AppTimerService.powerManager
                            = (PowerManager) context
                            .getSystemService(
                                    Context.POWER_SERVICE);
                }

                // With the screen off or the indicator disabled, the pass counts nothing, sends
                // nothing and leaves lastForegroundPackage unchanged.
                if (!AppTimerService.powerManager.isScreenOn()
                        || !AppTimerService.indicatorEnabled) {
                    continue;
                }

                /* check keyguard status */
                skipCheck = AppTimerService.isKeyguardLocked();
                if (AppTimerService.isFirstRun) {
                    skipCheck = true;
                }

                if (skipCheck) {
                    // Message 4 makes the UI handler hide the overlay; continue then skips
                    // tracking, so nothing is ticked while skipCheck holds.
                    Message toSend = new Message();
                    toSend.obj = context;
                    toSend.what = 4;
                    AppTimerService.uiHandler.sendMessage(toSend);
                    continue;
                }

                currentPackage
                        = AppTimerService.getCurrentPackage(context);

                // An empty result falls back to getTopPackage, queried with the service's
                // appContext rather than this thread's context.
                if (currentPackage.equals("")) {
                    currentPackage
                            = AppTimerService
                            .getTopPackage(
                                    AppTimerService
                                            .appContext);
                }

                isTracked = AppTimerService
                        .isPackageTracked(currentPackage);

                wasTracked = AppTimerService
                        .isPackageTracked(AppTimerService
                                                  .lastForegroundPackage);

                isSystemUi = (currentPackage.equals("com.android.systemui"));
                inAlertGroup = false;

                // A pending alarm counts any package, a tracked package counts itself, and the
                // system UI counts only after a tracked package. Example: tracked app, then system
                // UI on top: wasTracked and isSystemUi are true, so the tracked app's timer ticks.
                if (AppTimerService.hasPendingAlarm
                        || isTracked
                        || (wasTracked && isSystemUi)) {
                    if (isSystemUi) {
                        // the system UI counts towards the previous package
                        currentPackage
                                = AppTimerService.lastForegroundPackage;
                    }

                    currentInfo
                            = AppTimerService.getTimerFor(currentPackage);

                    // inAlertGroup marks an alert-group package; incrementCounters runs only then,
                    // after the tick.
                    if (AppTimerService.isAlertPackage(currentPackage)) {
                        inAlertGroup = true;
                        // setRunning(true) makes the UI handler show the alert group's shared
                        // counters instead of this timer's own seconds.
                        currentInfo.setRunning(true);
                        if (!isSystemUi) {
                            if (!currentPackage
                                    .equals(AppTimerService.lastForegroundPackage)) {
                                // The alert group is updated only on a real switch; the system UI
                                // or a repeat of the same package leaves it alone.
                                AppTimerService
                                        .updateAlertGroup(currentPackage, AppTimerService.lastForegroundPackage);
                            }
                        }
                    } else {
                        currentInfo.setRunning(false);
                        if (!isSystemUi) {
                            if (!currentPackage
                                    .equals(AppTimerService.lastForegroundPackage)) {
                                AppTimerService.lastAlertSound = "";
                            }
                        }
                    }

                    isSameDay = AppTimerService.isSameDayOf(currentInfo);
                    // On a new day, the previous package's usage is recorded, the cache
                    // is cleared and the timer is fetched again.
                    if (!isSameDay) {
                        /* NOT FOUND, THEN SWITCH TO NEW TIMER */
                        AppTimerService
                                .recordTimerUsage(context, AppTimerService.lastForegroundPackage);
                        AppTimerService.clearTimerHash();

                        currentInfo
                                = AppTimerService
                                .getTimerFor(currentPackage);
                    }

                    if (wasTracked
                            && currentPackage
                            .contains("info.selmevia.android.AppTimer2")) {
                        // record the previous timer usage
                        AppTimerService
                                .recordTimerUsage(context, AppTimerService.lastForegroundPackage);
                    }

                    // The tick comes after the day check so that, on a new day, it lands in the
                    // freshly fetched timer.
                    currentInfo.tick();

                    if (inAlertGroup) {
                        AppTimerService.incrementCounters();
                    }

                    // Message 2 is the only one whose obj is a TimerData; the UI handler casts it
                    // and builds the overlay text from it.
                    Message toSend = new Message();
                    toSend.obj = currentInfo;
                    toSend.what = 2;
                    AppTimerService.uiHandler.sendMessage(toSend);
                } else {
                    // hide the indicator
                    Message toSend = new Message();
                    toSend.obj = context;
                    toSend.what = 1;
                    AppTimerService.uiHandler.sendMessage(toSend);
                }

                // record timeline when switching
                if (!isSystemUi) {
                    if (!currentPackage
                            .equals(AppTimerService.lastForegroundPackage)) {
                        // record timeline history when tracked package is showed
                        if (isTracked) {
                            AppTimerService
                                    .saveTimeline(context, currentPackage, AppTimerService.lastForegroundPackage, false, false,
                                                  false,
                                                  false);

                            // Setting isHighlighted makes the UI handler's next resetHighlight
                            // reapply the default text color.
                            AppTimerService.isHighlighted = true;
                        }
                    }
                }

                // Leaving a tracked package for any non-system-UI package records the old
                // package's usage, whether or not the new one is counted.
                if (!isSystemUi
                        && wasTracked
                        && !currentPackage.equals(AppTimerService.lastForegroundPackage)) {
                    // record switch to new timer
                    AppTimerService
                            .recordTimerUsage(context, AppTimerService.lastForegroundPackage);
                }

                // The system UI is never stored as lastForegroundPackage, so after it goes away
                // the next package is compared with the app shown before it.
                if (!isSystemUi) {
                    AppTimerService.lastForegroundPackage
                            = currentPackage;
                }
            }
        } catch (InterruptedException ex) {
            // An interrupt with stopRequested set is a normal stop. Any other interrupt or
            // exception also saves the current timer and shows the notification.
            if (AppTimerService.stopRequested) {
                AppTimerService.clearStopRequested();
            } else {
                // An interrupt without a stop request gets the same recovery as any other
                // exception: logged, flag cleared, timer saved, restartTimerIfEnabled called.
                ex.printStackTrace();
                AppTimerService.clearStopRequested();
                AppTimerService.saveCurrentTimer();
                AppTimerService.restartTimerIfEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppTimerService.clearStopRequested();
            AppTimerService.saveCurrentTimer();
            AppTimerService.restartTimerIfEnabled();
        }
    }

    private final Context context;
}
