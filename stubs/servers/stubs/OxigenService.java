/*
 * Stand-in for the Oxigen wallet service (a billing and sign-in service: a plain stand-in that lets
 * the app run), under /oxi/ on the booking service's port: wallets per mobile number, one-time
 * passwords (the last one sent is kept in the Store, as the phone's SMS would show it), creating
 * a wallet, its balance, the load-money page that sends the browser back to oxires.aspx, and
 * payments. Each answer is the wallet's XML quoted as one string. A new wallet holds nothing; the
 * load-money page declines unless a test sets Store.oxigenLoadsSucceed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

class OxigenService {

	static final String RETURN_URL = "http://tms.example:8097/oxi/oxires.aspx";

	private final Store store;
	private final SecureRandom random = new SecureRandom();
	private int nextTransaction = 1;

	OxigenService(Store store) {
		this.store = store;
	}

	void handle(HttpExchange exchange, String path) throws IOException {
		Map<String, String> q = BookingServer.query(exchange.getRequestURI().getRawQuery());
		synchronized (store) {
			if (path.equals("/oxi/LoadMoney.aspx")) {
				loadMoney(exchange, q);
			} else if (path.equals("/oxi/oxires.aspx")) {
				BookingServer.reply(exchange, 200, "text/html",
						"<html><body>" + BookingServer.esc(String.valueOf(q.get("trxmsg"))) + "</body></html>");
			} else {
				BookingServer.reply(exchange, 200, "application/json", "\"" + call(path.substring(path.lastIndexOf('/') + 1), q) + "\"");
			}
		}
	}

	private String call(String method, Map<String, String> q) {
		String mobile = q.get("mobile");
		Store.OxigenWallet wallet = store.oxigenWallets.get(mobile);
		if (method.equals("VerifyUser")) {
			if (wallet == null) {
				sendOtp(mobile);
			}
			return wallet("0", "Ok", "IsWalletAccount", wallet == null ? "N" : "Y");
		} else if (method.equals("SendOTP") || method.equals("ResendOTP")) {
			sendOtp(mobile);
			return wallet("0", "OTP sent");
		} else if (method.equals("Login")) {
			return wallet != null && q.get("otp").equals(store.lastOtp.get(mobile)) ? wallet("0", "Welcome")
					: wallet("29", "Invalid OTP. Please try again");
		} else if (method.equals("CreateWallet")) {
			if (wallet != null || !q.get("verificationCode").equals(store.lastOtp.get(mobile))) {
				return wallet("1002", wallet != null ? "A wallet exists for this number" : "Invalid verification code");
			}
			wallet = new Store.OxigenWallet();
			wallet.mobile = mobile;
			wallet.dateOfBirth = q.get("dob");
			wallet.firstName = q.get("firstName");
			wallet.lastName = q.get("lastName");
			store.oxigenWallets.put(mobile, wallet);
			return wallet("0", "Wallet created");
		} else if (method.equals("Balance")) {
			return wallet("0", "Ok", "Balance", String.format("%.2f", wallet == null ? 0 : wallet.balance), "IsWalletAccount",
					wallet == null ? "N" : "Y");
		} else if (method.equals("Payment")) {
			double amount = Integer.parseInt(q.get("amount")) / 100.0;
			if (wallet == null || !q.get("otp").equals(store.lastOtp.get(mobile))) {
				return wallet("29", "Invalid OTP. Please try again", "TransactionNumber", "");
			}
			if (wallet.balance < amount) {
				return wallet("31", "Insufficient balance", "TransactionNumber", "");
			}
			wallet.balance -= amount;
			return wallet("0", "Payment successful", "TransactionNumber", "OXI" + (nextTransaction++), "AuthToken",
					UUID.randomUUID().toString());
		}
		throw new IllegalArgumentException("unknown method " + method);
	}

	/** The load-money page: it takes the money or declines, and sends the browser to the return page. */
	private void loadMoney(HttpExchange exchange, Map<String, String> q) throws IOException {
		Store.OxigenWallet wallet = store.oxigenWallets.get(q.get("mdn"));
		boolean loaded = store.oxigenLoadsSucceed && wallet != null;
		if (loaded) {
			wallet.balance += Double.parseDouble(q.get("amount"));
		}
		String message = URLEncoder.encode(loaded ? "Money added to your wallet" : "Payment declined by the bank", "UTF-8")
				.replace("+", "%20");
		exchange.getResponseHeaders().set("Location", RETURN_URL + "?mid=" + q.get("mid") + "&Mtrxid=" + q.get("Mtrxid")
				+ "&trxstatus=" + (loaded ? "0" : "1") + "&trxmsg=" + message + "&OtherVal1=&OtherVal2=" + q.get("OtherVal2")
				+ "&OtherVal3=");
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private void sendOtp(String mobile) {
		store.lastOtp.put(mobile, String.format("%06d", random.nextInt(1000000)));
	}

	/** The wallet's XML: code, message, a reference, and the further tags given as name, value. */
	private static String wallet(String code, String message, String... more) {
		StringBuilder xml = new StringBuilder("<Wallet><ResponseCode>").append(code).append("</ResponseCode><ResponseMessage>")
				.append(BookingServer.esc(message)).append("</ResponseMessage><ReferenceId>")
				.append(UUID.randomUUID().toString().substring(0, 8)).append("</ReferenceId>");
		for (int i = 0; i < more.length; i += 2) {
			xml.append('<').append(more[i]).append('>').append(BookingServer.esc(more[i + 1])).append("</").append(more[i]).append('>');
		}
		return xml.append("</Wallet>").toString();
	}
}
