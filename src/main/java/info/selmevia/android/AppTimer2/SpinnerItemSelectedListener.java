/*
 * Handles selection events from an AdapterView for an AlertFragment, keeping the owner reference
 * it is built with; clearing the selection triggers no action.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final AlertFragment owner;

    SpinnerItemSelectedListener(AlertFragment owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent,
                                     View view,
                                     int position,
                                     long id)
    {
        // Converts the selected adapter item to a string with toString, giving the package name at
        // that position.
        String packageName = parent.getItemAtPosition(position).toString();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {

    }
}
