package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {

	final AlertFragment owner;
	
	DismissClickListener2(AlertFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();

	}

}
