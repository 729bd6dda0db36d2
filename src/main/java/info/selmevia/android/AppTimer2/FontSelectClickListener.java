/*
 * Rebuilds the font spinner through the activity, then shows a short toast prompting the user to
 * pick a font from it.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.Toast;

final class FontSelectClickListener implements View.OnClickListener {
    final AppTimerActivity activity;

    FontSelectClickListener(AppTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.initFontSpinner();
        Toast.makeText(activity, R.string.ok_please_select_font, Toast.LENGTH_SHORT).show();
    }
}
