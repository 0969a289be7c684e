/*
 * Records one page view per call in the tracker's local store. One static session is shared by all
 * calls and replaced when missing or timed out. Each view stamps the session's page time, copies
 * session data into a new record, adds the page, detail, event and extra data, and inserts the
 * record.
 */
package com.mimeza.affleinapptracker;

import android.content.Context;

import com.mimeza.affleinapptracker.storage.Session;
import com.mimeza.affleinapptracker.storage.TrackerDataSource;
import com.mimeza.affleinapptracker.storage.TrackerObject;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Records the app's page views in the tracker's offline store. Its ad server is not rebuilt, so
 * nothing is sent.
 */
public class MimezaInAppTracker {

	private static Session session;

	public static TrackerObject inAppTrackerViewName(Context context, String viewName,
			String pageDetail, String event, Hashtable<String, Object> extraParams) {
		// The static session and the store are given the application context, never the caller's.
		Context appContext = context.getApplicationContext();
		if (session == null || session.isSessionTimeOut()) {
			session = Session.getInstance(appContext);
		}
		session.setCurrentPageTime(System.currentTimeMillis());

		TrackerObject trackerObject = new TrackerObject();
		trackerObject.populateFromSession(session);
		trackerObject.setPage(viewName);
		trackerObject.setPageDetail(pageDetail);
		trackerObject.setEvent(event);
		// The extra data is stored as JSON text, so a "price" of 10 is kept as {"price":10}.
		trackerObject.setExtraParams(new JSONObject(extraParams).toString());
		return TrackerDataSource.getInstance(appContext).insertTrackerObject(trackerObject);
	}
}
