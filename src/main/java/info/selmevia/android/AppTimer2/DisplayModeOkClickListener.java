/*
 * Confirms a single-choice dialog: the checked list position is stored as the service-wide alert
 * display mode, saved through the owning fragment and then applied by reloading its alerts.
 */
package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DisplayModeOkClickListener implements DialogInterface.OnClickListener
{
    final AlertFragment owner;
    
    DisplayModeOkClickListener(final AlertFragment owner) {
        this.owner = owner;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Uses the checked row from the dialog's list rather than n. That list position becomes
        // the display mode.
        AppTimerService.alertDisplayMode = ((AlertDialog)dialogInterface).getListView().getCheckedItemPosition();
        // With no row checked, getCheckedItemPosition gives -1, and that is the value that gets
        // saved.
        AlertFragment.saveDisplayMode(this.owner);
        this.owner.loadAlerts();
    }
}
