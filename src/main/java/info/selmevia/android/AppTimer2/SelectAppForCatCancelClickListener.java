/*
 * Closes SelectAppForCat without calling createCategory or updateCategory.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class SelectAppForCatCancelClickListener implements View.OnClickListener {

	final SelectAppForCat selectAppForCat;
	
	SelectAppForCatCancelClickListener(SelectAppForCat selectAppForCat) {
		this.selectAppForCat = selectAppForCat;
	}
	
	@Override
	public final void onClick(View v) {
		selectAppForCat.finish();
	}

}
