// Stand-in for the AdMob ad service's AdRequest, for local runs and tests.
package com.google.ads;

import android.location.Location;

/**
 * What an AdView asks the ad service for.
 */
public class AdRequest {

	/** Why no ad was received. */
	public enum ErrorCode {
		/** The request was fine but the service had no ad for it. */
		NO_FILL
	}

	/**
	 * The location is kept here but never sent, unlike AdMob, which uses it for targeting.
	 */
	private Location location;

	public AdRequest setLocation(Location location) {
		this.location = location;
		return this;
	}
}
