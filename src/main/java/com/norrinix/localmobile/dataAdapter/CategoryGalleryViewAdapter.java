/*
 * Serves one icon cell per category to a Gallery from the category list held by ldc. getView picks
 * the icon resource by the category's name and sizes each cell so that (screen width - side
 * margins) / 4.6 gives its width, and the cell takes the gallery's full height. Views are recycled
 * through a holder stored in the tag, and the new-view branch only creates the holder. Because of
 * this, scale type and layout params are applied on every bind.
 */
package com.norrinix.localmobile.dataAdapter;

import static com.norrinix.localmobile.LocalDotComActivity.context;
import static com.norrinix.localmobile.LocalDotComActivity.ldc;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class CategoryGalleryViewAdapter extends BaseAdapter{

	private LocalDotComActivity mActivity; 
	
	public CategoryGalleryViewAdapter(LocalDotComActivity activity)
    {
		mActivity = activity;
    }
	
	public int getCount() {
		// The count follows ldc's category list size and is zero when ldc is null.
		if(ldc!=null)
		return ldc.getCategoryListSize();
		else
		return 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder
	{
		ImageView iv = null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		boolean ExceptionHandle = false;
		ViewHolder viewHolder = null;
		View view;
		
		try
		{
		  // Positions at or past the count skip binding and return convertView as given.
		  if(getCount()>0 && position<getCount())
		  {
			if(convertView != null) { // reuse the holder of a recycled view
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView ;
			}
			else
			{
				view = new ImageView(context);
				try
				{
					viewHolder = new ViewHolder();
					viewHolder.iv = (ImageView) view;
					
					view.setTag(viewHolder);
				}
				catch (Exception e)
				{
				}
			}
		
			if(viewHolder!=null)
			{
				try
				{
				// Uses the name of the category at this position to get the icon's resource id. If
				// this throws, the inner catch leaves a recycled view showing its previous icon.
				int imageID = ldc.getCategoryImageIndex(ldc.CategoryDataList.get(position).getName());
				viewHolder.iv.setImageResource(imageID);
				
				// Set on every call, including recycled views, because the view is only created
				// and tagged in the branch above.
				viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				int CandidateWidth = (int) mActivity.getResources().getDimension(R.dimen.width_icon_category_compensating);
				int CandidateHeight = 0;
				
				int categoryListTabDisplayItemsHeightPx = mActivity.getResources().getDimensionPixelSize(R.dimen.categoryListTabDisplayItemsHeight);
				int categoryListTabDisplayMarginSides = mActivity.getResources().getDimensionPixelSize(R.dimen.categoryListTabDisplayMarginSides);
				
				// Width is rounded after dividing the margin-reduced screen width by 4.6. With
				// 1080 px and a 40 px margin, round(1040 / 4.6) = round(226.09) = 226.
				int width = Math.round( (mActivity.getScreenWidth() - categoryListTabDisplayMarginSides) / 4.6f );
				int height = categoryListTabDisplayItemsHeightPx - 6 + CandidateHeight;
				
				Log.v("OFF","CategoryGalll...getView dimens width:"+width+" height:"+ height +" compw:"+CandidateWidth+" comph"+CandidateHeight);
				
				// The cell takes the gallery's full height.
				// adjustViewBounds then keeps the icon's aspect ratio inside it.
				viewHolder.iv.setLayoutParams(new Gallery.LayoutParams(width,Gallery.LayoutParams.MATCH_PARENT));
				
				viewHolder.iv.setAdjustViewBounds(true);
				
				}
				catch (Exception e)
				{
				}
			}
			return view;
		  }
		}
		catch (Exception e)
		{
			ExceptionHandle = true;
		}
		while(ExceptionHandle)
		{
			ExceptionHandle = false;
		}
		// Reached on an out-of-range position or an escaped exception, returning the incoming
		// convertView.
		return convertView;
	}
	
}
