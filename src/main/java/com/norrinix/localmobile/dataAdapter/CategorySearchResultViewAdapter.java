/*
 * Renders business search results. There is one row per business held by ldc, in the display order
 * from its index list, plus a trailing load-more row when ldc reports another page. Each getView
 * call inflates a fresh layout and fills it as an ad row or a business row, chosen by the record's
 * getOVerture flag. It then attaches an RDOnClickListener that carries the record's index.
 * Business rows show featured or distance text, the address, a title colour, and a star bar
 * cropped to the rating. Any exception while binding is logged, and the method returns whatever
 * view has been built so far, or null.
 */
package com.norrinix.localmobile.dataAdapter;

import static com.norrinix.localmobile.LocalDotComActivity.context;
import static com.norrinix.localmobile.LocalDotComActivity.ldc;
import static com.norrinix.localmobile.LocalDotComActivity.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.localmobile.Constants;
import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class CategorySearchResultViewAdapter extends BaseAdapter{
	
	/**
	 * Label for debug logs. While it is null, the view-more message is skipped and the catch logs
	 * the text "null".
	 */
	private String Tag = null;

	private LocalDotComActivity mActivity; 
	
	public CategorySearchResultViewAdapter(LocalDotComActivity activity)
    {
		mActivity = activity;
    }
	
	public int getCount() {

		// The count is the business total plus one when ldc reports a next page for that total.
		// For example, 20 businesses with another page gives 21. No businesses gives 0, so the
		// load-more row never appears on its own.
		int ExistingBackIndex = 0; 
		
		if(ldc!=null && ldc.getBusinessDataListSize()>0)
		{
			ExistingBackIndex += ldc.getBusinessDataListSize();
			if(ldc.isNextPageAvailable(ldc.getBusinessDataListSize()))
				ExistingBackIndex ++;
		}
		return ExistingBackIndex;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=null;
		
		try
		{
		boolean PositionForBusiness = false;
		boolean PositionForViewMore = false;
		
		// index starts as the display position. For business rows it is then replaced by the
		// record index from BusinessDataListIndexList, but only while that list is long enough.
		// Otherwise the raw position is used.
		int index = position;
		if(index>=0 && index < ldc.getBusinessDataListSize())
		{
			PositionForBusiness = true;
			// rows follow the sorted order
			if(position < ldc.BusinessDataListIndexList.size())
				index = ldc.BusinessDataListIndexList.get(position);
		}
		else if(index>=0 && ldc.getBusinessDataListSize()>0)
		{
			// the row after the last business loads the next page
			if(index == (ldc.getBusinessDataListSize()) && ldc.isNextPageAvailable(ldc.getBusinessDataListSize()))
			{
				if(Tag!=null)
				Log.e(Tag, "*** "+Tag+" PositionForViewMore = true;  ");
				
				// Only the row exactly at the business count becomes the load-more row. Any other
				// position sets neither flag, so v stays null.
				PositionForViewMore = true;
			}
		}

        	  // A new layout is inflated on every call and convertView is ignored, so no row
        	  // carries state over from a recycled view.
        	  if(PositionForBusiness)
        	  {
        		  LayoutInflater layoutInflater 
        		  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		  v = layoutInflater.inflate(R.layout.category_search_result_lv_item_layout, null);

        		  // Rows alternate two greys by display position, not by record index.
        		  if(position%2 == 0)
        				  v.setBackgroundColor(Color.rgb(238, 238, 238));
        		  else
        				  v.setBackgroundColor(Color.rgb(221, 221, 221));
        		  
        		  // The holder only gathers this row's views for the code below and is not
        		  // attached to the view as a tag.
        		  ViewHolder viewHolder = new ViewHolder();
        		  viewHolder.item_main_ll = (RelativeLayout) v.findViewById(R.id.item_main_ll);
        		  viewHolder.item_ad_ll = (RelativeLayout) v.findViewById(R.id.add_rl);
        		  viewHolder.item_business_ll = (RelativeLayout) v.findViewById(R.id.business_ll);
        		  
        		  viewHolder.tv_title =  (TextView) v.findViewById(R.id.title);
        		      		  
        		  viewHolder.tv_address = (TextView) v.findViewById(R.id.address);
        		  
        		  viewHolder.tv_featuredOrAdOrDistance = (TextView) v.findViewById(R.id.featured);
        		  
        		  viewHolder.title_rating_ll = (RelativeLayout) v.findViewById(R.id.business_title_rating_ll);
        		  viewHolder.rating_bg_iv = (ImageView) v.findViewById(R.id.business_rating_bg_iv);
        		  viewHolder.rating_fg_iv = (ImageView) v.findViewById(R.id.business_rating_fg_iv);
        		
        		  viewHolder.business_arrow_iv = (ImageView) v.findViewById(R.id.business_arrow_iv);
        		  
        		  String title = ldc.getBusinessDataList(index).getTitle();
        		  
        		  // A true flag hides the business section and shows the ad section, and false
        		  // does the reverse. A null Boolean would throw on unboxing and land in the outer
        		  // catch.
        		  Boolean extractFromAd = ldc.getBusinessDataList(index).getOVerture();
        		  
        		  if(extractFromAd)
        		  {
        			  viewHolder.item_business_ll.setVisibility(View.GONE);
        			  
        			  //for Ad :

                	  viewHolder.tvAdTitle = (TextView) v.findViewById(R.id.tvAdTitle);

      				  viewHolder.tvAdTitle.setText(Html.fromHtml(title));
      				  
    				  String descr = ldc.getBusinessDataList(index).getDescription();
    				  viewHolder.tvAdDescription = (TextView) v.findViewById(R.id.tvAdDescription);
    				  // The ad description and display link are each hidden when null or empty.
    				  // The title is always rendered as HTML.
    				  if(descr != null && descr.length() > 0)
    				  {
    					  viewHolder.tvAdDescription.setText(Html.fromHtml(descr));
    					  viewHolder.tvAdDescription.setVisibility(View.VISIBLE);
    				  }
    				  else
    					  viewHolder.tvAdDescription.setVisibility(View.GONE);
    				  
    				  viewHolder.tvAdLink = (TextView) v.findViewById(R.id.tvAdLink);
    				  if(ldc.getBusinessDataList(index).getDisplayUrl() != null && ldc.getBusinessDataList(index).getDisplayUrl().length() > 0)
    				  {
    					  viewHolder.tvAdLink.setText(ldc.getBusinessDataList(index).getDisplayUrl());
    					  viewHolder.tvAdLink.setVisibility(View.VISIBLE);
    				  }
    				  else
    					  viewHolder.tvAdLink.setVisibility(View.GONE);
      				  
      				  viewHolder.item_ad_ll.setVisibility(View.VISIBLE);
        		  }
        		  else
        		  {
        			  viewHolder.item_business_ll.setVisibility(View.VISIBLE);
        			  
              		  // Featured rows show "Featured" and hide the arrow. Other rows show the
              		  // arrow and, only when the distance is below Constants.DefaultDistance, the
              		  // distance in miles: 2.5 gives "2.5 mi".
              		  if(ldc.getBusinessDataList(index).getFeatured())
              		  {
              			  viewHolder.tv_featuredOrAdOrDistance.setText("Featured");
              			  viewHolder.business_arrow_iv.setVisibility(View.GONE);
              			  viewHolder.tv_featuredOrAdOrDistance.setVisibility(View.VISIBLE);
              		  }          		      		  
              		  else
              		  {    
              			  viewHolder.business_arrow_iv.setVisibility(View.VISIBLE);
              			  
                  		  if(ldc.getBusinessDataList(index).getDistance() < Constants.DefaultDistance)
                  		  {
                  			  viewHolder.tv_featuredOrAdOrDistance.setVisibility(View.VISIBLE);
                  			  viewHolder.tv_featuredOrAdOrDistance.setText(ldc.getBusinessDataList(index).getDistance() + " mi");
                  		  }
              		  }    
              		  
              		  if(title != null && title.length() > 0)
              		  {
              			  viewHolder.tv_title.setText(Html.fromHtml(title));
              		        		  
                                        // The title is greyed when the record has neither a
                                        // listing id nor a display URL. Otherwise it uses the
                                        // subcategory colour.
                                        if(ldc.getBusinessDataList(index).getListingId() == null && ldc.getBusinessDataList(index).getDisplayUrl() == null)
                                        {
                                            viewHolder.tv_title.setTextColor(res.getColor(R.color.COLOR_GREY_80));
                                        }
                                        else
                                            viewHolder.tv_title.setTextColor(res.getColor(R.color.subcategory_text_color));
              		  }    	     
              		  
              		  String FormedAddress = ldc.getAddressText(ldc.getBusinessDataList(index).getAddress(), ldc.getBusinessDataList(index).getCity(),
              				  ldc.getBusinessDataList(index).getState(), ldc.getBusinessDataList(index).getZipcode());
              		  
              		  Log.v("OFF","CategorySearch address "+FormedAddress);
              		  
              		  // The address line is hidden when the text combined from street, city, state
              		  // and zip is null or empty.
              		  if(FormedAddress != null && FormedAddress.length() > 0)
              		  {
                  		  viewHolder.tv_address.setVisibility(View.VISIBLE);
                    	  viewHolder.tv_address.setText(FormedAddress);
              		  }
              		  else
                  		  viewHolder.tv_address.setVisibility(View.GONE);
              		  
              		  String strRating = ldc.getBusinessDataList(index).getRating();
              		  // Both a null reference and the literal text "null" hide the rating bar.
              		  if(strRating != null && !(strRating.equals("null")))
              		  {
              			  viewHolder.title_rating_ll.setVisibility(View.VISIBLE);
              			  try
              			  {
              			  Float rating = Float.parseFloat(strRating);
          		
              			  // rating out of 5 as a percentage
              			  int imageSize = (int) ((rating / 5) * 100.0f);
              			  
              			  // A rating of 3.5 gives (3.5 / 5) * 100 = 70. A rating of 0 or less
              			  // gives 0 or below and skips drawing, leaving the star views as the
              			  // layout defines them.
              			  if(imageSize>0)
              			  {
              			  Bitmap img_rating_bg = BitmapFactory.decodeResource(res, R.drawable.icon_stars_bg);
              		      Bitmap img_rating_fg = BitmapFactory.decodeResource(res, R.drawable.icon_stars_fg);
              		      
              		      int width = img_rating_bg.getWidth();
              		      int height = img_rating_bg.getHeight();
              		      
              		      // crop the foreground stars to the rating's share of the width
              		      int newWidth = (img_rating_bg.getWidth() * imageSize / 100);
              		      int newHeight = img_rating_bg.getHeight();
              		      
              		      // For a 100 px star strip at 70, newWidth is 70, so the foreground shows
              		      // its first 70 px over the full background. If newWidth is larger than
              		      // the foreground bitmap's width, for example when a rating is above 5,
              		      // createBitmap throws and the catch hides the bar.
              		      Bitmap resizedFgBitmap = Bitmap.createBitmap(img_rating_fg, 0, 0, newWidth, newHeight);

              		      	  viewHolder.rating_bg_iv.setImageBitmap(img_rating_bg);
              			      viewHolder.rating_fg_iv.setImageBitmap(resizedFgBitmap);
              			  }
              			  
              			  }
              			  catch (Exception e)
              			  {
              				// A rating that does not parse as a number, or any bitmap failure,
              				// hides the rating bar instead of failing the whole row.
              				viewHolder.title_rating_ll.setVisibility(View.GONE);
              			  }          				
              		  }
              		  else
              			  viewHolder.title_rating_ll.setVisibility(View.GONE);
        		  }
        		  
    	   		  // Passes code 1 and the record index, not the display position, so a click
    	   		  // reaches the same record the row shows.
    	   		  viewHolder.item_main_ll.setOnClickListener(new RDOnClickListener(mActivity,(byte) 1,index,-1));
        	  }
        	  else if(PositionForViewMore)
        	  {
        		  LayoutInflater layoutInflater 
        		  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		  v = layoutInflater.inflate(R.layout.load_more_layout, null);
        		  
        		  RelativeLayout load_more_base_ll = (RelativeLayout) v.findViewById(R.id.load_more_base_ll);
        		  // Passes code 40 with index, which here equals the business count.
        		  load_more_base_ll.setOnClickListener(new RDOnClickListener(mActivity,(byte) 40,index,-1));
        	  }
        
		}
		catch (Exception e)
		{
			Log.e("Results", "*** "+Tag+" getview e :  " + e);
		}
		
		// Null when the position matched neither a business row nor the load-more row, or when
		// inflating threw.
		return v;

	}
	
	static class ViewHolder
	{
		protected RelativeLayout item_main_ll;
		protected RelativeLayout item_ad_ll;
		protected TextView tvAdTitle;
		protected TextView tvAdDescription;
		protected TextView tvAdLink;
		protected RelativeLayout item_business_ll;
		protected TextView tv_title;
		protected TextView tv_address;
		protected TextView tv_featuredOrAdOrDistance;
		protected RelativeLayout title_rating_ll;
		protected ImageView rating_bg_iv;
		protected ImageView rating_fg_iv;
		protected ImageView business_arrow_iv;
	}
}
