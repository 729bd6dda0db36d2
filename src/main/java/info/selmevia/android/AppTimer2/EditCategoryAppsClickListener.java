/*
 * Click handler that reads the activity's selected category at click time and opens its app list
 * by id, so a changed selection is picked up.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Opens the app selection of the selected category. getSelectedCategory must return non-null here.
 */
final class EditCategoryAppsClickListener implements View.OnClickListener {

	final AlertProfileActivity activity;

	EditCategoryAppsClickListener(AlertProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CatEntry catEntry = activity.getSelectedCategory();
		AlertProfileActivity.openCategoryApps(activity, catEntry.id);
	}
}
