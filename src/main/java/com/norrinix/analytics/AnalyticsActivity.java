/*
 * Records app usage events (control taps, view visits and exits, session start and end) as rows in
 * a local SQLite database and uploads them in batches by HTTP POST. On construction it looks for a
 * stored app token: with none, it posts device and app details to a register endpoint and stores
 * them as the application row on an "exists" or "success" reply. With one, it gathers device,
 * network and location details and starts a background thread that reads all three event tables,
 * posts them to a sync endpoint and deletes rows older than the cutoff the server returns. The
 * event methods, the sync thread and the response handler share the db field, the cursor and many
 * per-table string fields, which act as a scratch buffer for the row being written. Most database
 * methods open the database, do one operation and close it again.
 */
package com.norrinix.analytics;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Analytics Helper Class<p>
 *
 */
public class AnalyticsActivity implements LocationListener, Runnable {

    /**
     * Gates the debug log in the constructor and the error log in retrieveDB; the println and
     * printStackTrace calls elsewhere print regardless of it.
     */
    private boolean isDebuggingMode = false;

    Activity activity;
    Context context;
    /**
     * Set by the constructor to the most recently built instance; DestroyAnalyticsActivity leaves
     * it set.
     */
    static AnalyticsActivity analyticsActivity;


    //application table
    private String app_token = null;
    /**
     * Package name of the host app, taken from the context in the constructor and copied into
     * every control, view and session row as well as the register body.
     */
    private String appIdentifier = null;
    private String friendlyName = null;
    private String appVersion = null;
    private String appPlatform;
    private String appDeviceModel = null;
    private String appDeviceVersion = null;
    private String appDeviceName = null;

    //controls table
    private String control_identifier = null;
    /**
     * The control_ fields are a scratch copy of the row ControlVisited writes next; retrieveDB can
     * also fill them from the first stored controls row.
     */
    private String control_value = null;
    private String control_timestampt_triggered = null;
    private String control_appIdentifier = null;
    private String control_type = null;
    private String control_appVersion = null;
    private String control_friendlyName = null;

    //sessions table
    private String sessions_start_timestamp = null;
    /**
     * The sessions_ fields build up over a session: place and coordinates from initLocationInfo
     * and setLocationInfo, connection type from hasConnection, start from sessionStarted, end and
     * duration from sessionEnded, which writes them all as one row.
     */
    private String sessions_duration = null;
    private String sessions_end_timestamp = null;
    private String sessions_country = null;
    private String sessions_city = null;
    private String sessions_countryCode = null;
    private String sessions_latitud = null;
    private String sessions_longitud = null;
    private String sessions_timezone = null;
    private String sessions_connectionType = null;
    private String sessions_appIdentifier = null;
    private String sessions_appVersion = null;
    private String sessions_friendlyName = null;

    //Views Table
    private String view_identifier = null;
    /**
     * The view_ fields buffer the row that viewVisited or viewExited inserts next.
     */
    private String view_start_timestamp = null;
    private String view_visited = null;
    private String view_exited = null;
    private String view_appIdentifier = null;
    private String view_appVersion = null;
    private String view_friendlyName = null;

    /**
     * Session start in seconds since the epoch, kept as a number so sessionEnded can subtract it;
     * it stays 0 until sessionStarted runs.
     */
    private long sessions_start_timestamp_long = 0;
    /**
     * Row id of the last session row inserted by sessionEnded, or -1 when the insert failed.
     */
    private long sessions_INDEX = 0;

    /**
     * Request body built by convertToJSONforRegister or convertToJSONforSync and read by
     * sendJSONtoWeb, so each build has to come directly before its send.
     */
    private String JSON_String = null;

    /**
     * Chooses both the endpoint in sendJSONtoWeb and which branch of processResponse handles the
     * reply; only the constructor's register path sets it true, and run resets it to false before
     * every sync.
     */
    boolean isPostConnectionForRegister = false;

    /**
     * The sync thread, started only on the constructor's token path; run loops while
     * keepThreadRunning stays true.
     */
    private Thread analyticsThread = null;
    private boolean keepThreadRunning = true;
    /**
     * Shared by every reading method; each assigns it, closes it when done, and some reset it to
     * null afterwards.
     */
    private Cursor cursor = null;
    private boolean isAppPaused = false;

    /**
     * Seconds per minute and per hour, used only by getDurationToTimeFormat.
     */
    private final int ONE_MIN = 60;
    private final int ONE_HOUR = ONE_MIN * 60;

    //SQLITE
    DatabaseHelper mOpenHelper;
    /**
     * The sync thread and the public event methods both use this field and cursor, so the methods
     * that do are synchronized. Methods reopen the database when it is null or closed and close it
     * again before returning, so it is usually closed between calls.
     */
    private  SQLiteDatabase db;

    //Location
    LocationManager locationManager;
    /**
     * Result of getBestProvider for a default Criteria, stored by initLocationInfo.
     */
    private String bestProvider;
    /**
     * Created for each lookup in setLocationInfo and set back to null afterwards.
     */
    Geocoder coder;
    /**
     * Last fix found by initLocationInfo; setLocationInfo geocodes it into country, city and time
     * zone.
     */
    Location location;








    /**
     *
     * @param friendlyName - display name of app
     */
    public AnalyticsActivity(Activity activity, Context context, String friendlyName) {

        // The package name and OS release are read before branching because both the register path
        // and the sync path send them.
        if(isDebuggingMode)
        {
            Log.d("AnalyticsActivity ", "AnalyticsActivity Constructor");
        }


        this.context = context;
        this.activity = activity;
        this.friendlyName = friendlyName;
        analyticsActivity = this;

        appIdentifier = this.context.getPackageName();
        appDeviceVersion = Build.VERSION.RELEASE;


        // A row in the application table means registration finished before, so only this branch
        // starts the sync thread; a first run registers instead and does not sync until a later
        // construction finds the stored row.
        if (checkToken())
        {
            System.out.println("**** heckToken() == true: " );
            // This replaces the token checkToken loaded with the telephony device id and refreshes
            // version, model and screen class used by the sync body and session rows.
            getServerRegisterModelInfo();
            isPostConnectionForRegister = false;
            // Location lookup fills the sessions_ place and coordinate fields that sessionEnded
            // stores later.
            initLocationInfo();
            keepThreadRunning = true;
            // The instance is its own Runnable; run posts pending rows at once and then every ten
            // minutes.
            analyticsThread = new Thread(this);
            analyticsThread.start();
        }
        else
        {
            // Set before sending so sendJSONtoWeb picks the register endpoint and processResponse
            // stores the application row on an accepted reply.
            isPostConnectionForRegister = true;
            System.out.println("**** hasConnection : " + hasConnection() );

            // Offline, nothing is sent and no row is stored, so registration is tried again on the
            // next construction; online, the post and its reply handling run on the calling
            // thread.
            if (hasConnection())
            {
                // Order matters here: the info fields must be filled before the body is built from
                // them, and the body must exist before it is sent.
                getServerRegisterModelInfo();
                convertToJSONforRegister();
                sendJSONtoWeb();
            }
        }

    }

    // HELPER FUNCTIONS -----------------------------------------------------------------------------

    // DELETE ALL ROWS IN TABLE
    private synchronized void DBdeleteAllFromTable(String table)
    {
        // Empties the named table with one DELETE that has no WHERE clause, using the same open,
        // act, close pattern as the other database methods.
        try
        {
            // A fresh helper is made whenever db is null or was closed by an earlier call, and
            // dropped again afterwards; every synchronized database method here repeats this open
            // step.
            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else
            {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            // The connection is closed straight after the delete, so db is left closed for the
            // next caller to reopen.
            if (db.isOpen())
            {
                db.delete(table, null, null);
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
        catch (Exception e)
        {
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
    }

    // DELETE ONE ROW IN TABLE
    private void DBdeleteRow(String table, long index)
    {
        // Unlike the other database helpers this one neither opens nor closes the database, so it
        // only acts while a caller already holds db open, as processResponse does; with db null it
        // does nothing, and failures are swallowed. The index is a long, so the where clause is
        // always id followed by digits.
        try
        {
            if (db != null)  db.delete(table, "id="+index, null);
        }
        catch (Exception e){}
    }

    // DELETE IF VALUE IS LESS THAN
    private synchronized void DBdeleteRowByTimestamp(String table, String timestamp)
    {
        // Deletes the rows whose event time sorts before the given cutoff; processResponse calls
        // it once per table with the cutoff from a sync reply.
        try
        {
            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else
            {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            if (db.isOpen())
            {
                // The select only checks that the table has at least one row before the delete
                // runs.
                String selectQuery = "SELECT * FROM "+table;
                cursor = db.rawQuery(selectQuery, null);
                // The table name picks the timestamp column to compare; any other name deletes
                // nothing. The columns are TEXT and the cutoff binds as text, so SQLite compares
                // them as strings: "1000" sorts before "1600", but "999" sorts after "1000", so
                // the cutoff works as a number only for values of equal length.
                if  (cursor.moveToFirst())
                { if (table == "views") db.execSQL("DELETE FROM "+table+" WHERE view_start_timestamp < ?", new Object[]{timestamp});
                   else if (table == "controls") db.execSQL("DELETE FROM "+table+" WHERE control_timestampt_triggered < ?", new Object[]{timestamp});
                    else if (table == "sessions") db.execSQL("DELETE FROM "+table+" WHERE sessions_start_timestamp < ?", new Object[]{timestamp});
                }
                // On success the cursor and connection close here; on failure the catch blocks
                // close them.
                cursor.close();
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
        }
        catch (Exception e)
        {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
        }
        mOpenHelper = null;
    }



    // CHECK APP TOKEN EXISTS ------------------------------------------------------------------------
    private synchronized boolean checkToken()
    {
        // Returns true only when the application table has a row, loading that row's app_token as
        // a side effect; any error clears app_token and returns false.
        boolean result = false;

        try
        {
            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else
            {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            if (db.isOpen())
            {
                String selectQuery = "SELECT app_token FROM application";
                cursor = db.rawQuery(selectQuery, null);
                // Only the first row's token is read, so an extra row would be ignored.
                if  (cursor.moveToFirst())
                {
                    app_token = cursor.getString(cursor.getColumnIndex("app_token"));
                    result = true;
                }
                cursor.close();
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
            cursor = null;
            app_token = null;
        }
        catch (Exception e)
        {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
            cursor = null;
            app_token = null;
        }
        return result;
    }

    // CONVERT TO JSON FOR REGISTER ------------------------------------------------------------------
    private void convertToJSONforRegister()
    {
        // This builds a form body, not JSON, with each value percent-encoded. It must run after
        // getServerRegisterModelInfo, which fills the token, version, platform, model and device name.
        JSON_String = "token=" + Uri.encode(app_token) +
                "&appId=" + Uri.encode(appIdentifier) +
                "&appFriendly=" + Uri.encode(friendlyName) +
                "&appVersion=" + Uri.encode(appVersion) +
                "&appPlatform=" + Uri.encode(appPlatform) +
                "&appDevicemodel=" + Uri.encode(appDeviceModel) +
                "&appDeviceversion=" + Uri.encode(appDeviceVersion) +
                "&appDevicename=" + Uri.encode(appDeviceName);
    }

    // CONVERT DATA TO JSON --------------------------------------------------------------------------
    private synchronized void convertToJSONforSync()
    {
        // Gathers every stored controls, sessions and views row into one JSON object. Rows stay in
        // the database after this; processResponse deletes them only once the server returns a
        // cutoff, so a failed post sends them again next cycle.
        JSONObject jsonObject = new JSONObject();
        // Seconds since the epoch, sent as the batch timestamp string.
        long currentTimestamp = System.currentTimeMillis() / 1000;

        try {

            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else
            {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            if (db.isOpen())
            {
                // Each row becomes an array of its columns after id, in table order, so the
                // receiver reads fields by position.
                JSONArray jsonObjcontrols = new JSONArray();
                JSONArray jsonObjsessions = new JSONArray();
                JSONArray jsonObjviews = new JSONArray();


                //TABLE 1
                try {
                    // Columns 1 to 7 are the seven control_ columns; if this query throws, the
                    // controls array stays empty while sessions and views are still read.
                    String selectQuery = "SELECT * FROM controls";
                    cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        // Walks at most numRows rows and breaks on the last; a table of 3 rows
                        // puts rows 1, 2 and 3, then isLast is true and the loop ends.
                        int numRows = cursor.getCount();
                        if (numRows > 0) {
                            int i = 0;
                            while (i < numRows) {
                                JSONArray tempArray = new JSONArray();
                                tempArray.put(cursor.getString(1));
                                tempArray.put(cursor.getString(2));
                                tempArray.put(cursor.getString(3));
                                tempArray.put(cursor.getString(4));
                                tempArray.put(cursor.getString(5));
                                tempArray.put(cursor.getString(6));
                                tempArray.put(cursor.getString(7));
                                jsonObjcontrols.put(tempArray);
                                if (cursor.isLast()) break;
                                else {
                                    i++;
                                    cursor.moveToNext();
                                }
                            }
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null) cursor.close();
                }

                // TABLE 2
                try {
                    // Columns 1 to 13 are the thirteen sessions_ columns, in the order the
                    // sessions table declares them.
                    String selectQuery = "SELECT * FROM sessions";
                    cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        int numRows = cursor.getCount();
                        if (numRows > 0) {
                            if (!cursor.moveToFirst()) return;
                            int i = 0;
                            while (i < numRows) {
                                JSONArray tempArray = new JSONArray();
                                tempArray.put(cursor.getString(1));
                                tempArray.put(cursor.getString(2));
                                tempArray.put(cursor.getString(3));
                                tempArray.put(cursor.getString(4));
                                tempArray.put(cursor.getString(5));
                                tempArray.put(cursor.getString(6));
                                tempArray.put(cursor.getString(7));
                                tempArray.put(cursor.getString(8));
                                tempArray.put(cursor.getString(9));
                                tempArray.put(cursor.getString(10));
                                tempArray.put(cursor.getString(11));
                                tempArray.put(cursor.getString(12));
                                tempArray.put(cursor.getString(13));
                                jsonObjsessions.put(tempArray);
                                if (cursor.isLast()) break;
                                else {
                                    i++;
                                    cursor.moveToNext();
                                }
                            }
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null) cursor.close();
                }

                //TABLE 3
                try {
                    // Columns 1 to 7 are the seven view_ columns, in the order the views table
                    // declares them.
                    String selectQuery = "SELECT * FROM views";
                    cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        int numRows = cursor.getCount();
                        if (numRows > 0) {
                            if (!cursor.moveToFirst()) return;
                            int i = 0;
                            while (i < numRows) {
                                JSONArray tempArray = new JSONArray();
                                tempArray.put(cursor.getString(1));
                                tempArray.put(cursor.getString(2));
                                tempArray.put(cursor.getString(3));
                                tempArray.put(cursor.getString(4));
                                tempArray.put(cursor.getString(5));
                                tempArray.put(cursor.getString(6));
                                tempArray.put(cursor.getString(7));
                                jsonObjviews.put(tempArray);
                                if (cursor.isLast()) break;
                                else {
                                    i++;
                                    cursor.moveToNext();
                                }
                            }
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null) cursor.close();
                }


                // The keys are controls, sessions, timestamp, token and views; token is the
                // app_token held in memory, which the constructor's token path sets to the device
                // id.
                jsonObject.put("controls", jsonObjcontrols);
                jsonObject.put("sessions", jsonObjsessions);
                jsonObject.put("timestamp", currentTimestamp + "");
                jsonObject.put("token", app_token);
                jsonObject.put("views", jsonObjviews);

                // The connection is closed only after all three tables have been read into the
                // object.
                db.close();
            }
        }
        catch (JSONException e) {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
        catch (Exception e) {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }


        // This runs even after a failure above, so the body then holds whatever was built so far,
        // possibly an empty object. The JSON is percent-encoded as the form body's json value.
        JSON_String = "json=" + Uri.encode(jsonObject.toString());
        // Helper and cursor references are dropped so the next call starts from fresh ones.
        mOpenHelper = null;
        cursor = null;

    }


    private String getFriendlyName() {
        return this.friendlyName;
    }

    /**
     * Fills the device and app fields used by the register body, the application row and later
     * session and sync data.
     */
    private void getServerRegisterModelInfo()
    {
        // device res
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // Screen class comes from height in pixels: below 700 is HVGA, 700 to 799 is FWVGA, 800 or
        // more is WVGA; an 854-pixel screen gives WVGA, a 480-pixel one HVGA.
        if (heightPixels < 700) appDeviceName = "HVGA";
        else if (heightPixels < 800)  appDeviceName = "FWVGA";
        else appDeviceName = "WVGA";

        appPlatform = "Android";

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The token is the telephony device id, so the stored and sent token is tied to the
        // handset.
        app_token = telephonyManager.getDeviceId();

        try
        {
            // Version name of the host package; if the lookup fails, appVersion keeps its previous
            // value.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch (Exception ex) { ex.printStackTrace(); }

        // Model is the manufacturer and model joined by one space.
        appDeviceModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }


    /**
     *
     * @return - Does the device have an internet connection
     */
    private boolean hasConnection() {


        // True only when there is an active network and it reports connected; as a side effect it
        // records that network's type name for session rows, leaving the old value in place when
        // offline.
        boolean hasConnection = false;

        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null)
            {
                NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
                if (activeInfo != null && activeInfo.isConnected())
                {
                    hasConnection = true;
                    sessions_connectionType = activeInfo.getTypeName();
                } else hasConnection = false;
            }
        } catch(Exception e) { e.printStackTrace(); }

        return hasConnection;
    }

    private void initLocationInfo() {
        // Finds a location, geocodes it and copies app details into the session fields; it also
        // runs again from each listener callback. Any failure, such as a missing location
        // permission, is swallowed and leaves the fields as they were.
        try {
            locationManager = (LocationManager) this.context
                    .getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getAllProviders();
            if (providers!=null)
            {
                Criteria c = new Criteria();
                // The best enabled provider is stored, but the lookup below starts from the cached
                // GPS fix.
                bestProvider = locationManager.getBestProvider(c, true);
                // Get the location from the given provider
                location = locationManager.getLastKnownLocation(
                        LocationManager.GPS_PROVIDER);

                // With no cached GPS fix, each provider in list order is asked to send updates to
                // this listener every minute or 10 meters, and its cached fix is tried; the loop
                // stops at the first provider that has one.
                if (location == null) {
                    int size = providers.size();
                    for (int i = 0; i < size; i++) {
                        locationManager.requestLocationUpdates(
                                providers.get(i),
                                60000, // 1 min
                                10, // 10 meters
                                this);
                        location = locationManager
                                .getLastKnownLocation(providers.get(i));
                        if (location != null) {
                            break;
                        }
                    }

                }
                if (location != null) {
                    sessions_latitud = location.getLatitude()+"";
                    sessions_longitud = location.getLongitude()+"";

                    // Once a fix with nonzero latitude and longitude exists, all updates to this
                    // listener are removed and the manager dropped; a fix at exactly 0.0 on either
                    // axis keeps the listener registered.
                    if ((location.getLatitude() != 0.0)
                            && (location.getLongitude() != 0.0)) {
                        // unregister the listener
                        locationManager.removeUpdates(this);
                        locationManager = null;
                        coder = null;

                    }
                    // Geocoding runs whenever there is a fix, including one at 0.0.
                    setLocationInfo();
                }

                // These run whenever the provider list is non-null, even without a fix, so later
                // session rows carry app details once this has run.
                sessions_appIdentifier = appIdentifier;
                sessions_appVersion = appVersion;
                sessions_friendlyName = friendlyName;
            }
        }
        catch (Exception e){}
    }



    /**
     * Handles the server reply according to isPostConnectionForRegister: a register reply stores
     * the application row, a sync reply deletes uploaded rows. A null response does nothing.
     */
    private synchronized void processResponse(String response)
    {
        if (response != null)
        {
            try
            {
                // Register replies are matched by prefix, so the trailing newline sendJSONtoWeb
                // adds does not matter; "exists" and "success" are handled the same way and any
                // other reply stores nothing.
                if (isPostConnectionForRegister)
                {
                    // PROCESS RESPONSE FOR REGISTER
                    if (response.startsWith("exists", 0))
                    {
                        if (db == null)
                        {
                            mOpenHelper = new DatabaseHelper(context);
                            db = mOpenHelper.getWritableDatabase();
                        }
                        else
                        {
                            if (!db.isOpen())
                            {
                                mOpenHelper = new DatabaseHelper(context);
                                db = mOpenHelper.getWritableDatabase();
                            }
                        }

                        if (db.isOpen())
                        {
                            String selectQuery = "SELECT app_token FROM application";
                            cursor = db.rawQuery(selectQuery, null);
                            // If a row exists, row id 1 is deleted through DBdeleteRow while db is
                            // open here. Because id is INTEGER PRIMARY KEY, an insert into a now
                            // empty table gets id 1 again, so the table keeps a single row with id
                            // 1 when it started that way.
                            if  (cursor.moveToFirst())
                            {
                                DBdeleteRow("application",  1);
                            }
                            cursor.close();

                            // NOW WRITE TO THE DATABASE
                            ContentValues values = new ContentValues();
                            // The stored values come from this object's fields, so
                            // getServerRegisterModelInfo must have run first; the token stored is
                            // the device id.
                            values.put("app_token",app_token);
                            values.put("appIdentifier",appIdentifier);
                            values.put("friendlyName",friendlyName);
                            values.put("appVersion",appVersion);
                            values.put("appPlatform",appPlatform);
                            values.put("appDeviceModel",appDeviceModel);
                            values.put("appDeviceVersion",appDeviceVersion);
                            values.put("appDeviceName",appDeviceName);

                            db.insert("application", null, values);
                            db.close();
                        }
                        mOpenHelper = null;
                        cursor = null;
                    }
                    else if (response.startsWith("success", 0))
                    {
                        if (db == null)   {
                            mOpenHelper = new DatabaseHelper(context);
                            db = mOpenHelper.getWritableDatabase();
                        } else  {
                            if (!db.isOpen())
                            {
                                mOpenHelper = new DatabaseHelper(context);
                                db = mOpenHelper.getWritableDatabase();
                            }
                        }

                        if (db.isOpen())
                        {
                            String selectQuery = "SELECT app_token FROM application";
                            cursor = db.rawQuery(selectQuery, null);
                            if  (cursor.moveToFirst()) DBdeleteRow("application",  1);
                            cursor.close();
                            // NOW WRITE TO THE DATABASE
                            ContentValues values = new ContentValues();
                            values.put("app_token",app_token);
                            values.put("appIdentifier",appIdentifier);
                            values.put("friendlyName",friendlyName);
                            values.put("appVersion",appVersion);
                            values.put("appPlatform",appPlatform);
                            values.put("appDeviceModel",appDeviceModel);
                            values.put("appDeviceVersion",appDeviceVersion);
                            values.put("appDeviceName",appDeviceName);

                            db.insert("application", null, values);
                            db.close();
                        }
                        mOpenHelper = null;
                    }
                }
                else
                {

                    //PROCESS RESPONSE FOR SYNC
                    JSONObject jObject;
                    try
                    {
                        // Sync replies are read as an object with a response object holding
                        // status; status serves as the timestamp cutoff for deleting uploaded rows
                        // from all three tables. A reply of another shape throws JSONException, is
                        // ignored and deletes nothing.
                        jObject = new JSONObject(response);
                        JSONObject responseArray = jObject.getJSONObject("response");
                        String status = responseArray.getString("status");
                        if (status != null)
                        {
                            // The nested calls are synchronized on this same object, whose lock
                            // this method already holds, so they proceed; each opens and closes db
                            // itself.
                            DBdeleteRowByTimestamp("sessions", status);
                            DBdeleteRowByTimestamp("views", status);
                            DBdeleteRowByTimestamp("controls", status);
                        }
                    } catch (JSONException e) { }
                }
            }
            catch (SQLiteException e)
            {
                if (cursor != null) cursor.close();
                if (db.isOpen()) db.close();
                mOpenHelper = null;
            }
            catch (Exception e)
            {
                if (cursor != null) cursor.close();
                if (db.isOpen()) db.close();
                mOpenHelper = null;
            }
        }
    }

    /**
     * Sets every control_ buffer field back to null.
     */
    private void resetControlVariable() {
        control_identifier = null;
        control_value = null;
        control_timestampt_triggered = null;
        control_appIdentifier = null;
        control_type = null;
        control_appVersion = null;
        control_friendlyName = null;
    }

    /**
     * Clearing the sessions_ fields also drops place, coordinates and connection type, which come
     * back only when initLocationInfo or hasConnection runs again.
     */
    private void resetSessionsVariable() {
        sessions_start_timestamp = null;
        sessions_duration = null;
        sessions_end_timestamp = null;
        sessions_country = null;
        sessions_city = null;
        sessions_countryCode = null;
        sessions_latitud = null;
        sessions_longitud = null;
        sessions_timezone = null;
        sessions_connectionType = null;
        sessions_appIdentifier = null;
        sessions_appVersion = null;
        sessions_friendlyName = null;
    }

    /**
     * Sets every view_ buffer field back to null.
     */
    private void resetViewsVariable() {
        view_identifier = null;
        view_start_timestamp = null;
        view_visited = null;
        view_exited = null;
        view_appIdentifier = null;
        view_appVersion = null;
        view_friendlyName = null;
    }

    // SEND JSON TO WEB ---------------------------------------------------------------------------
    private void sendJSONtoWeb()
    {
        String URL;
        HttpResponse response = null;
        HttpPost request = null;
        HttpClient client = null;

        try
        {
            // The register endpoint is used while the flag is set, the sync endpoint otherwise.
            if (isPostConnectionForRegister)
                URL = "https://analytics.example/analyticsmultiplatform/index.php/user/register.json";
            else
                URL = "https://analytics.example/analyticsmultiplatform/index.php/main/sync.json";

            System.out.println("sendJSONtoWeb : " + URL);
            // The client gets a 30-second connect timeout; setTimeouts then puts its own connect,
            // socket and pool timeouts on the request's params.
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            client = new DefaultHttpClient(params);
            request = new HttpPost(URL);
            setTimeouts(request.getParams());

            // Set auth creds
            UsernamePasswordCredentials creds = new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD");
            CredentialsProvider cp = ((DefaultHttpClient) client).getCredentialsProvider();
            if (cp != null) {
                cp.setCredentials(AuthScope.ANY, creds);
            }

            // The body goes out as UTF-8 with a form-urlencoded content type; the builders already
            // percent-encoded each value.
            request.setEntity(new StringEntity(JSON_String, "UTF-8"));
            request.setHeader("Content-type", "application/x-www-form-urlencoded");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }

        try
        {
            // A setup failure leaves client or request null, which skips the send and its reply
            // handling.
            if (client != null && request != null)
            {
                response = client.execute(request);
            }

            if (response != null)
            {
                InputStream instream = response.getEntity().getContent();
                // The reply is decoded as ISO-8859-1 through an 8-character buffer and each line
                // gets a trailing newline; for ASCII replies such as the register prefixes and
                // JSON this gives the same text as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                instream.close();

                String result = sb.toString();
                System.out.println("HTTPPOST : result : " + result);
                // Reply handling runs on the sending thread and under this object's lock.
                processResponse(result);
            }
        }
        catch (ClientProtocolException e)
        {
            // On any failure the reply is not processed, so nothing is deleted and the same rows
            // go out in the next sync.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.e("log_tag", "Error in http connection " + e.toString());
        }
    }

    private void setLocationInfo() {
        // Reverse geocodes the stored location to at most one address and copies its country, city
        // and country code into the session fields; with no address or on error the old values
        // stay.
        if (location != null) {
            try {
                coder = new Geocoder(context);
                List<Address> address = coder.getFromLocation(location.getLatitude(),location.getLongitude(),1);

                if (address.size()>0)
                {
                    sessions_country = address.get(0).getCountryName();
                    sessions_city = address.get(0).getLocality();
                    sessions_countryCode = address.get(0).getCountryCode();

                    Locale locale = address.get(0).getLocale();
                    // The zone is the device's default zone, named in the address's locale, not a
                    // zone looked up for the coordinates.
                    sessions_timezone = TimeZone.getDefault().getDisplayName(locale);
                }
                coder = null;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }


    // SET TIME OUTS FOR CONNECTIONS --------------------------------------------------------------
    private static void setTimeouts(HttpParams httpParameters) {
        // Values are in milliseconds: 15 s to connect, 30 s of socket inactivity and 30 s to get a
        // pooled connection; the keys are HttpClient's parameter names.
        int timeoutConnection = 15000;
        int timeoutSocket = 30000;
        httpParameters.setIntParameter("http.connection.timeout", timeoutConnection);
        httpParameters.setIntParameter("http.socket.timeout", timeoutSocket);
        httpParameters.setLongParameter("http.conn-manager.timeout", timeoutSocket);
    }

    // INTERFACE EVENTS --------------------------------------------------------------


    /**
     * Call this function when a button is triggered.
     *
     * @param identifier - of the button that was tapped
     */
    public synchronized void ControlVisited(String identifier)
    {

        try
        {
            // Fills the control buffer with the tapped identifier and the current time in seconds;
            // value and type are stored as null.
            control_identifier = identifier;
            control_value = null;
            control_timestampt_triggered = (System.currentTimeMillis() / 1000)+"";
            control_appIdentifier = appIdentifier;
            control_type = null;
            control_appVersion = appVersion;
            control_friendlyName = friendlyName;

            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else
            {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            if (db.isOpen())
            {
                ContentValues values = new ContentValues();
                values.put("control_identifier",control_identifier);
                values.put("control_value",control_value);
                values.put("control_timestampt_triggered",control_timestampt_triggered);
                values.put("control_appIdentifier",control_appIdentifier);
                values.put("control_type",control_type);
                values.put("control_appVersion",control_appVersion);
                values.put("control_friendlyName",control_friendlyName);

                // One row per tap, uploaded by the next sync and deleted once a reply's cutoff is
                // later than its timestamp.
                db.insert("controls", null, values);
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
    }




    public synchronized void DestroyAnalyticsActivity()
    {
        // CLOSE THE DB
        if (db != null)
        {
            if (cursor != null) {
                if (cursor.moveToFirst()) cursor.close();
                cursor = null;
            }
            // After this db is null, so a later event call still works by opening a fresh
            // connection.
            if (db.isOpen()) db.close();
            if (mOpenHelper != null) mOpenHelper = null;
            db = null;
        }

        // The thread is not interrupted, so it stays asleep for up to ten minutes before the loop
        // sees the cleared flag and ends.
        keepThreadRunning = false;
        // Dropping the reference does not stop the thread itself.
        analyticsThread = null;
    }


    /**
     * Convert duration to time format
     *
     * @param duration long time value in seconds
     * @return time in time format
     */
    public String getDurationToTimeFormat(long duration) {

        // Formats seconds as H:MM:SS with unpadded hours: 3725 gives 1:02:05, 59 gives 0:00:59,
        // 36000 gives 10:00:00, and zero or a negative value gives 0:00:00.
        String hours = "";
        String minutes = "";
        String seconds = "";
        String result = "";

        // GET HOURS
        if (duration >= ONE_HOUR)
        {
          hours = duration / ONE_HOUR + ":";
          // Keeps the seconds past the whole hours; for 3725 that is 3725 - 3600 = 125.
          duration = (duration - (duration / ONE_HOUR)*ONE_HOUR);
        }
        else hours = "0:";

        // GET MINS
        if (duration >= ONE_MIN)
        {
            // Minutes below 10 get a leading zero: 125 seconds gives 2 minutes, written 02:,
            // leaving 5 seconds.
            if (10 > duration / ONE_MIN)
            {
                minutes = "0"+duration / ONE_MIN + ":";
            }
            else
            {
                minutes = duration / ONE_MIN + ":";
            }
            duration = duration - (duration / ONE_MIN)*ONE_MIN;
        }
        else minutes = "00:";

        // SECONDS
        if (duration > 0)
        {
            // Seconds below 10 get a leading zero, so 5 becomes 05.
            if (duration < 10) seconds = "0"+duration;
            else seconds = duration+"";
        }
        else seconds = "00";

        return result = hours + minutes + seconds;
    }


    public void onLocationChanged(Location location) {

        // The passed location is ignored; initLocationInfo reads cached fixes again, geocodes, and
        // may unregister this listener.
        initLocationInfo();
    }

    public void onProviderDisabled(String provider) {

    }

    public void onProviderEnabled(String provider) {

        initLocationInfo();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

        // Status and enable events also rerun the whole lookup, registering for updates again if
        // no fix is cached.
        initLocationInfo();
    }

    /**
     * Opens analytics.db at schema version 1 and creates the four tables on first open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, "analytics.db", null, 1); // to force database onupgrade, increment version number
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try {

                // Each table starts with an INTEGER PRIMARY KEY id followed by TEXT columns; the
                // positional getString calls in convertToJSONforSync and retrieveDB depend on this
                // column order. Creation errors are swallowed, leaving a missing table to fail
                // later queries.
                db.execSQL("CREATE TABLE application (id INTEGER PRIMARY KEY, app_token TEXT,appIdentifier TEXT,friendlyName TEXT,appVersion TEXT,appPlatform TEXT,appDeviceModel TEXT,appDeviceVersion TEXT,appDeviceName TEXT)");
                db.execSQL("CREATE TABLE views (id INTEGER PRIMARY KEY, view_identifier TEXT,view_start_timestamp TEXT,view_visited TEXT,view_exited TEXT,view_appIdentifier TEXT,view_appVersion TEXT,view_friendlyName TEXT)");
                db.execSQL("CREATE TABLE controls (id INTEGER PRIMARY KEY, control_identifier TEXT,control_value TEXT,control_timestampt_triggered TEXT,control_appIdentifier TEXT,control_type TEXT,control_appVersion TEXT,control_friendlyName TEXT)");
                db.execSQL("CREATE TABLE sessions (id INTEGER PRIMARY KEY, sessions_start_timestamp TEXT,sessions_duration TEXT,sessions_end_timestamp TEXT,sessions_country TEXT,sessions_city TEXT,sessions_countryCode TEXT,sessions_latitud TEXT,sessions_longitud TEXT,sessions_timezone TEXT,sessions_connectionType TEXT,sessions_appIdentifier TEXT,sessions_appVersion TEXT,sessions_friendlyName TEXT)");
            }
            catch (SQLiteException e) {}
            catch (Exception e) {}

        }
        /**
         * onUpgrade does nothing, so raising the version number would keep the existing tables
         * unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }



    public synchronized void retrieveDB(String table, int ID)
    {
        // Loads the first row that SELECT * returns from the named table into the matching buffer
        // fields, by column position from 1 onward; an empty table changes nothing.
        try
        {
            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else
            {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }
            if (db.isOpen())
            {
                String selectQuery = "SELECT * FROM "+table;
                cursor = db.rawQuery(selectQuery, null);
                if  (cursor.moveToFirst())
                {

                    // A name other than the four tables reads the row but fills no field.
                    if (table == "application")
                    {
                        app_token = cursor.getString(1);
                        appIdentifier = cursor.getString(2);
                        friendlyName = cursor.getString(3);
                        appVersion = cursor.getString(4);
                        appPlatform = cursor.getString(5);
                        appDeviceModel = cursor.getString(6);
                        appDeviceVersion = cursor.getString(7);
                        appDeviceName = cursor.getString(8);
                    }
                    else if (table == "views")
                    {
                        view_identifier = cursor.getString(1);
                        view_start_timestamp = cursor.getString(2);
                        view_visited = cursor.getString(3);
                        view_exited = cursor.getString(4);
                        view_appIdentifier = cursor.getString(5);
                        view_appVersion = cursor.getString(6);
                        view_friendlyName = cursor.getString(7);
                    }
                    else if (table == "controls") {
                        control_identifier = cursor.getString(1);
                        control_value = cursor.getString(2);
                        control_timestampt_triggered = cursor.getString(3);
                        control_appIdentifier = cursor.getString(4);
                        control_type = cursor.getString(5);
                        control_appVersion = cursor.getString(6);
                        control_friendlyName = cursor.getString(7);
                    }
                    else if (table == "sessions") {
                        sessions_start_timestamp = cursor.getString(1);
                        sessions_duration = cursor.getString(2);
                        sessions_end_timestamp = cursor.getString(3);
                        sessions_country = cursor.getString(4);
                        sessions_city = cursor.getString(5);
                        sessions_countryCode = cursor.getString(6);
                        sessions_latitud = cursor.getString(7);
                        sessions_longitud = cursor.getString(8);
                        sessions_timezone = cursor.getString(9);
                        sessions_connectionType = cursor.getString(10);
                        sessions_appIdentifier = cursor.getString(11);
                        sessions_appVersion = cursor.getString(12);
                        sessions_friendlyName = cursor.getString(13);
                    }
                }
                cursor.close();
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
            if(isDebuggingMode)
            {
                Log.e("DatabaseAccess",e.getLocalizedMessage());
            }
        }
        catch (Exception e)
        {
            if (cursor != null) cursor.close();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }

    }


    /**
     * Each pass posts all pending rows when online, then sleeps ten minutes, so the first sync
     * happens as soon as the thread starts.
     */
    public void run() {
        while (keepThreadRunning) {


            try {

                // Reset on every pass because the register path shares this flag.
                isPostConnectionForRegister = false;

                if (hasConnection())
                {
                    convertToJSONforSync();
                    sendJSONtoWeb();
                }
                Thread.sleep(10 * 60000); // SLEEP FOR 10 MINS

            } catch (Exception e) {
                // Any exception, including an interrupt during sleep, is printed and the loop
                // continues while keepThreadRunning is set.
                System.out.println("run() "+e);
            }
        }
    }


    /**
     * Call this function when session ends. This saves duration to SQLite Database.
     */
    public synchronized void sessionEnded()
    {
        try
        {
            // Duration in whole seconds since sessionStarted; if sessionStarted never ran, the
            // start is 0 and the duration is every second since the epoch.
            long currentTime = System.currentTimeMillis() / 1000;
            long duration = (currentTime - sessions_start_timestamp_long);

            sessions_end_timestamp = currentTime+"";
            // Stored as H:MM:SS text, so a 90-second session is written as 0:01:30.
            sessions_duration = getDurationToTimeFormat(duration);

            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else
            {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            if (db.isOpen())
            {
                ContentValues values = new ContentValues();
                // The row carries whatever place, coordinate and connection values the buffer
                // holds now; those never found are stored as null.
                values.put("sessions_start_timestamp",sessions_start_timestamp);
                values.put("sessions_duration",sessions_duration);
                values.put("sessions_end_timestamp",sessions_end_timestamp);
                values.put("sessions_country",sessions_country);
                values.put("sessions_city",sessions_city);
                values.put("sessions_countryCode",sessions_countryCode);
                values.put("sessions_latitud",sessions_latitud);
                values.put("sessions_longitud",sessions_longitud);
                values.put("sessions_timezone",sessions_timezone);
                values.put("sessions_connectionType",sessions_connectionType);
                values.put("sessions_appIdentifier",sessions_appIdentifier);
                values.put("sessions_appVersion",sessions_appVersion);
                values.put("sessions_friendlyName",sessions_friendlyName);

                // insert returns the new row id, or -1 on failure.
                sessions_INDEX =  db.insert("sessions", null, values);
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
    }

    /**
     * Call this function when session started.
     */
    public void sessionStarted()
    {
        // Only records the start in memory; nothing reaches the database until sessionEnded.
        sessions_start_timestamp_long = System.currentTimeMillis() / 1000;
        sessions_start_timestamp = sessions_start_timestamp_long+"";
    }

    public void setAppPaused(boolean isPaused)
    {
        this.isAppPaused = isPaused;
    }


    /**
     * Call this function when an App View is exited.
     *
     * @param identifier - name of the view that was exited
     */
    public synchronized void viewExited(String identifier)
    {
        try
        {
            view_identifier = identifier;
            // view_start_timestamp holds the event time in seconds, and it is the column the sync
            // cutoff deletes by.
            view_start_timestamp = (System.currentTimeMillis() / 1000)+"";
            // An exit is its own views row with visited 0 and exited 1; the code does not link it
            // to the matching visit row.
            view_visited = "0";
            view_exited = "1";
            view_appIdentifier = appIdentifier;
            view_appVersion = appVersion;
            view_friendlyName = friendlyName;

            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            if (db.isOpen())
            {
                ContentValues values = new ContentValues();
                values.put("view_identifier", view_identifier);
                values.put("view_start_timestamp", view_start_timestamp);
                values.put("view_visited", view_visited);
                values.put("view_exited", view_exited);
                values.put("view_appIdentifier", view_appIdentifier);
                values.put("view_appVersion", view_appVersion);
                values.put("view_friendlyName", view_friendlyName);

                db.insert("views", null, values);
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }

    }

    /**
     * Call this function when a visited an App View.
     *
     * @param identifier - name of the view that was visited
     */
    public synchronized void viewVisited(String identifier)
    {

        try
        {
            view_identifier = identifier;
            view_start_timestamp = (System.currentTimeMillis() / 1000)+"";
            // The mirror of viewExited: visited is 1 and exited is 0.
            view_visited = "1";
            view_exited = "0";
            view_appIdentifier = appIdentifier;
            view_appVersion = appVersion;
            view_friendlyName = friendlyName;

            if (db == null)
            {
                mOpenHelper = new DatabaseHelper(context);
                db = mOpenHelper.getWritableDatabase();
            }
            else {
                if (!db.isOpen())
                {
                    mOpenHelper = new DatabaseHelper(context);
                    db = mOpenHelper.getWritableDatabase();
                }
            }

            if (db.isOpen())
            {

                ContentValues values = new ContentValues();

                values.put("view_identifier", view_identifier);
                values.put("view_start_timestamp", view_start_timestamp);
                values.put("view_visited", view_visited);
                values.put("view_exited", view_exited);
                values.put("view_appIdentifier", view_appIdentifier);
                values.put("view_appVersion", view_appVersion);
                values.put("view_friendlyName", view_friendlyName);

                // Rows are uploaded by the next sync and deleted only after a reply whose cutoff
                // sorts after their timestamp.
                db.insert("views", null, values);
                db.close();
            }
            mOpenHelper = null;
        }
        catch (SQLiteException e)
        {
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (db.isOpen()) db.close();
            mOpenHelper = null;
        }
    }
}
