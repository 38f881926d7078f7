package com.norrinix.tools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base collection of tools
 * - Text Manipulation
 * - Lat Lng Calculation
 * - Others
 */
public class BaseTool {
	
	/**
	 * Main parent activity
	 */
	private Activity mActivity = null;
	private Context context = null;
	private int screenWidth = 0;

	/**
	 * Constructor
	 */
	public BaseTool(Activity activity, Context context) {
		this.mActivity = activity;
		this.context = context;
	}
	
	/**
	 * Get app specific file path on external storage
	 */
	public String getAppFilePath() {
		return getBaseFilePath() + getPackageName() + "/";
	}

	/**
	 * Get package name 
	 */
	public String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * Get base file path location
	 */
	public String getBaseFilePath() {
		String SDCARD_DATA_PATH = "/Android/data/";
		// The storage directory path has no trailing slash, which is why the constant starts with
		// '/'.
		return Environment.getExternalStorageDirectory() + SDCARD_DATA_PATH;
	}

	/**
	 * Trim Space characters from the start of the string
	 */
	public String trimEmptyStart(String InputTxt) {
		String Ret = "";
		if (this.isStringValid(InputTxt)) {
			int Pos = 0;
			boolean Match = true;
			while (Match) {
				if (Pos >= InputTxt.length()) {
					Ret = "";
					break;
				}
				char tempChar = InputTxt.charAt(Pos);
				// Only spaces and newlines are skipped; tabs count as content. An all-blank string
				// gives "", and invalid input gives null.
				if (tempChar != ' ' && tempChar != '\n') {
					Ret = InputTxt.substring(Pos);
					break;
				}
				Pos++;
			}
		} else {
			Ret = null;
		}
		return Ret;
	}

	/**
	 * Check string email address validation
	 * - return "true" - if it's a valid email address
	 */
	public boolean checkEmailAddress(String inputMail) {
		boolean result;
		if (!this.isStringValid(inputMail)) {
			result = false;
		} else {
			Pattern pattern = Pattern
					.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.[A-Za-z]{2,4}");
			Matcher matcher;
			matcher = pattern.matcher(inputMail);
			result = matcher.matches();
		}
		return result;
	}

	/**
	 * Convert InputStream to string.
	 */
	public String convertInputStreamToString(InputStream is) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
			is
		));
		
	    StringBuilder total = new StringBuilder();
	    String line;
	    // readLine drops line terminators, so lines are joined with no separator between them.
	    while ((line = bufferedReader.readLine()) != null) {
	      total.append(line);
	    }
	    // The caller's stream is closed here.
	    is.close();
	    bufferedReader.close();
	    return total.toString();
	 }

	/**
	 * Strip HTML tags and change entities to normal characters
	 */
	public String getHTMLTagStrippedString(String targetString) {
		String returnString = targetString;
		returnString = isStringValid(targetString) ? targetString : null;
		if (returnString != null) {
			String temp2 = "";
			returnString = targetString
				.replaceAll("&gt;", ">")
				.replaceAll("&nbsp;", " ")
				.replaceAll("&amp;", "&")
				.replaceAll("&lsquo;", "\ufffd")
				.replaceAll("&rsquo;", "\ufffd")
				.replaceAll("&sbquo;", "\ufffd")
				.replaceAll("&ldquo;", "\ufffd")
				.replaceAll("&rdquo;", "\ufffd");
			// Tags are only touched when a '<' is present, so plain text is returned with just its
			// entities decoded.
			if (returnString.indexOf("<") >= 0) {
				temp2 = returnString
					.replaceAll("<b>", "")
					.replaceAll("</b>", "")
					.replaceAll("<br>", "")
					.replaceAll("</br>", "")
					.replaceAll("<p>", "")
					.replaceAll("</p>", "")
					.replaceAll("<i>", "")
					.replaceAll("</i>", "")
					.replaceAll("<strong>", "")
					.replaceAll("</strong>", "")
					.replaceAll("<em>", "")
					.replaceAll("</em>", "")
					.replaceAll("</a>", "")
					.replaceAll("&lt;", "<");
				// Removes each remaining span from the first '<' to the next '>', one at a time,
				// until no '<' is left.
				while (temp2.indexOf("<") >= 0) {
					String temp1 = temp2;
					int startPos = temp2.indexOf("<");
					int endPos = temp2.indexOf(">", startPos);
					// No closing bracket left: nothing more to strip
					if (endPos < 0) {
						break;
					}
					String temp3 = "";
					String temp4 = "";
					if (startPos > 0) {
						temp3 = temp1.substring(0, startPos);
					}
					if (endPos < (temp1.length() - 1)) {
						temp4 = temp1.substring(endPos + 1);
					}
					temp2 = temp3 + temp4;
				}
				returnString = temp2;
			}
		}
		return returnString;
	}

	/**
	 * Parses the HTML entity characters and turns them into normal characters.
	 */
	public String parseHtmlEntitiesString(String input) {
		return input == null ? "" : input
			.replaceAll("&gt;", ">")
			.replaceAll("&lt;", "<")
			.replaceAll("&nbsp;", " ")
			.replaceAll("&amp;", "&")
			.replaceAll("&reg;", "\ufffd")
			.replaceAll("&cent;", "\ufffd")
			.replaceAll("&copy;", "\ufffd")
			.replaceAll("&trade;", "\ufffd")
			.replaceAll("&lsquo;", "\ufffd")
			.replaceAll("&rsquo;", "\ufffd")
			.replaceAll("&sbquo;", "\ufffd")
			.replaceAll("&ldquo;", "\ufffd")
			.replaceAll("&rdquo;", "\ufffd");
	}

	/**
	 * Check string validation
	 * - return "true" - if it's a valid string
	 */
	public boolean isStringValid(String text) {
		// Also rejects the literal text "null", so such values count as absent, like null or
		// empty.
		return text != null && text != "" && text.length() > 0 && !text.equals("null");
	}

	/**
	 * Delete all html tags and leave only content
	 */
	public String getStringWithoutHtmlTags(String inputString) {
		// The result always starts with a space. inputString must not be null.
		return " " + inputString
			.replaceAll("\\<.*?>", "");
	}

	/**
	 * Trucate String to meet the target pixel length
	 * *Pixels* not *Characters*
	 */
	public String truncateStringByPixels(String inputString, int TargetWidth,
			int FontSize) {
		String result = inputString;
		if (isStringValid(inputString)) {
			Paint paint = new Paint();
			paint.setTextSize(FontSize);
			int fullTextWidth = (int) paint.measureText(inputString);
			if (fullTextWidth >= TargetWidth) {
				int charCount = 1;
				char changeLineChar = '\n';
				int txtWidth = (int) paint.measureText(inputString.substring(0,
					charCount
				));
				int countDirection = 1;
				if (txtWidth > TargetWidth - 20) {
					countDirection = -1;
				}
				
				// Grows the prefix one character at a time until it reaches TargetWidth minus a 20
				// px margin; "..." is appended after the loop.
				while (txtWidth < TargetWidth - 20) {
					if (inputString.charAt(charCount) == changeLineChar) {
						result = inputString.substring(
							0, 
							charCount
						);
						return result;
					}
					charCount += countDirection;
					txtWidth = (int) paint.measureText(inputString.substring(0, charCount));
				}
				
				result = inputString.substring(
					0, 
					charCount - 1
				) + "...";
			}
		}
		return result;
	}

	/**
	 * Trucate String to meet the target pixel length
	 * *Pixels* not *Characters*
	 */
	public String truncateStringByPixelsSimple(String inputString,
			int TargetWidth, int FontSize) {
		String result = inputString;
		if (isStringValid(inputString)) {
			Paint paint = new Paint();
			paint.setTextSize(FontSize);
			int fullTextWidth = (int) paint.measureText(inputString);
			if (fullTextWidth >= TargetWidth) {
				int charCount = 1;
				char changeLineChar = '\n';
				int txtWidth = (int) paint.measureText(inputString.substring(
					0, 
					charCount
				));
				int countDirection = 1;
				if (txtWidth > TargetWidth) {
					countDirection = -1;
				}
				
				while (txtWidth < TargetWidth) {
					if (inputString.charAt(charCount) == changeLineChar) {
						result = inputString.substring(
							0, 
							charCount
						);
						return result;
					}
					charCount += countDirection;
					txtWidth = (int) paint.measureText(inputString.substring(
						0, 
						charCount
					));
				}
				
				result = inputString.substring(0, charCount - 1);
			}
		}
		return result;
	}

	/**
	 * Seperate the input string into multiple strings so it can be displayed as a multi-line string
	 * Remove spaces at the end of each small string
	 */
	public void truncateStringToArrayListString(
		String inputString,
		int TargetWidth,
		int FontSize,
		ArrayList<String> DestArrayListString
	) {
		if (DestArrayListString != null) {
			// The list is cleared first, so invalid input leaves it empty.
			DestArrayListString.clear();
			if (isStringValid(inputString)) {
				int inputStringLength = inputString.length();
				int currentPointerPos = 0;
				int startPointerPos = 0;
				int lengthOfSubstring = 0;
				int lastSpaceBarLocation = -1;
				int txtWidth = 0;
	
				char spaceChar = ' ';
				char changeLineChar = '\n';
	
				Paint paint = new Paint();
				paint.setTextSize(FontSize);
	
				while (currentPointerPos < inputStringLength) {
					// Remembers the last space so that an overflowing line can break at a word
					// boundary.
					if (inputString.charAt(currentPointerPos) == spaceChar) {
						lastSpaceBarLocation = currentPointerPos;
					}
					
					// A newline always closes the current line, even an empty one, and is not
					// copied.
					if (inputString.charAt(currentPointerPos) == changeLineChar) {
						DestArrayListString.add(inputString.substring(
							startPointerPos,
							startPointerPos + lengthOfSubstring
						));
						currentPointerPos++;
						startPointerPos = currentPointerPos;
						lengthOfSubstring = 0;
					} else {
						
						// Measures the line before the current character is added, so a line is
						// closed only once it has already reached TargetWidth.
						txtWidth = (int) paint.measureText(inputString.substring(
							startPointerPos,
							startPointerPos + lengthOfSubstring)
						);
						
						if (txtWidth >= TargetWidth) {
							if (lastSpaceBarLocation < startPointerPos) {
								// A word wider than the line breaks before the current character,
								// which starts the next line.
								DestArrayListString.add(inputString.substring(
									startPointerPos,
									startPointerPos + lengthOfSubstring
								));
								startPointerPos = currentPointerPos;
								lengthOfSubstring = 0;
							} else {
								// Breaks at the last space; the space itself goes into neither
								// line, and scanning resumes right after it.
								DestArrayListString.add(inputString.substring(
									startPointerPos,
									lastSpaceBarLocation
								));
								currentPointerPos = lastSpaceBarLocation + 1;
								startPointerPos = lastSpaceBarLocation + 1;
								lengthOfSubstring = 0;
							}
						} else {
							lengthOfSubstring++;
							currentPointerPos++;
							// Adds the last piece when the scan reaches the end; a trailing
							// newline adds no extra empty line.
							if (currentPointerPos == inputStringLength) {
								DestArrayListString.add(inputString.substring(
									startPointerPos
								));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Truncate the input string using the target length
	 * this function is for English strings only
	 */
	public String truncateStringByLength(String inputString, int TargetWidth) {
		String result = inputString;
		if (isStringValid(inputString)) {
			if (inputString.length() >= TargetWidth) {
				// The result holds TargetWidth - 1 characters plus "...", e.g. "abcdef" with 4
				// gives "abc...". A string of exactly TargetWidth characters is shortened too.
				// TargetWidth must be at least 1.
				result = inputString.substring(
					0, 
					TargetWidth - 1
				) + "...";
			}
		}
		return result;
	}

	/**
	 * Trucate String to meet the target pixel length WHILE Considering WORD
	 * SPACE Used for Long text and generate trural text based on TargetWidth
	 * Only for Message Body
	 */
	public String truncateStringByPixelsForMessageBody(String inputString,
			int TargetWidth, int FontSize, boolean needTruncate) {
		String result = inputString;
		if (isStringValid(inputString)) {
			int inputStringLength = inputString.length();
			int lengthOfSubstring = 0;
			int lastSpaceBarLocation = -1;
	
			char spaceChar = ' ';
			char changeLineChar = '\n';
	
			Paint paint = new Paint();
			paint.setTextSize(FontSize);
			int fullTextWidth = (int) paint.measureText(inputString);
			int txtWidth = (int) paint.measureText(inputString.substring(
				0,
				lengthOfSubstring
			));
			
			// Stops at whichever comes first: the width limit less 20 px or the end of the string.
			// A newline ends the text early, whatever needTruncate is.
			while ((txtWidth < TargetWidth - 20) && (inputStringLength > lengthOfSubstring)) {
				if (inputString.charAt(lengthOfSubstring) == spaceChar) {
					lastSpaceBarLocation = lengthOfSubstring;
				}
	
				if (inputString.charAt(lengthOfSubstring) == changeLineChar) {
					result = inputString.substring(
						0, 
						lengthOfSubstring
					);
					return result;
				} else {
					lengthOfSubstring++;
				}
				
				if (inputStringLength > lengthOfSubstring) {
					txtWidth = (int) paint.measureText(inputString.substring(
						0, 
						lengthOfSubstring
					));
				}
			}
			
			if (needTruncate) {
				if (inputStringLength > lengthOfSubstring) {
					result = inputString.substring(
						0, 
						lengthOfSubstring - 1
					) + "...";
				} else {
					result = inputString.substring(
						0, 
						lengthOfSubstring
					);
				}
			} else if (lastSpaceBarLocation > 0) {
				result = inputString.substring(
					0, 
					lastSpaceBarLocation
				);
			} else {
				result = inputString.substring(
					0, 
					lengthOfSubstring
				);
			}
		}
		
		return result;
	}

	/**
	 * Get URL encoded user agent string (via web view class)
	 */
	public String getHttpUserAgent_URLEncoded() {
		String result = null;
		try {
			// URLEncoder encodes a space as "+", while Uri.encode below gives "%20".
			result = URLEncoder.encode(
				getHttpUserAgent(),
				"UTF-8"
			);
		} catch (Exception ex) {
			// Do nothing
		}
		return result;
	}

	/**
	 * Get http user agent string
	 */
	public String getHttpUserAgent() {
		// Creating a WebView has to happen on the UI thread.
		final WebView webView = new WebView(mActivity);
		return webView.getSettings().getUserAgentString();
	}

	/**
	 * Decode html string into ASCI characters
	 */
	public String getHTMLDecodedForReview(String targetSting) {
		String result = null;
		if (targetSting != null)
			try {
				result = targetSting
					.replaceAll("&#34;", "\"")
					.replaceAll("&#38;", "&");
			} catch (Exception ex) {
				// DO NOTHING
			}
		return result;
	}

	/**
	 * Get URI encoded String
	 */
	public String getURIEncodedString(String targetSting) {
		String result = null;
		if (targetSting != null)
			try {
				result = Uri.encode(targetSting);
			} catch (Exception ex) {
				// DO NOTHING
			}
		return result;
	}

	/**
	 * Get URI decoded String
	 */
	public String getURIDecodedString(String targetSting) {
		String result = null;
		if (targetSting != null)
			try {
				result = Uri.decode(targetSting);
			} catch (Exception ex) {
				// DO NOTHING
			}
		return result;
	}

	/**
	 * Get URL encoded string
	 */
	public String getURLEncodedString(String targetSting) {
		String result = null;
		if (targetSting != null)
			try {
				result = URLEncoder.encode(
					targetSting,
					"UTF-8"
				);
			} catch (Exception ex) {
				// DO NOTHING
			}
		return result;
	}

	/**
	 * Get url decoded string
	 */
	public String getURLDecodedString(String targetSting) {
		String result = null;
		if (targetSting != null)
			try {
				// Malformed '%' sequences throw and end up as a null result.
				result = URLDecoder.decode(
					targetSting,
					"UTF-8"
				);
			} catch (Exception ex) {
				// DO NOTHING
			}
		return result;
	}

	/**
	 * Get distance between two different geolocations
	 * 
	 * @param lat1 Lat in deg
	 * @param lon1 Lng in deg
	 * @param lat2 Lat in deg
	 * @param lon2 Lng in deg
	 * @param unit Unit string name
	 * @param NumOfDecPoints Number of decimal points
	 * @return double representation of the distance
	 */
	public double getDistance(
		double lat1,
		double lon1,
		double lat2,
		double lon2,
		String unit,
		int NumOfDecPoints
	) {
		double dist = 0;
		// Either point at exactly (0, 0) counts as unset, and the distance is then 0 whatever the
		// other point is.
		if (!(lat1 == 0 && lon1 == 0) && !(lat2 == 0 && lon2 == 0)) {
			double theta = lon1 - lon2;
			dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
			dist = Math.acos(Math.min(dist, 1));
			dist = rad2deg(dist);
			// Converts the central angle to statute miles: 60 nautical miles per degree times
			// 1.1515 miles each, so 1 degree gives about 69.09. "K" converts to kilometres and "N"
			// to nautical miles; null or any other unit stays in miles.
			dist = dist * 60 * 1.1515;
			if (unit != null) {
				if (unit.equals("K")) {
					dist = dist * 1.609344;
				} else if (unit.equals("N")) {
					dist = dist * 0.8684;
				}
			}
			
			// Cuts off extra decimals instead of rounding, e.g. 12.3456 with 2 decimal points
			// gives 1234 / 100 = 12.34.
			if (NumOfDecPoints > 0) {
				int num = (int) Math.pow(10, NumOfDecPoints);
				int TempNum = (int)(dist * num) ;
				dist = ((double) TempNum / num);
			}
		}
		
		return dist;
	}

	/**
	 * Get distance in Txt
	 * 
	 * @param lat1
	 * @param lon1
	 * @param lat2
	 * @param lon2
	 * @param unit
	 * @return
	 */
	public String getDistanceTxt(
		double lat1,
		double lon1,
		double lat2,
		double lon2,
		String unit
	) {
		// Always uses two decimal points.
		String tempDistString = "" + this.getDistance(
			lat1,
			lon1,
			lat2,
			lon2,
			unit,
			2
		);
		int DotPos = tempDistString.indexOf(".");
		return tempDistString;
	}

	/**
	 * Convert double value into radian value
	 */
	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	/**
	 * Convert double value into degree value
	 */
	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/**
	 * Create a phone number format(XXX) XXX-XXXX
	 */
	public String createPhoneNumWithHyphen(String PhoneNumber) {
		if (!isStringValid(PhoneNumber)) {
			PhoneNumber = null;
		} else if (!PhoneNumber.contains("-") && !PhoneNumber.contains(".")) {
			if (PhoneNumber.startsWith("1")) {
				if (PhoneNumber.length() >= 11) {
					// For example, "12345678901" becomes "1 (234) 567-8901".
					PhoneNumber = PhoneNumber.substring(0, 1) + " (" + PhoneNumber.substring(1, 4) + ") " + PhoneNumber.substring(4, 7) + "-" + PhoneNumber.substring(7);
				}
			} else if (PhoneNumber.length() >= 10) {
				// For example, "2345678901" becomes "(234) 567-8901".
				PhoneNumber = "(" + PhoneNumber.substring(0, 3) + ") " + PhoneNumber.substring(3, 6) + "-" + PhoneNumber.substring(6);
			}
		}
		return PhoneNumber;
	}

	/**
	 * Check the URI string
	 * 
	 * @param inputString
	 * 
	 * @return true - if uri component found
	 */
	public boolean checkUriString(String inputString) {
		// inputString must not be null. The check finds the scheme anywhere in the text, not only
		// at the start.
		return inputString.contains("http://") || inputString.contains("https://");
	}

	public float getFloatFromString(String stringValue) {
		float ret = 0;
		if (stringValue != null)
			try {
				// Text that can't be parsed gives 0, the same result as "0".
				ret = Float.valueOf(stringValue);
			} catch (NumberFormatException ex) {
				// DO NOTHING
			}
		return ret;
	}

	public double getDoubleFromString(String stringValue) {
		double ret = 0;
		if (stringValue != null) {
			try {
				ret = Double.valueOf(stringValue);
			} catch (NumberFormatException ex) {
				// DO NOTHING
			}
		}
		return ret;
	}
	/**
	 * Get Real Path From URI
	 * 
	 * @param contentUri
	 * @return RealPath string
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String result = null;
		if(contentUri == null)
			return result;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed
			// here.
			Cursor cursor = mActivity.managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);  
            
        } catch (Exception ex) {
			// DO NOTHING
		}
        return result;  
	 }     
	public int getDimInPixels(int dps) {
	    final float scale = this.mActivity.getResources().getDisplayMetrics().density;
	    // Adding 0.5 rounds to the nearest pixel for non-negative values, e.g. 3 dp at density 1.5
	    // gives 4.5 + 0.5 = 5.
	    return (int) (dps * scale + 0.5f);
	}
}
