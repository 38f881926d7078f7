/*
 * Builds the sign-up screen. update inflates the layout once, looks up the name, display name,
 * email and password fields, wires the sign-in and join icons, and makes the terms text link to
 * two pages. init calls update and then opens the keyboard on the first name field. The activity
 * reads the entered values through the getters; destroy hides the keyboard and then drops every
 * reference.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class RegisterViewHolder{

	private LocalDotComActivity mActivity = null;
	private View MainBaseView = null;
	private ImageView login_icon_signin = null;
	private EditText edittext_user_firstname = null;
	private EditText edittext_user_lastname = null;
	private EditText edittext_user_displayname = null;
	private EditText edittext_user_email = null;
	private EditText edittext_user_password = null;
	private ImageView login_icon_register = null;
	private TextView terms_and_conditions = null;
	
	
	public RegisterViewHolder(LocalDotComActivity activity){
		mActivity = activity;
		init();
	}
	
	public void init(){
		// update must run first so the first name field exists before the keyboard is shown on it.
		update();
		if(edittext_user_firstname!=null){
			LocalDotComActivity.mCanvasTool.showKeyboard(edittext_user_firstname);
		}
	}
	
	public void update(){
		try{
			// Inflation happens only once; later update calls look up the views again and attach
			// new listeners.
			if(MainBaseView==null)
				MainBaseView = ((LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_register_layout, null);
			if(MainBaseView!=null){
				login_icon_signin = (ImageView) MainBaseView.findViewById(R.id.login_icon_signin);
				// Each icon's clicks go to RDOnClickListener with its own code.
				login_icon_signin.setOnClickListener(new RDOnClickListener(mActivity,(byte)15, -1, -1));
				edittext_user_firstname = (EditText) MainBaseView.findViewById(R.id.edittext_user_firstname);
				edittext_user_lastname = (EditText) MainBaseView.findViewById(R.id.edittext_user_lastname);
				edittext_user_displayname = (EditText) MainBaseView.findViewById(R.id.edittext_user_displayname);
				edittext_user_email = (EditText) MainBaseView.findViewById(R.id.edittext_user_email);
				edittext_user_password = (EditText) MainBaseView.findViewById(R.id.edittext_user_password);
				login_icon_register = (ImageView) MainBaseView.findViewById(R.id.login_icon_join);
				login_icon_register.setOnClickListener(new RDOnClickListener(mActivity,(byte)16, -1, -1));
				
				terms_and_conditions = (TextView) MainBaseView.findViewById(R.id.terms_and_condi);
				// Html.fromHtml turns the anchor tags into link spans, and the movement method on
				// the next line lets taps on them open their targets.
				terms_and_conditions.setText( Html.fromHtml("*By clicking join, you agree to the <a href=\"http://www.portal-site.example/terms/\">Terms of Service</a> and the <a href=\"http://www.portal-site.example/privacy/\">Privacy Policy</a>"));
				terms_and_conditions.setMovementMethod(LinkMovementMethod.getInstance());
				
				
			}
			
		}catch(Exception e){}
	}
	
	/**
	 * Hides the keyboard before the fields are cleared, because hideKeyBoard skips fields that are
	 * null. The field getters return null afterwards.
	 */
	public void destroy(){
		
		hideKeyBoard();
		
		login_icon_signin = null;
		edittext_user_firstname = null;
		edittext_user_lastname = null;
		edittext_user_displayname = null;
		edittext_user_email = null;
		edittext_user_password = null;
		login_icon_register = null;
		MainBaseView = null;
		mActivity = null;
	}
	
	public View getView(){
		return MainBaseView;
	}
	
	/**
	 * Returns null until update has found the field, and again after destroy.
	 */
	public EditText get_edittext_user_lastname(){
		return edittext_user_lastname;
	}
	
	public EditText get_edittext_user_firstname(){
		return edittext_user_firstname;
	}
	
	public EditText get_edittext_user_displayname(){
		return edittext_user_displayname;
	}
	
	public EditText get_edittext_user_email(){
		return edittext_user_email;
	}
	
	public EditText get_edittext_user_password(){
		return edittext_user_password;
	}

	/**
	 * Does nothing when the shared canvas tool is null; otherwise asks it to hide the keyboard for
	 * each field that is still set.
	 */
	public void hideKeyBoard(){
		if(LocalDotComActivity.mCanvasTool!=null){
			// hide the keyboard
			if(edittext_user_lastname!=null)
				LocalDotComActivity.mCanvasTool.hideKeyboard(edittext_user_lastname);
			if(edittext_user_firstname!=null)
				LocalDotComActivity.mCanvasTool.hideKeyboard(edittext_user_firstname);
			if(edittext_user_displayname!=null)
				LocalDotComActivity.mCanvasTool.hideKeyboard(edittext_user_displayname);
			if(edittext_user_email!=null)
				LocalDotComActivity.mCanvasTool.hideKeyboard(edittext_user_email);
			if(edittext_user_password!=null)
				LocalDotComActivity.mCanvasTool.hideKeyboard(edittext_user_password);
		}
	}
}
