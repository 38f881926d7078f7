/*
 * Runs single insert, replace, update, delete and count operations on the database that
 * DatabaseHelper opens. The operations reopen a writable connection when needed and close it again
 * when done, so no connection stays open between calls. The cursor field is shared by the count
 * queries and releaseCursor, which also closes the database. Failures are swallowed and reported
 * through return values: -1 from insert and replace, 0 from update and delete, and false from the
 * existence checks.
 */
package com.norrinix.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DatabaseTool {

	private Context context=null;
	private DatabaseHelper mOpenHelper = null;
	private SQLiteDatabase db = null;
	/**
	 * Set only by the doesDataExists queries and cleared by releaseCursor().
	 */
	private Cursor cursor = null;

	public DatabaseTool(Context context) {
		this.context=context;
		initDatabaseTool();
	}
	
	
	/**
	 * Creates the table and then closes the database, so the tool starts with no open connection.
	 * A failure is swallowed, and the database is still closed.
	 */
	private void initDatabaseTool()
		{
		try
		{
		mOpenHelper = new DatabaseHelper(context);
		db = mOpenHelper.getWritableDatabase();
		mOpenHelper.createDB(db);
		}
		catch (Exception e)
			{					
			}
		closeDB();
		}
	
	/**
	 * Clears the cursor and helper references and closes the database, but only when db is
	 * non-null.
	 */
	public void DestroyDatabaseTool()
	{
	if(db!=null)
		{
		if(cursor != null)
			{
			if(cursor.moveToFirst())
				cursor.close();
			   
			cursor=null; 
			}
		if(db.isOpen())
			db.close();	
		if(mOpenHelper!=null)
			mOpenHelper=null;
		db=null;
		}
	}
	
	/**
	 * Deletes every row of the table but keeps the table itself. Reopens the database when needed
	 * and closes it afterwards, even after an SQLite error.
	 */
	public void DBdeleteAllFromTable(String table)
		{
		if(db==null) 
			{
			mOpenHelper = new DatabaseHelper(context);
			db = mOpenHelper.getWritableDatabase();
			} 
		else if(!db.isOpen())
				{
				mOpenHelper = new DatabaseHelper(context);
				db = mOpenHelper.getWritableDatabase();
				if(!db.isOpen())
					return;
				}
		try
			{
			db.delete(table, null, null);
			db.close();
			mOpenHelper=null;
			}
		catch (SQLiteException e1)
			{
			if(db.isOpen())
				db.close();
			mOpenHelper=null;
			}
		}
	
	
	/**
	 * Returns true once db refers to an open writable database, building a new helper when db is
	 * null or closed. Any exception gives false.
	 */
	public boolean createDBOpenHelper()
	{
	boolean ret = false;
	try
		{
		if(db == null)
			{
			mOpenHelper = new DatabaseHelper(context);
			db = mOpenHelper.getWritableDatabase();
			}
			if(!db.isOpen())
				{
				mOpenHelper = new DatabaseHelper(context);
				db = mOpenHelper.getWritableDatabase();
				if(!db.isOpen())
					return ret;
				}
			ret = true;
		}
	catch (Exception e)
			{
			}
	return ret;
	}
	
	public void releaseCursor()
	{
		try
		{
		if(cursor != null)
			cursor.close();
		cursor=null;
		}
	catch(Exception ex)
		{
		}	
		closeDB();
	}
	
	/**
	 * Closes the given cursor and then the database, so the caller must finish reading before
	 * calling this.
	 */
	public void releaseCursor(Cursor cursor)
	{
		if(cursor != null)
			try
			{
			cursor.close();
			}
		catch(Exception ex)
			{
			}	
		closeDB();
	}
	
	public SQLiteDatabase getDB()
	{
		return db;
	}
	
	public void closeDB()
	{
		try
		{
		if(db != null)
			if(db.isOpen())
				db.close();	
		mOpenHelper = null;
		}
		catch(Exception ex)
		{
			
		}
	}
	
	
	/**
	 * insert returns the new row id, or -1 on failure. The long is narrowed to int, which stays
	 * exact for ids up to Integer.MAX_VALUE.
	 */
	public int addContentValuesToDatabase(ContentValues contentValues, String DbName)
		{
		int ret = -1;	
		try
			{
			if(this.createDBOpenHelper())
				{
				long retLong = db.insert(DbName, null, contentValues);
				ret = Long.valueOf(retLong).intValue();
				}
			}
		catch (Exception ex)
			{
			
			}
		closeDB();
		return ret;
		}
	/**
	 * replace deletes any row that conflicts on a unique key such as id, then inserts the new row.
	 * It returns the new row id, or -1.
	 */
	public int replceContentValuesToDatabase(ContentValues contentValues, String DbName)
		{
		int ret = -1;	
		try
			{
			if(this.createDBOpenHelper())
			{				
				long retLong = db.replace(DbName, null, contentValues);
				ret = Long.valueOf(retLong).intValue();
			}
			}
		catch (Exception ex)
			{
			
			}
		closeDB();
		return ret;
		}
	
	/**
	 * whereClause uses ? placeholders that are filled from whereArgs, and a null whereClause
	 * updates all rows. Returns the number of affected rows, or 0 on failure.
	 */
	public int updateDatabaseWithContentValues(ContentValues contentValues, String DbName, String whereClause, String[] whereArgs)
		{
		int retInt = 0;
		try
			{
			if(this.createDBOpenHelper())
			 retInt = db.update(DbName, contentValues, whereClause, whereArgs);
			}
		catch (Exception ex)
			{
			
			}
		closeDB();
		return retInt;
		}
	
	public int deleteDatabaseWithValues(String DbName, String whereClause, String[] whereArgs)
	{	
	int ret=0;
	try
	{
	if(this.createDBOpenHelper())
		ret=db.delete(DbName, whereClause, whereArgs);
	}
	catch(Exception ex)
	{
		
	}
	closeDB();
	return ret;
	}
	
	/**
	 * COUNT(*) always yields one row, so moveToFirst succeeds for an existing table. DbName is
	 * concatenated into the SQL, so it must be a table name. releaseCursor also closes the
	 * database.
	 */
	public boolean doesDataExists(String DbName)
		{
		boolean ret = false;
		try
			{
			if(this.createDBOpenHelper())
				{
				cursor = db.rawQuery("SELECT COUNT(*) FROM " + DbName , null);
				if(cursor != null)
					if(cursor.moveToFirst())
						{
						int cnt = Integer.parseInt(cursor.getString(0));
						if(cnt > 0)
							ret = true;
						}
				releaseCursor();
				}
			}
		catch(SQLiteException ex)
			{
			releaseCursor();
			}
	
		return ret;
		}
	
	/**
	 * Works like the one-argument version, but whereClause must be given, and its ? placeholders
	 * bind whereArgs.
	 */
	public boolean doesDataExists(String DbName, String whereClause, String[] whereArgs)
	{
	boolean ret = false;
	try
		{
		if(this.createDBOpenHelper())
			{
			cursor = db.rawQuery("SELECT COUNT(*) FROM " + DbName + " WHERE " + whereClause, whereArgs);
			if(cursor != null)
				if(cursor.moveToFirst())
					{
					int cnt = Integer.parseInt(cursor.getString(0));
					if(cnt > 0)
						ret = true;
					}
			releaseCursor();
			}
		}
	catch(SQLiteException ex)
		{
		releaseCursor();
		}
	return ret;
	}
}
