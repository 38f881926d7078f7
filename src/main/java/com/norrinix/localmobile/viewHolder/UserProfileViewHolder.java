/*
 * Builds the user profile screen from a layout inflated once, fills the email and display-name
 * rows from LocalDotComActivity.mUserInfoData, then appends favorite and review rows built in
 * code, or a welcome text when both lists are empty. Each list shows only the first DisplayFavNum
 * or DisplayReviewsNum entries. When more remain, a load-more row is appended whose click raises
 * that count by five, clears the container and rebuilds it from scratch. update() draws the avatar
 * and destroy() empties the containers and drops every reference. All data comes from static state
 * on LocalDotComActivity (context, res, ldc lists, mUserInfoData, mCanvasTool).
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.ViewImageActivity;
import com.norrinix.localmobile.dataClass.ImageData;
import com.norrinix.localmobile.listener.RDOnClickListener;
import com.norrinix.localmobile.listener.RDOnTouchListener;

import java.util.ArrayList;

public class UserProfileViewHolder 
{	
	/**
	 * Used for the screen width, handed to every row's touch and click listener, and used to start
	 * the image viewer; destroy sets it to null.
	 */
	private LocalDotComActivity mActivity = null;
	/**
	 * Root of the inflated layout, which init inflates only while this is null and getView returns
	 * to the caller.
	 */
	private View MainBaseView = null;

    private LinearLayout user_profile_sv_ll = null;

	private ImageView user_profile_avatar_iv = null;
	private TextView user_profile_email_tv = null;
	private TextView user_profile_displayname_tv = null;
	private TextView user_profile_lastname_tv = null;
	private TextView user_profile_firstname_tv = null;
	
	/**
	 * Holds the favorite rows, and also the welcome message when there is nothing to list.
	 */
	private LinearLayout user_profile_fav_ll = null;
	/**
	 * Holds the review rows; LoadMoreReviewsPressed empties and refills it.
	 */
	private LinearLayout user_profile_review_ll = null;
	
	/**
	 * Counts of entries currently shown; each starts at 5 and grows by 5 per load-more press, with
	 * nothing in this class resetting them.
	 */
	private int DisplayFavNum = 5;
	private int DisplayReviewsNum = 5;
	/**
	 * Row text size in dip; the section headers use two more than this.
	 */
	private int FontSize = 15;
	
	public UserProfileViewHolder(LocalDotComActivity activity)
	{
		mActivity = activity;
		init();
	}
	
	/**
	 * Steps run in order: inflate, load the view-images drawable, look up the child views, fill
	 * the text rows, build the lists, then update. An exception at any step ends init there, and
	 * the empty catch lets the constructor return normally.
	 */
	public void init()
	{	
		try
		{
		    LayoutInflater layoutInflater = (LayoutInflater)LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    if(MainBaseView == null)
		    {
		    	MainBaseView = layoutInflater.inflate(R.layout.user_profile_layout, null);
		    }

		    // Loaded before the lists are built because every review with an image URL puts this
		    // drawable in its view-image icon.
		    viewImagesImageDrawable = LocalDotComActivity.res.getDrawable(R.drawable.viewimages); 
		    
			if(MainBaseView != null)
			{				
				user_profile_sv_ll = 		(LinearLayout)MainBaseView.findViewById(R.id.user_profile_sv_ll);		    
				
				user_profile_avatar_iv = 	(ImageView)MainBaseView.findViewById(R.id.user_profile_avatar_iv);
				user_profile_email_tv = 	(TextView)MainBaseView.findViewById(R.id.user_profile_email_tv);
				user_profile_displayname_tv = 	(TextView)MainBaseView.findViewById(R.id.user_profile_displayname_tv);
				user_profile_lastname_tv = 	(TextView)MainBaseView.findViewById(R.id.user_profile_lastname_tv);
				user_profile_firstname_tv = (TextView)MainBaseView.findViewById(R.id.user_profile_firstname_tv);
				
				user_profile_fav_ll =       (LinearLayout)MainBaseView.findViewById(R.id.user_profile_fav_ll);
				user_profile_review_ll =    (LinearLayout)MainBaseView.findViewById(R.id.user_profile_review_ll);
				
				// Without user info the email and name rows keep whatever the layout gives them.
				if(LocalDotComActivity.mUserInfoData!=null)
				{
					if(LocalDotComActivity.mUserInfoData.getUserEmail()!=null)
					{
						user_profile_email_tv.setVisibility(View.VISIBLE);
						user_profile_email_tv.setText(LocalDotComActivity.mUserInfoData.getUserEmail());
					}
					else
						user_profile_email_tv.setVisibility(View.GONE);
	
					if(LocalDotComActivity.mUserInfoData.getUserDisplayName()!=null)
					{
						user_profile_displayname_tv.setVisibility(View.VISIBLE);
						user_profile_displayname_tv.setText("Display Name: " + LocalDotComActivity.mUserInfoData.getUserDisplayName());
					}
					else
						user_profile_displayname_tv.setVisibility(View.GONE);
	
					// The last-name and first-name rows are hidden whenever user info exists,
					// whatever data it holds.
					user_profile_lastname_tv.setVisibility(View.GONE);
					user_profile_firstname_tv.setVisibility(View.GONE);
					
				}

				// If either list has an entry both builders run; each checks its own list, so an
				// empty one adds nothing. The welcome text appears only when both lists are null
				// or empty.
				if( (LocalDotComActivity.ldc.mFavoriteDataList!=null && LocalDotComActivity.ldc.mFavoriteDataList.size()>=1) || 
					(LocalDotComActivity.ldc.mUserReviewData != null && LocalDotComActivity.ldc.mUserReviewData.size()>=1))
				{

					addFavoriteDataView(FontSize);				
					addUserPostedReviewDataView(FontSize);
					
				}
				else
				{
					addEmptyMsgView(FontSize);
				}
			}
				
			// Runs after the views are found so the avatar ImageView is set.
			update();		    				
			
		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Scales the avatar to fit a square a third of the screen wide, for example 360 by 360 on a
	 * 1080 pixel wide screen, using mCanvasTool.getBitmapResizedByRatio. With no user info or no
	 * avatar the ImageView keeps its current image. Because it only replaces the bitmap, it can be
	 * called again after the avatar changes.
	 */
	public void update()
	{
		try
		{
			if(LocalDotComActivity.mUserInfoData!=null && LocalDotComActivity.mUserInfoData.getUserAvatarImage() != null)
		    {
		    	Bitmap TmpBitmap = LocalDotComActivity.mCanvasTool.getBitmapResizedByRatio(LocalDotComActivity.mUserInfoData.getUserAvatarImage(), mActivity.getScreenWidth()/3, mActivity.getScreenWidth()/3);
		    	user_profile_avatar_iv.setImageBitmap(TmpBitmap);
		    }
		}catch(Exception exp)
		{
			
		}

	}

	
	/**
	 * Removes all children of the three containers, then nulls each view reference and the
	 * activity. Afterwards getView returns null, and the other methods fail inside their catch
	 * blocks, except the load-more handlers, which still raise their counts first.
	 */
	public void destroy()
	{
		if(user_profile_sv_ll != null && user_profile_sv_ll.getChildCount() > 0)
		{
			user_profile_sv_ll.removeAllViews();
		}
		
		if(user_profile_review_ll != null && user_profile_review_ll.getChildCount() > 0)
		{
            user_profile_review_ll.removeAllViews();

		}
		
		if(user_profile_fav_ll != null && user_profile_fav_ll.getChildCount() > 0)
		{
			user_profile_fav_ll.removeAllViews();
		}
		
        user_profile_review_ll = null;
        user_profile_fav_ll = null;
		user_profile_sv_ll = null;
		
		user_profile_avatar_iv = null;
		user_profile_email_tv = null;
		user_profile_lastname_tv = null;
		user_profile_displayname_tv = null;
		user_profile_firstname_tv = null;
		
		MainBaseView = null;
		
		mActivity = null;
		
	}

	public View getView()
	{
		return MainBaseView;
	}
	
	/**
	 * The count is raised before the rebuild, so a press with 12 favorites goes from 5 shown to 10
	 * with the button kept, and the next press gives 15, which reaches 12, so all 12 show and the
	 * button is left out. The container is emptied first because addFavoriteDataView also appends
	 * the header, which would otherwise appear twice.
	 */
	public void LoadMoreFavPressed()
	{
		DisplayFavNum+=5;
		try
		{
			
			if(user_profile_fav_ll.getChildCount() > 0)
				user_profile_fav_ll.removeAllViews();
			addFavoriteDataView(FontSize);
			
		}catch(Exception exp)
		{
		}
	}
	
	/**
	 * Appends a header with the total count, then a title, location and divider per shown
	 * favorite, then a load-more row if entries remain. It does nothing when the list is null or
	 * empty.
	 */
	public void addFavoriteDataView(int fontSize)
	{
		//FAVORITE
		if(LocalDotComActivity.ldc.mFavoriteDataList != null && LocalDotComActivity.ldc.mFavoriteDataList.size() > 0)
		{
			try
			{
			    TextView LabelFavoriteTv = new TextView(LocalDotComActivity.context);
				LabelFavoriteTv.setText("My Favorites (" + LocalDotComActivity.ldc.mFavoriteDataList.size() + ")");
			    LabelFavoriteTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 2);
			    LabelFavoriteTv.setTextColor(LocalDotComActivity.res.getColor (R.color.COLOR_GREY_80));
			    LabelFavoriteTv.setGravity(Gravity.LEFT);
			    LabelFavoriteTv.setPadding(0,10,0,5);
			    user_profile_fav_ll.addView(LabelFavoriteTv);
			}catch(Exception exp)
			{
			}
			
			// Clamps the count to the list size. With 5 shown and 5 favorites, 5 >= 5 gives 5 rows
			// and no button; with 6 favorites the loop still runs 5 times and the button is added.
			int loopSize = DisplayFavNum;
			boolean DisplayAllFavButtonAvailable = true;

			if(loopSize >= LocalDotComActivity.ldc.mFavoriteDataList.size())
			{
				loopSize = LocalDotComActivity.ldc.mFavoriteDataList.size();	
				DisplayAllFavButtonAvailable = false;
			}
			
			for(int i=0; i<loopSize; i++)
			{
				try
				{
				    TextView user_profile_fav_title = new TextView(LocalDotComActivity.context);
				    // The title is parsed as HTML. The touch listener gets the list index i, so
				    // its handler can tell which favorite was touched.
				    user_profile_fav_title.setText(Html.fromHtml(LocalDotComActivity.ldc.mFavoriteDataList.get(i).getFavoriteTitle()));
				    user_profile_fav_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				    user_profile_fav_title.setTextColor(LocalDotComActivity.res.getColor (R.color.subcategory_text_color));
				    user_profile_fav_title.setGravity(Gravity.LEFT);
				    user_profile_fav_title.setPadding(0,10,0,1);
				    user_profile_fav_title.setOnTouchListener(new RDOnTouchListener (mActivity, (byte)19, i));
				    user_profile_fav_ll.addView(user_profile_fav_title);

					// The inline CSS is prepended to the location HTML so the WebView matches the
					// text rows and keeps a transparent background; it loads with a null base URL.
					String TmpHtmlStr = "<style>p{padding:3dp 3dp 3dp 3dp; margin:0;} body{ padding:0; margin:0; font-family:HelveticaNeue; font-size:12sp; line-height:13sp; color:#605b5e; background-color: transparent; }</style>" + LocalDotComActivity.ldc.mFavoriteDataList.get(i).getFavoriteLocation();
				    WebView user_profile_fav_location = new WebView(LocalDotComActivity.context);
				    user_profile_fav_location.loadDataWithBaseURL(null, TmpHtmlStr, "text/html", null, null);
				    user_profile_fav_location.getSettings().setDefaultFontSize(FontSize);
				    user_profile_fav_location.setBackgroundColor(LocalDotComActivity.res.getColor(R.color.COLOR_TRANSPARENT));
				    // Same code and index as the title, so touching either part of an entry
				    // reaches the same handler with the same i.
				    user_profile_fav_location.setOnTouchListener(new RDOnTouchListener (mActivity, (byte)19, i));
				    user_profile_fav_ll.addView(user_profile_fav_location);

				    ImageView divider_iv = new ImageView (LocalDotComActivity.context);
					divider_iv.setScaleType(ScaleType.FIT_CENTER);
					divider_iv.setPadding(0, 10, 0, 10);
					divider_iv.setImageResource(R.drawable.dividers);
					user_profile_fav_ll.addView(divider_iv);
				    
				}
				catch(Exception exp)
				{
				}
			}
			// The load-more row is inflated anew on every rebuild, since the previous one was
			// removed with the rest of the container.
			if(DisplayAllFavButtonAvailable)
			{
				try
				{
					LayoutInflater layoutInflater = (LayoutInflater)LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = layoutInflater.inflate(R.layout.load_more_layout, null);
					RelativeLayout load_more_base_ll = (RelativeLayout) view.findViewById(R.id.load_more_base_ll);
					load_more_base_ll.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
						  LoadMoreFavPressed();
						}
						
					});
					user_profile_fav_ll.addView(view);
					ImageView divider_iv = new ImageView (LocalDotComActivity.context);
					divider_iv.setScaleType(ScaleType.FIT_CENTER);
					divider_iv.setPadding(0, 10, 0, 10);
					divider_iv.setImageResource(R.drawable.dividers);
					user_profile_fav_ll.addView(divider_iv);
				}catch(Exception exp)
				{
					
				}
			}
			
		}
		
	}
	
	
	/**
	 * Same flow as LoadMoreFavPressed: raise the count by five, empty the review container, and
	 * rebuild it with its header.
	 */
	public void LoadMoreReviewsPressed()
	{
		DisplayReviewsNum+=5;
		try
		{
			if(user_profile_review_ll.getChildCount() > 0)
				user_profile_review_ll.removeAllViews();
			addUserPostedReviewDataView(FontSize);
			
		}catch(Exception exp)
		{
			
		}
	}
	
	/**
	 * Set in init and shared by the view-image icon of every review; it stays null if init failed
	 * before loading it.
	 */
	private Drawable viewImagesImageDrawable = null;
	
	/**
	 * Each review becomes a vertical holder with its business title, a star rating strip with an
	 * optional view-image link, the review title and content as WebViews, and a divider. The
	 * holder gets a click listener with the review's index. A load-more row follows when reviews
	 * remain.
	 */
	public void addUserPostedReviewDataView(int fontSize)
	{
		//REVIEWS
		if(LocalDotComActivity.ldc.mUserReviewData != null && LocalDotComActivity.ldc.mUserReviewData.size() > 0)
		{
			// Decoded once per call and shared by every row; the foreground strip is cropped per
			// review to show the rating.
			Bitmap img_rating_bg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_bg);
			Bitmap img_rating_fg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_fg);
			
			try
			{
			    TextView LabelReviewTv = new TextView(LocalDotComActivity.context);
			    LabelReviewTv.setText("My Reviews (" + LocalDotComActivity.ldc.mUserReviewData.size() +")");
			    LabelReviewTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 2);
			    LabelReviewTv.setTextColor(LocalDotComActivity.res.getColor (R.color.COLOR_GREY_80));
			    LabelReviewTv.setGravity(Gravity.LEFT);
			    LabelReviewTv.setPadding(0,25,0,10);
			    user_profile_review_ll.addView(LabelReviewTv);
			}
			catch(Exception exp)
			{
				
			}
			
			
			int loopSize = DisplayReviewsNum;
			boolean DisplayAllReviewButtonAvailable = true;
			
			if(loopSize >= LocalDotComActivity.ldc.mUserReviewData.size())
			{
				loopSize = LocalDotComActivity.ldc.mUserReviewData.size();			
				DisplayAllReviewButtonAvailable = false;
			}
			
			for(int i=0; i< loopSize; i++)
			{
			    try
			    {
				    LinearLayout UserPostedReviewDataHolder = new LinearLayout(LocalDotComActivity.context);
					UserPostedReviewDataHolder.setOrientation(LinearLayout.VERTICAL);

			    	//BUSINESS TITLE
				    TextView user_review_Business_title = new TextView(LocalDotComActivity.context);
					user_review_Business_title.setText(Html.fromHtml(LocalDotComActivity.ldc.mUserReviewData.get(i).getBusinessTitle()));
					user_review_Business_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
					user_review_Business_title.setTextColor(LocalDotComActivity.res.getColor (R.color.subcategory_text_color));
					user_review_Business_title.setGravity(Gravity.LEFT);
					user_review_Business_title.setPadding(0,10,0,0);
					user_review_Business_title.setOnTouchListener(new RDOnTouchListener (mActivity, (byte)18, i));
					UserPostedReviewDataHolder.addView(user_review_Business_title);
					
			    	//RATING BAR
					RelativeLayout review_item_rating_rl = new RelativeLayout(LocalDotComActivity.context);
					review_item_rating_rl.setPadding(0, 10, 0, 10);
					LinearLayout.LayoutParams review_item_rating_rl_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					review_item_rating_rl.setLayoutParams(review_item_rating_rl_lp);
					
					ImageView review_detail_rating_bg_iv = new ImageView(LocalDotComActivity.context);
					ImageView review_detail_rating_fg_iv = new ImageView(LocalDotComActivity.context);
					// Gives the background stars an id so the view-image icon can be placed to its
					// right.
					review_detail_rating_bg_iv.setId(3453434);

					try
		            {
		            	// rating out of 5 as a percentage of the star strip width
		            	int review_imageSize = LocalDotComActivity.ldc.mUserReviewData.get(i).getRate() * 100 /5;
		            	
		            	if(review_imageSize > 0)
	            		{
							int newWidth = (img_rating_bg.getWidth() * review_imageSize) / 100;
							int newHeight = img_rating_bg.getHeight();
		            			
	            			// Cropping from the left edge keeps the first stars, so the filled
	            			// part grows from the left over the background.
	            			Bitmap resizedFgBitmap = Bitmap.createBitmap(img_rating_fg, 0, 0, newWidth, newHeight);	
	            			
		            		review_detail_rating_bg_iv.setImageBitmap(img_rating_bg);
		            		review_detail_rating_fg_iv.setImageBitmap(resizedFgBitmap);
	            		}
		            }catch(Exception exp)
		            {		            	
		            }
					
					// Both star images are aligned to the parent's left and centered vertically,
					// so the cropped foreground lies exactly over the background.
					RelativeLayout.LayoutParams review_detail_rating_bg_iv_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					review_detail_rating_bg_iv_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					review_detail_rating_bg_iv_lp.addRule(RelativeLayout.CENTER_VERTICAL);
					review_detail_rating_bg_iv.setLayoutParams(review_detail_rating_bg_iv_lp);

					RelativeLayout.LayoutParams review_detail_rating_fg_iv_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					review_detail_rating_fg_iv_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					review_detail_rating_fg_iv_lp.addRule(RelativeLayout.CENTER_VERTICAL);
					review_detail_rating_fg_iv.setLayoutParams(review_detail_rating_fg_iv_lp);
					
					review_item_rating_rl.addView(review_detail_rating_bg_iv);
					review_item_rating_rl.addView(review_detail_rating_fg_iv);
					
					//view image
					String imageUrl = LocalDotComActivity.ldc.mUserReviewData.get(i).getUrlImage();
					// The view-image link is added only for a non-empty URL.
					if(imageUrl != null && imageUrl.length() > 0)
					{
							TextView viewImageText = new TextView(LocalDotComActivity.context);

							ImageView viewImageImage = new ImageView(LocalDotComActivity.context);
							viewImageImage.setImageDrawable(viewImagesImageDrawable);
							
							ImageData imageData = new ImageData();

							imageData.setImageUrl(imageUrl);
							String title = LocalDotComActivity.ldc.mUserReviewData.get(i).getTitle();
							imageData.setImageTitle(title);
							
							ArrayList<ImageData> imageDataList = new ArrayList<ImageData>();
							imageDataList.add(imageData);
							
							viewImageImage.setId(9945945);

							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
									(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							
							layoutParams.addRule(RelativeLayout.RIGHT_OF, review_detail_rating_bg_iv.getId());
							layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
							layoutParams.setMargins(10, 0, 0, 0);
							
							viewImageImage.setLayoutParams(layoutParams);
							
							// The list is stored in the tag, so the click handler reads the URL
							// from the clicked view. It passes the first item's URL to
							// ViewImageActivity and turns off the transition animation.
							viewImageText.setTag(imageDataList);
							
							viewImageText.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ArrayList<ImageData> imageDataList = (ArrayList<ImageData>)v.getTag();
									Intent intent = new Intent(LocalDotComActivity.context, ViewImageActivity.class);
									intent.putExtra("IT_11_0", imageDataList.get(0).getImageUrl());
									mActivity.startActivity(intent);
									mActivity.overridePendingTransition(0, 0);
								}
							});
							viewImageText.setText("View image");
							viewImageText.setTextColor(LocalDotComActivity.res.getColor(R.color.subcategory_text_color));
							viewImageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
							
							RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams
																(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							layoutParams1.setMargins(10, 0, 0, 0);
							// Layout chain: the icon sits right of the background stars, and the
							// text sits right of the icon, each with a 10 px left margin.
							layoutParams1.addRule(RelativeLayout.RIGHT_OF, viewImageImage.getId());
							layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
							
							viewImageText.setLayoutParams(layoutParams1);
							
							review_item_rating_rl.addView(viewImageText);
							review_item_rating_rl.addView(viewImageImage);
						
					}
					
					UserPostedReviewDataHolder.addView(review_item_rating_rl);
					
			    	//REVIEW TITLE
					{
						// Title and content are shown as HTML in WebViews with the same inline CSS
						// as the favorites, the title in bold. Each gets the same touch listener
						// code and index as the business title.
						String TmpHtmlStr = "<style>p{padding:3dp 3dp 3dp 3dp; margin:0;} body{ padding:0; margin:0; font-family:HelveticaNeue; font-size:12sp; line-height:13sp; color:#605b5e; font-weight:bold; background-color: transparent; }</style>" + LocalDotComActivity.ldc.mUserReviewData.get(i).getTitle();
					    WebView user_review_title = new WebView(LocalDotComActivity.context);
					    user_review_title.loadDataWithBaseURL(null, TmpHtmlStr, "text/html", null, null);
					    user_review_title.getSettings().setDefaultFontSize(FontSize);
					    user_review_title.setBackgroundColor(LocalDotComActivity.res.getColor(R.color.COLOR_TRANSPARENT));
					    user_review_title.setOnTouchListener(new RDOnTouchListener (mActivity, (byte)18, i));
					    UserPostedReviewDataHolder.addView(user_review_title);
					}
					
					//REVIEW CONTENT
					{
						String TmpHtmlStr = "<style>p{padding:3dp 3dp 3dp 3dp; margin:0;} body{ padding:0; margin:0; font-family:HelveticaNeue; font-size:12sp; line-height:13sp; color:#605b5e; background-color: transparent; }</style>" + LocalDotComActivity.ldc.mUserReviewData.get(i).getContent();
					    WebView user_review_content = new WebView(LocalDotComActivity.context);
					    user_review_content.loadDataWithBaseURL(null, TmpHtmlStr, "text/html", null, null);
					    user_review_content.getSettings().setDefaultFontSize(FontSize);
					    user_review_content.setBackgroundColor(LocalDotComActivity.res.getColor(R.color.COLOR_TRANSPARENT));
					    user_review_content.setOnTouchListener(new RDOnTouchListener (mActivity, (byte)18, i));
					    UserPostedReviewDataHolder.addView(user_review_content);
					}
					
				    ImageView divider_iv = new ImageView (LocalDotComActivity.context);
					divider_iv.setScaleType(ScaleType.FIT_CENTER);
					divider_iv.setPadding(0, 20, 0, 20);
					divider_iv.setImageResource(R.drawable.dividers);
					UserPostedReviewDataHolder.addView(divider_iv);
					
					LinearLayout.LayoutParams UserPostedReviewDataHolder_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					UserPostedReviewDataHolder.setLayoutParams(UserPostedReviewDataHolder_lp);
					
					// Clicking anywhere in the holder passes the review index, with -1 as the last
					// argument.
					UserPostedReviewDataHolder.setOnClickListener (new RDOnClickListener(mActivity, (byte)18, i, -1)); 
					
					user_profile_review_ll.addView(UserPostedReviewDataHolder);
		    
			    }catch(Exception exp)
			    {
			    	
			    }
			    
			}
			
			// Added only when the clamp left reviews unshown; its click runs
			// LoadMoreReviewsPressed.
			if(DisplayAllReviewButtonAvailable)
			{
				try
				{
					LayoutInflater layoutInflater = (LayoutInflater)LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = layoutInflater.inflate(R.layout.load_more_layout, null);
					RelativeLayout load_more_base_ll = (RelativeLayout) view.findViewById(R.id.load_more_base_ll);
					load_more_base_ll.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
						  LoadMoreReviewsPressed();
						}
						
					});
					user_profile_review_ll.addView(view);

					ImageView divider_iv = new ImageView (LocalDotComActivity.context);
					divider_iv.setScaleType(ScaleType.FIT_CENTER);
					divider_iv.setPadding(0, 10, 0, 10);
					divider_iv.setImageResource(R.drawable.dividers);
					user_profile_review_ll.addView(divider_iv);
				}catch(Exception exp)
				{
					
				}
			}
					

		}
		
	}
	
	
	/**
	 * The welcome text goes into the favorites container, so a later LoadMoreFavPressed would
	 * remove it along with any favorite rows.
	 */
	public void addEmptyMsgView(int fontSize)
	{
	    try
	    {	
			TextView EmptyMsgTV1 = new TextView(LocalDotComActivity.context);
			EmptyMsgTV1.setText("WELCOME to Local Mobile App!\n\n" +
								"* Personalize your profile by uploading your photo\n" +
								"* Find businesses nearby, see what you are looking for in a list or plotted in a map\n" +
								"* Get details about a business, call or get driving directions\n" +
								"* Add reviews and save your favorite places\n" +
								"* Go Social and share with your friends");
			EmptyMsgTV1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			EmptyMsgTV1.setTextColor(LocalDotComActivity.res.getColor(R.color.main_text_color));
			EmptyMsgTV1.setLineSpacing(6, 1);
			EmptyMsgTV1.setGravity(Gravity.LEFT);
		 	EmptyMsgTV1.setPadding(20,10,10,10);
		    user_profile_fav_ll.addView(EmptyMsgTV1);
	    }catch(Exception exp){}
	}
	
}
