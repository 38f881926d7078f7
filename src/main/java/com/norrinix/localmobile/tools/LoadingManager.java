/*
 * Runs one step of the app's state machine as an Android AsyncTask, keyed by a state number. The
 * number passed to execute picks a branch in doInBackground. Each branch downloads and parses
 * search results, business profiles, reviews, account actions, or location and weather data into
 * the static stores on LocalDotComActivity. onPreExecute decides whether to show the loading
 * dialog from the state given to the constructor. onPostExecute dismisses that dialog and, unless
 * the task is flagged cancelled, posts the state number to RefreshStateHandler, which clears
 * loading flags, shows result dialogs and sets the next app state. Results reach the handler only
 * through loadingResultString, bLoadingResult and the shared static data, because the task's
 * String result is null on every path.
 */
package com.norrinix.localmobile.tools;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.dataClass.ResultData;
import com.norrinix.tools.LogsUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The Integer parameter carries the state number, the progress type is never published, and the
 * String result is always null.
 */
public class LoadingManager extends AsyncTask<Integer, Integer, String> {
	static int twice = 1;
	/**
	 * Used from the UI thread in onPreExecute, onPostExecute and the handler, and also from the
	 * background thread in doInBackground, for loading, parsing, analytics and browser calls.
	 */
	private LocalDotComActivity mActivity = null;
	private String TAG = null;
	/**
	 * Message handed from doInBackground to the handler; null means no message. For states 27 and
	 * 28 it holds the raw server response, which the handler inspects for marker text. For states
	 * 24 and 25 it holds a ready-made user message.
	 */
	String loadingResultString = null;
	int tempInt = 0;
	/**
	 * Success flag for login and sign-up, read by the handler branches for 25 and 24. Every run
	 * resets it to false first, so any other state leaves it false.
	 */
	boolean bLoadingResult = false;

	/**
	 * The state given here only decides whether onPreExecute shows the dialog. doInBackground
	 * replaces it with the first execute argument, which then also picks the branch and the
	 * handler message. If execute gets no argument, reading index 0 throws, the catch-all swallows
	 * it, and this constructor state is the one dispatched.
	 */
	public LoadingManager(LocalDotComActivity mActivity, byte currentState) {

		this.mActivity = mActivity;
		this.currentState = currentState;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// Show the loading dialog unless the state is one of these
		if ((currentState != 0)
				&& (currentState != 1)
				&& (currentState != 5)
				&& (currentState != 7)
				&& (currentState != 9)
				&& (currentState != 11)
				&& (currentState != 25)
				&& (currentState != 26)
				&& (currentState != 28)
				&& (currentState != 27)
				&& (currentState != 24)
				&& (currentState != 18)
				&& (currentState != 23)
				&& (currentState != 37)
				&& (currentState != 36)

		) {
			// For every state outside that list, 45 among them, the app is flagged loading and
			// dialog 0 is shown. onPostExecute dismisses dialog 0 and clears the flag for every
			// state, whether or not it was shown here.
			mActivity.setAppLoading(true);
			mActivity.showNewDialog(0);
		}

	}

	/**
	 * Writes sBody as the whole content of a file named sFileName inside a Notes folder on
	 * external storage. The folder is created on first use.
	 */
	public static void generateNoteOnSD(String sFileName, String sBody) {
		try {
			File root = new File(Environment.getExternalStorageDirectory(),
					"Notes");
			if (!root.exists()) {
				root.mkdirs();
			}
			File gpxfile = new File(root, sFileName);
			// FileWriter without an append flag truncates an existing file, so a second call with
			// the same name replaces the earlier note.
			FileWriter writer = new FileWriter(gpxfile);
			writer.append(sBody);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			// An IOException is only printed; the caller gets no signal that the note was not
			// written.
			e.printStackTrace();
		}
	}

	int currentState;

	/**
	 * Runs on the background thread. Each branch writes its outcome into shared data or the result
	 * fields. The outer catch swallows any exception, so a failing branch ends quietly and
	 * onPostExecute still posts the state to the handler.
	 */
	@Override
	protected String doInBackground(Integer... tempCurrentState) {
		try {
			bLoadingResult = false;
			// From here on currentState is the execute argument, and that value is what
			// onPostExecute sends as the message code.
			currentState = tempCurrentState[0];

			if (currentState == 0) {

				// With no network, state 0 does nothing, and the handler still switches to the
				// main screen.
				if (LocalDotComActivity.mNetworkTool.getIsNetworkAvailable()) {
					mActivity.loadDataFromNetwork();
				}
			} else if (currentState == 1) {

				// Full network data is loaded only on the first visit with a connection. Otherwise
				// the weather is refreshed alone when the question data is missing, holds fewer
				// than 5 entries, or the weather is missing. For example, 3 questions with weather
				// present still triggers the refresh.
				if (LocalDotComActivity.ldc.getInitializedNetworkData() == false
						&& LocalDotComActivity.mNetworkTool
								.getIsNetworkAvailable()) {
					mActivity.loadDataFromNetwork();
				} else if ((LocalDotComActivity.ldc.getQuestionData() == null)
						|| (LocalDotComActivity.ldc.getQuestionData()
								.getQuestionDataListSize() < 5)
						|| (LocalDotComActivity.ldc.getWeatherCond() == null)) {
					Log.v("OFF",
							"LoadingManager.getSearchResult : mActivity.ldc.getQuestionData() "
									+ LocalDotComActivity.ldc.getQuestionData()
									+ " mActivity.ldc.getWeatherCond()"
									+ LocalDotComActivity.ldc.getWeatherCond());
					LocalDotComActivity.ldc.getUpdateWeatherInfo();
				}

				// Reached on every path through state 1, after any load above, so the home
				// analytics call and the menu canvas set-up always run.
				mActivity.sendOmniture("Home", null, null, false);
				mActivity.initMainMenuCanvasData();
			} else if (currentState == 5) {
				// Category search: the sort type is reset to 0, and a null search term becomes
				// empty so that the encoding and URL building below never receive null.
				LocalDotComActivity.ldc
						.setSortingType(0);

				if (LocalDotComActivity.ldc.getSearchTerm() == null) {
					LocalDotComActivity.ldc.setSearchTerm("");
				}

				// The analytics call reads the category list at the selected id. Any exception
				// there is swallowed, so a bad index only skips analytics and not the search.
				try {
					mActivity
							.setDetailScreenVisitingFrom("Category Search");
					// Omniture
					mActivity
							.sendOmniture(
									"Category Search",
									LocalDotComActivity.ldc.getSearchTerm(),
									LocalDotComActivity.ldc.CategoryDataList
											.get(
													LocalDotComActivity.ldc
															.getSectedCategoryId())
											.getName(), false);
				} catch (Exception e) {
				}

				String tempSearchTerm = LocalDotComActivity.mBaseTool
						.getURIEncodedString(LocalDotComActivity.ldc.getSearchTerm());

				// Without a known zip code no request is made. The handler still moves to state 6
				// with whatever results were stored before.
				if (LocalDotComActivity.mUserInfoData
						.getCurrentLocationZipCode() != null) {
					// Results are requested 10 per page, at the page number held in the shared
					// data.
					String url = LocalDotComActivity.mNetworkTool
							.getLDNSearchApiUrl(
									"YOUR_LDN_SEARCH_API_KEY",
									tempSearchTerm,
									LocalDotComActivity.mUserInfoData
											.getCurrentLocationZipCode(),
									10,
									LocalDotComActivity.ldc.getPageNum());
					Log.v("OFF", "LoadingManager.doInbackground tempSearch "
							+ tempSearchTerm + " zipCode:"
							+ LocalDotComActivity.mUserInfoData
									.getCurrentLocationZipCode());
					// Appending the current time in milliseconds makes every request URL distinct,
					// so a cached copy of an earlier response cannot be returned.
					url = url + "&cb=" + System.currentTimeMillis();
					String xmlFeed = LocalDotComActivity.mNetworkTool
							.downloadStringfromServer(url);

					// A null download gets exactly one more try after a 2 second pause. If that
					// also fails, null is passed on to the parser.
					if (xmlFeed == null) {
						Thread.sleep(2000);
						xmlFeed = LocalDotComActivity.mNetworkTool
								.downloadStringfromServer(url);
					}
					Log.v("OFF", "LoadingManager.doInbackground urlFeeds "
							+ url);
					Log.v("OFF", "LoadingManager.doInbackground xmlFeed "
							+ xmlFeed);

					// Parser type 1 fills the search result list from the XML.
					if (isAsyncTaskCancelled == false) {
						mActivity.setXmlParser(
								(byte) 1, xmlFeed);
					}
				} 
			} else if ((currentState == 7)
					|| (currentState == 9)) {

				// States 7 and 9 share the same request. They differ only in the term shown to the
				// user: the search term for 7, the category term for 9.
				LocalDotComActivity.ldc
						.setSortingType(0);

				if (LocalDotComActivity.ldc.getSearchTerm() == null) {
					LocalDotComActivity.ldc.setSearchTerm("");
				}

				if (currentState == 7) {
					LocalDotComActivity.ldc
							.setDisplaySearchTerm(LocalDotComActivity.ldc.getSearchTerm());
				} else {
					LocalDotComActivity.ldc
							.setDisplaySearchTerm(LocalDotComActivity.ldc
									.getSearchCategoryTerm());
				}

				// The query always uses the search term, even in state 9 where the displayed term
				// is the category term. Unlike state 5, there is no retry here.
				String TempSearchTerm = LocalDotComActivity.mBaseTool
						.getURIEncodedString(LocalDotComActivity.ldc.getSearchTerm());

				if (LocalDotComActivity.mUserInfoData
						.getCurrentLocationZipCode() != null) {
					String url = LocalDotComActivity.mNetworkTool
							.getLDNSearchApiUrl(
									"YOUR_LDN_SEARCH_API_KEY",
									TempSearchTerm,
									LocalDotComActivity.mUserInfoData
											.getCurrentLocationZipCode(),
									10,
									LocalDotComActivity.ldc.getPageNum());
					url = url + "&cb=" + System.currentTimeMillis();
					String xmlFeed = LocalDotComActivity.mNetworkTool
							.downloadStringfromServer(url);

					if (isAsyncTaskCancelled == false) {
						mActivity.setXmlParser(
								(byte) 1, xmlFeed);
					}
				}
			} else if (currentState == 11) {
				// Index of the tapped entry in the search result list. It is used both for the
				// browser fallback and for filling profile gaps below.
				int index = LocalDotComActivity.ldc.getSelectedBussinessArrayIndex();
				
				// An entry with no business id has no profile to fetch, so its display URL is
				// opened in the browser instead. In that case no profile, image or review loading
				// happens.
				if (LocalDotComActivity.ldc.getSelectedBusinessID() == null) {
					mActivity
							.startBrowserActivity(LocalDotComActivity.ldc.getBusinessDataList(
									index).getDisplayUrl());
				} else {
					// The profile XML goes through parser type 2. If that leaves a temporary
					// string in profile slot 12, the string is parsed a second time with type 3.
					String url = LocalDotComActivity.mNetworkTool
							.getLDNBusinessProfileSearchApiUrl(LocalDotComActivity.ldc
									.getSelectedBusinessID());
					url = url + "&cb=" + System.currentTimeMillis();
					String xmlFeed = LocalDotComActivity.mNetworkTool
							.downloadStringfromServer(url);

					if (isAsyncTaskCancelled == false) {
						mActivity
								.setXmlParser(
										(byte) 2,
										xmlFeed);
					}
					if ((isAsyncTaskCancelled == false)
							&& (LocalDotComActivity.ldc.getBusinessProfileData(
									(byte) 12)
									.getTempString() != null)) {

						mActivity
								.setXmlParser(
										(byte) 3,
										LocalDotComActivity.ldc.getBusinessProfileData(
												(byte) 12)
												.getTempString());
					}
					// Profile fields the XML left null are filled from the search result entry at
					// the same index. The bounds check skips this when the index lies past the
					// list. An exception stops the remaining copies but not the image and review
					// loading that follow.
					try {
						// Fill in missing profile fields from the search result entry
						if (index < LocalDotComActivity.ldc.getBusinessDataListSize()) {
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getListingId() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setListingId(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getListingId());
							}
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getTitle() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setTitle(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getTitle());
							}
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getDescription() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setDescription(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getDescription());
							}
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getAddress() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setAddress(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getAddress());
							}
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getCity() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setCity(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getCity());
							}
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getState() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setState(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getState());
							}
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getZipcode() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setZipcode(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getZipcode());
							}
							if (LocalDotComActivity.ldc.getBusinessProfileData()
									.getPhone() == null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setPhone(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getPhone());
							}
							// Latitude and longitude are always taken from the search result,
							// replacing whatever the profile parse set. Display URL and rating are
							// copied only when the result entry has them.
							LocalDotComActivity.ldc.getBusinessProfileData()
									.setLatitude(
											LocalDotComActivity.ldc.getBusinessDataList(
													index).getLatitude());
							LocalDotComActivity.ldc.getBusinessProfileData()
									.setLongitude(
											LocalDotComActivity.ldc.getBusinessDataList(
													index).getLongitude());
							if (LocalDotComActivity.ldc.getBusinessDataList(index)
									.getDisplayUrl() != null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setDisplayUrl(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getDisplayUrl());

							}
							if (LocalDotComActivity.ldc.getBusinessDataList(index)
									.getRating() != null) {
								LocalDotComActivity.ldc.getBusinessProfileData()
										.setRating(
												LocalDotComActivity.ldc
														.getBusinessDataList(index)
														.getRating());

							}
						}

					} catch (Exception e) {
					}

					// One lazy-load task is queued per profile image, with kind 0 and slot 12. The
					// count is read again on every pass of the loop.
					if ((isAsyncTaskCancelled == false)
							&& (LocalDotComActivity.ldc
									.getBusinessProfileData() != null)
							&& (LocalDotComActivity.ldc.getBusinessProfileData()
									.getImageDataListCount() > 0)
							&& (LocalDotComActivity.mLazyLoader != null)) {
						for (int i = 0; i < LocalDotComActivity.ldc
								.getBusinessProfileData().getImageDataListCount(); i++) {
							// Each image has its own try, so one bad image entry does not stop the
							// rest from being queued.
							try {
								LocalDotComActivity.mLazyLoader
										.addTask(
												(byte) 0,
												i,
												LocalDotComActivity.ldc
														.getBusinessProfileData()
														.getImageDataList(i)
														.getImageUrl(),
												(byte) 12);
							} catch (Exception e) {
							}
						}
					}

					// Load reviews
					if ((isAsyncTaskCancelled == false)
							&& (LocalDotComActivity.ldc
									.getBusinessProfileData() != null)
							&& (LocalDotComActivity.ldc.getBusinessProfileData()
									.getListingId() != null)) {

						// Review request for the profile's listing id, with 20 as the second
						// argument. The listing id may have come from the search result fill-in
						// above.
						url = LocalDotComActivity.mNetworkTool
								.getLDNReviewsRetrieveByListingApiUrl(LocalDotComActivity.ldc
										.getBusinessProfileData().getListingId(),
										20);
						url = url + "&cb=" + System.currentTimeMillis();

						String jsonFeed = LocalDotComActivity.mNetworkTool
								.downloadStringfromServer(url);
						// The review list is initialised before the feed is checked. So a failed
						// download or a cancellation still leaves an initialised list for the
						// screen.
						LocalDotComActivity.ldc.getBusinessProfileData()
								.initReviewDataList();
						if ((isAsyncTaskCancelled == false)
								&& (jsonFeed != null)) {
							JsonTool mJsonTool = new JsonTool(mActivity);
							mJsonTool
									.parseRetrieveReviewsByListingID(
											jsonFeed,
											LocalDotComActivity.ldc.getBusinessProfileData()
													.getReviewDataList());
						}
					}
				}

			} else if (currentState == 25) {
				//Login with the stored email and password.
				bLoadingResult = LocalDotComActivity.mNetworkTool.requestLogin(LocalDotComActivity.ldc.get_user_email(), LocalDotComActivity.ldc.get_user_password());
				// Login uses the stored email and password. On success, user info and the user's
				// posted reviews are fetched and parsed in that order.
				if(bLoadingResult)
				{
					LocalDotComActivity.mUserInfoData.setLoggedIn(true);
					//Omniture
					mActivity.set_eVar1(true);
					//Load all the user information.
					String RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestUserInfo(LocalDotComActivity.mUserInfoData.getUserGUID());
					//Parsing JSON data.
					if(RequestUserInfoResult!=null)
					{
						JsonTool mJsonTool = new JsonTool(mActivity);
						mJsonTool.parseUserInfoJson(RequestUserInfoResult);
					}
					else
						loadingResultString = "Cannot load all the user profile data at this moment. Please try again later. ";
					//Load all the reviews posted by the user.
					RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestReviewsByUser(LocalDotComActivity.mUserInfoData.getUserGUID());
					// If either fetch fails, the same message is set while bLoadingResult stays
					// true. The handler then both moves to state 16 and shows the message.
					if(RequestUserInfoResult!=null)
					{
						JsonTool mJsonTool = new JsonTool(mActivity);
						mJsonTool.parseUserPostedReviewJson(RequestUserInfoResult);
					}
					else
						loadingResultString = "Cannot load all the user profile data at this moment. Please try again later. ";
				}//Fail to login.
				else
				{
					// Only this path leaves bLoadingResult false for state 25, so the handler does
					// not change the app state.
					loadingResultString = "Cannot login. Please check your username and password and try again.";
				}
				
			}
			//Logout
			else if (currentState == 26) {
				//Remove saved Data.
				int i = 0;
				// Logout: every user review entry is destroyed and every favourite is reset before
				// each list is cleared and set to null. Then the server logout runs. The handler
				// has no branch for 26, so no app state changes from this class.
				if((LocalDotComActivity.ldc.mUserReviewData != null) && (LocalDotComActivity.ldc.mUserReviewData.size() > 0))
				{
					for(i = 0; i < LocalDotComActivity.ldc.mUserReviewData.size(); i++)
						LocalDotComActivity.ldc.mUserReviewData.get(i).destroyData();
					LocalDotComActivity.ldc.mUserReviewData.clear();
				}
				LocalDotComActivity.ldc.mUserReviewData = null;
				if((LocalDotComActivity.ldc.mFavoriteDataList != null) && (LocalDotComActivity.ldc.mFavoriteDataList.size()>0))
				{
					for(i = 0; i < LocalDotComActivity.ldc.mFavoriteDataList.size(); i++)
						LocalDotComActivity.ldc.mFavoriteDataList.get(i).reset();
					LocalDotComActivity.ldc.mFavoriteDataList.clear();
				}
				LocalDotComActivity.ldc.mFavoriteDataList = null;				
				LocalDotComActivity.mNetworkTool.RequestLogout();
				//Omniture
				mActivity.set_eVar1(false);
			}
			//Change password
			else if (currentState == 28){
				// The raw change-password response is kept for the handler, which treats the text
				// "Welcome" as success.
				loadingResultString = LocalDotComActivity.mNetworkTool.RequestChangePwd(LocalDotComActivity.ldc.get_user_password(),
						LocalDotComActivity.ldc.get_new_user_password(), LocalDotComActivity.ldc.get_confirm_user_password());
			}
			//Reset password
			else if (currentState == 27) {
				// The raw reset response is kept for the handler, which maps two known phrases to
				// user messages.
				loadingResultString = LocalDotComActivity.mNetworkTool.RequestResetPwd(LocalDotComActivity.ldc.get_user_email());
			}
			//Sign up
			else if (currentState == 24)
			{
				// A null registration response means failure. A response containing "loginForm"
				// counts as success and is followed by an automatic login. Anything else is
				// searched for a server error message.
				loadingResultString = LocalDotComActivity.mNetworkTool.RequestNewRegistration(LocalDotComActivity.ldc.get_user_email(),
						LocalDotComActivity.ldc.get_user_displayname(), LocalDotComActivity.ldc.get_user_password());
				if(loadingResultString!=null)
				{
					if(loadingResultString.contains("loginForm"))
					{
						bLoadingResult = LocalDotComActivity.mNetworkTool.requestLogin(LocalDotComActivity.ldc.get_user_email(), LocalDotComActivity.ldc.get_user_password());
						if(bLoadingResult)
						{
							LocalDotComActivity.mUserInfoData.setLoggedIn(true);
							//Omniture
							mActivity.set_eVar1(true);
							String RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestUserInfo(LocalDotComActivity.mUserInfoData.getUserGUID());
							//Parsing JSON data.
							if(RequestUserInfoResult!=null)
							{
								JsonTool mJsonTool = new JsonTool(mActivity);
								// After login, a posting URL is built from the user info and the
								// stored first and last names, and sent with PostingFavorite. The
								// user info is then fetched and parsed again so it reflects the
								// post.
								String FavoritePostingURL = mJsonTool.createUserNamePostingURL(RequestUserInfoResult, LocalDotComActivity.mUserInfoData.getUserGUID(),
										LocalDotComActivity.ldc.get_user_lastname(), LocalDotComActivity.ldc.get_user_firstname());
								LocalDotComActivity.mNetworkTool.PostingFavorite(FavoritePostingURL);
								RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestUserInfo(LocalDotComActivity.mUserInfoData.getUserGUID());
								if(RequestUserInfoResult!=null)
									mJsonTool.parseUserInfoJson(RequestUserInfoResult);
								// Set only when the first user info fetch succeeded. A failed
								// second fetch is skipped without changing the result.
								bLoadingResult = true;
							}
							else
							{
								bLoadingResult = false;
								loadingResultString = "Cannot load all the user profile data at this moment. Please try again later. ";
							}
						}
						else
						{
							loadingResultString = "Cannot login. Please check your username and password and try again.";
						}
					}
					else {
						bLoadingResult = false;
						//Get the error message here.
						int position = loadingResultString.indexOf("slaErrorMessage");
						// The message runs from 17 characters after the start of the 15-character
						// marker up to the first '<' found from the marker on. For example, with
						// the marker at 40 and the first '<' at 70, the message is characters 57
						// to 69. When there is no marker, the generic registration-failure text is
						// used.
						if(position >= 0) {
							String ret = null;
							for(int i = position; i < loadingResultString.length(); i++) {
								if(loadingResultString.charAt(i) == '<') {
									ret = loadingResultString.substring(position+17, i);
									// Pushing i past the end stops the loop at the first '<'.
									i = loadingResultString.length()+1;
								}
							}
							loadingResultString = ret;
							// Returning here skips the generic message, so the extracted text
							// reaches the handler's dialog.
							return null;
						}
						//Cannot find the error message
						loadingResultString = "Registration Failed. Please check your network connectivity and try again.";
					}
				}
				else {
					bLoadingResult = false;
					loadingResultString = "Registration Failed. Please check your network connectivity and try again.";
				}
			}
			else if (currentState == 23) {
				// Same first-load rule as state 1, without the weather check. The handler then
				// always moves to state 24.
				if(LocalDotComActivity.ldc.getInitializedNetworkData() == false
						&& LocalDotComActivity.mNetworkTool
								.getIsNetworkAvailable()) {
					mActivity.loadDataFromNetwork();
				}
			}
			// User profile Business Profile Loading
			else if (currentState == 18) {
				// Loads a business profile opened from the user profile. It mirrors state 11 but
				// uses profile slot 19, parser types 4 and 5, and lazy-load kind 2. Nothing loads
				// when no id is selected.
				if (LocalDotComActivity.ldc.getSelectedUserProfileBusinessID() != null) {
					
					String url = LocalDotComActivity.mNetworkTool
							.getLDNBusinessProfileSearchApiUrl(LocalDotComActivity.ldc
									.getSelectedUserProfileBusinessID());
					url = url + "&cb=" + System.currentTimeMillis();
					String xmlFeed = LocalDotComActivity.mNetworkTool
							.downloadStringfromServer(url);

					if (isAsyncTaskCancelled == false) {
						// Parse the initial business data
						mActivity
								.setXmlParser(
										(byte) 4,
										xmlFeed);
					}
					if ((isAsyncTaskCancelled == false)
							&& (LocalDotComActivity.ldc
									.getBusinessProfileData((byte) 19)
									.getTempString() != null)) {

						mActivity
								.setXmlParser(
										(byte) 5,
										LocalDotComActivity.ldc
												.getBusinessProfileData((byte) 19)
												.getTempString());
						
					}

					if ((isAsyncTaskCancelled == false)
							&& (LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null)
							&& (LocalDotComActivity.ldc.getUserProfileBusinessProfileData()
									.getImageDataListCount() > 0)
							&& (LocalDotComActivity.mLazyLoader != null)) {
						for (int i = 0; i < LocalDotComActivity.ldc
								.getUserProfileBusinessProfileData()
								.getImageDataListCount(); i++) {
							try {
								LocalDotComActivity.mLazyLoader
										.addTask(
												(byte) 2,
												i,
												LocalDotComActivity.ldc
														.getUserProfileBusinessProfileData()
														.getImageDataList(i)
														.getImageUrl(),
												(byte) 19);
							} catch (Exception e) {
							}
						}
					}

					// Load reviews
					if ((isAsyncTaskCancelled == false)
							) {
						// There is no null check on the profile here. An exception from it is
						// swallowed by the outer catch, and the handler still moves to state 19.
						url = LocalDotComActivity.mNetworkTool
								.getLDNReviewsRetrieveByListingApiUrl(LocalDotComActivity.ldc
										.getUserProfileBusinessProfileData()
										.getListingId(), 20);
						url = url + "&cb=" + System.currentTimeMillis();

						String jsonFeed = LocalDotComActivity.mNetworkTool
								.downloadStringfromServer(url);
						LocalDotComActivity.ldc.getUserProfileBusinessProfileData().initReviewDataList();
						if ((isAsyncTaskCancelled == false)
								&& (jsonFeed != null)) {
							JsonTool mJsonTool = new JsonTool(mActivity);
							mJsonTool
									.parseRetrieveReviewsByListingID(
											jsonFeed,
											LocalDotComActivity.ldc
													.getUserProfileBusinessProfileData()
													.getReviewDataList());
						}
					}
				}
			}
			else if (currentState == 37) {

				// Applies the location picked from the search list. Its details are looked up from
				// latitude and longitude, saved in the location database, and made the user's
				// location.
				if (LocalDotComActivity.mSearchLocationViewHolder != null
						&& LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData() != null) {
					int selectedIndex = LocalDotComActivity.ldc.getSelectedResultDataListIndex();
					// resultData is read only for the log line below; the calls that follow read
					// the entry again by index.
					ResultData resultData =LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex); 
					
					Log.v("OFF","LoadingManager.doinBackground selectedIndex:" + selectedIndex + " " + resultData.toString());
					LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
					.getLocationInfoFromLatLng(LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex), 
								LocalDotComActivity.mNetworkTool);
					if (LocalDotComActivity.mDbTool != null) {
						try {
							// An existing entry with the same display string is removed before the
							// new one is created. So each display string is stored once, with the
							// latest values. Database errors are swallowed and do not stop the
							// location update.
							if (LocalDotComActivity.mDbTool.doesLocationItemExist(LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
									.getResultDataList(selectedIndex).DisplayString)) {
								LocalDotComActivity.mDbTool.removeLocationItem(LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
										.getResultDataList(selectedIndex).DisplayString);
							} 
							LocalDotComActivity.mDbTool.createLocationItem(
									LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
											.getResultDataList(selectedIndex).Latitude,
									LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
											.getResultDataList(selectedIndex).Longitude,
									LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
											.getResultDataList(selectedIndex).City,
									LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
											.getResultDataList(selectedIndex).State,
									LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
											.getResultDataList(selectedIndex).ZipCode,
									LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
											.getResultDataList(selectedIndex).DisplayString);
						} catch (Exception e) {
						}
					}
					LocalDotComActivity.ldc.setUserLocationData(
						LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex).Latitude,
						LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex).Longitude,
						LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex).City,
						LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex).State,
						LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex).ZipCode,
						LocalDotComActivity.mSearchLocationViewHolder.getGoogleLocationData()
							.getResultDataList(selectedIndex).DisplayString);
				}
				 Log.v("OFF","LoadingManager state APP_STATE_LOCATION_INFO_LOADING getUpdateWeatherInfo");
				// Runs even when no location was selected, so the weather and map overlay are
				// always refreshed for the current location.
				LocalDotComActivity.ldc.getUpdateWeatherInfo();
				LocalDotComActivity.initMyItemizedOverlay();
			} else if (currentState == 45) {
				// The location look-up and the weather download run here, off the UI thread, and
				// before onPostExecute, so the state-45 handler sees the zip code they set.
				new Runnable() {
			        @Override
			        public void run() {
			        
			        		try {
			        			Log.v("OFF", "LoadingManager location calling initLocationData state:" + currentState);
								LocalDotComActivity.ldc.initLocationData();
			        		  // Weather and overlay are refreshed only when initLocationData
			        		  // produced a zip code. Otherwise the handler for 45 sees no zip code
			        		  // and starts the IP look-up.
			        		  if (LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() != null)
			        		  {	
			        			  Log.v("OFF", "LoadingManager getUpdateWeatherInfo");
			        			  LocalDotComActivity.ldc.getUpdateWeatherInfo();
			        			  LocalDotComActivity.initMyItemizedOverlay();
			        		  }
							} catch (Exception e) {
							}
			                }   
			         }.run();
			}
		} catch (Exception e) {
		}

		// The result is null on every path, including after an exception, so onPostExecute ignores
		// its argument.
		return null;
	}

	/**
	 * Empty: nothing in this class calls publishProgress.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	/**
	 * Created when the task is constructed, so it handles messages on that thread's looper. Each
	 * branch matches a state number from onPostExecute and clears the matching loading flags
	 * before setting the next state. The search and profile-loading branches go to the requested
	 * state plus one, for example 5 to 6 and 18 to 19.
	 */
	final Handler RefreshStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// States 0 and 1 both lead to app state 2; only 0 also switches to the main
				// screen.
				if (msg.what == 0) {
					LocalDotComActivity.ldc.setHomeLoading(false);
					mActivity.setMainScreen();
					LocalDotComActivity.ldc
							.setAppState((byte) 2);
				} else if (msg.what == 1) {
					LocalDotComActivity.ldc.setHomeLoading(false);
					LocalDotComActivity.ldc
							.setAppState((byte) 2);
				} else if (msg.what == 5) {
					// If the user has left the search screens, the finished state is only recorded
					// as the last search state and not shown.
					LocalDotComActivity.ldc.setSearchLoading(false);
					if (LocalDotComActivity.ldc.getOnSearchState()) {
						LocalDotComActivity.ldc.setAppState((byte) 6);
					} else {
						LocalDotComActivity.ldc.setLastSearchState((byte) 6);
					}
				} else if (msg.what == 7) {
					LocalDotComActivity.ldc.setSearchLoading(false);
					LocalDotComActivity.mBaseTool
							.getURIEncodedString(LocalDotComActivity.ldc.getSearchTerm());
					if (LocalDotComActivity.ldc.getOnSearchState()) {
						LocalDotComActivity.ldc.setAppState((byte) 8);
					} else {
						LocalDotComActivity.ldc.setLastSearchState((byte) 8);
					}
				} else if (msg.what == 9) {
					LocalDotComActivity.ldc.setSearchLoading(false);
					LocalDotComActivity.mBaseTool
							.getURIEncodedString(LocalDotComActivity.ldc
									.getSearchCategoryTerm());

					if (LocalDotComActivity.ldc.getOnSearchState()) {

						LocalDotComActivity.ldc.setAppState((byte) 10);
					} else {
						LocalDotComActivity.ldc.setLastSearchState((byte) 10);
					}

				} else if (msg.what == 11) {
					LocalDotComActivity.ldc.setSearchLoading(false);
					
					if (LocalDotComActivity.ldc.getOnSearchState()) {
						LocalDotComActivity.ldc
								.setAppState((byte) 12);
					} else {
						LocalDotComActivity.ldc
								.setLastSearchState((byte) 12);
					}
				} else if (msg.what == 25) {
					// A message is shown whenever one was set, even after a successful login, when
					// the profile data could not be fully fetched.
					LocalDotComActivity.ldc.setProfileLoading(false);
					LocalDotComActivity.ldc.setProfileLoadingScreen(false);
					
					// Moves to state 16 only if login succeeded and the user is still on profile.
					// Off profile, 16 is recorded as the last profile state, again only after a
					// successful login.
					if (LocalDotComActivity.ldc.getOnProfileState()) 
					{
						if (bLoadingResult == true)
						{
							LocalDotComActivity.ldc
									.setAppState((byte) 16);
						}
					}else if (bLoadingResult == true) {
						LocalDotComActivity.ldc
								.setLastProfileState((byte) 16);
					}
					
					if (loadingResultString != null) 
					{
						mActivity.set_dialog_message(loadingResultString);
						mActivity.showCustomDialog(2);
					}
				} else if (msg.what == 24) {
					// On failure the message prepared in doInBackground is shown and the app state
					// stays put.
					LocalDotComActivity.ldc.setProfileLoading(false);
					LocalDotComActivity.ldc.setProfileLoadingScreen(false);
					
					if (bLoadingResult == true)
					{
						LocalDotComActivity.ldc
						.setAppState((byte) 16);
					}else
					{
						mActivity.set_dialog_message(loadingResultString);
						mActivity.showCustomDialog(2);
					}
				} else if (msg.what == 23) {
					// State 23 always moves to 24, whether or not network data was loaded.
					LocalDotComActivity.ldc.setAppState((byte) 24);
				} 
				else if (msg.what == 18) {
					LocalDotComActivity.ldc.setProfileLoading(false);
					LocalDotComActivity.ldc.setProfileLoadingScreen(false);
					if (LocalDotComActivity.ldc.getOnProfileState()) {
						LocalDotComActivity.ldc
							.setAppState((byte) 19);
					} else {
						LocalDotComActivity.ldc
								.setLastProfileState((byte) 19);
					}
				}
				else if (msg.what == 27) {
					// State 25 is entered or recorded regardless of the outcome, and a dialog
					// always follows.
					LocalDotComActivity.ldc.setProfileLoading(false);
					LocalDotComActivity.ldc.setProfileLoadingScreen(false);
					
					if (LocalDotComActivity.ldc.getOnProfileState()) {
						LocalDotComActivity.ldc
								.setAppState((byte) 25);
					} else {
						LocalDotComActivity.ldc
								.setLastProfileState((byte) 25);
					}
					
					if(loadingResultString != null)	{
						String resultMsg = null;
						// Known response phrases become user messages; any other response, or none
						// at all, gives the generic network error.
						if(loadingResultString.contains("Please enter a registered email"))
							resultMsg = "Email address not found. Please enter your registered email address.";
						else if(loadingResultString.contains("A password has been sent to"))
							resultMsg = "A password has been sent to your email address. If you do not receive your message in a timely manner, check your spam folder for an email from no-reply@mail.example";
						else
							resultMsg = "Unknown network error occured. Please try again later.";

						mActivity.set_dialog_message(resultMsg);
						mActivity.showCustomDialog(2);
					}else if(loadingResultString  == null){
						mActivity.set_dialog_message("Unknown network error occured. Please try again later.");
						mActivity.showCustomDialog(2);
					}
				}
				else if (msg.what == 28) {
					// Moves to 16 whatever the response. A null response shows no dialog.
					LocalDotComActivity.ldc.setProfileLoading(false);
					LocalDotComActivity.ldc.setProfileLoadingScreen(false);
					
					if (LocalDotComActivity.ldc.getOnProfileState()) {
						LocalDotComActivity.ldc
								.setAppState((byte) 16);
					} else {
						LocalDotComActivity.ldc
								.setLastProfileState((byte) 16);
					}
					
					if(loadingResultString != null)	{
						String resultSTring = null;
						// A response containing "Welcome" counts as success.
						if(loadingResultString.contains("Welcome")) {
							resultSTring = "Password has been updated successfully.";
							// The new password is the current one, which every later copy carries,
							// and the saved one the next start logs in with.
							LocalDotComActivity.ldc.set_user_password(LocalDotComActivity.ldc.get_new_user_password());
							LocalDotComActivity.mUserInfoData.setUserPwd(LocalDotComActivity.ldc.get_new_user_password());
						} else
							resultSTring = "Error. Check you password and try again.";
						mActivity.set_dialog_message(resultSTring);
						// This result uses dialog 5 where the other account results use dialog 2.
						mActivity.showCustomDialog(5);
					}
				}
				else if (currentState == 36) {
					// The location look-up and the weather download run off the UI thread, and the
					// screen changes on the UI thread once they are done.
					new Thread() {
						@Override
						public void run() {
							try {
								// Branches 36, 37 and 45 test currentState rather than msg.what;
								// the two are equal because onPostExecute copies one into the
								// other.
								boolean ret;
								// Initialize the location first if no zip code is stored yet
								if (LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() == null) {
									Log.v("OFF", "LoadingManager location calling initLocationData state:" + currentState);
									ret = LocalDotComActivity.ldc.initLocationData();
								} else {
									// A stored zip code counts as a usable location, so
									// initLocationData is skipped.
									ret = true;
								}
								LogsUtils.log("LoadingManager go to weatherInfo?:" + ret + " state:" + currentState);
								if (ret) {
									Log.v("OFF", "LoadingManager APP_STATE_LOCATION_INFO_CURRENT_LOCATION_LOADING getUpdateWeatherInfo");
									LocalDotComActivity.ldc.getUpdateWeatherInfo();
									LocalDotComActivity.initMyItemizedOverlay();
								} else {
									LogsUtils.warn("LoadingManager no location stored in userinfo ");
								}
							} catch (Exception e) {
							}
							// Posted after the try, so the loading flag is cleared and the target
							// state is set even when the look-up or weather download failed.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LocalDotComActivity.ldc.setSearchLoading(false);
									LocalDotComActivity.ldc.setAppState(LocalDotComActivity.ldc.getChangeLocationTargetState());
								}
							});
						}
					}.start();
					
				} else if (currentState == 37) {
					// The work for 37 already ran in doInBackground, so only the flag and the
					// target state remain.
					LocalDotComActivity.ldc.setSearchLoading(false);
					LocalDotComActivity.ldc.setAppState(LocalDotComActivity.ldc.getChangeLocationTargetState());
					
				}
				else if (currentState == 45)
				{
					// A missing zip code after state 45's background work means no location was
					// found. The app goes to 46 while an IP-based location is looked up.
					LocalDotComActivity.ldc.setHomeLoading(false);
					if (LocalDotComActivity.mUserInfoData.getCurrentLocationZipCode() == null)
					{
						LocalDotComActivity.ldc.setAppState((byte) 46);
						// The IP look-up is a download, so it runs off the UI thread; the network
						// data is queued after it, for the location it finds.
						new Thread() {
							@Override
							public void run() {
								try {
									Log.e(TAG, "*** initIpTempLocationInfo  ");
									LocalDotComActivity.mNetworkTool.initIpTempLocationInfo();
									// Network data is loaded only after the IP look-up, so it uses
									// the location that look-up sets.
									mActivity.loadDataFromNetwork();
								} catch (Exception e) {
									Log.e(TAG, "*** RefreshViewHandler : e " + e);
								}
							}
						}.start();
					}
					else
					{
						// With a zip code known, the app goes straight to state 1.
						LocalDotComActivity.ldc.setAppState((byte) 1);
					}
				}
			} catch (Exception e) {
				// Any exception in a branch is logged and the message is dropped, leaving the app
				// state as it was.
				Log.e(TAG, "*** RefreshViewHandler : e " + e);
			}
		}
	};

	/**
	 * AsyncTask calls this on the UI thread in place of onPostExecute once a cancelled task ends.
	 * The flag it sets is what the guards in doInBackground and onPostExecute test.
	 */
	@Override
	protected void onCancelled() {
		isAsyncTaskCancelled = true;
	}

	/**
	 * Checked before each parse in doInBackground and before posting the handler message.
	 */
	boolean isAsyncTaskCancelled = false;

	/**
	 * Runs on the UI thread after doInBackground. The dialog and loading flag are cleared first,
	 * then the handler is given the state whose work just finished.
	 */
	@Override
	protected void onPostExecute(String tempString) {

		mActivity.dismissNewDialog(0);

		mActivity.setAppLoading(false);
		if (isAsyncTaskCancelled == false) {
			Message msg = RefreshStateHandler.obtainMessage();
			// currentState holds the execute argument here, so the handler reacts to the state
			// that doInBackground actually ran.
			msg.what = currentState;
			RefreshStateHandler.sendMessage(msg);
		}

	}

}
