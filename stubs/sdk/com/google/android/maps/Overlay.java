// Stand-in for the Google Maps Android API v1 Overlay, for local runs and tests.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView that may take taps. The base draws nothing and takes no tap.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
