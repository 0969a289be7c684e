/*
 * Orders DataBean rows by pickup date, parsing each getPicUpDate string with the pattern "yyyy,
 * MMM dd HH:mm a" and comparing the resulting Dates. If either string is null or fails to parse,
 * -1 is returned, so the first argument sorts first.
 */
package com.tortenor.cancelbooking;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class CustomComparator implements Comparator<DataBean> {

    @Override
    public int compare(DataBean o1, DataBean o2) {
        int compareTo = -1;
        try {
            String dateInString1 = o1.getPicUpDate();
            String dateInString2 = o2.getPicUpDate();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy, MMM dd HH:mm a");
            Date date1 = formatter.parse(dateInString1);
            Date date2 = formatter.parse(dateInString2);
            compareTo = date1.compareTo(date2);
        } catch (Exception e) {
            System.out.println("Exception???????" + e);
        }
        return compareTo;
    }

}
