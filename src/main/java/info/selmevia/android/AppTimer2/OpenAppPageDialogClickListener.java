/*
 * Dialog button handler that opens the system settings page of the running app itself, taking the
 * package name from its stored context at click time.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.DialogInterface;

final class OpenAppPageDialogClickListener
  implements DialogInterface.OnClickListener
{
final Context context;

 OpenAppPageDialogClickListener(Context context)
    {
      super();
      this.context = context;
   }

  public final void onClick(DialogInterface dialog, int which)
  {
    String packageName = this.context.getPackageName();
    AppUtils.openAppSettings(context, packageName);
  }
}
