/*
 * Shows the user's wallet balance and lets them pick or type a top-up amount, then passes the
 * server's payment details on to the saved-options screen. On create it binds the views, records a
 * sign-in flag in shared preferences, shows a non-cancelable progress dialog and starts a balance
 * fetch. onResume repeats the dialog and the fetch. Two callbacks share that one dialog: the
 * balance callback writes into the balance text, and the load callback parses a JSON reply and
 * starts the next activity. The withdraw button reads the balance back from that text, so it
 * relies on the balance callback having filled it.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.webops.GetBalanceFrmServerAsync;
import com.belretia.sdk.webops.LoadBalanceFrmServerAsync;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.Utils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletLoadScreen extends Activity {
    private Button btnOnethousand;
    private Button btnTwoThousand;
    private Button btnThreeThousand;
    private Button btnLoadWallet, btnWithDraw;
    private EditText amtWallet;
    /**
     * One dialog shared by every server call on this screen; each callback dismisses it when its
     * reply arrives.
     */
    private ProgressDialog pd;
    private TextView txtBalance, termsNconditions;
    /**
     * listener receives balance replies and loadMoney receives top-up replies; both are built in
     * onCreate before any request uses them.
     */
    private JSONTaskComplete listener, loadMoney;
    private Boolean memberFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywallet_screen);
        Constant.APP_OPEN = 2;
        // Analytics setup is wrapped so that any exception is swallowed and the screen still
        // loads.
        try {
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(this, com.tortenor.constant.util.Constant.flurryKey);
            Hashtable<String, Object> extraParams = new Hashtable<>();
            String flurryEventName = "Wallet Load Page";
            MimezaInAppTracker.inAppTrackerViewName(this, flurryEventName, "", "", extraParams);
        } catch (Exception e1) {
            // analytics failures must not block the screen
        }
        initViews();
        addloginstatus();
        // The dialog is shown before the fetch at the end of onCreate, so the user cannot act
        // until a callback dismisses it.
        pd = new CustomProgressDialog(this);
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        listener = new JSONTaskComplete() {


            @Override
            public void onTaskExecuted(JSONObject[] paymentObject, String message) {

                // The dialog is dismissed before any check, so every reply, including errors,
                // unblocks the screen.
                pd.dismiss();

                // A null or empty message leaves the balance text as it was.
                if (message != null && !message.isEmpty()) {
                    if (message.equals("Timeout"))
                        Toast.makeText(WalletLoadScreen.this, "Connection Time Out. Please check your internet connection !!!", Toast.LENGTH_SHORT).show();

                    else {
                        // Expects a reply of the form "balance#rest"; for example, "1500.00#ok"
                        // displays "1500.00". A message without '#' is ignored.
                        if (message.contains("#")) {
                            try {

                                // A message that is only "#" splits into an empty array, so index
                                // 0 throws; the catch swallows it and the text is unchanged.
                                String[] balance = message.split("#");
                                txtBalance.setText(balance[0]);

                            } catch (Exception e) {


                            }

                        }
                    }

                }
            }
        };
        loadMoney = new JSONTaskComplete() {


            @Override
            public void onTaskExecuted(JSONObject[] paymentObject, String message) {

                pd.dismiss();

                if (message != null) {
                    try {
                        if (!message.isEmpty()) {
                            // The timeout text checked here, "socket timed out", differs from the
                            // "Timeout" checked by the balance callback.
                            if (message.equals("socket timed out"))
                                Toast.makeText
                                        (WalletLoadScreen.this, "Connection Timed Out. Please check your connection !!!", Toast.LENGTH_SHORT).show();
                            else {
                                // Any other non-empty message is parsed as a JSON object. A
                                // missing key throws JSONException, which is printed, and no
                                // screen opens and no toast is shown.
                                JSONObject loadMoneyDetail = new JSONObject(message);
                                String txnId = loadMoneyDetail.getString("merchantTransactionId");
                                String merchant = loadMoneyDetail.getString("merchant");
                                String customer = loadMoneyDetail.getString("customer");
                                String description = loadMoneyDetail.getString("description");
                                String signature = loadMoneyDetail.getString("signature");
                                String merchantAccessKey = loadMoneyDetail.getString("merchantAccessKey");
                                String returnUrl = loadMoneyDetail.getString("returnUrl");
                                String notifyUrl = loadMoneyDetail.getString("notifyUrl");
                                // The amount field holds a nested object; it is read as text and
                                // parsed again to get value and currency.
                                String amount = loadMoneyDetail.getString("amount");
                                JSONObject amountValue = new JSONObject(amount);
                                String value = amountValue.getString("value");
                                String currency = amountValue.getString("currency");

                                // Each field goes across as a string extra, with
                                // merchantTransactionId sent under the key "txnId".
                                Intent intent = new Intent(WalletLoadScreen.this, WalletAllSavedOptions.class);
                                intent.putExtra("txnId", txnId);
                                intent.putExtra("merchant", merchant);
                                intent.putExtra("customer", customer);
                                intent.putExtra("description", description);
                                intent.putExtra("signature", signature);
                                intent.putExtra("merchantAccessKey", merchantAccessKey);
                                intent.putExtra("returnUrl", returnUrl);
                                intent.putExtra("notifyUrl", notifyUrl);
                                intent.putExtra("value", value);
                                intent.putExtra("currency", currency);

                                startActivity(intent);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                }
            }
        };
        // onResume runs right after onCreate, so the first open of the screen starts two balance
        // fetches that share the same dialog.
        GetBalanceFrmServerAsync b = new GetBalanceFrmServerAsync(WalletLoadScreen.this, listener);
        b.execute();
        btnOnethousand.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The preset buttons replace whatever amount the user had typed.
                amtWallet.setText("");
                amtWallet.setText("1000");

            }
        });
        btnTwoThousand.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                amtWallet.setText("");
                amtWallet.setText("2000");

            }
        });
        btnThreeThousand.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                amtWallet.setText("");
                amtWallet.setText("3000");

            }
        });
        btnWithDraw.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Relies on the balance text holding a number, as set by the balance callback. A
                // balance of exactly zero does nothing.
                double balanceValue = Double.parseDouble(txtBalance.getText().toString());
                if (balanceValue != 0) {
                    Intent intent = new Intent(WalletLoadScreen.this, WalletWithdrawScreen.class);
                    // The balance is passed on as the displayed text, not as the parsed double.
                    intent.putExtra("balance", txtBalance.getText().toString());
                    startActivity(intent);


                }
            }
        });
        btnLoadWallet.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The email comes from the "wallet_user" preference and is empty if that
                // preference was never stored.
                String email = PreferenceManager.getDefaultSharedPreferences(WalletLoadScreen.this).getString("wallet_user", "");
                // Only blank or whitespace-only input is rejected. The amount is sent as typed,
                // untrimmed and not checked as a number.
                if (!amtWallet.getText().toString().trim().equals("")) {
                    // The dialog is shown again here; loadMoney dismisses it when the top-up reply
                    // arrives.
                    pd.show();
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    LoadBalanceFrmServerAsync load = new LoadBalanceFrmServerAsync(WalletLoadScreen.this, amtWallet.getText().toString(), email, loadMoney);
                    load.execute();
                } else {
                    Toast.makeText(WalletLoadScreen.this, "Please Enter the Amount!", Toast.LENGTH_SHORT).show();

                }


            }
        });
        termsNconditions.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Network access is checked first, and the terms page opens in an external viewer
                // only when a connection is available.
                boolean flag = checkNetworkAvailable();
                if (flag) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://fenrorio.com/citrusbanktnc.html"));
                    startActivity(intent);
                } else {
                    showToast("No Network Connection!!!");
                }

            }
        });


    }

    /**
     * Must run after setContentView and before the listeners in onCreate are attached, since those
     * use these fields.
     */
    private void initViews() {
        btnLoadWallet = (Button) findViewById(R.id.btnLoadWallet);
        btnOnethousand = (Button) findViewById(R.id.btnOneThousand);
        btnTwoThousand = (Button) findViewById(R.id.btntwoThousand);
        btnThreeThousand = (Button) findViewById(R.id.btnThreeThousand);
        amtWallet = (EditText) findViewById(R.id.editTopUpAmount);
        txtBalance = (TextView) findViewById(R.id.txtBalance1);
        btnWithDraw = (Button) findViewById(R.id.btnWithdrawWallet);
        termsNconditions = (TextView) findViewById(R.id.tvCitrusTermsCondition);


    }

    public boolean checkNetworkAvailable() {
        return Utils.isNetworkAvailable(WalletLoadScreen.this);
    }

    public void showToast(String msg) {
        Toast.makeText(WalletLoadScreen.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();

    }

    /**
     * Refetches the balance whenever the screen returns to the foreground, for example after the
     * withdraw or payment screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        GetBalanceFrmServerAsync b = new GetBalanceFrmServerAsync(WalletLoadScreen.this, listener);
        b.execute();
    }

    /**
     * Logs an analytics page view and event each time the activity becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("WALLET_LOAD_PAGE_VIEW");
    }

    /**
     * Dismisses the dialog so it does not stay up while another activity covers this one; onResume
     * shows it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pd != null)
            pd.dismiss();
    }

    /**
     * Writes "1" under "walletSignIn" and saves it with a synchronous commit on every create.
     */
    public void addloginstatus() {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(WalletLoadScreen.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("walletSignIn", "1");
        editor.commit();
    }

}
