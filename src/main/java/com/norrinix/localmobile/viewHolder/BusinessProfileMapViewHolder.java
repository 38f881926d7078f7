/*
 * Builds the map screen for a business profile. init moves the activity's shared map view into
 * this layout. In states other than 12 and 19 it also adds a lower tab that can be collapsed and
 * shows one business from the ldc list. The static CurrentViewingArrayId is the index into that
 * list and is shared by every holder: the arrows and pin taps change it, and drawView reads it to
 * fill the tab and recenter the map on that business. Tapping the tab title opens the business
 * profile (state 11) or, when there is no listing ID, the business URL in a browser. In states 12
 * and 19 only a close icon is shown, and it sets the app state back to TargetState.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.localmobile.Constants;
import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class BusinessProfileMapViewHolder {
	
	private String Tag=null;
	private LocalDotComActivity mActivity=null;
	private View mView=null;
	private byte TargetState;
	
	private RelativeLayout MapviewLL=null;
	private LinearLayout LowerTabLL=null;
	private ImageView LowerTabIv=null;	
	private ImageView mv_icon_close_x=null;	
	
	private View mapview_lower_tab_content_view=null;
	private LinearLayout lower_tab_left_arrow=null;
	private LinearLayout lower_tab_right_arrow=null;
	private LinearLayout lower_tab_title_ll=null;
	private TextView lower_tab_dist_tv=null;
	private TextView lower_tab_title_tv=null;
	private TextView lower_tab_address_tv=null;
	/**
	 * Whether the lower tab shows its content; init resets it to true, and each tap on the tab
	 * icon flips it and rebuilds the tab.
	 */
	private boolean LowerTabOpen=true;
	/**
	 * Static, so the viewed business survives from one holder to the next; init moves it back to 0
	 * when it is past the current list size.
	 */
	public static int CurrentViewingArrayId=0;
	
	public BusinessProfileMapViewHolder(LocalDotComActivity mActivity, byte TargetState)
	{
		super();
		this.mActivity=mActivity;
		this.TargetState=TargetState;
		init();
	}
	public synchronized void init()
	{
		 try
		 {
			LayoutInflater inflater = (LayoutInflater) LocalDotComActivity.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		 mView =  inflater.inflate( R.layout.bus_profile_mapview_layout, null); 
		 
		 MapviewLL=(RelativeLayout)mView.findViewById(R.id.bus_profile_mapview_layout_ll);
		 LowerTabLL=(LinearLayout)mView.findViewById(R.id.lowerLinearLayout);
		 LowerTabIv=(ImageView)mView.findViewById(R.id.lower_tab_icon);
		 mv_icon_close_x=(ImageView)mView.findViewById(R.id.mv_icon_close_x);
		 if(Tag!=null)Log.e(Tag, "*** "+Tag+" init TargetState :  "+TargetState);
		 // A View can have only one parent, so the shared map view is added only when no other
		 // layout holds it; deinit detaches it again.
		 if(mActivity.getMapViewView()!=null && mActivity.getMapViewView().getParent()==null)
				MapviewLL.addView(mActivity.getMapViewView());
		 LowerTabOpen=true;
		 // States 12 and 19 show the map alone with a close icon instead of the lower tab
		 if(TargetState==12 || TargetState==19 )
		 {
		 LowerTabLL.setVisibility(LinearLayout.GONE);
		 LowerTabIv.setVisibility(LinearLayout.GONE);
		 mv_icon_close_x.setVisibility(ImageView.VISIBLE);
		 mv_icon_close_x.bringToFront();
		 mv_icon_close_x.setOnClickListener(new View.OnClickListener() {          				
	            @Override
	            public void onClick(View arg0) 
	            {
	            	// Unlike the gallery, this close icon sets the app state directly instead of
	            	// going through handleBackKeyPress.
	            	LocalDotComActivity.ldc.setAppState(TargetState) ;
	            }});
		 }
		 else
		 {
			 LowerTabLL.setVisibility(LinearLayout.VISIBLE);
			 LowerTabIv.setVisibility(LinearLayout.VISIBLE);
			 mv_icon_close_x.setVisibility(ImageView.INVISIBLE);
		 
		 // The tab content is inflated once per init and is re-added to LowerTabLL each time
		 // update opens the tab.
		 mapview_lower_tab_content_view  = inflater.inflate( R.layout.mapview_lower_tab_content_layout, null); 		 
		 lower_tab_left_arrow=(LinearLayout)mapview_lower_tab_content_view .findViewById(R.id.lower_tab_left_arrow);
		 lower_tab_right_arrow=(LinearLayout)mapview_lower_tab_content_view .findViewById(R.id.lower_tab_right_arrow);
		 lower_tab_title_ll=(LinearLayout)mapview_lower_tab_content_view .findViewById(R.id.lower_tab_title_ll);
		 lower_tab_dist_tv=(TextView)mapview_lower_tab_content_view .findViewById(R.id.lower_tab_dist_tv);
		 lower_tab_title_tv=(TextView)mapview_lower_tab_content_view .findViewById(R.id.lower_tab_title_tv);
		 lower_tab_address_tv=(TextView)mapview_lower_tab_content_view .findViewById(R.id.lower_tab_address_tv);
		 // a selection left from a longer earlier list starts the tab at the first entry
		 if(CurrentViewingArrayId>=LocalDotComActivity.ldc.getBusinessDataListSize())CurrentViewingArrayId=0;
		 }
		 update();
		}
		 catch(Exception e)
		 {
			 if(Tag!=null)Log.e(Tag, "*** "+Tag+" init e :  "+e);
		 }
	}
	
	/**
	 * Rebuilds the lower tab from LowerTabOpen. When the tab is closed, only the icon is left,
	 * showing the open image. When it is open, the arrows and content are wired, filled by
	 * drawView and added to LowerTabLL.
	 */
	public void update ()
	{	
		try{
		if(TargetState==12 || TargetState==19 )
			 {}
		else
		{
			if(Tag!=null)Log.e(Tag, "*** "+Tag+" update LowerTabLL :  "+LowerTabLL+" LowerTabOpen:"+LowerTabOpen);
			// The content view is removed first so that adding it again below does not give it a
			// second parent.
			LowerTabLL.removeAllViews();
			if(!LowerTabOpen)
			{
				
				LowerTabIv.setImageResource(R.drawable.scroll_retailors_open);
				
				LowerTabIv.setOnClickListener(new View.OnClickListener() {          				
		            @Override
		            public void onClick(View arg0) 
		            {
		            	LowerTabOpen=true;
		            	update();
		            }});
			}
			else
			{
				
				LowerTabIv.setImageResource(R.drawable.scroll_retailors_closed);
				
				LowerTabIv.setOnClickListener(new View.OnClickListener() {          				
		            @Override
		            public void onClick(View arg0) 
		            {
		            	LowerTabOpen=false;
		            	update();
		            }});
				if(Tag!=null)Log.e(Tag, "*** "+Tag+" update getBusinessDataListSize() :  "+LocalDotComActivity.ldc.getBusinessDataListSize());
				// The arrows are active only when there are at least two businesses; with one or
				// none they are hidden.
				if(LocalDotComActivity.ldc.getBusinessDataListSize()>1)
				{
				 lower_tab_left_arrow.setOnClickListener(new View.OnClickListener() {          				
		            @Override
		            public void onClick(View arg0) 
		            {
		            	updateArrowPressed(true);
		            }
				 }); 
				 lower_tab_right_arrow.setOnClickListener(new View.OnClickListener() {          				
		            @Override
		            public void onClick(View arg0) 
		            {
		            	updateArrowPressed(false);
		            }
				 });
				}
				else
				{
					lower_tab_left_arrow.setVisibility(LinearLayout.INVISIBLE);
					lower_tab_right_arrow.setVisibility(LinearLayout.INVISIBLE);
				}
				 // The content is filled before it is attached, so the tab never appears with the
				 // previous business's text.
				 drawView();
				LowerTabLL.addView(mapview_lower_tab_content_view);
			}
		 }
		// In states 12 and 19 update does nothing but redraw.
		if( mView!=null )
		mView.invalidate();
		}catch (Exception e) {
			 if(Tag!=null)Log.e(Tag, "*** "+Tag+" update e :  "+e);
		}
	}
	/**
	 * Called when a map pin is tapped; an index at or past the list size is ignored and the tab
	 * keeps its current business.
	 */
	public void updatePinPressed(int nCurrentViewingArrayId)
	{
		try
		{
			if(nCurrentViewingArrayId<LocalDotComActivity.ldc.getBusinessDataListSize())
			{
				CurrentViewingArrayId=nCurrentViewingArrayId;
				drawView();
			}
		}catch (Exception e) {
			 if(Tag!=null)Log.e(Tag, "*** "+Tag+" updatePinPressedupdatePinPressed e :  "+e);
		}
	}
	/**
	 * Steps one place left or right, wrapping around at both ends, then keeps stepping past
	 * businesses whose distance is at or above DefaultDistance. The loop counter caps this at
	 * list-size extra steps, so it still ends when no business is near enough.
	 */
	public void updateArrowPressed(boolean LeftArowPressed)
	{
		try
		{
			if(LeftArowPressed)
			{
				CurrentViewingArrayId--;
				if(CurrentViewingArrayId<0)CurrentViewingArrayId=LocalDotComActivity.ldc.getBusinessDataListSize()-1;
				// Example with 4 businesses, starting at index 0: left gives 3; if 3 is too far it
				// goes to 2, and if 2 is near the loop stops there.
				for(int cnt=0;LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getDistance()>=Constants.DefaultDistance && cnt<LocalDotComActivity.ldc.getBusinessDataListSize();cnt++)
				{
					CurrentViewingArrayId--;
					if(CurrentViewingArrayId<0)CurrentViewingArrayId=LocalDotComActivity.ldc.getBusinessDataListSize()-1;
				}
			}
			else
			{
				// Example with 4 businesses: from index 3, right wraps to 0 before the distance
				// check.
				CurrentViewingArrayId++;
				if(CurrentViewingArrayId>=LocalDotComActivity.ldc.getBusinessDataListSize())CurrentViewingArrayId=0;
				for(int cnt=0;LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getDistance()>=Constants.DefaultDistance && cnt<LocalDotComActivity.ldc.getBusinessDataListSize();cnt++)
				{
					CurrentViewingArrayId++;
					if(CurrentViewingArrayId>=LocalDotComActivity.ldc.getBusinessDataListSize())CurrentViewingArrayId=0;
				}
			}
			drawView();
		}catch (Exception e) {
		}
	}
	/**
	 * Fills the distance, title and address for CurrentViewingArrayId and recenters the map on
	 * that business.
	 */
	void drawView()
	{
		try
		{
			String address = LocalDotComActivity.ldc.getAddressText(LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getAddress(), LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getCity(), LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getState(), LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getZipcode());
			// A distance at or above DefaultDistance is shown as blank text instead of a mile
			// figure.
			if(LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getDistance()<Constants.DefaultDistance)
			{
				lower_tab_dist_tv.setText( ""+LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getDistance()+" mi");
			}
			else
			{
				lower_tab_dist_tv.setText("  ");
			}
			// The title handler reads CurrentViewingArrayId when it is tapped, not when it is set
			// up, so it always acts on the business shown at that moment.
			lower_tab_title_ll.setOnClickListener(new View.OnClickListener() {          				
	            @Override
	            public void onClick(View arg0) 
	            {
	            	String listingID=LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getListingId();
	            	if( listingID==null)
	            	{
	            		String url=LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getDisplayUrl();
							if( url!=null )
							{
								mActivity.startBrowserActivity(url);
							}
	            	}
	            	else
	            	{
		            	LocalDotComActivity.ldc.setSelectedBusinessID(listingID);
		            	LocalDotComActivity.ldc.TempRatingTxt=LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getRating();
		            	LocalDotComActivity.ldc.setSelectedBussinessArrayIndex(CurrentViewingArrayId);
		            	// The current app state is recorded as the profile's entered state before
		            	// the switch to state 11.
		            	LocalDotComActivity.ldc.setBussinessProfileEnteredState(LocalDotComActivity.ldc.getAppState());
		            	LocalDotComActivity.ldc.setAppState((byte) 11) ;
	            	}
	            }
			});
			// The title is parsed as HTML, so markup in it is rendered and not shown as text.
			lower_tab_title_tv.setText(Html.fromHtml(LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getTitle()));
			lower_tab_address_tv.setText(address);
		}catch (Exception e) {	
	}
			// This call sits outside the try, so it runs even if filling the text failed, and any
			// exception it throws reaches the caller.
			mActivity.setCenterOfViewmap( LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getLatitude(), LocalDotComActivity.ldc.getBusinessDataList(CurrentViewingArrayId).getLongitude());
	}
	
	/**
	 * Detaching the shared map view here lets the next holder's init add it to its own layout.
	 */
	public void deinit()
	{
		 if(MapviewLL!=null)MapviewLL.removeAllViews();
		MapviewLL=null;		
		
		mView=null;
		Tag=null;
		mActivity=null;
	}
	public View getView()
	{
		return mView;
	}
	/**
	 * Takes effect on the next call to update.
	 */
	public void setLowerTabOpen(boolean lowerTabOpen) {
		LowerTabOpen  = lowerTabOpen;
	}
	public boolean getLowerTabOpen() {
		return LowerTabOpen;
	}

}
