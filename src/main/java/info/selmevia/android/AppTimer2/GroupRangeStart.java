package info.selmevia.android.AppTimer2;

/**
 * Start of the chart's range: midnight, the given number of days before today.
 */
final class GroupRangeStart extends DaysAgoTime {
	GroupRangeStart(UsageDatabase database, int days) {
		super(database, days);
	}
}
