/*
 * Password screen that guards a section of the app. onCreateView inflates the layout, loads the
 * shake animation and attaches LoginEditorActionListener and LoginButtonClickListener. Both
 * listeners read passwordField, shakeAnimation, activity and pageIndex from this fragment.
 * setPageIndex should be called before the password is accepted, since a match calls showSection
 * with pageIndex, which defaults to 0.
 */
package info.selmevia.android.AppTimer2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class LoginFragment extends Fragment
{
	FragmentActivity activity;
	  private boolean loading;
	  private View rootView;
	  Animation shakeAnimation;
	  EditText passwordField;
	  private Button okButton;
	  private TextView restrictedView;
	  
	  /**
	   * Section the host activity switches to after a correct password.
	   */
	  int pageIndex = 0;
	  
	  public final void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
	  }
	  
	  public LoginFragment()
	    {
	      super();
	      loading = false;
	    }
	  
	  @Override
	    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	  
		  loading = true;
		  // The activity is kept in a field because the listeners and ShowKeyboardRunnable read it
		  // from here. It is only set once the view is created.
		  activity = getActivity();
	      rootView = inflater.inflate(R.layout.login_password_with_ok, container, false);
	      // The animation is loaded once here and reused by each wrong-password attempt.
	      shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
	      
	      okButton = (Button)this.rootView.findViewById(R.id.btnOk);
	      restrictedView = (TextView)this.rootView.findViewById(R.id.tvRestricted);
	      passwordField = (EditText)this.rootView.findViewById(R.id.txtPassword1);
	      this.passwordField.setTextColor(Color.BLACK);
	      passwordField.setEnabled(true);
	      this.passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
	      this.okButton.setOnClickListener(new LoginButtonClickListener(this));
	      
  
	      loading = false;
	      return this.rootView;
	    }
	  
	  @Override
	    public final void onPause()
	    {
	        // Hides the soft keyboard when the fragment pauses, so it is not left open after the
	        // fragment leaves the screen. This relies on onCreateView having set activity and
	        // passwordField.
	        AppUtils.hideKeyboard(activity.getApplicationContext(), passwordField);
	        super.onPause();
	    }
}
