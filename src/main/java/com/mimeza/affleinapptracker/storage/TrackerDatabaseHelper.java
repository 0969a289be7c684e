/*
 * Creates and versions the local SQLite file that TrackerDataSource reads and writes. onCreate
 * builds the tracker table with an autoincrement urlid key and not-null sessionid and mode
 * columns. onUpgrade drops the table and recreates it, so any version change discards every stored
 * row.
 */
package com.mimeza.affleinapptracker.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimeza.util.Logger;

public class TrackerDatabaseHelper extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "Ad2cTracker.db";

	public TrackerDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try
		{
		database.execSQL("create table tracker(urlid integer primary key autoincrement, ad2cid text, sessionid text not null,page text,page_detail text,event text,publisher text,uniquevisitorcookie text,fingerprint text,operator text,networktype text,version text,odin text,udid text,timein text,prevtimein text,timeout text,timespent text,mode integer not null,source text,pevent text,ptid text,pqty integer,pamount text,pcurrency text,extraparams text);");
		}
		catch(SQLException e)
		{
			Logger.log(3, "onCreate Exception: "+e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try
		{
		Logger.log(1, TrackerDatabaseHelper.class.getName() + " => Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS tracker");
		// Recreating through onCreate keeps a single schema definition. Raising DATABASE_VERSION
		// is what sends existing installs down this path.
		onCreate(db);
		}
		catch(SQLException e)
		{
			Logger.log(3, "onUpgrade Exception: "+e.getMessage());
		}
		
	}

}
