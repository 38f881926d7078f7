/*
 * Robolectric tests of the app's start. One checks each part of the landing page after
 * AppDriver.start(). The other recreates the activity through AppDriver.controller and checks that
 * the landing view is attached to the new window. The shown helper finds a view by type and fails
 * unless it is shown and laid out with a non-zero size.
 */
package com.norrinix.localmobile;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.norrinix.localmobile.canvas.CanvasHorizontalGallery;
import com.norrinix.localmobile.canvas.CanvasLandingWeather;
import com.norrinix.localmobile.canvas.CanvasMenuLower;
import com.norrinix.localmobile.canvas.CanvasMenuUpper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start from LocalDotComActivity up to the landing page (state 2) and what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsTheLandingPage() throws Exception
	{
		LocalDotComActivity a = AppDriver.start();
		View screen = a.getWindow().getDecorView();
		LocalDotComData ldc = LocalDotComActivity.ldc;
		assertEquals( 2, ldc.getAppState() );
		// LocationText is private, so reflection reads the text the upper menu was given.
		Field location = CanvasMenuUpper.class.getDeclaredField( "LocationText" );
		location.setAccessible( true );
		assertEquals( "San Jose, CA", LocalDotComActivity.mUserInfoData.getCurrentLocationCityState() );
		assertEquals( "San Jose, CA", location.get( shown( screen, CanvasMenuUpper.class ) ) );
		assertEquals( ldc.getCategoryListSize(), shown( screen, CanvasHorizontalGallery.class ).getAdapter().getCount() );
		assertTrue( ldc.getCategoryListSize() > 0 );
		shown( screen, CanvasLandingWeather.class );
		assertEquals( "Sunny 72", ldc.getWeatherCond() + " " + ldc.getWeatherTemp() );
		assertNotNull( ldc.getWeatherImg() );
		assertNotNull( ldc.getTodaysDateString() );
		ViewGroup questions = screen.findViewById( R.id.landing_text_menu_scrollview_ll );
		assertTrue( questions.isShown() );
		assertEquals( ldc.getQuestionData().getQuestionDataList( 0 ).Question, ((TextView) questions.getChildAt( 0 )).getText().toString() );
		shown( screen, CanvasMenuLower.class );
		// the map with the one pin of the user's place
		assertTrue( a.getMapView().isShown() );
		assertEquals( 1, a.getMapView().getOverlays().stream().mapToInt( o -> ((ItemizedOverlay<?>) o).size() ).sum() );
	}

	/** A new instance that the system makes while the process lives, as after a change of the system's settings, shows the same screen. */
	@Test
	public void aNewInstanceShowsTheScreen()
	{
		AppDriver.start();
		LocalDotComActivity b = AppDriver.controller.recreate().get();
		// The static holder's view must hang from the new activity's decor view, not from the one
		// replaced by recreate().
		assertSame( b.getWindow().getDecorView(), LocalDotComActivity.mLandingPageViewHolder.getView().getRootView() );
		assertTrue( LocalDotComActivity.mLandingPageViewHolder.getView().isShown() );
	}

	/** The view of the given type in the screen, which must be shown. */
	private static <T extends View> T shown( View v, Class<T> type )
	{
		T found = find( v, type );
		assertNotNull( type.getSimpleName(), found );
		// A non-zero width and height show that the view has been laid out as well as attached.
		assertTrue( type.getSimpleName(), found.isShown() && found.getWidth() > 0 && found.getHeight() > 0 );
		return found;
	}

	/**
	 * Unlike the search in SearchJobsTest, this ignores visibility, so shown() can report a hidden
	 * view rather than a null one.
	 */
	private static <T extends View> T find( View v, Class<T> type )
	{
		if( type.isInstance( v ) )
			return type.cast( v );
		for( int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++ )
		{
			T found = find( ((ViewGroup) v).getChildAt( i ), type );
			if( found != null )
				return found;
		}
		return null;
	}
}
