package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {

	final SelectApp selectApp;
	
	NoOpDialogClickListener2(SelectApp selectApp) {
		this.selectApp = selectApp;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	

}
