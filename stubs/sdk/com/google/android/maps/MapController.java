// Stand-in for the Google Maps Android API v1 MapController, for local runs and tests.
package com.google.android.maps;

/**
 * Moves and zooms its MapView. Moves are immediate, with no animation.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Returns the zoom level set, kept within the levels the map has.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}

	/**
	 * Picks the closest zoom at which the given spans, in microdegrees, fit the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
