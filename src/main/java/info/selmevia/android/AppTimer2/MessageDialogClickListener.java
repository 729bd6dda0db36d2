/*
 * A View click listener that, when fired, shows a one-button dialog with a fixed title and
 * message, using the stored context and its "ok" string resource as the button label.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.view.View;

final class MessageDialogClickListener implements View.OnClickListener
{
    final Context context;

    final String title;
    final String message;

    MessageDialogClickListener(Context context, String title, String message)
    {
        super();

        this.context = context;

        this.title = title;
        this.message = message;
    }

    @Override
    public final void onClick(View v)
    {
        // The OK listener is given this instance when it's built; the dialog's button only fires
        // it.
        MessageDialogNoOpClickListener onOKListener = new MessageDialogNoOpClickListener(this);
        AppUtils.showSimpleDialog(this.context, this.title, this.message, this.context.getString(R.string.ok), onOKListener);
    }
}
