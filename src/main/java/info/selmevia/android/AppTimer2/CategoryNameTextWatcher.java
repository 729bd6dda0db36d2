/*
 * Checks a category name each time the text in a dialog's EditText changes and decides whether the
 * dialog's positive button is enabled. The text is trimmed and then tested for being empty, for
 * length and then for duplicates through AlertFragment.categoryExists. Each failing case disables
 * the button, and only a name that passes all three enables it and clears the hint. The hint
 * TextView shows the reason for rejection, using strings from the owner's activity.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class CategoryNameTextWatcher implements TextWatcher
{
    final AlertFragment owner;
    final EditText input;
    final TextView hintView;
    final AlertDialog dialog;

    CategoryNameTextWatcher(AlertFragment owner, EditText input, TextView hintView, AlertDialog dialog)
    {
        super();

        this.owner = owner;
        this.input = input;
        this.hintView = hintView;
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // Reads the EditText rather than the Editable passed in; trimming means "  a " is treated
        // as "a" and so rejected as too short.
        String categoryName = input.getText().toString().trim();
        // An empty name clears the hint and disables the button.
        if (categoryName.equals(""))
        {
            // Empty input disables the button without any hint, so a cleared field shows no error
            // text.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            this.hintView.setText("");
        }
        else if (categoryName.length() < 2)  // check at least 2 chars
        {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            this.hintView.setText(owner.activity.getString(R.string.cat_name_too_short));
        }
        else if (AlertFragment.categoryExists(owner, categoryName))
        {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            this.hintView.setText(owner.activity.getString(R.string.cat_name_exist));
        }
        else
        {
            this.hintView.setText("");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }
}
