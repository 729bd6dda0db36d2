/*
 * Runs the same password check as the login button when the keyboard's Done, Go or Next action is
 * used on the password field, with the same results on a match and a mismatch.
 */
package info.selmevia.android.AppTimer2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

final class LoginEditorActionListener
  implements TextView.OnEditorActionListener
{
	 final LoginFragment fragment;
	
	LoginEditorActionListener(LoginFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
  {	
    // Any other action id skips the check entirely.
    if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId==EditorInfo.IME_ACTION_GO) || (actionId==EditorInfo.IME_ACTION_NEXT)){
	    String password = fragment.passwordField.getText().toString();
	    String encryptedPassword = AppUtils.md5(password+"atm2_salt");
	    // AppTimerService.encryptedPassword must be non-null here, or this comparison throws a
	    // NullPointerException.
	    if (AppTimerService.encryptedPassword.equals(encryptedPassword))
	    	{
		    	  AppTimerService.hasCheckedPermission = true;
		    	  
			  	  Toast.makeText(fragment.activity, fragment.activity.getString(R.string.login_ok), Toast.LENGTH_LONG).show();
	    	  
			  	  // A host activity that is not AppTimerActivity makes the cast throw. The error
			  	  // is logged and no section change happens.
			  	  try{
			  		((AppTimerActivity)fragment.getActivity()).showSection(fragment.pageIndex);
				  }catch(Exception e){
						e.printStackTrace();
					} 
			  	  
			  	AppUtils.hideKeyboard(fragment.activity.getApplicationContext(), fragment.passwordField);
			  	  
		      }else
		      {
		    	  AppTimerService.hasCheckedPermission = false;
		    	  
		          fragment.passwordField.startAnimation(fragment.shakeAnimation);

		          fragment.passwordField.postDelayed(new ShowKeyboardRunnable(fragment), 100);
		      }
    }

    // It always returns false, even after handling the action, so the event is not marked consumed
    // and the editor's default handling for Done, Go or Next still runs.
    return false;
  }
  
 
}
