package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements
        AdapterView.OnItemClickListener {
    ListItemClickListener(AlertFragment owner) {
        this.owner = owner;
    }

    /**
     * Opens the alert profile for the tapped row's package. An out-of-range position throws, and
     * the exception is only logged.
     */
    public final void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        try {
            if (owner.alertList != null) {
                AlertEntry entry
                        = (AlertEntry) owner.alertList.get(position);

                AlertFragment.openAlertProfile(owner, entry.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AlertFragment owner;
}
