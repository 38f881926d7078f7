/*
 * Builds the main menu body as an absolute layout holding a left category column and a right
 * panel, with a title bar above a content area, all sized to the screen height left between the
 * activity's upper and lower canvases. The constructor runs init, which creates the left column,
 * fills it with the vertical category canvas through set_category_vertical_scrollview, and then
 * builds the right panel. init then calls update, which shows or hides the left column according
 * to the shared display mode. The activity places getView into its body and fills getContentLL;
 * deinit empties every container and releases all references.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.canvas.CanvasCategoryVertical;
import com.norrinix.localmobile.canvas.CanvasMainMenuTitleBar;
import com.norrinix.tools.RDAbsoluteLayout;

public class MainViewBodyHolder{

	private String Tag = null;
	private LocalDotComActivity mActivity = null;
	private View mView = null;
	private RDAbsoluteLayout mainmenu_base_layout = null;
	private LinearLayout LeftLL = null;
	private RDAbsoluteLayout RightLL = null;
	private LinearLayout SearchBarLL = null;
	private LinearLayout ContentLL = null;
	/**
	 * Height shared by both columns and the base for the content height below.
	 */
	private int ViewHeight = 0;
	
	private View category_vertical_view = null;
	private LinearLayout category_vertical_ll = null;
	private ScrollView category_vertical_sv = null;
	private CanvasCategoryVertical canvasCategoryVertical = null;
	private CanvasMainMenuTitleBar canvasMainMenuTitleBar = null;
	
	
	public MainViewBodyHolder(LocalDotComActivity activity){
		mActivity = activity;
		init();
	}
	
	public void init(){
		try{
			mainmenu_base_layout = new RDAbsoluteLayout(LocalDotComActivity.context);
			// For example, a screen height of 800 with an upper canvas of 80 and a lower canvas of
			// 100 gives a ViewHeight of 620.
			ViewHeight = mActivity.getScreenHeight() - mActivity.getUpperCanvasHeight() - mActivity.getLowerCanvasHeight();
			
			if(Tag!=null)
				Log.e(Tag, "*** "+Tag+" init 1 : ViewHeight "+ViewHeight);
			
			// The left column is a quarter of the screen width; for example, 480 >> 2 gives 120.
			int target_category_vertical_scrollview_width = mActivity.getScreenWidth() >> 2;
			LeftLL = new LinearLayout(LocalDotComActivity.context);
			RDAbsoluteLayout.LayoutParams LeftLL_Params = new RDAbsoluteLayout.LayoutParams(target_category_vertical_scrollview_width, ViewHeight, 0, 0 );
			LeftLL.setLayoutParams(LeftLL_Params);
			mainmenu_base_layout.addView(LeftLL);
			
			if(Tag!=null)
				Log.e(Tag, "*** "+Tag+" init 2:  ");
			
			// This must come after LeftLL is created, because the category view is added into it.
			set_category_vertical_scrollview(target_category_vertical_scrollview_width);
			
			if(Tag!=null)
				Log.e(Tag, "*** "+Tag+" init 3:  ");
			
			RightLL = new RDAbsoluteLayout(LocalDotComActivity.context);
			// The right panel is a full screen width wide; update shifts it right by the left
			// column width when that column is shown.
			RDAbsoluteLayout.LayoutParams RightLL_Params = new RDAbsoluteLayout.LayoutParams(mActivity.getScreenWidth(), ViewHeight, 0, 0 );
			RightLL.setLayoutParams(RightLL_Params);
			mainmenu_base_layout.addView(RightLL);

			canvasMainMenuTitleBar = new CanvasMainMenuTitleBar(mActivity);
			canvasMainMenuTitleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, canvasMainMenuTitleBar.getCanvasHeight()));
			
			SearchBarLL = new LinearLayout(LocalDotComActivity.context);
			// SearchBarLL sits at the top of the right panel and takes the title bar's own height.
			RDAbsoluteLayout.LayoutParams SearchBarLL_Params = new RDAbsoluteLayout.LayoutParams(mActivity.getScreenWidth(), canvasMainMenuTitleBar.getCanvasHeight(), 0, 0 );
			SearchBarLL.setLayoutParams(SearchBarLL_Params);
			SearchBarLL.addView(canvasMainMenuTitleBar);
			RightLL.addView(SearchBarLL);
	

			ContentLL = new LinearLayout(LocalDotComActivity.context);
			// The content area fills the space below the title bar: with a ViewHeight of 620 and a
			// 60-pixel bar, it is 560 high and placed at y 60.
			RDAbsoluteLayout.LayoutParams ContentLL_Params = new RDAbsoluteLayout.LayoutParams(mActivity.getScreenWidth(), ViewHeight - canvasMainMenuTitleBar.getCanvasHeight(), 0, canvasMainMenuTitleBar.getCanvasHeight() );
			ContentLL.setLayoutParams(ContentLL_Params);
			RightLL.addView(ContentLL);

			// 初始化的时候， 先判断vertical category 是否显示
			
			update();
			setTestViews();
		}catch(Exception e){
			// Any exception ends setup early and is only logged, so the fields after the failing
			// step stay null.
			if(Tag!=null)
				Log.e(Tag, "*** "+Tag+" init e :  "+e);
		}
		
	}
	
	/**
	 * Reads the vertical category display mode and positions the right panel. When the mode is on,
	 * the left column is visible and the panel starts at x = width >> 2 (120 on a 480 screen), so
	 * it reaches past the right edge. When the mode is off, the column is invisible and the panel
	 * starts at x 0. This needs LeftLL and RightLL from init, so it cannot run after deinit.
	 */
	public void update(){
		if(LocalDotComActivity.ldc.getVerticalCategoryDisplayMode()){
			LeftLL.setVisibility(View.VISIBLE);
			RDAbsoluteLayout.LayoutParams RightLL_Params = new RDAbsoluteLayout.LayoutParams(mActivity.getScreenWidth(), ViewHeight, mActivity.getScreenWidth() >> 2, 0 );
			RightLL.setLayoutParams(RightLL_Params);
		}else{
			LeftLL.setVisibility(View.INVISIBLE);
			RDAbsoluteLayout.LayoutParams RightLL_Params = new RDAbsoluteLayout.LayoutParams(mActivity.getScreenWidth(), ViewHeight, 0, 0 );
			RightLL.setLayoutParams(RightLL_Params);
		}
		// Detaching both children and re-adding them leaves the layout with exactly these two,
		// left then right, even though init already added them.
		if(mainmenu_base_layout.getChildCount()>0)
			mainmenu_base_layout.removeAllViews();

		mainmenu_base_layout.addView(LeftLL);
		mainmenu_base_layout.addView(RightLL);
		
	}
	
	public void setTestViews(){
		
	}
	
	/**
	 * Empties each container before dropping its reference, and lets both canvases release their
	 * own resources through deinit. Afterwards every getter returns null.
	 */
	public void deinit(){
		if(mainmenu_base_layout!=null){
			if(mainmenu_base_layout.getChildCount()>0)
				mainmenu_base_layout.removeAllViews();
			mainmenu_base_layout = null;
		}
		
		if(RightLL!=null){
			if(RightLL.getChildCount()>0)
				RightLL.removeAllViews();
			RightLL = null;
		}
		
		if(LeftLL!=null){
			if(LeftLL.getChildCount()>0)
				LeftLL.removeAllViews();
			LeftLL = null;
		}

		if(SearchBarLL!=null){
			if(SearchBarLL.getChildCount()>0)
				SearchBarLL.removeAllViews();
			SearchBarLL = null;
		}
		
		if(ContentLL!=null){
			if(ContentLL.getChildCount()>0)
				ContentLL.removeAllViews();
			ContentLL = null;
		}
		
		if(category_vertical_ll!=null){
			if(category_vertical_ll.getChildCount()>0)
				category_vertical_ll.removeAllViews();
			category_vertical_ll = null;
		}
		
		if(canvasMainMenuTitleBar!=null){
			canvasMainMenuTitleBar.deinit();
			canvasMainMenuTitleBar = null;
		}
		
		if(canvasCategoryVertical!=null){
			canvasCategoryVertical.deinit();
			canvasCategoryVertical = null;
		}
		
		category_vertical_view = null;
		mView = null;
		Tag = null;
		mActivity = null;
	}
	
	public RDAbsoluteLayout getView(){
		return mainmenu_base_layout;
	}
	
	public LinearLayout getContentLL(){
		return ContentLL;
	}
	
	/**
	 * Creates the category canvas at the given width, wraps it in the inflated scrolling layout
	 * and adds that to LeftLL, so LeftLL must already exist. When the selected category id is 0 or
	 * more, it also scrolls to that entry.
	 */
	public void set_category_vertical_scrollview(int target_category_vertical_scrollview_width){
		canvasCategoryVertical = new CanvasCategoryVertical(mActivity , target_category_vertical_scrollview_width );
		int canvasHeight = canvasCategoryVertical.getCanvasHeight();
		canvasCategoryVertical.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, canvasHeight));
		
		category_vertical_view = ((LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_vertical_layout, null);
		category_vertical_ll = (LinearLayout) category_vertical_view.findViewById(R.id.category_vertical_ll);
		category_vertical_sv = (ScrollView) category_vertical_view.findViewById(R.id.category_vertical_scrollview);
		category_vertical_ll.addView(canvasCategoryVertical);
		LeftLL.addView(category_vertical_view);
		LeftLL.setBackgroundColor(Color.BLACK);
		
		if(LocalDotComActivity.ldc.getSectedCategoryId()>=0){
			scrollToItem(LocalDotComActivity.ldc.getSectedCategoryId(), canvasHeight);
		}
		
		 
	}
	
	/**
	 * Posts the scroll so it runs later on the scroll view's queue instead of during init. Entries
	 * are treated as equal slices of the canvas height: a 1000-pixel canvas with 20 categories
	 * gives 50 per entry, so item 3 scrolls to y 150.
	 */
	private void scrollToItem(final int item_number , final int height){
		category_vertical_sv.post(new Runnable() { 
	        public void run() { 
	        	category_vertical_sv.getBottom();
	        	int heightElement = height/LocalDotComActivity.ldc.getCategoryListSize();
	        	category_vertical_sv.smoothScrollTo(0, item_number*heightElement); 
	        } 
	    }); 
	}
	
	public CanvasCategoryVertical getCanvasCategoryVertical(){
		return canvasCategoryVertical;
	}
	
	public CanvasMainMenuTitleBar getCanvasMainMenuTitleBar(){
		return canvasMainMenuTitleBar;
	}
	
}
