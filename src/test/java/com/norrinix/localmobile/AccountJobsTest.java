/*
 * Robolectric tests that run the whole app through AppDriver, covering log-in, silent log-in at
 * start, registration, the own profile's lists, avatar upload, settings, password change and
 * reset, and log-out. Each test makes a fresh account with a direct HTTP call, then drives the UI
 * by tapping the lower and upper canvas menus at fractions of their size and waiting for app state
 * numbers. Screens are reached through static view holders imported from LocalDotComActivity. The
 * dialog helper both reads a popup's text and dismisses it, so a test can check several messages
 * in a row.
 */
package com.norrinix.localmobile;

import static com.norrinix.localmobile.AppDriver.waitFor;
import static com.norrinix.localmobile.AppDriver.waitForState;
import static com.norrinix.localmobile.LocalDotComActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.localmobile.dataClass.BusinessDetailData;
import com.norrinix.localmobile.dataClass.FavoriteData;
import com.norrinix.localmobile.dataClass.ReviewData;
import com.norrinix.localmobile.tools.JsonTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's account from the Profile tab, against the local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest
{
	/**
	 * Password of every account newUser makes; six characters, the registration minimum that
	 * formMistakesAreShownWithoutAsking checks.
	 */
	private static final String PWD = "secret1";

	@Test
	public void logInAndSilentLogInAtStart() throws Exception
	{
		String email = newUser();
		toLogIn();
		// A wrong password first; once its dialog is dismissed the same log-in screen is reused
		// for the right one.
		logIn( email, "wrong12" );
		assertEquals( "Cannot login. Please check your username and password and try again.", dialog() );
		logIn( email, PWD );
		// The log-in must end on the own profile, whose e-mail field then shows the account.
		waitForState( 16 );
		assertEquals( email, text( mUserProfileViewHolder.getView(), R.id.user_profile_email_tv ) );
		// Restarting proves the log-in was saved: the new app logs in by itself and shows the same
		// e-mail.
		restartToProfile();
		assertEquals( email, text( mUserProfileViewHolder.getView(), R.id.user_profile_email_tv ) );
	}

	/** The user leaves the Profile tab before a failed log-in answers: the tab opens on the log-in screen again. */
	@Test
	public void failedLogInAfterLeavingTheTabKeepsTheLogInScreen() throws Exception
	{
		String email = newUser();
		toLogIn();
		type( mLoginViewHolder.getView(), R.id.edittext_user_email, email );
		type( mLoginViewHolder.getView(), R.id.edittext_user_pwd, "wrong12" );
		// No wait after the click, so the next tap lands while the log-in request is still out.
		AppDriver.click( mLoginViewHolder.getView().findViewById( R.id.login_icon_signin ) );
		// The tab changes first and the failure dialog arrives afterwards; the Profile tab must
		// then open on state 25, the log-in screen.
		AppDriver.tap( canvasMenuLower, canvasMenuLower.getWidth() / 8f, canvasMenuLower.getHeight() / 2f ); // Home
		assertEquals( "Cannot login. Please check your username and password and try again.", dialog() );
		tapProfileTab();
		assertEquals( 25, ldc.getAppState() );
	}

	/** On a device in another language the own reviews, dated by the server in English, are all listed. */
	@Test
	@Config( qualifiers = "de-rDE" )
	public void ownReviewsListedOnADeviceInAnotherLanguage() throws Exception
	{
		String email = newUser();
		AppDriver.start();
		// Logs in and posts a review through the network tool directly, so the review exists
		// before the UI logs in.
		assertTrue( mNetworkTool.requestLogin( email, PWD ) );
		mNetworkTool.requestPostingReviewTextOnly( "1001", "Tony's Brick Oven Pizza", "Visit", "Fine", 4, new ReviewData() );
		tapProfileTab();
		waitForState( 25 );
		logIn( email, PWD );
		waitForState( 16 );
		// One row means the English-dated review was listed under the German locale.
		assertEquals( 1, rows( mUserProfileViewHolder.getView().findViewById( R.id.user_profile_review_ll ), "Tony's Brick Oven Pizza" ).size() );
	}

	@Test
	public void registerWithTermsAndLandOnOwnProfile() throws Exception
	{
		// taken is the display name of an existing account, because newUser uses the e-mail's
		// first part as the name; name is fresh.
		String taken = newUser().split( "@" )[0], name = "n" + System.nanoTime();
		toLogIn();
		click( mLoginViewHolder.getView(), R.id.login_icon_join );
		waitForState( 24 );
		View v = mRegisterViewHolder.getView();
		TextView terms = v.findViewById( R.id.terms_and_condi );
		// The terms text carries URL spans: the first is checked by address, the second is clicked
		// and must start the privacy page.
		URLSpan[] links = ((Spanned) terms.getText()).getSpans( 0, terms.length(), URLSpan.class );
		assertEquals( "http://www.portal-site.example/terms/", links[0].getURL() );
		links[1].onClick( terms );
		assertEquals( "http://www.portal-site.example/privacy/", shadowOf( app() ).getNextStartedActivity().getDataString() );

		type( v, R.id.edittext_user_firstname, "Ann" );
		type( v, R.id.edittext_user_lastname, "Lee" );
		type( v, R.id.edittext_user_displayname, taken );
		type( v, R.id.edittext_user_email, name + "@mail.test" );
		type( v, R.id.edittext_user_password, PWD );
		click( v, R.id.login_icon_join );
		// The form keeps its fields after the error, so only the display name is retyped.
		assertEquals( "This display name is already taken.", dialog() );
		type( v, R.id.edittext_user_displayname, name );
		click( v, R.id.login_icon_join );
		waitForState( 16 );
		assertEquals( "Display Name: " + name, text( mUserProfileViewHolder.getView(), R.id.user_profile_displayname_tv ) );
		assertEquals( "Ann Lee", mUserInfoData.getUserFirstName() + " " + mUserInfoData.getUserLastName() );
	}

	@Test
	public void ownProfileListsOpenBusinessesAndTakeNewAvatar() throws Exception
	{
		String email = newUser();
		AppDriver.start();
		// favourites and reviews put on the server as the business side of the app does
		String[] names = { "Tony's Brick Oven Pizza", "Casa Verde Taqueria", "Golden Dragon Kitchen", "Trattoria Rosa", "Sakura Sushi Bar", "Burger Barn" };
		assertTrue( mNetworkTool.requestLogin( email, PWD ) );
		// Six favourites and six text reviews on ids 1001 to 1006, plus one photo review on 1002,
		// seven reviews in all.
		for( int i = 0; i < 6; i++ )
		{
			BusinessDetailData b = new BusinessDetailData();
			b.setListingId( "100" + (i + 1) );
			b.setTitle( names[i] );
			ldc.addToFavoriteBusiness( b );
			mNetworkTool.requestPostingReviewTextOnly( "100" + (i + 1), names[i], "Visit", "Fine", 4, new ReviewData() );
		}
		// photo is the string the request returns, which the full-size view must later receive as
		// IT_11_0.
		String photo = mNetworkTool.requestPostingReview( "1002", names[1], "Photo", "See", 5, image( Color.RED ), new ReviewData() );
		tapProfileTab();
		waitForState( 25 );
		logIn( email, PWD );
		waitForState( 16 );

		ViewGroup favs = mUserProfileViewHolder.getView().findViewById( R.id.user_profile_fav_ll );
		ViewGroup reviews = mUserProfileViewHolder.getView().findViewById( R.id.user_profile_review_ll );
		// Both lists first show five rows; one load-more click on each gives 6 favourites and 7
		// reviews, since the photo review also names a business.
		assertEquals( "5 5", rows( favs, names ).size() + " " + rows( reviews, names ).size() );
		click( favs, R.id.load_more_base_ll );
		click( reviews, R.id.load_more_base_ll );
		assertEquals( "6 7", rows( favs, names ).size() + " " + rows( reviews, names ).size() );
		// a review's title and text, each in a web view
		ViewGroup review = (ViewGroup) rows( reviews, names[0] ).get( 0 ).getParent();
		// The title row's parent holds the review; its third and fourth children are web views
		// whose pages end with the review title and text.
		assertTrue( AppDriver.page( review.getChildAt( 2 ) ).endsWith( "Visit" ) && AppDriver.page( review.getChildAt( 3 ) ).endsWith( "Fine" ) );

		// The photo review's link opens a full-size view; building that activity from the captured
		// intent checks it shows the uploaded red pixel.
		rows( reviews, "View image" ).get( 0 ).performClick();
		Intent full = shadowOf( app() ).getNextStartedActivity();
		assertEquals( photo, full.getStringExtra( "IT_11_0" ) );
		ImageView shown = Robolectric.buildActivity( ViewImageActivity.class, full ).setup().get().findViewById( R.id.show_image_layout_image );
		waitFor( "the photo", () -> shown.getDrawable() instanceof BitmapDrawable );
		assertEquals( Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel( 1, 1 ) );

		// Opens a business from each list, then taps the upper menu's left end (fx 0.1) to get
		// back to the profile.
		tap( rows( favs, names[2] ).get( 0 ) );
		waitForState( 19 );
		assertEquals( names[2], text( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_title_tv ) );
		tapUpper( 0.1f, 16 );
		tap( rows( mUserProfileViewHolder.getView().findViewById( R.id.user_profile_review_ll ), names[5] ).get( 0 ) );
		waitForState( 19 );
		assertEquals( names[5], text( mUserProfileBusinessProfileViewHolder.getView(), R.id.business_title_tv ) );
		tapUpper( 0.1f, 16 );

		// a new avatar from the library
		tapUpper( 0.1f, 16 );
		// On the own profile the earlier left tap opens the avatar dialog; dialog() presses its
		// first button, which starts the image picker captured next.
		assertEquals( "Update Avatar Image", dialog() ); // "Choose Existing Image"
		Intent pick = shadowOf( app() ).getNextStartedActivity();
		assertEquals( Intent.ACTION_PICK, pick.getAction() );
		// The picker's result is faked: a content URI whose stream serves a blue PNG, registered
		// with the content resolver before the result is delivered.
		Uri picked = Uri.parse( "content://media/external/images/media/7" );
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image( Color.BLUE ).compress( Bitmap.CompressFormat.PNG, 100, png );
		shadowOf( app().getContentResolver() ).registerInputStreamSupplier( picked, () -> new ByteArrayInputStream( png.toByteArray() ) );
		shadowOf( app() ).receiveResult( pick, Activity.RESULT_OK, new Intent().setData( picked ) );
		ImageView avatar = mUserProfileViewHolder.getView().findViewById( R.id.user_profile_avatar_iv );
		waitFor( "the new avatar", () -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel( 1, 1 ) == Color.BLUE );
		// Reads the avatar back from the server by the user's GUID, proving it was stored and not
		// only shown.
		try( InputStream in = new URL( "http://www.listings.example/img/avatar/" + mUserInfoData.getUserGUID() + ".png" ).openStream() )
		{
			assertEquals( Color.BLUE, BitmapFactory.decodeStream( in ).getPixel( 1, 1 ) );
		}
	}

	@Test
	public void profileSettingsKeptAcrossRestart() throws Exception
	{
		logInToProfile( newUser() );
		tapUpper( 0.9f, 17 );
		// After one click the toggles must read "off on" for Facebook and Twitter, and the restart
		// below must keep that.
		click( mProfileSettingViewHolder.getView(), R.id.facebook_share_iv );
		assertEquals( "off on", toggles() );
		restartToProfile();
		tapUpper( 0.9f, 17 );
		assertEquals( "off on", toggles() );
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception
	{
		logInToProfile( newUser() );
		tapUpper( 0.9f, 17 );
		click( mProfileSettingViewHolder.getView(), R.id.change_pwd_icon_iv );
		waitForState( 28 );
		View v = mUserChangePwdViewHolder.getView();
		type( v, R.id.edittext_old_pwd, PWD );
		type( v, R.id.edittext_new_pwd, "secret2" );
		// A mismatched confirmation first; the error keeps the screen, so only the confirm box is
		// retyped.
		type( v, R.id.edittext_confirm_pwd, "secret3" );
		click( v, R.id.icon_changepassword );
		assertEquals( "New passwords are not matching. Please confirm", dialog() );
		type( v, R.id.edittext_confirm_pwd, "secret2" );
		click( v, R.id.icon_changepassword );
		assertEquals( "Password has been updated successfully.", dialog() );
		// A successful change returns to the own profile.
		assertEquals( 16, ldc.getAppState() );
		// a favourite re-reads the user info, which copies the app's current password
		tap( canvasMenuLower, 3 / 8f, 0.5f );
		waitForState( 43 );
		// The lower menu tab at 3/8 of its width leads here; the first search result row is built
		// fresh and its main layout clicked to open the business.
		click( mSearchTabLandingViewHolder.getCategorySearchResultViewAdapter().getView( 0, null, null ), R.id.item_main_ll );
		waitForState( 12 );
		click( mBusinessProfileViewHolder.getView(), R.id.business_add_to_fav_ll );
		waitFor( "the favourite", () -> ShadowToast.showedToast( ldc.getBusinessProfileData().getTitle() + " added to Favorite." ) );
		restartToProfile(); // logs in with the saved, new password
	}

	@Test
	public void resetForgottenPassword() throws Exception
	{
		String email = newUser();
		toLogIn();
		// An unknown address first, then the real one; both runs must end back on the log-in
		// screen.
		for( String address : new String[] { "nobody" + System.nanoTime() + "@mail.test", email } )
		{
			click( mLoginViewHolder.getView(), R.id.forgot_pwd_icon );
			waitForState( 27 );
			type( mUserResetPwdViewHolder.getView(), R.id.user_profile_reset_pwd_et, address );
			click( mUserResetPwdViewHolder.getView(), R.id.user_profile_reset_pwd_iv );
			// address == email compares references, which holds only for the array element taken
			// from email itself; the split keeps the first sentence, cutting at a period followed
			// by a space.
			assertEquals( address == email ? "A password has been sent to your email address." : "Email address not found.",
					dialog().split( "(?<=\\.) " )[0] );
			assertEquals( 25, ldc.getAppState() );
		}
	}

	@Test
	public void logOutWithoutEverSharingToFacebook() throws Exception
	{
		logInToProfile( newUser() );
		tapUpper( 0.9f, 17 );
		click( mProfileSettingViewHolder.getView(), R.id.sign_out_icon_iv );
		assertEquals( "Logged out successfully.", dialog() );
		assertEquals( 25, ldc.getAppState() );
		assertFalse( mUserInfoData.getLoggedIn() );
	}

	@Test
	public void userInfoJsonGivesFavouritesAndNames() throws Exception
	{
		AppDriver.start();
		// The JSON is written with single quotes and turned into double quotes before parsing,
		// which keeps the literal readable.
		new JsonTool( app() ).parseUserInfoJson( ("{'ResponseBatch':{'Responses':[{'User':{'ExtendedProfile':{'FirstName':'Ann','lastname':'Lee',"
				+ "'savedBookmarks_1004':'business|San-Jose-CA|business|Italian|details|Rosa+%26amp%3B+Sons||||||||||||1004',"
				+ "'savedBookmarks_E9':'event|Campbell-CA|event|Music|details|Jazz|Fri|May+3|7+pm|'}}}]}}").replace( '\'', '"' ) );
		assertEquals( "Ann Lee", mUserInfoData.getUserFirstName() + " " + mUserInfoData.getUserLastName() );
		// The test expects the business bookmark at index 0 and the event at index 1, in the order
		// of their keys.
		FavoriteData shop = ldc.mFavoriteDataList.get( 0 ), event = ldc.mFavoriteDataList.get( 1 );
		assertEquals( "1004 Business San-Jose-CA Italian Rosa &amp; Sons", shop.getListingID() + " " + shop.getFavoriteTypeString() + " "
				+ shop.getFavoriteLocation() + " " + shop.getFavoriteCategory() + " " + shop.getFavoriteTitle() );
		assertEquals( "E9 Event Jazz Fri May 3 7 pm", event.getListingID() + " " + event.getFavoriteTypeString() + " " + event.getFavoriteTitle()
				+ " " + event.getFavoriteDay() + " " + event.getFavoriteDate() + " " + event.getFavoriteStartingTime() );
	}

	@Test
	public void formMistakesAreShownWithoutAsking() throws Exception
	{
		toLogIn();
		// An empty e-mail must give the mandatory-fields message.
		logIn( "", PWD );
		assertEquals( "All fields are mandatory.", dialog() );
		click( mLoginViewHolder.getView(), R.id.login_icon_join );
		waitForState( 24 );
		View v = mRegisterViewHolder.getView();
		for( int id : new int[] { R.id.edittext_user_firstname, R.id.edittext_user_lastname, R.id.edittext_user_displayname } )
			type( v, id, "Ann" );
		type( v, R.id.edittext_user_email, "ann@mail.test" );
		// Five characters, one short of the minimum; the app must stay on the state reached after
		// tapping join.
		type( v, R.id.edittext_user_password, "short" );
		click( v, R.id.login_icon_join );
		assertEquals( "Password has to be 6 characters or longer.", dialog() );
		assertEquals( 24, ldc.getAppState() );
	}

	// ------------------------------------------------------------------ helpers
	/** A new account on the server, with the password PWD; its name is the e-mail's first part. */
	private static String newUser() throws Exception
	{
		// nanoTime makes each account name unique, so tests sharing the server never collide.
		String name = "u" + System.nanoTime(), email = name + "@mail.test";
		// Registers by a direct GET to the server; the test treats a reply containing the log-in
		// form as success.
		try( InputStream in = new URL( "http://www.listings.example/auth/register?email=" + email + "&confirmEmail=" + email
				+ "&displayName=" + name + "&password=" + PWD + "&confirmPassword=" + PWD ).openStream() )
		{
			assertTrue( new String( in.readAllBytes(), "UTF-8" ).contains( "loginForm" ) );
		}
		return email;
	}

	private static void toLogIn() throws Exception
	{
		AppDriver.start();
		tapProfileTab();
		waitForState( 25 );
	}

	private static void logInToProfile( String email ) throws Exception
	{
		toLogIn();
		logIn( email, PWD );
		waitForState( 16 );
	}

	/** Closes the app and starts it again, which logs in silently; then the Profile tab. */
	private static void restartToProfile() throws Exception
	{
		// Takes the activity through pause, stop and destroy, as a closed app would, before a new
		// one starts.
		AppDriver.controller.pause().stop().destroy();
		AppDriver.start();
		waitFor( "silent log-in", () -> mUserInfoData.getLoggedIn() );
		tapProfileTab();
		waitForState( 16 );
	}

	private static void logIn( String email, String pwd ) throws InterruptedException
	{
		View v = mLoginViewHolder.getView();
		type( v, R.id.edittext_user_email, email );
		type( v, R.id.edittext_user_pwd, pwd );
		click( v, R.id.login_icon_signin );
	}

	private static void click( View v, int id )
	{
		AppDriver.click( v.findViewById( id ) );
		waitFor( "click", () -> true );
	}

	private static void type( View v, int id, String text )
	{
		((TextView) v.findViewById( id )).setText( text );
	}

	private static String text( View v, int id )
	{
		return ((TextView) v.findViewById( id )).getText().toString();
	}

	/** The Facebook and Twitter toggles of the settings screen. */
	private static String toggles()
	{
		String s = "";
		for( int id : new int[] { R.id.facebook_share_iv, R.id.twitter_share_iv } )
		{
			// Reads which drawable resource each icon was made from; anything other than the two
			// radio images shows as "?".
			int res = shadowOf( ((ImageView) mProfileSettingViewHolder.getView().findViewById( id )).getDrawable() ).getCreatedFromResId();
			s += res == R.drawable.btn_radio_active ? " on" : res == R.drawable.btn_radio_inactive ? " off" : " ?";
		}
		return s.trim();
	}

	/** Waits for the app's dialog and returns its text, then presses its first button. */
	private static String dialog()
	{
		waitFor( "a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() );
		Dialog d = ShadowDialog.getLatestDialog();
		String s = text( d.getWindow().getDecorView(), R.id.popup_body_tv );
		((AlertDialog) d).getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		// Waiting for the close keeps a later dialog() from reading this same dialog again.
		waitFor( "dialog closed", () -> !d.isShowing() );
		return s;
	}

	private static void tapProfileTab()
	{
		tap( canvasMenuLower, 5 / 8f, 0.5f );
	}

	private static void tapUpper( float fx, int state )
	{
		tap( canvasMenuUpper, fx, 0.3f );
		waitForState( state );
	}

	private static void tap( View v )
	{
		tap( v, 0.5f, 0.5f );
	}

	private static void tap( View v, float fx, float fy )
	{
		// Coordinates are fractions of the view's own size, so the taps do not depend on the
		// screen size.
		AppDriver.tap( v, v.getWidth() * fx, v.getHeight() * fy );
		waitFor( "tap", () -> true );
	}

	private static LocalDotComActivity app()
	{
		return AppDriver.controller.get();
	}

	private static Bitmap image( int color )
	{
		// A 40 by 30 bitmap of one colour, so any pixel such as (1, 1) identifies it after a PNG
		// round trip or a server upload.
		Bitmap b = Bitmap.createBitmap( 40, 30, Bitmap.Config.ARGB_8888 );
		b.eraseColor( color );
		return b;
	}

	/** The views of the list that show one of these texts. */
	private static ArrayList<View> rows( ViewGroup list, String... texts )
	{
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText appends to found and matches, ignoring case, any view whose text
		// contains the given text.
		for( String text : texts )
			list.findViewsWithText( found, text, View.FIND_VIEWS_WITH_TEXT );
		return found;
	}
}
