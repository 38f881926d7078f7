/*
 * Draws and handles touches for a bottom menu bar split into four equal-width slots (Home, Search,
 * Profile, More) across the screen. init derives the bar height from the home icon height, the
 * font size and a fixed padding, reports that height to the activity, stretches the background
 * bitmap to fit, and fills one eight-int geometry array per slot. Touch handlers use each array's
 * x range to set a per-slot highlight flag. On release they choose a new app state through the
 * shared LocalDotComActivity.ldc object. onDraw uses currentState, refreshed from ldc in repaint,
 * to fill the selected slot and choose active or normal icons.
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
import com.norrinix.localmobile.tools.LdcCanvasTool;

public class CanvasMenuLower extends View {

	/**
	 * The same Paint object that LdcCanvasTool holds in its static field, so the font that onDraw
	 * sets on it also applies to every other user of that object.
	 */
	private Paint	    		mPaint				= null;
	private LocalDotComActivity mActivity;		
	Bitmap ImageLowerMenuBar = null;
	/**
	 * Set by the constructor and replaced with ldc.getAppState() on each repaint while the
	 * activity is attached; values 41 and 42 hide the bar in onDraw and make pointerUp ignore
	 * releases.
	 */
	private byte				currentState;
	
	/**
	 * Each array stays at -1 until init fills it; if that icon getter returns null, the hit test
	 * pointX > -1 && pointX < -1 can never pass, so the slot is never hit.
	 */
	private int[] Icon_Home_position		= { -1, -1, -1, -1, -1, -1, -1, -1 }; // x1, y1, x2, y2, img_x, img_y, text_x, text_y
	private int[] Icon_Search_position		= { -1, -1, -1, -1, -1, -1, -1, -1 }; // x1, y1, x2, y2, img_x, img_y, text_x, text_y
	private int[] Icon_Profile_position		= { -1, -1, -1, -1, -1, -1, -1, -1 }; // x1, y1, x2, y2, img_x, img_y, text_x, text_y
	private int[] Icon_More_position		= { -1, -1, -1, -1, -1, -1, -1, -1 }; // x1, y1, x2, y2, img_x, img_y, text_x, text_y

	/**
	 * Highlight flags for the slot under the finger; the resetPointers call and the else-if chains
	 * in the handlers leave at most one of them true.
	 */
	private boolean pointerOn_Icon_Home		= false;
	private boolean pointerOn_Icon_Search	= false;
	private boolean pointerOn_Icon_Profile	= false;
	private boolean pointerOn_Icon_More		= false;
		
	/**
	 * FONT_SIZE comes from a dimension resource in init; PaddingY is set to 7 there and is used
	 * both for layout and as a top strip where touches select nothing.
	 */
	private int FONT_SIZE 	= 0;
	private int PaddingY 	= 0;
	
	/**
	 * Passes the static activity context to View rather than the mActivity argument, then builds
	 * the layout at once through init.
	 */
	public CanvasMenuLower(LocalDotComActivity mActivity, byte currentState) {
		super(LocalDotComActivity.context);
		this.mActivity = mActivity;
		this.currentState = currentState;
		LdcCanvasTool mCanvasTool = LocalDotComActivity.mCanvasTool;
		mPaint = LdcCanvasTool.mPaint;
		setFocusableInTouchMode(true);
		init();
	}
	
	public void init()	{
		try {
			int i = 0;        
			
			// getDimensionPixelSize returns the dimension already converted to whole pixels for
			// this device.
			FONT_SIZE = mActivity.getResources().getDimensionPixelSize(R.dimen.FONTSIZE_LOWER_MENU_TITLE); 
			Log.v("OFF", "CanvasMenuLower "+mActivity.getDeviceType()+" font size:"+FONT_SIZE);
			PaddingY = 7;
			
			// Worked example: a 48 px home icon, a 14 px font and padding 7 give 48 + 14 + 21 + 5
			// = 88 px.
			int LowerMenubarHeight = LocalDotComActivity.mResTool.getIcon_home().getHeight() + FONT_SIZE + PaddingY*3 + 5;
			// Both heights get the same value; the black fill that onDraw uses in hidden states
			// reads it back through getLowerCanvasHeight.
			mActivity.setLowerMenuBarHeight(LowerMenubarHeight);
			mActivity.setLowerCanvasHeight(LowerMenubarHeight);
			// The background is scaled to the full screen width and the computed bar height, then
			// drawn at (0,0) in onDraw.
			ImageLowerMenuBar = LocalDotComActivity.mCanvasTool.getBitmapResized(LocalDotComActivity.mResTool.getImageLowerMenuBar(), mActivity.getScreenWidth(), LowerMenubarHeight );
			
			int canvas_x_pos = 0;
			// Integer division: a 720 px screen gives 180 px slots, while on a 721 px screen the
			// last pixel column lies outside every slot.
			int icon_width = mActivity.getScreenWidth()/4; // 4 icons
			
			// With a 180 px slot and a 48x48 icon, the Home values are x 0..180, img_x (180-48)/2
			// = 66, img_y 14, text_x 66+24 = 90 and text_y 14+48+5+14 = 81.
			if(LocalDotComActivity.mResTool.getIcon_home()!= null) {
				Icon_Home_position[i++]		= 0;															// x1
				Icon_Home_position[i++]		= 0;   															// y1
				Icon_Home_position[i++]		= icon_width;													// x2
				Icon_Home_position[i++]		= Icon_Home_position[1]+LowerMenubarHeight;			// y2
				Icon_Home_position[i++]		= (Icon_Home_position[2]- LocalDotComActivity.mResTool.getIcon_home().getWidth())/2;         // img_x
				Icon_Home_position[i++]		= PaddingY*2;    																				// img_y
				Icon_Home_position[i++]		= Icon_Home_position[4] + LocalDotComActivity.mResTool.getIcon_home().getWidth()/2 ;  			// text_x
				Icon_Home_position[i++]		= Icon_Home_position[5] + LocalDotComActivity.mResTool.getIcon_home().getHeight() +  5 + FONT_SIZE ;  // text_y
				
				// canvas_x_pos carries this slot's right edge so the next slot starts there.
				// Resetting i makes the next array fill from index 0. If Home's icon is null,
				// Search starts at x 0 instead.
				canvas_x_pos 				= Icon_Home_position[2];
				i = 0;
			}
			if(LocalDotComActivity.mResTool.getIcon_search()!= null) {
				Icon_Search_position[i++]		= canvas_x_pos;															// x1
				Icon_Search_position[i++]		= 0;   															// y1
				Icon_Search_position[i++]		= Icon_Search_position[0]+icon_width;							// x2
				Icon_Search_position[i++]		= Icon_Search_position[1]+LowerMenubarHeight;			// y2
				// The icon is centred inside its own slot by offsetting from x1, e.g. Search with
				// x1 = 180 gets img_x 180 + 66 = 246.
				Icon_Search_position[i++]		= Icon_Search_position[0]+(icon_width-LocalDotComActivity.mResTool.getIcon_search().getWidth())/2; // img_x
				Icon_Search_position[i++]		= PaddingY*2;    																					// img_y
				Icon_Search_position[i++]		= Icon_Search_position[4] + LocalDotComActivity.mResTool.getIcon_search().getWidth()/2 ;  				 // text_x
				Icon_Search_position[i++]		= Icon_Search_position[5] + LocalDotComActivity.mResTool.getIcon_search().getHeight() + 5 + FONT_SIZE ;  // text_y
				
				canvas_x_pos 					= Icon_Search_position[2];
				i = 0;
			}
			if(LocalDotComActivity.mResTool.getIcon_profile()!= null) {
				Icon_Profile_position[i++]	= canvas_x_pos;   															// x1
				Icon_Profile_position[i++]	= 0;   															// y1
				Icon_Profile_position[i++]	= Icon_Profile_position[0]+icon_width;							// x2
				Icon_Profile_position[i++]	= Icon_Profile_position[1]+LowerMenubarHeight;			// y2
				Icon_Profile_position[i++]	= Icon_Profile_position[0]+(icon_width-LocalDotComActivity.mResTool.getIcon_profile().getWidth())/2; // img_x
				Icon_Profile_position[i++]	= PaddingY*2;    																					// img_y
				Icon_Profile_position[i++]	= Icon_Profile_position[4] + LocalDotComActivity.mResTool.getIcon_profile().getWidth()/2 ;  				// text_x
				Icon_Profile_position[i++]	= Icon_Profile_position[5] + LocalDotComActivity.mResTool.getIcon_profile().getHeight() + 5 + FONT_SIZE ;   // text_y
				
				// After Profile, canvas_x_pos is 540 in the 720 px example, so More covers
				// 540..720.
				canvas_x_pos 			    = Icon_Profile_position[2];
				i = 0;
			}
			if(LocalDotComActivity.mResTool.getIcon_more()!= null) {
				Icon_More_position[i++]		= canvas_x_pos;   														// x1
				Icon_More_position[i++]		= 0;   															// y1
				Icon_More_position[i++]		= Icon_More_position[0]+icon_width;					// x2
				Icon_More_position[i++]		= Icon_More_position[1]+LowerMenubarHeight;			// y2
				Icon_More_position[i++]		= Icon_More_position[0]+(icon_width-LocalDotComActivity.mResTool.getIcon_more().getWidth())/2; // img_x
				Icon_More_position[i++]		= PaddingY*2;    																					// img_y
				Icon_More_position[i++]		= Icon_More_position[4] + LocalDotComActivity.mResTool.getIcon_more().getWidth()/2 ;  				 // text_x
				Icon_More_position[i++]		= Icon_More_position[5] + LocalDotComActivity.mResTool.getIcon_more().getHeight() + 5 + FONT_SIZE;     	// text_y
				
			}
			
			update((byte)-1);
		} catch( Exception e ) {        
		}
	}

	/**
	 * After this, mActivity is null, so onTouchEvent returns false, onDraw draws nothing and
	 * repaint no longer refreshes currentState.
	 */
	public void deinit() {
		ImageLowerMenuBar  = null;
		mActivity = null;
	}
	
	public void update( byte State ) {
	}

	/**
	 * Refreshes currentState only when both the activity and ldc are present, then invalidate
	 * schedules onDraw with that state.
	 */
	public void repaint() {
		if( mActivity != null ) {
			if(LocalDotComActivity.ldc != null) currentState = LocalDotComActivity.ldc.getAppState();
		}
		invalidate();
	}

	/**
	 * Returns true for every action while attached and not loading, including actions it ignores.
	 * Android sends the MOVE and UP events of a gesture only to a view that returned true for its
	 * DOWN event. While the app is loading the event is not consumed.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		boolean  ReturnValue = false;

		// Coordinates are relative to this view and truncated to whole pixels, matching the int
		// slot bounds.
		int touchPointerX = (int) event.getX();
		int touchPointerY = (int) event.getY();
		if( mActivity != null && !mActivity.getAppLoading()) {
			switch( event.getAction() ) {
			// CANCEL only clears the highlight; no slot is selected.
			case MotionEvent.ACTION_CANCEL:
				resetPointers();
				repaint();
				break;
			case MotionEvent.ACTION_DOWN:
				pointerDown(touchPointerX,touchPointerY);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDrag(touchPointerX,touchPointerY);
				break;
			case MotionEvent.ACTION_UP:
				pointerUp(touchPointerX,touchPointerY);
				break;
			default: 
				break;
			}
			ReturnValue = true;
		}
		return ReturnValue;
	}

	
	/**
	 * Clears all four flags; each touch handler calls this first, so a flag never survives from
	 * one event to the next.
	 */
	public void resetPointers() {
		pointerOn_Icon_Home		= false;
		pointerOn_Icon_Search	= false;
		pointerOn_Icon_Profile	= false;
		pointerOn_Icon_More		= false;
	}
	
	/**
	 * Both slot edges are exclusive, so x exactly 180 in the example hits no slot. Any y at or
	 * below PaddingY (7) selects nothing, and there is no lower bound on y.
	 */
	public void pointerDown( int pointX, int pointY ) {
    	resetPointers();
    	if(pointY > PaddingY) {
        	if(pointX > Icon_Home_position[0] && pointX < Icon_Home_position[2] ) { 
        		pointerOn_Icon_Home		= true; 
        	} else if(pointX > Icon_Search_position[0] && pointX < Icon_Search_position[2] ) { 
        		pointerOn_Icon_Search	= true; 
        	} else if(pointX > Icon_Profile_position[0] && pointX < Icon_Profile_position[2] ) { 
        		pointerOn_Icon_Profile	= true; 
        	} else if(pointX > Icon_More_position[0] && pointX < Icon_More_position[2] ) { 
        		pointerOn_Icon_More		= true; 
        	}
    	}
    	repaint();
	}

	/**
	 * Repeats the down hit test on every move, so the highlight follows the finger between slots
	 * and clears when it leaves them all.
	 */
	public void pointerDrag( int pointX, int pointY ) {
    	resetPointers();
    	if(pointY > PaddingY) {
        	if(pointX > Icon_Home_position[0] && pointX < Icon_Home_position[2] ) { 
        		pointerOn_Icon_Home		= true; 
        	} else if(pointX > Icon_Search_position[0] && pointX < Icon_Search_position[2] ) { 
        		pointerOn_Icon_Search	= true; 
        	} else if(pointX > Icon_Profile_position[0] && pointX < Icon_Profile_position[2] ) { 
        		pointerOn_Icon_Profile	= true; 
        	} else if(pointX > Icon_More_position[0] && pointX < Icon_More_position[2] ) { 
        		pointerOn_Icon_More		= true; 
        	}
    	}
		repaint();
	}

    /**
     * The highlight is cleared and redrawn before any check, so it disappears even when the
     * release is ignored. The slot is chosen from the release position, not from where the touch
     * started.
     */
    public void pointerUp(int pointX, int pointY) {
    	resetPointers();
    	repaint();
    	// In states 41 and 42 the bar is drawn hidden, so releases there change nothing.
    	if(currentState == 41 
    	|| currentState == 42) 
    		return;
    	
    	if(pointY > PaddingY) {
	    	if(pointX > Icon_Home_position[0] && pointX < Icon_Home_position[2] ) {
	    		// Home needs user info with a current location zip code. If one is present, state
	    		// 1 is set unless the state is already 1 or 2. Otherwise state 46 is set unless it
	    		// is already current.
	    		if(LocalDotComActivity.mUserInfoData != null && LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() != null) {
	    			if(currentState != 1
	    			&& currentState != 2)  {
	    				LocalDotComActivity.ldc.setAppState((byte) 1);
	    			}
	    		} else { // when location not saved yet.
	    			if(LocalDotComActivity.ldc.getAppState() != 46)
	    				LocalDotComActivity.ldc.setAppState((byte) 46);
	    		}
	    	} else if(pointX > Icon_Search_position[0] && pointX < Icon_Search_position[2] ) {
				// getAppState returns a byte, so zero or negative states skip the whole Search
				// branch.
				if(LocalDotComActivity.ldc.getAppState() >= 1) {
					if(LocalDotComActivity.mUserInfoData != null && LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() != null) {					
						// When not on search and a last search state is recorded (above -1), a
						// recorded 2 leads to 43; any other value is restored as is. For 4,
						// vertical category display mode is switched on first.
						if(!LocalDotComActivity.ldc.getOnSearchState() && LocalDotComActivity.ldc.getLastSearchState()> -1) {
							if(LocalDotComActivity.ldc.getLastSearchState() == 2) {
								if(LocalDotComActivity.ldc.getAppState() > 0) LocalDotComActivity.ldc.setAppState((byte) 43);
							} else {
								if(LocalDotComActivity.ldc.getLastSearchState() == 4) {
									LocalDotComActivity.ldc.setVerticalCategoryDisplayMode(true);
								}
								LocalDotComActivity.ldc.setAppState(LocalDotComActivity.ldc.getLastSearchState());
							}
						} else if(LocalDotComActivity.ldc.getLastSearchState()> -1 ) {
							// Already on search with a recorded state: the current app state is
							// passed back to setAppState unchanged.
							if(LocalDotComActivity.ldc.getAppState() > 0) LocalDotComActivity.ldc.setAppState(LocalDotComActivity.ldc.getAppState());
						} else {
							// No recorded search state, so the default 43 is used whenever the app
							// state is positive.
							if(LocalDotComActivity.ldc.getAppState() > 0) LocalDotComActivity.ldc.setAppState((byte) 43);
						}
					} else {
		    			if(LocalDotComActivity.ldc.getAppState() != 46)
		    				LocalDotComActivity.ldc.setAppState((byte) 46);
					}
				}
				
			} else if(pointX > Icon_Profile_position[0] && pointX < Icon_Profile_position[2] ) {
    			// Restores the last profile state when the user is not on profile and one is
    			// recorded. The loading screen flag is set before that state change here, but
    			// after it in the two branches below.
    			if(!LocalDotComActivity.ldc.getOnProfileState()  && LocalDotComActivity.ldc.getLastProfileState() > -1) {
    				if(LocalDotComActivity.ldc.getProfileLoading()) LocalDotComActivity.ldc.setProfileLoadingScreen(true);
    				LocalDotComActivity.ldc.setAppState(LocalDotComActivity.ldc.getLastProfileState());
	    		} else {
	    			// With no state to restore, a logged-in user goes to 16 and a logged-out user
	    			// to 25.
	    			if(LocalDotComActivity.mUserInfoData.getLoggedIn()) {
		    			LocalDotComActivity.ldc.setAppState((byte) 16);
		    			if(LocalDotComActivity.ldc.getProfileLoading()) LocalDotComActivity.ldc.setProfileLoadingScreen(true);
	    			} else {
		    			LocalDotComActivity.ldc.setAppState((byte) 25);
		    			if(LocalDotComActivity.ldc.getProfileLoading()) LocalDotComActivity.ldc.setProfileLoadingScreen(true);
	    			}
	    		} 
			} else if(pointX > Icon_More_position[0] && pointX < Icon_More_position[2] ) {
				// More restores its last recorded state when the user is not already in More, and
				// otherwise falls back to 30.
				if(!LocalDotComActivity.ldc.getOnMoreState() && LocalDotComActivity.ldc.getLastMoreState() > -1) {
		    		LocalDotComActivity.ldc.setAppState(LocalDotComActivity.ldc.getLastMoreState());
		    	} else {
		    		LocalDotComActivity.ldc.setAppState((byte) 30);
		    	}
	    	} 	    	
    	}
    }

	/**
	 * In states 41 and 42 only a black rectangle the size of the lower canvas is drawn. Otherwise
	 * layers go background, selection fill, icon, label for each slot in order. The ldc Is*State
	 * checks pick the slot that gets the fill and the active icon. The highlight flag chooses
	 * drawTransparentImage over drawImage for that icon.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( mActivity != null ) {
			try {
				if(currentState != 41
				&& currentState != 42) {

					// The background goes first so the selection fill and the icons paint over it.
					LocalDotComActivity.mCanvasTool.drawImage(canvas, ImageLowerMenuBar, 0, 0, mPaint);
					
					// Canvas Text Object
				    LocalDotComActivity.mCanvasTool.setFONT_Verdana(mPaint);
					
					// Selection and highlight are independent: a selected slot can also be
					// highlighted, and each pairing picks its own draw call.
					if(LocalDotComActivity.ldc.IsHomeState(currentState)) {					
						LocalDotComActivity.mCanvasTool.drawFillRect(canvas, Icon_Home_position[0], Icon_Home_position[1], Icon_Home_position[2], Icon_Home_position[3], LocalDotComActivity.res.getColor(R.color.COLOR_TEXTBOX_SEL), mPaint);	
						if(pointerOn_Icon_Home) {
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_home_active(), Icon_Home_position[4], Icon_Home_position[5], mPaint);					
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_home_active(), Icon_Home_position[4], Icon_Home_position[5], mPaint);					
						}
					} else {
						if(pointerOn_Icon_Home) {
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_home(), Icon_Home_position[4], Icon_Home_position[5], mPaint);					
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_home(), Icon_Home_position[4], Icon_Home_position[5], mPaint);					
						}
					}
					// The label is drawn in the same grey at (text_x, text_y) whether or not the
					// slot is selected.
					LocalDotComActivity.mCanvasTool.drawColorTextCenterAlign(canvas, "Home", LocalDotComActivity.res.getColor(R.color.COLOR_GREY_AA), FONT_SIZE, Icon_Home_position[6], Icon_Home_position[7], mPaint);
					
					
					if(LocalDotComActivity.ldc.IsSearchState(currentState)) {					
						LocalDotComActivity.mCanvasTool.drawFillRect(canvas, Icon_Search_position[0], Icon_Search_position[1], Icon_Search_position[2], Icon_Search_position[3], LocalDotComActivity.res.getColor(R.color.COLOR_TEXTBOX_SEL), mPaint);	
						if(pointerOn_Icon_Search) {
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_search_active(), Icon_Search_position[4], Icon_Search_position[5], mPaint);									
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_search_active(), Icon_Search_position[4], Icon_Search_position[5], mPaint);									
						}
					} else {
						if(pointerOn_Icon_Search) {
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_search(), Icon_Search_position[4], Icon_Search_position[5], mPaint);									
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_search(), Icon_Search_position[4], Icon_Search_position[5], mPaint);									
						}
					}
					LocalDotComActivity.mCanvasTool.drawColorTextCenterAlign(canvas, "Search", LocalDotComActivity.res.getColor(R.color.COLOR_GREY_AA), FONT_SIZE, Icon_Search_position[6], Icon_Search_position[7], mPaint);
					
					if(LocalDotComActivity.ldc.IsProfileState(currentState)) {					
						LocalDotComActivity.mCanvasTool.drawFillRect(canvas, Icon_Profile_position[0], Icon_Profile_position[1], Icon_Profile_position[2], Icon_Profile_position[3], LocalDotComActivity.res.getColor(R.color.COLOR_TEXTBOX_SEL), mPaint);	
						if(pointerOn_Icon_Profile) {
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_profile_active(), Icon_Profile_position[4], Icon_Profile_position[5], mPaint);									
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_profile_active(), Icon_Profile_position[4], Icon_Profile_position[5], mPaint);									
						}
					} else {
						if(pointerOn_Icon_Profile) {
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_profile(), Icon_Profile_position[4], Icon_Profile_position[5], mPaint);									
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_profile(), Icon_Profile_position[4], Icon_Profile_position[5], mPaint);									
						}
					}
					LocalDotComActivity.mCanvasTool.drawColorTextCenterAlign(canvas, "Profile", LocalDotComActivity.res.getColor(R.color.COLOR_GREY_AA), FONT_SIZE, Icon_Profile_position[6], Icon_Profile_position[7], mPaint);
					
					if(LocalDotComActivity.ldc.IsMoreState(currentState)) {					
						LocalDotComActivity.mCanvasTool.drawFillRect(canvas, Icon_More_position[0], Icon_More_position[1], Icon_More_position[2], Icon_More_position[3], LocalDotComActivity.res.getColor(R.color.COLOR_TEXTBOX_SEL), mPaint);	
						if(pointerOn_Icon_More) {
							// More's icon is drawn 5 px lower than the img_y stored by init, while
							// its label keeps the stored text_y.
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_more_active(), Icon_More_position[4], Icon_More_position[5]+5, mPaint);									
						} else {										
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_more_active(), Icon_More_position[4], Icon_More_position[5]+5, mPaint);									
						}
					} else {
						if(pointerOn_Icon_More) {
							LocalDotComActivity.mCanvasTool.drawTransparentImage(canvas, LocalDotComActivity.mResTool.getIcon_more(), Icon_More_position[4], Icon_More_position[5]+5, mPaint);									
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.mResTool.getIcon_more(), Icon_More_position[4], Icon_More_position[5]+5, mPaint);									
						}
					}
					// The More label, like the other three, is positioned only from the array
					// values computed in init.
					LocalDotComActivity.mCanvasTool.drawColorTextCenterAlign(canvas, "More", LocalDotComActivity.res.getColor(R.color.COLOR_GREY_AA), FONT_SIZE, Icon_More_position[6], Icon_More_position[7], mPaint);
				
				} else {
					// Draw no menubar 
					LocalDotComActivity.mCanvasTool.drawFillRect(canvas, 0, 0, mActivity.getScreenWidth(), mActivity.getLowerCanvasHeight(), Color.BLACK, mPaint);	
				}
			} catch (Exception e) {
			}
		}
	}
}
