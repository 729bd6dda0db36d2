package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards every click on its view to AlertFragment.showHelpDialog for the owner.
 */
final class AlertHelpClickListener implements View.OnClickListener
{
    final AlertFragment owner;

    AlertHelpClickListener(AlertFragment owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        AlertFragment.showHelpDialog(owner);
    }
}
