/*
 * Stand-in for the booking service's database: an in-memory store of users, cabs and their
 * drivers, localities, bookings, panic alerts, favourite addresses, offers, feedback, sent
 * mails, the self-drive cities, cars and bookings, and the payment service's wallets, seeded
 * from the data files in stubs/servers/.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static class User {
		public String id, firstName, lastName, mobile, email, password, company, employeeCode, lastLogin;
	}

	/** A place with a name: a cab (its id) or a locality. */
	public static class Place {
		public final String name;
		public final double lat, lng;

		Place(String name, double lat, double lng) {
			this.name = name;
			this.lat = lat;
			this.lng = lng;
		}

		/** Great-circle distance in kilometres. */
		public double kmTo(double toLat, double toLng) {
			double dLat = Math.toRadians(toLat - lat), dLng = Math.toRadians(toLng - lng);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(toLat)) * Math.pow(Math.sin(dLng / 2), 2);
			return 6371 * 2 * Math.asin(Math.sqrt(a));
		}
	}

	/** The driver and the vehicle number of a cab. */
	public static class Driver {
		public String vehicleNo, name, mobile;
	}

	public static class Booking {
		public String id, callId, mobile, branch, guestName, pickupAddress, pickupDateTime, destination, status,
				created, fare;
		public boolean paid;
		public double lat, lng;
		/** The cab assigned to the booking; null while none is. */
		public Place cab;

		public boolean isOpen() {
			return !status.equals("Cancelled") && !status.equals("Executed");
		}
	}

	public static class Favourite {
		public String id, mobile, name, address, longitude, latitude;
	}

	/** A self-drive booking; dates "yyyy-MM-dd", times "HHmm". */
	public static class SelfDriveBooking {
		public String id, guestId, guestName, city, subLocation, pickupAddress, carModel, pickupDate, pickupTime,
				dropDate, dropTime, indicatedPrice;
		public boolean cancelled;
	}

	/** A wallet of the payment service: its sign-in, balance and saved payment options. */
	public static class Wallet {
		public String email, password, mobile, token, defaultOption = "";
		public double balance;
		public final List<Map<String, String>> options = new ArrayList<Map<String, String>>();
	}

	/** A payment sent to the bank's page: what it pays for and whether the bank has answered. */
	public static class Payment {
		public String id, merchantTxnId, returnUrl;
		public double amount;
		/** A ride's fare, whose bank page reports through the CitrusResponse bridge; else a wallet top-up. */
		public boolean fare, answered;
	}

	/** An Oxigen wallet, kept by mobile number ("91" and ten digits). */
	public static class OxigenWallet {
		public String mobile, dateOfBirth, firstName, lastName;
		public double balance;
	}

	/** A mail the service sent: to whom and what about. */
	public static class Mail {
		public final String to, subject;

		Mail(String to, String subject) {
			this.to = to;
			this.subject = subject;
		}
	}

	public final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
	public final List<Place> cabs = load("cabs.csv");
	public final List<Place> localities = load("localities.csv");
	public final Map<String, Driver> driversByCab = loadDrivers();
	public final List<Booking> bookings = new ArrayList<Booking>();
	/** The panic alerts received, each as the parameters it came with. */
	public final List<Map<String, String>> alerts = new ArrayList<Map<String, String>>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Favourite> favourites = new ArrayList<Favourite>();
	/** Each offer as its branch, title and description. */
	public final List<String[]> offers = new ArrayList<String[]>();
	/** Self-drive: each sub-location as city id, city, sub-location id, name, address, lat, lon. */
	public final List<String[]> selfDriveLocations = new ArrayList<String[]>();
	/** Self-drive: each car as selfdrive_cars.csv gives it. */
	public final List<String[]> selfDriveCars = new ArrayList<String[]>();
	public final List<SelfDriveBooking> selfDriveBookings = new ArrayList<SelfDriveBooking>();
	public final Map<String, Wallet> walletsByEmail = new LinkedHashMap<String, Wallet>();
	/** Wallet top-ups the booking service has started: merchant transaction id to wallet and amount. */
	public final Map<String, Object[]> walletLoads = new LinkedHashMap<String, Object[]>();
	public final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
	/** The payment records the TMS took, each as the parameters it came with. */
	public final List<Map<String, String>> paymentRecords = new ArrayList<Map<String, String>>();
	/** Whether the TMS takes payment records; a test may make it refuse them. */
	public boolean takesPaymentRecords = true;
	/** Whether panic alerts are taken; a test may make the service refuse them. */
	public boolean takesAlerts = true;
	/** Whether wallet payments are taken; a test may make the service fail them. */
	public boolean takesWalletPayments = true;
	/** The trip ratings received, each as the parameters it came with. */
	public final List<Map<String, String>> ratings = new ArrayList<Map<String, String>>();
	public final Map<String, OxigenWallet> oxigenWallets = new LinkedHashMap<String, OxigenWallet>();
	/** The last one-time password the Oxigen service sent to each mobile, as the phone's SMS shows it. */
	public final Map<String, String> lastOtp = new LinkedHashMap<String, String>();
	/** Whether the Oxigen load-money page takes the money; it declines unless a test says otherwise. */
	public boolean oxigenLoadsSucceed;
	/** Whether the bank's page accepts payments; it declines unless a test says otherwise. */
	public boolean bankAccepts;
	/** The app feedback received, each as the parameters it came with. */
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	public final String newUserCouponCode = "FIRSTRIDE";
	private int nextUserId = 100001, nextSerialNo = 500001, nextCallId = 900001, nextFavouriteId = 1;

	Store() {
		for (String line : lines("offers.csv")) {
			offers.add(line.split(",", 3));
		}
		for (String line : lines("selfdrive_cities.csv")) {
			selfDriveLocations.add(line.split(","));
		}
		for (String line : lines("selfdrive_cars.csv")) {
			selfDriveCars.add(line.split(","));
		}
	}

	/** The driver of this cab ends the trip: it is done and its fare is due. */
	public synchronized void finishTrip(Booking booking, Place cab, String fare) {
		booking.cab = cab;
		booking.status = "Executed";
		booking.fare = fare;
	}

	/** A new wallet, empty. */
	public synchronized Wallet openWallet(String email, String password, String mobile) {
		Wallet wallet = new Wallet();
		wallet.email = email;
		wallet.password = password;
		wallet.mobile = mobile;
		walletsByEmail.put(email, wallet);
		return wallet;
	}

	public synchronized SelfDriveBooking bookSelfDrive(User guest, String subLocationId, String carModel,
			String pickupDate, String pickupTime, String dropDate, String dropTime, String indicatedPrice) {
		SelfDriveBooking booking = new SelfDriveBooking();
		booking.id = String.valueOf(nextSerialNo++);
		booking.guestId = guest.id;
		booking.guestName = guest.firstName + " " + guest.lastName;
		for (String[] location : selfDriveLocations) {
			if (location[2].equals(subLocationId)) {
				booking.city = location[1];
				booking.subLocation = location[3];
				booking.pickupAddress = location[4];
			}
		}
		booking.carModel = carModel;
		booking.pickupDate = pickupDate;
		booking.pickupTime = pickupTime;
		booking.dropDate = dropDate;
		booking.dropTime = dropTime;
		booking.indicatedPrice = indicatedPrice;
		selfDriveBookings.add(booking);
		return booking;
	}

	public synchronized Favourite addFavourite(String mobile, String name, String address, String longitude,
			String latitude) {
		Favourite favourite = new Favourite();
		favourite.id = String.valueOf(nextFavouriteId++);
		favourite.mobile = mobile;
		favourite.name = name;
		favourite.address = address;
		favourite.longitude = longitude;
		favourite.latitude = latitude;
		favourites.add(favourite);
		return favourite;
	}

	public synchronized User register(String firstName, String lastName, String mobile, String email,
			String password) {
		User user = new User();
		user.id = String.valueOf(nextUserId++);
		user.firstName = firstName;
		user.lastName = lastName;
		user.mobile = mobile;
		user.email = email;
		user.password = password;
		usersByMobile.put(mobile, user);
		return user;
	}

	/** A new booking, waiting for a cab. */
	public synchronized Booking book(String mobile, String branch, String guestName, String pickupAddress,
			String pickupDateTime, double lat, double lng, String destination) {
		Booking booking = new Booking();
		booking.id = String.valueOf(nextSerialNo++);
		booking.callId = String.valueOf(nextCallId++);
		booking.mobile = mobile;
		booking.branch = branch;
		booking.guestName = guestName;
		booking.pickupAddress = pickupAddress;
		booking.pickupDateTime = pickupDateTime;
		booking.lat = lat;
		booking.lng = lng;
		booking.destination = destination;
		booking.status = "Pending";
		booking.created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		bookings.add(booking);
		return booking;
	}

	private static Map<String, Driver> loadDrivers() {
		Map<String, Driver> drivers = new LinkedHashMap<String, Driver>();
		for (String line : lines("drivers.csv")) {
			String[] columns = line.split(",");
			Driver driver = new Driver();
			driver.vehicleNo = columns[1];
			driver.name = columns[2];
			driver.mobile = columns[3];
			drivers.put(columns[0], driver);
		}
		return drivers;
	}

	private static List<String> lines(String file) {
		List<String> lines = new ArrayList<String>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/servers", file), StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed data " + file, e);
		}
		return lines;
	}

	private static List<Place> load(String file) {
		List<Place> places = new ArrayList<Place>();
		for (String line : lines(file)) {
			int lngAt = line.lastIndexOf(','), latAt = line.lastIndexOf(',', lngAt - 1);
			places.add(new Place(line.substring(0, latAt), Double.parseDouble(line.substring(latAt + 1, lngAt)),
					Double.parseDouble(line.substring(lngAt + 1))));
		}
		return places;
	}
}
