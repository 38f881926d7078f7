/*
 * A scrollable view that lists the subcategories of the category currently selected in ldc, one
 * stacked row per subcategory. init wraps each name into lines, stores each row's vertical span
 * and builds a background bitmap of matching size. The touch handlers use those spans to highlight
 * a row, and a release on a row starts a search for that subcategory by setting the app state to
 * 5. getCanvasHeight gives the total height, so the row layout must be complete before the view is
 * sized.
 */
package com.norrinix.localmobile.canvas;

import static com.norrinix.localmobile.LocalDotComActivity.context;
import static com.norrinix.localmobile.LocalDotComActivity.ldc;
import static com.norrinix.localmobile.LocalDotComActivity.mBaseTool;
import static com.norrinix.localmobile.LocalDotComActivity.mCanvasTool;
import static com.norrinix.localmobile.LocalDotComActivity.mResTool;
import static com.norrinix.localmobile.LocalDotComActivity.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

import java.util.ArrayList;

public class CanvasSubCategoryList extends View {
	private LocalDotComActivity mActivity;
	private int FONT_SIZE;
	private Paint mPaint = new Paint();
	private Bitmap OrigImageItemBg = null;
	/**
	 * One entry per subcategory, in the same order as getSubcategory indices, which pointerUp
	 * relies on to map a row back to its name.
	 */
	public ArrayList<CanvasData> SubCategoryList = new ArrayList<CanvasData>();
	private int CanvasHeight = 0;
	/**
	 * Category index read once in init; pointerUp reuses it, so it reflects the selection at
	 * construction time.
	 */
	private int Index = -1;
	private int TopPadding = 0;			//sub category topmost padding
	private int SidePadding = 0;				//txt left spacing
	
	public CanvasSubCategoryList(LocalDotComActivity activity) {
		super(context);
		mActivity = activity;
		
		this.setFocusableInTouchMode(true);
		init();		
	}
	
	/**
	 * Any exception stops the loop and leaves the rows built so far. An out-of-range Index or a
	 * category with no subcategories leaves the list empty and CanvasHeight at 0.
	 */
	private void init() {
		try {
			Index = ldc.getSectedCategoryId();
			CanvasHeight = 0;
			FONT_SIZE = mActivity.getResources().getDimensionPixelSize(R.dimen.FONTSIZE_SUB_CATEGORY_LIST);
			Log.v("OFF", "CanvasSubCategoryList " + mActivity.getDeviceType() + " font size:" + FONT_SIZE);
			TopPadding = FONT_SIZE*1;
			SidePadding = FONT_SIZE*2;		
			OrigImageItemBg = mResTool.getImage(R.drawable.category_background_button);			
			if (ldc.getCategoryListSize() > 0 && Index < ldc.getCategoryListSize() && Index > -1) {
				if (ldc.CategoryDataList.get(Index).getSubcategorySize() > 0) {
					for (int y=0; y < ldc.CategoryDataList.get(Index).getSubcategorySize(); y++) {					
						SubCategoryList.add(new CanvasData());
						SubCategoryList.get(y).TitleArray.clear();	
						// The wrap width is three quarters of the screen minus SidePadding. For
						// example, with a 480 screen and a 16 font (SidePadding 32): 480 - 120 -
						// 32 = 328.
						mBaseTool.truncateStringToArrayListString(ldc.CategoryDataList.get(Index).getSubcategory(y), mActivity.getScreenWidth()-(mActivity.getScreenWidth() >> 2)-SidePadding, FONT_SIZE, SubCategoryList.get(y).TitleArray);															
						SubCategoryList.get(y).CanvasPositionStartY = CanvasHeight;
						// Two lines at font size 16 give 2*16*5/4 + 2*16 = 40 + 32 = 72 pixels.
						// Each row starts where the previous one ended, so the rows are
						// contiguous.
						int ItemHeight = SubCategoryList.get(y).TitleArray.size()*FONT_SIZE*5/4 + TopPadding*2;
						SubCategoryList.get(y).CanvasPositionEndY = SubCategoryList.get(y).CanvasPositionStartY + ItemHeight;
						SubCategoryList.get(y).ImageItemBg = mCanvasTool.getBitmapResized(OrigImageItemBg, mActivity.getScreenWidth(), ItemHeight);							
											
						CanvasHeight += ItemHeight;
					}											
				}
			}			
		} catch (Exception e) {
			//no sub-category...
		}			
	}
	
			
	public void deinit() {
		mPaint = null;
	}
	
	public void update() {
		
	}
	
	public void repaint() {
		this.invalidate();
	}
	
	/**
	 * Always returns true, so the view keeps receiving the MOVE and UP events of a gesture it
	 * started.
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
	
	public void resetPointers() {
		try {
			if (SubCategoryList.size() > 0) {
				for (int i=0; i<SubCategoryList.size(); i++) {
					SubCategoryList.get(i).PointerOn_Item = false;
				}
			}
		} catch (Exception e) {
			//no category
		}
	}	
	
	/**
	 * Strict bounds mean a touch exactly on the border between two contiguous rows highlights
	 * neither of them.
	 */
	public void pointerDown(int pointX, int pointY) {
		resetPointers();
		try {
			if (SubCategoryList.size() > 0) {
				for (int i=0; i<SubCategoryList.size(); i++) {
					if (pointY > SubCategoryList.get(i).CanvasPositionStartY  && pointY < SubCategoryList.get(i).CanvasPositionEndY) {
						SubCategoryList.get(i).PointerOn_Item = true;						
					}
				}
			}
		} catch (Exception e) {
			//no category
		}
		repaint();
	}	
	
	public void pointerDrag(int pointX, int pointY) {
		resetPointers();
		try {
			if (SubCategoryList.size() > 0) {
				for (int i=0; i<SubCategoryList.size(); i++) {
					if (pointY > SubCategoryList.get(i).CanvasPositionStartY  && pointY < SubCategoryList.get(i).CanvasPositionEndY) {
						SubCategoryList.get(i).PointerOn_Item = true;						
					}
				}
			}
		} catch (Exception e) {
			//no category
		}
		repaint();
	}
	
	/**
	 * Releases are ignored while the app is loading. Because the rows do not overlap, at most one
	 * row matches, and it sets both search terms, clears the loading flag and resets the page
	 * number before switching the state.
	 */
	public void pointerUp(int pointX, int pointY) {		
		if (!mActivity.getAppLoading()) {
			resetPointers();
			repaint();
			try {
				if (SubCategoryList.size() > 0) {
					for (int i=0; i<SubCategoryList.size(); i++) {
						if (pointY > SubCategoryList.get(i).CanvasPositionStartY  && pointY < SubCategoryList.get(i).CanvasPositionEndY) {
							ldc.setSearchTerm(ldc.CategoryDataList.get(Index).getSubcategory(i));
							ldc.setDisplaySearchTerm(ldc.CategoryDataList.get(Index).getSubcategory(i));
							ldc.setSearchLoading(false);
							ldc.resetPageNum();					
							ldc.setAppState((byte) 5);
						}						
					}
				}
			} catch (Exception e) {
				//no category
			}
		}
	}
	
	public void pointerCancel() {
		resetPointers();
		repaint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		try {
			if (SubCategoryList.size() > 0) {
				for (int i=0; i<SubCategoryList.size(); i++) {
					int TxtColor;
					if (SubCategoryList.get(i).PointerOn_Item) {
						mCanvasTool.drawTransparentImage(canvas, SubCategoryList.get(i).ImageItemBg, 0, SubCategoryList.get(i).CanvasPositionStartY, mPaint);						
						TxtColor = res.getColor(R.color.COLOR_GREY_99);
					} else {
						mCanvasTool.drawImage(canvas, SubCategoryList.get(i).ImageItemBg, 0, SubCategoryList.get(i).CanvasPositionStartY, mPaint);						
						TxtColor = res.getColor(R.color.subcategory_text_color);
					}					
					// The first baseline sits one TopPadding plus one font size below the row top;
					// later lines step by FONT_SIZE*5/4, as in init.
					int positionY = SubCategoryList.get(i).CanvasPositionStartY+TopPadding+FONT_SIZE;				
		
					for (int y=0; y < SubCategoryList.get(i).TitleArray.size(); y++ ) {
						// The x of SidePadding>>2 works out to half a font size from the left
						// edge.
						mCanvasTool.drawColorTextLeftAlign(canvas, SubCategoryList.get(i).TitleArray.get(y), TxtColor, FONT_SIZE, SidePadding>>2, positionY, mPaint);
						positionY += FONT_SIZE*5/4;
					}					
				}
			}
		} catch (Exception e) {
			//no subcategory
		}		
	}
	
	/**
	 * The sum of every row height, used as the scrollable content height; it is 0 when there are
	 * no rows.
	 */
	public int getCanvasHeight() {
		return CanvasHeight;
	}
	
	public class CanvasData {
		public ArrayList<String> TitleArray = new ArrayList<String>();
		public int CanvasPositionStartY = -1;
		public int CanvasPositionEndY = -1;
		public boolean PointerOn_Item = false;
		public Bitmap ImageItemBg = null;
		
		/**
		 * Recycles the row bitmap and nulls TitleArray, so the entry cannot be drawn or reused
		 * afterwards.
		 */
		public void deinit() {
			if (ImageItemBg != null) {
				ImageItemBg.recycle();
				ImageItemBg = null;
			}
			TitleArray.clear();
			TitleArray = null;
		}
	}
}
