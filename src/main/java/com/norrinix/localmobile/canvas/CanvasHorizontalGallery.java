/*
 * Keeps a Gallery's selection off the NUMBER_OF_SPACES padding entries at each end of the list.
 * The selection listener records selectedPosition and snaps it back inward only when no touch is
 * in progress. onTouchEvent marks every event except ACTION_UP or ACTION_CANCEL as scrolling, and
 * does the same snap when the finger lifts. setSize must be given the full item count, padding
 * included, before the clamp bounds are right.
 */
package com.norrinix.localmobile.canvas;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class CanvasHorizontalGallery extends Gallery{
	private static final int NUMBER_OF_SPACES = 2; //number of "empty" spaces in gallery list
	
	private int selectedPosition = -1;
	private boolean isScrolling = false;
	
	private int size;
	
	public CanvasHorizontalGallery(Context context) {
		super(context);
		
		this.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectedPosition = position;
				
				// Clamped only when not in a touch; during a touch the clamp waits until ACTION_UP
				// or ACTION_CANCEL in onTouchEvent.
				if(position < NUMBER_OF_SPACES && !isScrolling){
					setSelection(NUMBER_OF_SPACES);
				}else if(position > size - NUMBER_OF_SPACES - 1 && !isScrolling){
					// With size 10 the selectable range is 2 to 7, so position 8 or 9 snaps back
					// to 7.
					setSelection(size - NUMBER_OF_SPACES - 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				selectedPosition = -1;
			}
			
		});
		
		// no selection callbacks while flinging
		this.setCallbackDuringFling(false);
	}
	
	@Override
     public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			isScrolling = false;
			if(selectedPosition < NUMBER_OF_SPACES){
				this.setSelection(NUMBER_OF_SPACES);
				
			}else if(selectedPosition > size - NUMBER_OF_SPACES - 1){
				this.setSelection(size - NUMBER_OF_SPACES - 1);
			}
		}else{
			isScrolling = true;
		}
		
		return true;
	 }
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
	 // Returning false without calling super starts no fling animation, so the list moves only as
	 // far as the finger drags.
	 return false;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) 
	{ 
		return e2.getX() > e1.getX();
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
