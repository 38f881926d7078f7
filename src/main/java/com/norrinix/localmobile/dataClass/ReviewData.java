/*
 * Carries one review's fields through getters and setters. It also keeps a static list of recent
 * reviews that every instance shares, tied to one business id. onLoadingBusiness empties that list
 * when a different business id arrives, and getPostedTime converts a UTC timestamp string into the
 * device's time zone.
 */
package com.norrinix.localmobile.dataClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ReviewData {
	private String BusinessID;
	private String reviewId = null;
    private String Title = null;
	private String Content = null;
	private int Rate = 0;
	private String AvatarUrl = null;
	private String PostedBy = null;
	private String PostedOn = null;
	private String BusinessTitle = null;
    private String urlImage = null;

    public ReviewData(){		
	}
    public ReviewData(ReviewData mReviewData){		
        this.reviewId = mReviewData.reviewId;
        this.Title = mReviewData.Title;
        this.Content = mReviewData.Content;
        this.Rate = mReviewData.Rate;
        this.AvatarUrl = mReviewData.AvatarUrl;
        this.PostedBy = mReviewData.PostedBy;
        this.PostedOn = mReviewData.PostedOn;
        this.BusinessTitle = mReviewData.BusinessTitle;
        this.urlImage = mReviewData.urlImage;
	}
    public void destroyData(){
    	this.reviewId = null;
        this.Title = null;
    	this.Content = null;
    	this.AvatarUrl = null;
    	this.PostedBy = null;
    	this.PostedOn = null;
    	this.BusinessTitle = null;
        this.urlImage = null;
    }
    
    /**
     * Id of the business whose reviews recentReviewsLeft currently holds; it is null until
     * onLoadingBusiness first runs.
     */
    static String currentBusinessID = null;
	public void setTitle(String title) {
		Title = title;
	}
	
	/**
	 * Static, so one list is shared by every ReviewData; within this class only onLoadingBusiness
	 * clears it.
	 */
	public static List<ReviewData> recentReviewsLeft = new ArrayList<ReviewData>();
	
	// Clears the recent reviews list when a different business is loaded.
	public static void onLoadingBusiness(String id)
	{
		// The first call only records the id and keeps the list. Later, the same id keeps the
		// list, while a different id replaces the stored one. A null id counts as different once
		// an id is stored, so it clears the list and stores null. Example: A then A keeps the
		// list, then B clears it.
		if(currentBusinessID == null)
			currentBusinessID = id;
		else if(!currentBusinessID.equals(id))
		{
			currentBusinessID = id;
			recentReviewsLeft.clear();
		}
	}
	
	public String getReviewId() {
		return reviewId;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	
	public String getTitle() {
		return Title;
	}

	public void setContent(String desc) {
		this.Content = desc;
		
	}

	public String getContent() {
		return Content;
	}

	public void setAvatarUrl(String avtUrl) {
		this.AvatarUrl = avtUrl;
		
	}

	public String getAvatarUrl() {
		return AvatarUrl;
		
	}

	public void setPostedBy(String nameUser) {
		this.PostedBy = nameUser;
		
	}

	public String getPostedBy() {
		return PostedBy;
		
	}
	public void setPostedOn(String postedTime) {
		this.PostedOn = postedTime;
		
	}

	public String getPostedOn() {
		return PostedOn;
		
	}
	public void setRate(int rate) {
		this.Rate = rate;
		
	}

	public int getRate() {
		return Rate;
		
	}
	public void setBusinessTitle(String businessTitle) {
		this.BusinessTitle = businessTitle;
		
	}

	public String getBusinessTitle() {
		return BusinessTitle;
		
	}
	public void setBusinessId(String businessId) {
		this.BusinessID = businessId;
		
	}

	public String getBusinessId() {
		return BusinessID;
		
	}
	
	public String getUrlImage()
	{
		return urlImage;
	}
	
	public void setUrlImage(String urlImage)
	{
		this.urlImage = urlImage;
	}

	@Override
	public String toString() {
		return "ReviewData [reviewId=" + reviewId + ", Title=" + Title
				+ ", Content=" + Content + ", Rate=" + Rate + ", AvatarUrl="
				+ AvatarUrl + ", PostedBy=" + PostedBy + ", PostedOn="
				+ PostedOn + ", BusinessTitle=" + BusinessTitle + ", urlImage="
				+ urlImage + "]";
	}
	
	/**
	 * Reads the string with this pattern as UTC and writes it back with the same pattern in the
	 * default zone; for example 14:00:00 UTC becomes 16:00:00 where the default zone is two hours
	 * ahead. Day and month names follow the default locale, and text that does not match the
	 * pattern throws ParseException.
	 */
	public static String getPostedTime(String time) throws ParseException
	{
		 SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
		 TimeZone utcZone = TimeZone.getTimeZone("UTC");
		 // The zone must be set before parsing so the text is read as UTC rather than as local
		 // time.
		 format.setTimeZone(utcZone);
		 Date myDate = format.parse(time);
		 // Changing the same formatter's zone after parsing is what moves the formatted output
		 // into local time.
		 format.setTimeZone(TimeZone.getDefault());
		 String date = format.format(myDate);
		 return date;
	}
	
	
}
