/*
 * Dialog button handler that closes the dialog explicitly; unlike its OK counterpart it writes no
 * display mode and reloads no alerts.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Only closes the dialog; nothing about the owner changes.
 */
final class DisplayModeCancelClickListener implements android.content.DialogInterface.OnClickListener
{
    final AlertFragment owner;

    DisplayModeCancelClickListener(AlertFragment owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
    }
}
