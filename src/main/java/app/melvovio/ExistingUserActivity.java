/*
 * Shows the booking history for the caller number held in the stored user details, and opens a
 * detail screen for a clicked row. onCreate runs initComponents to wire the list and build the
 * CallerNo parameter. When the network is up, it then starts MyRssReadTask, which fetches bookings
 * off the UI thread and hands them to setDataToListView. The detail screen opens on top of this
 * one, which stays in the back stack.
 */
package app.melvovio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.easy.parse.soap.NewsBean;
import com.easy.parse.soap.NewsDetail;
import com.easy.parse.soap.NewsParser;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.adapter.ExistingUserListAdapter;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Utils;

import java.util.Hashtable;
import java.util.List;

/** Shows the booking history of the current user*/
public class ExistingUserActivity extends Activity implements AdapterView.OnItemClickListener {    
   
    private ListView listview;
    private List<NewsBean> arrayList;
    private ProgressDialog waitingDialog;
    /**
     * Copied from the static URL once, when the activity is created.
     */
    private String url = Constant.temp_url;
    private String temp_method_name="ViewBookingHistory";
    
    private String mobileno;
    private String tempparameter;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        com.fenlavik.parsing.Constant.HOME_PAGE=1;    
        // The analytics and tracker setup sits in a try block whose catch is empty, so any
        // exception from it is dropped and the list still loads.
        try 
		  {
        	FlurryAgent.setLogEnabled(false);
			
        	FlurryAgent.init(this, Constant.flurryKey);

			Hashtable<String, Object> extraParams = new Hashtable<String, Object>();
			MimezaInAppTracker.inAppTrackerViewName(this, "Booking History Page",
					"", "", extraParams);
		} catch (Exception e) {
		}
			 
        // This must run before the task starts, because it sets tempparameter; a fetch started
        // earlier would send a null parameter.
        initComponents();
        if(com.fenlavik.parsing.Utils.isNetworkAvailable(this))
        {
	        new MyRssReadTask().execute(url,tempparameter,temp_method_name);
        }
        else
        {
        	Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();	
        }
     }
    
	private void initComponents()
    {
    	listview = (ListView)findViewById(android.R.id.list);
        listview.setOnItemClickListener(this);
        
        // userdetails holds newline-separated fields and the second one is taken as the mobile
        // number; with fewer than two lines, including the empty default, there is none.
        String tempmsg = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("userdetails", "");
        String tempmobile[] = tempmsg.split("\n");
        mobileno = tempmobile.length > 1 ? tempmobile[1] : ""; 
        
        // For a stored number 9876543210 this gives "CallerNo=9876543210"; with no second line it
        // gives "CallerNo=".
        tempparameter="CallerNo="+mobileno;
        
    }   
    
	/** This function is used for setting data in List view*/
	protected void setDataToListView(){

		// A null result from the fetch and an empty list both lead to the "No Data Found!" toast,
		// with no adapter set.
		if(arrayList!=null && arrayList.size()!=0)
		{
	    
		ExistingUserListAdapter objNewsRowAdapter = new ExistingUserListAdapter(ExistingUserActivity.this, R.layout.row, arrayList);
	    listview.setAdapter(objNewsRowAdapter);
	    
		}else
		{
			showToast("No Data Found!");
		}
    }
	
	/** This function is used for showing toast message*/
	void showToast(String msg)
	{	
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Method to handle ListView Item click actions*/
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		showAlertDialogOnListClick(position);

	}

	/** Opens the booking detail screen for the clicked row*/
    private void showAlertDialogOnListClick(int position) {
    	
    	// Only these fields are passed, tagged "existing" as the origin. Call ID, driver mobile
    	// and caller number are not included.
    	NewsBean objBean = arrayList.get(position);
    	Intent intent = new Intent(this, NewsDetail.class);
		intent.putExtra("bookingid",objBean.getBookingId());
		intent.putExtra("pickuplocation",objBean.getPickUpLocation());
		intent.putExtra("carno", objBean.getCarNo());
		intent.putExtra("picupdate", objBean.getPicUpDate());
		intent.putExtra("billamount", objBean.getBillAmount());
		intent.putExtra("bookingcreateddate", objBean.getCreatedDate());
		intent.putExtra("customername", objBean.getCustomerName());
		intent.putExtra("drivername", objBean.getDriverName());
		intent.putExtra("dropdate", objBean.getDropDate());
		intent.putExtra("droplatlong", objBean.getDropLatLong());
		intent.putExtra("droplocation", objBean.getDropLocation());
		intent.putExtra("duration", objBean.getDuration());
		intent.putExtra("message", objBean.getMessage());
		intent.putExtra("int", "existing");
    	
		// This activity is not finished, so Back from the detail screen returns to the history
		// list.
		startActivity(intent);
	      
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
    /** MyRssReadTask Class extends the AsyncTask class for fetching the booking history from the back end while showing a progress dialog*/
	class MyRssReadTask extends AsyncTask<String, Void, Void> { 
        
		@Override
		protected void onPreExecute() {
			// A new dialog is made each time the task runs, so waitingDialog stays null until the
			// first fetch begins.
			waitingDialog = new CustomProgressDialog(ExistingUserActivity.this);
			waitingDialog.setMessage("Loading...");  
			waitingDialog.show();  
			waitingDialog.setIndeterminate(false);  
			waitingDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... param) {
			// Runs on a worker thread and uses the fields rather than the passed arguments; the
			// result is read on the UI thread in onPostExecute.
			arrayList = new NewsParser().getData(url,tempparameter,temp_method_name);
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			if(waitingDialog!=null)
			{
				waitingDialog.dismiss();
			}
			setDataToListView();
			super.onPostExecute(result);
		}		
	}
	/*********************** End of Inner Class **********************/

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so each return to this screen logs another page view and event.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("MYBOOKING_ALL_PAGE_VIEW");
	}
}
