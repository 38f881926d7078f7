/*
 * Builds and drives the write-review form for one business profile, chosen by TargetState from the
 * shared LocalDotComActivity.ldc data. The constructor runs init, which inflates the layout once
 * and prepares the profile's write-review data with its listing id and title. It also binds the
 * views, wires the camera, submit and star areas to RDOnClickListener, fills the header and
 * restores saved title and text. update redraws the stars from the stored rating and can be called
 * again on its own. destroy hides the keyboard before dropping every view reference.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.listener.RDOnClickListener;

public class WriteReviewViewHolder {
	private LocalDotComActivity mActivity = null; 
	private View MainBaseView = null;
	private TextView business_title = null;
	private TextView business_address = null;
	private RelativeLayout star_iv_1_rl = null;
	private ImageView star_iv_1 = null;
	private RelativeLayout star_iv_2_rl = null;
	private ImageView star_iv_2 = null;
	private RelativeLayout star_iv_3_rl = null;
	private ImageView star_iv_3 = null;
	private RelativeLayout star_iv_4_rl = null;
	private ImageView star_iv_4 = null;
	private RelativeLayout star_iv_5_rl = null;
	private ImageView star_iv_5 = null;
	private ImageView camera_icon = null;
	private EditText review_enter_title_tv = null;
	private EditText review_enter_review_tv = null;
	private ImageView submit_icon = null;
	private TextView review_preview_image = null;
	private RelativeLayout review_detail_preview_image_rl = null;
	private ImageView review_detail_preview_image_im = null;
	private ImageView review_detail_preview_image_close = null;
	/**
	 * Selects which business profile in LocalDotComActivity.ldc this form reads and writes; it is
	 * also passed to each RDOnClickListener.
	 */
	private byte TargetState;

	public WriteReviewViewHolder(LocalDotComActivity activity, byte TargetState) {
		this.mActivity = activity;
		this.TargetState = TargetState;
		init();
	}

	/**
	 * Returns the image view inside the preview overlay; it is null until init has bound it and
	 * again after destroy.
	 */
	public ImageView getImageViewContainer() {
		return review_detail_preview_image_im;
	}

	public void init() {
		try{
			// Inflating only when MainBaseView is null lets init run again on an existing view and
			// just rebind and refill it.
			if (MainBaseView==null) {
				LayoutInflater layoutInflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				MainBaseView = layoutInflater.inflate(R.layout.write_review_layout_tv, null);
			}
			if (MainBaseView!=null) {
				// The write-review data is set up before anything below reads it; the listing id
				// and title copied into it come from the same profile.
				LocalDotComActivity.ldc.getBusinessProfileData(TargetState).initWriteReviewData();
				LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().setListingId(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getListingId());
				LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().setListingTitle(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getTitle()); 

				business_title = (TextView) MainBaseView.findViewById(R.id.business_title);
				business_address = (TextView) MainBaseView.findViewById(R.id.business_address);
				star_iv_1_rl = (RelativeLayout) MainBaseView.findViewById(R.id.star_iv_1_rl);
				star_iv_1 = (ImageView) MainBaseView.findViewById(R.id.star_iv_1);
				star_iv_2_rl = (RelativeLayout) MainBaseView.findViewById(R.id.star_iv_2_rl);
				star_iv_2 = (ImageView) MainBaseView.findViewById(R.id.star_iv_2);
				star_iv_3_rl = (RelativeLayout) MainBaseView.findViewById(R.id.star_iv_3_rl);
				star_iv_3 = (ImageView) MainBaseView.findViewById(R.id.star_iv_3);
				star_iv_4_rl = (RelativeLayout) MainBaseView.findViewById(R.id.star_iv_4_rl);
				star_iv_4 = (ImageView) MainBaseView.findViewById(R.id.star_iv_4);
				star_iv_5_rl = (RelativeLayout) MainBaseView.findViewById(R.id.star_iv_5_rl);
				star_iv_5 = (ImageView) MainBaseView.findViewById(R.id.star_iv_5);
				camera_icon = (ImageView) MainBaseView.findViewById(R.id.camera_icon); 
				// Each RDOnClickListener gets a distinct byte code plus TargetState and -1: the
				// camera uses 12, the submit icon 38, and the stars 7 to 11 below.
				camera_icon.setOnClickListener(new RDOnClickListener(mActivity,(byte) 12,TargetState,-1));				 
				submit_icon = (ImageView) MainBaseView.findViewById(R.id.icon_submit);
				submit_icon.setOnClickListener(new RDOnClickListener(mActivity,(byte) 38,TargetState,-1));

				review_enter_title_tv = (EditText) MainBaseView.findViewById(R.id.review_enter_title_tv);
				review_enter_review_tv = (EditText) MainBaseView.findViewById(R.id.review_enter_review_tv);
				review_preview_image = (TextView) MainBaseView.findViewById(R.id.review_preview_image);
				// This listener refers to review_detail_preview_image_rl, which is assigned a few
				// lines below; it still works because a click can only be handled after init has
				// finished binding.
				review_preview_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						review_detail_preview_image_rl.setVisibility(View.VISIBLE);
					}
				});
				// The preview link stays hidden until showImagePreview has set an image.
				review_preview_image.setVisibility(View.INVISIBLE);

				review_detail_preview_image_rl = (RelativeLayout) MainBaseView.findViewById(R.id.review_detail_preview_image_rl);
				review_detail_preview_image_im = (ImageView) MainBaseView.findViewById(R.id.review_detail_preview_image_im);
				review_detail_preview_image_close = (ImageView) MainBaseView.findViewById(R.id.review_detail_preview_image_close);
				review_detail_preview_image_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						review_detail_preview_image_rl.setVisibility(View.INVISIBLE);
					}
				});

				// The taps land on each star's surrounding layout rather than on the star image,
				// so a star can still be tapped while update keeps its image INVISIBLE.
				star_iv_1_rl.setOnClickListener(new RDOnClickListener(mActivity,(byte) 7,TargetState,-1));
				star_iv_2_rl.setOnClickListener(new RDOnClickListener(mActivity,(byte) 8,TargetState,-1));
				star_iv_3_rl.setOnClickListener(new RDOnClickListener(mActivity,(byte) 9,TargetState,-1));
				star_iv_4_rl.setOnClickListener(new RDOnClickListener(mActivity,(byte) 10,TargetState,-1));
				star_iv_5_rl.setOnClickListener(new RDOnClickListener(mActivity,(byte) 11,TargetState,-1));

				// The title is rendered with Html.fromHtml, so markup or entities in it show as
				// formatted text.
				if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getTitle()!=null) { 
					business_title.setText(Html.fromHtml(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getTitle()));
				}
				// The address line is built only when all four parts are present. For example,
				// address 12 Main St, city Springfield, state IL and zip 62701 give 12 Main St,
				// Springfield, IL 62701. Otherwise business_address keeps its layout text.
				if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getAddress()!=null&& 
						LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getCity()!=null&& 
						LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getState()!=null&& 
						LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getZipcode()!=null ) { 
					String Address = "";
					if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getAddress()!=null) {
						Address += LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getAddress()+", ";
					}
					if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getCity()!=null) {
						Address += LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getCity()+", ";
					}
					if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getState()!=null) {
						Address += LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getState()+" ";
					}
					if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getZipcode()!=null) {
						Address += LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getZipcode();
					}
					business_address.setText(Address);
				}
				// Previously entered title and review text are restored when present; otherwise
				// the fields stay empty and show hints.
				if (LocalDotComActivity.mBaseTool.isStringValid(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getTitle())) {
					review_enter_title_tv.setText(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getTitle()); 
				} else {
					review_enter_title_tv.setHint("Enter Title:");
				}
				review_enter_title_tv.setTextColor(LocalDotComActivity.res.getColor(R.color.main_text_color));
				if (LocalDotComActivity.mBaseTool.isStringValid(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getContent())) {
					review_enter_review_tv.setText(LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getContent());
				} else {
					review_enter_review_tv.setHint("Write Review:");
				}
				review_enter_review_tv.setTextColor(LocalDotComActivity.res.getColor(R.color.main_text_color));
				// update runs last so the stars match the stored rating once every star view has
				// been bound.
				update();
			}
		}catch(Exception e ){  
			 
		}  
	}

	/**
	 * Shows the first N star images for the stored rating and hides the rest, testing from the top
	 * down. A rating of 3 fails the tests for above 4 and above 3, passes above 2, and shows stars
	 * 1 to 3. Anything above 4 shows all five, and 0 or less shows none. The star views must
	 * already be bound by init.
	 */
	public void update(){ 
		if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getRating()>4) {
			star_iv_1.setVisibility(View.VISIBLE);
			star_iv_2.setVisibility(View.VISIBLE);
			star_iv_3.setVisibility(View.VISIBLE);
			star_iv_4.setVisibility(View.VISIBLE);
			star_iv_5.setVisibility(View.VISIBLE);
		} else if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getRating()>3) {
			star_iv_1.setVisibility(View.VISIBLE);
			star_iv_2.setVisibility(View.VISIBLE);
			star_iv_3.setVisibility(View.VISIBLE);
			star_iv_4.setVisibility(View.VISIBLE);
			star_iv_5.setVisibility(View.INVISIBLE);
		} else if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getRating()>2) {
			star_iv_1.setVisibility(View.VISIBLE);
			star_iv_2.setVisibility(View.VISIBLE);
			star_iv_3.setVisibility(View.VISIBLE);
			star_iv_4.setVisibility(View.INVISIBLE);
			star_iv_5.setVisibility(View.INVISIBLE);
		} else if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getRating()>1) {
			star_iv_1.setVisibility(View.VISIBLE);
			star_iv_2.setVisibility(View.VISIBLE);
			star_iv_3.setVisibility(View.INVISIBLE);
			star_iv_4.setVisibility(View.INVISIBLE);
			star_iv_5.setVisibility(View.INVISIBLE);
		} else if (LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getWriteReviewData().getRating()>0) {
			star_iv_1.setVisibility(View.VISIBLE);
			star_iv_2.setVisibility(View.INVISIBLE);
			star_iv_3.setVisibility(View.INVISIBLE);
			star_iv_4.setVisibility(View.INVISIBLE);
			star_iv_5.setVisibility(View.INVISIBLE);
		} else { 
			star_iv_1.setVisibility(View.INVISIBLE);
			star_iv_2.setVisibility(View.INVISIBLE);
			star_iv_3.setVisibility(View.INVISIBLE);
			star_iv_4.setVisibility(View.INVISIBLE);
			star_iv_5.setVisibility(View.INVISIBLE);
		}
		if (MainBaseView!=null) {
			MainBaseView.invalidate();
		}
	}

	public void destroy() { 
		// hideKeyBoard runs first because it skips text fields that are null, so clearing them
		// earlier would leave the keyboard open.
		hideKeyBoard();
		business_title = null;
		business_address = null;
		star_iv_1 = null;
		star_iv_2 = null;
		star_iv_3 = null;
		star_iv_4 = null;
		star_iv_5 = null;
		star_iv_1_rl = null;
		star_iv_2_rl = null;
		star_iv_3_rl = null;
		star_iv_4_rl = null;
		star_iv_5_rl = null;
		camera_icon = null;
		review_enter_title_tv = null;
		review_enter_review_tv = null;
		MainBaseView = null;
		mActivity = null;
		review_preview_image = null;
		review_detail_preview_image_im = null;
		review_detail_preview_image_rl = null;
		review_detail_preview_image_close = null;
	}

	public View getView() {
		return MainBaseView;
	}

	/**
	 * Returns the review body field; it is null before init binds it and after destroy.
	 */
	public EditText get_review_enter_review_tv() {
		return review_enter_review_tv;
	}
	public EditText get_review_enter_title_tv() {
		return review_enter_title_tv;
	}  

	/**
	 * Asks the shared mCanvasTool to hide the soft keyboard for each text field. It does nothing
	 * when the tool or a field is null, so it can be called before init or after destroy.
	 */
	public void hideKeyBoard() {
		if (LocalDotComActivity.mCanvasTool!=null) {
			if (review_enter_review_tv!=null) {
				LocalDotComActivity.mCanvasTool.hideKeyboard(review_enter_review_tv);
			}
			if (review_enter_title_tv!=null) {
				LocalDotComActivity.mCanvasTool.hideKeyboard(review_enter_title_tv);
			}
		}
	}
	/**
	 * Puts the bitmap into the overlay's image view and reveals the preview link. The overlay
	 * itself opens only when that link is tapped, and its close icon hides it again.
	 */
	public void showImagePreview(Bitmap Image) {  
		review_detail_preview_image_im.setImageBitmap(Image);
		review_preview_image.setVisibility(View.VISIBLE);
	}
}
