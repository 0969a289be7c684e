/*
 * Shows a payment screen where the user picks credit card, debit card or net banking, then enters
 * card details or chooses a bank and submits the payment. Three buttons switch modeOfpayment and
 * type and toggle between the card layout and the bank layout. The bank spinner is filled from
 * locally stored options, which are fetched through ManageOptions when none are stored. Pressing
 * pay validates the card when one is used, asks GetSign for a request signature, builds
 * paymentObject in insertValues and sends it with Pay. A successful reply carries a redirect URL,
 * which is passed with the trip details from the starting intent to Web3DSecureFinalPayment, and
 * this screen then finishes.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.ErrorValidation;
import com.belretia.sdk.database.BankOptions;
import com.belretia.sdk.operations.JSONUtils;
import com.belretia.sdk.operations.ManageOptions;
import com.belretia.sdk.operations.OneClicksignup;
import com.belretia.sdk.webops.GetSign;
import com.belretia.sdk.webops.Pay;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.mobile.payment.Card;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.widgets.CardNumberEditText;
import com.fenrorio.mobile.payment.widgets.ExpiryEditText;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptions extends Activity {

    private List<BankOptions> netbankList;
    private Map<String, String> bankOptions;
    private Spinner banks;
    private RelativeLayout layoutCrDr, layoutBank;
    private Customer customerDetail;
    private TextView txtAmount;
    private Button btncredit, btnDebit, btnNetBank, btnPay;
    private EditText edtPersonalName, edtCvv, edtName;
    private CardNumberEditText edtCardNo;
    private ExpiryEditText edtExpiry;
    private OneClicksignup oneClicksignup;
    private ManageOptions myOptions;
    private List<String> bankNames, bankCodes;
    /**
     * value is the amount string sent to GetSign, placed in the amount details and forwarded to
     * the next screen as AMOUNT.
     */
    private String amount, currency = "INR", description, returnUrl, notifyUrl, value,
            customer, txnId, randomTxnId, bookingId, paymentType, paymentMode,
            merchantAccessKey, merchant;
    private String personal, cardNumStr, expDateStr, cvvStr, holder_name,
            selectedCode, selectedBank, type, signature;
    /**
     * Built by isValidCard from the typed card details and later read for its scheme, so it is
     * only set once a card has been validated.
     */
    private Card card;
    /**
     * Selected mode: 1 is debit, 2 is credit and 3 is net banking. It chooses the pay path and the
     * payment option fields, while type holds the matching string that is passed on as
     * PAYMENTMODE.
     */
    private int modeOfpayment;
    private JSONTaskComplete onNetbankfetched, taskExecuted;
    private ArrayAdapter<String> dataAdapter;
    private JSONObject paymentObject;
    private RelativeLayout layoutFirstPaymentOpt;
    private TextView txtMyWallet;
    private String guestName;
    private String guestNo;
    private String vehicleNo;
    private String callId;
    private String tripStatus;
    private String driverNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citrus_payment_options);
        // Analytics setup is wrapped so that any failure there is ignored and the screen still
        // loads.
        try {
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(this, Constant.flurryKey);
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            MimezaInAppTracker.inAppTrackerViewName(this, "Payment Option Page",
                    "", "", params);
        } catch (Exception e) {

        }
        oneClicksignup = new OneClicksignup(this);
        myOptions = new ManageOptions(this);
        initView();
        getValuesFromIntent();
        // initListener must run before initBanks, because initBanks passes onNetbankfetched to the
        // fetch when no banks are stored; calling initBanks first would hand over null.
        initListener();
        // Credit is the default mode, matching the grey credit button set in initView.
        modeOfpayment = 2;
        type = "credit";
        initBanks();

        // Each mode button clears the card fields, greys only itself and shows either the card
        // layout or the bank layout. The hidden layout is set INVISIBLE, so it still takes up its
        // space.
        btnNetBank.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearEdit();
                btnDebit.setBackgroundColor(Color.WHITE);
                btncredit.setBackgroundColor(Color.WHITE);
                btnNetBank.setBackgroundColor(Color.LTGRAY);

                layoutCrDr.setVisibility(RelativeLayout.INVISIBLE);
                layoutBank.setVisibility(RelativeLayout.VISIBLE);

                modeOfpayment = 3;
                type = "netbanking";
            }
        });

        btncredit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearEdit();
                btnDebit.setBackgroundColor(Color.WHITE);
                btncredit.setBackgroundColor(Color.LTGRAY);
                btnNetBank.setBackgroundColor(Color.WHITE);

                layoutCrDr.setVisibility(RelativeLayout.VISIBLE);
                layoutBank.setVisibility(RelativeLayout.INVISIBLE);

                modeOfpayment = 2;
                type = "credit";
            }
        });

        btnDebit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearEdit();
                btnDebit.setBackgroundColor(Color.LTGRAY);
                btncredit.setBackgroundColor(Color.WHITE);
                btnNetBank.setBackgroundColor(Color.WHITE);

                layoutCrDr.setVisibility(RelativeLayout.VISIBLE);
                layoutBank.setVisibility(RelativeLayout.INVISIBLE);

                modeOfpayment = 1;
                type = "debit";
            }
        });

        btnPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Card path: initValues and then isValidCard must run before getSignature, since
                // the signature callback reads the card fields and card. Any exception here is
                // caught and the press does nothing, for example an expiry with no slash, which
                // makes initValues index past the end of the split array.
                if (modeOfpayment == 1 || modeOfpayment == 2) {
                    try {
                        initValues();
                        if (isValidCard())
                            getSignature();
                    } catch (Exception e) {

                    }
                } else if (modeOfpayment == 3) {
                    // Net banking needs a bank chosen in the spinner; with none selected the press
                    // does nothing.
                    if (!TextUtils.isEmpty(selectedBank)) {
                        try {
                            getSignature();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    "Server may be down.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up every view, so it must run before the listeners in onCreate are attached. The saved
     * option row is hidden and the header text replaced, so the screen opens on the mode choice
     * with credit highlighted.
     */
    private void initView() {

        txtAmount = (TextView) findViewById(R.id.txtFirstSavedOpt);
        btncredit = (Button) findViewById(R.id.btnCredit);
        btnDebit = (Button) findViewById(R.id.btnDebit);
        btnNetBank = (Button) findViewById(R.id.btnBank);
        btnPay = (Button) findViewById(R.id.btnPayment_opt_pay);
        layoutCrDr = (RelativeLayout) findViewById(R.id.layoutCrdr);
        layoutBank = (RelativeLayout) findViewById(R.id.layoutNetbank);
        banks = (Spinner) findViewById(R.id.banks);
        edtPersonalName = (EditText) findViewById(R.id.editCrDrName);
        edtCardNo = (CardNumberEditText) findViewById(R.id.editCardNumber);
        edtName = (EditText) findViewById(R.id.editOnCrDrName);
        edtExpiry = (ExpiryEditText) findViewById(R.id.editExpiryDate);
        edtCvv = (EditText) findViewById(R.id.editCvv);

        layoutFirstPaymentOpt = (RelativeLayout) findViewById(R.id.layoutFirstPaymentOpt);
        txtMyWallet = (TextView) findViewById(R.id.txtMyWallet);
        txtMyWallet.setText("Choose Payment Mode");
        layoutFirstPaymentOpt.setVisibility(RelativeLayout.GONE);
        btncredit.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Empties every card input so that details typed for one mode do not carry over to another.
     */
    public void clearEdit() {
        edtPersonalName.setText("");
        edtCardNo.setText("");
        edtName.setText("");
        edtExpiry.setText("");
        edtCvv.setText("");
    }

    private void initListener() {

        // Callback for the bank list fetch. On success the netBanking array from the first result
        // is stored and initBanks runs again to read it back. Any other flag shows a toast, and a
        // reply without netBanking is dropped by the empty catch.
        onNetbankfetched = new JSONTaskComplete() {

            @Override
            public void onTaskExecuted(JSONObject[] parameters,
                                       String successFlag) {

                try {
                    if (TextUtils.equals(successFlag, "success")) {

                        JSONArray netbanks = parameters[0]
                                .getJSONArray("netBanking");

                        myOptions.storeBanks(netbanks);

                        initBanks();

                    }else{
                        Toast.makeText(getApplicationContext(),"Check your net connection or vanity url",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {

                }

            }
        };
    }

    /**
     * Reads the stored banks, and a failed read returns with the spinner left empty. An empty list
     * starts an async fetch whose callback calls this method again; otherwise the spinner is
     * filled at once.
     */
    private void initBanks() {
        try {
            netbankList = myOptions.getBanks();
        } catch (Exception e) {
            return;
        }
        if (netbankList.size() == 0) {
            myOptions.getStoreBanks(onNetbankfetched);
        } else {
            initViews();
        }
    }

    private void initValues() {
        // Spaces are stripped, so a number typed as 1234 5678 is kept as 12345678.
        cardNumStr = edtCardNo.getText().toString().replace(" ", "");
        // The expiry text is split on the slash and 20 is put before the year, so 05/27 becomes
        // 05/2027.
        String[] dateStr=edtExpiry.getText().toString().split("/");
        expDateStr = dateStr[0] + "/20" + dateStr[1];
        cvvStr = edtCvv.getText().toString();
        holder_name = edtName.getText().toString();
        personal = edtPersonalName.getText().toString().replace(" ", "");
    }

    /**
     * Builds bankNames and bankCodes from netbankList in the same order, so one spinner position
     * indexes both lists. Each call replaces both lists and the adapter.
     */
    private void initViews() {

        bankNames = new ArrayList<String>();
        bankCodes = new ArrayList<String>();

        for (int i = 0; i < netbankList.size(); i++) {

            String bankname = netbankList.get(i).getBankName();
            String bankcid = netbankList.get(i).getBankcid();
            bankNames.add(bankname);
            bankCodes.add(bankcid);
        }

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, bankNames);

        banks.setAdapter(dataAdapter);

        banks.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Name and code are taken at the same position, which keeps selectedCode in step
                // with the bank shown.
                selectedBank = bankNames.get(position);
                selectedCode = bankCodes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only the name is reset. The pay button checks selectedBank, so an empty name
                // blocks the net banking path.
                selectedBank = "";
            }
        });

    }

    /**
     * Reads the transaction and trip extras from the launching intent. A launch with no extras
     * makes getExtras return null, and the first read then throws. The customer key is read both
     * as a String and as a Customer object.
     */
    private void getValuesFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        randomTxnId = bundle.getString("randomTxnId");
        txnId = bundle.getString("txnId");
        customer = bundle.getString("customer");
        value = bundle.getString("value");
        customerDetail = (Customer) bundle.getSerializable("customer");
        guestName = bundle.getString("GUESTNAME");
        guestNo = bundle.getString("GUESTNO");
        vehicleNo=bundle.getString("VEHICLENO");
        callId=bundle.getString("CALLID");
        tripStatus=bundle.getString("TRIPSTATUS");
        driverNo=bundle.getString("DRIVERNO");
    }

    /**
     * Requests a signature for randomTxnId and value in the background. The callback then builds
     * the payload and starts the transaction, so both steps run after the signature arrives and in
     * that order.
     */
    private void getSignature() {
        JSONTaskComplete taskcomplete = new JSONTaskComplete() {

            @Override
            public void onTaskExecuted(JSONObject[] parameters, String message) {
                // the message carries the request signature
                insertValues(randomTxnId, message.toString().trim());
                // initiateTxn sends paymentObject, so it must follow insertValues.
                initiateTxn();
            }

        };
        GetSign getSign = new GetSign(this, randomTxnId, value, taskcomplete);
        getSign.execute();
    }

    /**
     * Assembles paymentObject from amount, address, user and payment token parts. The merchant
     * transaction id is txnno, which getSignature supplies as randomTxnId, while txnId only goes
     * to the next screen. A JSONException is swallowed, leaving the object only as far as it was
     * built.
     */
    private void insertValues(String txnno, String signature) {
        try {
            JSONObject amountDetails = JSONUtils.fillinAmountDetails(currency,
                    value);

            // Address details

            JSONObject billingAddress = JSONUtils.fillinAddress();

            // user details
            JSONObject userDetails = JSONUtils.fillinUserDetails(this,
                    customerDetail.getFirstName(), "",
                    customerDetail.getPhoneNumber(), billingAddress);

            JSONObject paymentOption = new JSONObject();

            // if netbanking is there then the paymentInfoObject is initiated
            // with netbanking details
            if (modeOfpayment == 3) {
                paymentOption.put("type", "netbanking");
                paymentOption.put("code", selectedCode);
            } else if (modeOfpayment == 1) {
                paymentOption.put("type", "debit");
                // card is only set by isValidCard, so the card branches depend on the pay button
                // having validated the card first.
                paymentOption.put("scheme", card.getCardType().toUpperCase());
                paymentOption.put("number", cardNumStr);
                paymentOption.put("holder", holder_name);
                // expDateStr carries the four-digit year from initValues, unlike the raw text
                // given to Card.
                paymentOption.put("expiry", expDateStr);
                paymentOption.put("cvv", cvvStr);

            } else if (modeOfpayment == 2) {
                paymentOption.put("type", "credit");
                paymentOption.put("scheme", card.getCardType().toUpperCase());
                paymentOption.put("number", cardNumStr);
                paymentOption.put("holder", holder_name);
                paymentOption.put("expiry", expDateStr);
                paymentOption.put("cvv", cvvStr);

            }

            JSONObject paymentToken = JSONUtils
                    .fillinPaymentToken(paymentOption);

            paymentObject = new JSONObject();

            // transaction id
            paymentObject.put("merchantTxnId", txnno);
            paymentObject.put("paymentToken", paymentToken);
            paymentObject.put("userDetails", userDetails);
            paymentObject.put("amount", amountDetails);
            paymentObject.put("notifyUrl", "");

            paymentObject.put("merchantAccessKey", "YOUR_MERCHANT_ACCESS_KEY");
            paymentObject.put("requestSignature", signature);
            paymentObject.put("returnUrl",
                    "http://www.merchant.example/mob-sig/response1.php");

        } catch (JSONException e) {

        }

    }

    /**
     * Sends paymentObject with Pay. Only a success message that comes with results moves on: the
     * first result's redirectUrl and the trip extras go to Web3DSecureFinalPayment. This screen
     * then finishes, so pressing back does not return to it. Any other reply leaves the user here
     * with no message.
     */
    private void initiateTxn() {
        taskExecuted = new JSONTaskComplete() {
            @Override
            public void onTaskExecuted(JSONObject[] parameters, String message) {
                if (TextUtils.equals(message, "success")) {
                    if (parameters != null) {
                        try {
                            String redirectUrl = parameters[0]
                                    .getString("redirectUrl");
                            Intent newIntent = new Intent(getApplicationContext(), Web3DSecureFinalPayment.class);
                            newIntent.putExtra("redirectUrl", redirectUrl);
                            newIntent.putExtra("TXNID", txnId);
                            newIntent.putExtra("RANDOMTXNID", randomTxnId);
                            newIntent.putExtra("GUESTNAME", guestName);
                            newIntent.putExtra("VEHICLENO", vehicleNo);
                            newIntent.putExtra("GUESTNO", guestNo);
                            newIntent.putExtra("AMOUNT", value);
                            newIntent.putExtra("TRIPSTATUS", tripStatus);
                            newIntent.putExtra("CALLID",callId);
                            // type is the mode string, for example netbanking for mode 3.
                            newIntent.putExtra("PAYMENTMODE",type);
                            newIntent.putExtra("DRIVERNO",driverNo);
                            startActivity(newIntent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
        };

        Pay pay = new Pay(this, paymentObject, taskExecuted,
                "YOUR_MERCHANT_ACCESS_KEY");
        pay.execute();

    }

    /**
     * Builds card from the stripped number, the raw MM/YY text, the CVV and the holder name. It
     * checks the number, the expiry and the CVC in that order. The first failure focuses its
     * field, shows an error and returns false, so each press shows at most one error.
     */
    protected boolean isValidCard() {
        boolean isValid = false;
        card = new Card(cardNumStr, edtExpiry.getText().toString(), cvvStr, holder_name);
        if (!card.validateNumber()) {
            edtCardNo.requestFocus();
            ErrorValidation.showError(getApplicationContext(), edtCardNo,
                    "Invalid Credit Card");

        } else if (!card.validateExpiryDate()) {
            edtExpiry.requestFocus();
            ErrorValidation.showError(getApplicationContext(), edtExpiry,
                    "Invalid Expiry Date");
        } else if (!card.validateCVC()) {
            edtCvv.requestFocus();
            ErrorValidation.showError(getApplicationContext(), edtCvv,
                    "Invalid CVV");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Stores a bank choice through oneClicksignup; getPaymentObjectForBank yields null if the put
     * fails.
     */
    private void savePayOptionForBank(String bankName) {
        oneClicksignup.savebankOption(getPaymentObjectForBank(bankName));
    }

    private JSONObject getPaymentObjectForBank(String bankName) {
        JSONObject obj = null;
        try {
            obj = new JSONObject().put("bank", bankName);
        } catch (JSONException e) {

        }
        return obj;
    }

    private void savePayOptionForCard() {
        oneClicksignup.saveCardOption(getPaymentObjectForCard());
    }

    /**
     * Builds a card record from the current type, holder name, stripped number and raw expiry
     * text. It reads card, so isValidCard must have run first, and it returns null if a put fails.
     */
    public JSONObject getPaymentObjectForCard() {
        JSONObject obj = null;
        try {
            obj = new JSONObject().put("type", type).put("owner",
                    edtName.getText().toString()).put("number", cardNumStr).put("expiryDate",
                    edtExpiry.getText().toString()).put("scheme", card.getCardType().toUpperCase());
        } catch (JSONException e) {

        }
        return obj;
    }

    @Override
    public void onStart() {
        super.onStart();
        /*
         * Flurry page view and event log
         */
        FlurryAgent.onPageView();
        // Logs a page view and an event on every start, including each return to this screen.
        FlurryAgent.logEvent("PAYMENT_OPTION_PAGE_VIEW");

    }


    @Override
    public void onPause() {
        super.onPause();

    }



}
