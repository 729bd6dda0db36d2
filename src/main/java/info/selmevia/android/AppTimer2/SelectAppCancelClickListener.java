package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Closes SelectApp without calling saveSelection.
 */
final class SelectAppCancelClickListener implements View.OnClickListener {

	final SelectApp selectApp;
	
	SelectAppCancelClickListener(SelectApp selectApp) {
		this.selectApp = selectApp;
	}
	
	@Override
	public final void onClick(View v) {
		selectApp.finish();
	}

}
