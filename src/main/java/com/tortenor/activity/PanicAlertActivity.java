/*
 * Shows a panic-alert dialog and, when the user confirms, reports an alert for the caller's
 * booking to a SOAP web service. onCreate reads booking, guest, driver and location details from
 * the launching intent. The OK button then either sends them directly through PanicAlertSend or,
 * when every booking field came in empty, first runs PanicAlertGetInfo to look up the caller's
 * active booking and fill those fields. Both tasks share the activity's fields, so the lookup must
 * finish writing them before the send task builds its request; that is why the send is started
 * from the lookup's onPostExecute. The activity closes once the send completes, or when the user
 * taps the no-need text.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.easy.parse.soap.NewsBean;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PanicAlertActivity extends Activity {
	
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private String url = Constant.temp_url;
	/**
	 * These values are read from other classes' static fields when the activity object is created.
	 * tempparameter therefore keeps the caller number and branch from that moment, and later
	 * changes to those statics are not seen here.
	 */
	private String parameter, number = NewsParser.Phone1, name = NewsParser.GuestName, email = NewsParser.EmailID, BranchID = GoogleMapsActivity.BranchID, tempparameter = "CallerNo=" + number 
    			                             																										          + "&BranchID=" + BranchID;
	private String temp_method_name = "ViewActiveBookings", methodname = "SaveAlertDetails";
	/**
	 * Filled from intent extras in onCreate and possibly overwritten by PanicAlertGetInfo before
	 * PanicAlertSend concatenates them into the request.
	 */
	private String bookingId, guestName, guestContactNo, guestEmailId, chauffeurName, chauffeurContactNo, status, alertTime, latitude, longitude, location;
	private int cabNo;
	public static String PickupDateTime;
	private Activity activity;
	private Button dialogButtonOK;
	private TextView txtNoNeed;
	private ListView listview;
	private List<NewsBean> arrayList, arrayListForPanicAlert;
	private ProgressDialog waitingDialog;
	
	private String SERVER_URL = "http://tms.cabservice.example:8097/service.asmx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panicalertdialog);
		
		com.fenlavik.parsing.Constant.APP_OPEN = 2;
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(PanicAlertActivity.this, Constant.flurryKey);
			Hashtable<String,Object> extraParams=new Hashtable<String,Object>();
			MimezaInAppTracker.inAppTrackerViewName(PanicAlertActivity.this, "Panic Alert Page", "", "", extraParams);
		} catch (Exception e) {
		}
		
		dialogButtonOK = (Button) findViewById(R.id.dialogButtonOK);
		txtNoNeed = (TextView) findViewById(R.id.txtNoNeed);
		
		
		
		txtNoNeed.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		activity = this;
		
		// The launching intent must carry extras; each expected key that is missing yields null
		// here.
		Bundle bundle = this.getIntent().getExtras();
		bookingId = bundle.getString("BOOKINGID");
		
		latitude = bundle.getString("LATITUDE");
		longitude = bundle.getString("LONGITUDE");
		guestName = bundle.getString("GUESTNAME");
		guestContactNo = bundle.getString("GUESTMOB");
		guestEmailId = bundle.getString("GUESTMAIL");
		try {
			// A missing or non-numeric CABNO makes parseInt throw NumberFormatException, which is
			// swallowed. cabNo then stays at 0, which is one of the signals for the lookup path
			// below.
			cabNo = Integer.parseInt(bundle.getString("CABNO"));
		} catch (NumberFormatException e) {
		}
		alertTime = bundle.getString("ALERTTIME");
		chauffeurName = bundle.getString("DRIVERNAME");
		chauffeurContactNo = bundle.getString("DRIVERMOB");
		status = bundle.getString("STATUS");
		location = bundle.getString("LOCATION");
		
		txtNoNeed.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		    	
		   
		   		dialogButtonOK.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// The lookup path needs all five booking strings to be exactly empty and
						// cabNo to be 0. A null extra does not equal "", so when a key is missing
						// the alert is sent directly with whatever values are present.
						if(Utils.isNetworkAvailable(activity)){
							// Without booking details, fetch the caller's active booking first
							if("".equals(bookingId) && cabNo == 0 && "".equals(chauffeurName) && "".equals(chauffeurContactNo) && "".equals(status)){
								new PanicAlertGetInfo().execute(url, tempparameter, temp_method_name);
							}
							else{
								new PanicAlertSend().execute();
							}
						}
						else{
							Toast.makeText(getBaseContext(), "No Network Connection!!!", Toast.LENGTH_SHORT).show();
						}
						
					}
		   		});
		   		
			
	}

	
	/**
	 * Fetches the caller's active bookings in the background, then copies the first entry into the
	 * shared booking fields and chains PanicAlertSend. doInBackground reads url, tempparameter and
	 * temp_method_name from the activity rather than from params, which carry the same values.
	 */
	class PanicAlertGetInfo extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			com.easy.parse.soap.NewsParser parser = new com.easy.parse.soap.NewsParser();
			arrayList = parser.getDataForPanic(url, tempparameter, temp_method_name);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(arrayList == null || arrayList.size() == 0){
				// No active booking: the alert goes with the guest's details alone
				new PanicAlertSend().execute();
			}
			else{
				try {
					// Network is checked again because time has passed since the click; without a
					// connection the alert is not sent and the dialog stays open.
					if(Utils.isNetworkAvailable(activity)){
						bookingId = arrayList.get(0).getBookingId();
						// If the car number is not an integer, parseInt throws, the catch below
						// logs it, and no alert is sent.
						cabNo = Integer.parseInt(arrayList.get(0).getCarNo());
						chauffeurName = arrayList.get(0).getDriverName();
						chauffeurContactNo = arrayList.get(0).getDriverMob();
						status = arrayList.get(0).getMessage();
						new PanicAlertSend().execute();
					}
					else{
						Toast.makeText(getBaseContext(), "No Network Connection!!!", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					Log.i("PanicAlert", "" + e.getMessage());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Builds the SaveAlertDetails request from the shared fields, calls the service, and records
	 * in sent whether a response came back.
	 */
	class PanicAlertSend extends AsyncTask<String, Void, Void>{
		private boolean sent;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			
			// Plain string concatenation, so a null field appears in the request as the text null.
			parameter = "BookingId=" + bookingId + "&GuestName=" + guestName + "&GuestContactNo=" + guestContactNo + "&GuestEmailId="
					      + guestEmailId + "&CabNo=" + cabNo + "&ChauffeurName=" + chauffeurName + "&ChauffeurContactNo=" +
					      chauffeurContactNo + "&Status=" + status + "&AlertTime=" + alertTime + "&Longitude=" + longitude
					      + "&Latitude=" + latitude + "&Location=" + location + "&BranchId=" + BranchID;
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
			
			// Turn the key=value pairs into SOAP request properties
			String[] preProperties = parameter.split("&");
			System.out.println("count " + preProperties.length);
			if(preProperties.length > 1){
				for(int k=0; k<preProperties.length; k++){
					// A pair such as Status= splits into a single element, so the else branch adds
					// Status with an empty value.
					String[] properties = preProperties[k].split("=");
					if(properties.length>1){
						request.addProperty(properties[0], properties[1]);
					}else{
						request.addProperty(properties[0], "");
					}
				}
			}else{
				preProperties = parameter.split("=");
				request.addProperty(preProperties[0], preProperties[1]);
			}
		
			
			// SOAP 1.1 envelope
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			// Adjusts serialization to the form .NET (ASMX) services expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);

			HttpTransportSE hts = new HttpTransportSE(SERVER_URL);
	
			// The SOAP action is the namespace followed directly by the method name.
			String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;
			try{
				hts.call(SOAP_ACTION, soapEnvelope);

				SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
				System.out.println("result " + result.toString());
				// sent becomes true only after the call returns and the response casts to a
				// SoapPrimitive; any failure leaves it false and is logged.
				sent = true;

			}
			catch (IOException ex) {
				String err;
				if (ex.getMessage() == null) {
					err = "IOException : ";
				} else {
					err = ex.getMessage();
				}
				Log.e("sdcard-err2:", err);
			} catch (Exception ex) {
				String err;
				if (ex.getMessage() == null) {
					err = "Exception : ";
				} else {
					err = ex.getMessage();
				}
				Log.e("sdcard-err2:", err);
			}
		
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			
			if (waitingDialog != null)
			{
				waitingDialog.dismiss();
			
		    }
			String[] carNo = null;
			
			// With no looked-up booking list (the direct path, or an empty lookup) the activity
			// closes without any toast. Only when the lookup returned bookings does the user see
			// whether sending worked.
			if(arrayList == null || arrayList.size() == 0){
				
				finish();
			}
			else{
				for(int i=1; i<=arrayList.size(); i++){
					try {
						carNo[i] = arrayList.get(i).getCarNo();
					} catch (Exception e) {
						Log.i("PanicAlert", "" + e.getMessage());
					}
				}
				
				Toast.makeText(getBaseContext(), sent ? "Alert sent!" : "Alert could not be sent. Please try again!", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
		
	}
	
	void showToast(String msg) {

		Toast.makeText(PanicAlertActivity.this, msg, Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * Builds a date-time string of the form yyyy-MM-ddTHH:mm:ss, stores it in the static
	 * PickupDateTime and returns it.
	 */
	public String getDateTime() {
		Calendar mcurrentDate = Calendar.getInstance(); 
		
		  int mYear = mcurrentDate.get(Calendar.YEAR);
		  int mMonth = mcurrentDate.get(Calendar.MONTH);
		  // Calendar months count from 0, so January becomes 1.
		  mMonth = mMonth + 1; 
		  String monthstr = String.valueOf(mMonth);
		  int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
		  String mDaystr = String.valueOf(mDay);
		  String date = null;
		  if ( mMonth < 10){ 
		  	monthstr = "0" + monthstr;
		    } 
		   
		   if(mDay < 10){ 
		   	mDaystr = "0" + mDaystr;
		   } 
		  
		  // The date part is taken before the 15 minutes are added; the time part is taken after.
		  date = mYear +"-"+ monthstr +"-"+ mDaystr;
		  
		  //adding 15 minutes for pickup time
		  
		  mcurrentDate.add(Calendar.MINUTE, 15);
		  
		  int hour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
		  int min = mcurrentDate.get(Calendar.MINUTE);
		  int sec = mcurrentDate.get(Calendar.SECOND);
		  
		   String hourstr = String.valueOf(hour);
		   String minstr = String.valueOf(min);
		   String secstr = String.valueOf(sec);
		   String time = null;
			  // Each time part is zero-padded to two digits: hour 9, minute 5 and second 7 give
			  // 09:05:07.
			  if (hour < 10){ 
			  	hourstr = "0" + hourstr;
			    } 
			   
			   if(min < 10){ 
				   minstr = "0" + minstr;
			   } 
			   if(sec < 10){ 
				   secstr = "0" + secstr;
			   } 
			  
		  System.out.println("New time after adding 5 minutes : " + mcurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + 
		          mcurrentDate.get(Calendar.MINUTE));
		  time = hourstr +":"+ minstr +":"+ secstr;
		  String pickupTime = hourstr + ":" + minstr;
		  
	      PickupDateTime = date + "T" + time;
		return PickupDateTime;
		
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Runs each time the activity becomes visible, so returning to it logs another page view.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("PANIC_ALERT_PAGE_VIEW");
	}
	
	
	
}
