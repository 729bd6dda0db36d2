/*
 * Dialog button listener that does nothing, so the button only closes its dialog.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;

final class EmptyDialogClickListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
