/*
 * A calendar value fixed once, at construction, to the start of a past local day.
 */
package info.selmevia.android.AppTimer2;

import java.util.GregorianCalendar;

/**
 * Midnight (local time) of the day that lies the given number of days before today; getTime()
 * gives it as a Date. The owner is the database whose query the date bounds.
 */
class DaysAgoTime extends GregorianCalendar {
	DaysAgoTime(Object owner, int days) {
		// With days 0 this gives today's midnight and with 1 yesterday's; month and year ends roll
		// over.
		add(DAY_OF_MONTH, -days);
		set(HOUR_OF_DAY, 0);
		set(MINUTE, 0);
		set(SECOND, 0);
		set(MILLISECOND, 0);
	}
}
