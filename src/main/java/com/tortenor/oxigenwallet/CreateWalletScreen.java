/*
 * Creates a wallet from the mobile number, date of birth, name and verification code typed here:
 * CreateWalletAsynctask sends them and hands the XML reply to a CreateWalletListner. initValues
 * fills fields from the launching intent before any listener is attached, and focusing the
 * date-of-birth field opens a picker dialog that writes back dd/MMM/yyyy text. Submit checks the
 * inputs in a fixed order, shows a progress dialog and starts the task. The listener dismisses the
 * dialog, reads the ResponseCode of each Wallet element, and either shows the message or moves on
 * to LoadBalanceHomeScreen, forwarding the booking extras when the screen type is "4".
 */
package com.tortenor.oxigenwallet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenrorio.citruspaylib.model.Customer;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.oxigenwallet.asynctask.CreateWalletAsynctask;
import com.tortenor.oxigenwallet.interfaces.CreateWalletListner;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CreateWalletScreen extends Activity {
	private EditText _mobile_edtext, _dateofbirth, _name_edittext, _verificationcode;
	private Button _submit;
	/**
	 * _mobile keeps the intent's "Mobile" value with its two-character prefix, while _screentype
	 * picks where a successful reply leads ("2" or "4").
	 */
	private String _mobile, _screentype;
	private ProgressDialog _progress;
	private CreateWalletListner _createlistner;
	private Calendar mCalen;
	private int year, month, day;
	private String _randomBookingId;
	/**
	 * These booking values are read from the intent only to be forwarded unchanged when the screen
	 * type is "4".
	 */
	private String _bookingID;
	private String _callID;
	private String _vehicleno;
	private String _guestName;
	private String _callerno;
	private String _tripstatus;
	private String _driverNo;
	private Customer _customer;
	private String _paymentAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createwalletscreen);
		_mobile_edtext = (EditText) findViewById(R.id.mobile_edittext);
		_dateofbirth = (EditText) findViewById(R.id.dob_edittext);
		_name_edittext = (EditText) findViewById(R.id.name_edittext);
		_verificationcode = (EditText) findViewById(R.id.verification_edittext);
		_submit = (Button) findViewById(R.id.submit);
		// The dialog cannot be cancelled by back or an outside touch, so it stays up until the
		// listener dismisses it.
		_progress = new CustomProgressDialog(this);
		_progress.setCancelable(false);
		_progress.setCanceledOnTouchOutside(false);
		// Must run after the views are found, because it writes the stripped mobile number into
		// _mobile_edtext.
		initValues();
		_dateofbirth.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires on every gain of focus; both dialog buttons move focus to the name field,
				// so returning to this field reopens the picker.
				if (hasFocus) {
					openDatePicker();
				}
			}
		});
		_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String datebirth = _dateofbirth.getText().toString();
				String name = _name_edittext.getText().toString();
				String verificationcode = _verificationcode.getText().toString().trim();
				String lastname = null;
				// Splits on single spaces: "first second third" gives first name "first" and last
				// name "second", and the third word is dropped.
				String[] firstlast = name.trim().split(" ");
				// The typed number gets the "91" prefix before it is sent; validation below works
				// on the unprefixed text.
				final String mob = "91" + _mobile_edtext.getText().toString();
				try {
					if (firstlast.length > 1) {
						lastname = firstlast[1];
					} else {
						lastname = "";
					}
				} catch (Exception e) {
				}
				// Checks run in this order and only the first failing one is reported; the name
				// check uses the untrimmed text.
				if (_mobile_edtext.getText().toString().trim().matches("")) {
					Toast.makeText(CreateWalletScreen.this, "Please enter mobile number !!!", Toast.LENGTH_SHORT).show();
				} else if (datebirth.matches("")) {
					Toast.makeText(CreateWalletScreen.this, "Please enter date of Birth !!!", Toast.LENGTH_SHORT).show();
				} else if (name.matches("")) {
					Toast.makeText(CreateWalletScreen.this, "Please enter your name !!!", Toast.LENGTH_SHORT).show();
				} else if (!mobilenocheck(_mobile_edtext.getText().toString().trim())) {
					Toast.makeText(CreateWalletScreen.this, "Please enter valid mobile number !!!", Toast.LENGTH_SHORT).show();
				} else {
					// A new listener is built on each valid submit and captures mob, so a success
					// with screen type "2" forwards exactly the number that was sent.
					_createlistner = new CreateWalletListner() {

						@Override
						public void onTaskExecuted(JSONObject paymentObject[], String message) {
							if (_progress != null) {
								_progress.dismiss();
							}
							// A null message means no reply came back from the task, which is
							// reported as the server being unreachable.
							if (message != null) {
								if (_progress != null) {
									_progress.dismiss();
								}
								DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
								try {
									factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
								} catch (ParserConfigurationException e) {
									// feature not supported by this parser
								}
								try {
									DocumentBuilder builder = factory.newDocumentBuilder();
									// the response XML is wrapped in one leading and one trailing character
									InputSource is = new InputSource(new StringReader(message.substring(1, message.length() - 1)));

									Document doc = builder.parse(is);
									// Each Wallet element is handled in turn, so a reply with
									// several of them shows several toasts or navigations.
									NodeList lstPersons = doc.getElementsByTagName("Wallet");

									Node firstPersonNode = lstPersons.item(0);
									if (firstPersonNode != null)
										System.out.println(firstPersonNode.getTextContent());
									for (int i = 0; i < lstPersons.getLength(); i++) {
										Node thisperson = lstPersons.item(i);
										if (thisperson.getNodeType() == Node.ELEMENT_NODE) {
											Element anElement = (Element) thisperson;

											String responseCode = getValue("ResponseCode", anElement);
											String responseMessage = getValue("ResponseMessage", anElement);
											String referenceId = getValue("ReferenceId", anElement);

											System.out.println(responseCode + " \n" + responseMessage + " \n" + referenceId);
											// A "1002" code only shows the server message and
											// leaves the user on this screen to correct the input.
											if (responseCode.equals("1002")) {
												Toast.makeText(CreateWalletScreen.this, responseMessage, Toast.LENGTH_SHORT).show();
											} else if (responseCode.equals("0") && _screentype.equals("2")) {
												Intent intent = new Intent(CreateWalletScreen.this, LoadBalanceHomeScreen.class);
												intent.putExtra("Mobile", mob);
												startActivity(intent);
												finish();
												Toast.makeText(CreateWalletScreen.this, responseMessage, Toast.LENGTH_SHORT).show();
											} else if (responseCode.equals("0") && _screentype.equals("4")) {
												Intent intent = new Intent(CreateWalletScreen.this, LoadBalanceHomeScreen.class);
												// Here the intent's original "Mobile" value is
												// forwarded, not the number typed in this screen,
												// and _bookingID is sent under both TXNID and
												// BOOKINGID.
												intent.putExtra("Mobile", _mobile);
												intent.putExtra("ScreenType", "4");
												intent.putExtra("RANDOMTXNID", _randomBookingId);
												intent.putExtra("TXNID", _bookingID);
												intent.putExtra("AMOUNT", _paymentAmount);
												intent.putExtra("BOOKINGID", _bookingID);
												intent.putExtra("CALLID", _callID);
												intent.putExtra("VEHICLENO", _vehicleno);
												intent.putExtra("GUESTNAME", _guestName);
												intent.putExtra("CALLERNO", _callerno);
												intent.putExtra("TRIPSTATUS", _tripstatus);
												intent.putExtra("DRIVERNO", _driverNo);
												intent.putExtra("CUSTOMER", _customer);
												startActivity(intent);
												finish();
												Toast.makeText(CreateWalletScreen.this, responseMessage, Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(CreateWalletScreen.this, responseMessage, Toast.LENGTH_SHORT).show();
											}
										}
									}
								} catch (ParserConfigurationException e) {
									e.printStackTrace();
								} catch (SAXException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {

								Toast.makeText(CreateWalletScreen.this, "Server is Unreachable !!!", Toast.LENGTH_SHORT).show();
							}

						}

					};
					// The progress dialog is shown only when the task is actually started, so it
					// is never left up without a callback to dismiss it.
					if (Utils.isNetworkAvailable(CreateWalletScreen.this)) {
						if (_progress != null) {
							_progress.show();
						}
						CreateWalletAsynctask createWalletTask = new CreateWalletAsynctask(mob, datebirth, firstlast[0], lastname, verificationcode, _createlistner);
						createWalletTask.execute("");
					} else {
						Toast.makeText(CreateWalletScreen.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	public void openDatePicker() {
		final Dialog dialog = new Dialog(CreateWalletScreen.this);
		dialog.setContentView(R.layout.date_dialog);
		dialog.setTitle("Set Date of Birth");
		final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datepicker_dialog);
		final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timepicker_dialog);
		// mCalen holds the current time; the picker's maximum is derived from it, ten years
		// earlier.
		mCalen = Calendar.getInstance();
		long timeInMilliseconds = 0;
		try {
			// latest selectable birth date is ten years ago
			Calendar cal = Calendar.getInstance();
			cal.setTime(mCalen.getTime());
			cal.add(Calendar.YEAR, -10);
			Date newDate = cal.getTime();
			// Date's text is always in English, whatever the phone's language
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
			// Date.toString is turned back into a Date through this English pattern; if parsing
			// fails, timeInMilliseconds stays 0 and the maximum becomes the epoch start.
			Date mDate = sdf.parse(newDate + "");
			timeInMilliseconds = mDate.getTime();
			System.out.println("Date in milli :: " + timeInMilliseconds);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		dp.setMaxDate(timeInMilliseconds);
		// Only the date is wanted, so the time picker in the shared layout is hidden.
		tp.setVisibility(View.GONE);
		dialog.show();
		Button setButton = (Button) dialog.findViewById(R.id.datedialogButtonOK);
		Button cancelButton = (Button) dialog.findViewById(R.id.datedialogButtonNO);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				_name_edittext.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(_name_edittext, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		setButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int day = dp.getDayOfMonth();
				// DatePicker months are zero-based, so one is added before the month is formatted.
				int month = dp.getMonth() + 1;
				int year = dp.getYear();
				try {

					String monthname = formatMonth(month);

					String dayText = day + "";
					// Day 5 becomes "05", so March 5, 1990 is written as "05/Mar/1990" in an
					// English locale.
					if (day < 10) {
						dayText = "0" + day;
					}
					String dateModified = dayText + "/" + monthname + "/" + year;
					_dateofbirth.setText(dateModified);
					dialog.dismiss();
					_name_edittext.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(_name_edittext, InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Returns the text of the first child of the first descendant named tag, or "" when there is
	 * no such descendant or it is empty.
	 */
	private static String getValue(String tag, Element element) {
		if (element.getElementsByTagName(tag).getLength() == 0)
			return "";
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = (Node) nodes.item(0);
		// Only the first child node is read; if that child is an element rather than text,
		// getNodeValue gives null.
		return node == null ? "" : node.getNodeValue();
	}

	public String formatMonth(int month) throws Exception {

		SimpleDateFormat monthParse = new SimpleDateFormat("MM");
		SimpleDateFormat monthDisplay = new SimpleDateFormat("MMM");

		// "3" is parsed as month three of 1970 and then formatted as its short name in the default
		// locale, such as "Mar".
		return monthDisplay.format(monthParse.parse(month + ""));

	}

	public boolean isStringEmptyByEquals(String text) {
		// Returns true for null, an empty string or only whitespace.
		if (text == null || text.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean mobilenocheck(String mobile) {
		// Adding "91" and then taking the text from index 2 gives back the trimmed input, so the
		// matcher sees "0" followed by the typed text.
		mobile = "91" + mobile.trim();
		String patternStr = "^([\\+](91))+([0-9]+$)|(^(0))+([0-9]+$)";
		Pattern pattern = Pattern.compile(patternStr);
		// With the leading "0", the second alternative of the pattern matches exactly when the
		// typed text is one or more digits.
		Matcher matcher = pattern.matcher("0" + mobile.subSequence(2, mobile.length()));
		boolean matchFound = false;
		if (matcher.matches()) {
			// The prefixed length of 12 requires exactly ten typed characters, for example "91"
			// plus "1234567890".
			if (mobile.length() == 12)
				matchFound = true;
		}
		return matchFound;
	}

	public void initValues() {

		try {
			_mobile = getIntent().getStringExtra("Mobile");
			// The two-character prefix is cut off for display; if "Mobile" is missing, this throws
			// and every field below stays null.
			_mobile_edtext.setText(_mobile.substring(2, _mobile.length()));
			_screentype = getIntent().getExtras().getString("ScreenType");
			_randomBookingId = getIntent().getExtras().getString("RANDOMTXNID");
			_bookingID = getIntent().getExtras().getString("TXNID");
			_callID = getIntent().getExtras().getString("CALLID");
			_vehicleno = getIntent().getExtras().getString("VEHICLENO");
			_guestName = getIntent().getExtras().getString("GUESTNAME");
			_callerno = getIntent().getExtras().getString("CALLERNO");
			_tripstatus = getIntent().getExtras().getString("TRIPSTATUS");
			_driverNo = getIntent().getExtras().getString("DRIVERNO");
			// The customer travels as a Serializable extra and is passed on the same way under
			// "CUSTOMER".
			_customer = (Customer) getIntent().getExtras().getSerializable("CUSTOMER");
			_paymentAmount = getIntent().getExtras().getString("AMOUNT");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
