/*
 * Runs the app's screen-state machine and holds the shared session data it uses: search terms,
 * form fields, categories, business lists and profiles, weather, paging and dates. setAppState
 * records the previous state, checks the network and calls update. update records the tab, hides
 * keyboards and switches on the state byte. Loading states start a LoadingManager task kept in a
 * static field of LocalDotComActivity. Other states release every other screen's view holder
 * through disableAllSubScreenView and set up the target screen. Search results are staged by
 * addNewBusinessData, moved into BusinessDataList by finalizeTempBusinessDataListLIST and ordered
 * for display by newSortBusinessList, which builds an index list and leaves the items where they
 * are.
 */
package com.norrinix.localmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.norrinix.localmobile.dataClass.BusinessData;
import com.norrinix.localmobile.dataClass.BusinessDetailData;
import com.norrinix.localmobile.dataClass.CategoryData;
import com.norrinix.localmobile.dataClass.FavoriteData;
import com.norrinix.localmobile.dataClass.LDCQuestionData;
import com.norrinix.localmobile.dataClass.ReviewData;
import com.norrinix.localmobile.dataClass.WeatherConditionData;
import com.norrinix.localmobile.tools.JsonTool;
import com.norrinix.localmobile.tools.LoadingManager;
import com.norrinix.tools.LogsUtils;
import com.norrinix.tools.webMailSender.SendMailUsingAuthentication;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The state and tab fields below are static, so every instance shares them, while the rest are per
 * instance. The constructor resets the current and previous state, so creating a second instance
 * also clears them for the first.
 */
public class LocalDotComData {
	
	// CURRENT STATE OF LOCAL APPLICATION
	private static byte	currentState = -1;
	/**
	 * Takes the old currentState on each setAppState call, so it holds -1 until a second state has
	 * been set.
	 */
	private static byte	previousState = -1;
	
	/**
	 * Last state seen in each of the four tabs, written by saveTabState and read back through the
	 * getters; each stays -1 until its tab is first entered.
	 */
	private static byte		LastHomeState			= -1;
	private static byte		LastSearchState			= -1;
	private static byte		LastProfileState		= -1;
	private static byte		LastMoreState			= -1;
	/**
	 * After saveTabState at most one of these four is true; a state that belongs to no tab leaves
	 * all four false.
	 */
	private static boolean	onHomeState				= false;
	private static boolean	onSearchState			= false;
	private static boolean	onProfileState			= false;
	private static boolean	onMoreState				= false;
	
	/**
	 * Written by setChangeLocationTargetState, which maps result-list and result-map states onto
	 * their loading states; it starts at 1.
	 */
	private static byte ChangeLocationTargetState            = 1;
	private static boolean UsingDefaultLocation= true;
	/**
	 * State that ToggleVerticalCategoryDisplayMode switches to when vertical mode ends and the
	 * caller asks for a state change; starts at 2, the main menu case in update.
	 */
	private static byte CategoryListEnteredFromState=2;
	
	private LocalDotComActivity			mActivity			= null;
	
	/**
	 * The Log.e calls in the display-mode methods run only while this is non-null.
	 */
	private String Tag=null;
	
	/**
	 * Read by update for state 25: loadDataFromNetwork is called there only while this is false
	 * and the network tool reports the network up.
	 */
	private boolean	initializedNetworkData	= false;
	private boolean	NeedToGoBack			= false;
	
	/**
	 * Rebuilt by initQuestionData after a weather update, with the old object destroyed first.
	 */
	private LDCQuestionData mQuestionData		= null;
	
	private String	DisplaySearchTerm		= null;
	/**
	 * Kept only through their setters and getters; getSearchResult takes its term as a parameter
	 * and does not read these fields.
	 */
	private String	SearchTerm				= null;
	private String	SearchCategoryTerm		= null;
	private String	SearchTermLocation		= null;
	
	/**
	 * sendEmail takes its recipient as a parameter of the same name, which hides this field inside
	 * that method.
	 */
	private String	RecipientEmailAddress	= null;
	private String	UserEmailAddress		= null;
	
	private String	text_user_firstname		= null;			// used for user registration
	private String	text_user_lastname		= null;			// used for user registration
	private String	text_user_displayname	= null;			// used for user registration
	private String	text_user_email			= null;			// used for user registration, login & password request
	/**
	 * Held as plain strings until overwritten; the login, register, reset and change-password
	 * handlers write them before starting the profile loader.
	 */
	private String	text_user_password		= null;			// used for user registration & login
	private String	text_user_new_password	= null;			// used for password change
	private String	text_user_confirm_password = null;		// used for password change
	
	/**
	 * Created on first use by addToFavoriteBusiness; isFavoriteBusiness treats a null or empty
	 * list as holding no favorites.
	 */
	public ArrayList<FavoriteData> mFavoriteDataList= null;
	public ArrayList<ReviewData> mUserReviewData= null;
	
	/**
	 * WeatherCond and WeatherTemp are read by getUpdateWeatherInfo after the landing feed has been
	 * fetched; WeatherImage is reset to null on each update and stays null when no condition
	 * matches.
	 */
	private String					WeatherCond	= null;
	private String					WeatherTemp	= null;
	private Bitmap 					WeatherImage= null;
	/**
	 * Filled from the raw categories resource by loadCategoryList; getCategoryListSize reports -1
	 * while this is null and 0 when it is empty.
	 */
	public ArrayList<CategoryData>	CategoryDataList	= null;
	/**
	 * -1 until a category is chosen through setSectedCategoryId.
	 */
	private int						SectedCategoryId	= -1;
	private int						SectedSubCategoryId			= 0;
	private int						SortingType			= 0;		// 0: Featured, 1: Rating, 2: Distance
	
	/**
	 * Result list the screens read; once finalized with an ad item, that item sits at index 0 and
	 * OvertureAd is true.
	 */
	public ArrayList<BusinessData>	BusinessDataList			= null;
	/**
	 * Staging list filled by addNewBusinessData; finalizeTempBusinessDataListLIST copies its items
	 * into BusinessDataList and then sets it to null.
	 */
	public ArrayList<BusinessData>	TempBusinessDataListLIST	= null;
	/**
	 * True once an ad item has been placed at index 0 of BusinessDataList; while it is true,
	 * addNewBusinessData ignores further ad items. initBusinessDataList resets it.
	 */
	public boolean OvertureAd=false;
	/**
	 * Copy of the latest ad item seen while OvertureAd is false; a later ad item replaces an
	 * earlier one until finalize moves it into the list.
	 */
	public BusinessData TempOvertureAd=null;
	public BusinessData 				CurrentBusinessData			= null;
	/**
	 * Display order of the results: each entry is an index into BusinessDataList, so the list
	 * itself never has to be reordered.
	 */
	public ArrayList<Integer> 			BusinessDataListIndexList	= new ArrayList <Integer>();
	/**
	 * Two separate detail objects, one for the search side and one for the user-profile side;
	 * getBusinessProfileData(byte) picks between them by state.
	 */
	public BusinessDetailData			mBusinessProfileData		= null;
	public BusinessDetailData			mUserProfileBusinessProfileData	= null;
	
	private String	SelectedBusinessID	= null;
	private String	SelectedUserProfileBusinessID	= null;
	private String	TempString			= null;
	
	/**
	 * -1 means not yet set; only the setters below change these.
	 */
	private byte BussinessProfileEnteredState=-1;
	private int SelectedBussinessArrayIndex=-1;
	
	/**
	 * Flipped by ToggleVerticalCategoryDisplayMode only while the main view body holder exists;
	 * the plain setter below changes it without touching any view.
	 */
	private boolean VerticalCategoryDisplayMode=false;
	
	
	/**
	 * True by default; UpdateVerticalCategoryDisplayMode turns it off when vertical mode is
	 * switched on.
	 */
	private boolean CategoryListTabViewMode=true;
	private int CategoryListTabViewingPgNum=0;
	/**
	 * Computed from the category count by setCategoryListTabTotalPgNum.
	 */
	private int CategoryListTabTotalPgNum=0;
	
	/**
	 * Mark a loader as started for a tab; update checks them before starting another
	 * LoadingManager, and the cancel methods clear them.
	 */
	private boolean						HomeLoading	= false;
	private boolean						SearchLoading	= false;
	private boolean						ProfileLoading	= false;
	
	private int                         GallerySelection=0;
	
	public String TempRatingTxt=null;
	
	/**
	 * 1-based page sent to the search API; newSortBusinessList treats any value below 2 as a fresh
	 * first page.
	 */
	private int					PageNum				= 1;
	/**
	 * Compared with the loaded count by isNextPageAvailable; resetPageNum sets it back to 0.
	 */
	private int					TotalResultNum		= 0;
	/**
	 * How many results were already sorted from earlier pages; newSortBusinessList starts
	 * appending at this index.
	 */
	private int					PrevNumOfResults 	= 0;
	private int SelectedResultDataListIndex			= 0;
	
	/**
	 * Each is -1 until setDate runs; getCurrentTime fills them from the device clock.
	 */
	private int mYear = -1;
	private int mMonth = -1;
	private int mDay = -1;
	private int mDayOfWeek = -1;
	private int mHour = -1;
	/**
	 * Built by setTodaysDateString from the month, weekday and day fields.
	 */
	private String TodaysDateString = null;
	
	/**
	 * Also clears the static current and previous states, which every instance shares.
	 */
	public LocalDotComData(LocalDotComActivity mActivity) {
		this.mActivity = mActivity;
		currentState = -1;
		previousState = -1;
	}
	
	/**
	 * previousState is updated before the network check, so the new state counts as current even
	 * when the no-internet screen is launched instead. Otherwise the loading flag is raised, the
	 * loading canvas hidden, and update clears the flag again when it ends.
	 */
	public void setAppState(byte state) {
		Log.v("OFF", "LocalDotComData.setAppState "+state);
		previousState = currentState;
		currentState = state;
		// A missing network tool does not block the change; only a tool that reports no network
		// does.
		if(LocalDotComActivity.mNetworkTool != null && !LocalDotComActivity.mNetworkTool.getIsNetworkAvailable()) {
			mActivity.LaunchNoInternetActivity();
		}
		else {
			mActivity.setAppLoading(true);
			mActivity.hideMainViewLoadingCanvas();
			update(state);
		}
	}
	
	public byte getAppState() {
		return currentState;
	}
	
	public byte getPreviousAppState() {
		return previousState;
	}

	/**
	 * Shares this object's lock with getUpdateWeatherInfo, so a state change waits while a weather
	 * download is running. States with no case, such as 3, 23, 26 or 29, still record the tab,
	 * hide keyboards and repaint the lower menu but set up no screen.
	 */
	private synchronized void update(byte state) {			
		Log.v("OFF","LocalDotComData.update estate="+state);
		// Runs before anything else so the tab flags and last-tab states follow the new state even
		// when no screen is built for it.
		saveTabState(state);
		// Synchronized so that only one state change is processed at a time.
		
		if (LocalDotComActivity.mUserProfileWriteReviewViewHolder != null)
		{
			LocalDotComActivity.mUserProfileWriteReviewViewHolder.hideKeyBoard(); 
		}
		
		if (LocalDotComActivity.mWriteReviewViewHolder != null) 
		{
			LocalDotComActivity.mWriteReviewViewHolder.hideKeyBoard(); 
		}
		
		// Repainted after saveTabState has changed the tab flags.
		if (LocalDotComActivity.canvasMenuLower != null)
		{
			LocalDotComActivity.canvasMenuLower.repaint();
		}
		
		switch (state) {
			// Home loading: a loader starts only when HomeLoading is false, and no screen is
			// released in that branch. If a loader is already flagged, the other screens are
			// released instead. The loading canvas is shown in both cases.
			case 0:
			case 1: {
				if(!LocalDotComActivity.ldc.getHomeLoading())
				{
					LocalDotComActivity.ldc.setHomeLoading(true);
					initiateHomeLoadingManager(state);
				}					    
				else
				{
					disableAllSubScreenView(state);
				}
				mActivity.showMainViewLoadingCanvas();
				break;
			}
			// Main menu: vertical category mode is left first; passing false means the toggle
			// calls no setAppState of its own, so no nested state change starts from inside this
			// switch.
			case 2: {
				if(LocalDotComActivity.ldc.getVerticalCategoryDisplayMode())
				{
					LocalDotComActivity.ldc.ToggleVerticalCategoryDisplayMode(false);
				}
				disableAllSubScreenView(state);
				mActivity.setupMainMenuCanvas();
				break;
			}
			
			// The sub-category list shows the category stored by setSectedCategoryId.
			case 4: {
				disableAllSubScreenView(state);
				mActivity.setupSubCategoryListCanvas();
				break;
			}
			
			// Search loading states share one guard, SearchLoading; 37 runs through the search
			// loader even though IsHomeState counts it as a home-tab state.
			case 5:
			case 7:
			case 9:
			case 11:
			case 37: {
				Log.v("OFF","LocalDotComData update  "+state);
				if(!LocalDotComActivity.ldc.getSearchLoading())
				{
					LocalDotComActivity.ldc.setSearchLoading(true);
					initiateSearchLoadingManager(state);
				}
				else
				{
					disableAllSubScreenView(state);
				}
				mActivity.showMainViewLoadingCanvas();
				break;
			}
			// The state is passed on, so one result canvas setup serves all three result lists.
			case 6:
			case 8:
			case 10: {
				disableAllSubScreenView(state);
				mActivity.setupCategorySearchResultCanvas(state);
				break;	
			}
			
			// From here each screen state follows one pattern: release every other view holder,
			// then set up this screen.
			case 12: {
				disableAllSubScreenView(state);
				mActivity.setupBusinessProfileCanvas();
				break;	
			}
			case 13: {
				disableAllSubScreenView(state);
				mActivity.setupBusinessProfileReviewDetailCanvas();
				break;
			}
			case 14: {
				disableAllSubScreenView(state);
				mActivity.setupBusinessProfileWriteReviewCanvas();
				break;
			}
			// The state is passed on to the map setup, as with the user-profile map at 22.
			case 15: {
				disableAllSubScreenView(state);
				mActivity.setupBusinessProfileMapviewCanvas(state);
				break;
			}	
			case 16: {
				disableAllSubScreenView(state);
				mActivity.setupUserProfileCanvas();				
				break;	
			}
			case 17: {
				disableAllSubScreenView(state);
				mActivity.setupUserProfileSettingCanvas();
				break;
			}
			// Profile loading works like the home and search cases but uses the profile flag, and
			// shows the loading canvas through setProfileLoadingScreen, which calls
			// showMainViewLoadingCanvas.
			case 18:
			{
				if(!LocalDotComActivity.ldc.getProfileLoading())
				{
					LocalDotComActivity.ldc.setProfileLoading(true);
					initiateProfileLoadingManager(state);
				}
				else
				{
					disableAllSubScreenView(state);
				}
				LocalDotComActivity.ldc.setProfileLoadingScreen(true);
				break;
			}

			case 19: {
				disableAllSubScreenView(state);
				mActivity.setupUserProfileBusinessProfileCanvas();
				break;	
			}			
			case 20: {
				disableAllSubScreenView(state);
				mActivity.setupUserProfileBusinessProfileReviewDetailCanvas();
				break;	
			}		
			case 21: {
				disableAllSubScreenView(state);
				mActivity.setupUserProfileBusinessProfileWriteReviewCanvas();
				break;	
			}	
			case 22: {
				disableAllSubScreenView(state);
				mActivity.setupUserProfileBusinessProfileMapviewCanvas(state);
				break;	
			}			
			case 24: {
				disableAllSubScreenView(state);
				mActivity.setupUserRegisterCanvas();
				break;	
			}
			case 25: {
				// Network data is loaded only once, while initializedNetworkData is still false
				// and the network tool exists and finds the network up.
				if (!LocalDotComActivity.ldc.getInitializedNetworkData() && LocalDotComActivity.mNetworkTool != null && LocalDotComActivity.mNetworkTool.getIsNetworkAvailable()) {
					mActivity.loadDataFromNetwork();
				}
				disableAllSubScreenView(state);
				mActivity.setupUserLoginCanvas();	
				break;										
			}		
			case 27: {
				disableAllSubScreenView(state);
				mActivity.setupUserResetPwdCanvas();	
				break;	
			}	
			case 28: {
				disableAllSubScreenView(state);
				mActivity.setupUserChangePwdCanvas();	
				break;	
			}	
			// The screen data is initialized before its canvas is set up, here and for state 31.
			case 30: {
				disableAllSubScreenView(state);
				mActivity.initMoreMainCanvasData();				
				mActivity.setupMoreMainCanvas();
				break;	
			}	
			case 31: {
				disableAllSubScreenView(state);
				mActivity.initMoreAboutCanvasData();
				mActivity.setupMoreAboutCanvas();
				break;	
			}	
			// The three web view states share one view holder, which disableAllSubScreenView keeps
			// for any of them.
			case 32:
			case 33:
			case 34: {
				disableAllSubScreenView(state);
				mActivity.setupWebviewCanvas(state);
				break;	
			}	
			// Both location states use the search-location holder, which disableAllSubScreenView
			// also keeps for state 37.
			case 35:
			case 46: {
				disableAllSubScreenView(state);
				mActivity.setupSearchLocationCanvas(state);
				break;	
			}				
			
			// Same handling as the search-loading group, without its log line.
			case 36:  {
				if(!LocalDotComActivity.ldc.getSearchLoading())
				{
					LocalDotComActivity.ldc.setSearchLoading(true);
					initiateSearchLoadingManager(state);
				}					    
				else
				{
					disableAllSubScreenView(state);
				}
			
				mActivity.showMainViewLoadingCanvas();
				break;
			}			
				
			// The three result-map states share the search-result map holder.
			case 38:
			case 39:
			case 40:  {
				disableAllSubScreenView(state);
				mActivity.setupSearchResultMapviewCanvas(state);
				break;	
			} 
			// The gallery setups receive their own state as a literal byte value.
			case 41: {
				disableAllSubScreenView(state);
				mActivity.setupBusinessProfileGalleryViewCanvas((byte) 41);
				break;	
			}
			case 42: {
				disableAllSubScreenView(state);
				mActivity.setupUserProfileBusinessProfileGalleryViewCanvas((byte) 42);
				break;	
			}
			case 43: {
				disableAllSubScreenView(state);
				mActivity.setupSearchTabLandingCanvas((byte) 43);
				break;	
			}
			// Releases no screen and sets up none; only the activity's location check runs.
			case 44:{
				mActivity.checkOnCreateLocationInfo();
				break;
			}
			
			// Starts a new home loader without checking or setting HomeLoading;
			// initiateHomeLoadingManager cancels a running one first. The loading canvas is shown
			// before the start.
			case 45:{
				mActivity.showMainViewLoadingCanvas();
				initiateHomeLoadingManager(state);
				
				break;
			}
			
		}
		// Cleared for every state, including those that only started a background loader; that
		// loader keeps running after this returns.
		mActivity.setAppLoading(false);
	}
	
	public void repaint() {
	
	}
	
	/**
	 * All four flags are cleared and then at most one is set; the four state sets share no value,
	 * so the order of the checks does not matter. Example: 12 matches IsSearchState, so
	 * onSearchState becomes true and LastSearchState becomes 12. A state in no set, such as 0, 1
	 * or 44, clears all four flags and leaves every last-tab state as it was.
	 */
	public void saveTabState(byte state) {
		onHomeState = false;
		onSearchState = false;
		onProfileState = false;
		onMoreState = false;
		
		if (IsHomeState(state)) {
			onHomeState = true;
			LastHomeState = state;
		}

		else if (IsSearchState(state)) {
			onSearchState = true;
			LastSearchState = state;
		}

		else if (IsProfileState(state)) {
			onProfileState = true;
			LastProfileState = state;
		}

		else if (IsMoreState(state)) {
			onMoreState = true;
			LastMoreState = state;
		}
	}
			

	/**
	 * Only 2, 36 and 37 count; the home loading states 0, 1 and 45 belong to no tab.
	 */
	public boolean IsHomeState(byte state){
		boolean ret=false;
		
		if (state == 2 || 
				state == 37 ||
				state == 36
			){
			ret=true;
		}
				
		return ret;
	}
	
	/**
	 * Covers 3 through 15 and 38 through 41 and 43: the category lists, search loading and
	 * results, the result maps, the business profile screens and their gallery.
	 */
	public boolean IsSearchState(byte state){
		boolean ret=false;
		
		if(state == 3 || 
			state == 4 ||
			state == 5 ||
			state == 7 ||
			state == 9 || 
			state == 6 ||
			state == 8 || 
			state == 10 ||
			state == 38 ||
			state == 39 ||
			state == 40 ||
			state == 11 || 
			state == 12 || 
			state == 13 ||
			state == 14 || 
			state == 41 || 
			state == 15 ||
			state == 43
			) {
			ret=true;
		}		
		
		return ret;
	}	
	
	/**
	 * Covers 16 through 25, 27, 28 and 42; the sign-out loader state 26 is in no tab.
	 */
	public boolean IsProfileState(byte state){
		boolean ret=false;
		
		if(state == 23 ||
			state == 16 ||
			state == 18 ||			
			state == 19 ||	
			state == 20 ||		
			state == 21 ||
			state == 22 ||
			state == 42 ||
			state == 24 ||
			state == 25 ||
			state == 27 ||
			state == 28 ||				
			state == 17) {
			ret= true;			
		}
				
		return ret;
	}	
	
	/**
	 * Covers 29 through 34, the more screens and the three web views.
	 */
	public boolean IsMoreState(byte state){
		boolean ret=false;
		
		if(state == 29 ||
			state == 30 ||
			state == 31 ||			
			state == 32 ||				
			state == 34 || 
			state == 33) {
			ret= true;				
		}					
		
		return ret;
	}	
	
	
	/**
	 * For each screen, its view holder is released when the holder exists and the target state is
	 * not one that shows it. So moving between states that share a holder, such as 6 and 8, keeps
	 * that screen.
	 */
	private void disableAllSubScreenView(byte state) {
		if(state != 2 && LocalDotComActivity.mLandingPageViewHolder!= null ){			    
			mActivity.releaseMainMenuCanvas();
		}
		
		if(state != 4 && LocalDotComActivity.mSubCategoryListViewHolder!= null ){			    
			mActivity.releaseSubCategoryListCanvas();	
		}
		
		// One category-result holder serves 6, 8 and 10, so any of them keeps it.
		if(state != 6 &&
			state != 8 &&
			state != 10 &&
			LocalDotComActivity.mCategorySearchResultViewHolder!= null ){		
				mActivity.releaseCategorySearchResultCanvas();
		}			
		
		if( state != 12 &&
			LocalDotComActivity.mBusinessProfileViewHolder!= null ){		
			mActivity.releaseBusinessProfileCanvas();
		}	
		
		if( state != 13 &&
				LocalDotComActivity.mReviewDetailViewHolder!= null ){		
			mActivity.releaseBusinessProfileReviewDetailCanvas();
		}
		
		if( state != 14 &&
				LocalDotComActivity.mWriteReviewViewHolder!= null ){		
			mActivity.releaseBusinessProfileWriteReviewCanvas();
		}		
		
		if( state != 25 &&
			LocalDotComActivity.mLoginViewHolder!= null ){		
			mActivity.releaseUserLoginCanvas();
		}	
		if( state != 24 &&
			LocalDotComActivity.mRegisterViewHolder!= null ){		
			mActivity.releaseUserRegisterCanvas();
		}	
		if( state != 16 &&
			LocalDotComActivity.mUserProfileViewHolder!= null ){		
			mActivity.releaseUserProfileCanvas();
		}
		if( state != 19 &&
			LocalDotComActivity.mUserProfileBusinessProfileViewHolder!= null ){		
			mActivity.releaseUserProfileBusinessProfileCanvas();
		}		
		if( state != 20 &&
			LocalDotComActivity.mUserProfileReviewDetailViewHolder!= null ){		
			mActivity.releaseUserProfileBusinessProfileReviewDetailCanvas();
		}
		if( state != 21 &&
			LocalDotComActivity.mUserProfileWriteReviewViewHolder!= null ){		
			mActivity.releaseUserProfileBusinessProfileWriteReviewCanvas();
		}
		if( state != 17 &&
			LocalDotComActivity.mProfileSettingViewHolder!= null ){		
			mActivity.releaseUserProfileSettingCanvas();
		}
		if( state != 27 &&
			LocalDotComActivity.mUserResetPwdViewHolder!= null ){		
			mActivity.releaseUserResetPwdCanvas();
		}	
		if( state != 28 &&
			LocalDotComActivity.mUserChangePwdViewHolder!= null ){		
			mActivity.releaseUserChangePwdCanvas();
		}			
		
		// The more main screen is tested through canvasMoreMain rather than a view holder field.
		if( state != 30 &&
			LocalDotComActivity.canvasMoreMain!= null ){		
			mActivity.releaseMoreMainCanvas();
		}	
		if( state != 31 &&
			LocalDotComActivity.mMoreAboutViewHolder!= null ){		
			mActivity.releaseMoreAboutCanvas();
		}	
		if( state != 32 &&
			state != 33 &&
			state != 34 &&
			LocalDotComActivity.mWebviewViewHolder!= null ){		
			mActivity.releaseWebviewCanvas();
		}		
		// Kept for 35 and 46, which show it, and also for 37, a search loading state.
		if( state != 37 &&
			state != 35 &&
			state != 46 &&
			LocalDotComActivity.mSearchLocationViewHolder!= null ){		
			mActivity.releaseSearchLocationCanvas();
		}	
		if( state != 15 &&
			LocalDotComActivity.mBusinessProfileMapViewHolder!= null ){		
			mActivity.releaseBusinessProfileMapviewCanvas();
		}
		if( state != 22 &&
			LocalDotComActivity.mUserProfileBusinessProfileMapViewHolder!= null ){		
			mActivity.releaseUserProfileBusinessProfileMapviewCanvas();
		}		
		// One map holder serves the three result-map states.
		if( state != 38 &&
			state != 39 &&
			state != 40 &&
			LocalDotComActivity.mSearchResultMapViewHolder!= null ){		
			mActivity.releaseSearchResultMapviewCanvas();
		}	
		if( state != 41 &&
			LocalDotComActivity.mBusinessProfileGalleryViewHolder!= null ){		
			mActivity.releaseBusinessProfileGalleryViewCanvas();
		}
		if( state != 42 &&
			LocalDotComActivity.mUserProfileBusinessProfileGalleryViewHolder!= null ){		
			mActivity.releaseUserProfileBusinessProfileGalleryViewCanvas();
		}
		
		if( state != 43 &&
			LocalDotComActivity.mSearchTabLandingViewHolder!= null ){		
			mActivity.releaseSearchTabLandingCanvas();
		}
	}

	public void setNeedToGoBack(boolean NeedToGoBack) {
		this.NeedToGoBack = NeedToGoBack;
	}

	public boolean getNeedToGoBack() {
		return NeedToGoBack;
	}

	public void setInitializedNetworkData(boolean initializedNetworkData) {
		this.initializedNetworkData = initializedNetworkData;
	}

	public boolean getInitializedNetworkData() {
		return initializedNetworkData;
	}
	
	/**
	 * These setters write static fields, so the new value is seen by every instance.
	 */
	public void setLastHomeState(byte LastHomeState) {
		LocalDotComData.LastHomeState = LastHomeState;
	}

	public byte getLastHomeState() {
		return LastHomeState;
	}
	
	public void setLastSearchState(byte LastSearchState) {
		LocalDotComData.LastSearchState = LastSearchState;
	}

	public byte getLastSearchState() {
		return LastSearchState;
	}
	
	public void setLastProfileState(byte LastProfileState) {
		LocalDotComData.LastProfileState = LastProfileState;
	}

	public byte getLastProfileState() {
		return LastProfileState;
	}
	
	public void setLastMoreState(byte LastMoreState) {
		LocalDotComData.LastMoreState = LastMoreState;
	}

	public byte getLastMoreState() {
		return LastMoreState;
	}	
	
	/**
	 * Setting these directly bypasses saveTabState, which otherwise leaves at most one of them
	 * true.
	 */
	public void setOnHomeState(boolean onHomeState) {
		LocalDotComData.onHomeState = onHomeState;
	}

	public boolean getOnHomeState() {
		return onHomeState;
	}

	public void setOnSearchState(boolean onSearchState) {
		LocalDotComData.onSearchState = onSearchState;
	}

	public boolean getOnSearchState() {
		return onSearchState;
	}

	public void setOnProfileState(boolean onProfileState) {
		LocalDotComData.onProfileState = onProfileState;
	}

	public boolean getOnProfileState() {
		return onProfileState;
	}

	public void setOnMoreState(boolean onMoreState) {
		LocalDotComData.onMoreState = onMoreState;
	}

	public boolean getOnMoreState() {
		return onMoreState;
	}
	
	public void setUsingDefaultLocation(boolean UsingDefaultLocation)
	{ 
		LocalDotComData.UsingDefaultLocation = UsingDefaultLocation;		
	}
	
	public boolean getUsingDefaultLocation()
	{
		return UsingDefaultLocation;	
	}
	
	public void setCategoryListEnteredFromState(byte CategoryListEnteredFromState)
	{ 
		LocalDotComData.CategoryListEnteredFromState = CategoryListEnteredFromState;		
	}
	
	public byte getCategoryListEnteredFromState()
	{
		return CategoryListEnteredFromState;
	}
	
	/**
	 * Result lists and result maps map to the loading state of the same search kind: 6 or 38 gives
	 * 5, 8 or 39 gives 7, and 10 or 40 gives 9. Every other value is stored as given, so 12 stays
	 * 12 and 25 stays 25.
	 */
	public void setChangeLocationTargetState(byte state)
	{ 
		if(state==6 ||
				state==38)
			{
				ChangeLocationTargetState    = 5;
			}
			else if(state==8 ||
					state==39)
			{
				ChangeLocationTargetState    = 7;
			}
			else if(state==10 ||
					state==40)
			{
				ChangeLocationTargetState    = 9;
			}
			else if(state==3 ||
					state==4 ||
					state==7 ||
					state==5 ||
					state==9 ||
					state==11 ||
					state==12 ||
					state==13 ||
					state==14 ||
					state==41 ||
					state==15 ||
					state==43
					)
			{
				ChangeLocationTargetState=state;
			}		
		
		else ChangeLocationTargetState=state;
	}
	
	public byte getChangeLocationTargetState() {
		return ChangeLocationTargetState;
	}
	
	public void setUserEmailAddress(String UserEmailAddress) { 
		this.UserEmailAddress=UserEmailAddress;
	}
	
	public String getUserEmailAddress() { 
		return UserEmailAddress;
	}
	
	public void setRecipientEmailAddress(String RecipientEmailAddress) { 
		this.RecipientEmailAddress=RecipientEmailAddress;
	}
	
	public String getRecipientEmailAddress() { 
		return RecipientEmailAddress;
	}
	
	public void setSearchTerm(String SearchTerm) { 
		this.SearchTerm=SearchTerm;
	}
	
	public String getSearchTerm() { 
		return SearchTerm;
	}
	public void setSearchCategoryTerm(String SearchCategoryTerm) { 
		this.SearchCategoryTerm=SearchCategoryTerm;
	}
	
	public String getSearchCategoryTerm() { 
		return SearchCategoryTerm;
	}
	
	public void setSearchTermLocation(String SearchTermLocation) { 
		this.SearchTermLocation=SearchTermLocation;
	}
	
	public String getSearchTermLocation() { 
		return SearchTermLocation;
	}
	
	public void setDisplaySearchTerm(String DisplaySearchTerm) { 
		this.DisplaySearchTerm=DisplaySearchTerm;
	}
	
	public String getDisplaySearchTerm() { 
		return DisplaySearchTerm;
	}
	
	public void set_user_firstname(String text_user_firstname) { 
		this.text_user_firstname=text_user_firstname;
	}
	
	public String get_user_firstname() { 
		return text_user_firstname;
	}
	
	public void set_user_lastname(String text_user_lastname) { 
		this.text_user_lastname=text_user_lastname;
	}
	
	public String get_user_lastname() { 
		return text_user_lastname;
	}
	
	public void set_user_displayname(String text_user_displayname) { 
		this.text_user_displayname=text_user_displayname;
	}
	
	public String get_user_displayname() { 
		return text_user_displayname;
	}
	
	public void set_user_email(String text_user_email) { 
		this.text_user_email=text_user_email;
	}
	
	public String get_user_email() { 
		return text_user_email;
	}
	
	public void set_user_password(String text_user_password) { 
		this.text_user_password=text_user_password;
	}
	
	public String get_user_password() { 
		return text_user_password;
	}
	
	public void set_new_user_password(String text_user_new_password) { 
		this.text_user_new_password=text_user_new_password;
	}
	
	public String get_new_user_password() { 
		return text_user_new_password;
	}
	
	public void set_confirm_user_password(String text_user_confirm_password) { 
		this.text_user_confirm_password=text_user_confirm_password;
	}
	
	public String get_confirm_user_password() { 
		return text_user_confirm_password;
	}
	
	/**
	 * After storing the mode, the landing page's category tab list is rebuilt when that holder
	 * exists, so the main menu shows the change; without the holder only the field changes.
	 */
	public void setCategoryListTabViewMode(boolean CategoryListTabViewMode)
	{ 
		this.CategoryListTabViewMode = CategoryListTabViewMode;	
		if (LocalDotComActivity.mLandingPageViewHolder != null) 		
			LocalDotComActivity.mLandingPageViewHolder.updateCategoryListTabAL();
	}
	
	public boolean getCategoryListTabViewMode()
	{
		return CategoryListTabViewMode;
	}
	
	/**
	 * Stored without a range check against the page total.
	 */
	public void setCategoryListTabViewingPgNum(int CategoryListTabViewingPgNum)
	{ 
		this.CategoryListTabViewingPgNum = CategoryListTabViewingPgNum;		
	}
	
	public int getCategoryListTabViewingPgNum()
	{
		return CategoryListTabViewingPgNum;
	}
	
	/**
	 * Ceiling division by five per page: 12 categories give 12 / 5 = 2 with remainder 2, so 3
	 * pages, while 10 give exactly 2. A null list (size -1) and an empty list both leave 0 pages.
	 */
	public void setCategoryListTabTotalPgNum(){	
		int CategoryListTabTotalPgNum=0;
		
		
		if(getCategoryListSize()>0)
		{
			// 5 categories per page
			CategoryListTabTotalPgNum=getCategoryListSize()/5;
			
			if(getCategoryListSize()%5>0)
			{
				CategoryListTabTotalPgNum++;
			}			
		}
		
		this.CategoryListTabTotalPgNum=CategoryListTabTotalPgNum;		
	}
	
	public int getCategoryListTabTotalPgNum()
	{
		return CategoryListTabTotalPgNum;
	}
	
	/**
	 * The mode flips only while the main view body holder exists; the holder is then updated and
	 * its view invalidated. The change back to CategoryListEnteredFromState depends only on the
	 * mode now being off and the caller asking for it, so it also happens when no flip took place.
	 * Any exception is caught and logged only when Tag is set.
	 */
	public void ToggleVerticalCategoryDisplayMode(boolean triggerChangeState) {
		try {
			if(Tag!=null)Log.e(Tag, "*** " + Tag + " ToggleVerticalCategoryDisplayMode :  " + LocalDotComActivity.mMainViewBodyHolder);
			if (LocalDotComActivity.mMainViewBodyHolder != null) {
				VerticalCategoryDisplayMode = !VerticalCategoryDisplayMode;
				LocalDotComActivity.mMainViewBodyHolder.update();
				LocalDotComActivity.mMainViewBodyHolder.getView().invalidate();// update
																				// view
			}
			if (!VerticalCategoryDisplayMode && triggerChangeState) {  // transfer to latest CategoryList Canvas
				LocalDotComActivity.ldc.setAppState(CategoryListEnteredFromState);
			}
		} catch (Exception e) {
			if(Tag!=null)Log.e(Tag, "*** " + Tag + " ToggleVerticalCategoryDisplayMode e :  " + e);
		}

	}
	
	/**
	 * Sets the mode instead of flipping it, and changes nothing while the holder is null. Turning
	 * vertical mode on while tab view mode is on turns tab view mode off, which also rebuilds the
	 * landing tab list.
	 */
	public void UpdateVerticalCategoryDisplayMode(boolean displayMode) {
		try {
			if (LocalDotComActivity.mMainViewBodyHolder != null) {
				VerticalCategoryDisplayMode = displayMode;
				LocalDotComActivity.mMainViewBodyHolder.update();
				LocalDotComActivity.mMainViewBodyHolder.getView().invalidate();// update
																				// view
				if(VerticalCategoryDisplayMode && CategoryListTabViewMode)
				{								
					setCategoryListTabViewMode(false);
				}
			}			
		} catch (Exception e) {
			if(Tag!=null)Log.e(Tag, "*** " + Tag + " ToggleVerticalCategoryDisplayMode e :  " + e);
		}

	}	
	
	/**
	 * Writes the flag without updating any view, unlike the two methods above.
	 */
	public void setVerticalCategoryDisplayMode(boolean VerticalCategoryDisplayMode)
	{ 
		this.VerticalCategoryDisplayMode = VerticalCategoryDisplayMode;		
	}
	
	public boolean getVerticalCategoryDisplayMode()
	{
		return VerticalCategoryDisplayMode;
	}
	
	public void setGallerySelection(int GallerySelection)
	{ 
		this.GallerySelection = GallerySelection;
	}
	
	public int getGallerySelection()
	{
		return GallerySelection;
	}
	
	/**
	 * Clears the existing list object instead of replacing it, so code already holding
	 * CategoryDataList sees the new content. The categories text is read from the bundled raw
	 * resource, parsed into the list by JsonTool, and the tab page count is recomputed from the
	 * new size.
	 */
	public void loadCategoryList() {	
		if (CategoryDataList == null) {
			CategoryDataList = new ArrayList<CategoryData>();
		}
		else
			CategoryDataList.clear();

		String categories = LocalDotComActivity.mFileTool.loadStringFromRawFolder(LocalDotComActivity.context, R.raw.categories);
	
		JsonTool mJsonTool = new JsonTool(mActivity);		
		
		mJsonTool.parseCategoryDataList(categories, CategoryDataList);
		
		setCategoryListTabTotalPgNum();
	}

	/**
	 * -1 for a list never loaded, 0 for a loaded but empty one; setCategoryListTabTotalPgNum
	 * treats both as no pages.
	 */
	public int getCategoryListSize() {
		return (CategoryDataList == null) ? -1 : CategoryDataList.size();
	}
		
	/**
	 * Returns a drawable resource id chosen by case-sensitive substring, testing the prefixes in
	 * the order written, first match wins; a title containing both "Sho" and "Foo" gets the
	 * shopping image. Null or unmatched titles give -1.
	 */
	public int getCategoryImageIndex(String title) {
		int ret = -1;

		if (title != null) {
			if (title.contains("Res"))
				ret = R.drawable.cat_restaurants;
			else if (title.contains("Sho"))
				ret = R.drawable.cat_shopping;
			else if (title.contains("Foo"))
				ret = R.drawable.cat_food;
			else if (title.contains("Act"))
				ret = R.drawable.cat_activities;
			else if (title.contains("Aut"))
				ret = R.drawable.cat_auto;
			else if (title.contains("Hea"))
				ret = R.drawable.cat_health;
			else if (title.contains("Ent"))
				ret = R.drawable.cat_entertainment;
			else if (title.contains("Eve"))
				ret = R.drawable.cat_events;
			else if (title.contains("Hom"))
				ret = R.drawable.cat_home_services;
			else if (title.contains("Tra"))
				ret = R.drawable.cat_travel;
			else if (title.contains("Pet"))
				ret = R.drawable.cat_pets;
			else if (title.contains("Rea"))
				ret = R.drawable.cat_real_state;
			else if (title.contains("Pro"))
				ret = R.drawable.cat_professional_services;
		}
	
		return ret;
	}
	
	public int getSectedCategoryId() {
		return SectedCategoryId;
	}

	/**
	 * The id is stored before the state change, so the sub-category screen built for state 4 can
	 * read it.
	 */
	public void setSectedCategoryId(int SectedCategoryId, boolean goToSubCategoryList) {
		this.SectedCategoryId = SectedCategoryId;
		if(goToSubCategoryList) setAppState((byte) 4);
	}
	
	public int getSectedSubCategoryId() {
		return SectedSubCategoryId;
	}

	public void setSectedSubCategoryId(int SectedSubCategoryId) {
		this.SectedSubCategoryId = SectedSubCategoryId;	
	}

	public int getSortingType() {
		return SortingType;
	}

	/**
	 * newSortBusinessList takes its sort type as a parameter and does not read this field.
	 */
	public void setSortingType(int SortingType) {
		this.SortingType = SortingType;
	}

	/**
	 * Builds BusinessDataListIndexList, the display order of BusinessDataList, as a list of
	 * indices into it; the business list itself is never reordered. On page 1 (PageNum below 2),
	 * or when the index list does not hold exactly the earlier pages (a new sort type or a second
	 * call), the index list is cleared and every item is placed. Otherwise only items from
	 * PrevNumOfResults onward are added, after the entries already there.
	 */
	public void newSortBusinessList(int SortingType) { 
		// Collects the non-featured items for sort type 0; they are appended after all featured
		// entries at the end of that branch.
		ArrayList<Integer> tempBusinessDataListIndexList = new ArrayList<Integer>();
		// 0 when the index list is rebuilt, PrevNumOfResults when results of a later page are
		// appended.
		int LoopStartingNum=0;		
		// Example: on page 2 with PrevNumOfResults 10 and ten entries already listed, sorting
		// starts at index 10 and earlier entries stay in place; with nine entries listed the list
		// is cleared and rebuilt from 0.
		if(PageNum<2 || BusinessDataListIndexList.size()!=PrevNumOfResults)
		{
			BusinessDataListIndexList.clear();	
			
		}
		else
		{
			LoopStartingNum=LocalDotComActivity.ldc.getPrevNumOfResults();
		} 
		
		// Within each group, items beyond Constants.DefaultDistance go to the end in arrival
		// order. Nearer items are inserted before the first listed item that is out of range or
		// farther away.
		if (SortingType == 0) {
			// featured listings first, each group ordered by distance
			if((LoopStartingNum)<getBusinessDataListSize())
			{ 
				for (int i = LoopStartingNum; i < getBusinessDataListSize(); i++) {
					try {
						if (getBusinessDataList(i).getFeatured()) {						
							// The first item of a run, or one placed into an empty list, is
							// appended without comparison.
							if (i == LoopStartingNum
								|| BusinessDataListIndexList.size() == 0
								|| getBusinessDataList(i).getDistance() > Constants.DefaultDistance) {
								BusinessDataListIndexList.add(i);	
							}
							else if (getBusinessDataList(i).getDistance() > Constants.DefaultDistance) {
								BusinessDataListIndexList.add(i);	
							}
							else {
								// Example with distances 3, 1 and 2, all in range: 3 gives [3]; 1
								// is nearer than 3 and goes first, giving [1, 3]; 2 is not nearer
								// than 1, then nearer than 3, giving [1, 2, 3].
								for (int j = LoopStartingNum; j < BusinessDataListIndexList.size(); j++) {	
									
									if (getBusinessDataList(BusinessDataListIndexList.get(j)).getDistance() > Constants.DefaultDistance) {
										BusinessDataListIndexList.add(j, i);
										j = BusinessDataListIndexList.size();
									}
									
									else
									{
										try {
											if (getBusinessDataList(i).getDistance() < getBusinessDataList(BusinessDataListIndexList
													.get(j)).getDistance()) {
												BusinessDataListIndexList.add(j, i);
												j = BusinessDataListIndexList.size();
											}
											else if(j==(BusinessDataListIndexList.size()-1))
											{
												BusinessDataListIndexList.add(i);
												j = BusinessDataListIndexList.size();
											}
									
										}
										catch (Exception e) {	
											// If reading a listed item's distance throws, the new
											// item is put at that position.
											BusinessDataListIndexList.add(j, i);
											j = BusinessDataListIndexList.size();
										}
									}
								}
							}
							
							
						}
						else {
							if (i == LoopStartingNum
							|| tempBusinessDataListIndexList.size() == 0
							|| getBusinessDataList(i).getDistance() > Constants.DefaultDistance) {
								tempBusinessDataListIndexList.add(i);
							}
							else if (getBusinessDataList(i).getDistance() > Constants.DefaultDistance) {
								tempBusinessDataListIndexList.add(i);
							}
							else {
								// The non-featured scan starts at 0 because the temporary list
								// holds only items from this call.
								for (int j = 0; j < tempBusinessDataListIndexList.size(); j++) {								
							
									if (getBusinessDataList(tempBusinessDataListIndexList.get(j)).getDistance() > Constants.DefaultDistance) {
										tempBusinessDataListIndexList.add(j, i);
										j = tempBusinessDataListIndexList.size();
									}
									else
									{
										try {
											if (getBusinessDataList(i).getDistance() < getBusinessDataList(tempBusinessDataListIndexList
													.get(j)).getDistance()) {
												tempBusinessDataListIndexList.add(j, i);
												j = tempBusinessDataListIndexList.size();
											}
											else if(j==(tempBusinessDataListIndexList.size()-1))
											{
												tempBusinessDataListIndexList.add(i);
												j = tempBusinessDataListIndexList.size();
											}										
										}
										catch (Exception e) {
											tempBusinessDataListIndexList.add(j, i);	
											j = tempBusinessDataListIndexList.size();
										}
									}
								}
							}
						}
					}
					catch (Exception e) {
						tempBusinessDataListIndexList.add(i);
					}
				}
		
				// Non-featured items come after every featured entry, including those kept from
				// earlier pages.
				if (tempBusinessDataListIndexList.size() > 0) {
					for (int k = 0; k < tempBusinessDataListIndexList.size(); k++) {
						BusinessDataListIndexList.add(tempBusinessDataListIndexList.get(k));
					}
				}
			
				for (int i = 0; i < BusinessDataListIndexList.size(); i++) {
				}
			}
		}
		else if (SortingType == 1) {
			// highest rating first
			if(getBusinessDataListSize()>LoopStartingNum)
			{	
				for (int i = LoopStartingNum; i < getBusinessDataListSize(); i++) {
				try {
					if (i == LoopStartingNum
							|| BusinessDataListIndexList.size() == 0
							|| getBusinessDataList(i).getRating() == null) {
							BusinessDataListIndexList.add(i);
					}
					else {
								double currentRating = Double
										.parseDouble(getBusinessDataList(i)
												.getRating());
	
								if (currentRating <= 0) {
									BusinessDataListIndexList.add(i);
								}
								else {
									// Example with ratings 4.5, 3 and 5: 4.5 gives [4.5]; 3 is not
									// higher and reaches the end, giving [4.5, 3]; 5 beats 4.5 and
									// goes first, giving [5, 4.5, 3]. A tie goes after the
									// existing item, and a new rated item is placed before any
									// listed item with no rating.
									for (int j = LoopStartingNum; j < BusinessDataListIndexList.size(); j++) {
										
										if (getBusinessDataList(BusinessDataListIndexList.get(j)).getRating() == null) {
											BusinessDataListIndexList.add(j, i);
											j = BusinessDataListIndexList.size();
										}
										else
										{
											try {
												double maxRating = Double
														.parseDouble(getBusinessDataList(BusinessDataListIndexList
																.get(j)).getRating());
												
												if (currentRating > maxRating) {
													BusinessDataListIndexList.add(j, i);
													j = BusinessDataListIndexList.size();
												}
												else if(j==(BusinessDataListIndexList.size()-1))
												{
													BusinessDataListIndexList.add(i);
													j = BusinessDataListIndexList.size();
												}
										
											}
											catch (Exception e) {
												// An unparsable rating in the listed item puts the
												// new item before it.
												BusinessDataListIndexList.add(j, i);
												j = BusinessDataListIndexList.size();
											}
										}
									}
								}
							}
								
					}
					catch (Exception e) {
					}
						
				}	
			}
		}
		else if (SortingType == 2) {
			// nearest first
			if(getBusinessDataListSize()>LoopStartingNum)
			{	
			
					for (int i = LoopStartingNum; i < getBusinessDataListSize(); i++) {
					try {
						if (i == LoopStartingNum
								|| BusinessDataListIndexList.size() == 0
								|| getBusinessDataList(i).getDistance() > Constants.DefaultDistance) {
							BusinessDataListIndexList.add(i);
						}
						else if (getBusinessDataList(i).getDistance() > Constants.DefaultDistance) {
							BusinessDataListIndexList.add(i);
						}
						else {
							for (int j = LoopStartingNum; j < BusinessDataListIndexList.size(); j++) {
								if (getBusinessDataList(BusinessDataListIndexList.get(j)).getDistance() > Constants.DefaultDistance) {
									BusinessDataListIndexList.add(j, i);
									j = BusinessDataListIndexList.size();
								}
								else
								{
									try {
										if (getBusinessDataList(i).getDistance() < getBusinessDataList(BusinessDataListIndexList
												.get(j)).getDistance()) {
											BusinessDataListIndexList.add(j, i);
											j = BusinessDataListIndexList.size();
										}
										else if(j==(BusinessDataListIndexList.size()-1))
										{
											BusinessDataListIndexList.add(i);
											j = BusinessDataListIndexList.size();
										}										
									}
									catch (Exception e) {
										BusinessDataListIndexList.add(j, i);
										j = BusinessDataListIndexList.size();
									}
								}
							}
						}
					}
					catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Reports 0 for a null list, unlike getCategoryListSize, which reports -1.
	 */
	public int getBusinessDataListSize() {
		return (BusinessDataList != null) ? BusinessDataList.size() : 0;
	}

	/**
	 * Destroys the data of any old items, starts an empty list and clears OvertureAd so the next
	 * ad item can be captured.
	 */
	public void initBusinessDataList()
	{
		if(BusinessDataList!=null)
		{
			destroyBusinessDataList();		//Release memories if this list is not empty
		}
		
		BusinessDataList= new ArrayList<BusinessData>();				
		OvertureAd=false;
	}
	
	/**
	 * Calls destroyData on each item before clearing, then drops the list; getBusinessDataListSize
	 * reports 0 afterwards.
	 */
	public void destroyBusinessDataList()
	{
		if(getBusinessDataListSize()>0)
		{
			for(int i=0; i<getBusinessDataListSize(); i++)
			{
				
				BusinessDataList.get(i).destroyData();
			}
			BusinessDataList.clear();
		}
		
		BusinessDataList=null;
	}
	
	/**
	 * Returns null for an index at or past the end, or when the list is empty or null; callers
	 * must pass a non-negative index.
	 */
	public BusinessData getBusinessDataList(final int index) {
		return (getBusinessDataListSize() > 0 && index < getBusinessDataListSize()) ? BusinessDataList.get(index) : null;
	}
	
	/**
	 * Stores copies, not the passed object. An ad item is held in TempOvertureAd while no ad is
	 * placed, and a non-featured item is appended in arrival order. A featured item is stored only
	 * while the page number is below 2, placed among the leading featured items by title. Requires
	 * a non-null item.
	 */
	public void addNewBusinessData(BusinessData mBusinessData)
	{
		if(TempBusinessDataListLIST==null) initTempBusinessDataListLIST();
		
		if(mBusinessData.getOVerture())
		{
			if(!OvertureAd)
			{
				TempOvertureAd=new BusinessData(mBusinessData);
			}
		}
		else
		{
			if(mBusinessData.getFeatured())
			{
				if(LocalDotComActivity.ldc.getPageNum()<2)
				{
					// Example: staging [featured B, featured D, plain A] and adding featured C
					// puts it at index 1, before D, giving [B, C, D, A]. Adding featured E instead
					// reaches plain A and goes before it, giving [B, D, E, A].
					if(TempBusinessDataListLIST!=null && TempBusinessDataListLIST.size()>=1)
					{
						for(int i=0; i<TempBusinessDataListLIST.size(); i++)
						{
							//inserting in the alphabetical order
							
							if(TempBusinessDataListLIST.get(i).getTitle()==null || mBusinessData.getTitle()==null)
							{
								// A null title on either side inserts the new item at the current
								// position.
								TempBusinessDataListLIST.add(i, new BusinessData(mBusinessData));
								return;
							}
							else if(mBusinessData.getTitle().compareTo(TempBusinessDataListLIST.get(i).getTitle())<0)
							{
								TempBusinessDataListLIST.add(i, new BusinessData(mBusinessData));
								return;
							}
							else if(!TempBusinessDataListLIST.get(i).getFeatured())
							{
								TempBusinessDataListLIST.add(i, new BusinessData(mBusinessData));
								return;
							}
							else if(i==(TempBusinessDataListLIST.size()-1))
							{
								TempBusinessDataListLIST.add(new BusinessData(mBusinessData));
								return;
							}
						}
					}
					else
					{
							// With an empty staging list, the first featured item goes to the
							// front.
							TempBusinessDataListLIST.add(0, new BusinessData(mBusinessData));
					}	
				}
			}
			else
			{
				TempBusinessDataListLIST.add(new BusinessData(mBusinessData));
			}
		}
		
	}
	
	/**
	 * Destroys the data of any staged items before replacing the list.
	 */
	public void initTempBusinessDataListLIST(){
		if(TempBusinessDataListLIST != null) {
			for(int i=0; i<TempBusinessDataListLIST.size(); i++) {
				TempBusinessDataListLIST.get(i).destroyData();
			}
			TempBusinessDataListLIST.clear();
		}
		TempBusinessDataListLIST = new ArrayList<BusinessData>();
	}
	
	/**
	 * Appends copies of the staged items after any results already in BusinessDataList, so later
	 * pages add to earlier ones, and destroys the staged originals. A held ad item then goes to
	 * index 0 and OvertureAd is set. The staging list is left null, so the next addNewBusinessData
	 * starts a fresh one.
	 */
	public void finalizeTempBusinessDataListLIST()
	{
		if(BusinessDataList==null) initBusinessDataList();
		
		if(TempBusinessDataListLIST!=null && TempBusinessDataListLIST.size()>0)
		{			
			for(int i=0; i<TempBusinessDataListLIST.size(); i++)
			{
				BusinessDataList.add(new BusinessData(TempBusinessDataListLIST.get(i)));
				TempBusinessDataListLIST.get(i).destroyData();
			}
			
			TempBusinessDataListLIST.clear();			
		}
		if(TempOvertureAd!=null)
		{
			BusinessDataList.add(0,new BusinessData(TempOvertureAd));
			OvertureAd=true;
			TempOvertureAd=null;
		}
		TempBusinessDataListLIST = null;
	}
	
	public BusinessData getCurrentBusinessData() {		
		return CurrentBusinessData;
	}
	
	/**
	 * Destroys the previous current item's data before replacing it with a blank BusinessData.
	 */
	public void initTempBusinessDataList()
	{
		destroyTempBusinessDataList();		
		CurrentBusinessData= new BusinessData();
	}
	
	public void destroyTempBusinessDataList() {
		if(CurrentBusinessData != null) {
			CurrentBusinessData.destroyData();
		}
		CurrentBusinessData = null;
	}
	
	/**
	 * 19 and its gallery 42 select the user-profile copy. 12 and every other state select the main
	 * business profile.
	 */
	public BusinessDetailData getBusinessProfileData(byte TargetState) {
		
		BusinessDetailData ret = null;
		if(TargetState==12)
		{
			ret=mBusinessProfileData;
		}
		else if(TargetState==19 || TargetState==42)
		{
			ret=mUserProfileBusinessProfileData;
		}
		else
		{
			ret=mBusinessProfileData;
		}
		return ret;
	}
	
	/**
	 * Always the search-side profile, the same as getBusinessProfileData with state 12.
	 */
	public BusinessDetailData getBusinessProfileData() {

		return mBusinessProfileData;
	}
	
	/**
	 * The old profile's data is destroyed first, so holders of the old object see its destroyed
	 * data.
	 */
	public void initBusinessProfileData() {	
		destroyBusinessProfileData();
		mBusinessProfileData = new BusinessDetailData();
	}
	
	void destroyBusinessProfileData() {
		if (mBusinessProfileData != null) {
			mBusinessProfileData.destroyData();
			
			mBusinessProfileData=null;
		}
	}
	
	public String getSelectedBusinessID() {
		return SelectedBusinessID;
	}
	
	public void setSelectedBusinessID(String SelectedBusinessID) {
		this.SelectedBusinessID = SelectedBusinessID;
	}
	
	
	public byte getBussinessProfileEnteredState() {
		return BussinessProfileEnteredState;
	}

	public void setBussinessProfileEnteredState(byte BussinessProfileEnteredState) {
		this.BussinessProfileEnteredState = BussinessProfileEnteredState;
	}
	
	public int getSelectedBussinessArrayIndex() {
		return SelectedBussinessArrayIndex;
	}

	public void setSelectedBussinessArrayIndex(int SelectedBussinessArrayIndex) {
		this.SelectedBussinessArrayIndex = SelectedBussinessArrayIndex;
	}
	
	/**
	 * Returns null for a null id; otherwise the id is placed between a fixed prefix and a trailing
	 * slash, unencoded.
	 */
	public String getShareBussinessLink(final String BusinessId) {
		String ret = null;
		
		if(BusinessId != null) {
			ret = "http://www.bizfinder.example/business/details/_/_-" + BusinessId + "/";
		}
		
		return ret;
	}
	
	
	public BusinessDetailData getUserProfileBusinessProfileData() {	
		return mUserProfileBusinessProfileData;
	}
	
	/**
	 * Same pattern as initBusinessProfileData, for the user-profile copy.
	 */
	public void initUserProfileBusinessProfileData() {	
		destroyUserProfileBusinessProfileData();
		mUserProfileBusinessProfileData = new BusinessDetailData();
	}
	
	public void destroyUserProfileBusinessProfileData() {
		if (mUserProfileBusinessProfileData != null) {
			mUserProfileBusinessProfileData.destroyData();
			
			mUserProfileBusinessProfileData=null;
		}
	}
	
	public String getSelectedUserProfileBusinessID() {
		return SelectedUserProfileBusinessID;
	}
	
	public void setSelectedUserProfileBusinessID(String SelectedUserProfileBusinessID) {
		this.SelectedUserProfileBusinessID = SelectedUserProfileBusinessID;
	}
	
	/**
	 * State 14 validates the search-side profile's write-review data and state 21 the user-profile
	 * copy; other states do nothing. Title, description and rating are checked in that order, and
	 * the first failure shows dialog 2 with its message and stops. On success a post-review task
	 * with listing id, listing title, review title, content, rating and image is queued on the
	 * lazy loader, and the soft keyboard is hidden.
	 */
	public void submitReviewDataPressed(byte State)
	{
		if(State==14)
		{
			// State 14 also needs a non-null listing id; the state 21 branch checks only the data
			// objects.
			if(LocalDotComActivity.ldc.getBusinessProfileData() != null && 
					LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData() != null && 
					LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getListingId() != null) 
			{ 
				if(!LocalDotComActivity.mBaseTool.isStringValid( LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getTitle())) {
					mActivity.set_dialog_message("Enter Review Title.");
					mActivity.showNewDialog(2);
				}
				else if(!LocalDotComActivity.mBaseTool.isStringValid( LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getContent())) {
					mActivity.set_dialog_message("Enter Review Description.");
					mActivity.showNewDialog(2);
				}
				else if(LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getRating() < 1) {
					mActivity.set_dialog_message("Select Your Rating");
					mActivity.showNewDialog(2);
				}
				else {				
				
					mActivity.ShowToastMsg("Posting review...");
					
					// Only the state 14 branch marks the review as pending a refresh before
					// queuing it.
					LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().setPendingRefresh(true);
					LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getListingId();
					LocalDotComActivity.mLazyLoader.addPostReviewTask(LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getListingId(), LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getListingTitle(), LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getTitle(), LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getContent(), LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getRating(),LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().getImage());
				
					InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard from the window of the view that has focus.
					inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
					// Only the state 14 branch shows the loading canvas after queuing.
					setProfileLoadingScreen(true); 
				}
			}
		}
		else
		if(State==21) 
		{ 
			if(LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null && LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null ) { 
				if(!LocalDotComActivity.mBaseTool.isStringValid(LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getTitle())) {
					mActivity.set_dialog_message("Enter Review Title.");
					mActivity.showNewDialog(2);
				}
				else if(!LocalDotComActivity.mBaseTool.isStringValid(LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getContent())) {
					mActivity.set_dialog_message("Enter Review Description.");
					mActivity.showNewDialog(2);
				}
				else if(LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getRating() < 1) {
					mActivity.set_dialog_message("Select Your Rating");
					mActivity.showNewDialog(2);
				}				
				else {				
				
					mActivity.ShowToastMsg("Posting review ...");
					Log.v("OFF","postingreview 4");
					LocalDotComActivity.mLazyLoader.addPostReviewTask(LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getListingId(), LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getListingTitle(), LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getTitle(), LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getContent(), LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getRating(),LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().getImage());					
					
					Log.v("OFF", "LocalDotComData.submitreview state:"+LocalDotComActivity.ldc.getAppState());
					InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}		
	}
	
	public void setHomeLoading(boolean HomeLoading)
	{ 
		this.HomeLoading = HomeLoading;		
	}
	
	public boolean getHomeLoading()
	{
		return HomeLoading;
	}
	
	public void setSearchLoading(boolean SearchLoading)
	{ 
		this.SearchLoading = SearchLoading;		
	}
	
	public boolean getSearchLoading()
	{
		return SearchLoading;
	}
	
	public void setProfileLoading(boolean ProfileLoading)
	{ 
		this.ProfileLoading = ProfileLoading;		
	}
	
	public boolean getProfileLoading()
	{
		return ProfileLoading;
	}
	
	/**
	 * Shows or hides the shared main loading canvas; it leaves the ProfileLoading flag unchanged.
	 */
	public void setProfileLoadingScreen(boolean ShowProfileLoading)
	{
		if(ShowProfileLoading)
			mActivity.showMainViewLoadingCanvas();
		else
			mActivity.hideMainViewLoadingCanvas();
	}
	
	/**
	 * Does nothing when the network tool is null. Otherwise it sends a Login event through the
	 * activity, raises ProfileLoading, shows the loading canvas and stores the credentials before
	 * the profile loader starts with target state 25.
	 */
	public void LoginButtonPressed(String UserEmail, String UserPwd) {	
		if(LocalDotComActivity.mNetworkTool != null){
			mActivity.sendOmniture("Login", null, null, false);
			
			ProfileLoading		= true;
			setProfileLoadingScreen(true);
			
			text_user_email		= UserEmail;
			text_user_password	= UserPwd;
		
			initiateProfileLoadingManager((byte) 25);
		}		
	}
	
	/**
	 * Local user data is cleared first, whether or not a network tool exists; the sign-out event
	 * and the loader with target state 26 run only when it does.
	 */
	public void LogoutButtonPressed() {	
		// Resets user data when logging out
		if (LocalDotComActivity.mUserInfoData != null) 
		{
			LocalDotComActivity.mUserInfoData.setLoggedIn(false);
			
			LocalDotComActivity.mUserInfoData.setUserDisplayName(null);
			LocalDotComActivity.mUserInfoData.setUserGUID(null);
			LocalDotComActivity.mUserInfoData.setUserEmail(null);
			LocalDotComActivity.mUserInfoData.setUserLoginCookie(null);
			
			LocalDotComActivity.mUserInfoData.setUserLastName(null);
			LocalDotComActivity.mUserInfoData.setUserFirstName(null);
			
			LocalDotComActivity.mUserInfoData.setUserAvatarURL(null);
			LocalDotComActivity.mUserInfoData.setUserAvatarImage(null);			
		}	
		
		FacebookHelper mFacebookWrapper = mActivity.mFacebookWrapper;
		
		if(LocalDotComActivity.mNetworkTool != null){
			mActivity.sendOmniture("Sign Out", null, null, false);
			
			initiateProfileLoadingManager((byte) 26);
		}		
	}
	
	/**
	 * Same sequence as login, storing the five registration fields before starting the loader with
	 * target state 24.
	 */
	public void RegisterButtonPressed(String user_lastname, String user_firstname, String user_displayname, String user_email, String user_password){
		if(LocalDotComActivity.mNetworkTool != null){
			mActivity.sendOmniture("Register", null, null, false);
			
			ProfileLoading		= true;
			setProfileLoadingScreen(true);
			
			text_user_lastname		= user_lastname;
			text_user_firstname		= user_firstname;
			text_user_displayname	= user_displayname;
			text_user_email			= user_email;
			text_user_password		= user_password;
			
			initiateProfileLoadingManager((byte) 24);
		}
	}
	
	// Submits the request password screen
	public void ForgotPwdButtonPressed(String UserEmail) {	
		if(LocalDotComActivity.mNetworkTool != null){
			// Unlike login and register, sends no event through the activity before loading.
			ProfileLoading		= true;
			setProfileLoadingScreen(true);
			
			text_user_email		= UserEmail;		
			
			initiateProfileLoadingManager((byte) 27);
		}
	}	
	
	// Submits the change password screen
	public void ChangePwdButtonPressed(String old_pwd, String new_pwd, String confirm_pwd) {	
		if(LocalDotComActivity.mNetworkTool != null){
			ProfileLoading		= true;
			setProfileLoadingScreen(true);
			
			// The old password goes into the same field login uses, with the new and confirm
			// values in their own fields, before the loader starts with target state 28.
			text_user_password			= old_pwd;
			text_user_new_password		= new_pwd;
			text_user_confirm_password	= confirm_pwd;		
			
			initiateProfileLoadingManager((byte) 28);
		}
	}	
	
	/**
	 * Requires a non-null network tool. Network location is refreshed before GPS, and the six
	 * location values are copied into the user info only when a zip code is known; the return
	 * value tells whether that happened.
	 */
	public boolean initLocationData() {
		Log.e("OFF","LocalDotComData.initLocationData");
		boolean ret=false;
		LocalDotComActivity.mNetworkTool.initNetworkLocationInfo();
		LocalDotComActivity.mNetworkTool.initGPSLocationInfo();
		
		if ( LocalDotComActivity.mNetworkTool.getZipCode() != null) {
			ret=true;
			
			setUserLocationData( 
					LocalDotComActivity.mNetworkTool.getLatitude(), 
					LocalDotComActivity.mNetworkTool.getLongitude(), 
					LocalDotComActivity.mNetworkTool.getCity(), 
					LocalDotComActivity.mNetworkTool.getState(), 
					LocalDotComActivity.mNetworkTool.getZipCode(), 
					LocalDotComActivity.mNetworkTool.getCityState());
		}
		
		return ret;
	}
	
	/**
	 * Requires LocalDotComActivity.mUserInfoData to be non-null.
	 */
	public void setUserLocationData(double Latitude, double Longitude, String City, String State, String ZipCode, String DisplayString) {
		
		LocalDotComActivity.mUserInfoData.setCurrentLocationLatitude(Latitude);
		LocalDotComActivity.mUserInfoData.setCurrentLocationLongitude(Longitude);
		LocalDotComActivity.mUserInfoData.setCurrentLocationCity(City);
		LocalDotComActivity.mUserInfoData.setCurrentLocationState(State);
		LocalDotComActivity.mUserInfoData.setCurrentLocationZipCode(ZipCode);
		LocalDotComActivity.mUserInfoData.setCurrentLocationDisplayString(DisplayString);
	}
	
	public void setWeatherCond(String WeatherCond) {
		this.WeatherCond = WeatherCond;
	}

	public String getWeatherCond() {
		return WeatherCond;
	}

	public void setWeatherTemp(String WeatherTemp) {
		this.WeatherTemp = WeatherTemp;
	}

	public String getWeatherTemp() {
		return WeatherTemp;
	}
	
	public void setWeatherImg(Bitmap WeatherImage) {
		this.WeatherImage = WeatherImage;
	}
	
	public Bitmap getWeatherImg() {
		return this.WeatherImage;
	}
	
	/**
	 * Holds this object's lock while getLandingXMLFeed downloads on the calling thread, so update
	 * waits for the whole weather refresh. The image is picked from the shortened condition and
	 * the hour, and the question data is then rebuilt.
	 */
	public synchronized void getUpdateWeatherInfo() {
		getLandingXMLFeed();
		// Cleared before matching, so an unmatched condition or a failure leaves no image.
		WeatherImage=null;
		try{
			if( getWeatherCond() != null) {
				String ShortenWeatherCond = getShortenWeatherCond( getWeatherCond() );
				getCurrentTime();
				
				// Hours 6 through 17 count as day: 17 is day, while 18 and 5 are night.
				boolean isDayTime=false;
				if(getHour()<18 && getHour()>5){
					isDayTime=true;
				}
				
				Log.v("OFF", "LocalDotComData.getUpdateWeatherInfo : ShortenWeatherCond "+ShortenWeatherCond+" getHour():"+getHour()+" temp:"+getWeatherTemp());
				if(ShortenWeatherCond != null) {
					// Conditions match case-insensitively; rain, storms and snow use one image
					// whatever the hour.
					if(ShortenWeatherCond.equalsIgnoreCase("Clear") || ShortenWeatherCond.equalsIgnoreCase("Sunny")) {
						if(isDayTime){
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_sunny);
						}
						else{
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_night);
						}
					}
				
					else if(ShortenWeatherCond.equalsIgnoreCase("Cloudy")) {
						if(isDayTime){
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_cloudyday);
						}
						else{
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_clodynight);
						}
					}
				
					else if(ShortenWeatherCond.equalsIgnoreCase("Partly Cloudy")) {
						if(isDayTime){
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_partlycloudyday);
						}
						else{
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_partlycloudynight);
						}
					}
				
					else if(ShortenWeatherCond.equalsIgnoreCase("Rain")) {
						WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_rain);
					}
				
					else if(ShortenWeatherCond.equalsIgnoreCase("Thunderstorms") || ShortenWeatherCond.equalsIgnoreCase("Storms")) {
						WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_thunderstorms);
					}
				
					else if(ShortenWeatherCond.equalsIgnoreCase("Snow")) {
						WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_snow);
					}
					
					else if(ShortenWeatherCond.equalsIgnoreCase("Windy")) {
						if(isDayTime){
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_windyday);
						}
						else{
							WeatherImage = LocalDotComActivity.mResTool.getImage(R.drawable.weather_windynight);
						}
					}
				}
			
				LogsUtils.log("LocalDotComData.getUpdateWeatherInfo initQuestionData :  " + ShortenWeatherCond);
				// Rebuilt whenever a condition is present, even if no image matched and the
				// shortened condition is null.
				initQuestionData(mActivity, ShortenWeatherCond, getWeatherTemp());
			}
		}catch(Exception e){
			Log.e("LOCAL", "Error in wheater load :"+e.getMessage());
		}
	}
	
	/**
	 * Delegates the shortening to a new WeatherConditionData built from the full condition text.
	 */
	public String getShortenWeatherCond(String TargetString) {
		
		WeatherConditionData	mWeatherConditionData	= new WeatherConditionData(mActivity, TargetString);
		String ret=mWeatherConditionData.getCurrentShortenCondition();
		
		return ret;
	}
	
	/**
	 * Runs only with a known zip code: requests the homepage search with an empty term, 10 results
	 * and the current page, and passes the raw response to parser type 0. The download runs on the
	 * calling thread.
	 */
	public void getLandingXMLFeed() {
		if (LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() != null) {
			String url = LocalDotComActivity.mNetworkTool.getLDNSearchApiUrl("YOUR_LDN_API_TOKEN_HOMEPAGE", "", LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode(), 10, getPageNum());
			Log.v("OFF","LocalDotData.getLandingXMLFeed getweather with zipcode:"+LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode()+" url:"+url);
			String xmlFeed = LocalDotComActivity.mNetworkTool.downloadStringfromServer(url);
			mActivity.setXmlParser((byte) 0, xmlFeed);
		}
		
	}
	

	/**
	 * A null term becomes empty and every space is removed, so "pizza place" is sent as
	 * "pizzaplace"; results go to parser type 1. Nothing is requested without a zip code.
	 */
	public void getSearchResult(String searchTerm) {
		String TempSearchTerm = (searchTerm != null) ? searchTerm : "";
		TempSearchTerm = TempSearchTerm.replaceAll(" ", "");
        
		if (LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() != null) {
			String url = LocalDotComActivity.mNetworkTool.getLDNSearchApiUrl("YOUR_LDN_API_TOKEN_SEARCH", TempSearchTerm,LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode(), 10, getPageNum());
			
			String xmlFeed = LocalDotComActivity.mNetworkTool.downloadStringfromServer(url);
			mActivity.setXmlParser((byte) 1, xmlFeed);
		}
		
	}
	public int getPageNum(){
		return PageNum;
	}
	
	/**
	 * Also zeroes TotalResultNum, so isNextPageAvailable stays false until a new total is set.
	 */
	public int resetPageNum(){
		PageNum = 1;
		TotalResultNum=0;
		
		return PageNum;
	}
	
	/**
	 * No upper bound; isNextPageAvailable is the check against the total.
	 */
	public int getNextPageNum(){
		PageNum++;
		return PageNum;
	}
	
	/**
	 * Never goes below 1, so calling it on page 1 returns 1.
	 */
	public int getPrevPageNum(){
		PageNum--;
		if(PageNum<1) PageNum=1;
		return PageNum;
	}
	
	public int getTotalResultNum(){
		return TotalResultNum;
	}
	
	public void setTotalResultNum(int TotalResultNum){
		this.TotalResultNum=TotalResultNum;
	}
	
	/**
	 * True only when more results exist than are loaded: a total of 25 with 20 loaded gives true,
	 * and 25 loaded gives false.
	 */
	public boolean isNextPageAvailable(int CurrentDataSize){
		boolean ret=false;
		if(TotalResultNum>CurrentDataSize)
		{
			ret=true;
		}
		return ret;
	}

	public int getPrevNumOfResults() {
		return PrevNumOfResults;
	}
	
	public void setPrevNumOfResults(int PrevNumOfResults) {
		this.PrevNumOfResults=PrevNumOfResults;
	}
	
	public int getSelectedResultDataListIndex(){
		return SelectedResultDataListIndex;
	}
	
	public void setSelectedResultDataListIndex(int SelectedResultDataListIndex){
		
		this.SelectedResultDataListIndex=SelectedResultDataListIndex;
	}
	
	/**
	 * Listing ids are compared without regard to case; an entry that throws, such as a null one,
	 * is skipped, and setting i to the size ends the loop at the first match.
	 */
	public boolean isFavoriteBusiness(String ListingID)
	{
		boolean ret=false;
		
		if (mFavoriteDataList != null && mFavoriteDataList.size()	> 0 && ListingID!= null)
		{		
			for(int i=0; i < mFavoriteDataList.size(); i++)
			{
				try
				{	
					if (ListingID.equalsIgnoreCase(mFavoriteDataList.get(i).getListingID()) )
					{				
						ret=true;
						i=mFavoriteDataList.size();
					}
				}
				catch (Exception e)
				{
				}
			}				
		}
	
		return ret;
	}
	
	/**
	 * Requires a non-null detail object. Returns false with no message for a null listing id, and
	 * false with a message when the listing is already a favorite. Otherwise the local list gains
	 * a copy before posting, so the entry stays even when the post fails. The result is true only
	 * after the post and user-info refresh complete without an exception.
	 */
	public boolean addToFavoriteBusiness(BusinessDetailData mBusinessDetailData)
	{
		boolean ret=false;
		
		if ( (mBusinessDetailData.getListingId()) == null) 
		{
			ret=false;
		}
		else
		{			
			boolean IsFavorite=false;
			String tempLocationTxt=null;
						
			try{
				// Spaces become hyphens and the parts are joined by a hyphen, so city "San Jose"
				// and state "CA" give "San-Jose-CA"; a null part appears as the text null.
				String tempCity = mBusinessDetailData.getCity(); if (tempCity != null) tempCity = tempCity.replaceAll(" ", "-");
				String tempState = mBusinessDetailData.getState(); if (tempState != null) tempState = tempState.replaceAll(" ", "-");
				tempLocationTxt = tempCity + "-" + tempState;
			
				// A null or empty list is created or cleared and the duplicate check skipped,
				// since there is nothing to match.
				if (mFavoriteDataList == null || mFavoriteDataList.size() < 1){
					if (mFavoriteDataList == null)		//case of empty arraylist
					{
						mFavoriteDataList = new ArrayList<FavoriteData>();
					}
					else								//case of initialized array
					{
						mFavoriteDataList.clear();
					}			
				}
				else{
					IsFavorite = isFavoriteBusiness(mBusinessDetailData.getListingId());
				}
			}
			catch (Exception e) {
			}
			
	    	if(!IsFavorite){
	     	
	        	FavoriteData tempFavoriteData = new FavoriteData();
					tempFavoriteData.setListingID(mBusinessDetailData.getListingId());
					tempFavoriteData.setFavoriteTypeString("Business");
					tempFavoriteData.setFavoriteType( (byte) 0 );
					tempFavoriteData.setFavoriteTitle(mBusinessDetailData.getTitle());
					tempFavoriteData.setFavoriteCategory(mBusinessDetailData.getBusinessCategory());
					tempFavoriteData.setFavoriteLocation( tempLocationTxt ); 
				
				mFavoriteDataList.add(new FavoriteData(tempFavoriteData));
				
				String userAccountString = null;
				
				// Cached account info is preferred; without it the user info is fetched over the
				// network by GUID, and a null result skips the post.
				if(LocalDotComActivity.mUserInfoData.getUserAccountInfo() !=null){
					userAccountString = LocalDotComActivity.mUserInfoData.getUserAccountInfo();
				}else{
					userAccountString = LocalDotComActivity.mNetworkTool.RequestUserInfo( LocalDotComActivity.mUserInfoData.getUserGUID() );
				}
			
				if(userAccountString != null) {
					try {
						String FavoriteKey = "savedBookmarks_" + mBusinessDetailData.getListingId();					
		
						// Ampersands are escaped as &amp; before URL-encoding.
						String tempCateory = ""; if(mBusinessDetailData.getBusinessCategory() != null) tempCateory = mBusinessDetailData.getBusinessCategory().replaceAll("&", "&amp;");
						String tempListingName = ""; if(mBusinessDetailData.getTitle() != null) tempListingName = mBusinessDetailData.getTitle().replaceAll("&", "&amp;");
				
						// The record is pipe-separated: "business", the location, "business", the
						// URL-encoded category, "details", the URL-encoded name, then twelve pipes
						// and the listing id. For example location "San-Jose-CA", category "Food",
						// name "Cafe" and id 123 give
						// "business|San-Jose-CA|business|Food|details|Cafe||||||||||||123".
						String FavoriteString1 = "business|";
								if(tempLocationTxt != null) FavoriteString1 += tempLocationTxt;
						String FavoriteString2 = "|business|"+ LocalDotComActivity.mBaseTool.getURLEncodedString(tempCateory)+"|details|" +  LocalDotComActivity.mBaseTool.getURLEncodedString(tempListingName);
						String FavoriteString3 = "||||||||||||" + mBusinessDetailData.getListingId();
				
						String FavoriteStringMaster = ""; 
								 FavoriteStringMaster += FavoriteString1;
								 FavoriteStringMaster += FavoriteString2;
								 FavoriteStringMaster += FavoriteString3;
						
						JsonTool 		mJsonTool		= new JsonTool(mActivity);
						String FavoritePostingURL = mJsonTool.createFavoritePostingURL(userAccountString,  LocalDotComActivity.mUserInfoData.getUserGUID(), FavoriteKey, FavoriteStringMaster, true);
				
						Log.v("OFF","LocalDotActivityData urlPost:"+FavoritePostingURL);
	        		
						LocalDotComActivity.mNetworkTool.PostingFavorite(FavoritePostingURL);
						// User info is fetched again after the post and, when present, passed to
						// parseUserInfoJson.
						String RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestUserInfo(LocalDotComActivity.mUserInfoData.getUserGUID());
	        	
						if(RequestUserInfoResult != null) {
							mJsonTool.parseUserInfoJson( RequestUserInfoResult );
						}
	        		
						mActivity.ShowToastMsg(mBusinessDetailData.getTitle()+" added to Favorite.");
						ret=true;
					}
					catch (Exception e) {
					}
				}				
			}
			else
			{
				mActivity.ShowToastMsg(mBusinessDetailData.getTitle()+" is already added.");
			}
		}
		
		return ret;
	}
	
	/**
	 * Uses the activity passed in, which hides the field of the same name; the old question data
	 * is destroyed before the new one is built.
	 */
	public void initQuestionData(LocalDotComActivity mActivity, String ShortenWeatherCond, String Temperature)
	{
		if(mQuestionData!=null)
		{
			destroyQuestionData();			
		}
		
		mQuestionData= new LDCQuestionData(mActivity, ShortenWeatherCond, Temperature);
	}
	
	public void destroyQuestionData()
	{
		if(mQuestionData!=null) mQuestionData.destroy();
		
		mQuestionData=null;		
	}
	
	public LDCQuestionData getQuestionData()
	{
		return mQuestionData;
	}
	
	/**
	 * A loader still running is cancelled with interruption and the calling thread sleeps 100 ms;
	 * a pending one is just dropped. A new LoadingManager is then built and executed with the
	 * target state. HomeLoading is not touched here, and any exception is swallowed.
	 */
	public void initiateHomeLoadingManager(final byte targetState) {
		try {
			if (LocalDotComActivity.mLoadingManager != null
					&& LocalDotComActivity.mLoadingManager.getStatus() == AsyncTask.Status.RUNNING) {
				LocalDotComActivity.mLoadingManager.cancel(true);
				try {
					Thread.sleep(100L);
				} catch (Exception e) { }
			}
		
			LocalDotComActivity.mLoadingManager = null; // release
			LocalDotComActivity.mLoadingManager = new LoadingManager(mActivity, targetState);
			LocalDotComActivity.mLoadingManager.execute(Integer.valueOf(targetState));
		}
		catch(Exception e){ }
	}
	
	/**
	 * The flag is cleared first, even when no loader exists, so update can start a new loader on
	 * the next home state.
	 */
	public void cancelHomeLoadingManager() {
		try {
			setHomeLoading(false);
			
			if (LocalDotComActivity.mLoadingManager != null
					&& LocalDotComActivity.mLoadingManager.getStatus() == AsyncTask.Status.RUNNING) {
				LocalDotComActivity.mLoadingManager.cancel(true);
				try {
					Thread.sleep(100L);
				} catch (Exception e) { }
			}
			
			LocalDotComActivity.mLoadingManager = null;
		}
		catch(Exception e){ }
	}
	
	/**
	 * Same pattern as the home loader but held in its own static field, so loaders for different
	 * tabs can run side by side.
	 */
	public void initiateSearchLoadingManager(final byte targetState) {
		try {
			if (LocalDotComActivity.mSearchLoadingManager != null
					&& LocalDotComActivity.mSearchLoadingManager.getStatus() == AsyncTask.Status.RUNNING) {
				LocalDotComActivity.mSearchLoadingManager.cancel(true);
				try{
					Thread.sleep(100L);
				} catch (Exception e) { }
			}
		
			LocalDotComActivity.mSearchLoadingManager = null; // release
			LocalDotComActivity.mSearchLoadingManager = new LoadingManager(mActivity, targetState);
			LocalDotComActivity.mSearchLoadingManager.execute(Integer.valueOf(targetState));
		}
		catch(Exception e){ }
	}
	
	public void cancelSearchLoadingManager() {
		try {
			setSearchLoading(false);
			
			if (LocalDotComActivity.mSearchLoadingManager != null
					&& LocalDotComActivity.mSearchLoadingManager.getStatus() == AsyncTask.Status.RUNNING) {
				LocalDotComActivity.mSearchLoadingManager.cancel(true);
				try{
					Thread.sleep(100L);
				} catch (Exception e) { }
			}
			
			LocalDotComActivity.mSearchLoadingManager = null;
		}
		catch(Exception e){ }
	}
	
	/**
	 * Third copy of the loader pattern, for profile work; login, register, logout and password
	 * actions all go through this one.
	 */
	public void initiateProfileLoadingManager(final byte targetState) {
		try {
			if (LocalDotComActivity.mProfileLoadingManager != null
					&& LocalDotComActivity.mProfileLoadingManager.getStatus() == AsyncTask.Status.RUNNING) {
				LocalDotComActivity.mProfileLoadingManager.cancel(true);
				try{
					Thread.sleep(100L);
				} catch (Exception e) { }
			}
		
			LocalDotComActivity.mProfileLoadingManager = null; // release
			LocalDotComActivity.mProfileLoadingManager = new LoadingManager(mActivity, targetState);
			LocalDotComActivity.mProfileLoadingManager.execute(Integer.valueOf(targetState));
		}
		catch(Exception e){ }
	}
	
	public void cancelProfileLoadingManager() {
		try {
			setProfileLoading(false);
			
			if (LocalDotComActivity.mProfileLoadingManager != null
					&& LocalDotComActivity.mProfileLoadingManager.getStatus() == AsyncTask.Status.RUNNING) {
				LocalDotComActivity.mProfileLoadingManager.cancel(true);
				try{
					Thread.sleep(100L);
				} catch (Exception e) { }
			}
			
			LocalDotComActivity.mProfileLoadingManager = null;
		}
		catch(Exception e){ }
	}
	
	/**
	 * Skips null parts and parts whose text is "null" in any case. Example: address "A", city
	 * null, state "S", zip "Z" gives "A, S Z"; with all parts missing the result is empty.
	 */
	public String getAddressText(String Address, String City, String State, String Zipcode) {
		String FormedAddress = "";
		
		if (Address != null && !Address.equalsIgnoreCase("null")) FormedAddress += Address + ", ";
		
		if (City != null && !City.equalsIgnoreCase("null")) FormedAddress += City + ", ";
        
        if (State != null && !State.equalsIgnoreCase("null")) FormedAddress += State + " ";
        
        if (Zipcode != null && !Zipcode.equalsIgnoreCase("null")) FormedAddress += Zipcode;
        
        return FormedAddress;
	}
	
	/**
	 * Calendar.MONTH is zero-based and nothing is zero-padded, so March gives 2 and seven minutes
	 * gives 7. Names have one-second resolution, so calls within the same second return the same
	 * text; the millisecond clock is used only if building the text throws.
	 */
	public static String getUniqueFileName(){
		String fileName = null;
		
		try {
			Calendar currentTime = Calendar.getInstance();
			
			int year  = currentTime.get(Calendar.YEAR);
			int month = currentTime.get(Calendar.MONTH);
			int date  = currentTime.get(Calendar.DATE);
			int hour  = currentTime.get(Calendar.HOUR_OF_DAY);
			int minutes = currentTime.get(Calendar.MINUTE);
			int seconds = currentTime.get(Calendar.SECOND);
			
			fileName = "" + year + "_" + month + "_" + date + "_" + hour + "_" + minutes + "_" +seconds;
		}
		catch (Exception e) { }
		
		if(fileName == null) {
			fileName = "" + System.currentTimeMillis();
		}
		
		return fileName;				
	}			
	
	public int getYear() {
		return mYear;
	}
	
	public int getMonth() {
	    return mMonth;
	}
	
	public int getDay() {	
		return mDay;
	}
	
	public int getHour() {
	    return mHour;
	}
	
	/**
	 * The date string is rebuilt from the new values after they are stored.
	 */
	public void setDate(final int mYear, final int mMonth, final int mDay, final int mDayOfWeek, final int mHour) {
		this.mYear 		= mYear;
		this.mMonth 	= mMonth;
	    this.mDay 		= mDay;
	    this.mDayOfWeek = mDayOfWeek;
	    this.mHour 		= mHour;
	    
	    setTodaysDateString();
	}

	/**
	 * Calendar.getInstance uses the device's default time zone; month is zero-based, and the
	 * weekday follows Calendar's numbering with Sunday as 1.
	 */
	public void getCurrentTime() {
		try {
			Calendar currentTime = Calendar.getInstance();
		
			int mYear = currentTime.get(Calendar.YEAR);
			int mMonth = currentTime.get(Calendar.MONTH);
		    int mDay = currentTime.get(Calendar.DATE);
		    int mDayOfWeek = currentTime.get(Calendar.DAY_OF_WEEK);
		    int mHour = currentTime.get(Calendar.HOUR_OF_DAY);
		    
		    setDate(mYear, mMonth, mDay, mDayOfWeek, mHour);
		}
		catch(Exception e){	}
	}
		
	public String getTodaysDateString() {
		return TodaysDateString;
	}
	
	
	/**
	 * The month and weekday are compared with Calendar constants; values that match none, such as
	 * the initial -1, fall back to January and Sunday. The text reads weekday, comma, month name
	 * and day number.
	 */
	public void setTodaysDateString() {
		String MONTH = "January";
		if(mMonth==Calendar.JANUARY) MONTH="January";
		if(mMonth==Calendar.FEBRUARY) MONTH="February"; 
		else if(mMonth==Calendar.MARCH) MONTH="March";
		else if(mMonth==Calendar.APRIL) MONTH="April"; 
		else if(mMonth==Calendar.MAY) MONTH="May"; 
		else if(mMonth==Calendar.JUNE) MONTH="June"; 
		else if(mMonth==Calendar.JULY) MONTH="July"; 
		else if(mMonth==Calendar.AUGUST) MONTH="August"; 
		else if(mMonth==Calendar.SEPTEMBER) MONTH="September"; 
		else if(mMonth==Calendar.OCTOBER) MONTH="October"; 
		else if(mMonth==Calendar.NOVEMBER) MONTH="November"; 
		else if(mMonth==Calendar.DECEMBER) MONTH="December"; 
		
		String DAY_OF_WEEK = "Sunday";
		if(mDayOfWeek==Calendar.SUNDAY) DAY_OF_WEEK="Sunday";
		else if(mDayOfWeek==Calendar.MONDAY) DAY_OF_WEEK="Monday"; 
		else if(mDayOfWeek==Calendar.TUESDAY) DAY_OF_WEEK="Tuesday";
		else if(mDayOfWeek==Calendar.WEDNESDAY) DAY_OF_WEEK="Wednesday"; 
		else if(mDayOfWeek==Calendar.THURSDAY) DAY_OF_WEEK="Thursday"; 
		else if(mDayOfWeek==Calendar.FRIDAY) DAY_OF_WEEK="Friday"; 
		else if(mDayOfWeek==Calendar.SATURDAY) DAY_OF_WEEK="Saturday"; 
		
		TodaysDateString = DAY_OF_WEEK+", "+MONTH+" "+mDay;
	}
	
	
	public void init_XML_Data()
	{
	}
	
	/**
	 * Type 6 builds the message for the search-side profile and type 7 for the user-profile side;
	 * any other type, a null recipient or a null lazy loader sends nothing. The mail is queued on
	 * the lazy loader, not sent here.
	 */
	public void sendEmail(byte EmailType, String RecipientEmailAddress) {
		if(LocalDotComActivity.mLazyLoader != null && RecipientEmailAddress != null) {
			String EmailTitle=null;
			String EmailContent=null;
			
			if(EmailType == 6) {
				EmailTitle = "Check out this business I just found";
				EmailContent = messageForMailBusinessProfile();
			}
			else if(EmailType == 7) {
				EmailTitle = "Check out this business I just found";
				EmailContent = messageForMailUserBusinessProfile();
			}
				
			if(EmailTitle != null && EmailContent != null)
				LocalDotComActivity.mLazyLoader.addSendEmailTask( RecipientEmailAddress, EmailTitle , EmailContent);
		}
	}
	
	/**
	 * Returns a fixed HTML fragment; it takes no input.
	 */
	public String getLogoHtml() {
		StringBuffer ret = new StringBuffer();
		
		ret.append("<div> ");
		ret.append("<div style=\"width:114px; height:114px; background-image:url('http://downloads.appmaker.example/app/app_icon.png');\"></div> ");
		ret.append("<h1 style=\"color:#6595c6;font-weight:normal;font-style:italic;font-size:16px;display:inline\">If it's not there it's not local</h1>");
		ret.append("</div>");
		
		return ret.toString();
	}
	
	public String messageForMailBusinessProfile() {
		
		return messageForMailBusinessProfile(getBusinessProfileData());
	}
	
	/**
	 * Requires a non-null profile. Three percent-encoded fragments are decoded with
	 * getURIDecodedString each time the message is built. The business name is added, as a link to
	 * its share address, only when the listing id is non-null. City and state appear only when
	 * both exist, and the phone only when present, formatted by the activity.
	 */
	String messageForMailBusinessProfile(BusinessDetailData profile) {
		
		String EmailString1 = "%3Chtml%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F1999%2Fxhtml%22%3E%3Cbody%3E%3Cdiv%20style%3D%22font-family%3A%20Arial%3Bfont-size%3A%2013px%3Bcolor%3A%20%237D7D7D%3B%22%3E%3Cdiv%20style%3D%22%22%3E%3Cp%3E";
		String emailString2 = "Check out ";
		String EmailString3 = "%3Ca%20style%3D%22color%3A%230B8040%22%20href%3D%22";
		String EmailString7 = "%3C%2Fp%3E%3C%2Fdiv%3E%3C%2Fbody%3E%3C%2Fhtml%3E";
	
		StringBuffer sb = new StringBuffer();
		sb.append(LocalDotComActivity.mBaseTool.getURIDecodedString(EmailString1));
        sb.append("<br/>");
        sb.append(emailString2);
	
        String ShareLink = LocalDotComActivity.ldc.getShareBussinessLink(profile.getListingId());
	    if(ShareLink != null) {
	    	sb.append(LocalDotComActivity.mBaseTool.getURIDecodedString(EmailString3) + ShareLink+"\">"+profile.getTitle()+"</a>");
	    }
	        
	    sb.append(" in ");
	        
	    if(profile.getCity() != null && profile.getState() != null)
	    {
        	sb.append(profile.getCity() + ", "+profile.getState()).append(", ");
	    }
        
	    if(profile.getPhone()!=null)
	    {
	    	sb.append(mActivity.formatPhone(profile.getPhone())+",");
	    } 
	    
	    
		sb.append(" I found on the ");
	    sb.append("<a href=\"http://www.bizfinder.example\">BizFinder</a> App: ");
	        
	    sb.append(LocalDotComActivity.mBaseTool.getURIDecodedString(EmailString3));
	 	sb.append("http://app-link.example/get\">http://app-link.example/get</a>");
	 	
	 	sb.append(LocalDotComActivity.mBaseTool.getURIDecodedString(EmailString7));
		
		return sb.toString();
	}
	
	/**
	 * The same text as messageForMailBusinessProfile, about the business of the user-profile side.
	 */
	public String messageForMailUserBusinessProfile() {
		
		return messageForMailBusinessProfile(getUserProfileBusinessProfileData());
	}
	
	/**
	 * Plain HTML with no encoded fragments and no business data.
	 */
	public String messageForMailApp() {
		String emailString1 = "Check out the ";
		StringBuffer sb = new StringBuffer(emailString1);
		sb.append("<a style=\"color:#0B8040\" href=\"http://www.bizfinder.example\">BizFinder</a> app for iOS & Android to find Local businesses. Get the App: ");
		sb.append("<a style=\"color:#0B8040\" href=\"http://app-link.example/get\"> http://app-link.example/get</a>");
		return sb.toString();
	}

	/**
	 * Sends to a single recipient from the user's email when known, otherwise from
	 * Constants.DEFAULT_EMAIL_SENDER. The send runs on the calling thread, and the toast appears
	 * only when postMail returns; a failure shows nothing.
	 */
	public void sendHTMLEmailUsingJavaxMail(String RecipientEmail, String EmailTitle, String emailBody) {
		
		String[] emailList = new String[1];
		emailList[0] = RecipientEmail;
		
		String emailFromAddress;
		
		if (LocalDotComActivity.mUserInfoData != null && LocalDotComActivity.mUserInfoData.getUserEmail() != null) {
			emailFromAddress = LocalDotComActivity.mUserInfoData.getUserEmail();
		}
		else {
			emailFromAddress = Constants.DEFAULT_EMAIL_SENDER;
		}
		
		try {
			SendMailUsingAuthentication smtpMailSender = new SendMailUsingAuthentication();
			smtpMailSender.postMail(emailList, EmailTitle, emailBody, emailFromAddress);
			mActivity.ShowToastMsg("Sent...");
		}
		catch (Exception e) {
		}
	}	
}
