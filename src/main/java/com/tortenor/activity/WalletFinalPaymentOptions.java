/*
 * Lets the customer settle the final trip payment in one of three ways: from the wallet balance,
 * by handing off to the PaymentOptions screen, or by tapping a saved option in the list. onCreate
 * reads the trip and customer data from the launching Intent into fields, builds the list adapter,
 * and wires the buttons and callbacks that share those fields. A tapped saved option first fetches
 * a request signature (createTransaction). fillDetails then builds paymentObject, and initiateTxn
 * sends it with Pay. A successful response opens Web3DSecureFinalPayment and closes this screen. A
 * wallet payment reports back through listener, which records the result with the server and opens
 * Transactionfinal.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.PaymentAdapterFinal;
import com.belretia.sdk.operations.JSONUtils;
import com.belretia.sdk.webops.GetSign;
import com.belretia.sdk.webops.MakePaymentFrmServerAsynch;
import com.belretia.sdk.webops.Pay;
import com.belretia.sdk.webops.UpdatedPaymentToServerAsync;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.mobile.client.subscription.OptionDetails;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.async.UpdateTMSCallback;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/*
 * This activity is created to provide UI for customers to enable him to select options 
 * for payment when he selects proceed for payment.(for final payment)....Payment using wallet,net banking or debit or credit card
 */
public class WalletFinalPaymentOptions extends Activity {

    // ListView for showing the payment options
    private ListView payList;
    /**
     * Built from the Intent values, so it must be created after initValuesFromIntent. Its payList
     * is indexed by the row position in the item click handler, so list rows and payList entries
     * must stay in the same order.
     */
    private PaymentAdapterFinal adapter;
    // Initialize a reference to current Activity
    private Activity mActivity;
    // initialize a generic JSONTaskCompleted listener
    private JSONTaskComplete taskExecuted;
    /**
     * listener receives the wallet payment result. The wallet click handler reads this field only
     * when the click runs, so assigning it later in onCreate still works, because clicks arrive
     * only after onCreate returns.
     */
    private JSONTaskComplete listener,SMSListner;
    // declare a Customer Object
    private Customer customer;
    // declare a JSON Object
    private JSONObject paymentObject;
    
    /**
     * Passed to UpdatedPaymentToServerAsync after a successful wallet payment; it digs the reply
     * status out of the returned SOAP tree.
     */
    private UpdateTMSCallback updateToServerListner;
    
    private Button btnMyWalletOpt;
    private Button btncrdrnetOpt;
    private RelativeLayout layoutBank, layoutCrDr;
    private Spinner banks;
    
    private String merchantTranId;
    private String merchantRandomTranId;
    private String totalAmount;
    private String bookingId;
    private String callId;
    private String callerNo;
    private String vehicleNo;
    private String guestName;
    private String tripStatus;
    private String driverNo;
    private String balance;
    
    /**
     * Set from the type of the tapped saved option and forwarded as the PAYMENTMODE extra when the
     * secure-payment page is opened.
     */
    private String paymentMode;
    
    /**
     * Shown only while a wallet payment is in flight, and dismissed either by listener or by
     * onPause.
     */
    private ProgressDialog pd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citrus_payment);

        // To start flurry agent.
        try {

            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(this, Constant.flurryKey);

            /**Track Android InApp*/
            /**InApp Tracker start*/
            Hashtable<String, Object> extraParams = new Hashtable<String, Object>();
            MimezaInAppTracker.inAppTrackerViewName(this, "Wallet Final Payment Page","","",extraParams);
            /**InAppTracker end*/

        } catch (Exception e) {

        }

        // Initialize views
        initView();
        // Reads the Intent extras before anything else uses them; a missing BALANCE extra leaves
        // balance null, which the next check replaces.
        initValuesFromIntent();
        if(balance==null)
        {
        	// The literal "0.00" matters: the wallet click handler compares balance against
        	// exactly this string to reject an empty wallet.
        	balance="0.00";
        }
        // For example, a balance extra of "150.00" shows "My Wallet Rs. 150.00", and a missing one
        // shows "My Wallet Rs. 0.00".
        btnMyWalletOpt.setText("My Wallet Rs. "+balance);

        mActivity = this;
        // Intialize Payment Option Adapter
        adapter = new PaymentAdapterFinal(WalletFinalPaymentOptions.this, merchantRandomTranId,
                merchantTranId, totalAmount, bookingId, callId,
                callerNo, vehicleNo, guestName, tripStatus, driverNo,customer,balance);

        //Set Adapter to List
        payList.setAdapter(adapter);
        
        
        btnMyWalletOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wallet user's email comes from the default shared preferences under
				// "wallet_user", or an empty string if it was never stored.
				String email=PreferenceManager.getDefaultSharedPreferences(WalletFinalPaymentOptions.this).getString("wallet_user", "");
				//Pay thru wallet.........
				Double amt = Double.parseDouble(totalAmount);
				Double walletBalance = Double.parseDouble(balance);
				// The string test comes before the numeric one, so a balance of exactly "0.00" is
				// refused even if the amount is also zero. A balance written as "0" falls through
				// to the numeric test. Example: amount "250.00" with balance "100.50" gives 250.0
				// > 100.5, so the load-wallet toast is shown and no request is made.
				if(balance.equals("0.00"))
				{
					Toast.makeText(getApplicationContext(), "Not Enough Balance in Wallet.", Toast.LENGTH_LONG).show();
				}
				else if(amt>walletBalance)
				{
					Toast.makeText(getApplicationContext(), "Not Enough Balance in Wallet."+"Please load wallet!", Toast.LENGTH_LONG).show();
				}else
				{
					// The dialog is made non-cancelable so the user cannot act again while
					// MakePaymentFrmServerAsynch runs; listener dismisses it when the result
					// arrives.
					pd.show();
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					new MakePaymentFrmServerAsynch(mActivity,merchantRandomTranId,totalAmount,callerNo,email,driverNo,bookingId,listener).execute();
				}
						
			}
		});
        
        btncrdrnetOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Go To PaymentOptions Activity
				Intent intentm = new Intent(mActivity, PaymentOptions.class);
		        // These extras carry the trip to PaymentOptions, and finish() then drops this
		        // screen from the back stack, so Back does not return here.
		        intentm.putExtra("randomTxnId",merchantRandomTranId);
		        intentm.putExtra("txnId", bookingId);
		        intentm.putExtra("customer", customer);
		        intentm.putExtra("value", totalAmount);
		        intentm.putExtra("GUESTNAME", guestName);
				intentm.putExtra("VEHICLENO", vehicleNo);
				intentm.putExtra("GUESTNO", callerNo);
				intentm.putExtra("TRIPSTATUS", tripStatus);
				intentm.putExtra("CALLID", callId);
				intentm.putExtra("DRIVERNO", driverNo);
		        mActivity.startActivity(intentm);
		        finish();
				
			}
		});
        
        // Walks result, then diffgram, then NewDataSet, then Table, and reads Column1; each step
        // casts the child to a SoapObject, so the reply must keep that nesting.
        updateToServerListner = new UpdateTMSCallback() {

            @Override
            public void onTaskExecuted(SoapObject result, String taskStatus) {
                if (result != null) {
                    SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                    SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
                    SoapObject table = (SoapObject) NewDataSet.getProperty("Table");
                    String msgForNewReq = table.getPropertyAsString("Column1");
                    if (msgForNewReq.equals("Inserted")) {
                    } else {
                    }
                }
            }
        };
        
        // Create the JSONTaskCompleted listener
        listener = new JSONTaskComplete() {

                    @Override
                    public void onTaskExecuted(JSONObject[] pay, String taskStatus) {
                    	// Dismisses the dialog before anything else so it never stays up, whatever
                    	// the result.
                    	if (pd != null) {
                    		pd.dismiss();
                    	}
                    	// A null taskStatus means no usable response came back; the user is told
                    	// and nothing else runs.
                    	if (taskStatus == null) {
                    		Toast.makeText(WalletFinalPaymentOptions.this, "Server Error Please try again later !!!", Toast.LENGTH_SHORT).show();
                    		return;
                    	}
                        try {
                            // taskStatus is a JSON string that must carry "status" and "id" (and
                            // "reason" when status is FAILED). A missing key throws JSONException,
                            // which is caught below, leaving the user on this screen.
                            JSONObject responseJSON = new JSONObject(taskStatus);
                            
                            String status = responseJSON.getString("status");
                            String payment = "WALLET";
                            
                            String transactionId = responseJSON.getString("id");

                            String isPaymentSuccess = null;
                            String fromServer = "";
                            	// Only "FAILED" and "SUCCESSFUL" are recognised; any other status
                            	// leaves isPaymentSuccess null, so no toast and no navigation
                            	// follow.
                            	if (status.equals("FAILED")) {
                                    isPaymentSuccess = "0";
                                    Toast.makeText(mActivity.getApplicationContext(), responseJSON.getString("reason"), Toast.LENGTH_LONG).show();
                                    
                                } else if (status.equals("SUCCESSFUL")) {
                                    isPaymentSuccess = "1";
                                    Toast.makeText(mActivity.getApplicationContext(), "Payment Successful!", Toast.LENGTH_LONG).show();
                                    
                                    String msg="Payment of "+"Rs."+totalAmount+" has been done.The same amount will be credited within 1 hour in to your account.";
                                    String[] strParam={driverNo,msg};
                            		SMSListner=new JSONTaskComplete()
                            		{
										@Override
										public void onTaskExecuted(JSONObject[] response,
												String taskStatus) {
											
										}
                            			
                            		};
                                    
                                }


                                // Only on success is the result recorded through
                                // UpdatedPaymentToServerAsync. Transactionfinal is then opened
                                // with the gateway id and status, and this activity finishes
                                // without waiting for the async update to complete.
                                if ("1".equals(isPaymentSuccess)) {
                                	
                                    new UpdatedPaymentToServerAsync(mActivity, callId, bookingId, callerNo, guestName, vehicleNo, tripStatus, totalAmount, isPaymentSuccess, payment, transactionId, fromServer,driverNo, updateToServerListner).execute();
                                    Intent in = new Intent(mActivity, Transactionfinal.class);
                                    in.putExtra("TRANSACTIONID", transactionId);
                                    in.putExtra("BOOKINDID", bookingId);
                                    in.putExtra("GUESTNAME", guestName);
                                    in.putExtra("GUESTNUMBER", callerNo);
                                    in.putExtra("VEHICLENO", vehicleNo);
                                    in.putExtra("AMOUNT", totalAmount);
                                    in.putExtra("TRANSTATUS", status);
                                    mActivity.startActivity(in);
                                    mActivity.finish();
                                }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Intent intent = new Intent();
                // Rows map one-to-one to adapter.payList, so position selects the tapped saved
                // option directly.
                OptionDetails optionDetails = adapter.payList.get(position);
                final String bankName = optionDetails.getName();
                final String schemeIconUrl = optionDetails.getScheme();
                final String issuerIconUrl = optionDetails.getOwner();
                final String tokenP = optionDetails.getToken();
                final String typeP = optionDetails.getType();
                // Stored before the transaction starts because the secure-payment Intent built
                // later in initiateTxn forwards it.
                paymentMode = typeP;
                if (typeP.equals("NETBANKING")) {
                    // The netbanking-or-card decision is made inside createTransaction's callback
                    // from typeP, after the signature arrives.
                    createTransaction(tokenP, typeP);
                } else {
                    createTransaction(tokenP, typeP);
                }

            }
        });
    }

    private void initValuesFromIntent() {
        // get values from intent extra
        Bundle myBundle = getIntent().getExtras();
        // Keys are uppercase names such as TXNID and AMOUNT. A missing key leaves its field null;
        // only balance is defaulted, by onCreate.
        merchantTranId = myBundle.getString("TXNID");
        totalAmount = myBundle.getString("AMOUNT");
        bookingId = myBundle.getString("BOOKINGID");
        callId = myBundle.getString("CALLID");
        vehicleNo = myBundle.getString("VEHICLENO");
        guestName = myBundle.getString("GUESTNAME");
        callerNo = myBundle.getString("CALLERNO");
        tripStatus = myBundle.getString("TRIPSTATUS");
        driverNo = myBundle.getString("DRIVERNO");
        customer = (Customer) myBundle.getSerializable("CUSTOMER");
        balance=myBundle.getString("BALANCE");
        merchantRandomTranId=myBundle.getString("RANDOMTXNID");
    }

    private void initView() {
        payList = (ListView) findViewById(R.id.paymentOptions);
        btnMyWalletOpt = (Button) findViewById(R.id.btnMyWalletOpt);
        btncrdrnetOpt = (Button) findViewById(R.id.btncrdrnetOpt);
        // Created with the views so pd exists before any click can call pd.show().
        pd = new CustomProgressDialog(WalletFinalPaymentOptions.this);
       
    }

    /**
     * @param tokenP
     * @param typeP
     */
    protected void createTransaction(String tokenP, String typeP) {
        // Create the transaction once the payment signature is received
        JSONTaskComplete taskComplete = new JSONTaskComplete() {

            // Override the takComplete Class of JSONTaskCompleted
            @Override
            public void onTaskExecuted(JSONObject[] arg0, String signature) {
                // A null signature means the signing request failed; the user gets a toast and no
                // payment object is built.
                if (signature != null) {
                    // Netbanking skips the CVV prompt and passes an empty cvv, so fillDetails
                    // leaves the cvv key out; every other type goes through processCardFlow to
                    // collect a CVV first.
                    if (TextUtils.equals(typeP, "NETBANKING")) {
                        fillDetails(merchantRandomTranId, signature.toString().trim(), tokenP, "");
                    } else {
                        processCardFlow(merchantRandomTranId, signature.toString().trim(), tokenP);
                    }
                } else {
                    Toast.makeText(WalletFinalPaymentOptions.this, "Server Error Please try again later !!!", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Run the Get Sign Asynctask to get the payment signature
        GetSign sign = new GetSign(mActivity, merchantRandomTranId, totalAmount, taskComplete);
        // Runs asynchronously over the random transaction id and total amount, and taskComplete is
        // called when it finishes.
        sign.execute();

    }
    
    /**
     * Prompts for the card CVV in a borderless dialog and starts payment only when a plausible CVV
     * is entered; Cancel just closes the dialog, so the chain stops there.
     */
    private void processCardFlow(final String txnId, final String signature, final String token) {
        final Dialog cvvDialog = new Dialog(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cvvDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cvvDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.cvv, null);
        final EditText cvvEditText = (EditText) view.findViewById(R.id.cvvText);
        Button payButton = (Button) view.findViewById(R.id.payButton);
        Button payCancel = (Button) view.findViewById(R.id.payCancel);
        payCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cvvDialog.dismiss();

            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isCvvEmpty = TextUtils.isEmpty(cvvEditText.getText().toString());
                // A CVV shorter than three characters is ignored and the dialog stays open: "12"
                // does nothing, while "123" proceeds.
                if (!isCvvEmpty && cvvEditText.getText().toString().length() >= 3) {
                    fillDetails(txnId, signature, token, cvvEditText.getText().toString());
                    // Closed after fillDetails has already handed the request to the async Pay
                    // task.
                    cvvDialog.dismiss();
                }

            }
        });

        cvvDialog.setContentView(view);
        cvvDialog.show();

    }
    
    /**
     * Assembles the payment request: the amount in INR, a billing address, the user details from
     * customer, a paymentToken naming the saved option, the signature and the return settings.
     * customer must be non-null here because its name and phone are read directly.
     */
    private void fillDetails(final String txnId, final String signature, final String token, final String cvv) {
        try {
            JSONObject amt = JSONUtils.fillinAmountDetails("INR", totalAmount);
            JSONObject billAddress = JSONUtils.fillinAddress();
            
            JSONObject billUser = JSONUtils.fillinUserDetails(WalletFinalPaymentOptions.this,
                    customer.getFirstName(), customer.getLastName(), customer.getPhoneNumber(), billAddress);
            
            JSONObject paymentToken = new JSONObject();
            paymentToken.put("type", "paymentOptionIdToken");
            paymentToken.put("id", token);

            // An empty cvv (the netbanking path) omits the key entirely instead of sending an
            // empty value.
            if (!TextUtils.isEmpty(cvv)) {
                paymentToken.put("cvv", cvv);
            }
            
            // A fresh object replaces any earlier request, so a second tap never reuses the
            // previous token or cvv.
            paymentObject = new JSONObject();
            paymentObject.put("merchantTxnId", txnId);
            paymentObject.put("paymentToken", paymentToken);
            
            paymentObject.put("userDetails", billUser);
            
            paymentObject.put("amount", amt);
            paymentObject.put("notifyUrl", "");
            
            paymentObject.put("merchantAccessKey", "YOUR_MERCHANT_ACCESS_KEY");
            paymentObject.put("requestSignature", signature);
            paymentObject.put("returnUrl", "http://www.payments.example/mob-sig/response1.php");
            // Must run after paymentObject is fully filled, because initiateTxn reads the field
            // rather than taking it as an argument.
            initiateTxn();
    	}catch (JSONException e) {

        }
    }
    
    /**
     * Sends paymentObject with Pay and handles the gateway reply in taskExecuted, which branches
     * on the response code.
     */
    private void initiateTxn() {
        taskExecuted = new JSONTaskComplete() {

            @Override
            public void onTaskExecuted(JSONObject[] arg0, String arg1) {
                // Only a "success" status with a non-null array is handled; any other outcome
                // leaves the screen as it is with no message.
                if (TextUtils.equals(arg1, "success") && arg0 != null) {
                    try {
                        JSONObject json = new JSONObject(arg0[0].toString());
                        // getString turns a numeric JSON value into text, so a pgRespCode of 0 or
                        // "0" both compare equal to "0" below.
                        String response = json.getString("pgRespCode");

                        String message = json.getString("txMsg");

                        // Code "0" means the gateway accepted the request. Its redirectUrl is
                        // opened in Web3DSecureFinalPayment with the trip details, and this
                        // activity finishes. Code "125" gets its own settings message; any other
                        // code shows a generic failure.
                        if (response.equals("0")) {
                            try {
                                String stringUrl=arg0[0].getString("redirectUrl");
                                Intent listIntent = new Intent(WalletFinalPaymentOptions.this.getApplicationContext(), Web3DSecureFinalPayment.class);
                                listIntent.putExtra("redirectUrl", stringUrl);
                                listIntent.putExtra("TXNID", bookingId);
                                listIntent.putExtra("GUESTNAME", guestName);
                                listIntent.putExtra("VEHICLENO", vehicleNo);
                                listIntent.putExtra("GUESTNO", callerNo);
                                listIntent.putExtra("AMOUNT", totalAmount);
                                listIntent.putExtra("TRIPSTATUS", tripStatus);
                                listIntent.putExtra("CALLID", callId);
                                listIntent.putExtra("PAYMENTMODE", paymentMode);
                                listIntent.putExtra("DRIVERNO", driverNo);

                                startActivity(listIntent);
                                finish();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else if (response.equals("125")) {
                            Toast.makeText(WalletFinalPaymentOptions.this,
                                    "Transaction failed! Please verify your payment settings !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WalletFinalPaymentOptions.this, "Transaction failed !!!",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };

        // Pay runs asynchronously and reports back through taskExecuted.
        Pay pay = new Pay(this, paymentObject, taskExecuted, "YOUR_MERCHANT_ACCESS_KEY");
        pay.execute();

    }
	
    // Called on Activity Start to flurry
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from the CVV dialog's host or
        // another activity logs another page view.
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("WALLET_FINAL_PAYMENT_PAGE_VIEW");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the progress dialog when the activity leaves the foreground so it is not left
        // attached to a paused window; listener's null check still guards a later dismiss.
        if (pd != null) {
            pd.dismiss();
        }
    }

}
