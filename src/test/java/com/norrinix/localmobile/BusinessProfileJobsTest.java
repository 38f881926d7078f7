/*
 * Follows the business profile through the app as a user would. open searches from the title bar
 * and taps a result row, login registers a fresh user and signs in, and write fills in a review
 * with a photo from the camera or the library. The helpers share app, the current test's activity,
 * and the static view holders imported from LocalDotComActivity, so each step acts on whichever
 * screen the app's state says is showing. Every input goes through AppDriver and is followed by an
 * idle of the main looper, and waits on the app's threads go through waitFor or waitForState. The
 * server keeps what earlier tests posted, so new users and reviews are named with System.nanoTime.
 */
package com.norrinix.localmobile;

import static com.norrinix.localmobile.LocalDotComActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.*;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.norrinix.localmobile.dataClass.BusinessDetailData;
import com.norrinix.localmobile.dataClass.ReviewData;
import com.norrinix.localmobile.tools.JsonTool;
import com.norrinix.localmobile.twitter.PrepareRequestTokenActivity;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The business profile and what it offers (call, directions, website, photos, maps, reviews, favourites, sharing), through LocalDotComActivity against the local server. */
@RunWith(RobolectricTestRunner.class)
public class BusinessProfileJobsTest
{
	LocalDotComActivity app;

	@Test
	public void profileFromAResultRowAndAMapPin() throws Exception
	{
		// Row 0 of a "sushi" search must be the business whose fields are checked below.
		open( "sushi", 0 );
		View p = profile();
		assertEquals( "Sakura Sushi Bar|San Jose, CA 95112|Call (408) 555-0105|Nigiri, rolls and sashimi at the counter or to go.",
			text( p, R.id.business_title_tv ) + "|" + text( p, R.id.business_address_2 ) + "|" + text( p, R.id.business_phone_num_tv ) + "|"
			+ text( p, R.id.business_desc_wv ) );
		// the server's first review of it, after any that other tests posted
		assertEquals( "Fresh fish", ((TextView) reviews().getChildAt( reviews().getChildCount() - 3 )).getText().toString() );
		assertEquals( 2, mBusinessProfileViewHolder.getGalleryView().getCount() );
		// 90 means the foreground star image is 90% as wide as the background, a rating of 4.5 at
		// 20 per star.
		assertEquals( 90, stars( p, R.id.business_rating_fg_iv, R.id.business_rating_bg_iv ) );
		assertEquals( 1, ((ViewGroup) p.findViewById( R.id.business_admob_ll )).getChildCount() );
		// The pin's snippet is the title, a blank line, then the street address.
		assertTrue( pin().startsWith( "Sakura Sushi Bar\n\n565 N 6th St" ) );

		back();
		// 0.95 of the upper menu bar's width shows the results' pins; tapPin(0) hits the first,
		// and the positive button of the dialog it raises opens that profile.
		touch( canvasMenuUpper, 0.95f );
		tapPin( 0 );
		button( AlertDialog.BUTTON_POSITIVE );
		AppDriver.waitForState( 12 );
		assertEquals( "Sakura Sushi Bar", text( profile(), R.id.business_title_tv ) );
	}

	@Test
	public void callTheBusinessAndGetDirections() throws Exception
	{
		open( "sushi", 0 );
		click( profile(), R.id.business_phone_num_ll );
		// The phone row starts MakePhoneCallActivity, which is built here and asks for
		// confirmation before dialling.
		ActivityController<MakePhoneCallActivity> c = Robolectric.buildActivity( MakePhoneCallActivity.class, next() ).setup();
		Activity confirm = c.get();
		button( AlertDialog.BUTTON_POSITIVE );
		// The dial intent carries the number as shown, brackets and space included.
		assertEquals( "tel:(408) 555-0105", shadowOf( confirm ).getNextStartedActivity().getDataString() );
		// the finished screen is destroyed while the call runs; hanging up still ends the listening
		ShadowTelephonyManager tel = shadowOf( confirm.getSystemService( TelephonyManager.class ) );
		// Listening to the call state has begun before the call starts.
		assertEquals( PhoneStateListener.LISTEN_CALL_STATE, tel.getEventFlags() );
		// The activity is destroyed before the call ends; going off-hook and back to idle must
		// still stop the listening, seen as LISTEN_NONE.
		c.pause().stop().destroy();
		tel.setCallState( TelephonyManager.CALL_STATE_OFFHOOK );
		tel.setCallState( TelephonyManager.CALL_STATE_IDLE );
		idle();
		assertEquals( PhoneStateListener.LISTEN_NONE, tel.getEventFlags() );
		click( profile(), R.id.business_direction_ll );
		// Directions open a maps URL from saddr to daddr, each given as latitude,longitude.
		assertEquals( "http://maps.google.com/maps?saddr=37.344,-121.883&daddr=37.3485,-121.892", next().getDataString() );
	}

	@Test
	public void openTheWebsite() throws Exception
	{
		open( "sushi", 0 );
		click( profile(), R.id.business_website_ll );
		assertEquals( "http://www.sakurasushi.example", next().getDataString() );
	}

	@Test
	public void photoGallery() throws Exception
	{
		open( "sushi", 0 );
		// Position 1 opens the full gallery (state 41) on that photo, with the same selection and
		// count.
		mBusinessProfileViewHolder.getGalleryView().performItemClick( null, 1, 1 );
		AppDriver.waitForState( 41 );
		assertEquals( 1, mBusinessProfileGalleryViewHolder.getGalleryView().getSelectedItemPosition() );
		assertEquals( 2, mBusinessProfileGalleryViewHolder.getGalleryView().getCount() );
		click( mBusinessProfileGalleryViewHolder.getView(), R.id.gallery_close_icon );
		assertEquals( 12, ldc.getAppState() );
	}

	@Test
	public void fullScreenMapClosesAndGoesBackToTheProfile() throws Exception
	{
		open( "sushi", 0 );
		click( profile(), R.id.business_mapview_ll );
		// One MapView is moved between parents: into the full-screen holder when opened, and back
		// into the profile's map slot when closed by the X or by Back.
		assertSame( app.getMapViewView().getParent(), mBusinessProfileMapViewHolder.getView().findViewById( R.id.bus_profile_mapview_layout_ll ) );
		click( mBusinessProfileMapViewHolder.getView(), R.id.mv_icon_close_x );
		assertSame( app.getMapViewView().getParent(), profile().findViewById( R.id.business_mapview_ll ) );
		click( profile(), R.id.business_mapview_ll );
		// Reopened, the map is state 15; Back is then checked to restore it as the close button
		// did.
		assertEquals( 15, ldc.getAppState() );
		back();
		assertSame( app.getMapViewView().getParent(), profile().findViewById( R.id.business_mapview_ll ) );
		assertTrue( pin().startsWith( "Sakura Sushi Bar" ) );
	}

	/** With a camera photo, after a title and a rating were asked for; it shows on that business alone (S9), and in full with its photo (job 6). */
	@Test
	public void writeAReviewWithACameraPhoto() throws Exception
	{
		toWriteAReview();
		View w = mWriteReviewViewHolder.getView();
		// Submitting empty makes the app ask for a title first; with a title but no stars, it asks
		// for a rating.
		click( w, R.id.icon_submit );
		assertEquals( "Enter Review Title.", app.get_dialog_message() );
		// Star 0 skips the star tap, and the neutral button picks the camera.
		String title = write( w, 0, AlertDialog.BUTTON_NEUTRAL );
		assertEquals( "Select Your Rating", app.get_dialog_message() );
		click( w, R.id.star_iv_4_rl );
		click( w, R.id.icon_submit );
		// Waits until the app is back on the profile (12) with the new review first in its list.
		AppDriver.waitFor( "the review", () -> ldc.getAppState() == 12 && title.equals( ldc.getBusinessProfileData().getReviewDataList( 0 ).getTitle() ) );
		// Child 3 of the reviews layout must show the new review's body.
		assertEquals( "Fresh & good", ((TextView) reviews().getChildAt( 3 )).getText().toString() );

		tap( reviews().getChildAt( 3 ) );
		View r = mReviewDetailViewHolder.getView();
		// The detail title is a WebView, so its loaded page is read with AppDriver.page.
		assertTrue( AppDriver.page( r.findViewById( R.id.review_detail_title_tv ) ).contains( title ) );
		assertEquals( "Fresh & good", text( r, R.id.review_detail_content ) );
		// 80 percent is four stars at 20 each, the fourth star tapped above.
		assertEquals( 80, stars( r, R.id.review_detail_rating_fg_iv, R.id.review_detail_rating_bg_iv ) );
		click( r, R.id.review_detail_viewImage );
		// ViewImageActivity is built from the started intent, and its photo is awaited until it is
		// a BitmapDrawable.
		ImageView image = Robolectric.buildActivity( ViewImageActivity.class, next() ).setup().get().findViewById( R.id.show_image_layout_image );
		AppDriver.waitFor( "the photo", () -> image.getDrawable() instanceof BitmapDrawable );
		// This pixel has the colour write painted into the photo, so it is the posted photo that
		// shows.
		assertEquals( 0xff3366cc, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel( 5, 5 ) );

		back();
		back();
		// From the review detail, Back twice returns to the result list; the map's second pin then
		// opens another business, none of whose reviews may carry the new title.
		touch( canvasMenuUpper, 0.95f );
		tapPin( 1 );
		button( AlertDialog.BUTTON_POSITIVE );
		AppDriver.waitForState( 12 );
		for( int i = 0; i < ldc.getBusinessProfileData().getReviewDataListCount(); i++ )
			assertNotEquals( title, ldc.getBusinessProfileData().getReviewDataList( i ).getTitle() );
	}

	/** A favourite opens on the own-profile side (19) with its own stars and pin (S6), gallery (42), map (22), e-mail (S4) and new review (S5). */
	@Test
	public void favouriteOpensOnTheOwnProfileSide() throws Exception
	{
		// -1 stops at the result list without opening a row.
		open( "restaurants", -1 );
		login();
		// 3/8 of the lower bar returns from login to the result list, which open then waits for;
		// row 1's title is kept to match the toast.
		touch( canvasMenuLower, 3 / 8f );
		String fav = ldc.getBusinessDataList( 1 ).getTitle();
		open( null, 1 );
		click( profile(), R.id.business_add_to_fav_ll );
		AppDriver.waitFor( "the favourite", () -> ShadowToast.showedToast( fav + " added to Favorite." ) );
		// Exactly one favourite, because the user was just registered.
		assertEquals( 1, ldc.mFavoriteDataList.size() );
		back();
		open( null, 0 );
		// Row 0's profile shows its list rating as stars at 20 percent per star, so "3.5" would
		// give 70.
		assertEquals( (int) (Float.parseFloat( ldc.getBusinessDataList( 0 ).getRating() ) * 20), stars( profile(), R.id.business_rating_fg_iv, R.id.business_rating_bg_iv ) );
		// 5/8 of the lower bar opens the user profile, whose favourites layout holds the new row
		// at child 1.
		touch( canvasMenuLower, 5 / 8f );
		View row = ((ViewGroup) mUserProfileViewHolder.getView().findViewById( R.id.user_profile_fav_ll )).getChildAt( 1 );
		assertTrue( AppDriver.page( ((ViewGroup) row.getParent()).getChildAt( 2 ) ).endsWith( "San-Jose-CA" ) ); // its place, in a web view
		// The row is sent only an ACTION_UP at (1, 1), with no down before it.
		row.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_UP, 1, 1, 0 ) );
		AppDriver.waitForState( 19 );
		assertEquals( fav, text( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_title_tv ) );
		assertEquals( 0, stars( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_rating_fg_iv, R.id.business_rating_bg_iv ) ); // none of its own, not the row's
		assertTrue( pin().startsWith( fav ) );

		// Passing 19 reads the own-profile side's data, held apart from the search side's.
		BusinessDetailData side = ldc.getBusinessProfileData( (byte) 19 );
		// The gallery opens only after the first photo has loaded, so its cell can be compared by
		// identity with that bitmap.
		AppDriver.waitFor( "the photo", () -> side.getImageDataList( 0 ).getImage() != null );
		mUserProfileBusinessProfileViewHolder.getGalleryView().performItemClick( null, 0, 0 );
		AppDriver.waitForState( 42 );
		ImageView cell = (ImageView) mUserProfileBusinessProfileGalleryViewHolder.getGalleryView().getAdapter().getView( 0, null, null );
		// The gallery cell shows the very Bitmap held in the data, not a copy.
		assertSame( side.getImageDataList( 0 ).getImage(), ((BitmapDrawable) cell.getDrawable()).getBitmap() );
		back();
		click( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_mapview_ll );
		assertEquals( 22, ldc.getAppState() );
		back();
		// Spinner position 2 is e-mail; the chooser's inner intent carries the text checked.
		share( mUserProfileBusinessProfileViewHolder.getView(), 2 );
		assertTrue( mail( next() ).toString().contains( "Check out " + fav + " in San Jose, CA" ) );

		click( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_review_button );
		// This time five stars and a photo from the library, the positive button.
		String title = write( mUserProfileWriteReviewViewHolder.getView(), R.id.star_iv_5_rl, AlertDialog.BUTTON_POSITIVE );
		AppDriver.waitFor( "the review", () -> ldc.getAppState() == 19 && title.equals( ldc.getBusinessProfileData( (byte) 19 ).getReviewDataList( 0 ).getTitle() ) );
		assertEquals( fav, text( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_title_tv ) );
		// The posted review keeps an image URL, so the library photo went with it.
		assertNotNull( ldc.getBusinessProfileData( (byte) 19 ).getReviewDataList( 0 ).getUrlImage() );
	}

	/** A review written on the own-profile side shows on the search side's copy of that business, loaded before it, and after a reload. */
	@Test
	public void reviewFromTheOwnProfileSideShowsOnTheSearchSide() throws Exception
	{
		open( "restaurants", -1 );
		login();
		touch( canvasMenuLower, 3 / 8f );
		open( null, 1 );
		String fav = ldc.getBusinessProfileData().getTitle();
		click( profile(), R.id.business_add_to_fav_ll );
		AppDriver.waitFor( "the favourite", () -> ShadowToast.showedToast( fav + " added to Favorite." ) );
		touch( canvasMenuLower, 5 / 8f );
		View row = ((ViewGroup) mUserProfileViewHolder.getView().findViewById( R.id.user_profile_fav_ll )).getChildAt( 1 );
		row.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_UP, 1, 1, 0 ) );
		AppDriver.waitForState( 19 );
		click( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_review_button );
		String title = write( mUserProfileWriteReviewViewHolder.getView(), R.id.star_iv_5_rl, AlertDialog.BUTTON_POSITIVE );
		AppDriver.waitFor( "the review", () -> ldc.getAppState() == 19 && title.equals( ldc.getBusinessProfileData( (byte) 19 ).getReviewDataList( 0 ).getTitle() ) );
		// After posting on the own-profile side, the search tab opens on state 12, and its copy
		// already lists the new review first.
		touch( canvasMenuLower, 3 / 8f );
		assertEquals( 12, ldc.getAppState() );
		assertEquals( title, ldc.getBusinessProfileData().getReviewDataList( 0 ).getTitle() );
		back();
		// Reopening row 1 from the list must still show the review first, with its body in child
		// 3.
		open( null, 1 );
		assertEquals( title, ldc.getBusinessProfileData().getReviewDataList( 0 ).getTitle() );
		assertEquals( "Fresh & good", ((TextView) reviews().getChildAt( 3 )).getText().toString() );
	}

	/** Facebook, Twitter, SMS and e-mail from the profile (12), and the app itself from About (31); the e-mails' HTML is well formed (S13). */
	@Test
	public void shareTheBusinessAndTheApp() throws Exception
	{
		open( "sushi", 0 );
		// Channel 0 starts an intent that carries the share text in its quote query parameter.
		share( profile(), 0 );
		assertTrue( next().getData().getQueryParameter( "quote" ).startsWith( "Check out Sakura Sushi Bar in San Jose, CA" ) );
		share( profile(), 1 );
		// Channel 1 goes through PrepareRequestTokenActivity, which starts another activity whose
		// text parameter begins with the share text and ", ".
		Activity twitter = Robolectric.buildActivity( PrepareRequestTokenActivity.class, next() ).setup().get();
		assertTrue( shadowOf( twitter ).getNextStartedActivity().getData().getQueryParameter( "text" ).startsWith( "Check out Sakura Sushi Bar in San Jose, CA, " ) );
		share( profile(), 3 );
		// Channel 3 is a text message, with the share text in sms_body.
		assertTrue( next().getStringExtra( "sms_body" ).contains( "Sakura Sushi Bar in San Jose, CA" ) );
		share( profile(), 2 );
		// links lists the e-mail's URLSpans in order: the business page, the site, then the app
		// link.
		assertEquals( "[http://www.bizfinder.example/business/details/_/_-1005/, http://www.bizfinder.example, http://app-link.example/get]", links( next() ) );
		// Both e-mail bodies the app builds, the business's and the app's, are checked.
		assertTrue( wellFormed( ldc.messageForMailBusinessProfile() ) && wellFormed( ldc.messageForMailApp() ) );

		// 7/8 of the lower bar opens More; the About row is tapped 5 px below the top read from
		// IconAbout_position_y.
		touch( canvasMenuLower, 7 / 8f );
		Field about = canvasMoreMain.getClass().getDeclaredField( "IconAbout_position_y" );
		about.setAccessible( true );
		touchAt( mMainCanvas, 100, about.getInt( canvasMoreMain ) + 5 );
		click( mMoreAboutViewHolder.getView(), R.id.icon_share_app );
		// About shares through the main view's spinner, where position 2 is again e-mail, with two
		// links instead of the profile's three.
		mMainView.getSpinner().setSelection( 2 );
		idle();
		assertEquals( "[http://www.bizfinder.example, http://app-link.example/get]", links( next() ) );
	}

	/** The rules under the profile: the detail XML with its description escaped inside, the review JSON, the stars, the favourite URL. */
	@Test
	public void detailXmlReviewJsonStarsAndFavouriteUrl() throws Exception
	{
		app = AppDriver.start();
		// Type 2 parses the detail reply, whose description sits escaped inside the body; type 3
		// parses that inner text, which the first pass leaves in getTempString.
		app.setXmlParser( (byte) 2, "<results><profile><listingId>7</listingId><name>Fish &amp; Chips</name><content><moreInfo><body>"
			+ "&lt;ProfileContent&gt;&lt;BusDesc&gt;Cod &amp;amp; &amp;lt;b&amp;gt;chips&amp;lt;/b&amp;gt;&lt;/BusDesc&gt;&lt;/ProfileContent&gt;</body></moreInfo></content></profile></results>" );
		app.setXmlParser( (byte) 3, ldc.getBusinessProfileData().getTempString() );
		BusinessDetailData b = ldc.getBusinessProfileData();
		// Each XML pass undoes one level of escaping: "Cod &amp;amp;" becomes "Cod &amp;" after
		// the first pass and "Cod &" after the second.
		assertEquals( "Cod & <b>chips</b>", b.getBusinessDesc() );
		b.setRating( "3.5" );
		b.initReviewDataList();
		// A review body is percent-encoded ("Good%20%26%20cheap" becomes "Good & cheap"), its id
		// is what follows "ReviewKey:", and the second item has no Rating.
		new JsonTool( app ).parseRetrieveReviewsByListingID( "{\"ReviewsPage\":{\"Items\":[{\"ReviewKey\":{\"Key\":\"ReviewKey:S9\"},\"Title\":\"Ok\","
			+ "\"Body\":\"Good%20%26%20cheap\",\"Rating\":3,\"Owner\":{\"DisplayName\":\"Ann\"}},{\"Title\":\"No stars\",\"Body\":\"x\"}]}}", b.getReviewDataList() );
		assertEquals( "S9", b.getReviewDataList( 0 ).getReviewId() );
		ldc.setAppState( (byte) 12 );
		View p = profile();
		// The description view applies the <b> markup, so its plain text is "Cod & chips".
		assertEquals( "Fish & Chips: Cod & chips", text( p, R.id.business_title_tv ) + ": " + text( p, R.id.business_desc_wv ) );
		// Rating "3.5" at 20 per star gives 70.
		assertEquals( 70, stars( p, R.id.business_rating_fg_iv, R.id.business_rating_bg_iv ) );
		assertEquals( "Good & cheap", ((TextView) reviews().getChildAt( 3 )).getText().toString() );
		// With fg 0 the row's second child is the foreground: rating 3 gives 60, and the review
		// without a Rating shows none.
		assertEquals( 60, stars( reviews().getChildAt( 2 ), 0, 3453434 ) );
		assertEquals( 0, stars( reviews().getChildAt( 6 ), 0, 3453434 ) );

		// The update for listing 7, titled "Fish & Chips", for user G-1.
		JSONObject action = favouriteUpdate( "{\"ExtendedProfile\":{\"savedBookmarks_1\":\"One\"}}" );
		// The existing savedBookmarks_1 is kept, and savedBookmarks_7 is added beside it.
		assertEquals( "{\"savedBookmarks_1\":\"One\",\"savedBookmarks_7\":\"Fish & Chips\"}", action.getJSONObject( "ExtendedProfile" ).toString() );
		assertEquals( "G-1", action.getJSONObject( "UserKey" ).getJSONObject( "UserKey" ).getString( "Key" ) );
		// a user with no extended profile yet: the first favourite makes one
		assertEquals( "{\"savedBookmarks_7\":\"Fish & Chips\"}", favouriteUpdate( "{\"UserKey\":{\"Key\":\"G-1\"}}" ).getJSONObject( "ExtendedProfile" ).toString() );
	}

	/** The connection is lost as a review is sent: the writer is told, and the review is not taken as posted. */
	@Test
	public void aReviewThatCannotBeSentIsReported() throws Exception
	{
		toWriteAReview();
		// The connection goes only once the writer is open, so the loss hits the posting itself.
		shadowOf( app.getSystemService( ConnectivityManager.class ) ).setActiveNetworkInfo( null );
		String title = write( mWriteReviewViewHolder.getView(), R.id.star_iv_4_rl, AlertDialog.BUTTON_NEUTRAL );
		AppDriver.waitFor( "the writer told", () -> ShadowToast.showedToast( "Cannot post the review at this moment. Please try again later." ) );
		// recentReviewsLeft must not hold the unsent title.
		for( ReviewData posted : ReviewData.recentReviewsLeft )
			assertNotEquals( title, posted.getTitle() );
	}

	// ------------------------------------------------------------ driving the app

	/** The profile update (R20) that adding favourite 7 makes from a user-info reply whose user is the given JSON. */
	JSONObject favouriteUpdate( String user ) throws Exception
	{
		// The user-info reply is wrapped as the first Response of a ResponseBatch before
		// createFavoritePostingURL reads it.
		String url = new JsonTool( app ).createFavoritePostingURL( "{\"ResponseBatch\":{\"Responses\":[{\"User\":" + user + "}]}}",
			"G-1", "savedBookmarks_7", "Fish & Chips", true );
		// The request JSON sits URL-encoded between "r=" and "&cb=" in the URL; it is cut out and
		// decoded, and the first request's UpdateUserProfileAction is returned.
		return new JSONObject( URLDecoder.decode( url.substring( url.indexOf( "r=" ) + 2, url.indexOf( "&cb=" ) ), "UTF-8" ) )
			.getJSONArray( "Requests" ).getJSONObject( 0 ).getJSONObject( "UpdateUserProfileAction" );
	}

	/** Searches the term (unless null) from the title bar, then opens the business of the result row (unless -1). */
	void open( String term, int row ) throws Exception
	{
		// With a term the app is restarted and searched; without one the current app carries on
		// and only waits for the result list.
		if( term != null )
		{
			app = AppDriver.start();
			// 0.3 of the title bar's width opens the search dialog, whose view is the text field
			// that gets the term.
			touch( mMainViewBodyHolder.getCanvasMainMenuTitleBar(), 0.3f );
			((TextView) shadowOf( (AlertDialog) ShadowDialog.getLatestDialog() ).getView()).setText( term );
			button( AlertDialog.BUTTON_POSITIVE );
		}
		AppDriver.waitForState( 8 );
		if( row < 0 )
			return;
		ListView list = mCategorySearchResultViewHolder.get_listview();
		// The list is measured and laid out by hand at 320 by 2000 px so its rows exist as
		// children; getChildAt returns null for a row not laid out.
		list.measure( View.MeasureSpec.makeMeasureSpec( 320, View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( 2000, View.MeasureSpec.EXACTLY ) );
		list.layout( 0, 0, 320, 2000 );
		click( list.getChildAt( row ), R.id.item_main_ll );
		AppDriver.waitForState( 12 );
	}

	/** Signs in, then opens the writing of a review of the first restaurant of the list. */
	void toWriteAReview() throws Exception
	{
		open( "restaurants", -1 );
		login();
		touch( canvasMenuLower, 3 / 8f );
		open( null, 0 );
		click( profile(), R.id.business_review_button );
	}

	/** Registers a new user on the server (R6) and signs in on the app's login screen (state 25). */
	void login() throws Exception
	{
		// A new name on every run, since the server keeps registered users between tests.
		String name = "u" + System.nanoTime(), email = name + "@mail.test";
		// Opening and closing the stream sends the registration request; its reply is not read.
		new URL( "http://www.listings.example/auth/register?email=" + email + "&confirmEmail=" + email + "&displayName=" + name
			+ "&password=secret1&confirmPassword=secret1" ).openStream().close();
		// 5/8 of the lower bar shows the login screen; state 16 follows a successful sign-in.
		touch( canvasMenuLower, 5 / 8f );
		mLoginViewHolder.get_edittext_user_email().setText( email );
		mLoginViewHolder.get_edittext_user_password().setText( "secret1" );
		click( mLoginViewHolder.getView(), R.id.login_icon_signin );
		AppDriver.waitForState( 16 );
	}

	/** Writes a review (stars unless 0) with a photo from the camera (neutral button) or the library (positive), and submits it. */
	String write( View w, int star, int source ) throws Exception
	{
		// nanoTime gives a title no other review on the server shares, so the tests can find it.
		String title = "Review " + System.nanoTime();
		if( star != 0 )
			click( w, star );
		for( int id : new int[] { R.id.review_enter_title_tv, R.id.review_enter_review_tv } )
		{
			TextView field = w.findViewById( id );
			field.requestFocus();
			// The shadow's focus is set too, so the app sees this field as the focused one.
			shadowOf( app ).setCurrentFocus( field );
			field.setText( id == R.id.review_enter_title_tv ? title : "Fresh & good" );
		}
		click( w, R.id.camera_icon );
		// The button picks camera or library; the app then starts an activity for result, whose
		// intent decides below which path is taken.
		button( source );
		Intent asked = shadowOf( app ).getNextStartedActivityForResult().intent;
		Uri out = asked.getParcelableExtra( MediaStore.EXTRA_OUTPUT );
		// A camera intent names its output file in EXTRA_OUTPUT, and the photo is written there; a
		// library pick has none, so the file goes to the cache and its Uri comes back as the
		// result's data.
		File f = out != null ? new File( out.getPath() ) : new File( app.getCacheDir(), "picked.png" );
		// the camera's is a 6-megapixel photo
		Bitmap b = out != null ? Bitmap.createBitmap( 3000, 2000, Bitmap.Config.ARGB_8888 ) : Bitmap.createBitmap( 40, 30, Bitmap.Config.ARGB_8888 );
		// One colour for every pixel, the colour the review detail check reads back.
		b.eraseColor( 0xff3366cc );
		try( FileOutputStream o = new FileOutputStream( f ) )
		{
			b.compress( Bitmap.CompressFormat.PNG, 100, o );
		}
		shadowOf( app ).receiveResult( asked, Activity.RESULT_OK, out != null ? null : new Intent().setData( Uri.fromFile( f ) ) );
		assertEquals( View.VISIBLE, w.findViewById( R.id.review_preview_image ).getVisibility() );
		Bitmap shown = ((BitmapDrawable) ((ImageView) w.findViewById( R.id.review_detail_preview_image_im )).getDrawable()).getBitmap();
		// scaled to about a megapixel, not shrunk by its pixel count
		assertTrue( out == null || shown.getWidth() * shown.getHeight() >= 1024 * 1024 );
		click( w, R.id.icon_submit );
		return title;
	}

	void share( View profile, int channel ) throws Exception
	{
		// Selecting a channel in the profile's spinner and idling lets its listener start the
		// intent that next() then reads.
		click( profile, R.id.business_share_button );
		((Spinner) profile.findViewById( R.id.business_profile_spinner )).setSelection( channel );
		idle();
	}

	View profile()
	{
		return mBusinessProfileViewHolder.getView();
	}

	ViewGroup reviews()
	{
		return profile().findViewById( R.id.business_reviews_ll );
	}

	/** The text of the business pin on the map. */
	String pin()
	{
		return ((PlacesItemizedOverlay) app.getMapView().getOverlays().get( 0 )).getOverlayItem( 0 ).getSnippet();
	}

	void tapPin( int i ) throws Exception
	{
		MapView map = app.getMapView();
		// toPixels is called by reflection to turn the pin's point into screen pixels; the tap
		// lands 5 px above it.
		Method toPixels = MapView.class.getDeclaredMethod( "toPixels", GeoPoint.class );
		toPixels.setAccessible( true );
		Point at = (Point) toPixels.invoke( map, ((PlacesItemizedOverlay) map.getOverlays().get( 0 )).getOverlayItem( i ).getPoint() );
		touchAt( map, at.x, at.y - 5 );
	}

	/** The text of a share e-mail, inside the chooser. */
	static Spanned mail( Intent chooser )
	{
		return (Spanned) ((Intent) chooser.getParcelableExtra( Intent.EXTRA_INTENT )).getCharSequenceExtra( Intent.EXTRA_TEXT );
	}

	/** The links of a share e-mail. */
	static String links( Intent chooser )
	{
		List<String> urls = new ArrayList<>();
		// Spans from 0 to 9999 cover the whole message as long as it is shorter than that.
		for( URLSpan s : mail( chooser ).getSpans( 0, 9999, URLSpan.class ) )
			urls.add( s.getURL() );
		return urls.toString();
	}

	/** No tag left open before the next one, and the quotes of each tag paired. */
	static boolean wellFormed( String html )
	{
		// Splitting at '>' leaves one piece per tag: two '<' in a piece mean a tag opened before
		// the last one closed, and an odd count of quotes means one was left open, so "<a
		// href=\"x>" fails.
		for( String tag : html.split( ">" ) )
			if( tag.indexOf( '<' ) != tag.lastIndexOf( '<' ) || tag.replaceAll( "[^\"]", "" ).length() % 2 != 0 )
				return false;
		return true;
	}

	/** Percent of the star strip shown (0 without stars); fg 0: the second view of the row. */
	static int stars( View row, int fg, int bg )
	{
		ImageView f = (ImageView) (fg == 0 ? ((ViewGroup) row).getChildAt( 1 ) : row.findViewById( fg )), g = row.findViewById( bg );
		// Percent is 100 × foreground width / background width in integer division, so widths of
		// 72 and 80 px give 90; no foreground drawable gives 0.
		return f.getDrawable() == null ? 0 : 100 * ((BitmapDrawable) f.getDrawable()).getBitmap().getWidth() / ((BitmapDrawable) g.getDrawable()).getBitmap().getWidth();
	}

	static String text( View root, int id )
	{
		return ((TextView) root.findViewById( id )).getText().toString();
	}

	Intent next()
	{
		return shadowOf( app ).getNextStartedActivity();
	}

	void back()
	{
		// Back goes straight to onKeyUp, with no key down sent first.
		app.onKeyUp( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		idle();
	}

	static void idle()
	{
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/**
	 * The latest shown dialog is taken to be an AlertDialog; the idle afterwards runs what the
	 * click posted.
	 */
	static void button( int which )
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton( which ).performClick();
		idle();
	}

	static void click( View root, int id ) throws Exception
	{
		tap( root.findViewById( id ) );
	}

	/** A click as a user makes it, after the listener's 1.5 s guard against double taps. */
	static void tap( View v ) throws Exception
	{
		AppDriver.click( v );
		idle();
	}

	static void touch( View canvas, float fx )
	{
		// x is a fraction of the canvas width, and y is always 60% of the way down.
		touchAt( canvas, canvas.getWidth() * fx, canvas.getHeight() * 0.6f );
	}

	static void touchAt( View view, float x, float y )
	{
		AppDriver.tap( view, x, y );
		idle();
	}
}
