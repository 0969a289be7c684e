/*
 * Shows the caller's active bookings in a list and cancels one when the user taps it and confirms.
 * onCreate builds a CallerNo/BranchID query from the saved user details and
 * GoogleMapsActivity.BranchID, and MyRssReadTask fetches the rows through NewsParserCancelBooking
 * on a background thread. A tap stores the row's position, call ID and booking ID in fields. After
 * the user says Yes, AsyncCancel makes a SOAP CancelBooking call whose Status and Msg answers land
 * in the status and msg fields, which are read back on the UI thread. On an OK status the row is
 * dropped from the list and the adapter is refreshed.
 */
package com.tortenor.cancelbooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.activity.GoogleMapsActivity;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CancelBookingHistory extends Activity implements AdapterView.OnItemClickListener {

    static public String userid = "", ReturnStatus, ReturnMessage,
            ObjectID, IsUser = "false", PaxContact, EmailId, PaxName, resulttoadd;

    private ListView listview;
    private NewsRowAdapterCancelBooking objNewsRowAdapter;
    private DataBean objBean;
    private List<DataBean> arrayList;
    private String BranchID;
    private String tempparameter;
    /**
     * Endpoint for the booking list query; callCancelWebService uses its own local copy instead of
     * this field.
     */
    private String url = "http://tms.cabservice.example:8097/";
    private String temp_method_name = "ViewActiveBookings";
    private String callId, bookingId;
    private int branchId;
    private String msg, pickupdate, cancelledby, pickuplocation, branchName, number;
    private ProgressDialog waitingDialog;
    /**
     * Index of the last tapped row; AsyncCancel removes this index after a successful cancel, so
     * it must still point at the same row when that result arrives.
     */
    private int temp_position = -1;
    /**
     * Status text of the last cancel reply; null until the server answers with a Status property.
     */
    private String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelbooking);
        // HOME_PAGE = 1 keeps the connectivity and GPS receivers from launching their dialogs over
        // this screen.
        Constant.HOME_PAGE = 1;
        Constant.APP_OPEN = 2;
        String value = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("userdetails", "");
        if (!value.equalsIgnoreCase("")) {
            // Saved user details are newline-separated and the second line is taken as the phone
            // number, so "name\n9876543210\nmail" gives number = 9876543210; with no saved value,
            // number stays null and the query carries CallerNo=null.
            String[] strings = value.split("\n");
            number = strings[1];
        }
        BranchID = GoogleMapsActivity.BranchID;
        // Built as key=value pairs joined by &, which the parser splits back into SOAP properties;
        // number 9876543210 and BranchID 4 give CallerNo=9876543210&BranchID=4.
        tempparameter = "CallerNo=" + number + "&BranchID=" + BranchID;
        initComponents();
        if (Utils.isNetworkAvailable(this)) {
            // doInBackground ignores these arguments and reads the url, tempparameter and
            // temp_method_name fields directly.
            new MyRssReadTask().execute(url, tempparameter, temp_method_name);
        } else {
            Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
        }
    }


    private void initComponents() {
        listview = (ListView) findViewById(R.id.recyclerList);
        listview.setOnItemClickListener(this);
    }

    class MyRssReadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The dialog is made non-cancelable so the list cannot be used while the request runs.
            waitingDialog = new CustomProgressDialog(CancelBookingHistory.this);
            waitingDialog.setMessage("Loading...");
            waitingDialog.show();
            waitingDialog.setIndeterminate(false);
            waitingDialog.setCancelable(false);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... urls) {
            // Runs off the UI thread; getData catches its own exceptions and always returns a
            // list, empty when the call or parsing fails.
            arrayList = new NewsParserCancelBooking().getData(url, tempparameter, temp_method_name);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }

            // The parser sets this shared flag to 1 on a socket timeout; in that case the list
            // view is left unchanged.
            if (com.tortenor.constant.util.Constant.CANCEL_TIMEDOUT == 1) {
                Toast.makeText(CancelBookingHistory.this, "Conction Time Out. Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            } else {
                setDataToListView();
            }
            super.onPostExecute(result);

        }
    }

    protected void setDataToListView() {
        // An empty result shows the toast, and the adapter is only created when there is at least
        // one row.
        if (arrayList != null && arrayList.size() != 0) {
            objNewsRowAdapter = new NewsRowAdapterCancelBooking(this, R.layout.cancel_row, arrayList);
            listview.setAdapter(objNewsRowAdapter);
        } else {
            showToast("No Data Found!");
        }
    }

    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int position, final long id) {
        temp_position = position;
        if (arrayList != null && arrayList.size() != 0) {
            // The call ID is what the cancel request sends; the booking ID is only shown in the
            // confirmation text.
            objBean = arrayList.get(position);
            callId = objBean.getCallID();
            bookingId = objBean.getBookingId();
        } else {
            showToast("No Data Found!");
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Cancel Booking");
        ad.setMessage("Are you sure you want cancel this booking? \nBookingID: " + bookingId).setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancellation starts only from Yes; No just closes the dialog and leaves
                        // the tapped row's fields as they are.
                        cancelBooking();
                        dialog.cancel();
                    }
                });
        ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });
        AlertDialog alertDialog = ad.create();
        alertDialog.show();
    }

    public void cancelBooking() {
        if (Utils.isNetworkAvailable(this)) {
            // execute() takes no arguments because callCancelWebService reads BranchID, callId and
            // number from fields.
            new AsyncCancel().execute();
        } else {
            Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
        }
    }

    class AsyncCancel extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {

            waitingDialog = new CustomProgressDialog(CancelBookingHistory.this);
            waitingDialog.setMessage("Loading...");
            waitingDialog.show();
            waitingDialog.setIndeterminate(false);
            waitingDialog.setCancelable(false);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... urls) {
            callCancelWebService();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            // Putting the literal first makes a null status safe here: it falls to the else branch
            // and shows msg, which is either the server's Msg or the default network-error text.
            if ("OK".equalsIgnoreCase(status)) {


                // The stored tap position is removed from the list that was given to the adapter,
                // and the adapter is then told to redraw.
                arrayList.remove(temp_position);
                objNewsRowAdapter.notifyDataSetChanged();
                Toast.makeText(CancelBookingHistory.this, msg, Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(CancelBookingHistory.this, msg, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Synchronized on the activity, so two cancel calls cannot run this body at the same time and
     * overwrite each other's status and msg.
     */
    public synchronized void callCancelWebService() {
        // A failed call keeps no answer from an earlier cancel
        status = null;
        // Default message, kept if the call fails or the reply has no Msg property.
        msg = "Error in reaching our server. You may be on a slow network";
        String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
        String url = "http://tms.cabservice.example:8097/";
        // For example, BranchID 4, CallID 771 and number 9876543210 give
        // BranchID=4&CallID=771&CancelledBy=9876543210, which is split below into three
        // properties.
        String parameter = "BranchID=" + BranchID
                + "&CallID=" + callId
                + "&CancelledBy=" + number;
        String methodname = "CancelBooking";
        SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
        // A pair with nothing after '=' becomes an empty-string property; a value that itself
        // contains '=' keeps only its part before that second '='.
        String[] preProperties = parameter.split("&");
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
            String[] preProperties1 = parameter.split("=");
            request.addProperty(preProperties1[0], preProperties1[1]);
        }

        /* We are creating a SOAP 1.1 envelope with an authentication header. */
        SoapSerializationEnvelope envelope;
        envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // The outgoing header is a mySoapHeader element holding UserID and Pwd children, all in
        // the namespace from com.tortenor.constant.util.Constant, and it is the only header sent.
        Element userId = new Element().createElement(com.tortenor.constant.util.Constant.WEBSERVICE_NAMESPACE, "UserID");
        userId.addChild(Node.TEXT, "mobile");

        Element header = new Element().createElement(com.tortenor.constant.util.Constant.WEBSERVICE_NAMESPACE, "mySoapHeader");
        header.addChild(Node.ELEMENT, userId);

        Element wssePassword = new Element().createElement(com.tortenor.constant.util.Constant.WEBSERVICE_NAMESPACE, "Pwd");
        wssePassword.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
        header.addChild(Node.ELEMENT, wssePassword);

        envelope.headerOut = new Element[] { header };
        // dotNet switches ksoap2 to the encoding style that .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        SoapObject result = null;
        // The SOAPAction uses the shared namespace constant, while the request element was created
        // with the local WEBSERVICE_NAMESPACE.
        String SOAP_ACTION = com.tortenor.constant.util.Constant.WEBSERVICE_NAMESPACE + methodname;
        try {

            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Any failure here, including a body that is not a SoapObject, lands in a catch below
            // and leaves status null and msg at its default.
            result = (SoapObject) envelope.bodyIn;
            System.out.println("result " + result.toString());

            Showresult(methodname, result);
        } catch (SocketTimeoutException ex) {
            System.out.println("result" + ex.getMessage());
        } catch (IOException ex) {
            System.out.println("result" + ex.getMessage());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Each property is read in its own try, so a missing Status does not stop Msg from being read;
     * an absent property leaves its field at the value set at the start of callCancelWebService.
     */
    private void Showresult(String methodname, SoapObject result) {
        if (methodname.equalsIgnoreCase("CancelBooking")) {
            try {
                status = result.getPropertyAsString("Status");

            } catch (Exception e) {

            }
            try {
                msg = result.getPropertyAsString("Msg");

            } catch (Exception e) {

            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Behaves like the system back key.
     */
    public void prev(View v) {
        super.onBackPressed();
    }


}
