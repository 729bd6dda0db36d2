/*
 * Turns the messages posted by the foreground monitor into overlay updates, running on the thread
 * of the looper it is bound to. Codes 1 and 4 hide the overlay, 1 also stopping the alert sound; 3
 * resets the text to zero and shows or hides the overlay by indicatorEnabled; 6 shows obj's text
 * or "-". Code 2 carries a TimerData: it picks the seconds and period prefix from resetMode,
 * checks the alert's limits, sets text color and alert sound, and writes the text. State is shared
 * with the service through static fields of AppTimerService such as currentSeconds, timerPrefix
 * and isHighlighted.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TimerMessageHandler extends Handler {
    /**
     * Counts code-2 messages that carry a timer; it drives the every-fifth-tick permission check
     * and wraps back to 0 after passing 10,000,000.
     */
    private int tickCount = 0;

    /**
     * Acts only when isHighlighted is set, so the default color is reapplied once after a
     * highlight rather than on every tick; the flag is set by the over-limit color below and by
     * the monitor thread on a switch to a tracked package.
     */
    private static void resetHighlight() {
        if (AppTimerService.isHighlighted) {
            // set back to default color
            AppTimerService.applyTextColor();
            AppTimerService.isHighlighted = false;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Any what value not listed here is ignored.
        switch (msg.what) {
            case 1:
                AppTimerService.hideOverlay();
                AppTimerService.stopAlertSound();
                break;
            case 3:
                // Resets the displayed time to zero with empty limit and period prefixes before
                // visibility follows indicatorEnabled.
                AppTimerService.updateTimerText(0, "", "");
                if (AppTimerService.indicatorEnabled) {
                    AppTimerService.overlayLayout
                            .setVisibility(View.VISIBLE);
                } else {
                    AppTimerService.overlayLayout
                            .setVisibility(View.GONE);
                }

                break;
            case 4:
                AppTimerService.hideOverlay();
                break;
            case 6:
                String line = null;
                // A null obj shows "-"; with no overlayTextView nothing is written at all.
                if (msg.obj != null) {
                    line = msg.obj.toString();
                }
                if (AppTimerService.overlayTextView != null) {
                    if (line != null) {
                        AppTimerService.overlayTextView.setText(line);
                    } else {
                        AppTimerService.overlayTextView.setText("-");
                    }
                }
                break;
            case 2:
                // For a non-null obj the silentMode check below sets visibility again, so this
                // GONE stands only when obj is null.
                if (!AppTimerService.indicatorEnabled
                        && !AppTimerService.hasPendingAlarm) {
                    AppTimerService.overlayLayout.setVisibility(View.GONE);
                }

                if (msg.obj != null) {
                    // Example: once tickCount reaches 10,000,001 it becomes 0, and 0 % 5 is 0, so
                    // the permission check also runs on that tick.
                    tickCount++;
                    if (tickCount > 10000000) {
                        tickCount = 0;
                    }
                    // from Android 6 on, the overlay permission is re-checked every fifth tick
                    if (AppTimerService.isMarshmallowOrLater) {
                        Context currContext = AppTimerService.appContext;
                        // Runs on ticks 5, 10, 15 and so on, and only while isXiaomiDevice is
                        // false.
                        if (((tickCount % 5) == 0)
                                && !AppTimerService.isXiaomiDevice) {
                            // While the overlay permission is missing, every fifth tick cancels
                            // timer notifications, posts the permission notification and starts
                            // the permission service again; once granted, the daily notification
                            // is cancelled instead.
                            if (!AppTimerService.canDrawOverlay(currContext)) {
                                AppTimerService
                                        .cancelTimerNotifications(currContext);

                                AppTimerService
                                        .showPermissionNotification(currContext,
                                                                    false);

                                AppTimerService
                                        .startPermissionService(currContext);
                            } else {
                                AppTimerService
                                        .cancelDailyNotification(currContext);
                            }
                        }
                    }

                    // A non-null obj must be a TimerData here; any other type throws
                    // ClassCastException.
                    TimerData timer = (TimerData) msg.obj;

                    // isRunning was set by the monitor thread for packages in the current alert
                    // group.
                    boolean isPackageRunning = timer.isRunning();

                    // the text to be displayed
                    if ((AppTimerService.currentAlertGroup != null)
                            && isPackageRunning) {
                        // In a running alert group the shared group counters replace the timer's
                        // own and the prefix gets a leading "G"; resetMode values other than 1 and
                        // 2 behave as daily.
                        switch (AppTimerService.resetMode) {
                            case 0:
                                /* daily */
                                AppTimerService.currentSeconds
                                        = AppTimerService.dailyElapsed;
                                AppTimerService.timerPrefix
                                        = "G" + AppTimerService.daySuffix;
                                break;
                            case 1:
                                /* weekly */
                                AppTimerService.currentSeconds
                                        = AppTimerService.weeklyElapsed;
                                AppTimerService.timerPrefix
                                        = "G" + AppTimerService.weekSuffix;
                                break;
                            case 2:
                                /* monthly */
                                AppTimerService.currentSeconds
                                        = AppTimerService.monthlyElapsed;
                                AppTimerService.timerPrefix
                                        = "G" + AppTimerService.monthSuffix;
                                break;
                            default:
                                /* Default as Daily */
                                AppTimerService.currentSeconds
                                        = AppTimerService.dailyElapsed;
                                AppTimerService.timerPrefix
                                        = "G" + AppTimerService.daySuffix;
                                break;
                        }
                    } else {
                        AppTimerService.currentSeconds
                                = timer.getElapsedSeconds();

                        // A single package maps day, week and month to its elapsed, active and
                        // total seconds; e.g. resetMode 1 shows getActiveSeconds with weekSuffix.
                        switch (AppTimerService.resetMode) {
                            case 0:
                                /* daily */
                                AppTimerService.currentSeconds
                                        = timer.getElapsedSeconds();
                                AppTimerService.timerPrefix
                                        = AppTimerService.daySuffix;
                                break;
                            case 1:
                                /* weekly */
                                AppTimerService.currentSeconds
                                        = timer.getActiveSeconds();
                                AppTimerService.timerPrefix
                                        = AppTimerService.weekSuffix;
                                break;
                            case 2:
                                /* monthly */
                                AppTimerService.currentSeconds
                                        = timer.getTotalSeconds();
                                AppTimerService.timerPrefix
                                        = AppTimerService.monthSuffix;
                                break;
                            default:
                                /* default daily */
                                AppTimerService.currentSeconds
                                        = timer.getElapsedSeconds();
                                AppTimerService.timerPrefix
                                        = AppTimerService.daySuffix;
                                break;
                        }
                    }

                    // In silent mode the overlay stays hidden unless the activity is resumed;
                    // outside silent mode it is shown for every timer message.
                    if (AppTimerService.silentMode
                            && !AppTimerActivity.resumed) {
                        AppTimerService.overlayLayout
                                .setVisibility(View.GONE);
                    } else {
                        AppTimerService.overlayLayout
                                .setVisibility(View.VISIBLE);
                    }

                    // Silent mode skips limits, color and text, and only stops the alert sound.
                    if (!AppTimerService.silentMode) {
                        String limitPrefix = "";

                        AlertEntry alert;
                        long mValue;
                        long wValue;
                        long dValue;
                        // The same isRunning split picks alert and counters: the service's current
                        // alert and group totals for a running group, the timer's owner and own
                        // counts otherwise.
                        if (timer.isRunning()) {
                            alert = AppTimerService.currentAlert;
                            mValue = AppTimerService.monthlyElapsed;
                            wValue = AppTimerService.weeklyElapsed;
                            dValue = AppTimerService.dailyElapsed;
                        } else {
                            alert = timer.getOwner();
                            mValue = timer.getTotalSeconds();
                            wValue = timer.getActiveSeconds();
                            dValue = timer.getElapsedSeconds();
                        }

                        // With no alert there are no limits to check, so highlight and sound are
                        // cleared.
                        if (alert != null) {
                            boolean isOverlimit = false;
                            String tmpPrefix = "";
                            // Limits are in minutes and are compared with seconds: tNum 30
                            // trips once dValue exceeds 1800. A limit of 0 never trips. Checks run
                            // in the order month, week, day, so the daily label wins when several
                            // limits are exceeded.
                            if (alert.mEnabledNum == 1) {
                                if ((alert.mNum != 0)
                                        && (mValue > (alert.mNum
                                        * 60))) {
                                    tmpPrefix = "OM";
                                    isOverlimit = true;
                                }
                            }
                            if (alert.wEnabledNum == 1) {
                                if ((alert.wNum != 0)
                                        && (wValue > (alert.wNum * 60))) {
                                    tmpPrefix = "OW";
                                    isOverlimit = true;
                                }
                            }
                            if (alert.tEnabledNum == 1) {
                                if ((alert.tNum != 0)
                                        && (dValue > (alert.tNum * 60))) {
                                    tmpPrefix = "OT";
                                    isOverlimit = true;
                                }
                            }

                            // enabledNum 0 hides only the label; the over-limit color and sound
                            // still apply.
                            if (alert.enabledNum == 0) {
                                tmpPrefix = "";
                            }

                            limitPrefix = tmpPrefix;

                            if (isOverlimit) {
                                // overlimit
                                if (alert.color != null) {
                                    // Only a value containing '#' sets a color; every '#' is
                                    // stripped and the rest parsed as hex. Example: "#FF8800"
                                    // gives rgb 0xFF8800, so r 255, g 136, b 0. Any higher byte,
                                    // such as alpha in an eight-digit value, is masked off. A
                                    // non-hex string throws NumberFormatException, which is not
                                    // caught here.
                                    if (alert.color.contains("#")) {
                                        // respect its color
                                        String color
                                                = alert.color
                                                .replace("#", "");

                                        int rgb
                                                = (int) Long.parseLong(color,
                                                                       16);
                                        int r = (rgb >> 16) & 0xFF;
                                        int g = (rgb >> 8) & 0xFF;
                                        int b = (rgb >> 0) & 0xFF;

                                        AppTimerService.overlayTextView
                                                .setTextColor(Color
                                                                      .rgb(r, g,
                                                                           b));
                                        // The flag lets a later resetHighlight restore the default
                                        // color once no limit is exceeded.
                                        AppTimerService.isHighlighted = true;
                                    } else {
                                        resetHighlight();
                                    }
                                } else {
                                    resetHighlight();
                                }

                                // While over the limit, playAlertSound is called on every timer
                                // message with the alert's sound; a null or empty sound stops any
                                // playing one instead.
                                if ((alert.sound == null)
                                        || alert.sound.equals("")) {
                                    AppTimerService.stopAlertSound();
                                } else {
                                    AppTimerService.playAlertSound(alert.sound);
                                }
                            } else {
                                resetHighlight();
                                AppTimerService.stopAlertSound();
                            }
                        } else {
                            resetHighlight();
                            AppTimerService.stopAlertSound();
                        }

                        // Shows currentSeconds with the over-limit label and the period prefix
                        // chosen above.
                        AppTimerService
                                .updateTimerText(AppTimerService.currentSeconds, limitPrefix, AppTimerService.timerPrefix);
                        try {
                            // With no pending alarm and an empty timer list, the time just written
                            // is replaced by the short list-empty text; failures here are only
                            // logged.
                            if (!AppTimerService.hasPendingAlarm) {
                                if (AppTimerService.hasNoTimerList()) {
                                    AppTimerService.overlayTextView
                                            .setText(AppTimerService.appContext
                                                                     .getString(R.string.list_empty_short));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppTimerService.stopAlertSound();
                    }
                }
                break;
        }
    }
}
