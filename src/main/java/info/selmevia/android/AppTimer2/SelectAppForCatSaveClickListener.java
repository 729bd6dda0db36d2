/*
 * Saves the chosen apps as a category, creating a new one or updating the one being edited
 * depending on editingCategory, then closes the activity.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class SelectAppForCatSaveClickListener implements View.OnClickListener {

	final SelectAppForCat selectAppForCat;
	
	SelectAppForCatSaveClickListener(SelectAppForCat selectAppForCat) {
		this.selectAppForCat = selectAppForCat;
	}
	
	@Override
	public final void onClick(View v) {
		if (!selectAppForCat.editingCategory) {
			selectAppForCat.createCategory();
		}
		else {
			selectAppForCat.updateCategory();
		}
		// finish runs in both branches, after the save call returns.
		selectAppForCat.finish();
	}

}
