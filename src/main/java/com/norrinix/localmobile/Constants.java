/*
 * Static values that screens read directly: sort and share labels, the marker for an unknown
 * distance, an optional test login and the default mail sender. Nothing here is computed, and the
 * two label arrays are looked up by position, so their order is the mapping from numbers to
 * labels.
 */
package com.norrinix.localmobile;

/**
 * Values shared by the screens. The label arrays are indexed by the sort type (0 Featured,
 * 1 Rating, 2 Distance) and by the share menu position (0 Facebook, 1 Twitter, 2 Email, 3 SMS).
 */
public class Constants {

	/**
	 * Distance in miles of a business whose distance is unknown; only distances below it are
	 * shown.
	 */
	public static final double DefaultDistance = 99999.0;

	/**
	 * Reordering these entries relabels every stored sort number; a new sort type goes at the end.
	 */
	public static final String[] SORTING_TYPE_TEXT = { "Featured", "Rating", "Distance" };

	public static final String[] SHARE_TYPE_TEXT = { "Facebook", "Twitter", "Email", "SMS" };

	/**
	 * Login used when the password box is left empty. Null in a release build, which turns the
	 * test login off.
	 */
	public static String TEST_LOGIN_NAME = null;
	public static String TEST_LOGIN_PWD = null;

	/**
	 * Placeholder for the SpeechKit application key: no real key exists for this build.
	 */
	public static final byte[] ProductionSpeechKitApplicationKey = new byte[64];

	public static final String DEFAULT_EMAIL_SENDER = "no-reply@mail.example";
}
