package com.selsarix.anxincow.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date strings for the forms and lists. Days are "yyyy-MM-dd", months "yyyy-MM".
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        return formatNow(DAY);
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Today moved by the given number of days (negative is earlier), as "yyyy-MM-dd".
     */
    public static String getDateOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DAY).format(calendar.getTime());
    }

    /**
     * The day before the given date, as "yyyy-MM-dd".
     */
    public static String formatYesterday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat(DAY).format(calendar.getTime());
    }

    /**
     * The same day one month before the given date, as "yyyy-MM-dd".
     */
    public static String formatLastMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(DAY).format(calendar.getTime());
    }

    /**
     * The day before a "yyyy-MM-dd" date, in the same form. Text that does not parse is returned
     * as it is.
     */
    public static String getPreviousDay(String date) {
        Date day = parseDate(date);
        if (day == null) {
            return date;
        }
        return formatYesterday(day);
    }

    /**
     * Compares two dates written in the given pattern: 1 when the first is later, -1 when it is
     * earlier, 0 when they are equal or either does not parse.
     */
    public static int compareDates(String date1, String date2, String pattern) {
        Date d1 = parseDateWithPattern(date1, pattern);
        Date d2 = parseDateWithPattern(date2, pattern);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Integer.signum(d1.compareTo(d2));
    }

    /**
     * Parses "yyyy-MM-dd"; null when the text does not parse.
     */
    public static Date parseDate(String date) {
        return parseDateWithPattern(date, DAY);
    }

    /**
     * Parses the text with the pattern; null when it does not parse.
     */
    public static Date parseDateWithPattern(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calendar days from the first "yyyy-MM-dd" date to the second (negative when the second is
     * earlier); 0 when either does not parse.
     */
    public static long daysBetween(String startDate, String endDate) {
        Date start = parseDate(startDate);
        Date end = parseDate(endDate);
        if (start == null || end == null) {
            return 0;
        }
        return Math.round((end.getTime() - start.getTime()) / (double) DAY_MILLIS);
    }

    /**
     * Whole days elapsed from the first "yyyy-MM-dd HH:mm" time to the second; 0 when either does
     * not parse.
     */
    public static int daysBetweenDateTimes(String startTime, String endTime) {
        Date start = parseDateWithPattern(startTime, "yyyy-MM-dd HH:mm");
        Date end = parseDateWithPattern(endTime, "yyyy-MM-dd HH:mm");
        if (start == null || end == null) {
            return 0;
        }
        return (int) ((end.getTime() - start.getTime()) / DAY_MILLIS);
    }

    /**
     * "yyyy-MM-dd" as "MM月dd日"; text that does not parse is returned as it is.
     */
    public static String toChineseMonthDay(String date) {
        Date day = parseDate(date);
        if (day == null) {
            return date;
        }
        return new SimpleDateFormat("MM月dd日").format(day);
    }

    /**
     * "yyyy-MM" as "yyyy年MM月"; text that does not parse is returned as it is.
     */
    public static String toChineseYearMonth(String date) {
        Date month = parseDateWithPattern(date, "yyyy-MM");
        if (month == null) {
            return date;
        }
        return new SimpleDateFormat("yyyy年MM月").format(month);
    }
}
