/*
 * Stores tracker rows in the SQLite table tracker and maps them to and from TrackerObject. One
 * shared instance wraps a single TrackerDatabaseHelper. Every public method opens the database,
 * does its work and closes it in a finally block. open and close keep a counter so that nested
 * calls, such as updateTrackerObject calling getTrackerObject, share one connection, and the
 * helper is closed only when the outermost caller finishes. Rows become objects through
 * cursorToItem, which depends on the column order in trackerColumns. Failures are logged and
 * returned as null, false or an empty list rather than thrown.
 */
package com.mimeza.affleinapptracker.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimeza.util.Logger;

import java.util.ArrayList;

public class TrackerDataSource {

	private SQLiteDatabase database;
	private TrackerDatabaseHelper dbHelper;
	/**
	 * Projection used by every query. cursorToItem reads by position, so index 0 is urlid and
	 * index 25 is extraparams. This order differs from the table's declared order (timeout and
	 * timespent come last here), so adding or moving a column means changing this list and
	 * cursorToItem together.
	 */
	private String[] trackerColumns = { "urlid",
			"ad2cid",
			"sessionid", "page", "page_detail", "event",
			"publisher", "uniquevisitorcookie", "fingerprint",
			"operator", "networktype", "version", "odin", "udid",
			"timein", "prevtimein", "mode", "source",
			"pevent", "ptid",
			"pqty", "pamount", "pcurrency", "timeout", "timespent", "extraparams" };

	private static TrackerDataSource instance;

	// number of callers currently holding the database open
	private int openCount = 0;

	private TrackerDataSource(Context context) {
		try {
			dbHelper = new TrackerDatabaseHelper(context);
		} catch (Exception e) {

		}
	}

	/**
	 * The instance is created on the first call and reused afterwards, so only the first caller's
	 * context reaches the helper.
	 */
	public static TrackerDataSource getInstance(Context context) {

		try {

			if (instance == null)
				instance = new TrackerDataSource(context);

		} catch (Exception e) {

		}

		return instance;
	}

	/**
	 * Returns null when no row is selected, for example at position -1 before moveToFirst. A read
	 * error partway through is logged, and the partly filled object is still returned.
	 */
	private TrackerObject cursorToItem(Cursor cursor) {

		if (cursor == null || cursor.getPosition() < 0)
			return null;

		TrackerObject trackerObject = null;

		try {
			trackerObject = new TrackerObject();
			trackerObject.setUrlId(cursor.getLong(0));
			trackerObject.setAd2cId(cursor.getString(1));
			trackerObject.setSessionId(cursor.getString(2));
			trackerObject.setPage(cursor.getString(3));
			trackerObject.setPageDetail(cursor.getString(4));
			trackerObject.setEvent(cursor.getString(5));
			trackerObject.setPublisher(cursor.getString(6));
			trackerObject.setUniqueVisitorCookie(cursor.getString(7));
			trackerObject.setFingerprint(cursor.getString(8));
			trackerObject.setOperator(cursor.getString(9));
			trackerObject.setNetworkType(cursor.getString(10));
			trackerObject.setVersion(cursor.getString(11));
			trackerObject.setOdin(cursor.getString(12));
			trackerObject.setUdid(cursor.getString(13));
			trackerObject.setTimeIn(cursor.getString(14));
			trackerObject.setPrevTimeIn(cursor.getString(15));
			trackerObject.setMode(cursor.getInt(16));
			trackerObject.setSource(cursor.getString(17));
			trackerObject.setPEvent(cursor.getString(18));
			trackerObject.setPtid(cursor.getString(19));
			trackerObject.setPqty(cursor.getInt(20));
			trackerObject.setPamount(cursor.getString(21));
			trackerObject.setPcurrency(cursor.getString(22));
			trackerObject.setTimeOut(cursor.getString(23));
			trackerObject.setTimeSpent(cursor.getString(24));
			trackerObject.setExtraParams(cursor.getString(25));

		} catch (Exception e) {
			Logger.log(3, "cursorToItem Exception: "+e.getMessage());
		}

		return trackerObject;
	}

	/**
	 * The count is raised before the check. getWritableDatabase opens the file through the helper,
	 * which runs onCreate or onUpgrade when needed.
	 */
	private synchronized void open() {
		Logger.log(0, "TrackerDataSource: open(" + (++this.openCount) + ")");

		if (this.database == null || !this.database.isOpen())
			this.database = this.dbHelper.getWritableDatabase();
	}

	/**
	 * Example: updateTrackerObject opens (count 1), getTrackerObject opens (2) and closes (1),
	 * then the outer finally closes (0), and only then is the helper closed. The clamp keeps the
	 * count at 0 or above when close runs without a matching open, as on the null path of
	 * insertTrackerObject.
	 */
	private synchronized void close() {

		try {
			Logger.log(0, "TrackerDataSource: close(" + (--this.openCount) + ") ");

			this.openCount = Math.max(0, this.openCount);

			if (this.database != null && this.database.isOpen()) {
				if (this.openCount == 0) {

					this.dbHelper.close();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the row as read back, so urlId holds the generated key. It returns null for null
	 * input, a failed insert or any error. The p-fields and extraparams are put only when
	 * non-null, which leaves those columns NULL. pqty is always written and is 0 if never set.
	 */
	public TrackerObject insertTrackerObject(TrackerObject trackerObject) {

		if (trackerObject == null) {
			close();

			return null;
		}

		long urlId = -1;

		Cursor cursor = null;

		try {
			ContentValues values = new ContentValues();
			values.put("ad2cid", trackerObject.getAd2cId());
			values.put("sessionid", trackerObject
					.getSessionId());
			values.put("page", trackerObject.getPage());
			values.put("page_detail", trackerObject.getPageDetail());
			values.put("event", trackerObject.getEvent());
			values
					.put("publisher", trackerObject
							.getPublisher());
			values.put("uniquevisitorcookie", trackerObject
					.getUniqueVisitorCookie());
			values.put("fingerprint", trackerObject
					.getFingerprint());
			values.put("operator", trackerObject
					.getOperator());
			values.put("networktype", trackerObject
					.getNetworkType());
			values.put("version", trackerObject.getVersion());
			values.put("odin", trackerObject.getOdin());
			values.put("udid", trackerObject.getUdid());
			values.put("timein", trackerObject.getTimeIn());
			values.put("timeout", trackerObject.getTimeOut());
			values.put("timespent", trackerObject.getTimeSpent());		
			values.put("prevtimein", trackerObject
					.getPrevTimeIn());
			values.put("mode", trackerObject.getMode());
			values.put("source", trackerObject.getSource());	
			if(trackerObject.getPEvent()!=null)
				values.put("pevent", trackerObject.getPEvent());
			if(trackerObject.getPtid()!=null)
				values.put("ptid", trackerObject.getPtid());				
			
			values.put("pqty", trackerObject.getPqty());	
			
			if(trackerObject.getPamount()!=null)
				values.put("pamount", trackerObject.getPamount());
			if(trackerObject.getPcurrency()!=null)
				values.put("pcurrency", trackerObject.getPcurrency());	
			
			if(trackerObject.getExtraParams()!=null)
			{
				Logger.log(0, "put extraParams: "+trackerObject.getExtraParams().toString());
				values.put("extraparams", trackerObject.getExtraParams().toString());	
			}
			
			TrackerObject insertedObject = null;

			this.open();

			// insert returns -1 on failure, for example when a null session id meets the not-null
			// sessionid column. Then no query runs and null is returned.
			urlId = this.database.insert("tracker", null,
					values);

			if (urlId >= 0) {
				Logger.log(1, "added 1 offline tracker object.");
				cursor = this.database.query("tracker",
						trackerColumns, "urlid = "
								+ urlId, null, null, null, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						insertedObject = cursorToItem(cursor);
					}
				}
			}

			return insertedObject;
		} catch (Exception e) {
			Logger.log(3, "putTrackerObject Exception: "+e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			this.close();

		}

		return null;

	}
	
	/**
	 * Matches page and timein exactly and returns the first matching row. String.valueOf turns a
	 * null argument into the text "null", so such a call matches only a stored "null" string.
	 */
	public TrackerObject findTrackerObject(String page, String timein) {

		Cursor cursor = null;

		try {

			open();

			cursor = database.query("tracker",
					trackerColumns, "page = ? AND timein = ?",
					new String[] { String.valueOf(page), String.valueOf(timein) }, null, null, null);

			if (null != cursor && cursor.moveToFirst()) {
				
				return cursorToItem(cursor);
				
			}
		} catch (Exception e) {
			
			Logger.log(1, e.getMessage());

		} finally {

			if (cursor != null)
				cursor.close();
			close();
		}

		return null;

	}
	
	/**
	 * Removes the row with the given key. An id with no row deletes nothing and raises no error.
	 */
	public void deleteItem(long id) {
		try {
			open();
			database.delete("tracker",
					"urlid = " + id, null);
		} catch (Exception e) {
			Logger.log(3, "deleteItem Exception: "+e.getMessage());
		} finally {
			this.close();
		}
	}
	
	/**
	 * Looks up the row whose page matches and whose timein text equals urlId, sets its timeout and
	 * timespent, and rewrites the whole row. Returns false when no row matches or on an exception.
	 * The result of updateTrackerObject is not checked, so true only means a row was found.
	 */
	public boolean updateSessionTimes(String page, long urlId, long updatedTimeOut, long timeSpent) {
		
		try
		{
		
		TrackerObject insertedObject = findTrackerObject(page, String.valueOf(urlId));
		

		if (insertedObject != null) {
			
			insertedObject.setTimeOut(String.valueOf(updatedTimeOut));
			insertedObject.setTimeSpent(String.valueOf(timeSpent));
		
			updateTrackerObject(insertedObject);
			
		} else {
			return false;
		}
		
		}
		catch(Exception e)
		{
			return false;
		}
		
		return true;

	}
	
	public TrackerObject getTrackerObject(long urlId) {

		Cursor cursor = null;

		try {

			open();

			cursor = database.query("tracker",
					trackerColumns, "urlid = "
							+ urlId, null, null, null, null);

			if (null != cursor && cursor.moveToFirst()) {
				
				return cursorToItem(cursor);
				
			}
		} catch (Exception e) {
			
			Logger.log(3, "getTrackerObject Exception: "+e.getMessage());

		} finally {

			if (cursor != null)
				cursor.close();
			close();
		}

		return null;

	}
	
	/**
	 * Overwrites every column of the row keyed by trackerObject's urlId, writing NULL for unset
	 * p-fields. extraparams is left as stored when the object has none. Returns the row re-read
	 * through getTrackerObject, or null on error.
	 */
	public TrackerObject updateTrackerObject(TrackerObject trackerObject) {
		TrackerObject insertedObject = null;

		try {
			long urlId = trackerObject.getUrlId();
			ContentValues values = new ContentValues();
			values.put("ad2cid", trackerObject.getAd2cId());
			values.put("sessionid", trackerObject
					.getSessionId());
			values.put("page", trackerObject.getPage());
			values.put("page_detail", trackerObject.getPageDetail());			
			values.put("event", trackerObject.getEvent());			
			values
					.put("publisher", trackerObject
							.getPublisher());
			values.put("uniquevisitorcookie", trackerObject
					.getUniqueVisitorCookie());
			values.put("fingerprint", trackerObject
					.getFingerprint());
			values.put("operator", trackerObject
					.getOperator());
			values.put("networktype", trackerObject
					.getNetworkType());
			values.put("version", trackerObject.getVersion());
			values.put("odin", trackerObject.getOdin());
			values.put("udid", trackerObject.getUdid());
			values.put("timein", trackerObject.getTimeIn());
			values.put("timeout", trackerObject.getTimeOut());
			values.put("timespent", trackerObject.getTimeSpent());			
			values.put("prevtimein", trackerObject
					.getPrevTimeIn());
			values.put("mode", trackerObject.getMode());
			values.put("source", trackerObject.getSource());				
			values.put("pevent", trackerObject.getPEvent());
			values.put("ptid", trackerObject.getPtid());	
			values.put("pqty", trackerObject.getPqty());	
			values.put("pamount", trackerObject.getPamount());
			values.put("pcurrency", trackerObject.getPcurrency());	
			if(trackerObject.getExtraParams()!=null)
				values.put("extraparams", trackerObject.getExtraParams().toString());	
			

			open();

			database.update("tracker", values,
					"urlid='" + urlId + "'", null);

			insertedObject = getTrackerObject(urlId);

		} catch (Exception e) {
			Logger.log(3, "updateTrackerObject Exception: "+e.getMessage());
		}

		finally {

			this.close();
		}

		return insertedObject;

	}

	/**
	 * Reads every row with no filter and no ordering clause. The list is empty, never null, when
	 * the table is empty or the query fails.
	 */
	public ArrayList getTrackerObjects(Context context) {

		ArrayList<TrackerObject> trackerObjectList = new ArrayList<TrackerObject>();
		Cursor cursor = null;

		try {
			this.open();
			cursor = this.database.query("tracker",
					this.trackerColumns, null, null, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						TrackerObject trackerObject = cursorToItem(cursor);

						if (trackerObject != null) {
							trackerObjectList.add(trackerObject);

						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Logger.log(3, "getTrackerObjects Exception: "+e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			this.close();
		}

		return trackerObjectList;
	}
}
