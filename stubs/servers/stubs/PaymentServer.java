/*
 * Stand-in for the payment service (a billing and sign-in service: a plain stand-in that lets the
 * app run): HTTPS on 127.0.0.1:443 for the SDK's host (stubs/hosts), with the keystore tls.p12
 * (the tests trust it through trust.p12). Wallet accounts and sign-in, the profile with saved
 * payment options and the default, request signatures, payments sent to its own bank page (a
 * top-up comes back to its return address, a fare through the page's CitrusResponse bridge), and
 * the banks for net banking, on the same Store as the booking service. A wallet starts empty and
 * the bank page declines, unless a test sets Store.bankAccepts.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class PaymentServer implements HttpHandler {

	static final String BASE = "https://admin.fenrorio.com/";
	static final String[][] BANKS = { { "State Bank of India", "CID005" }, { "HDFC Bank", "CID010" },
			{ "ICICI Bank", "CID001" } };

	private final Store store;
	private final HttpsServer https;
	private int nextToken = 1;

	PaymentServer(Store store) throws Exception {
		this.store = store;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stubs/servers/tls.p12"), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", this);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	void stop() {
		https.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject in = exchange.getRequestMethod().equals("POST")
				? new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
				: null;
		synchronized (store) {
			if (path.startsWith("/bank/")) {
				bankPage(exchange, store.payments.get(path.substring("/bank/".length())));
				return;
			}
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			int status = 200;
			Store.Wallet wallet = signedIn(exchange);
			if (path.equals("/service/v2/identity/member")) {
				out.put("member", store.walletsByEmail.containsKey(
						BookingServer.query(exchange.getRequestURI().getRawQuery()).get("email")));
			} else if (path.equals("/oauth/token")) {
				Store.Wallet found = store.walletsByEmail.get(text(in, "username"));
				if (found == null || !found.password.equals(text(in, "password"))) {
					status = 401;
					out.put("error", "Wrong e-mail or password");
				} else {
					out.put("access_token", token(found));
				}
			} else if (path.equals("/service/v2/identity/new")) {
				if (store.walletsByEmail.containsKey(text(in, "email"))) {
					status = 400;
					out.put("error", "An account with this e-mail exists");
				} else {
					out.put("access_token", token(store.openWallet(text(in, "email"), text(in, "password"), text(in, "mobile"))));
				}
			} else if (path.equals("/service/v2/identity/passwords/reset")) {
				if (store.walletsByEmail.containsKey(text(in, "username"))) {
					store.mails.add(new Store.Mail(text(in, "username"), "Reset your wallet password"));
				} else {
					status = 404;
				}
			} else if (path.equals("/service/v1/merchant/pgsetting")) {
				List<Map<String, String>> banks = new ArrayList<Map<String, String>>();
				for (String[] bank : BANKS) {
					Map<String, String> entry = new LinkedHashMap<String, String>();
					entry.put("bankName", bank[0]);
					entry.put("issuerCode", bank[1]);
					banks.add(entry);
				}
				out.put("netBanking", banks);
			} else if (path.equals("/sign")) {
				out.put("signature", signature(text(in, "merchantTxnId"), text(in, "amount")));
			} else if (path.equals("/service/moto/authorize/struct/payment")) {
				status = pay(in, out);
			} else if (wallet == null) {
				status = 401;
				out.put("error", "Sign in first");
			} else if (path.equals("/service/v2/profile/me/payment") && in == null) {
				out.put("paymentOptions", wallet.options);
				out.put("defaultOption", wallet.defaultOption);
			} else if (path.equals("/service/v2/profile/me/payment")) {
				saveOption(wallet, in);
			} else if (path.equals("/service/v2/profile/me/default")) {
				wallet.defaultOption = text(in, "name");
			} else {
				status = 404;
			}
			BookingServer.reply(exchange, status, "application/json", new Gson().toJson(out));
		}
	}

	/** The merchant's signature of a transaction, as the booking service signs its top-ups too. */
	static String signature(String merchantTxnId, String amount) {
		return UUID.nameUUIDFromBytes((merchantTxnId + "|" + amount).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** A payment signed for its amount and stating its currency goes to the bank page. */
	private int pay(JsonObject in, Map<String, Object> out) {
		String txnId = text(in, "merchantTxnId");
		String amount = in.getAsJsonObject("amount").get("value").getAsString();
		if (!signature(txnId, amount).equals(text(in, "requestSignature"))
				|| !in.getAsJsonObject("amount").has("currency")) {
			out.put("error", "Unsigned transaction or no currency");
			return 400;
		}
		Store.Payment payment = new Store.Payment();
		payment.id = UUID.randomUUID().toString();
		payment.merchantTxnId = txnId;
		payment.amount = Double.parseDouble(amount);
		payment.returnUrl = text(in, "returnUrl");
		payment.fare = !store.walletLoads.containsKey(txnId);
		store.payments.put(payment.id, payment);
		out.put("redirectUrl", BASE + "bank/" + payment.id);
		out.put("pgRespCode", "0");
		out.put("txMsg", "Redirecting to the bank");
		return 200;
	}

	/** The bank's page: it answers once, by sending the browser on to the return address. */
	private void bankPage(HttpExchange exchange, Store.Payment payment) throws IOException {
		if (payment == null || payment.answered) {
			BookingServer.reply(exchange, 404, "application/json", "{}");
			return;
		}
		payment.answered = true;
		if (payment.fare) {
			// The page tells the app through its CitrusResponse bridge
			JsonObject result = new JsonObject();
			result.addProperty("TxStatus", store.bankAccepts ? "SUCCESS" : "FAIL");
			result.addProperty("amount", String.format("%.2f", payment.amount));
			result.addProperty("transactionId", payment.id);
			BookingServer.reply(exchange, 200, "text/html",
					"<html><body><script>CitrusResponse.pgResponse('" + result + "');</script></body></html>");
			return;
		}
		String result;
		if (store.bankAccepts) {
			((Store.Wallet) store.walletLoads.remove(payment.merchantTxnId)[0]).balance += payment.amount;
			result = "TxStatus=SUCCESS&TxId=" + payment.id + "&TxMsg=" + URLEncoder.encode("Transaction successful", "UTF-8");
		} else {
			result = "TxStatus=FAIL&TxId=" + payment.id + "&TxMsg=" + URLEncoder.encode("Declined by the bank", "UTF-8");
		}
		exchange.getResponseHeaders().set("Location", payment.returnUrl + "?" + result);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	/** A card saved to the profile, with its number masked; the first option saved is the default. */
	private void saveOption(Store.Wallet wallet, JsonObject in) {
		Map<String, String> option = new LinkedHashMap<String, String>();
		String number = text(in, "number");
		option.put("name", text(in, "name").isEmpty() ? text(in, "scheme") : text(in, "name"));
		option.put("type", in.has("bank") ? "NETBANKING" : text(in, "type").toUpperCase());
		option.put("scheme", text(in, "scheme"));
		option.put("owner", text(in, "owner"));
		option.put("number", number.length() < 4 ? "" : number.substring(0, number.length() - 4).replaceAll(".", "X")
				+ number.substring(number.length() - 4));
		option.put("token", "TOKEN" + (nextToken++));
		wallet.options.add(option);
		if (wallet.defaultOption.isEmpty()) {
			wallet.defaultOption = option.get("name");
		}
	}

	private String token(Store.Wallet wallet) {
		wallet.token = UUID.randomUUID().toString();
		return wallet.token;
	}

	private Store.Wallet signedIn(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		for (Store.Wallet wallet : store.walletsByEmail.values()) {
			if (wallet.token != null && ("Bearer " + wallet.token).equals(authorization)) {
				return wallet;
			}
		}
		return null;
	}

	private static String text(JsonObject in, String name) {
		return in == null || !in.has(name) ? "" : in.get(name).getAsString();
	}
}
