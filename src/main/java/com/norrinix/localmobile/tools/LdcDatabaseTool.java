/*
 * Keeps a list of saved locations in the t_Loc table, built on the shared database tool's helpers.
 * Each read opens the database through createDBOpenHelper, runs one raw query, releases the cursor
 * and calls closeDB. Inserts and deletes go through the base class's content-value and delete
 * helpers. Reads take columns 1 to 6 by position as latitude, longitude, city, state, zip code and
 * display string, with column 0 as id, so the table must keep that order.
 */
package com.norrinix.localmobile.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.dataClass.ResultData;
import com.norrinix.tools.DatabaseTool;

import java.util.ArrayList;

public class LdcDatabaseTool extends DatabaseTool {
    
    //*** Variables Definition ***
    //Normal Vars
    private LocalDotComActivity mActivity = null;
    private Context context = null;
    
    private String JSON_String = null;    
    //*** Variables Definition ***
    
    
    //*** Class Cunstructor and Destructor *** 
    public LdcDatabaseTool(LocalDotComActivity activity) {
        super(LocalDotComActivity.context);
        this.mActivity = activity;
        this.context = context;	
    }
          
    public void DestroyDbWrapper() {
        DestroyDatabaseTool();
    }
    //*** Class Cunstructor and Destructor ***    
    
    
    //*** Database Operation ***         
    //t_Loc    
    public int createLocationItem(double Latitude, double Longitude, String City, String State, String ZipCode, String DisplayString) {
        final ContentValues values = new ContentValues();
        
        // Set the values of the row
        values.put("Latitude", Latitude);
        values.put("Longitude", Longitude);
        values.put("City", City);
        values.put("State", State);
        values.put("ZipCode", ZipCode);
        values.put("DisplayString", DisplayString);
        
        return addContentValuesToDatabase(values, "t_Loc");
    }
        
    // Check if the location item exists        
    public boolean doesLocationItemExist(String DisplayString) {
        boolean ret = false;
        
        Cursor cursor = null;
        try {
            if (createDBOpenHelper() && getDB() != null) { 
                String[] selectionArgs=new String[]{DisplayString};
                cursor = getDB().rawQuery("SELECT COUNT(*) FROM t_Loc WHERE DisplayString=?", selectionArgs );
                        
                        
                //Get matching row count
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // COUNT(*) yields a single row and column, read as text and parsed.
                        int cnt=Integer.parseInt(cursor.getString(0));
                                
                        if (cnt > 0) {
                            ret = true;
                        }
                    }
                }  
                        
                // The cursor is released on the success path and again in the catch, since an
                // exception may leave it open.
                releaseCursor(cursor);
            }
        }
        catch(SQLiteException se) {
            releaseCursor(cursor);
        }
        
        //closeDB
        closeDB();
                
        return (ret);
    }    
    
    /**
     * Adds every saved location to the caller's list, each at index 0, so reading ascending ids
     * leaves the highest id first. Rows 1, 2 and 3 become [3, 2, 1] ahead of any items already in
     * the list. Returns true once rows were read; a null list, an empty table or an
     * SQLiteException gives false.
     */
    public boolean generateLocationList(ArrayList<ResultData> mResultDataList) {
        boolean ret = false;
        
        if (mResultDataList != null) {
            Cursor cursor = null;                 
            try {
                if (createDBOpenHelper() && getDB() != null) {             	
                    //Query DB
                    cursor = getDB().rawQuery("SELECT * FROM t_Loc ORDER BY id ASC", null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        releaseCursor(cursor);
                        return ret;
                    }
                    
                    int numOfRows  = cursor.getCount();
                    if (numOfRows > 0) {
                        int cntLoop = 0;
                        if (!cursor.moveToFirst()) {
                            cntLoop = numOfRows + 1;
                        }             
                        
                        // One scratch object is refilled for each row, and each list entry is a
                        // new ResultData built from it.
                        ResultData TempResultData = new ResultData();
                        while(cntLoop < numOfRows) {
                            //create temp
                            TempResultData.Latitude = cursor.getDouble(1);
                            TempResultData.Longitude = cursor.getDouble(2);
                            TempResultData.City = cursor.getString(3);
                            TempResultData.State = cursor.getString(4);
                            TempResultData.ZipCode = cursor.getString(5);
                            TempResultData.DisplayString = cursor.getString(6);
                            mResultDataList.add(0, new ResultData(TempResultData));
                            
                            //move to the next line / item
                            if (cursor.isLast()) {
                                cntLoop = numOfRows + 1;
                            }  
                            else {
                                cntLoop++;
                                cursor.moveToNext();   
                            }  
                        }    
                        
                        ret = true;
                    }
                    
                    releaseCursor(cursor);
                } 
            }
            catch(SQLiteException se) {
                releaseCursor(cursor);
            }
        
           closeDB();
        }
        
        return ret;
    }
    
    /**
     * Fills the caller's object from the row with the highest id, which comes first in descending
     * order, and returns true. The object is left unchanged on an empty table, a null argument or
     * an SQLiteException.
     */
    public boolean getLastLocationInfo(ResultData TempResultData) {
        boolean ret = false;
                
        if (TempResultData != null) {
            Cursor cursor = null;                 
            try {
                if (createDBOpenHelper() && getDB() != null) {                     
                    //Query DB
                    cursor = getDB().rawQuery("SELECT * FROM t_Loc ORDER BY id DESC", null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        releaseCursor(cursor);
                        return ret;
                    }
                    
                    int numOfRows  = cursor.getCount();
                    if (numOfRows > 0) {
                        int cntLoop = 0;
                        if (!cursor.moveToFirst()) {
                            cntLoop = numOfRows + 1;
                        }             
                        
                        TempResultData.Latitude = cursor.getDouble(1);
                        TempResultData.Longitude = cursor.getDouble(2);
                        TempResultData.City = cursor.getString(3);
                        TempResultData.State = cursor.getString(4);
                        TempResultData.ZipCode = cursor.getString(5);
                        TempResultData.DisplayString = cursor.getString(6);                                
                        ret = true;  
                    }
                    
                    releaseCursor(cursor);
                } 
            }
            catch(SQLiteException se) {
                releaseCursor(cursor);
            }
        
           closeDB();
        }
        
        return ret;
    }
        
    /**
     * Deletes every row with that DisplayString and returns the base delete helper's result.
     */
    public int removeLocationItem(String DisplayString) {
        String[] whereArgs =  new String[]{(DisplayString)};
        String whereClause = "DisplayString =?";
        
        return deleteDatabaseWithValues("t_Loc", whereClause, whereArgs);         
    }  
}
