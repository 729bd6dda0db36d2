/*
 * Button handler constructed with a MessageDialogClickListener owner; a click changes no state at
 * all.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Does nothing; the AlertDialog closes itself after any button press.
 */
final class MessageDialogNoOpClickListener implements android.content.DialogInterface.OnClickListener
{
    final MessageDialogClickListener owner;

    MessageDialogNoOpClickListener(MessageDialogClickListener owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {

    }
}
