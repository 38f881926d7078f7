/*
 * Inflates the profile settings screen once and attaches a click listener with its own code to
 * each of four icons. Two sharing options are shown as active or inactive radio images, read from
 * the shared user info. init ends by calling update, which can be called again after the flags
 * change to refresh the images.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class ProfileSettingViewHolder{

	private LocalDotComActivity mActivity = null;
	private View MainBaseView = null;
	private ImageView change_pwd_icon_iv = null;
	private ImageView sign_out_icon_iv = null;
	private ImageView facebook_share_iv = null;
	private ImageView twitter_share_iv = null;
	
	
	public ProfileSettingViewHolder(LocalDotComActivity activity){
		mActivity = activity;
		init();
	}
	
	public void init(){
		try{
			if(MainBaseView==null)
				MainBaseView = ((LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_profile_setting_layout, null);
			if(MainBaseView!=null){
				change_pwd_icon_iv = (ImageView) MainBaseView.findViewById(R.id.change_pwd_icon_iv);
				// Each icon passes a distinct code to RDOnClickListener along with two -1
				// arguments.
				change_pwd_icon_iv.setOnClickListener(new RDOnClickListener(mActivity,(byte)21, -1, -1));
				sign_out_icon_iv = (ImageView) MainBaseView.findViewById(R.id.sign_out_icon_iv);
				sign_out_icon_iv.setOnClickListener(new RDOnClickListener(mActivity,(byte)22,-1,-1));
				facebook_share_iv = (ImageView) MainBaseView.findViewById(R.id.facebook_share_iv);
				facebook_share_iv.setOnClickListener(new RDOnClickListener(mActivity,(byte)23,-1,-1));
				twitter_share_iv = (ImageView) MainBaseView.findViewById(R.id.twitter_share_iv);
				twitter_share_iv.setOnClickListener(new RDOnClickListener(mActivity,(byte)24,-1,-1));
			}
			
		}catch(Exception e){}
		// update still runs when setup throws, because the catch above ignores the error.
		update();
	}
	
	/**
	 * Any error, such as the views being null before init or after destroy, is ignored, and the
	 * images keep their last state.
	 */
	public void update(){
		try{
			if(LocalDotComActivity.mUserInfoData.getFacebookShare()){
				facebook_share_iv.setImageResource(R.drawable.btn_radio_active);
			}else{
				facebook_share_iv.setImageResource(R.drawable.btn_radio_inactive);
			}
			
			if(LocalDotComActivity.mUserInfoData.getTwitterShare()){
				twitter_share_iv.setImageResource(R.drawable.btn_radio_active);
			}else{
				twitter_share_iv.setImageResource(R.drawable.btn_radio_inactive);
			}
			// Redraws the screen so the new images appear.
			getView().invalidate();
		}catch(Exception e){}
	}
	
	public void destroy(){
		change_pwd_icon_iv = null;
		sign_out_icon_iv = null;
		facebook_share_iv = null;
		twitter_share_iv = null;
		MainBaseView = null;
		mActivity = null;
	}
	
	public View getView(){
		return MainBaseView;
	}
	

}
