/*
 * Renders rows of SelectAppForCat.packageList, keeping an AppRowHolder per row view. Packages
 * found in appInfoMap show their real label and icon; others show the package name and a stock
 * icon. Each checkbox mirrors SelectAppForCat.selected and is set under the updating flag.
 * Packages present in selectedMap are greyed out with a disabled checkbox.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class SelectAppForCatAdapter extends ArrayAdapter {

	final SelectAppForCat selectAppForCat;
	final PackageManager packageManager;

	SelectAppForCatAdapter(SelectAppForCat selectAppForCat, Context context, List apps,
			PackageManager packageManager) {
		super(context, R.layout.list_item, apps);

		this.selectAppForCat = selectAppForCat;
		this.packageManager = packageManager;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view;
		AppRowHolder rowHolder;

		// A new row is inflated once and stores its holder as the tag; recycled rows read it back
		// and skip findViewById.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item, parent, false);
			rowHolder = new AppRowHolder();
			rowHolder.labelView = (TextView)view.findViewById(R.id.text);
			rowHolder.iconView = (ImageView)view.findViewById(R.id.image);
			rowHolder.checkBox = (CheckBox)view.findViewById(R.id.cbHide);
			view.setTag(rowHolder);
		} else {
			view = convertView;
			rowHolder = (AppRowHolder)view.getTag();
		}
		
		// Position and package are rewritten on every bind because a recycled row may have shown
		// another package.
		rowHolder.position = position;
		rowHolder.packageName = (String) selectAppForCat.packageList.get(position);

		// First we check this application is installed
		// If not, we just use package name as label and a default icon
		if (selectAppForCat.appInfoMap.containsKey(rowHolder.packageName)) {
			ApplicationInfo appInfo = (ApplicationInfo) selectAppForCat.appInfoMap.get(rowHolder.packageName);
			rowHolder.labelView.setText(appInfo.loadLabel(packageManager).toString());                                       
			Drawable icon = appInfo.loadIcon(packageManager);                                            
			rowHolder.iconView.setImageDrawable(icon);
		}
		else {
			rowHolder.labelView.setText(rowHolder.packageName);                                       
			rowHolder.iconView.setImageResource(R.drawable.ic_system);
		}

		try {
			
			CheckBox cbHide = rowHolder.checkBox;
			// updating keeps the recycled checkbox's old listener from storing this state under
			// its earlier position.
			selectAppForCat.updating = true;
			cbHide.setChecked(SelectAppForCat.selected[position]);
			selectAppForCat.updating = false;

			cbHide.setOnCheckedChangeListener(new AppForCatCheckedChangeListener(
					this, position));
			
			// Both branches reset the colour and the enabled state, so a recycled row never keeps
			// a grey label or a locked checkbox.
			if (selectAppForCat.selectedMap.containsKey(selectAppForCat.packageList.get(position))) {
				rowHolder.labelView.setTextColor(Color.GRAY);
				cbHide.setEnabled(false);
			}
			else {
				rowHolder.labelView.setTextColor(Color.BLACK);
				cbHide.setEnabled(true);
			}
		} catch (Exception e) {
			// ignore
		}

		return view;

	}

}
