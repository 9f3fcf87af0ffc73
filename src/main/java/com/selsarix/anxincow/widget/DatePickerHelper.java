/*
 * Opens date, date-time and year-month picker dialogs preset from a formatted string, and hands
 * the chosen value back as text in the same pattern. Each show method turns the incoming text into
 * calendar fields through parseCalendar and passes them to its dialog. It then builds the
 * zero-padded result inside an anonymous listener. Results reach callers only through
 * DateSelectedListener, and a null listener drops them.
 */
package com.selsarix.anxincow.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.growingio.android.sdk.agent.VdsAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerHelper {

    /**
     * The date must match yyyy-MM-dd; if it does not parse, the dialog opens on the current day.
     */
    public static void showDatePicker(Context context, final DateSelectedListener listener, String date) {
        Calendar calendar = parseCalendar("yyyy-MM-dd", date);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog
                .OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int
                    dayOfMonth) {
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-");
                // The picker's month is zero-based, so one is added before padding: index 8 is
                // written as 09, and index 9 as 10 with no pad.
                if (monthOfYear + 1 <= 9) {
                    sb.append("0");
                }
                sb.append(monthOfYear + 1).append("-");
                if (dayOfMonth <= 9) {
                    sb.append("0");
                }
                sb.append(dayOfMonth);
                if (listener != null) {
                    listener.onDateSelected(sb.toString());
                }
            }
        }, year, monthOfYear, dayOfMonth);

        dialog.setCancelable(true);
        VdsAgent.showDialog(dialog);
    }

    public static void showDateTimePicker(Context context, final DateSelectedListener listener, String
            datetime) {
        Calendar calendar = parseCalendar("yyyy-MM-dd HH:mm", datetime);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        DateTimePickerDialog dialog = new DateTimePickerDialog(context, new
                DateTimePickerDialog
                        .DateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay,
                                      int minute) {
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-");
                if (monthOfYear + 1 <= 9) {
                    sb.append("0");
                }
                sb.append(monthOfYear + 1).append("-");
                if (dayOfMonth <= 9) {
                    sb.append("0");
                }
                sb.append(dayOfMonth);
                // Each hour branch also writes the space between date and time; hour 7 gives " 07"
                // and hour 15 gives " 15".
                if (hourOfDay <= 9) {
                    sb.append(" 0").append(hourOfDay);
                } else {
                    sb.append(" " + hourOfDay);
                }
                sb.append(":");
                if (minute <= 9) {
                    sb.append("0");
                }
                sb.append(minute);
                if (listener != null) {
                    listener.onDateSelected(sb.toString());
                }
            }
        }, year, monthOfYear, dayOfMonth, hourOfDay, minute);

        dialog.setCancelable(true);
        dialog.show();
    }


    public static void showYearMonthPicker(Context context, final DateSelectedListener listener, String
            datetime) {
        // Only year and month are in the pattern, so a successful parse leaves the day at 1, while
        // a failed one leaves today's day.
        Calendar cal = parseCalendar("yyyy-MM", datetime);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        YMDatePickerDialog datePickerDialog = new YMDatePickerDialog(context, 0, new
                YMDatePickerDialog.DateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int
                    dayOfMonth) {
                String month;
                // monthOfYear is zero-based
                if (monthOfYear + 1 <= 9) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = (monthOfYear + 1) + "";
                }
                // The day is dropped, so the result is yyyy-MM and parses back with the same
                // pattern.
                String selected = year + "-" + month;
                if (listener != null) {
                    listener.onDateSelected(selected);
                }
            }
        }, year, month, day, false);

        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    /**
     * Calendar.getInstance starts at the current time, and setTime replaces it only when parsing
     * succeeds. A ParseException is therefore printed and the current moment returned instead of
     * failing. After a good parse, fields not in the pattern, such as seconds, come back as zero.
     */
    private static Calendar parseCalendar(String format, String date) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(df.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public interface DateSelectedListener {
        void onDateSelected(String date);
    }
}
