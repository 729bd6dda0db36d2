package info.selmevia.android.AppTimer2;

/**
 * Start of the usage history list: midnight, 30 days back, the window of the usage chart.
 */
final class RecordDateReader extends DaysAgoTime {
	RecordDateReader(UsageDatabase database) {
		super(database, 30);
	}
}
