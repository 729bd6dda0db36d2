/*
 * Gates the add-alert button: unless AppTimerActivity.unlimitedAlerts is set, a fragment that
 * already holds 10 alerts gets a long toast instead of the alert type dialog.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.Toast;

final class AppAddLimitClickListener implements View.OnClickListener {
    final AlertFragment owner;

    AppAddLimitClickListener(AlertFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!AppTimerActivity.unlimitedAlerts) {
            // A null alertList counts as empty, so the dialog still opens, and 9 alerts still
            // pass.
            if (owner.alertList != null && owner.alertList.size() >= 10) {
                Toast.makeText(owner.activity, owner.activity.getString(R.string.alert_limit), Toast.LENGTH_LONG).show();
                return;
            } else {
                AlertFragment.showAlertTypeDialog(owner);
            }
        } else {
            AlertFragment.showAlertTypeDialog(owner);
        }
    }
}
