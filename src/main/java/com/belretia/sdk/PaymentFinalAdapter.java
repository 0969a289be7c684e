/*
 * Lists saved payment options from the local database as list rows and starts a payment from
 * whichever row is tapped. A card or netbanking row asks GetSign for a request signature. Card
 * rows then collect a CVV, fillDetails builds the request into the shared obj field, and
 * initiateTxn posts it with Pay, opening Web3DSecureFinalPayment on success. The wallet row
 * instead pays through MakePaymentFrmServerAsynch, reports the result with
 * UpdatedPaymentToServerAsync and opens Transactionfinal when paid. Trip and booking values passed
 * to the longer constructor go into every intent and server call on both paths.
 */
package com.belretia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretia.sdk.database.DBHandler;
import com.belretia.sdk.interfaces.Messenger;
import com.belretia.sdk.operations.JSONUtils;
import com.belretia.sdk.operations.SetDefault;
import com.belretia.sdk.webops.GetSign;
import com.belretia.sdk.webops.MakePaymentFrmServerAsynch;
import com.belretia.sdk.webops.Pay;
import com.belretia.sdk.webops.UpdatedPaymentToServerAsync;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.mobile.client.subscription.OptionDetails;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.activity.PaymentOptions;
import com.tortenor.activity.Transactionfinal;
import com.tortenor.activity.Web3DSecureFinalPayment;
import com.tortenor.async.UpdateTMSCallback;
import com.fenlavik.activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("deprecation")
public class PaymentFinalAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Loaded from DBHandler on construction and replaced after a default option changes; getCount,
     * getItem and getView all read it, so its size fixes the row count.
     */
    public List<OptionDetails> payList;
    /**
     * Set from the tapped option's type in the card-cell click handler and later put into the
     * Web3DSecureFinalPayment intent; the wallet callback uses its own local "WALLET" value
     * instead.
     */
    private String paymentMode;
    /**
     * Payment request built by fillDetails and read by initiateTxn, so fillDetails must run first
     * for each transaction.
     */
    private JSONObject obj;
    private JSONTaskComplete taskExecuted;
    private UpdateTMSCallback updateToServerListner;
    private String merchantTranId;
    private String totalAmount;
    private String bookingId;
    private String callId;
    private String callerNo;
    private String vehicleNo;
    private String guestName;
    private String tripStatus;
    private JSONTaskComplete SMSListner;
    private String driverNo;
    /**
     * Wallet payment callback, reassigned on every getView call; the wallet click reads it only
     * when tapped, after getView has assigned it.
     */
    private JSONTaskComplete listener;
    private Customer customer;
    /**
     * Balance text shown in each row and compared with "0.00" before a wallet payment.
     */
    private String balance;

    /**
     * Loads only the saved options; the trip, customer and balance fields stay null with this
     * constructor.
     */
    public PaymentFinalAdapter(Activity activity) {
        mActivity = activity;
        payList = getPayList();

    }

    public PaymentFinalAdapter(Activity mActivity, String merchantTranId, String totalAmount, String bookingId, String callId,
                               String callerNo, String vehicleNo, String guestName, String tripStatus, String driverno, Customer customer, String balance) {
        this.mActivity = mActivity;

        payList = getPayList();
        this.merchantTranId = merchantTranId;
        this.totalAmount = totalAmount;
        this.bookingId = bookingId;
        this.callId = callId;
        this.callerNo = callerNo;
        this.vehicleNo = vehicleNo;
        this.guestName = guestName;
        this.tripStatus = tripStatus;
        this.driverNo = driverno;
        this.customer = customer;
        this.balance = balance;
    }

    /**
     * Returns the saved options list from the DB
     *
     * @return payementOptions list
     */
    private List<OptionDetails> getPayList() {
        // A new DBHandler is opened on each call, so each call returns the saved options as they
        // currently stand in the database.
        DBHandler db = new DBHandler(mActivity);
        return db.getSavedOptions();
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids match options only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so every piece of view state set below must be set on
        // every call or it carries over from the row's previous position.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.payment_options_item_final,
                    null);
        }

        ImageView type = (ImageView) view.findViewById(R.id.optionType);

        TextView option = (TextView) view.findViewById(R.id.paymentDetail);
        TextView cardNumber = (TextView) view.findViewById(R.id.CardNumber);
        TextView myWallet = (TextView) view.findViewById(R.id.tvMywallet);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.rlAddNewCard1);
        LinearLayout myWalletRow = (LinearLayout) view.findViewById(R.id.rlmyWallet);
        LinearLayout llCardCell = (LinearLayout) view.findViewById(R.id.llCardCell);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.llMark);
        myWallet.setText("My wallet Rs. " + balance);
        // The add-card entry opens PaymentOptions with the booking, customer, amount and trip
        // details.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mActivity, PaymentOptions.class);
                in.putExtra("txnId", bookingId);
                in.putExtra("customer", customer);
                in.putExtra("value", totalAmount);
                in.putExtra("GUESTNAME", guestName);
                in.putExtra("VEHICLENO", vehicleNo);
                in.putExtra("GUESTNO", callerNo);
                in.putExtra("TRIPSTATUS", tripStatus);
                in.putExtra("CALLID", callId);
                in.putExtra("DRIVERNO", driverNo);
                mActivity.startActivity(in);
            }
        });

        myWalletRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The wallet user comes from default shared preferences, empty if none was stored.
                String user = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("wallet_user", "");
                // Only the exact text "0.00" blocks payment; any other balance string, such as "0"
                // or "5.00", goes on to the server call whose reply reaches listener.
                if (balance.equals("0.00")) {
                    Toast.makeText(mActivity, "Not Enough balance", Toast.LENGTH_LONG).show();
                } else {
                    new MakePaymentFrmServerAsynch(mActivity, merchantTranId, totalAmount, callerNo, user, driverNo, bookingId, listener).execute();
                }


            }
        });
        llCardCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and the listener is replaced on
                // every bind, so a tap uses the row's latest option.
                OptionDetails od = payList.get(position);
                String token = od.getToken();
                String type = od.getType();
                // paymentMode is stored for initiateTxn's intent; both branches hand token and
                // type on, and createTransaction branches on the type once the signature arrives.
                paymentMode = type;
                if (type.equals("NETBANKING")) {
                    createTransaction(token, type);
                } else {
                    createTransaction(token, type);
                }
            }
        });
        // Callback for UpdatedPaymentToServerAsync; it shows the message and, on a non-null
        // result, walks diffgram, NewDataSet and Table to read Column1.
        updateToServerListner = new UpdateTMSCallback() {
            @Override
            public void onTaskExecuted(SoapObject result, String message) {
                Toast.makeText(mActivity.getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
                if (result != null) {
                    SoapObject diffgram = (SoapObject) result.getProperty("diffgram");

                    SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

                    SoapObject Table = (SoapObject) NewDataSet.getProperty("Table");

                    String data = Table.getPropertyAsString("Column1");

                    if (data.equals("Inserted")) {

                    }
                }
            }
        };
        SMSListner = new JSONTaskComplete() {
            @Override
            public void onTaskExecuted(JSONObject[] obj, String message) {
                Toast.makeText(mActivity.getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
            }
        };
        // Handles the wallet payment reply, which arrives as JSON text in message holding status
        // and id; a null message is reported as a server error.
        listener = new JSONTaskComplete() {
            @Override
            public void onTaskExecuted(JSONObject[] obj, String message) {
                if (message == null) {
                    Toast.makeText(mActivity, "Server Error Please try again later !!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject makePaymentResponse = new JSONObject(message);
                    String status = makePaymentResponse.getString("status");
                    String id = makePaymentResponse.getString("id");
                    // This local shadows the field, so wallet payments report "WALLET" without
                    // changing the paymentMode field.
                    String paymentMode = "WALLET";
                    // "FAILED" becomes "0" after the reason is shown and "SUCCESSFUL" becomes "1";
                    // any other status text is sent to the server unchanged and, not being "1",
                    // stops before navigation.
                    if (status.equals("FAILED")) {

                        Toast.makeText(mActivity.getApplicationContext(),
                                makePaymentResponse.getString("reason"),
                                Toast.LENGTH_LONG).show();
                        String str = "Payment of Rs." + totalAmount + " has been done.The same amount will be credited within 1 hour in to your account.";
                        String[] s = {driverNo, str};
                        status = "0";
                    } else if (status.equals("SUCCESSFUL")) {

                        Toast.makeText(mActivity.getApplicationContext(),
                                "Payment Successful!", Toast.LENGTH_LONG)
                                .show();
                        String str = "Payment of Rs." + totalAmount + " has been done.The same amount will be credited within 1 hour in to your account.";
                        String[] s = {driverNo, str};
                        status = "1";
                    }

                    // The server update runs for every parsed reply, whether the payment succeeded
                    // or not.
                    UpdatedPaymentToServerAsync updatedPaymentToServerAsync = new UpdatedPaymentToServerAsync(
                            mActivity, callId, bookingId, callerNo, guestName,
                            vehicleNo, tripStatus, totalAmount, status,
                            paymentMode, id, "", driverNo, updateToServerListner);
                    updatedPaymentToServerAsync.execute();
                    // Only a successful payment opens Transactionfinal and finishes the current
                    // activity.
                    if (!status.equals("1"))
                        return;
                    Intent intent = new Intent(mActivity, Transactionfinal.class);
                    intent.putExtra("TRANSACTIONID", id);
                    intent.putExtra("BOOKINDID", bookingId);
                    intent.putExtra("GUESTNAME", guestName);
                    intent.putExtra("GUESTNUMBER", callerNo);
                    intent.putExtra("VEHICLENO", vehicleNo);
                    intent.putExtra("AMOUNT", totalAmount);
                    mActivity.startActivity(intent);
                    mActivity.finish();


                } catch (JSONException e) {
                    // A reply missing status or id throws before the update, and the exception is
                    // only printed, so nothing is sent and no screen opens.
                    e.printStackTrace();
                }
            }
        };

        // Clears any icon left from a recycled row before the scheme checks; a scheme not in this
        // chain leaves the row without an icon.
        type.setBackgroundResource(0);
        if (payList.get(position).getScheme().equals("VISA"))
            type.setBackgroundResource(R.drawable.visa);

        if (payList.get(position).getScheme().equals("MASTERCARD"))
            type.setBackgroundResource(R.drawable.mastercard);

        if (payList.get(position).getScheme().equals("MAESTRO"))
            type.setBackgroundResource(R.drawable.maestro);

        if (payList.get(position).getScheme().equals("DINERCLUB"))
            type.setBackgroundResource(R.drawable.diner);

        if (payList.get(position).getScheme().equals("JCB"))
            type.setBackgroundResource(R.drawable.jcb);

        if (payList.get(position).getScheme().equals("DISCOVER"))
            type.setBackgroundResource(R.drawable.discover);

        if (payList.get(position).getScheme().equals("AMEX"))
            type.setBackgroundResource(R.drawable.amex);

        // Netbanking rows show the bank name and no number; card rows strip every "X" from the
        // masked number, so "XXXXXXXXXXXX1234" shows as "1234", beside the owner name.
        if (payList.get(position).getType().equals("NETBANKING")) {
            cardNumber.setText("");
            option.setText(payList.get(position).getName());
        } else {
            cardNumber.setText(payList.get(position).getNumber().replace("X", ""));
            option.setText(payList.get(position).getOwner());
        }

        // The last row shows the add-card entry, the first row shows the wallet entry, and the
        // rest hide both. For three options, row 0 shows the wallet, row 1 neither and row 2
        // add-card. With a single option the first branch wins, so add-card shows and the wallet
        // entry's visibility is not set here.
        if (position == getCount() - 1) {
            ll.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            myWalletRow.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.GONE);
            myWalletRow.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Updates the default payment option
     *
     * @param option selected
     */
    public void updateDefaultOption(final OptionDetails option) {

        // Runs when SetDefault reports back. An empty result is taken as success: the database
        // default is set to the option's name, the list is reloaded and the rows are redrawn. A
        // non-empty result changes nothing.
        Messenger messenger = new Messenger() {

            @Override
            public void onTaskExecuted(String result) {
                if (TextUtils.isEmpty(result)) {
                    DBHandler dbHandler = new DBHandler(mActivity.getApplicationContext());

                    dbHandler.setDefaultOption("");
                    dbHandler.setDefaultOption(option.getName());

                    payList = getPayList();
                    notifyDataSetChanged();
                }
            }
        };

        // An option already marked default (status 1) only triggers a toast, with no call to
        // SetDefault.
        if ((option).getDefaultStatus() == 1) {
            Toast.makeText(mActivity.getApplicationContext(), "This is already a default option", Toast.LENGTH_SHORT).show();
        } else {
            SetDefault defaultOp = new SetDefault(mActivity);
            defaultOp.setdefaultOption(option, messenger);

        }
    }

    /**
     * Creates a new transaction with respect to the passed tokenP and typeP of
     * payment option selected
     *
     * @param tokenP - tocken of payment mode
     * @param typeP  - type of payment option
     */
    protected void createTransaction(final String tokenP, final String typeP) {

        // GetSign's reply text is trimmed and used as the request signature. Netbanking goes
        // straight to fillDetails with an empty CVV, while any other type first asks for a CVV.
        JSONTaskComplete taskComplete = new JSONTaskComplete() {

            @Override
            public void onTaskExecuted(JSONObject[] obj, String data) {

                if (TextUtils.equals(typeP, "NETBANKING")) {
                    fillDetails(merchantTranId, data.toString().trim(),
                            tokenP, "");
                } else {
                    processCardFlow(merchantTranId, data.toString().trim(),
                            tokenP);

                }
            }
        };
        // GetSign is given merchantTranId and totalAmount, the same values fillDetails later puts
        // into the request.
        GetSign sign = new GetSign(mActivity, merchantTranId, totalAmount,
                taskComplete);

        sign.execute();

    }

    /**
     * Launch the dialog to get the card CVV <br>
     * for processing the card Flow
     */
    private void processCardFlow(final String txnId, final String signature,
                                 final String token) {

        final Dialog cvvDialog = new Dialog(mActivity);
        LayoutInflater inflate = (LayoutInflater) mActivity
                .getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // The dialog is shown without a title and on a transparent background, so only the cvv
        // layout is visible.
        cvvDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cvvDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        View view = inflate.inflate(R.layout.cvv, null);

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
                // Pay accepts a CVV of three or more characters only; a shorter entry leaves the
                // dialog open and does nothing, and Cancel closes it without starting a payment.
                if (!TextUtils.isEmpty(cvvEditText.getText().toString())
                        && cvvEditText.getText().toString().length() >= 3) {
                    fillDetails(txnId, signature, token, cvvEditText.getText()
                            .toString());
                    cvvDialog.dismiss();

                }

            }
        });

        cvvDialog.setContentView(view);
        cvvDialog.show();
    }

    /**
     * @param txnId     - merchant transaction id
     * @param signature - request signature
     * @param token     - token of selected payment mode
     * @param cvv       - cvv of the card if the selsected option is card
     */
    private void fillDetails(final String txnId, final String signature,
                             final String token, final String cvv) {
        JSONObject paymentToken;
        try {

            // The amount is always sent in INR, and the user details are taken from customer along
            // with the filled-in address.
            JSONObject amountValue = JSONUtils.fillinAmountDetails("INR",
                    totalAmount);

            JSONObject address = JSONUtils.fillinAddress();

            JSONObject userDetails = JSONUtils.fillinUserDetails(mActivity, customer.getFirstName(),
                    customer.getLastName(), customer.getPhoneNumber(), address);

            paymentToken = new JSONObject();

            paymentToken.put("type", "paymentOptionIdToken");
            paymentToken.put("id", token);
            // The cvv key is added only when a CVV was given, so netbanking requests, which pass
            // "", carry just type and id.
            if (!TextUtils.isEmpty(cvv))
                paymentToken.put("cvv", cvv);

            // The obj field is replaced on each call, and initiateTxn reads it, which is why
            // initiateTxn is called last.
            obj = new JSONObject();

            obj.put("merchantTxnId", txnId);
            obj.put("paymentToken", paymentToken);
            obj.put("userDetails", userDetails);
            obj.put("amount", amountValue);
            obj.put("notifyUrl", "");
            // The same access key string is passed to Pay again in initiateTxn.
            obj.put("merchantAccessKey", "YOUR_MERCHANT_ACCESS_KEY");
            obj.put("requestSignature", signature);
            obj.put("returnUrl", "http://pay.example/mob-sig/response1.php");

            // If a JSONUtils builder or a put throws JSONException, the empty catch is reached
            // instead, so initiateTxn never runs and no payment starts.
            initiateTxn();
        } catch (JSONException e) {

        }
    }

    /**
     * sends a payment request to citrus payment gateway and
     * <p/>
     * launches Web3DSecureFinalPayment with the redirect url from the
     * response of the payment gateway
     */
    private void initiateTxn() {

        // Only the reply text "success" leads on. The first JSON object must hold redirectUrl,
        // which goes to Web3DSecureFinalPayment with the trip values and paymentMode before this
        // activity finishes. Any other reply is ignored without a message.
        taskExecuted = new JSONTaskComplete() {

            @Override
            public void onTaskExecuted(JSONObject[] obj, String data) {

                if (TextUtils.equals(data, "success")) {
                    try {
                        String url = obj[0].getString("redirectUrl");


                        Intent intent = new Intent(mActivity,
                                Web3DSecureFinalPayment.class);
                        intent.putExtra("redirectUrl", url);
                        intent.putExtra("TXNID", bookingId);
                        intent.putExtra("GUESTNAME", guestName);
                        intent.putExtra("VEHICLENO", vehicleNo);
                        intent.putExtra("GUESTNO", callerNo);
                        intent.putExtra("AMOUNT", totalAmount);
                        intent.putExtra("TRIPSTATUS", tripStatus);
                        intent.putExtra("CALLID", callId);
                        intent.putExtra("PAYMENTMODE", paymentMode);
                        intent.putExtra("DRIVERNO", driverNo);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

            }

        };
        // Pay receives obj exactly as the preceding fillDetails call built it.
        Pay postData = new Pay(mActivity, obj, taskExecuted,
                "YOUR_MERCHANT_ACCESS_KEY");
        postData.execute();

    }

}
