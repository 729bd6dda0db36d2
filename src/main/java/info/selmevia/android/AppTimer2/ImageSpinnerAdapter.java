/*
 * Backs a spinner of installed packages, showing each package's app label and icon in both the
 * closed view and the drop-down list. Both adapter callbacks go through bindView, which inflates
 * one layout or reuses a recycled row through the SpinnerItemHolder kept in its tag. Labels and
 * icons come from AppUtils and so share its cached PackageManager. The owning AlertFragment
 * supplies the inflater, the activity used for lookups and the monitoredApps list that bindView
 * reads by position.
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

public final class ImageSpinnerAdapter extends ArrayAdapter< String >
{
    final AlertFragment owner;

    public ImageSpinnerAdapter(AlertFragment owner, final Context context, final List< String > packages)
    {
        super(context, android.R.layout.simple_spinner_item, packages);

        this.owner = owner;
        // Taken from the owner's activity at construction, so the fragment must already be
        // attached when the adapter is built.
        inflater = owner.getActivity().getLayoutInflater();
    }

    @Override
    public final View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
        return bindView(position, cnvtView);
    }

    @Override
    public final View getView(int pos, View cnvtView, ViewGroup prnt)
    {
        return bindView(pos, cnvtView);
    }

    private LayoutInflater inflater;
    private View bindView(int position, View view)
    {
        SpinnerItemHolder holder;

        // A fresh row caches its two child views in a holder stored as the tag, so recycled rows
        // skip the findViewById calls.
        if (view == null)  /* Couldn't recycle? Need a fresh one then. */
        {
            view = inflater.inflate(R.layout.image_spinner_view_for_select, null);
            holder = new SpinnerItemHolder();
            holder.label = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        }
        else  /* Yay we can recycle */
        {
            holder = (SpinnerItemHolder) view.getTag();
        }

        // Reads owner.monitoredApps rather than the adapter's own list, so both must have the same
        // order and length for positions to line up.
        String packageName = owner.monitoredApps.get(position);
        holder.label.setText(AppUtils.getAppLabel(owner.activity, packageName));
        Drawable icon = AppUtils.getAppIcon(owner.activity, packageName);
        if (icon == null)
        {
            // getAppIcon returns null for a package that isn't installed, and the built-in system
            // icon is shown in its place.
            holder.icon.setImageResource(R.drawable.ic_system);
        }
        else
        {
            holder.icon.setImageDrawable(icon);
        }

        return view;
    } /* bindView */
}
