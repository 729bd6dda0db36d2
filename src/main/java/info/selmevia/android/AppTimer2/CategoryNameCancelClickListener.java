/*
 * Dialog button handler: whatever the button index, it only dismisses the dialog, and no
 * AlertFragment method runs, so typed input is dropped.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

/**
 * Only closes the dialog; nothing is saved.
 */
final class CategoryNameCancelClickListener implements android.content.DialogInterface.OnClickListener
{
    final AlertFragment owner;

    CategoryNameCancelClickListener(AlertFragment owner)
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
