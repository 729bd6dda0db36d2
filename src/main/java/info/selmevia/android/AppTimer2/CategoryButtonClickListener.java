/*
 * Adapts a view click to the add-alert flow. On each click it builds a new
 * AppAddLimitClickListener for the same AlertFragment and hands it the clicked view.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;

/**
 * Forwards every click on its view to the add-alert click, which keeps the 10-alert limit.
 */
final class CategoryButtonClickListener implements View.OnClickListener
{
    final AlertFragment owner;

    CategoryButtonClickListener(AlertFragment owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        new AppAddLimitClickListener(owner).onClick(v);
    }
}
