/*
 * Drives LocalDotComActivity under Robolectric for the tests. start wipes the statics that outlive
 * a test in the same JVM, builds the activity through its full lifecycle, and polls until the app
 * reports the landing state. waitFor is the one loop every wait shares: it drains the main looper,
 * checks the condition, then sleeps briefly so the app's own loading threads can post their
 * results. tap and click send input as a user would, page reads what a WebView was given, and
 * controller keeps the last started activity so tests can pause or resume it.
 */
package com.norrinix.localmobile;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import com.norrinix.localmobile.listener.RDOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Starts LocalDotComActivity as the app's launcher does and drives its loading until a condition holds. */
public final class AppDriver
{
	/**
	 * Set by start and kept static so tests can drive the lifecycle, such as pause and resume, of
	 * the activity they last started.
	 */
	public static ActivityController<LocalDotComActivity> controller;

	/** Starts the app with a fresh set of its static screens and tools, and waits for the landing page (state 2). */
	public static LocalDotComActivity start()
	{
		// Must run before the build: the activity builds its screens only while ldc is null, so
		// statics left by an earlier test would skip that setup.
		resetStatics();
		controller = Robolectric.buildActivity( LocalDotComActivity.class ).setup();
		waitForState( 2 );
		return controller.get();
	}

	public static void waitForState( int state )
	{
		waitFor( "state " + state, () -> LocalDotComActivity.ldc.getAppState() == state );
	}

	/** Runs the main looper and lets the app's loading threads work until the condition holds (30 s at most). */
	public static void waitFor( String what, BooleanSupplier condition )
	{
		// A wall-clock deadline rather than a pass count, because each pass takes a varying time
		// to idle the looper.
		long end = System.currentTimeMillis() + 30000;
		while( true )
		{
			// Idling first runs every queued main-thread message, including those that background
			// threads posted since the last pass, so the condition sees their effects.
			shadowOf( Looper.getMainLooper() ).idle();
			if( condition.getAsBoolean() )
				return;
			if( System.currentTimeMillis() > end )
				throw new AssertionError( "timed out waiting for " + what + " (app state " + LocalDotComActivity.ldc.getAppState() + ")" );
			// The 20 ms sleep hands time to the app's threads; an interrupt ends the wait as a
			// test failure.
			try { Thread.sleep( 20 ); } catch( InterruptedException e ) { throw new AssertionError( e ); }
		}
	}

	/** A finger's touch at (x, y) of the view, down then up: the app's canvases act on it. */
	public static void tap( View v, float x, float y )
	{
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t; the up is stamped 50 ms later, so the pair reads as a
		// short tap rather than a long press.
		v.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, x, y, 0 ) );
		v.dispatchTouchEvent( MotionEvent.obtain( t, t + 50, MotionEvent.ACTION_UP, x, y, 0 ) );
	}

	/** A click as a user makes it, after RDOnClickListener's 1.5 s guard against double taps. */
	public static void click( View v )
	{
		try
		{
			// The field is static, hence the null target; -1 makes the last click look long past,
			// so performClick gets through the guard even when clicks follow within 1.5 s.
			Field last = RDOnClickListener.class.getDeclaredField( "_lastClickedTime" );
			last.setAccessible( true );
			last.setLong( null, -1 );
		}
		catch( Exception e )
		{
			throw new AssertionError( e );
		}
		v.performClick();
	}

	/** The page a WebView shows of what the app loaded into it: loadData's text is read as a data: URL, which a '#' ends. */
	public static String page( View webView )
	{
		ShadowWebView shadow = shadowOf( (WebView) webView );
		// Text given to loadDataWithBaseURL is returned as it was given; otherwise the plain
		// loadData text is cut at its first '#' and percent-decoded, so "a%20b#x" gives "a b".
		if( shadow.getLastLoadDataWithBaseURL() != null )
			return shadow.getLastLoadDataWithBaseURL().data;
		return Uri.decode( shadow.getLastLoadData().data.split( "#" )[0] );
	}

	/**
	 * The activity keeps its screens in static fields and builds them only while ldc is null, and
	 * LocalDotComData keeps the app state and each tab's last screen in statics: each run starts
	 * from them as a new process has them.
	 */
	static void resetStatics()
	{
		try
		{
			// Every static, non-final, non-primitive field is set to null, except
			// checkLocationLock, which keeps its value.
			for( Field f : LocalDotComActivity.class.getDeclaredFields() )
			{
				int m = f.getModifiers();
				if( Modifier.isStatic( m ) && !Modifier.isFinal( m ) && !f.getType().isPrimitive() && !f.getName().equals( "checkLocationLock" ) )
				{
					f.setAccessible( true );
					f.set( null, null );
				}
			}
			// These two flags are primitives, which the loop above skips, so they are reset one by
			// one.
			LocalDotComActivity.showLocationOnce = false;
			LocalDotComActivity.activityWeStartedIsOnTop = false;
			for( Field f : LocalDotComData.class.getDeclaredFields() )
			{
				f.setAccessible( true );
				// The field name picks the reset: a byte named Last…State, currentState or
				// previousState becomes -1, a boolean named on…State becomes false, and
				// ChangeLocationTargetState becomes 1; other fields keep their values.
				if( f.getName().matches( "Last.*State|currentState|previousState" ) )
					f.setByte( null, (byte) -1 );
				else if( f.getName().matches( "on.*State" ) )
					f.setBoolean( null, false );
				else if( f.getName().equals( "ChangeLocationTargetState" ) )
					f.setByte( null, (byte) 1 );
			}
		}
		catch( Exception e )
		{
			throw new AssertionError( e );
		}
	}
}
