/*
 * Inflates the about screen once, wires its share icon and privacy link, and shows the installed
 * version name.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;
import com.norrinix.tools.LogsUtils;

public class MoreAboutViewHolder{

	private LocalDotComActivity mActivity = null;
	private View MainBaseView = null;
	private TextView privacy_link = null;
	private TextView more_about_layout_app_version;
	private ImageView icon_share_app = null;
	
	public MoreAboutViewHolder(LocalDotComActivity activity){
		mActivity = activity;
		init();
	}
	
	public void init(){
		try{
			// After the first successful inflate, repeated init calls do nothing.
			if(MainBaseView==null){
				MainBaseView = ((LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.more_about_layout, null);
				icon_share_app = (ImageView) MainBaseView.findViewById(R.id.icon_share_app);
				// Clicks are handed to RDOnClickListener with a fixed code; the two -1 values fill
				// its other arguments.
				icon_share_app.setOnClickListener(new RDOnClickListener(mActivity,(byte)65, -1, -1));
				
				privacy_link = (TextView) MainBaseView.findViewById(R.id.privacy_link);
				privacy_link.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						mActivity.startBrowserActivity("http://www.portal-site.example/privacy/");
								
						
					}
				});
				
				more_about_layout_app_version = (TextView) MainBaseView.findViewById(R.id.more_about_layout_app_version);
				PackageInfo pInfo = null;
				// Reads this package's own info; a lookup failure is caught below and logged,
				// leaving the version text unset.
				pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
				String version = pInfo.versionName;
				more_about_layout_app_version.setText(version);
			}

		}catch(Exception e){
			LogsUtils.error("MoreAboutViewHolder error:"+e.getMessage());
		}
	}
	
	public void update(){
		
	}
	
	public void destroy(){
		MainBaseView = null;
		mActivity = null;
	}
	
	public View getView(){
		return MainBaseView;
	}
	

}
