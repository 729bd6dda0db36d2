/*
 * Cancel handler for a SelectApp dialog. Its onClick is empty, so pressing cancel changes nothing
 * in SelectApp.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class SelectAllCancelClickListener implements DialogInterface.OnClickListener {

	final SelectApp selectApp;
	
	SelectAllCancelClickListener(SelectApp selectApp) {
		this.selectApp = selectApp;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	

}
