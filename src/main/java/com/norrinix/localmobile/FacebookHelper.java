/*
 * Builds a Facebook web share URL from a Parameters object and opens it with whatever app handles
 * ACTION_VIEW. Constructing the helper publishes at once, so a caller fills Parameters first and
 * then constructs; publishFeed can be called again for later posts. Only the link and the message
 * reach the URL, and title and description are stored but never read here.
 */
package com.norrinix.localmobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Shares a post on Facebook by handing it to Facebook's web share page through an ACTION_VIEW
 * intent instead of the Facebook SDK, as a device without the SDK does. The page asks the user
 * to sign in and to confirm the post.
 */
public class FacebookHelper {

	private static final String SHARE_URL = "https://www.facebook.com/sharer/sharer.php";

	private Activity mActivity = null;
	/**
	 * Set on every publish and cleared by logout.
	 */
	private Parameters mParameters = null;

	/**
	 * Shares the given post at once.
	 */
	public FacebookHelper(Activity activity, Parameters parameters) {
		// Must be set before publishFeed runs, because the intent is started from this activity.
		mActivity = activity;
		publishFeed(parameters);
	}

	/**
	 * Opens the share page with the link and the message as its quote. Title and description are
	 * not sent: the page takes them from the linked page.
	 */
	public void publishFeed(Parameters parameters) {
		mParameters = parameters;
		try {
			// appendQueryParameter percent-encodes each value, so a message with spaces or
			// ampersands arrives intact.
			Uri.Builder builder = Uri.parse(SHARE_URL).buildUpon();
			// A null link or message leaves its parameter out; a post with neither opens the bare
			// share page.
			if (parameters.link != null)
				builder.appendQueryParameter("u", parameters.link);
			if (parameters.message != null)
				builder.appendQueryParameter("quote", parameters.message);
			Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
			mActivity.startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as no app being able to handle the intent, is only logged, and the
			// caller gets no signal.
			Log.e("OFF", "FacebookHelper.publishFeed e : " + e);
		}
	}

	/**
	 * The share page returns no result, so there is nothing to finish here.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Drops the last post. The sign-in lives in the browser, which the app does not end.
	 */
	public void logout() {
		mParameters = null;
	}

	/**
	 * The post: link, message, title and description. Nothing is sent until it is published.
	 */
	public static class Parameters {
		private String link = null;
		private String message = null;
		private String title = null;
		private String description = null;

		public Parameters(String link) {
			this.link = link;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * The IfMissing setters never overwrite a value that is already set, so the constructor's
		 * link wins over setLinkIfMissing unless it was null.
		 */
		public void setTitleIfMissing(String title) {
			if (this.title == null)
				this.title = title;
		}

		public void setLinkIfMissing(String link) {
			if (this.link == null)
				this.link = link;
		}

		public void setDescriptionIfMissing(String description) {
			if (this.description == null)
				this.description = description;
		}
	}
}
