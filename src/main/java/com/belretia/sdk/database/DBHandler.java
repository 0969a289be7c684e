/*
 * Keeps the wallet's payment options in an on-device SQLite table, one row per option, each with
 * an isdefault flag. addPayOption replaces the whole table from a JSON array, and setDefaultOption
 * moves the flag. getSavedOptions and getSingleSavedOption read rows back as OptionDetails in
 * insertion order. addPayOption writes every row with isdefault 0, so setDefaultOption has to run
 * after it for a default to show.
 */
package com.belretia.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrorio.mobile.client.subscription.OptionDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The wallet profile's saved payment options on this device, and which one is the default. */
public class DBHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "payoptions.db";
	private static final String TABLE = "options";

	public DBHandler(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which drops every saved option.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (name TEXT, type TEXT, scheme TEXT, owner TEXT, number TEXT, token TEXT, isdefault INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated: the table is rebuilt empty and must be filled again by
		// addPayOption.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Replaces the saved options with the profile's. */
	public void addPayOption(JSONArray options) throws JSONException {
		SQLiteDatabase db = getWritableDatabase();
		// Every old row goes first, so an option missing from the new array is gone. If an entry
		// lacks name, type or token, the JSONException leaves the table holding only the entries
		// before it.
		db.delete(TABLE, null, null);
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = options.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("name", option.getString("name"));
			values.put("type", option.getString("type"));
			// scheme, owner and number are optional and are stored as "" when absent, never null.
			// isdefault is left to its column default of 0.
			values.put("scheme", option.optString("scheme", ""));
			values.put("owner", option.optString("owner", ""));
			values.put("number", option.optString("number", ""));
			values.put("token", option.getString("token"));
			db.insert(TABLE, null, values);
		}
	}

	/** Marks the option of this name as the default; "" leaves none marked. */
	public void setDefaultOption(String name) {
		ContentValues values = new ContentValues();
		values.put("isdefault", 0);
		// Clears the flag on every row first, so only rows of the given name stay marked. With
		// duplicate names, each of them is marked.
		getWritableDatabase().update(TABLE, values, null, null);
		values.put("isdefault", 1);
		getWritableDatabase().update(TABLE, values, "name = ?", new String[] { name });
	}

	/** The option of this name; null if there is none. */
	public OptionDetails getSingleSavedOption(String name) {
		List<OptionDetails> found = query("name = ?", new String[] { name });
		// With duplicates, the earliest saved row wins, since query orders by rowid.
		return found.isEmpty() ? null : found.get(0);
	}

	public List<OptionDetails> getSavedOptions() {
		return query(null, null);
	}

	private List<OptionDetails> query(String where, String[] args) {
		List<OptionDetails> options = new ArrayList<OptionDetails>();
		// The indices 0 to 6 below follow this column list; reordering one means reordering the
		// other.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "name", "type", "scheme", "owner", "number",
				"token", "isdefault" }, where, args, null, null, "rowid");
		while (cursor.moveToNext()) {
			options.add(new OptionDetails(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6)));
		}
		cursor.close();
		return options;
	}

	public static void deleteDB(Context context) {
		// Removes the database file itself, so the next DBHandler starts from onCreate with an
		// empty table.
		context.deleteDatabase(DATABASE_NAME);
	}
}
