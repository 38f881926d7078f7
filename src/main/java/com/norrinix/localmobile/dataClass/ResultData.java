/*
 * Holds one resolved place: its coordinates, city, state, zip code and display string. It has a
 * copy constructor, a reset back to zero and null, and a toString that lists every field.
 */
package com.norrinix.localmobile.dataClass;

public class ResultData {		
	public double Latitude = 0;
	public double Longitude = 0;
	public String City = null;
	public String State = null;
	public String ZipCode = null;
	public String DisplayString = null;
	
	public ResultData(){		
	}	
	
	public ResultData(double Latitude, double Longitude, String City, String State, String ZipCode, String DisplayString){
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.City = City;
		this.State = State;	
		this.ZipCode = ZipCode;
		this.DisplayString = DisplayString;
	}
	
	/**
	 * Copies field by field; the shared strings are immutable and reset only reassigns this
	 * object's fields, so resetting either object leaves the other unchanged.
	 */
	public ResultData(ResultData pResultData){
		this.Latitude=pResultData.Latitude;
		this.Longitude=pResultData.Longitude;
		this.City=pResultData.City;
		this.State=pResultData.State;
		this.ZipCode=pResultData.ZipCode;
		this.DisplayString = pResultData.DisplayString;
	}
		
	public void reset(){
		Latitude = 0;
		Longitude = 0;
		City = null;
		State = null;	
		ZipCode = null;
		DisplayString = null;
	}

	@Override
	public String toString() {
		return "ResultData [Latitude=" + Latitude + ", Longitude=" + Longitude
				+ ", City=" + City + ", State=" + State + ", ZipCode="
				+ ZipCode + ", DisplayString=" + DisplayString + "]";
	}	
}
