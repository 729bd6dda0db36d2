package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * Runs when the dialog closes, using the application context for the input service.
 */
final class AlertSoftInputDismissListener implements DialogInterface.OnDismissListener
{
    final AlertFragment owner;

    AlertSoftInputDismissListener(AlertFragment owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        InputMethodManager imm =
                (InputMethodManager) owner.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if hidden and hides it if shown, so the result
        // depends on its state at dismissal.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

    }
}
