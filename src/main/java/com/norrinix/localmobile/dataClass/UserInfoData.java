/*
 * Holds the current location, the signed-in user's profile, two sharing preferences and a flag for
 * a location prompt, as plain fields behind getters and setters. Location is written by
 * updateLocationInfo or the single setters and read back either field by field or as a combined
 * city and state label. resetUserInfo returns the account fields and preferences to their defaults
 * but keeps the location.
 */
package com.norrinix.localmobile.dataClass;

import android.graphics.Bitmap;
import android.util.Log;

public class UserInfoData {		
	//Location
	private double CurrentLocationLatitude = 0;
	private double CurrentLocationLongitude = 0;
	private String CurrentLocationZipCode = null;
	private String CurrentLocationCity = null;
	private String CurrentLocationState = null;
	private String CurrentLocationDisplayString = null;
	
	//user login info
	private String UserDisplayName = null;
	private String UserGUID = null;
	private String UserEmail = null;
	private String UserLoginCookie = null;
	private String UserPwd = null;
	private String UserLastName = null;
	private String UserFirstName = null;
	private String UserAvatarURL = null;
	private Bitmap UserAvatarImage = null;
	private String UserAccountInfo = null;
	
	//other
	private boolean CurrentLocationZipCodeLoaded = false;
	/**
	 * Set on its own through setLoggedIn; resetUserInfo clears it together with the account
	 * fields.
	 */
	private boolean isLoggedIn = false;
	
	/**
	 * Both share flags start as true, and resetUserInfo sets them back to true rather than false.
	 */
	private boolean FacebookShare = true;
	private boolean TwitterShare = true;
	private boolean LocationPopupShown = false;
	
	/**
	 * Clears the account fields, including the password and the avatar bitmap, and restores the
	 * preference defaults. The location fields and CurrentLocationZipCodeLoaded are left as they
	 * are, so the last known location survives a reset.
	 */
	public void resetUserInfo(){
		UserDisplayName = null;
		UserGUID = null;
		UserEmail = null;
		UserLoginCookie = null;
		UserLastName = null;
		UserFirstName = null;
		UserAvatarURL = null;
		UserAvatarImage = null;
		UserAccountInfo = null;
		UserPwd = null;
		isLoggedIn = false;
		FacebookShare = true;
		TwitterShare = true;
		LocationPopupShown = false;
	}
	
	
	public UserInfoData(){		
	}
	
	/**
	 * Replaces all six location fields at once, so a null argument clears that field;
	 * CurrentLocationZipCodeLoaded is not changed here.
	 */
	public void updateLocationInfo(double pCurrentLocationLatitude, double pCurrentLocationLongitude, String pCurrentLocationZipCode, 
			String pCurrentLocationCity, String pCurrentLocationState, String pCurrentLocationDisplayString){
		CurrentLocationLatitude = pCurrentLocationLatitude;
		CurrentLocationLongitude = pCurrentLocationLongitude;
		CurrentLocationZipCode = pCurrentLocationZipCode;
		CurrentLocationCity = pCurrentLocationCity;
		CurrentLocationState = pCurrentLocationState;
		CurrentLocationDisplayString = pCurrentLocationDisplayString;
	}
	
	/**
	 * Only stores the flag; nothing here checks that a GUID or login cookie is also present.
	 */
	public void setLoggedIn(boolean pisLoggedIn){
		isLoggedIn = pisLoggedIn;
	}
	
	public boolean getLoggedIn(){
		return (isLoggedIn);
	}
	
	
	public double getCurrentLocationLatitude() {
		return CurrentLocationLatitude;
	}
	public void setCurrentLocationLatitude(double CurrentLocationLatitude) {
		this.CurrentLocationLatitude = CurrentLocationLatitude;
	}
	public double getCurrentLocationLongitude() {
		return CurrentLocationLongitude;
	}
	public void setCurrentLocationLongitude(double CurrentLocationLongitude) {
		this.CurrentLocationLongitude = CurrentLocationLongitude;
	}
	public String getCurrentLocationZipCode() {
		return CurrentLocationZipCode;
	}
	public void setCurrentLocationZipCode(String CurrentLocationZipCode) {
		this.CurrentLocationZipCode = CurrentLocationZipCode;
	}
	public String getCurrentLocationCity() {
		return CurrentLocationCity;
	}
	public void setCurrentLocationCity(String CurrentLocationCity) {
		this.CurrentLocationCity = CurrentLocationCity;
	}
	public String getCurrentLocationState() {
		return CurrentLocationState;
	}
	public void setCurrentLocationState(String CurrentLocationState) {
		this.CurrentLocationState = CurrentLocationState;
	}
	
	//get the string "city, state" for UI
	public String getCurrentLocationCityState(){
		// Falls back to whichever of city and state is set, or returns null when neither is; for
		// example a city "Springfield" with no state gives "Springfield". Empty strings count as
		// set, so an empty city with state "OH" gives ", OH".
		String CitiState = null;
		// Logs both values on every call, at verbose level with the tag OFF.
		Log.v("OFF", "UserInfoData.getCurrentLocationCityState "+CurrentLocationCity+ " s:"+ CurrentLocationState);
		
		if((CurrentLocationCity != null) && (CurrentLocationState != null)){
			CitiState = CurrentLocationCity+", "+CurrentLocationState;
		}else{
			if(CurrentLocationCity != null){
				CitiState = CurrentLocationCity;
			}else{
				if(CurrentLocationState != null){
					CitiState = CurrentLocationState;
				}
			}
		}
		return CitiState;
	}
	
	public String getCurrentLocationDisplayString() {
		return CurrentLocationDisplayString;
	}
	public void setCurrentLocationDisplayString(String CurrentLocationDisplayString) {
		this.CurrentLocationDisplayString = CurrentLocationDisplayString;
	}	
	/**
	 * Changed only through its setter; neither updateLocationInfo nor resetUserInfo touches this
	 * flag.
	 */
	public boolean getCurrentLocationZipCodeLoaded(){
		return CurrentLocationZipCodeLoaded;
	}
	public void setCurrentLocationZipCodeLoaded(boolean CurrentLocationZipCodeLoaded){
		this.CurrentLocationZipCodeLoaded = CurrentLocationZipCodeLoaded;
	}
			
	public String getUserDisplayName() {
		return UserDisplayName;
	}
	public void setUserDisplayName(String UserDisplayName) {
		this.UserDisplayName = UserDisplayName;
	}
	
	public String getUserGUID() {
		return UserGUID;
	}
	public void setUserGUID(String UserGUID) {
		this.UserGUID = UserGUID;
	}
	
	public String getUserEmail() {
		return UserEmail;
	}
	public void setUserEmail(String UserEmail) {
		this.UserEmail = UserEmail;
	}
	
	public String getUserLoginCookie() {
		return UserLoginCookie;
	}
	public void setUserLoginCookie(String UserLoginCookie) {
		this.UserLoginCookie = UserLoginCookie;
	}		
	
	public String getUserLastName() {
		return UserLastName;
	}
	public void setUserLastName(String UserLastName) {
		this.UserLastName = UserLastName;
	}
	
	public String getUserFirstName() {
		return UserFirstName;
	}
	public void setUserFirstName(String UserFirstName) {
		this.UserFirstName = UserFirstName;
	}
	
	public String getUserAvatarURL() {
		return UserAvatarURL;
	}
	public void setUserAvatarURL(String UserAvatarURL) {
		this.UserAvatarURL = UserAvatarURL;
	}
	
	/**
	 * The bitmap is held directly, and resetUserInfo only drops this reference.
	 */
	public Bitmap getUserAvatarImage() {
		return UserAvatarImage;
	}
	public void setUserAvatarImage(Bitmap UserAvatarImage) {
		this.UserAvatarImage = UserAvatarImage;
	}
	
	public String getUserAccountInfo() {
		return UserAccountInfo;
	}
	public void setUserAccountInfo(String UserAccountInfo) {
		this.UserAccountInfo = UserAccountInfo;
	}
	
	public String getUserPwd() {
		return UserPwd;
	}
	public void setUserPwd(String UserPwd) {
		this.UserPwd = UserPwd;
	}
	
	public boolean getFacebookShare() {
		return FacebookShare;
	}
	public void setFacebookShare(boolean FacebookShare) {
		this.FacebookShare = FacebookShare;
	}
	
	public boolean getTwitterShare() {
		return TwitterShare;
	}
	public void setTwitterShare(boolean TwitterShare) {
		this.TwitterShare = TwitterShare;
	}
	public boolean getLocationPopupShown() {
		return LocationPopupShown;
	}
	/**
	 * resetUserInfo sets this back to false along with the share flags.
	 */
	public void setLocationPopupShown(boolean pLocationPopupShown) {
		this.LocationPopupShown = pLocationPopupShown;
	}
	
	
}
