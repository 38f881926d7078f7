/*
 * A full-screen view that passes touch and draw events to the shared canvasMoreMain, but only
 * while ldc reports app state 30 and that object exists. In any other state it draws nothing and
 * only repaints on touch. It supplies the Paint that the delegate draws with, and canvasMoreMain
 * repaints through this view.
 */
package com.norrinix.localmobile.canvas;

import static com.norrinix.localmobile.LocalDotComActivity.canvasMoreMain;
import static com.norrinix.localmobile.LocalDotComActivity.context;
import static com.norrinix.localmobile.LocalDotComActivity.ldc;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;

public class MainCanvas extends View {	
	private LocalDotComActivity mActivity;	
	private Paint mPaint = new Paint();		
	
	public MainCanvas(LocalDotComActivity activity) {
		super(context);	
		mActivity = activity;
		this.setFocusableInTouchMode(true);
	}	
	
	private void init() {				
		update();		
	}	
	
	public void update() {		
		if (ldc.getAppState() == 30 && canvasMoreMain!=null) {
			canvasMoreMain.update();
		} 		
	}	
	
	public void repaint() {
		this.invalidate();
	}	
	
	/**
	 * Always returns true, so this view receives the whole gesture after ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);	
		
		int touchPointerX = (int)event.getX();
		int touchPointerY = (int)event.getY();

		switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		      pointerDown(touchPointerX, touchPointerY);
		      break;
		    case MotionEvent.ACTION_MOVE:
		      pointerDrag(touchPointerX, touchPointerY);
		      break;
		    case MotionEvent.ACTION_UP:
		      pointerUp(touchPointerX, touchPointerY);
		      break;	
		    case MotionEvent.ACTION_CANCEL:
		    	pointerCancel();
		    	break;
		    default:
		      break;
		}	
		return true;
	}	

	public void pointerDown(int pointX, int pointY) {
		
		if (ldc.getAppState() == 30 && canvasMoreMain!=null) {
			canvasMoreMain.pointerDown(pointX, pointY);
		} 
		
		repaint();
	}	
	
	public void pointerDrag(int pointX, int pointY) {
		
		if (ldc.getAppState() == 30 && canvasMoreMain!=null) {
			canvasMoreMain.pointerDrag(pointX, pointY);
		} 		
		
		repaint();
	}
	
	/**
	 * No repaint happens here; canvasMoreMain.pointerUp repaints by itself, and a release during
	 * loading is ignored entirely.
	 */
	public void pointerUp(int pointX, int pointY) {		
		if (!mActivity.getAppLoading()) {
			
			if (ldc.getAppState() == 30 && canvasMoreMain!=null) {
				canvasMoreMain.pointerUp(pointX, pointY);
			}
		}
	}
	
	/**
	 * Only clears the highlight flags; a cancelled gesture never triggers a row action.
	 */
	public void pointerCancel() {		
		
		if (ldc.getAppState() == 30 && canvasMoreMain!=null) {
			canvasMoreMain.resetPointers();
		} 
		
		repaint();		
	}	
	
	/**
	 * An exception from the delegate is swallowed, which leaves the rest of that frame undrawn
	 * instead of crashing the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	
		
		try {
			if (ldc.getAppState() == 30 && canvasMoreMain!=null) {					
				canvasMoreMain.onDraw(canvas, mPaint);
			} 			
		} catch (Exception e) {
			//invalid
		}
	}
}
