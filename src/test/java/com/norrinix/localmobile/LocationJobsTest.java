/*
 * Robolectric tests that drive the app through AppDriver and check the static data
 * LocalDotComActivity keeps: zip, city and state, and weather. They cover a start, a typed place,
 * a listed row, a GPS fix seen across a restart and the location-services dialog. Places reach the
 * app through the shadow LocationManager, either as a last known network fix set before the app
 * reads it or as a simulated update. Dialogs and posted work appear only after the main looper is
 * idled or a waitFor polls. offTheUiThread holds the lock on ldc while a click starts a look-up,
 * to show that the weather is not downloaded on the clicking thread.
 */
package com.norrinix.localmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The search location: the start location, changing it, the changed-location prompt and the location-services prompt. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest
{
	// Town fixes of the local server's towns.tsv
	static final double[] AUSTIN = { 30.2711, -97.7437 }, SANTA_CLARA = { 37.3510, -121.9530 }, SAN_JOSE = { 37.3440, -121.8830 };

	@Test
	public void startLocationIsTheDeviceFix()
	{
		// The fix is set before the start, so the start's look-up reads Austin's coordinates, and
		// the zip, the city and the weather must all match that one place.
		startWith( AUSTIN );
		assertEquals( "78701", LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() );
		assertEquals( "Austin, TX", LocalDotComActivity.mUserInfoData.getCurrentLocationCityState() );
		assertEquals( "Thunderstorms", LocalDotComActivity.ldc.getWeatherCond() );
	}

	@Test
	public void aFixWithNoReverseGeocodeKeepsTheIpLocation()
	{
		// The reverse geocode gives no town for this point, so the data keep the IP location,
		// 95112 San Jose.
		startWith( new double[] { 40.71, -74.0 } );
		assertEquals( "95112", LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() );
		assertEquals( "San Jose, CA", LocalDotComActivity.mUserInfoData.getCurrentLocationCityState() );
	}

	@Test
	public void changeTheSearchLocation()
	{
		LocalDotComActivity a = AppDriver.start();
		openLocationScreen( a );
		typePlace( "Austin" );
		// Typing "Austin" gives three results; row 0 of the list is the current-position entry
		// clicked below, so the first typed result is row 1.
		assertEquals( 3, LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData().getResultDataListSize() );
		AppDriver.click( row( 1 ) );
		// The click only starts the look-up and the download, so the test blocks until the app
		// reaches state 2 before reading the results.
		AppDriver.waitForState( 2 );
		assertEquals( "78701", LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() );
		assertEquals( "Austin, TX", LocalDotComActivity.mUserInfoData.getCurrentLocationCityState() );
		assertEquals( "Thunderstorms", LocalDotComActivity.ldc.getWeatherCond() );

		// The stored place is listed next time; the current position brings the device's fix
		openLocationScreen( a );
		// On reopening, row 1 holds the stored place in its full address form.
		assertEquals( "Austin, TX 78701, USA", ((TextView) row( 1 )).getText().toString() );
		// Santa Clara becomes the network's last fix just before row 0 is clicked; a result that
		// differs from the stored Austin shows that the fix is read at the click.
		shadowOf( locationManager() ).setLastKnownLocation( LocationManager.NETWORK_PROVIDER, fix( SANTA_CLARA ) );
		// The click is wrapped because it starts a look-up and weather download; see
		// offTheUiThread.
		offTheUiThread( () -> AppDriver.click( row( 0 ) ) );
		AppDriver.waitForState( 2 );
		assertEquals( "95050", LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() );
		assertEquals( "Santa Clara, CA", LocalDotComActivity.mUserInfoData.getCurrentLocationCityState() );
		assertEquals( "Mostly Cloudy", LocalDotComActivity.ldc.getWeatherCond() );
	}

	@Test
	public void aTypedPlaceWithNoUsResultIsReported()
	{
		LocalDotComActivity a = AppDriver.start();
		openLocationScreen( a );
		typePlace( "Atlantis" );
		// An empty result list brings a dialog, and the app stays in state 35, the state
		// openLocationScreen waits for.
		assertEquals( 0, LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData().getResultDataListSize() );
		assertTrue( ShadowDialog.getLatestDialog().isShowing() );
		assertTrue( a.get_dialog_message().startsWith( "There are no results" ) );
		assertEquals( 35, LocalDotComActivity.ldc.getAppState() );
	}

	@Test
	public void aNewZipFromGpsIsOfferedOnceAfterARestart()
	{
		AppDriver.start();
		ShadowLocationManager lm = shadowOf( locationManager() );
		lm.simulateLocation( fix( AUSTIN ) );
		// Idling delivers the simulated update; no alert follows, so a new zip is not offered
		// while the app keeps running.
		shadowOf( Looper.getMainLooper() ).idle();
		assertNull( ShadowAlertDialog.getLatestAlertDialog() );
		// The pause-to-resume cycle is what brings the prompt for the candidate zip.
		AppDriver.controller.pause().stop().restart().resume();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue( prompt.isShowing() );
		prompt.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		// then the landing page or the last search runs again at the new place, with its weather
		AppDriver.waitFor( "Austin's weather", () -> "Thunderstorms".equals( LocalDotComActivity.ldc.getWeatherCond() ) );
		assertEquals( "78701", LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() );
		assertEquals( "Austin, TX", LocalDotComActivity.mUserInfoData.getCurrentLocationCityState() );
	}

	@Test
	public void aCandidateInTheChosenZipBringsNoPrompt()
	{
		AppDriver.start();
		// San Jose lies in the zip the app already holds (95112), so it is kept as the candidate,
		// but the restart shows no prompt.
		shadowOf( locationManager() ).simulateLocation( fix( SAN_JOSE ) );
		shadowOf( Looper.getMainLooper() ).idle();
		AppDriver.controller.pause().stop().restart().resume();
		assertNull( ShadowAlertDialog.getLatestAlertDialog() );
		assertEquals( "95112", LocalDotComActivity.mNetworkTool.getCandidateZipCode() );
	}

	@Test
	public void enableLocationServicesPrompt()
	{
		// Cancel: the location screen, with the IP location filled in meanwhile
		LocalDotComActivity a = startWithNoLocationKnown();
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		AppDriver.waitForState( 46 );
		// The IP location arrives asynchronously after the cancel, so the zip is polled.
		AppDriver.waitFor( "IP location", () -> "95112".equals( LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() ) );
		assertNotNull( LocalDotComActivity.mSearchLocationViewHolder );

		// Go to the settings, turn location on there, come back: the home page at the device's fix
		a = startWithNoLocationKnown();
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf( a ).getNextStartedActivityForResult().intent.getAction() );
		ShadowLocationManager lm = shadowOf( locationManager() );
		// GPS being enabled and given a last fix stands for the user turning location on in the
		// settings screen.
		lm.setProviderEnabled( LocationManager.GPS_PROVIDER, true );
		lm.setLastKnownLocation( LocationManager.GPS_PROVIDER, fix( AUSTIN ) );
		// a was reassigned, so the lambda needs this effectively final copy.
		LocalDotComActivity back = a;
		// Delivering the result starts the look-up and weather download, so it runs under
		// offTheUiThread like a click.
		offTheUiThread( () -> shadowOf( back ).receiveResult( new android.content.Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ), 0, null ) );
		AppDriver.waitForState( 2 );
		assertEquals( "Austin, TX", LocalDotComActivity.mUserInfoData.getCurrentLocationCityState() );
		assertEquals( "Thunderstorms", LocalDotComActivity.ldc.getWeatherCond() );
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Does what starts a location look-up and weather download while the UI thread (here the test's) holds
	 * the lock of the app's data, which the weather download takes: the app's messages run for 1.5 s
	 * meanwhile, and the weather stays as it was, as the UI thread has not downloaded it.
	 */
	private static void offTheUiThread( Runnable start )
	{
		// The weather is captured first, so that after the wait it can be compared while the lock
		// is still held.
		String weather = LocalDotComActivity.ldc.getWeatherCond();
		synchronized( LocalDotComActivity.ldc )
		{
			start.run();
			// The deadline is fixed once, outside the polled condition; waitFor keeps the app's
			// messages running until it passes.
			long end = System.currentTimeMillis() + 1500;
			AppDriver.waitFor( "1.5 s", () -> System.currentTimeMillis() > end );
			// This check runs while ldc is still locked, so an unchanged weather means this thread
			// has not downloaded it.
			assertEquals( weather, LocalDotComActivity.ldc.getWeatherCond() );
		}
	}

	/** Starts the app as AppDriver does, with a last known network fix at the given place. */
	private static LocalDotComActivity startWith( double[] place )
	{
		shadowOf( locationManager() ).setLastKnownLocation( LocationManager.NETWORK_PROVIDER, fix( place ) );
		return AppDriver.start();
	}

	/** A started app whose location services are off and which knows no zip, at its start check (state 44). */
	private static LocalDotComActivity startWithNoLocationKnown()
	{
		LocalDotComActivity a = AppDriver.start();
		ShadowLocationManager lm = shadowOf( locationManager() );
		// Both providers are turned off, and the zip is cleared in both the user data and the
		// network tool, so the start check finds no location from either.
		lm.setProviderEnabled( LocationManager.GPS_PROVIDER, false );
		lm.setProviderEnabled( LocationManager.NETWORK_PROVIDER, false );
		LocalDotComActivity.mUserInfoData.setCurrentLocationZipCode( null );
		LocalDotComActivity.mNetworkTool.setZipCode( null );
		// Dialogs from the start are cleared, so getLatestAlertDialog returns the one this check
		// shows.
		ShadowAlertDialog.reset();
		// The state is set by hand, and the idle below runs the check for it.
		LocalDotComActivity.ldc.setAppState( (byte) 44 );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( ShadowAlertDialog.getLatestAlertDialog().isShowing() );
		return a;
	}

	private static LocationManager locationManager()
	{
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService( android.content.Context.LOCATION_SERVICE );
	}

	private static Location fix( double[] place )
	{
		Location l = new Location( LocationManager.NETWORK_PROVIDER );
		l.setLatitude( place[0] );
		l.setLongitude( place[1] );
		// The wall-clock time and elapsed-realtime stamps are both set to now, so the fix carries
		// a current age.
		l.setTime( System.currentTimeMillis() );
		l.setElapsedRealtimeNanos( SystemClock.elapsedRealtimeNanos() );
		return l;
	}

	/** Taps the location button in the upper bar. */
	private static void openLocationScreen( LocalDotComActivity a )
	{
		// The tap falls 40 px from the right edge, at half the height of the upper bar.
		AppDriver.tap( LocalDotComActivity.canvasMenuUpper, a.getScreenWidth() - 40, LocalDotComActivity.canvasMenuUpper.getHeight() / 2 );
		AppDriver.waitForState( 35 );
	}

	private static void typePlace( String place )
	{
		EditText text = LocalDotComActivity.mSearchLocationViewHolder.getLocationEditText();
		text.setText( place );
		// Only the Enter key's down event is sent; the idle then runs whatever the search posted.
		text.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER ) );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** Row i of the location list, as its adapter makes it, with the listener the app gives it. */
	private static android.view.View row( int i )
	{
		ListView list = (ListView) LocalDotComActivity.mSearchLocationViewHolder.getView().findViewById( R.id.search_location_listview_lv );
		// With a null convertView the adapter builds a new row on each call, so each call returns
		// a separate view.
		return list.getAdapter().getView( i, null, list );
	}
}
