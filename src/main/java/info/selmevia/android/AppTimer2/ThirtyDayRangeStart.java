/*
 * Binds DaysAgoTime to a UsageDatabase with the day count fixed at 30.
 */
package info.selmevia.android.AppTimer2;

/**
 * Start of an app's daily chart points: 30 days back, the same window as the chart's total line.
 */
final class ThirtyDayRangeStart extends DaysAgoTime {
	ThirtyDayRangeStart(UsageDatabase database) {
		super(database, 30);
	}
}
