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

/**
 * One row per alert: icon, name, and the usage of the period AppTimerService.alertDisplayMode
 * picks against that period's limit. Row i reads owner.alertList and owner.alertUsageList.
 */
final class AlertListAdapter extends ArrayAdapter {
	final AlertFragment owner;

	AlertListAdapter(AlertFragment owner, Context context, List alerts) {
		super(context, R.layout.alert_item, alerts);
		this.owner = owner;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.alert_item, parent, false);
		}

		AlertEntry alertEntry = (AlertEntry) owner.alertList.get(position);
		long seconds = (Long) owner.alertUsageList.get(position);
		long[] limits = { alertEntry.tNum, alertEntry.wNum, alertEntry.mNum };
		((TextView) view.findViewById(R.id.text)).setText(alertEntry.name);
		((TextView) view.findViewById(R.id.tvDuration)).setText(getContext().getString(
				R.string.alert_item_usage, seconds / 60, limits[AppTimerService.alertDisplayMode]));

		// A "group:<id>" key is no installed package, so a category gets the system icon too.
		ImageView iconView = (ImageView) view.findViewById(R.id.image);
		Drawable icon = AppUtils.getAppIcon(getContext(), alertEntry.packageName);
		if (icon == null) {
			iconView.setImageResource(R.drawable.ic_system);
		} else {
			iconView.setImageDrawable(icon);
		}
		return view;
	}
}
