/*
 * Handles the button of the import-result dialog by comparing the dialog's shown message with the
 * not-valid import text; in both branches the dialog is cancelled.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

final class ImportResultClickListener implements
        DialogInterface.OnClickListener {
    ImportResultClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        String expectedMsg = activity.context
                .getString(R.string.data_file_import_pro_free_not_valid);
        // The cast requires the dialog to be an AlertDialog; android.R.id.message is the view
        // holding its body text.
        TextView message = (TextView) ((AlertDialog) dialog)
                .findViewById(android.R.id.message);
        // Only when the shown message differs from the not-valid text does
        // offerUninstallOtherEdition run before the dialog closes.
        if (message.getText().equals(expectedMsg)) {
            dialog.cancel();
        } else {
            activity.offerUninstallOtherEdition();
            dialog.cancel();
        }
    }

    final AppTimerActivity activity;
}
