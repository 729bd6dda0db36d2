package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class AlertTypeCancelClickListener implements DialogInterface.OnClickListener {

	final AlertFragment owner;
	
	AlertTypeCancelClickListener(AlertFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();

	}

}
