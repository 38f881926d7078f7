/*
 * Lists location choices as text rows. Row 0 always offers the current location, and rows from 1
 * onward show the DisplayString of each result in mSearchLocationViewHolder's location data,
 * shifted by one. getCount therefore returns the result count plus one, or 1 when there is no
 * data. Each row gets an RDOnClickListener with code 28 and a result index, which is -1 for the
 * first row.
 */
package com.norrinix.localmobile.dataAdapter;

import static com.norrinix.localmobile.LocalDotComActivity.context;
import static com.norrinix.localmobile.LocalDotComActivity.mSearchLocationViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.res;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class LocationListViewAdapter extends BaseAdapter{

	private LocalDotComActivity mActivity;

	public LocationListViewAdapter(LocalDotComActivity activity)
    {
		mActivity = activity;
    }

	public int getCount() {
		// With 5 results this returns 6, so rows 1 to 5 map to results 0 to 4.
		if(mSearchLocationViewHolder!=null && mSearchLocationViewHolder.getGoogleLocationData()!=null)
		return mSearchLocationViewHolder.getGoogleLocationData().getResultDataListSize()+1;
		else
		return 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder
	{
		TextView mTextView = null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		boolean ExceptionHandle = false;
		ViewHolder viewHolder = null;
		View view;

		try
		{
		  // The count is never below 1, so the current-location row is offered even with no
		  // results.
		  if(getCount()>0 && position<getCount())
		  {
			if(convertView != null) { // reuse the holder of a recycled view
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView ;
			}
			else
			{
				view = new TextView(context);
				try
				{
					viewHolder = new ViewHolder();
					viewHolder.mTextView = (TextView) view;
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
					// Size, padding, typeface, colour and listener are reset on every bind,
					// because a recycled TextView keeps whatever an earlier row set.
					viewHolder.mTextView.setTextSize(20);
					viewHolder.mTextView.setPadding(20, 5, 20,  5);
					// the first row selects the current location
					if(position == 0)
					{
						viewHolder.mTextView.setText("Use Current Location");
						viewHolder.mTextView.setTypeface(Typeface.DEFAULT_BOLD);
						viewHolder.mTextView.setTextColor(res.getColor(R.color.subcategory_text_color));
						viewHolder.mTextView.setOnClickListener(new RDOnClickListener(mActivity,(byte) 28,-1,-1));
					}
					else
					{
						viewHolder.mTextView.setTypeface(Typeface.DEFAULT);
						// If the data shrank after getCount, the text stays as the recycled view
						// left it, or empty for a new view. The listener still receives position -
						// 1.
						if(mSearchLocationViewHolder!=null && mSearchLocationViewHolder.getGoogleLocationData()!=null &&
							position - 1 < mSearchLocationViewHolder.getGoogleLocationData().getResultDataListSize())
						{
							viewHolder.mTextView.setText(mSearchLocationViewHolder.getGoogleLocationData().getResultDataList(position-1).DisplayString);
						}
						viewHolder.mTextView.setTextColor(res.getColor(R.color.main_text_color));
						viewHolder.mTextView.setOnClickListener(new RDOnClickListener(mActivity,(byte) 28,position-1,-1));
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
		// Reached on an out-of-range position or an escaped exception, returning convertView
		// unchanged, possibly null.
		return convertView;
	}
}
