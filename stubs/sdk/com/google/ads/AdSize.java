// Stand-in for the AdMob ad service's AdSize, for local runs and tests.
package com.google.ads;

/**
 * The size of an ad box: the full width, and a height in dp.
 */
public class AdSize {
	/** As wide as its parent, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	/**
	 * The height is fixed at 50 dp, whereas AdMob's smart banner picks 32, 50 or 90 dp by screen
	 * height.
	 */
	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
