/*
 * Carries one tracker record between the app, Session and the tracker table. populateFromSession
 * copies the session's identity and page times and asks DeviceInfo and OdinHelper for device
 * fields. Page and event fields are set separately, and TrackerDataSource stores the record, then
 * rebuilds it with the setters in column order when reading. Most members are plain accessors;
 * setPcurrency and setExtraParams filter their input.
 */
package com.mimeza.affleinapptracker.storage;

import android.content.Context;

import com.mimeza.affleinapptracker.OdinHelper;
import com.mimeza.util.DeviceInfo;
import com.mimeza.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerObject {
	private long urlId;
	private String ad2cId;
	private String event;
	private String fingerprint;
	private int mode;
	private String networkType;
	private String odin;
	private  String operator;
	private  String page;
	private String pageDetail;
	private  String prevTimeIn;
	private String publisher;
	private  String sessionId;
	private String timeIn;
	private  String udid;
	private String uniqueVisitorCookie;
	private String version;
	/**
	 * Defaults apply when nothing sets them: source is "app" and timeSpent is "0", and both are
	 * written to the table as they are.
	 */
	private String source ="app";
	private String timeOut;
	private String timeSpent ="0";
	private String pEvent;
	private String ptid;
	private String pamount;
	/**
	 * Kept parsed. It is stored as its toString text and parsed again by setExtraParams when read
	 * back.
	 */
	private JSONObject extraParams;
	private int pqty;
	private String pcurrency;
	
	public TrackerObject()
	{
		
	}	

	public String getTimeOut() {
		return timeOut;
	}


	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}


	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setUrlId(long urlId) {
		this.urlId = urlId;		
	}

	/**
	 * A null session leaves the object unchanged. mode becomes 1 when DeviceInfo reports online,
	 * else 0. timeOut starts equal to timeIn: a current page time of 9000 gives "9000" for both,
	 * until updateSessionTimes replaces timeOut and timeSpent. An error in a lookup is logged, and
	 * the fields set before it are kept.
	 */
	public void populateFromSession(Session session) {
		
		try
		{
		if(session!=null)
		{
			Context context = session.getContext();
			
			this.ad2cId =session.getSessionKey();
			this.sessionId = session.getSessionId();
			this.publisher = session.getPublisher();
			this.uniqueVisitorCookie = session.getUniqueVisitorCookie();
			this.fingerprint  = session.getFingerprint();
			
			this.operator = DeviceInfo.getOperator(context);
			this.networkType = DeviceInfo.getNetworkType(context);
			this.version = DeviceInfo.getVersion(context);
			this.odin = OdinHelper.getOdin(context);
			this.udid = DeviceInfo.getUdid(context);
			if(DeviceInfo.isOnline(context))
				this.mode = 1;
			else
				this.mode = 0;
			
			this.timeIn = String.valueOf(session.getCurrentPageTime());
			this.timeOut = this.timeIn;
			this.prevTimeIn = String.valueOf(session.getPreviousPageTime());
			
		}
		}
		catch(Exception e)
		{
			Logger.log(3, "buildObjectOnSession Exception: "+e.getMessage());
		}
		
	}

	public void setPageDetail(String pageDetail) {
		this.pageDetail = pageDetail;
	}
	
	public void setPqty(int pqty) {
		this.pqty = pqty;
	}
	public void setTimeSpent(String timeSpent) {
		this.timeSpent = timeSpent;
	}
	
	public String getTimeSpent() {
		return timeSpent;
	}
	
	public long getUrlId() {
		return urlId;
	}

	public String getAd2cId() {
		return ad2cId;
	}

	public void setAd2cId(String ad2cId) {
		this.ad2cId = ad2cId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public int getMode() {
		return mode;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getOdin() {
		return odin;
	}

	public void setOdin(String odin) {
		this.odin = odin;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageDetail() {
		return pageDetail;
	}

	public void setPrevTimeIn(String prevTimeIn) {
		this.prevTimeIn = prevTimeIn;
	}

	public String getPrevTimeIn() {
		return prevTimeIn;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setTimeIn(String timeIn) {
		this.timeIn = timeIn;
	}

	public String getTimeIn() {
		return timeIn;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getUdid() {
		return udid;
	}

	public void setUniqueVisitorCookie(String uniqueVisitorCookie) {
		this.uniqueVisitorCookie = uniqueVisitorCookie;
	}

	public String getUniqueVisitorCookie() {
		return uniqueVisitorCookie;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setPEvent(String pEvent) {
		this.pEvent = pEvent;
	}
	
	public void setPtid(String ptid) {
		this.ptid = ptid;
	}	
	
	public void setPamount(String pamount) {
		this.pamount = pamount;
	}
	
	/**
	 * A null currency is ignored, so a value once set cannot be cleared through this setter.
	 */
	public void setPcurrency(String pcurrency) {
		if(pcurrency!=null)
		{
			Logger.log(0, "setPcurrency: "+pcurrency);
			this.pcurrency = pcurrency;
		}
		
	}
	
	/**
	 * Parses the text into a JSONObject. Null, or text that fails to parse, leaves the previous
	 * value in place, as with "{\"a\":1}" followed by "bad".
	 */
	public void setExtraParams(String extraParams) {
		if(extraParams!=null)
		{
			try {
				this.extraParams =new JSONObject(extraParams);
				Logger.log(1, "JSON ExtraParams: "+this.extraParams.toString());
			} catch (JSONException e) {
				Logger.log(3, e.getMessage());
			} catch (Exception e)
			{
				
			}
		}		
	}
	
	public String getPamount() {
		return pamount;
	}
	
	public String getPcurrency() {
		return pcurrency;
	}
	
	public JSONObject getExtraParams() {
		return extraParams;
	}
	
	public String getPtid() {
		return ptid;
	}
	
	public int getPqty() {
		return pqty;
	}
	
	public String getPEvent() {
		return pEvent;
	}
}
