/*
 * Fetches pending card-payment details for the stored mobile number from a SOAP web service and
 * hands them to PaymentGateWayActivity. onCreate stores the request parameter and method name in a
 * Constant object. onResume, when the network is up, starts AsyncCallWS; its background step calls
 * callWebServiceforpayment, which parses the reply through Showresult into the booking fields.
 * onPostExecute then splits the guest name, parses the amount and builds the customer and extras
 * in getData. If a wallet user is stored, it waits for a wallet balance before launching the
 * gateway screen. These steps pass data only through the activity's fields, so they depend on this
 * order.
 */
package com.tortenor.paymentgateway;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belretia.sdk.webops.GetBalanceFrmServerAsync;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.citruspaylib.model.ExtraParams;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.constant.util.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.io.IOException;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GoForPaymentActivity extends Activity implements
		View.OnClickListener {

	private ImageView payNow;

	private Customer mCustomer;
	private ExtraParams mExtraParams;

	/**
	 * Holds the '#'-separated parts of the balance token; only element 0 is used, as the wallet
	 * balance.
	 */
	private String[] balance;
	private String getmail;
	private String walletBalance;
	private String name = "", fname = "", lname = "";
	/**
	 * Amount parsed from PaymentAmount in onPostExecute; it stays 0.0 until then and is sent both
	 * as the order amount and as tempPaymentAmount.
	 */
	float money = 0.0f;
	/**
	 * Carries the parameter string and method name from onCreate to the background call in
	 * AsyncCallWS.
	 */
	private Constant con = new Constant();
	private String temp_url_payment = "http://tms.example:8097/";
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	/**
	 * Booking fields filled by Showresult from the service reply; they start as "" and are reset
	 * to "" when null, so the Intent extras never carry null.
	 */
	private String bookingID = "", PaymentAmount = "", guestName = "",
			callID = "", callerno = "", vehicleno = "", tripstatus = "",
			driverNumber = "";
	private final HashMap<String, String> authorizationReturnParameters = new HashMap<>();
    /**
     * Set to 1 by the background call on a socket timeout, then read and reset to 0 in
     * onPostExecute, which AsyncTask runs after doInBackground has finished.
     */
    private int timedout = 0;
	
	/**
	 * Merchant transaction id regenerated on each successful load, before getData copies it into
	 * the extra parameters.
	 */
	public String generateRandomTransactionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String phone = NewsParser.Phone1;

		// key to send the parameter
		String tempparameter = "MobileNo=" + phone;
		// method which is getting called at server side
		String temp_method_name = "Get_MobileCCPaymentDetails";
		// assigning the global home page variable so, that in Google map the
		// case can be handled
		com.fenlavik.parsing.Constant.HOME_PAGE = 1;
		// The parameter is a single name=value pair, so callWebServiceforpayment takes its
		// one-pair branch and adds one property, MobileNo, holding the phone number.
		con.setParameter(tempparameter);
		con.setMethodname(temp_method_name);
		
		// The stored wallet user later decides whether the balance lookup runs; a missing key
		// yields "" and the lookup is skipped.
		SharedPreferences wallet = PreferenceManager.getDefaultSharedPreferences(GoForPaymentActivity.this);
		getmail = wallet.getString("wallet_user", "");
	}

	/**
	 * Builds the customer and payment extras from fname, lname, money and
	 * generateRandomTransactionId, so it must run after onPostExecute has set them; money becomes
	 * the order amount as a string, e.g. 250.0f gives "250.0".
	 */
	private void getData() {

		mCustomer = new Customer();
		
		mCustomer.setFirstName(fname);
		mCustomer.setLastName(lname);
		mCustomer.setEmail(NewsParser.EmailID);
		mCustomer.setPhoneNumber(NewsParser.Phone1);
		
		// Add extras parameters according to your business requirements -
		// Optional
		mExtraParams = new ExtraParams();

		// Compulsory
		mExtraParams.setReturnUrl("http://www.payment-return.example/mob-sig/response.php");

		// Compulsory
		mExtraParams.setOrderAmountValue(String.valueOf(money));

		mExtraParams.setMerchantTxnId(generateRandomTransactionId);
		mExtraParams.setCurrency("INR");

	}

	@Override
	public void onClick(View v) {
		// Starts the gateway screen with the objects made by getData; until getData has run, both
		// extras are null.
		Intent launchIntent = new Intent(this, PaymentGateWayActivity.class);
		launchIntent.putExtra("paramCustomer",
				mCustomer);
		launchIntent.putExtra("paramExtras",
				mExtraParams);
		startActivity(launchIntent);
	}

	public String generateRandomMerchantTransactionId() {
		// Draws 64 random bits from SecureRandom, giving a non-negative value from 0 to 2^64-1,
		// written as up to 20 decimal digits.
		BigInteger b = new BigInteger(64, new java.security.SecureRandom());
		return b.toString();
	}
	
	
	/**
	 * Sends one SOAP 1.1 call named methodname to url and passes the reply to Showresult; it is
	 * synchronized on the activity, so overlapping calls run one at a time.
	 */
	public synchronized void callWebServiceforpayment(String param, String methodname, String url) {

        SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
        // Splits name=value pairs on '&': "A=1&B" adds A with value 1 and B with an empty value,
        // while a lone pair such as the MobileNo one goes to the else branch.
        String[] preProperties = param.split("&");
        if (preProperties.length > 1) {
            for (int k = 0; k < preProperties.length; k++) {
                String[] properties = preProperties[k].split("=");
                if (properties.length > 1) {
                    request.addProperty(properties[0], properties[1]);
                } else {
                    request.addProperty(properties[0], "");
                }
            }
        } else {
            String[] preProperties1 = param.split("=");
            request.addProperty(preProperties1[0], preProperties1[1]);
        }

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapSerializationEnvelope.VER11);
        // Turns on ksoap2's .NET-compatible serialization for this envelope.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);

        // The transport waits 120000 ms, two minutes, before a read gives up with
        // SocketTimeoutException.
        HttpTransportSE hts = new HttpTransportSE(url, 120000);
        // The SOAP action is the namespace followed directly by the method name.
        String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;

        try {

            hts.call(SOAP_ACTION, soapEnvelope);
            SoapObject result = (SoapObject) soapEnvelope.getResponse();
            Showresult(methodname, result);
            System.out.println("result " + result);
        } 
      catch (SocketTimeoutException e) {
			// A timeout is only recorded here for onPostExecute to report; other IO errors are
			// logged, anything else is ignored, and in both cases the booking fields keep their
			// previous values.
			timedout = 1;
	  }
	  catch (IOException ex) {

			Log.e("sdcard-err2:", ex.getMessage() == null ? "IO Exception"
                    : ex.getMessage());
        } catch (Exception e) {
        }
    }
	
	private void Showresult(String methodname, SoapObject result) {

        // The reply is a DataSet: property 1 is the diffgram, which holds NewDataSet, which in
        // turn holds the Table rows.
        SoapObject diffgram = (SoapObject) result.getProperty(1);
        SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
        SoapObject Table = (SoapObject) NewDataSet.getProperty("Table");
        boolean isPaymentDetails = methodname.equals("Get_MobileCCPaymentDetails");

		try {
			if (isPaymentDetails) {
				// For each index below Table's property count, reads child i of NewDataSet and
				// copies its columns; with several rows the last one read wins, and a missing
				// column throws and is skipped, keeping the earlier value.
				for (int i = 0; i < Table.getPropertyCount(); i++) {
					SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
					try {
						callID = RepInfo.getPropertyAsString("CallID");
					} catch (Exception e) {
					}
					try {
						bookingID = RepInfo.getPropertyAsString("SERIALNO");
					} catch (Exception e) {
					}
					try {
						PaymentAmount = RepInfo
								.getPropertyAsString("TOTALCHARGES");
					} catch (Exception e) {
					}
					try {
						callerno = RepInfo.getPropertyAsString("callerno");
					} catch (Exception e) {
					}
					try {
						guestName = RepInfo.getPropertyAsString("callername");
					} catch (Exception e) {
					}
					try {
						vehicleno = RepInfo.getPropertyAsString("vehicleno");
					} catch (Exception e) {
					}
					try {
						tripstatus = RepInfo.getPropertyAsString("tripstatus");
					} catch (Exception e) {
					}
					try {
						driverNumber = RepInfo
								.getPropertyAsString("DRIVERMOBILENO");
					} catch (Exception e) {
					}
					// These null checks keep every field non-null before it is put into the Intent
					// extras.
					if (callID == null) {
						callID = "";
					}
					if (bookingID == null) {
						bookingID = "";
					}
					if (PaymentAmount == null) {
						PaymentAmount = "";
					}
					if (callerno == null) {
						callerno = "";
					}
					if (guestName == null) {
						guestName = "";
					}
					if (vehicleno == null) {
						vehicleno = "";
					}
					if (tripstatus == null) {
						tripstatus = "";
					}
					if (driverNumber == null) {
						driverNumber = "";
					}
				}
			} 
		} catch (Exception e) {
		}
	}
	
	

	
	/**
	 * Handler for a back control; it runs the default back behaviour, which finishes the activity.
	 */
	public void prev(View v) {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume; without a network it shows a toast, opens GoogleMapsActivity
		// and finishes this screen.
		if (Utils.isNetworkAvailable(GoForPaymentActivity.this)) {
			AsyncCallWS task = new AsyncCallWS();
			task.execute();
		} else {
			Toast.makeText(GoForPaymentActivity.this, "No Network Connection!!!",
					Toast.LENGTH_SHORT).show();

			Intent in = new Intent(GoForPaymentActivity.this,
					GoogleMapsActivity.class);
			startActivity(in);
			finish();
		}
	}
	
	public class AsyncCallWS extends AsyncTask<String, Void, Void> {
		protected ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread, so it only fills fields; all UI work waits for
			// onPostExecute.
			callWebServiceforpayment(con.getParameter(), con.getMethodname(),
					temp_url_payment);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is null when onPreExecute failed to create it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			if(timedout == 1) {
				Toast.makeText(
						GoForPaymentActivity.this,
						"Connection Timed Out. May be your Connection is too slow !!!",
						Toast.LENGTH_SHORT).show();
				timedout=0;
				finish();
			} else {
				generateRandomTransactionId = generateRandomMerchantTransactionId();

				name = guestName;
	
				try {
					// An empty guest name means no payment detail was read, so the else branch
					// opens the gateway with only check=true.
					if ((name != null) && (!name.equalsIgnoreCase(""))) {
						// Only the first two words are kept: "A B C" gives fname "A" and lname
						// "B", while a single word goes to fname with an empty lname.
						String[] namestring = name.split(" ");
						if (namestring.length > 1) {
							fname = namestring[0];
							lname = namestring[1];
						} else {
							fname = name;
							lname = "";
						}
	
						// A blank or non-numeric amount throws here; the catch at the end only
						// prints it, and no screen is opened.
						money = Float.parseFloat(PaymentAmount);	
						
						getData();
						// Callback for the balance lookup: the text before the first '#' is the
						// balance, so "10.50#x" gives "10.50". A token without '#' gives "0.00",
						// and a null token leaves walletBalance unchanged.
						JSONTaskComplete listener = new JSONTaskComplete() {
							@Override
							public void onTaskExecuted(JSONObject[] args, String token) {
	
								if (token != null) {
									if (token.contains("#")) {
										balance = token.split("#");
										walletBalance = balance[0];
									} else {
										walletBalance = "0.00";
									}
								}
								
	
								Intent launchIntent = new Intent(
										GoForPaymentActivity.this,
										PaymentGateWayActivity.class);
								launchIntent.putExtra(
										"paramCustomer",
										mCustomer);
								launchIntent.putExtra(
										"paramExtras",
										mExtraParams);
	
								launchIntent.putExtra("tempRandomBookingID",
										generateRandomTransactionId);
								launchIntent.putExtra("tempBookingID", bookingID);
								launchIntent.putExtra("tempGuestName", guestName);
								launchIntent.putExtra("tempCallID", callID);
								launchIntent.putExtra("tempCallerno", callerno);
								launchIntent.putExtra("tempVehicleno", vehicleno);
								launchIntent.putExtra("tempTripstatus", tripstatus);
								launchIntent.putExtra("tempPaymentAmount", money);
								launchIntent.putExtra("tempDriverNo", driverNumber);
								launchIntent.putExtra("balance", walletBalance);
								launchIntent.putExtra("check", false);
								startActivity(launchIntent);
								GoForPaymentActivity.this.finish();
							}
	
						};
	
						// The balance is looked up only for a stored wallet user; otherwise the
						// same extras are sent at once with a balance of "0.00".
						if(!getmail.equals("")) {
							GetBalanceFrmServerAsync getBalanceFrmServerAsync = new GetBalanceFrmServerAsync(GoForPaymentActivity.this, listener);
							getBalanceFrmServerAsync.execute();
						} else {
							Intent launchIntent = new Intent(
									GoForPaymentActivity.this,
									PaymentGateWayActivity.class);
							launchIntent.putExtra(
									"paramCustomer",
									mCustomer);
							launchIntent.putExtra(
									"paramExtras",
									mExtraParams);
	
							launchIntent.putExtra("tempRandomBookingID",
									generateRandomTransactionId);
							launchIntent.putExtra("tempBookingID", bookingID);
							launchIntent.putExtra("tempGuestName", guestName);
							launchIntent.putExtra("tempCallID", callID);
							launchIntent.putExtra("tempCallerno", callerno);
							launchIntent.putExtra("tempVehicleno", vehicleno);
							launchIntent.putExtra("tempTripstatus", tripstatus);
							launchIntent.putExtra("tempPaymentAmount", money);
							launchIntent.putExtra("tempDriverNo", driverNumber);
							launchIntent.putExtra("balance", "0.00");
							launchIntent.putExtra("check", false);
							startActivity(launchIntent);
							GoForPaymentActivity.this.finish();
						}
					} else {
						Intent intent = new Intent(GoForPaymentActivity.this, PaymentGateWayActivity.class);
						intent.putExtra("check", true);
						startActivity(intent);
	                    GoForPaymentActivity.this.finish();
					}
					
				} catch (Exception e) {
					System.out.println("Exception???????????" +e);
				}
			}
		}


		@Override
		protected void onPreExecute() {
			try {
				// The dialog cannot be dismissed by the user, so it stays until onPostExecute; if
				// creating it throws, the field stays null.
				progressDialog = new CustomProgressDialog(GoForPaymentActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
