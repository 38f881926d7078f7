/*
 * Acts on a spinner choice, with the meaning of each position set by the type code passed in.
 * While the activity's ignore flag is set, an event only clears the flag, so exactly one event is
 * skipped and the spinner is left in place. Type 0 applies one of the first three positions as the
 * sort type and refreshes the category result view if it exists. Types 1 and 2 share the business
 * profile held for business detail or for another user's profile through Facebook, Twitter, mail
 * or SMS at positions 0 to 3. Type 3 shares the app itself in the same order. After any dispatched
 * selection, and on nothing selected, the activity's list spinner is torn down.
 */
package com.norrinix.localmobile.listener;

import android.view.View;
import android.widget.AdapterView;

import com.norrinix.localmobile.LocalDotComActivity;

public class RDOnItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	
	private LocalDotComActivity mActivity = null;
	private byte clickListenerType = -1;	
	
	public RDOnItemSelectedListener(LocalDotComActivity activity, byte clickListenerType)
	{
		mActivity = activity;
		this.clickListenerType = clickListenerType;
	}
	
	@Override
	public void onItemSelected(AdapterView adapterView, View selectedItemView, int position, long id)
	{
		if (mActivity.getIgoreSpinnerInitEvent())
		{
			mActivity.setIgoreSpinnerInitEvent(false);
				if (clickListenerType == 0 || clickListenerType == 1)
				{}
		}	
		else
		{
			String Message = "";
			
			if (clickListenerType == 0)
			{
				// Positions 3 and up leave the sort type alone; position 2 sets sort type 2, while
				// position 3 changes nothing, though the spinner is still destroyed below.
				if (position < 3 )
				{
					LocalDotComActivity.ldc.setSortingType(position);
					// The result view holder is static and may be null, so the refresh only
					// happens when one exists.
					if(LocalDotComActivity.mCategorySearchResultViewHolder!=null) {
						LocalDotComActivity.mCategorySearchResultViewHolder.update();
					}
				}
			}
			/*form Bussiness Detail*/
			else if (clickListenerType == 1)
			{
				if (position == 0)
				{
					// With no profile data no share happens, but the spinner is still torn down at
					// the end.
					if (LocalDotComActivity.ldc.getBusinessProfileData() != null)
					{
						Message = mActivity.getFacebookMsg(LocalDotComActivity.ldc.getBusinessProfileData());
						LocalDotComActivity.ldc.getShareBussinessLink(
								LocalDotComActivity.ldc.getBusinessProfileData().getListingId());
						mActivity.shareToFacebook(0, LocalDotComActivity.ldc.getBusinessProfileData().getTitle(), Message);
					}
				}
				else if (position == 1)
				{
					if (LocalDotComActivity.ldc.getBusinessProfileData() != null)
					{
						Message = mActivity.getTwitterMsg(LocalDotComActivity.ldc.getBusinessProfileData());
						mActivity.sendTwitter(Message);
					}
				}
				else if (position == 2)
				{
					// Mail needs no profile data here; the byte passed to sendMail is 1, 2 or 3,
					// matching the listener type.
					mActivity.sendMail((byte)1);
				}
				else if (position == 3)
				{
					if (LocalDotComActivity.ldc.getBusinessProfileData() != null)
					{
						String body = mActivity.getSMSMsg(LocalDotComActivity.ldc.getBusinessProfileData());
						mActivity.sendSms(body);
					}
				}
			}
			/*form other People Profile Detail*/
			else if (clickListenerType == 2)
			{
				// Same four share channels as type 1, but built from the other user's profile data
				// instead of the business profile data.
				if (position == 0)
				{
					if (LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null)
					{
						Message = mActivity.getFacebookMsg(LocalDotComActivity.ldc.getUserProfileBusinessProfileData());
						LocalDotComActivity.ldc.getShareBussinessLink(
								LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getListingId());
						mActivity.shareToFacebook(0, LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getTitle(), Message);
					}
				}
				else if (position == 1)
				{
					if (LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null)
					{
						Message = mActivity.getTwitterMsg(LocalDotComActivity.ldc.getUserProfileBusinessProfileData());
						mActivity.sendTwitter(Message);
					}
				}
				else if (position == 2)
				{
					mActivity.sendMail((byte)2);
				}
				else if (position == 3)
				{
					if (LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null)
					{
						String body = mActivity.getSMSMsg(LocalDotComActivity.ldc.getUserProfileBusinessProfileData());
						mActivity.sendSms(body);
					}
				}
			}
			/*share the app*/
			else if (clickListenerType == 3)
			{
				// Sharing the app reads no profile data, so none of these positions has a null
				// check.
				if (position == 0)
				{
					Message = mActivity.getFacebookMsgShareApp();
					mActivity.shareToFacebook(3, "Local.com Mobile App", Message);
				}
				else if (position == 1)
				{
					Message = mActivity.getTwitterMsgShareApp();
					mActivity.sendTwitter(Message);
				}
				else if (position == 2)
				{
					mActivity.sendMail((byte)3);
				}
				else if (position == 3)
				{
					String body = mActivity.getSMSMsgShareApp();
					mActivity.sendSms(body);
				}
			}
			// Runs for every dispatched type, including type 0 and any other code.
			mActivity.destroyListSpinner();
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterView)
	{
		if (clickListenerType == 0)
		{
		}
		/*form Bussiness Detail*/
		else if (clickListenerType == 1)
		{
		}
		// The spinner is torn down even with no selection; the empty branches above change
		// nothing.
		mActivity.destroyListSpinner();
	}
}
