/*
 * Click handler that captures a package name and context at construction and passes both to
 * AppUtils.openAppSettings; the clicked view plays no part.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.view.View;

/**
 * Opens the system settings page of packageName.
 */
final class LinkClickListener implements View.OnClickListener {
	final String packageName;
	final Context context;

	LinkClickListener(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.openAppSettings(context, packageName);
	}
}
