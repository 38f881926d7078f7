/*
 * Routes taps from many screens to actions on the shared controller ldc and on the activity's
 * static view holders. The action is chosen by the type byte fixed at construction, and two
 * integer arguments fill in its details. Each click first passes a time gate shared by all
 * instances. The chosen action is then posted to a Handler, so it runs after the current click
 * dispatch returns. Most branches read or validate view text, then either show a dialog through
 * the owning activity or call an ldc method and move the app with setAppState. Most branches also
 * swallow any exception, so a failing action just stops with no message.
 */
package com.norrinix.localmobile.listener;

import static com.norrinix.localmobile.LocalDotComActivity.context;
import static com.norrinix.localmobile.LocalDotComActivity.ldc;
import static com.norrinix.localmobile.LocalDotComActivity.mBaseTool;
import static com.norrinix.localmobile.LocalDotComActivity.mCanvasTool;
import static com.norrinix.localmobile.LocalDotComActivity.mLazyLoader;
import static com.norrinix.localmobile.LocalDotComActivity.mLoginViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.mNetworkTool;
import static com.norrinix.localmobile.LocalDotComActivity.mProfileSettingViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.mRegisterViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.mSearchLocationViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.mUserChangePwdViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.mUserInfoData;
import static com.norrinix.localmobile.LocalDotComActivity.mUserProfileWriteReviewViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.mUserResetPwdViewHolder;
import static com.norrinix.localmobile.LocalDotComActivity.mWriteReviewViewHolder;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.norrinix.localmobile.Constants;
import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.dataClass.ReviewData;

/**
 * One instance is bound to one clickable view. Apart from the static click gate, all of its
 * behaviour comes from the four constructor values.
 */
public class RDOnClickListener implements OnClickListener {

	/**
	 * The owning activity, used for dialogs, toasts, spinners, the browser, calls and directions.
	 * Branches that use it need it to be non-null.
	 */
	private LocalDotComActivity mActivity = null;
	/**
	 * Selects the branch in run(). The default of -1, and any value no branch tests, makes a click
	 * do nothing beyond the time gate.
	 */
	private byte clickListenerType = -1;
	/**
	 * Its meaning depends on the type. It is a list index for types 1, 18, 19, 28 and 36, and the
	 * review index for type 3. The value 19 selects the user-profile variant for types 4 to 14, 37
	 * and 38. The value 46 forces state 2 for type 29. It is narrowed to a byte and passed to
	 * getBusinessProfileData for types 32, 33 and 35.
	 */
	private int arg1 = -1;
	/**
	 * Only type 3 reads this field: a value of 19 picks the user-profile business data instead of
	 * the plain business data.
	 */
	private int arg2= -1;

	/**
	 * Only stores the values. All lookups of ldc and the view holders happen at click time, so
	 * holders created after construction are still seen.
	 */
	public RDOnClickListener(LocalDotComActivity owner, byte aClickListenerType, int i1, int i2) {
		mActivity = owner;
		clickListenerType = aClickListenerType;
		arg1 = i1;
		arg2 = i2;

	}

	/**
	 * Static, so the gate spans every instance: a tap on one view also blocks a quick tap on
	 * another. A value of -1 means no click has been seen yet.
	 */
	static long _lastClickedTime = -1;

	/**
	 * Static lock guarding _lastClickedTime, so the read-compare-write sequence stays consistent
	 * if clicks arrive from more than one thread.
	 */
	static Object synch = new Object();

	/**
	 * After the gate, the work runs in a posted Runnable, so onClick itself returns quickly. None
	 * of the branches return a value or report failure back to the view.
	 */
	public void onClick(View v) {
		// True means the click is dropped.
		boolean ignore = false;

		// Ignore clicks that follow the previous one within 1.5 seconds
		synchronized (synch) {
			// Example: clicks at 1000 ms and 2200 ms differ by 1200, which is under 1500, so the
			// second click is dropped.
			long ct = System.currentTimeMillis();
			if (_lastClickedTime != -1) {
				if (ct - _lastClickedTime < 1500) {
					ignore = true;
					Log.e("E", "ignore");
				}
			}
			// Updated even for a dropped click. With taps at 0, 1400 and 2800 ms, the last two are
			// both dropped because each is measured against the tap just before it.
			_lastClickedTime = ct;

		}

		if (!ignore) {
			// A Handler built without a Looper uses the current thread's Looper. Since click
			// callbacks arrive on the main thread, the Runnable runs there later.
			Handler ClickHandler = new Handler();
			Log.v("OFF", "OnClick , arg1:" + arg1 + " arg2:" + arg2 + " type:" + clickListenerType);
			ClickHandler.post(new Runnable() {
				public void run() {
					// Type 3 stores the tapped review index on the chosen profile data before
					// changing state. If that data is null, neither step happens.
					if (clickListenerType == 3) {
						if (arg2 == 19) {
							if (ldc.getUserProfileBusinessProfileData() != null) {
								ldc.getUserProfileBusinessProfileData().setSelectedReviewIndex(arg1);
								ldc.setAppState((byte) 20);
							}
						} else {
							if (ldc.getBusinessProfileData() != null) {
								ldc.getBusinessProfileData().setSelectedReviewIndex(arg1);
								ldc.setAppState((byte) 13);
							}
						}
					} else if (clickListenerType == 4) {
						// Type 4 needs a logged-in user. Otherwise it shows custom dialog 6 and
						// leaves the state unchanged.
						if (mUserInfoData.getLoggedIn()) {
							if (arg1 == 19) {
								ldc.setAppState((byte) 21);
							} else {
								ldc.setAppState((byte) 14);
							}
						} else {
							mActivity.showCustomDialog(6);
						}
					} else if (clickListenerType == 5) {
						// Type 5 queues lazy-loader task 4 for the user-profile data or task 3 for
						// the business data, with a toast first. Logged-out users get dialog 6
						// instead.
						if (mUserInfoData.getLoggedIn()) {
							if (arg1 == 19) {
								if (ldc.getUserProfileBusinessProfileData() != null) {
									mActivity.ShowToastMsg("Please wait...");
									mLazyLoader.addTask((byte) 4, 0, null, (byte) 0);
								}
							} else {
								if (mLazyLoader != null && ldc.getBusinessProfileData() != null) {
									mActivity.ShowToastMsg("Please wait...");
									mLazyLoader.addTask((byte) 3, 0, null, (byte) 0);
								}
							}
						} else {
							mActivity.showCustomDialog(6);
						}
					} else if (clickListenerType == 6) {
						// Type 6 opens spinner kind 2 or 1 depending on arg1. Type 65 opens kind
						// 3, and type 31 further down opens kind 0.
						if (arg1 == 19) {
							try {
								mActivity.showListSpinner((byte) 2, 0);
							} catch (Exception e) {
							}
						} else {
							try {
								mActivity.showListSpinner((byte) 1, 0);
							} catch (Exception e) {
							}
						}
					} else if (clickListenerType == 65) {
						try {
							mActivity.showListSpinner((byte) 3, 0);
						} catch (Exception e) {
						}

					} else if (clickListenerType == 7) {
						// Types 7 to 11 set the review rating to 1 to 5 respectively, each with
						// the same two-path shape. The matching view holder is refreshed even when
						// the rating could not be set because the data was null.
						if (arg1 == 19) {
							if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
								ldc.getUserProfileBusinessProfileData().getWriteReviewData().setRating(1);
							}
							if (mUserProfileWriteReviewViewHolder != null) {
								mUserProfileWriteReviewViewHolder.update();
							}
						} else {
							if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null) {
								ldc.getBusinessProfileData().getWriteReviewData().setRating(1);
							}
							if (mWriteReviewViewHolder != null) {
								mWriteReviewViewHolder.update();
							}
						}

					} else if (clickListenerType == 8) {
						if (arg1 == 19) {
							if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
								ldc.getUserProfileBusinessProfileData().getWriteReviewData().setRating(2);
							}
							if (mUserProfileWriteReviewViewHolder != null) {
								mUserProfileWriteReviewViewHolder.update();
							}
						} else {
							if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null) {
								ldc.getBusinessProfileData().getWriteReviewData().setRating(2);
							}
							if (mWriteReviewViewHolder != null) {
								mWriteReviewViewHolder.update();
							}
						}
					} else if (clickListenerType == 9) {
						if (arg1 == 19) {
							if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
								ldc.getUserProfileBusinessProfileData().getWriteReviewData().setRating(3);
							}
							if (mUserProfileWriteReviewViewHolder != null) {
								mUserProfileWriteReviewViewHolder.update();
							}
						} else {
							if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null) {
								ldc.getBusinessProfileData().getWriteReviewData().setRating(3);
							}
							if (mWriteReviewViewHolder != null) {
								mWriteReviewViewHolder.update();
							}
						}
					} else if (clickListenerType == 10) {
						if (arg1 == 19) {
							if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
								ldc.getUserProfileBusinessProfileData().getWriteReviewData().setRating(4);
							}
							if (mUserProfileWriteReviewViewHolder != null) {
								mUserProfileWriteReviewViewHolder.update();
							}
						} else {
							if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null) {
								ldc.getBusinessProfileData().getWriteReviewData().setRating(4);
							}
							if (mWriteReviewViewHolder != null) {
								mWriteReviewViewHolder.update();
							}
						}
					} else if (clickListenerType == 11) {
						if (arg1 == 19) {
							if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
								ldc.getUserProfileBusinessProfileData().getWriteReviewData().setRating(5);
							}
							if (mUserProfileWriteReviewViewHolder != null) {
								mUserProfileWriteReviewViewHolder.update();
							}
						} else {
							if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null) {
								ldc.getBusinessProfileData().getWriteReviewData().setRating(5);
							}
							if (mWriteReviewViewHolder != null) {
								mWriteReviewViewHolder.update();
							}
						}
					} else if (clickListenerType == 12) {
						if (arg1 == 19) {
							mActivity.showNewDialog(9);
						} else {
							mActivity.showNewDialog(10);
						}
					} else if (clickListenerType == 38) {
						if (arg1 == 19) {
							// Copies the title and body text from the view holder into the review
							// data before submitting, so the submit sees what was typed.
							// submitReviewDataPressed still runs when any part of the condition is
							// null and the copy is skipped.
							if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null && mUserProfileWriteReviewViewHolder != null) {
								ldc.getUserProfileBusinessProfileData().getWriteReviewData().setTitle(mUserProfileWriteReviewViewHolder.get_review_enter_title_tv().getText().toString());
								ldc.getUserProfileBusinessProfileData().getWriteReviewData().setContent(mUserProfileWriteReviewViewHolder.get_review_enter_review_tv().getText().toString());
							}
							// The byte passed here is 21 or 14, the same values type 4 uses as
							// states for the two paths.
							ldc.submitReviewDataPressed((byte) 21);
						} else {
							if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null && mWriteReviewViewHolder != null) {
								ldc.getBusinessProfileData().getWriteReviewData().setTitle(mWriteReviewViewHolder.get_review_enter_title_tv().getText().toString());
								ldc.getBusinessProfileData().getWriteReviewData().setContent(mWriteReviewViewHolder.get_review_enter_review_tv().getText().toString());
							}
							ldc.submitReviewDataPressed((byte) 14);
						}
					} else if (clickListenerType == 13) {
						try {
							// Types 13 and 14 open a text edit screen pre-filled with the current
							// title or body. The byte tells it which field: 1 and 3 are titles, 2
							// and 4 are bodies, and the lower value is used for plain business
							// data.
							if (arg1 == 19) {
								if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
									mCanvasTool.createTextEditScreen(context, (byte) 3, ldc.getUserProfileBusinessProfileData().getWriteReviewData().getTitle());
								}
							} else {
								if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null) {
									mCanvasTool.createTextEditScreen(context, (byte) 1, ldc.getBusinessProfileData().getWriteReviewData().getTitle());
								}
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 14) {
						try {
							if (arg1 == 19) {
								if (ldc.getUserProfileBusinessProfileData() != null && ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
									mCanvasTool.createTextEditScreen(context, (byte) 4, ldc.getUserProfileBusinessProfileData().getWriteReviewData().getContent());
								}
							} else {
								if (ldc.getBusinessProfileData() != null && ldc.getBusinessProfileData().getWriteReviewData() != null) {
									mCanvasTool.createTextEditScreen(context, (byte) 2, ldc.getBusinessProfileData().getWriteReviewData().getContent());
								}
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 15) {
						// The keyboard is hidden before the state change so that it does not stay
						// over the next screen. Type 41 does the same with the login holder and
						// state 24.
						if (mRegisterViewHolder != null) {
							mRegisterViewHolder.hideKeyBoard();
						}						
						ldc.setAppState((byte) 25);
					} else if (clickListenerType == 41) {
						if (mLoginViewHolder != null) {
							mLoginViewHolder.hideKeyBoard();
						}
						ldc.setAppState((byte) 24);
					} else if (clickListenerType == 16) {
						try {
							if (mRegisterViewHolder != null) {
								mRegisterViewHolder.hideKeyBoard();
								// Checks run in this order: all five fields must pass
								// isStringValid, then the email must pass checkEmailAddress, then
								// the password must be at least 6 characters. The first failure
								// shows its message, and only full success calls
								// RegisterButtonPressed. For example, "abc12" fails with 5
								// characters.
								if(mBaseTool.isStringValid(mRegisterViewHolder.get_edittext_user_lastname().getText().toString()) && mBaseTool.isStringValid(mRegisterViewHolder.get_edittext_user_firstname().getText().toString()) && mBaseTool.isStringValid(mRegisterViewHolder.get_edittext_user_displayname().getText().toString()) && mBaseTool.isStringValid(mRegisterViewHolder.get_edittext_user_email().getText().toString()) && mBaseTool.isStringValid(mRegisterViewHolder.get_edittext_user_password().getText().toString())){
									if(!mBaseTool.checkEmailAddress(mRegisterViewHolder.get_edittext_user_email().getText().toString())){
										// Each branch sets the message before calling
										// showCustomDialog(2), and every validation branch in this
										// class keeps that order.
										mActivity.set_dialog_message("Please enter valid email address.");
										mActivity.showCustomDialog(2);	
									}else{
										if(mRegisterViewHolder.get_edittext_user_password().getText().toString().length() < 6){
											mActivity.set_dialog_message("Password has to be 6 characters or longer.");
											mActivity.showCustomDialog(2);
											
										}else{
											ldc.RegisterButtonPressed(mRegisterViewHolder.get_edittext_user_lastname().getText().toString(), mRegisterViewHolder.get_edittext_user_firstname().getText().toString(), mRegisterViewHolder.get_edittext_user_displayname().getText().toString(), mRegisterViewHolder.get_edittext_user_email().getText().toString(),mRegisterViewHolder.get_edittext_user_password().getText().toString());
										}

									}
									
								}else{
									mActivity.set_dialog_message("All fields are mandatory.");
									mActivity.showCustomDialog(2);		
								
								}
								
							}	
						
						} catch (Exception e) {
						}					
					} else if (clickListenerType == 17) {
						try {
							if (mLoginViewHolder != null) {
								// Both fields are read before the keyboards are hidden. Validation
								// then uses these local copies.
								String UserEmail = mLoginViewHolder.get_edittext_user_email().getText().toString();
								String UserPwd = mLoginViewHolder.get_edittext_user_password().getText().toString();
								mCanvasTool.hideKeyboard(mLoginViewHolder.get_edittext_user_email());
								mCanvasTool.hideKeyboard(mLoginViewHolder.get_edittext_user_password());
								
								// When Constants.TEST_LOGIN_NAME is non-null and the typed
								// password does not pass isStringValid, both fields are replaced
								// by the Constants values, whatever email was typed.
								if (Constants.TEST_LOGIN_NAME != null && !mBaseTool.isStringValid(UserPwd)) {
									UserEmail = Constants.TEST_LOGIN_NAME;
									UserPwd = Constants.TEST_LOGIN_PWD;
								}
								if (mBaseTool.isStringValid(UserEmail) && mBaseTool.isStringValid(UserPwd)) {
									if (!mBaseTool.checkEmailAddress(UserEmail)) {
										mActivity.set_dialog_message("Please enter valid email address.");
										mActivity.showCustomDialog(2);
									} else {
										ldc.LoginButtonPressed(UserEmail, UserPwd);
									}
								} else {
									mActivity.set_dialog_message("All fields are mandatory.");
									mActivity.showCustomDialog(2);
								}
							}

						} catch (Exception e) {
						}
					} else if (clickListenerType == 18) {
						try {
							// A tap only acts when arg1 is below the size of the review list. The
							// posting user's id from that entry becomes the selected user-profile
							// business ID.
							if (ldc.mUserReviewData != null && arg1 < ldc.mUserReviewData.size()) {
								mActivity.setDetailScreenVisitingFrom("My Reviews");
								mActivity.sendOmniture("Bussiness Detail", null, null, true);
								ldc.setSelectedUserProfileBusinessID(ldc.mUserReviewData.get(arg1).getPostedBy());
								ldc.setAppState((byte) 18);
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 19) {
						try {
							// This matches type 18, but it reads the favorites list and uses
							// getListingID as the selected ID.
							if (ldc.mFavoriteDataList != null && arg1 < ldc.mFavoriteDataList.size()) {
								mActivity.setDetailScreenVisitingFrom("My Favorites");
								mActivity.sendOmniture("Bussiness Detail", null, null, true);
								ldc.setSelectedUserProfileBusinessID(ldc.mFavoriteDataList.get(arg1).getListingID());
								ldc.setAppState((byte) 18);
							}
						} catch (Exception e) {
						}

					} else if (clickListenerType == 21) {
						try {
							ldc.setAppState((byte) 28);
						} catch (Exception e) {
						}
					} else if (clickListenerType == 22) {
						// Order matters here. The session is cleared and the state set before the
						// social logout, which exists only once the user has shared to Facebook.
						try {
							ldc.LogoutButtonPressed();
							ldc.setAppState((byte) 25);
							if (mActivity.mFacebookWrapper != null)
								mActivity.mFacebookWrapper.logout();
							mActivity.set_dialog_message("Logged out successfully.");
							mActivity.showCustomDialog(2);
							
						} catch (Exception e) {
						}
					} else if (clickListenerType == 23) {
						try {
							// Types 23 and 24 invert their share flag and refresh the settings
							// view holder so that the toggle redraws.
							mUserInfoData.setFacebookShare(!mUserInfoData.getFacebookShare());
							if(mProfileSettingViewHolder != null){
								mProfileSettingViewHolder.update();
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 24) {
						try {
							mUserInfoData.setTwitterShare(!mUserInfoData.getTwitterShare());
							if(mProfileSettingViewHolder != null){
								mProfileSettingViewHolder.update();
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 27) {
						try {
							ldc.setAppState((byte) 27);
						} catch (Exception e) {
						}
					} else if (clickListenerType == 25) {
						try {
							// The email must pass both isStringValid and checkEmailAddress. Any
							// failure gives the same dialog message.
							if (mUserResetPwdViewHolder != null) {
								mUserResetPwdViewHolder.hideKeyBoard();
								String UserEmail = mUserResetPwdViewHolder.get_user_profile_reset_pwd_et().getText().toString();
								if (mBaseTool.isStringValid(UserEmail) && mBaseTool.checkEmailAddress(UserEmail)) {
									ldc.ForgotPwdButtonPressed(UserEmail);
								} else {
									mActivity.set_dialog_message("Please type valid email address.");
									mActivity.showCustomDialog(2);
								}
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 26) {
						try {
							if (mUserChangePwdViewHolder != null) {
								String old_pwd = mUserChangePwdViewHolder.get_edittext_old_pwd().getText().toString();
								String new_pwd = mUserChangePwdViewHolder.get_edittext_new_pwd().getText().toString();
								String confirm_pwd = mUserChangePwdViewHolder.get_edittext_confirm_pwd().getText().toString();
								mCanvasTool.hideKeyboard(mUserChangePwdViewHolder.get_edittext_old_pwd());
								mCanvasTool.hideKeyboard(mUserChangePwdViewHolder.get_edittext_new_pwd());
								mCanvasTool.hideKeyboard(mUserChangePwdViewHolder.get_edittext_confirm_pwd());
								// Checks run in this order: all three fields present, new equal to
								// confirm, new at least 6 characters. The keyboards are hidden
								// first, so every outcome leaves them closed.
								if (mBaseTool.isStringValid(old_pwd) &&  mBaseTool.isStringValid(new_pwd) &&  mBaseTool.isStringValid(confirm_pwd)) {
									if(!new_pwd.equals(confirm_pwd)){
										mActivity.set_dialog_message("New passwords are not matching. Please confirm");
										mActivity.showCustomDialog(2);	
									}else{
										if(new_pwd.length() < 6){
											mActivity.set_dialog_message("New password has to be 6 characters or longer.");
											mActivity.showCustomDialog(2);
											
										}else{
											ldc.ChangePwdButtonPressed(old_pwd, new_pwd, confirm_pwd);
										}									
									}								
								} else {
									mActivity.set_dialog_message("Please type all fields.");
									mActivity.showCustomDialog(2);
								}
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 28) {
						try {
							Log.v("OFF", "Onclick arg1:" + arg1);
							// The return target is chosen before the location changes. When the
							// previous state equals the last search state, the search term and
							// paging are reset and that state becomes the target. Otherwise the
							// target is state 1.
							if(ldc.getPreviousAppState() == ldc.getLastSearchState()){
								Log.v("OFF", "Onclick state getLastSearchState " + ldc.getPreviousAppState());
								ldc.setSearchTerm("");
								ldc.setDisplaySearchTerm(null);
								ldc.resetPageNum();
								ldc.setChangeLocationTargetState(ldc.getPreviousAppState());
							}else{
								Log.v("OFF", "Onclick state getLastSearchState con APP_STATE_MAIN_MENU_LOADING");
								ldc.setChangeLocationTargetState((byte) 1);	
							}
							// A negative arg1 means the current device position. It stores
							// coordinates from mNetworkTool, turns GPS updates on and goes to
							// state 36. A non-negative arg1 indexes the holder's result list,
							// turns GPS off and goes to state 37. An index past the end changes
							// nothing except the target set above.
							if (arg1 < 0) {
								ldc.setUsingDefaultLocation(true);
								ldc.setUserLocationData(mNetworkTool.getLatitude(), mNetworkTool.getLongitude(), null, null, null,
										null);
								ldc.initLocationData();
								mNetworkTool.turnOnGPSUpdates();
								ldc.setAppState((byte) 36);
							} else if (mSearchLocationViewHolder != null && mSearchLocationViewHolder.getGoogleLocationData() != null) {
								if (arg1 < mSearchLocationViewHolder.getGoogleLocationData().getResultDataListSize()) {
									ldc.setUsingDefaultLocation(false);
									mNetworkTool.turnOffGPSUpdates();
									ldc.setSelectedResultDataListIndex(arg1);
									ldc.setAppState((byte) 37);
								}
							}	
						} catch (Exception e) {
							// Only this branch logs its exception. The others discard it.
							Log.e("OFF", "RDOnClickListener.onClick exception " + e.getMessage());
							e.printStackTrace();
						} 
					} else if (clickListenerType == 29) {
						try {
							if (mRegisterViewHolder != null) {
								mRegisterViewHolder.hideKeyBoard();
							}
							// An arg1 of 46 always goes to state 2. Otherwise the previous state
							// is restored, unless it was 35, in which case state 2 is used. For
							// example, a previous state of 25 returns to 25.
							if(arg1 == 46){
								ldc.setAppState((byte) 2);
							}else{
								if(ldc.getPreviousAppState() != 35){
									ldc.setAppState(ldc.getPreviousAppState());
								}else{
									ldc.setAppState((byte) 2);
								}					
							}	
							
						} catch (Exception e) {
						}
					} else if (clickListenerType == 1) {
						// Type 1 has no try block, so an exception from getBusinessDataList leaves
						// run() instead of being swallowed.
						Log.v("OFF", "Item clicked:" + arg1);
						int index = arg1;
						mActivity.sendOmniture("Bussiness Detail", null, null, true);
						// An item with a listing id opens the detail flow. An item with only a
						// display URL opens the browser. An item with neither does nothing.
						if (ldc.getBusinessDataList(index).getListingId() != null) {
							Log.v("OFF", "RdOnClick seleccionat un negoci id:" + ldc.getBusinessDataList(arg1).getListingId());
							ldc.setSelectedBusinessID(ldc.getBusinessDataList(index).getListingId());
							ldc.setSelectedBussinessArrayIndex(index);
							ldc.TempRatingTxt = ldc.getBusinessDataList(index).getRating();
							// Must come before setAppState(11): it records the current state,
							// which that call then replaces.
							ldc.setBussinessProfileEnteredState(ldc.getAppState());
							ldc.setAppState((byte) 11);
							// Runs after the state change and is given the same listing id.
							ReviewData.onLoadingBusiness(ldc.getBusinessDataList(index).getListingId());
						} else if (ldc.getBusinessDataList(index).getDisplayUrl() != null) {
							mActivity.startBrowserActivity(ldc.getBusinessDataList(index).getDisplayUrl());
						}
					} else if (clickListenerType == 30) {
						try {
							ldc.setAppState((byte) 2);
						} catch (Exception e) {
						}
					} else if (clickListenerType == 31) {
						try {
							mActivity.showListSpinner((byte) 0, 0);
						} catch (Exception e) {
						}
					} else if (clickListenerType == 32) {
						try {
							// arg1 is narrowed to a byte to choose which business profile data to
							// read. A null phone skips the call, and a missing profile throws and
							// is swallowed.
							if (ldc.getBusinessProfileData((byte) arg1).getPhone() != null) {
								mActivity.makePhoneCall(ldc.getBusinessProfileData((byte) arg1).getPhone());
							}
						} catch (Exception e) {
						}

					} else if (clickListenerType == 33) {
						try {
							if (ldc.getBusinessProfileData((byte) arg1).getDisplayUrl() != null) {
								mActivity.startBrowserActivity(ldc.getBusinessProfileData((byte) arg1).getDisplayUrl());
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 35) {
						try {
							mActivity.ShowDirectionPressed(ldc.getBusinessProfileData((byte) arg1).getLatitude(),ldc.getBusinessProfileData((byte) arg1).getLongitude());
							
						} catch (Exception e) {
						}

					} else if (clickListenerType == 36) {
						try {
							// A null Keys value becomes an empty search term. The Question text
							// becomes the category term, paging is reset, and the result state is
							// 9.
							if (ldc.getQuestionData() != null && arg1 < ldc.getQuestionData().getQuestionDataListSize()) {
								String tempSearchTerm = "";
								if (ldc.getQuestionData().getQuestionDataList(arg1).Keys != null) {
									tempSearchTerm = ldc.getQuestionData().getQuestionDataList(arg1).Keys;
								}
								ldc.setSearchTerm(tempSearchTerm);
								ldc.setSearchCategoryTerm(ldc.getQuestionData().getQuestionDataList(arg1).Question);
								ldc.resetPageNum();
								ldc.setAppState((byte) 9);
								mActivity.setDetailScreenVisitingFrom("Question Search");
								mActivity.sendOmniture("Question Search", tempSearchTerm, ldc.getQuestionData().getQuestionDataList(arg1).Question, false);
							}
						} catch (Exception e) {
						}
					}  else if (clickListenerType == 37) {
						// Type 37 only picks a state: 22 for the user-profile path and 15
						// otherwise.
						try {
							if (arg1 == 19) {
								ldc.setAppState((byte) 22);
							} else {
								ldc.setAppState((byte) 15);
							}
						} catch (Exception e) {
						}
					} else if (clickListenerType == 40) {
						try {
							// Type 40 advances the page and records the current list size before
							// changing state, so the next load can tell the new results from the
							// old ones. States 6, 8 and 10 move to 5, 7 and 9. In any other state
							// only the page number and count change.
							ldc.getNextPageNum();
							ldc.setPrevNumOfResults(ldc.getBusinessDataListSize());
							if (ldc.getAppState() == 6) {
								ldc.setAppState((byte) 5);
							} else if (ldc.getAppState() == 8) {
								ldc.setAppState((byte) 7);
							} else if (ldc.getAppState() == 10) {
								ldc.setAppState((byte) 9);
							}
						} catch (Exception e) {
						}
					}
					
				}
			});
		}
	}

}
