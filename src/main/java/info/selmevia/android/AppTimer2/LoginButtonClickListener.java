/*
 * Checks the typed password when the OK button is pressed. The text plus a fixed suffix goes
 * through AppUtils.md5 and is compared with AppTimerService.encryptedPassword. On a match it sets
 * the shared hasCheckedPermission flag, shows a toast, switches the activity to the fragment's
 * pageIndex and hides the keyboard. On a mismatch it clears the flag, shakes the field and asks
 * for the keyboard again after 100 ms.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.Toast;

final class LoginButtonClickListener
  implements View.OnClickListener
{
	 final LoginFragment fragment;
	  
	  LoginButtonClickListener(LoginFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
	  	String password = fragment.passwordField.getText().toString();
	    String encryptedPassword = AppUtils.md5(password+"atm2_salt");
	    
	    if (AppTimerService.encryptedPassword.equals(encryptedPassword))
	    	{
		    	  AppTimerService.hasCheckedPermission = true;

			  	  Toast.makeText(fragment.activity, fragment.activity.getString(R.string.login_ok), Toast.LENGTH_LONG).show();
	    	  
			  	  // The cast fails when the fragment is hosted by another activity. The exception
			  	  // is only logged, and the keyboard is still hidden afterwards.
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
}
