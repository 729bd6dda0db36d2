/*
 * Click handler that opens the display mode dialog for its alert fragment; the static helper
 * receives the fragment as its argument.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards every click on its view to AlertFragment.showDisplayModeDialog for the owner.
 */
final class DisplayModeButtonClickListener implements View.OnClickListener
{
    final AlertFragment owner;

    DisplayModeButtonClickListener(AlertFragment owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        AlertFragment.showDisplayModeDialog(owner);
    }
}
