/*
 * Hosts one CanvasSubCategoryList inside the scroll layout subcategory_list_canvas_layout. update
 * inflates the layout once, looks up its base layout, RDScrollView and content layout, and then
 * rebuilds the content: it removes old children, deinits the previous canvas and adds a new one
 * sized to the screen width and the canvas's own height. init simply runs update, so each later
 * update call replaces the canvas with a newly built one. destroy tears down in the same order
 * before dropping the references.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.canvas.CanvasSubCategoryList;
import com.norrinix.tools.RDScrollView;

public class SubCategoryListViewHolder {
    private LocalDotComActivity mActivity               =  null;

    private View MainBaseView							= null;
    
    private LinearLayout subcategory_list_canvas_base_ll	= null;
    private RDScrollView	subcategory_list_canvas_sv      = null;
    private LinearLayout	subcategory_list_canvas_ll      = null;
    
    private CanvasSubCategoryList canvasSubCategoryList     = null;
    //------------------------CONSTRUCTOR---------------------------------------
    public SubCategoryListViewHolder(LocalDotComActivity _mActivity){
    	mActivity = _mActivity;
    	init();
    	
    	
    }
    //--------------------------------INIT--------------------------------------------
    public void init(){
    	update();
    	
    }
    //----------------------------UPDATE--------------------------------------
    public void update(){
    	try{
    		
    		
    		
    		
    		if( MainBaseView == null )
	   		{
	   			LayoutInflater layoutInflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   			MainBaseView = layoutInflater.inflate(R.layout.subcategory_list_canvas_layout, null);
	   	   	}
	   		
	   		if( MainBaseView != null )
	   		{
	   			subcategory_list_canvas_base_ll = (LinearLayout) MainBaseView.findViewById(R.id.subcategory_list_canvas_base_ll);
	   			subcategory_list_canvas_sv      = (RDScrollView) MainBaseView.findViewById(R.id.subcategory_list_canvas_sv);
	   			subcategory_list_canvas_ll      = (LinearLayout) MainBaseView.findViewById(R.id.subcategory_list_canvas_ll);
	               
	   		}
	   		
	   		if(subcategory_list_canvas_ll != null){
	   			if(subcategory_list_canvas_ll.getChildCount() > 0){
	            	
	   				// Old children are removed before the new canvas is added, so after a
	   				// completed update the content layout holds exactly one canvas.
	   				subcategory_list_canvas_ll.removeAllViews();
	            	
	            }
	   			if(canvasSubCategoryList != null){
	   				// The replaced canvas is deinited before its reference is dropped; the holder
	   				// owns each canvas it creates and is the one that deinits it.
	   				canvasSubCategoryList.deinit();
	   				canvasSubCategoryList = null;
	   			}
	   			
	   			canvasSubCategoryList = new CanvasSubCategoryList(mActivity);
	   			// Width comes from the activity's screen width and height from the canvas itself,
	   			// so the surrounding RDScrollView gets the canvas's full height to scroll over.
	   			canvasSubCategoryList.setLayoutParams(new ViewGroup.LayoutParams(mActivity.getScreenWidth(), canvasSubCategoryList.getCanvasHeight()));
	   			subcategory_list_canvas_ll.addView(canvasSubCategoryList);
	   		}
    		
    	}catch(Exception e){}
    	
    	
    	
    }
    //------------------------DESTROY-------------------------------------
    public void destroy(){
    	
    	
    	
    	// Follows the same order as update: children are detached before the canvas is deinited,
    	// and only then are the references cleared.
    	if(subcategory_list_canvas_ll != null){
    		if(subcategory_list_canvas_ll.getChildCount() > 0){
            	
    			subcategory_list_canvas_ll.removeAllViews();
            	
            }
    	}
    	
    	if(canvasSubCategoryList != null){
			canvasSubCategoryList.deinit();
			canvasSubCategoryList = null;
		}
		
		subcategory_list_canvas_ll				= null;
		subcategory_list_canvas_sv				= null;
	    subcategory_list_canvas_base_ll			= null;
	    
	    MainBaseView  							= null;
	    
	    mActivity								= null;
    }
    //------------------------GET_VIEWS-----------------------------------
    public View getView(){
    	return MainBaseView;
    }
    public LinearLayout get_content_ll(){
    	return subcategory_list_canvas_ll;
    }
    public LinearLayout get_base_ll(){
    	return subcategory_list_canvas_base_ll;
    }
    public RDScrollView getScrollView(){
    	return subcategory_list_canvas_sv;
    }
}
