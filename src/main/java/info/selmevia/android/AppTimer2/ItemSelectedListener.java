/*
 * Applies the font picked in a list. The selected item's toString becomes the service's custom
 * font name, so the adapter's items must print as font names; the font is then applied and
 * preferences are saved.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final AppTimerActivity activity;
    
    ItemSelectedListener(final AppTimerActivity appTimerActivity) {
        this.activity = appTimerActivity;
    }
    
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        AppTimerService.customFontName = adapterView.getItemAtPosition(position).toString();
        AppTimerService.applyFont(AppTimerService.customFontName);
        this.activity.savePrefs();
    }
    
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
