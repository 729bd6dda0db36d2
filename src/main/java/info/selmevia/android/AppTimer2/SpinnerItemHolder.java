/*
 * Keeps a spinner row's label and icon so recycled rows skip lookups.
 */
package info.selmevia.android.AppTimer2;

import android.widget.ImageView;
import android.widget.TextView;

final class SpinnerItemHolder {
	public TextView label;
    public ImageView icon;

    SpinnerItemHolder() {

	}
}
