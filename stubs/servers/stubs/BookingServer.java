/*
 * Stand-in for the booking service: one HTTP server on 127.0.0.1:8097 for every *.example:8097
 * host the app names (stubs/hosts points them here). SOAP 1.1 at any path, dispatched on the
 * body element, the JSON GETs of RestService.asmx, the self-drive car pictures under /images/
 * and the Oxigen wallet service under /oxi/, working on an in-memory Store.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
	/** The service's time zone, as its date-times carry it. */
	static final String OFFSET = "+0530";
	/** A self-drive date's time of day and offset, as the service writes its dates. */
	static final String SELF_DRIVE_DAY = "T00:00:00+05:30";
	static final Map<String, String> BRANCHES = Map.of("1", "Delhi", "2", "Mumbai", "3", "Bangalore", "4", "Hyderabad");

	public final Store store = new Store();
	private final HttpServer http;
	private final PaymentServer payment;
	private final OxigenService oxigen = new OxigenService(store);

	private BookingServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		payment = new PaymentServer(store);
	}

	/** The booking service, with the payment service beside it. */
	public static BookingServer start() throws Exception {
		return new BookingServer();
	}

	public void stop() {
		http.stop(0);
		payment.stop();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/oxi/")) {
				oxigen.handle(exchange, path);
			} else if (path.startsWith("/images/")) {
				// Sent as plain bytes: the JVM that plays the phone would turn image/* into an AWT image.
				reply(exchange, 200, "application/octet-stream", Files.readAllBytes(Paths.get("stubs/servers/car.png")));
			} else if (path.startsWith("/RestService.asmx/")) {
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
		Object model;
		if (method.equals("GetNearbyCabsNew")) {
			model = nearbyCabs(Double.parseDouble(query.get("Latitude")), Double.parseDouble(query.get("Longitude")),
					query.get("MobileNo"));
		} else if (method.equals("GetCabTrackDetails")) {
			model = cabTrack(query.get("CallID"), query.get("MobileNo"));
		} else {
			throw new IllegalArgumentException("unknown method " + method);
		}
		reply(exchange, 200, "application/json", new Gson().toJson(model));
	}

	/** Where the booking's cab is, how far from the pickup and how soon there; {} without a cab. */
	private Map<String, Object> cabTrack(String callId, String mobile) {
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		synchronized (store) {
			Store.Booking booking = bookingBy(callId, mobile, true);
			if (booking == null || booking.cab == null) {
				return model;
			}
			Store.Place cab = booking.cab;
			String[] locality = nearestLocality(cab.lat, cab.lng).name.split(", ");
			double km = cab.kmTo(booking.lat, booking.lng);
			model.put("CabId", cab.name);
			model.put("CabNo", store.driversByCab.get(cab.name).vehicleNo);
			model.put("Zone", locality[1]);
			model.put("SubZone", locality[0]);
			model.put("PickupLatLong", booking.lat + "," + booking.lng);
			model.put("CabLatLong", cab.lat + "," + cab.lng);
			model.put("Distance", String.format("%.1f km", km));
			model.put("CabArrivalTime", arrivalMinutes(km) + " mins");
		}
		return model;
	}

	private Store.Place nearestLocality(final double lat, final double lng) {
		return store.localities.stream().min(Comparator.comparingDouble(place -> place.kmTo(lat, lng))).get();
	}

	private static int arrivalMinutes(double km) {
		return Math.max(1, (int) Math.ceil(km / KM_PER_HOUR * 60));
	}

	private Map<String, Object> nearbyCabs(final double lat, final double lng, String mobile) {
		List<Store.Place> near = new ArrayList<Store.Place>();
		for (Store.Place cab : store.cabs) {
			if (cab.kmTo(lat, lng) <= NEARBY_KM) {
				near.add(cab);
			}
		}
		near.sort(Comparator.comparingDouble(cab -> cab.kmTo(lat, lng)));
		Store.Place locality = nearestLocality(lat, lng);

		Map<String, Object> model = new LinkedHashMap<String, Object>();
		boolean newUser = true;
		String activeBooking = "";
		synchronized (store) {
			for (Store.Booking booking : store.bookings) {
				if (booking.mobile.equals(mobile)) {
					newUser = false;
					if (booking.isOpen()) {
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
			model.put("nearest_cab_arrival_time", arrivalMinutes(km) + " mins");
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
		if (method.equals("CancelBooking")) {
			// Status and Msg come back as out-parameters beside the result
			reply(exchange, 200, "text/xml", envelope("<CancelBookingResponse xmlns=\"http://tempuri.org/\">"
					+ cancel(p) + "</CancelBookingResponse>"));
			return;
		} else if (method.equals("CreateBooking")) {
			result = createBooking(p);
		} else if (method.equals("BookingDetailNew") || method.equals("BookingDetail")) {
			result = bookingDetail(p);
		} else if (method.equals("ViewCurrentBookings") || method.equals("ViewActiveBookings")) {
			result = bookings(p.get("CallerNo"), true);
		} else if (method.equals("ViewBookingHistory")) {
			result = bookings(p.get("CallerNo"), false);
		} else if (method.equals("SaveAlertDetails")) {
			synchronized (store) {
				if (!store.takesAlerts) {
					throw new IllegalStateException("The service is not taking alerts");
				}
				store.alerts.add(p);
			}
			result = "1";
		} else if (method.equals("GetImageUrl")) {
			result = driverImageUrl(p.get("CabId"));
		} else if (method.equals("GetAddress")) {
			result = favourites(p.get("mobileno"));
		} else if (method.equals("SaveUpdateAddress")) {
			result = saveFavourite(p);
		} else if (method.equals("DeleteAddress")) {
			synchronized (store) {
				Store.Favourite favourite = favourite(p.get("id"), p.get("mobileno"));
				result = favourite != null && store.favourites.remove(favourite) ? "ok" : "not found";
			}
		} else if (method.equals("Getoffers")) {
			List<String> rows = new ArrayList<String>();
			for (String[] offer : store.offers) {
				if (offer[0].equals(p.get("BranchId"))) {
					rows.add(row("Offer", offer[1], "Desc", offer[2]));
				}
			}
			result = dataSet(rows.toArray(new String[0]));
		} else if (method.equals("SaveAppsFeedback")) {
			synchronized (store) {
				store.feedback.add(p);
			}
			result = "1";
		} else if (method.equals("SendMail")) {
			synchronized (store) {
				store.mails.add(new Store.Mail(p.get("To"), p.get("Subject")));
			}
			result = "Sent";
		} else if (method.equals("FillCity")) {
			List<String> rows = new ArrayList<String>();
			rows.add(row("CityID", "0", "CityName", "Select city"));
			for (String[] location : store.selfDriveLocations) {
				String city = row("CityID", location[0], "CityName", location[1]);
				if (!rows.contains(city)) {
					rows.add(city);
				}
			}
			result = dataSet(rows.toArray(new String[0]));
		} else if (method.equals("GetSubLocationName")) {
			List<String> rows = new ArrayList<String>();
			for (String[] location : store.selfDriveLocations) {
				if (location[0].equals(p.get("CityID"))) {
					rows.add(row("SubLocationName", location[3], "SubLocationID", location[2], "SubLocationAddress",
							location[4], "Lat", location[5], "Lon", location[6]));
				}
			}
			result = dataSet(rows.toArray(new String[0]));
		} else if (method.equals("FenlaVik_GetCab_Location")) {
			result = selfDriveCars(p, "http://" + host + "/images/car.png");
		} else if (method.equals("GetLastBookingSummary")) {
			List<String> rows = new ArrayList<String>();
			synchronized (store) {
				for (Store.SelfDriveBooking booking : store.selfDriveBookings) {
					if (booking.guestId.equals(p.get("GuestID")) && !booking.cancelled) {
						rows.add(row("BookingID", booking.id, "PickUpDate", booking.pickupDate + SELF_DRIVE_DAY,
								"PickUpTime", booking.pickupTime, "DropOffDate", booking.dropDate + SELF_DRIVE_DAY,
								"DropOffTime", booking.dropTime));
					}
				}
			}
			result = dataSet(rows.toArray(new String[0]));
		} else if (method.equals("GetBookingDetails")) {
			Store.SelfDriveBooking booking = selfDriveBooking(p.get("BookingID"));
			result = booking == null ? dataSet() : dataSet(row("BookingID", booking.id, "PickUpDate",
					booking.pickupDate + SELF_DRIVE_DAY, "PickUpTime", booking.pickupTime, "DropOffDate",
					booking.dropDate + SELF_DRIVE_DAY, "DropOffTime", booking.dropTime, "CityName", booking.city,
					"SubLocationName", booking.subLocation, "CarModelName", booking.carModel, "GuestName",
					booking.guestName, "PickUpAdd", booking.pickupAddress, "IndicatedPrice", booking.indicatedPrice));
		} else if (method.equals("FenlaVik_cancelBooking")) {
			synchronized (store) {
				Store.SelfDriveBooking booking = selfDriveBooking(p.get("BookingID"));
				boolean cancelled = booking != null && !booking.cancelled;
				if (cancelled) {
					booking.cancelled = true;
				}
				result = dataSet(row("Status", cancelled ? "1" : "0"));
			}
		} else if (method.equals("Get_MobileCCPaymentDetails")) {
			result = dataSet();
			synchronized (store) {
				for (Store.Booking booking : store.bookings) {
					if (booking.mobile.equals(p.get("MobileNo")) && booking.fare != null && !booking.paid) {
						Store.Driver driver = store.driversByCab.get(booking.cab.name);
						result = dataSet(row("CallID", booking.callId, "SERIALNO", booking.id, "TOTALCHARGES", booking.fare,
								"callerno", booking.mobile, "callername", booking.guestName, "vehicleno", driver.vehicleNo,
								"tripstatus", booking.status, "DRIVERMOBILENO", driver.mobile));
					}
				}
			}
		} else if (method.equals("MakePaymentNew")) {
			result = esc(payFromWallet(p));
		} else if (method.startsWith("insert_MobileCCPaymentDetails_TMS")) {
			synchronized (store) {
				if (!store.takesPaymentRecords) {
					throw new IllegalStateException("The TMS is not taking payment records");
				}
				store.paymentRecords.add(p);
				for (Store.Booking booking : store.bookings) {
					if (booking.id.equals(p.get("BookingID")) && "1".equals(p.get("PaymentStatus"))) {
						booking.paid = true;
					}
				}
			}
			result = dataSet(row("Column1", "Inserted"));
		} else if (method.equals("MobileRating")) {
			synchronized (store) {
				store.ratings.add(p);
			}
			result = "ok";
		} else if (method.equals("SaveUpdateCitrusSignIn")) {
			synchronized (store) {
				Store.Wallet wallet = store.walletsByEmail.get(p.get("username"));
				boolean ok = wallet != null && wallet.password.equals(p.get("password"));
				if (ok) {
					wallet.mobile = p.get("mobileno");
				}
				result = ok ? "ok" : "invalid";
			}
		} else if (method.equals("GetCitrusBalanceNew")) {
			synchronized (store) {
				Store.Wallet wallet = store.walletsByEmail.get(p.get("usermail"));
				result = String.format("%.2f#INR", wallet == null ? 0 : wallet.balance);
			}
		} else if (method.equals("LoadMoneyNew")) {
			result = esc(loadMoney(p));
		} else if (method.equals("Cashoutnew")) {
			result = esc(cashOut(p));
		} else if (method.equals("verifyMobileLogin")) {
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

	/** A booking for the customer; a coupon other than a new user's own is refused. */
	private String createBooking(Map<String, String> p) {
		String[] latLon = p.get("PickupLatLon").split(",");
		String coupon = p.get("coupon_code");
		synchronized (store) {
			if (!coupon.isEmpty() && !(coupon.equals(store.newUserCouponCode) && bookingsOf(p.get("CustomerMobile"), false).isEmpty())) {
				throw new IllegalArgumentException("Invalid coupon code " + coupon);
			}
			Store.Booking booking = store.book(p.get("CustomerMobile"), p.get("BranchID"), p.get("GuestName"),
					p.get("PickupAdd"), p.get("PickupDateTime"), Double.parseDouble(latLon[0]),
					Double.parseDouble(latLon[1]), p.get("DestiAdd"));
			return dataSet(row("SerialNo", booking.id, "CallID", booking.callId, "PickupAddress", booking.pickupAddress,
					"PickupDateTime", booking.pickupDateTime + OFFSET, "TripStatus", booking.status));
		}
	}

	private String bookingDetail(Map<String, String> p) {
		synchronized (store) {
			for (Store.Booking booking : bookingsOf(p.get("CallerNo"), false)) {
				if (booking.id.equals(p.get("BookingID"))) {
					return dataSet(bookingRow(booking));
				}
			}
			return dataSet();
		}
	}

	private String bookings(String mobile, boolean openOnly) {
		synchronized (store) {
			List<String> rows = new ArrayList<String>();
			for (Store.Booking booking : bookingsOf(mobile, openOnly)) {
				rows.add(bookingRow(booking));
			}
			return dataSet(rows.toArray(new String[0]));
		}
	}

	/** The customer's bookings, oldest first; each open one without a cab is given one if it can be. */
	private List<Store.Booking> bookingsOf(String mobile, boolean openOnly) {
		List<Store.Booking> found = new ArrayList<Store.Booking>();
		for (Store.Booking booking : store.bookings) {
			if (booking.mobile.equals(mobile) && (booking.isOpen() || !openOnly)) {
				assignCab(booking);
				found.add(booking);
			}
		}
		return found;
	}

	private Store.Booking bookingBy(String callId, String mobile, boolean openOnly) {
		for (Store.Booking booking : bookingsOf(mobile, openOnly)) {
			if (booking.callId.equals(callId)) {
				return booking;
			}
		}
		return null;
	}

	/** The nearest cab within reach of the pickup that no other open booking holds. */
	private void assignCab(final Store.Booking booking) {
		if (!booking.status.equals("Pending")) {
			return;
		}
		List<Store.Place> free = new ArrayList<Store.Place>(store.cabs);
		for (Store.Booking other : store.bookings) {
			if (other.isOpen()) {
				free.remove(other.cab);
			}
		}
		free.removeIf(cab -> cab.kmTo(booking.lat, booking.lng) > NEARBY_KM);
		if (!free.isEmpty()) {
			booking.cab = free.stream().min(Comparator.comparingDouble(cab -> cab.kmTo(booking.lat, booking.lng))).get();
			booking.status = "Cab Assigned";
		}
	}

	private String bookingRow(Store.Booking booking) {
		Store.Driver driver = booking.cab == null ? new Store.Driver() : store.driversByCab.get(booking.cab.name);
		return row("SerialNo", booking.id, "CallID", booking.callId, "PickupAddress", booking.pickupAddress,
				"PickupDateTime", booking.pickupDateTime + OFFSET, "TripStatus", booking.status, "CustomerName",
				booking.guestName, "CreatedDate", booking.created, "CallerNo", booking.mobile, "BranchName",
				BRANCHES.get(booking.branch), "DestAddress", booking.destination.isEmpty() ? null : booking.destination,
				"VehicleNo", driver.vehicleNo, "DRIVERNAME", driver.name, "DRIVERMOBILENO", driver.mobile);
	}

	/** Status and Msg of a cancellation by the booking's customer. */
	private String cancel(Map<String, String> p) {
		synchronized (store) {
			Store.Booking booking = bookingBy(p.get("CallID"), p.get("CancelledBy"), false);
			String status = "ERROR", msg;
			if (booking == null) {
				msg = "No such booking";
			} else if (!booking.isOpen()) {
				msg = "Booking " + booking.id + " is already " + booking.status.toLowerCase();
			} else {
				booking.status = "Cancelled";
				status = "OK";
				msg = "Booking " + booking.id + " has been cancelled";
			}
			return "<Status>" + status + "</Status><Msg>" + esc(msg) + "</Msg>";
		}
	}

	/** Starts a wallet top-up: the merchant's transaction, signed, for the app to pay. */
	private String loadMoney(Map<String, String> p) {
		synchronized (store) {
			Store.Wallet wallet = store.walletsByEmail.get(p.get("UserMail"));
			if (wallet == null) {
				throw new IllegalArgumentException("No wallet for " + p.get("UserMail"));
			}
			String txnId = "LOAD" + (store.walletLoads.size() + store.payments.size() + 1) + System.nanoTime() % 100000;
			String value = String.format("%.2f", Double.parseDouble(p.get("Amount")));
			store.walletLoads.put(txnId, new Object[] { wallet, value });
			JsonObject amount = new JsonObject();
			amount.addProperty("value", value);
			amount.addProperty("currency", p.get("Currency"));
			JsonObject load = new JsonObject();
			load.addProperty("merchantTransactionId", txnId);
			load.addProperty("merchant", "ridewell");
			load.addProperty("customer", wallet.email);
			load.addProperty("description", "Wallet top-up");
			load.addProperty("signature", PaymentServer.signature(txnId, value));
			load.addProperty("merchantAccessKey", "RIDEWELL-ACCESS-KEY");
			load.addProperty("returnUrl", p.get("Redirect"));
			load.addProperty("notifyUrl", "");
			load.add("amount", amount);
			return load.toString();
		}
	}

	/** Pays a fare from the wallet, if it holds that much. */
	private String payFromWallet(Map<String, String> p) {
		synchronized (store) {
			if (!store.takesWalletPayments) {
				throw new IllegalStateException("The wallet is not taking payments");
			}
			Store.Wallet wallet = store.walletsByEmail.get(p.get("UserEmail"));
			double amount = Double.parseDouble(p.get("Amount"));
			JsonObject reply = new JsonObject();
			reply.addProperty("id", "WALLET" + p.get("Transactionid"));
			if (wallet == null || wallet.balance < amount) {
				reply.addProperty("status", "FAILED");
				reply.addProperty("reason", "Insufficient balance in the wallet");
			} else {
				wallet.balance -= amount;
				reply.addProperty("status", "SUCCESSFUL");
			}
			return reply.toString();
		}
	}

	/** Pays wallet money out to a bank account, if the wallet holds that much. */
	private String cashOut(Map<String, String> p) {
		synchronized (store) {
			Store.Wallet wallet = store.walletsByEmail.get(p.get("UserMail"));
			double amount = Double.parseDouble(p.get("Amount"));
			JsonObject reply = new JsonObject();
			if (wallet == null || wallet.balance < amount) {
				reply.addProperty("status", "FAILED");
				reply.addProperty("reason", wallet == null ? "no wallet" : "insufficient balance");
			} else {
				wallet.balance -= amount;
				reply.addProperty("status", "SUCCESSFUL");
				reply.addProperty("reason", "");
			}
			JsonObject paid = new JsonObject(), left = new JsonObject();
			paid.addProperty("value", String.format("%.2f", amount));
			left.addProperty("value", String.format("%.2f", wallet == null ? 0 : wallet.balance));
			reply.add("amount", paid);
			reply.add("balance", left);
			return reply.toString();
		}
	}

	/** The customer's favourites; none is one row saying so. */
	private String favourites(String mobile) {
		List<String> rows = new ArrayList<String>();
		synchronized (store) {
			for (Store.Favourite favourite : store.favourites) {
				if (favourite.mobile.equals(mobile)) {
					rows.add(row("Id", favourite.id, "FavouriteName", favourite.name, "Address", favourite.address,
							"Longitude", favourite.longitude, "Latitude", favourite.latitude, "MobileNo", favourite.mobile));
				}
			}
		}
		return dataSet(rows.isEmpty() ? new String[] { row("NoRecordFound", "1") } : rows.toArray(new String[0]));
	}

	/** A new favourite for id "0", else the customer's favourite of that id renamed. */
	private String saveFavourite(Map<String, String> p) {
		synchronized (store) {
			if (p.get("id").equals("0")) {
				store.addFavourite(p.get("mobileno"), p.get("favouritename"), p.get("fulladdress"), p.get("longitude"),
						p.get("latitude"));
				return "ok";
			}
			Store.Favourite favourite = favourite(p.get("id"), p.get("mobileno"));
			if (favourite == null) {
				return "not found";
			}
			favourite.name = p.get("favouritename");
			return "ok";
		}
	}

	private Store.Favourite favourite(String id, String mobile) {
		for (Store.Favourite favourite : store.favourites) {
			if (favourite.id.equals(id) && favourite.mobile.equals(mobile)) {
				return favourite;
			}
		}
		return null;
	}

	/** The city's cars with their rate for the package and the price for its length (at least one). */
	private String selfDriveCars(Map<String, String> p, String image) {
		boolean hourly = p.get("PkgType").equalsIgnoreCase("Hourly");
		int length = Math.max(1, p.get("Duration").matches("[0-9]+") ? Integer.parseInt(p.get("Duration")) : 1);
		String subLocation = "";
		for (String[] location : store.selfDriveLocations) {
			if (location[2].equals(p.get("SubLocationID"))) {
				subLocation = location[3];
			}
		}
		List<String> rows = new ArrayList<String>();
		for (String[] car : store.selfDriveCars) {
			if (car[0].equals(p.get("CityID"))) {
				double rate = Double.parseDouble(hourly ? car[9] : car[10]);
				rows.add(row("pkgid", car[1] + (hourly ? "H" : "D"), "CarCatID", car[1], "CarCatName", car[2], "model",
						car[3], "CityName", p.get("CityID"), "PkgRate", String.format("%.2f", rate), "IsAvailable", car[12],
						"DepositeAmt", car[11], "Detail", subLocation, "SeatingCapacity", car[4], "BasicAmt",
						String.format("%.2f", rate * length), "IndicatedPrice", String.format("%.2f", rate * length),
						"ACYN", car[8], "Total_suitcases", car[5], "Auto_Manual", car[6], "FuelAvg", car[7], "ModelID",
						car[1], "VatRate", "0.00", "CarImageMobile", image));
			}
		}
		return dataSet(rows.toArray(new String[0]));
	}

	private Store.SelfDriveBooking selfDriveBooking(String id) {
		for (Store.SelfDriveBooking booking : store.selfDriveBookings) {
			if (booking.id.equals(id)) {
				return booking;
			}
		}
		return null;
	}

	private String driverImageUrl(String vehicleNo) {
		for (Store.Driver driver : store.driversByCab.values()) {
			if (driver.vehicleNo.equals(vehicleNo)) {
				return "http://www.ridewell.example/drivers/" + vehicleNo + ".jpg";
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- helpers

	/** One DataSet row; a null value leaves its column out, as .NET does. */
	static String row(String... columns) {
		// Rows carry none of the diffgr:id and msdata:rowOrder attributes that .NET puts on each
		// Table element.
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
		// The schema here is an empty element; a .NET service writes out every table and column
		// inside it.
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

	/** A URL's query, its values decoded. */
	static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int at = pair.indexOf('=');
			query.put(at < 0 ? pair : pair.substring(0, at),
					at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		reply(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
