/*
 * Draws the search bar: a green background stretched across the screen, an input frame stretched
 * to fill the space left of a right-aligned mic icon, a search icon, and either the current search
 * term or placeholder text inside the frame. init loads and sizes every bitmap and computes
 * positions once; update only re-truncates the term. Touches split on x alone at the frame's right
 * edge: lifting on the left opens the text edit screen, on the right starts speech input, and the
 * pressed side draws with its transparent variant meanwhile. deinit recycles the bitmaps, and
 * nothing here reloads them.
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

public class CanvasMainMenuTitleBar extends View
{
	// global object(s)
	private LocalDotComActivity mActivity = null;
	private Paint mPaint = new Paint();
	
	// variable(s)
	private int FONT_SIZE = -1;
	private Bitmap img_bg = null;
	private Bitmap icon_input_frame = null, img_searchicon = null, icon_mic = null;
	
	/**
	 * Frame bounds as left, top, right, bottom.
	 */
	private int[] icon_input_frame_position = {-1,-1,-1,-1};
	/**
	 * Mic as left, top, right and then its height rather than a bottom edge.
	 */
	private int[] icon_mic_position = {-1,-1,-1,-1};
	private int[] img_searchicon_position = {-1,-1};
	private int[] Txt_input_position = {-1,-1};
	
	private boolean pointerOn_icon_input_frame = false, pointerOn_icon_mic = false;
	private int CanvasHeight = 0;
	/**
	 * The term cut to fit the frame; when it is not valid per isStringValid, the placeholder is
	 * drawn instead.
	 */
	private String SearchText = null;
	
	// ---------------------------------------------------------------
	// constructor(s)
	public CanvasMainMenuTitleBar(LocalDotComActivity my_activity)
	{
		super(LocalDotComActivity.context);
		this.mActivity = my_activity;

		// to allow key presses (keyboard buttons)
		setFocusableInTouchMode(true);

		init();
	}
	
	// ---------------------------------------------------------------
	// basic canvas class maintenance method(s)
	private void init()
	{
		FONT_SIZE = mActivity.getResources().getDimensionPixelSize(R.dimen.FONTSIZE_MAIN_MENU_TITLE);
		Log.v("OFF", "CanvasMainMenuTitleBar size:"+FONT_SIZE);
		
		final int BaseSpaceMaxTemplate = FONT_SIZE>>2;
		
		try
		{
			img_searchicon = LocalDotComActivity.mResTool.getImage(R.drawable.searchicon);
			
			// background image, resized to the bar below
			Bitmap tempImg = LocalDotComActivity.mResTool.getImage(R.drawable.green_background);
			
			Bitmap temp_icon_input_frame = LocalDotComActivity.mResTool.getImage(R.drawable.input_frame);
			icon_mic = LocalDotComActivity.mResTool.getImage(R.drawable.icon_mic);
			
			int TextVerticalPadding = FONT_SIZE>>1;
			// Padding is half a font size above and below the frame: font 40 and a 60px frame give
			// a 100px bar.
			CanvasHeight = (TextVerticalPadding<<1)+temp_icon_input_frame.getHeight();
			
			// -----------------------------------------------------------------
			img_bg	=	LocalDotComActivity.mCanvasTool.getBitmapResized(tempImg, mActivity.getScreenWidth(), CanvasHeight);

			// -----------------------------------------------------------------
			// set where the buttons should be located
			icon_mic_position[2] = mActivity.getScreenWidth()-TextVerticalPadding;
			// Right-aligns the mic one padding in from the edge: screen 480 and padding 20 give
			// right 460 and, for a 60px icon, left 400.
			icon_mic_position[0] = icon_mic_position[2]-icon_mic.getWidth(); 
			icon_mic_position[1] = TextVerticalPadding;
			icon_mic_position[3] = icon_mic.getHeight();
												
			// The frame stretches to end one padding before the mic: width 400 - 20 = 380, and
			// starting at x 10 its right edge is 390, leaving a 10px gap.
			int tempBmpWidth = icon_mic_position[0]-TextVerticalPadding;
			icon_input_frame = LocalDotComActivity.mCanvasTool.getBitmapResized(temp_icon_input_frame, tempBmpWidth, temp_icon_input_frame.getHeight());
			icon_input_frame_position[0] = TextVerticalPadding>>1;
			icon_input_frame_position[2] = icon_input_frame_position[0]+icon_input_frame.getWidth();			
			icon_input_frame_position[1] = icon_mic_position[1];
			icon_input_frame_position[3] = icon_input_frame_position[1]+icon_input_frame.getHeight();
			
			// left icon
			img_searchicon_position[0] = icon_input_frame_position[0]+10;
			// The search icon sits 10px inside the frame's left edge and is centred vertically in
			// it.
			img_searchicon_position[1] = icon_input_frame_position[1]+((icon_input_frame.getHeight()-img_searchicon.getHeight())/2);
			
			// input text
			Txt_input_position[0] = img_searchicon_position[0]+img_searchicon.getWidth()+5;
			// Baseline for text centred in the frame: top 20, plus (60 - 40) / 2 = 10, plus 40
			// gives 70.
			Txt_input_position[1] = icon_input_frame_position[1]+((icon_input_frame.getHeight()-FONT_SIZE)/2)+FONT_SIZE;
			
			// Search Text
			if(LocalDotComActivity.ldc.getDisplaySearchTerm() != null)
			{
				// Room for text runs from after the icon to the frame's right edge, less 10px:
				// with icon left 20 and width 30, 390 - 20 - 30 - 10 = 330.
				int textwidth = icon_input_frame_position[2]-img_searchicon_position[0]-img_searchicon.getWidth()-10;
				SearchText = LocalDotComActivity.mBaseTool.truncateStringByPixels(LocalDotComActivity.ldc.getDisplaySearchTerm(), textwidth, FONT_SIZE);
			}
		}catch(Exception ex){}
	}

	/**
	 * Frees all four kept bitmaps; since init is called only from the constructor, the view cannot
	 * draw them again afterwards.
	 */
	public void deinit()
	{
		// if anything, set it to null
		this.mPaint = null;

		if(img_bg != null)
		{
			img_bg.recycle();
			img_bg = null;
		}

		if(icon_input_frame != null)
		{
			icon_input_frame.recycle();
			icon_input_frame = null;
		}
		
		if(img_searchicon != null)
		{
			img_searchicon.recycle();
			img_searchicon = null;
		}
		
		if(icon_mic != null)
		{
			icon_mic.recycle();
			icon_mic = null;
		}
	}

	/**
	 * Uses widths set by init, so it needs a successful init. It keeps the old text when the term
	 * is null and does not invalidate, so callers repaint after it.
	 */
	public void update()
	{
		// anything that needs to be done before repainting, do it here		
		// Search Text
		if(LocalDotComActivity.ldc.getDisplaySearchTerm() != null)
		{
			int textwidth = icon_input_frame_position[2]-img_searchicon_position[0]-img_searchicon.getWidth()-10;
			SearchText = LocalDotComActivity.mBaseTool.truncateStringByPixels(LocalDotComActivity.ldc.getDisplaySearchTerm(), textwidth, FONT_SIZE);
		}
		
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

		// Claiming every event keeps MOVE, UP and CANCEL coming to this view after DOWN.
		return true;
	}

	public void resetPointers()
	{
		pointerOn_icon_input_frame = false;
		pointerOn_icon_mic = false;
	}

	public void pointerDown(int pointerX, int pointerY)
	{
		resetPointers();

		// Only x decides the target: any x at or past the frame's right edge, including the gap
		// before the mic, counts as the mic.
		if(pointerX < icon_input_frame_position[2])
		{
			pointerOn_icon_input_frame = true;
		}
		else
		{
			pointerOn_icon_mic = true;
		}
		repaint();
	}

	public void pointerDrag(int pointerX, int pointerY)
	{
		resetPointers();

		if(pointerX < icon_input_frame_position[2])
		{
			pointerOn_icon_input_frame = true;
		}
		else
		{
			pointerOn_icon_mic = true;
		}
		repaint();
	}

	public void pointerUp(int pointerX, int pointerY)
	{
		// Highlights are cleared before the loading check, so even an ignored release un-presses
		// the button.
		resetPointers();
		if(!mActivity.getAppLoading()) // ignore the up event while we're still loading
		{
			try
			{
				// Requests the unpressed redraw before starting either action; a release at x 395,
				// in the 10px gap, starts speech input.
				repaint();

				// where are we? touching the input frame or mic symbol?
				if(pointerX < icon_input_frame_position[2])
				{
					// open text box for user to enter search string
					LocalDotComActivity.mCanvasTool.createTextEditScreen(LocalDotComActivity.context, (byte) 0, LocalDotComActivity.ldc.getDisplaySearchTerm());
				}
				else
				{
					// speech to text
					mActivity.handleSpeechKitBtnPressed();
				}
			}
			catch(Exception ex){}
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
			LocalDotComActivity.mCanvasTool.drawImage(canvas, img_bg, 0,0, mPaint);
							
			// The pressed side draws with drawTransparentImage in place of drawImage.
			if(pointerOn_icon_input_frame)
				LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, icon_input_frame, icon_input_frame_position[0],icon_input_frame_position[1], mPaint);
			else
				LocalDotComActivity.mCanvasTool.drawImage(canvas, icon_input_frame, icon_input_frame_position[0],icon_input_frame_position[1], mPaint);
		
			LocalDotComActivity.mCanvasTool.drawImage(canvas, img_searchicon, img_searchicon_position[0],img_searchicon_position[1], mPaint);
			
			// draw search string here
			if(LocalDotComActivity.mBaseTool.isStringValid(SearchText))
				LocalDotComActivity.mCanvasTool.drawColorTextLeftAlign(canvas, SearchText, LocalDotComActivity.res.getColor(R.color.main_text_color), FONT_SIZE, Txt_input_position[0],Txt_input_position[1], mPaint);
			else
				LocalDotComActivity.mCanvasTool.drawColorTextLeftAlign(canvas, "What are you looking for?", LocalDotComActivity.res.getColor(R.color.COLOR_GREY_99), FONT_SIZE, Txt_input_position[0],Txt_input_position[1], mPaint);
		
			// draw the mic button
			if(pointerOn_icon_mic)
				LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, icon_mic, icon_mic_position[0],icon_mic_position[1], mPaint);
			else	
				LocalDotComActivity.mCanvasTool.drawImage(canvas, icon_mic, icon_mic_position[0],icon_mic_position[1], mPaint);
		}
		catch(Exception e)
		{}
	}
}
