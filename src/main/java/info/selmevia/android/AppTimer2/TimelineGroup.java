package info.selmevia.android.AppTimer2;

import java.util.ArrayList;

/**
 * One day of the timeline. key and date both hold the "yyyy-MM-dd" day, and an empty entries list
 * means the rows are not loaded yet.
 */
final class TimelineGroup {
	final TimelineFragment fragment;

    public TimelineGroup(
            TimelineFragment f,
            final String sKey,
            final String sDate,
            final ArrayList sEntries) {
        this.fragment = f;
        this.key = sKey;
        this.date = sDate;
        this.entries = sEntries;
    }

    public String key;
    public String date;
    public ArrayList entries;

}
