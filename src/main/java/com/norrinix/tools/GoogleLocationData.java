/*
 * Turns a free-text place search into a list of US results with zip codes, using the web geocoding
 * service's JSON and the platform Geocoder. The three-argument constructor runs the lookup at
 * once: the response is downloaded, each result is parsed into the one scratch record, and kept
 * results are added to mResultDataList. ErrorOccured records only whether a response came back.
 * getLocationInfoFromLatLng fills a caller's record from coordinates instead, through a second
 * lookup service and the Geocoder.
 */
package com.norrinix.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.norrinix.localmobile.dataClass.ResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleLocationData 
{
	public ArrayList<ResultData> mResultDataList = new ArrayList<ResultData>();
	
	/**
	 * Scratch record reset and refilled for every result in the response; each kept result is
	 * added as a new ResultData built from it.
	 */
	private ResultData TempResultData = new ResultData();
	private Context mContext;
	private boolean UseShortStateName = true;
	private boolean ErrorOccured = false;
	public GoogleLocationData(Context context)
	{	
		mContext = context;
		ErrorOccured = false;
	}
	
	/**
	 * With a null search term no lookup is made and the list stays empty with no error flagged.
	 */
	public GoogleLocationData(Context context, String SearchTerm, boolean useShortStateNames)
	{
		mContext = context;
		UseShortStateName = useShortStateNames;
		ErrorOccured = false;
		if(SearchTerm != null)
		{
			boolean goodResponse = getGoogleLocationLookUpApi(SearchTerm, useShortStateNames);
			if(!goodResponse)
			{
				ErrorOccured = true;
			}
		}	
	}
	
	/**
	 * After this the list is null: getResultDataListSize then returns 0, and no other list access
	 * may follow.
	 */
	public void destroy()
	{
		mResultDataList.clear();
		mResultDataList = null;
	}
	
	/**
	 * Returns true whenever a response string arrives, even if parsing finds nothing or fails
	 * partway; only a null download or an exception gives false.
	 */
	public boolean getGoogleLocationLookUpApi(String SearchTerm, boolean UseShortStateName)
	{
		boolean ret = false;
		try
		{
			String link = "http://maps.googleapis.com/maps/api/geocode/json?address=" + SearchTerm + "&sensor=false&region=us";
			String retTxt = new NetworkHandlingTool(mContext).downloadStringfromServer(link, false);
				
			if(retTxt != null)
			{
				parseGoogleLocationLookUpApi(retTxt, UseShortStateName);
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}
	
	public void parseGoogleLocationLookUpApi(String contentOfData, boolean UseShortStateName)
	{
		if(contentOfData != null)
		{
			try 
			{
				JSONObject jsonMainData = new JSONObject(contentOfData);
				if(jsonMainData.has("results")||!jsonMainData.isNull("results"))
				{					
					JSONArray resultsArray = jsonMainData.getJSONArray("results");
					if(resultsArray.length() > 0)
					{
						for(int i = 0; i < resultsArray.length(); i++)
						{
							TempResultData.reset();
							
							boolean IsUS = false;
							// loading formatted address
							if(resultsArray.getJSONObject(i).has("formatted_address")&&!resultsArray.getJSONObject(i).isNull("formatted_address"))
							{
								TempResultData.DisplayString = resultsArray.getJSONObject(i).getString("formatted_address");
							}
							
							// loading address components
							if(resultsArray.getJSONObject(i).has("address_components")&&!resultsArray.getJSONObject(i).isNull("address_components"))
							{
								
								JSONArray address_componentsArray = resultsArray.getJSONObject(i).getJSONArray("address_components");
								if(address_componentsArray.length() > 0)
								{
									for(int j = 0; j < address_componentsArray.length(); j++)
									{
										boolean zipcode_found = false;
										boolean city_found = false;
										boolean state_found = false;
										boolean country_found = false;
										
										String short_name = null;
										String long_name = null;
										
										if(address_componentsArray.getJSONObject(j).has("short_name")&&!address_componentsArray.getJSONObject(j).isNull("short_name"))
										{
											short_name = address_componentsArray.getJSONObject(j).getString("short_name");
										}
										if(address_componentsArray.getJSONObject(j).has("long_name")&&!address_componentsArray.getJSONObject(j).isNull("long_name"))
										{
											long_name = address_componentsArray.getJSONObject(j).getString("long_name");
										}
										
										if(address_componentsArray.getJSONObject(j).has("types")&&!address_componentsArray.getJSONObject(j).isNull("types"))
										{
											// getString on an array returns its JSON text, so
											// types are matched as substrings of text like
											// ["locality","political"]. The quoted locality and
											// country checks match whole entries, so "sublocality"
											// is not a city; the checks run in order, so a
											// component listing postal_code counts only as a zip
											// code.
											String tempString = address_componentsArray.getJSONObject(j).getString("types");											
											
											if(tempString.contains("postal_code"))
											{
												zipcode_found = true;
											}
											else if(tempString.contains("administrative_area_level_1"))
											{
												state_found = true;
											}
											else if(tempString.contains("\"locality\""))
											{
												city_found = true;
											}
											else if(tempString.contains("\"country\""))
											{
												country_found = true;
											}
											else if(tempString.contains("\"neighborhood\""))
											{
												city_found = true;
											}
										}
										
										// Each component fills at most one field. City keeps the
										// first city-like component, locality or neighborhood in
										// response order, because it is set only while still null;
										// state takes the short or long name by the flag.
										if(zipcode_found)
										{
											TempResultData.ZipCode = short_name;										
										}
										else if(city_found)
										{
											if(TempResultData.City == null)
												TempResultData.City = short_name;
										}
										else if(state_found)
										{
											if(UseShortStateName)
												TempResultData.State = short_name;
											else
												TempResultData.State = long_name;
										}
										else if(country_found)
										{
											if(short_name.equalsIgnoreCase("US"))
											{
												IsUS = true;
											}
											
										}
										
																	
									}									
								}								
							}
							
							// loading geometry
							if(resultsArray.getJSONObject(i).has("geometry")&&!resultsArray.getJSONObject(i).isNull("geometry"))						
							{
								JSONObject geometryObject = resultsArray.getJSONObject(i).getJSONObject("geometry");
								if(geometryObject.has("location")&&!geometryObject.isNull("location"))
								{
									JSONObject locationObject = geometryObject.getJSONObject("location");
									
									if(locationObject.has("lat")&&!locationObject.isNull("lat"))
									{
										TempResultData.Latitude = locationObject.getDouble("lat");
									}
									if(locationObject.has("lng")&&!locationObject.isNull("lng"))
									{
										TempResultData.Longitude = locationObject.getDouble("lng");
									}
								}
							}
							// For a US result, the zip code is replaced by the device geocoder's
							// postal code for the parsed coordinates when it finds an address, and
							// that may be null; the result is kept only if a zip code remains.
							if(IsUS)
							{
								getZipcodeFromLatLng(TempResultData);
							}
									
							if((TempResultData.ZipCode != null)&&(IsUS))
							{
								mResultDataList.add(new ResultData(TempResultData));							
							}
						}	
					}		
				}
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Looks up one address for the record's coordinates; on no address or any error the record's
	 * zip code is left as it was.
	 */
	public void getZipcodeFromLatLng(ResultData TempResultData)
	{		
		try
		{
			Geocoder coder = new Geocoder(mContext, Locale.getDefault());
			List<Address> addresses = coder.getFromLocation(TempResultData.Latitude, TempResultData.Longitude, 1);
			if(addresses.size()>0)
			{
				TempResultData.ZipCode = addresses.get(0).getPostalCode();
			}
		}
		catch (IOException e) 
		{                

            e.printStackTrace();
        }
		catch(Exception e)
		{
			
		}
	}

	/**
	 * City is cleared first so that only this lookup can set it. The geo service's answer is tried
	 * first; the Geocoder then always supplies the zip code and, when city is still null, its
	 * locality or else its sub-locality. Errors in either step are swallowed and leave the fields
	 * as far as they got.
	 */
	public void getLocationInfoFromLatLng(ResultData TempResultData, NetworkHandlingTool mNetworkHandlingTool)
	{
		// query the geo lookup service for the city
		TempResultData.City = null;
		
		if(mNetworkHandlingTool != null)
		{
			try
			{
				String link = "http://geolookup.example/geo.json?q=";
				// Latitude and longitude are joined by "%2C", a URL-encoded comma.
				link = link + TempResultData.Latitude + "%2C" + TempResultData.Longitude;
				String ret = mNetworkHandlingTool.downloadStringfromServer(link, false);
				TempResultData.City = mNetworkHandlingTool.parseLocationJSONTogetCityName(ret);
			}
			catch(Exception e)
			{
				
			}
		}
		try
		{
			Geocoder coder = new Geocoder(mContext, Locale.getDefault());
			List<Address> addresses = coder.getFromLocation(TempResultData.Latitude, TempResultData.Longitude, 1);
			
			if(addresses.size()>0)
			{
				TempResultData.ZipCode = addresses.get(0).getPostalCode();
				
			
				// if city is not found by the geo lookup service
				if(TempResultData.City == null)
				{
					if(addresses.get(0).getLocality() != null)
						TempResultData.City = addresses.get(0).getLocality();
					else if(addresses.get(0).getSubLocality() != null)
						TempResultData.City = addresses.get(0).getSubLocality();
				}
			}
		}
		catch (IOException e) 
		{                
			e.printStackTrace();
        }
		catch(Exception e)
		{
			
		}
	}
	
	public int getResultDataListSize()
	{
		return mResultDataList!=null?mResultDataList.size():0;
	}
	
	public ResultData getResultDataList(int index)
	{
		return mResultDataList.get(index);
	}

	public boolean getErrorOccured()
	{
		return ErrorOccured;
	}
}
