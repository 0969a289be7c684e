/*
 * Covers the wallet flows reached from the home menu and from the payment screens. These are
 * choosing between the two wallets, logging in or creating a wallet with a one-time password,
 * loading money through a web page, and paying a finished trip's fare from the balance. Wallet
 * accounts live in server.store.oxigenWallets, keyed by the user's mobile with 91 in front. The
 * one-time passwords the service issues are read back from server.store.lastOtp under the same
 * key. Each screen is reached by starting the intent the previous one started.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.tortenor.activity.ChooseWalletActivity;
import com.tortenor.activity.Transactionfinal;
import com.tortenor.activity.WalletLoadScreen;
import com.tortenor.activity.WalletSignIn;
import com.tortenor.oxigenwallet.CreateWalletScreen;
import com.tortenor.oxigenwallet.LoadBalanceHomeScreen;
import com.tortenor.oxigenwallet.LoadMoneyModeScreen;
import com.tortenor.oxigenwallet.OTPScreen;
import com.tortenor.oxigenwallet.OxiPaymentScreen;
import com.tortenor.oxigenwallet.OxiWalletLoginScreen;
import com.tortenor.paymentgateway.GoForPaymentActivity;
import com.tortenor.paymentgateway.PaymentGateWayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import stubs.Store;

public class OxigenWalletTest extends AppTest {

	/** Picks the chooser's row and returns the screen it opens. */
	private static <T extends Activity> T choose(ChooseWalletActivity chooser, int row, Class<T> screen) {
		// Rows 0 and 1 lead to different wallets. The caller passes the screen class it expects,
		// so a wrong row fails the assertion.
		shadowOf((ListView) chooser.findViewById(R.id.apps_fragment_list)).performItemClick(row);
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	private Store.OxigenWallet oxigenWallet(double balance) {
		Store.OxigenWallet wallet = new Store.OxigenWallet();
		// The key is the user's mobile with 91 in front, the same number the login screen passes
		// on.
		wallet.mobile = "91" + user.mobile;
		wallet.balance = balance;
		server.store.oxigenWallets.put(wallet.mobile, wallet);
		return wallet;
	}

	/** Logs in with the one-time password the service sent, and returns the balance screen. */
	private LoadBalanceHomeScreen logIn(ChooseWalletActivity chooser) throws Exception {
		// Row 1 leads to this wallet. An account must already exist for the user, otherwise
		// Continue leads to the create screen instead.
		OxiWalletLoginScreen login = choose(chooser, 1, OxiWalletLoginScreen.class);
		press(login, "Continue");
		OTPScreen otp = start(OTPScreen.class, waitForStart(login));
		// The code is sent by a background task, so the test waits for it before reading it from
		// lastOtp.
		waitForAsyncTasks();
		type(otp, R.id.otp_edittext, server.store.lastOtp.get("91" + user.mobile));
		press(otp, "Submit");
		LoadBalanceHomeScreen home = start(LoadBalanceHomeScreen.class, waitForStart(otp));
		// The balance is fetched in the background, so that work is finished before the screen is
		// returned.
		waitForAsyncTasks();
		return home;
	}

	@Test
	public void myWalletChoosesCitrusOrOxigen() throws Exception {
		ChooseWalletActivity chooser = openMenu(home(registeredUser("secret1"), 28.6320, 77.2180), "My wallet",
				ChooseWalletActivity.class);
		// With no saved sign-in, row 0 opens the sign-in screen. Once the walletSignIn preference
		// is 1, the same row opens the load screen instead.
		choose(chooser, 0, WalletSignIn.class);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("walletSignIn", "1").commit();
		choose(chooser, 0, WalletLoadScreen.class);
		choose(chooser, 1, OxiWalletLoginScreen.class);
	}

	@Test
	public void logInWithTheOneTimePasswordWhichCanBeResent() throws Exception {
		user = registeredUser("secret1");
		oxigenWallet(0);
		ChooseWalletActivity chooser = openMenu(home(user, 28.6320, 77.2180), "My wallet", ChooseWalletActivity.class);
		OxiWalletLoginScreen login = choose(chooser, 1, OxiWalletLoginScreen.class);
		// The login screen is prefilled with the user's mobile without the 91 prefix.
		assertEquals(user.mobile, text(login, R.id.mobile_edittext));
		press(login, "Continue");
		Intent next = waitForStart(login);
		assertEquals("91" + user.mobile, next.getStringExtra("Mobile"));
		OTPScreen otp = start(OTPScreen.class, next);
		waitForAsyncTasks();
		String first = server.store.lastOtp.get("91" + user.mobile);

		// Picks a code sure to differ from the one issued: 111111 if the issued code is 000000,
		// otherwise 000000.
		type(otp, R.id.otp_edittext, "000000".equals(first) ? "111111" : "000000");
		ShadowToast.reset();
		press(otp, "Submit");
		assertEquals("Invalid OTP. Please try again", waitForToast());
		// A wrong code also clears the field.
		assertEquals("", text(otp, R.id.otp_edittext));

		// Resending replaces the stored code, so the value is read again afterwards.
		press(otp, "Resend password");
		waitForAsyncTasks();
		type(otp, R.id.otp_edittext, server.store.lastOtp.get("91" + user.mobile));
		press(otp, "Submit");
		assertEquals(LoadBalanceHomeScreen.class.getName(), waitForStart(otp).getComponent().getClassName());
	}

	/** The create-wallet screen that a new user's number without a wallet goes on to. */
	private CreateWalletScreen createWallet() throws Exception {
		// The user is registered without a wallet entry, which is what sends Continue to the
		// create screen.
		user = registeredUser("secret1");
		ChooseWalletActivity chooser = openMenu(home(user, 28.6320, 77.2180), "My wallet", ChooseWalletActivity.class);
		OxiWalletLoginScreen login = choose(chooser, 1, OxiWalletLoginScreen.class);
		press(login, "Continue");
		CreateWalletScreen create = start(CreateWalletScreen.class, waitForStart(login));
		return create;
	}

	@Test
	public void aNumberWithoutAWalletCreatesOne() throws Exception {
		CreateWalletScreen create = createWallet();
		assertEquals(user.mobile, text(create, R.id.mobile_edittext));

		// Focusing the birth-date field opens a date dialog rather than the keyboard.
		create.findViewById(R.id.dob_edittext).requestFocus();
		Dialog date = ShadowDialog.getLatestDialog();
		((android.widget.DatePicker) date.findViewById(R.id.datepicker_dialog)).updateDate(1990, 2, 5);
		// updateDate takes a zero-based month, so month 2 shows as Mar in the field.
		date.findViewById(R.id.datedialogButtonOK).performClick();
		assertEquals("05/Mar/1990", text(create, R.id.dob_edittext));
		type(create, R.id.name_edittext, "Asha Rao");
		// The verification code for the new wallet is the one issued to the prefixed number.
		type(create, R.id.verification_edittext, server.store.lastOtp.get("91" + user.mobile));
		press(create, "Create wallet");

		assertEquals(LoadBalanceHomeScreen.class.getName(), waitForStart(create).getComponent().getClassName());
		Store.OxigenWallet wallet = server.store.oxigenWallets.get("91" + user.mobile);
		assertEquals("05/Mar/1990", wallet.dateOfBirth);
		// The store kept the second word of the typed name as the last name.
		assertEquals("Rao", wallet.lastName);
	}

	@Test
	public void theBirthDatePickerEndsTenYearsAgoInAnyLanguage() throws Exception {
		CreateWalletScreen create = createWallet();
		Locale language = Locale.getDefault();
		// The French default locale applies only while the dialog is built. It is restored in
		// finally so later tests keep the original locale.
		Locale.setDefault(Locale.FRANCE);
		try {
			create.findViewById(R.id.dob_edittext).requestFocus();
		} finally {
			Locale.setDefault(language);
		}
		// The year ten years back is counted from this calendar's current year. The picker's
		// maximum date must fall in that year, whatever locale built it.
		Calendar latest = Calendar.getInstance();
		int tenYearsAgo = latest.get(Calendar.YEAR) - 10;
		latest.setTimeInMillis(((android.widget.DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datepicker_dialog)).getMaxDate());
		assertEquals(tenYearsAgo, latest.get(Calendar.YEAR));
	}

	@Test
	public void fareScreensOpenedWithoutTheTripsExtrasNeitherCrashNorHang() throws Exception {
		// Constant.MYWALLET is static and shared, so it is set explicitly rather than left from an
		// earlier test.
		com.tortenor.constant.util.Constant.MYWALLET = 0;
		LoadBalanceHomeScreen wallet = start(LoadBalanceHomeScreen.class, new Intent(app, LoadBalanceHomeScreen.class).putExtra("Mobile", "9800000001"));
		wallet.findViewById(R.id.payforride_button).performClick();
		// Pay for ride with no trip details must start nothing.
		assertNull(shadowOf(wallet).getNextStartedActivity());

		start(OxiPaymentScreen.class, new Intent(app, OxiPaymentScreen.class).putExtra("AMOUNT", "100"));
		// A payment screen started with only an amount must not leave its wait dialog showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void balanceAndLoadingMoneyThroughTheLoadPage() throws Exception {
		user = registeredUser("secret1");
		Store.OxigenWallet wallet = oxigenWallet(300);
		LoadBalanceHomeScreen home = logIn(openMenu(home(user, 28.6320, 77.2180), "My wallet", ChooseWalletActivity.class));
		assertEquals("300.00", text(home, R.id.txtBalance1));
		assertEquals(android.view.View.GONE, home.findViewById(R.id.payforride_button).getVisibility());

		type(home, R.id.editTopUpAmount, "2500");
		press(home, "Load money");
		assertEquals("Request amount cannot be greater then 2000 !!!", ShadowToast.getTextOfLatestToast());
		// The leading zero makes 0500 invalid even though 500 is within the limit.
		type(home, R.id.editTopUpAmount, "0500");
		press(home, "Load money");
		assertEquals("Please enter valid amount !!!", ShadowToast.getTextOfLatestToast());

		// The 1000 preset is used instead of typing an amount.
		press(home, "1000");
		press(home, "Load money");
		LoadMoneyModeScreen page = start(LoadMoneyModeScreen.class, shadowOf(home).getNextStartedActivity());
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The store lets the load succeed only while this flag is on, so it is turned off right
		// after the redirect is handled.
		server.store.oxigenLoadsSucceed = true;
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read. The header
		// is then handed to the WebView's client, as a real page load would do.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, connection.getHeaderField("Location"));
		server.store.oxigenLoadsSucceed = false;
		assertEquals("Money added to your wallet", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		// 300 plus the loaded 1000 gives 1300.
		assertEquals(1300, wallet.balance, 0.001);
	}

	@Test
	public void theFareIsPaidFromTheWalletWithItsOneTimePassword() throws Exception {
		user = registeredUser("secret1");
		Store.OxigenWallet wallet = oxigenWallet(100);
		// A booking is made and finished with a fare of 350 before the payment screens open.
		Store.Booking trip = server.store.book(user.mobile, "1", "Asha Rao", "Connaught Place, New Delhi",
				"2026-12-20T09:30:00", 28.632, 77.218, "");
		server.store.finishTrip(trip, server.store.cabs.get(1), "350");
		GoForPaymentActivity fare = openMenu(home(user, 28.6320, 77.2180), "Pay for ride", GoForPaymentActivity.class);
		PaymentGateWayActivity ways = start(PaymentGateWayActivity.class, waitForStart(fare));
		press(ways, "Other wallets");
		ChooseWalletActivity chooser = start(ChooseWalletActivity.class, shadowOf(ways).getNextStartedActivity());

		LoadBalanceHomeScreen home = logIn(chooser);
		press(home, "Pay for ride");
		// With 100 in the wallet, the 350 fare is refused and nothing starts.
		assertEquals("Not Enough Balance in Wallet.Please load wallet!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		wallet.balance = 500;
		// The chooser is started again from a copy of its own intent, so login runs once more and
		// sees the new balance of 500.
		home = logIn(start(ChooseWalletActivity.class, new Intent(chooser.getIntent())));
		press(home, "Pay for ride");
		OxiPaymentScreen pay = start(OxiPaymentScreen.class, waitForStart(home));
		waitForAsyncTasks();
		// Paying needs its own one-time password, read from the store after the background send.
		type(pay, R.id.otp_edittext, server.store.lastOtp.get("91" + user.mobile));
		press(pay, "Submit");
		Transactionfinal receipt = start(Transactionfinal.class, waitForStart(pay));
		// 500 minus the 350 fare leaves 150.
		assertEquals(150, wallet.balance, 0.001);
		assertEquals("350.00 INR", text(receipt, R.id.tv_payment_booking));
		// The payment record is written by a background task after the receipt opens.
		waitForAsyncTasks();
		Map<String, String> record = server.store.paymentRecords.get(server.store.paymentRecords.size() - 1);
		assertEquals("Oxi_wallet", record.get("PaymentMode"));
		assertEquals(trip.id, record.get("BookingID"));
		assertTrue(trip.paid);
	}
}
