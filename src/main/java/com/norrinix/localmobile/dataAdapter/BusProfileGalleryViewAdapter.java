/*
 * Serves square image cells to a Gallery from the business-profile data that ldc holds for the
 * state byte given at construction. getCount and getView both read that data on every call. A
 * holder kept in each view's tag lets recycled views skip setup, and a missing bitmap is drawn as
 * solid black.
 */
package com.norrinix.localmobile.dataAdapter;

import static com.norrinix.localmobile.LocalDotComActivity.context;
import static com.norrinix.localmobile.LocalDotComActivity.ldc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norrinix.localmobile.LocalDotComActivity;

public class BusProfileGalleryViewAdapter extends BaseAdapter{

	private LocalDotComActivity mActivity;
	/**
	 * Selects which business-profile data set every lookup here asks for. It is fixed for the
	 * adapter's life.
	 */
	private byte TargetState;
	
	public BusProfileGalleryViewAdapter(LocalDotComActivity activity, byte State)
    {
		mActivity = activity;
		
		TargetState = State;
    }
	
	public int getCount() {
		// Zero when ldc or its data for TargetState is null, so getView then returns convertView
		// for every position.
		if(ldc!=null && ldc.getBusinessProfileData(TargetState)!=null)
		return ldc.getBusinessProfileData(TargetState).getImageDataListCount();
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
					viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// Each cell is a square a third of the screen wide less 14 px. For example,
					// 720 px gives 240 - 14 = 226.
					int imageSize = mActivity.getScreenWidth()/3-14;
					viewHolder.iv.setLayoutParams(new Gallery.LayoutParams(imageSize,imageSize));
					
					// The reuse branch above reads the holder back from this tag. Without the tag,
					// a recycled view would give a null holder and would be returned with no image
					// bound.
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
				// The index and bitmap are checked again because the data can change between
				// getCount and this call.
				if(ldc!=null && ldc.getBusinessProfileData(TargetState)!=null &&
					position<ldc.getBusinessProfileData(TargetState).getImageDataListCount() &&
					ldc.getBusinessProfileData(TargetState).getImageDataList(position).getImage()!=null)
				{
					viewHolder.iv.setImageBitmap(ldc.getBusinessProfileData(TargetState).getImageDataList(position).getImage());
				}
				else
				{
					// Clears the cell when there is no bitmap, so a recycled cell does not keep
					// the previous image.
					ColorDrawable cd = new ColorDrawable(Color.BLACK);
					cd.setAlpha(255);
					viewHolder.iv.setImageDrawable(cd);
				}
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
		// Reached when the position check fails or an exception escapes. The incoming convertView,
		// possibly null, is returned unchanged.
		return convertView;
	}
}
