/*
 * Dialog button handler that reads the EditText it was built with, trims surrounding whitespace
 * and passes that name to AlertFragment.openCategoryAppSelection before dismissing. For input "
 * Games " the name passed is "Games".
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the trimmed text, the same form the watcher checked, then closes the dialog.
 */
final class CategoryNameOkClickListener implements android.content.DialogInterface.OnClickListener
{
    final AlertFragment owner;
    final EditText input;

    CategoryNameOkClickListener(AlertFragment owner, EditText input)
    {
        super();

        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        AlertFragment.openCategoryAppSelection(owner, input.getText().toString().trim());
        dialog.dismiss();
    }
}
