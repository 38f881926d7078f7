// Stand-in for the Google Maps Android API v1 MapView (a renderer with no map tiles), for local runs and tests.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map surface: it keeps a centre, a zoom level and a list of overlays, and draws the
 * overlays over a plain background. Points are placed by a linear projection around the centre,
 * 256 * 2^zoom pixels for 360 degrees on both axes. A tap is handed to the overlays, topmost first,
 * until one takes it.
 */
public class MapView extends View {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final int BACKGROUND = Color.rgb(0xE8, 0xE6, 0xDC);

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomButtonsController zoomButtons;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	/** A span asked for before the view had a size; fitted once it has one. */
	private int pendingLatSpanE6 = -1;
	private int pendingLonSpanE6 = -1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtons == null) {
			zoomButtons = new ZoomButtonsController(this);
			zoomButtons.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
				public void onZoom(boolean zoomIn) {
					setZoomLevel(zoom + (zoomIn ? 1 : -1));
				}

				public void onVisibilityChanged(boolean visible) {
				}
			});
		}
		return zoomButtons;
	}

	/** No street layer is drawn here. */
	public void setStreetView(boolean on) {
	}

	/** The zoom buttons come from getZoomButtonsController(); nothing else is built in. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * This does nothing, unlike the Maps API, which shows the zoom controls.
	 */
	public void displayZoomControls(boolean takeFocus) {
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoomLevel(int zoomLevel) {
		pendingLatSpanE6 = -1;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		return zoom;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		pendingLatSpanE6 = Math.abs(latSpanE6);
		pendingLonSpanE6 = Math.abs(lonSpanE6);
		if (getWidth() > 0 && getHeight() > 0)
			fitPendingSpan();
	}

	private void fitPendingSpan() {
		int fitting = MIN_ZOOM;
		for (int z = MAX_ZOOM; z > MIN_ZOOM; z--) {
			if (pendingLatSpanE6 * scale(z) <= getHeight() && pendingLonSpanE6 * scale(z) <= getWidth()) {
				fitting = z;
				break;
			}
		}
		setZoomLevel(fitting);
	}

	/** Pixels per microdegree at a zoom level. */
	private static double scale(int zoomLevel) {
		return 256.0 * (1 << zoomLevel) / 360e6;
	}

	/**
	 * The projection is linear, so latitude is not stretched toward the poles as in Google Maps'
	 * Mercator projection, and points far from the centre land elsewhere than on a real map.
	 */
	Point toPixels(GeoPoint point) {
		double s = scale(zoom);
		return new Point(
				(int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) * s),
				(int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) * s));
	}

	GeoPoint fromPixels(float x, float y) {
		double s = scale(zoom);
		return new GeoPoint(
				(int) Math.round(center.getLatitudeE6() + (getHeight() / 2.0 - y) / s),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / s));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingLatSpanE6 >= 0 && w > 0 && h > 0)
			fitPendingSpan();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : overlays.toArray(new Overlay[0])) {
			// Each overlay is drawn once with shadow false, whereas the Maps API first draws every
			// overlay with shadow true.
			if (overlay != null)
				overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift is handled, so dragging never pans the map here, unlike the Maps API.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint tapped = fromPixels(event.getX(), event.getY());
			Overlay[] list = overlays.toArray(new Overlay[0]);
			for (int i = list.length - 1; i >= 0; i--) {
				if (list[i] != null && list[i].onTap(tapped, this))
					break;
			}
		}
		return true;
	}
}
