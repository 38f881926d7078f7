package com.norrinix.localmobile.dataClass;

import android.graphics.Bitmap;

/**
 * Holds the fields of a review being composed so they survive state changes. Null fields and a
 * Rating of 0 mean nothing has been entered.
 */
public class WriteReviewData
{
	private String ListingId = null;
	private String ListingTitle = null;
	private String Title = null;
	private String Content = null;
	private int Rating = 0;
	private Bitmap Image = null;
	/**
	 * Only the default value sets this flag. Neither the copy constructor nor destroyData touches
	 * it.
	 */
	private boolean pendingRefresh = false;
	
	/**
	 * Constructor
	 */
	public WriteReviewData()
	{
		ListingId = null;
		ListingTitle = null;
		Title = null;
		Content = null;
		Rating = 0;
		Image = null;	
	}
	
	/**
	 * Constructor
	 * @param mWriteReviewData Data that need to save for preserving/reconstructor state
	 */
	public WriteReviewData(WriteReviewData mWriteReviewData)
	{
		ListingId = mWriteReviewData.ListingId;
		ListingTitle = mWriteReviewData.ListingTitle;
		Title = mWriteReviewData.Title;
		Content = mWriteReviewData.Content;
		Rating = mWriteReviewData.Rating;
		Image = mWriteReviewData.Image;
	}
	
	/**
	 * Constructor
	 * @param ListingID_ The matched listing ID
	 * @param ListingTitle_ The matched listing title
	 * @param ReviewTitle_ The entered review title
	 * @param ReviewBody_ The entered review content
	 * @param rating_ The numbers of selected rating bar
	 * @param Image_ The selected image
	 */
	public WriteReviewData(
			String ListingID_, 
			String ListingTitle_, 
			String ReviewTitle_, 
			String ReviewBody_, 
			int rating_, 
			Bitmap Image_)
	{
		ListingId = ListingID_;
		ListingTitle = ListingTitle_;
		Title = ReviewTitle_;
		Content = ReviewBody_;
		Rating = rating_;
		Image = Image_;
	}
	
	/**
	 * Destorying the data
	 */
	public void destroyData()
	{
		ListingId = null;
		ListingTitle = null;
		Title = null;
		Content = null;
		Rating = 0;
		Image = null;
	}

	public void setListingId(String listingId) { ListingId = listingId; }
	public String getListingId() { return ListingId; }
	
	public void setListingTitle(String listingTitle) { ListingTitle = listingTitle; }
	public String getListingTitle() { return ListingTitle; }
	
	public void setTitle(String title) { Title = title; }
	public String getTitle() { return Title; }
	
	public void setContent(String content) { Content = content; }
	public String getContent() { return Content; }
	
	public void setRating(int nRating) { Rating = nRating; }
	public int getRating() { return Rating; }
	
	public void setImage(Bitmap image) { Image = image; }
	public Bitmap getImage() { return Image; }
	
	public void setPendingRefresh(boolean pendingRefresh) { this.pendingRefresh = pendingRefresh; }
	public boolean getPendingRefresh() { return pendingRefresh; }

}
