/*
 * Shows a full-screen map in a three-band layout, where only the middle band gets a map view
 * inflated from its own layout. onCreate reads a state byte and a latitude/longitude pair from the
 * launching intent into static fields, classifies the screen, then initScreen builds the map and
 * centres it on the own-location marker. Markers live in two inner-class overlays held in static
 * fields, one for places and one for the own location. The view methods clear the map's overlay
 * list and re-add these before moving the camera. Marker taps store a message and pass dialog id 2
 * to showNewDialog, and the exit menu item opens a yes/no quit dialog.
 */
package com.norrinix.localmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.norrinix.localmobile.canvas.CanvasMenuLower;
import com.norrinix.localmobile.canvas.CanvasMenuUpper;
import com.norrinix.tools.BaseTool;

import java.util.ArrayList;

/**************************************************
 *                                                * 
 *                                                *
 *     ** MapView Activity Display Mode **        *        
 *                                                *
 *                                                *
 ************************************************** 
**/

public class LdcMapviewActivity extends MapActivity { 
	 
	
    /**
     * Shared helper; addItemizedOverlay relies on its isStringValid to decide which description
     * parts to append.
     */
    public static BaseTool mBaseTool = null;
    public ProgressDialog progressDialog = null;
    /**
     * While this stays null, every Log.e guarded by it is skipped, so the caught exceptions below
     * pass without any trace.
     */
    private String Tag = null;	
	/**
	 * These statics are set in onCreate and let the inner overlay class and other callers reach
	 * the activity; they point at whichever instance was created last.
	 */
	public static LdcMapviewActivity mActivity = null;
	public static Context context = null;
	public static Resources res = null;
	private boolean isAppPrepareExiting = false;
	private boolean isAppLoading = false;
	private boolean appPaused = false;
	private boolean onPauseTiggered = false;
	private boolean showZoomControl = true;
	
	/**
	 * -1 means not yet classified; because it is static, setIsPortraitMode classifies only once
	 * per process and a later rotation keeps the first class.
	 */
	private static byte DeviceType = -1;
	/**
	 * Static screen size written by updateScreenDimension and possibly lowered by
	 * setActualDisplayHeight.
	 */
	private static int ScreenWidth = -1;
	private static int ScreenHeight = -1;	

	/**
	 * Kept so onOptionsItemSelected can recognise the exit item by reference.
	 */
	private MenuItem exitMenuItem = null;

	private int UpperMenuBarHeight = 0;
	private int UpperCanvasHeight = 0;

	private int LowerMenuBarHeight = 0;
	private int LowerCanvasHeight = 0;
	
	private View MainBaseView = null;
	
	private LinearLayout mapview_UpperLL = null;
	private LinearLayout mpview_mv = null;
	private LinearLayout mapview_LowerLL = null;
	
	public static CanvasMenuUpper canvasMVMenuUpper = null;
	public static CanvasMenuLower canvasMVMenuLower = null;
	
	private static boolean isPortraitMode;

	/**
	 * Used whenever a caller passes a negative ZoomLevel, and always by initMyLocationViewmap.
	 */
	public static final int DEFAULT_ZOOM_LEVEL = 17;
	
	/**
	 * Root of the inflated map layout, which is what gets added to the middle band; mapView2 is
	 * the MapView found inside it. createMapView replaces both on every initScreen.
	 */
	private static View mapViewView = null;
	private static MapView mapView2 = null;
	
	private static MapController mapController2;
	
	/**
	 * Places markers and the single own-location marker; static, so they outlive an activity
	 * instance unless destroyed.
	 */
	private static PlacesItemizedOverlay placesItemizedOverlay2 = null;
	private static PlacesItemizedOverlay MyPlacesItemizedOverlay2 = null;
	
	/**
	 * Filled by showCustomDialog and read by onCreateDialog, so they must be built before
	 * showDialog asks for the dialog.
	 */
	public static TextView CustomDialogTitleView = null;
	public static View CustomDialogContentView = null;
	
    /**
     * Stay at -1 until extras arrive; being static, a later launch without extras keeps the
     * previous values.
     */
    private static byte AppState = -1;
    private static double MyLat = -1;
    private static double MyLng = -1;

	public static LinearLayout baseLinearLayout = null;
	
	/**
	 * Written by marker taps with either the item snippet or the tap coordinates.
	 */
	public static String dialog_message = null;

	private static final int ImagePushPin = R.drawable.icon_pushpin;
	private static final int ImageMyPushPin = R.drawable.icon_my_pushpin;
	
	
	
	// Touchscreen pointer position
    int LastTouchPointerX = 0;
    int LastTouchPointerY = 0;
    int INTERVAL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	    {
			super.onCreate(savedInstanceState);
			// Must run before setContentView; requesting a window feature after content is set
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			
			 	// The static references are set first because BaseTool, the overlays and the
			 	// dialogs all go through them.
			 	mActivity = LdcMapviewActivity.this;
			 	
			 	context = this;
			 	
			 	res = context.getResources();
			 	
	          	mBaseTool = new BaseTool(mActivity, context);
	          	
			 	try
			 	{
			 		Bundle extras = LdcMapviewActivity.this.getIntent().getExtras();
		 	    	if (extras!=null)
		 	    	{
		 	    		// Bundle getters return 0 for absent keys, so a missing location becomes
		 	    		// 0,0, which initMyItemizedOverlay treats as no location and skips the
		 	    		// marker.
		 	    		AppState = extras.getByte("IT_4");   
		 	    		MyLat = extras.getDouble("IT_5");
				 	    MyLng = extras.getDouble("IT_6");
				 	    // The own-location overlay of an earlier instance shows the earlier location.
				 	    destroyMyItemizedOverlay();
		 	    	}
			 	}
			 	catch(Exception e)
			 	{
			 		
			 	}

				// Runs before the layout is set; it needs only the display size.
				setIsPortraitMode();

			 	// Initiate the base view
			 	setContentView(R.layout.mapview_activity_layout);

		        
				// Has to follow setContentView, because initScreen looks up the three bands by id.
				initScreen();
	    }
	
	@Override
	protected void onStart()
	    {
		    super.onStart();
		}
	
	
    protected void onResume()
	    {
			super.onResume();
	    }

        protected void onPause()
	    {
        	super.onPause();

            // Only recorded here; no method in this class reads it.
            onPauseTiggered = true;
	    }

        protected void onStop()
	    {
        	super.onStop();
	    }       
  
 

       @Override
	protected void onDestroy()
	    {
    	  super.onDestroy();
	    }    
       
    
       
       
  
	
	   public void set_SCREEN_ORIENTATION_PORTRAIT()
	    {
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    
	    public void set_SCREEN_ORIENTATION_LANDSCAPE()
	    {
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }

	    public  void set_SCREEN_ORIENTATION_SENSOR()
	    {
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    }
	    
       /**
        * Returning true consumes the key; BACK is consumed here too, so the platform never
        * finishes the activity on key down.
        */
       public boolean onKeyDown(int keyCode, KeyEvent event) {
    	   
           // only these keys are passed on, all others are consumed
           boolean result = true;
           switch (keyCode) {
           case KeyEvent.KEYCODE_BACK:
               break;

           case KeyEvent.KEYCODE_CALL:
           case KeyEvent.KEYCODE_VOLUME_UP:
           case KeyEvent.KEYCODE_VOLUME_DOWN:
           case KeyEvent.KEYCODE_CAMERA:
           case KeyEvent.KEYCODE_MENU:
           case KeyEvent.KEYCODE_SEARCH:
           	result = super.onKeyDown(keyCode, event);
               break;
           default:
               break;
           }
           return result;
       }


       @Override
       public boolean onKeyUp(int keyCode, KeyEvent event) {
           boolean result_onKeyUp = true;
           switch (keyCode) {
           case KeyEvent.KEYCODE_BACK:
        	   // Back is handled on key up with the current state; since handleBackKeyPress has
        	   // only a default branch, pressing back has no effect and leaving goes through the
        	   // exit menu dialog.
        	   handleBackKeyPress(AppState);
        	   break;
           case KeyEvent.KEYCODE_CALL:
           case KeyEvent.KEYCODE_VOLUME_UP:
           case KeyEvent.KEYCODE_VOLUME_DOWN:
           case KeyEvent.KEYCODE_CAMERA:
           case KeyEvent.KEYCODE_MENU:
           case KeyEvent.KEYCODE_SEARCH:
        	result_onKeyUp = super.onKeyUp(keyCode, event);
               break;
           default:
               break;
           }
           return result_onKeyUp;
       }

       
       public void handleBackKeyPress(byte for_appstate)
		  {
			       switch(for_appstate)
			       {
					    default:
						     break;
			       }
		  } 	   
  
	    
       /** check to see if the device is in portrait mode or not **/
	   public void setIsPortraitMode()
	    {
	    	updateScreenDimension();
	    	// A square screen is not narrower than it is tall, so it counts as landscape.
	    	if (getScreenWidth()<getScreenHeight())
	    	{
	    		isPortraitMode = true;
	    	}
	    	else
	    	{
	    		isPortraitMode = false;
	    	}
	    	
	    	
	    	/** classify the device by screen width **/
	    	if (DeviceType<0)
	 	   	{
	 	   		if (isPortraitMode)
	 	   		{
	 	   			/** mobile device in portrait mode **/
	 	   			if (getScreenWidth()>=800)
	 	   			{
	 	 	   			DeviceType = 4;
	 	   			}
	 	   			else if (getScreenWidth()>=600)
	 	   			{
	 	   				DeviceType = 3;	
	 	   			}
	 	   			else if (getScreenWidth()>=480)
	 	   			{
	 	   	 	   		DeviceType = 2;
	 	   			}
	 	   			else if (getScreenWidth()>=320)
	 	   			{
	 	   		 	   DeviceType = 1;
	 	   			}
	 	   			else {DeviceType = 0;}
	 	   		}
	 	   	    
	 	   	    else
	 	   	    {
	 	   	    	/** mobile device in landscape mode **/
	 	   	    	if (getScreenWidth()>=1280)
	 	   			{
	 	 	   			DeviceType = 4;
	 	   			}
	 	   			else if (getScreenWidth()>=1024)
	 	   			{
	 	   				DeviceType = 3;	
	 	   			}
	 	   			else if (getScreenWidth()>=800)
	 	   			{
	 	   	 	   		DeviceType = 2;
	 	   			}
	 	   			else if (getScreenWidth()>=480)
	 	   			{
	 	   		 	   DeviceType = 1;
	 	   			}
	 	   			else {DeviceType = 0;}
	 	   	    }
	 	   	    
	 	   	}
	    }
	   
	   
	  
	    /** return the portrait mode setting **/
	    public boolean getIsPortraitMode()
	    {
	    	return isPortraitMode;
	    }
	    
	    
	    
	    public byte getDeviceType()
	    {
	    	return DeviceType;
	    }
	   
	    public void updateScreenDimension()
	    {
	    	
	    	Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	 		DisplayMetrics displayMetrics = new DisplayMetrics();
	 		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	 		// Width and height come from the default display in its current rotation, which is why
	 		// a rotation swaps them.
	 		setScreenWidth(display.getWidth());
	 		setScreenHeight(display.getHeight());
	 		
	    }
	    
	    
		public void setScreenWidth(int ScreenWidth)
		{
				LdcMapviewActivity.ScreenWidth = ScreenWidth;
		}

		public int getScreenWidth()
		{
				return ScreenWidth;
		}

		public void setScreenHeight(int ScreenHeight)
		{
				LdcMapviewActivity.ScreenHeight = ScreenHeight;
		}

		public int getScreenHeight()
		{
				return ScreenHeight;
		} 
		
		
		public void setActualDisplayHeight()
		{
			// A zero height means the base layout is not laid out yet; the stored height is only
			// ever lowered, e.g. 800 becomes 762 if the layout measures 762.
			if ((baseLinearLayout!=null)&&(baseLinearLayout.getHeight()!=0))
			{
				if (baseLinearLayout.getHeight()<getScreenHeight())
				{
					setScreenHeight(baseLinearLayout.getHeight());
				}
			}
		}
		
		public void initScreen()
		{
			
			try
			{
				
				/* find layout */
				mapview_UpperLL = (LinearLayout) findViewById(R.id.mapview_UpperLL);
				mpview_mv = (LinearLayout) findViewById(R.id.mpview_mv);
				mapview_LowerLL = (LinearLayout) findViewById(R.id.mapview_LowerLL);

					
				
				
				// Remove all views in each layer
				if (mapview_UpperLL.getChildCount()>0){ mapview_UpperLL.removeAllViews();	}
				if (mpview_mv.getChildCount()>0){ mpview_mv.removeAllViews(); }
				if (mapview_LowerLL.getChildCount()>0){ mapview_LowerLL.removeAllViews(); }
				
	    		/** create the map view **/
				createMapView();

				/** update view **/
				updateMapView(AppState, MyLat, MyLng, true, -1);
				
				// find the linear layout and add the map view into it.
				mpview_mv.addView(getMapViewView());

				
			}
			catch(Exception e){}
		}
		
		
		
		// Height of the upper canvas area
		public void setUpperCanvasHeight(int cHeight)
		{
			UpperCanvasHeight = cHeight;	
		}
		
		public int getUpperCanvasHeight()
		{
			return UpperCanvasHeight;
		}
		
		// Height of the lower canvas area
		public void setLowerCanvasHeight(int cHeight)
		{
			LowerCanvasHeight = cHeight;	
		}
		
		public int getLowerCanvasHeight()
		{
			return LowerCanvasHeight;
		}
		

		// Height of the top menu bar
		public void setUpperMenuBarHeight(int mHeight)
		{
			UpperMenuBarHeight = mHeight;
		}
		
		public int getUpperMenuBarHeight()
		{
			return UpperMenuBarHeight;
		}
		
		// Height of the bottom menu bar
		public void setLowerMenuBarHeight(int mHeight)
		{
			LowerMenuBarHeight = mHeight;
		}
			
		public int getLowerMenuBarHeight()
		{
			return LowerMenuBarHeight;
		}

       
		public void ShowToastMsg(String Msg)
		{

            String toastMsg = Msg;
			if (toastMsg == null)
			{
				toastMsg = "Please wait...";
			}
			
			 Toast.makeText(context,toastMsg ,
	                    Toast.LENGTH_LONG).show();
			
		}
		
		public String get_dialog_message()
		{
			return dialog_message;
		}
		
		public void set_dialog_message(String message)
		{
			dialog_message = message;
		}
		
		
		public void showNewDialog(int DIALOG_ID)
		{
			
			// dialogs 2 and 4 are built as custom dialogs
			if ((DIALOG_ID!=2)&&(DIALOG_ID!=4))
			{
		    	// Managed dialogs are shown by id and created through onCreateDialog.
		    	mActivity.showDialog(DIALOG_ID);
				
			}
			else
			{
				showCustomDialog(DIALOG_ID);
			}
		}
		
		
		public void dismissNewDialog(int DIALOG_ID)
		{
			// Id 0 is only dismissed while progressDialog is showing; removeDialog also drops the
			// cached instance so the next show builds a fresh one.
			if (DIALOG_ID==0)
			{
				if ((progressDialog!=null)&&(progressDialog.isShowing()))
				{
					try{mActivity.dismissDialog(DIALOG_ID);} catch(Exception e) {}
					try{mActivity.removeDialog(DIALOG_ID);} catch(Exception e) {};
				}
			}
			else
			{
				// dismissDialog throws for an id that was never shown, so each call is wrapped and
				// failures ignored.
				try{mActivity.dismissDialog(DIALOG_ID);} catch(Exception e) {}
				try{mActivity.removeDialog(DIALOG_ID);} catch(Exception e) {}
			}
		}
		
		
	       
		
	    
	    
	       /***************************
		    * Update Custom Dialog 
		    ***************************/

	       public void showCustomDialog(int DIALOG_ID)
		   {
			   switch(DIALOG_ID)
			   {
				   // exit confirmation
				   case 1:
					   CustomDialogTitleView = new TextView(this);
		               CustomDialogTitleView.setText(mActivity.getString(R.string.quit_confirm_title));
		               CustomDialogTitleView.setTextSize(18);
		               CustomDialogTitleView.setTypeface(Typeface.DEFAULT);
		               CustomDialogTitleView.setGravity(Gravity.CENTER);
		               
		               LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		               CustomDialogContentView = layoutinflater.inflate(R.layout.custom_info_popup_layout,null);
		               TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
		               text_body.setText(mActivity.getString(R.string.quit_confirm_msg));
		               // Padding is left, top, right, bottom in pixels, giving extra space below
		               // the message.
		               text_body.setPadding(10,10,10,30);
					   break;
			   }
			   mActivity.showDialog(DIALOG_ID);
		   }
	       
	       
	       
		  	/**
		  	 * Returns null for any id other than 1. The yes button finishes the activity; the no
		  	 * listener is empty because an AlertDialog button dismisses the dialog by itself.
		  	 */
		  	protected Dialog onCreateDialog(final int DIALOG_ID)
			{
				Dialog customDialog = null;

				switch(DIALOG_ID)
				{
            		// exit confirmation
            		case 1:

             		customDialog = new AlertDialog.Builder(context)
	        		   .setCustomTitle(CustomDialogTitleView)
	        		   .setView(CustomDialogContentView)
	        		   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
	        		   public void onClick(DialogInterface dialog, int whichButton){
	        			   LdcMapviewActivity.this.finish();
	        		   }
	        		   })
	        		   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	        		   public void onClick(DialogInterface dialog, int whichButton){
	        		   	}
	        		   })
	        		   .create();

             		break;
				}
				
				return customDialog;
			}

		  	
		  	public boolean onOptionsItemSelected(MenuItem item)
		    {
		    	boolean RetBool = false;
		    	// Compared by reference, so only the item added in onCreateOptionsMenu matches;
		    	// other items return false and get default handling.
		    	if (item == exitMenuItem)
		    	{
		    		/** hardware EXIT menu item **/
		    		showCustomDialog(1);
		    		RetBool = true;
		    	}
		    	return RetBool;
		    }
		    
			
		    public boolean onCreateOptionsMenu(Menu menu)
		    {
		    	
		    	exitMenuItem = menu.add(mActivity.getString(R.string.exit_application));
		    	// Returning true lets the menu be displayed.
		    	return true;
		    }
		    
		    
		    
		    /***************************
		     *  Mapview Functionalities
		     ***************************/
		    
		    /** create the map view **/
			public void createMapView()
			{
				// Inflated with no parent so initScreen can add it to the middle band afterwards.
				mapViewView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mapview_layout, null);
	        	mapView2 = (MapView)mapViewView.findViewById(R.id.mapview_mv);
			}
			
		    /** Update map view **/
			public void updateMapView(byte targetState, double lat, double lng, boolean builtInZoomControls, int ZoomLevel)
			{
				
				try
				{
					if (Tag != null)
	            	{
	                	Log.e(Tag,"*** "+Tag+" updateMapView parent :  "+ String.valueOf(mActivity.getMapView().getParent()));
	                    
	                }

					
					initItemizedOverlay();
					
					initMyLocationViewmap(false);
					
				}
		    	catch(Exception e)
		    	{
		    		if (Tag != null)
                	{
                    	Log.e(Tag,"*** "+Tag+" updateMapView e :  "+ String.valueOf(e));
                        
                    }
		    	
		    	}
		    	
			}
			
			
			/** get the map view object **/
			public MapView getMapView()
			{
				return mapView2;
			}
			
			/** get the map view view object **/
			public View getMapViewView()
			{
				return mapViewView;
			}
			
			
			
			 @Override
		    protected boolean isRouteDisplayed() {
		        return false;
		    }
			 
			 
	
			 
			 public void initItemizedOverlay()
			 {
				 try
				 {
					 destroyItemizedOverlay();
				     // Needs res, so it can only run after onCreate has set the statics.
				     placesItemizedOverlay2 = new PlacesItemizedOverlay(res.getDrawable(ImagePushPin));
				 }
				 catch(Exception e)
				 {
					 if (Tag != null)
	                	{
	                    	Log.e(Tag,"*** "+Tag+" initItemizedOverlay e :  "+ String.valueOf(e));
	                        
	                    }
				 }
			 }
			 
			 public void destroyItemizedOverlay()
			 {
				 if (placesItemizedOverlay2!=null)
				 {
					 if (placesItemizedOverlay2.size()>0)
					 {
						 // Items are cleared before the reference is dropped, in case the map
						 // still holds the overlay in its list.
						 placesItemizedOverlay2.clearOverlayItems();
					 }
					 placesItemizedOverlay2 = null;
				 }
			 }
			
			 
			 public void addItemizedOverlay(double lat, double lng, String businessName, String DealTitle, String address1, String address2)
			 {
				 try 
				 {
					// Created lazily, so places can be added before any view method has run.
					if (placesItemizedOverlay2==null)
					{
						initItemizedOverlay();
					}
					 
					// Parts are joined with blank lines except the two addresses: "A", "B", null,
					// "C" gives "A\n\nB\nC". Without a business name the text starts with a blank
					// line.
					String description = "";
					
					if (mBaseTool.isStringValid(businessName)){description+=businessName;}
					if (mBaseTool.isStringValid(DealTitle)){description+="\n\n"+DealTitle;}
					if (mBaseTool.isStringValid(address1)){description+="\n\n"+address1;}
					if (mBaseTool.isStringValid(address2)){description+="\n"+address2;}
					
					 
					// Degrees become integer microdegrees, truncated toward zero: 51.5 gives
					// 51500000. The title is a single space and the snippet carries the
					// description shown on tap.
					placesItemizedOverlay2.addOverlayItem(new OverlayItem(new GeoPoint((int) (1000000*lat), (int) (1000000*lng)), " ", description));
					
					
				} catch (Exception e) {
					if (Tag != null)
	            	{
	                	Log.e(Tag,"*** "+Tag+" addItemizedOverlay e :  "+ String.valueOf(e));
	                    
	                }
				} 
			 }
			 
			 
			 public void initMyItemizedOverlay()
			 {
				 try
				 {
					 destroyMyItemizedOverlay();
					 
					 // Exactly 0,0 counts as no location and leaves the own overlay null.
					 if ((MyLat!=0)||(MyLng!=0))
					 {
						 // Used as both title and snippet, so a tap on this marker shows this
						 // text.
						 String description = "My Location";
						 Drawable drawable = res.getDrawable(ImageMyPushPin);
						 MyPlacesItemizedOverlay2 = new PlacesItemizedOverlay(drawable); 
						 MyPlacesItemizedOverlay2.addOverlayItem(new OverlayItem(new GeoPoint((int) (1000000*MyLat), (int) (1000000*MyLng)), description, description));
					 }				 
					 
				 }
				 catch(Exception e)
				 {
					 if (Tag != null)
	                	{
	                    	Log.e(Tag,"*** "+Tag+" initMyItemizedOverlay e :  "+ String.valueOf(e));
	                        
	                    }
				 }
			 }
			 
			 public void destroyMyItemizedOverlay()
			 {
				 if (MyPlacesItemizedOverlay2!=null)
				 {
					 if (MyPlacesItemizedOverlay2.size()>0)
					 {
						 MyPlacesItemizedOverlay2.clearOverlayItems();
					 }
					 MyPlacesItemizedOverlay2 = null;
				 }
			 }
			 
			 
			 
			 /**
			  * When display_mypos holds and the own marker exists, it frames both the given point
			  * and the own marker, or just centres on the given point if adjust_zoom is false.
			  * Otherwise it centres on the given point alone. Places are added to the overlay list
			  * before the own marker, so the own marker is drawn on top.
			  */
			 public void initSingleItemViewmap(double curlat, double curlng, boolean builtInZoomControls, int ZoomLevel, boolean adjust_zoom, boolean display_mypos)
			 {
				 try 
				 {
					 mActivity.getMapView().setBuiltInZoomControls(builtInZoomControls);
					 mActivity.getMapView().displayZoomControls(builtInZoomControls);
					 // Auto-dismiss is turned off only when controls are on, so the buttons stay
					 // visible.
					 if (builtInZoomControls){mActivity.getMapView().getZoomButtonsController().setAutoDismissed(false);}
					 mActivity.getMapView().setStreetView(false);
					 
			        mapController2 = mActivity.getMapView().getController();
			        
					 int lat = (int) (1000000*curlat);
					 int lng = (int) (1000000*curlng);
					 
					 // Cleared first so repeated calls never stack the same overlay twice.
					 mActivity.getMapView().getOverlays().clear();
					 
					 if (placesItemizedOverlay2!=null){mActivity.getMapView().getOverlays().add(placesItemizedOverlay2);}
					 if ((MyPlacesItemizedOverlay2!=null)&&(display_mypos)){mActivity.getMapView().getOverlays().add(MyPlacesItemizedOverlay2);}
					 
					 // The own overlay may only exist after this call, which is why it is added
					 // again below when missing.
					 if ((display_mypos)&&(MyPlacesItemizedOverlay2==null)) {initMyItemizedOverlay();}
					 
					 if ((display_mypos)&&(MyPlacesItemizedOverlay2!=null)&&(MyPlacesItemizedOverlay2.size()>0))
					 {
						 // added once, here or above
						 if (!mActivity.getMapView().getOverlays().contains(MyPlacesItemizedOverlay2))
							 mActivity.getMapView().getOverlays().add(MyPlacesItemizedOverlay2);
						 
						 int top_latitude = lat;
						 int bottom_latitude = lat;
						 // The bounding box is between the given point and the own marker, item 0.
						 // For a given latitude of 10000000 and own latitude 10020000, top is
						 // 10020000 and bottom 10000000.
						 if (MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLatitudeE6()>lat)
						 {
							 top_latitude = MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLatitudeE6();
						 }
						 else
						 {
							 bottom_latitude = MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLatitudeE6(); 
						 }
						 
						 
						 int left_longitude = lng;
						 int right_longitude = lng;
						 if (MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLongitudeE6()<lng)
						 {
							 left_longitude = MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLongitudeE6();
						 }
						 else
						 {
							 right_longitude = MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLongitudeE6(); 
						 }
						 
						 // Continuing that example, the span is 20000 plus a 40000 margin, i.e.
						 // 60000 microdegrees, and the centre is 10010000. The margin also keeps
						 // the span non-zero when both points coincide.
						 if (adjust_zoom) 
						 {
							// Center the center of the 2 points
							 GeoPoint point = new GeoPoint((top_latitude+bottom_latitude)/2, (left_longitude+right_longitude)/2);
							 
							 // span covering both points plus a margin
							 mapController2.zoomToSpan((top_latitude-bottom_latitude)+40000, (right_longitude-left_longitude)+40000);
							 mapController2.animateTo(point);
						 }
						 else
						 {
							 GeoPoint point = new GeoPoint(lat, lng);
							 mapController2.animateTo(point);
				            
							 // A negative ZoomLevel means use the default of 17.
							 if (ZoomLevel<0)
							 {
								 mapController2.setZoom(DEFAULT_ZOOM_LEVEL);
							 }
							 else
							 { 
								 mapController2.setZoom(ZoomLevel);
							 }
					        
						 }
					        
							
					}
					else
					{
						// Reached when the own location is not wanted or has no marker.
						GeoPoint point = new GeoPoint(lat, lng);
						mapController2.animateTo(point);
			            
						if (ZoomLevel<0)
						{
							 mapController2.setZoom(DEFAULT_ZOOM_LEVEL);
						}
						else
						{
							mapController2.setZoom(ZoomLevel);
						}

					}
					
				} catch (Exception e)
				{
					if (Tag != null)
	            	{
	                	Log.e(Tag,"*** "+Tag+" initSingleItemViewmap e :  "+ String.valueOf(e));
	                    
	                }
				}
			 }
	 
			 
			 
			 
			 
			 /**
			  * With no own marker (location 0,0), the overlay list is left empty and the camera is
			  * not moved.
			  */
			 public void initMyLocationViewmap(boolean builtInZoomControls)
			 {
				 try 
				 {
					 mActivity.getMapView().setBuiltInZoomControls(builtInZoomControls);
					 mActivity.getMapView().displayZoomControls(builtInZoomControls);
					 if (builtInZoomControls){mActivity.getMapView().getZoomButtonsController().setAutoDismissed(false);}
					 mActivity.getMapView().setStreetView(false);
					 
			        mapController2 = mActivity.getMapView().getController();
			        
					 mActivity.getMapView().getOverlays().clear();
					 
					 // A non-null own overlay always holds its one item, since
					 // destroyMyItemizedOverlay nulls it after clearing, so reading item 0 below
					 // is sound.
					 if (MyPlacesItemizedOverlay2==null) {initMyItemizedOverlay();}
					 
					 if ((MyPlacesItemizedOverlay2!=null))
					 {
						 mActivity.getMapView().getOverlays().add(MyPlacesItemizedOverlay2);
						 
							 // Center on my location
							 GeoPoint point = new GeoPoint(MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLatitudeE6(), MyPlacesItemizedOverlay2.getOverlayItem(0).getPoint().getLongitudeE6());
							 
							 mapController2.animateTo(point);
							 // Always the default zoom, regardless of any level a caller passed to
							 // updateMapView.
							 mapController2.setZoom(DEFAULT_ZOOM_LEVEL);
							
					}
					
					
				} catch (Exception e)
				{
					if (Tag != null)
	            	{
	                	Log.e(Tag,"*** "+Tag+" initSingleItemViewmap e :  "+ String.valueOf(e));
	                    
	                }
				}
			 }
			 
			 
			 /**
			  * Backs an ItemizedOverlay with a list. ItemizedOverlay reads items through size and
			  * createItem, and only after populate has run.
			  */
			 class PlacesItemizedOverlay extends ItemizedOverlay {

		        private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		        public PlacesItemizedOverlay(Drawable marker) {
		            // boundCenterBottom sets the marker bounds so the bottom centre of the pin
		            // image sits on the point.
		            super(boundCenterBottom(marker));
		        }

		        public void addOverlayItem(OverlayItem item) {
		        	try {
			            items.add(item);
			            // populate makes the overlay re-read size and createItem; without it the
			            // new item would not be drawn or tappable.
			            populate();
		        	} catch(Exception e) {}
		        }

		        public OverlayItem getOverlayItem(int index) {
		            return items.get(index);
		        }

		        public void clearOverlayItems() {
		            items.clear();
		        }

		        @Override
		        protected OverlayItem createItem(int i) {
		            return items.get(i);
		        }

		        @Override
		        public int size() {
		            return items.size();
		        }

		        @Override 
		        public boolean onTap(GeoPoint p, MapView mapView) {
		        	// The superclass reports a hit only when a marker was tapped, after running
		        	// onTap(int) for it. The message set there is then replaced by the tap
		        	// position in microdegrees, e.g. "51500000 -120000".
		        	boolean tapped = super.onTap(p, mapView);
		            if(tapped) {
			           	try 
						{
			           	/** displays dialog to the user **/
			           	LdcMapviewActivity.mActivity.set_dialog_message(p.getLatitudeE6() + " " + p.getLongitudeE6());
			           	LdcMapviewActivity.mActivity.showNewDialog(2);
						}
						catch(Exception E){ return false; }
		            }
		            // Every tap on the map is consumed, whether or not a marker was hit.
		            return true;
		        }

		        @Override
		        protected boolean onTap(int index) {
		            boolean RetBool =false;
		            try
		            {
		            	// Guards against an index beyond the list, which would otherwise throw.
		            	if (index<items.size())
		            	{
			                        OverlayItem item = items.get(index);
			                        
			                        /** displays dialog to the user **/
			                        LdcMapviewActivity.mActivity.set_dialog_message(item.getSnippet());
			                        LdcMapviewActivity.mActivity.showNewDialog(2);
			                       	RetBool =true;
		            	}
		            }
		            catch(Exception E){}
		            return RetBool;
		        }
		    }
}
