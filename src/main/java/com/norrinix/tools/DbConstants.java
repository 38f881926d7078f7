/*
 * Names the database, its schema version, and the location table with its columns. These strings
 * must match the CREATE TABLE text in DatabaseHelper.
 */
package com.norrinix.tools;

public class DbConstants {

	public static final boolean TEST_MODE = false;
	
	public static final String DB_NAME   = "ldc_db";
	/**
	 * Passed to DatabaseHelper. Raising it makes SQLiteOpenHelper call onUpgrade on existing
	 * databases.
	 */
	public static final int DB_VERSION   = 1;
	public static final String DB_TABLE_LDC_Prev_Locations = "t_Loc";
	
	public static final String DB_FIELD_ID               = "id";
	public static final String DB_FIELD_Latitude         = "Latitude";
	public static final String DB_FIELD_Longitude        = "Longitude";
	public static final String DB_FIELD_City             = "City";
	public static final String DB_FIELD_State            = "State";
	public static final String DB_FIELD_ZipCode          = "ZipCode";
	public static final String DB_FIELD_DisplayString    = "DisplayString";
	
}
