/*
 * Builds and fills the business profile screen for one profile slot of the activity's data store,
 * picked by the byte target. The constructor runs init, which inflates the layout once and looks
 * up its views. It then reads the profile from LocalDotComActivity.ldc to fill the map, title,
 * address, stars, gallery, contact buttons, description and reviews, and attaches the activity's
 * ad view last. Taps go to RDOnClickListener and RDOnItemClickListener as byte action codes plus
 * the target. destroy detaches the shared map and ad views and drops every reference, so the
 * holder is not reused afterwards.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.ViewImageActivity;
import com.norrinix.localmobile.dataAdapter.BusProfileGalleryViewAdapter;
import com.norrinix.localmobile.dataClass.BusinessDetailData;
import com.norrinix.localmobile.dataClass.ImageData;
import com.norrinix.localmobile.listener.RDOnClickListener;
import com.norrinix.localmobile.listener.RDOnItemClickListener;
import com.norrinix.localmobile.listener.RDOnTouchListener;

import java.util.ArrayList;

public class BusinessProfileViewHolder  
{
	
private LocalDotComActivity mActivity = null;
/**
 * Profile slot used for every data lookup and handed to the listeners; the value 19 changes the
 * gallery click code and skips the fallback rating text.
 */
private byte TargetState = 0;
	
		/**
		 * Root of the inflated layout; it is inflated only while null, so a repeated init refills
		 * the same tree instead of building a new one.
		 */
		private View MainBaseView = null;
		
		private LinearLayout business_mapview_ll = null;
		private RelativeLayout business_mapview_ll_parent = null;
		private TextView business_mapview_distance_tv = null;
		
		private TextView business_title_tv = null;
		private RelativeLayout business_title_rating_ll = null;
		private ImageView business_rating_bg_iv = null;
		private ImageView business_rating_fg_iv = null;
		
		private TextView business_address_1 = null;
		private TextView business_address_2 = null;
		
		private RelativeLayout business_phone_num_ll_button = null;
		private TextView business_phone_num_tv = null;
		
		private RelativeLayout business_direction_ll = null;
		
		private RelativeLayout business_website_ll_button = null;
		
		private LinearLayout business_gallery_ll = null;
		private Gallery business_gallery = null;
		/**
		 * Created on the first init that finds images and kept afterwards, so later inits reuse it
		 * and updateGallery can refresh it.
		 */
		private BusProfileGalleryViewAdapter mBusProfileGalleryViewAdapter = null;
		
		private RelativeLayout business_add_to_fav_ll_button = null;
		private RelativeLayout business_review_button = null;
		private RelativeLayout business_share_button = null;
		
		private LinearLayout business_desc_ll = null;
		private TextView business_desc_wv = null;

		
		private TextView business_reviews_tv = null;
		private LinearLayout business_reviews_ll = null;
		private ImageView business_show_more_review_dividers = null;
		private RelativeLayout business_show_more_review_buton = null;
		
		private LinearLayout business_admob_ll = null;
		
		private Spinner spinner_item = null;
		

		
	/**
	 * Icon shared by every review row's image link.
	 */
	private Drawable viewImagesImageDrawable = null;
	
	/**
	 * target selects which business profile is shown and is passed to every click listener
	 * created here.
	 */
	public BusinessProfileViewHolder(LocalDotComActivity activity, byte target) {
		mActivity = activity;
		TargetState = target;
		init();
	}
	
	/**
	 * Synchronized so two init calls cannot fill the same views at once. Any exception escaping
	 * the steps below is caught and printed, which leaves the screen partly filled instead of
	 * failing the caller.
	 */
	public synchronized void init() {
		try {
			// The ad view is created before anything else so it is ready to be attached at the end
			// of init.
			if(mActivity.getAdMobView()==null){
				mActivity.initAdMobView();
			}
			if(MainBaseView == null){
				
				// Inflated with no parent, so the caller must add getView() to a container itself.
				LayoutInflater inflater = (LayoutInflater)LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				MainBaseView = inflater.inflate(R.layout.business_profile_layout, null);

			}
			// Loaded again on every init, including a repeated one.
			viewImagesImageDrawable = LocalDotComActivity.res.getDrawable(R.drawable.viewimages);

			
			
			if(MainBaseView!=null){
				business_mapview_ll_parent  = (RelativeLayout)MainBaseView.findViewById(R.id.business_mapview_base_ll);
				business_mapview_ll  = (LinearLayout)MainBaseView.findViewById(R.id.business_mapview_ll);
				business_mapview_distance_tv = (TextView)MainBaseView.findViewById(R.id.business_mapview_distance_tv);
				
				
				business_title_tv = (TextView)MainBaseView.findViewById(R.id.business_title_tv);
				business_title_rating_ll = (RelativeLayout)MainBaseView.findViewById(R.id.business_title_rating_ll);
				business_rating_bg_iv = (ImageView)MainBaseView.findViewById(R.id.business_rating_bg_iv);
				business_rating_fg_iv = (ImageView)MainBaseView.findViewById(R.id.business_rating_fg_iv);
				
				business_address_1 = (TextView)MainBaseView.findViewById(R.id.business_address_1);
				business_address_2 = (TextView)MainBaseView.findViewById(R.id.business_address_2);
				
				business_phone_num_ll_button = (RelativeLayout)MainBaseView.findViewById(R.id.business_phone_num_ll);
				business_phone_num_tv = (TextView)MainBaseView.findViewById(R.id.business_phone_num_tv);

				business_direction_ll = (RelativeLayout)MainBaseView.findViewById(R.id.business_direction_ll);
				
				business_website_ll_button = (RelativeLayout)MainBaseView.findViewById(R.id.business_website_ll);
				

				
				business_gallery_ll = (LinearLayout)MainBaseView.findViewById(R.id.business_gallery_ll);
				business_gallery = (Gallery)MainBaseView.findViewById(R.id.business_gallery);
				
				business_desc_ll = (LinearLayout)MainBaseView.findViewById(R.id.business_desc_ll);
				business_desc_wv = (TextView)MainBaseView.findViewById(R.id.business_desc_wv);

				business_add_to_fav_ll_button = (RelativeLayout)MainBaseView.findViewById(R.id.business_add_to_fav_ll);
				// Each RDOnClickListener gets an action code, the target and -1; codes 5, 4 and 6
				// here tell the favourite, review and share buttons apart.
				business_add_to_fav_ll_button.setOnClickListener(new RDOnClickListener(mActivity, (byte)5, TargetState, -1));
				
				business_review_button  = (RelativeLayout)MainBaseView.findViewById(R.id.business_review_button);
				business_review_button.setOnClickListener(new RDOnClickListener(mActivity, (byte)4, TargetState, -1));				
				
				business_share_button  = (RelativeLayout)MainBaseView.findViewById(R.id.business_share_button);
				business_share_button.setOnClickListener(new RDOnClickListener(mActivity, (byte)6, TargetState, -1));
				
				business_reviews_tv = (TextView)MainBaseView.findViewById(R.id.business_reviews_tv);	
				business_reviews_ll = (LinearLayout)MainBaseView.findViewById(R.id.business_reviews_ll);
				
				business_show_more_review_dividers = (ImageView)MainBaseView.findViewById(R.id.business_show_more_review_dividers);
				business_show_more_review_buton  = (RelativeLayout)MainBaseView.findViewById(R.id.business_show_more_review_buton);
				
				business_admob_ll = (LinearLayout)MainBaseView.findViewById(R.id.business_admob_ll);
				
				spinner_item = (Spinner)MainBaseView.findViewById(R.id.business_profile_spinner);
				
		     	// With no data for this target all filling below is skipped and the layout stays
		     	// as inflated, but the ad view is still attached.
		     	BusinessDetailData tempBusinessDetailData = LocalDotComActivity.ldc.getBusinessProfileData(TargetState);

				if(tempBusinessDetailData!=null){
					View MapViewView = mActivity.getMapViewView();
					double TempLatitude = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLatitude();
					double TempLongitude = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLongitude();
					// A location of exactly (0.0, 0.0) counts as missing. Without a map view or a
					// location, the whole map section is hidden.
					if((MapViewView != null)&&((TempLatitude != 0.0)||(TempLongitude != 0.0))){
						mActivity.updateMapView(TargetState, 
								LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLatitude(), LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLongitude(), false, 16);
						try{
							// Android's addView throws if the map view still has a parent, so a
							// failure here is printed and the rest of the profile is still filled.
							business_mapview_ll.addView(mActivity.getMapViewView());
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
						// Tapping either the map or the distance label sends action code 37.
						business_mapview_ll.setOnClickListener(new RDOnClickListener(mActivity, (byte)37, TargetState, -1));
						business_mapview_distance_tv.setOnClickListener(new RDOnClickListener(mActivity, (byte)37, TargetState, -1));
						
						// The distance appears only when the user's own location is known, again
						// with (0,0) meaning unknown; the raw double is shown with " mi", e.g.
						// "1.25 mi" when getDistance returns 1.25.
						if((LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude() != 0.0)||(LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude()!=0.0)){
							double Distance = LocalDotComActivity.mBaseTool.getDistance(LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude(), LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude(), 
									LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLatitude(), LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLongitude(), null, 2);
							business_mapview_distance_tv.setText(Distance + " mi");
						}
					
					}else{
						business_mapview_ll_parent.setVisibility(View.GONE);
					}

					// Titles are parsed as HTML; when missing, the text RDOnTouchListener kept for
					// a touched favourite is shown as plain text.
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getTitle()!=null){
						business_title_tv.setText(Html.fromHtml(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getTitle()));
					}else if(RDOnTouchListener._userTouchedFavTitle!=null){
						business_title_tv.setText(RDOnTouchListener._userTouchedFavTitle);
					}
					// Both a real null and the literal string "null" are skipped, leaving the
					// layout's own text in place.
					if((LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getAddress() != null)&&(!LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getAddress().equals("null"))){
						business_address_1.setText(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getAddress());
					}
					// Only the city is checked; state and zipcode are joined as given, e.g.
					// "Springfield, IL 62701".
					if((LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getCity() != null)&&(!LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getCity().equals("null"))){
						business_address_2.setText(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getCity() + ", " + LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getState() + " " +
								LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getZipcode());
					}

					// Falls back to ldc.TempRatingTxt when the profile has no rating, except for
					// target 19, which never uses that fallback.
					if((LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getRating() != null)||
						(TargetState != 19 && LocalDotComActivity.ldc.TempRatingTxt != null)){
						try{
							int imageSize = -1;
							if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getRating() != null){
								Float ratingNum = Float.parseFloat(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getRating());
								// The rating out of five becomes a percentage, e.g. "3.5" gives
								// (3.5 / 5) * 100 = 70; "0" gives 0, and no stars are drawn.
								imageSize = (int)((ratingNum / 5.0f) * 100.0f);
							}else{
								Float ratingNum = Float.parseFloat(LocalDotComActivity.ldc.TempRatingTxt);
								imageSize = (int)((ratingNum / 5.0f) * 100.0f);
							}
							if(imageSize > 0){
								Bitmap img_rating_bg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_bg);
								Bitmap img_rating_fg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_fg);
								

								int original_Width = img_rating_bg.getWidth();
								int original_Height = img_rating_bg.getHeight();
								// Width of the filled part, e.g. a 100 px background at 70 percent
								// gives 70 px; the height stays full.
								int newWidth = (img_rating_bg.getWidth() * imageSize) / 100;
								int newHeight = img_rating_bg.getHeight();


								// The filled-star bitmap is cut from its left edge and laid over
								// the empty stars, so only the leading stars look filled. A cut
								// wider than that bitmap makes createBitmap throw; that and an
								// unparsable rating both land in the empty catch, leaving the
								// stars unset.
								Bitmap resizedFgBitmap = Bitmap.createBitmap(img_rating_fg, 0, 0, newWidth, newHeight);
								business_rating_bg_iv.setImageBitmap(img_rating_bg);
								business_rating_fg_iv.setImageBitmap(resizedFgBitmap);
							}
						} catch(Exception Tex){
							//nothing happens
						} 
					}
					
					
					// The gallery is set up only when there is at least one image and no adapter
					// exists yet.
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getImageDataListCount() > 0){
						if(mBusProfileGalleryViewAdapter == null){
							mBusProfileGalleryViewAdapter = new BusProfileGalleryViewAdapter(mActivity, TargetState);
							business_gallery.setAdapter(mBusProfileGalleryViewAdapter);
							business_gallery.setSpacing(6);
							// Target 19 uses item-click code 20, any other target code 2.
							if(TargetState == 19){
								business_gallery.setOnItemClickListener(new RDOnItemClickListener(mActivity, (byte)20));
							}else{
								business_gallery.setOnItemClickListener(new RDOnItemClickListener(mActivity, (byte)2));
							}
								
							// With two or more images the gallery starts on the second one, index
							// 1.
							if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getImageDataListCount()>1){
								business_gallery.setSelection(1);
							}
						}
					}
					
					
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getPhone() != null){
						business_phone_num_ll_button.setVisibility(View.VISIBLE);
						business_phone_num_tv.setVisibility(View.VISIBLE);
						// The call button sends code 32, and its label shows the number as
						// mBaseTool reformats it with hyphens.
						business_phone_num_ll_button.setOnClickListener(new RDOnClickListener(mActivity, (byte)32, TargetState, -1));
						business_phone_num_tv.setText("Call " + LocalDotComActivity.mBaseTool.createPhoneNumWithHyphen(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getPhone()));
					}else{
						business_phone_num_ll_button.setVisibility(View.GONE);
						business_phone_num_tv.setVisibility(View.GONE);
					}

					// Directions need both ends: the business location and the user's location
					// must each differ from (0,0), and only then is code 35 wired.
					if((LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLatitude() == 0.0)&&(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getLongitude()==0.0)){
						business_direction_ll.setVisibility(View.GONE);
					}else{
						if((LocalDotComActivity.mUserInfoData.getCurrentLocationLatitude() == 0.0)&&(LocalDotComActivity.mUserInfoData.getCurrentLocationLongitude()==0.0)){
							business_direction_ll.setVisibility(View.GONE);
						}else{
							business_direction_ll.setVisibility(View.VISIBLE);
							business_direction_ll.setOnClickListener(new RDOnClickListener(mActivity, (byte)35, TargetState, -1));
						}
					}

					// The website button is shown only when a display URL exists, and it sends
					// code 33.
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getDisplayUrl() != null){
						business_website_ll_button.setVisibility(View.VISIBLE);
						business_website_ll_button.setOnClickListener(new RDOnClickListener(mActivity, (byte)33, TargetState, -1));
					}else{
						business_website_ll_button.setVisibility(View.GONE);
					}

					
					// The description is rendered from HTML; without one the whole description
					// block is hidden.
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getBusinessDesc() != null){
						business_desc_wv.setText(Html.fromHtml(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getBusinessDesc()));
					}else{
						business_desc_ll.setVisibility(View.GONE);
					}


					// Runs before the count is read, so the loop below works on whatever list
					// checkForLatestReview leaves.
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).checkForLatestReview();
					if(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataListCount() > 0){						
						business_reviews_tv.setVisibility(View.VISIBLE);
						business_reviews_ll.setVisibility(View.VISIBLE);		
						LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataListCount();
						// The show-more divider and button stay hidden in both branches; every
						// review in the list is drawn here in full.
						business_show_more_review_dividers.setVisibility(View.GONE);
						business_show_more_review_buton.setVisibility(View.GONE);
						
						// Decoded once and shared by the stars of every review row rather than
						// decoded per row.
						Bitmap img_rating_bg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_bg);
						Bitmap img_rating_fg = BitmapFactory.decodeResource(LocalDotComActivity.res, R.drawable.icon_stars_fg);
						
						Log.v("OFF", "Llista reviews? " + LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataListCount());
						// A later init refills the same view, so the rows an earlier init added go first.
						business_reviews_ll.removeAllViews();
						// Each review adds, in order, a divider, its title, a row with stars and
						// an optional image link, and its content text.
						for(int ir=0; ir < LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataListCount(); ir++){
							try{
			
								ImageView divider_iv  = new ImageView(LocalDotComActivity.context);
								divider_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
								// Padding in pixels, 20 above and 20 below the divider image.
								divider_iv.setPadding(0, 20, 0, 20); 
								divider_iv.setImageResource(R.drawable.dividers);
								business_reviews_ll.addView(divider_iv);
								
							    int fontSize = 15;
								TextView reviewTitle  = new TextView(LocalDotComActivity.context);
								String textToShow = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(ir).getTitle();
								// Review titles are URI-decoded by mBaseTool first and then parsed
								// as HTML.
								reviewTitle.setText(Html.fromHtml(LocalDotComActivity.mBaseTool.getURIDecodedString(textToShow)));
								reviewTitle.setTextColor(LocalDotComActivity.res.getColor(R.color.main_text_color));
								reviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);	
								business_reviews_ll.addView(reviewTitle);
											

								
											
								RelativeLayout review_item_rating_rl = new RelativeLayout(LocalDotComActivity.context);
								LinearLayout.LayoutParams  review_item_rating_rl_lp = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								review_item_rating_rl.setLayoutParams(review_item_rating_rl_lp);
								
								
															
								ImageView review_detail_rating_bg_iv = new ImageView(LocalDotComActivity.context);
								ImageView review_detail_rating_fg_iv = new ImageView(LocalDotComActivity.context);
								// Fixed id so the image link can be placed RIGHT_OF the stars;
								// each review has its own RelativeLayout, so repeating this id
								// across rows causes no clash inside a row.
								review_detail_rating_bg_iv.setId(3453434);
								
								
								try{
									int imageSize = -1;
	
									// Integer rate on a five-point scale, e.g. 4 gives 4 * 100 / 5
									// = 80 percent; the multiply runs first, so integer division
									// does not turn 4 / 5 into 0.
									imageSize = (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(ir).getRate() * 100 / 5);
														
									if(imageSize > 0){
										
										int original_Width = img_rating_bg.getWidth();
										int original_Height = img_rating_bg.getHeight();
										int newWidth = (img_rating_bg.getWidth() * imageSize) / 100;
										int newHeight = img_rating_bg.getHeight();
						
										Bitmap resizedFgBitmap = Bitmap.createBitmap(img_rating_fg, 0, 0, newWidth, newHeight);
										review_detail_rating_bg_iv.setImageBitmap(img_rating_bg);
										review_detail_rating_fg_iv.setImageBitmap(resizedFgBitmap);
									}
								} catch(Exception Tex){
									//nothing happens
								} 				
								
								// Both star images align left and are centred vertically, so the
								// cut foreground sits exactly over the start of the background.
								RelativeLayout.LayoutParams tempLayoutParams;
								
								tempLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								tempLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								tempLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
								review_detail_rating_bg_iv.setLayoutParams(tempLayoutParams);
								
								tempLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								tempLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								tempLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
								review_detail_rating_fg_iv.setLayoutParams(tempLayoutParams);
								
								review_item_rating_rl.addView(review_detail_rating_bg_iv);
								review_item_rating_rl.addView(review_detail_rating_fg_iv);
	   							   							
								String imageUrl = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(ir).getUrlImage();
								// The link is added only for a non-null, non-empty image URL.
								if(imageUrl!=null){
									if(imageUrl.length() > 0){
									
										
										TextView viewImageText = new TextView(LocalDotComActivity.context);																
										
										ImageView viewImageImage = new ImageView(LocalDotComActivity.context);
										viewImageImage.setImageDrawable(viewImagesImageDrawable);
	
										ImageData imageData = new ImageData();
										imageData.setImageUrl(imageUrl);
										String title = LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(ir).getTitle();
										imageData.setImageTitle(title);
										// The URL is wrapped in a one-item list stored as the
										// link's tag, so the click handler reads it back from the
										// clicked view instead of from loop variables.
										ArrayList<ImageData> imageDataList = new ArrayList<ImageData>();
										imageDataList.add(imageData);
										// Fixed id so the "View image" text can be placed RIGHT_OF
										// this icon, which itself sits right of the stars with a
										// 10 px margin.
										viewImageImage.setId(9945945);
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										layoutParams.addRule(RelativeLayout.RIGHT_OF, review_detail_rating_bg_iv.getId());
										layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
										layoutParams.setMargins(10,0,0,0);
										viewImageImage.setLayoutParams(layoutParams);
										viewImageText.setTag(imageDataList);
										// Only the text gets a listener; the icon beside it does
										// not react to taps.
										viewImageText.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												@SuppressWarnings("unchecked")
												ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) v.getTag();
												Intent intent = new Intent(LocalDotComActivity.context, ViewImageActivity.class);
												// Only the first item's URL is passed, under the
												// extra key "IT_11_0"; the title stored above is not
												// sent.
												intent.putExtra("IT_11_0", imageDataList.get(0).getImageUrl());
												mActivity.startActivity(intent);
												// Zero resource ids turn off the enter and exit
												// animations.
												mActivity.overridePendingTransition(0, 0); 
											}
										});
										
										viewImageText.setText("View image");
										viewImageText.setTextColor(LocalDotComActivity.res.getColor(R.color.subcategory_text_color));
										viewImageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);	
										RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										layoutParams2.setMargins(10,0,0,0);
										layoutParams2.addRule(RelativeLayout.RIGHT_OF, viewImageImage.getId());
										layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
																			
										viewImageText.setLayoutParams(layoutParams2);
										review_item_rating_rl.addView(viewImageText);
										review_item_rating_rl.addView(viewImageImage);
									
									}
								}
								
								
								
								business_reviews_ll.addView(review_item_rating_rl);
								

								TextView review_detail_content  = new TextView(LocalDotComActivity.context);
								
								Spanned text = Html.fromHtml(LocalDotComActivity.mBaseTool.getURIDecodedString(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getReviewDataList(ir).getContent()));
								
								review_detail_content.setText(text);
								review_detail_content.setTextColor(LocalDotComActivity.res.getColor(R.color.main_text_color));
								review_detail_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);	
								// Unlike the other listeners, this one gets the review index and
								// then the target, with action code 3.
								review_detail_content.setOnClickListener(new RDOnClickListener(mActivity, (byte)3, ir, TargetState));
								business_reviews_ll.addView(review_detail_content);				
							
							}catch(Exception ex){
								//nothing happen
							}
						}
				
					}else{
						business_reviews_tv.setVisibility(View.GONE);
						business_reviews_ll.setVisibility(View.GONE);
						business_show_more_review_dividers.setVisibility(View.GONE);
						business_show_more_review_buton.setVisibility(View.GONE);
					}
				}
				// Attached whether or not profile data was found; if the ad view still has another
				// parent, addView throws and the outer catch prints it.
				if(mActivity.getAdMobView()!=null){
					business_admob_ll.addView(mActivity.getAdMobView());
				}
			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Redraws the root view; when the root is null, as after destroy, the exception is silently
	 * ignored.
	 */
	public void update() {
		try {
			MainBaseView.invalidate();
		} catch (Exception ex) {
		}

	}

	/**
	 * Refreshes the gallery after its image data changes; does nothing when no adapter was created
	 * because the profile had no images.
	 */
	public void updateGallery() {
		try {
			if(mBusProfileGalleryViewAdapter!=null){
				mBusProfileGalleryViewAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
		}

	}

	
	/**
	 * The ad view is removed from this layout before the activity destroys it, and the shared map
	 * view is detached from its container. All references are dropped afterwards, so this holder
	 * cannot be reused.
	 */
	public void destroy() {
		if(business_admob_ll!=null){
			if(business_admob_ll.getChildCount()>0){
				business_admob_ll.removeAllViews();
			}
			business_admob_ll = null;
		}
		
		if(mActivity.getAdMobView()!=null){
			mActivity.destroyAdMobView();
		}

		if(business_mapview_ll!=null){
			if(business_mapview_ll.getChildCount()>0){
				business_mapview_ll.removeAllViews();
			}
			business_mapview_ll = null;
		}

		
		mBusProfileGalleryViewAdapter = null;
		spinner_item = null;
		MainBaseView = null;
		mActivity = null;
	}


	/**
	 * Root to place on screen; null after destroy.
	 */
	public View getView() {
		return MainBaseView;
	}
	
	public Gallery getGalleryView(){
		return business_gallery;
	}

	public Spinner getSpinner() {
		return spinner_item;
	}

}
