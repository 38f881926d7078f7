package com.norrinix.localmobile.dataClass;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

import org.json.JSONArray;

public class WeatherConditionData
{
	private LocalDotComActivity mActivity = null;							//ActivityObject
	public String CurrentOriginalCondition = null;							//Condition received from network
	public String CurrentShortenCondition = null;							//Standardlized weather condition for image display
	
	public WeatherConditionData(LocalDotComActivity activity, String Condition)
	{
		mActivity = activity;
		CurrentOriginalCondition = Condition;
    	
		// The lookup runs once here, so later changes to CurrentOriginalCondition do not update
		// CurrentShortenCondition.
		parseWeatherDataList(getLoadWeatherConditionJsonString());
	}
	
	/**
	 * Load Condition Standardlization data from raw folder
	 * @return Standard Weather Condition data
	 */
	public String getLoadWeatherConditionJsonString()
	{
		return LocalDotComActivity.mFileTool.loadStringFromRawFolder(LocalDotComActivity.context, R.raw.weather);
	}
	
	/**
	 * Parsing Condition Standardlization data for Weather condition parser
	 * @param JsonString Standard Weather Condition data
	 */
	public void parseWeatherDataList(String JsonString)
	{
		// A null JSON string or a null condition leaves CurrentShortenCondition null.
		if (JsonString != null && CurrentOriginalCondition != null)
		{
			// Malformed JSON is caught here and leaves CurrentShortenCondition null.
			try
			{
				JSONArray jsonMainData = new JSONArray(JsonString);
				if (jsonMainData.length() > 0)
				{
					for(int i = 0; i<jsonMainData.length(); i++)
					{
						// Each array element maps raw conditions to short ones. The first element
						// with a non-null value for this condition wins.
						if (jsonMainData.getJSONObject(i).has(CurrentOriginalCondition) && !jsonMainData.getJSONObject(i).isNull(CurrentOriginalCondition))
						{
							CurrentShortenCondition = jsonMainData.getJSONObject(i).getString(CurrentOriginalCondition);
							// Setting i to the length ends the loop after the first match.
							i = jsonMainData.length();
						}
					}
				}
			}
			catch(Exception ex){

		    }
		}
	}	
	
	/**
	 * Get updated condition data
	 * @return Standard Weather Condition data
	 */
	public String getCurrentShortenCondition()
	{
		return CurrentShortenCondition;
	}
}
