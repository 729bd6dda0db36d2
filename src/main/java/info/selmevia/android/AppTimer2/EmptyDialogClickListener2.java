package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Does nothing; the AlertDialog closes itself after any button press.
 */
final class EmptyDialogClickListener2 implements android.content.DialogInterface.OnClickListener
{
    final MessageDialogClickListener owner;

    EmptyDialogClickListener2(MessageDialogClickListener owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {

    }
}
