/*
 * One day in the timeline: key and date both hold the day string, and entries holds its
 * TimelineRecord rows, empty until the adapter loads them.
 */
package info.selmevia.android.AppTimer2;

import java.util.ArrayList;

final class TimelineGroup {
	final TimelineFragment fragment;

    public TimelineGroup(
            TimelineFragment fragment,
            final String key,
            final String date,
            final ArrayList entries) {
        this.fragment = fragment;
        this.key = key;
        this.date = date;
        this.entries = entries;
    }

    public String key;
    public String date;
    public ArrayList entries;

}
