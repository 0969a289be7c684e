/*
 * Builds a car-booking screen that sits beside a slide-out navigation menu inside a horizontally
 * scrolling container. It collects a city, a package type, a pickup date and time, and for daily
 * bookings a drop-off date and time. onCreate inflates the menu and the form, then starts a
 * background task that loads the city list into a spinner. Pickers and listeners store the chosen
 * values in fields as formatted strings. bookNow checks those fields and starts a second
 * background task; when that task completes, it works out the duration and passes every value to
 * the map screen as intent extras. The drawer routes to the profile, this screen, booking history
 * or logout.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.UserData;
import com.fenlavik.adapter.MenuAdapter;
import com.fenlavik.adapter.NavDrawerListAdapter;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MylesCarBookActivity extends Activity {
	RadioGroup pkgTypeGroup;
	EditText editText1, editText2, editText3,editText4;
	RadioButton radio0, radio1 ;
	TextView  textView4,textView3;
	private NavDrawerListAdapter adapter;
	DatePickerDialog mDatePicker;
	TimePickerDialog mTimePicker;
/**
 * Sub-location rows from the second task, filled on its background thread and only logged; nothing
 * from them reaches the intent.
 */
List <Constant>arrayList1;
	/**
	 * City rows from the first task. Row 0 is skipped when the spinner is filled, so spinner
	 * position p maps to row p+1.
	 */
	List<Constant> arrayList;
	View menu;
	View app;
	ImageView btnSlide;
	ImageView btnSlideRight;
	/**
	 * Static, so the open or closed state of the slide menu is shared by every instance of this
	 * activity and lasts as long as the process.
	 */
	static boolean menuOut = false;
	MenuAdapter menuAdapter;
	Spinner cityselect,noofhour;
	/**
	 * Spinner labels, appended to by the city task and never cleared.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * fromDate and DateIn hold "yyyy-MM-dd" strings built by the date pickers; Timehourly and
	 * Timedaily hold "HHmm" with no colon, such as "0930". Each stays null until its picker is
	 * used.
	 */
	String CityId,cityname,fromDate,DateIn,Duration,Timedaily,Timehourly;
	/**
	 * Colon forms "HH:mm" of the two times, used only to parse dates in the second task. Being
	 * static, they keep values set by an earlier instance of this activity in the same process.
	 */
	public static String Timedaily1,Timehourly1;
	int numberofhour=0;
	/**
	 * tempparameter is the fixed request body for the city list; tempparameter1 is rebuilt by
	 * bookNow as "CityID=" plus the chosen id.
	 */
	String tempparameter = "UserID=1",tempparameter1;
	/**
	 * PkgType starts as "Hourly" and is replaced by the text of the tapped radio button. Every
	 * branch compares it to "Hourly" ignoring case, so any other text is treated as a daily
	 * booking.
	 */
	String PkgType="Hourly",SubLocation="0";
	FacebookSlideView scrollView;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private RelativeLayout mDrawerLayout;
	private ListView mDrawerList;
	/**
	 * Hour count for hourly bookings or whole-day count for daily ones, as text; empty until the
	 * hour spinner reports a selection.
	 */
	String duration="";
	/**
	 * First word of the chosen city label, set by bookNow for other screens to read.
	 */
	public static String CityNameStatic;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setProgressBarVisibility(true);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The root view is the slide container; the menu and form become its children later
		// through initViews, not through the layout file.
		scrollView = (FacebookSlideView) inflater.inflate(
				R.layout.screen_scroll_with_list_menu, null);
		setContentView(scrollView);
		
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);

		mTitle = mDrawerTitle = getTitle();

		// Menu Items

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (RelativeLayout) menu.findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) menu.findViewById(R.id.list_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();

		// user details header; falls back to the saved preferences
		try{
			// The header shows the first three lines of the stored address. An empty list or fewer
			// than three lines throws here and sends control to the saved-preferences fallback.
			String []temp = Constant.address.get(0).toString().split("\n");
			
			navDrawerItems.add(new NavDrawerItem(temp[0]
				+ "\n" + temp[1] +"\n" + temp[2], navMenuIcons
				.getResourceId(0, -1)));
		} catch (Exception e){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String temp = preferences.getString("userdetails", "");
			
			String []temp2 = temp.split("\n");
			navDrawerItems.add(new NavDrawerItem(temp2[0]
					+ "\n" + temp2[1]+"\n" + temp2[2] , navMenuIcons
					.getResourceId(0, -1)));
		}
		
		
		// Create booking
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons
				.getResourceId(1, -1)));
		// Booking history
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
				.getResourceId(2, -1)));
		// Logout
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
				.getResourceId(3, -1)));

		// Recycle the typed array
		navMenuIcons.recycle();

		// displayView relies on the item order built above, which maps header, create booking,
		// history and logout to positions 0 to 3.
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// setting the nav drawer list adapter
		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		app = inflater.inflate(R.layout.mylescarbook, null);
		ViewGroup tabBar = (ViewGroup) app.findViewById(R.id.tabBar);
		menuAdapter = new MenuAdapter(this, R.layout.link, Constant.address);
		mDrawerList.setAdapter(adapter);

		setProgressBarVisibility(false);

		btnSlide = (ImageView) tabBar.findViewById(R.id.imageView2);
		btnSlideRight = (ImageView) tabBar.findViewById(R.id.imageView1);
		
		btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView,
				menu));

		// Index 0 must be the menu and index 1 the form, since SizeCallbackForMenu narrows only
		// index 0 and the slide button scrolls by the menu's width to reach the form.
		View[] children = new View[] { menu, app };
		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(btnSlide));




		cityselect   = (Spinner) app.findViewById(R.id.spinner1);
		noofhour   = (Spinner) app.findViewById(R.id.spinner2);

		
		editText1 = (EditText) app.findViewById(R.id.editText1);
		editText2 = (EditText) app.findViewById(R.id.editText2);
		editText3 = (EditText) app.findViewById(R.id.editText3);
		editText4 = (EditText) app.findViewById(R.id.editText4);
		radio0 = (RadioButton) app.findViewById(R.id.radio0);
		radio1 = (RadioButton) app.findViewById(R.id.radio1);
		textView4=(TextView) app.findViewById(R.id.textView4);
		textView3=(TextView) app.findViewById(R.id.textView3);

		editText1.setClickable(true);
		editText2.setClickable(true);
		editText3.setClickable(true);
		editText4.setClickable(true);
		
				
		// load city list
		if(Utils.isNetworkAvailable(this)){
			// The task ignores these arguments and reads the same values from constants and
			// fields; the city spinner stays empty until it finishes.
			new MyRssReadTask().execute(Constant.temp_url, tempparameter, Constant.FillCityMethod);
		}
		else{
			Toast.makeText(MylesCarBookActivity.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}
		// Wires the package-type radio buttons, which switch the visible inputs between the hourly
		// and daily sets.
		addListenerOnButton();
		cityselect.setPrompt("Select...");
		cityselect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{	
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3)
			{
				System.out.println("item selected "+pos);
				// Offset by one because the spinner list was built from row 1 onward, so spinner
				// position 0 reads row 1. cityname is the display label that bookNow later splits.
				CityId = arrayList.get(pos+1).getCityId();
					
					cityname=	arrayList.get(pos+1).getCityNameId();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		
		noofhour.setPrompt("Select...");
		noofhour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{	
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3)
			{
				System.out.println("item selected "+pos);
				 // Positions are zero-based, so the first entry means one hour.
				 numberofhour=pos+1;
				
				 duration=""+numberofhour;
				 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		
		
	
		editText1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Calendar mcurrentDate=Calendar.getInstance();
				int mYear=mcurrentDate.get(Calendar.YEAR);
				int mMonth=mcurrentDate.get(Calendar.MONTH);
				int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);
				
				mDatePicker=new DatePickerDialog(MylesCarBookActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
						
						// selectedmonth is zero-based, so March arrives as 2 and becomes "3" here.
						String monthNumber = Integer.toString(selectedmonth+1);
						SimpleDateFormat parserSDF=new SimpleDateFormat("MM");
						SimpleDateFormat displaySDF1 =new SimpleDateFormat("MMMM");
						SimpleDateFormat displaySDF=new SimpleDateFormat("MMM");
				
						
						try {
							
							// Parsing "3" with pattern MM and formatting it with MMM turns the
							// number into the short month name for the default locale, so the
							// field shows something like "5-Mar-" followed by the year.
							editText1.setText(selectedday+"-"+displaySDF.format(parserSDF.parse(monthNumber))+"-"+ selectedyear);
						} catch (ParseException e) {
						
							e.printStackTrace();
						}
					
						  String date1 = String.valueOf(selectedmonth+1);
						  String date2 = String.valueOf(selectedday);
							// Zero-pads month and day to build "yyyy-MM-dd": month 2 and day 5
							// give "<year>-03-05". This string, not the displayed text, is what is
							// sent and parsed later.
							if(selectedmonth+1 < 10)
							{    
								 String selecteddatein1 = "0"+date1;
								 fromDate = selectedyear+"-"+selecteddatein1;
							}else{
								 fromDate = selectedyear+"-"+date1;
							}
							if(selectedday < 10)
							{
								String selecteddate1 = "0"+date2;  
								 fromDate = fromDate+"-"+selecteddate1;
							}
							else{
								 fromDate = fromDate+"-"+date2;
							}

					}
				},mYear,mMonth,mDay);
				mDatePicker.show();
			
			}
		});

		// Same flow as the pickup date picker, but writes editText3 and DateIn, the drop-off date
		// used by daily bookings.
		editText3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Calendar mcurrentDate=Calendar.getInstance();
				int mYear=mcurrentDate.get(Calendar.YEAR);
				int mMonth=mcurrentDate.get(Calendar.MONTH);
				int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);
				
				mDatePicker=new DatePickerDialog(MylesCarBookActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
						
						String monthNumber = Integer.toString(selectedmonth+1);
						SimpleDateFormat parserSDF=new SimpleDateFormat("MM");
						SimpleDateFormat displaySDF1 =new SimpleDateFormat("MMMM");
						SimpleDateFormat displaySDF=new SimpleDateFormat("MMM");
				
						
						try {
							
							editText3.setText(selectedday+"-"+displaySDF.format(parserSDF.parse(monthNumber))+"-"+ selectedyear);
						} catch (ParseException e) {
						
							e.printStackTrace();
						}
					
						  String date1 = String.valueOf(selectedmonth+1);
						  String date2 = String.valueOf(selectedday);
							if(selectedmonth+1 < 10)
							{    
								 String selecteddatein = "0"+date1;
								 DateIn = selectedyear+"-"+selecteddatein;
							}else{
								DateIn = selectedyear+"-"+date1;
							}
							if(selectedday < 10)
							{
								String selecteddate = "0"+date2;  
								 DateIn = DateIn+"-"+selecteddate;
							}
							else{
								DateIn = DateIn+"-"+date2;
							}

					}
				},mYear,mMonth,mDay);
				mDatePicker.show();
			
			}
		});
	}
	
	public void addListenerOnButton() {

		pkgTypeGroup = (RadioGroup) app.findViewById(R.id.radioButton1);
		radio0 = (RadioButton) app.findViewById(R.id.radio0);
		radio0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int selectedId = pkgTypeGroup.getCheckedRadioButtonId();
				// Reassigns the field to whichever button the group reports as checked at click
				// time, so PkgType takes that button's text.
				radio0 = (RadioButton) findViewById(selectedId);
				PkgType = radio0.getText().toString();
				textView3.setVisibility(View.VISIBLE);
				noofhour.setVisibility(View.VISIBLE);
				// Hourly mode shows the hour spinner and hides the drop-off date and time fields.
				textView4.setVisibility(View.INVISIBLE);
				editText3.setVisibility(View.INVISIBLE);
				editText4.setVisibility(View.INVISIBLE);
			}
		});
		radio1.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				int selectedId = pkgTypeGroup.getCheckedRadioButtonId();
				radio1 = (RadioButton) findViewById(selectedId);
				PkgType = radio1.getText().toString();
				// Daily mode does the reverse: it hides the hour spinner and shows the drop-off
				// date and time fields.
				textView3.setVisibility(View.INVISIBLE);
				noofhour.setVisibility(View.INVISIBLE);
				textView4.setVisibility(View.VISIBLE);
				editText3.setVisibility(View.VISIBLE);
				editText4.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Checks the inputs for the current package type and starts the sub-location task only when
	 * all are filled and the network is up. Every failed check shows the same toast and does
	 * nothing else.
	 */
	public void bookNow(View v)
	{
		// Built before the checks, so with no city chosen the text reads "CityID=null"; the
		// cityname check below stops the request in that case.
		tempparameter1 = "CityID=" + CityId;
		if (PkgType.equalsIgnoreCase("Hourly"))
		{

			// Hourly needs a pickup date, a pickup time and a city. The hour count is not checked,
			// so duration can still be empty.
			if (editText1.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();
			} 
			else if (editText2.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();
				
			} 
			
			else if (cityname == null)
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The city label must contain at least one space, since the second part is read.
				// Only the first word is kept.
				String[] cityname1=cityname.split(" ");
				String city=cityname1[0];
				String cx=cityname1[1];
				CityNameStatic=city;

				
				 //get subinfo
				if(Utils.isNetworkAvailable(this)){
					new MyRssReadTask1().execute(Constant.temp_url, tempparameter1, Constant.GetSubLocationNameMethod);
				}
				else{
					Toast.makeText(MylesCarBookActivity.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
				}
								
			}

		} else {

			// Daily needs everything hourly does plus a drop-off date and time.
			if (editText1.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();
			} 
			else if (editText2.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();
				
			} else if (editText3.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();
				
			} else if (editText4.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();				
			} 
			else if (cityname == null)
			{
				Toast.makeText(getApplicationContext(),"Field should not be blank", Toast.LENGTH_SHORT).show();
			}
			else
			{
				String[] cityname1=cityname.split(" ");
				String city=cityname1[0];
				String cx=cityname1[1];
				CityNameStatic=city;

				
				 //get subinfo
				if(Utils.isNetworkAvailable(this)){
					new MyRssReadTask1().execute(Constant.temp_url, tempparameter1, Constant.GetSubLocationNameMethod);
				}
				else{
					Toast.makeText(MylesCarBookActivity.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

//Diff In date
	
public static long calculateDays(Date dateEarly, Date dateLater) {
    // Counts whole days by integer division, truncated toward zero: 36 hours gives 1, and a
    // drop-off 36 hours before pickup gives -1.
    return (dateLater.getTime() - dateEarly.getTime()) / (24 * 60 * 60 * 1000);
}

	

	public void timeClickPick(View v) {
		// Opens at the current hour with the minute pushed one step forward and then rounded: at
		// 22 minutes it passes 37, which rounds to 30. The chosen time goes to timeSetListener1,
		// the pickup listener.
		CustomTimePickerDialog1 timePickerDialog = new CustomTimePickerDialog1(this, timeSetListener1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), CustomTimePickerDialog1.getRoundedMinute(Calendar.getInstance().get(Calendar.MINUTE) + CustomTimePickerDialog1.TIME_PICKER_INTERVAL), true);
		timePickerDialog.setTitle("Set hours and minutes");
		timePickerDialog.show();
	}

	public void timeClickDrop(View v) {
		// Drop-off counterpart, delivering the chosen time to timeSetListener.
		CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(this, timeSetListener, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), CustomTimePickerDialog.getRoundedMinute(Calendar.getInstance().get(Calendar.MINUTE) + CustomTimePickerDialog.TIME_PICKER_INTERVAL), true);
		timePickerDialog.setTitle("Set hours and minutes");
		timePickerDialog.show();
	}

	/**
	 * Time picker that snaps the minute to a multiple of TIME_PICKER_INTERVAL each time the user
	 * changes it.
	 */
	static class CustomTimePickerDialog extends TimePickerDialog {
		private boolean mIgnoreEvent = false;
		public static final int TIME_PICKER_INTERVAL = 15;
		public CustomTimePickerDialog(Context context,OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
			super.onTimeChanged(timePicker, hourOfDay, minute);
			// Setting the minute fires onTimeChanged again; the flag makes that nested call skip
			// rounding so it does not recurse.
			if (!mIgnoreEvent) {
				minute = getRoundedMinute(minute);
				mIgnoreEvent = true;
				timePicker.setCurrentMinute(minute);
				mIgnoreEvent = false;
			}
		}

		public static int getRoundedMinute(int minute) {

			// Rounds down to the step, except that one past a step jumps up a whole step, matching
			// a spinner moving up by one. So 16 becomes 30, 14 falls to 0, and 46 becomes 60,
			// which wraps to 0 without advancing the hour.
			if (minute % TIME_PICKER_INTERVAL != 0) {
				int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
				minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
				if (minute == 60)
					minute = 0;
			}
			return minute;
		}
	}
	
	
	/**
	 * Same snapping behaviour as CustomTimePickerDialog, used for the pickup time.
	 */
	static class CustomTimePickerDialog1 extends TimePickerDialog {
		private boolean mIgnoreEvent = false;
		public static final int TIME_PICKER_INTERVAL = 15;
		public CustomTimePickerDialog1(Context context,OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
			super.onTimeChanged(timePicker, hourOfDay, minute);
			if (!mIgnoreEvent) {
				minute = getRoundedMinute(minute);
				mIgnoreEvent = true;
				timePicker.setCurrentMinute(minute);
				mIgnoreEvent = false;
			}
		}

		public static int getRoundedMinute(int minute) {

			if (minute % TIME_PICKER_INTERVAL != 0) {
				int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
				minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
				if (minute == 60)
					minute = 0;
			}
			return minute;
		}
	}
	
	private TimePickerDialog.OnTimeSetListener timeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// The field shows "HH:mm". Timehourly keeps "HHmm" (9:05 gives "0905") for the booking
			// extras, and Timehourly1 keeps "09:05" for date parsing.
			editText2.setText(new StringBuilder().append(String.format("%02d", hour))
					.append(":").append(String.format("%02d", minute)));
			Timehourly = new StringBuilder().append(String.format("%02d", hour))
					.append(String.format("%02d", minute)).toString();	
			Timehourly1 = new StringBuilder().append(String.format("%02d", hour))
					.append(":").append(String.format("%02d", minute)).toString();
			
		}
	};
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Drop-off counterpart, filling editText4, Timedaily and Timedaily1.
			editText4.setText(new StringBuilder().append(String.format("%02d", hour))
					.append(":").append(String.format("%02d", minute)));
			Timedaily = new StringBuilder().append(String.format("%02d", hour))
					.append(String.format("%02d", minute)).toString();
			Timedaily1 = new StringBuilder().append(String.format("%02d", hour))
					.append(":").append(String.format("%02d", minute)).toString();
			
		}
	};

	public void prev(View v)
	{
		Intent in=new Intent(MylesCarBookActivity.this,MainTabActivity.class);
		// CLEAR_TOP removes activities above an existing MainTabActivity in the task, so the tab
		// screen is brought back instead of a new copy being stacked.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}
	
	@Override
	public void onBackPressed() {	
		// super finishes this activity; the intent then returns to the tab screen with the same
		// CLEAR_TOP behaviour as prev.
		super.onBackPressed();
		Intent in=new Intent(MylesCarBookActivity.this,MainTabActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}
	
	public void GoToEasyCabs(View v) {
		Intent i = new Intent(MylesCarBookActivity.this, GoogleMapsActivity.class);
		startActivity(i);
	}
	
	/**
	 * Loads the city list off the UI thread and fills the city spinner with it on completion.
	 */
	class MyRssReadTask extends AsyncTask<String, Void, Void> {
		
		ProgressDialog waitingDialog;
		
		protected void onPreExecute() {
			waitingDialog = new ProgressDialog(MylesCarBookActivity.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();
			super.onPreExecute();
		}
		
		protected Void doInBackground(String... Url) {
			// Runs on a background thread and writes the shared field, which onPostExecute reads
			// back on the UI thread after this returns.
			arrayList = new NewsParser().getData(Constant.temp_url, tempparameter, Constant.FillCityMethod, MylesCarBookActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			waitingDialog.dismiss();
			// A null or empty result is reported as lost internet access. The spinner then gets no
			// entries, so cityname stays null and bookNow refuses to proceed.
			if(arrayList==null || arrayList.size()==0)
			{
				showToast("No Internet Access ");
			}
			else {
				// Starts at 1, skipping row 0; the city listener's pos+1 relies on this.
				for (int i = 1; i < arrayList.size(); i++) {
					System.out.println(arrayList.get(i).getCityNameId());
					list.add(arrayList.get(i).getCityNameId());
					System.out.println("myles car " + arrayList.get(i).getCityNameId());

				}
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MylesCarBookActivity.this,
						android.R.layout.simple_spinner_item, list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				cityselect.setAdapter(dataAdapter);
			}
			super.onPostExecute(result);
		}
		
		void showToast(String msg) {
			Toast.makeText(MylesCarBookActivity.this,msg, Toast.LENGTH_SHORT).show();
			
		}


	}


	/**
	 * Fetches sub-locations for the chosen city, then on completion works out the duration and
	 * opens the map screen.
	 */
	class MyRssReadTask1 extends AsyncTask<String, Void, Void>
	{

		ProgressDialog waitingDialog;

		protected void onPreExecute()
		{
			waitingDialog = new ProgressDialog(MylesCarBookActivity.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();
			super.onPreExecute();
		}

		protected Void doInBackground(String... Url) {


			arrayList1 = new NewsParser().getData(Constant.temp_url, tempparameter1, Constant.GetSubLocationNameMethod, MylesCarBookActivity.this);

			int n=arrayList1.size();
			System.out.println("size " + n);
			for(int i=1;i<arrayList1.size();i++)
			{
				System.out.println("Mylescarbooking "+arrayList1.get(i).getSubLocationNames());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			waitingDialog.dismiss();
			try {
				// Both strings must match the parser pattern, e.g. "...-03-05 09:30". The dates
				// come from the date pickers and the times from the time-set listeners. If any
				// part was never set, the string holds "null", parse throws, and the empty catch
				// leaves duration at the value the hour spinner gave.
				String pickup = fromDate + " "+Timehourly1;
				String dropOff = DateIn + " "+Timedaily1;
				SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				Date d3 = myFormat.parse(pickup);
				Date d4 = myFormat.parse(dropOff);
				Calendar cal3 = Calendar.getInstance();
				cal3.setTime(d3);
				Calendar cal4 = Calendar.getInstance();
				cal4.setTime(d4);

				System.out.println("---");
				System.out.println("Manual   "+d3+" hi "+d4+" helloo "+calculateDays(d3,d4));

				// duration is replaced by the whole days between pickup and drop-off only when both
				// strings parse. In hourly mode it keeps the spinner's hour count.
				long days = calculateDays(d3,d4);
				if (!PkgType.equalsIgnoreCase("Hourly"))
					duration=Long.toString(days);
				System.out.println("duration"+duration);
			}catch(Exception e){

			}

			System.out.println("PkgType"+PkgType);

			// Hourly sends fromDate as both dates, the pickup time as both times and the hour
			// count as duration. Daily sends the separate drop-off date and time and the day count
			// under the same extra names.
			if (PkgType.equalsIgnoreCase("Hourly"))
			{
				Intent in=new Intent(MylesCarBookActivity.this,GoogleMapsActivityTest.class);
				in.putExtra("CityId", CityId); 
				in.putExtra("fromDate", fromDate); 
				in.putExtra("DateIn", fromDate); 
				in.putExtra("PickupTime", Timehourly); 
				in.putExtra("DropOffTime", Timehourly); 
				in.putExtra("SubLocation", SubLocation);
				in.putExtra("numberofhour", duration);
				in.putExtra("PkgType", PkgType);
				startActivity(in);
			}
			else
			{
				Intent in=new Intent(MylesCarBookActivity.this, GoogleMapsActivityTest.class);
				in.putExtra("CityId", CityId); 
				in.putExtra("fromDate", fromDate); 
				in.putExtra("DateIn", DateIn); 
				in.putExtra("PickupTime", Timehourly); 
				in.putExtra("DropOffTime", Timedaily); 
				in.putExtra("SubLocation", SubLocation);
				in.putExtra("numberofhour", duration);
				in.putExtra("PkgType", PkgType);
				startActivity(in);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Toggles the slide menu by scrolling the container, with the static menuOut tracking which
	 * side is showing.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		FacebookSlideView scrollView;
		
		View menu;
		
		public ClickListenerForScrolling(FacebookSlideView scrollView, View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			int menuWidth = menu.getMeasuredWidth();

			// The menu is made visible before scrolling so it shows as it slides in.
			menu.setVisibility(View.VISIBLE);
			// When the menu is closed, this scrolls to x=20, near the left edge where the menu
			// sits. Otherwise it scrolls to the menu's width, which brings child 1, the form, into
			// view.
			int left = 0;
			if (!menuOut) {

				Log.d("===slide==", "Scroll to right");
				Log.d("===clicked==", "clicked");
				left = 20;
				scrollView.smoothScrollTo(left, 0);
			} else {
				Log.d("===slide==", "Scroll to left");
				Log.d("===clicked==", "clicked");
				left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}

			// Flipped after each click, so the next click scrolls the other way.
			menuOut = !menuOut;

		}

	}

	/**
	 * Sizes the container's children so the menu leaves room for the slide button.
	 */
	static class SizeCallbackForMenu implements FacebookSlideView.SizeCallback {
		
		int btnWidth;
		
		View btnSlideRight;
		
		public SizeCallbackForMenu(View btnSlideRight) {
			super();
			this.btnSlideRight = btnSlideRight;
			

		}


		@Override
		public void onGlobalLayout() {
			// Records the button's measured width; until this runs, btnWidth is 0 and the menu
			// gets the full width.
			btnWidth = btnSlideRight.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
			
			}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			
			// Only child 0, the menu, is narrowed: with w of 480 and a 60-wide button the menu
			// gets 420 while the form keeps 480. Results go into dims rather than being returned.
			if (idx == menuIdx) {
				dims[0] = w - btnWidth;
			}
		}

	}

	private class SlideMenuClickListener implements
	ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}

	/**
	 * Positions follow the drawer item order built in onCreate; any other position does nothing.
	 */
	private void displayView(int position) {
		switch (position) {
		case 0:
			Intent user = new Intent(MylesCarBookActivity.this, UserData.class);
			try{
				// Uses the same source as the header, falling back to the saved "userdetails"
				// string.
				user.putExtra("userdata", Constant.address.get(0).toString());
			} catch (Exception e){
				user.putExtra("userdata", PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("userdetails", "").toString());
			}
			startActivity(user);
			break;
		case 1:
			// With CLEAR_TOP and no single-top flag, an existing instance is finished and
			// recreated, which gives a fresh form.
			Intent in3=new Intent(MylesCarBookActivity.this,MylesCarBookActivity.class);
			in3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in3);
			break;
		case 2:
			Intent in=new Intent(MylesCarBookActivity.this,BookingHistory.class);
			startActivity(in);
			break;
		case 3:
			// Logout clears every default preference, including the saved user details, and
			// empties the shared address list, so neither header source survives. The CLEAR_TOP
			// intent then opens the login screen.
			SharedPreferences myPrefs = PreferenceManager
			.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor editor = myPrefs.edit();

			// Clear it
			editor.clear();

			editor.commit();
			Intent logout = new Intent(MylesCarBookActivity.this,
					LoginSecond.class);
			logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (Constant.address.size() > 0) {
				Constant.address.clear();
			}
			startActivity(logout);
			finish();

			break;
		default:
			break;
		}

	}

}
