// Stand-in for the Google Maps Android API v1 OverlayItem, for local runs and tests.
package com.google.android.maps;

/**
 * One marked point of an ItemizedOverlay, with a title and a snippet of text.
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
