/*
 * Opens a tweet page and closes itself within one onCreate, so it never shows a screen of its own.
 * The message is percent-encoded into the text parameter, and a null message opens an empty tweet
 * page. finish runs even when starting the page fails, which is only logged.
 */
package com.norrinix.localmobile.twitter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norrinix.localmobile.LocalBaseActivity;

/**
 * Tweets the text in extra IT_7 by handing it to Twitter's web tweet page through an ACTION_VIEW
 * intent instead of a Twitter SDK and its OAuth sign-in, as a device without the SDK does, then
 * finishes. The page always asks the user to sign in and to confirm, so IT_8 (sharing allowed
 * without asking) changes nothing and is only logged.
 */
public class PrepareRequestTokenActivity extends LocalBaseActivity {

	private static final String TWEET_URL = "https://twitter.com/intent/tweet";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String message = getIntent().getStringExtra("IT_7");
		boolean autoShare = getIntent().getBooleanExtra("IT_8", false);
		Log.v("OFF", "PrepareRequestTokenActivity message : " + message + " autoShare : " + autoShare);
		try {
			Uri.Builder builder = Uri.parse(TWEET_URL).buildUpon();
			if (message != null)
				builder.appendQueryParameter("text", message);
			startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
		} catch (Exception e) {
			Log.e("OFF", "PrepareRequestTokenActivity e : " + e);
		}
		// Runs whether or not the page opened, so the screen that started this activity always
		// comes back.
		finish();
	}
}
