/*
 * Lays out and draws a menu screen of a banner, a wrapped intro message and four full-width
 * buttons stacked vertically, and turns taps on those buttons into actions. init loads the
 * bitmaps, computes every y position once and tells the activity how tall the scrolling area is.
 * The touch methods use only those stored positions to set one pressed flag, and onDraw reads the
 * flags to draw the pressed button with drawTransparentImage. The code holds no canvas of its own:
 * it draws through the shared mCanvasTool and repaints through the shared mMainCanvas, which
 * forwards touch and draw calls here.
 */
package com.norrinix.localmobile.canvas;

import static com.norrinix.localmobile.LocalDotComActivity.ldc;
import static com.norrinix.localmobile.LocalDotComActivity.mBaseTool;
import static com.norrinix.localmobile.LocalDotComActivity.mCanvasTool;
import static com.norrinix.localmobile.LocalDotComActivity.mMainCanvas;
import static com.norrinix.localmobile.LocalDotComActivity.mResTool;
import static com.norrinix.localmobile.LocalDotComActivity.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

import java.util.ArrayList;

public class CanvasMoreMain {	
	private LocalDotComActivity mActivity;
	private Bitmap image_divider = null;
	private Bitmap ImageLogo = null;
	private Bitmap icon_more_activities_button = null;
	private Bitmap icon_more_events_button = null;
	private Bitmap icon_more_deals_button = null;
	private Bitmap icon_more_about_button = null;
	/**
	 * Stays at -1, -1 until init centres the image horizontally and stacks it vertically.
	 */
	private int [] image_divider_position = {-1, -1};
	private int [] ImageLogo_position = {-1, -1};
	/**
	 * Y of the first wrapped title line; later lines sit FONT_SIZE_TitleMsg*5/4 below each other.
	 */
	private int TitleMsg_position = 0;
	private int IconActivities_position_y = 0;
	private int IconEvents_position_y = 0;
	private int IconDeals_position_y = 0;
	private int IconAbout_position_y = 0;	
	private int FONT_SIZE_TitleMsg;
	private int FONT_SIZE_Icon_bar;
	private int IconHeight;
	
	/**
	 * Pressed-state flags; pointerDown and pointerDrag set at most one of them, because their
	 * tests form an else-if chain.
	 */
	private boolean pointerOn_IconActivities = false;
	private boolean pointerOn_IconEvents = false;
	private boolean pointerOn_IconDeals = false;
	private boolean pointerOn_IconAbout = false;
	
	private String TitleMsg = "Looking for something fun to do or just a way to save some extra cash? Explore our Deals. Events and Activities section below.";
	private ArrayList<String> TitleMsgList = new ArrayList<String>();
	
	public CanvasMoreMain(LocalDotComActivity activity) {
		mActivity = activity;
		init();
	}
	
	/**
	 * Layout runs strictly top to bottom, with each block starting where the previous one ended in
	 * canvas_position_y: divider, banner, title lines, then Deals, Events, Activities and About
	 * buttons. The icon bitmaps must be loaded before the icon rows are placed, because their
	 * heights come from IconHeight.
	 */
	public void init() {		
		int canvas_height = 0;
		int canvas_position_y = 0;
				
		image_divider = mResTool.getImage(R.drawable.dividers);		
		
		Bitmap tempImageLogo = mResTool.getImage(R.drawable.more_banner);		
		int ratioHeight = Math.round(tempImageLogo.getHeight()*(mActivity.getScreenWidth()/tempImageLogo.getWidth()));
		
		Log.v("OFF", "CanvasMoreMain.init scale banner ratioHeight:" + ratioHeight + " widthscreen:" + mActivity.getScreenWidth() + " bannerWidth:" + tempImageLogo.getWidth());
		
		// The banner is scaled to the full screen width. The unscaled bitmap is recycled only when
		// scaling produced a different object, so the bitmap kept in ImageLogo is never recycled.
		ImageLogo = mCanvasTool.getBitmapScaledToWidth(tempImageLogo, mActivity.getScreenWidth());
		if (tempImageLogo!=ImageLogo) tempImageLogo.recycle();
		Log.v("OFF", "CanvasMoreMain.init scale y: 0 screen width:" + mActivity.getScreenWidth() + " height:" + mActivity.getScreenHeight());
		boolean isScale = false;
		icon_more_activities_button = mResTool.getImage(R.drawable.icon_more_activities_button, isScale);
		icon_more_events_button = mResTool.getImage(R.drawable.icon_more_events_button, isScale);
		icon_more_deals_button = mResTool.getImage(R.drawable.icon_more_deals_button, isScale);
		icon_more_about_button = mResTool.getImage(R.drawable.icon_more_about_button, isScale);
		
		FONT_SIZE_TitleMsg = res.getDimensionPixelSize(R.dimen.FONTSIZE_MORE_MAIN_TITLE);
		FONT_SIZE_Icon_bar = res.getDimensionPixelSize(R.dimen.FONTSIZE_MORE_MAIN_MENU);
		Log.v("OFF", "CanvasMoreMain.init scale " + mActivity.getDeviceType() + " font size:" + FONT_SIZE_TitleMsg);
		
		int compensating_height = 0;
		
		canvas_position_y = 0;		
		
		canvas_height += mActivity.getScreenHeight() / 40;	
		// Only when isScale is true does the divider start below a gap of one fortieth of the
		// screen height; with isScale false, as set above, it starts at y 0.
		if (isScale) canvas_position_y = canvas_height;
		
		image_divider_position[0] = (mActivity.getScreenWidth()-image_divider.getWidth())/2;
		image_divider_position[1] = canvas_position_y;
		Log.v("OFF", "CanvasMoreMain.init scale divider y:" + canvas_position_y);
		
		canvas_position_y += image_divider.getHeight();		
		// Leaves a 3 pixel gap between the divider and the banner.
		canvas_position_y += 3;
		
		ImageLogo_position[0] = (mActivity.getScreenWidth()-ImageLogo.getWidth())/2;
		ImageLogo_position[1] = canvas_position_y;
		Log.v("OFF", "CanvasMoreMain.init scale imageLogo y:" + canvas_position_y);
		
		canvas_position_y += ImageLogo.getHeight();
				
		// The first title line sits one and a half font sizes below the banner. For example, with
		// a banner bottom at 300 and a font size of 20, the first line is at 330.
		TitleMsg_position = canvas_position_y + (FONT_SIZE_TitleMsg*3/2);
		Log.v("OFF", "CanvasMoreMain.init scale text y:" + canvas_position_y);
		TitleMsgList.clear();
		// Leaves one font size of margin on each side, which matches the x of FONT_SIZE_TitleMsg
		// that onDraw uses for the text.
		int TextWidth = mActivity.getScreenWidth() - (FONT_SIZE_TitleMsg * 2);
		mBaseTool.truncateStringToArrayListString(TitleMsg, TextWidth, FONT_SIZE_TitleMsg, TitleMsgList);
		// Continuing the example with 3 wrapped lines: 330 + 3*20*5/4 + 20 - 20 = 405, which
		// becomes the top of the Deals button.
		canvas_position_y = TitleMsg_position + TitleMsgList.size() * FONT_SIZE_TitleMsg*5/4 + FONT_SIZE_TitleMsg-20;
		
		//Icon Bar Top		
		
		IconHeight = icon_more_about_button.getHeight();		
		
		Log.v("OFF", "CanvasMoreMain.init scale deal y:" + canvas_position_y);
		IconDeals_position_y = canvas_position_y;
		canvas_position_y += IconHeight;
		
		Log.v("OFF", "CanvasMoreMain.init scale events y:" + canvas_position_y);
		IconEvents_position_y = canvas_position_y;
		canvas_position_y += IconHeight;
		
		Log.v("OFF", "CanvasMoreMain.init scale activities y:" + canvas_position_y);
		IconActivities_position_y = canvas_position_y;
		canvas_position_y += IconHeight;
		
		Log.v("OFF", "CanvasMoreMain.init scale about y:" + canvas_position_y);
		IconAbout_position_y = canvas_position_y;
		canvas_position_y += IconHeight;
		
		compensating_height = res.getDimensionPixelSize(R.dimen.height_more_compensating);
		Log.v("OFF", "CanvasMore scale comesnating:" + compensating_height);
		
		// The result is the leftover height needed to stretch the content to the screen minus
		// compensating_height. It can be negative when the content is taller than that.
		int offset = mActivity.getScreenHeight() - canvas_position_y - compensating_height;
		Log.v("OFF", "CanvasMoreMain.init scale offset:" + offset);
		
		//set scrolling area here
		if (mActivity.getDeviceType() == 2) {
			mActivity.setMainCanvasHeight(-1);		
		} else {
			// canvas_position_y + offset always reduces to screenHeight - compensating_height. For
			// example, 800 - 50 gives 750, whatever the content height.
			mActivity.setMainCanvasHeight(canvas_position_y+offset);
		}		
		
		update();
	}
	
	
	/**
	 * Drops the bitmaps and the text. TitleMsgList becomes null, so init must run again before
	 * onDraw or the touch methods are used.
	 */
	public void deinit() {		
		ImageLogo = null;
		icon_more_activities_button = null;
		icon_more_events_button = null;
		icon_more_deals_button = null;
		icon_more_about_button = null;
		TitleMsg = null;
		TitleMsgList = null;
		
	}
	
	public void update() {
		
	}
	
	/**
	 * Redraws through the shared main canvas, which calls back into onDraw when the app state
	 * routes drawing here.
	 */
	public void repaint() {
		mMainCanvas.repaint();
	}
	
	public void resetPointers() {
		pointerOn_IconActivities = false;
		pointerOn_IconEvents = false;
		pointerOn_IconDeals = false;
		pointerOn_IconAbout = false;		
	}
	
	/**
	 * Only the y coordinate is tested, because every button spans the full width. The bounds are
	 * strict, so a touch exactly on a row's top or bottom edge presses nothing.
	 */
	public void pointerDown(int pointX, int pointY) {
		resetPointers();			
		
		if (pointY > IconActivities_position_y && pointY < IconActivities_position_y+IconHeight) {					
			pointerOn_IconActivities = true;				
		} else if (pointY > IconEvents_position_y && pointY < IconEvents_position_y+IconHeight) {	
			pointerOn_IconEvents = true;								
		} else if (pointY > IconDeals_position_y && pointY < IconDeals_position_y+IconHeight) {
			pointerOn_IconDeals = true;						
		} else if (pointY > IconAbout_position_y && pointY < IconAbout_position_y+IconHeight) {
			pointerOn_IconAbout = true;						
		}		
	}
	
	/**
	 * Reruns the pointerDown hit test, so the highlight follows the finger and clears once it
	 * leaves every row.
	 */
	public void pointerDrag(int pointX, int pointY) {		
		resetPointers();
		if (pointY > IconActivities_position_y && pointY < IconActivities_position_y+IconHeight) {					
			pointerOn_IconActivities = true;				
		} else if (pointY > IconEvents_position_y && pointY < IconEvents_position_y+IconHeight) {	
			pointerOn_IconEvents = true;								
		} else if (pointY > IconDeals_position_y && pointY < IconDeals_position_y+IconHeight) {
			pointerOn_IconDeals = true;						
		} else if (pointY > IconAbout_position_y && pointY < IconAbout_position_y+IconHeight) {
			pointerOn_IconAbout = true;						
		}				
	}
	
	/**
	 * The highlight is cleared and redrawn before the action runs. The hit test uses the release
	 * point, not the press point, so lifting over a different row triggers that row.
	 */
	public void pointerUp(int pointX, int pointY) {		
		resetPointers();
		repaint();
		if (pointY > IconEvents_position_y && pointY < IconEvents_position_y+IconHeight) {	
			mActivity.sendOmniture("More Events", null, null, false);
			mActivity.startBrowserActivity("http://www.citylistings.example/events/");
		} else if (pointY > IconDeals_position_y && pointY < IconDeals_position_y+IconHeight) {
			mActivity.sendOmniture("More Deals", null, null, false);
			mActivity.startBrowserActivity("http://www.citylistings.example/coupons/");
		} else if (pointY > IconAbout_position_y && pointY < IconAbout_position_y+IconHeight) {
			// The About row opens no page; it only switches the app state to 31 through ldc.
			ldc.setAppState((byte) 31);
		} else if (pointY > IconActivities_position_y && pointY < IconActivities_position_y+IconHeight) {
			mActivity.sendOmniture("More Activities", null, null, false);
			mActivity.startBrowserActivity("http://activities.citylistings.example/");
		}		
	}	
	
	/**
	 * Draws in the same stacked order that init computed, at the stored positions, so this method
	 * does no layout work of its own.
	 */
	public void onDraw(Canvas canvas, Paint mPaint) {
		int text_pos = 0;
		
		mCanvasTool.drawImage(canvas, image_divider, image_divider_position[0], image_divider_position[1], mPaint);
			
		Log.v("OFF", "CanvasMoreMain.onDraw imageLogo posy:" + ImageLogo_position[1]);
		mCanvasTool.drawImage(canvas, ImageLogo, ImageLogo_position[0], ImageLogo_position[1], mPaint);		
		
		text_pos = TitleMsg_position;
		for (int i=0; i < TitleMsgList.size(); i++) {
			mCanvasTool.drawColorTextLeftAlign(canvas, TitleMsgList.get(i), res.getColor(R.color.main_text_color), FONT_SIZE_TitleMsg, FONT_SIZE_TitleMsg, text_pos, mPaint);
			// The line step must match the FONT_SIZE_TitleMsg*5/4 that init used, or the Deals row
			// would overlap the text or leave a gap.
			text_pos += FONT_SIZE_TitleMsg*5/4;
		}				
		
		// Buttons are drawn at x 0; a pressed button is drawn with drawTransparentImage in place
		// of drawImage.
		if(pointerOn_IconDeals) {
			mCanvasTool.drawTransparentImage(canvas, icon_more_deals_button, 0, IconDeals_position_y, mPaint);
		} else {
			mCanvasTool.drawImage(canvas, icon_more_deals_button, 0, IconDeals_position_y, mPaint);
		}		
		
		if(pointerOn_IconEvents) {
			mCanvasTool.drawTransparentImage(canvas, icon_more_events_button, 0, IconEvents_position_y, mPaint);
		} else {
			mCanvasTool.drawImage(canvas, icon_more_events_button, 0, IconEvents_position_y, mPaint);
		}				
		
		if(pointerOn_IconActivities) {
			mCanvasTool.drawTransparentImage(canvas, icon_more_activities_button, 0, IconActivities_position_y, mPaint);
		} else {
			mCanvasTool.drawImage(canvas, icon_more_activities_button, 0, IconActivities_position_y, mPaint);
		}
		if(pointerOn_IconAbout) {
			mCanvasTool.drawTransparentImage(canvas, icon_more_about_button, 0, IconAbout_position_y, mPaint);
		} else {
			mCanvasTool.drawImage(canvas, icon_more_about_button, 0, IconAbout_position_y, mPaint);
		}		
	}
}
