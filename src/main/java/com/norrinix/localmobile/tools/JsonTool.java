/*
 * Turns JSON replies from the listing and user-profile services into the app's data objects, and
 * builds profile-update request URLs from them. Most parsers walk a ResponseBatch holding a
 * Responses array and read only its first element. Before reading each key they check it with has
 * and isNull, and they swallow exceptions, so a malformed reply yields false, null or a partly
 * filled list. Results go either into lists the caller supplies or into static state on
 * LocalDotComActivity: user info, favorites and the user's reviews. The review parsers pass each
 * key through parseReviewKey, fetch that review's photo data through the activity's network tool,
 * and hand the reply to parseReview.
 */
package com.norrinix.localmobile.tools;

import android.graphics.Bitmap;
import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.dataClass.CategoryData;
import com.norrinix.localmobile.dataClass.FavoriteData;
import com.norrinix.localmobile.dataClass.ReviewData;
import com.norrinix.tools.LogsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTool {

	public JsonTool(LocalDotComActivity activity) {
		mActivity = activity;
	}
	
	/**
	 * Read only when parseUserPostedReviewJson creates a second JsonTool with the same activity.
	 */
	private LocalDotComActivity mActivity = null;
	
	@SuppressWarnings("unused")
	private boolean checkValidJSON(String data) {
		boolean rtn_code = false;
		if (data == null) {
			return rtn_code;
		}

		try {
			JSONObject jsonMainDataObject = new JSONObject(data);
			if (jsonMainDataObject.has("code")) {
				int code = Integer.parseInt(jsonMainDataObject
						.getString("code"));
				if (code == 0) {
					rtn_code = true;
				}
			}
			
		} catch (Exception e) {
			
		}
	
		return rtn_code;
	}

	/**
	 * Reads a top-level JSON array of category objects and appends them to CategoryDataList
	 * without clearing it first, so two calls give doubled entries. An entry with a missing or
	 * null name or icon is skipped silently. Any exception, such as data not being an array, ends
	 * the parse and keeps the categories already added.
	 */
	public void parseCategoryDataList(String data, ArrayList<CategoryData> CategoryDataList) {
		try {
			String name;
			String icon;

			JSONArray jsonMainDataArray = new JSONArray(data);
			if (jsonMainDataArray.length() > 0) {
				for (int i=0; i<jsonMainDataArray.length(); i++) {
					name = null;
					icon = null;
					if ((jsonMainDataArray.getJSONObject(i).has(JsonConstants.JSON_NAME_name)) &&
						(!jsonMainDataArray.getJSONObject(i).isNull(JsonConstants.JSON_NAME_name))) {
						name = jsonMainDataArray.getJSONObject(i).getString(JsonConstants.JSON_NAME_name);
					}
					if ((jsonMainDataArray.getJSONObject(i).has(JsonConstants.JSON_NAME_icon)) &&
						(!jsonMainDataArray.getJSONObject(i).isNull(JsonConstants.JSON_NAME_icon))) {
						icon = jsonMainDataArray.getJSONObject(i).getString(JsonConstants.JSON_NAME_icon);
					}
					if ((name != null) && (icon != null)) {
						CategoryDataList.add(new CategoryData(name, icon));
						// The new entry is last in the list, so this index lets the subcategories
						// below attach to it.
						int thisIndex = CategoryDataList.size()-1;

						if ((jsonMainDataArray.getJSONObject(i).has(JsonConstants.JSON_NAME_subcategories)) &&
							(!jsonMainDataArray.getJSONObject(i).isNull(JsonConstants.JSON_NAME_subcategories))) {
							// A malformed subcategories array is caught here. The category stays
							// in the list with whatever subcategories were read before the
							// failure.
							try {
								JSONArray jsonSubcategoriesArray = jsonMainDataArray.getJSONObject(i).getJSONArray(JsonConstants.JSON_NAME_subcategories);
								if (jsonSubcategoriesArray.length() > 0) {
									for (int j=0; j<jsonSubcategoriesArray.length(); j++) {
										CategoryDataList.get(thisIndex).addSubcategory(jsonSubcategoriesArray.getString(j));
									}
								}
							} catch (Exception e) {

							}
						}
					}
				}
			}
		} catch (Exception e) {

		}

	}
	
	/**
	 * Expects an object holding ReviewsPage.Items and appends one ReviewData per item to
	 * reviewDataList, without clearing it. Every field is optional, and a missing one just stays
	 * unset. An exception on any item ends the loop and keeps the reviews already added.
	 */
	public void parseRetrieveReviewsByListingID(String data, ArrayList<ReviewData> reviewDataList) {
		try {
			JSONObject jsonMainData = new JSONObject(data);
			if ((jsonMainData.has("ReviewsPage")) && (!jsonMainData.isNull("ReviewsPage")) && 
				(jsonMainData.getJSONObject("ReviewsPage").has("Items")) && (!jsonMainData.getJSONObject("ReviewsPage").isNull("Items"))) {

				JSONArray jsonItemsArray = jsonMainData.getJSONObject("ReviewsPage").getJSONArray("Items");
				
				if (jsonItemsArray.length() > 0) {

					for (int i=0; i<jsonItemsArray.length(); i++) {
						ReviewData tempReviewData = new ReviewData();
						boolean hasPhotos = false;
						if (jsonItemsArray.getJSONObject(i).has("NumberOfPhotos")) {
							if (jsonItemsArray.getJSONObject(i).isNull("NumberOfPhotos")) {
								
							}
						}
						// This flag decides below whether a second request is made for the review.
						// A NumberOfPhotos that is zero, missing or null means no request.
						if ((jsonItemsArray.getJSONObject(i).has("NumberOfPhotos")) &&
							(!jsonItemsArray.getJSONObject(i).isNull("NumberOfPhotos"))) {
							int numberOfPhotos = jsonItemsArray.getJSONObject(i).getInt("NumberOfPhotos");
							if (numberOfPhotos > 0) {
								hasPhotos = true;
							}
							Log.v("OFF", "JsonTool.parseRetrieveReviewsByListingID numberOfPhotos:" + numberOfPhotos);
						}
						if ((jsonItemsArray.getJSONObject(i).has("ReviewKey")) &&
							(!jsonItemsArray.getJSONObject(i).isNull("ReviewKey"))) {

							// The key goes through parseReviewKey, which keeps only the text after
							// "ReviewKey:". Without that marker the review id becomes null.
							JSONObject jsonReviewKeyObject = jsonItemsArray.getJSONObject(i).getJSONObject("ReviewKey");
							if ((jsonReviewKeyObject.has("Key")) &&
								(!jsonReviewKeyObject.isNull("Key"))) {
								String key = jsonReviewKeyObject.getString("Key");
								String newKey = parseReviewKey(key);
								tempReviewData.setReviewId(newKey);

								Log.v("OFF", "JsonTool.parseRetrieveReviewsByListingID key:" + key + " newKey:" + newKey);
								
								// Only reviews with photos cost a second request. parseReview
								// fills the image URL on this same tempReviewData, and a failed
								// lookup leaves it unset.
								if (hasPhotos) {
									String jsonData = LocalDotComActivity.mNetworkTool.requestReviewsByKey(newKey);
									parseReview(jsonData, tempReviewData);
									Log.v("OFF", "JsonTool.parseRetrieveReviewsByListingID url:" + tempReviewData.getUrlImage());
								}
							}
						}
						if ((jsonItemsArray.getJSONObject(i).has("Title")) &&
							(!jsonItemsArray.getJSONObject(i).isNull("Title"))) {
							tempReviewData.setTitle(jsonItemsArray.getJSONObject(i).getString("Title"));
						}
						if ((jsonItemsArray.getJSONObject(i).has("Body")) &&
							(!jsonItemsArray.getJSONObject(i).isNull("Body"))) {
							tempReviewData.setContent(jsonItemsArray.getJSONObject(i).getString("Body"));
						}
						if ((jsonItemsArray.getJSONObject(i).has("DatePosted")) &&
							(!jsonItemsArray.getJSONObject(i).isNull("DatePosted"))) {
							// DatePosted is stored as the server sends it.
							// parseUserPostedReviewJson, by contrast, reformats its timestamps
							// into the device's zone.
							tempReviewData.setPostedOn(jsonItemsArray.getJSONObject(i).getString("DatePosted"));
						}
						if ((jsonItemsArray.getJSONObject(i).has("Rating")) &&
							(!jsonItemsArray.getJSONObject(i).isNull("Rating"))) {
							// getInt also accepts a numeric string. A non-numeric value throws and
							// ends the whole loop.
							tempReviewData.setRate(jsonItemsArray.getJSONObject(i).getInt("Rating"));
						}
						if ((jsonItemsArray.getJSONObject(i).has("Owner")) &&
							(!jsonItemsArray.getJSONObject(i).isNull("Owner"))) {
							JSONObject jsonOwnerObject = jsonItemsArray.getJSONObject(i).getJSONObject("Owner");
							if ((jsonOwnerObject.has("DisplayName")) &&
								(!jsonOwnerObject.isNull("DisplayName"))) {
								tempReviewData.setPostedBy(jsonOwnerObject.getString("DisplayName"));
							}
							if ((jsonOwnerObject.has("AvatarPhotoUrl")) &&
								(!jsonOwnerObject.isNull("AvatarPhotoUrl"))) {
								tempReviewData.setAvatarUrl(jsonOwnerObject.getString("AvatarPhotoUrl"));
							}
						}

						// The list receives a new ReviewData built from the scratch object, not
						// the scratch object itself.
						reviewDataList.add(new ReviewData(tempReviewData));
						
					}
					
				}
			}
		} catch (Exception e) {

		}

	}
	
	/**
	 * Fills the shared user state from a profile response. It stores the raw reply as account
	 * info, copies over the saved password and downloads the avatar. It then rebuilds the
	 * favorites list from the ExtendedProfile keys and reads the first and last names. It returns
	 * true once Responses holds at least one element and nothing throws, even when that element
	 * has no User.
	 */
	public boolean parseUserInfoJson(String contentOfData) {
		boolean ret = false;
		
		if (LocalDotComActivity.mBaseTool.isStringValid(contentOfData) == false) {
			return ret;
		}
		
		try {
			JSONObject jsonMainDataObject = new JSONObject(contentOfData);

			if ((jsonMainDataObject.has("ResponseBatch")) &&
				(!jsonMainDataObject.isNull("ResponseBatch"))) {
				JSONObject jsonResponseBatchObject = jsonMainDataObject.getJSONObject("ResponseBatch");

				if ((jsonResponseBatchObject.has("Responses")) &&
					(!jsonResponseBatchObject.isNull("Responses"))) {
					
					JSONArray ResponsesArray = jsonResponseBatchObject.getJSONArray("Responses");
					
					if (ResponsesArray.length() < 1) {
						ret = false;
					} else {
						if ((ResponsesArray.getJSONObject(0).has("User")) &&
							(!ResponsesArray.getJSONObject(0).isNull("User"))) {

							JSONObject jsonUserObject = ResponsesArray.getJSONObject(0).getJSONObject("User");

							// The whole response text is kept, not just the User object.
							LocalDotComActivity.mUserInfoData.setUserAccountInfo(contentOfData);
							
							// The password is not in the response. It is carried over from the
							// activity whenever one is held there.
							if (LocalDotComActivity.ldc.get_user_password() != null)
								LocalDotComActivity.mUserInfoData.setUserPwd(LocalDotComActivity.ldc.get_user_password());

							if ((jsonUserObject.has("AvatarPhotoUrl")) &&
								(!jsonUserObject.isNull("AvatarPhotoUrl"))) {
								LocalDotComActivity.mUserInfoData.setUserAvatarURL(jsonUserObject.getString("AvatarPhotoUrl"));
								if (LocalDotComActivity.mUserInfoData.getUserAvatarURL() != null) {
									// The URL is only a step toward the bitmap. It is downloaded
									// here and cleared right after, so the parse leaves
									// mUserInfoData with the image and a null avatar URL.
									Bitmap tempImage = LocalDotComActivity.mNetworkTool.getBitmapImageFromWeb(LocalDotComActivity.mUserInfoData.getUserAvatarURL());
									LocalDotComActivity.mUserInfoData.setUserAvatarImage(tempImage);
								}
								LocalDotComActivity.mUserInfoData.setUserAvatarURL(null);
							}
							
							if ((jsonUserObject.has("ExtendedProfile")) &&
								(!jsonUserObject.isNull("ExtendedProfile"))) {
								
								JSONObject jsonExtendedProfileObject = jsonUserObject.getJSONObject("ExtendedProfile");
								
								// When ExtendedProfile is present the favorites list is rebuilt
								// from scratch. When it is absent the previous list is left as it
								// was.
								if (LocalDotComActivity.ldc.mFavoriteDataList == null) {
									LocalDotComActivity.ldc.mFavoriteDataList = new ArrayList<FavoriteData>();
								} else {
									LocalDotComActivity.ldc.mFavoriteDataList.clear();
								}
								
								Iterator<String> itKeys = jsonExtendedProfileObject.keys();
								// One scratch object serves every key. After each bookmark the
								// list gets a new FavoriteData built from it, and reset is called
								// before the next key is read.
								FavoriteData tempFavoriteData = new FavoriteData();
								while (itKeys.hasNext()) {
									String keyValue = itKeys.next();

									// A bookmark key is the prefix "savedBookmarks_" followed by
									// the listing ID. substring(15) removes the first 15
									// characters, which equals the prefix when the key starts with
									// it; for example "savedBookmarks_4821" gives "4821".
									if (keyValue.contains("savedBookmarks_")) {
										String listingID = keyValue.substring(15);
										String rawData = jsonExtendedProfileObject.getString(keyValue);
										String separator = "|";
										int fieldCnt = 0;

										tempFavoriteData.setListingID(listingID);
										// The scan starts at index 0, so field 0 is the type
										// letter's own field and is read but not stored.
										int StartingPointerIndex = 0;
										
										// Fields are separated by '|': 1 location, 3 category, 5 title;
										// events also carry 6 day, 7 date and 8 starting time.
										
										if ((rawData.substring(0, 1).equals("c")) || (rawData.substring(0, 1).equals("C"))) {
											// The first character of the value picks the type in
											// either case: c gives Coupon (2), e gives Event (1),
											// anything else gives Business (0). An empty value
											// throws on substring(0, 1) and ends the whole parse
											// with false.
											tempFavoriteData.setFavoriteTypeString("Coupon");
											tempFavoriteData.setFavoriteType((byte)2);
										} else if ((rawData.substring(0, 1).equals("e")) || (rawData.substring(0, 1).equals("E"))) {
											tempFavoriteData.setFavoriteTypeString("Event");
											tempFavoriteData.setFavoriteType((byte)1);
										} else {
											tempFavoriteData.setFavoriteTypeString("Business");
											tempFavoriteData.setFavoriteType((byte)0);
										}

										// Each pass reads from StartingPointerIndex up to the next
										// '|' as field fieldCnt, and URL-decodes the fields it
										// keeps. Every field read must end with '|'. If none is
										// found, indexOf returns -1, substring throws and the
										// whole parse ends with false. For example,
										// "b|Paris|x|Food|y|Cafe|" gives Paris, Food and Cafe from
										// fields 1, 3 and 5, and the loop then stops.
										while (fieldCnt < 9) {
											int EndingPointerIndex = rawData.indexOf(separator, StartingPointerIndex);
											String TempString = rawData.substring(StartingPointerIndex, EndingPointerIndex);

											if (fieldCnt == 1) {
												tempFavoriteData.setFavoriteLocation(LocalDotComActivity.mBaseTool.getURLDecodedString(TempString));
											} else if (fieldCnt == 3) {
												tempFavoriteData.setFavoriteCategory(LocalDotComActivity.mBaseTool.getURLDecodedString(TempString));
											} else if (fieldCnt == 5) {
												tempFavoriteData.setFavoriteTitle(LocalDotComActivity.mBaseTool.getURLDecodedString(TempString));
											} else if (fieldCnt == 6) {
												tempFavoriteData.setFavoriteDay(LocalDotComActivity.mBaseTool.getURLDecodedString(TempString));
											} else if (fieldCnt == 7) {
												tempFavoriteData.setFavoriteDate(LocalDotComActivity.mBaseTool.getURLDecodedString(TempString));
											} else if (fieldCnt == 8) {
												tempFavoriteData.setFavoriteStartingTime(LocalDotComActivity.mBaseTool.getURLDecodedString(TempString));
											}
											
											StartingPointerIndex = EndingPointerIndex + 1;
											
											fieldCnt ++;
											
											// Business and coupon values stop after field 5,
											// because they carry no day, date or time, and jumping
											// to 9 ends the loop. Events run on through field 8,
											// so they need nine '|'-terminated fields against six
											// for the other types.
											if ((fieldCnt == 6) && ((tempFavoriteData.getFavoriteType() == 0) || (tempFavoriteData.getFavoriteType() == 2))){
												fieldCnt = 9;
											}
											
										}
										LocalDotComActivity.ldc.mFavoriteDataList.add(new FavoriteData(tempFavoriteData));
										tempFavoriteData.reset();
									} else if (keyValue.equalsIgnoreCase("LastName")) {
										String lastName = jsonExtendedProfileObject.getString(keyValue);
										LocalDotComActivity.mUserInfoData.setUserLastName(lastName);
									} else if (keyValue.equalsIgnoreCase("FirstName")) {
										String firstName = jsonExtendedProfileObject.getString(keyValue);
										LocalDotComActivity.mUserInfoData.setUserFirstName(firstName);
									}
									
									
								}

								
							}
						}
		
						// Reached even when User is missing. So true means only that a non-empty
						// Responses array was parsed without an exception.
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return ret;
	}
	
	/**
	 * Builds a profile-update URL that adds or removes one favorite, in three stages. First it
	 * pulls the user's current ExtendedProfile out of contentOfData as JSON text, or "{}" when the
	 * User has none. Second it edits that object. Third it URL-encodes the object and splices it,
	 * together with USER_ID, into fixed request text. It returns null on invalid input, on a
	 * missing ResponseBatch or Responses, on an empty Responses array, or on a parse failure.
	 */
	public String createFavoritePostingURL(String contentOfData, String USER_ID, String FavoriteKey, String FavoriteStringMaster, boolean isAddingMode) {
		String ret = null;
		
		if (LocalDotComActivity.mBaseTool.isStringValid(contentOfData) == false) {
			return ret;
		}

		try {
			JSONObject jsonMainDataObject = new JSONObject(contentOfData);

			if ((jsonMainDataObject.has("ResponseBatch")) &&
				(!jsonMainDataObject.isNull("ResponseBatch"))) {
				JSONObject jsonResponseBatchObject = jsonMainDataObject.getJSONObject("ResponseBatch");

				if ((jsonResponseBatchObject.has("Responses")) &&
					(!jsonResponseBatchObject.isNull("Responses"))) {
					
					JSONArray ResponsesArray = jsonResponseBatchObject.getJSONArray("Responses");
					
					if (ResponsesArray.length() < 1)
						return ret;
					
					if ((ResponsesArray.getJSONObject(0).has("User")) &&
						(!ResponsesArray.getJSONObject(0).isNull("User"))) {

						JSONObject jsonUserObject = ResponsesArray.getJSONObject(0).getJSONObject("User");

						if ((jsonUserObject.has("ExtendedProfile")) &&
							(!jsonUserObject.isNull("ExtendedProfile"))) {
							
							JSONObject jsonExtendedProfileObject = jsonUserObject.getJSONObject("ExtendedProfile");
							
							// The whole profile is sent back, so other bookmarks and the name
							// fields survive the update and only FavoriteKey changes.
							ret = jsonExtendedProfileObject.toString();
						} else {
							// A user with no extended profile yet starts from an empty one
							ret = "{}";
						}
					}
				} else {
					return ret;
				}
			} else {
				return ret;
			}
		} catch (Exception e) {
			
			return ret;
		}

		String tempString = null;
		
		try {
			JSONObject jsonMainDataObject = new JSONObject(ret);

			// Adding overwrites any value already under FavoriteKey, so saving a bookmark again
			// replaces it instead of duplicating it. Removing a key that isn't there leaves the
			// object unchanged.
			if (isAddingMode) {
				jsonMainDataObject.put(FavoriteKey, FavoriteStringMaster);
			} else {
				jsonMainDataObject.remove(FavoriteKey);
			}
			
			tempString = jsonMainDataObject.toString();
			
		} catch (Exception e) {
	
			return null;
		}

		// Encoded because the profile lands inside a query parameter's value.
		String tempEndocdedString = LocalDotComActivity.mBaseTool.getURLEncodedString(tempString);
		
		String URL_Favorite01 = "http://www.listings.example/ver1.0/Direct/Jsonp?r=%7B%22Requests%22%3A%5B%7B%22UpdateUserProfileAction%22%3A%7B%22AboutMe%22%3A%22%22%2C%22CommentsTabVisible%22%3A%22True%22%2C%22CustomAnswers%22%3A%7B%7D%2C%22DateOfBirth%22%3A%221%2F1%2F0001%2012%3A00%3A00%20PM%22%2C%22ExtendedProfile%22%3A";
		String URL_Favorite02 = "%2C%22IsEmailNotificationsEnabled%22%3A%22True%22%2C%22Location%22%3A%22%22%2C%22MessagesOpenToEveryone%22%3A%22False%22%2C%22PersonaPrivacyMode%22%3A%22Public%22%2C%22PhotosTabVisible%22%3A%22True%22%2C%22SelectedStyleId%22%3A%22%22%2C%22Sex%22%3A%22none%22%2C%22Signature%22%3A%22null%22%2C%22UserKey%22%3A%7B%22UserKey%22%3A%7B%22Key%22%3A%22";
		String URL_Favorite03 = "%22%7D%7D%7D%7D%5D%2C%22UniqueId%22%3A12%7D&cb=&pcksl=http%3A%2F%2Fwww.local.com&pckdt=local.com";

		// The encoded profile goes after the first piece and USER_ID after the second. USER_ID is
		// inserted as given, without encoding.
		ret = URL_Favorite01 + tempEndocdedString + URL_Favorite02 + USER_ID + URL_Favorite03;
		
		return ret;
	}
	
	/**
	 * Follows the same three stages as createFavoritePostingURL, but the second stage writes
	 * LastName and FirstName into the current ExtendedProfile instead of a bookmark. Every other
	 * key, saved bookmarks included, stays in the profile that is sent.
	 */
	public String createUserNamePostingURL(String contentOfData, String USER_ID, String lastName, String firstName) {
		String ret = null;
		
		if (LocalDotComActivity.mBaseTool.isStringValid(contentOfData) == false) {
			return ret;
		}

		try {
			JSONObject jsonMainDataObject = new JSONObject(contentOfData);

			if ((jsonMainDataObject.has("ResponseBatch")) &&
				(!jsonMainDataObject.isNull("ResponseBatch"))) {
				JSONObject jsonResponseBatchObject = jsonMainDataObject.getJSONObject("ResponseBatch");

				if ((jsonResponseBatchObject.has("Responses")) &&
					(!jsonResponseBatchObject.isNull("Responses"))) {
					
					JSONArray ResponsesArray = jsonResponseBatchObject.getJSONArray("Responses");
					
					if (ResponsesArray.length() < 1)
						return ret;
					
					if ((ResponsesArray.getJSONObject(0).has("User")) &&
						(!ResponsesArray.getJSONObject(0).isNull("User"))) {

						JSONObject jsonUserObject = ResponsesArray.getJSONObject(0).getJSONObject("User");

						if ((jsonUserObject.has("ExtendedProfile")) &&
							(!jsonUserObject.isNull("ExtendedProfile"))) {
							
							JSONObject jsonExtendedProfileObject = jsonUserObject.getJSONObject("ExtendedProfile");
							
							ret = jsonExtendedProfileObject.toString();
						} else {
							// A user with no extended profile yet starts from an empty one
							ret = "{}";
						}
					}
				} else {
					return ret;
				}
			} else {
				return ret;
			}
		} catch (Exception e) {
			
			return ret;
		}

		String tempString = null;
		
		try {
			JSONObject jsonMainDataObject = new JSONObject(ret);

			// put replaces any existing name values. A null lastName or firstName removes that key
			// instead, as JSONObject.put does with null.
			jsonMainDataObject.put("LastName", lastName);
			jsonMainDataObject.put("FirstName", firstName);
			
			tempString = jsonMainDataObject.toString();
			
		} catch (Exception e) {
	
			return null;
		}

		String tempEndocdedString = LocalDotComActivity.mBaseTool.getURLEncodedString(tempString);
		
		String URL_Favorite01 = "http://www.listings.example/ver1.0/Direct/Jsonp?r=%7B%22Requests%22%3A%5B%7B%22UpdateUserProfileAction%22%3A%7B%22AboutMe%22%3A%22%22%2C%22CommentsTabVisible%22%3A%22True%22%2C%22CustomAnswers%22%3A%7B%7D%2C%22DateOfBirth%22%3A%221%2F1%2F0001%2012%3A00%3A00%20PM%22%2C%22ExtendedProfile%22%3A";
		String URL_Favorite02 = "%2C%22IsEmailNotificationsEnabled%22%3A%22True%22%2C%22Location%22%3A%22%22%2C%22MessagesOpenToEveryone%22%3A%22False%22%2C%22PersonaPrivacyMode%22%3A%22Public%22%2C%22PhotosTabVisible%22%3A%22True%22%2C%22SelectedStyleId%22%3A%22%22%2C%22Sex%22%3A%22none%22%2C%22Signature%22%3A%22null%22%2C%22UserKey%22%3A%7B%22UserKey%22%3A%7B%22Key%22%3A%22";
		String URL_Favorite03 = "%22%7D%7D%7D%7D%5D%2C%22UniqueId%22%3A12%7D&cb=&pcksl=http%3A%2F%2Fwww.local.com&pckdt=local.com";

		ret = URL_Favorite01 + tempEndocdedString + URL_Favorite02 + USER_ID + URL_Favorite03;
		
		return ret;
	}
	
	/**
	 * Rebuilds the shared mUserReviewData from a user-reviews response. The list is cleared before
	 * the input is checked, so an invalid reply leaves it empty. The method returns true when
	 * Responses is non-empty and nothing throws. An exception partway through keeps the reviews
	 * added so far and returns false.
	 */
	public boolean parseUserPostedReviewJson(String contentOfData) {
		boolean ret = false;
		
		if (LocalDotComActivity.ldc.mUserReviewData == null) {
			LocalDotComActivity.ldc.mUserReviewData = new ArrayList<ReviewData>();
		} else {
			LocalDotComActivity.ldc.mUserReviewData.clear();
		}
		
		if (LocalDotComActivity.mBaseTool.isStringValid(contentOfData) == false) {
			return ret;
		}

		try {
			JSONObject jsonMainDataObject = new JSONObject(contentOfData);

			if ((jsonMainDataObject.has("ResponseBatch")) &&
				(!jsonMainDataObject.isNull("ResponseBatch"))) {
				JSONObject jsonResponseBatchObject = jsonMainDataObject.getJSONObject("ResponseBatch");

				if ((jsonResponseBatchObject.has("Responses")) &&
					(!jsonResponseBatchObject.isNull("Responses"))) {
					
					JSONArray ResponsesArray = jsonResponseBatchObject.getJSONArray("Responses");
					
					if (ResponsesArray.length() < 1) {
						ret = false;
					} else {
						if ((ResponsesArray.getJSONObject(0).has("UserReviewPage")) &&
							(!ResponsesArray.getJSONObject(0).isNull("UserReviewPage"))) {
							
							JSONObject jsonUserReviewPageObject = ResponsesArray.getJSONObject(0).getJSONObject("UserReviewPage");

							if ((jsonUserReviewPageObject.has("NumberOfReviews")) &&
								(!jsonUserReviewPageObject.isNull("NumberOfReviews"))) {
								// Only checks that the count is numeric
								Integer.parseInt(jsonUserReviewPageObject.getString("NumberOfReviews"));
							}
							
							if ((jsonUserReviewPageObject.has("Reviews")) &&
								(!jsonUserReviewPageObject.isNull("Reviews"))) {
								JSONArray reviewsArray = jsonUserReviewPageObject.getJSONArray("Reviews");
								
								if (reviewsArray.length() > 0) {
									
									for (int ii=0; ii<reviewsArray.length(); ii++) {
										ReviewData tempReviewData = new ReviewData();
										
										if ((reviewsArray.getJSONObject(ii).has("PostedAtTime_UTC")) &&
											(!reviewsArray.getJSONObject(ii).isNull("PostedAtTime_UTC"))) {
											String utcTime = reviewsArray.getJSONObject(ii).getString("PostedAtTime_UTC");

											// Parses the timestamp as UTC and reformats it in the
											// device's default zone with the same pattern. For
											// example, 18:00:00 UTC shows as 11:00:00 on a device
											// at UTC-7. Day and month names are English, as the
											// server sends them, whatever the device's language; a
											// timestamp that doesn't match ends the whole parse.
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
									        TimeZone utcZone = TimeZone.getTimeZone("UTC");
									        simpleDateFormat.setTimeZone(utcZone);
									        Date myDate = simpleDateFormat.parse(utcTime);
									        simpleDateFormat.setTimeZone(TimeZone.getDefault());
									        String formattedDate = simpleDateFormat.format(myDate);

											tempReviewData.setPostedOn(formattedDate);
										}
										if ((reviewsArray.getJSONObject(ii).has("ReviewTitle")) &&
											(!reviewsArray.getJSONObject(ii).isNull("ReviewTitle"))) {
											tempReviewData.setTitle(reviewsArray.getJSONObject(ii).getString("ReviewTitle"));
										}
										if ((reviewsArray.getJSONObject(ii).has("ReviewBody")) &&
											(!reviewsArray.getJSONObject(ii).isNull("ReviewBody"))) {
											tempReviewData.setContent(reviewsArray.getJSONObject(ii).getString("ReviewBody"));
										}
										if ((reviewsArray.getJSONObject(ii).has("OnPageTitle")) &&
												(!reviewsArray.getJSONObject(ii).isNull("OnPageTitle"))) {
												// OnPageTitle arrives URL-encoded and is decoded
												// before it is stored as the business title.
												tempReviewData.setBusinessTitle(LocalDotComActivity.mBaseTool.getURLDecodedString(reviewsArray.getJSONObject(ii).getString("OnPageTitle")));
											}
										if ((reviewsArray.getJSONObject(ii).has("ReviewRating")) &&
											(!reviewsArray.getJSONObject(ii).isNull("ReviewRating"))) {
											// ReviewRating comes as a string here and is parsed. A
											// non-numeric value throws and ends the whole parse.
											tempReviewData.setRate(Integer.parseInt(reviewsArray.getJSONObject(ii).getString("ReviewRating")));
										}
										
										if ((reviewsArray.getJSONObject(ii).has("ReviewKey")) &&
											(!reviewsArray.getJSONObject(ii).isNull("ReviewKey"))) {
											JSONObject jsonListingIDObject = reviewsArray.getJSONObject(ii).getJSONObject("ReviewKey");

											if (jsonListingIDObject.has("Key")) {
												String key = jsonListingIDObject.getString("Key");
												JsonTool tempJTool = new JsonTool(mActivity);
												String reviewKey = tempJTool.parseReviewKeyJson(key);
												tempReviewData.setReviewId(reviewKey);
											}
										}
										
										if ((reviewsArray.getJSONObject(ii).has("OnPageUrl")) &&
											(!reviewsArray.getJSONObject(ii).isNull("OnPageUrl"))) {
											String tempString = reviewsArray.getJSONObject(ii).getString("OnPageUrl");
											// Only the text before the first '|' becomes postedBy.
											// When '|' is absent or is the very first character,
											// the whole string is used, so "Joe|123" gives "Joe"
											// but "|123" stays "|123".
											int IndexOfID = tempString.indexOf("|");
											if (IndexOfID > 0) {
												tempReviewData.setPostedBy(tempString.substring(0, IndexOfID));
											} else {
												tempReviewData.setPostedBy(tempString);
											}
										}
										
										// There is no photo-count check here, unlike
										// parseRetrieveReviewsByListingID, so every review with a
										// key costs one more request. The id set in this block is
										// the one the stored review keeps.
										if ((reviewsArray.getJSONObject(ii).has("ReviewKey")) &&
											(!reviewsArray.getJSONObject(ii).isNull("ReviewKey"))) {
											JSONObject jsonListingIDObject = reviewsArray.getJSONObject(ii).getJSONObject("ReviewKey");

											if ((jsonListingIDObject.has("Key")) &&
												(!jsonListingIDObject.isNull("Key"))) {
												String key = jsonListingIDObject.getString("Key");
												String newKey = parseReviewKey(key);
												tempReviewData.setReviewId(newKey);

												String jsonData = LocalDotComActivity.mNetworkTool.requestReviewsByKey(newKey);
												parseReview(jsonData, tempReviewData);
												Log.v("OFF", "JsonTool.parseRetrieveReviewsByUser url:" + tempReviewData.getUrlImage());
											}
										}
								
										// A new ReviewData built from the scratch object goes into
										// the shared list.
										LocalDotComActivity.ldc.mUserReviewData.add(new ReviewData(tempReviewData));
									}
								}
								
							}
							
						}
		
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return ret;
	}
	
	/**
	 * Pulls a medium-size image URL from a review lookup reply, found under
	 * Responses[0].CustomCollectionPage.Items[0].Photo.Image.Medium. It returns true only when
	 * that URL was found and stored in reviewData; later items are ignored. A failure is logged
	 * with the full reply and returns false, and reviewData keeps its old image URL.
	 */
	public boolean parseReview(String contentOfData, ReviewData reviewData) {
		boolean ret = false;
		
		if (LocalDotComActivity.mBaseTool.isStringValid(contentOfData) == false) {
			return ret;
		}

		try {
			
			JSONObject jsonMainDataObject = new JSONObject(contentOfData);

			if ((jsonMainDataObject.has("ResponseBatch")) && (!jsonMainDataObject.isNull("ResponseBatch"))) {
				JSONObject jsonResponseBatchObject = jsonMainDataObject.getJSONObject("ResponseBatch");

				if ((jsonResponseBatchObject.has("Responses")) && (!jsonResponseBatchObject.isNull("Responses"))) {
					
					JSONArray responsesArray = jsonResponseBatchObject.getJSONArray("Responses");
					
					if (responsesArray.length() < 1) {
						ret = false;
					} else {
						if ((responsesArray.getJSONObject(0).has("CustomCollectionPage")) && (!responsesArray.getJSONObject(0).isNull("CustomCollectionPage"))) {
									
							JSONObject jsonCustomCollectionPageObject = responsesArray.getJSONObject(0).getJSONObject("CustomCollectionPage");

							if ((jsonCustomCollectionPageObject.has("Items")) && (!jsonCustomCollectionPageObject.isNull("Items"))) {
								
								int itemCount = jsonCustomCollectionPageObject.getJSONArray("Items").length();
								if (itemCount > 0) {
									JSONObject itemObject = jsonCustomCollectionPageObject.getJSONArray("Items").getJSONObject(0);
									if ((itemObject.has("Photo")) && (!itemObject.isNull("Photo"))) {
										
										JSONObject photoObject = itemObject.getJSONObject("Photo");
										if ((photoObject.has("Image")) && (!photoObject.isNull("Image"))) {
											
											JSONObject imageObject = photoObject.getJSONObject("Image");
											if ((imageObject.has("Medium")) && (!imageObject.isNull("Medium"))) {
												String mediumUrl = imageObject.getString("Medium");
												Log.v("OFF", "JsonTool.parseReview urlMedium:" + mediumUrl);
												reviewData.setUrlImage(mediumUrl);
												ret = true;
											}
										}
									}
									
								}						
								
							}
														
						}
		
					}
				}
			}
		} catch (Exception e) {
			LogsUtils.error("JsonTool.parseReview exception :" + e.getMessage() + ", " + contentOfData);
			ret = false;
		}

		return ret;
	}


	/**
	 * Returns the Key found under Responses[0].Gallery.GalleryKey, or null. An empty Responses
	 * array makes getJSONObject(0) throw, which is caught and also gives null.
	 */
	public String parseCreateNewGalleryKeyJson(String contentOfData) {
		String ret = null;
		if (LocalDotComActivity.mBaseTool.isStringValid(contentOfData) == false) {
			return ret;
		}

		try {

			JSONObject jsonMainDataObject = new JSONObject(contentOfData);

			if ((jsonMainDataObject.has("ResponseBatch")) &&
				(!jsonMainDataObject.isNull("ResponseBatch"))) {
				JSONObject jsonResponseBatchObject = jsonMainDataObject.getJSONObject("ResponseBatch");

				if ((jsonResponseBatchObject.has("Responses")) &&
					(!jsonResponseBatchObject.isNull("Responses"))) {
					
					JSONArray jsonResponsesArray = jsonResponseBatchObject.getJSONArray("Responses");
					
					if ((jsonResponsesArray.getJSONObject(0).has("Gallery")) &&
						(!jsonResponsesArray.getJSONObject(0).isNull("Gallery"))) {
								
						JSONObject jsonGalleryObject = jsonResponsesArray.getJSONObject(0).getJSONObject("Gallery");

						if ((jsonGalleryObject.has("GalleryKey")) &&
							(!jsonGalleryObject.isNull("GalleryKey"))) {

							JSONObject jsonGalleryKeyObject = jsonGalleryObject.getJSONObject("GalleryKey");

							if ((jsonGalleryKeyObject.has("Key")) &&
								(!jsonGalleryKeyObject.isNull("Key"))) {
								ret = jsonGalleryKeyObject.getString("Key");
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}

		return ret;
	}
	
	/**
	 * Extracts the text between "ReviewKey:" and the next double quote, so text containing
	 * ReviewKey:5573" gives "5573". The marker must not sit at index 0. When no quote follows,
	 * substring(0, -1) throws and null is returned.
	 */
	public String parseReviewKeyJson(String contentOfData) {
		String ret = null;
		if (LocalDotComActivity.mBaseTool.isStringValid(contentOfData) == false) {
			return ret;
		}

		Log.v("OFF", "JsonTool.parseReviewKey key:" + contentOfData);
		
		try {

			int index = contentOfData.indexOf("ReviewKey:");
			if (index > 0) {
				String tempText = contentOfData.substring(index+10);
				int endIndex = tempText.indexOf("\"");
				ret = tempText.substring(0, endIndex);
			}
		} catch (Exception e) {

		}
		
		return ret;
	}
	
	/**
	 * Returns everything after the first "ReviewKey:", a marker 10 characters long, so
	 * "x/ReviewKey:99" gives "99". Unlike parseReviewKeyJson, the marker may start the string and
	 * nothing after it is trimmed. Without the marker the result is null.
	 */
	public String parseReviewKey(String initialKey) {
		String ret = null;
		if (LocalDotComActivity.mBaseTool.isStringValid(initialKey) == false) {
			return ret;
		}

		Log.v("OFF", "JsonTool.parseReviewKey key:" + initialKey);
		
		try {
			int index = initialKey.indexOf("ReviewKey:");
			if (index >= 0)  {
				ret = initialKey.substring(index+10);
				Log.v("OFF", "JsonTool.parseReviewKey final key:" + ret);
			}
		} catch (Exception e) {
			ret = null;
		}
		
		return ret;
	}

	/**
	 * Static, so it needs no activity. It reads data.url from a reply whose status_txt equals OK
	 * in any case. It returns null when the status isn't OK, when data or url is missing, or when
	 * parsing throws, and any exception is logged.
	 */
	public static String parseShortUrl(String contentOfData) {
		String result = null;
		String shortUrl = null;

		try {
			JSONObject jsonMainDataObject = new JSONObject(contentOfData);
			if (jsonMainDataObject.has("status_txt") && jsonMainDataObject.getString("status_txt").equalsIgnoreCase("OK")) {
				if ((jsonMainDataObject.has("data"))) {
					JSONObject dataObject = jsonMainDataObject.getJSONObject("data");
					if ((dataObject.has("url"))) {
						shortUrl = dataObject.getString("url");
					} else {
						return result;
					}
				} else {
					return result;
				}
			} else {
				return result;
			}
		} catch (Exception e) {
			LogsUtils.error("JsonTool.error parsing shorturl:" + e.getMessage());
		}

		return shortUrl;
	}
}
