/*
 * Builds the detail view for one review of a business profile. init inflates
 * review_detail_layout_tv once, finds its child views and fills them from the review chosen by
 * getSelectedReviewIndex in the profile data for TargetState. Each review field is read again
 * through LocalDotComActivity.ldc rather than cached, and a field is filled only when it is
 * present. The avatar bitmap is not decoded here: init queues the avatar URL with the shared lazy
 * loader, and repaint shows whatever bitmap was handed to setAvatarImage. destroy drops the view
 * references and recycles that bitmap, so the holder must not be repainted afterwards.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.ViewImageActivity;
import com.norrinix.localmobile.dataClass.ImageData;

import java.util.ArrayList;

public class ReviewDetailViewHolder {

	private LocalDotComActivity mActivity 				=  null;		
	/**
	 * Selects which business profile data set in LocalDotComActivity.ldc this holder reads; it is
	 * passed unchanged to getBusinessProfileData and to the lazy loader task.
	 */
	private byte TargetState;
	
	private View MainBaseView							=  null;
	
	private ImageView review_detail_avatar_iv			= null;
    private WebView review_detail_title_tv				= null;
	private ImageView review_detail_rating_bg_iv		= null;
	private ImageView review_detail_rating_fg_iv		= null;
	private TextView review_detail_posted_by			= null;
	private TextView review_detail_posted_on			= null;
	private TextView review_detail_content				= null;
	private TextView review_detail_viewImage			= null;

    /**
     * Set from outside through setAvatarImage; destroy recycles it, so the same bitmap must not be
     * used elsewhere after that.
     */
    private Bitmap AvatarImage							= null;
	
	//---------------------------CONSTRUCTOR-------------------------------------
	public ReviewDetailViewHolder(LocalDotComActivity activity, byte target){
		mActivity = activity;
		TargetState = target;
		init();
	}
	//------------------------------INIT-------------------------------------------
	public void init(){

		try{
			// Inflation happens only on the first init; a later call keeps the existing view tree
			// and rebinds and refills the same children.
			if(MainBaseView == null){
				LayoutInflater layoutInflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				MainBaseView = layoutInflater.inflate(R.layout.review_detail_layout_tv, null);
			}

			if(MainBaseView != null){

				// avatar image
				review_detail_avatar_iv = (ImageView) MainBaseView.findViewById(R.id.review_detail_avatar_iv);
				// header textview
				review_detail_title_tv = (WebView) MainBaseView.findViewById(R.id.review_detail_title_tv);
				// rating bg
				review_detail_rating_bg_iv = (ImageView) MainBaseView.findViewById(R.id.review_detail_rating_bg_iv);
				// rating fg
				review_detail_rating_fg_iv = (ImageView) MainBaseView.findViewById(R.id.review_detail_rating_fg_iv);
				// posted by
				review_detail_posted_by = (TextView) MainBaseView.findViewById(R.id.review_detail_posted_by);
				// posted on
				review_detail_posted_on = (TextView) MainBaseView.findViewById(R.id.review_detail_posted_on);
				// review content
				review_detail_content = (TextView) MainBaseView.findViewById(R.id.review_detail_content);

				// View Image
				review_detail_viewImage = (TextView) MainBaseView.findViewById(R.id.review_detail_viewImage);

				// Only the upper bound is checked below; if the selected index is not below the
				// review count, the views stay as inflated.
				int index = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getSelectedReviewIndex();

				if( index < LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataListCount() ){

					// if avatar url exist
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getAvatarUrl() != null){
						// Queues an avatar download keyed by review index and target state;
						// nothing appears until a bitmap is set and repaint runs.
						LocalDotComActivity.mLazyLoader.addTask((byte) 1, index, LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getAvatarUrl(), TargetState);
					}

					// if Title exist
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getTitle() != null){

                        // Inline CSS is put in front so the WebView renders the title bold and
                        // grey, on a transparent page with no body margin.
                        String htmlCSSContent = "<style>p{padding:3dp 3dp 3dp 0; margin:0;} body{ padding:0; margin:0; font-family:HelveticaNeue; font-size:13sp; line-height:12sp; color:#605b5e; font-weight:bold; background-color: transparent; }</style>";
                        // Parsing with fromHtml and writing back with toHtml turns the raw title
                        // into regular HTML markup before it is appended after the style block.
                        htmlCSSContent += Html.toHtml(Html.fromHtml(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getTitle()));

                        // A null base URL and encoding make the WebView load the string as
                        // standalone HTML; the transparent view background lets the layout show
                        // through the transparent body.
                        review_detail_title_tv.loadDataWithBaseURL(null, htmlCSSContent, "text/html", null, null);
                        review_detail_title_tv.getSettings().setDefaultFontSize(18);
                        review_detail_title_tv.setBackgroundColor(LocalDotComActivity.res.getColor(R.color.COLOR_TRANSPARENT));

					}

					// If posted by exist
		     		if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getPostedBy() != null){

		     			review_detail_posted_by.setText(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getPostedBy());

		     		}

					// If rate exist
		     		if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getRate() > 0){

		     			try{
		     				//get background image
		     	 			Bitmap img_rating_bg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_bg);

		     	 			//get foreground image
		     	 			Bitmap img_rating_fg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_fg);

		     	 			// Rating as a percentage of five stars, in integer maths: a rate of 3
		     	 			// gives 3*100/5 = 60, and a rate of 4 gives 80.
		     	 			int review_imageSize = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getRate() * 100 / 5;

		     	 			if( review_imageSize > 0 ){

		     	 				int bg_width = img_rating_bg.getWidth();
		     	 				int bg_height = img_rating_bg.getHeight();

		     	 				// The foreground is cropped from its left edge to that share of
		     	 				// the background width: with a 100-pixel background and 60
		     	 				// percent, 60 pixels of filled stars sit over the full empty row.
		     	 				// The crop uses the background's size as its limits, so the
		     	 				// foreground drawable must be at least that large; otherwise
		     	 				// createBitmap throws and the inner catch leaves both rating views
		     	 				// untouched.
		     	 				int fg_width = bg_width * review_imageSize / 100;
		     	 				int fg_height = bg_height;

		     	 				// crop foreground image to the rating width
		     	 				Bitmap resized_fg_image = Bitmap.createBitmap(img_rating_fg, 0, 0, fg_width, fg_height);

		     	 				// set BG to ImageView
		     	 				review_detail_rating_bg_iv.setImageBitmap(img_rating_bg);
		     	 				// set FG to ImageView
		     	 				review_detail_rating_fg_iv.setImageBitmap(resized_fg_image);
		     	 			}

		     			}catch(Exception e){}
		     		}

					// if posted on exist
		     		if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getPostedOn() != null){

		     			String Time = "";
		     			// Only the text before the first 'T' is shown, so a date-time value keeps
		     			// just its date part; a 'T' at position 0, or no 'T' at all, shows the
		     			// whole string.
		     			int indexTime = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getPostedOn().indexOf("T");
		     			if(indexTime > 0){
		     				Time = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getPostedOn().substring(0, indexTime);
		     			}else{
		     				Time = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getPostedOn();
		     			}

		     			review_detail_posted_on.setText(Time);
		     		}else{
		     			// A missing date replaces any earlier text with a single space.
		     			review_detail_posted_on.setText(" ");
		     		}

		     		// If content exist
		     		if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getContent() != null){

		     			// Content arrives URI-encoded; it is decoded first and then rendered as
		     			// HTML spans in a plain TextView.
		     			String tempTxt = LocalDotComActivity.mBaseTool.getURIDecodedString(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getContent());

                         Log.v("OFF", "RevieDetailViewHolder.init Content:" + tempTxt);

		     			review_detail_content.setText(Html.fromHtml(tempTxt));
		     		}

		     		// if urlImage exist
		     		if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getUrlImage() != null){

		     			String imageUrl = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getUrlImage();
		     			review_detail_viewImage.setVisibility(View.VISIBLE);
		     			review_detail_viewImage.setText("(View Image)");
		     			
						// The tag carries a one-element list holding the image URL and the review
						// title, so the click handler needs no reference to the review data.
						ImageData imageData = new ImageData();
						imageData.setImageUrl(imageUrl);

						String title = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(index).getTitle();
						imageData.setImageTitle(title);
						
						ArrayList<ImageData> imageDataList = new ArrayList<ImageData>();
						imageDataList.add(imageData);

						review_detail_viewImage.setTag(imageDataList);

						review_detail_viewImage.setOnClickListener(new View.OnClickListener() {

									@SuppressWarnings("unchecked")
									@Override
									public void onClick(View v)
									{
										// Reads back the list stored as the tag; only the first
										// entry's URL goes into the intent, and the title set on
										// it is not passed.
										ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) v.getTag();

                                        Log.v("OFF", "BusinessProfileViewHolder tag:" + imageDataList);

										Intent intent = new Intent(LocalDotComActivity.context, ViewImageActivity.class);
										intent.putExtra("IT_11_0", imageDataList.get(0).getImageUrl());
										mActivity.startActivity(intent);
										// Zero for both animation resources opens
										// ViewImageActivity without a transition animation.
										mActivity.overridePendingTransition(0, 0);

									}

								
									
								});
		     		}else{
		     			// INVISIBLE rather than GONE keeps the link's space in the layout when the
		     			// review has no image.
		     			review_detail_viewImage.setVisibility(View.INVISIBLE);
		     		}

				}

			}

		}catch(Exception e){
			
		}


	}
	
	
	//------------------------------REPAINT-------------------------------------------
	public void repaint(){

		// Nothing is drawn for the avatar until setAvatarImage has supplied a bitmap; FIT_CENTER
		// scales it into the ImageView while keeping its aspect ratio.
		if(AvatarImage != null){

			review_detail_avatar_iv.setImageBitmap(AvatarImage);
			review_detail_avatar_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

		}

		if(MainBaseView != null){

			MainBaseView.invalidate();

		}

	}
	//------------------------------DESTROY--------------------------------------
	public void destroy(){
		
		review_detail_avatar_iv = null;
		review_detail_title_tv = null;
		review_detail_rating_bg_iv = null;
		review_detail_rating_fg_iv = null;
		review_detail_posted_by = null;
		review_detail_posted_on = null;
		review_detail_content = null;
		
		if(AvatarImage != null){

			// recycle frees the bitmap's pixel memory, so no view may draw this bitmap after
			// destroy.
			AvatarImage.recycle();
			AvatarImage = null;

		}
		MainBaseView = null;
		mActivity = null;
		
	}
	//-------------------------GET VIEWS---------------------------------------
	public View getView(){
		return MainBaseView;
	}
    public void setAvatarImage(Bitmap avatarImage){
    	AvatarImage = avatarImage;
    }
    public Bitmap getAvatarImage(){
    	return AvatarImage;
    }
}
