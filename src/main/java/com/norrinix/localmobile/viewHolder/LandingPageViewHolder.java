/*
 * Builds the landing screen from one inflated layout, filling its weather area, map area, question
 * menu and a category tab strip, and tears these down again. The constructor runs init, which
 * inflates the layout, caches its containers, attaches the activity's shared map view, creates the
 * weather canvas, builds the tab strip and inflates the question scroll view, then calls update.
 * update refreshes the weather canvas and rebuilds one clickable row per question. Most data comes
 * from static fields of LocalDotComActivity (ldc, context, res, mResTool), and deinit empties the
 * containers and clears the references.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.canvas.CanvasCategoryListTabPageIndicator;
import com.norrinix.localmobile.canvas.CanvasCategoryListTabTitle;
import com.norrinix.localmobile.canvas.CanvasHorizontalGallery;
import com.norrinix.localmobile.canvas.CanvasLandingWeather;
import com.norrinix.localmobile.dataAdapter.CategoryGalleryViewAdapter;
import com.norrinix.localmobile.listener.RDOnClickListener;
import com.norrinix.localmobile.listener.RDOnItemClickListener;
import com.norrinix.tools.LogsUtils;
import com.norrinix.tools.RDAbsoluteLayout;

public class LandingPageViewHolder {
	/**
	 * Log tag; while it is null, every guarded Log.e call in this class is skipped.
	 */
	private String Tag = null;
	
	private LayoutInflater layoutInflater;
	private LocalDotComActivity mActivity = null;
	private View mView = null;
			
	private RelativeLayout landing_page_base_layout = null;
	private LinearLayout LandingSearchMenuLL = null;
	private LinearLayout mapviewLL = null;
	
	/******* Weather **********************/
	private LinearLayout WeatherMenuLL = null;	
	/**
	 * Created in init, refreshed by update, and deinited and cleared in deinit.
	 */
	private CanvasLandingWeather canvasLandingWeather = null;	
	/******* Weather **********************/
	private RDAbsoluteLayout CategoryListTabAL = null;
	
	private CanvasCategoryListTabTitle canvasCategoryListTabTitle = null;
	private CanvasCategoryListTabPageIndicator canvasCategoryListTabPageIndicator = null;
	/**
	 * The gallery and its adapter are built once and reused by later updateCategoryListTabAL calls
	 * until destroyCategoryListTab clears them.
	 */
	private CanvasHorizontalGallery scrollable_galleryview = null;
	private CategoryGalleryViewAdapter mCategoryGalleryViewAdapter = null;
			
	public LandingPageViewHolder(LocalDotComActivity activity) {
		this.mActivity = activity;
		init();
	}

	public void init(){	
		// Any exception in this first block is caught silently, so the later blocks can run while
		// some of these fields are still null.
		try {
			// 14 equals the 7 + 7 horizontal padding set on the containers below, so a 480-pixel
			// screen gives 466.
			int CanvasLandingSearchMenuWidth=mActivity.getScreenWidth()-14;
			Log.v("OFF", "LandingPageViewHolder.init :  " + LocalDotComActivity.ldc.getAppState());
			layoutInflater=(LayoutInflater)LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; the view is shown only once a caller adds getView() to a
			// container.
			mView=layoutInflater.inflate(R.layout.landing_page_layout, null);
			landing_page_base_layout=(RelativeLayout)mView.findViewById(R.id.landing_page_base_layout);
			
			LandingSearchMenuLL=(LinearLayout)mView.findViewById(R.id.LandingSearchMenuLL);
			LandingSearchMenuLL.setPadding(7, 0, 7, 0);
			
			mapviewLL=(LinearLayout)mView.findViewById(R.id.mapviewLL);
			mapviewLL.setPadding(7, 0, 7, 0);
			setWeatherMenuLL();
			
			// The map view belongs to the activity. It is attached only when it has no parent,
			// because a View can have just one parent and addView would throw otherwise. Before
			// attaching, it is recentred on the user's current location with the arguments shown.
			if(mActivity.getMapViewView() != null && mActivity.getMapViewView().getParent() == null) {
				mActivity.updateMapView((byte) 2, 
						LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude(), 
						LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude(), 
						false, 17);
				mapviewLL.addView(mActivity.getMapViewView());
			}
			
		} catch (Exception e) {}
		
    	// Computed again outside the first try so the blocks below can use it.
    	int CanvasLandingSearchMenuWidth=mActivity.getScreenWidth()-14;    	
    	
		try {
    	    		
			if(Tag != null) Log.e(Tag,"*** " + Tag+" LandingPageViewHolder update getAppState:" + LocalDotComActivity.ldc.getAppState() + " : getInitializedNetworkData:" + LocalDotComActivity.ldc.getInitializedNetworkData());
			/* Create Weather Canvas Object */			
    		canvasLandingWeather= new CanvasLandingWeather(mActivity, CanvasLandingSearchMenuWidth);
    		// The canvas is given the menu width and the height the canvas itself reports.
    		canvasLandingWeather.setLayoutParams(new ViewGroup.LayoutParams(CanvasLandingSearchMenuWidth, canvasLandingWeather.getCanvasHeight()));
    		if(Tag !=null) Log.e(Tag,"*** " + Tag+" update CanvasLandingSearchMenuWidth:  "+ CanvasLandingSearchMenuWidth + " getCanvasHeight:" + canvasLandingWeather.getCanvasHeight() );
    		// setWeatherMenuLL runs here only if the first block stopped before reaching it; it
    		// reads from mView, so the layout must already be inflated.
    		if(WeatherMenuLL== null)
    			setWeatherMenuLL();
    		WeatherMenuLL.addView(canvasLandingWeather);
    		
    	} catch (Exception e) {
    		LogsUtils.error("LandingpageViewHolder weather error:" + e.getMessage());	    	
    	}    		
    		
    		
    	try {
    		// The category tab strip is built before the question menu.
    		updateCategoryListTabAL();
    		
    		if(Tag !=null) Log.e(Tag,"*** " + Tag+" getQuestionData:  "+ LocalDotComActivity.ldc.getQuestionData());
    		// The inflated scroll view is kept in a field so update can add it back after clearing
    		// LandingSearchMenuLL.
    		LandingSearchMenuLLView = layoutInflater.inflate(R.layout.landing_text_menu_scrollview_layout, null);
    		landing_text_menu_scrollview_base_layout= (LinearLayout)LandingSearchMenuLLView.findViewById(R.id.landing_text_menu_scrollview_base_layout);
    		landing_text_menu_scrollview_ll= (LinearLayout)LandingSearchMenuLLView.findViewById(R.id.landing_text_menu_scrollview_ll);
    		landing_text_menu_scrollview_base_layout.setLayoutParams(new ViewGroup.LayoutParams(CanvasLandingSearchMenuWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    		
    		if(Tag !=null) Log.e(Tag,"*** " + Tag+" getQuestionData:  "+ LocalDotComActivity.ldc.getQuestionData());    		
    		LandingSearchMenuLL.addView(LandingSearchMenuLLView);
    		if(Tag !=null) Log.e(Tag,"*** " + Tag+" LandingPageViewHolder ADD LandingSearchMenuLL.getChildCount() :  "+ LandingSearchMenuLL.getChildCount());
    		    			    		    		    		    		
    	} catch (Exception e) {
    		if(Tag !=null) Log.e(Tag,"*** " + Tag+" init e :  "+ e);
    	}    		
    	
    	
    	// Runs last so the first display already shows the weather and the questions.
    	update();
	}
	
	
	/**
	 * Each part has its own try, so an error in the weather canvas does not stop the question
	 * list. When the question data is null, the menu is left unchanged.
	 */
	public void update(){
		
		try {
    		if (canvasLandingWeather != null)
    			canvasLandingWeather.update();    			    		
    	} catch (Exception e) {
    		LogsUtils.error("LandingPAge " + e.getMessage());	    			    	
    	}
    	
		
    	try {    		
    		Log.v("OFF", "LandingPageViewHolder.update  getQuestionData:  "+ LocalDotComActivity.ldc.getQuestionData());    		
    		if(LocalDotComActivity.ldc.getQuestionData() != null){
    			
    			// The saved scroll view is still a child of LandingSearchMenuLL from an earlier
    			// pass. It must be removed before it is added again, or addView throws.
    			if(LandingSearchMenuLL !=null && LandingSearchMenuLL.getChildCount() > 0)
    				LandingSearchMenuLL.removeAllViews();
    			
    			int CanvasLandingSearchMenuWidth=mActivity.getScreenWidth()-14;
        		
        		landing_text_menu_scrollview_base_layout.setLayoutParams(new ViewGroup.LayoutParams(CanvasLandingSearchMenuWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        		
        		LandingSearchMenuLL.addView(LandingSearchMenuLLView);
        		
        		Log.v("OFF", "LandingPageViewHolder creating weather questions");
        		if (LocalDotComActivity.ldc.getQuestionData().getQuestionDataListSize() > 0) {
        			// Capped by both counts, so getQuestionDataList(i) stays in range: a list of 8
        			// with a total of 5 shows 5 rows, and a list of 3 with a total of 5 shows 3.
        			int count = Math.min(LocalDotComActivity.ldc.getQuestionData().getQuestionDataListSize(), 
        								LocalDotComActivity.ldc.getQuestionData().getTotalNumOfQuestions());
        			
        			// Cleared first so repeated updates do not stack duplicate rows.
        			landing_text_menu_scrollview_ll.removeAllViews();
        			
        			for (int i = 0; i < count; i++) {
        				TextView QuestionDataTv= new TextView(LocalDotComActivity.context);
            			QuestionDataTv.setText(LocalDotComActivity.ldc.getQuestionData().getQuestionDataList(i).Question);
            			QuestionDataTv.setTextColor(LocalDotComActivity.res.getColor(R.color.main_text_color));
            			QuestionDataTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            			
            			QuestionDataTv.setPadding(20, 10, 20, 10);
            			QuestionDataTv.setGravity(Gravity.CENTER);
            			
            			
            			// Each row's listener receives the action byte 36 and the row index i,
            			// which is the question's position in the list.
            			QuestionDataTv.setOnClickListener(new RDOnClickListener(mActivity, (byte) 36, i, 0));
            			
            			if (landing_text_menu_scrollview_ll != null)
            				landing_text_menu_scrollview_ll.addView(QuestionDataTv);
            			
            			//add the dividers between each weather question
            			ImageView divider_iv = new ImageView(LocalDotComActivity.context);
            			// A divider follows every question row, including the last one.
            			divider_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            			divider_iv.setImageResource(R.drawable.dividers);
            			
            			if(landing_text_menu_scrollview_ll != null)
            				landing_text_menu_scrollview_ll.addView(divider_iv);
            			
            		}
            		
            		//blank spacer of 1/10 of the screen height below the last question, so its text is not cut off
                	TextView BlankTv = new TextView(LocalDotComActivity.context);
                	BlankTv.setText(" ");
                	// A 1-unit text size keeps the TextView's own height tiny, so its top padding
                	// sets the spacer's height.
                	BlankTv.setTextSize(1);
                	// Integer division, so an 800-pixel-high screen gives an 80-pixel spacer.
                	int pad = mActivity.getScreenHeight()/10;
                	Log.v("OFF", "LandingPageView " + pad);
                	BlankTv.setPadding(0, pad, 0, 0);
        			if(landing_text_menu_scrollview_ll!= null) landing_text_menu_scrollview_ll.addView(BlankTv);
            		
        		}
    		}
    		
    		if(Tag !=null) Log.e(Tag,"*** " + Tag+" LandingPageViewHolder ADD LandingSearchMenuLL.getChildCount() :  "+ LandingSearchMenuLL.getChildCount());
    		    			    		    		    		    		
    	} catch (Exception e) {
    		if(Tag !=null) Log.e(Tag,"*** " + Tag+" init e :  "+ e);
    	}
    	
	}
	
	/**
	 * The containers are emptied before their references are cleared. Removing the map view from
	 * mapviewLL gives it no parent again, which lets a later init attach it.
	 */
	public void deinit()
	{
		if(Tag !=null) Log.e(Tag,"*** " + Tag+" deinit :  ");
		
		if(LandingSearchMenuLL != null) {
			if(LandingSearchMenuLL.getChildCount() > 0) 
				LandingSearchMenuLL.removeAllViews();
			LandingSearchMenuLL = null;
		}
		
		destroyCategoryListTab();
		
		if(Tag !=null) Log.e(Tag,"*** " + Tag+" deinit  mapviewLL :  " + mapviewLL);
		if(mapviewLL != null) {
			if(Tag !=null) Log.e(Tag,"*** " + Tag+" deinit  mapviewLL getChildCount :  " + mapviewLL.getChildCount());
			if(mapviewLL.getChildCount() > 0)
				mapviewLL.removeAllViews();
			mapviewLL = null;
		}
		
		if(WeatherMenuLL != null) {			
			if(WeatherMenuLL.getChildCount() > 0)
				WeatherMenuLL.removeAllViews();
			WeatherMenuLL = null;
		}
		
        if(canvasLandingWeather != null){
        	// The weather canvas is deinited only after it has been removed from WeatherMenuLL.
        	canvasLandingWeather.deinit();
        	canvasLandingWeather = null;
        }                        			
		
		landing_page_base_layout = null;
		mView = null;
		Tag = null;
		mActivity = null;
	}
	
	
	public View getView(){
		return mView;
	}
	
	public RelativeLayout getBaseLayout(){
		return landing_page_base_layout;
	}
	
	public LinearLayout LandingSearchMenu() {
		return LandingSearchMenuLL;
	}
	
	public LinearLayout getMapviewLL() {
		return mapviewLL;
	}
	
	/**
	 * Needs a non-null mView; init calls it right after inflating.
	 */
	public void setWeatherMenuLL(){
		WeatherMenuLL =(LinearLayout)mView.findViewById(R.id.WeatherMenuLL);
		WeatherMenuLL.setPadding(7, 0, 7, 0);
	}
		
	public LinearLayout getWeatherMenuLL() {
		return WeatherMenuLL;
	}
	
	public CanvasLandingWeather getCanvasLandingWeather() {
		return canvasLandingWeather;
	}
	
	/**
	 * These three are set by init's question-menu block and used by update. If that block did not
	 * run, update throws inside its own try and the menu stays empty.
	 */
	private LinearLayout landing_text_menu_scrollview_base_layout= null;
	private LinearLayout landing_text_menu_scrollview_ll= null;
	private View LandingSearchMenuLLView= null;
	
	/**
	 * Empties the tab strip but leaves it attached to landing_page_base_layout. It also clears the
	 * gallery and adapter so that the next updateCategoryListTabAL builds new ones.
	 */
	public void destroyCategoryListTab() {		
		if(CategoryListTabAL != null) {
			if (CategoryListTabAL.getChildCount() > 0) 
				CategoryListTabAL.removeAllViews();		
		}
		
		if(canvasCategoryListTabTitle != null) {
			canvasCategoryListTabTitle.deinit();
			canvasCategoryListTabTitle = null;
		}
		
		if(canvasCategoryListTabPageIndicator != null) {
			canvasCategoryListTabPageIndicator.deinit();
			canvasCategoryListTabPageIndicator = null;			
		}
		
		scrollable_galleryview = null;
		mCategoryGalleryViewAdapter = null;		
	}
	
	/**
	 * Does nothing without landing_page_base_layout. Each call builds a new strip container and
	 * title canvas and reuses the gallery and adapter if they exist.
	 */
	public void updateCategoryListTabAL(){
		try {
			if (Tag != null) Log.e(Tag, "*** " + Tag + " updateCategoryListTabAL landing_page_base_layout :  " + landing_page_base_layout + " " + CategoryListTabAL);
			if(landing_page_base_layout != null) {
				
				//Destroy CategoryListTabAL
				if(CategoryListTabAL != null) {
					
					if (CategoryListTabAL.getChildCount() > 0) 
						CategoryListTabAL.removeAllViews();
					// indexOfChild returns -1 when the strip is not a child of the base layout.
					if (landing_page_base_layout.indexOfChild(CategoryListTabAL) > -1)
						landing_page_base_layout.removeView(CategoryListTabAL);
					CategoryListTabAL = null;
				}				    	
						
		    	CategoryListTabAL= new RDAbsoluteLayout(LocalDotComActivity.context);	    	
		    	
		    	if(canvasCategoryListTabTitle != null) {
		    		canvasCategoryListTabTitle.deinit();
		    		canvasCategoryListTabTitle = null;    		
		    	}
		    		    		    	
		    	// The title's reported height drives the gallery position and the strip height
		    	// below.
		    	canvasCategoryListTabTitle = new CanvasCategoryListTabTitle(mActivity);
		        RDAbsoluteLayout.LayoutParams CategoryListTabTitle_Params = 
	            	new RDAbsoluteLayout.LayoutParams(mActivity.getScreenWidth(), 
	            									 canvasCategoryListTabTitle.getCanvasHeight(), 
	            									 0, 
	            									 0);
		       Log.v("OFF","LandingPageViewHolder.updateCategoryListTab height:" + canvasCategoryListTabTitle.getCanvasHeight());
		       
		       
		       
		       canvasCategoryListTabTitle.setLayoutParams(CategoryListTabTitle_Params);
		        
		       //Gallery View on title		        
		        if (scrollable_galleryview == null) {
		        	scrollable_galleryview = new CanvasHorizontalGallery(LocalDotComActivity.context);		    	    		    	        
		        	scrollable_galleryview.setSize(LocalDotComActivity.ldc.getCategoryListSize());
		        	int categoryListTabDisplayItemsHeightPx = mActivity.getResources().getDimensionPixelSize(R.dimen.categoryListTabDisplayItemsHeight);
		        	int marginSides = mActivity.getResources().getDimensionPixelSize(R.dimen.categoryListTabDisplayMarginSides);
		        	int spacingPx = mActivity.getResources().getDimensionPixelSize(R.dimen.categoryGalleryItemsSpacing);
		        	Log.v("OFF", "LandingPageViewLayout dimens categoryHightpx:" + categoryListTabDisplayItemsHeightPx + " margins:" + marginSides + " spacing:" + spacingPx);
		            // Full screen width and a height of items height plus marginSides, with the
		            // title height minus marginSides as the last argument. For example, title 60,
		            // margin 8 and items 100 give a gallery 108 high with 52 as that argument.
		            RDAbsoluteLayout.LayoutParams scrollable_galleryview_Params = 
		            	new RDAbsoluteLayout.LayoutParams(	mActivity.getScreenWidth(),		            		            
		            									 	(categoryListTabDisplayItemsHeightPx + marginSides), 
		            									 	0, 
		            									 	canvasCategoryListTabTitle.getCanvasHeight()-marginSides					            									 	
		            									);		    	        	
		        	
		        	scrollable_galleryview.setLayoutParams(scrollable_galleryview_Params);		    	        			    	        	
		        	scrollable_galleryview.setSpacing(spacingPx);
		        	scrollable_galleryview.setOnItemClickListener(new RDOnItemClickListener(mActivity, (byte) 0));
		        }			
		        
		        if (mCategoryGalleryViewAdapter == null) {
			        mCategoryGalleryViewAdapter = new CategoryGalleryViewAdapter(mActivity);
		        	scrollable_galleryview.setAdapter(mCategoryGalleryViewAdapter);
		        	// Starts on item 2 only when at least three categories exist, so the index is
		        	// valid.
		        	if(LocalDotComActivity.ldc.getCategoryListSize() > 2) {
		        		scrollable_galleryview.setSelection(2);
		        	}
		        }
		        
				if(CategoryListTabAL != null) {
					if (CategoryListTabAL.getChildCount() > 0) 
						CategoryListTabAL.removeAllViews();
					
					
					Log.v("OFF", "LandingPageViewHolder.updateCategory.. title visible:" + LocalDotComActivity.ldc.getCategoryListTabViewMode());
					// In the shown mode the strip is title height plus items height (60 + 100 =
					// 160) with the full background. Otherwise it is only the title height (60),
					// with the background cropped to that height.
					if(LocalDotComActivity.ldc.getCategoryListTabViewMode())
					{
						int categoryListTabDisplayItemsHeightPx = mActivity.getResources().getDimensionPixelSize(R.dimen.categoryListTabDisplayItemsHeight);
			        	Log.v("OFF", "LandingPageViewLayout.update dimens categoryHightpx:" + categoryListTabDisplayItemsHeightPx);
						int CategoryListTabALHeight = canvasCategoryListTabTitle.getCanvasHeight() + categoryListTabDisplayItemsHeightPx;
						BitmapDrawable background = new BitmapDrawable(LocalDotComActivity.mResTool.getImageCategoryTabBg());
						CategoryListTabAL.setBackgroundDrawable(background);
						Log.v("OFF", "LandingPageViewHolder.updateCategoryList height:" + CategoryListTabALHeight);
						RelativeLayout.LayoutParams CategoryListTabAL_param =
							new RelativeLayout.LayoutParams(mActivity.getScreenWidth(),
															CategoryListTabALHeight);
						// Both branches pin the strip to the bottom centre of the RelativeLayout.
						CategoryListTabAL_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
						CategoryListTabAL_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						CategoryListTabAL.setLayoutParams(CategoryListTabAL_param);
						CategoryListTabAL.addView(canvasCategoryListTabTitle);
			            CategoryListTabAL.addView(scrollable_galleryview);
					}
					else
					{
						// Bitmap.createBitmap throws IllegalArgumentException when the title is
						// taller than the background bitmap; the catch below logs it.
						Bitmap tempImage = Bitmap.createBitmap(LocalDotComActivity.mResTool.getImageCategoryTabBg(),
								0,
								0,
								LocalDotComActivity.mResTool.getImageCategoryTabBg().getWidth(),
								canvasCategoryListTabTitle.getCanvasHeight());
						BitmapDrawable background = new BitmapDrawable(tempImage);
						CategoryListTabAL.setBackgroundDrawable(background);
						RelativeLayout.LayoutParams CategoryListTabAL_param =
							new RelativeLayout.LayoutParams(mActivity.getScreenWidth(),
															canvasCategoryListTabTitle.getCanvasHeight());
						CategoryListTabAL_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
						CategoryListTabAL_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						CategoryListTabAL.setLayoutParams(CategoryListTabAL_param);
						CategoryListTabAL.addView(canvasCategoryListTabTitle);
					}
					landing_page_base_layout.addView(CategoryListTabAL);
				}				
			}
			
			
		} catch (Exception e) {
			if (Tag != null) Log.e(Tag, "*** " + Tag + " updateCategoryListTabAL e :  " + e);
		}		
	}
}
