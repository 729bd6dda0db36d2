package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards every click on its view to AlertFragment.showDisplayModeDialog for the owner.
 */
final class OwnerActionClickListener2 implements View.OnClickListener
{
    final AlertFragment owner;

    OwnerActionClickListener2(AlertFragment owner)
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
