/*
 * Wraps connectivity checks, HTTP GET downloads and the device's location for the app. Every
 * download first refreshes a shared static flag from the ConnectivityManager and returns null when
 * offline or on any error, so callers only ever see data or null. Location lives in two sets of
 * fields: the current one, filled from a last known fix by initNetworkLocationInfo or
 * initGPSLocationInfo, and a candidate one, filled by live updates after turnOnGPSUpdates. A
 * candidate becomes current only when swapCandidateLocation is called; the registered listener is
 * told when the candidate zip changes. Each fix is turned into zip, city and state by a web lookup
 * first and the platform Geocoder second.
 */
package com.norrinix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class NetworkHandlingTool
{
	/** =========================================================================
	 * Variables/Classes/Constants for this class */
		public static interface LocationChangeListener
		{
			/**
			 * Called on the main looper when a live fix resolves to a zip different from the
			 * previous candidate.
			 */
			void onLocationChanged();
		}

		protected static final boolean URL_NORRINIX_GEO_DISABLED_TEST_MODE = false;
		/**
		 * Coordinates are appended as latitude, an encoded comma (%2C) and longitude.
		 */
		private static final String URL_GEO_LOOKUP = "http://geolookup.example/geo.json?q=";

		// Session cookies of the last login, sent with every authenticated call
		protected static List<Cookie> Cookies = null;
		/**
		 * Static like Cookies, so every instance shares them; checkConnectivity overwrites the
		 * flag before every download.
		 */
		private static boolean IsNetworkAvailable = true;
		private static String Ip = null;

		public LocationChangeListener mLocationChangedListener = null;

		protected Context mContext = null;
		private LocationManager mLocationManager = null;
		private LocationListener mLocationListener = null;

		/**
		 * Current location; stays 0.0 and null until a fix resolves to a zip.
		 */
		private double Latitude = 0.0;
		private double Longitude = 0.0;
		private String ZipCode = null;
		private String City = null;
		private String State = null;

		/**
		 * Candidate location from live updates, kept apart until swapCandidateLocation copies it
		 * over the current one.
		 */
		private double CandidateLatitude = 0.0;
		private double CandidateLongitude = 0.0;
		private String CandidateZipCode = null;
		private String CandidateCity = null;
		private String CandidateState = null;
	/** ========================================================================= */


	/** =========================================================================
	 * Class specific functions */
		public NetworkHandlingTool( Context context )
		{
			mContext = context;
			// Constructing an instance refreshes the shared flag at once.
			checkConnectivity();
		}

		public boolean getIsNetworkAvailable()
		{
			return IsNetworkAvailable;
		}

		/**
		 * A value set here lasts only until the next checkConnectivity, which every download
		 * calls.
		 */
		public void setIsNetworkAvailable( boolean isNetworkAvailable )
		{
			IsNetworkAvailable = isNetworkAvailable;
		}

		public boolean checkConnectivity()
		{
			boolean connected = false;
			try
			{
				// A failure here, such as a missing network-state permission, is printed and
				// counts as offline.
				ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
				NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
				connected = activeInfo != null && activeInfo.isConnected();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			IsNetworkAvailable = connected;
			return connected;
		}

		public String getIp()
		{
			return Ip;
		}

		public String getLocalIpAddress()
		{
			try
			{
				// Walks all interfaces and returns the first non-loopback IPv4 address, caching it
				// in Ip; IPv6 and loopback addresses are skipped, and when none is found or
				// listing fails the result is null while Ip keeps its last value.
				for( NetworkInterface intf : Collections.list( NetworkInterface.getNetworkInterfaces() ) )
				{
					for( InetAddress inetAddress : Collections.list( intf.getInetAddresses() ) )
					{
						if( !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address )
						{
							Ip = inetAddress.getHostAddress();
							return Ip;
						}
					}
				}
			}
			catch( Exception e )
			{
				LogsUtils.error( "NetworkHandlingTool.getLocalIpAddress() " + e );
			}
			return null;
		}

		protected void setTimeouts( HttpParams httpParameters )
		{
			// In milliseconds: 15 s to connect, 30 s of silence while reading, 30 s to get a
			// connection from the manager.
			httpParameters.setIntParameter( "http.connection.timeout", 15000 );
			httpParameters.setIntParameter( "http.socket.timeout", 30000 );
			httpParameters.setLongParameter( "http.conn-manager.timeout", 30000 );
		}
	/** ========================================================================= */


	/** =========================================================================
	 * Downloads */
		public String downloadStringfromServer( String url )
		{
			return downloadStringfromServer( url, false );
		}

		/**
		 * The body is decoded as UTF-8; offline, a status of 400 or more, a missing entity or any
		 * exception gives null.
		 */
		public String downloadStringfromServer( String url, boolean sendCookies )
		{
			byte[] data = download( url, sendCookies );
			try
			{
				return data != null ? new String( data, "UTF-8" ) : null;
			}
			catch( Exception e )
			{
				return null;
			}
		}

		public Bitmap getBitmapImageFromWeb( String url )
		{
			byte[] data = download( url, false );
			// decodeByteArray itself returns null when the bytes are not an image, so callers must
			// check for null either way.
			return data != null ? BitmapFactory.decodeByteArray( data, 0, data.length ) : null;
		}

		/**
		 * Each call makes and shuts down its own client, so no connection or cookie store is kept
		 * between calls.
		 */
		private byte[] download( String url, boolean sendCookies )
		{
			if( !checkConnectivity() )
				return null;

			byte[] ret = null;
			DefaultHttpClient httpClient = null;
			try
			{
				HttpGet httpGet = new HttpGet( url );
				setTimeouts( httpGet.getParams() );
				httpClient = new DefaultHttpClient( new BasicHttpParams() );
				// The saved cookies are copied into this client's store only when asked, so calls
				// without sendCookies carry no session.
				if( sendCookies && Cookies != null )
				{
					for( Cookie cookie : Cookies )
						httpClient.getCookieStore().addCookie( cookie );
				}
				HttpResponse response = httpClient.execute( httpGet );
				HttpEntity entity = response.getEntity();
				// Statuses of 400 and above, and a response without an entity, give null without
				// reading the body.
				if( response.getStatusLine().getStatusCode() < 400 && entity != null )
				{
					InputStream is = entity.getContent();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					// Copies 8 KB at a time until read reports the end of the stream.
					while( (n = is.read( buffer )) > 0 )
						out.write( buffer, 0, n );
					is.close();
					ret = out.toByteArray();
				}
			}
			catch( Exception e )
			{
				LogsUtils.error( "NetworkHandlingTool.download() " + url + " : " + e );
			}
			finally
			{
				// Shutting down the connection manager releases its connections on every path,
				// including after an exception.
				if( httpClient != null )
					httpClient.getConnectionManager().shutdown();
			}
			return ret;
		}
	/** ========================================================================= */


	/** =========================================================================
	 * Location */
		public String getCityStateString( String city, String state )
		{
			// Examples: ("Campbell", "CA") gives "Campbell, CA", an empty city with "CA" gives
			// "CA", and two nulls give null.
			if( city == null || city.length() == 0 )
				return state;
			if( state == null || state.length() == 0 )
				return city;
			return city + ", " + state;
		}

		/**
		 * Returns the city field of a JSON object, or null when the text is not JSON, the field is
		 * missing or it holds JSON null.
		 */
		public String parseLocationJSONTogetCityName( String json )
		{
			try
			{
				JSONObject obj = new JSONObject( json );
				if( obj.has( "city" ) && !obj.isNull( "city" ) )
					return obj.getString( "city" );
			}
			catch( Exception e )
			{
				LogsUtils.error( "NetworkHandlingTool.parseLocationJSONTogetCityName() " + e );
			}
			return null;
		}

		// Reverse geocodes a fix into { zip, city, state }: the geo lookup service, then the device Geocoder
		private String[] getLocationInfo( double latitude, double longitude )
		{
			// Slot 0 is the zip, 1 the city and 2 the state; a slot nothing fills stays null in
			// the result.
			String[] info = new String[3];
			try
			{
				String ret = downloadStringfromServer( URL_GEO_LOOKUP + latitude + "%2C" + longitude, false );
				if( ret != null )
				{
					JSONObject obj = new JSONObject( ret );
					info[0] = obj.optString( "zip", null );
					// The city goes through parseLocationJSONTogetCityName, which parses the same
					// text a second time.
					info[1] = parseLocationJSONTogetCityName( ret );
					info[2] = obj.optString( "state", null );
				}
				// The Geocoder is asked only when the lookup gave no zip, and when it returns an
				// address its three values replace all slots, even a city or state the lookup did
				// find.
				if( info[0] == null )
				{
					List<Address> addresses = new Geocoder( mContext ).getFromLocation( latitude, longitude, 1 );
					if( addresses != null && addresses.size() > 0 )
					{
						info[0] = addresses.get(0).getPostalCode();
						info[1] = addresses.get(0).getLocality();
						info[2] = addresses.get(0).getAdminArea();
					}
				}
			}
			catch( Exception e )
			{
				// A failure in either step is logged and the slots filled so far are returned.
				LogsUtils.error( "NetworkHandlingTool.getLocationInfo() " + e );
			}
			return info;
		}

		private LocationManager getLocationManager()
		{
			// Fetched once and reused by every later location call.
			if( mLocationManager == null )
				mLocationManager = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );
			return mLocationManager;
		}

		private void initLocationInfo( String provider )
		{
			try
			{
				// A null last known fix leaves the current location untouched.
				Location location = getLocationManager().getLastKnownLocation( provider );
				if( location == null )
					return;
				String[] info = getLocationInfo( location.getLatitude(), location.getLongitude() );
				// A fix without a zip is dropped entirely, so the five current fields always
				// change together.
				if( info[0] == null )
					return;
				Latitude = location.getLatitude();
				Longitude = location.getLongitude();
				ZipCode = info[0];
				City = info[1];
				State = info[2];
			}
			catch( Exception e )
			{
				LogsUtils.error( "NetworkHandlingTool.initLocationInfo() " + provider + " : " + e );
			}
		}

		public void initNetworkLocationInfo()
		{
			initLocationInfo( LocationManager.NETWORK_PROVIDER );
		}

		public void initGPSLocationInfo()
		{
			initLocationInfo( LocationManager.GPS_PROVIDER );
		}

		public boolean getLocationServiceOn()
		{
			try
			{
				// True if either the GPS or the network provider is enabled; an exception counts
				// as off.
				return getLocationManager().isProviderEnabled( LocationManager.GPS_PROVIDER )
						|| getLocationManager().isProviderEnabled( LocationManager.NETWORK_PROVIDER );
			}
			catch( Exception e )
			{
				return false;
			}
		}

		public void turnOnGPSUpdates()
		{
			// A second call while updates are on does nothing, so at most one listener is
			// registered.
			if( mLocationListener != null )
				return;
			mLocationListener = new LocationListener()
			{
				public void onLocationChanged( Location location )
				{
					// Fixes with no zip are ignored; every other fix updates the candidate, and
					// the listener is called only when the zip differs from the previous
					// candidate. Example: fixes resolving to 95008, 95008, 95110 notify on the
					// first and the third.
					String[] info = getLocationInfo( location.getLatitude(), location.getLongitude() );
					if( info[0] == null )
						return;
					boolean zipChanged = !info[0].equals( CandidateZipCode );
					CandidateLatitude = location.getLatitude();
					CandidateLongitude = location.getLongitude();
					CandidateZipCode = info[0];
					CandidateCity = info[1];
					CandidateState = info[2];
					if( zipChanged && mLocationChangedListener != null )
						mLocationChangedListener.onLocationChanged();
				}
				public void onProviderDisabled( String provider ) {}
				public void onProviderEnabled( String provider ) {}
				public void onStatusChanged( String provider, int status, Bundle extras ) {}
			};
			try
			{
				// Registers with every provider enabled at this moment, asking for at most one
				// update a minute and only after 10 metres of movement, delivered on the main
				// looper; providers enabled later are not added.
				for( String provider : getLocationManager().getProviders( true ) )
					getLocationManager().requestLocationUpdates( provider, 60000, 10, mLocationListener, Looper.getMainLooper() );
			}
			catch( Exception e )
			{
				LogsUtils.error( "NetworkHandlingTool.turnOnGPSUpdates() " + e );
			}
		}

		public void turnOffGPSUpdates()
		{
			if( mLocationListener == null )
				return;
			try
			{
				getLocationManager().removeUpdates( mLocationListener );
			}
			catch( Exception e )
			{
				LogsUtils.error( "NetworkHandlingTool.turnOffGPSUpdates() " + e );
			}
			// Cleared even when removal failed, so turnOnGPSUpdates can register again.
			mLocationListener = null;
		}

		public String getCandidateZipCode()
		{
			return CandidateZipCode;
		}

		/**
		 * Copies the candidate without any check; before any live update the candidate is 0.0 and
		 * nulls, and those then become current.
		 */
		public void swapCandidateLocation()
		{
			Latitude = CandidateLatitude;
			Longitude = CandidateLongitude;
			ZipCode = CandidateZipCode;
			City = CandidateCity;
			State = CandidateState;
			Log.v( "OFF", "NetworkHandlingTool.swapCandidateLocation zip=" + ZipCode );
		}

		public double getLatitude()
		{
			return Latitude;
		}

		public double getLongitude()
		{
			return Longitude;
		}

		public String getZipCode()
		{
			return ZipCode;
		}

		/**
		 * Only the zip can be set by hand; coordinates, city and state keep their values.
		 */
		public void setZipCode( String zipCode )
		{
			ZipCode = zipCode;
		}

		public String getCity()
		{
			return City;
		}

		public String getState()
		{
			return State;
		}

		public String getCityState()
		{
			return getCityStateString( City, State );
		}
	/** ========================================================================= */
}
