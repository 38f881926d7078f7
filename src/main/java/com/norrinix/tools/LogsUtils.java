/*
 * Static wrappers over android.util.Log; prefixing with an empty string turns a null message into
 * the text "null".
 */
package com.norrinix.tools;

import android.util.Log;

/**
 * Log lines of the app under one tag.
 */
public class LogsUtils {

	private static final String TAG = "OFF";

	public static void log(String msg)
	{
		Log.v(TAG, "" + msg);
	}

	public static void warn(String msg)
	{
		Log.w(TAG, "" + msg);
	}

	public static void error(String msg)
	{
		Log.e(TAG, "" + msg);
	}
}
