package info.selmevia.android.AppTimer2;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class AlertTypeOkClickListener
    implements DialogInterface.OnClickListener
    {
        final AlertFragment owner;

        AlertTypeOkClickListener(AlertFragment owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            // Position 0 takes the first branch. Any other position, including -1 when nothing is
            // checked, takes the second.
            if (0 == ((AlertDialog)dialog).getListView().getCheckedItemPosition())
            {
                AlertFragment.showSelectMonitoredAppDialog(owner);
                return;
            }
            AlertFragment.showCreateCategoryDialog(owner);
        }
    }
