// Stand-in for the Omniture analytics service's AppMeasurement (nothing is sent), for local runs and tests.
package com.omniture;

import android.app.Application;
import android.util.Log;

/**
 * Holds the tracking variables; track() writes those that are set to the log under the tag
 * "AppMeasurement" instead of sending them.
 */
public class AppMeasurement {
	private static final String TAG = "AppMeasurement";

	public String account;
	public String trackingServer;
	public boolean ssl;
	public boolean debugTracking;
	public String pageName;
	public String prop1;
	public String prop2;
	public String prop3;
	public String prop4;
	public String prop6;
	public String prop50;
	public String prop51;
	public String eVar1;
	public String eVar4;
	public String eVar50;
	public String eVar51;

	/**
	 * The application argument is ignored because nothing is stored or sent, while the Omniture
	 * library keeps it as the context it works in.
	 */
	public AppMeasurement(Application application) {
	}

	public void track() {
		StringBuilder line = new StringBuilder("track");
		append(line, "account", account);
		append(line, "trackingServer", trackingServer);
		append(line, "ssl", String.valueOf(ssl));
		append(line, "pageName", pageName);
		append(line, "prop1", prop1);
		append(line, "prop2", prop2);
		append(line, "prop3", prop3);
		append(line, "prop4", prop4);
		append(line, "prop6", prop6);
		append(line, "prop50", prop50);
		append(line, "prop51", prop51);
		append(line, "eVar1", eVar1);
		append(line, "eVar4", eVar4);
		append(line, "eVar50", eVar50);
		append(line, "eVar51", eVar51);
		Log.i(TAG, line.toString());
	}

	private static void append(StringBuilder line, String name, String value) {
		if (value != null)
			line.append(' ').append(name).append('=').append(value);
	}
}
