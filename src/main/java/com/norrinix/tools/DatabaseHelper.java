/*
 * Opens the app's SQLite database under the name and version in DbConstants, and creates its
 * single location table when the database is first created.
 */
package com.norrinix.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
		
	}
	
	/**
	 * Holds only the table name and column list, and createDB adds CREATE TABLE IF NOT EXISTS in
	 * front. The name must match DbConstants.DB_TABLE_LDC_Prev_Locations.
	 */
	private static final String DB_TABLE_FIELD_LDC_Prev_Locations = 
		"t_Loc " +
		"(" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"Latitude BIGINT," +
			"Longitude BIGINT," +
			"City VARCHAR(100)," +
			"State VARCHAR(50)," +
			"ZipCode VARCHAR(20)," +
			"DisplayString VARCHAR(355)" +
		")";
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void createDB(SQLiteDatabase db)
		{
		try
		{
		// IF NOT EXISTS lets DatabaseTool run this again on an existing database. SQL errors are
		// swallowed.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_FIELD_LDC_Prev_Locations);
		} catch (SQLiteException e)
			{
			}
		}

}
