/*
 * Draws a row of page dots for the category tab pages, using the active dot image at the index
 * equal to the viewing page number and the inactive one elsewhere. init loads both bitmaps, takes
 * the spacing and the canvas height from the active dot's size, and computes where the row starts.
 * onDraw reads the page count and current page from LocalDotComActivity.ldc on every draw, so
 * repaint() is enough to show a page change.
 */
package com.norrinix.localmobile.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class CanvasCategoryListTabPageIndicator extends View {
	
	private LocalDotComActivity mActivity;
	private Paint mPaint = new Paint();
	
	private Bitmap Image_dot_active = null;
	private Bitmap Image_dot_inactive = null;
	/**
	 * X of the first dot and the Y of the whole row; onDraw steps X to the right for each later
	 * dot.
	 */
	private int[] Image_dot_active_position = {-1, -1};
	
	private int CanvasHeight = 0; 
	/**
	 * The gap equals one dot width, so dots sit two widths apart from start to start.
	 */
	private int ImagePaddingX = 0;
	
	public CanvasCategoryListTabPageIndicator(LocalDotComActivity activity) { 
		super(LocalDotComActivity.context); 
		mActivity = activity;		
		setFocusableInTouchMode(true);		
		init();
	}        		
	
	private void init()	{ 
		
		int canvas_position = 0;
		
		try {								
			Image_dot_active = LocalDotComActivity.mResTool.getImage(R.drawable.dot_active); 
			Image_dot_inactive = LocalDotComActivity.mResTool.getImage(R.drawable.dot_inactive);
			
			ImagePaddingX = Image_dot_active.getWidth();
			
			// Half the dot height is used as both the top and the bottom margin.
			canvas_position = Image_dot_active.getHeight() >> 1;
			// centre the row of dots horizontally
			Image_dot_active_position[0] = mActivity.getScreenWidth() - ((ImagePaddingX + Image_dot_active.getWidth()) * (LocalDotComActivity.ldc.getCategoryListTabTotalPgNum() - 1)) - (Image_dot_active.getWidth()) >> 1;
			Image_dot_active_position[1] = canvas_position;
				
			// Canvas height comes to twice the dot height: a 10 pixel dot gives 5 + 10 + 5 = 20.
			// If the bitmap is null, the exception leaves the height at 0.
			canvas_position = Image_dot_active_position[1] + Image_dot_active.getHeight() + (canvas_position);
			 
		} catch (Exception e) {		 
		}			
		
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
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		try {				
			if(LocalDotComActivity.ldc.getCategoryListTabTotalPgNum() > 0) {	
				int ImgPositionX = Image_dot_active_position[0];
				for (int i = 0; i < LocalDotComActivity.ldc.getCategoryListTabTotalPgNum(); i++) {	 		
	 				// The page number is compared directly with the zero-based loop index i.
	 				if (i == LocalDotComActivity.ldc.getCategoryListTabViewingPgNum()) {
	 					LocalDotComActivity.mCanvasTool.drawImage(canvas, Image_dot_active, ImgPositionX, Image_dot_active_position[1], mPaint);		
	 				} else {				
	 					LocalDotComActivity.mCanvasTool.drawImage(canvas, Image_dot_inactive, ImgPositionX, Image_dot_active_position[1], mPaint);		
	 				}	
	 				// Step of dot width plus gap, 20 for a 10 pixel dot.
	 				ImgPositionX += Image_dot_active.getWidth() + ImagePaddingX;	 				
	 			}	
			}								 
		} catch (Exception e) {
			 
		}			 
	}   
	 

	public int getCanvasHeight() {
		return CanvasHeight;
	} 



}
