/*
 * Holds one tracking session. The constructor stamps a start time, builds a session id from a
 * prefix plus that time in seconds, and loads publisher, visitor cookie, fingerprint, timeout and
 * install date from the default shared preferences. parseResult reads a JSON reply, replaces those
 * fields and writes them back to the same preferences, so the next Session built picks them up.
 * setCurrentPageTime keeps a pair of page timestamps that TrackerObject.populateFromSession
 * copies. isSessionTimeOut measures the time since construction against a configured timeout, and
 * destroySession resets the timers and removes the stored keys.
 */
package com.mimeza.affleinapptracker.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mimeza.util.DeviceInfo;
import com.mimeza.util.Logger;
import com.mimeza.util.TrackerDefaults;
import com.mimeza.util.TrackerSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
	
	private String sessionKey;
	private String sessionId;
	private Context context;
	private long sessionStartTime = 0;
	private long lastSessionCheck = 0;
	private long currentPageTime = 0;
	private long previousPageTime = 0;
	
	private String publisher;
	private String uniqueVisitorCookie;
	private String fingerprint;
	private String sessionTimeout =null;
	private String installDate;
	
	/**
	 * Any exception in the body is logged and swallowed, so construction never fails; the object
	 * may then have only some fields set.
	 */
	public Session(Context context) {
		try
		{
		
		this.context = context;
		sessionStartTime = System.currentTimeMillis();
		
		String sessionIdPrefix =TrackerSettings.getSessionIdPrefix(this.context);
		
		if(sessionIdPrefix!=null)
		{
		// The start time is cut to whole seconds: a prefix "x" with a start of 12,345,678 ms gives
		// the id "x12345".
		this.sessionId = sessionIdPrefix + sessionStartTime / 1000;
		}
		else
		{
		this.sessionId = DeviceInfo.getDefaultSessionIdPrefix(this.context) + sessionStartTime / 1000;
		}
		
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this.context.getApplicationContext());
		// Each key is read only when present, so a missing key leaves its field null.
		if (preferences.contains("af_publisher")) {
			publisher = preferences.getString("af_publisher", null);
			Logger.log(0, "SessionObject publisher: "+publisher);
		}
		
		if (preferences.contains("af_installDate")) {
			installDate = preferences.getString("af_installDate", null);
			Logger.log(0, "SessionObject installDate: "+installDate);
		}

		if (preferences.contains("uniquevisitorcookie")) {
			uniqueVisitorCookie = preferences.getString("uniquevisitorcookie", null);
		}

		if (preferences.contains("fingerprint")) {
			fingerprint = preferences.getString("fingerprint", null);
		}

		if (preferences.contains("utimeout")) {
			sessionTimeout = preferences.getString("utimeout", null);
		}
		
		
		}
		catch(Exception e)
		{
			Logger.log(3, "SessionObject Exception: "+e.getMessage());
		}
	}
	
	/**
	 * A new Session is built on every call and nothing is cached, so each call stamps a fresh
	 * start time and session id.
	 */
	public static Session getInstance(Context context) {
		Session session = null;

		try {
			session = new Session(context);

		} catch (Exception e) {

		}

		return session;
	}	

	/**
	 * The old current time moves into previousPageTime. On the first call that would be 0, so it
	 * is set equal to the new time: calls with 5000 and then 9000 leave (previous, current) as
	 * (5000, 5000) and then (5000, 9000).
	 */
	public void setCurrentPageTime(long currentPageTime) {
		this.previousPageTime = this.currentPageTime;
		this.currentPageTime = currentPageTime;
		
		if(this.previousPageTime ==0)
			this.previousPageTime = this.currentPageTime;
		
	}

	public void parseResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			
			try {

				Logger.log(1, "parseResult: " + result);

				// This local shadows the field. The af_tid value goes only to the sessionId
				// preference key, and getSessionId keeps returning the id built in the
				// constructor.
				String sessionId = null;

				JSONObject jsonObject = new JSONObject(result);

				if (jsonObject.has("af_tid")) {
					sessionId = jsonObject.getString("af_tid");
				}

				if (jsonObject.has("af_publisher")) {
					publisher = jsonObject.getString("af_publisher");
				}

				if (jsonObject.has("af_guid")) {
					uniqueVisitorCookie = jsonObject.getString("af_guid");
				}

				if (jsonObject.has("af_fingerprint")) {
					fingerprint = jsonObject.getString("af_fingerprint");
				}

				if (jsonObject.has("af_time")) {
					sessionTimeout = jsonObject.getString("af_time");
				}
				
				if (jsonObject.has("af_installDate")) {
					installDate = jsonObject.getString("af_installDate");
				}
				
				Logger.log(0, "sessionId: "+sessionId+", publisher: "+publisher+", uniqueVisitorCookie: "+uniqueVisitorCookie+", fingerprint: "+fingerprint+", utimeout: "+sessionTimeout+", mInstallDate: "+installDate);

				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this.context.getApplicationContext());
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("sessionId", sessionId);
				// The publisher is written only when no value is stored yet, so the first one
				// received stays until destroySession removes the key. The other keys are
				// overwritten on every reply, including with null when the reply lacks them and
				// the field was null.
				if (!preferences.contains("af_publisher")) {
					Logger.log(0, "parseResult set publisher: "+publisher);
					editor.putString("af_publisher", publisher);
				}
				editor.putString("uniquevisitorcookie", uniqueVisitorCookie);
				editor.putString("fingerprint", fingerprint);
				editor.putString("utimeout", sessionTimeout);
				Logger.log(0, "parseResult set mInstallDate: "+installDate);
				editor.putString("af_installDate", installDate);
				// commit writes synchronously, so the values are stored before a later Session
				// constructor reads them.
				editor.commit();

			} catch (JSONException e) {
				
				Logger.log(2, "JSONException: "+e.getMessage());

			} catch (Exception e) {
				Logger.log(2, "Exception: "+e.getMessage());
			}
		}
	}

	public boolean isSessionTimeOut() {

		boolean sessionTimedOut = false;

		try {

			int sessionTimeOut = 0;
			if(TrackerSettings.getSessionTimeout(context)==null)
				sessionTimeOut= TrackerDefaults.getSessionTimeout(context);
			else
			{
				try
				{
					sessionTimeOut = Integer.parseInt(TrackerSettings.getSessionTimeout(context));
					
					Logger.log(0, "isSessionTimeOut sessionTimeOut: " + sessionTimeOut);
				}
				catch(Exception e)
				{
					// If the setting fails to parse, sessionTimeOut stays 0 and every call reports
					// a timeout.
					Logger.log(0, "isSessionTimeOut sessionTimeOut Exception: " + e.getMessage());
				}
			}

			long currentSessionTime = System.currentTimeMillis();

			// The 1000L factor makes the product a long. A setting of "1800" gives 1,800,000 ms,
			// so the check turns true 30 minutes after construction.
			long timeSinceLaunch = currentSessionTime - this.sessionStartTime;

			// the timeout is given in seconds
			if (timeSinceLaunch >= sessionTimeOut * 1000L) {
				sessionTimedOut = true;
				this.lastSessionCheck = currentSessionTime;
				
			}
			

		} catch (Exception e) {

		}

		return sessionTimedOut;
	}

	/**
	 * Putting null for a preference key removes it, so afterwards the constructor's contains
	 * checks fail and parseResult stores a publisher again. sessionStartTime becomes 0, so
	 * isSessionTimeOut then measures from the epoch and returns true. The sessionId key and the
	 * in-memory publisher, cookie and fingerprint are left as they are.
	 */
	public void destroySession() {

		try {

			previousPageTime = 0;
			currentPageTime = 0;
			lastSessionCheck = 0;
			sessionStartTime = 0;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this.context.getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("af_publisher", null);
			editor.putString("uniquevisitorcookie", null);
			editor.putString("fingerprint", null);
			editor.putString("utimeout", null);
			editor.putString("af_installDate", null);
			editor.commit();

		} catch (Exception e) {
			Logger.log(3, "destroySession Exception: "+e.getMessage());
		}

	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public String getFingerprint() {
		return fingerprint;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public String getUniqueVisitorCookie() {
		return uniqueVisitorCookie;
	}
	
	public String getSessionKey() {
		return sessionKey;
	}
	
	public Context getContext() {
		return this.context;
	}
	
	public long getCurrentPageTime() {
		return this.currentPageTime;
	}
	
	public long getPreviousPageTime() {
		return this.previousPageTime;
	}	

}
