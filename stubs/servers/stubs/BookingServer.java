/*
 * Stand-in for the booking service: one HTTP server on 127.0.0.1:8097 for every *.example:8097
 * host the app names (stubs/hosts points them here). SOAP 1.1 at any path, dispatched on the
 * body element, and the JSON GETs of RestService.asmx, working on an in-memory Store.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class BookingServer implements HttpHandler {

	public static final int PORT = 8097;
	/** Cabs farther than this from the point are not "nearby". */
	static final double NEARBY_KM = 5;
	/** Average city speed, for a cab's arrival time. */
	static final double KM_PER_HOUR = 20;

	public final Store store = new Store();
	private final HttpServer http;

	private BookingServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public static BookingServer start() throws IOException {
		return new BookingServer();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/RestService.asmx/")) {
				json(exchange, path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery()));
			} else {
				soap(exchange);
			}
		} catch (Exception e) {
			reply(exchange, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
		}
	}

	// ---------------------------------------------------------------- JSON

	private void json(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
		if (!method.equals("GetNearbyCabsNew")) {
			throw new IllegalArgumentException("unknown method " + method);
		}
		reply(exchange, 200, "application/json", new Gson().toJson(nearbyCabs(
				Double.parseDouble(query.get("Latitude")), Double.parseDouble(query.get("Longitude")),
				query.get("MobileNo"))));
	}

	private Map<String, Object> nearbyCabs(final double lat, final double lng, String mobile) {
		List<Store.Place> near = new ArrayList<Store.Place>();
		for (Store.Place cab : store.cabs) {
			if (cab.kmTo(lat, lng) <= NEARBY_KM) {
				near.add(cab);
			}
		}
		near.sort(Comparator.comparingDouble(cab -> cab.kmTo(lat, lng)));
		Store.Place locality = store.localities.stream()
				.min(Comparator.comparingDouble(place -> place.kmTo(lat, lng))).get();

		Map<String, Object> model = new LinkedHashMap<String, Object>();
		boolean newUser = true;
		String activeBooking = "";
		synchronized (store) {
			for (Store.Booking booking : store.bookings) {
				if (booking.mobile.equals(mobile)) {
					newUser = false;
					if (!booking.status.equalsIgnoreCase("Executed") && !booking.status.contains("CANCEL")) {
						activeBooking = booking.id;
					}
				}
			}
		}
		model.put("active_booking_id", activeBooking);
		model.put("address", locality.name);
		model.put("is_new_user", newUser);
		model.put("new_user_coupon_code", newUser ? store.newUserCouponCode : "");
		List<Map<String, Object>> nearby = new ArrayList<Map<String, Object>>();
		for (Store.Place cab : near) {
			Map<String, Object> position = new LinkedHashMap<String, Object>();
			position.put("lat", String.valueOf(cab.lat));
			position.put("lng", String.valueOf(cab.lng));
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("cab_id", cab.name);
			detail.put("cab_location", position);
			nearby.add(detail);
		}
		model.put("nearby_cabs", nearby);
		if (!near.isEmpty()) {
			double km = near.get(0).kmTo(lat, lng);
			model.put("nearest_cab_id", near.get(0).name);
			model.put("nearest_cab_distance", String.format("%.1f km", km));
			model.put("nearest_cab_arrival_time", Math.max(1, (int) Math.ceil(km / KM_PER_HOUR * 60)) + " mins");
		}
		return model;
	}

	// ---------------------------------------------------------------- SOAP

	private void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element request = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody())
				.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0));
		String method = request.getLocalName();
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Node child = request.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				p.put(child.getLocalName(), child.getTextContent());
			}
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		String result;
		if (method.equals("verifyMobileLogin")) {
			result = verifyMobileLogin(p);
		} else if (method.equals("RegistrationWebSite_Mobile")) {
			result = host.startsWith("tms.cabservice.") ? esc(registerCorporate(p)) : register(p);
		} else if (method.equals("RetrievePassword")) {
			result = retrievePassword(p);
		} else {
			throw new IllegalArgumentException("unknown method " + method);
		}
		reply(exchange, 200, "text/xml", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><"
				+ method + "Result>" + result + "</" + method + "Result></" + method + "Response>"));
	}

	private String verifyMobileLogin(Map<String, String> p) {
		synchronized (store) {
			Store.User user = store.usersByMobile.get(p.get("PhoneNo"));
			if (user == null || !user.password.equals(p.get("password"))) {
				return dataSet();
			}
			String previous = user.lastLogin;
			user.lastLogin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
			return dataSet(row("Phone1", user.mobile, "EmailID", user.email, "ClientCoIndivID", user.id,
					"GuestName", user.firstName + " " + user.lastName, "LastLoginDate", previous));
		}
	}

	private String register(Map<String, String> p) {
		synchronized (store) {
			Store.User user = store.usersByMobile.get(p.get("Mobile"));
			if (user != null) {
				return dataSet(row("UserType", "Existing User", "ClientCoIndivID", user.id));
			}
			user = store.register(p.get("FName"), p.get("LName"), p.get("Mobile"), p.get("EmailID"), p.get("Password"));
			return dataSet(row("UserType", "New User", "ClientCoIndivID", user.id));
		}
	}

	/** The cab service's copy of a corporate registration: its answer is the user's id. */
	private String registerCorporate(Map<String, String> p) {
		synchronized (store) {
			Store.User user = store.usersByMobile.get(p.get("Mobile"));
			if (user == null) {
				user = store.register(p.get("FName"), p.get("LName"), p.get("Mobile"), p.get("EmailID"), p.get("Password"));
			}
			user.company = p.get("CompanyName");
			user.employeeCode = p.get("EmployeeCode");
			return user.id;
		}
	}

	private String retrievePassword(Map<String, String> p) {
		synchronized (store) {
			Store.User user = store.usersByMobile.get(p.get("phoneNo"));
			if (user == null) {
				return dataSet();
			}
			store.mails.add(new Store.Mail(user.email, "Your password"));
			return dataSet(row("EmailID", user.email, "pass", user.password));
		}
	}

	// ---------------------------------------------------------------- helpers

	/** One DataSet row; a null value leaves its column out, as .NET does. */
	static String row(String... columns) {
		StringBuilder row = new StringBuilder("<Table>");
		for (int i = 0; i < columns.length; i += 2) {
			if (columns[i + 1] != null) {
				row.append('<').append(columns[i]).append('>').append(esc(columns[i + 1]))
						.append("</").append(columns[i]).append('>');
			}
		}
		return row.append("</Table>").toString();
	}

	/** A .NET DataSet: the schema, then the diffgram with its rows (none: no NewDataSet). */
	static String dataSet(String... rows) {
		return "<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>"
				+ "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
				+ (rows.length == 0 ? "" : "<NewDataSet xmlns=\"\">" + String.join("", rows) + "</NewDataSet>")
				+ "</diffgr:diffgram>";
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		throw new IllegalArgumentException("no element in " + parent.getNodeName());
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int at = pair.indexOf('=');
			query.put(at < 0 ? pair : pair.substring(0, at), at < 0 ? "" : pair.substring(at + 1));
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
