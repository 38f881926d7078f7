/*
 * Holds one saved favorite: a numeric type and its text form, a listing id, and title, category,
 * location, day, date and start-time strings. Objects can be copied field by field and returned to
 * their freshly constructed state with reset. No method checks or parses the values.
 */
package com.norrinix.localmobile.dataClass;

public class FavoriteData {
	/**
	 * -1 marks a favorite whose type has not been set; reset restores it.
	 */
	private byte FavoriteType = -1;
	private String	FavoriteTypeString = null;
	private String ListingID = null;
	private String	FavoriteTitle = null;
	private String	FavoriteCategory = null;
	private String	FavoriteLocation = null;
	private String	FavoriteDay = null;
	private String	FavoriteDate = null;
	private String	FavoriteStartingTime = null;
	
	//=========================================================================================
	//Functions
	//========================================================================================
	public FavoriteData(){}
	/**
	 * Copies all nine fields, including the byte type. The strings are shared references, but
	 * Strings are immutable, so the two objects stay independent after later setters. A null
	 * argument throws NullPointerException.
	 */
	public FavoriteData(FavoriteData mFavoriteData)
	{
		this.FavoriteType = mFavoriteData.FavoriteType;
		this.FavoriteTypeString = mFavoriteData.FavoriteTypeString;
		this.ListingID = mFavoriteData.ListingID;
		this.FavoriteTitle = mFavoriteData.FavoriteTitle;
		this.FavoriteCategory = mFavoriteData.FavoriteCategory;
		this.FavoriteLocation = mFavoriteData.FavoriteLocation;
		this.FavoriteDay = mFavoriteData.FavoriteDay;
		this.FavoriteDate = mFavoriteData.FavoriteDate;
		this.FavoriteStartingTime = mFavoriteData.FavoriteStartingTime;
	}
	
	/**
	 * Puts every field back to the value it has right after the no-argument constructor, so a
	 * reset object and a new one read the same.
	 */
	public void reset()
	{
		FavoriteType = -1;
		FavoriteTypeString = null;
		ListingID = null;
		FavoriteTitle = null;
		FavoriteCategory = null;
		FavoriteLocation = null;
		FavoriteDay = null;
		FavoriteDate = null;
		FavoriteStartingTime = null;
	}
	public void releaseFavoriteData(){}
	
	public byte getFavoriteType(){return FavoriteType;}
	public void setFavoriteType(byte FavoriteType){this.FavoriteType = FavoriteType;}

	public String getFavoriteTypeString(){return FavoriteTypeString;}
	public void setFavoriteTypeString(String FavoriteTypeString){this.FavoriteTypeString = FavoriteTypeString;}
	
	public String	getListingID(){return ListingID;}
	public void		setListingID(String ListingID){this.ListingID = ListingID;}
	
	public String	getFavoriteTitle(){return FavoriteTitle;}
	public void		setFavoriteTitle(String FavoriteTitle){this.FavoriteTitle = FavoriteTitle;}
	
	public String getFavoriteCategory(){return FavoriteCategory;}
	public void		setFavoriteCategory(String FavoriteCategory){this.FavoriteCategory = FavoriteCategory;}
	
	public String getFavoriteLocation(){return FavoriteLocation;}
	public void		setFavoriteLocation(String FavoriteLocation){this.FavoriteLocation = FavoriteLocation;}
	
	public String getFavoriteDay(){return FavoriteDay;}
	public void		setFavoriteDay(String FavoriteDay){this.FavoriteDay = FavoriteDay;}
	
	public String getFavoriteDate(){return FavoriteDate;}
	public void		setFavoriteDate(String FavoriteDate){this.FavoriteDate = FavoriteDate;}
	
	public String getFavoriteStartingTime(){return FavoriteStartingTime;}
	public void		setFavoriteStartingTime(String FavoriteStartingTime){this.FavoriteStartingTime = FavoriteStartingTime;}
}
