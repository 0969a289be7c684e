/*
 * Robolectric tests of paying for a finished ride against the stub server's store. The chooser
 * shows the pending fare, and from it a wallet, a saved card, a new card or the payment library's
 * page each lead to a receipt and a payment record. Each test signs in, books and ends a trip
 * through chooser, then walks the screens by starting each activity with the intent the previous
 * one started. bankPageReports stands in for the bank page. Store flags such as
 * takesWalletPayments make the server refuse, and records are read back through lastRecord after
 * noRecordsYet has cleared them.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belretia.sdk.database.DBHandler;
import com.belretia.sdk.interfaces.JSInterface;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.PaymentOptions;
import com.tortenor.activity.Transactionfinal;
import com.tortenor.activity.WalletFinalPaymentOptions;
import com.tortenor.activity.Web3DSecureFinalPayment;
import com.tortenor.paymentgateway.GoForPaymentActivity;
import com.tortenor.paymentgateway.PaymentGateWayActivity;
import com.tortenor.paymentgateway.WebViewScreen;
import com.tortenor.services.BackGroundDataSendService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.Store;

public class RidePaymentTest extends AppTest {

	/** The WebView's post, which Robolectric's own shadow leaves out. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * These fields are static because Robolectric creates the shadow itself, so the test can
		 * only read the last post through the class; they are written only while this shadow is
		 * configured.
		 */
		static String url, body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// The parameter hides the static url field, so the class name is needed to write the
			// field.
			PostingWebView.url = url;
			body = new String(postData);
		}
	}

	/**
	 * The trip that chooser booked and ended, kept so that tests can compare its id, cab and paid
	 * flag with what the screens and records show.
	 */
	private Store.Booking trip;

	/** The records of earlier tests are not this test's. */
	@Before
	public void noRecordsYet() {
		// The lock is the same one lastRecord polls under, because the server thread adds records
		// to this list while the test reads it.
		synchronized (server.store) {
			server.store.paymentRecords.clear();
		}
	}

	/** The signed-in user's ride, ended by its driver with this fare, and the payment chooser for it. */
	private PaymentGateWayActivity chooser(String fare, double walletBalance) throws Exception {
		// The fare is a string as the driver would enter it; the chooser formats it, so "350" is
		// shown as "Rs. 350.00".
		signedInWallet(walletBalance);
		trip = server.store.book(user.mobile, "1", "Asha Rao", "Connaught Place, New Delhi", "2026-12-20T09:30:00",
				28.632, 77.218, "");
		// The trip is ended with the store's first cab, and the vehicle number asserted later is
		// looked up from that cab's driver.
		server.store.finishTrip(trip, server.store.cabs.get(0), fare);
		return payForRide();
	}

	private PaymentGateWayActivity payForRide() throws Exception {
		// Opening the home at fixed coordinates and choosing "Pay for ride" gives a fresh fare
		// screen; the tests call this again after changing the store so the chooser reloads the
		// fare.
		GoForPaymentActivity fare = openMenu(home(user, 28.6320, 77.2180), "Pay for ride", GoForPaymentActivity.class);
		return start(PaymentGateWayActivity.class, waitForStart(fare));
	}

	private WalletFinalPaymentOptions waysToPay(PaymentGateWayActivity chooser) {
		press(chooser, "Wallet or card");
		return start(WalletFinalPaymentOptions.class, shadowOf(chooser).getNextStartedActivity());
	}

	private Map<String, String> lastRecord() throws Exception {
		// Records arrive asynchronously, so this polls until there is at least one and then
		// returns the newest. Because noRecordsYet clears the list before each test, a record
		// found here belongs to the current test.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.store) {
					return !server.store.paymentRecords.isEmpty();
				}
			}
		});
		return server.store.paymentRecords.get(server.store.paymentRecords.size() - 1);
	}

	/** Plays the bank page: loads it as the WebView would and runs its call to the CitrusResponse bridge. */
	private Transactionfinal bankPageReports(Activity paying) throws Exception {
		// Starts the bank screen with the intent the paying screen started, then plays that page.
		return bankPageReports(start(Web3DSecureFinalPayment.class, waitForStart(paying)));
	}

	private Transactionfinal bankPageReports(Web3DSecureFinalPayment bank) throws Exception {
		WebView page = (WebView) bank.findViewById(R.id.loadCardWebView);
		// The page's URL points at the test server, so its HTML is fetched directly; Robolectric's
		// WebView neither renders the page nor runs its script.
		InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream();
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at the end of the stream.
		for (int b; (b = in.read()) >= 0;) {
			html.write(b);
		}
		// The group is greedy and does not cross a newline, so it captures everything from the
		// first quote after the opening bracket to the last "')" on that line.
		Matcher script = Pattern.compile("CitrusResponse\\.pgResponse\\('(.*)'\\)").matcher(html.toString("UTF-8"));
		assertTrue(script.find());
		((JSInterface) shadowOf(page).getJavascriptInterface("CitrusResponse")).pgResponse(script.group(1));
		// The bridge call is what makes the bank screen start the receipt, so the receipt is
		// started from the intent that call produced.
		return start(Transactionfinal.class, shadowOf(bank).getNextStartedActivity());
	}

	@Test
	public void theChooserShowsThePendingFareOrThatThereIsNone() throws Exception {
		PaymentGateWayActivity chooser = chooser("350", 0);
		String vehicle = server.store.driversByCab.get(trip.cab.name).vehicleNo;
		// The fare line joins the two-decimal amount, the trip's booking id and the vehicle number
		// of the driver assigned to the trip's cab.
		assertEquals("Rs. 350.00 for booking " + trip.id + ", car " + vehicle, text(chooser, R.id.txtFare));

		// Replacing the shared user with a freshly registered one, who has no ride, lets
		// payForRide reach the empty chooser.
		user = registeredUser("secret1");
		assertEquals("You have no ride to pay for.", text(payForRide(), R.id.txtFare));
	}

	@Test
	public void theWalletPaysTheFareWhenItHoldsEnough() throws Exception {
		WalletFinalPaymentOptions ways = waysToPay(chooser("350", 100));
		// With a balance of 100 against a fare of 350, the wallet button shows the balance,
		// tapping it only raises the low-balance toast, and no screen starts.
		assertEquals("My Wallet Rs. 100.00", text(ways, R.id.btnMyWalletOpt));
		ways.findViewById(R.id.btnMyWalletOpt).performClick();
		assertEquals("Not Enough Balance in Wallet.Please load wallet!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ways).getNextStartedActivity());

		// The wallet is found by the email the app saved under "wallet_user", and its balance is
		// changed directly in the store.
		Store.Wallet wallet = server.store.walletsByEmail.get(
				PreferenceManager.getDefaultSharedPreferences(app).getString("wallet_user", ""));
		wallet.balance = 500;
		// The options are reopened from a new chooser so that the raised balance is shown and
		// used.
		ways = waysToPay(payForRide());
		ways.findViewById(R.id.btnMyWalletOpt).performClick();
		Transactionfinal receipt = start(Transactionfinal.class, waitForStart(ways));
		// The wallet is debited by the fare: 500 − 350 = 150.
		assertEquals(150, wallet.balance, 0.001);
		Map<String, String> record = lastRecord();
		assertEquals("WALLET", record.get("PaymentMode"));
		assertEquals("1", record.get("PaymentStatus"));
		assertEquals(trip.id, text(receipt, R.id.tv_payment_bookingId));
		assertEquals("350.00 INR", text(receipt, R.id.tv_payment_booking));
		assertTrue(trip.paid);
	}

	/** Pays the fare with the one saved card and returns the bank's page. */
	private Web3DSecureFinalPayment bankPageForTheSavedCard(String fare) throws Exception {
		PaymentGateWayActivity chooser = chooser(fare, 0);
		// The card is saved after the chooser opens but before the options screen, which reads
		// saved options when it starts, so the list holds exactly this card.
		new DBHandler(app).addPayOption(new JSONArray("[{\"name\":\"My Visa\",\"type\":\"CREDIT\",\"scheme\":\"VISA\","
				+ "\"owner\":\"Asha Rao\",\"number\":\"XXXXXXXXXXXX1111\",\"token\":\"TOKEN-SAVED\"}]"));
		WalletFinalPaymentOptions ways = waysToPay(chooser);
		payWithTheSavedCard((ListView) ways.findViewById(R.id.paymentOptions));
		return start(Web3DSecureFinalPayment.class, waitForStart(ways));
	}

	@Test
	public void aSavedCardPaysThroughTheBankPageWithTheSmsOtp() throws Exception {
		Web3DSecureFinalPayment bank = bankPageForTheSavedCard("420");
		Bundle sms = new Bundle();
		// deliverPdu builds the raw SMS. "pdus" and "format" are the extras an SMS_RECEIVED
		// broadcast carries, so the app's receiver decodes the message as it would a real one.
		sms.putSerializable("pdus", new Object[] { Sms.deliverPdu("9811100999", "Your OTP for this payment is 482913 for Rs 420") });
		sms.putString("format", "3gpp");
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtras(sms));
		// Broadcast delivery is posted to the main looper, so the looper is idled before the OTP
		// layout is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bank.findViewById(R.id.otpLayout).getVisibility());
		assertEquals("OTP is 482913", text(bank, R.id.otpView));

		Transactionfinal receipt = bankPageReports(bank);
		server.store.bankAccepts = false;
		assertEquals("1", lastRecord().get("PaymentStatus"));
		assertEquals("CREDIT", lastRecord().get("PaymentMode"));
		assertEquals("420.00 INR", text(receipt, R.id.tv_payment_booking));
	}

	@Test
	public void aBankThatSendsTheResultInTheReturnAddressOpensTheReceipt() throws Exception {
		Web3DSecureFinalPayment bank = bankPageForTheSavedCard("260");
		WebView page = (WebView) bank.findViewById(R.id.loadCardWebView);
		// Calls the page's WebViewClient directly with the return address the bank would redirect
		// to. The amount (260.00) and transaction id (TX260) in its query are what the receipt and
		// the record are expected to carry.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://www.payments.example/mob-sig/response1.php?TxStatus=SUCCESS&amount=260.00&transactionId=TX260");

		Transactionfinal receipt = start(Transactionfinal.class, shadowOf(bank).getNextStartedActivity());
		assertEquals("260.00 INR", text(receipt, R.id.tv_payment_booking));
		assertEquals("TX260", lastRecord().get("TransactionID"));
		assertEquals("1", lastRecord().get("PaymentStatus"));
	}

	@Test
	public void aWalletPaymentTheServerFailsIsToldAndOpensNoReceipt() throws Exception {
		WalletFinalPaymentOptions ways = waysToPay(chooser("90", 500));
		// The finally block restores the flag even when the toast assertion fails, so the refusal
		// does not carry over to the next test.
		server.store.takesWalletPayments = false;
		try {
			ways.findViewById(R.id.btnMyWalletOpt).performClick();
			assertEquals("Server Error Please try again later !!!", waitForToast());
		} finally {
			server.store.takesWalletPayments = true;
		}
		// A refused wallet payment must not open the receipt.
		assertNull(shadowOf(ways).getNextStartedActivity());
	}

	@Test
	public void aReusedOptionRowShowsOnlyItsOwnDefaultMarkAndLogo() throws Exception {
		PaymentGateWayActivity chooser = chooser("120", 0);
		DBHandler saved = new DBHandler(app);
		// The second option is net banking without a scheme, so its row has no logo; the first
		// option is then made the default.
		saved.addPayOption(new JSONArray("[{\"name\":\"My Visa\",\"type\":\"CREDIT\",\"scheme\":\"VISA\","
				+ "\"number\":\"XXXXXXXXXXXX1111\",\"token\":\"T1\"},{\"name\":\"My Bank\",\"type\":\"NETBANKING\",\"token\":\"T2\"}]"));
		saved.setDefaultOption("My Visa");
		ListView options = (ListView) waysToPay(chooser).findViewById(R.id.paymentOptions);
		ListAdapter rows = waitForRows(options, 2);
		View row = rows.getView(0, null, options);
		assertEquals(View.VISIBLE, row.findViewById(R.id.defaultImage).getVisibility());
		// Passing the first row back as convertView mimics ListView recycling. The default mark
		// and the card logo set for row 0 must be cleared when the row shows the second option.
		row = rows.getView(1, row, options);
		assertEquals(View.GONE, row.findViewById(R.id.defaultImage).getVisibility());
		assertNull(row.findViewById(R.id.optionType).getBackground());
	}

	@Test
	public void aNewCardIsCheckedAndADeclinedPaymentRecorded() throws Exception {
		WalletFinalPaymentOptions ways = waysToPay(chooser("275", 0));
		press(ways, "New card or net banking");
		PaymentOptions card = start(PaymentOptions.class, shadowOf(ways).getNextStartedActivity());
		type(card, R.id.editCardNumber, "5555555555554444");
		type(card, R.id.editOnCrDrName, "Asha Rao");
		// The expiry is typed as MMYY digits. "0120" is refused with an error on the field and
		// starts nothing, while "1230" is accepted.
		type(card, R.id.editExpiryDate, "0120");
		type(card, R.id.editCvv, "123");
		press(card, "Pay");
		assertEquals("Invalid Expiry Date", ((EditText) card.findViewById(R.id.editExpiryDate)).getError().toString());

		type(card, R.id.editExpiryDate, "1230");
		press(card, "Pay");
		// The bank page for this card reports a decline. The record then holds status "0" and the
		// fare as "275.00", the trip stays unpaid, and the receipt still opens with the vehicle
		// number.
		Transactionfinal receipt = bankPageReports(card);
		assertEquals("0", lastRecord().get("PaymentStatus"));
		assertEquals("275.00", lastRecord().get("PaymentAmount"));
		assertTrue(!trip.paid);
		assertTrue(ShadowToast.showedToast("Trasaction failed!"));
		assertEquals(server.store.driversByCab.get(trip.cab.name).vehicleNo, text(receipt, R.id.tv_payment_vehicleno));
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void theLibraryPagePostsTheCustomerAmountAndReturnPage() throws Exception {
		PaymentGateWayActivity chooser = chooser("199.5", 0);
		press(chooser, "Card on the payment page");
		start(WebViewScreen.class, shadowOf(chooser).getNextStartedActivity());

		assertEquals("https://www.fenrorio.com/merchantvanity", PostingWebView.url);
		// The body is form-encoded: the name is split into first and last name, the amount keeps
		// the fare's own text "199.5" without padding, and the return address at the end is
		// percent-encoded.
		assertTrue(PostingWebView.body, PostingWebView.body.startsWith("firstName=Asha&lastName=Rao&email="));
		assertTrue(PostingWebView.body, PostingWebView.body.contains("&phoneNumber=" + user.mobile + "&orderAmount=199.5&currency=INR&"));
		assertTrue(PostingWebView.body, PostingWebView.body.endsWith(
				"&returnUrl=http%3A%2F%2Fwww.payment-return.example%2Fmob-sig%2Fresponse.php"));
	}

	@Test
	public void theReceiptAsksForARatingAndSendsIt() throws Exception {
		user = registeredUser("secret1");
		// The home opened at these coordinates sets the branch; at a fix near these coordinates
		// StartTest sees branch "2", and this test expects the rating to carry BranchId "2".
		home(user, 19.0700, 72.8700);
		// The receipt is started directly with the extras a payment would pass, including the key
		// "BOOKINDID" as the receipt reads it.
		Transactionfinal receipt = start(Transactionfinal.class, new Intent(app, Transactionfinal.class)
				.putExtra("TRANSACTIONID", "TX1").putExtra("BOOKINDID", "500123").putExtra("GUESTNAME", "Asha Rao")
				.putExtra("GUESTNUMBER", user.mobile).putExtra("VEHICLENO", "2201").putExtra("AMOUNT", "99.00")
				.putExtra("TRANSTATUS", "SUCCESS"));
		assertEquals("2201", text(receipt, R.id.tv_payment_vehicleno));
		press(receipt, "Submit");
		// Submitting before any stars are set only shows the rating error and sends nothing.
		assertEquals(View.VISIBLE, receipt.findViewById(R.id.textViewErrorRate).getVisibility());

		((RatingBar) receipt.findViewById(R.id.rateTrip)).setRating(4);
		type(receipt, R.id.et_comment, "Smooth ride");
		press(receipt, "Submit");
		assertEquals("Thanks for your feedback", waitForToast());
		Map<String, String> rating = server.store.ratings.get(server.store.ratings.size() - 1);
		assertEquals("500123", rating.get("BookingId"));
		assertEquals("2", rating.get("BranchId"));
		// The rating of 4 set on the RatingBar is sent as the float text "4.0".
		assertEquals("4.0", rating.get("Rating"));
		assertEquals("Smooth ride", rating.get("Comments"));
	}

	@Test
	public void aRecordTheServerRefusedIsSentAgainLater() throws Exception {
		WalletFinalPaymentOptions ways = waysToPay(chooser("80", 500));
		// With records refused, the app keeps the unsent record in the default preferences under
		// "Transaction", which the wait below detects.
		server.store.takesPaymentRecords = false;
		ways.findViewById(R.id.btnMyWalletOpt).performClick();
		waitForStart(ways);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceManager.getDefaultSharedPreferences(app).contains("Transaction");
			}
		});
		server.store.takesPaymentRecords = true;

		// Starting the home starts BackGroundDataSendService. Robolectric only records that start,
		// so the test builds the service from the recorded intent and runs its start command
		// itself.
		GoogleMapsActivity home = start(GoogleMapsActivity.class, null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BackGroundDataSendService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BackGroundDataSendService.class, service).create().startCommand(0, 1);
		Map<String, String> record = lastRecord();
		assertEquals(trip.id, record.get("BookingID"));
		assertEquals("1", record.get("PaymentStatus"));
		// Once the store holds the record again, the service is expected to remove the saved
		// "Transaction" entry.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !PreferenceManager.getDefaultSharedPreferences(app).contains("Transaction");
			}
		});
	}
}
