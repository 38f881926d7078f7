package com.norrinix.localmobile;

import com.google.android.maps.MapView;

class LocalDotComActivity$PlacesItemizedOverlay$3
  implements Runnable
{
    final LocalDotComActivity.PlacesItemizedOverlay overlay;
    private final MapView mapView;

    LocalDotComActivity$PlacesItemizedOverlay$3(LocalDotComActivity.PlacesItemizedOverlay overlay, MapView view)
    {
        this.overlay = overlay;
        mapView = view;
    }

    public void run()
    {
        // A null map view makes this do nothing. Otherwise invalidate requests a redraw so overlay
        // changes become visible.
        if (mapView != null)
            mapView.invalidate();
    }
}
