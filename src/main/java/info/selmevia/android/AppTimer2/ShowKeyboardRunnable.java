/*
 * Opens the soft keyboard for the login password field. It is posted 100 ms after a wrong password
 * so the user can type again.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable
  implements Runnable
{
	 final LoginFragment fragment;
	  
	  ShowKeyboardRunnable(LoginFragment fragment)
	    {
	      super();
	      this.fragment = fragment;
	    }
  
  public final void run()
  {
    // It reads the fragment's activity and field at run time, so the fragment must still hold them
    // when the delayed post fires.
    Context context = fragment.activity.getApplicationContext();
    EditText passwordField = fragment.passwordField;
    InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);


	  // Before Honeycomb the keyboard is forced open with toggleSoftInput. Later versions ask
	  // showSoftInput to open it for the password field itself.
	  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		  inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
	  } else {
		  inputMethodManager.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
	  }

  }
}
