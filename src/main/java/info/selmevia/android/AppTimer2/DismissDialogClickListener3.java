package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Only closes the dialog; nothing about the owner changes.
 */
final class DismissDialogClickListener3 implements android.content.DialogInterface.OnClickListener
{
    final AlertFragment owner;

    DismissDialogClickListener3(AlertFragment owner)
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
