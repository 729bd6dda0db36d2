package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class AlertHelpOkClickListener implements DialogInterface.OnClickListener
{
    final AlertFragment owner;
    
    AlertHelpOkClickListener(final AlertFragment owner) {
        this.owner = owner;
    }
    
    /**
     * Does nothing. An AlertDialog button still closes its dialog by default.
     */
    public void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
