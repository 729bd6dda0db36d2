/*
 * Closes the dialog, then opens the system uninstall screen via ACTION_DELETE for the package
 * given at construction; e.g. a package named com.example.app becomes the URI
 * package:com.example.app.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UninstallClickListener implements
        DialogInterface.OnClickListener {
    UninstallClickListener(AppTimerActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent
                = new Intent(Intent.ACTION_DELETE, packageURI);
        activity.startActivity(uninstallIntent);
    }

    final AppTimerActivity activity;
    final String packageName;
}
