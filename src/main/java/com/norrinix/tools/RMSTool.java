/*
 * Saves and restores user settings between the private preferences file "RMS_LDC" and the static
 * objects LocalDotComActivity.mUserInfoData and LocalDotComActivity.ldc. Load and save use the
 * same keys, so a key renamed in one method must be renamed in the other. Loading fills the
 * statics from stored values or defaults; saving writes them back and commits.
 */
package com.norrinix.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;

public class RMSTool 
{

	private LocalDotComActivity mActivity = null;
	
	public RMSTool(LocalDotComActivity activity)
	{
		mActivity = activity;		
	}
	
	public void loadRMSData(Context context) 
	{
		// Missing keys fall back to the defaults given: sharing on, default location on, location
		// popup not shown. An exception stops the remaining loads but keeps values already set.
		SharedPreferences preferences = context.getSharedPreferences("RMS_LDC", 0);
		try
		{
			LocalDotComActivity.mUserInfoData.setUserEmail(preferences.getString("RMS_LDC_EMAIL",null));
			LocalDotComActivity.mUserInfoData.setUserPwd(preferences.getString("RMS_LDC_PWD",null));			
			LocalDotComActivity.mUserInfoData.setFacebookShare(preferences.getBoolean("RMS_LDCFacebookShare", true));
			LocalDotComActivity.mUserInfoData.setTwitterShare(preferences.getBoolean("RMS_LDCTwitterShare", true));
			
			Log.v("OFF","RMSTool.loadRMSData defaultLocation=" + preferences.getBoolean("RMS_LDC_def_loc", true));
			
			LocalDotComActivity.ldc.setUsingDefaultLocation(preferences.getBoolean("RMS_LDC_def_loc", true));
			
			LocalDotComActivity.mUserInfoData.setLocationPopupShown(preferences.getBoolean("RMS_LDC_loc_pop", false));
		}
		catch(Exception e)
		{
			Log.e("Local", "Error loading preferences " + e.getMessage());
		}
		
		
	}

	public void saveRMSData(Context context) 
	{
		SharedPreferences preferences = context.getSharedPreferences("RMS_LDC", 0);
		SharedPreferences.Editor editor = preferences.edit(); 
		try
		{
			// Each group is written only when its static object exists, so a null object leaves
			// the stored values unchanged.
			if(LocalDotComActivity.mUserInfoData != null)
			{				
				editor.putString("RMS_LDC_EMAIL", LocalDotComActivity.mUserInfoData.getUserEmail());
				editor.putString("RMS_LDC_PWD", LocalDotComActivity.mUserInfoData.getUserPwd());				
				editor.putBoolean("RMS_LDCFacebookShare", LocalDotComActivity.mUserInfoData.getFacebookShare());
				editor.putBoolean("RMS_LDCTwitterShare", LocalDotComActivity.mUserInfoData.getTwitterShare());
				editor.putBoolean("RMS_LDC_loc_pop", LocalDotComActivity.mUserInfoData.getLocationPopupShown());
			}	
			
			if(LocalDotComActivity.ldc != null)
			{
				Log.v("OFF","RMSTool.daveRMSData defaultLocation=" + LocalDotComActivity.ldc.getUsingDefaultLocation());
				
				editor.putBoolean("RMS_LDC_def_loc", LocalDotComActivity.ldc.getUsingDefaultLocation());
			}	
			
			// commit writes synchronously; its boolean result is ignored.
			editor.commit();			
		}
		catch(Exception e)
		{
			
		}		
	}
}
