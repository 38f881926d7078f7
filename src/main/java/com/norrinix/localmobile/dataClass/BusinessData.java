/*
 * Holds one business listing as plain fields: identity, text, address, phone, coordinates, a
 * distance, a display URL, a rating and two flags. The copy constructor lets a listing be
 * duplicated and destroyData clears it. BusinessDetailData extends this class and calls both
 * through super. No method here checks or converts a value; each setter stores what it is given.
 */
package com.norrinix.localmobile.dataClass;

import com.norrinix.localmobile.Constants;

public class BusinessData {
	private String 	ListingId = null;
	private String	Title = null;
	private String	Description = null;
	private String  Address = null;
	private String	City = null;
	private String	State = null;
	private String	Zipcode = null;
	private String	Phone = null;
	private double	Latitude = 0;
	private double 	Longitude = 0;
	/**
	 * Starts at Constants.DefaultDistance rather than 0, so a new listing differs from one cleared
	 * by destroyData, which sets Distance to 0.
	 */
	private double  Distance = Constants.DefaultDistance;
	private String 	DisplayUrl = null;
	private String 	Rating = null;
	private boolean Featured = false;
	private boolean Overture = false;
	
	public BusinessData(){}
	/**
	 * Copies all fifteen fields. The String fields are shared references, but Strings are
	 * immutable, so a later setter on either object does not change the other. A null argument
	 * throws NullPointerException on the first read.
	 */
	public BusinessData(BusinessData mBusinessData){
		ListingId = mBusinessData.ListingId;
		Title = mBusinessData.Title;
		Description = mBusinessData.Description;
		Address = mBusinessData.Address;
		City = mBusinessData.City;
		State = mBusinessData.State;
		Zipcode = mBusinessData.Zipcode;
		Phone = mBusinessData.Phone;
		Latitude = mBusinessData.Latitude;
		Longitude = mBusinessData.Longitude;
		Distance = mBusinessData.Distance;
		DisplayUrl = mBusinessData.DisplayUrl;
		Rating = mBusinessData.Rating;
		Featured = mBusinessData.Featured;
		Overture = mBusinessData.Overture;
	}
	
	/**
	 * Nulls the String fields and zeroes the three doubles; Featured and Overture keep their
	 * values. BusinessDetailData overrides this and calls it first.
	 */
	public void destroyData(){
		 ListingId = null;
		 Title = null;
		 Description = null;
		 Address = null;
		 City = null;
		 State = null;
		 Zipcode = null;
		 Phone = null;
		 Latitude = 0;
		 Longitude  = 0;
		 Distance = 0;
		 DisplayUrl = null;
		 Rating = null;
	}
	
	public void setListingId(String ListingId){this.ListingId = ListingId;}
	public String getListingId(){return ListingId;}
	
	public void setTitle(String Title){this.Title = Title;}
	public String getTitle(){return Title;}
	
	public void setDescription(String Description){this.Description = Description;}
	public String getDescription(){return Description;}
	
	public void setFeatured(boolean Featured){this.Featured = Featured;}
	public boolean getFeatured(){return Featured;}
	
	public void setOverture(boolean Overture){this.Overture = Overture;}
	public boolean getOVerture(){return Overture;}
	
	public void setAddress(String Address){this.Address = Address;}
	public String getAddress(){return Address;}
	
	public void setCity(String City){this.City = City;}
	public String getCity(){return City;}
	
	public void setState(String State){this.State = State;}
	public String getState(){return State;}
	
	public void setZipcode(String Zipcode){this.Zipcode = Zipcode;}
	public String getZipcode(){return Zipcode;}
	
	public void setPhone(String Phone){this.Phone = Phone;}
	public String getPhone(){return Phone;}
	
	public void setLatitude(double Latitude){this.Latitude = Latitude;}
	public double getLatitude(){return Latitude;}
	
	public void setLongitude(double Longitude){this.Longitude = Longitude;}
	public double getLongitude(){return Longitude;}
	
	public void setDistance(double Distance){this.Distance = Distance;}
	public double getDistance(){return Distance;}

	public void setDisplayUrl(String DisplayUrl){this.DisplayUrl = DisplayUrl;}
	public String getDisplayUrl(){return this.DisplayUrl;}
	
	public void setRating(String Rating){this.Rating = Rating;}
	public String getRating(){return this.Rating;}
}
