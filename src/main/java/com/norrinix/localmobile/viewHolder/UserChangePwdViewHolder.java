/*
 * Builds the change-password form from its layout, keeps references to its three text fields and
 * its icon, and hands the view and fields out through getters. Construction inflates the form and
 * then shows the keyboard on the old-password field. Destroy hides the keyboard and drops every
 * reference.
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

public class UserChangePwdViewHolder {
	private LocalDotComActivity mActivity = null;
	private View MainBaseView = null;
	private EditText edittext_old_pwd = null;
	private EditText edittext_new_pwd = null;
	private EditText edittext_confirm_pwd = null;
	private ImageView icon_changepassword = null;

	public UserChangePwdViewHolder(LocalDotComActivity mActivity) {
		this.mActivity = mActivity;
		init();
	}
	
	public void init() {
		update();
		showKeyBoard();
	}
	
	public void update() {
		try {
			// Inflates only once; later calls to update reuse the same view and just look up its
			// children again.
			if (MainBaseView == null) {
				MainBaseView = ((LayoutInflater) LocalDotComActivity.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.user_profile_change_pwd_layout, null);
			}
			if(MainBaseView != null) {
				edittext_old_pwd = (EditText)MainBaseView.findViewById(R.id.edittext_old_pwd);
				edittext_new_pwd = (EditText)MainBaseView.findViewById(R.id.edittext_new_pwd);
				edittext_confirm_pwd = (EditText)MainBaseView.findViewById(R.id.edittext_confirm_pwd);
				icon_changepassword = (ImageView)MainBaseView.findViewById(R.id.icon_changepassword);
				// A click on the icon goes to the shared listener, tagged with code 26 and two -1
				// arguments.
				icon_changepassword.setOnClickListener(new RDOnClickListener(mActivity, (byte) 26, -1, -1));

			}
		} catch (Exception ex) {
		}
	}
	
	public void destroy() {
		// Must run before the fields are cleared, since hideKeyBoard skips any field that is
		// already null.
		hideKeyBoard();
		edittext_old_pwd = null;
		edittext_new_pwd = null;
		edittext_confirm_pwd = null;
		icon_changepassword = null;
		MainBaseView = null;
		mActivity = null;		
	}

	
	public View getView() {
		return MainBaseView;
	}
	
	public EditText get_edittext_old_pwd() {
		return edittext_old_pwd;
	}
	public EditText get_edittext_new_pwd() {
		return edittext_new_pwd;
	}
	public EditText get_edittext_confirm_pwd() {
		return edittext_confirm_pwd;
	}
	
	public void showKeyBoard() {
		// Unlike hideKeyBoard, this checks neither mCanvasTool nor the field for null, so update
		// must have found the field first.
		LocalDotComActivity.mCanvasTool.showKeyboard(edittext_old_pwd);
	}

	public void hideKeyBoard() {
		if (LocalDotComActivity.mCanvasTool != null) {
			if (edittext_old_pwd != null) {
				LocalDotComActivity.mCanvasTool
						.hideKeyboard(edittext_old_pwd);
			}
			if (edittext_new_pwd != null) {
				LocalDotComActivity.mCanvasTool
						.hideKeyboard(edittext_new_pwd);
			}
			if (edittext_confirm_pwd != null) {
				LocalDotComActivity.mCanvasTool
						.hideKeyboard(edittext_confirm_pwd);
			}
		}
	}

}
