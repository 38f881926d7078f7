/*
 * Builds the login screen from a layout that is inflated once. It finds the email and password
 * fields and gives the sign-in, forgot-password and join controls RDOnClickListeners with distinct
 * action bytes. init shows the soft keyboard for the email field; destroy hides it and clears the
 * references.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class LoginViewHolder {
	
	private LocalDotComActivity mActivity = null;
	
	private View MainBaseView = null;
	
	private EditText edittext_user_email = null;
	private EditText edittext_user_password = null;
	private ImageView login_icon_signin = null;
	
	private TextView forgot_pwd_icon = null;
	private ImageView login_icon_join = null;
	
	
	public LoginViewHolder(LocalDotComActivity activity)
	{
		this.mActivity = activity;
		init();		
	}
	
	public void init()
	{		
		// update must run first, because showKeyBoard needs the email field that update finds.
		update();
		showKeyBoard();
	}
	
	public void update()
	{
		try {
			// Inflated only on the first call; later calls look up the same views again and give
			// them new listeners.
			if(MainBaseView == null) {
				LayoutInflater layoutInflater=(LayoutInflater)LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				MainBaseView = layoutInflater.inflate(R.layout.user_login_layout, null);		
			}
			
			if(MainBaseView != null) {
				edittext_user_email = (EditText) MainBaseView.findViewById(R.id.edittext_user_email);						
				edittext_user_password = (EditText) MainBaseView.findViewById(R.id.edittext_user_pwd);
				
				
				login_icon_signin = (ImageView) MainBaseView.findViewById(R.id.login_icon_signin);
				// Each control gets its own action byte (17, 27, 41), and all three pass -1 for
				// both remaining arguments.
				login_icon_signin.setOnClickListener(new RDOnClickListener(mActivity, (byte) 17, -1, -1));	
				
				
				forgot_pwd_icon = (TextView) MainBaseView.findViewById(R.id.forgot_pwd_icon);
				forgot_pwd_icon.setOnClickListener(new RDOnClickListener(mActivity, (byte) 27, -1, -1));
				
				login_icon_join = (ImageView) MainBaseView.findViewById(R.id.login_icon_join);
				login_icon_join.setOnClickListener(new RDOnClickListener(mActivity, (byte) 41, -1, -1));
			}
			
		} catch (Exception e) {
			
		}				
	}
	
	
	public void destroy() {
		// The keyboard is hidden before the fields are cleared, because hideKeyBoard needs them.
		hideKeyBoard();
		edittext_user_email = null;
		edittext_user_password = null;
		login_icon_signin = null;
		MainBaseView = null;
		mActivity = null;
	}
	
	public View getView() {
		return MainBaseView;
	}
	
	public EditText get_edittext_user_email() {
		return edittext_user_email;
	}
	
	public EditText get_edittext_user_password() {
		return edittext_user_password;
	}
	
	public void showKeyBoard() {
		LocalDotComActivity.mCanvasTool.showKeyboard(edittext_user_email);
	}
	
	public void hideKeyBoard() {
		if(LocalDotComActivity.mCanvasTool!= null) {
			if (edittext_user_email != null)
				LocalDotComActivity.mCanvasTool.hideKeyboard(edittext_user_email);
			if (edittext_user_password != null)
				LocalDotComActivity.mCanvasTool.hideKeyboard(edittext_user_password);
		}

	}
}
