/*
 * Holds the views of the shared scroll-view canvas layout. init inflates scrollview_canvas_layout
 * and looks up the outer relative layout, the upper and body linear layouts, the custom
 * RDScrollView and the main and lower linear layouts, which callers fetch through the getters to
 * fill in content. The spinner is looked up separately, only when initSpinner is called, and
 * deinitSpinner drops it again. destroy clears every reference, so all getters return null
 * afterwards.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.tools.RDScrollView;

public class ScrollViewHolder {

	
	private LocalDotComActivity mActivity 				=  null;
	
	private View MainBaseView					  		=  null;
	
	
	private RelativeLayout ScrollviewMainRelativeLayout	= null;
	
	private LinearLayout upperLinearLayout        		= null;
	private LinearLayout ScrollviewMainBodyLinearLayout	= null;
	
	
	private RDScrollView mScrollView					= null;
	private LinearLayout mainLinearLayout			= null;
	private LinearLayout lowerLinearLayout			= null;
	
	private Spinner spinner_item						= null;
	//-----------------------------CONSTRUCTOR---------------------------------------------
	public ScrollViewHolder(LocalDotComActivity _mActivity){
		
		mActivity 				=  _mActivity;
		init();
		
	}
	//-----------------------------INIT------------------------------------------------------
	public void init(){
		
		// init inflates on every call, so calling it again replaces the whole view tree, and
		// content added to the old layouts can no longer be reached through the getters.
		LayoutInflater layoutInflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MainBaseView = layoutInflater.inflate(R.layout.scrollview_canvas_layout, null);
		
		if(MainBaseView != null){
			
			ScrollviewMainRelativeLayout = (RelativeLayout) MainBaseView.findViewById(R.id.ScrollviewMainRelativeLayout); 
			
			upperLinearLayout        	 = (LinearLayout)   MainBaseView.findViewById(R.id.upperLinearLayout);
			ScrollviewMainBodyLinearLayout  	 = (LinearLayout)   MainBaseView.findViewById(R.id.ScrollviewMainBodyLinearLayout); 
			
			mScrollView                  = (RDScrollView)    MainBaseView.findViewById(R.id.mainScrollview);
			mainLinearLayout              = (LinearLayout)   MainBaseView.findViewById(R.id.mainLinearLayout); 
			lowerLinearLayout            = (LinearLayout)   MainBaseView.findViewById(R.id.lowerLinearLayout);
			
		}
	}
	//-----------------------------DESTROY---------------------------------------------
	public void destroy(){

		// The spinner is cleared together with the layouts, so deinitSpinner is not needed before
		// destroy.
		spinner_item							= null;
			
		upperLinearLayout        				= null;
		ScrollviewMainBodyLinearLayout				= null;
		
		mainLinearLayout						= null;
		lowerLinearLayout						= null;
		
		mScrollView								= null;
		
		ScrollviewMainRelativeLayout			= null;
		
		MainBaseView 					 		=  null;
		mActivity 					=  null;
		
	}
	//------------------------GET VIEWS---------------------------------------------
	public View getView(){
		return MainBaseView;
	}
	
	public RelativeLayout getScrollviewMainRelativeLayout(){
		return ScrollviewMainRelativeLayout;
	}
	public LinearLayout getUpperLinearLayout(){
		return upperLinearLayout;
	}
	public LinearLayout getScrollviewMainBodyLinearLayout(){
		return ScrollviewMainBodyLinearLayout;
	}
	public LinearLayout getMainLinearLayout(){
		return mainLinearLayout;
	}
	
	public LinearLayout getLowerLinearLayout(){
		return lowerLinearLayout;
	}
	
	public RDScrollView getScrollView(){
		return mScrollView;
	}
	//--------------------------Spinner-------------------------------------

	
	
	
	public void initSpinner(){
		
		if(MainBaseView != null){
			// getSpinner returns null until this runs, and again after deinitSpinner or destroy;
			// the spinner is searched for in the inflated tree, so init must have run first.
			spinner_item = (Spinner) MainBaseView.findViewById(R.id.spinner_item);
			
		}
		
	}
	public void deinitSpinner(){
		
		spinner_item = null;
		
	}
	public Spinner getSpinner(){
		return spinner_item;
	}
	
	
	
	
}
