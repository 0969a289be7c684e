/*
 * Reformats the booking service's date-times for display, and gives back the input unchanged
 * whenever it does not parse.
 */
package com.fenlavik.paymentgateway;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Formats the booking service's date-times for the booking screens. */
public class ResponseScreen {

	/**
	 * "2015-03-05T09:30:00+0530", as CreateBooking returns PickupDateTime, becomes
	 * "2015, Mar 05 09:30 AM"; text in another form is returned as it came.
	 */
	public String convertDate1(String inputDate) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(inputDate);
			// The parsed instant is formatted in the device's time zone, so the hour shown follows
			// the device rather than the input's offset.
			return new SimpleDateFormat("yyyy, MMM dd hh:mm aa").format(date);
		} catch (ParseException e) {
			return inputDate;
		}
	}
}
