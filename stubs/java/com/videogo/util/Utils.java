package com.videogo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): its time helper.
 */
public class Utils {
    /**
     * Reads a 14-digit "yyyyMMddHHmmss" time. Text that does not parse gives null.
     */
    public static Calendar convert14Calender(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
