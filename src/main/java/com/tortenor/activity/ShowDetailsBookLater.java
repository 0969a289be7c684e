/*
 * Shows a ride booked for later and polls until a driver is assigned to it. onCreate fills the
 * screen from the intent extras and the shared Constant.Bookingdetail list. It then starts a Timer
 * whose ticks move to the UI thread and launch MyRssReadTask about every ten seconds. Each task
 * fetches the caller's bookings and looks for the row whose id equals the displayed booking id;
 * once that row carries a driver mobile, the timer is stopped and the locate button appears. The
 * locate button opens TrackMyCar, the phone image dials a call center chosen from
 * GoogleMapsActivity.tempadd, and prev, onBackPressed and onDestroy cancel the timer.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.easy.parse.soap.NewsBean;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.tortenor.staticpages.CallUs;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.paymentgateway.ResponseScreen;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowDetailsBookLater extends Activity {
	
	private ListView listview;
	private ProgressDialog waitingDialog;
	private String url=Constant.temp_url;
	private String number=(NewsParser.Phone1);
	private String BranchID=GoogleMapsActivity.BranchID;
	/**
	 * Built once when the activity object is constructed, from NewsParser.Phone1 and
	 * GoogleMapsActivity.BranchID as they are at that moment; each poll sends this string.
	 */
	private String tempparameter="CallerNo="+number+"&BranchID="+BranchID ;
	private String temp_method_name="BookingDetailNew";
	private TextView bookingid,currentLoc,pickupdatetime,drivername,driverCell,carNo;
	private ImageView locateCar,date1,date2,ImgCar,imageView1;
	private Timer timer;
	/**
	 * Set to false once a driver mobile is shown. On Honeycomb and later the timer tick checks it,
	 * so a tick already posted to the UI thread starts no further fetch.
	 */
	private boolean timerclose=true;
	private Intent intent;
	private String bookingserial,booking,PickupAddress,CallCenterNo,callId;
	/**
	 * Used here only for convertDate1 on the pickup time.
	 */
	private ResponseScreen RS= new ResponseScreen();
	
   
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			 
			super.onCreate(savedInstanceState);
			setContentView(R.layout.after_booking_screen_easy1);
			
					
			// The extras are read before Flurry and tracker setup, so an exception from the
			// analytics calls is swallowed after the fields are already set.
			try { 
				
			 intent = getIntent();
			 bookingserial = intent.getStringExtra("SerialNo");
			 PickupAddress = intent.getStringExtra("PickupAddress");
			 // This replaces the Phone1 value only for what is passed to TrackMyCar; tempparameter
			 // was built before this line and keeps the earlier number.
			 number = intent.getStringExtra("Mobile");
			 
			 	FlurryAgent.setLogEnabled(false);
			 	FlurryAgent.init(this, Constant.flurryKey);
				Hashtable<String, Object> extraParams=new Hashtable<String, Object>();
				MimezaInAppTracker.inAppTrackerViewName(this, "Show Detail BookLater Page", "", "", extraParams);
			 
			 } catch (Exception e) {
			}
			bookingid = (TextView) findViewById(R.id.textView2);
			currentLoc = (TextView) findViewById(R.id.textView3);
			pickupdatetime = (TextView) findViewById(R.id.textView4);
			drivername = (TextView) findViewById(R.id.textView5);
			driverCell = (TextView) findViewById(R.id.textView6);
			carNo = (TextView) findViewById(R.id.textView7);
					
			locateCar = (ImageView) findViewById(R.id.imageView12);
			date1 = (ImageView) findViewById(R.id.imageView8);
			date2 = (ImageView) findViewById(R.id.imageView9);
			ImgCar = (ImageView) findViewById(R.id.imageView10);
			imageView1 = (ImageView) findViewById(R.id.imageView1);
			
	        locateCar.setOnClickListener(new View.OnClickListener(){// method to move to map and locate the car
				
				
				@Override
				public void onClick(View v) {
					
					if(!drivername.getText().toString().equals(null) && !driverCell.getText().toString().equals(null) && !carNo.getText().toString().equals(null))// if details is available
					{
					// Passes the driver fields as displayed and the booking and call ids last set
					// by onCreate or by a matched poll. It then cancels the timer and finishes, so
					// tracking replaces this screen.
					Intent in=new Intent(ShowDetailsBookLater.this,TrackMyCar.class);
					in.putExtra("DRIVERNAME", drivername.getText().toString());
					in.putExtra("CARNO", carNo.getText().toString());
					in.putExtra("DRIVERMOB", driverCell.getText().toString());
					in.putExtra("CALLID", callId);
					in.putExtra("BOOKINGID", booking);
					in.putExtra("Mobile", number);
					startActivity(in);
					timer.cancel();
					finish();
					}
					
					else if( (!drivername.getText().toString().isEmpty()) && (!driverCell.getText().toString().isEmpty()) && (!carNo.getText().toString().isEmpty()))// if details is available
					{
					Intent in=new Intent(ShowDetailsBookLater.this,TrackMyCar.class);
					in.putExtra("DRIVERNAME", drivername.getText().toString());
					in.putExtra("CARNO", carNo.getText().toString());
					in.putExtra("DRIVERMOB", driverCell.getText().toString());
					in.putExtra("CALLID", callId);
					in.putExtra("BOOKINGID", booking);
					in.putExtra("Mobile", number);
					startActivity(in);
					timer.cancel();
					finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Driver details are not available.Please try again later!",  Toast.LENGTH_LONG).show(); // if details is not available
					}
					
				}
	});	
	        
	        imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// pick the call center number for the current city
					if(GoogleMapsActivity.tempadd.contains("New Delhi") || GoogleMapsActivity.tempadd.contains("Gurgaon")|| GoogleMapsActivity.tempadd.contains("Noida")|| GoogleMapsActivity.tempadd.contains("Faridabad"))
					 {
						 CallCenterNo="01100000000";				 
					 }
					 else if(GoogleMapsActivity.tempadd.contains("Mumbai"))
					 {
					 // Cities are tested in order by substring, so an address mentioning both
					 // Noida and Mumbai gets the first branch's number.
					 CallCenterNo="02200000000";
					 }
					else if(GoogleMapsActivity.tempadd.contains("Bangalore")  || GoogleMapsActivity.tempadd.contains("Bengaluru"))
					 {
					 CallCenterNo="08000000000";
					 }
					 else if(GoogleMapsActivity.tempadd.contains("Hyderabad"))
					 {
					 CallCenterNo="08400000000";
					 }
					 else
					 {
					 // another city: the call-us page lists each city's number
					 startActivity(new Intent(ShowDetailsBookLater.this, CallUs.class));
					 return;
					 }
					
					
					// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it,
					// startActivity throws SecurityException.
					String phoneCallUri = "tel:" + CallCenterNo;

				    final Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);

				    phoneCallIntent.setData(Uri.parse(phoneCallUri));

				    startActivity(phoneCallIntent);
				  
				}
			});
			
	
			try {
				
				// Reads indices 0, 2 and 3 of the shared booking list. If the list is shorter or
				// empty, the exception is swallowed and the remaining fields keep their layout
				// defaults; the booking id polled for comes from the extra, and the booking and
				// call ids handed to tracking from the polled row.
				bookingid.setText(bookingserial);
				String pickDT=RS.convertDate1(Constant.Bookingdetail.get(2));
				booking=Constant.Bookingdetail.get(0).toString();
				currentLoc.setText(PickupAddress);
				pickupdatetime.setText(pickDT);
				callId=Constant.Bookingdetail.get(3);
				// The driver rows are shown from the start, but locate stays hidden until a poll
				// fills in the driver mobile.
				drivername.setVisibility(View.VISIBLE);
				driverCell.setVisibility(View.VISIBLE);
				carNo.setVisibility(View.VISIBLE);
				date1.setVisibility(View.VISIBLE);
				date2.setVisibility(View.VISIBLE);
				ImgCar.setVisibility(View.VISIBLE);
				locateCar.setVisibility(View.INVISIBLE);
				
			 } catch (Exception e) {
			}
			
			timer = new Timer();
			// Ticks run on the Timer's own thread, so the work is posted to the UI thread, where
			// the dialog is touched and the AsyncTask is started.
			timer.schedule(new TimerTask() {
			    @Override
			    public void run() {
			        runOnUiThread(new Runnable() { // to run this particular part on UIThread
			            @Override
			            public void run() {
							 int currentapiVersion = android.os.Build.VERSION.SDK_INT;
							 if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB)
							 {
								 // Dismisses the previous poll's dialog before onPreExecute
								 // overwrites the field with a new one. A fetch slower than ten
								 // seconds therefore loses its dialog while it is still running.
								 if(waitingDialog!=null)
								waitingDialog.dismiss();
								Log.e("Booking log : ", "Inside Timer ");
								
								if(timerclose)
								{
								 // The thread-pool executor lets a new fetch start while an older
								 // one is still running, so results can arrive out of order.
								 new MyRssReadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
								// to run in parallel
							 }
							 else
							 {
								 if(waitingDialog!=null)
									 waitingDialog.dismiss();
								// Before Honeycomb, the task is executed without checking
								// timerclose.
								new MyRssReadTask().execute();
							 }
			            }
			        });
			    }
			}, 
			1,10000);  //10000=10seconds
					
		 }
	 
	
	 /**
	  * Clears the shared list, opens the map screen and stops polling; this activity stays on the
	  * back stack because it does not call finish.
	  */
	 public void prev(View v)
	 {   
		 Constant.Bookingdetail.clear();
			Intent in1;
	        in1 = new Intent(ShowDetailsBookLater.this, GoogleMapsActivity.class);
			startActivity(in1);
			if(waitingDialog!=null)
				 {
				 waitingDialog.dismiss();
				 waitingDialog=null;
				 }
			timer.cancel();
			
	 
	 }
	 @Override
	    public void onPause() {
	        super.onPause();

	        // onCreate is the only reader of the list, so clearing it here leaves the values
	        // already displayed in place.
	        Constant.Bookingdetail.clear();
	        
	      
	        if(waitingDialog!=null)
	       	 waitingDialog.dismiss();
	        
	    }
	 
	  @Override
		public void onBackPressed() {
			// The default onBackPressed finishes the activity; the dialog and timer are released
			// afterwards so no later tick starts another poll.
			super.onBackPressed();
			    
			    if(waitingDialog!=null)
			   	 waitingDialog.dismiss();
			    
	        
			    timer.cancel();
		}
	  
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // No poll outlives the screen
	        timer.cancel();
	    }

	  @Override
	    public void onStart() {
	        super.onStart();
	      
	    	FlurryAgent.onPageView();
	        /** Logs the page view event for this screen with Flurry. */
	        FlurryAgent.logEvent("SHOW_DETAIL_BOOKING_PAGE_VIEW");
	    }
	 
	 
	 /**
	  * One poll: shows a progress dialog, fetches on a worker thread, then updates the driver
	  * fields on the UI thread. The endpoint, method name and parameters all come from the
	  * activity's fields.
	  */
	 class MyRssReadTask extends AsyncTask<String, Void, List<NewsBean>>
	{
		
		private List<NewsBean> arrayList;
		@Override
		protected void onPreExecute() {
			
				// Replaces the activity's dialog reference, so only the newest dialog can be
				// dismissed through it.
				waitingDialog =new CustomProgressDialog(ShowDetailsBookLater.this);
				waitingDialog.setMessage("Fetching Driver Details.....");
				waitingDialog.show();
			
			super.onPreExecute();
		}

		@Override
		protected List<NewsBean> doInBackground(String... urls) {
			
			Log.e("Parameter For view Booking : ", url+"\n"+tempparameter+"&BookingID="+bookingserial+"\n"+temp_method_name);
			// Sends tempparameter plus the intent's serial as BookingID, giving
			// CallerNo=<phone>&BranchID=<id>&BookingID=<serial>, to the BookingDetailNew method.
			arrayList = new com.easy.parse.soap.NewsParser().getBookingDetail(url,tempparameter+"&BookingID="+bookingserial,temp_method_name);
			
			return arrayList;
		}

		@Override
		protected void onPostExecute(List<NewsBean> result) {
			Log.e("Inside OnPostExcecute : ","OnPost execute method");
			
			// A null or empty result leaves the screen unchanged, and the timer keeps polling.
			if(result != null && result.size() != 0)
			{    Log.e("Inside If Condition : ","Inside If Condition");
				
				 
					for (int i = 0; i < result.size(); i++) {
						Log.e("Inside For loop : ","Inside For Loop");
						Log.e("Booking Ids : ",result.get(i).getBookingId()+"...."+bookingid.getText().toString());
						// Compares against the displayed booking id, which onCreate set from the
						// SerialNo extra.
						if(result.get(i).getBookingId().equals(bookingid.getText().toString()))
						 { Log.e("Booking Id Match : ",result.get(i).getBookingId()+"...."+bookingid.getText().toString());
						 Log.e("Befotre",""+result.get(i).getDriverName());
						 // the matched row gives the booking and call ids, whatever the shared list still holds
						 booking = result.get(i).getBookingId();
						 callId = result.get(i).getCallID();
						 // If no driver is assigned yet, only the ids are updated and polling
						 // continues.
						 if ((result.get(i).getDriverName() !=null) && (!result.get(i).getDriverName().isEmpty()))
						 {
							 Log.e("Inside if after loop : ",result.get(i).getDriverName()+" "+result.get(i).getDriverMob());
							drivername.setText(result.get(i).getDriverName());
							driverCell.setText(result.get(i).getDriverMob());
							carNo.setText(result.get(i).getCarNo());
							
							 Log.e("After",result.get(i).getDriverName());
							 
							 // Polling stops only once a non-empty driver mobile is shown; a
							 // driver name without a mobile keeps the timer running.
							 if(driverCell.getText().toString().length() >0)
							 {
								 Log.e("After For ",result.get(i).getDriverName());
								 	timer.cancel();
								 	timerclose=false;
								 	Log.e("After After",result.get(i).getDriverName());
								 if(waitingDialog!=null)
								 {
								 waitingDialog.dismiss();
									// The locate button is revealed only inside this dialog check,
									// so it stays hidden if the dialog reference was already null,
									// as after prev.
									locateCar.setVisibility(View.VISIBLE);
								
								 }
							 }
						 }
						 Log.e("After Break",""+result.get(i).getDriverName());
						 break;// stop at the first matching booking
						 }
						
					}
				

			}
			
				
				super.onPostExecute(result);
			
		}
		
		
	}
	
}
