/*
 * Shows businesses as pushpin markers on a map and moves the camera onto one place or onto all of
 * them. init wraps the map view from an inflated layout in a new RelativeLayout, which getView
 * returns. Callers add places with addItemizedOverlay, which creates the marker overlay on first
 * use, then call initSingleItemViewmap or initMultiItemViewmap to attach that overlay, set up zoom
 * controls and move the camera. Tapping a marker opens an activity dialog with that place's text.
 * The map view lives in a static field, so all instances share the latest one and any deinit
 * clears it for all.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

import java.util.ArrayList;

public class GoogleMapViewHolder 
{
	/**
	 * Zoom used whenever a single point is centered: one place, or the fallback position when
	 * there are no places.
	 */
	private static final int           DEFAULT_ZOOM_LEVEL = 17;
	private static final int           ImagePushPin = R.drawable.icon_pushpin;
	
	private String   Tag                = null;
	private LocalDotComActivity  mActivity        = null;
	private View                 mView            = null;
	private RelativeLayout       MapViewBaseLayout = null;
	private static MapView       mapView = null;
	private MapController        mapController = null;
	private LinearLayout         ZoomLL = null;				
	private PlacesItemizedOverlay placesItemizedOverlay = null;	
	/**
	 * Passed to displayZoomControls in both camera setups.
	 */
	private boolean               showZoomControl = true;
	
	public GoogleMapViewHolder( LocalDotComActivity activity, boolean IsShowZoomControl ) 
	{
		mActivity = activity;	
		showZoomControl = IsShowZoomControl;
		init();		
	}
	
	public void init()
	{
		try
		{
			// The wrapper is recreated on every init call, so a view fetched earlier through
			// getView is not the current one.
			MapViewBaseLayout = new RelativeLayout( LocalDotComActivity.context );
			LinearLayout.LayoutParams lpBaseLayout = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT );
			MapViewBaseLayout.setLayoutParams( lpBaseLayout );
						
			LayoutInflater inflater = (LayoutInflater)LocalDotComActivity.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );									
			mView  =  (  inflater.inflate( R.layout.mapview_layout , null ) );
			
					
			mapView   = (MapView) mView.findViewById(R.id.mapview_mv); 	
			mapView.setStreetView( false );		
			
			if( MapViewBaseLayout != null && mapView != null)
				MapViewBaseLayout.addView( mapView );
		}
		catch( Exception e )
		{
			if( Tag != null )
				Log.e( Tag, "*** " + Tag + " init e :  " + e  );
		}	
	}		
	
	public void deinit()
	{
		destroyItemizedOverlay();	
		
		mapController = null;	
		mapView                = null;
		MapViewBaseLayout      = null;
		ZoomLL                 = null;
		mView                  = null;   
		mActivity              = null;		
	}	
	
	public RelativeLayout getView()
	{
		return MapViewBaseLayout;
	}
	
	public MapView getmapView()
	{
		return mapView;
	}	
	
	/**
	 * Any earlier overlay is emptied and dropped first, so markers never carry over;
	 * boundCenterBottom in the overlay constructor puts the pin's bottom center on the location.
	 */
	public void initItemizedOverlay()
	{
		try
		{
			destroyItemizedOverlay();		
			
			Drawable defaultMarker = LocalDotComActivity.res.getDrawable( ImagePushPin );		
			placesItemizedOverlay = new PlacesItemizedOverlay( defaultMarker );
		}
		catch( Exception e )
		{
			if( Tag != null )
				Log.e( Tag, "*** " + Tag + " initItemizedOverlay e :  " + e  );
		}	
	}
	
	public void destroyItemizedOverlay()
	{
		if( placesItemizedOverlay != null )
		{
			if( placesItemizedOverlay.size() > 0 )
				placesItemizedOverlay.clearOverlayItems();
			
			placesItemizedOverlay = null;
		}
	}	
	
	/**
	 * Empty parts are skipped, so with businessName "Cafe", no deal title, address1 "1 Main St"
	 * and address2 "Apt 2" the snippet becomes "Cafe\n\n1 Main St\nApt 2".
	 */
	public void addItemizedOverlay( double latdouble, double lngdouble, String businessName, String DealTitle, String address1, String address2 )
	{
		try
		{			
			if( placesItemizedOverlay == null )
				initItemizedOverlay();
						
			String description = "";
			
			if(LocalDotComActivity.mBaseTool.isStringValid(businessName) )
				description +=  businessName;
			
			if(LocalDotComActivity.mBaseTool.isStringValid(DealTitle) )
				description +=  "\n\n" + DealTitle;			
			
			if(LocalDotComActivity.mBaseTool.isStringValid(address1) )
				description +=  "\n\n" + address1;	
			
			if(LocalDotComActivity.mBaseTool.isStringValid(address2) )
				description +=  "\n" + address2;
			
			// Degrees become integer microdegrees, truncated toward zero by the cast: 40.7128
			// becomes 40712800. The title is a single space; only the snippet is shown on tap.
			placesItemizedOverlay.addOverlayItem( new OverlayItem( new GeoPoint( ( int )( latdouble *1E6), ( int )( lngdouble *1E6) ), 
					" ", description ) );			    
		}
		catch( Exception e )
		{
			if( Tag != null )
				Log.e( Tag, "*** " + Tag + " addItemizedOverlay e :  " + e  );
		}	
	}	
	
	public void initSingleItemViewmap(double latdouble , double lngdouble)
	{
		try
		{
			mapView.setBuiltInZoomControls(true);
			mapView.displayZoomControls( showZoomControl );		
			mapView.setStreetView( false );					
			
			mapController = mapView.getController();
			// Keeps the zoom buttons on screen instead of letting them hide after a timeout.
			mapView.getZoomButtonsController().setAutoDismissed( false );
			mapView.getZoomButtonsController().setVisible( true );			
												
			int lat = (int) (latdouble * 1E6);
			int lng = (int) (lngdouble * 1E6);
					
			GeoPoint point = new GeoPoint(lat, lng);
					
			mapController.animateTo( point );	
			mapController.setZoom(DEFAULT_ZOOM_LEVEL);		
				
			mapView.getOverlays().clear();			
			mapView.getOverlays().add( placesItemizedOverlay );			        
			mapView.invalidate();			
		}
		catch( Exception e )
		{
			if( Tag != null )
				Log.e( Tag, "*** " + Tag + " initSingleItemViewmap e :  " + e  );
		}	
	}	
	
	public void initMultiItemViewmap(double lat_double , double long_double)
	{
		try
		{	
			int lat = (int) (lat_double * 1E6);
			int lng = (int) (long_double * 1E6);
			
			mapView.setBuiltInZoomControls(true);	
			mapView.displayZoomControls( showZoomControl );
			mapView.setStreetView( false );
			
			GeoPoint point;
			int latSpanE6 = 0 ;
			int lngSpanE6 = 0;
			
			// Padding added to both spans in microdegrees, 0.04 degree, so the outermost markers
			// do not sit on the screen edge.
			int SpanZoomCount = 40000;
			
			mapController = mapView.getController();					
						
			// With no places the camera centers on the given position; one place is centered at
			// the default zoom; several are fitted by their bounding box.
			if( placesItemizedOverlay != null && placesItemizedOverlay.size() > 0  )
			{
				if( placesItemizedOverlay.size() == 1 )
				{
					point    = new GeoPoint( placesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6(), placesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6() );					    
					mapController.setZoom( DEFAULT_ZOOM_LEVEL );		
				}	
				else
				{					
					int minLatitude = 0;
					int maxLatitude = 0;
					int minLongitude = 0;
					int maxLongitude = 0;
										
					// Item 0 seeds the bounds even when it is 0; a later item whose latitude or
					// longitude is exactly 0 is left out of that axis's bounds.
					for( int i = 0; i < placesItemizedOverlay.size(); i++ )
					{
						if( i == 0 )
						{
							minLatitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLatitudeE6();
							maxLatitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLatitudeE6();
							minLongitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLongitudeE6();
							maxLongitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLongitudeE6();
						}
						else
						{	
							if( placesItemizedOverlay.getOverlayItem(i).getPoint().getLatitudeE6() != 0 )
							{	
								if( placesItemizedOverlay.getOverlayItem(i).getPoint().getLatitudeE6() < minLatitude )
								{	
									minLatitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLatitudeE6();
								}
								else if( placesItemizedOverlay.getOverlayItem(i).getPoint().getLatitudeE6() > maxLatitude )
								{	
									maxLatitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLatitudeE6();
								}
							}				
							
							if( placesItemizedOverlay.getOverlayItem(i).getPoint().getLongitudeE6() != 0 )
							{	
								if( placesItemizedOverlay.getOverlayItem(i).getPoint().getLongitudeE6() < minLongitude )
								{	
									minLongitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLongitudeE6();
								}
								else if( placesItemizedOverlay.getOverlayItem(i).getPoint().getLongitudeE6() > maxLongitude )
								{	
									maxLongitude = placesItemizedOverlay.getOverlayItem(i).getPoint().getLongitudeE6();
								}
							}												
						}
					}
										
					// Two places at latitudes 40712800 and 40758000 give a span of 45200,
					// zoomToSpan receives 85200 for latitude, and the center latitude is 40735400.
					latSpanE6  = maxLatitude - minLatitude;			
					lngSpanE6 = maxLongitude - minLongitude;			
					
					int cLat = (maxLatitude+minLatitude)/2;
					int cLng = (maxLongitude+minLongitude)/2;
					
					point    = new GeoPoint( cLat, cLng );
					mapController.zoomToSpan(latSpanE6 + SpanZoomCount, lngSpanE6 + SpanZoomCount);
				}
									
				// Cleared first so only the places overlay is shown, as in initSingleItemViewmap.
				mapView.getOverlays().clear();
				mapView.getOverlays().add( placesItemizedOverlay );
			}	
			else
			{			
				point    = new GeoPoint( lat, lng );
				mapController.setZoom( DEFAULT_ZOOM_LEVEL );		
			}	
			
			mapController.animateTo( point );
		}
		catch( Exception e )
		{
			if( Tag != null )
				Log.e( Tag, "*** " + Tag + " initMultiItemViewmap e :  " + e  );
		}		
	}		
	
	/**
	 * Keeps its OverlayItems in its own list; size and createItem read from it, and addOverlayItem
	 * calls populate after each add so the overlay rebuilds its items from that list.
	 */
	class PlacesItemizedOverlay extends ItemizedOverlay 
	{
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		
		public PlacesItemizedOverlay( Drawable marker) 
		{
			super( boundCenterBottom( marker ) );
		}
	
		public void addOverlayItem( OverlayItem item )
		{
			try
			{			
				items.add(item);			
				populate();				
			}
			catch( Exception e )
			{}
		}
		
		public OverlayItem getOverlayItem( int index )
		{			
			return items.get( index );
		}
		
		/**
		 * Empties the list without calling populate; it is called only from
		 * destroyItemizedOverlay, right before the overlay is dropped.
		 */
		public void clearOverlayItems()
		{			
			items.clear();
		}
				
		@Override
		protected OverlayItem createItem( int i ) 
		{						
			return items.get( i );
		}
		
		@Override
		public int size() 
		{						
			return items.size();
		}
	
		/**
		 * Returns true only when a dialog was opened for an index inside the list; an exception
		 * from the activity leaves the result false.
		 */
		@Override
		protected boolean onTap( int index )
		{
			boolean returnFlag = false;
			
			try
			{					  
				if( index < items.size() )
				{
					OverlayItem item = items.get( index );		  
					
					mActivity.set_dialog_message( item.getSnippet() );
					mActivity.showNewDialog(2);				
					returnFlag = true;					
				}	
			}
			catch( Exception e )
			{}
			
			return returnFlag;
		}
	}		
}
