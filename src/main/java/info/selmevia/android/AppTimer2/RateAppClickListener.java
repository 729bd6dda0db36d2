package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.DialogInterface;

final class RateAppClickListener
  implements DialogInterface.OnClickListener
{
final Context context;

 RateAppClickListener(Context context)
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
