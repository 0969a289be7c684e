/*
 * Lists the saved payment options read from the local database as rows, each showing a scheme
 * logo, a name and a trimmed card number, with a marker on the default option. Both constructors
 * load the list through getPayList, and the longer one also stores the trip and customer values
 * that a row click forwards to the PaymentOptions screen as intent extras. updateDefaultOption
 * asks SetDefault to change the default; only when its callback reports an empty message does it
 * rewrite the default in the database, reload payList and redraw the list.
 */
package com.belretia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretia.sdk.database.DBHandler;
import com.belretia.sdk.interfaces.Messenger;
import com.belretia.sdk.operations.SetDefault;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.mobile.client.subscription.OptionDetails;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.activity.PaymentOptions;
import com.fenlavik.activity.R;

import java.util.List;

import org.json.JSONObject;

public class PaymentAdapterFinal extends BaseAdapter {
    private Activity mActivity;
    /**
     * Replaced rather than edited in place when a default change succeeds, so a reference taken
     * earlier keeps the old rows.
     */
    public List<OptionDetails> payList;
    private String merchantRandomTranId;
    private String merchantTranId;
    private String totalAmount;
    private String bookingId;
    private String callId;
    private String callerNo;
    private String vehicleNo;
    private String guestName;
    private String tripStatus;
    private String driverNo;
    private String paymentMode;
    private Customer customer;
    private String balance;
    private JSONTaskComplete listener;
    private JSONTaskComplete updateToServerListner;
    private JSONObject paymentObject;
    private JSONTaskComplete SMSListner;
    private JSONTaskComplete taskExecuted;

    /**
     * Leaves every trip and customer field null, so a row click from an adapter built this way
     * sends null extras.
     */
    public PaymentAdapterFinal(Activity _mContext) {
        this.mActivity = _mContext;
        this.payList = getPayList();
    }

    public PaymentAdapterFinal(Activity _mContext, String randomTransactionId, String transactionId, String totalAmount, String bookingId, String callId, String callerNo, String vehicleNo, String guestName, String tripStatus, String driverno, Customer customer, String balance) {
        this.mActivity = _mContext;
        this.payList = getPayList();
        this.merchantRandomTranId = randomTransactionId;
        this.merchantTranId = transactionId;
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
     * Opens a new DBHandler on each call and returns whatever getSavedOptions gives; the adapter
     * keeps no other copy of the options.
     */
    private List<OptionDetails> getPayList() {
        DBHandler dbHandler = new DBHandler(this.mActivity);
        return dbHandler.getSavedOptions();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.payList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.payList.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and change if a reload reorders
        // the options.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup paymentAdapter) {
        // Reuses the recycled row when one is passed and inflates a new one only otherwise, with
        // no parent attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mActivity).inflate(R.layout.payment_options_final, null);
        }
        ImageView paymentLogo = (ImageView) convertView.findViewById(R.id.optionType);
        TextView mPaymentOption = (TextView) convertView.findViewById(R.id.paymentDetail);
        TextView paymentDetail = (TextView) convertView.findViewById(R.id.CardNumber);
        LinearLayout rlAddNewCard1 = (LinearLayout) convertView.findViewById(R.id.rlAddNewCard1);
        ImageView defaultOptionImage = (ImageView) convertView.findViewById(R.id.defaultImage);
        // Only a status of exactly 1 marks the default; every other value hides the marker, which
        // also clears a marker left on a recycled row.
        if (this.payList.get(position).getDefaultStatus() == 1) {
            defaultOptionImage.setVisibility(View.VISIBLE);
        } else {
            defaultOptionImage.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind; it ignores the row position and always opens
        // PaymentOptions with this adapter's own trip data.
        rlAddNewCard1.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent i = new Intent(PaymentAdapterFinal.this.mActivity, PaymentOptions.class);
                i.putExtra("randomTxnId", PaymentAdapterFinal.this.merchantRandomTranId);
                i.putExtra("txnId", PaymentAdapterFinal.this.bookingId);
                i.putExtra("customer", PaymentAdapterFinal.this.customer);
                i.putExtra("value", PaymentAdapterFinal.this.totalAmount);
                i.putExtra("GUESTNAME", PaymentAdapterFinal.this.guestName);
                i.putExtra("VEHICLENO", PaymentAdapterFinal.this.vehicleNo);
                i.putExtra("GUESTNO", PaymentAdapterFinal.this.callerNo);
                i.putExtra("TRIPSTATUS", PaymentAdapterFinal.this.tripStatus);
                i.putExtra("CALLID", PaymentAdapterFinal.this.callId);
                i.putExtra("DRIVERNO", PaymentAdapterFinal.this.driverNo);
                PaymentAdapterFinal.this.mActivity.startActivity(i);
            }
        });
        // Cleared first because a recycled row may still show the previous row's logo; a scheme
        // matching none of the seven checks leaves the logo blank.
        paymentLogo.setBackgroundResource(0);
        // The checks are independent and exact, case-sensitive matches, so for example "AMEX"
        // passes only the last one and gets the amex drawable.
        if (this.payList.get(position).getScheme().equals("VISA")) {
            paymentLogo.setBackgroundResource(R.drawable.visa);
        }
        if (this.payList.get(position).getScheme().equals("MASTERCARD")) {
            paymentLogo.setBackgroundResource(R.drawable.mastercard);
        }
        if (this.payList.get(position).getScheme().equals("MAESTRO")) {
            paymentLogo.setBackgroundResource(R.drawable.maestro);
        }
        if (this.payList.get(position).getScheme().equals("DINERCLUB")) {
            paymentLogo.setBackgroundResource(R.drawable.diner);
        }
        if (this.payList.get(position).getScheme().equals("JCB")) {
            paymentLogo.setBackgroundResource(R.drawable.jcb);
        }
        if (this.payList.get(position).getScheme().equals("DISCOVER")) {
            paymentLogo.setBackgroundResource(R.drawable.discover);
        }
        if (this.payList.get(position).getScheme().equals("AMEX")) {
            paymentLogo.setBackgroundResource(R.drawable.amex);
        }
        // Net banking rows show only the name, with the number field blanked so a recycled row
        // does not keep an old number.
        if (this.payList.get(position).getType().equals("NETBANKING")) {
            paymentDetail.setText("");
            mPaymentOption.setText(this.payList.get(position).getName());
        } else {
            // Every X is removed from the stored number, so "XXXXXXXXXXXX1234" is shown as "1234".
            paymentDetail.setText(this.payList.get(position).getNumber().replace("X", ""));
            mPaymentOption.setText(this.payList.get(position).getName());
        }
        return convertView;
    }

    /**
     * Makes the given option the default through SetDefault and refreshes the list from the
     * database once the callback reports success.
     */
    public void updateDefaultOption(final OptionDetails option) {
        Messenger messenger = new Messenger() {
            @Override // com.belretia.sdk.interfaces.Messenger
            public void onTaskExecuted(String message) {
                // An empty message is taken as success; any other message leaves the database and
                // the list untouched.
                if (TextUtils.isEmpty(message)) {
                    DBHandler dbHandler = new DBHandler(PaymentAdapterFinal.this.mActivity.getApplicationContext());
                    // Clears the current default before setting the new one by name, so only the
                    // chosen option stays marked.
                    dbHandler.setDefaultOption("");
                    dbHandler.setDefaultOption(option.getName());
                    // Reloads from the database rather than editing the old list, then redraws so
                    // the marker moves to the new default.
                    PaymentAdapterFinal.this.payList = PaymentAdapterFinal.this.getPayList();
                    PaymentAdapterFinal.this.notifyDataSetChanged();
                }
            }
        };
        // An option that is already default gets a toast and returns before SetDefault is created,
        // so the messenger is never used.
        if (option.getDefaultStatus() == 1) {
            Toast.makeText(this.mActivity.getApplicationContext(), "This is already a default option", Toast.LENGTH_SHORT).show();
            return;
        }
        SetDefault defaultOp = new SetDefault(this.mActivity);
        defaultOp.setdefaultOption(option, messenger);
    }
}
