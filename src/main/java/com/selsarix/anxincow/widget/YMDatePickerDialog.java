/*
 * A dialog wrapping a DatePicker inflated from the themed context. Each date change updates the
 * dialog title, and the OK button passes the year, the 0-based month and the day to a
 * DateSetListener. When showDay is false, the day spinner is hidden through the framework id "day"
 * and the title leaves the day out.
 */
package com.selsarix.anxincow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.selsarix.anxincow.R;

import java.util.Calendar;

/**
 * Alert dialog holding a spinner date picker whose day column can be hidden, for picking a year
 * and a month. OK reports the picked date to the listener (month 0-based); Cancel cancels.
 */
public class YMDatePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    private final DateSetListener mDateSetListener;

    private final DatePicker mDatePicker;

    private final boolean mShowDay;

    private final Calendar mCalendar;

    public interface DateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * @param theme   0 for the theme's date picker dialog theme
     * @param showDay false hides the day column
     */
    public YMDatePickerDialog(Context context, int theme, DateSetListener callBack, int year,
            int monthOfYear, int dayOfMonth, boolean showDay) {
        super(context, DateTimePickerDialog.resolveDialogTheme(context, theme));
        mDateSetListener = callBack;
        mShowDay = showDay;
        mCalendar = Calendar.getInstance();

        // getContext returns the context that carries the resolved dialog theme, so the picker
        // layout inflates with that theme.
        final Context themeContext = getContext();
        View view = LayoutInflater.from(themeContext).inflate(R.layout.ym_date_picker_view, null);
        setView(view);
        // Both buttons go to this class's onClick, which tells them apart by its which argument.
        setButton(BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this);

        mDatePicker = (DatePicker) view.findViewById(R.id.ym_date_picker);
        // init sets the starting date and registers this dialog for changes, so onDateChanged
        // updates the title on every move.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
        if (!showDay) {
            // The spinner columns carry the framework's own ids.
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            // If the inflated picker has no view with that id, the lookup returns null and the day
            // column stays visible.
            View daySpinner = mDatePicker.findViewById(dayId);
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        }
        // Sets the first title; the change listener set by init only reports later changes.
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        updateTitle(year, month, day);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (mDateSetListener != null) {
                    // Focus is cleared first so that a column still being edited gives up its
                    // typed value before the three values are read.
                    mDatePicker.clearFocus();
                    mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(),
                            mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                break;
        }
    }

    /**
     * Reuses one Calendar and sets only year, month and day; the time of day stays as it was when
     * the Calendar was created.
     */
    private void updateTitle(int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        if (!mShowDay) {
            // Drops the day from the formatted date, leaving year and month to match the hidden
            // column.
            flags |= DateUtils.FORMAT_NO_MONTH_DAY;
        }
        setTitle(DateUtils.formatDateTime(getContext(), mCalendar.getTimeInMillis(), flags));
    }
}
