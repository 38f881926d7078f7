/*
 * Builds and refreshes the list screen of business search results, each business sorted and
 * stamped with its distance from the user. The constructor runs init, which inflates the layout
 * once, wires the sort bar, adds the activity's ad banner as a list footer, creates the adapter
 * once, computes distances into the shared business list and then calls update. update re-sorts
 * that shared list and calls repaint, which posts a message so RefreshViewHandler notifies the
 * adapter on its own thread. destroy frees the banner before dropping every reference, so the
 * holder is unusable afterwards.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrinix.localmobile.Constants;
import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.dataAdapter.CategorySearchResultViewAdapter;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class CategorySearchResultViewHolder
{	
	private LocalDotComActivity  mActivity        = null;
	private View                 MainBaseView     = null; 
	private ListView             listview         = null;
	private CategorySearchResultViewAdapter  mCategorySearchResultViewAdapter = null;
	private TextView             search_result_close_icon = null;   
	private Spinner              spinner_item        = null;
	/**
	 * Recomputed on every init pass; it stays false when the list is empty or when no business
	 * could be measured.
	 */
	private boolean              IsLocationDataAvailable   = false;	
	
	public CategorySearchResultViewHolder( LocalDotComActivity activity ) 
	{
		mActivity    = activity;	
		init();		
	}
	
	/**
	 * Can be re-run on the same holder: the inflated view and the adapter are kept, while view
	 * lookups, distances and the sort are redone. An exception is caught and printed, which skips
	 * the remaining steps of that pass, update included.
	 */
	public void init()
	{
		try
		{
			// The banner has to exist before the footer step below, which adds it only when the
			// activity returns one.
			if( mActivity.getAdMobView() == null )
				mActivity.initAdMobView();
				
			if( MainBaseView == null )
			{
				LayoutInflater inflater = (LayoutInflater)LocalDotComActivity.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				MainBaseView =  (  inflater.inflate( R.layout.search_result_listview , null ) );
			}	
	
			if( MainBaseView != null )
			{		
				listview                 = (ListView) MainBaseView.findViewById(R.id.listview); 
				spinner_item             = (Spinner)  MainBaseView.findViewById(R.id.search_result_sort_type_spinner);			    									
				// The sort bar opens the sort spinner of the result list; the search tab's own list (43) has none
				if( LocalDotComActivity.ldc.getAppState() == 43 )
					MainBaseView.findViewById(R.id.search_result_upper_ll).setVisibility(View.GONE);
				else
					MainBaseView.findViewById(R.id.search_result_upper_ll).setOnClickListener(new RDOnClickListener(mActivity, (byte) 31, -1, -1));
			}			
						
			// Added once, before setAdapter below; on older Android versions addFooterView after
			// setAdapter throws, and a later init already has the footer.
			if(mActivity.getAdMobView() != null && mCategorySearchResultViewAdapter == null )
				listview.addFooterView(mActivity.getAdMobView());
						
			if( mCategorySearchResultViewAdapter == null )
			{					
				mCategorySearchResultViewAdapter = new CategorySearchResultViewAdapter(mActivity);
				listview.setAdapter( mCategorySearchResultViewAdapter );						
			}	
									
			// Calculate distance, If location is available
			System.out.println( "*** mActivity.ldc.getBusinessDataListSize()  " + LocalDotComActivity.ldc.getBusinessDataListSize() );
			
			IsLocationDataAvailable = false;
			if( LocalDotComActivity.ldc.getBusinessDataListSize() > 0 )
			{				
				double Distance = 0;
				
				for( int i = 0; i < LocalDotComActivity.ldc.getBusinessDataListSize(); i++ )
				{
					// A position of exactly 0,0 on either side counts as unknown, so that business
					// gets Constants.DefaultDistance instead of a computed distance.
					if( (LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude() == 0 && LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude() == 0 )
							|| ( LocalDotComActivity.ldc.getBusinessDataList(i).getLatitude() == 0 && LocalDotComActivity.ldc.getBusinessDataList(i).getLongitude() == 0 ) )
					{
						LocalDotComActivity.ldc.getBusinessDataList(i).setDistance( Constants.DefaultDistance  );
					}
					else
					{
						Distance = LocalDotComActivity.mBaseTool.getDistance( LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude(),
								LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude(),
										LocalDotComActivity.ldc.getBusinessDataList(i).getLatitude(),
										LocalDotComActivity.ldc.getBusinessDataList(i).getLongitude(), null, 2 );	
										
						LocalDotComActivity.ldc.getBusinessDataList(i).setDistance( Distance  );				
						// Set to true as soon as any one business gets a computed distance.
						IsLocationDataAvailable = true;
					}
				}				
			}	
									
			update();	
		}
		catch( Exception e )
		{
			System.out.println( "*** CategorySearchResultViewHolder : init : e " + e );
		}		
	}	
			
	/**
	 * Sorting by the shared sorting type comes before repaint so the adapter redraws the newly
	 * ordered list.
	 */
	public void update()
	{
		try
		{	 		
			LocalDotComActivity.ldc.newSortBusinessList(LocalDotComActivity.ldc.getSortingType());
			repaint();						
		}
		catch( Exception e )
		{
			System.out.println( "*** CategorySearchResultViewHolder : update : e " + e );
		}
	}	
			
	/**
	 * removeAllViewFromListview has to run first because it reads mActivity and listview, which
	 * are nulled right after.
	 */
	public void destroy()
	{
		removeAllViewFromListview();
		
		listview                      = null;
		mCategorySearchResultViewAdapter = null;
		spinner_item                     = null;
		MainBaseView                  = null;
		mActivity                     = null;
	}
	
	/**
	 * Built with no Looper argument, so it is bound to the thread that constructs the holder and
	 * runs the adapter notifications there even when repaint is called from another thread.
	 */
	final Handler RefreshViewHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{				    			
			try
			{
				System.out.println( "*** RefreshViewHandler  mCategorySearchResultViewAdapter  " + mCategorySearchResultViewAdapter );
				
				if( mCategorySearchResultViewAdapter != null )
				{
					System.out.println( "*** RefreshViewHandler  mCategorySearchResultViewAdapter  222" );
					mCategorySearchResultViewAdapter.notifyDataSetChanged();
					mCategorySearchResultViewAdapter.notifyDataSetInvalidated();		
				}
				
				System.out.println( "*** CategorySearchResultViewHolder : UPDATE   " + LocalDotComActivity.ldc.getPrevNumOfResults() );
								
				// On later pages the list moves to the row whose index equals the previous result
				// count; after 20 earlier results it selects index 20, the first new row.
				if( LocalDotComActivity.ldc.getPageNum() > 1 ) 
					listview.setSelection(LocalDotComActivity.ldc.getPrevNumOfResults());				
			}
			catch( Exception e )
			{
				System.out.println( "*** RefreshViewHandler : e " + e );
			}
		}
	};
	
	/**
	 * Only posts a message; the adapter refresh happens later, when RefreshViewHandler handles it.
	 */
	public void repaint()
	{
		try
		{		
			Message msg = RefreshViewHandler.obtainMessage();
			msg.obj = 0;
			RefreshViewHandler.sendMessage( msg );
		}
		catch( Exception e )
		{
			System.out.println( "*** CategorySearchResultViewHolder : update : e " + e );
		}
	}		
		
	public Spinner getSpinner()
	{
		return spinner_item;
	}
	
	public View getView()
	{
		return MainBaseView;
	}		
		
	
	public ListView get_listview()
	{
		return listview;
	}	
	
	public CategorySearchResultViewAdapter getCategorySearchResultViewAdapter()
	{
		return mCategorySearchResultViewAdapter;
	}	
		
	/**
	 * A failure while removing the footer is caught on its own, so the banner is still destroyed
	 * through the activity afterwards.
	 */
	public void removeAllViewFromListview()
	{
		try
		{
			if(mActivity.getAdMobView() != null )
			{
				listview.removeFooterView(mActivity.getAdMobView());			
			}	
		}
		catch(Exception e)
		{
			System.out.println( "*** removeAllViewFromListview : e " + e );
		}	
		
		if(mActivity.getAdMobView() != null)
			mActivity.destroyAdMobView();		
	}	
	
	public boolean getIsLocationDataAvailable()
	{
		return IsLocationDataAvailable;
	}	
}
