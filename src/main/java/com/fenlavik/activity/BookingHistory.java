/*
 * Shows the signed-in guest's bookings as a list of tappable rows. onCreate builds a "GuestID="
 * request parameter from NewsParser's client id and calls getBookingData, which starts
 * MyRssReadTask when the network is up. The task calls NewsParser.getData off the UI thread and
 * stores the result in the shared arrayList field. onPostExecute then adds one TableRow per entry,
 * holding the booking id and the pick-up and drop date and time. Tapping a row opens
 * ShowBookingDetails for that booking and closes this screen.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.util.List;

public class BookingHistory extends Activity{

	/**
	 * Request body handed to getData, built in onCreate as "GuestID=" followed by userId.
	 */
	String tempparameter;

//Getting Client Id-------
	String userId=NewsParser.ClientCoIndivID.toString();
	/**
	 * Written by doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only after
	 * doInBackground returns, so the list is set before the table is built.
	 */
	List<Constant> arrayList;
	
	TextView t1,t2,t3;
//---------------------

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.booking_history);
	        tempparameter = "GuestID="+userId;
	        getBookingData();
	 }
	 

	/**
	 * Creating and adding the booking Id and time Date of pickUp and Drop
	 * in the tableLayout and using the getData method in NewsParser class.
	 */
	 public void getBookingData()
	 {
		 // Without a network the task never starts, so only the toast appears and the table stays
		 // empty.
		 if(Utils.isNetworkAvailable(this)){
 			// doInBackground does not read these three arguments; it takes the URL and method name
 			// from Constant and the parameter from the field.
 			new MyRssReadTask().execute(Constant.temp_url,tempparameter,Constant.BookingHistory);
			}
			else{
				Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
			}
	 }

	 class MyRssReadTask extends AsyncTask<String, Void, Void> {
			/**
			 * Created on the UI thread in onPreExecute and dismissed first thing in onPostExecute.
			 */
			ProgressDialog waitingDialog;
			@Override
			protected void onPreExecute() {
				// Show Progress
				waitingDialog = new ProgressDialog(BookingHistory.this);
				waitingDialog.setMessage("Loading...");
				waitingDialog.show();
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(String... urls) {
				NewsParser nparser = new NewsParser();
				arrayList = nparser.getData(Constant.temp_url, tempparameter, Constant.BookingHistory,BookingHistory.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Filling the table with the bookings
				 waitingDialog.dismiss();
				 TextView	t1,t2;
				 TableLayout ll = (TableLayout) findViewById(R.id.tableLayout1); 
				 HorizontalScrollView hl = new HorizontalScrollView(BookingHistory.this);
				 int prevTextViewId = 0;
				 // A null or empty list adds no rows and shows the no-booking toast instead.
				 if(arrayList != null && arrayList.size()!= 0){
				 for(int i = 0;i < arrayList.size();i++)
				 {
					 //get the Ids of BookingId , PickkUpDateAndTime , DropDateAndTime
					 //and BookingID is using as a second parameter for to get the details of each Booking History
					 int curTextViewId = prevTextViewId + 1;
					 // The booking id must parse as an int, because it becomes the id view's view
					 // id; a non-numeric id throws NumberFormatException here.
					 int bid =Integer.parseInt(arrayList.get(i).getBookingId());
					 // The ShowBookingDetails instance is used only for its convertDate helper.
					 ShowBookingDetails sdt = new ShowBookingDetails();
					 TableRow row = new TableRow(BookingHistory.this); 
					 TextView t = new TextView(BookingHistory.this);
					 t.setTypeface(t.getTypeface(), Typeface.BOLD);
					 t1 = new TextView(BookingHistory.this);
	                 t2 = new TextView(BookingHistory.this);
	                 String BookingId = arrayList.get(i).getBookingId();
	                 String pickDate = arrayList.get(i).getPicUpDate(); 
	                 // The date strings carry a "T" before the time part; the part before it is
	                 // taken, and pickUpDate is then replaced by convertDate's result.
	                 String[] parts = pickDate.split("T");
	                 String pickUpDate = parts[0]; 
	                 String pickUpTime = arrayList.get(i).getPicUpTime();
	                 
	                 String dropDate = arrayList.get(i).getDropDate();
	                 String[] parts1 = dropDate.split("T");
	                 String DropDate = parts1[0];
	                 String DropTime = arrayList.get(i).getDroptime();
	                 // A colon goes in after the first two characters, e.g. "0930" becomes
	                 // "09:30"; a string shorter than two characters throws
	                 // StringIndexOutOfBoundsException.
	                 pickUpTime = pickUpTime.substring(0,2)+":"+pickUpTime.substring(2,pickUpTime.length());
	                 pickUpDate = sdt.convertDate(arrayList.get(i).getPicUpDate());
	                 t.setText(BookingId);
	                 // For booking 345, t gets id 345 and t1 gets 346, so each BELOW rule can
	                 // point at a distinct view.
	                 t.setId(bid);
	                 t1.setText(pickUpDate+" "+pickUpTime);
	                 // Never the id view's own id, which the rule below points at
	                 t1.setId(bid + curTextViewId);
	                 
	                 DropTime = DropTime.substring(0,2)+":"+DropTime.substring(2,DropTime.length());
	                 DropDate = sdt.convertDate(arrayList.get(i).getDropDate());
	                 t2.setText(DropDate+" "+DropTime);
	                 
	                 RelativeLayout relativeLayout = new RelativeLayout(BookingHistory.this);
	                 RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	                 

	                 RelativeLayout.LayoutParams lpBookingID = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	                 // The id view sits at the right edge with a 20-pixel top margin; setMargins
	                 // takes raw pixels, not dp.
	                 lpBookingID.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	                 lpBookingID.setMargins(0, 20, 0, 0);
	                 t.setLayoutParams(lpBookingID);
	                 relativeLayout.addView(t);

	                 RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	                 // The three views stack vertically: t1 below the id view, then t2 below t1.
	                 tlp.addRule(RelativeLayout.BELOW,bid);
	                 t1.setLayoutParams(tlp);
	                 relativeLayout.addView(t1);

	                 RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	                 dlp.addRule(RelativeLayout.BELOW,t1.getId());
	                 t2.setLayoutParams(dlp);
	                 relativeLayout.addView(t2);
	                 
	                 // Every row except the first gets a border image. It has no position rule, so
	                 // it sits at the top of the row's layout, above that booking, with a 10-pixel
	                 // top margin.
	                 if(i>0){
	                	 ImageView imageView = new ImageView(BookingHistory.this);
	                	 imageView.setImageResource(R.drawable.border);
	                	 RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	                	 ilp.setMargins(0, 10, 0, 0);
	                	 imageView.setLayoutParams(ilp);
	                	 relativeLayout.addView(imageView);
	                 }
	                 
	                 row.addView(relativeLayout);
	                 row.setClickable(true);
	                 // BookingId is captured for each row, so each row opens its own booking;
	                 // calling finish takes this list off the back stack.
	                 row.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(BookingHistory.this,ShowBookingDetails.class);
								in.putExtra("BookingId", BookingId);
								startActivity(in);
								BookingHistory.this.finish();
							}
					  });
					 ll.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT)); 
				 }
		   }
		  else{
			 showToast("No Active BookingAvailable ");
				} 
				super.onPostExecute(result);
			}
			void showToast(String msg) {
				Toast.makeText(BookingHistory.this, msg, Toast.LENGTH_SHORT).show();
			}
			
	    }
}
