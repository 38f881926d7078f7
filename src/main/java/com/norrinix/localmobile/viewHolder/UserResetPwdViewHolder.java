/*
 * Inflates the reset-password layout once, then finds the text field and the button and gives the
 * button an RDOnClickListener with code 25. init simply calls update, and each later update reuses
 * the inflated view but finds both views again and attaches a new listener. Callers read the typed
 * text through get_user_profile_reset_pwd_et.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class UserResetPwdViewHolder 
{
	private LocalDotComActivity mActivity = null;
	private View MainBaseView = null;
	private EditText user_profile_reset_pwd_et = null;
	private ImageView user_profile_reset_pwd_iv = null;
	
	public UserResetPwdViewHolder(LocalDotComActivity activity)
	{
		mActivity = activity;
		init();
	}
	
	public void init()
	{
		update();
	}
	
	public void update()
	{
		try
		{
		    if(MainBaseView==null)
		    {
			    LayoutInflater layoutInflater = (LayoutInflater)LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	MainBaseView = layoutInflater.inflate(R.layout.user_profile_reset_pwd_layout, null);
		    }

			if(MainBaseView != null)
			{
				user_profile_reset_pwd_et = (EditText) MainBaseView.findViewById(R.id.user_profile_reset_pwd_et);
				user_profile_reset_pwd_iv = (ImageView) MainBaseView.findViewById(R.id.user_profile_reset_pwd_iv);
				user_profile_reset_pwd_iv.setOnClickListener(new RDOnClickListener(mActivity, (byte)25, -1, -1));
			}
			

		}catch(Exception exp)
		{
		}
	}
	
	/**
	 * Hides the keyboard before the field reference is set to null, because hideKeyBoard does
	 * nothing once the field is null.
	 */
	public void destroy()
	{
		hideKeyBoard();
		user_profile_reset_pwd_et = null;
		user_profile_reset_pwd_iv = null;
		MainBaseView = null;
		mActivity = null;
	}
	
	public View getView()
	{
		return MainBaseView;
	}
	
	public EditText get_user_profile_reset_pwd_et()
	{
		return user_profile_reset_pwd_et;
	}
	
	/**
	 * Skipped when mCanvasTool or the field is null, so it is a no-op after destroy.
	 */
	public void hideKeyBoard()
	{
		if(LocalDotComActivity.mCanvasTool !=null && user_profile_reset_pwd_et != null)
			LocalDotComActivity.mCanvasTool.hideKeyboard(user_profile_reset_pwd_et);
	}
}
