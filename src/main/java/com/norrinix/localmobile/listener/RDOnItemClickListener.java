/*
 * Turns a tap on an adapter-view row into a change of the shared activity state, with the action
 * chosen by the type code given at construction. The tapped position is kept in a field and the
 * work is posted to a Handler, so it runs on a later pass of the current thread's message loop
 * rather than inside the click callback. Type 0 selects a category, type 1 opens a business entry
 * or its display URL, and types 2 and 20 set the gallery selection before moving to app state 41
 * or 42.
 */
package com.norrinix.localmobile.listener;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.norrinix.localmobile.LocalDotComActivity;

public class RDOnItemClickListener implements AdapterView.OnItemClickListener
{
	private LocalDotComActivity mActivity = null;
	private byte clickListenerType = -1;
	private int position = -1;
	private int index = -1;
	
	public RDOnItemClickListener(LocalDotComActivity activity, byte clickListenerType)
	{
		this.mActivity = activity;
		this.clickListenerType = clickListenerType;
	}

	@Override
	public void onItemClick (AdapterView parent, View v, int itemPosition, long id)
	{
		// Kept in a field because the posted Runnable reads it when it runs; if a second click
		// lands before the first Runnable runs, both use the later position.
		position = itemPosition;
		
		Handler ItemClickHandler = new Handler();
		ItemClickHandler.post
		(
			new Runnable()
			{
		        public void run()
		        {	
		        	if (clickListenerType == 0)
		        	{
		        		// Turns the vertical category display on first if it is off, so the
		        		// category is always selected in that mode.
		        		if (!LocalDotComActivity.ldc.getVerticalCategoryDisplayMode())	LocalDotComActivity.ldc.ToggleVerticalCategoryDisplayMode(true);
		        		
		        		LocalDotComActivity.ldc.setSectedCategoryId(position, true);
		        	}
		        	else if (clickListenerType == 1)
		        	{
		    			index = position;
		        		// A listing ID wins: only an entry without one falls back to its display
		        		// URL, and an entry with neither does nothing.
		        		if (LocalDotComActivity.ldc.getBusinessDataList(index).getListingId() != null)
		    			{
		    				LocalDotComActivity.ldc.setSelectedBusinessID(LocalDotComActivity.ldc.getBusinessDataList(index).getListingId());
		    				LocalDotComActivity.ldc.setSelectedBussinessArrayIndex(index);
		    				LocalDotComActivity.ldc.TempRatingTxt = LocalDotComActivity.ldc.getBusinessDataList(index).getRating();
		    				// Records the current state as the profile-entered state before it is
		    				// replaced by 11.
		    				LocalDotComActivity.ldc.setBussinessProfileEnteredState(LocalDotComActivity.ldc.getAppState());
		    				LocalDotComActivity.ldc.setAppState((byte) 11);
		    			} 
		    			else  if (LocalDotComActivity.ldc.getBusinessDataList(index).getDisplayUrl() != null)
		   				{
		    				mActivity.startBrowserActivity(LocalDotComActivity.ldc.getBusinessDataList(index).getDisplayUrl());
		   				}
		        	}
		        	else if (clickListenerType == 2)
		        	{
		    			LocalDotComActivity.ldc.setGallerySelection(position);
		    			LocalDotComActivity.ldc.setAppState((byte) 41);
		        	}
		        	else if (clickListenerType == 20)
		        	{
		    			LocalDotComActivity.ldc.setGallerySelection(position);
		    			LocalDotComActivity.ldc.setAppState((byte) 42);
		        	}
		        }
			}
		);
	}
}
