/*
 * Fetches nearby cabs from a REST GET endpoint, parses the JSON into a LocationModel with Gson,
 * and reports it with a status string to OnTaskCompleted. All query values come from the
 * constructor, and execute's arguments are ignored. doInBackground sets response to a marker
 * string on success or to the exception message on failure. onPostExecute passes both the model
 * (null on failure) and that string.
 */
package com.tortenor.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belretia.sdk.interfaces.OnTaskCompleted;
import com.tortenor.datamodel.LocationModel;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetJSonDataAsync extends AsyncTask<String, Void, LocationModel> {

	private String branchid,lat,lon,mail,mobileno;
	private OnTaskCompleted  listner;
	private String response;
	private Context context;


	public GetJSonDataAsync(Context c, String branchid, String lat, String lon,String mobile,String mail, OnTaskCompleted listner) {
		this.context=c;
		this.lat=lat;
		this.lon= lon;
		this.mail=mail;
		this.mobileno= mobile;
		this.branchid=branchid;
		this.listner= listner;
		
	}

	@Override
	protected LocationModel doInBackground(String... params) {

		LocationModel locationmodel = null;
		try {

			Log.e("Splash Log : ", lat+" \n"+lon);
			HttpClient httpClient = new DefaultHttpClient();
			 // Values are put into the query unencoded, so they must already be URL-safe; a
			 // latitude of "12.9" is sent as-is.
			 HttpGet post = new HttpGet("http://tms.taxiservice.example:8097/RestService.asmx/GetNearbyCabsNew?BranchID="+branchid+"&Latitude="+lat+"&Longitude="+lon+"&MobileNo="+mobileno+"&EmailId="+mail);
			 post.setHeader("content-type", "application/json");
			HttpResponse resp = httpClient.execute(post);
			String respStr = EntityUtils.toString(resp.getEntity());
			Log.e("Response : ", respStr);
			Gson gson = new Gson();
			// Gson returns null for an empty body, so a null model paired with the success marker
			// is possible.
			locationmodel = gson.fromJson(respStr, LocationModel.class);
			response="successs";
		
		} catch (Exception e) {
			e.printStackTrace();
			response=e.getMessage();
		}
		return locationmodel;
	}
	
	

	@Override
	protected void onPostExecute(LocationModel result) {
		listner.onTaskExecuted(result,response);
		
	}

}
