/*
 * Wraps an ad banner in an inflated layout and passes ad-loaded events on to the profile screens.
 * init creates a fresh banner and request on each call, adds the user's position to the request
 * when it is known, starts the load with this object as the listener and puts the banner into the
 * layout's ad container. When an ad arrives, onReceiveAd updates whichever profile view holders
 * exist; the other listener callbacks do nothing. destroy detaches the banner and destroys it
 * before dropping references.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class GoogleAdMobViewHolder implements AdListener
{
	private LocalDotComActivity  mActivity        = null;		
	private View                 MainBaseView     = null;
	private AdView               adView = null;
	private AdRequest            request = null;
	private Location             location = null;	
	private LinearLayout         GoogleAdsLinearLayout = null;
	
	public GoogleAdMobViewHolder( LocalDotComActivity activity ) 
	{
		mActivity    = activity;	
		init();		
	}
	
	public void init()
	{
		try
		{
			if( MainBaseView == null )
			{
				LayoutInflater inflater = (LayoutInflater)LocalDotComActivity.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				MainBaseView =  (  inflater.inflate( R.layout.google_ads_layout2 , null ) );
			}		
				
			adView = new AdView(mActivity, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID"); 
			request = new AdRequest();
			
			// The position is attached only when latitude and longitude are both non-zero;
			// otherwise the request goes out without one. A failure while building it is swallowed
			// so the ad is still requested.
			if(LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude() != 0 && LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude() != 0 )
			{
				try
				{
					Location location = new Location("gps");
					location.setLatitude(LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude());
					location.setLongitude(LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude());
					
					// The request gets its own Location, built from the first through Location's
					// copy constructor.
					Location locationCpy = new Location(location);
					request.setLocation(locationCpy);
				}
				catch(Exception e)
				{}								
			}	
			
			adView.setAdListener(this);
			adView.loadAd(request);
			
			GoogleAdsLinearLayout = (LinearLayout) MainBaseView.findViewById(R.id.google_ads_ll); 
			
			adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT)); 
			GoogleAdsLinearLayout.addView( adView );								
		}
		catch( Exception e )
		{
		}		
	}		
	
	  /**
	   * Runs for each received ad; each profile holder is updated only if its static reference is
	   * set.
	   */
	  @Override
	  public void onReceiveAd(Ad arg0) 
	  {
		  if(LocalDotComActivity.mUserProfileBusinessProfileViewHolder != null)
			  LocalDotComActivity.mUserProfileBusinessProfileViewHolder.update();
		  
		  if(LocalDotComActivity.mBusinessProfileViewHolder != null)
			  LocalDotComActivity.mBusinessProfileViewHolder.update();		  
	  }

	  @Override
	  public void onDismissScreen(Ad arg0) {
	  }

	  @Override
	  public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	  }

	  @Override
	  public void onLeaveApplication(Ad arg0) {
	  }

	  @Override
	  public void onPresentScreen(Ad arg0) {
	  }
				
	/**
	 * The banner is taken out of its container before AdView.destroy, so a destroyed view is not
	 * left attached.
	 */
	public void destroy()
	{
		if( GoogleAdsLinearLayout != null )
		{
			if(GoogleAdsLinearLayout.getChildCount() > 0 )
				GoogleAdsLinearLayout.removeAllViews();
		
			GoogleAdsLinearLayout = null;
		}
					
		if( adView != null )
			adView.destroy();
		
		adView                      = null;			
		MainBaseView                = null;
		mActivity                   = null;		
	}
	
	public View getView()
	{
		return MainBaseView;
	}	
}
