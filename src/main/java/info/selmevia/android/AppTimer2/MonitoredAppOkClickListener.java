/*
 * Turns a spinner choice into a package name by indexing the fragment's monitoredApps list, then
 * opens the alert profile for that package. The spinner is read when the button is pressed, not
 * when the dialog is built.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Positive-button handler that passes the package chosen in the spinner to the owner.
 */
final class MonitoredAppOkClickListener implements android.content.DialogInterface.OnClickListener
{
    final AlertFragment owner;
    final Spinner spinner;

    MonitoredAppOkClickListener(AlertFragment owner, Spinner spinner)
    {
        super();

        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // The position indexes owner.monitoredApps, so the spinner's items must be that list in
        // the same order. With nothing selected the position is -1 and get throws.
        int selectedIndex = spinner.getSelectedItemPosition();
        String packageName = owner.monitoredApps.get(selectedIndex);
        // The profile screen receives the chosen package name, not the spinner position.
        AlertFragment.openAlertProfile(owner, packageName);
    }
}
