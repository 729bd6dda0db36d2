/*
 * Saves the current checkbox choices through saveSelection, then finishes SelectApp, so the save
 * always runs first.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

final class SelectAppSaveClickListener implements View.OnClickListener {

	final SelectApp selectApp;
	
	SelectAppSaveClickListener(SelectApp selectApp) {
		this.selectApp = selectApp;
	}
	
	@Override
	public final void onClick(View v) {
		selectApp.saveSelection();
		selectApp.finish();
	}

}
