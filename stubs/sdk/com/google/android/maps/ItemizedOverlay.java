// Stand-in for the Google Maps Android API v1 ItemizedOverlay, for local runs and tests.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of marked points. Subclasses hand out their items through size() and createItem(i);
 * populate() reads them again after each change. Each item is drawn with the default marker at its
 * projected point, and a tap inside a marker's bounds goes to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that its bottom centre is at (0, 0).
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected final void populate() {
		List<Item> read = new ArrayList<Item>();
		int count = size();
		for (int i = 0; i < count; i++)
			read.add(createItem(i));
		items = read;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Called with the index of a tapped item. Does nothing by default.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the topmost item whose marker covers the tapped point and hands its index to
	 * onTap(int), returning that result; false when no marker is hit.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.toPixels(p);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point at = mapView.toPixels(items.get(i).getPoint());
			if (defaultMarker.getBounds().contains(tap.x - at.x, tap.y - at.y))
				return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here, whereas the Maps API draws each marker's shadow in
		// it.
		if (shadow)
			return;
		for (Item item : items) {
			Point at = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(at.x, at.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
