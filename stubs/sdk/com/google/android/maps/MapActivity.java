// Stand-in for the Google Maps Android API v1 host activity, for local runs and tests.
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that can host a MapView. Subclasses say whether they show a route.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
