/*
 * Renders each row of SelectApp's list with the label and icon of the ResolveInfo at that position
 * and a checkbox that mirrors SelectApp.selected. The updating flag brackets the programmatic
 * setChecked so AppCheckedChangeListener ignores it. A fresh listener is attached only afterwards.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class SelectAppAdapter extends ArrayAdapter {

	final SelectApp selectApp;
	final PackageManager packageManager;

	SelectAppAdapter(SelectApp selectApp, Context context, List apps,
			PackageManager packageManager) {
		super(context, R.layout.list_item, apps);

		this.selectApp = selectApp;
		this.packageManager = packageManager;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// A recycled row is reused as is; its text, icon and check are all overwritten below.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item, parent, false);
		} else {
			view = convertView;
		}

		try {

			// Rows are read from selectApp.appList, not from the adapter's own list.
			String app = ((ResolveInfo) selectApp.appList.get(position)).activityInfo.applicationInfo
					.loadLabel(packageManager).toString();
			final TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(app);

			Drawable icon = ((ResolveInfo) selectApp.appList.get(position)).activityInfo.applicationInfo
					.loadIcon(packageManager);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.image);
			imageView.setImageDrawable(icon);

			CheckBox cbHide = (CheckBox) view.findViewById(R.id.cbHide);
			// A recycled checkbox still carries its previous row's listener. updating stops that
			// listener from recording this check under the old position.
			selectApp.updating = true;
			cbHide.setChecked(SelectApp.selected[position]);
			selectApp.updating = false;

			// A new listener per bind carries this row's position.
			cbHide.setOnCheckedChangeListener(new AppCheckedChangeListener(
					this, position));
		} catch (Exception e) {
			// ignore
		}

		return view;

	}

}
