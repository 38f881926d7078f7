/*
 * Draws the top menu bar of the screen and turns taps on it into app actions, both chosen by a
 * byte state code passed to the constructor. update maps a state to a left icon, an optional right
 * icon, and either a centred logo or a location button with a city/state caption, storing their
 * rectangles in int arrays. The touch methods test the same rectangles: down and move only set one
 * highlight flag, and up clears it and runs the action for the state. onDraw repaints from those
 * arrays and flags, so update must run before the first draw and touch. Images, the paint and the
 * tools are all shared statics on LocalDotComActivity.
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

/**
 * A View that lays out and draws the icons for one state code and dispatches their taps.
 */
public class CanvasMenuUpper extends View {
	private LocalDotComActivity mActivity;

	/**
	 * Set once in the constructor; touch dispatch and onDraw read this field, while update only
	 * uses its argument.
	 */
	private byte currentState = -1;

	/**
	 * Shared with LdcCanvasTool rather than owned, so any settings changed on it by other drawing
	 * code carry over here.
	 */
	private Paint mPaint = null;

	private Bitmap ImgLogo = null;
	private Bitmap Icon_Left = null;
	private Bitmap Icon_Right = null;
	// x1, y1, x2, y2
	private int[] Icon_Logo_position = { -1, -1, -1, -1 };
	/**
	 * Same x1, y1, x2, y2 layout; all zero when the state has no icon, so the px > 0 && px < 0
	 * left test can never match.
	 */
	private int[] Icon_Left_position = { -1, -1, -1, -1 };
	private int[] Icon_Right_position = { -1, -1, -1, -1 };

	/**
	 * Press highlight flags; the else-if chains in pointerDown and pointerDrag set at most one of
	 * them after resetPointers clears all three.
	 */
	private boolean pointerOn_Icon_Left = false;
	private boolean pointerOn_Icon_Center = false;
	private boolean pointerOn_Icon_Right = false;

	/**
	 * Caption shown on the location button, already truncated to fit by update.
	 */
	private String LocationText = "";
	private int[] LocationText_position = { -1, -1 };

	/**
	 * Pixel size from a dimension resource, used both as the text size and as spacing in the
	 * layout sums.
	 */
	private int FONT_SIZE = 0;

	public CanvasMenuUpper(LocalDotComActivity pActivity, byte state_type) {
		// The view is built on the static activity context, not on pActivity.
		super(LocalDotComActivity.context);
		mActivity = pActivity;
		currentState = state_type;
		mPaint = LdcCanvasTool.mPaint;

		setFocusableInTouchMode(true);

		// Read before init because update uses it for the caption width and baseline.
		FONT_SIZE = mActivity
				.getResources()
				.getDimensionPixelSize(R.dimen.FONTSIZE_MAIN_MENU_TITLE);

		Log.v("OFF",
				"CanvasMenuUpper "
						+ mActivity.getDeviceType()
						+ " font size:"
						+ FONT_SIZE);

		init();
	}

	/**
	 * Must run after FONT_SIZE is set, since update reads it.
	 */
	public void init() {
		ImgLogo = LocalDotComActivity.mResTool.getImageUpperLogo();

		// Both the menu bar height and the canvas height are taken from the height of the upper
		// menu bar image.
		mActivity.setUpperMenuBarHeight(LocalDotComActivity.mResTool
				.getImageUpperMenuBar().getHeight());
		Log.v("OFF", "CanvasMenuUpper.init height:"
				+ mActivity.getUpperMenuBarHeight());

		mActivity.setUpperCanvasHeight(LocalDotComActivity.mResTool
				.getImageUpperMenuBar().getHeight());

		// Layout for the constructor's state; touch and draw read the arrays filled here.
		update(currentState);
	}

	/**
	 * After this, mActivity is null, so onTouchEvent and onDraw both skip their work.
	 */
	public void deinit() {
		ImgLogo = null;
		Icon_Left = null;
		Icon_Right = null;
		mActivity = null;
	}

	/**
	 * The argument picks icons and positions only; currentState, which touch handling and onDraw
	 * read, stays as set in the constructor.
	 */
	public void update(byte State) {
		Icon_Left = null;
		Icon_Right = null;
		// Horizontal inset of the left and right icons from the screen edges.
		int paddingX = 20;

		// ** handle separate behaviour vs ikonz/text
		if (State == 2) {
			Icon_Left = LocalDotComActivity.mResTool
					.getImageUpperLogo();
		} else if (State == 4) {
			Icon_Left = LocalDotComActivity.mResTool
					.getImage(R.drawable.category_button);
		} else if ((State == 6) || (State == 8) || (State == 10) || (State == 43)) {
			Icon_Left = LocalDotComActivity.mResTool
					.getImage(R.drawable.category_button);
			// The map icon is shown only while the search result holder exists and reports
			// location data; otherwise the right slot is empty.
			if ((LocalDotComActivity.mCategorySearchResultViewHolder != null)&& (LocalDotComActivity.mCategorySearchResultViewHolder.getIsLocationDataAvailable())) {
				Icon_Right = LocalDotComActivity.mResTool
						.getImage(R.drawable.map_button);
			} else{
				// hides the icon
				Icon_Right = null;
			}
		} else if ((State == 38) || (State == 39) || (State == 40)) {
			Icon_Left = LocalDotComActivity.mResTool
					.getImage(R.drawable.category_button);
			Icon_Right = LocalDotComActivity.mResTool
					.getImage(R.drawable.icon_list_button);
		} else if ((State == 12) || (State == 13)) {
			// left back button
			Icon_Left = LocalDotComActivity.mResTool
					.getImage(R.drawable.icon_back);
		} else if ((State == 14) || (State == 21)) {
			// cancel button
			Icon_Left = LocalDotComActivity.mResTool
					.getImage(R.drawable.icon_cancel);
		} else if (State == 16) {
			// left camera button; right settings button
			Icon_Left = LocalDotComActivity.mResTool
					.getImage(R.drawable.icon_camera);
			// State 16 shows settings on the right; state 21 never reaches the later back-icon
			// branch because the 14/21 cancel branch above matches first.
			Icon_Right = LocalDotComActivity.mResTool
					.getImage(R.drawable.icon_setting);
		} else if ((State == 15) || (State == 22)) {
			// left back button; right direction button
			Icon_Left = LocalDotComActivity.mResTool
					.getImage(R.drawable.icon_back);
			Icon_Right = LocalDotComActivity.mResTool
					.getImage(R.drawable.icon_direction_button);
		} else if ((State == 27) || (State == 28) || (State == 17) || (State == 31) || (State == 32) || (State == 34) || (State == 33) || (State == 19) || (State == 20) || (State == 21)) {
			// left back button
			Icon_Left = LocalDotComActivity.mResTool.getImage(R.drawable.icon_back);
		}

		// ** handle separate behaviour vs position/locationz
		if ((State == 2) || (State == 4) || (State == 43)) {
			// location button aligned to the right edge
			Icon_Logo_position[2] = mActivity.getScreenWidth() - FONT_SIZE / 2;
			// Button is right-aligned, inset by half the font size; e.g. screen 480, FONT_SIZE 24
			// and a 200 px button give x2 = 468 and x1 = 268.
			Icon_Logo_position[0] = Icon_Logo_position[2]
					- LocalDotComActivity.mResTool.getImageUpperLocationBtn()
							.getWidth();
			// Vertically centred in the bar; a 80 px bar and 50 px button give y1 = 15.
			Icon_Logo_position[1] = (LocalDotComActivity.mResTool
					.getImageUpperMenuBar().getHeight() - LocalDotComActivity.mResTool
					.getImageUpperLocationBtn().getHeight()) / 2;

			// Caption is centred on the button; with x1 = 268 and width 200 the text centre is
			// 368.
			LocationText_position[0] = Icon_Logo_position[0]
					+ LocalDotComActivity.mResTool.getImageUpperLocationBtn()
							.getWidth() / 2;
			// Baseline halfway between bar height and font size; (80 + 24) / 2 = 52.
			LocationText_position[1] = (LocalDotComActivity.mResTool
					.getImageUpperMenuBar().getHeight() + FONT_SIZE) / 2;

			if ((LocalDotComActivity.mUserInfoData != null)
					&& (LocalDotComActivity.mUserInfoData
							.getCurrentLocationCityState() != null)) {
				// The city/state string is cut to the button width less one font size, leaving
				// room for margins.
				LocationText = LocalDotComActivity.mBaseTool
						.truncateStringByPixels(
								LocalDotComActivity.mUserInfoData
										.getCurrentLocationCityState(),
								LocalDotComActivity.mResTool
										.getImageUpperLocationBtn().getWidth()
										- FONT_SIZE, FONT_SIZE);
			} else {
				LocationText = "Finding Location ...";
			}
		} else if ((State == 6) || (State == 8) || (State == 10) || (State == 38) || (State == 39) || (State == 40)) {
			// Here the button is centred horizontally instead of right-aligned; e.g. (480 - 200) /
			// 2 = 220.
			Icon_Logo_position[0] = (mActivity.getScreenWidth() - LocalDotComActivity.mResTool
							.getImageUpperLocationBtn().getWidth()) / 2;
			Icon_Logo_position[1] = (LocalDotComActivity.mResTool
					.getImageUpperMenuBar().getHeight() - LocalDotComActivity.mResTool
					.getImageUpperLocationBtn().getHeight()) / 2;
			Icon_Logo_position[2] = Icon_Logo_position[0]
					+ LocalDotComActivity.mResTool.getImageUpperLocationBtn()
							.getWidth();

			LocationText_position[0] = Icon_Logo_position[0]
					+ LocalDotComActivity.mResTool.getImageUpperLocationBtn()
							.getWidth() / 2;
			LocationText_position[1] = (LocalDotComActivity.mResTool
					.getImageUpperMenuBar().getHeight() + FONT_SIZE) / 2;

			if ((LocalDotComActivity.mUserInfoData != null)
					&& (LocalDotComActivity.mUserInfoData
							.getCurrentLocationCityState() != null)) {
				LocationText = LocalDotComActivity.mBaseTool
						.truncateStringByPixels(
								LocalDotComActivity.mUserInfoData
										.getCurrentLocationCityState(),
								LocalDotComActivity.mResTool
										.getImageUpperLocationBtn().getWidth()
										- FONT_SIZE, FONT_SIZE);
			} else {
				// Placeholder wording differs from the right-aligned states, which show "Finding
				// Location ...".
				LocationText = "Loading";
			}
		} else {
			// With no logo image the logo rectangle keeps whatever values an earlier update left.
			if (LocalDotComActivity.mResTool.getImageUpperLogo() != null) {
				Icon_Logo_position[0] = (mActivity.getScreenWidth() - LocalDotComActivity.mResTool
						.getImageUpperLogo().getWidth()) / 2;
				Icon_Logo_position[1] = (LocalDotComActivity.mResTool
						.getImageUpperMenuBar().getHeight() - LocalDotComActivity.mResTool
						.getImageUpperLogo().getHeight()) / 2;
				Icon_Logo_position[2] = Icon_Logo_position[0]
						+ LocalDotComActivity.mResTool.getImageUpperLogo()
								.getWidth();
			}
		}

		if (Icon_Left != null) {
			Icon_Left_position[0] = paddingX;
			// Centred vertically in the bar; an 80 px bar and 40 px icon give y1 = 20, so the
			// rectangle runs from (20, 20) to (60, 60).
			Icon_Left_position[1] = (LocalDotComActivity.mResTool
					.getImageUpperMenuBar().getHeight() - Icon_Left.getHeight()) / 2;

			Icon_Left_position[2] = Icon_Left_position[0]+ Icon_Left.getWidth();
			Icon_Left_position[3] = Icon_Left_position[1]+ Icon_Left.getHeight();
		} else {
			Icon_Left_position[0] = 0;
			Icon_Left_position[1] = 0;
			Icon_Left_position[2] = 0;
			Icon_Left_position[3] = 0;
		}

		if (Icon_Right != null) {
			// Right icon is pinned to the right edge less the padding, then extended leftward by
			// its width.
			Icon_Right_position[2] = mActivity.getScreenWidth() - paddingX;

			Icon_Right_position[0] = Icon_Right_position[2] - Icon_Right.getWidth();
			Icon_Right_position[1] = (LocalDotComActivity.mResTool.getImageUpperMenuBar().getHeight() - Icon_Right.getHeight())/ 2;

			Icon_Right_position[3] = Icon_Right_position[1]+ Icon_Right.getHeight();
		} else {
			Icon_Right_position[0] = 0;
			Icon_Right_position[1] = 0;
			Icon_Right_position[2] = 0;
			Icon_Right_position[3] = 0;
		}
	}

	public void repaint() {
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pX = (int) event.getX();
		int pY = (int) event.getY();
		// Touches are dropped while the app is loading or after deinit, but the method still
		// returns true.
		if ((mActivity != null) && !mActivity.getAppLoading()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointerDown(pX, pY);
				break;
			case MotionEvent.ACTION_UP:
				pointerUp(pX, pY);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDrag(pX, pY);
				break;
			// A cancelled gesture only clears the highlight; no action runs.
			case MotionEvent.ACTION_CANCEL:
				resetPointers();
				repaint();
				break;
			}
		}

		// Returning true for every action keeps the following move and up events coming to this
		// view.
		return true;
	}

	public void resetPointers() {
		pointerOn_Icon_Left = false;
		pointerOn_Icon_Right = false;
		pointerOn_Icon_Center = false;
	}

	/**
	 * Left area needs x strictly inside and y above its bottom; the right area only checks x past
	 * its left edge and y above its bottom; the centre checks x only. Earlier tests win where
	 * areas overlap.
	 */
	public void pointerDown(int px, int py) {
		resetPointers();
		// check is px, py over button area
		if ((px > Icon_Left_position[0]) && (px < Icon_Left_position[2])&& (py < Icon_Left_position[3])) {

			// In state 2 the left slot shows the logo, so it gets no press highlight.
			if (currentState != 2) {
				pointerOn_Icon_Left = true;
			}
		} else if ((px > Icon_Right_position[0])&& (py < Icon_Right_position[3])) {
			pointerOn_Icon_Right = true;
		} else if ((px > Icon_Logo_position[0])&& (px < Icon_Logo_position[2])) {
			pointerOn_Icon_Center = true;
		}

		repaint();
	}

	/**
	 * Re-runs the down hit test on each move so the highlight follows the finger.
	 */
	public void pointerDrag(int px, int py) {
		resetPointers();
		// check is px, py over button area
		if ((px > Icon_Left_position[0]) && (px < Icon_Left_position[2])&& (py < Icon_Left_position[3])) {
			if (currentState != 2) {
				pointerOn_Icon_Left = true;
			}
		} else if ((px > Icon_Right_position[0])&& (py < Icon_Right_position[3])) {
			pointerOn_Icon_Right = true;
		} else if ((px > Icon_Logo_position[0])&& (px < Icon_Logo_position[2])) {
			pointerOn_Icon_Center = true;
		}

		repaint();
	}

	/**
	 * Highlight is cleared and repainted before any action so the bar never stays in the pressed
	 * look after a tap.
	 */
	public void pointerUp(int px, int py) {
		resetPointers();
		repaint();

		// states 41 and 42 ignore touches on the menu bar
		if ((currentState != 41)&& (currentState != 42)) {

			// check is px, py over button area
			if ((px > Icon_Left_position[0]) && (px < Icon_Left_position[2])&& (py < Icon_Left_position[3])) {
				// State 2 gives the left area no action, matching its missing highlight.
				if (currentState != 2) {
					if ((currentState == 4) || (currentState == 6)) {
						LocalDotComActivity.ldc.ToggleVerticalCategoryDisplayMode(true);
					} else if ((currentState == 43) || (currentState == 8) || (currentState == 10)) {
						// These states switch the category display and reset the selected category
						// to 0.
						LocalDotComActivity.ldc.UpdateVerticalCategoryDisplayMode(true);
						LocalDotComActivity.ldc.setSectedCategoryId(0, true);
					} else if (currentState == 16) {
						// State 16 opens dialog 8; it also appears in the back-key list below, but
						// this branch is tested first and wins.
						mActivity.showNewDialog(8);
					} else if ((currentState == 12) || (currentState == 13) || (currentState == 14)
							|| (currentState == 31) || (currentState == 32) || (currentState == 34)
							|| (currentState == 33) || (currentState == 25) || (currentState == 16)
							|| (currentState == 17) || (currentState == 19) || (currentState == 20)
							|| (currentState == 21) || (currentState == 15) || (currentState == 22)
							|| (currentState == 27) || (currentState == 28)) {
						// All listed states treat the left icon as a back key and pass the state
						// to the activity.
						mActivity.handleBackKeyPress(currentState);
					} else if ((currentState == 38) || (currentState == 39) || (currentState == 40)) {
						LocalDotComActivity.ldc.ToggleVerticalCategoryDisplayMode(true);
					}
				}
			} else if ((px > Icon_Right_position[0])
					&& (py < Icon_Right_position[3])) {
				// States 14 and 21 show only a cancel icon, so right-area taps do nothing there.
				if ((currentState != 14)
						&& (currentState != 21)) {
					if (currentState == 16) {
						LocalDotComActivity.ldc
								.setAppState((byte) 17);
					} else if (currentState == 6) {
						// Moves from the result states 6, 8 and 10 to 38, 39 and 40, but only when
						// location data exists, matching when the map icon is shown.
						if ((LocalDotComActivity.mCategorySearchResultViewHolder != null)&& (LocalDotComActivity.mCategorySearchResultViewHolder.getIsLocationDataAvailable())) {
							LocalDotComActivity.ldc
									.setAppState((byte) 38);
						}
					} else if (currentState == 8) {
						if ((LocalDotComActivity.mCategorySearchResultViewHolder != null)&& (LocalDotComActivity.mCategorySearchResultViewHolder.getIsLocationDataAvailable())) {
							LocalDotComActivity.ldc
									.setAppState((byte) 39);
						}
					} else if (currentState == 10) {
						if ((LocalDotComActivity.mCategorySearchResultViewHolder != null)&& (LocalDotComActivity.mCategorySearchResultViewHolder.getIsLocationDataAvailable())) {
							LocalDotComActivity.ldc
									.setAppState((byte) 40);
						}
					} else if ((currentState == 38) || (currentState == 39) || (currentState == 40)) {
						// In states 38 to 40 the right icon works as back.
						mActivity.handleBackKeyPress(currentState);
					} else if (currentState == 15) {
						// Any exception thrown while reading the coordinates ends the tap silently
						// with no dialog.
						try {
							// Because && binds tighter than ||, the message shows when the
							// business latitude and longitude are both 0, or when the user
							// latitude and longitude are both 0; if only one coordinate of a pair
							// is 0, directions go ahead.
							if ((LocalDotComActivity.ldc.getBusinessProfileData((byte) 12)
									.getLatitude() == 0.0D)
									&& (LocalDotComActivity.ldc
											.getBusinessProfileData((byte) 12)
											.getLongitude() == 0.0D)
									|| (LocalDotComActivity.mUserInfoData
											.getCurrentLocationLatitude() == 0.0D)
									&& (LocalDotComActivity.mUserInfoData
											.getCurrentLocationLongitude() == 0.0D)) {
								mActivity
										.set_dialog_message("Cannot obtain the location infomation.");
								mActivity.showNewDialog(2);
							} else {
								mActivity
										.ShowDirectionPressed(
												LocalDotComActivity.ldc
														.getBusinessProfileData((byte) 12)
														.getLatitude(),
												LocalDotComActivity.ldc
														.getBusinessProfileData((byte) 12)
														.getLongitude());
							}
						} catch (Exception e) {
						}
					} else if (currentState == 22) {
						// Same check and flow as state 15, but reading business profile 19.
						try {
							if ((LocalDotComActivity.ldc
									.getBusinessProfileData((byte) 19)
									.getLatitude() == 0.0D)
									&& (LocalDotComActivity.ldc
											.getBusinessProfileData((byte) 19)
											.getLongitude() == 0.0D)
									|| (LocalDotComActivity.mUserInfoData
											.getCurrentLocationLatitude() == 0.0D)
									&& (LocalDotComActivity.mUserInfoData
											.getCurrentLocationLongitude() == 0.0D)) {
								mActivity
										.set_dialog_message("Cannot obtain the location infomation.");
								mActivity.showNewDialog(2);
							} else {
								mActivity
										.ShowDirectionPressed(
												LocalDotComActivity.ldc
														.getBusinessProfileData((byte) 19)
														.getLatitude(),
												LocalDotComActivity.ldc
														.getBusinessProfileData((byte) 19)
														.getLongitude());
							}
						} catch (Exception e) {
						}
					}
				}
			} else if ((px > Icon_Logo_position[0])
					&& (px < Icon_Logo_position[2])
					&& ((currentState == 2)
						|| (currentState == 4)
						|| (currentState == 6)
						|| (currentState == 8)
						|| (currentState == 10)
						|| (currentState == 38)
						|| (currentState == 39)
						|| (currentState == 40)
						|| (currentState == 43))) {
				// The centre tap jumps to state 35 only in the states that draw the location
				// button.
				LocalDotComActivity.ldc
						.setAppState((byte) 35);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn while loading or after deinit.
		if ((mActivity != null) && !mActivity.getAppLoading()) {
			Log.v("OFF", "CanvasMenuUpper.onDraw scale " + mActivity.getUpperCanvasHeight());

			try {
				// States 41 and 42 get a plain black bar in the else branch, matching their
				// ignored touches.
				if ((currentState != 41)
						&& (currentState != 42)) {
					if ((currentState != 2)
							&& (currentState != 4)
							&& (currentState != 6)
							&& (currentState != 8)
							&& (currentState != 10)
							&& (currentState != 38)
							&& (currentState != 39)
							&& (currentState != 40)
							&& (currentState != 43)) {
						// States without the location button draw the logo image at the position
						// computed by update.
						LocalDotComActivity.mCanvasTool.drawImage(canvas,
								LocalDotComActivity.mResTool
										.getImageUpperLogo(),
								Icon_Logo_position[0],
								Icon_Logo_position[1], mPaint);
					} else if (!pointerOn_Icon_Center) {
						// Unpressed location button uses the normal image with blue caption text.
						LocalDotComActivity.mCanvasTool.drawImage(canvas,
								LocalDotComActivity.mResTool
										.getImageUpperLocationBtn(),
								Icon_Logo_position[0],
								Icon_Logo_position[1], mPaint);
						LocalDotComActivity.mCanvasTool
								.drawColorTextCenterAlign(
										canvas,
										LocationText,
										LocalDotComActivity.res
												.getColor(R.color.ldc_blue_txt),
										FONT_SIZE,
										LocationText_position[0],
										LocationText_position[1],
										mPaint);
					} else {
						// Pressed location button is drawn with the transparent variant and the
						// caption in the background colour.
						LocalDotComActivity.mCanvasTool
								.drawTransparentImage(
										canvas,
										LocalDotComActivity.mResTool
												.getImageUpperLocationBtn(),
										Icon_Logo_position[0],
										Icon_Logo_position[1], mPaint);

						LocalDotComActivity.mCanvasTool
								.drawColorTextCenterAlign(
										canvas,
										LocationText,
										LocalDotComActivity.res
												.getColor(R.color.background_color),
										FONT_SIZE,
										LocationText_position[0],
										LocationText_position[1],
										mPaint);
					}

					// Icons are drawn after the centre element, so they sit on top where they
					// overlap.
					if (Icon_Left != null) {
						if (pointerOn_Icon_Left) {
							LocalDotComActivity.mCanvasTool
									.drawTransparentImage(canvas, Icon_Left,
											Icon_Left_position[0],
											Icon_Left_position[1], mPaint);
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas,
									Icon_Left, Icon_Left_position[0],
									Icon_Left_position[1], mPaint);
						}
					}

					if (Icon_Right != null) {
						if (pointerOn_Icon_Right) {
							LocalDotComActivity.mCanvasTool
									.drawTransparentImage(canvas, Icon_Right,
											Icon_Right_position[0],
											Icon_Right_position[1], mPaint);
						} else {
							LocalDotComActivity.mCanvasTool.drawImage(canvas,
									Icon_Right, Icon_Right_position[0],
									Icon_Right_position[1], mPaint);
						}
					}
				} else {
					// Fills the full screen width and the upper canvas height set in init.
					LocalDotComActivity.mCanvasTool.drawFillRect(canvas, 0, 0, mActivity.getScreenWidth(),
							mActivity.getUpperCanvasHeight(), Color.BLACK, mPaint);
				}
			} catch (Exception e) {
			}
		}
	}

}
