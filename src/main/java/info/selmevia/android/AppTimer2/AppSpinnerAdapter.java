/*
 * Spinner adapter that shows each app in AlertProfileActivity.packageNames as an icon next to its
 * label. The closed spinner and its drop-down rows are built by one shared method that reuses
 * recycled views through a SpinnerItemHolder tag and looks up the label and icon with AppUtils by
 * package name.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class AppSpinnerAdapter extends ArrayAdapter {
    final AlertProfileActivity activity;
    private LayoutInflater inflater = null;

    public AppSpinnerAdapter(AlertProfileActivity activity, Context context, List objects) {
        // The simple_spinner_item layout given here is never shown, because both view methods
        // inflate image_spinner_view_for_select themselves.
        super(context, android.R.layout.simple_spinner_item, objects);
        this.activity = activity;

        inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView);
    }

    private View createItemView(int position, View convertView) {
        View view = convertView;
        final SpinnerItemHolder holder;

        // A new view has its children looked up once and kept in the tag; a recycled view takes
        // the holder back from its tag and skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.image_spinner_view_for_select, null);
            holder = new SpinnerItemHolder();
            holder.label = (TextView) view.
                    findViewById(R.id.text);
            holder.icon = (ImageView) view.
                    findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (SpinnerItemHolder) view.getTag();
        }

        // Rows are read from activity.packageNames by position rather than from the adapter's own
        // list, so the two must keep the same order and size.
        String packageName = (String) activity.packageNames.get(position);
        holder.label.setText(AppUtils.getAppLabel(activity.context, packageName));

        Drawable d = AppUtils.getAppIcon(activity.context, packageName);

        // When no icon comes back, a generic system icon stands in.
        if (d == null) {
            holder.icon.setImageResource(R.drawable.ic_system);
        } else {
            holder.icon.setImageDrawable(d);
        }

        return view;
    }
}
