/*
 * Hosts every screen of the app inside one MapActivity: screens are swapped into a single base
 * layout, driven by a numeric app state kept in the shared LocalDotComData object `ldc`. On the
 * first creation in a process, onCreate builds the tools, data, menus and map view and keeps them
 * in static fields, so a later instance only reattaches the existing base layout. Each screen has
 * a setup method and a release method. The setup method builds or updates a view holder, places it
 * in the main body layout and rebuilds the upper and lower menu canvases for a state; the release
 * method empties the body and drops the holder. Around this sit numbered dialogs and result
 * handling for launched activities: speech, photo pick, camera, network warning and location
 * settings. The class also manages map overlays and framing, share-message building,
 * location-change prompts and analytics reporting.
 */
package com.norrinix.localmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.CursorLoader;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.omniture.AppMeasurement;
import com.norrinix.analytics.AnalyticsActivity;
import com.norrinix.localmobile.canvas.CanvasMenuLower;
import com.norrinix.localmobile.canvas.CanvasMenuUpper;
import com.norrinix.localmobile.canvas.CanvasMoreMain;
import com.norrinix.localmobile.canvas.MainCanvas;
import com.norrinix.localmobile.dataClass.BusinessDetailData;
import com.norrinix.localmobile.dataClass.ImageData;
import com.norrinix.localmobile.dataClass.ResultData;
import com.norrinix.localmobile.dataClass.UserInfoData;
import com.norrinix.localmobile.listener.RDOnItemSelectedListener;
import com.norrinix.localmobile.speechKit.ResultDialog;
import com.norrinix.localmobile.tools.LazyLoader;
import com.norrinix.localmobile.tools.LdcCanvasTool;
import com.norrinix.localmobile.tools.LdcDatabaseTool;
import com.norrinix.localmobile.tools.LdcFileTool;
import com.norrinix.localmobile.tools.LdcNetworkTool;
import com.norrinix.localmobile.tools.LoadingManager;
import com.norrinix.localmobile.tools.OmnitureLazySender;
import com.norrinix.localmobile.tools.ResourceTool;
import com.norrinix.localmobile.tools.xmlparser.XMLParser;
import com.norrinix.localmobile.twitter.PrepareRequestTokenActivity;
import com.norrinix.localmobile.viewHolder.BusinessProfileGalleryViewHolder;
import com.norrinix.localmobile.viewHolder.BusinessProfileMapViewHolder;
import com.norrinix.localmobile.viewHolder.BusinessProfileViewHolder;
import com.norrinix.localmobile.viewHolder.CategorySearchResultViewHolder;
import com.norrinix.localmobile.viewHolder.GoogleAdMobViewHolder;
import com.norrinix.localmobile.viewHolder.GoogleMapViewHolder;
import com.norrinix.localmobile.viewHolder.LandingPageViewHolder;
import com.norrinix.localmobile.viewHolder.LoginViewHolder;
import com.norrinix.localmobile.viewHolder.MainViewBodyHolder;
import com.norrinix.localmobile.viewHolder.MainViewHolder;
import com.norrinix.localmobile.viewHolder.MoreAboutViewHolder;
import com.norrinix.localmobile.viewHolder.ProfileSettingViewHolder;
import com.norrinix.localmobile.viewHolder.RegisterViewHolder;
import com.norrinix.localmobile.viewHolder.ReviewDetailViewHolder;
import com.norrinix.localmobile.viewHolder.SearchLocationViewHolder;
import com.norrinix.localmobile.viewHolder.SubCategoryListViewHolder;
import com.norrinix.localmobile.viewHolder.UserChangePwdViewHolder;
import com.norrinix.localmobile.viewHolder.UserProfileViewHolder;
import com.norrinix.localmobile.viewHolder.UserResetPwdViewHolder;
import com.norrinix.localmobile.viewHolder.WebviewViewHolder;
import com.norrinix.localmobile.viewHolder.WriteReviewViewHolder;
import com.norrinix.tools.BaseTool;
import com.norrinix.tools.FileUtils;
import com.norrinix.tools.LogsUtils;
import com.norrinix.tools.NetworkHandlingTool;
import com.norrinix.tools.RMSTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends MapActivity so the MapView inflated by createMapView can live in this activity; the base
 * class also requires the isRouteDisplayed answer given further down.
 */
public class LocalDotComActivity extends MapActivity 
{
	/**
	 * Zoom used by initMyLocationViewmap, and by initSingleItemViewmap whenever it is handed a
	 * negative zoom level.
	 */
	public static final int DEFAULT_ZOOM_LEVEL 				= 17;
	/**
	 * Marker drawable for the single user-location overlay built in initMyItemizedOverlay.
	 */
	private static final int ImageMyPushPin 				= R.drawable.icon_my_pushpin;
	/**
	 * Marker drawable for the business overlay built in initItemizedOverlay.
	 */
	private static final int ImagePushPin 					= R.drawable.icon_pushpin;
	private static final String PREFS_NAME 					= "com.norrinix.localmobile.LocalWidgetProvider_4x1";
	private static final String PREF_PREFIX_KEY 			= "prefix_";
	private static final String TAG 						= "LOCALDOTCOM";
	/**
	 * Left null, which keeps the guarded error logging in the map helper methods silent.
	 */
	private String Tag 										= null;
	/**
	 * Static handles to the running activity, its context and resources. onCreate sets them first,
	 * because static helpers such as checkLocation and initMyLocationViewmap, and the view
	 * holders, reach the activity through them.
	 */
	static public LocalDotComActivity mActivity 			= null;
	static public Context context 							= null;
	static public Resources res 							= null;
	/**
	 * Raised by prepareDestroy just before the shared objects are dropped and the process is
	 * killed.
	 */
	private boolean isAppPrepareExiting 					= false;
	/**
	 * While true, onKeyUp ignores Back and Search, so state changes cannot start in the middle of
	 * a load.
	 */
	private boolean isAppLoading 							= false;
	/**
	 * Raised in onSaveInstanceState; onWindowFocusChanged reads it through wasAppKilled to decide
	 * whether to show the resume loading dialog.
	 */
	private boolean appAboutToBeKilled 						= false;
	private boolean bDisplayBookmarkFirstTime 				= true; 
	/**
	 * Set in onPause and cleared once onWindowFocusChanged or the speech dialog's dismiss listener
	 * has started the resume thread, so each pause triggers at most one loading cycle.
	 */
	private boolean onPauseTiggered 						= false;
	private boolean showZoomControl 						= true;
	/**
	 * Static so every instance shares the orientation found by the last setIsPortraitMode call.
	 */
	static private boolean isPortraitMode 					= false;
	/**
	 * Computed only while still negative, so the class found on first measurement holds for the
	 * life of the process.
	 */
	private static byte DeviceType							= -1;						/** 0: smallest screen up to 4: largest screen */
	static private int ScreenWidth							= -1;						/** width of the screen */
	static private int ScreenHeight 						= -1;						/** heght of the screen */
	/**
	 * Shared tools are static and outlive a single activity instance; onCreate rebuilds them only
	 * when `ldc` is null, and prepareDestroy drops them all.
	 */
	public static LdcNetworkTool mNetworkTool 				= null;
	static public LdcDatabaseTool mDbTool 					= null;
	static public LdcFileTool mFileTool 					= null;
	static public ResourceTool mResTool 					= null;
	static public LoadingManager mLoadingManager 			= null;
	static public LoadingManager mSearchLoadingManager 		= null;
	static public LoadingManager mProfileLoadingManager 	= null;
	static public LazyLoader mLazyLoader 					= null;
	/**
	 * Central app data and state holder; its null check in onCreate decides between a full
	 * first-time build and reattaching the existing layout.
	 */
	static public LocalDotComData ldc 						= null;
	static public BaseTool mBaseTool 						= null;
	static public LdcCanvasTool mCanvasTool 				= null;
	/**
	 * Set by each init*Viewmap method from the current MapView; setCenterOfViewmap relies on one
	 * of them having run first.
	 */
	private static MapController mapController;
	/**
	 * Root of the inflated map layout; it is moved between screens and brought to the front when a
	 * screen needs the map.
	 */
	private static View mapViewView 						= null;
	private static MapView mapView 							= null;
	/**
	 * Business markers, rebuilt for each map update; the second overlay holds only the user's own
	 * location marker.
	 */
	static private PlacesItemizedOverlay placesItemizedOverlay 	= null;
	static private PlacesItemizedOverlay MyPlacesItemizedOverlay = null;
	/**
	 * Screen view holders are created lazily by their setup method and set back to null by the
	 * matching release method, so a non-null holder means that screen was built and not yet
	 * released.
	 */
	public static MainViewHolder mMainView					= null;
	public static GoogleMapViewHolder mGoogleMapViewHolder	= null;	
	public static MainViewBodyHolder mMainViewBodyHolder 	= null;
	public static LandingPageViewHolder mLandingPageViewHolder 	= null;
	public static SubCategoryListViewHolder mSubCategoryListViewHolder 	= null;
	public static CategorySearchResultViewHolder mCategorySearchResultViewHolder = null;
	public static CategorySearchResultViewHolder mSearchTabLandingViewHolder 	= null;
	public static BusinessProfileViewHolder mBusinessProfileViewHolder 	= null;
	public static BusinessProfileViewHolder mUserProfileBusinessProfileViewHolder 	= null;
	public static ReviewDetailViewHolder mReviewDetailViewHolder 		= null;
	public static ReviewDetailViewHolder mUserProfileReviewDetailViewHolder 		= null;
	public static WriteReviewViewHolder mWriteReviewViewHolder 			= null;
	public static WriteReviewViewHolder mUserProfileWriteReviewViewHolder 			= null;
	public static LoginViewHolder mLoginViewHolder 						= null;
	public static RegisterViewHolder mRegisterViewHolder 		= null;
	public static MoreAboutViewHolder mMoreAboutViewHolder 	= null;
	public static UserProfileViewHolder mUserProfileViewHolder 	= null;
	public static ProfileSettingViewHolder mProfileSettingViewHolder 	= null;
	public static UserChangePwdViewHolder mUserChangePwdViewHolder 	= null;
	public static UserResetPwdViewHolder mUserResetPwdViewHolder 	= null;
	public static WebviewViewHolder mWebviewViewHolder 	= null;
	public static SearchLocationViewHolder mSearchLocationViewHolder 	= null;
	public static BusinessProfileMapViewHolder mBusinessProfileMapViewHolder 	= null;
	public static BusinessProfileMapViewHolder mUserProfileBusinessProfileMapViewHolder = null;
	public static BusinessProfileMapViewHolder mSearchResultMapViewHolder 		= null;
	public static BusinessProfileGalleryViewHolder mBusinessProfileGalleryViewHolder 	= null;
	public static BusinessProfileGalleryViewHolder mUserProfileBusinessProfileGalleryViewHolder = null;

	public static UserInfoData mUserInfoData 				= null;
	public static LinearLayout baseLinearLayout 			= null;
	public static MainCanvas mMainCanvas 					= null;
	public static CanvasMoreMain canvasMoreMain 			= null;
	public static CanvasMenuUpper canvasMenuUpper 			= null;
	public static CanvasMenuLower canvasMenuLower 			= null;
	public static TextView CustomDialogTitleView 			= null;
	public static View CustomDialogContentView 				= null;
	public ProgressDialog progressDialog					= null;
	/**
	 * Static so both checkLocation and showChangedLocationAlertToUser can see whether the prompt
	 * is already on screen and skip showing a second one.
	 */
	static AlertDialog alertDialog 							= null; //for current location change popup
	/**
	 * Armed by onRestart and cleared by checkLocation once it has seen a changed zip code, so a
	 * returning user is asked about a new location at most once per restart.
	 */
	static boolean showLocationOnce 						= false; 
	/**
	 * Raised before this activity launches the picker, camera, speech, settings or no-internet
	 * screens, and cleared by a timer 3 s after a result returns; while raised, checkLocation does
	 * not show the location prompt.
	 */
	static boolean activityWeStartedIsOnTop 				= false;
	/**
	 * Serializes checkLocation between the lifecycle path in onStart and the network tool's
	 * location-change listener.
	 */
	static Object checkLocationLock 						= new Object();
	private static Spinner ListSpinner 						= null;
	public static String dialog_message 					= null;
	static private OmnitureLazySender mOmnitureLazySender 	= null;
	private AppMeasurement omniture;
	private final String AppShareMsg 						= "Check out the Townspot app for iOS & Android to find Local businesses. Get the App: http://short.townspot.example/app";
	/**
	 * Path the camera writes its photo to; set by IntentTakePhoto and read when request code 2
	 * returns.
	 */
	private File tempFile = null;
	/**
	 * Menu and canvas heights used for layout params. They stay 0 until their setters are called,
	 * and a height of 0 would give the canvases no height.
	 */
	private int UpperMenuBarHeight 		= 0;
	private int UpperCanvasHeight 		= 0;
	private int LowerMenuBarHeight 		= 0;
	private int LowerCanvasHeight 		= 0;
	private int MainCanvasHeight 		= 0;
	private MenuItem exitMenuItem 		= null;
	/**
	 * Widget id taken from the launching intent, or INVALID_APPWIDGET_ID when the extra is absent.
	 */
	private int mAppWidgetId 		= 0;	
	/**
	 * Adapter and backing list for the shared list spinner; showListSpinner recreates the list if
	 * destroyListSpinner has nulled it.
	 */
	private ArrayAdapter<String> adapterForSpinner 		= null;
	private ArrayList<String> ArrayListItems 			= new ArrayList<String>();
	private boolean IgoreSpinnerInitEvent 				= false; // bool value to igore listener when initiating Spinner
	/**
	 * Created on the main thread with the activity, so ShowToastMsg can be called from worker
	 * threads and the toast still appears on the main thread; a null text falls back to "Please
	 * wait...". Errors are swallowed.
	 */
	final Handler ShowToastMsgHandler 				= new Handler()
	{
		public void handleMessage(Message msg) 
		{
			try
			{
				String displayMsg = (String) msg.obj;
				if(displayMsg == null)
					displayMsg = "Please wait...";
				Toast.makeText(context, displayMsg, Toast.LENGTH_LONG).show();		
			}
			catch(Exception e){}
		}
	};	
	/**
	 * Source label that sendOmniture puts into prop1 in place of the caller's value whenever
	 * isBusDetailScreen is true.
	 */
	private String DetailScreenVisitingFrom = null;
	/**
	 * Cache filled by setDateString and returned by getDateString.
	 */
	private String DateString = null;
	public AnalyticsActivity analytics	 	= null;
	/**
	 * Thread that shows and then dismisses the loading dialog after a resume; initOnResumeThread
	 * replaces it each cycle, because a Thread cannot be started twice.
	 */
	public static OnResumeThread mOnResumeThread 	= null;
	/**
	 * Start time of the current resume cycle; 0 means no cycle is running, and endOnResumeThread
	 * resets it to 0.
	 */
	private long StartingTime 				= 0;
	/**
	 * Minimum time in milliseconds, counted from StartingTime, that the resume loading dialog
	 * stays up.
	 */
	private int SleepTime 					= 700;
	private boolean AppPaused 				= false;
	private CursorLoader mCursorLoader		= null;
	private GoogleAdMobViewHolder mAdMob 	= null;

	
	/**
	 * Created on the first shareToFacebook call and also handed onActivityResult callbacks for its
	 * request code.
	 */
	public FacebookHelper mFacebookWrapper;
	/**
	 * Share parameters reused across shareToFacebook calls; that method fills in any missing
	 * title, link and description before each share.
	 */
	FacebookHelper.Parameters parameters = new FacebookHelper.Parameters(
			"http://app.townspot.example/mobileapp?fbrefresh=8");
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.v("OFF","LocalDotComActivity.onCreate cycle");
		// The static references must be set before any init step, since the tools and holders
		// created below reach the activity and resources through them.
		mActivity = this;
		context = this;
		res = context.getResources();
		// The permit-all thread policy stops StrictMode from penalizing disk and network calls on
		// the main thread, where onCreate runs the initialization that follows.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy); 
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras mAppWidgetId keeps 0; with extras but no widget id it becomes
		// INVALID_APPWIDGET_ID.
		if (extras != null) 
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// First-time build, in an order the steps depend on. Screen size comes before the layout
		// is inflated. preinit creates `ldc` and the base tools that initDataClass and initUIData
		// use. The map view exists before the main screen is placed, and the state is only set
		// once everything is in place.
		if(ldc==null)
		{
			setAppPrepareExiting(false);
			setIsPortraitMode();
			setContentView(R.layout.main_layout);
			preinitDataOnAppCreate();
			mActivity.initDataClass();
			mActivity.initUIData();
			createMapView();
			mActivity.setMainScreen();
			ldc.setAppState((byte)44);
		}	
		else
		{
			// A later instance shows the base layout that holds the screens already built.
			((ViewGroup)baseLinearLayout.getParent()).removeView(baseLinearLayout);
			// A view still attached to the earlier window cannot be added again, so it is detached
			// from its old parent before setContentView.
			setContentView(baseLinearLayout);
		}
	}

	/** Called when the activity is first displayed. */
	@Override
	protected void onStart()
	{
		super.onStart();
		Log.v("OFF","LocalDotComActivity.onStart cycle");
		// Runs on every start, including the first, so the location comparison in checkLocation
		// happens each time the activity becomes visible.
		onApplicationRestart(this);
	}

	/** Called when the activity is restarted, even before it becomes visible. */
	@Override
	protected void onRestart()
	{	
		// Set before onStart runs, which is the next lifecycle step, so the checkLocation call
		// made there is allowed to show the location prompt.
		showLocationOnce = true;
		super.onRestart();
		Log.v("OFF","LocalDotComActivity.onRestart cycle");
	}


	/** Called when the activity is started or brought from background. */
	public static void onApplicationRestart(Activity activity) {				
		// State 45 is set after the location settings screen returns or the GPS prompt is
		// cancelled; in that state no location check is made.
		if(ldc.getAppState() != 45) {
			checkLocation(activity);
		}	
	}	

	/** Called when the activity will start interacting with the user. */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.v("OFF","LocalDotComActivity.onResume cycle");
		// States 0 and below skip the analytics start; AnalyticsSetSesionStarted itself does
		// nothing if a session is already open.
		if(ldc.getAppState()>0) 		//if not in creating states 
			AnalyticsSetSesionStarted();
		// GPS updates run only while the default location is in use, and onPause turns them off
		// again.
		if(ldc.getUsingDefaultLocation())
			mNetworkTool.turnOnGPSUpdates();
	}
	
	/** Called when the system is about to start resuming a previous activity. */
	@Override
	protected void onPause() 
	{
		super.onPause();
		Log.v("OFF","LocalDotComActivity.onPause cycle");
		// Read by onWindowFocusChanged to start the resume loading cycle when focus comes back.
		onPauseTiggered = true;
		AnalyticsSetSesionEnded();		
		
		// Persisted data is written on every pause, not only on exit.
		RMSTool mRMSTool = new RMSTool(mActivity);
		mRMSTool.saveRMSData(this);
		mNetworkTool.turnOffGPSUpdates();
	}
	
	/** Called when the activity is no longer visible to the user, because another activity has been resumed and is covering this one. */
	@Override
	protected void onStop()
	{
		super.onStop();
		Log.v("OFF","LocalDotComActivity.onStop cycle");
	}
	
	/** Called before the activity is destroyed */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Log.v("OFF","LocalDotComActivity.onDestroy cycle");
		AnalyticsSetSesionEnded();		
		// Forcing the default-location flag first means the stored user location becomes the
		// network tool's current coordinates, with null city, state, zip and display text, before
		// the data is saved.
		ldc.setUsingDefaultLocation(true);
		if(ldc!=null)
			if(ldc.getUsingDefaultLocation())
				ldc.setUserLocationData(mNetworkTool.getLatitude(),mNetworkTool.getLongitude(), null, null, null, null);
		
		RMSTool mRMSTool = new RMSTool(mActivity);
		mRMSTool.saveRMSData(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.v("OFF","LocalDotComActivity.onWindowFocusChanged cycle appPaussed=" + wasAppKilled() + " hasFocus:"+hasFocus+" onPauseTiggered:"+onPauseTiggered);
	
		// The loading cycle starts only when all three hold: instance state was saved earlier, the
		// window regains focus, and a pause happened since the last cycle. Clearing the pause flag
		// here keeps it to one cycle per pause.
		if(wasAppKilled() && hasFocus && onPauseTiggered) {
			Log.v("OFF","LocalDotComActivity.onWindowFocusChanged cycle initOnResumThread");
			onPauseTiggered = false;
			initOnResumeThread();						
		}
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v("OFF","LocalDotComActivity.onSaveInstanceState ");
        // Marks that the system may destroy this instance; onWindowFocusChanged later uses it to
        // show the loading dialog on return.
        setAppBeingKilled(true);
       
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.v("OFF","LocalDotComActivity.onRestoreInstanceState ");
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("OFF","LocalDotComActivity.onConfigurationChanged ");
        // Recomputes the screen size and portrait flag after rotation; DeviceType keeps its first
        // value because setIsPortraitMode only sets it while it is still negative.
        setIsPortraitMode();            
        if(mActivity.getAppLoading()) {}
    }
    
    /**
     * Helpers that other classes can call to lock the orientation to portrait or landscape, or
     * hand it back to the sensor.
     */
    public void set_SCREEN_ORIENTATION_PORTRAIT()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	 public void set_SCREEN_ORIENTATION_LANDSCAPE()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	 public void set_SCREEN_ORIENTATION_SENSOR()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the listed keys get default handling on key down; every other key, Back included,
		// is consumed here and acted on in onKeyUp instead.
		boolean ret = true;
		switch(keyCode) 
		{
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				ret = super.onKeyDown(keyCode, event);
				break;
			default:
				break;
		}
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back and Search act on key up and are ignored while the app is loading; other keys
		// outside the list are consumed without effect.
		boolean ret = true;
		switch(keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			if(!getAppLoading())
				handleBackKeyPress(ldc.getAppState());
			break;
		case KeyEvent.KEYCODE_SEARCH:
			if(!getAppLoading())
				handleSearchKeyPress(ldc.getAppState());
			break;
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_MENU:
			ret = super.onKeyUp(keyCode, event);
			break;
		default:
			break;
		}
		return ret;
	}
	
	public void handleSearchKeyPress(byte currentState)
	{
		// The Search button only opens the search screen from states 2, 4, 6, 8 and 10
		if(currentState==2
				|| currentState==4
				|| currentState==6
				|| currentState==8
				|| currentState==10)
		{
			// Opens the text edit screen of type 0, prefilled with the current search term.
			mCanvasTool.createTextEditScreen(context, (byte)0, ldc.getSearchTerm());
		}
	}
	
	/**
	 * Maps each state to the state Back leads to; any state without a case falls through to state
	 * 1.
	 */
	public void handleBackKeyPress(byte currentState)
	{
		switch(currentState)
		{
		// In state 2 Back does not navigate; it asks whether to quit.
		case 2:
			showCustomDialog(dialog_quit);
			break;
		case 5:
		case 7:
		case 9:
		case 11:
		case 36:
		case 37:
			// The pending search load is cancelled before the jump to state 1, so late results do
			// not land on the new screen.
			ldc.cancelSearchLoadingManager();
			ldc.setAppState((byte)1);
			break;
		case 6:
			ldc.setAppState((byte)4);
			break;
		case 8:
		case 10:
			ldc.setAppState((byte)2);
			break;
		case 12:
			// Returns to the state recorded when the business profile was entered; -1 means none
			// was recorded, and then state 6 is used.
			if(ldc.getBussinessProfileEnteredState()!=-1)
				ldc.setAppState(ldc.getBussinessProfileEnteredState());
			else
				ldc.setAppState((byte)6);
			break;
		case 13:
		case 14:
		case 15:
			ldc.setAppState((byte)12);
			break;
		// In state 16 Back does nothing and the screen stays.
		case 16:
			break;
		case 17:
		case 19:
			ldc.setAppState((byte)16);
			break;
		case 18:
			ldc.cancelProfileLoadingManager();
			ldc.setAppState((byte)1);
			break;
		case 20:
		case 21:
		case 22:
			ldc.setAppState((byte)19);
			break;
		case 24:
			// The keyboard is hidden before the state changes, so it does not stay open over the
			// next screen.
			if(mRegisterViewHolder != null)
				mRegisterViewHolder.hideKeyBoard();
			ldc.setAppState((byte)25);
			break;
		case 27:
			if(mUserResetPwdViewHolder != null)
				mUserResetPwdViewHolder.hideKeyBoard();
			ldc.setAppState((byte)25);
			break;
		case 28:
			if(mUserChangePwdViewHolder != null)
				mUserChangePwdViewHolder.hideKeyBoard();
			ldc.setAppState((byte)17);
			break;
		case 31:
		case 32:
		case 33:
		case 34:
			ldc.setAppState((byte)30);
			break;
		case 35:
			// From state 35, a previous state of 2 goes to 1; previous states 3 through 46 are
			// restored; anything else, such as 47 or above, goes to 1.
			if(ldc.getPreviousAppState() == 2)
				ldc.setAppState((byte)1);
			else if (ldc.getPreviousAppState() > 2 && ldc.getPreviousAppState() < 47 )
				ldc.setAppState(ldc.getPreviousAppState());
			else
				ldc.setAppState((byte)1);
			break;
		case 38:
			ldc.setAppState((byte)6);
			break;
		case 39:
			ldc.setAppState((byte)8);
			break;
		case 40:
			ldc.setAppState((byte)10);
			break;
		case 41:
			ldc.setAppState((byte)12);
			break;
		case 42:
			ldc.setAppState((byte)19);
			break;
		default:
			ldc.setAppState((byte)1);
			break;
		}
	}

	/**
	 * Check screen orientation, and set isPortraitMode property
	 */
	public void setIsPortraitMode()
	{
		// The screen counts as portrait only when it is strictly narrower than it is tall; a
		// square screen counts as landscape.
		updateScreenDimension();
		if ( getScreenWidth() < getScreenHeight() )
			isPortraitMode = true;
		else
			isPortraitMode = false;
		// Width bands differ by orientation so that one device gets the same class either way. For
		// example, a 480 x 800 screen gives width 480 in portrait (class 2) and width 800 in
		// landscape (also class 2).
		if(DeviceType<0) 
		{
			if(isPortraitMode)
			{
				if(getScreenWidth() >= 800)
					DeviceType = 4;
					else if(getScreenWidth() >= 600)
					DeviceType = 3;
					else if(getScreenWidth() >= 480)
					DeviceType = 2;
					else if(getScreenWidth() >= 320)
					DeviceType = 1;
					else
					DeviceType = 0;
			}
			else
			{
				if(getScreenWidth() >= 1280)
					DeviceType = 4;
				else if(getScreenWidth() >= 1024)
					DeviceType = 3;
				else if(getScreenWidth() >= 800)
					DeviceType = 2;
				else if(getScreenWidth() >= 480)
					DeviceType = 1;
					else
					DeviceType = 0;
			}
		}
	}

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
		Display display 				= ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics 			= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The status bar height is estimated as 25 density-scaled pixels, rounded up. At density
		// 1.5 this is 37.5, rounded to 38, so an 800 px tall display yields a usable height of
		// 762.
		double statusBarHeight 			= Math.ceil(25 * context.getResources().getDisplayMetrics().density); 
		setScreenWidth(display.getWidth());  
		setScreenHeight((int)(display.getHeight()-statusBarHeight)); 
	}	

	public void setScreenWidth(int ScreenWidth)
	{
		LocalDotComActivity.ScreenWidth = ScreenWidth;
	}

	public int getScreenWidth()
	{
		return ScreenWidth;
	}

	public void setScreenHeight(int ScreenHeight)
	{
		LocalDotComActivity.ScreenHeight = ScreenHeight;
	}

	public int getScreenHeight()
	{
		return ScreenHeight;
	}

	public void setActualDisplayHeight()
	{
		// Only shrinks the stored height, and only once layout has measured the base layout to a
		// non-zero height smaller than the estimate.
		if(baseLinearLayout != null)
			if(baseLinearLayout.getHeight() != 0)
				if(baseLinearLayout.getHeight() < getScreenHeight())
					setScreenHeight(baseLinearLayout.getHeight());
	}
	/** set the splash screen when app is loading */
	private View splashView = null;
	public void setSplashScreen()
	{
		try
		{
			// Inflated without a parent, then placed as the only child of the base layout.
			splashView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.splash_layout, null);
			addViewToBaseLayout(splashView);		
		}
		catch(Exception e){}
	}

	public void setMainScreen()
	{
		try
		{
			// Replaces whatever the base layout shows (such as the splash) with the main view
			// holder's view, and drops the splash reference.
			createMainBaseView();
			addViewToBaseLayout(mMainView.getView());
			splashView = null;
		}
		catch(Exception e){}
	}

	/** getter and setter method */
	public void setAppPrepareExiting(boolean isAppPrepareExiting)
	{
		this.isAppPrepareExiting = isAppPrepareExiting;
	}

	public boolean getAppPrepareExiting()
	{
		return isAppPrepareExiting;
	}

	public void setAppLoading(boolean isAppLoading)
	{
		this.isAppLoading = isAppLoading;
	}

	public boolean getAppLoading()
	{
		return isAppLoading;
	}

	public void setAppBeingKilled(boolean appAboutToBeKilled)
	{
		this.appAboutToBeKilled = appAboutToBeKilled;
	}

	public boolean wasAppKilled()
	{
		return appAboutToBeKilled;
	}

	public void preinitDataOnAppCreate()
	{
		// Screen size is measured first. `ldc` and the base tools must exist before initDataClass
		// and initUIData run. The date string and analytics are prepared last, after the persisted
		// data has loaded.
		updateScreenDimension();
		ldc 				= new LocalDotComData(mActivity);
		mBaseTool 			= new BaseTool(mActivity, context);
		mCanvasTool 		= new LdcCanvasTool(mActivity);
		mUserInfoData 		= new UserInfoData();
		RMSTool mRMSTool = new RMSTool(mActivity);
		mRMSTool.loadRMSData(context);
		setDateString();
		initOmniture();
	}
	
	/**
	 * Compares the stored zip code with the network tool's candidate zip code. When both are known
	 * and differ, it prompts the user, but only if onRestart armed the prompt and none of this
	 * activity's launched screens is on top. When there is no stored zip but there is a candidate,
	 * the candidate is adopted without asking. Equal zips, or no candidate, change nothing. The
	 * whole check is skipped while the prompt is already showing.
	 */
	public static void checkLocation(Activity activity) {
		if(alertDialog == null || !alertDialog.isShowing()) {
			synchronized(checkLocationLock) {				
				String customZipcode = mUserInfoData.getCurrentLocationZipCode();	
				String currentZipcode = mNetworkTool.getCandidateZipCode();				
				if(customZipcode != null && currentZipcode != null) {					
					if(!currentZipcode.equals(customZipcode)) {
						if(showLocationOnce && !activityWeStartedIsOnTop) {
							showChangedLocationAlertToUser(activity);
							showLocationOnce = false;
						}
						
						// Cleared whether or not the prompt was shown, so a differing zip is acted
						// on at most once until the next onRestart.
						showLocationOnce = false;						
					}					
				}else if(currentZipcode != null){
					actualizeLocationFromCandidate();
				}
				
			}	
		}
	}
	
	public void initDataClass()
	{
		try
		{	
			/* Init all the classes for data and methods use */
			mDbTool = new LdcDatabaseTool(mActivity);
			mFileTool = new LdcFileTool(mActivity);
			mResTool = new ResourceTool(mActivity);
			mNetworkTool = new LdcNetworkTool(mActivity);
			mNetworkTool.getLocalIpAddress();	
			// Any location change reported by the network tool reruns checkLocation against this
			// activity.
			mNetworkTool.mLocationChangedListener = new NetworkHandlingTool.LocationChangeListener() {			
				@Override
				public void onLocationChanged() {
					checkLocation(LocalDotComActivity.this);					
				}
			};
			// Exceptions in this block are swallowed, so a failure here leaves the remaining tools
			// unset for later callers.
			mNetworkTool.initIpTempLocationInfo();

		}
		catch(Exception e){}
		setTestValue(); // for test
	}

	public void initUIData()
	{
		// onCreate calls this on the UI thread, so the runnable runs at once. It creates the lazy
		// loader and category list before the menu canvases; the menus start with state -1, and
		// the main canvas is created but not yet added.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				try
				{
					/* Init data Objects */
					initLazyLoader();
					ldc.getCurrentTime();
					ldc.loadCategoryList();
					initCanvasMenuUpper((byte)-1);
					setupCanvasMenuUpper();
					initCanvasMenuLower((byte)-1);
					setupCanvasMenuLower();
					initMainCanvasData();
				}
				catch(Exception e){}
			}
		});
	}

	public void loadDataFromNetwork()
	{
		// Queues a task on the lazy loader with the arguments as they stand; mLazyLoader must
		// already exist from initUIData.
		mLazyLoader.addTask((byte)8, 0, null, (byte)12);
	}

	public void checkOnCreateLocationInfo()
	{
		// Decides where the starting location comes from and moves to state 1. The exception is
		// when neither a zip code nor location services are available; then the GPS prompt is
		// shown instead, and its buttons lead to state 45.
		boolean LocationInfoLoaded = false;
		// A custom (non-default) location with a saved zip code counts as loaded and skips the
		// fresh location lookup.
		if(!ldc.getUsingDefaultLocation())
		{
			if(mUserInfoData.getCurrentLocationZipCode() != null)
			{
				Log.v("OFF","LocalDotActivity location loaded from preferences");
				mUserInfoData.setCurrentLocationZipCodeLoaded(true);		
				LocationInfoLoaded = true;
			}
			if(!LocationInfoLoaded)
				ldc.initLocationData();	
		}
		else
		{
			// With the default location, the location lookup runs, and the saved zip code fills in
			// when the network tool has none.
			ldc.initLocationData();
			if(mNetworkTool.getZipCode() ==null)
				mNetworkTool.setZipCode(mUserInfoData.getCurrentLocationZipCode());
		}

		if(!LocationInfoLoaded)
		{
			// With location services off and no zip code, the GPS prompt is shown and the popup is
			// marked as shown; otherwise the app moves to state 1 whether or not a zip code is
			// known.
			if(!mNetworkTool.getLocationServiceOn() && mNetworkTool.getZipCode() ==null)
			{
				mUserInfoData.setLocationPopupShown(true);
				showGPSDisabledAlertToUser();
			}
			else if(mNetworkTool.getZipCode() ==null)
				ldc.setAppState((byte)1);
			else
				ldc.setAppState((byte)1);
		}
		else
		{

			// For a loaded custom location, the last location saved in the database replaces the
			// in-memory user location before moving to state 1.
			if(!ldc.getUsingDefaultLocation() && mDbTool !=null)
			{
				ResultData TempResultData = new ResultData();
				mDbTool.getLastLocationInfo(TempResultData);
				mUserInfoData.updateLocationInfo(
						TempResultData.Latitude, TempResultData.Longitude,
						TempResultData.ZipCode, TempResultData.City, TempResultData.State, TempResultData.DisplayString);	
				if(mUserInfoData.getCurrentLocationZipCode() != null)
					mUserInfoData.setCurrentLocationZipCodeLoaded(true);		

			}	
			ldc.setAppState((byte)1);
		}
	}
	public void prepareDestroy() 
	{
		// Saves persisted data while the tools are still set, stops GPS updates before dropping
		// the network tool, releases the loaders and analytics, then kills the process.
		setAppPrepareExiting(true);
		ldc.setUsingDefaultLocation(true);	
		if(ldc!=null)
			if(ldc.getUsingDefaultLocation())
				ldc.setUserLocationData(mNetworkTool.getLatitude(),mNetworkTool.getLongitude(), null, null, null, null);		
		RMSTool mRMSTool = new RMSTool(mActivity);
		mRMSTool.saveRMSData(context);
		
		mLoadingManager 		= null;
		mProfileLoadingManager 	= null;
		mResTool 				= null;
		progressDialog 			= null;
		mDbTool 				= null;
		mNetworkTool.turnOffGPSUpdates();
		mNetworkTool 			= null;
		mFileTool 				= null;
		destroyLazyLoader();
		destroyOmniture();
		mUserInfoData 			= null;
		mBaseTool 				= null;
		mCanvasTool 			= null;	
		ldc 					= null;
		android.os.Process.killProcess(android.os.Process.myPid());
	}	
	private void setTestValue()
	{
	}

	/** create loading bar canvas */
	public void showLoadingScreen()
	{
		try
		{
			// The base layout is looked up the first time; on later calls it is emptied, so the
			// progress view becomes its only child.
			if(baseLinearLayout == null)
				baseLinearLayout = (LinearLayout)findViewById(R.id.mBaseLinearLayout);
			else
				if(baseLinearLayout != null)
					if(baseLinearLayout.getChildCount()>0)
						baseLinearLayout.removeAllViews();		
			View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.progressbar, null);
			baseLinearLayout.addView(view);	
			baseLinearLayout.bringToFront();
		}
		catch(Exception e){}
	}

	/** add canvas view to base linear layout */
	public void addViewToBaseLayout(View view)
	{
		// A null view is ignored. Otherwise the base layout is found on first use, or emptied on
		// later uses, so the given view becomes its only child.
		if(view != null)
		{
			try
			{
				if(baseLinearLayout == null) 
					baseLinearLayout = (LinearLayout)findViewById(R.id.mBaseLinearLayout);
				else
					if(baseLinearLayout != null)
						if(baseLinearLayout.getChildCount()>0)
							baseLinearLayout.removeAllViews();		
				baseLinearLayout.addView(view);	
				baseLinearLayout.bringToFront();
			}
			catch(Exception e){}
		}
	}
	private void createMainBaseView()
	{	
		mMainView = new MainViewHolder(mActivity);
	}	
	public View getMainBaseView()
	{	
		// Creates the main view holder and its view on demand before returning the view.
		if(mMainView == null)
			mMainView = new MainViewHolder(mActivity);
		if(mMainView.getView() == null)
			mMainView.init();
		return mMainView.getView();	
	}	
	public void resetMainBodyLayout()
	{
		try
		{	
			// Ensures the holder and its body layout exist, then removes every child, leaving the
			// body empty for the next screen.
			if(mMainView == null)
				mMainView = new MainViewHolder(mActivity);
			if(mMainView.getBodyLayout() == null)
				mMainView.init();
			if(mMainView.getBodyLayout().getChildCount()>0)
				mMainView.getBodyLayout().removeAllViews();
		}
		catch(Exception e){}
	}	
	public void addViewToMainBodyLayout(View mView)
	{
		try
		{
			// The body is emptied first, so after this call it holds only the given view.
			resetMainBodyLayout();
			if(mMainView.getBodyLayout().getChildCount()>0)
				mMainView.getBodyLayout().removeAllViews();
			mMainView.getBodyLayout().addView(mView);
		}
		catch(Exception e){}
	}	
	private void resetMainUpperLayout()
	{
		try
		{
			if(mMainView == null)
				mMainView = new MainViewHolder(mActivity);
			if(mMainView.getUpperLayout() == null)
				mMainView.init();
			if(mMainView.getUpperLayout().getChildCount()>0)
				mMainView.getUpperLayout().removeAllViews();
		}
		catch(Exception e){}
	}
	private void resetMainLowerLayout()
	{
		try
		{
			if(mMainView == null)
				mMainView = new MainViewHolder(mActivity);
			if(mMainView.getLowerLayout() == null)
				mMainView.init();
			if(mMainView.getLowerLayout().getChildCount()>0)
				mMainView.getLowerLayout().removeAllViews();
		}
		catch(Exception e){}
	}
	private void setMainLinearLayoutBackground(byte State)
	{

	}
	public void setUpperCanvasHeight(int UpperCanvasHeight)
	{
		this.UpperCanvasHeight = UpperCanvasHeight;
	}
	public int getUpperCanvasHeight()
	{
		return this.UpperCanvasHeight;
	}
	public void setLowerCanvasHeight(int LowerCanvasHeight)
	{
		this.LowerCanvasHeight = LowerCanvasHeight;
	}
	public int getLowerCanvasHeight()
	{
		return this.LowerCanvasHeight;
	}
	public void setUpperMenuBarHeight(int UpperMenuBarHeight)
	{
		this.UpperMenuBarHeight = UpperMenuBarHeight;
	}
	public int getUpperMenuBarHeight()
	{
		return this.UpperMenuBarHeight;
	}
	public void setLowerMenuBarHeight(int LowerMenuBarHeight)
	{
		this.LowerMenuBarHeight = LowerMenuBarHeight;
	}
	public int getLowerMenuBarHeight()
	{
		return this.LowerMenuBarHeight;
	}
	public void setMainCanvasHeight(int MainCanvasHeight)
	{
		this.MainCanvasHeight = MainCanvasHeight;
	}
	public int getMainCanvasHeight()
	{
		return this.MainCanvasHeight;
	}
	/** 
	 * Upper menu bar canvas init and add to parent view
	 * */
	private void initCanvasMenuUpper(byte currentState)
	{
		// Any previous upper menu is deinitialized before a new one replaces it. Its height comes
		// from getUpperCanvasHeight, which is 0 until the setter is called.
		if(canvasMenuUpper != null)
			releaseCanvasMenuUpper();
		canvasMenuUpper = new CanvasMenuUpper(mActivity, currentState);  
		canvasMenuUpper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getUpperCanvasHeight()));		
	}

	private void setupCanvasMenuUpper()
	{
		// The upper area is emptied first, so it holds a single menu canvas.
		resetMainUpperLayout();
		if(canvasMenuUpper != null)
		{
			mMainView.getUpperLayout().addView(canvasMenuUpper);
			canvasMenuUpper.repaint(); 
		}
	}	
	public void updateCanvasMenuUpper(byte State)
	{
		// Builds and attaches the menu on first use; afterwards it updates the existing canvas in
		// place without attaching it again.
		if(canvasMenuUpper == null)
		{
			initCanvasMenuUpper(State);
			setupCanvasMenuUpper();
		}
		else
		{
			canvasMenuUpper.update(State);
			canvasMenuUpper.repaint();
		}
	}
	public void releaseCanvasMenuUpper()
	{
		if(canvasMenuUpper != null)
		{
			canvasMenuUpper.deinit();
			canvasMenuUpper = null;
		}
	}

	/** 
	 * Lower menu bar canvas init and add to parent view 
	 * */

	private void initCanvasMenuLower(byte state)
	{            
		// Same replacement rule as the upper menu, with its height from getLowerCanvasHeight.
		if(canvasMenuLower != null)
			releaseCanvasMenuLower();
		canvasMenuLower = new CanvasMenuLower(mActivity, state);  
		canvasMenuLower.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getLowerCanvasHeight()));  
	}

	private void setupCanvasMenuLower()
	{
		// The lower area is emptied first, so only this canvas is shown.
		resetMainLowerLayout();
		if(canvasMenuLower != null)
		{
			mMainView.getLowerLayout().addView(canvasMenuLower);
			canvasMenuLower.repaint();
		}
	}		

	public void updateCanvasMenuLower(byte State)
	{
		// Builds and attaches on first use, otherwise updates and repaints the existing canvas.
		if(canvasMenuLower == null)
		{
			initCanvasMenuLower(State);
			setupCanvasMenuLower();
		}
		else
		{
			canvasMenuLower.update(State);
			canvasMenuLower.repaint();
		}
	}	

	public void releaseCanvasMenuLower()
	{
		if(canvasMenuLower != null)
		{
			canvasMenuLower.deinit();
			canvasMenuLower = null;
		}
	}

	/**  
	 * Main canvas init and add to parent view 
	 * */
	private void initMainCanvasData()
	{
		// Always replaces the main canvas with a new instance; setupMainCanvas creates one if none
		// exists yet.
		mMainCanvas = null;
		mMainCanvas = new MainCanvas(mActivity);
	}

	private void setupMainCanvas()
	{
		try
		{
			// Sizes the canvas to the stored main canvas height, puts it in the body, then
			// re-measures the display height once layout has a real size.
			if(mMainCanvas==null)
				initMainCanvasData();
			Log.v("OFF","LocalDotComAtivity.initmaincanvas scale  getMainCanvasHeight:"+getMainCanvasHeight());
			mMainCanvas.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getMainCanvasHeight()));
			Log.v("OFF","LocalDotComActivity.setupMainCanvas " + getMainCanvasHeight());
			addViewToMainBodyLayout(mMainCanvas);
			mMainCanvas.repaint();
			/** re-calculate display height */
			setActualDisplayHeight();
		}
		catch(Exception e)
		{
		}
	}
	
	public void releaseMainBodyLayout()
	{
		// Expects mMainViewBodyHolder to be set, since it is deinitialized without a null check.
		resetMainBodyLayout();
		mMainViewBodyHolder.deinit();
		mMainViewBodyHolder = null;
	}

	/**  
	 * Main screen category menu canvas init and add to parent view 
	 * */
	public void initMainMenuCanvasData()
	{

	}

	public void setupMainMenuCanvas()
	{
		try
		{
			/* reset display search term and category entry state */
			ldc.setDisplaySearchTerm(null);
			ldc.setCategoryListEnteredFromState((byte)2);
			
			// An existing body holder is reused and re-added only if it is not already a child of
			// the body layout; otherwise a new one is created and added.
			if(mMainViewBodyHolder != null && mMainViewBodyHolder.getView()!=null)
			{
				if(mMainView.getBodyLayout().indexOfChild(mMainViewBodyHolder.getView())<0)
					addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}
			else
			{
				mMainViewBodyHolder = new MainViewBodyHolder(mActivity);
				addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}	

			if(mLandingPageViewHolder == null)
				mLandingPageViewHolder = new LandingPageViewHolder(mActivity);

			// Both menus are rebuilt for state 2 before being attached.
			initCanvasMenuUpper((byte)2);
			initCanvasMenuLower((byte)2);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			if(mLandingPageViewHolder!=null)
				mMainViewBodyHolder.getContentLL().addView(mLandingPageViewHolder.getView());
			// When the map exists, it is centered on the user's location and brought in front of
			// sibling views.
			if(mActivity.getMapViewView()!= null)
			{
				initMyLocationViewmap(false);
				mActivity.getMapViewView().bringToFront();
			}
			if(mLandingPageViewHolder!=null)
				if(mLandingPageViewHolder.getCanvasLandingWeather()!=null)
					mLandingPageViewHolder.getCanvasLandingWeather().repaint();
			// Leaves vertical category display mode if it was on.
			if(ldc.getVerticalCategoryDisplayMode()==true)
				ldc.UpdateVerticalCategoryDisplayMode(false);
		}
		catch(Exception e){}
	}

	public void releaseMainMenuCanvas()
	{
		resetMainBodyLayout();
		// Expects both the body holder and the landing page holder to be set.
		mMainViewBodyHolder.deinit();
		mMainViewBodyHolder = null;
		mLandingPageViewHolder.deinit();
		mLandingPageViewHolder = null;
	}

	public void initSubCategoryListCanvasData()
	{
	}

	public void setupSubCategoryListCanvas()
	{
		try
		{
			if(mMainViewBodyHolder != null && mMainViewBodyHolder.getView()!=null)
			{
				if(mMainView.getBodyLayout().indexOfChild(mMainViewBodyHolder.getView())<0)
					addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}
			else
			{
				mMainViewBodyHolder = new MainViewBodyHolder(mActivity);
				addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}			

			// On first build the content area is cleared and the list added; later calls only
			// refresh the existing holder's data.
			if(mSubCategoryListViewHolder == null)
			{
				mSubCategoryListViewHolder = new SubCategoryListViewHolder(mActivity);
				if(mMainViewBodyHolder.getContentLL().getChildCount()>0)
					mMainViewBodyHolder.getContentLL().removeAllViews();
				mMainViewBodyHolder.getContentLL().addView(mSubCategoryListViewHolder.getView());
			}
			else
			{
				mSubCategoryListViewHolder.update();
			}
			// Menus for state 4 are rebuilt on every call, even when the list holder is reused.
			initCanvasMenuUpper((byte)4);
			initCanvasMenuLower((byte)4);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();			
		}
		catch(Exception e){}
	}

	public void releaseSubCategoryListCanvas()
	{
		resetMainBodyLayout();
		mMainViewBodyHolder.deinit();
		mMainViewBodyHolder = null;
		// Expects both holders to be set, since neither is null-checked.
		mSubCategoryListViewHolder.destroy();
		mSubCategoryListViewHolder = null;
	}

	public void initCategorySearchResultCanvasData()
	{
	}

	public void setupCategorySearchResultCanvas(byte targetState)
	{
		try
		{
			// The target state is recorded as the entry point of the category list and also drives
			// both menus.
			ldc.setCategoryListEnteredFromState(targetState);
			
			if(mMainViewBodyHolder != null && mMainViewBodyHolder.getView()!=null)
			{
				if(mMainView.getBodyLayout().indexOfChild(mMainViewBodyHolder.getView())<0)
					addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}
			else
			{
				mMainViewBodyHolder = new MainViewBodyHolder(mActivity);
				addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}			
			// The result holder is added to a cleared content area only when first built; a reused
			// holder is refreshed in place.
			if(mCategorySearchResultViewHolder== null)
			{
				mCategorySearchResultViewHolder = new CategorySearchResultViewHolder(mActivity);
				if(mMainViewBodyHolder.getContentLL().getChildCount()>0)
					mMainViewBodyHolder.getContentLL().removeAllViews();
				mMainViewBodyHolder.getContentLL().addView(mCategorySearchResultViewHolder.getView());
			}
			else
			{
				mCategorySearchResultViewHolder.update();
			}
			if(ldc.getVerticalCategoryDisplayMode() == true)
				ldc.ToggleVerticalCategoryDisplayMode(false);
			initCanvasMenuUpper(targetState);
			initCanvasMenuLower(targetState);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			// The title bar inside the body holder is updated and redrawn to match the new state.
			mMainViewBodyHolder.getCanvasMainMenuTitleBar().update();
			mMainViewBodyHolder.getCanvasMainMenuTitleBar().invalidate();
		}
		catch(Exception e){}
	}

	public void releaseCategorySearchResultCanvas()
	{
		resetMainBodyLayout();
		mMainViewBodyHolder.deinit();
		mMainViewBodyHolder = null;
		mCategorySearchResultViewHolder.destroy();
		mCategorySearchResultViewHolder = null;
	}

	
	public void setupSearchTabLandingCanvas(byte targetState)
	{
		try
		{
			ldc.setCategoryListEnteredFromState(targetState);			
			
			// Reported with isBusDetailScreen true, so prop1 carries the stored
			// DetailScreenVisitingFrom label instead of the null given here.
			mActivity.sendOmniture("Category Search",null,null,true);

			if(mMainViewBodyHolder != null && mMainViewBodyHolder.getView()!=null)
			{
				if(mMainView.getBodyLayout().indexOfChild(mMainViewBodyHolder.getView())<0)
					addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}
			else
			{
				mMainViewBodyHolder = new MainViewBodyHolder(mActivity);
				addViewToMainBodyLayout(mMainViewBodyHolder.getView());
			}			
			// A second CategorySearchResultViewHolder instance, kept separate from the one used by
			// setupCategorySearchResultCanvas.
			if(mSearchTabLandingViewHolder== null)
			{
				mSearchTabLandingViewHolder = new CategorySearchResultViewHolder(mActivity);
				if(mMainViewBodyHolder.getContentLL().getChildCount()>0)
					mMainViewBodyHolder.getContentLL().removeAllViews();
				mMainViewBodyHolder.getContentLL().addView(mSearchTabLandingViewHolder.getView());
			}
			else
			{
				mSearchTabLandingViewHolder.update();
			}
			if(ldc.getVerticalCategoryDisplayMode() == true )
				ldc.ToggleVerticalCategoryDisplayMode(false);
			initCanvasMenuUpper(targetState);
			initCanvasMenuLower(targetState);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			mMainViewBodyHolder.getCanvasMainMenuTitleBar().update();
			mMainViewBodyHolder.getCanvasMainMenuTitleBar().invalidate();
		}
		catch(Exception e){}
	}

	public void releaseSearchTabLandingCanvas()
	{
		resetMainBodyLayout();
		mMainViewBodyHolder.deinit();
		mMainViewBodyHolder = null;
		mSearchTabLandingViewHolder.destroy();
		mSearchTabLandingViewHolder = null;
	}
	
	public void initBusinessProfileCanvasData()
	{

	}

	
	public void setupBusinessProfileCanvas()
	{
		Log.v("OFF"," LocalDotComActivity setUpBusinessProfileCanvas ");
		try
		{
			// Unlike most screens, the business profile holder is always rebuilt from scratch
			// rather than updated.
			destroyExistingBusinessProfileView();

			mBusinessProfileViewHolder = new BusinessProfileViewHolder(mActivity,(byte)12);			
			addViewToMainBodyLayout(mBusinessProfileViewHolder.getView());

			// The map is redrawn after the new profile view, which may show it, has been placed.
			if(mActivity.getMapView()!= null)
				mActivity.getMapView().invalidate();
		
			initCanvasMenuUpper((byte)12);
			initCanvasMenuLower((byte)12);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}
	
	public void releaseBusinessProfileCanvas()
	{
		resetMainBodyLayout();
		destroyExistingBusinessProfileView();
	}
	
	void destroyExistingBusinessProfileView()
	{
		// An error from destroy is printed and the holder is still dropped, so the next setup
		// always starts clean.
		if(mBusinessProfileViewHolder != null)
		{
			try {
				mBusinessProfileViewHolder.destroy();
			} catch (Exception ex) {	
				ex.printStackTrace();
			}
			mBusinessProfileViewHolder = null;
		}	
	}

	public void setupBusinessProfileReviewDetailCanvas()
	{
		try
		{
			// When a holder already exists it is only repainted and not re-added; release always
			// nulls it, so after a release the next setup builds a new one.
			if(mReviewDetailViewHolder == null)
			{
				mReviewDetailViewHolder = new ReviewDetailViewHolder(mActivity,(byte)12);
				addViewToMainBodyLayout(mReviewDetailViewHolder.getView());
			}
			else
			{
				mReviewDetailViewHolder.repaint();
			}
			// Both menus are built for state 13 while the holder is created for state 12.
			initCanvasMenuUpper((byte)13);
			initCanvasMenuLower((byte)13);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}

	public void releaseBusinessProfileReviewDetailCanvas()
	{
		resetMainBodyLayout();
		mReviewDetailViewHolder.destroy();
		mReviewDetailViewHolder = null;
	}


	public void setupBusinessProfileWriteReviewCanvas()
	{
		try
		{
			// Created with state 12; a reused holder is updated in place.
			if(mWriteReviewViewHolder == null)
			{
				mWriteReviewViewHolder = new WriteReviewViewHolder(mActivity,(byte)12);
				addViewToMainBodyLayout(mWriteReviewViewHolder.getView());
			}
			else
			{
				mWriteReviewViewHolder.update();
			}
			initCanvasMenuUpper((byte)14);
			initCanvasMenuLower((byte)14);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();			
		}
		catch(Exception e){}
	}
	
	public void releaseBusinessProfileWriteReviewCanvas()
	{
		resetMainBodyLayout();
		mWriteReviewViewHolder.destroy();
		mWriteReviewViewHolder = null;
	}

	public void initUserRegisterCanvasData()
	{

	}

	public void setupUserRegisterCanvas()
	{
		try
		{
			/* Create mainview */
			if(mRegisterViewHolder == null)
			{
				// The registration form is created once per release cycle and updated on later
				// calls.
				mRegisterViewHolder = new RegisterViewHolder(mActivity);
				addViewToMainBodyLayout(mRegisterViewHolder.getView());
			}
			else
			{
				mRegisterViewHolder.update();
			}			
			initCanvasMenuUpper((byte)24);
			initCanvasMenuLower((byte)24);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			// Hides the main view progress bar, so a load started before this screen no longer
			// shows.
			hideMainViewLoadingCanvas();
		}
		catch(Exception e){}
	}
	
	public void releaseUserRegisterCanvas()
	{
		resetMainBodyLayout();
		mRegisterViewHolder.destroy();
		mRegisterViewHolder = null;
	}

	public void initUserLoginCanvasData()
	{

	}

	public void setupUserLoginCanvas()
	{
		try
		{
			// The login holder is built or refreshed, then the menus for state 25, and finally the
			// keyboard is opened for input.
			if(mLoginViewHolder == null)
			{
				mLoginViewHolder = new LoginViewHolder(mActivity);
				addViewToMainBodyLayout(mLoginViewHolder.getView());
			}
			else
			{
				mLoginViewHolder.update();
			}
			
			initCanvasMenuUpper((byte)25);
			initCanvasMenuLower((byte)25);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			mLoginViewHolder.showKeyBoard();
		}
		catch(Exception e){}
	}
	
	public void releaseUserLoginCanvas()
	{
		resetMainBodyLayout();
		mLoginViewHolder.destroy();
		mLoginViewHolder = null;
	}

	public void initUserProfileCanvasData()
	{

	}

	public void setupUserProfileCanvas()
	{
		try
		{
			if(mUserProfileViewHolder == null)
			{
				mUserProfileViewHolder = new UserProfileViewHolder(mActivity);
				addViewToMainBodyLayout(mUserProfileViewHolder.getView());
			}
			else
			{
				mUserProfileViewHolder.update();
			}
			initCanvasMenuUpper((byte)16);
			initCanvasMenuLower((byte)16);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();		
			// Reported as a non-detail page, so prop1 stays null.
			mActivity.sendOmniture("User Profile",null,null,false);			
		}
		catch(Exception e){}
	}
	
	public void releaseUserProfileCanvas()
	{
		resetMainBodyLayout();
		mUserProfileViewHolder.destroy();
		mUserProfileViewHolder = null;
	}

	public void initUserProfileSettingCanvasData()
	{

	}

	
	public void setupUserProfileSettingCanvas()
	{
		try
		{
			if(mProfileSettingViewHolder == null)
			{
				mProfileSettingViewHolder = new ProfileSettingViewHolder(mActivity);
				addViewToMainBodyLayout(mProfileSettingViewHolder.getView());
			}
			else
			{
				mProfileSettingViewHolder.update();
			}
			initCanvasMenuUpper((byte)17);
			initCanvasMenuLower((byte)17);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}
	
	public void releaseUserProfileSettingCanvas()
	{
		resetMainBodyLayout();
		mProfileSettingViewHolder.destroy();
		mProfileSettingViewHolder = null;
	}
	
	public void initUserChangePwdCanvasData()
	{

	}

	public void setupUserChangePwdCanvas()
	{
		try
		{
			// The holder is built or refreshed and the menus set for state 28 before the keyboard
			// opens.
			if(mUserChangePwdViewHolder == null)
			{
				mUserChangePwdViewHolder = new UserChangePwdViewHolder(mActivity);
				addViewToMainBodyLayout(mUserChangePwdViewHolder.getView());
			}
			else
			{
				mUserChangePwdViewHolder.update();
			}
			initCanvasMenuUpper((byte)28);
			initCanvasMenuLower((byte)28);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			mUserChangePwdViewHolder.showKeyBoard();
		}
		catch(Exception e){}
	}


	public void releaseUserChangePwdCanvas()
	{
		resetMainBodyLayout();
		mUserChangePwdViewHolder.destroy();
		mUserChangePwdViewHolder = null;
	}


	public void initUserResetPwdCanvasData()
	{

	}

	public void setupUserResetPwdCanvas()
	{
		try
		{
			// The reset form is reused across calls until released; its menus use state 27.
			if(mUserResetPwdViewHolder == null)
			{
				mUserResetPwdViewHolder = new UserResetPwdViewHolder(mActivity);
				addViewToMainBodyLayout(mUserResetPwdViewHolder.getView());
			}
			else
			{
				mUserResetPwdViewHolder.update();
			}
			initCanvasMenuUpper((byte)27);
			initCanvasMenuLower((byte)27);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}

	public void releaseUserResetPwdCanvas()
	{
		resetMainBodyLayout();
		mUserResetPwdViewHolder.destroy();
		mUserResetPwdViewHolder = null;
	}

	public void initUserProfileBusinessProfileCanvasData()
	{

	}

	public void setupUserProfileBusinessProfileCanvas()
	{
		try
		{

			if(mUserProfileBusinessProfileViewHolder == null)
			{
				// Created for state 19; the map is redrawn when the view is first placed.
				mUserProfileBusinessProfileViewHolder = new BusinessProfileViewHolder(mActivity, (byte)19);			
				addViewToMainBodyLayout(mUserProfileBusinessProfileViewHolder.getView());

				if(mActivity.getMapView()!=null)
					mActivity.getMapView().invalidate();
			}
			else
			{
				mUserProfileBusinessProfileViewHolder.update();
			}
			initCanvasMenuUpper((byte)19);
			initCanvasMenuLower((byte)19);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}

	
	public void releaseUserProfileBusinessProfileCanvas()
	{
		resetMainBodyLayout();
		mUserProfileBusinessProfileViewHolder.destroy();
		mUserProfileBusinessProfileViewHolder = null;
	}
	
	public void setupUserProfileBusinessProfileReviewDetailCanvas()
	{
		try
		{
			// Created with state 19 while the menus use state 20; a reused holder is only
			// repainted.
			if(mUserProfileReviewDetailViewHolder == null)
			{
				mUserProfileReviewDetailViewHolder = new ReviewDetailViewHolder(mActivity,(byte)19);
				addViewToMainBodyLayout(mUserProfileReviewDetailViewHolder.getView());
			}
			else
			{
				mUserProfileReviewDetailViewHolder.repaint();
			}
			initCanvasMenuUpper((byte)20);
			initCanvasMenuLower((byte)20);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}
	
	public void releaseUserProfileBusinessProfileReviewDetailCanvas()
	{
		resetMainBodyLayout();
		mUserProfileReviewDetailViewHolder.destroy();
		mUserProfileReviewDetailViewHolder = null;
	}


	public void setupUserProfileBusinessProfileWriteReviewCanvas()
	{
		try
		{
			// Created with state 19 while the menus use state 21.
			if(mUserProfileWriteReviewViewHolder == null)
			{
				mUserProfileWriteReviewViewHolder = new WriteReviewViewHolder(mActivity, (byte)19);
				addViewToMainBodyLayout(mUserProfileWriteReviewViewHolder.getView());
			}
			else
			{
				mUserProfileWriteReviewViewHolder.update();
			}
			initCanvasMenuUpper((byte)21);
			initCanvasMenuLower((byte)21);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}
	
	public void releaseUserProfileBusinessProfileWriteReviewCanvas()
	{
		resetMainBodyLayout();
		mUserProfileWriteReviewViewHolder.destroy();
		mUserProfileWriteReviewViewHolder = null;
	}

	public void initMoreMainCanvasData()
	{
		// Builds the CanvasMoreMain and the state-30 menus without attaching them;
		// setupMoreMainCanvas must run afterwards to attach the menus and the main canvas.
		canvasMoreMain = null;
		canvasMoreMain = new CanvasMoreMain(mActivity);
		initCanvasMenuUpper((byte)30);
		initCanvasMenuLower((byte)30);
	}

	public void setupMoreMainCanvas()
	{
		try
		{
			// Attaches the menus prepared by initMoreMainCanvasData, then adds the main canvas to
			// the body.
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			setupMainCanvas();
		}
		catch(Exception e){}
	}

	public void releaseMoreMainCanvas()
	{
		// Expects canvasMoreMain to be set by initMoreMainCanvasData.
		canvasMoreMain.deinit();
		canvasMoreMain = null;
		resetMainBodyLayout();
	}

	public void initMoreAboutCanvasData()
	{
		// Builds the state-31 menus that setupMoreAboutCanvas later attaches, so this must run
		// first.
		initCanvasMenuUpper((byte)31);
		initCanvasMenuLower((byte)31);
	}

	public void setupMoreAboutCanvas()
	{
		try
		{
			mActivity.sendOmniture("More About",null,null,false);
			// The about holder is rebuilt on every visit rather than reused.
			if(mMoreAboutViewHolder != null)
			{
				mMoreAboutViewHolder.destroy();
				mMoreAboutViewHolder = null;
			}
			mMoreAboutViewHolder = new MoreAboutViewHolder(mActivity);
			if(mMoreAboutViewHolder.getView() != null)
			{
				// Stretched to fill the body layout in both directions.
				mMoreAboutViewHolder.getView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				addViewToMainBodyLayout(mMoreAboutViewHolder.getView());
			}
			setupCanvasMenuUpper();
			setupCanvasMenuLower();			
		}
		catch(Exception e){}
	}
	
	public void releaseMoreAboutCanvas()
	{
		resetMainBodyLayout();
		mMoreAboutViewHolder.destroy();
		mMoreAboutViewHolder = null;
	}

	public void setupSearchLocationCanvas(byte CurrentState)
	{
		try
		{
			if(mSearchLocationViewHolder == null)
			{
				mSearchLocationViewHolder = new SearchLocationViewHolder(mActivity,CurrentState);
				addViewToMainBodyLayout(mSearchLocationViewHolder.getView());
			}
			else
			{
				mSearchLocationViewHolder.update();
				addViewToMainBodyLayout(mSearchLocationViewHolder.getView()); // release leaves the body layout empty
			}
			// Only the lower menu is built; the upper area shows the holder's own upper view
			// instead of a menu canvas.
			initCanvasMenuLower(CurrentState);
			resetMainUpperLayout();
			if(mSearchLocationViewHolder.getUpperBaseView()!=null)
				mMainView.getUpperLayout().addView(mSearchLocationViewHolder.getUpperBaseView());
			setupCanvasMenuLower();

		}
		catch(Exception e){}
	}

	public void releaseSearchLocationCanvas()
	{
		resetMainBodyLayout();
		mSearchLocationViewHolder.destroy();
		mSearchLocationViewHolder = null;
	}
	
	public void setupBusinessProfileMapviewCanvas(byte mState)
	{
		try
		{
			// New holders are created for state 12; an existing one is updated and added back,
			// since the body may have been emptied.
			if(mBusinessProfileMapViewHolder == null)
			{
				mBusinessProfileMapViewHolder = new BusinessProfileMapViewHolder(mActivity,(byte)12);
				addViewToMainBodyLayout(mBusinessProfileMapViewHolder.getView());
			}
			else
			{
				mBusinessProfileMapViewHolder.update();
				addViewToMainBodyLayout(mBusinessProfileMapViewHolder.getView());
			}
			initCanvasMenuUpper(mState);
			initCanvasMenuLower(mState);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			if(mActivity.getMapViewView()!= null)
			{
				// The map is centered on the state-12 business profile at zoom 16, with user
				// framing, under state 15.
				mActivity.updateMapView((byte)15, ldc.getBusinessProfileData((byte)12).getLatitude()	, ldc.getBusinessProfileData((byte)12).getLongitude(), true, 16);
			}
		}
		catch(Exception e){}
	}

	public void releaseBusinessProfileMapviewCanvas()
	{
		resetMainBodyLayout();
		mBusinessProfileMapViewHolder.deinit();
		mBusinessProfileMapViewHolder = null;
	}

	
	public void setupUserProfileBusinessProfileMapviewCanvas(byte mState)
	{
		try
		{
			// Created for state 19, or updated and added back to the body.
			if(mUserProfileBusinessProfileMapViewHolder == null)
			{
				mUserProfileBusinessProfileMapViewHolder = new BusinessProfileMapViewHolder(mActivity, (byte)19);
				addViewToMainBodyLayout(mUserProfileBusinessProfileMapViewHolder.getView());
			}
			else
			{
				mUserProfileBusinessProfileMapViewHolder.update();
				addViewToMainBodyLayout(mUserProfileBusinessProfileMapViewHolder.getView());
			}
			initCanvasMenuUpper(mState);
			initCanvasMenuLower(mState);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			if(mActivity.getMapViewView()!= null)
			{
				// The map is centered on the state-19 business profile at zoom 16, under state 22.
				mActivity.updateMapView((byte)22, 	ldc.getBusinessProfileData((byte)19).getLatitude()
						,ldc.getBusinessProfileData((byte)19).getLongitude(), true, 16);
			}
		}
		catch(Exception e){}
	}
	
	public void releaseUserProfileBusinessProfileMapviewCanvas()
	{
		resetMainBodyLayout();
		mUserProfileBusinessProfileMapViewHolder.deinit();
		mUserProfileBusinessProfileMapViewHolder = null;
	}
	
	public void setupBusinessProfileGalleryViewCanvas(byte mState)
	{
		try
		{
			if(mBusinessProfileGalleryViewHolder == null)
			{
				// The gallery holder takes the caller's state; an existing one is updated and
				// added back to the body.
				mBusinessProfileGalleryViewHolder = new BusinessProfileGalleryViewHolder(mActivity,mState);
				addViewToMainBodyLayout(mBusinessProfileGalleryViewHolder.getView());

			}
			else
			{
				mBusinessProfileGalleryViewHolder.update();
				addViewToMainBodyLayout(mBusinessProfileGalleryViewHolder.getView());
			}
			initCanvasMenuUpper(mState);
			initCanvasMenuLower(mState);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}
	
	public void releaseBusinessProfileGalleryViewCanvas()
	{
		resetMainBodyLayout();
		mBusinessProfileGalleryViewHolder.deinit();
		mBusinessProfileGalleryViewHolder = null;
	}
	
	public void setupUserProfileBusinessProfileGalleryViewCanvas(byte mState)
	{
		try
		{
			if(mUserProfileBusinessProfileGalleryViewHolder == null)
			{
				// A separate gallery holder for the user profile path, with the same
				// build-or-update rule.
				mUserProfileBusinessProfileGalleryViewHolder = new BusinessProfileGalleryViewHolder(mActivity,mState);
				addViewToMainBodyLayout(mUserProfileBusinessProfileGalleryViewHolder.getView());
			}
			else
			{
				mUserProfileBusinessProfileGalleryViewHolder.update();
				addViewToMainBodyLayout(mUserProfileBusinessProfileGalleryViewHolder.getView());
			}
			initCanvasMenuUpper(mState);
			initCanvasMenuLower(mState);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
		}
		catch(Exception e){}
	}
	public void releaseUserProfileBusinessProfileGalleryViewCanvas()
	{
		resetMainBodyLayout();
		mUserProfileBusinessProfileGalleryViewHolder.deinit();
		mUserProfileBusinessProfileGalleryViewHolder = null;
	}

	public void setupSearchResultMapviewCanvas(byte mState)
	{
		boolean use_newActivity = false; // must be true to call LaunchMapViewActivity()
		
		try
		{
			if(use_newActivity)
			{
				LaunchMapViewActivity(mState);
			}
			else
			{
				// The body holder is reused if present and attached, or recreated; the map holder
				// then fills its content area.
				if(mMainViewBodyHolder != null && mMainViewBodyHolder.getView()!=null)
				{
					if(mMainView.getBodyLayout().indexOfChild(mMainViewBodyHolder.getView())<0)
						addViewToMainBodyLayout(mMainViewBodyHolder.getView());
				}
				else
				{
					mMainViewBodyHolder = new MainViewBodyHolder(mActivity);
					addViewToMainBodyLayout(mMainViewBodyHolder.getView());
				}			
				if(mSearchResultMapViewHolder== null)
				{
					mSearchResultMapViewHolder = new BusinessProfileMapViewHolder(mActivity, mState);
					if(mMainViewBodyHolder.getContentLL().getChildCount()>0)
						mMainViewBodyHolder.getContentLL().removeAllViews();
					mMainViewBodyHolder.getContentLL().addView(mSearchResultMapViewHolder.getView());
				}
				else
				{
					mSearchResultMapViewHolder.update();
				}
				// Leaves vertical category display mode before the map screen is shown.
				if(ldc.getVerticalCategoryDisplayMode()==true)
					ldc.ToggleVerticalCategoryDisplayMode(false);
				
				initCanvasMenuUpper(mState);
				initCanvasMenuLower(mState);
				setupCanvasMenuUpper();
				setupCanvasMenuLower();
	
				// The zero coordinates are ignored for states 38, 39 and 40, which plot the
				// business list; for other states, zero coordinates add no marker.
				if(mActivity.getMapViewView() != null)
					mActivity.updateMapView(mState, 0, 0, true, 16);
			}
		}
		catch(Exception e){}
	}

	public void releaseSearchResultMapviewCanvas()
	{
		resetMainBodyLayout();
		// Expects mMainViewBodyHolder to be set; the map holder is released only if it exists.
		mMainViewBodyHolder.deinit();
		mMainViewBodyHolder = null;
		if(mSearchResultMapViewHolder!=null) {
			mSearchResultMapViewHolder.deinit();
			mSearchResultMapViewHolder = null;
		}
	} 

	public void setupWebviewCanvas(byte State)
	{
		String url = null;
		try
		{
			// States 32, 33 and 34 each pick a fixed page; any other state passes a null URL to
			// the holder.
			if(State == 32)
				url="http://activities.townspot.example/";
			else if(State == 33)
				url = "http://www.townspot.example/events/";
			else if(State == 34)
				url = "http://www.townspot.example/coupons/";

			// A new web view holder loads the URL; an existing one is pointed at it and added back
			// to the body.
			if(mWebviewViewHolder == null)
			{
				mWebviewViewHolder = new WebviewViewHolder(mActivity,url);
				addViewToMainBodyLayout(mWebviewViewHolder.getView());
			}
			else
			{
				mWebviewViewHolder.update(url);
				addViewToMainBodyLayout(mWebviewViewHolder.getView());
			}
			initCanvasMenuUpper(State);
			initCanvasMenuLower(State);
			setupCanvasMenuUpper();
			setupCanvasMenuLower();
			
		}
		catch(Exception e){}
	}
	
	public void releaseWebviewCanvas()
	{
		resetMainBodyLayout();
		mWebviewViewHolder.destroy();
		mWebviewViewHolder = null;
	}

	public void showMainViewLoadingCanvas()
	{
		try
		{
			// Shows or hides the main view's own progress bar, doing nothing before the main view
			// exists.
			if(mMainView != null)
				mMainView.showProgressBar();
		}
		catch(Exception e){}
	}

	public void hideMainViewLoadingCanvas()
	{
		try
		{
			if(mMainView != null)
				mMainView.hideProgressBar();
		}
		catch(Exception e){}
	}
	/**
	 * Spinner init and updates 
	 */
	public void destroyListSpinner()
	{		
		// Expects ListSpinner to be set; the item list is set to null and recreated by the next
		// showListSpinner call.
		adapterForSpinner 	= null;
		ArrayListItems.clear();
		ArrayListItems 		= null;
		ListSpinner.setVisibility(View.GONE);
		ListSpinner = null;
	}

	/**
	 * Type INDEX: 
	 * 0: Main screen sort button
	 * 1: Bussiness Profile
	 * 2: User Profile Business Profile
	 * 3: Main Category
	 * */
	public void showListSpinner(byte spinnerType, int index)
	{		
		// Rebuilds the items for the given type and borrows the spinner of the holder that owns
		// that screen. If that holder or its spinner is missing, only the item list is filled and
		// nothing is shown.
		if(ArrayListItems == null)
			ArrayListItems 	= new ArrayList<String>();
		else
			ArrayListItems.clear();

		ListSpinner = null;
		if(spinnerType == 0)
		{
			ArrayListItems.add(Constants.SORTING_TYPE_TEXT[0]);
			ArrayListItems.add(Constants.SORTING_TYPE_TEXT[1]);
			ArrayListItems.add(Constants.SORTING_TYPE_TEXT[2]);			
			ArrayListItems.add("Go Back");
			if(mCategorySearchResultViewHolder!=null)
				if(mCategorySearchResultViewHolder.getSpinner() != null)
				{
					ListSpinner = mCategorySearchResultViewHolder.getSpinner();
					ListSpinner.setVisibility(View.VISIBLE);
				}
		}
		else if(spinnerType == 1)
		{
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[0]);
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[1]);
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[2]);			
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[3]);	
			ArrayListItems.add("Cancel");
			if(mBusinessProfileViewHolder!=null)
				if(mBusinessProfileViewHolder.getSpinner() != null)
				{
					ListSpinner = mBusinessProfileViewHolder.getSpinner();
					ListSpinner.setVisibility(View.VISIBLE);
				}
		}
		else if(spinnerType == 2)
		{
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[0]);
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[1]);
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[2]);			
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[3]);	
			ArrayListItems.add("Cancel");
			if(mUserProfileBusinessProfileViewHolder!=null)
				if(mUserProfileBusinessProfileViewHolder.getSpinner() != null)
				{
					ListSpinner = mUserProfileBusinessProfileViewHolder.getSpinner();
					ListSpinner.setVisibility(View.VISIBLE);
				}
		}
		else if(spinnerType == 3)
		{		
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[0]);
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[1]);
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[2]);			
			ArrayListItems.add(Constants.SHARE_TYPE_TEXT[3]);	
			ArrayListItems.add("Cancel");
			if(mMainView!=null) 
				if(mMainView.getSpinner() != null)
				{
					ListSpinner = mMainView.getSpinner();
					ListSpinner.setVisibility(View.VISIBLE);
				}
		}

		if(ListSpinner != null)
		{
			// Raised before setAdapter and setSelection, which can fire an item-selected event
			// before the user has chosen anything.
			setIgoreSpinnerInitEvent(true);
			adapterForSpinner		= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ArrayListItems);     
			ListSpinner.setAdapter(adapterForSpinner);        
			adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);     				
			ListSpinner.setOnItemSelectedListener(new RDOnItemSelectedListener(mActivity,spinnerType));
			// Preselects the last entry, the Go Back or Cancel item; for example, type 0 has four
			// items, so index 3 is selected.
			ListSpinner.setSelection(ArrayListItems.size()-1);
			// Opens the dropdown right away, so the user sees the choices without another tap.
			ListSpinner.performClick();	
		}	
	}

	public void setIgoreSpinnerInitEvent(boolean IgoreSpinnerInitEvent)
	{
		this.IgoreSpinnerInitEvent = IgoreSpinnerInitEvent;
	}

	public boolean getIgoreSpinnerInitEvent()
	{
		return this.IgoreSpinnerInitEvent;
	}

	/***Others */
	public void initLazyLoader()
	{
		mLazyLoader 				= new LazyLoader(mActivity);
	}

	public void destroyLazyLoader()
	{
		if(mLazyLoader!=null)
		{
			mLazyLoader.destroyLazyLoader();
			mLazyLoader = null;
		}
	}

	public void setXmlParser(byte ParsingType, String xmlString)
	{
		// A new parser is made for each call and handed the parsing type and the XML text.
		XMLParser mXMLParser 	= new XMLParser(mActivity);
		mXMLParser.initXmlParse(ParsingType, xmlString);
	}

	public void ShowToastMsg(String Msg)
	{
		// Goes through the main-thread handler, so callers on any thread can show a toast.
		Message msg = ShowToastMsgHandler.obtainMessage();
		msg.obj 	= Msg;
		ShowToastMsgHandler.sendMessage(msg);
	}
	
	 public String get_dialog_message()
	 {
		 return dialog_message;
	 }
	 
	 public void set_dialog_message(String dialog_message)
	 {
		 LocalDotComActivity.dialog_message = dialog_message;
	 }
    
	 public void showNewDialog(int dialogID)
	 {		 
		mActivity.showCustomDialog(dialogID);
	 }
	 
    public void dismissNewDialog(int dialogID)
    {
    	// The loading dialog is dismissed only while its ProgressDialog is showing. removeDialog
    	// drops the cached instance, so the next showDialog builds it again through
    	// onCreateDialog.
    	if(dialogID == dialog_loading)
    	{
    		if(progressDialog!=null) 
        	{
        		if(progressDialog.isShowing())
        		{ 			
				   	try 
				   	{
				   		// dismissDialog throws when the id was never shown, which is why each call
				   		// is wrapped and its error ignored.
				   		mActivity.dismissDialog(dialogID);
				   	} 
				   	catch (Exception e) 
				   	{
				   	}
				   	try
				   	{
				   		mActivity.removeDialog(dialogID);
				   	}
				   	catch(Exception e)
				   	{
				   	}	
        		}		      
        	}
    	}   
    	else if(dialogID == dialog_speech)
    	{
    		try 
        	{
			   		mActivity.dismissDialog(dialogID);
			} 
        	catch (Exception e) 
        	{
			}
		   	try
		   	{
		   		mActivity.removeDialog(dialogID);
		   	}
		   	catch(Exception e)
		   	{
		   	}
		   	// Dropping the result dialog makes showCustomDialog build a new one the next time
		   	// speech is shown.
		   	_resultDialog = null;
    	}
    	else
    	{
    		try 
        	{
			   		mActivity.dismissDialog(dialogID);
			} 
        	catch (Exception e) 
        	{
			}
		   	// Removing the cached dialog lets the next show pick up the title and content views
		   	// that showCustomDialog has just rebuilt.
		   	try
		   	{
		   		mActivity.removeDialog(dialogID);
		   	}
		   	catch(Exception e)
		   	{
		   	}
    	}
    }
    /**
     * Dialog ids passed to showDialog, onCreateDialog and dismissNewDialog; each id needs a
     * matching case in onCreateDialog, since one without a case gives a null dialog.
     */
    private final static int dialog_loading 		= 0;
	private final static int dialog_quit 			= 1; 
	private final static int dialog_plain_message 	= 2;
	private final static int dialog_popUp 			= 3;
	private final static int dialog_about 			= 4;
	private final static int dialog_error_message 	= 5;
	private final static int dialog_not_logged_in 	= 6;
	private final static int dialog_business_listing_options 	= 7;
	private final static int dialog_user_avatar_options 		= 8;
	private final static int dialog_user_photo_options 			= 9;
	private final static int dialog_business_profile_photo_options 		= 10;
	private final static int dialog_speech 			= 11;
	private final static int dialog_waiting 		= 12;
    public void showCustomDialog(int dialogID)
    {
    	// Fills the static title and content views that onCreateDialog reads, then shows the
    	// dialog. dialog_popUp, dialog_loading and dialog_waiting have no branch here, so a popup
    	// reuses whatever views an earlier call left behind.
    	if(dialogID == dialog_about)
    	{
    		CustomDialogTitleView = new TextView(this);
    		CustomDialogTitleView.setText("App Information");
    		CustomDialogTitleView.setTextSize(20);						
    		CustomDialogTitleView.setTypeface(Typeface.DEFAULT_BOLD);
    		CustomDialogTitleView.setGravity(Gravity.CENTER);
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
    		TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
    		text_body.setText(mActivity.get_dialog_message());
    		text_body.setPadding(10, 10, 10, 30);
    	}
    	else if(dialogID == dialog_error_message)
    	{
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
    		TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
    		// The message is parsed as HTML, so markup in it is rendered rather than shown as
    		// text.
    		text_body.setText(Html.fromHtml(mActivity.get_dialog_message()));
    		text_body.setPadding(10, 10, 10, 30);
    	}
    	else if(dialogID == dialog_quit)
    	{
	    	CustomDialogTitleView = new TextView(this);
	    	CustomDialogTitleView.setText(mActivity.getString(R.string.quit_confirm_title));
	    	CustomDialogTitleView.setTextSize(18);						
	    	CustomDialogTitleView.setTypeface(Typeface.DEFAULT);
	    	CustomDialogTitleView.setGravity(Gravity.CENTER);
	    	LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    	CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
	    	TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
	    	text_body.setText(mActivity.getString(R.string.quit_confirm_msg));
	    	text_body.setPadding(10, 10, 10, 30);
    	}
    	else if(dialogID == dialog_plain_message)
    	{
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
    		TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
    		text_body.setText(mActivity.get_dialog_message());
    		text_body.setPadding(10, 10, 10, 30);
    	}
    	else if(dialogID == dialog_not_logged_in)
    	{
    		CustomDialogTitleView = new TextView(this);
    		CustomDialogTitleView.setText("Info");
    		CustomDialogTitleView.setTextSize(18);						
    		CustomDialogTitleView.setTypeface(Typeface.DEFAULT);
    		CustomDialogTitleView.setGravity(Gravity.CENTER);
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
    		TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
    		text_body.setText("You are not logged in.");
    		text_body.setPadding(10, 10, 10, 30);
    	}
    	else if(dialogID == dialog_business_listing_options)
    	{
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
    		TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
    		// The listing options dialog shows the message set by the map overlay's tap handler.
    		text_body.setText(mActivity.get_dialog_message());  		
    		text_body.setTextSize(14);
    		text_body.setPadding(10, 10, 10, 15);
    	}
    	else if(dialogID == dialog_user_avatar_options)
    	{
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
    		TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
    		text_body.setText("Update Avatar Image");  		
    		text_body.setTextSize(16);
    		text_body.setPadding(10, 10, 10, 15);
    	}
    	else if(dialogID == dialog_user_photo_options || dialogID == dialog_business_profile_photo_options)
    	{
    		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		CustomDialogContentView = layoutInflater.inflate(R.layout.custom_info_popup_layout, null);
    		TextView text_body = (TextView)CustomDialogContentView.findViewById(R.id.popup_body_tv);
    		text_body.setText("Select Image for your review.");  		
    		text_body.setTextSize(16);
    		text_body.setPadding(10, 10, 10, 15);
    	}   	
    	else if(dialogID == dialog_speech)
    	{			    		
    		// A new speech result dialog is built before showDialog, which hands it back from
    		// onCreateDialog.
    		createSpeechKitResultDialog();
    	}
    	mActivity.showDialog(dialogID);
    }
    
    @Override    
    protected Dialog onCreateDialog(int id)
    {
    	// createdDialog is the one returned, while this.progressDialog and mActivity.progressDialog
    	// below both refer to the field. An id with no case returns null.
    	Dialog createdDialog = null;
      switch (id) {

          // The progress dialog is kept in the field so dismissNewDialog can check whether it is
          // showing; it stays cancelable, and the dim flag is cleared so the screen behind stays
          // undimmed.
          case dialog_loading:
        	  //setting ProgressDialog property 
        	  mActivity.progressDialog = new ProgressDialog(this);
        	 mActivity.progressDialog.setMessage("Please wait while loading...");
        	 mActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	this .progressDialog.setCancelable(true);
        	this .progressDialog.getWindow().clearFlags ( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        	mActivity.progressDialog.show();
        	createdDialog = mActivity.progressDialog;
        	break;
          case dialog_quit:
          //create Alert dialog
        	  createdDialog = new AlertDialog.Builder(context)          	  
          	.setCustomTitle(CustomDialogTitleView)
          	.setView(CustomDialogContentView)
          	.setPositiveButton(R.string.yes,
          		new DialogInterface.OnClickListener() {
          	// Confirming quit saves data and ends the process through prepareDestroy.
          	public void onClick(DialogInterface dialog, int whichButton) {
          		prepareDestroy();
          	}
          })
          	.setNegativeButton(R.string.no,
          	new DialogInterface.OnClickListener() {
          	// The listener is empty because AlertDialog closes itself when a button is pressed.
          	public void onClick(DialogInterface dialog, int whichButton) {
          	}
          })         
            .create();
            break;
          case dialog_plain_message: 
        //create Alert dialog
          	createdDialog = new AlertDialog.Builder(context)          	  
              	.setView(CustomDialogContentView)
              	.setPositiveButton("OK",
              		new DialogInterface.OnClickListener() {
              	public void onClick(DialogInterface dialog, int whichButton) {
              		dismissNewDialog(dialog_plain_message);
              	}
              })  
                .create();
                break;
           case dialog_popUp: 
        //create Alert dialog
          	createdDialog = new AlertDialog.Builder(context)          	  
              	.setCustomTitle(CustomDialogTitleView)
              	.setView(CustomDialogContentView)
              	.setPositiveButton("OK",
              		new DialogInterface.OnClickListener() {
              	public void onClick(DialogInterface dialog, int whichButton) {
              		dismissNewDialog(dialog_popUp);
              	}
              })  
                .create();
                break;
            case dialog_about:				 
			createdDialog = new AlertDialog.Builder(context)          	  
				.setCustomTitle(CustomDialogTitleView)
				.setView(CustomDialogContentView)
				.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissNewDialog(dialog_about);
				}
				})  
			  .create();
			  break;
               
			case dialog_error_message:				 
				createdDialog = new AlertDialog.Builder(context)
				.setView(CustomDialogContentView)
				.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissNewDialog(dialog_error_message);
				}
				})  
				.create();
				  break;			
				case dialog_not_logged_in: 
					createdDialog = new AlertDialog.Builder(context)
					.setCustomTitle(CustomDialogTitleView)
					.setView(CustomDialogContentView)
					.setPositiveButton("Log in", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						/** go to register/login activity */
						ldc.setAppState((byte)25);
						dismissNewDialog(dialog_not_logged_in);
					}
					})
					.setNegativeButton("Back", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dismissNewDialog(dialog_not_logged_in);
					}
					})
					.create();
					break;
					case dialog_business_listing_options: 
					createdDialog = new AlertDialog.Builder(context)
					.setView(CustomDialogContentView)
					.setPositiveButton("View", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Without a selected business id, the listing's display URL opens in a
						// browser. Otherwise the current state is remembered as the profile's
						// entry point and the app moves to state 11.
						if(ldc.getSelectedBusinessID() == null )
							mActivity.startBrowserActivity(ldc.getBusinessDataList(ldc.getSelectedBussinessArrayIndex()).getDisplayUrl());
						else
						{
							
							ldc.setBussinessProfileEnteredState(ldc.getAppState());
							ldc.setAppState((byte)11);
						}
						mActivity.dismissNewDialog(dialog_business_listing_options);
					}
					})
					.setNeutralButton("Directions", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// If reading the selected business fails, the coordinates stay at zero and
						// are passed on that way.
						double DestLat  	= 0;
						double DestLong 	= 0;
						try
						{
							DestLat 	= ldc.getBusinessDataList(ldc.getSelectedBussinessArrayIndex()).getLatitude();
							DestLong 	= ldc.getBusinessDataList(ldc.getSelectedBussinessArrayIndex()).getLongitude();
						}
						catch(Exception e)
						{
							DestLat 	= 0;
						}
						mActivity.ShowDirectionPressed(DestLat, DestLong);
						mActivity.dismissNewDialog(dialog_business_listing_options);
					}
					})
					.setNegativeButton("Back", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						mActivity.dismissNewDialog(dialog_business_listing_options);
					}
					})
					.create();
					break;

					case dialog_user_avatar_options: 
					createdDialog = new AlertDialog.Builder(context)
					.setView(CustomDialogContentView)
					.setPositiveButton("Choose Existing Image", 
							new DialogInterface.OnClickListener() {
					// Both choices start an activity for a result; onActivityResult then routes
					// the image by the current state.
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						/** choose photo from library */
						mActivity.IntentChoosePhotoFromLibrary();
						mActivity.dismissNewDialog(dialog_user_avatar_options);
					}
					})
					.setNeutralButton("New Photo", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						/** open camera */
						mActivity.IntentTakePhoto();
						mActivity.dismissNewDialog(dialog_user_avatar_options);
					}
					})
					.setNegativeButton("Cancel", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						mActivity.dismissNewDialog(dialog_user_avatar_options);
					}
					})
					.create();
					break;

					case dialog_user_photo_options: 
					createdDialog = new AlertDialog.Builder(context)
					.setView(CustomDialogContentView)
					.setPositiveButton("Choose Existing Image", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						/** choose photo from library */
						mActivity.IntentChoosePhotoFromLibrary();
						mActivity.dismissNewDialog(dialog_user_photo_options);
					}
					})
					.setNeutralButton("New Photo", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						/** open camera */
						mActivity.IntentTakePhoto();
						mActivity.dismissNewDialog(dialog_user_photo_options);
					}
					})
					.setNegativeButton("Cancel", 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						mActivity.dismissNewDialog(dialog_user_photo_options);
					}
					})
					.create();
					break;
					case dialog_business_profile_photo_options: 
						createdDialog = new AlertDialog.Builder(context)
						.setView(CustomDialogContentView)
						.setPositiveButton("Choose Existing Image", 
								new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							/** choose photo from library */
							mActivity.IntentChoosePhotoFromLibrary();
							mActivity.dismissNewDialog(dialog_business_profile_photo_options);
						}
						})
						.setNeutralButton("New Photo", 
								new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							/** open camera */
							mActivity.IntentTakePhoto();
							mActivity.dismissNewDialog(dialog_business_profile_photo_options);
						}
						})
						.setNegativeButton("Cancel", 
								new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							mActivity.dismissNewDialog(dialog_business_profile_photo_options);
						}
						})
						.create();
						break;
				case dialog_speech:
					// Returns the result dialog that showCustomDialog just created for the speech
					// id.
					createdDialog = _resultDialog;
					break;					
				case dialog_waiting:
					// Same setup as the loading dialog, with a shorter message.
					mActivity.progressDialog = new ProgressDialog(this);
					mActivity.progressDialog.setMessage("Please wait ");
					mActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					this .progressDialog.setCancelable(true);
					this .progressDialog.getWindow().clearFlags ( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
					mActivity.progressDialog.show();
					createdDialog = mActivity.progressDialog;
					break;
			}
        return createdDialog;
      }
    
    private void createSpeechKitResultDialog()
    {
		// On dismissal the dialog is removed and a new resume loading cycle starts, with the pause
		// flag cleared first.
		_resultDialog = null; 
		_resultDialog = new ResultDialog(this);    		
		_resultDialog.setOnDismissListener(
			new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {    							    							
					dismissNewDialog(dialog_speech);
					onPauseTiggered = false;
					initOnResumeThread();				
				}
			}
		);    		
    }    
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		boolean handled = true;
		// Only the exit item is handled, by asking for quit confirmation; other items are left to
		// the system.
		if (menuItem == exitMenuItem) 
			showCustomDialog(dialog_quit);			
		else
			handled = false;
		return handled;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The exit item is kept so onOptionsItemSelected can recognize it.
		exitMenuItem = menu.add(mActivity.getString(R.string.exit_application));
		return true;
	}
	
	private ResultDialog _resultDialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Whatever came back, activityWeStartedIsOnTop is cleared after 3 s, from a Timer thread.
		// A location prompt is therefore held back briefly after returning from a screen this
		// activity started.
		TimerTask clearTopTask = new TimerTask()
		{
			@Override
			public void run()
			{
				activityWeStartedIsOnTop= false;
			}
		};
		Timer t = new Timer();
		t.schedule(clearTopTask,3000);
		
		Log.v("OFF","LocalDotComActivity.onActivityResult cycle code:"+requestCode);
		/** SpeechKit Activity returns data */
		if(requestCode == 0)
		{
			// Speech result: the recognized text is read from the "IT_3" extra. Valid text is
			// searched as state 7 and reported as a voice search; missing or invalid text reopens
			// the speech dialog.
			String resultTxt = null;
			if (data != null)
			{				
				data.getAction();				
				Bundle extras 	= data.getExtras();				
				if (extras != null)
				{					
					resultTxt 	= extras.getString("IT_3");					
				}				
			}			
			// The SpeechKit is released before acting on the result, unless an instance was handed
			// over across a configuration change.
			destroySpeechKit();			
			if(mBaseTool.isStringValid(resultTxt))
			{				
				ShowToastMsg("Searching for : \"" + resultTxt + "\"");	
				ldc.setSearchTerm(resultTxt);
				ldc.resetPageNum();
				/** search the given term */			
				ldc.setAppState((byte)7);
				mActivity.setDetailScreenVisitingFrom("Voice Search");
				mActivity.sendOmniture("Voice Search",resultTxt,resultTxt,false); 
			}
			else
			{
				mActivity.showNewDialog(dialog_speech);
			}
		}
		/** Image selct activity returns data */
		else if (requestCode == 1) 
		{
			String fileName = "";
			if (resultCode == Activity.RESULT_OK && data.getData()!= null) 
			{
				Bitmap createdImage = null;			
				{
					try
					{
						if (data.getData() != null)					
							createdImage = LdcCanvasTool.getThumbnail(this, data.getData(), 400); // max width 400 px
						if(fileName!=null)
						{
							if (createdImage != null) 
							{							
								// The image goes to the user avatar in state 16, to the business
								// review draft in state 14, or to the user-profile review draft in
								// state 21; in other states it is dropped.
								if(ldc.getAppState() == 16)
								{
									mUserInfoData.setUserAvatarImage(createdImage);
									if(mLazyLoader != null)
										mLazyLoader.addUpdateUserProfileAvatarTask();	
								}	
								else if(ldc.getAppState() == 14)
								{
									if(ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData()!= null)
									{
										ldc.getBusinessProfileData().getWriteReviewData().setImage(createdImage);
										mWriteReviewViewHolder.showImagePreview(createdImage);									
									}
								}
								else if(ldc.getAppState() == 21)
								{			
									if(ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData()!= null)
									{
										ldc.getUserProfileBusinessProfileData().getWriteReviewData().setImage(createdImage);		
										mUserProfileWriteReviewViewHolder.showImagePreview(createdImage);
									}
								}
							}											
						}
						else
						{
							ShowToastMsg("This application does not have the privilege to access this image. Please choose different image.");
						}
					}
					catch(Exception e)
					{
					}									
				}
			}
		}
		else if(requestCode == 2)	// Camera takes photo returns data
		{
			if (resultCode == Activity.RESULT_OK) 
			{	
				Bitmap createdImage = null;
				// The camera photo is decoded from the temp file, scaled to 350 x 350 px limits,
				// as long as one of the receiving holders or user data exists.
				if(tempFile != null && (mUserProfileWriteReviewViewHolder!=null || mUserInfoData!=null || mWriteReviewViewHolder!=null))
				    createdImage	= FileUtils.scaledPicture(350, 350, tempFile.getPath(), mActivity);
				if (createdImage != null) 
				{
					// Routed by state as for a picked image; the avatar update is also queued for
					// upload when the lazy loader exists.
					if(ldc.getAppState() == 16)
					{
						mUserInfoData.setUserAvatarImage(createdImage);						
						if(mLazyLoader != null)
							mLazyLoader.addUpdateUserProfileAvatarTask();
					}
					else if(ldc.getAppState() == 14)
					{					
						if(ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData()!= null)
						{
							ldc.getBusinessProfileData().getWriteReviewData().setImage(createdImage);			
							mWriteReviewViewHolder.showImagePreview(createdImage);
						}
					}
					else if(ldc.getAppState() == 21)
					{					
						if(ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData()!= null)
						{
							ldc.getUserProfileBusinessProfileData().getWriteReviewData().setImage(createdImage);			
							mUserProfileWriteReviewViewHolder.showImagePreview(createdImage);
						}
					}
				}			
			}
		}
		else if(requestCode == 3) // NoInternetWarningActivity return data
		{
			boolean hasInternet = false;
			if (data != null)
			{				
				data.getAction();				
				Bundle extras 	= data.getExtras();				
				if (extras != null)
				{					
					// The warning screen reports a boolean under "IT_13_"; a missing answer counts
					// as false.
					hasInternet 	= extras.getBoolean("IT_13_");												
				}				
			}									
			if(hasInternet == true)
			{
				mNetworkTool.setIsNetworkAvailable(true);
				// Re-setting the current state reruns that state's loading now that the network is
				// marked available; without a network the app shuts down.
				ldc.setAppState(ldc.getAppState());
			}
			else
			{
				prepareDestroy();
			}		
		}
		else if(requestCode == 4) // returned from the location settings screen
		{
			// Returning from the location settings screen always moves to state 45, whatever was
			// chosen there.
			ldc.setAppState((byte)45);
		}
		else if(requestCode == 64206 && mFacebookWrapper != null) 
		{
			// Results for this request code are forwarded to the Facebook helper when it exists.
			mFacebookWrapper.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	public void startBrowserActivity(String url)
	{
		if(url!=null)
		{
			/* check if the data is in the form http://  URL */
			String TempUrl = url;
			if(!mBaseTool.checkUriString(url)) /* add http:// if not present */
			{
				TempUrl = "http://" + url;
			}
			Uri uri = Uri.parse(TempUrl);
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			// Passing 0 for both animations turns off the transition to the browser.
			mActivity.overridePendingTransition(0, 0);
		}
	}

	public String getLoadedFileName(Intent data)
	{
		String retTxt = null;
		// A null URI yields the text "null", which matches neither branch, so the method returns
		// null.
		String TempLoadedFileName = "" + data.getData();
		if(TempLoadedFileName.contains("content://"))
		{
			try
			{
				// A content URI is resolved to a file path by the base tool after a 25 ms pause.
				Thread.sleep(25);
				retTxt = mBaseTool.getRealPathFromURI(data.getData());
			}
			catch(Exception e){}
		}
		else if(TempLoadedFileName.contains("file://"))
		{
			if(!TempLoadedFileName.endsWith(".png") && !TempLoadedFileName.endsWith(".jpg"))
				retTxt = null;
			else
			{
				try
				{
					retTxt = mBaseTool.getURLDecodedString(TempLoadedFileName).substring("file://".length());
				}
				catch(Exception e){}
			}
		}
		return retTxt;
	}

	public void IntentChoosePhotoFromLibrary()
	{		
		// The picker result comes back with request code 1.
		activityWeStartedIsOnTop = true;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    mActivity.startActivityForResult(intent, 1);
	    mActivity.overridePendingTransition(0, 0);
	}

	public void IntentTakePhoto()
	{
		Intent intent 	= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
		try
		{
			// The temp file is created to reserve a unique name and then deleted, leaving only the
			// path for the camera to write to. On failure no camera is started.
			tempFile = createTemporaryFile("picture", ".jpg");
			tempFile.delete();
		} 
		catch (Exception e) 
		{
			LogsUtils.error("LocalDotComctivity Could not create file."
					+ e.getMessage());
			return;
		}
		Uri uri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activityWeStartedIsOnTop = true;
	    // The camera result comes back with request code 2 and is read from tempFile.
	    mActivity.startActivityForResult(intent, 2);
	    mActivity.overridePendingTransition(0, 0);
	}
	
	private File createTemporaryFile(String part, String ext) throws Exception 
	{
		File tempDirectory = null;
		File storageDir = Environment.getExternalStorageDirectory();

		// A hidden .temp directory under external storage holds the camera files; mkdir creates
		// only that one level.
		tempDirectory = new File(storageDir.getAbsolutePath() + "/.temp/");

		if (!tempDirectory.exists()) {
			tempDirectory.mkdir();
		}
		return File.createTempFile(part, ext, tempDirectory);
	}

	
	private String getLastImageFileName()
	{
		String fullPath				= null;
		mCursorLoader 	= null;
		return fullPath;
	}
	
	public void ShowDirectionPressed(double DestLat, double DestLong) 
	{
		try
		{
			// Directions need a known user position, meaning either coordinate is non-zero. The
			// route runs from the user's coordinates to the destination coordinates.
			if (mUserInfoData.getCurrentLocationLatitude() != 0
					|| mUserInfoData.getCurrentLocationLongitude() != 0) 
			{	
				String url = "http://maps.google.com/maps?" + "saddr="
						+ mUserInfoData.getCurrentLocationLatitude() + ","
						+ mUserInfoData.getCurrentLocationLongitude() + "&"
						+ "daddr=" + DestLat + "," + DestLong;
				Intent new_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mActivity.startActivity(new_intent);				
				mActivity.overridePendingTransition(0, 0);
			}
		}
		catch(Exception e){}
	}

	public void makePhoneCall(String phoneNumber)
	{
		try
		{
			// The call screen gets the raw number under "IT_1" and a hyphenated copy under "IT_2".
			Intent intent = new Intent(this, MakePhoneCallActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("IT_1", phoneNumber);
			intent.putExtra("IT_2", mBaseTool.createPhoneNumWithHyphen(phoneNumber));
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(0, 0);
		}
		catch(Exception e){}
	}
	
	/**
	 * Static, so the instance can be handed to the next activity instance through
	 * onRetainNonConfigurationInstance.
	 */
	static private SpeechKit speechKit 					= null;
	
	public void createSpeechKit()
	{		
		try
		{
			// Reuses an instance handed over from a previous configuration. Otherwise it
			// initializes and connects a new one, with a beep and a 100 ms vibration as the first
			// two default recognizer prompts; the last two are left null.
			speechKit = (SpeechKit)getLastNonConfigurationInstance();
			if(speechKit == null)
			{				
				speechKit = SpeechKit.initialize(getApplication().getApplicationContext(), 
											"YOUR_SPEECHKIT_APP_ID",
											"mp.nmdp.nuancemobility.net", 443, 
											Constants.ProductionSpeechKitApplicationKey);
				speechKit.connect();
				
				// Set earcons to play locally on start and stop of recording. 
				Prompt beep = speechKit.defineAudioPrompt(R.raw.beep); 				 
				speechKit.setDefaultRecognizerPrompts(beep, Prompt.vibration(100), null, null); 
			}	
		}
		catch(Exception e){
		}
	}
	
	public static SpeechKit getSpeechKit()
	{
		return speechKit;
	}
	
	public void destroySpeechKit()
	{
		// A SpeechKit handed over to this instance is kept, as createSpeechKit reuses it.
		SpeechKit handedOver = (SpeechKit)getLastNonConfigurationInstance();
		if(handedOver == null && speechKit != null)
		{	
			speechKit.release();	
			speechKit = null;
		}
	}
	
	public void launchSpeechkitActivity()
	{
		try
		{
			// The speech result comes back with request code 0.
			activityWeStartedIsOnTop = true;
			startActivityForResult(new Intent(mActivity, SpeechKitActivity.class),0);		
		}
		catch(Exception e){}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		// Passes the SpeechKit to the next instance and clears the field, so this instance does
		// not release what the next one will reuse.
		SpeechKit sk 	= speechKit;
		speechKit 		= null;
		return sk;
	}
	
	public void handleSpeechKitBtnPressed()
	{
		// The SpeechKit is prepared before its activity starts, so it exists when that activity
		// runs.
		createSpeechKit();
		launchSpeechkitActivity();
	}

	public void initAdMobView() {
		
		// Creates a new ad holder on each call; destroyAdMobView releases it, and getAdMobView
		// returns null after that.
		mAdMob = new GoogleAdMobViewHolder(mActivity);
	}
	
	public void destroyAdMobView() {
		
		if(mAdMob != null) {
			mAdMob.destroy();
			mAdMob = null;
		}		
	}
	
	public View getAdMobView() {
		
		return mAdMob != null ? mAdMob.getView() : null;		
	}
	
	public void sendSms(String body) {		
		
		// The smsto: URI with no recipient opens an SMS composer with the body filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}
	
	public void sendMail(byte type) 
	{
		// Types 1 and 2 mail a business profile message; type 3 mails the app message under its
		// own subject.
		String subject = "Check out this business I just found";
		String message = null;
		if(type == 1)
			message = ldc.messageForMailBusinessProfile();
		else if(type == 2)
			message = ldc.messageForMailUserBusinessProfile();
		else if(type == 3)	
		{
			subject = "Check out this App that helps you find local businesses near you";
			message = ldc.messageForMailApp();
		}			
		
		Intent email = new Intent(android.content.Intent.ACTION_SEND);               
		email.setType("image/*");
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);		
		email.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));     
		// This second setType replaces the image type set earlier, so the chooser offers email
		// clients.
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	} 
	
	public static Spanned removeImageSpanObjects(String inStr)
	{
		SpannableStringBuilder spannedStr = (SpannableStringBuilder)Html.fromHtml(inStr.trim());
		Object[] spannedObjects = spannedStr.getSpans(0, spannedStr.length(), Object.class);
		for (int i = 0; i < spannedObjects.length; i++) 
		{
			if (spannedObjects[i] instanceof ImageSpan) 
			{
				ImageSpan span = (ImageSpan)spannedObjects[i];
			}
		}
		return spannedStr;
	}
	
	private Spanned stripHtml(String s) {
        s = s.replace('\ufffc', ' '); // this is the 'replacement character', used for images
        return Html.fromHtml(s);
    }
	
	public void shareToFacebook(int businessOrApp, String title, String message) {		
		
		// A null title falls back to a fixed app title; the title, link and description are filled
		// only where the shared parameters lack them.
		String strTitle;
		if (title != null)
			strTitle = title;
		else strTitle = "Townspot Mobile App";
		
		parameters.setMessage(message);
		parameters.setTitleIfMissing(strTitle);
		parameters.setLinkIfMissing("http://app.townspot.example/mobileapp?fbrefresh=8");
		parameters.setDescriptionIfMissing("Let us help you find local products and services, events, activities, or just check out your local weather.");
		// The first share builds the helper with these parameters; later shares publish through
		// the existing helper.
		if (mFacebookWrapper == null) {
			mFacebookWrapper = new FacebookHelper(this, parameters);
		} else {
			this.mFacebookWrapper.publishFeed(parameters);
		}
		
	}
	
	public String getFacebookMsg(BusinessDetailData mBusinessDetailData)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Check out ");
		sb.append(mBusinessDetailData.getTitle() + " in ");
		if(mBusinessDetailData.getCity()!=null && mBusinessDetailData.getState()!=null )
		{
			sb.append(mBusinessDetailData.getCity()+", ");
			sb.append(mBusinessDetailData.getState());
		}		
		if(mBusinessDetailData.getPhone() != null)
		{
			String formattedNumber = formatPhone(mBusinessDetailData.getPhone());
			sb.append(", " + formattedNumber);
		}

		sb.append(", I found on the Townspot App");
		
		return sb.toString();	
	}
	
	//Method to get msg for share our app with friends via different media
	public String getFacebookMsgShareApp()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(AppShareMsg);
		
		return sb.toString();		
	}
	public void sendTwitter(String Message)
	{ 
		try
		{
			// The message goes under "IT_7"; the twitter share flag goes under "IT_8", taken from
			// the user only when logged in and false otherwise.
			Log.v("OFF","LocalDotComActivity.sendTwitter Message : "+Message+
					" send?:" + mUserInfoData.getTwitterShare());
			Intent intent = new Intent(context, PrepareRequestTokenActivity.class);
			if(mUserInfoData != null && mUserInfoData.getLoggedIn() == true)
				intent.putExtra("IT_8", mUserInfoData.getTwitterShare());
			else
				intent.putExtra("IT_8", false);
			intent.putExtra("IT_7", Message);
			context.startActivity(intent);   
			mActivity.overridePendingTransition(0, 0);								
		}
		catch(Exception e){}
	}	
	String formatPhone(String number) 
	{

		// Formats the trimmed number with PhoneNumberUtils. A 10-character result without hyphens
		// is split 3-3-4, so 5551234567 becomes 555-123-4567.
		String s = PhoneNumberUtils.formatNumber(number.trim());
		if (s.length() == 10) 
		{
			if (!s.contains("-")) 
			{
				StringBuilder sb = new StringBuilder();
				if (s.length() == 10) 
				{
					sb.append(s.substring(0, 3));
					sb.append("-");
					sb.append(s.substring(3, 6));
					sb.append("-");
					sb.append(s.substring(6, 10));
					s = sb.toString();
				}
			}
		}
		return s;
    }
	/**
	 * Builds a share line with the title and city cut to fit. The title and city must be non-null,
	 * because their lengths are read without checks.
	 */
	String getTruncatedMessage(BusinessDetailData mBusinessDetailData,int titleLengthAllowed, boolean useLocalLink)
	{
        // Cities longer than 15 characters are cut; shorter ones give their unused length to the
        // title.
        int cityLengthAllowed = 15;

		StringBuffer sb	= new StringBuffer();
		String prefix = "Check out ";
		String title = mBusinessDetailData.getTitle();
		
		String prefixForAddress = " in ";
		String city = mBusinessDetailData.getCity();
		String seperator = ", ";
		String state = mBusinessDetailData.getState();
		String phone = mBusinessDetailData.getPhone();
		// A present phone number is formatted and followed by ", "; a missing or empty one leaves
		// the phone part empty.
		if(phone != null && phone.length()>0)
		{
			phone = formatPhone(phone);
			phone += ", ";
		}
		else
			phone = "";
		String suffix = "I found using the Townspot App ";
		if (useLocalLink)
		{
			suffix = "I found using the Townspot App ";
		}	
		// The short app link is appended to the suffix.
		suffix+="http://short.townspot.example/app";

		// The title gets the base length allowed (30 for twitter, 50 for sms);
		// a city shorter than its allowed length leaves the rest to the title.
		if(city.length() < cityLengthAllowed)
		{
			// For example, with a twitter allowance of 30 and an 11-character city, the title may
			// use 30 + 4 = 34 characters.
			titleLengthAllowed += cityLengthAllowed - city.length(); // Add the unused city length to the flexible title length
		}
		else if(city.length() > cityLengthAllowed)
		{
			// For example, a 22-character city loses 22 - 15 + 3 = 10 characters, keeping 12 plus
			// "..." for exactly 15.
			int cityToCutOff = city.length() - cityLengthAllowed + 3; // 3 is lenght of "..."
			city = city.substring(0, city.length()-cityToCutOff) + "...";
		}
		
		if(title.length() > titleLengthAllowed)
		{
			// For example, a 40-character title with an allowance of 34 loses 40 - 34 + 3 = 9
			// characters, keeping 31 plus "..." for exactly 34.
			int titleToCutOff = title.length() - titleLengthAllowed + 3; // 3 is lenght of "..."
			title = title.substring(0, title.length()-titleToCutOff) + "...";
		}
		
		sb.append(prefix);
		sb.append(title);
		sb.append(prefixForAddress);
		sb.append(city);
		sb.append(seperator);
		sb.append(state);
		sb.append(seperator);
		sb.append(phone);
		sb.append(suffix);

		return sb.toString();
	}
	//Method to get msg for share business via different media
	public String getTwitterMsg(BusinessDetailData mBusinessDetailData)
	{
		// Twitter messages start with a 30-character title allowance.
		int twitterLength = 30;
		return getTruncatedMessage(mBusinessDetailData,twitterLength,false);		
	}
	
	//Method to get msg for share our app with friends via different media
	public String getTwitterMsgShareApp()
	{		
		return AppShareMsg;				
	}
	public String getSMSMsg(BusinessDetailData mBusinessDetailData)
	{
		// SMS messages start with a 50-character title allowance.
		int SMSLength = 50;
		return getTruncatedMessage(mBusinessDetailData, SMSLength,true);
	}
	//Method to get msg for share our app with friends via different media
	public String getSMSMsgShareApp()
	{		
		return AppShareMsg;				
	}
	private void showGPSDisabledAlertToUser(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Back cannot dismiss this prompt. Cancel triggers the cancel listener, which sets state
		// 45; the settings button opens location settings with request code 4, whose result also
		// sets 45.
		alertDialogBuilder.setMessage("GPS setting is disabled. Would you like to enable it to determine your location?")
				.setCancelable(false)
				.setPositiveButton("Go to GPS Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								activityWeStartedIsOnTop = true;
								Intent callGPSSettingIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								mActivity.startActivityForResult(
										callGPSSettingIntent, 4);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		
		alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
			@Override
			public void onCancel(DialogInterface dialog) {
				ldc.setAppState((byte)45);					
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	private static void showChangedLocationAlertToUser(final Activity activity){		
		// Kept in the static alertDialog, so neither checkLocation nor another call shows a second
		// prompt while this one is visible.
		if(alertDialog == null || !alertDialog.isShowing()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			alertDialogBuilder.setMessage("Would you like to update to your current location?").setCancelable(true).setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Accepting adopts the candidate location; Cancel leaves the
									// stored location unchanged.
									actualizeLocationFromCandidate();									
								}
							});
			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();							
						}
					});

			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}		
	}
	
	private static void actualizeLocationFromCandidate() {										
		Log.v("OFF","LocalDotComActivity.actualizelocation weather state:"+mNetworkTool.getState());	
		
		// Swaps the candidate location in as current, then copies it into the user data and the
		// shared data. It rebuilds the user marker and recenters the map, moves to state 37,
		// refreshes the weather, and updates the landing page and its weather canvas when they
		// exist.
		mNetworkTool.swapCandidateLocation();					
		mUserInfoData.updateLocationInfo(mNetworkTool.getLatitude(), mNetworkTool.getLongitude(), mNetworkTool.getZipCode(), 
				 mNetworkTool.getCity(), mNetworkTool.getState(), mNetworkTool.getCityState());				
		ldc.setUserLocationData(mNetworkTool.getLatitude(),mNetworkTool.getLongitude(),
						mNetworkTool.getCity(), mNetworkTool.getState(), mNetworkTool.getZipCode(), mNetworkTool.getCityState());
		
		initMyItemizedOverlay();
		initMyLocationViewmap(false);		
		// Relies on the map view created in onCreate, since it is used without a null check.
		mActivity.getMapViewView().bringToFront();
		ldc.setAppState((byte)37);
		ldc.getUpdateWeatherInfo();
		if(mLandingPageViewHolder!=null)
		{
			mLandingPageViewHolder.update();
		}
		if(mLandingPageViewHolder!=null)
			if(mLandingPageViewHolder.getCanvasLandingWeather()!=null)
			{
				Log.v("OFF","LocalDotComActivity initialize weather canvas");
				mLandingPageViewHolder.getCanvasLandingWeather().init();
			}
	}
	public void LoadDataForState(int state)
	{
		// Posts the state to a main-thread handler, so the location and weather work runs on the
		// UI thread even when requested from another thread.
		Message msg = LoadDataForStateHandler.obtainMessage();
		msg.obj = state;
		LoadDataForStateHandler.sendMessage(msg);
	}
	final Handler LoadDataForStateHandler 			= new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				// update weather info (new location)
				if(((Integer)msg.obj).intValue() == 36)
				{
					Log.v("OFF","LocalDotComActivity.loadDataForStateHandler ");
					// Only state 36 is handled: the location is re-read, and on success the
					// weather and the places overlay are refreshed; on failure an error message
					// dialog is shown.
					boolean ret = ldc.initLocationData();
					if(ret)  	
					{
						Log.v("OFF","LocalDotComActivity getweatherinfo ");
						ldc.getUpdateWeatherInfo();
						initMyItemizedOverlay();
					}
					else
					{
						mActivity.set_dialog_message("Cannot obtain current location information. Please try again later.");
						mActivity.showNewDialog(dialog_plain_message);
					}
				}	
			}
			catch(Exception e){}
		}
	};
	
	public String getListingIDMobileLink(String ListingID)
	{
		// Appends the listing ID and a trailing slash to a fixed mobile listing path.
		return "http://m.townspot.example/business/details/a/a-" + ListingID + "/"; 
	}
	/** Initiation Functions */
	public void initOnResumeThread()
	{
		try
		{
			// A new cycle starts only when none is running, that is, when StartingTime is zero or
			// below.
			if(StartingTime<=0)
			{
				StartingTime 	= System.currentTimeMillis();
				// The last cycle's thread has ended its cycle, though it may not have exited yet,
				// and a thread cannot be started again, so it is dropped and a new one is built.
				if(mOnResumeThread != null)
				{
					mOnResumeThread = null;
				}
				if(mOnResumeThread == null)
				{
					mOnResumeThread = new OnResumeThread(mActivity);
					mOnResumeThread.setPriority(Thread.NORM_PRIORITY - 1);
					mOnResumeThread.start();
				}
			}
		}							
		catch(Exception e){}
	}
	/**
	 * Shows the loading dialog, waits until at least SleepTime ms have passed since StartingTime,
	 * then dismisses the dialog and marks the cycle ended.
	 */
	public class OnResumeThread extends Thread
	{
		private LocalDotComActivity mActivity 	= null;
		public OnResumeThread(LocalDotComActivity mActivity)
		{
			this.mActivity = mActivity;
		}
		public void run()
		{
			try
			{
				Message msg = UIHandler.obtainMessage();
				msg.what 	= 0;
				UIHandler.sendMessage(msg);
				int time = (int)(System.currentTimeMillis()- StartingTime);
				// For example, started at time T, the first check sees about 0 ms, which is below
				// 700, so the thread sleeps 700 ms; the next check sees about 700 and the loop
				// ends.
				while((time) < SleepTime)
				{
					if(!Thread.interrupted())
						Thread.sleep(SleepTime);
					time = (int)(System.currentTimeMillis()- StartingTime);
				}
				msg 		= UIHandler.obtainMessage();
				msg.what 	= 1;
				UIHandler.sendMessage(msg);				
				// Resetting StartingTime allows the next initOnResumeThread call to start a new
				// cycle.
				endOnResumeThread();
			}
			catch(InterruptedException e){}
			catch(Exception e){}
		}
		/**
		 * Built together with the thread object on the thread that calls initOnResumeThread, so
		 * its messages run on the main thread, where dialogs may be touched.
		 */
		final Handler UIHandler 			= new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					if(msg.what == 0)
					{
						mActivity.showNewDialog(dialog_loading);
					}
					else if(msg.what == 1)
					{
						// The paused flag is cleared together with closing the loading dialog.
						AppPaused = false;
						mActivity.dismissNewDialog(dialog_loading);
					}
				}
				catch(Exception e)
				{
				}
			}
		};
	}
	public void endOnResumeThread()
	{
		StartingTime = 0;
	}
	/** launch map view activity */
	public void LaunchMapViewActivity(byte targetState)
	{
		try
		{
			Intent intent = new Intent(this, LdcMapviewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The map activity gets the target state under "IT_4". The user's coordinates go under
			// "IT_5" and "IT_6" only when both are non-zero.
			intent.putExtra("IT_4", targetState);
			if(mUserInfoData.getCurrentLocationLatitude() != 0
					&& mUserInfoData.getCurrentLocationLongitude() != 0) 
			{
				intent.putExtra("IT_5", mUserInfoData.getCurrentLocationLatitude());
				intent.putExtra("IT_6", mUserInfoData.getCurrentLocationLongitude());		
			}
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(0, 0);
		}
		catch(Exception e){}
	}
	public void LaunchGalleryViewActivity(ArrayList<ImageData> imageDataList)
	{
		// Needs at least one image. It passes the screen width under "IT_12_", the count under
		// "IT_9", and each image URL under "IT_11_" plus its index; three images give IT_11_0
		// through IT_11_2.
		if (imageDataList != null && imageDataList.size() >= 1) {
			try {
				Log.v("OFF","LaunchGalleryViewActivity :" + imageDataList.size());
				Intent intent = new Intent(this, LdcGalleryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("IT_12_", mActivity.getScreenWidth());
				intent.putExtra("IT_9", imageDataList.size());
				for (int i = 0; i < imageDataList.size(); i++) {
					intent.putExtra("IT_11_" + i, imageDataList.get(i)
							.getImageUrl());
					Log.v("OFF",
							"LaunchGalleryViewActivity url:"
									+ imageDataList.get(i).getImageUrl());
				}
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(0, 0);
			} catch (Exception e) {
			}
		}
	}
	
	public void LaunchNoInternetActivity()
	{
		Log.e("OFF","LocalDotComActivity.launchnointernetActivity ");
		try
		{
			// The warning screen answers with request code 3, and onActivityResult either resumes
			// or shuts the app down.
			Intent intent = new Intent(this, NoInternetWarningActivity.class);
			activityWeStartedIsOnTop = true;
			mActivity.startActivityForResult(intent,3);
			mActivity.overridePendingTransition(0, 0);
		}
		catch(Exception e){
			Log.e("OFF","LocalDotComActivity.launchnointernetActivity error "+ e);
		}
	}
	
	/** create map view item */
	public void createMapView()
	{
		// Inflated once and kept in static fields, so the same map view is moved between the
		// screens that show it.
		mapViewView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.mapview_layout, null);
		mapView = (MapView)mapViewView.findViewById(R.id.mapview_mv);
	}

	public void updateMapView(byte targetState, double latitude, double longitude, boolean showZoomControl, int ZoomLevel)
	{
		try
		{
			if(Tag != null)
				Log.e(Tag, "*** "+ Tag +" updateMapView parent :  " + mActivity.getMapViewView().getParent());
			// A missing map view is inflated before use.
			if(mActivity.getMapViewView() == null)
			{
				this.createMapView();
			}
			// The map fills its parent in states 38, 39, 40, 15 and 22, using RelativeLayout
			// params there; every state other than 12 and 19 also fills its parent.
			if(targetState==38
					|| targetState==39
					|| targetState==40
					|| targetState==15
					|| targetState==22)
			{
				RelativeLayout.LayoutParams lpMapView 	= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				mActivity.getMapViewView().setLayoutParams(lpMapView);
			}
			else if(targetState==12 || targetState==19)
			{
				// In states 12 and 19 the map is a strip one third of the screen width high, for example
				// 160 px on a 480 px wide screen.
				mActivity.getMapViewView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getScreenWidth()/3));
			}
			else
			{
				mActivity.getMapViewView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));				
			}
			// Each update starts from an empty business overlay.
			initItemizedOverlay(); 		
			// State 2 shows only the user's own location.
			if(targetState == 2)
			{
				initMyLocationViewmap(false);
			}
			else if(targetState == 38
					|| targetState==39
					|| targetState==40)
			{
				// Businesses with a zero latitude or zero longitude are skipped; each marker keeps
				// its list index so a tap can find its business.
				if(ldc.getBusinessDataListSize()>0)
				{
					for(int i=0;i<ldc.getBusinessDataListSize();i++)
					{
						if(ldc.getBusinessDataList(i).getLatitude() != 0 
								&& ldc.getBusinessDataList(i).getLongitude() != 0)
						{
							String address = ldc.getAddressText(
									ldc.getBusinessDataList(i).getAddress(), ldc.getBusinessDataList(i).getCity()
									, ldc.getBusinessDataList(i).getState(), ldc.getBusinessDataList(i).getZipcode());
							addItemizedOverlay(ldc.getBusinessDataList(i).getLatitude(), ldc.getBusinessDataList(i).getLongitude(),
									ldc.getBusinessDataList(i).getTitle(), null, address, null,i);
						}
					}
				}
				// Frames all business markers together with the user's marker.
				initMultiItemViewmap(0, 0, true);
			}
			else if(latitude != 0 || longitude != 0)
			{
				// States 12 and 19 keep the given zoom level instead of fitting both the listing and
				// the user.
				boolean adjust_zoom = true;
				if(targetState == 12 || targetState == 19)
					adjust_zoom = false;
				String title = null;
				String address = null;
				// The marker's title and address come from the state-12 profile for states 12 and
				// 15, and from the state-19 profile for states 19 and 22.
				if(targetState == 12
						 || targetState == 15) {
					if (ldc.getBusinessProfileData((byte)12) != null) 
					{
						title = ldc.getBusinessProfileData((byte)12)
								.getTitle();
						address = ldc.getAddressText(
								ldc.getBusinessProfileData((byte)12)
										.getAddress(),
								ldc.getBusinessProfileData((byte)12)
										.getCity(),
								ldc.getBusinessProfileData((byte)12)
										.getState(),
								ldc.getBusinessProfileData((byte)12)
										.getZipcode());
						
					}
				} 
				else if (targetState == 19
						   || targetState == 22) {
					if (ldc.getBusinessProfileData((byte)19) != null) 
					{
						title = ldc.getBusinessProfileData((byte)19)
								.getTitle();
						address = ldc.getAddressText(
								ldc.getBusinessProfileData((byte)19)
										.getAddress(),
								ldc.getBusinessProfileData((byte)19)
										.getCity(),
								ldc.getBusinessProfileData((byte)19)
										.getState(),
								ldc.getBusinessProfileData((byte)19)
										.getZipcode());
					
					}
				}
				// Index -1 marks a marker that is not tied to the business list.
				addItemizedOverlay(latitude, longitude, title, null, address, null, -1);
				// The user's position is always included when placing this single marker.
				initSingleItemViewmap(latitude,longitude, showZoomControl, ZoomLevel, adjust_zoom, true);
			}
			if(mActivity.getMapView() != null)
				mActivity.getMapView().invalidate();
		}
		catch(Exception e)
		{
			if(Tag != null)
				Log.e(Tag, "*** "+ Tag +" updateMapView e :  " + e);
		}
	}

	public MapView getMapView()
	{
		return mapView;
	}

	public View getMapViewView()
	{
		return mapViewView;
	}

	/**
	 * Required by MapActivity; no route is ever drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void initItemizedOverlay()
	{
		try
		{
			// Any earlier business overlay is cleared before a new one is built with the business
			// pushpin.
			destroyItemizedOverlay();
			Drawable defaultMarker = res.getDrawable( ImagePushPin );
			placesItemizedOverlay = new PlacesItemizedOverlay(defaultMarker);
		}
		catch(Exception e)
		{
			if(Tag != null)
				Log.e(Tag, "*** "+ Tag +" initItemizedOverlay e :  " + e);
		}
	}
	public static void destroyItemizedOverlay()
	{
		if(placesItemizedOverlay != null)
		{
			if(placesItemizedOverlay.size()>0)
				placesItemizedOverlay.clearOverlayItems();
			placesItemizedOverlay = null;
		}
	}
	public void addItemizedOverlay(double latitude, double longitude, String businessName, String DealTitle, String address1,
										String address2, int BusinessDataArrayIndex)
	{
		try
		{
			if(placesItemizedOverlay == null)
			{
				this.initItemizedOverlay();
			}
			// The snippet joins only the valid parts: the name, then a blank line before the deal
			// and before the first address line, and a single newline before the second. For
			// example, name N and address A give "N\n\nA".
			String description 			= "";
			if(mBaseTool.isStringValid(businessName))
				description = description + businessName;
			if(mBaseTool.isStringValid(DealTitle))
				description = description + "\n\n" + DealTitle;
			if(mBaseTool.isStringValid(address1))
				description = description + "\n\n" + address1;
			if(mBaseTool.isStringValid(address2))
				description = description + "\n" + address2;
			// Degrees become integer microdegrees for GeoPoint; for example, 40.5 becomes
			// 40500000.
			placesItemizedOverlay.addOverlayItem(
					new OverlayItem(new GeoPoint((int)(latitude * 1E6),
							(int)(longitude* 1E6)),
							description, description), BusinessDataArrayIndex);
		}
		catch(Exception e)
		{
			if(Tag != null)
				Log.e(Tag, "*** "+ Tag +" addItemizedOverlay e :  " + e);
		}
	}
	
	public static void initMyItemizedOverlay()
	{
		try
		{
			destroyItemizedOverlay();
			Log.v("OFF","Activity initMyItemizedOverlay latitude:"+mUserInfoData.getCurrentLocationLatitude()+
					" long:"+mUserInfoData.getCurrentLocationLongitude());
			// A new marker is made only when either coordinate is non-zero; when both are zero the
			// previous user overlay, if any, stays.
			if (mUserInfoData.getCurrentLocationLatitude() != 0
					|| mUserInfoData.getCurrentLocationLongitude() != 0) 
			{
				String description = "My Location";
				Drawable defaultMarker = res.getDrawable(ImageMyPushPin);
				MyPlacesItemizedOverlay = new PlacesItemizedOverlay(
						defaultMarker);
				MyPlacesItemizedOverlay.addOverlayItem(new OverlayItem(
						new GeoPoint(
								(int) (mUserInfoData
										.getCurrentLocationLatitude() * 1E6),
								(int) (mUserInfoData
										.getCurrentLocationLongitude() * 1E6)),
						description, description));
			}
			
		} catch (Exception e) {
			if (TAG != null)
				Log.e(TAG, "*** " + TAG + " initMyItemizedOverlay e :  " + e);
		}
	}
	public void destroyMyItemizedOverlay()
	{
		// Clears the user marker overlay and drops the reference.
		if(MyPlacesItemizedOverlay != null)
		{
			if(MyPlacesItemizedOverlay.size()>0)
				MyPlacesItemizedOverlay.clearOverlayItems();
			MyPlacesItemizedOverlay = null;
		}
	}
	public void initSingleItemViewmap(double latitude, double longitude, boolean BuiltInZoomControls, int zoomLevel,
			boolean adjust_zoom, boolean addMyPosition)
	{
		try
		{
			mActivity.getMapView().setBuiltInZoomControls(false);
			mActivity.getMapView().displayZoomControls(false);
			mActivity.getMapView().setStreetView(false);
			mapController = mActivity.getMapView().getController();
			GeoPoint point = null;
			int lat = (int) (latitude * 1E6);
			int lng = (int) (longitude * 1E6);
			// Existing overlays are removed so that only the markers added below show.
			mActivity.getMapView().getOverlays().clear();
			if(placesItemizedOverlay != null && placesItemizedOverlay.size()>0) 
			{
				mActivity.getMapView().getOverlays().add(placesItemizedOverlay);				
			}
			if (MyPlacesItemizedOverlay != null && addMyPosition == true) 
			{
				mActivity.getMapView().getOverlays().add(MyPlacesItemizedOverlay);
			}
			// Builds the user marker on demand when the caller wants it and none exists yet.
			if(addMyPosition && MyPlacesItemizedOverlay == null)
				initMyItemizedOverlay();
			if(addMyPosition && MyPlacesItemizedOverlay != null 
					&& MyPlacesItemizedOverlay.size()>0)
			{
				// added once, here or above
				if(!mActivity.getMapView().getOverlays().contains(MyPlacesItemizedOverlay))
					mActivity.getMapView().getOverlays().add(MyPlacesItemizedOverlay);
				int maxLatitude  = 0;
				int minLatitude  = 0;
				int maxLongitude = 0;
				int minLongitude = 0;	
				// Forms a bounding box from the target point and the user's marker, in
				// microdegrees.
				if(MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6() > lat)
				{
					maxLatitude  = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6();
					minLatitude  = lat;
				}
				else
				{
					maxLatitude  = lat;
					minLatitude  = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6();
				}
				if(MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6() > lng)
				{
					maxLongitude  = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6();
					minLongitude  = lng;
				}
				else
				{
					maxLongitude  = lng;
					minLongitude  = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6();
				}
				// Centers on the midpoint and pads each span by 40000 microdegrees. For example,
				// latitudes 40000000 and 40010000 give a latitude span of 50000 and a center of
				// 40005000.
				if(adjust_zoom) {
					point 			= new GeoPoint((maxLatitude+minLatitude)/2
										, (maxLongitude+minLongitude)/2);	
					mapController.zoomToSpan(maxLatitude - minLatitude + 40000, maxLongitude - minLongitude + 40000);
					mapController.animateTo(point);
					
				} else {
					// Without span fitting, the map centers on the target and uses the given zoom,
					// or 17 when the zoom is negative.
					point = new GeoPoint((lat), (lng));
					mapController.animateTo(point);
					if(zoomLevel < 0)
						mapController.setZoom(DEFAULT_ZOOM_LEVEL);
					else
						mapController.setZoom(zoomLevel);
				}	
			}
			else
			{
				point 			= new GeoPoint((lat), (lng));
				mapController.animateTo(point);
				// This branch is also taken when no user marker could be made, so only the target
				// is centered.
				if(zoomLevel < 0)
					mapController.setZoom(DEFAULT_ZOOM_LEVEL);
				else
					mapController.setZoom(zoomLevel);
			}
		}
		catch(Exception e)
		{
			if(Tag != null)
				Log.e(Tag, "*** "+ Tag +" initSingleItemViewmap e :  " + e);
		}
	}
	public static void initMyLocationViewmap(boolean BuiltInZoomControls)
	{
		try
		{
			// Static so static helpers can call it. When no user marker can be built, the overlays
			// stay cleared and the map does not move.
			mActivity.getMapView().setBuiltInZoomControls(false);
			mActivity.getMapView().displayZoomControls(false);
			mActivity.getMapView().computeScroll();
			mActivity.getMapView().setStreetView(false);
			mapController = mActivity.getMapView().getController();
			GeoPoint point = null;
			mActivity.getMapView().getOverlays().clear();
			if(MyPlacesItemizedOverlay == null)
				initMyItemizedOverlay();
			if(MyPlacesItemizedOverlay != null)
			{				
				mActivity.getMapView().getOverlays().add(MyPlacesItemizedOverlay);
				point = new GeoPoint(MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6(), 
						MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6());
				mapController.animateTo(point);
				mapController.setZoom(DEFAULT_ZOOM_LEVEL);	
				mActivity.getMapView().invalidate();
			}	
		}
		catch(Exception e)
		{
			if(TAG != null)
				Log.e(TAG, "*** "+ TAG +" initSingleItemViewmap e :  " + e);
		}
	}
	public void initMultiItemViewmap(double lat, double lng, boolean addMyPosition)
	{
		GeoPoint point 					= null;
		int latE6 					= (int) (lat * 1E6);
		int lngE6 					= (int) (lng * 1E6);
		int minLatitude 				= 0;
		int maxLatitude 				= 0;
		int minLongitude 				= 0;
		int maxLongitude 				= 0;
		try
		{
			mActivity.getMapView().setBuiltInZoomControls(false);
			mActivity.getMapView().displayZoomControls(false);
			mActivity.getMapView().getZoomButtonsController().setAutoDismissed(false);
			mActivity.getMapView().setStreetView(false);
			mapController 				= mActivity.getMapView().getController();
			mActivity.getMapView().getOverlays().clear();
			if(placesItemizedOverlay != null && placesItemizedOverlay.size() > 0)
			{	
				for(int index=0;index<placesItemizedOverlay.size();index++)
				{
					// The first marker seeds the bounds even at 0,0; later markers exactly at 0,0
					// are left out of the bounds.
					if(index == 0)
					{
						minLatitude  = placesItemizedOverlay.getOverlayItem(index).getPoint().getLatitudeE6();
						maxLatitude  = placesItemizedOverlay.getOverlayItem(index).getPoint().getLatitudeE6();
						minLongitude = placesItemizedOverlay.getOverlayItem(index).getPoint().getLongitudeE6();
						maxLongitude = placesItemizedOverlay.getOverlayItem(index).getPoint().getLongitudeE6();				
					}
					else
					{
						if(placesItemizedOverlay.getOverlayItem(index).getPoint().getLatitudeE6()!=0 ||
								placesItemizedOverlay.getOverlayItem(index).getPoint().getLongitudeE6() !=0)
						{
							if(placesItemizedOverlay.getOverlayItem(index).getPoint().getLatitudeE6() < minLatitude)
							{
								minLatitude  = placesItemizedOverlay.getOverlayItem(index).getPoint().getLatitudeE6();
							}
							else if(placesItemizedOverlay.getOverlayItem(index).getPoint().getLatitudeE6() > maxLatitude)
							{
								maxLatitude  = placesItemizedOverlay.getOverlayItem(index).getPoint().getLatitudeE6();
							}
							if(placesItemizedOverlay.getOverlayItem(index).getPoint().getLongitudeE6() < minLongitude)
							{
								minLongitude = placesItemizedOverlay.getOverlayItem(index).getPoint().getLongitudeE6();
							}
							else if(placesItemizedOverlay.getOverlayItem(index).getPoint().getLongitudeE6() > maxLongitude)
							{
								maxLongitude = placesItemizedOverlay.getOverlayItem(index).getPoint().getLongitudeE6();
							}
						}
					}
				}
				mActivity.getMapView().getOverlays().add(placesItemizedOverlay);
			}
			// The user's marker widens the bounds when present and requested.
			if (MyPlacesItemizedOverlay != null && MyPlacesItemizedOverlay.size() > 0 
					&& addMyPosition == true) 
			{
				mActivity.getMapView().getOverlays().add(MyPlacesItemizedOverlay);
				if(MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6() < minLatitude)
				{
					minLatitude  = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6();
				}
				else if(MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6() > maxLatitude)
				{
					maxLatitude  = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLatitudeE6();
				}
				if(MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6() < minLongitude)
				{
					minLongitude = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6();
				}
				else if(MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6() > maxLongitude)
				{
					maxLongitude = MyPlacesItemizedOverlay.getOverlayItem(0).getPoint().getLongitudeE6();
				}									
			}	
			// Same padded midpoint framing as for a single item; with no markers at all, the
			// bounds stay at zero and the map centers on 0,0.
			point 			= new GeoPoint((maxLatitude+minLatitude)/2
			, (maxLongitude+minLongitude)/2);	
			mapController.zoomToSpan(maxLatitude - minLatitude + 40000, maxLongitude - minLongitude + 40000);
			mapController.animateTo(point);
		}
		catch(Exception e)
		{
			if(Tag != null)
				Log.e(Tag, "*** "+ Tag +" initMultiItemViewmap e :  " + e);
		}
	}
	public void setCenterOfViewmap(double lat, double lng)
	{
		GeoPoint point 			= null;
		int latE6 			= (int) (lat * 1E6);
		int lngE6 			= (int) (lng * 1E6);
		try
		{
			point 			= new GeoPoint((latE6), (lngE6));
			// Zooms to level 15 and centers; mapController must already be set by one of the
			// init*Viewmap methods.
			mapController.setZoom(15);
			mapController.animateTo(point);
		}
		catch(Exception e)
		{
			if(Tag != null)
				Log.e(Tag, "*** "+ Tag +" initMultiItemViewmap e :  " + e);
		}
	}
	/**
	 * Holds markers and a parallel list of business list indices. The one-argument add stores no
	 * index, so indices line up with markers only when every marker is added with the two-argument
	 * form, as the business list path does.
	 */
	static class PlacesItemizedOverlay extends ItemizedOverlay {
		private ArrayList<OverlayItem> items							= new ArrayList<OverlayItem>();
		private ArrayList<Integer> BusinessDataArrayIndexList	= new ArrayList<Integer>();
		public PlacesItemizedOverlay(Drawable marker) {
			super(boundCenterBottom(marker));
		}
		public void addOverlayItem(OverlayItem item) {
			try
			{
				items.add(item);
				// populate is called after each add, so the base overlay re-reads size and
				// createItem.
				this.populate();
			}
			catch(Exception e){}
		}
		public void addOverlayItem(OverlayItem item,int BusinessDataArrayIndex) {
			try
			{
				items.add(item);
				BusinessDataArrayIndexList.add(BusinessDataArrayIndex);
				this.populate();
			}
			catch(Exception e){}
		}
		public OverlayItem getOverlayItem(int index)
		{
			return items.get(index);
		}
		public int getBusinessDataArrayIndex(int index)
		{
			return BusinessDataArrayIndexList.get(index);
		}
		public ArrayList<Integer> getBusinessDataArrayIndex()
		{
			return BusinessDataArrayIndexList;
		}
		public void clearOverlayItems()
		{
			items.clear();
			BusinessDataArrayIndexList.clear();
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
		protected boolean onTap(int index) 
		{
			// In states 38, 39 and 40 a tap selects the mapped business, passes its id, rating and
			// index on, highlights the pin and opens the listing options. In states 15 and 22 a
			// tap shows the snippet. Any valid index counts as handled.
			boolean handled = false;
			try
			{
				if(index < items.size())
				{
					if(ldc.getAppState() == 39
							|| ldc.getAppState() == 40
							|| ldc.getAppState() == 38)
					{
						OverlayItem item = items.get(index);
						mActivity.set_dialog_message(item.getSnippet());
						ldc.setSelectedBusinessID(ldc.getBusinessDataList(getBusinessDataArrayIndex(index)).getListingId());
						// pass the rating number to business profile for drawing stars
						ldc.TempRatingTxt = ldc.getBusinessDataList(getBusinessDataArrayIndex(index)).getRating();
						ldc.setSelectedBussinessArrayIndex(getBusinessDataArrayIndex(index));
						if(mSearchResultMapViewHolder != null)
							mSearchResultMapViewHolder.updatePinPressed(getBusinessDataArrayIndex(index));
						mActivity.showNewDialog(dialog_business_listing_options);
					}
					else if(ldc.getAppState() == 15
							|| ldc.getAppState() == 22)
					{
						OverlayItem item = items.get(index);
						mActivity.set_dialog_message(item.getSnippet());												
						mActivity.showNewDialog(dialog_plain_message);
					}
					handled = true;
				}
			}
			catch(Exception e) 
			{
			}
			return handled;
		}
		@Override
		public boolean onTap(GeoPoint p, final MapView mapView)  {
	        // The base class handles marker taps first. In state 12 a tap frames the user and
	        // moves to state 15; in state 19 it brings the map forward and moves to state 22.
	        // These are posted to run after the tap finishes, and the tap is consumed.
	        super.onTap(p, mapView);
	        try
			{
	        	if (ldc.getAppState()==12)
	        	{
	        		Handler ItemClickHandler 		= new Handler();	        			    		
	        		ItemClickHandler.post(new Runnable()
	    			{
	    				public void run()
	    				{
	    					initMyLocationViewmap(false); 
	    					ldc.setAppState((byte)15);
	    				}
	    			});	        			    		
	    			
	        		return true;
	        	}
	        	else if (ldc.getAppState()==19)
	        	{
	        		Handler ItemClickHandler 		= new Handler();	        			    		
	        		ItemClickHandler.post(new Runnable()
	    			{
	    				public void run()
	    				{
	    					if(mActivity.getMapViewView()!= null)
	    					{
	    						mActivity.getMapViewView().bringToFront();
	    					}
	    					ldc.setAppState((byte)22);
	    				}
	    			});	        			    		
	    			
	        		return true;
	        	}
		        Handler ItemClickHandler 		= new Handler();	
		        ItemClickHandler.post(new Runnable()
	    			{	    				
	    				public void run()
	    				{
	    					// a tap elsewhere only redraws the overlays
	    					if (mapView != null)
	    						mapView.invalidate();
		        		}
	    			});	        			    		
			}
			catch(Exception e){}
	        return false;
	    }
	}

	public void initOmnitureLazySender()
	{
        // Any existing sender is shut down before a new one replaces it.
        destroyOmnitureLazySender();       
        mOmnitureLazySender = new OmnitureLazySender(mActivity);
	}
	
	public void destroyOmnitureLazySender()
	{
		try
		{
			if(mOmnitureLazySender != null)
			{
				mOmnitureLazySender.destroyOmnitureLazySender();
				mOmnitureLazySender = null;	  
			}
		}
		catch(Exception e){}
	}
	
	public void initOmniture()
	{
		try
		{			
			initOmnitureLazySender();
			// The measurement object is created and configured once. It must exist before
			// set_eVar1 and sendOmniture, which use it without a null check.
			omniture 			= new AppMeasurement(getApplication());
				       
	        omniture.account 	= "YOUR_OMNITURE_ACCOUNT";
	        omniture.ssl 		= true;
	        omniture.trackingServer = "metrics.townspot.example";     
	        	
    	    /* eVar1: logged in user or guest */
	        set_eVar1(false);			   
       
    	    /* eVar4: everything collected via the Android app reports "Android" */
    	    omniture.eVar4 		= "Android";
    	   	    
    	    /* prop4: everything collected via the Android app reports "Android" */
    	    omniture.prop4 		= "Android";
    	    
    	    // Device maker and model, and the platform release, are reported in matching eVar and
    	    // prop fields.
    	    omniture.eVar51 	= Build.MANUFACTURER + " " + Build.MODEL;
    	    omniture.prop51 	= Build.MANUFACTURER + " " + Build.MODEL;
    	    
    	    omniture.eVar50 	= "Android " + Build.VERSION.RELEASE;
    	    omniture.prop50 	= "Android " + Build.VERSION.RELEASE;     	
    	    
    	    Log.v("OFF","LocalDotActivity initOmniture " + omniture.eVar50 + " device: " + omniture.eVar51);
    	    Log.v("OFF","LocalDotActivity initOmniture " + omniture.prop50 + " device: " + omniture.prop51);
		}
		catch(Exception e){}
	}
	
	public void destroyOmniture()
	{
		// The sender is stopped before the measurement object is dropped.
		destroyOmnitureLazySender();
		omniture = null;
	}
	
	public void set_eVar1(boolean bLoginUser)
	{
		// Labels the visitor as a signed-in user or as a guest.
		if (bLoginUser)
		   omniture.eVar1 	= "Townspot User";
	   else
		   omniture.eVar1 	= "Guest";
	}
	
	public void setDetailScreenVisitingFrom(String ScreenDescTxt)
	{
		DetailScreenVisitingFrom = ScreenDescTxt;
	}
	
	public void sendOmniture(String pageName, String prop1, String prop2, boolean isBusDetailScreen)
	{
		// Nothing is sent without a network. Every call overwrites the shared fields, so each
		// report carries only its own page values.
		if(mNetworkTool.getIsNetworkAvailable())
	    {			
			omniture.pageName 	= pageName;
		    omniture.prop1 		= prop1;  
		    omniture.prop2 		= prop2;
		    
		    // Detail screens report where the visit came from instead of the caller's prop1.
		    if(isBusDetailScreen)
		    	omniture.prop1 = DetailScreenVisitingFrom;
		    
		    // prop3 carries the user's city and state when known, otherwise null.
		    if(mUserInfoData != null && mUserInfoData.getCurrentLocationCityState() != null )
		    {
			   	 omniture.prop3 		= mUserInfoData.getCurrentLocationCityState();
		    } 
		    else
		    {
			   	 omniture.prop3 		= null;                    
		    }     
		    	     
		    String AnalyticVisit = null; 
		    // The visit label uses the caller's prop1; for example, page "Voice Search" with prop1
		    // "pizza" gives "Voice Search:pizza".
		    if(prop1 != null)
		    	AnalyticVisit = pageName + ":" + prop1;
		    else
		    	AnalyticVisit = pageName;
		    
		    if(mOmnitureLazySender != null)
		    /** Send analytics data in new thread */  		    	
		    	mOmnitureLazySender.sendOmniture(omniture, AnalyticVisit);
	    }
	}

	public String get_app_name()
	{
		return "Townspot";
	}
	
	public String getDateString()
	{
		// Returns the cached string, building it on first use.
		if(DateString != null)
		{
			return DateString;
		}
		else
		{
			return setDateString();
		}
	}
	
	public String setDateString()
	{
		Calendar time = Calendar.getInstance();		
        
		// Month and day are zero-padded; for example, month 3 and day 5 give 03/05, followed by
		// the four-digit year after the app name.
		int Month = time.get(Calendar.MONTH)+1;
		String monthString = "";
		if(Month < 10)
			monthString = "0" + Month;
		else
			monthString = Month+ "";

		int date = time.get(Calendar.DAY_OF_MONTH);
		String dateString = "";
		if(date < 10)
			dateString = "0" + date;
		else
			dateString = date + "";
        
		DateString =  get_app_name() + ":"+ monthString + "/" + dateString +"/" + time.get(Calendar.YEAR);
		
		return DateString;
	}
		
	public void AnalyticsSetSesionStarted()
	{
		try
		{
			// Only one session is open at a time; the end method clears it so the next resume
			// opens a new one.
			if(analytics == null)
			{
				analytics = new AnalyticsActivity(this, context, get_app_name());
				analytics.sessionStarted();
			}
		}
		catch(Exception e){}
	}
	
	public void AnalyticsSetSesionEnded()
	{
		try
		{
			// Called from both onPause and onDestroy; once the session is cleared, the second call
			// does nothing.
			if(analytics != null)
			{
				analytics.sessionEnded();
				analytics = null;
			}
		}
		catch(Exception e){}
	}
	
	public void AnalyticsViewVisited(String viewID)
	{
		try
		{
			// View and control events are dropped while no session is open.
			if(analytics != null)
				analytics.viewVisited(viewID);	
		}
		catch(Exception e){}
	}
	
	public void AnalyticsViewExited(String viewID)
	{
		try
		{
			if(analytics != null)
				analytics.viewExited(viewID);
		}
		catch(Exception e){}
		
	}
	
	public void AnalyticsControlVisited(String ControlID)
	{
		try
		{
			if(analytics != null)
				analytics.ControlVisited(ControlID);
		}
		catch(Exception e){}
		
	}
}
