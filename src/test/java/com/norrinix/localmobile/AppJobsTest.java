/*
 * Runs whole user jobs against LocalDotComActivity as AppDriver starts it: voice search, the
 * no-internet warning and its return, exit from Back and from the menu, the More and About
 * screens, and the analytics database. Robolectric does not run the activities the app starts, so
 * the helpers take the next started intent, build that activity, and hand its result back with
 * receiveResult. The text to be recognised is put in the speechkit.result system property before
 * SpeechKitActivity is built. rows reads analytics.db directly to see what the analytics code
 * stored or has already sent.
 */
package com.norrinix.localmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrinix.analytics.AnalyticsActivity;
import com.norrinix.localmobile.canvas.CanvasMoreMain;
import com.norrinix.localmobile.speechKit.ListeningDialog;
import com.norrinix.localmobile.speechKit.ResultDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Voice search, the no-internet warning, exit, More and About, and usage analytics, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest
{
	@After
	public void clearSpeech()
	{
		// Cleared after each test, so a text set by speak does not reach the next test's speech
		// activity.
		System.clearProperty( "speechkit.result" );
	}

	@Test
	public void voiceSearchOffersRetryThenSearchesTheSpokenText()
	{
		LocalDotComActivity a = AppDriver.start();
		View bar = LocalDotComActivity.mMainViewBodyHolder.getCanvasMainMenuTitleBar();
		// A tap 5 px in from the title bar's right edge, halfway down, starts the speech activity
		// that speak then takes up.
		AppDriver.tap( bar, bar.getWidth() - 5, bar.getHeight() / 2 );
		// With no text set, the asserts below expect the app to have shown a ListeningDialog and
		// then a ResultDialog that offers a retry.
		speak( a, null );
		assertTrue( ShadowDialog.getShownDialogs().stream().anyMatch( d -> d instanceof ListeningDialog ) );
		ResultDialog retry = (ResultDialog) ShadowDialog.getLatestDialog();
		assertTrue( retry.isShowing() );
		// Retry closes the result dialog and starts the speech activity again; the next speak call
		// fails its class check if nothing was started.
		retry.findViewById( R.id.btn_retry ).performClick();
		assertFalse( retry.isShowing() );
		speak( a, "pizza" );
		// State 8 is reached once the search for the spoken text has loaded, and the first result
		// is then checked against the term.
		AppDriver.waitForState( 8 );
		assertEquals( "pizza", LocalDotComActivity.ldc.getSearchTerm() );
		assertTrue( LocalDotComActivity.ldc.getBusinessDataList( 0 ).getTitle().contains( "Pizza" ) );
	}

	@Test
	public void noInternetWarningReturnsToTheScreenOnceConnected() throws Exception
	{
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService( ConnectivityManager.class );
		NetworkInfo connected = cm.getActiveNetworkInfo();
		NoInternet no = startOffline( cm );
		// the screen is turned: a new warning takes over, and the old one stops polling
		Field polling = NoInternetWarningActivity.class.getDeclaredField( "splashCounterThread" );
		polling.setAccessible( true );
		Thread old = (Thread) polling.get( no.warning );
		no.warning = no.controller.recreate().get();
		// join waits at most 3 s; the assert after it fails if the old instance's thread is still
		// polling.
		old.join( 3000 );
		assertFalse( old.isAlive() );
		// Still offline after 2.5 s, the new warning must not have closed on its own.
		Thread.sleep( 2500 );
		assertFalse( no.warning.isFinishing() );
		// Restoring the saved network info lets the warning see a connection and finish;
		// returnResult waits for that and passes its result to the app.
		shadowOf( cm ).setActiveNetworkInfo( connected );
		no.returnResult();
		AppDriver.waitForState( 2 );
		// The connection lost during use: a search's download opens the warning
		shadowOf( cm ).setActiveNetworkInfo( null );
		View bar = LocalDotComActivity.mMainViewBodyHolder.getCanvasMainMenuTitleBar();
		AppDriver.tap( bar, bar.getWidth() - 5, bar.getHeight() / 2 );
		speak( no.app, "pizza" );
		// The assignment inside the lambda keeps the started intent in no.intent, so returnResult
		// later answers that same request.
		AppDriver.waitFor( "the warning", () -> (no.intent = shadowOf( no.app ).getNextStartedActivity()) != null );
		assertEquals( NoInternetWarningActivity.class.getName(), no.intent.getComponent().getClassName() );
		// No result list exists while the download waits for the connection.
		assertNull( LocalDotComActivity.mCategorySearchResultViewHolder );
		no.warning = Robolectric.buildActivity( NoInternetWarningActivity.class, no.intent ).setup().get();
		shadowOf( cm ).setActiveNetworkInfo( connected );
		no.returnResult();
		// The list is built and shown only after the warning's result comes back, and the app is
		// then in state 8.
		AppDriver.waitFor( "the result list", () -> LocalDotComActivity.mCategorySearchResultViewHolder != null && LocalDotComActivity.mCategorySearchResultViewHolder.getView().isShown() );
		assertEquals( 8, LocalDotComActivity.ldc.getAppState() );
	}

	@Test
	public void noInternetWarningExitsOnRequest()
	{
		NoInternet no = startOffline( RuntimeEnvironment.getApplication().getSystemService( ConnectivityManager.class ) );
		// Back is sent as a down and up pair, as a device key press is; the dialog it raises is
		// then confirmed with the positive button.
		no.warning.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		no.warning.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		// The warning finishes on exit, and its result leads to the process kill and the cleared
		// ldc checked below.
		no.returnResult();
		assertTrue( ShadowProcess.wasKilled( Process.myPid() ) );
		assertNull( LocalDotComActivity.ldc );
	}

	@Test
	public void backOnTheLandingPageExitsAfterConfirmation()
	{
		LocalDotComActivity a = AppDriver.start();
		a.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		a.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		// The idle runs what the positive click posted before the kill is checked.
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( ShadowProcess.wasKilled( Process.myPid() ) );
		assertNull( LocalDotComActivity.ldc );
	}

	@Test
	public void exitFromTheMenuCanBeDeclined()
	{
		LocalDotComActivity a = AppDriver.start();
		RoboMenu menu = new RoboMenu( a );
		// The options menu is filled into a RoboMenu so its first item, which asks to quit, can be
		// selected directly.
		a.onCreateOptionsMenu( menu );
		assertTrue( a.onOptionsItemSelected( menu.getItem( 0 ) ) );
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		// Declining with the negative button closes the dialog, leaves the process alive and keeps
		// the app on state 2.
		quit.getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( quit.isShowing() );
		assertFalse( ShadowProcess.wasKilled( Process.myPid() ) );
		assertEquals( 2, LocalDotComActivity.ldc.getAppState() );
	}

	@Test
	public void moreRowsOpenTheBrowserAndAboutShowsTheVersion() throws Exception
	{
		LocalDotComActivity a = AppDriver.start();
		View lower = LocalDotComActivity.canvasMenuLower;
		// The lower menu bar at 7/8 of its width, three quarters down, opens the More screen,
		// state 30.
		AppDriver.tap( lower, lower.getWidth() * 7 / 8, lower.getHeight() * 3 / 4 );
		AppDriver.waitForState( 30 );
		// Each row starts the browser with the address checked; tapMoreRow returns null when
		// nothing was started.
		assertEquals( "http://www.citylistings.example/events/", tapMoreRow( a, "IconEvents" ) );
		assertEquals( "http://www.citylistings.example/coupons/", tapMoreRow( a, "IconDeals" ) );
		assertEquals( "http://activities.citylistings.example/", tapMoreRow( a, "IconActivities" ) );
		// About starts no browser, so the return value is dropped; the About screen is state 31.
		tapMoreRow( a, "IconAbout" );
		AppDriver.waitForState( 31 );
		View about = a.getWindow().getDecorView();
		assertEquals( "1.0", ((TextView) about.findViewById( R.id.more_about_layout_app_version )).getText().toString() );
		about.findViewById( R.id.privacy_link ).performClick();
		assertEquals( "http://www.portal-site.example/privacy/", shadowOf( a ).getNextStartedActivity().getDataString() );
	}

	@Test
	public void analyticsRegistersRecordsPageViewsAndSyncs()
	{
		LocalDotComActivity a = AppDriver.start();
		// Without a device id the collector refuses the registration, and nothing is stored.
		assertEquals( 0, rows( a, "application" ) );
		// A device id new on every run, so the WHERE clause counts only this test's registration.
		String device = "device" + System.nanoTime();
		shadowOf( a.getSystemService( TelephonyManager.class ) ).setDeviceId( device );
		// Pause then resume runs the app's resume path again, after which the registration with
		// the device id is stored.
		AppDriver.controller.pause().resume();
		assertEquals( 1, rows( a, "application WHERE app_token = ?", device ) );
		View lower = LocalDotComActivity.canvasMenuLower;
		// 3/8 of the lower bar's width opens category search, whose page view is stored as
		// "Category Search" and logged under the AppMeasurement tag.
		AppDriver.tap( lower, lower.getWidth() * 3 / 8, lower.getHeight() * 3 / 4 );
		AppDriver.waitFor( "page view", () -> rows( a, "views WHERE view_identifier = ?", "Category Search" ) == 1 );
		assertTrue( ShadowLog.getLogsForTag( "AppMeasurement" ).stream().anyMatch( l -> l.msg.contains( "pageName=Category Search" ) ) );
		// a spoken search with an ampersand reaches the collector whole, so its sync is acknowledged too
		View bar = LocalDotComActivity.mMainViewBodyHolder.getCanvasMainMenuTitleBar();
		AppDriver.tap( bar, bar.getWidth() - 5, bar.getHeight() / 2 );
		speak( a, "fish & chips" );
		// The stored view name keeps the raw ampersand: "Voice Search:fish & chips".
		AppDriver.waitFor( "search page view", () -> rows( a, "views WHERE view_identifier = ?", "Voice Search:fish & chips" ) == 1 );
		// Pausing ends the session, so at least one session row waits to be sent.
		AppDriver.controller.pause();
		assertTrue( rows( a, "sessions" ) > 0 );
		AppDriver.controller.resume();
		// Resuming syncs; once the collector acknowledges it, the sent sessions and views are gone
		// and both tables count zero.
		AppDriver.waitFor( "sync", () -> rows( a, "sessions" ) + rows( a, "views" ) == 0 );
	}

	@Test
	public void analyticsSyncSendsEachTableAsRowsInColumnOrder() throws Exception
	{
		// Built on a plain Activity, so only the analytics code runs here, not the app.
		AnalyticsActivity analytics = new AnalyticsActivity( Robolectric.buildActivity( Activity.class ).setup().get(), RuntimeEnvironment.getApplication(), "Townspot" );
		analytics.viewVisited( "About" );
		analytics.ControlVisited( "Share" );
		analytics.sessionStarted();
		analytics.sessionEnded();
		// convertToJSONforSync is private, so it is called by reflection; it leaves the request
		// body in the private JSON_String field.
		Method convert = AnalyticsActivity.class.getDeclaredMethod( "convertToJSONforSync" );
		convert.setAccessible( true );
		convert.invoke( analytics );
		Field body = AnalyticsActivity.class.getDeclaredField( "JSON_String" );
		body.setAccessible( true );
		// The body is "json=" followed by the URL-encoded JSON, so the prefix is cut off before
		// decoding.
		JSONObject json = new JSONObject( URLDecoder.decode( ((String) body.get( analytics )).substring( "json=".length() ), "UTF-8" ) );
		JSONArray view = json.getJSONArray( "views" ).getJSONArray( 0 );
		// A views row is the name, its timestamp (read from the row itself, since it varies), "1",
		// "0", the package, the version and the app name given to the constructor.
		assertEquals( row( "About", view.getString( 1 ), "1", "0", "com.norrinix.localmobile", "1.0", "Townspot" ), view.toString() );
		JSONArray control = json.getJSONArray( "controls" ).getJSONArray( 0 );
		// A controls row has null in its second and fifth places and its time in the third.
		assertEquals( row( "Share", null, control.getString( 2 ), "com.norrinix.localmobile", null, "1.0", "Townspot" ), control.toString() );
		// The session length reads as h:mm:ss; started and ended at once, it is under ten seconds.
		assertTrue( json.getJSONArray( "sessions" ).getJSONArray( 0 ).getString( 1 ).matches( "0:00:0\\d" ) );
		// The batch timestamp is taken no earlier than the view it carries.
		assertTrue( Long.parseLong( json.getString( "timestamp" ) ) >= Long.parseLong( view.getString( 1 ) ) );
	}

	/** Page views recorded while a sync reads the rows all reach the database. */
	@Test
	public void analyticsKeepsThePageViewsRecordedDuringASync() throws Exception
	{
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		AnalyticsActivity analytics = new AnalyticsActivity( activity, RuntimeEnvironment.getApplication(), "Townspot" );
		Method convert = AnalyticsActivity.class.getDeclaredMethod( "convertToJSONforSync" );
		convert.setAccessible( true );
		// A second thread runs 300 conversions while this thread records 300 page views; every
		// view must still be in the table once both have finished.
		Thread sync = new Thread( () -> {
			for( int i = 0; i < 300; i++ )
				try { convert.invoke( analytics ); } catch( Exception e ) { throw new AssertionError( e ); }
		} );
		sync.start();
		for( int i = 0; i < 300; i++ )
			analytics.viewVisited( "View " + i );
		sync.join();
		assertEquals( 300, rows( activity, "views" ) );
	}

	private static String row( Object... values )
	{
		// Builds the expected row with the same JSONArray printing as the sent row, so the two
		// compare as text.
		JSONArray row = new JSONArray();
		for( Object v : values )
			row.put( v );
		return row.toString();
	}

	@Test
	public void aLoadingCycleStartsWhileTheLastCyclesThreadIsStillExiting()
	{
		LocalDotComActivity a = AppDriver.start();
		CountDownLatch exiting = new CountDownLatch( 1 );
		// mOnResumeThread is replaced by one that blocks on the latch, so it is still alive when
		// initOnResumeThread starts the next loading cycle.
		LocalDotComActivity.mOnResumeThread = a.new OnResumeThread( a )
		{
			public void run()
			{
				try { exiting.await(); } catch( InterruptedException e ) {}
			}
		};
		LocalDotComActivity.mOnResumeThread.start();
		a.initOnResumeThread();
		// The old thread may end only after the new cycle has begun; that cycle must still show
		// its loading dialog and later hide it.
		exiting.countDown();
		AppDriver.waitFor( "loading dialog", () -> a.progressDialog != null && a.progressDialog.isShowing() );
		AppDriver.waitFor( "end of the loading cycle", () -> !a.progressDialog.isShowing() );
	}

	/** The app started without a connection, and the warning screen it opened. */
	private static class NoInternet
	{
		LocalDotComActivity app;
		/**
		 * The intent the app started for the warning; returnResult answers this request.
		 */
		Intent intent;
		ActivityController<NoInternetWarningActivity> controller;
		NoInternetWarningActivity warning;

		/** Waits until the warning closes and hands its result to the app. */
		void returnResult()
		{
			// The warning finishes itself once it sees a connection or the user exits; its result
			// code and intent then go to the app as the answer to intent.
			AppDriver.waitFor( "warning closes", () -> warning.isFinishing() );
			shadowOf( app ).receiveResult( intent, shadowOf( warning ).getResultCode(), shadowOf( warning ).getResultIntent() );
		}
	}

	private static NoInternet startOffline( ConnectivityManager cm )
	{
		// The connection goes before the activity is built, so its start opens the warning screen
		// instead of loading.
		shadowOf( cm ).setActiveNetworkInfo( null );
		// Called directly, because AppDriver.start would wait for state 2, which an offline start
		// does not reach.
		AppDriver.resetStatics();
		NoInternet no = new NoInternet();
		no.app = Robolectric.buildActivity( LocalDotComActivity.class ).setup().get();
		no.intent = shadowOf( no.app ).getNextStartedActivity();
		assertEquals( NoInternetWarningActivity.class.getName(), no.intent.getComponent().getClassName() );
		// The controller is kept so a test can recreate the warning.
		no.controller = Robolectric.buildActivity( NoInternetWarningActivity.class, no.intent ).setup();
		no.warning = no.controller.get();
		return no;
	}

	/** Runs the SpeechKitActivity the app started, with the given recognised text, and hands its result back. */
	private static void speak( LocalDotComActivity a, String text )
	{
		// The last activity the app started must be the speech activity; the class check fails
		// otherwise.
		Intent started = shadowOf( a ).getNextStartedActivity();
		assertEquals( SpeechKitActivity.class.getName(), started.getComponent().getClassName() );
		// A null text leaves the property unset, which the retry test uses for a failed
		// recognition.
		if( text != null )
			System.setProperty( "speechkit.result", text );
		SpeechKitActivity s = Robolectric.buildActivity( SpeechKitActivity.class, started ).setup().get();
		// The speech activity must finish during setup and this idle; its result is then handed
		// back to the app for the same intent.
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( s.isFinishing() );
		shadowOf( a ).receiveResult( started, shadowOf( s ).getResultCode(), shadowOf( s ).getResultIntent() );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** Taps the middle of a row of the More screen and returns the address the browser was asked to open, if any. */
	private static String tapMoreRow( LocalDotComActivity a, String row ) throws Exception
	{
		// Each row's top is a private int field named after its icon, such as
		// IconAbout_position_y; adding half of IconHeight puts the tap in the row's middle, 20 px
		// from the left edge.
		Field y = CanvasMoreMain.class.getDeclaredField( row + "_position_y" );
		Field height = CanvasMoreMain.class.getDeclaredField( "IconHeight" );
		y.setAccessible( true );
		height.setAccessible( true );
		AppDriver.tap( LocalDotComActivity.mMainCanvas, 20, y.getInt( LocalDotComActivity.canvasMoreMain ) + height.getInt( LocalDotComActivity.canvasMoreMain ) / 2 );
		// getNextStartedActivity gives null when nothing was started since the last call.
		Intent browser = shadowOf( a ).getNextStartedActivity();
		return browser == null ? null : browser.getDataString();
	}

	/** Counts the rows of the analytics database: from is a table, with a where clause whose ? the args fill. */
	private static long rows( Activity a, String from, String... args )
	{
		// Opened afresh and read-only on every call and always closed, so each count sees the rows
		// as they stand at that moment.
		SQLiteDatabase db = SQLiteDatabase.openDatabase( a.getDatabasePath( "analytics.db" ).getPath(), null, SQLiteDatabase.OPEN_READONLY );
		try
		{
			// from is joined into the SQL text, which lets it carry a WHERE clause; only args are
			// bound as parameters.
			return DatabaseUtils.longForQuery( db, "SELECT COUNT(*) FROM " + from, args );
		}
		finally
		{
			db.close();
		}
	}
}
