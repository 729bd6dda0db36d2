/*
 * Binds DaysAgoTime to the timeline database with the day count fixed at 30.
 */
package info.selmevia.android.AppTimer2;

/**
 * Start of the timeline list: midnight, 30 days back, the window of the usage chart.
 */
final class TimelineStartTime extends DaysAgoTime {
	TimelineStartTime(TimelineDbHelper database) {
		super(database, 30);
	}
}
