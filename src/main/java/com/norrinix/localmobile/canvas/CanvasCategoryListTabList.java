/*
 * Draws a horizontal strip of category icons, one cell per category, each cell a fifth of the
 * screen wide. init lays the strip out once, writing each category's start X into the shared
 * category records in LocalDotComActivity.ldc and measuring the strip's total width and height.
 * Touch handlers clear every record's pointer flag and then set it on the cell under the finger,
 * and onDraw reads those flags to draw that icon with drawTransparentImage instead of drawImage.
 * Releasing over a cell selects that category unless the app is loading.
 */
package com.norrinix.localmobile.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class CanvasCategoryListTabList extends View {
	private LocalDotComActivity mActivity;
	private Paint mPaint = new Paint();
	
	/**
	 * Cell width is a fifth of the screen, so five cells fill the screen width; a sixth or later
	 * cell starts beyond the right edge, and CanvasWidth includes it.
	 */
	private int ItemWidth   = 0;
	private int ItemHalfWidth = 0;
	/**
	 * X offset of each icon inside its cell and the Y it is drawn at, both taken from the first
	 * category's icon only; it stays {-1, -1} when that icon is null.
	 */
	private int[] ImagePosition = {-1, -1};
	private int TextPosition = -1;    
	private int CanvasWidth = 0; 
	private int CanvasHeight = 0; 
	private int FONT_SIZE;
	
	public CanvasCategoryListTabList(LocalDotComActivity activity) {
		super(LocalDotComActivity.context); 
		mActivity = activity;		
		setFocusableInTouchMode(true);		
		init();
	}        		
	
	private void init()	{ 		
		FONT_SIZE = mActivity.getResources().getDimensionPixelSize(R.dimen.FONTSIZE_CATEGORY_TAB_ITEM);				
		Log.v("OFF", "CanvasCategoryListTabList " + mActivity.getDeviceType() + " font size:" + FONT_SIZE ); 
		int canvasPositionX = 0;
		// A quarter of the font size is the top margin; the icon's Y and the canvas height are
		// built from it.
		int canvas_position = FONT_SIZE >> 2;
		try {	
			ItemWidth = mActivity.getScreenWidth() / 5; 
			ItemHalfWidth = ItemWidth >> 1; 				
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {				
				if(LocalDotComActivity.ldc.CategoryDataList.get(0).getIconImage() != null) {					 
					
					// With ItemWidth 200 and a 64x64 icon, the icon is inset (200 - 64) / 2 = 68
					// in every cell; with FONT_SIZE 40 its Y is 64 + 10 = 74, and the canvas
					// height becomes 74 + 10 = 84.
					ImagePosition[0] = (ItemWidth - LocalDotComActivity.ldc.CategoryDataList.get(0).getIconImage().getWidth()) / 2;
					ImagePosition[1] = LocalDotComActivity.ldc.CategoryDataList.get(0).getIconImage().getHeight() + canvas_position;
					
					canvas_position = ImagePosition[1] + (FONT_SIZE >> 2);
				}
				
				// Cells are packed left to right with no gap: with ItemWidth 200 the start X
				// values are 0, 200, 400 and so on. Pointer flags are cleared so no item starts
				// out highlighted.
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {					
					LocalDotComActivity.ldc.CategoryDataList.get(i).setCanvasPositionStartX(canvasPositionX);
					LocalDotComActivity.ldc.CategoryDataList.get(i).setPointerOn_Item(false);  	
					
					canvasPositionX += ItemWidth;
				}						
			}					
		} catch (Exception e) {		 
		}
		
		CanvasWidth = canvasPositionX;
		CanvasHeight = canvas_position;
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
		
		    // ACTION_MASK removes the pointer-index bits, so the switch sees only the action type.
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
		
		// Returning true for every event keeps this view receiving the move and up events that
		// follow a down.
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
	

	/**
	 * Only X is tested, against strict bounds: with ItemWidth 200, x = 450 lights the cell
	 * starting at 400, while x = 400 lies on a boundary and lights no cell.
	 */
	public void	pointerDown(int pointX, int pointY)	{
		resetPointers();
		try {		
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {	
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
					if (pointX > LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX()
		    						&& pointX < LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX() + ItemWidth) {		    					
		    					LocalDotComActivity.ldc.CategoryDataList.get(i).setPointerOn_Item(true);  
		    		}
	    		}					
			}						
		} catch (Exception e) {
			 
		}
		repaint();
	}

	
	/**
	 * Runs the same test as pointerDown, so the highlight follows the finger; over no cell, every
	 * flag stays cleared.
	 */
	public void pointerDrag(int pointX, int pointY)	{				
		resetPointers();
		try {		
			if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {	
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
					if (pointX > LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX()
		    						&& pointX < LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX() + ItemWidth) {		    					
		    					LocalDotComActivity.ldc.CategoryDataList.get(i).setPointerOn_Item(true);  
		    		}
	    		}					
			}						
		} catch (Exception e) {
			 
		}
		repaint();
	}

	
	/**
	 * Ignored while the app is loading. Otherwise the highlight is cleared first, and then the
	 * cell strictly containing X, if any, becomes the selected category.
	 */
	public void pointerUp(int pointX, int pointY)
	{ 
		if(!mActivity.getAppLoading()) {			
			resetPointers();				
			repaint();
			try {						
				if(LocalDotComActivity.ldc.getCategoryListSize() > 0) {					
					for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListSize(); i++) {
						if (pointX > LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX()
			    						&& pointX < LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX() + ItemWidth) {		    					
			    					// Entered-from state 2 is recorded before the selection call.
			    					LocalDotComActivity.ldc.setCategoryListEnteredFromState((byte) 2);
			    					LocalDotComActivity.ldc.setSectedCategoryId(i, true);  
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
					if (LocalDotComActivity.ldc.CategoryDataList.get(i).getPointerOn_Item()) {				
						// Each icon is drawn at its cell start plus the shared inset, at the
						// single Y computed in init.
						LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.ldc.CategoryDataList.get(i).getIconImage(), LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX() + ImagePosition[0], ImagePosition[1], mPaint);
					} else {				
						LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.ldc.CategoryDataList.get(i).getIconImage(), LocalDotComActivity.ldc.CategoryDataList.get(i).getCanvasPositionStartX() + ImagePosition[0], ImagePosition[1], mPaint);
					}						
				}	
			}								 
		} catch (Exception e) {
			 
		}			 
	}  
	
	/**
	 * Total strip width, the category count times ItemWidth: 7 categories at 200 give 1400.
	 */
	public int getCanvasWidth() {
		return CanvasWidth;		
	}
	
	public int getCanvasHeight() {
		return CanvasHeight;
	} 



}
