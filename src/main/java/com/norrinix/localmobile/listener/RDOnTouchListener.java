/*
 * Opens the user-profile business screen when a row of the user's review or favorite list is
 * released, the row being the position fixed at construction. Every touch is consumed by returning
 * true, and while the activity reports it is loading nothing else happens. On ACTION_UP, type 18
 * takes the poster of the review at that position and type 19 takes the listing ID of the favorite
 * there. Both set where the detail is visited from, send a tracking call, store the selected ID
 * and switch to app state 18.
 */
package com.norrinix.localmobile.listener;

import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;

public class RDOnTouchListener implements View.OnTouchListener
{
	LocalDotComActivity mActivity = null;
	private byte clickListenerType = -1;
	private int position = -1;
	
	/**
	 * Static, so it is shared by all instances and holds the last touched favorite's title, parsed
	 * from HTML.
	 */
	public static Spanned _userTouchedFavTitle = null;

	public RDOnTouchListener(LocalDotComActivity activity, byte clickListenerType, int position)
	{
		this.mActivity = activity;
		this.clickListenerType = clickListenerType;
		this.position = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int i = (int) (event.getX());
		
		if (mActivity.getAppLoading())
		{
			return true;
		}
		else
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_UP:
					if (clickListenerType == 18)
					{
						// Any exception in the lookups is caught and dropped, so the touch is
						// still consumed.
						try
						{
							if(LocalDotComActivity.ldc.mUserReviewData!=null) {
								// The position was fixed when the listener was built, so this
								// check keeps a row past the list's current end from being read.
								if(position<LocalDotComActivity.ldc.mUserReviewData.size()) {
									mActivity.setDetailScreenVisitingFrom("My Reviews");
									mActivity.sendOmniture("Bussiness Detail", null, null, true);
									LocalDotComActivity.ldc.setSelectedUserProfileBusinessID(LocalDotComActivity.ldc.mUserReviewData.get(position).getPostedBy());
									LocalDotComActivity.ldc.setAppState((byte) 18);
								}   
							}
						}
						catch(Exception e)
						{
							
						}
					}
					else if (clickListenerType == 19)
					{
						try
						{
							if(LocalDotComActivity.ldc.mFavoriteDataList!=null) {
								if(position<LocalDotComActivity.ldc.mFavoriteDataList.size()) {
									mActivity.setDetailScreenVisitingFrom("My Favorites");
									mActivity.sendOmniture("Bussiness Detail", null, null, true);
									_userTouchedFavTitle = Html.fromHtml(LocalDotComActivity.ldc.mFavoriteDataList.get(position).getFavoriteTitle());
									LocalDotComActivity.ldc.setSelectedUserProfileBusinessID(LocalDotComActivity.ldc.mFavoriteDataList.get(position).getListingID());
									LocalDotComActivity.ldc.setAppState((byte) 18);
								}   
							}
						}
						catch(Exception e)
						{
							
						}
						
						
					}

					// Other actions, such as ACTION_DOWN or ACTION_MOVE, fall through with no
					// effect but are still consumed.
					break;

			}
		}
		return true;
	}
}
