/*
 * Lists the caller's current bookings for one branch, opens a detail screen when a row is clicked,
 * and lets a row button cancel that booking after a confirmation. onCreate builds the request
 * parameter from the stored user details and the branch ID, then MyRssReadTask fetches the list
 * off the UI thread, and setDataToListView binds it to an adapter that reports button presses back
 * to this activity. A button press stores the row in arrayPosition and asks for confirmation. On
 * Yes it runs CancelBookingAsyncTask with cancelbookinglistner, whose callback removes that row
 * when the status is OK. The one waitingDialog serves both the loading step and the cancel step.
 */
package app.melvovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.interfaces.CancelBookingListner;
import com.easy.parse.soap.NewsBean;
import com.easy.parse.soap.NewsDetail;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.adapter.CurrentBookingListAdapter;
import com.tortenor.async.CancelBookingAsyncTask;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.util.Hashtable;
import java.util.List;

public class AddNowActivity extends Activity implements AdapterView.OnItemClickListener,CurrentBookingListAdapter.customButtonListener {    
   
    private ListView listview;
    private List<NewsBean> arrayList;
    private ProgressDialog waitingDialog;
    /**
     * These three values are copied from static fields when the activity is created; later changes
     * to those statics do not reach this screen.
     */
    private String url = Constant.temp_url;
    private String number = NewsParser.Phone1;
    private String BranchID=GoogleMapsActivity.BranchID;
    private String tempparameter;
    private String temp_method_name="ViewCurrentBookings";
    private CancelBookingListner cancelbookinglistner;
    private CurrentBookingListAdapter currentbookingadapter;
    /**
     * Index of the row whose cancel button was pressed last; the cancel callback removes this
     * index from arrayList.
     */
    private int arrayPosition;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        com.fenlavik.parsing.Constant.HOME_PAGE=1;        
        // The analytics and tracker setup sits in a try block whose catch is empty, so any
        // exception from it is dropped and the screen still loads.
        try 
		  {
        	FlurryAgent.setLogEnabled(false);
			
        	FlurryAgent.init(this, Constant.flurryKey);

			Hashtable<String, Object> extraParams = new Hashtable<String, Object>();
			MimezaInAppTracker.inAppTrackerViewName(this, "Current Booking Page",
					"", "", extraParams);
		} catch (Exception e) {
		}
		// Created once here and reused by the fetch task and the cancel flow; both show it before
		// work starts and dismiss it when a result arrives.
		waitingDialog = new CustomProgressDialog(AddNowActivity.this);
        listview = (ListView)findViewById(android.R.id.list);        
        listview.setOnItemClickListener(this);
        
        // On "OK" the row at arrayPosition is removed and the list refreshed; any other status only
        // shows the message; a null message shows nothing and leaves the list as is.
        cancelbookinglistner = new CancelBookingListner() {
			
			@Override
			public void onTaskExecuted(String status,String message) {
				if(waitingDialog!=null)
				{
					waitingDialog.dismiss();
				}
				if(message!=null)
				{
					if(status.equalsIgnoreCase("OK"))
					{
						arrayList.remove(arrayPosition);
						currentbookingadapter.notifyDataSetChanged();
						Toast.makeText(AddNowActivity.this, message, Toast.LENGTH_SHORT)
						.show();
					}
					else
					{
						Toast.makeText(AddNowActivity.this, message, Toast.LENGTH_SHORT)
						.show();
					}
				}
			}
		};
        
        if(com.fenlavik.parsing.Utils.isNetworkAvailable(this))
        {
            String tempmsg = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("userdetails", "");
            // userdetails holds newline-separated fields and the second one is taken as the caller
            // number; with fewer than two lines, including the empty default, there is none.
            String tempmobile[] = tempmsg.split("\n");
            number = tempmobile.length > 1 ? tempmobile[1] : ""; 
            // For a stored number 9876543210 and branch 5 this gives
            // "CallerNo=9876543210&BranchID=5"; with no second line it gives
            // "CallerNo=&BranchID=5".
            tempparameter="CallerNo="+number+"&BranchID="+BranchID;
         
	        // doInBackground reads url, tempparameter and temp_method_name from the fields, not
	        // from these arguments, which hold the same values.
	        new MyRssReadTask().execute(url,tempparameter,temp_method_name);
        }
        else
        {
        	Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();	
        }
        
     }
   
    
    
	/**
	 * A null result from the fetch is handled the same as an empty list: no adapter is set and "No
	 * Data Found!" is shown.
	 */
	protected void setDataToListView()
	{	if(arrayList!=null&&arrayList.size()!=0)
	  {    
		currentbookingadapter = new CurrentBookingListAdapter(this, R.layout.row, arrayList);
	    // Registering the activity here routes each row's button press to onButtonClickListner.
	    currentbookingadapter.setCustomButtonListner(AddNowActivity.this);
	    listview.setAdapter(currentbookingadapter);
	    
	  }else
	   {
		 Toast.makeText(this, "No Data Found!", Toast.LENGTH_SHORT).show();
	   }
	
       
    
	}

	
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
	{
		showAlertDialogOnListClick(position);

	}

	/** Opens the booking detail screen for the clicked row and closes this one*/
    private void showAlertDialogOnListClick(int position) {
    	
    	// Each booking field is passed as its own extra, together with the "addnow" origin tag and
    	// the caller number. finish() then closes this screen, so Back from the detail screen does
    	// not return to it.
    	NewsBean objBean = arrayList.get(position);
    	Intent intent = new Intent(this, NewsDetail.class);
		intent.putExtra("bookingid",objBean.getBookingId());
		intent.putExtra("pickuplocation",objBean.getPickUpLocation());
		intent.putExtra("carno", objBean.getCarNo());
		intent.putExtra("callID",objBean.getCallID());
		intent.putExtra("picupdate", objBean.getPicUpDate());
		intent.putExtra("billamount", objBean.getBillAmount());
		intent.putExtra("bookingcreateddate", objBean.getCreatedDate());
		intent.putExtra("customername", objBean.getCustomerName());
		intent.putExtra("drivername", objBean.getDriverName());
		intent.putExtra("drivermob", objBean.getDriverMob());
		intent.putExtra("dropdate", objBean.getDropDate());
		intent.putExtra("droplatlong", objBean.getDropLatLong());
		intent.putExtra("droplocation", objBean.getDropLocation());
		intent.putExtra("duration", objBean.getDuration());
		intent.putExtra("message", objBean.getMessage());
		intent.putExtra("int",  "addnow");
		intent.putExtra("Mobile", number);
		startActivity(intent);
		finish();
	      
	 }

    
    
    
    @Override
    public void onPause()
    {
     super.onPause();
     
    }
    
    /** Function of Button On Click **/
	public void prev(View v)
	{ 
		super.onBackPressed();
		
	}
	
	 /*********************** Start of Inner Class ********************/
    
	class MyRssReadTask extends AsyncTask<String, Void, Void> { 
        
		@Override
		protected void onPreExecute() {
			// The message is set before show() so the dialog opens with "Loading..." already in
			// place.
			waitingDialog.setMessage("Loading...");  
			waitingDialog.show();  
			waitingDialog.setIndeterminate(false);  
			waitingDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... param) {
			
			// Runs on a worker thread and writes the shared arrayList; onPostExecute reads it only
			// after this method returns.
			arrayList = new com.easy.parse.soap.NewsParser().getData(url,tempparameter,temp_method_name);
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			if(waitingDialog!=null)
			{
				waitingDialog.dismiss();
			}
			// When the shared timeout flag equals 1, a timeout toast is shown in place of the list
			// and the adapter is left as it was.
			if(Constant.CONNECTION_TIMEOUT==1)
			{
				Toast.makeText(AddNowActivity.this, "Conction Time Out. Please check your connection !!!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				setDataToListView();
			}
			super.onPostExecute(result);
		}		
	}
	/*********************** End of Inner Class **********************/

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so each return to this screen logs another page view and event.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("MYBOOKING_CURRENT_PAGE_VIEW");
	}


	@Override
	public void onButtonClickListner(int position) {
		// Before any fetch result, arrayList is null and the button press is ignored.
		if(arrayList!=null)
		{
			// Saved before the dialog opens, because the cancel callback has no position of its
			// own and relies on this field to know which row to remove.
			arrayPosition = position;
			NewsBean newbean = arrayList.get(position);
			final String callid = newbean.getCallID();
			final String booking_id=newbean.getBookingId();
			  
			showAlertForcancel(position,callid,booking_id);
			   
		}
	}
	
	private void showAlertForcancel(int position,final String callid,final String booking_id){

		  AlertDialog.Builder ad = new AlertDialog.Builder(AddNowActivity.this);
		   ad.setTitle("Cancel Booking");
		   ad.setMessage("Are you sure you want cancel this booking? \nBookingID: "+booking_id)
								 .setCancelable(false)
								 .setPositiveButton("Yes",
								   new DialogInterface.OnClickListener() {
								     public void onClick(DialogInterface dialog, int id) {
								    	 // The progress dialog is shown before the task starts;
								    	 // cancelbookinglistner dismisses it when the task reports
								    	 // back.
								    	 waitingDialog.setMessage("Loading...");  
											waitingDialog.show();  
											waitingDialog.setIndeterminate(false);  
											waitingDialog.setCancelable(false);
											// The request uses the branch ID, the row's call ID
											// and the caller number; the booking ID appears only
											// in the confirmation text.
											CancelBookingAsyncTask cancelbooking = new CancelBookingAsyncTask(AddNowActivity.this,BranchID,callid,number,cancelbookinglistner);
											cancelbooking.execute();
											dialog.cancel();
								     }
								   });
								 ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
								     public void onClick(DialogInterface dialog, int which) {
								      // No closes the confirmation without contacting the server,
								      // leaving arrayPosition set but unused until the next button
								      // press.
								      dialog.cancel();
								     }
								   }); 

							 AlertDialog alertDialog = ad.create();
							 alertDialog.show();
		  }
	
	
}
