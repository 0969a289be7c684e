/*
 * Robolectric tests drive the wallet screens the way a user would and check what each screen
 * shows, the toasts it raises, the activity it starts next and what the wallet service's in-memory
 * store (server.store) ends up holding. Each test first seeds or signs in a wallet. It then starts
 * one screen, types and presses, and follows the chain of screens. Robolectric only records the
 * activities a screen starts, so the helpers take each recorded Intent and start the next screen
 * by hand. bankAnswers does the same for the bank page, whose redirect a WebView would otherwise
 * have followed.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenor.activity.WalletAllSavedOptions;
import com.tortenor.activity.WalletLoadScreen;
import com.tortenor.activity.WalletPaymentOptions;
import com.tortenor.activity.WalletSavedOptions;
import com.tortenor.activity.WalletSignIn;
import com.tortenor.activity.WalletWithdrawScreen;
import com.tortenor.activity.Web3DSecure;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.Store;

public class WalletTest extends AppTest {


	/** The wallet sign-in as the wallet chooser opens it. */
	private WalletSignIn signIn() throws Exception {
		final WalletSignIn screen = start(WalletSignIn.class, new Intent(app, WalletSignIn.class).putExtra("mail", ""));
		// Lets the screen's start-up background tasks finish before anything is typed into it.
		waitForAsyncTasks();
		return screen;
	}

	/** Types the e-mail and moves on to the password, which asks the service about the e-mail. */
	private static void enterEmail(final WalletSignIn screen, String email) throws Exception {
		type(screen, R.id.editText1, email);
		// The hint that the lookup's answer puts on the password field is what tells a known
		// wallet ("Enter Your password") from a new one ("Create Your transaction password"), as
		// the first test checks.
		screen.findViewById(R.id.editText2).requestFocus();
		waitForAsyncTasks();
	}

	private WalletLoadScreen walletScreen() throws Exception {
		final WalletLoadScreen screen = start(WalletLoadScreen.class, null);
		waitForAsyncTasks();
		return screen;
	}

	/** Starts a top-up of 1000 on the wallet screen and returns the saved options it opens. */
	private WalletAllSavedOptions topUp() throws Exception {
		WalletLoadScreen wallet = walletScreen();
		// The 1000 chosen here later turns the seeded 250.00 into 1250.00 and titles the new-card
		// form "Top Up Rs. 1000.00".
		press(wallet, "1000");
		press(wallet, "Load money");
		// waitForStart hands back the Intent the wallet screen started, and start launches the
		// options screen from it, since Robolectric does not launch it.
		WalletAllSavedOptions options = start(WalletAllSavedOptions.class, waitForStart(wallet));
		waitForAsyncTasks();
		return options;
	}

	/** Plays the bank's page: follows the payment's redirect and hands the browser on as the WebView would. */
	private WalletLoadScreen bankAnswers(Activity paying) throws Exception {
		Web3DSecure bank = start(Web3DSecure.class, waitForStart(paying));
		WebView page = (WebView) bank.findViewById(R.id.loadCardWebView);
		// Robolectric's WebView fetches nothing, so the test opens the URL the bank screen last
		// loaded itself, with redirects turned off so the 302 and its Location header can be read.
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		// Cleared so that the toast read after this call can only be the one raised on the way
		// back from the bank.
		ShadowToast.reset();
		// Handing the 302's Location to the page's WebViewClient does what the WebView would do
		// when redirected; the bank screen answers by starting the wallet screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, connection.getHeaderField("Location"));
		Intent back = shadowOf(bank).getNextStartedActivity();
		assertEquals(WalletLoadScreen.class.getName(), back.getComponent().getClassName());
		// The recorded Intent is only checked, not launched, so a fresh wallet screen is started
		// to read the balance after the payment.
		return walletScreen();
	}

	@Test
	public void aMemberSignsInAndANewEmailSignsUp() throws Exception {
		String email = appUser();
		// The & and = in this password must pass unchanged through whatever form or XML encoding
		// lies between the app and the service, or the stored password will not match.
		server.store.openWallet(email, "wallet&pw=1", user.mobile);
		WalletSignIn screen = signIn();
		enterEmail(screen, email);
		assertEquals("Enter Your password", ((EditText) screen.findViewById(R.id.editText2)).getHint().toString());
		type(screen, R.id.editText2, "wallet&pw=1");
		screen.findViewById(R.id.loginid).performClick();
		assertEquals(WalletLoadScreen.class.getName(), waitForStart(screen).getComponent().getClassName());
		// A successful sign-in leaves the wallet e-mail in the default shared preferences under
		// wallet_user.
		assertEquals(email, PreferenceManager.getDefaultSharedPreferences(app).getString("wallet_user", ""));

		// Prefixing "new" gives an e-mail with no wallet opened for it in this test, so the lookup
		// treats it as a sign-up.
		String other = "new" + email;
		screen = signIn();
		enterEmail(screen, other);
		assertEquals("Create Your transaction password", ((EditText) screen.findViewById(R.id.editText2)).getHint().toString());
		type(screen, R.id.editText2, "newpw");
		screen.findViewById(R.id.loginid).performClick();
		assertEquals(WalletLoadScreen.class.getName(), waitForStart(screen).getComponent().getClassName());
		// The wallet created by the sign-up is tied to the signed-in app user's mobile number.
		assertEquals(user.mobile, server.store.walletsByEmail.get(other).mobile);
	}

	@Test
	public void wrongPasswordsInvalidEmailsAndRefusedSignUpsAreTold() throws Exception {
		String email = appUser();
		server.store.openWallet(email, "walletpw", user.mobile);
		WalletSignIn screen = signIn();
		// A malformed address is turned away on the screen itself: the toast is read at once, not
		// waited for.
		type(screen, R.id.editText1, "not-an-email");
		screen.findViewById(R.id.loginid).performClick();
		assertEquals("Please enter valid email Id!", ShadowToast.getTextOfLatestToast());

		enterEmail(screen, email);
		type(screen, R.id.editText2, "wrong");
		// Reset first, so that waitForToast can only return the toast this tap produces.
		ShadowToast.reset();
		screen.findViewById(R.id.loginid).performClick();
		assertEquals("Please check your credentials or something went wrong.Please try again!", waitForToast());

		// Tapped before the e-mail was looked up: a sign-up, which the service refuses
		screen = signIn();
		type(screen, R.id.editText1, email);
		type(screen, R.id.editText2, "walletpw");
		ShadowToast.reset();
		screen.findViewById(R.id.loginid).performClick();
		assertEquals("Please check your credentials or something went wrong.Please try again!", waitForToast());
		// Null means the refused sign-up started no screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void passwordResetIsMailedAndTermsOpenInTheBrowser() throws Exception {
		String email = appUser();
		server.store.openWallet(email, "walletpw", user.mobile);
		WalletSignIn screen = signIn();
		type(screen, R.id.editText1, email);
		// No lookup is needed first: the dialog takes the e-mail from the field as it was typed.
		screen.findViewById(R.id.textView3).performClick();
		Dialog reset = ShadowDialog.getLatestDialog();
		assertEquals("An email will be sent to " + email, ((TextView) reset.findViewById(R.id.tvTextReset)).getText().toString());
		reset.findViewById(R.id.resetOkButton).performClick();
		assertEquals("An Email has been sent to you", waitForToast());
		// Only the newest mail is checked, since the store's list may also hold mails from other
		// requests.
		Store.Mail mail = server.store.mails.get(server.store.mails.size() - 1);
		assertEquals(email, mail.to);

		screen.findViewById(R.id.tvCitrusTermsCondition).performClick();
		// The terms link fires a plain ACTION_VIEW Intent, which Robolectric records instead of
		// opening a browser.
		Intent terms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://fenrorio.com/citrusbanktnc.html", terms.getDataString());
	}

	@Test
	public void aSavedCardTopUpTheBankAcceptsRaisesTheBalance() throws Exception {
		Store.Wallet wallet = signedInWallet(250);
		// A saved card and a default option are put straight into the store, so the top-up offers
		// the card without one being added first.
		Map<String, String> card = new java.util.LinkedHashMap<String, String>();
		card.put("name", "My Visa");
		card.put("type", "CREDIT");
		card.put("scheme", "VISA");
		card.put("owner", "Asha Rao");
		card.put("number", "XXXXXXXXXXXX1111");
		card.put("token", "TOKEN-SAVED");
		wallet.options.add(card);
		wallet.defaultOption = "My Visa";
		assertEquals("250.00", text(walletScreen(), R.id.txtBalance1));

		WalletAllSavedOptions options = topUp();
		payWithTheSavedCard((ListView) options.findViewById(R.id.payOptions));

		WalletLoadScreen after = bankAnswers(options);
		assertEquals("Money added to your wallet", ShadowToast.getTextOfLatestToast());
		// 250.00 before plus the 1000 top-up gives 1250.00, so the accepted load reached the
		// balance exactly once.
		assertEquals("1250.00", text(after, R.id.txtBalance1));
		server.store.bankAccepts = false;
	}

	@Test
	public void theDefaultOptionScreenLoadsTheProfileAndOpensAllOptions() throws Exception {
		signedInWallet(0);
		WalletSavedOptions screen = start(WalletSavedOptions.class, new Intent(app, WalletSavedOptions.class).putExtra("value", "500"));
		assertEquals(WalletAllSavedOptions.class.getName(), waitForStart(screen).getComponent().getClassName());
	}

	@Test
	public void aNewCardIsCheckedSavedAndItsDeclinedPaymentTold() throws Exception {
		Store.Wallet wallet = signedInWallet(0);
		WalletAllSavedOptions options = topUp();
		press(options, "Add a card or bank");
		WalletPaymentOptions newCard = start(WalletPaymentOptions.class, shadowOf(options).getNextStartedActivity());
		assertEquals("Top Up Rs. 1000.00", text(newCard, R.id.txtFirstSavedOpt));

		// The popup's first entry, Corporate, becomes the card's name and, after the payment, the
		// wallet's default option.
		newCard.findViewById(R.id.ivChooseName).performClick();
		android.view.ViewGroup names = (android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		names.getChildAt(0).performClick();
		assertEquals("Corporate", text(newCard, R.id.editCrDrName));

		// Only the last digit differs from the number typed later: the Luhn sum is 31 here and 30
		// there.
		type(newCard, R.id.editCardNumber, "4111111111111112");
		// The field groups the 16 digits in fours, and the expiry field below turns 1230 into
		// 12/30 as it is typed.
		assertEquals("4111 1111 1111 1112", text(newCard, R.id.editCardNumber));
		type(newCard, R.id.editOnCrDrName, "Asha Rao");
		type(newCard, R.id.editExpiryDate, "1230");
		assertEquals("12/30", text(newCard, R.id.editExpiryDate));
		type(newCard, R.id.editCvv, "123");
		press(newCard, "Pay");
		assertEquals("Invalid Credit Card", ((EditText) newCard.findViewById(R.id.editCardNumber)).getError().toString());

		type(newCard, R.id.editCardNumber, "4111111111111111");
		press(newCard, "Pay");
		WalletLoadScreen after = bankAnswers(newCard);
		// The bank's refusal shows in the toast and the balance stays 0.00, yet the card is saved
		// masked under its chosen name, so saving happens even when the payment fails.
		assertEquals("Payment failed: Declined by the bank", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", text(after, R.id.txtBalance1));
		assertEquals("XXXXXXXXXXXX1111", wallet.options.get(0).get("number"));
		assertEquals("Corporate", wallet.defaultOption);
	}

	@Test
	public void netBankingTopUpGoesToTheChosenBanksPage() throws Exception {
		signedInWallet(0);
		WalletAllSavedOptions options = topUp();
		press(options, "Add a card or bank");
		final WalletPaymentOptions newBank = start(WalletPaymentOptions.class, shadowOf(options).getNextStartedActivity());
		press(newBank, "Net banking");
		// The bank list fills in the background; the test waits for its three entries before
		// picking one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((android.widget.Spinner) newBank.findViewById(R.id.banks)).getCount() == 3;
			}
		});
		((android.widget.Spinner) newBank.findViewById(R.id.banks)).setSelection(1);
		// Idling the main looper runs the spinner's posted selection callback, so the screen knows
		// entry 1 (HDFC Bank) is chosen before Pay is pressed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		press(newBank, "Pay");

		// The started Intent carries the chosen bank and the bank page's address as extras.
		Intent bank = waitForStart(newBank);
		assertEquals("HDFC Bank", bank.getStringExtra("selectedBank"));
		assertTrue(bank.getStringExtra("redirectUrl").startsWith("https://admin.fenrorio.com/bank/"));
	}

	@Test
	public void withdrawalPaysOutOrSaysWhyNot() throws Exception {
		signedInWallet(500);
		press(walletScreen(), "Withdraw");
		// Started with a balance extra of 500.00, matching the wallet seeded with 500.
		WalletWithdrawScreen withdraw = start(WalletWithdrawScreen.class,
				new Intent(app, WalletWithdrawScreen.class).putExtra("balance", "500.00"));
		type(withdraw, R.id.etWithdrawBalance, "200");
		type(withdraw, R.id.etAcNumber, "12345678");
		type(withdraw, R.id.etAcHolderName, "Asha Rao");
		type(withdraw, R.id.etIFSCcode, "HDFC0001");
		press(withdraw, "Withdraw");
		// 500 − 200 leaves 300, shown as 300.00.
		assertEquals("Withdrawal Succesfully Rs. 200.00", waitForToast());
		assertEquals("300.00", text(withdraw, R.id.tvBalanceAmount));

		// 900 is more than the 300 left after the first withdrawal, so this payout is refused.
		type(withdraw, R.id.etWithdrawBalance, "900");
		type(withdraw, R.id.etAcNumber, "12345678");
		type(withdraw, R.id.etAcHolderName, "Asha Rao");
		type(withdraw, R.id.etIFSCcode, "HDFC0001");
		ShadowToast.reset();
		press(withdraw, "Withdraw");
		assertEquals("Withdrawal Failed due to insufficient balance", waitForToast());
	}
}
