/*
 * Caches one list row's child views, position and package name, so a recycled row skips repeated
 * view lookups.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppRowHolder {
    public int position;
    public String packageName;
    public TextView labelView;
    public ImageView iconView;
    public CheckBox checkBox;
}
