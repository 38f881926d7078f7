/*
 * Draws a white menu panel of five rows, each as tall as the divider image, with a divider at the
 * top of every row but the first, and highlights the row under the finger. init fixes the row tops
 * and the total height once, from the image size. Touch events route to pointerDown, pointerDrag,
 * pointerUp or pointerCancel, which rebuild the per-row highlight flags and repaint. Releasing
 * clears the highlight but triggers no menu action.
 */
package com.norrinix.localmobile.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class CanvasLandingSearchMenu extends View
{
	// global object(s)
	private LocalDotComActivity mActivity = null;
	private Paint mPaint = new Paint();

	// variable(s)
	private Bitmap image_divider_button = null;
	
	private int CanvasWidth = 0;
	private int CanvasHeight = 0;
	
	private int FONT_SIZE = -1;
	/**
	 * Top y of each row, filled by init at multiples of ItemHeight; its length must match
	 * pointerOn_TxtMenu since both are indexed together.
	 */
	private int TxtMenuStartY[] = { -1, -1, -1, -1, -1};
	
	private boolean pointerOn_TxtMenu[] = new boolean[5];
	private int ItemHeight = -1;

	private int ImagePosX = 0;
	
	// ---------------------------------------------------------------
	// constructor(s)
	public CanvasLandingSearchMenu(LocalDotComActivity my_activity, int my_width)
	{
		super(LocalDotComActivity.context);
		this.mActivity = my_activity;
		this.CanvasWidth = my_width;
		
		// to allow key input (keyboard buttons)
		setFocusableInTouchMode(true);

		// then set everything up
		init();
	}
	
	// ---------------------------------------------------------------
	// basic canvas class maintenance method(s)
	private void init()
	{
		int title_y_start = 0;
		
		// If loading or measuring the image throws, the exception is swallowed and the canvas
		// height can stay 0.
		try
		{
			image_divider_button = LocalDotComActivity.mResTool.getImage(R.drawable.divider_button);
			ItemHeight = image_divider_button.getHeight();
			// Font size is half the row height, so an 80px divider gives 40.
			FONT_SIZE = ItemHeight >> 1;
			// Centres the divider: a 480px canvas and a 400px image give x = 40.
			ImagePosX = (CanvasWidth - image_divider_button.getWidth())/2;
			
			for(int TxtMenuid=0; TxtMenuid<TxtMenuStartY.length; TxtMenuid++)
			{
				TxtMenuStartY[TxtMenuid] = title_y_start;
				// With ItemHeight 80 the rows start at 0, 80, 160, 240 and 320, leaving 400, to
				// which one and a half font sizes (60) are then added for a height of 460.
				title_y_start+=ItemHeight;
			}

			// save total height
			title_y_start += (FONT_SIZE*3)>>1;
		}
		catch(Exception e)
		{}
		
		// set our main canvas height based on title_y_start
		CanvasHeight = title_y_start;
	}

	public void deinit()
	{
		// if anything, set it to null
		this.mPaint = null;
	}

	public void update()
	{
		// anything that needs to be done before repainting, do it here
	}

	public void repaint()
	{
		this.invalidate();
	}

	// ---------------------------------------------------------------
	// canvas class specific methods
	
	// override the default touch method and run our methods based on what we find
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true below claims the whole gesture, so this view keeps receiving MOVE, UP and
		// CANCEL after DOWN.
		super.onTouchEvent(event);

		int touchPointerX = (int) event.getX();
		int touchPointerY = (int) event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				pointerDown(touchPointerX, touchPointerY);
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				pointerDrag(touchPointerX, touchPointerY);
				break;
			}

			case MotionEvent.ACTION_UP:
			{
				pointerUp(touchPointerX, touchPointerY);
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			{
				pointerCancel();
				break;
			}
		}

		return true;
	}
	
	public void resetPointers()
	{
		try
		{
			for(int TxtMenuid=0; TxtMenuid<pointerOn_TxtMenu.length; TxtMenuid++)
			{
				pointerOn_TxtMenu[TxtMenuid] = false;
			}
			return;
		}
		catch(Exception e)
		{}
	}

	public void pointerDown(int pointerX, int pointerY)
	{
		resetPointers();

		try
		{
			for(int TxtMenuid=0; TxtMenuid<pointerOn_TxtMenu.length; TxtMenuid++)
			{
				// Bounds are strict, so a y exactly on a row border highlights nothing, and since
				// rows don't overlap at most one flag is set.
				if((pointerY > TxtMenuStartY[TxtMenuid]) &&
					(pointerY < (TxtMenuStartY[TxtMenuid]+ItemHeight)))
					pointerOn_TxtMenu[TxtMenuid] = true;
			}
		}
		catch(Exception e)
		{}
		repaint();
	}

	public void pointerDrag(int pointerX, int pointerY)
	{
		resetPointers();

		try
		{
			for(int TxtMenuid=0; TxtMenuid<pointerOn_TxtMenu.length; TxtMenuid++)
			{
				if((pointerY > TxtMenuStartY[TxtMenuid]) &&
					(pointerY < (TxtMenuStartY[TxtMenuid]+ItemHeight)))
					pointerOn_TxtMenu[TxtMenuid] = true;
			}
		}
		catch(Exception e)
		{}
		repaint();
	}

	/**
	 * While the app is loading the up event is ignored entirely, so the highlight from the last
	 * down or drag stays on screen.
	 */
	public void pointerUp(int pointerX, int pointerY)
	{
		// ignore the up event while we're still loading
		if(!mActivity.getAppLoading())
		{
			resetPointers();
			repaint();

			try
			{
				for(int TxtMenuid=0; TxtMenuid<pointerOn_TxtMenu.length; TxtMenuid++)
				{
					if(pointerY > TxtMenuStartY[TxtMenuid])
					{
						// no action bound to the menu items
					}
				}
			}
			catch(Exception e)
			{}
		}
	}

	public void pointerCancel()
	{
		resetPointers();
		repaint();
	}

	public int getCanvasHeight()
	{
		return CanvasHeight;
	}

	// ---------------------------------------------------------------
	// paint-related method(s)
	@Override protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		try
		{
			LocalDotComActivity.mCanvasTool.drawFillRect(canvas, 0, 0, CanvasWidth, CanvasHeight, Color.WHITE, mPaint);

			for(int TxtMenuid=0; TxtMenuid<TxtMenuStartY.length; TxtMenuid++)
			{
				// Row 0 gets no divider above it.
				if(TxtMenuid>0)
				{
					LocalDotComActivity.mCanvasTool.drawImage(canvas, image_divider_button, ImagePosX, TxtMenuStartY[TxtMenuid], mPaint);
				}
				
				if(!pointerOn_TxtMenu[TxtMenuid])
				{
					LocalDotComActivity.res.getColor(R.color.main_text_color);
				}
				else
				{
					// Drawn after this row's divider, so the highlight band lands on top of it.
					LocalDotComActivity.mCanvasTool.drawFillRect(canvas, 0, TxtMenuStartY[TxtMenuid], CanvasWidth, TxtMenuStartY[TxtMenuid]+ItemHeight, LocalDotComActivity.res.getColor(R.color.main_text_selected_color), mPaint);
				}
			}
		}
		catch(Exception e)
		{}
	}
}
