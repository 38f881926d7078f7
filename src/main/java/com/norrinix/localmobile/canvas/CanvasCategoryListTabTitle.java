/*
 * Draws the category tab header: an arrow icon centred at the top and the category tab title, in
 * white, centred beneath it. update picks the down or up arrow from the tab view mode held in
 * LocalDotComActivity.ldc, recycling the previous bitmap. Any touch highlights the arrow, and
 * releasing flips the view mode unless the app is loading. init must call update before measuring,
 * because the layout reads the arrow's width and height.
 */
package com.norrinix.localmobile.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class CanvasCategoryListTabTitle extends View {

	private LocalDotComActivity mActivity;
	private Paint mPaint = new Paint();
	 
	private Bitmap Icon_Arrow = null; 
	private int[] Icon_Arrow_position = {-1, -1};
	private int Txt_title_position = -1;
	private int ImagePosX = -1;
	private int CanvasHeight = 0;
	
	private int FONT_SIZE;
	
	/**
	 * Set by down and drag, cleared by cancel and by a release; onDraw draws the arrow with
	 * drawTransparentImage while it is set.
	 */
	private boolean pointerOn_Icon_Arrow = false;
	
	public CanvasCategoryListTabTitle(LocalDotComActivity activity) {
		super(LocalDotComActivity.context); 
		mActivity = activity;
		
		setFocusableInTouchMode(true);		
		init();
	}        		
	
	private void init()	{ 		
		FONT_SIZE = mActivity.getResources().getDimensionPixelSize(R.dimen.FONTSIZE_CATEGORY_TAB_TITLE);	
		Log.v("OFF", "CanvasCategoryListTabTitle " + mActivity.getDeviceType() + " font size:" + FONT_SIZE ); 
		
		int canvas_position = FONT_SIZE >> 2;
					
		try {								
			// Loads the arrow before its size is read; if no bitmap loads, the next line throws,
			// and CanvasHeight stays at a quarter of the font size.
			update();
			int Icon_Arrow_position_gap = (FONT_SIZE >> 2);
			
			// With screen width 480 and a 40 pixel arrow, the arrow's X is (480 - 40) >> 1 = 220.
			Icon_Arrow_position[0] = (mActivity.getScreenWidth() - (Icon_Arrow.getWidth()) >> 1);
			Icon_Arrow_position[1] = canvas_position;
			canvas_position = Icon_Arrow_position[1] + Icon_Arrow.getHeight() + Icon_Arrow_position_gap;
			 
			int text_half_gap = FONT_SIZE >> 1;
			int text_gap = mActivity.getResources().getDimensionPixelSize(R.dimen.offset_category_title); 
			// With FONT_SIZE 32, a 20 pixel arrow and text_gap 4: the arrow sits at 8, the
			// position after it is 8 + 20 + 8 = 36, the text Y is 36 + 16 - 4 = 48, and the canvas
			// height is 48 + 16 + 4 = 68.
			Txt_title_position = canvas_position + text_half_gap - text_gap;			
			 
			canvas_position = Txt_title_position + (FONT_SIZE >> 1) + text_gap;		
			 
		} catch (Exception e) {		 
		}					
		
		CanvasHeight = canvas_position;
	}	

	
	public void	deinit() {		 
		mPaint = null;
		if(Icon_Arrow	 != null) {
			Icon_Arrow.recycle(); 
			Icon_Arrow = null;
		} 
	}
	
	 
	/**
	 * Recycles the current arrow before loading the replacement, so the old bitmap must not be
	 * drawn after this runs.
	 */
	public void update() {	
		if(Icon_Arrow != null) {
			Icon_Arrow.recycle();
			Icon_Arrow = null;
		}
		
		if(LocalDotComActivity.ldc.getCategoryListTabViewMode()) {
			Icon_Arrow = LocalDotComActivity.mResTool.getImage(R.drawable.down_arrow);		
		} else {
			Icon_Arrow = LocalDotComActivity.mResTool.getImage(R.drawable.up_arrow);
		}
		
	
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
		pointerOn_Icon_Arrow = false; 
	}
	

	/**
	 * There is no hit test: a touch anywhere in the view highlights the arrow.
	 */
	public void	pointerDown(int pointX, int pointY)	{
		pointerOn_Icon_Arrow = true;
		repaint(); 
	}

	
	public void pointerDrag(int pointX, int pointY)	{				
		pointerOn_Icon_Arrow = true;
		repaint(); 
	}

	
	/**
	 * While the app is loading the release is ignored, so the highlight set on down stays until a
	 * cancel or a later release.
	 */
	public void pointerUp(int pointX, int pointY)
	{ 
		if(!mActivity.getAppLoading()) {		
			pointerOn_Icon_Arrow = false;
			
			try {							 																		 
				repaint(); 
				// Flips the view mode; the arrow bitmap is not reloaded here and changes only when
				// update() runs.
				LocalDotComActivity.ldc.setCategoryListTabViewMode( !LocalDotComActivity.ldc.getCategoryListTabViewMode() );								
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
			if(pointerOn_Icon_Arrow) {
				LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, Icon_Arrow, Icon_Arrow_position[0], Icon_Arrow_position[1], mPaint); 	
			} else {
				
				LocalDotComActivity.mCanvasTool.drawImage(canvas, Icon_Arrow, Icon_Arrow_position[0], Icon_Arrow_position[1], mPaint); 	
			}
			
			
			// The title's X is half the screen width, to match the centred arrow.
			LocalDotComActivity.mCanvasTool.drawColorTextCenterAlign(canvas, mActivity.getString(R.string.categoryTabTitle), Color.WHITE, FONT_SIZE, (mActivity.getScreenWidth() >> 1),  Txt_title_position, mPaint); 			
							 
		} catch (Exception e) {		 
		}			 
	}   
	
		
	public int getCanvasHeight() {
		return CanvasHeight;
	} 



}
