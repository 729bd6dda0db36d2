/*
 * Fixes the day count at 30 and passes the database on as owner.
 */
package info.selmevia.android.AppTimer2;

/**
 * Start of the usage history list: midnight, 30 days back, the window of the usage chart.
 */
final class HistoryStartTime extends DaysAgoTime {
	HistoryStartTime(UsageDatabase database) {
		super(database, 30);
	}
}
