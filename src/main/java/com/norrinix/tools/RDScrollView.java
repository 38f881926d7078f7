/*
 * A ScrollView whose drag scrolling can be switched off with setIsScrollable. Only move events are
 * gated; down, up and other events still go to ScrollView, so its touch handling sees each
 * gesture's start and end. While disabled, moves are neither intercepted nor consumed, so they
 * stay with the children.
 */
package com.norrinix.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class RDScrollView extends ScrollView 
{
	private boolean mScrollable = true;

	public RDScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public RDScrollView(Context context) 
	{
		super(context);		
	}
	
	public void setIsScrollable(boolean isScrollable)
	{
		mScrollable = isScrollable;
	}
	
	public boolean getIsScrollable()
	{
		return mScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean child;
		switch (ev.getAction()) {
		// Returning false here reports the move as not handled, so no scroll happens.
		case MotionEvent.ACTION_MOVE:
			// drags do not scroll while scrolling is disabled
			if (mScrollable)
				child = super.onTouchEvent(ev);
			else
				child = mScrollable;
			break;
		default:
			child = super.onTouchEvent(ev);
			break;
		}
		return child;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean child;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// drags are not intercepted while scrolling is disabled
			if (mScrollable) 
				child = super.onInterceptTouchEvent(ev);		
			else
				child = mScrollable;			
			break;

		default:
			child = super.onInterceptTouchEvent(ev);
			break;
		}
		return child;
	}	
}
