/*
 * Builds request URLs for the listings, reviews and geolocation services, sends them through the
 * inherited download helpers or its own multipart uploads, and copies results into the shared user
 * data held by LocalDotComActivity. IP geolocation flows from initIpTempLocationInfo into
 * parseIpTempLocationJSON, which fills the static Temp fields. Those fields are then pushed into
 * the user's location data and read back through the getTemp accessors. Login keeps the server's
 * cookies and takes the PLOCM value apart into display name, GUID and email. The avatar and
 * review-photo uploads later send that value back as a cookie, so requestLogin must succeed before
 * them. requestPostingReview chains several numbered server calls, each feeding keys from earlier
 * responses into the next.
 */
package com.norrinix.localmobile.tools;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.LocalDotComData;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.dataClass.ReviewData;
import com.norrinix.tools.LogsUtils;
import com.norrinix.tools.NetworkHandlingTool;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network layer for the activity, built on NetworkHandlingTool, which supplies connectivity
 * checks, timeouts, the stored cookie list and downloadStringfromServer.
 */
public class LdcNetworkTool extends NetworkHandlingTool
{
	/** ========================================================================= 
	 * Variables/Classes/Constants for this class */
		private String Tag = null;
		/**
		 * Owning activity, used to read the URL pieces from string resources and to build JsonTool
		 * instances. The string-building request methods fail with a NullPointerException if it is
		 * null.
		 */
		private LocalDotComActivity mActivity = null;
		/**
		 * The Temp location fields are static, so every instance of this tool shares one
		 * last-known IP location. Only parseIpTempLocationJSON writes them.
		 */
		private static double TempLatitude = 0.00;
		private static double TempLongitude = 0.00;
		private static String TempZipCode = null;
		private static String TempCity = null;
		private static String TempState = null;
	/** ========================================================================= */
	
	
	/** ========================================================================= 
	 * Class specific functions */
		public LdcNetworkTool( LocalDotComActivity activity )
		{
			// The base class is given the activity's static context, not the activity passed in,
			// so that context must be set before this tool is built.
			super( LocalDotComActivity.context );
			mActivity = activity;
		}
		
		/**
		 * Returns a search URL for the listings service, filling in the caller's key, search term,
		 * zip code, page size and start page. The search term and zip code are inserted as given,
		 * with no encoding in this method.
		 */
		public String getLDNSearchApiUrl( String APIKey, String SearchTerm, String Zipcode, int ResultSize, int PgNum )
		{
			// getIp is filled by getLocalIpAddress; if it still has no value after that lookup,
			// the loopback address is sent so the ip parameter is never empty.
			if( getIp() == null )
				getLocalIpAddress();
			
			String ip;
			if( getIp() != null )
				ip = getIp();
			else
				ip = "127.0.0.1";
			
			// Example: key K, term "pizza", zip 10001, size 10, page 1 gives
			// ...appid=K&keyword=pizza&location=10001&ip=<device
			// ip>...&maxresults=10&pagestart=1... The cb timestamp makes each URL unique between
			// calls.
			String ret = "http://ldn.listings.example/lds/v2/search.jsp?appid=" + APIKey +
					"&keyword=" + SearchTerm +
					"&location=" + Zipcode +
					"&ip=" + ip +
					"&referrer=www.listings.example&httpuseragent=Mozilla/5.0%20%28iPhone;%20CPU%20iPhone%20OS%205_0%20like%20Mac%20OS%20X%29%20AppleWebKit/534.46%20%28KHTML,%20like%20Gecko%29%20Version/5.1%20Mobile/9A334%20Safari/7534.48.3&maxresults=" + ResultSize +
					"&pagestart=" + PgNum +
					"&courtesysort=distance&rp=http%3a%2f%2fwww.listings.example&cb=" + System.currentTimeMillis();
			
			// Tag is never assigned in this class, so this log line runs with a null tag, and
			// every line guarded by Tag != null is skipped.
			Log.e( Tag, "*** getLDNSearchApiUrl() : " + ret );
			return ret;
		}
		
		/**
		 * Builds a lookup URL for a single listing by its ID, using the same IP resolution and
		 * fallback as the search URL and leaving the location empty.
		 */
		public String getLDNBusinessProfileSearchApiUrl( String ListingID )
		{
			if( getIp() == null )
				getLocalIpAddress();
			
			String ip;
			if( getIp() != null )
				ip = getIp();
			else
				ip = "127.0.0.1";
			
			String ret = "http://ldn.listings.example/lds/v2/search.jsp?appid=YOUR_LDN_APP_ID&listingid=" + ListingID +
					"&location=&ip=" + ip +
					"&referrer=www.listings.example&httpuseragent=iOS";
			
			if( Tag != null ) Log.e( Tag, "*** getLDNBusinessProfileSearchApiUrl() : " + ret );
			return ret;
		}
		
		/**
		 * Builds a reviews URL that always asks for the first page, with ItemNum reviews on it,
		 * for the given listing key.
		 */
		public String getLDNReviewsRetrieveByListingApiUrl( String ListingID, int ItemNum )
		{
			String ret = "http://pluck.listings.example/ver1.0/ReviewPage.app?onPage=1&reviewsPerPage=" + ItemNum +
					"&articleKey=" + ListingID;
			return ret;
		}
		
		public void initLdcLocationInfo( boolean isFirstLaunch )
		{
		}
/* -------------------------------------------------------------------------- */
		public double getTempLatitude()
		{
			return TempLatitude;
		}		
		public double getTempLongitude()
		{
			return TempLongitude;
		}
		
		public String getTempZipCode()
		{
			return TempZipCode;
		}
		
		public String getTempCity()
		{
			return TempCity;
		}
		
		public String getTempState()
		{
			return TempState;
		}
	/** ========================================================================= */
		
	/** ========================================================================= 
	 * Callers that does not require special parsing */
		public void initIpTempLocationInfo()
		{
			String url = null;
			
			// In normal mode the query is left empty. When the inherited test flag is set, a fixed
			// address is queried instead, so the result does not depend on the device's network.
			if ( !URL_NORRINIX_GEO_DISABLED_TEST_MODE )
			{
				url = "http://geoservice.example/geo.json?q=";
			}
			else
			{
				url = "http://geoservice.example/geo.json?q=203.0.113.1";
			}

			try
			{
				HttpGet httpGet = new HttpGet( url );
				HttpParams httpParameters = new BasicHttpParams();
				// Timeouts are set on the request's own parameters. The client below is built from
				// the separate, empty httpParameters object.
				setTimeouts( httpGet.getParams() );

				DefaultHttpClient httpClient = new DefaultHttpClient( httpParameters );
				HttpResponse response  = httpClient.execute(httpGet);
				HttpEntity entity      = response.getEntity();
				InputStream is         = entity.getContent();
				// The reader's buffer is 8 characters. Each line is read and joined back with
				// "\n", so the text passed to the JSON parser keeps its line breaks.
				BufferedReader reader  = new BufferedReader( new InputStreamReader( is, "UTF-8" ), 8 );
				StringBuilder sb       = new StringBuilder();
				String line            = null;
				String result          = null;
				
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				is.close();
			
				result = sb.toString();
				if( Tag != null ) Log.e( Tag, "*** initIpLocationInfo() : " + result );
				// Parsing must happen before the check below, because that check and the update
				// after it read the static fields this call sets.
				parseIpTempLocationJSON( result, true );
			
				// The zip code is only overwritten when a response carries one, so a zip left over
				// from an earlier call also passes this check. The update then uses this call's
				// city and state, which were reset to empty first.
				if( LdcNetworkTool.TempZipCode != null )
				{
					// Update the UserProfile information with the IP TEMP Location info Acquired Above
					Log.v("OFF", 
							"LdcNetworkTools seting location from ip zipcode=" + TempZipCode + " state=" + TempState + " city :" + TempCity );
					// Sends coordinates, city, state, zip and a combined city-state label to the
					// app's data holder in one call, so those values change together.
					LocalDotComActivity.ldc.setUserLocationData( TempLatitude, TempLongitude,
							TempCity, TempState, TempZipCode, 
							getCityStateString(TempCity, TempState));
				}
			
				if( Tag != null ) Log.e( Tag, "*** initIpLocationInfo()  getCurrentLocationZipCode: " + LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() );
			
				// Shuts down this request's connection manager. A new client is built on every
				// call, so nothing is reused afterwards.
				httpClient.getConnectionManager().shutdown();
			} 
			catch( SocketTimeoutException e )
			{
				e.printStackTrace();
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}			
		}
		
		/**
		 * Reads zip, city, state and, when parseLatLong is true, lat and lon from a flat JSON
		 * object into the static Temp fields. Null input does nothing; malformed JSON is logged
		 * and leaves fields that were already set unchanged.
		 */
		public void parseIpTempLocationJSON( String contentOfData, boolean parseLatLong )
		{
			if( contentOfData != null )
			{
				try
		    	{
					JSONObject jsonMainDataObject = new JSONObject( contentOfData );
					
					// The zip is taken only when the key is present and not JSON null; otherwise
					// the previous zip code is kept.
					if( jsonMainDataObject.has( "zip" ) && !jsonMainDataObject.isNull( "zip" ) )
						TempZipCode = jsonMainDataObject.getString( "zip" );
					
					// City and state are reset to empty strings before each read, so a reply
					// without them clears older values. Example: {"zip":"10001"} leaves city and
					// state as "" and the zip as "10001".
					TempCity = "";
					if( jsonMainDataObject.has( "city" ) && !jsonMainDataObject.isNull( "city" ) )
						TempCity = jsonMainDataObject.getString( "city" );
					TempState = "";
					if( jsonMainDataObject.has( "state" ) && !jsonMainDataObject.isNull( "state" ) )
					{	
						TempState = jsonMainDataObject.getString( "state" );
						Log.v("OFF", "LdcNetworkTool.parseIpTempLocationJSON state from json:" + TempState );
					}
					// With parseLatLong false the coordinates keep their earlier values. That lets
					// a caller refresh the address fields without moving the stored position.
					if( parseLatLong )
					{
						if( jsonMainDataObject.has( "lat" ) && !jsonMainDataObject.isNull( "lat" ) )
							TempLatitude = jsonMainDataObject.getDouble( "lat" );
						
						if( jsonMainDataObject.has( "lon" ) && !jsonMainDataObject.isNull( "lon" ) )
							TempLongitude = jsonMainDataObject.getDouble( "lon" );
					}
		    	}
		    	catch( Exception e )
		    	{
		    		if( Tag != null ) Log.e( Tag, "*** parseIpTempLocationJSON() : e " + e );
		    	}				
			}
		}
		
		/**
		 * Posts the login form and, if a PLOCM cookie comes back, stores that cookie plus the
		 * display name, GUID and email parsed from it in mUserInfoData. Returns true only when the
		 * PLOCM cookie was parsed fully; it returns false on no connectivity, on any exception, or
		 * when no such cookie is set.
		 */
		public boolean requestLogin( String LoginName, String Password )
		{
			// Check the network connectivity
			if( !checkConnectivity() )
				return false;
			
			boolean result = false;
			// Split at the '?': the address is posted to, and the e-mail and password after it go
			// in the form body, so the password is in no URL, server log or cache.
			String[] Login_URL = (
			mActivity.getString(R.string.URL_PLUCK) +
			mActivity.getString(R.string.URL_SL_AUTH) +
			mActivity.getString(R.string.URL_LOGIN_01) +
		           	LocalDotComActivity.mBaseTool.getURIEncodedString( LoginName ) +
		    mActivity.getString(R.string.URL_LOGIN_02) +
			       	LocalDotComActivity.mBaseTool.getURIEncodedString( Password ) ).split( "\\?", 2 );
			
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " requestLogin() LoginName :  " + LoginName );
			
			try
			{
				// The part before the first '?' is the address. split with a limit of 2 keeps any
				// later '?' inside the body. If the joined string has no '?', reading index 1
				// throws, and the catch below returns false.
				HttpPost httpPost = new HttpPost( Login_URL[0] );
				HttpParams httpParameters = new BasicHttpParams();
				setTimeouts( httpPost.getParams() );
				httpPost.setHeader( "Content-Type", "application/x-www-form-urlencoded" );
				// The encoded name and password after the '?' are sent as the request body, with a
				// form-urlencoded content type so the server reads them as form fields.
				httpPost.setEntity( new StringEntity( Login_URL[1], "UTF-8" ) );
				
				DefaultHttpClient httpClient = new DefaultHttpClient( httpParameters );
				httpClient.execute( httpPost );
				
				// The response body is not read; only the cookies the client stored matter. They
				// are kept in the inherited Cookies field, which RequestLogout later clears.
				Cookies = httpClient.getCookieStore().getCookies();			
				if( !Cookies.isEmpty() )
				{
		    		for( int i = 0; i < Cookies.size(); i++ )
		    		{
		    			if( Tag != null ) Log.e( Tag, "*** " + Tag + " Cookies.get(i).getName():"  + Cookies.get(i).getName() );
		    			if( Tag != null ) Log.e( Tag, "*** " + Tag + " Cookies.get(i).getValue():" + Cookies.get(i).getValue() );
		    			// Only the PLOCM cookie carries the user's identity. Its raw value is
		    			// saved first, so the value is kept even if the parsing below throws.
		    			if( (Cookies.get(i).getName()).equals("PLOCM") )
		    			{
		    				if( Tag != null ) Log.e( Tag, "*** " + Tag + "mUserInfoData setUserLoginCookie:" + Cookies.get(i).getValue() );
		    				LocalDotComActivity.mUserInfoData.setUserLoginCookie( Cookies.get(i).getValue() );
		    				int iEnd = Cookies.get(i).getValue().indexOf( "&u=" );
		    				String UserDisplayName = Cookies.get(i).getValue().substring( 2, iEnd );
		    				
		    				int iStart = iEnd + 3;
		    				iEnd = Cookies.get(i).getValue().indexOf( "&t=" );
		    				String UserGUID = Cookies.get(i).getValue().substring( iStart, iEnd );
		    				
		    				iStart = iEnd + 3;
		    				iEnd = Cookies.get(i).getValue().indexOf( "&e=" );
		    				// The segment after "&t=" is passed over only to move iStart past it;
		    				// its value is not stored.
		    				Cookies.get(i).getValue().substring( iStart, iEnd );
		    				
		    				iStart = iEnd + 3;
		    				iEnd = Cookies.get(i).getValue().indexOf( "&h=" );
		    				String UserEmail = Cookies.get(i).getValue().substring( iStart, iEnd );
		    				
		    				Cookies.get(i).getValue().substring( iEnd + 3 );
		    				
		    				LocalDotComActivity.mUserInfoData.setUserDisplayName( UserDisplayName );
		    				LocalDotComActivity.mUserInfoData.setUserGUID( UserGUID );
		    				LocalDotComActivity.mUserInfoData.setUserEmail( UserEmail );
		    				// Set only after all three values have been stored, so a true result
		    				// means the name, GUID and email are available to later calls.
		    				result = true;
		    		
		    				if( Tag != null ) Log.e( Tag, "*** " + Tag + "mUserInfoData getUserDisplayName:" +  LocalDotComActivity.mUserInfoData.getUserDisplayName() );
		    			} // If PLOCM cookie
		    		} // For
				} // If Cookie is available
			
				httpClient.getConnectionManager().shutdown();
			} 
			catch( SocketTimeoutException e )
			{
				e.printStackTrace();
				if( Tag != null ) Log.e( Tag, "*** " + Tag + "  requestLogin() SocketTimeoutException " + e );
			}
			catch( Exception e )
			{
				e.printStackTrace();
				if( Tag != null ) Log.e( Tag, "*** " + Tag + "  requestLogin() e " + e );
			}			
			// A timeout or other exception after the cookie was found but before parsing finished
			// still returns false.
			return result;
		}
/* -------------------------------------------------------------------------- */	
		public String RequestNewRegistration( String email, String displayName, String password )
		{
			// The email is inserted twice and the password twice, each URI-encoded, between the
			// registration resource pieces. The server's raw reply is returned unchanged, and this
			// is the only caller here that passes false to downloadStringfromServer.
			String Registration_URL =
					   mActivity.getString(R.string.URL_PLUCK) +
					   mActivity.getString(R.string.URL_SL_AUTH) +
					   mActivity.getString(R.string.URL_Regi_01) +
					   LocalDotComActivity.mBaseTool.getURIEncodedString( email ) +
					   mActivity.getString(R.string.URL_Regi_02) +
					   LocalDotComActivity.mBaseTool.getURIEncodedString( email ) +
					   mActivity.getString(R.string.URL_Regi_03) +
					   LocalDotComActivity.mBaseTool.getURIEncodedString( displayName ) +
					   mActivity.getString(R.string.URL_Regi_04) +
					   LocalDotComActivity.mBaseTool.getURIEncodedString( password ) +
					   mActivity.getString(R.string.URL_Regi_05) +
					   LocalDotComActivity.mBaseTool.getURIEncodedString( password ) ;
			
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " RequestNewRegistration() displayName :  " + displayName );
			
			String ret = downloadStringfromServer( Registration_URL, false );
			
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " Registration_URL ret :  " + ret );
			
			return ret;
		}
/* -------------------------------------------------------------------------- */
		public String UpdateUserProfileAvatar( Bitmap bm )
		{						
			// Check the network connectivity
			if( !checkConnectivity() )
				return null;
			
			// Uploads a bitmap as the user's avatar. It saves the bitmap to a temporary file,
			// posts it as multipart form data with the user's GUID and the PLOCM login cookie,
			// deletes the file, and returns the server's reply as text. Returns null with no
			// connectivity, and a message string if saving fails or an exception occurs.
			HttpURLConnection conn = null;
			// The boundary written between parts must match the one named in the Content-Type
			// header below.
			String BOUNDRY = "==================================";
			
	          try
	          {
	        	  // Convert Bitmap to File/Fileinputstream
	        	if( !LocalDotComActivity.mFileTool.saveBitmapToFile( bm,
	        			Environment.getExternalStorageDirectory() + 
						  "/Android/data/" + 
				  		  LocalDotComActivity.mBaseTool.getPackageName(),
				  		  "tempimage_png" ) )
				  return "Cannot create avatar image";
				  
	        	// The path must match the directory and file name given to saveBitmapToFile above,
	        	// or opening the stream fails and the error string is returned.
	        	File imageFile           = new File( Environment.getExternalStorageDirectory() + 
								  				  "/Android/data/" + 
								  				  LocalDotComActivity.mBaseTool.getPackageName() +
								  				  "/tempimage_png" );
	        	FileInputStream fileInputStream = new FileInputStream( imageFile );		    		

	            String lineEnd                   = "\r\n";
	            
	            // Convert UserGUID to URLEncoded String
	            String UserName = LocalDotComActivity.mBaseTool.getURLEncodedString( LocalDotComActivity.mUserInfoData.getUserGUID() );
	            // Header of the first form part. Its value, written after a blank line, is the
	            // URL-encoded GUID stored by requestLogin.
	            String ParamKey = "Content-Disposition: form-data; name=\"userKey\"";
	            String Attachment = "Content-Disposition: attachment; name=\"filedata\"; filename=\"" +
			        		    	imageFile.getName() +
			        		        "\"";
			    String ContentType = "Content-Type: application/octet-stream";
															
			    URL url = new URL( "http://www.listings.example/ver1.0/Persona/UploadUserAvatar" );
			    conn = (HttpURLConnection) url.openConnection();
			  
			    conn.setDoOutput( true );
			    conn.setDoInput( true );
			    conn.setUseCaches( false );
			    conn.setRequestMethod( "POST" );
			    conn.setRequestProperty( "Content-Type", 
			    		                 "multipart/form-data; boundary=" + BOUNDRY );
			    // The login cookie is sent back URL-encoded under the name PLOCM, so the user must
			    // have logged in first.
			    String myCookie = "PLOCM=" + 
			    LocalDotComActivity.mBaseTool.getURLEncodedString( LocalDotComActivity.mUserInfoData.getUserLoginCookie() );
			    conn.setRequestProperty( "Cookie", myCookie );
			  
			    // Each part is written as "--boundary", CRLF, its headers, a blank line, then the
			    // value and CRLF. The userKey part comes first, then the file part.
			    DataOutputStream dataOS = new DataOutputStream( conn.getOutputStream() );		  
			    dataOS.writeBytes( "--" );
			    dataOS.writeBytes( BOUNDRY );
			    dataOS.writeBytes( lineEnd );
			    dataOS.writeBytes( ParamKey );
			    dataOS.writeBytes( lineEnd );
			    dataOS.writeBytes( lineEnd );
			    dataOS.writeBytes( UserName );
			    dataOS.writeBytes( lineEnd );
			    
			    dataOS.writeBytes( "--" );
			    dataOS.writeBytes( BOUNDRY );
			    dataOS.writeBytes( lineEnd );
			    dataOS.writeBytes( Attachment );
			    dataOS.writeBytes( lineEnd );
			    dataOS.writeBytes( ContentType );
			    dataOS.writeBytes( lineEnd );
			    dataOS.writeBytes( lineEnd );
			    
			    // The first read asks for the whole file length. Later reads are capped at 100 KB
			    // and at what available() reports.
			    int bytesAvailable = fileInputStream.available();
			    int bufferSize = (int) imageFile.length();
			    int maxBufferSize = 1024 * 100;
			    byte[] buffer = new byte[ bufferSize ];
			    
			    int bytesRead = fileInputStream.read( buffer, 0, bufferSize );
			    
			    // Example: a 50,000-byte file fills the buffer on the first read. After it,
			    // available() is 0, so the next read asks for 0 bytes, returns 0, and ends the
			    // loop.
			    while( bytesRead > 0 )
			    {
			    	dataOS.write( buffer, 0, bufferSize );
			    	bytesAvailable = fileInputStream.available();
			    	bufferSize = Math.min( bytesAvailable, maxBufferSize );
			    	bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			    }
			    
			    // Closes the file part with CRLF, then writes a final "--boundary" line before
			    // flushing and closing the request body.
			    dataOS.writeBytes( lineEnd );
			    dataOS.writeBytes( "--" );
			    dataOS.writeBytes( BOUNDRY );
			    dataOS.writeBytes( lineEnd );
			    dataOS.flush();
			    dataOS.close();

			    // The response code is read but not checked. A failing status makes getInputStream
			    // throw, and the catch then returns the error string.
			    int status = conn.getResponseCode();
			  			  
			    InputStream is = conn.getInputStream();
			             
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    byte[] bytes = new byte[ 1024 ];
			    
			    while( ( bytesRead = is.read( bytes ) ) != -1 )
			    {
			      baos.write( bytes, 0, bytesRead );
			    }
			  
			    byte[] bytesReceived = baos.toByteArray();
			    baos.close();
			  
			    // The temporary file is deleted only on the success path; when an exception is
			    // thrown before this line, the file is left in place.
			    LocalDotComActivity.mFileTool.deleteFileFromDevice( Environment.getExternalStorageDirectory() + 
								   					"/Android/data/" + 
								   					LocalDotComActivity.mBaseTool.getPackageName() +
								   					"/tempimage_png" );
			  
			    is.close();
			  
			    String returnString = new String( bytesReceived );
				return returnString;
	             
	          }
	          catch( Exception e )
	          {
	        	  // Errors come back as a string starting with "***
	        	  // PhotoUploadToServerForProfile() " rather than null, so callers must inspect
	        	  // the text to tell failure from a server reply.
	        	  return new StringBuilder().append( "*** PhotoUploadToServerForProfile() " ).append( e ).toString();
	          }
            finally
	          {
	            // The connection is always released, whether the method returns normally or
	            // through the catch.
	            if( conn != null )
	            {
	              conn.disconnect();
	            }
	          }						
		}
// --------------------------------------------------------------------------
		public String RequestLogout()
		{
			// Calls the logout resource and returns its reply. Afterwards the cookie list saved by
			// requestLogin is emptied, even if the call failed.
			String RequestLogout_URL = mActivity.getString( R.string.URL_PLUCK ) + 
					                   mActivity.getString( R.string.URL_SL_AUTH ) +
					                   mActivity.getString( R.string.URL_LOGOUT );
			
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " RequestLogout_URL :  " + RequestLogout_URL );
			
			String ret = downloadStringfromServer( RequestLogout_URL , true );
			// Cookies stays null until requestLogin has run, hence the null check.
			if( Cookies != null )
				Cookies.clear();

			if( Tag != null ) Log.e( Tag, "*** " + Tag + " RequestLogout :  " + ret );

			return ret;	
		}
/* -------------------------------------------------------------------------- */	
		public String RequestResetPwd( String EmailAddress )
		{
			// The email address is appended as given, with no encoding here, and the server's
			// reply is returned unchanged.
			String RequestResetPwd_URL = mActivity.getString( R.string.URL_PLUCK ) + 
					                     mActivity.getString( R.string.URL_SL_AUTH ) +
					                     mActivity.getString( R.string.URL_RESET_PWD ) +
					                     EmailAddress;
			
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " RequestResetPwd_URL :  " + RequestResetPwd_URL );
			
			String ret = downloadStringfromServer( RequestResetPwd_URL, true );
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " RequestResetPwd result:  " + ret );
			return ret;	
		}
/* -------------------------------------------------------------------------- */
		public String RequestChangePwd( String old_pwd, String new_pwd, String confirm_pwd )
		{
			// The old, new and confirmation passwords are each URI-encoded into the request.
			// Matching the new password against the confirmation is left to the server.
			String RequestChangePwd_URL =
			mActivity.getString( R.string.URL_PLUCK ) + 
		    mActivity.getString( R.string.URL_SL_AUTH ) +
		    mActivity.getString( R.string.URL_CHANGE_PWD_01 ) +
		    LocalDotComActivity.mBaseTool.getURIEncodedString( old_pwd ) +
		    mActivity.getString( R.string.URL_CHANGE_PWD_02 ) +
		    LocalDotComActivity.mBaseTool.getURIEncodedString( new_pwd ) +
		    mActivity.getString( R.string.URL_CHANGE_PWD_03 ) +
		    LocalDotComActivity.mBaseTool.getURIEncodedString( confirm_pwd );

			if( Tag != null ) Log.e( Tag, "*** " + Tag + " RequestChangePwd() requested" );
			
			String ret = downloadStringfromServer( RequestChangePwd_URL, true );
			
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " RequestChangePwd_URL result:  " + ret );
			return ret;
		}
// --------------------------------------------------------------------------
		public synchronized String RequestUserInfo(String UserID)
		{			
			// Fetches a user's profile JSON by user ID. The method is synchronized, so two threads
			// calling it on the same tool run one after the other.
			String RequestUserInfo_URL = 
					mActivity.getString( R.string.URL_LDC_JSON_POST ) +
					mActivity.getString( R.string.URL_UserInfo_01 ) +
					              UserID  +
                  mActivity.getString( R.string.URL_UserInfo_02 );

			// The millisecond timestamp makes every URL different, so an intermediate cache cannot
			// answer the request with an older reply.
			String newUrl = RequestUserInfo_URL + "&cachebust=" + System.currentTimeMillis();

			String ret = downloadStringfromServer( newUrl, true);
			
			return ret;
		}	
/* -------------------------------------------------------------------------- */
		public String RequestReviewsByUser( String UserID )
		{
			// Fetches the reviews written by one user. The user ID is placed between the two
			// resource pieces without encoding.
			String RequestReviewsByUser_URL = 
					mActivity.getString( R.string.URL_LDC_JSON_POST ) +
					mActivity.getString( R.string.URL_GetReviewsByUserId_01 ) +
					UserID  +
		        mActivity.getString( R.string.URL_GetReviewsByUserId_02 );

			Log.v("OFF", "LdcNetworkTool.RequestReviewsByUser url: " + RequestReviewsByUser_URL	);
			String ret = downloadStringfromServer( RequestReviewsByUser_URL, true);
			
		return ret;		
		}
// --------------------------------------------------------------------------
		public String requestReviewsByKey( String reviewKey )
		{
			// Asks for the first page, one item per page, of a review's photo collection by
			// splicing reviewKey between fixed percent-encoded request fragments. Returns the raw
			// reply only when it contains the ok status marker; otherwise it returns null, also
			// when downloading throws.
			String ret2 = null;
			String pluck_url_prefix = "http://www.listings.example/ver1.0/Direct/Jsonp?r=";
			String pluck_url_suffix = "&pcksl=http%3A%2F%2Fwww.listings.example&pckdt=listings.example";
			String Url_review_photo_db01 = "%7B%22Requests%22%3A%5B%7B%22CustomCollectionPage%22%3A%7B%22CustomCollectionKey%22%3A%7B%22CustomCollectionKey%22%3A%7B%22Key%22%3A%22ReviewKey%3A";
			String Url_review_photo_db02 = "_photos%22%7D%7D%2C%22NumberPerPage%22%3A1%2C%22OnPage%22%3A1%7D%7D%5D%2C%22UniqueId%22%3A0%7D";
			String url = pluck_url_prefix + Url_review_photo_db01 + reviewKey + Url_review_photo_db02 + pluck_url_suffix;
			try {  // Look up the first page of the review's photo collection
				ret2 = downloadStringfromServer( url, true);
				Log.v("OFF", "LdcNetworkTool.requestReviewsById url: " + url);
				// The reply is checked by substring search for the ok status, not by parsing it as
				// JSON.
				if (ret2 != null && ret2.contains("Message\":\"ok")) {
					return ret2;
				}
				else ret2 = null;
			} catch( Exception e ) {
				LogsUtils.error(e.getMessage());
			}
			return ret2;
		}
		/**
		 * Sends a request to a URL the caller has fully prepared and returns the reply. Exceptions
		 * are swallowed, so null means either no reply or a failure.
		 */
		public String PostingFavorite( String Url )
		{
			String ret2 = null;
			try
			{
				ret2 = downloadStringfromServer( Url, true);
			}
			catch( Exception e )
			{
			}
			return ret2;
		}

		/**
		 * Walks ResponseBatch, then Responses[0], then Photo, Image and finally Medium in a photo
		 * lookup reply and returns that URL. Any missing or JSON-null level, an empty Responses
		 * array, invalid input or a parse error gives null.
		 */
		String parseForImageUrl( String json )
		{
			if( !LocalDotComActivity.mBaseTool.isStringValid(json) )
				return null;
			String returnUrl = null;
			try {
		        JSONObject jsonMainDataObject = new JSONObject( json );
		
				if( jsonMainDataObject.has("ResponseBatch") && !jsonMainDataObject.isNull("ResponseBatch") ) {
		        	JSONObject jsonResponseBatchObject = jsonMainDataObject.getJSONObject("ResponseBatch");
		            if( jsonResponseBatchObject.has("Responses") && !jsonResponseBatchObject.isNull("Responses") ) {
		            	JSONArray jsonResponsesArray = jsonResponseBatchObject.getJSONArray("Responses");
		            	// Only the first response in the batch is looked at, because the lookup in
		            	// requestPostingReview asks for one photo.
		            	if( jsonResponsesArray.length() >= 1 ) {
			            	if ( jsonResponsesArray.getJSONObject(0).has("Photo") && !jsonResponsesArray.getJSONObject(0).isNull("Photo") )
			            	{
			            		JSONObject jsonPhotoObject = jsonResponsesArray.getJSONObject(0).getJSONObject("Photo");
				                if( jsonPhotoObject.has("Image") && !jsonPhotoObject.isNull("Image") ) {
				                	JSONObject jsonImageObject = jsonPhotoObject.getJSONObject("Image");
				                    if( jsonImageObject.has("Medium" ) && !jsonImageObject.isNull("Medium") ) {
				                        String urlMedium = jsonImageObject.getString("Medium");
				                        Log.v("OFF", "JsonTool.parseReview urlMedium:" + urlMedium);
				                        returnUrl = urlMedium;
				                    }
				                }
			            	}
		            	}
		            }
		        }
			} catch( Exception e ) {
		            LogsUtils.error("JsonTool.parseReview exception :" + e.getMessage());
			}
			return returnUrl;
	
		}
		
		/**
		 * Like PostingFavorite: downloads a caller-built URL and returns the reply, or null when
		 * an exception occurs.
		 */
		public String PostingReviewWOimg( String Url ) {
			Log.v("OFF", "ldcNetworktool.postingreviewwoimg ");
			String ret2 = null;
			try{
				ret2 = downloadStringfromServer( Url, true);
			}
			catch( Exception e ){}
			return ret2;			

		}
		
		/**
		 * Posts a review without a photo by placing the encoded business name, listing GUID, body,
		 * star count and encoded title between fixed request fragments. It parses the review key
		 * from the reply and stores it in reviewData. Returns the raw reply, or null with no
		 * connectivity or on any exception.
		 */
		public String requestPostingReviewTextOnly( String listingGuid, String businessName, String titleOfReview, String reviewText, int numberOfStars, 
				ReviewData reviewData)
		{
			Log.v("OFF", "ldcNetworktool.requestPostingReviewTextOnly ");
			// Check the network connectivity
			if( !checkConnectivity() )
				return null;
			
			String PostingReviewTextOnly01 = "http://www.listings.example/ver1.0/Direct/Jsonp?r=%7B%22Requests%22%3A%5B%7B%22ReviewAction%22%3A%7B%22OnPageTitle%22%3A%22" ;
			String EncodedListingTitle = LocalDotComActivity.mBaseTool.getURLEncodedString( businessName );
			String PostingReviewTextOnly02 = "%22%2C%22OnPageUrl%22%3A%22" ;
			String PostingReviewTextOnly03 = "%22%2C%22ReviewBody%22%3A%22";
			String EncodedReviewBody = LocalDotComActivity.mBaseTool.getURLEncodedString( reviewText ) ;
			// Encoded newlines are turned into encoded spaces, so a body of "Great\nfood" is sent
			// as one line, "Great food".
			String cleanEncodedReviewBody = (EncodedReviewBody.replaceAll("%0A", "%20"));
			String PostingReviewTextOnly04 = "%22%2C%22ReviewCons%22%3A%220%22%2C%22ReviewOnKey%22%3A%7B%22ArticleKey%22%3A%7B%22Key%22%3A%22";
			String PostingReviewTextOnly05 = "%22%7D%7D%2C%22ReviewPros%22%3A%220%22%2C%22ReviewRating%22%3A" ;
			String PostingReviewTextOnly06 = "%2C%22ReviewTitle%22%3A%22" ;
			String EncodedReviewTitle = LocalDotComActivity.mBaseTool.getURLEncodedString( titleOfReview ) ;
			String PostingReviewTextOnly07 = "%22%7D%7D%5D%2C%22UniqueId%22%3A36%7D&cb=&pcksl=http%3A%2F%2Fwww.listings.example&pckdt=listings.example" ;		
			
			// listingGuid is inserted twice and unencoded. numberOfStars is inserted as a bare
			// number, so the request carries it as a number rather than as quoted text.
			String Main_PostingReviewTextOnly_URL	= PostingReviewTextOnly01 + EncodedListingTitle +
													  PostingReviewTextOnly02 + listingGuid +	
													  PostingReviewTextOnly03 + cleanEncodedReviewBody +
													  PostingReviewTextOnly04 + listingGuid +
													  PostingReviewTextOnly05 + numberOfStars +
													  PostingReviewTextOnly06 + EncodedReviewTitle +
													  PostingReviewTextOnly07 ;
			String ret2 = null;
			try {
				ret2 = downloadStringfromServer( Main_PostingReviewTextOnly_URL, true );
                JsonTool mJsonTool = new JsonTool( mActivity );
                // reviewData receives the key even when the parser returns null. Only an exception
                // makes this method return null.
                String reviewKey = mJsonTool.parseReviewKeyJson(ret2);
				reviewData.setReviewId( reviewKey);
			}
			catch( Exception e )
			{
				ret2 = null;
			}
			
			
			return ret2;
		}
		/**
		 * Posts a review with a photo in numbered steps: create a gallery, upload the image into
		 * it, look up the photo's URL, post the review text, add a photos collection, store
		 * listing metadata, link the photo and describe it. Returns the photo's medium-size URL,
		 * or null when a checked step fails or no such URL is found.
		 */
		public String requestPostingReview( String listingGuid, String businessName, String titleOfReview, String reviewText, int numberOfStars, 
											Bitmap Image, ReviewData reviewData)
		{
			Log.v("OFF", "ldcNetworktool.requestPostingReview ");

			if( !checkConnectivity() )
				return null;
			
			// Every step below wraps its own percent-encoded request between this prefix and
			// suffix.
			String pluck_url_prefix = "http://www.listings.example/ver1.0/Direct/Jsonp?r=";
			String pluck_url_suffix = "&cb=&pcksl=http%3A%2F%2Fwww.listings.example&pckdt=listings.example";
			String Url_CreateNewGalleryKey = null;
			String newGalleryKey = null;
			try
			{
			 // 1) Create the new gallery key to access the system. Its a regular json data. 
				Url_CreateNewGalleryKey = "%7B%22Requests%22%3A%5B%7B%22UpdateGalleryAction%22%3A%7B%22Description%22%3A%22Desc%22%2C%22GalleryType%22%3A%7B%22GalleryType%22%3A%7B%22Name%22%3A%22Persona%22%7D%7D%2C%22MediaType%22%3A%7B%22MediaType%22%3A%7B%22Name%22%3A%22Photo%22%7D%7D%2C%22Section%22%3A%7B%22Section%22%3A%7B%22Name%22%3A%22Main%22%7D%7D%2C%22Tags%22%3A%22%22%2C%22Title%22%3A%22" 
						+ ( LocalDotComActivity.mBaseTool.getURLEncodedString( titleOfReview) ) + "%22%2C%22UpdateGallery%22%3Anull%7D%7D%5D%2C%22UniqueId%22%3A30%7D";
				Log.v("OFF", "LdcNetworkTool.requestPostingReview url:" + Url_CreateNewGalleryKey);
				String ret2 = downloadStringfromServer( pluck_url_prefix + Url_CreateNewGalleryKey + pluck_url_suffix, true );
				if( Tag != null ) Log.e( Tag, "*** " + Tag + " requestPostingReview 1)Create New Gallery Key ret :"+ ret2 );
				JsonTool mJsonTool = new JsonTool( mActivity );
	            newGalleryKey = mJsonTool.parseCreateNewGalleryKeyJson(ret2);
	            // A null gallery key stops the whole post. If step 1 throws instead, newGalleryKey
	            // stays null and the upload in step 2 receives null.
	            if( newGalleryKey == null )
	            	return null;
	            if( Tag != null ) Log.e( Tag, "*** " + Tag + " 1) NewGalleryKey " + newGalleryKey );
			}			
			catch( Exception e )
			{
				if( Tag != null ) Log.e( Tag, "*** " + Tag + " 1) NewGalleryKey() e " + e );
			}
			String photoKey = null;
			try {   // 2) Upload the image into the new gallery; the photo key follows the closing script tag
	              // UploadImageToPluckServer returns error text instead of null. Such text has no
	              // closing script tag, so photoKey stays null and the method stops.
	              String ret2 = UploadImageToPluckServer( Image, newGalleryKey );
		          if( Tag != null ) Log.e( Tag, "*** " + Tag + " 2)Create UploadImageToPluckServer ret :" + ret2);
		          if (ret2 != null) {
		        	  int index = ret2.indexOf("</script>");
		        	  // "</script>" is 9 characters, so adding 11 also skips the two characters
		        	  // after it. Example: a tag at index 40 puts the key at index 51. At least
		        	  // one character must follow, or photoKey stays null.
		        	  if (index > 0 && index+11 < ret2.length() )
		        		  photoKey = ret2.substring( index + 11);
		          }
	              if( Tag != null ) Log.e( Tag, "*** " + Tag + " 2) photoKey " + photoKey );
	              
	        } catch( Exception e ) {
	        	  photoKey = null;
		          if( Tag != null ) Log.e( Tag, "*** " + Tag + " 2) photoKey() e " + e );
		            
	        }
			// Without a photo key, none of the later steps can link a photo, so the review text is
			// not posted either.
			if (photoKey == null ) return null;
			String uploadedPhotoUrl = null;
			try {  // 3) Look up the URL of the uploaded picture on the server
	            String Url_LookUpPhoto01 = "%7B%22Requests%22%3A%5B%7B%22PhotoKey%22%3A%7B%22Key%22%3A%22";
				String Url_LookUpPhoto02 = "%22%7D%7D%5D%2C%22UniqueId%22%3A32%7D";
				String ret2 = downloadStringfromServer( pluck_url_prefix + Url_LookUpPhoto01 + photoKey + Url_LookUpPhoto02 + pluck_url_suffix, true );
				if( Tag != null ) Log.e( Tag, "*** " + Tag + "  3)LookUpPhoto ret :" + ret2 );
				if( Tag != null ) Log.e( Tag, "*** " + Tag + "  3)LookUpPhoto ret2.contains(Message\":\"ok) :" + ret2.contains("Message\":\"ok") );
				// The URL is taken from the reply only after it reports ok. If it has no medium
				// image, uploadedPhotoUrl stays null, yet the steps below still run.
				if( ret2 == null || !ret2.contains("Message\":\"ok") )
					return null;
				uploadedPhotoUrl = parseForImageUrl(ret2);
			} catch( Exception e ) {
				if( Tag != null ) Log.e( Tag, "*** " + Tag + "  3)LookUpPhoto e :" + e );
			}
			String reviewKey = null;
			String Url_request01;
			String Url_request02;
			String Url_request03;
			String Url_request04;
 		    String ret5;
			try {   // 4) Post the review text and get its review key
			    // This call also writes the review key into reviewData. The key is parsed again
			    // from the returned text because the later steps need it here.
			    ret5 = requestPostingReviewTextOnly( listingGuid, businessName, titleOfReview, reviewText, numberOfStars, reviewData );
				Log.v("OFF", "LdcNetworkTool postreview textonly response:" + ret5);
	            if( Tag != null ) Log.e( Tag, "*** " + Tag + "  4)Post New Review ret :" + ret5 );
	            JsonTool mJsonTool = new JsonTool( mActivity );
	            reviewKey = mJsonTool.parseReviewKeyJson(ret5);
	            if( Tag != null ) Log.e( Tag, "*** " + Tag + "  4) reviewKey :" + reviewKey );
	            // Stops before any collection or metadata is created when no review key comes
	            // back. If an exception happens here instead, reviewKey stays null and the
	            // following steps send it as the text "null".
	            if (reviewKey == null ) return null;
                                    
	        } catch( Exception e ) {
	            if( Tag != null ) Log.e( Tag, "*** " + Tag + "  4)Post New Review e :" + e );
	            
	        }				
			try {   // 5) Add the "photos" custom collection to the review
				Url_request01 = "%7B%22Requests%22%3A%5B%7B%22AddCustomCollectionAction%22%3A%7B%22CustomCollectionKey%22%3A%7B%22CustomCollectionKey%22%3A%7B%22Key%22%3A%22ReviewKey%3A"; 
				Url_request02 = "_photos%22%7D%7D%2C%22CustomCollectionName%22%3A%22photos%22%7D%7D%5D%2C%22UniqueId%22%3A38%7D"; 
				String ret6 = downloadStringfromServer( pluck_url_prefix + Url_request01 + reviewKey + Url_request02 + pluck_url_suffix, true );
				if( Tag != null ) Log.e( Tag, "*** " + Tag + "  5) Add review_photo search key ret :" + ret6 );
				// Step 5 is the last step whose reply is checked. The replies of steps 6, 8 and 9
				// are only logged, so the returned URL does not show whether those steps
				// succeeded.
				if (ret6 == null || !ret6.contains("Message\":\"ok") )
					return null;
			}
			catch( Exception e )
			{
				if( Tag != null ) Log.e( Tag, "*** " + Tag + " 5) Add review_photo search key e :" + e );
			}				
			
			try {    // 6) Store the listing metadata for the review
				Url_request01 = "%7B%22Requests%22%3A%5B%7B%22UpdateCustomItemAction%22%3A%7B%22Content%22%3A%22";
				Url_request02 = "%7C";
				Url_request03 = "%7C%22%2C%22CustomItemKey%22%3A%7B%22CustomItemKey%22%3A%7B%22Key%22%3A%22ReviewKey%3A";
				Url_request04 = "_metadata%22%7D%7D%2C%22DisplayText%22%3A%22%22%2C%22IncludeInRecentActivity%22%3Afalse%2C%22MimeType%22%3A%22%22%2C%22Name%22%3A%22ProfileData%22%7D%7D%5D%2C%22UniqueId%22%3A40%7D";					
				// The listing GUID and encoded business name are stored as review metadata,
				// separated by an encoded '|' and attached under the review key.
				String ret7 = downloadStringfromServer( pluck_url_prefix + Url_request01 + listingGuid + Url_request02 + LocalDotComActivity.mBaseTool.getURLEncodedString( businessName ) + Url_request03 + reviewKey + Url_request04 + pluck_url_suffix, true );
	            if( Tag != null ) Log.e( Tag, "*** " + Tag + "  6) Add to server ret :" + ret7 );
	
			}				
			catch( Exception e )
			{
				if( Tag != null ) Log.e( Tag, "*** " + Tag + " 6) Add to server e :" + e );
			}
			String ret8;
			try
			{  // 8) Insert the photo into the review's photo collection
				String Url_review_photo01 = "%7B%22Requests%22%3A%5B%7B%22InsertIntoCollectionAction%22%3A%7B%22CustomCollectionKey%22%3A%7B%22CustomCollectionKey%22%3A%7B%22Key%22%3A%22ReviewKey%3A";
				String Url_review_photo02 = "_photos%22%7D%7D%2C%22InsertThisKey%22%3A%7B%22PhotoKey%22%3A%7B%22Key%22%3A%22";
				String Url_review_photo03 = "%22%7D%7D%2C%22Position%22%3A0%7D%7D%5D%2C%22UniqueId%22%3A44%7D";
				// Inserts the photo key at position 0 of the review's photos collection created in
				// step 5, so it must run after that step.
				ret8 = downloadStringfromServer( pluck_url_prefix + Url_review_photo01 + reviewKey + Url_review_photo02 + photoKey + Url_review_photo03 + pluck_url_suffix, true );
				if( Tag != null ) Log.e( Tag, "*** " + Tag + "  8) Add review_photo search key :" + ret8 );									
			}
			catch( Exception e )
			{
				if( Tag != null ) Log.e( Tag, "*** " + Tag + " 8) Add review_photo search key e :" + e );
			}
				String Url_UpdatePicture01;
				String Url_UpdatePicture02;
				String Url_UpdatePicture03;
				String Url_UpdatePicture04;
				String Url_UpdatePicture05;				

		try
		{  // 9) Submit the picture description
			Url_UpdatePicture01 = "%7B%22Requests%22%3A%5B%7B%22UpdatePhotoAction%22%3A%7B%22Description%22%3A%22";
			Url_UpdatePicture02 = "%7C";
			Url_UpdatePicture03 = "%7C%7CReviewKey%3A";
			Url_UpdatePicture04 = "%22%2C%22Tags%22%3A%22%22%2C%22Title%22%3A%22Imagetitle%22%2C%22UpdatePhoto%22%3A%7B%22PhotoKey%22%3A%7B%22Key%22%3A%22";
			Url_UpdatePicture05 = "%22%7D%7D%7D%7D%5D%2C%22UniqueId%22%3A46%7D";
			// The photo description joins the listing GUID, business name and review key with
			// encoded '|' separators, so the photo can be traced back to its review and listing.
			ret8 = downloadStringfromServer( pluck_url_prefix + Url_UpdatePicture01 + 
										   ( listingGuid )															  
										   + Url_UpdatePicture02 + 
										   ( LocalDotComActivity.mBaseTool.getURLEncodedString( businessName ) )
										   + Url_UpdatePicture03 + reviewKey 
										   + Url_UpdatePicture04 + photoKey + Url_UpdatePicture05 + pluck_url_suffix, true );
			if( Tag != null ) Log.e( Tag, "*** " + Tag + "  9) Update the picture description :" + ret8 );
		}
		catch( Exception e )
		{
			if( Tag != null ) Log.e( Tag, "*** " + Tag + " 9) Update the picture description e :" + e );
		}
		
		// This is the URL from step 3. Its value does not change in steps 4 to 9, so a non-null
		// result only shows that the photo lookup succeeded.
		return uploadedPhotoUrl;
		}
		
		/**
		 * Uploads a bitmap into the gallery galleryKey as multipart form data with the user's GUID
		 * and the PLOCM cookie, and returns the server's reply as text. The reply is where
		 * requestPostingReview finds the photo key. On a save failure or exception it returns a
		 * message string instead of null.
		 */
		public String UploadImageToPluckServer( Bitmap bm, String galleryKey)	{  
            String BOUNDRY = "==================================";  
            HttpURLConnection conn = null;  
            FileInputStream fileInputStream = null;  
            File imageFile;
            DataOutputStream dataOS;
            int bytesAvailable;
            int bufferSize;
            int bytesRead;
            String returnString;
            String filename;
    
            try {  
                    // Convert Bitmap to File/Fileinputstream          
                    filename = LocalDotComData.getUniqueFileName() + ".png";
    
                    // A new unique file name for each upload keeps calls from overwriting each
                    // other's temporary image.
                    if(!LocalDotComActivity.mFileTool.saveBitmapToFile( bm,  
                                    Environment.getExternalStorageDirectory() +   
                                              "/Android/data/" +   
                                              LocalDotComActivity.mBaseTool.getPackageName(),  
                                              filename ) )  
                    {  
                          return "Cannot create avatar image";  
                    }  

                    imageFile           = new File( Environment.getExternalStorageDirectory() +   
                                              "/Android/data/" +   
                                              LocalDotComActivity.mBaseTool.getPackageName() +  
                                              "/" + filename );  
                    fileInputStream = new FileInputStream( imageFile );   
  
                    String lineEnd                   = "\r\n";  
                      
                    // Convert UserGUID to URLEncoded String  
                    String UserName = LocalDotComActivity.mBaseTool.getURLEncodedString( LocalDotComActivity.mUserInfoData.getUserGUID() );  
                    String ParamKey = "Content-Disposition: form-data; name=\"userKey\"";  
                    // The gallery key goes in its own part, between the userKey part and the file
                    // part. A null key makes writeBytes throw, and the catch then returns the
                    // error string.
                    String GalleryKey = "Content-Disposition: form-data; name=\"galleryKey\"";  
                    String Attachment = "Content-Disposition: attachment; name=\"filedata\"; filename=\"" +  
                                         imageFile.getName() +  
                                         "\"";  
                    String ContentType = "Content-Type: application/octet-stream";  
                                                                      
                    URL url = new URL( "http://www.listings.example/ver1.0/Photo/Upload");  
                    conn = (HttpURLConnection) url.openConnection();  
                  
                    conn.setDoOutput( true );  
                    conn.setDoInput( true );  
                    conn.setUseCaches( false );  
                    conn.setRequestMethod( "POST" );  
                    conn.setRequestProperty( "Content-Type",   
                                           "multipart/form-data; boundary=" + BOUNDRY );  
                    String myCookie = "PLOCM=" +   
                    LocalDotComActivity.mBaseTool.getURLEncodedString( LocalDotComActivity.mUserInfoData.getUserLoginCookie() );  
                    conn.setRequestProperty( "Cookie", myCookie );  
                  
                    // The body layout matches UpdateUserProfileAvatar, with the extra galleryKey
                    // part.
                    dataOS = new DataOutputStream( conn.getOutputStream() );                        
                    dataOS.writeBytes( "--" );  
                    dataOS.writeBytes( BOUNDRY );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( ParamKey );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( UserName );  
                    dataOS.writeBytes( lineEnd );  
                      
                    dataOS.writeBytes( "--" );  
                    dataOS.writeBytes( BOUNDRY );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( GalleryKey );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( galleryKey );  
                    dataOS.writeBytes( lineEnd );  
                      
                    dataOS.writeBytes( "--" );  
                    dataOS.writeBytes( BOUNDRY );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( Attachment );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( ContentType );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( lineEnd );  
                      
                    bytesAvailable = fileInputStream.available();  
                    bufferSize = (int) imageFile.length();  
                    int maxBufferSize = 1024 * 100;  
                    byte[] buffer = new byte[ bufferSize ];  
                      
                    bytesRead = fileInputStream.read( buffer, 0, bufferSize );  
                  
        		    // The reads follow the same pattern as the avatar upload: the whole file
        		    // first, then at most 100 KB or what available() reports, until a read returns
        		    // 0 or less.
        		    while( bytesRead > 0 )
        		    {
        		    	dataOS.write( buffer, 0, bufferSize );
        		    	bytesAvailable = fileInputStream.available();
        		    	bufferSize = Math.min( bytesAvailable, maxBufferSize );
        		    	bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        		    }                    
                    // The file stream is closed as soon as it has been copied and set to null, so
                    // the finally block does not close it again.
                    if( fileInputStream != null )  
                    {  
                            try  
                            {  
                              fileInputStream.close();  
                              fileInputStream = null;  
                            }  
                            catch( IOException e1 )  
                            {  
                              e1.printStackTrace();  
                            }  
                    } 
                    dataOS.writeBytes( lineEnd );  
                    dataOS.writeBytes( "--" );  
                    dataOS.writeBytes( BOUNDRY );  
                    dataOS.writeBytes( lineEnd );  
                    dataOS.flush();  
                    dataOS.close();  
                  
                    // The status is not checked. An error status makes getInputStream throw, which
                    // leads to the error string below.
                    int status = conn.getResponseCode();  
                                    
                    InputStream is = conn.getInputStream();  
                               
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                    byte[] bytes = new byte[ 1024 ];  
                      
                    while( ( bytesRead = is.read( bytes ) ) != -1 )  
                    {  
                            baos.write( bytes, 0, bytesRead );  
                    }  
                  
                    byte[] bytesReceived = baos.toByteArray();  
                    baos.close();  
                  
                    LocalDotComActivity.mFileTool.deleteFileFromDevice( Environment.getExternalStorageDirectory() +   
                                                                  "/Android/data/" +   
                                                                  LocalDotComActivity.mBaseTool.getPackageName() +  
                                                                  "/" + filename );  
                  
                    is.close();  
                  
                    // The reply bytes are decoded with the platform's default charset.
                    returnString = new String( bytesReceived );  
                    Log.v("OFF", "LdcNetworkTool uploadimage response:" + returnString );
                    return returnString;  
                         
            } catch( Exception e ) {  
                    // This error text has the same prefix as the avatar upload's and contains no
                    // script tag, so requestPostingReview treats it as a missing photo key.
                    returnString = new StringBuilder().append( "*** PhotoUploadToServerForProfile() " ).append( e ).toString();
                    Log.v("OFF", "LdcNetworkTool uploadimage response:" + returnString );
                    return returnString;  
            }  
        finally {  
                // The finally block closes the file stream only if the early close did not run,
                // for example when writing the body throws. The connection is always released.
                if( fileInputStream != null )  
                {  
                        try  
                        {  
                          fileInputStream.close();  
                        }  
                        catch( IOException e )  
                        {  
                          e.printStackTrace();  
                        }  
                }  
                if( conn != null ) {  
                  conn.disconnect();  
                }  
            }                        

		}
	/** ========================================================================= */
		
}
