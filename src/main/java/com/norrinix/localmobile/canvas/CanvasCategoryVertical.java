/*
 * Lays out category icons in a vertical column of a given width and handles taps on them. init
 * looks up each category's icon by name, stores it on the shared category record in
 * LocalDotComActivity.ldc, and records the record's start and end Y; the column height is the sum
 * of icon heights and padding. Touch handlers test Y against those ranges to set pointer flags.
 * Releasing selects the category and resets the search term, display term and page number, then
 * updates the main title bar. onDraw draws an active-state image behind the selected category and
 * draws the icons dimmed or plain according to their flags.
 */
package com.norrinix.localmobile.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class CanvasCategoryVertical extends View {

	private LocalDotComActivity mActivity;
	private Paint mPaint = new Paint();
	 
	private int CanvasWidth = 0; 
	private int CanvasHeight = 0; 
	
	/**
	 * Shared X for every icon, centred from the first category that has an image; it stays -1 if
	 * none has one.
	 */
	private int ImagePosX = -1;
	
	public CanvasCategoryVertical(LocalDotComActivity activity, int canvasWidth) {
		super(LocalDotComActivity.context); 
		mActivity = activity;
		// Stored before init because init centres the icons within this width.
		CanvasWidth = canvasWidth;
		Log.v("OFF", "CanvasCategoryVertical canvasWidth:" + canvasWidth );
		setFocusableInTouchMode(true);		
		init();
	}	
	
	private void init()	{  
		int verticalPadding, canvasPositionY;
		
		verticalPadding = LocalDotComActivity.res.getDimensionPixelSize(R.dimen.categoryGalleryVerticalPadding); 		
		// Half the padding is the top margin; each icon is followed by a full padding.
		canvasPositionY = verticalPadding >> 1;	
		try {										
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {
				Bitmap tempImage;				
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {	
					LocalDotComActivity.ldc.CategoryDataList.get(i).setCanvasPositionStartY(canvasPositionY);
					LocalDotComActivity.ldc.CategoryDataList.get(i).setPointerOn_Item(false); 
					tempImage = null;
					// An index of -1 means no image, so the record's icon is set to null.
					int imageIndex = LocalDotComActivity.ldc.getCategoryImageIndex( LocalDotComActivity.ldc.CategoryDataList.get(i).getName() );
					if(imageIndex > -1) {
						tempImage =  LocalDotComActivity.mResTool.getImage( imageIndex );
					} 
					LocalDotComActivity.ldc.CategoryDataList.get(i).setIconImage(tempImage); 
					
					// With canvas width 300 and a 120 pixel icon, ImagePosX = (300 - 120) / 2 =
					// 90.
					if(ImagePosX < 0 && tempImage != null) {
						ImagePosX = (CanvasWidth - tempImage.getWidth()) / 2;
						Log.v("OFF", "CanvasCategoryVertical init ImagePosx:" + ImagePosX + " imagewidth:" + tempImage.getWidth());
					}		
					
					// With padding 20 and 100 pixel icons: item 0 runs from 10 to 110, item 1 from
					// 130 to 230, and the height reaches 250. An item without an image gets a
					// start Y but no end Y and does not advance the position, so the next item
					// shares its start.
					if(tempImage != null) {
						canvasPositionY += tempImage.getHeight();
						LocalDotComActivity.ldc.CategoryDataList.get(i).setCanvasPositionEndY(canvasPositionY);
						canvasPositionY += verticalPadding;
					}									
				}				
			} 											
		} catch (Exception e) {		 
		}		
		
		// On an exception this is the height reached before it was thrown.
		CanvasHeight = canvasPositionY;
	}	

	
	public void	deinit() {		 
		mPaint = null;	 
	}
	
	 
	public void update() {	 
	
	}

	
	public void repaint() {
		invalidate();
	}

	@Override 
	public boolean onTouchEvent(MotionEvent event) {		
		 super.onTouchEvent(event);
		 int touchPointerX = (int) event.getX();
		 int touchPointerY = (int) event.getY();
		
		    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:	            	
	            	pointerDown(touchPointerX, touchPointerY);
	                break;		            
	            case MotionEvent.ACTION_UP:		            
	            	pointerUp(touchPointerX, touchPointerY);
	                break;
	            case MotionEvent.ACTION_MOVE: 	            	
	            	pointerDrag(touchPointerX, touchPointerY);
	                break;	            
	            case MotionEvent.ACTION_CANCEL:
	            	pointerCancel();
	                break;
		    }   
		
		return true;
	}

	
	public void resetPointers()	{
		try {		
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {	
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
	    			LocalDotComActivity.ldc.CategoryDataList.get(i).setPointerOn_Item(false);  	
	    		}					
			}						
		} catch (Exception e) {			
		}
	}
	

	public void	pointerDown(int pointX, int pointY)	{
		resetPointers();
		try {		
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {	
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
					// Only Y is tested, against strict bounds, so a touch in the padding between
					// icons (110 to 130 in the init example) lights nothing.
					if (pointY > LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartY()
		    						&& pointY < LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionEndY()) {		    					
		    					LocalDotComActivity.ldc.CategoryDataList.get(i).setPointerOn_Item(true);  
		    		}
	    		}					
			}						
		} catch (Exception e) {
			 
		}
		repaint();
	}

	
	public void pointerDrag(int pointX, int pointY)	{				
		resetPointers();
		try {		
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {	
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
					if (pointY > LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartY()
		    						&& pointY < LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionEndY()) {		    					
		    					LocalDotComActivity.ldc.CategoryDataList.get(i).setPointerOn_Item(true);  
		    		}
	    		}					
			}						
		} catch (Exception e) {
			 
		}
		repaint();
	}

	
	/**
	 * Ignored while the app is loading. Otherwise the highlight is cleared, and a release inside
	 * an item's Y range selects it.
	 */
	public void pointerUp(int pointX, int pointY)
	{ 
		if(!mActivity.getAppLoading()) {			
			resetPointers();				
			repaint();
			try {						
				if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {					
					for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
						if (pointY > LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartY()
			    						&& pointY < LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionEndY()) {    					
			    					// Selecting clears both search terms and resets the page
			    					// number, then asks the main menu title bar to update.
			    					LocalDotComActivity.ldc.setSectedCategoryId(i, true);
			    					Log.v("OFF", "CanvasCategoryvertical.item selected ");
			    					LocalDotComActivity.ldc.setSearchTerm("");
			    					LocalDotComActivity.ldc.setDisplaySearchTerm("");
			    					LocalDotComActivity.ldc.resetPageNum();			    					
			    					LocalDotComActivity.mMainViewBodyHolder.getCanvasMainMenuTitleBar().update();
			    		}
		    		} 
								
				}						
			} catch (Exception e) {
				 
			} 			
		}
	}

	
	public void pointerCancel()	{
		resetPointers();
		repaint();
	}

	
	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		try {	 
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {	
				
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
					// The active-state image is drawn first, at the icon's position, so the icon
					// is drawn over it.
					if (LocalDotComActivity.ldc.getSectedCategoryId() == i) {		
	 					LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getImage(R.drawable.category_active_state), ImagePosX, LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartY(), mPaint); 
	 				}
					
					if (LocalDotComActivity.ldc.CategoryDataList.get(i).getPointerOn_Item()) {				
						LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.ldc.CategoryDataList.get(i).getIconImage(), ImagePosX, LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartY(), mPaint);
					} else {				
						LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.ldc.CategoryDataList.get(i).getIconImage(), ImagePosX, LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartY(), mPaint);
					}						
				}	
			}								 
		} catch (Exception e) {
			 
		}			 
	}   
		
	public int getCanvasHeight() {
		return CanvasHeight;
	} 



}
