/*
 * Caches one timeline row's views and its package name, so recycled rows skip view lookups and
 * clicks know their package.
 */
package info.selmevia.android.AppTimer2;

import android.widget.ImageView;
import android.widget.TextView;

final class TimelineChildViewHolder {
	final TimelineFragment fragment;

    TimelineChildViewHolder(TimelineFragment fragment){
        this.fragment = fragment;
    }

	TextView titleView;
	TextView dateView;
	TextView durationView;
    ImageView iconView;

    String packageName;

}
