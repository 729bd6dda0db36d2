/*
 * Dialog button handler that calls SelectApp.selectAll; which button was pressed is not checked.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class SelectAppDialogOkListener implements
		DialogInterface.OnClickListener {

	final SelectApp selectApp;
	
	SelectAppDialogOkListener(SelectApp selectApp) {
		this.selectApp = selectApp;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		selectApp.selectAll();

	}
	

}
