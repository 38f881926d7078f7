// Stand-in for the Google Maps Android API v1 OverlayItem, for local runs and tests.
package com.google.android.maps;

/**
 * One marked point of an ItemizedOverlay, with a snippet of text.
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String snippet;

	/**
	 * The title is dropped in this stub, unlike the Maps API.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getSnippet() {
		return snippet;
	}
}
