/*
 * Shows a dialog that holds a date picker and a 24-hour time picker, with the chosen date, weekday
 * and year shown in the title. The constructor fills both pickers from its arguments, narrows
 * their inner number pickers, and routes OK and Cancel to onClick. OK hands all five values to
 * DateTimeSetListener; Cancel only closes the dialog. Each change of date refreshes the title
 * through the shared Calendar.
 */
package com.selsarix.anxincow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.selsarix.anxincow.R;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    private final DateTimeSetListener mDateTimeSetListener;

    private Context mContext;

    private final DatePicker mDatePicker;

    private TimePicker mTimePicker;

    private final Calendar mCalendar;

    public interface DateTimeSetListener {
        void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }

    public DateTimePickerDialog(Context context,
            DateTimeSetListener callBack, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth, hourOfDay, minute);
    }

    /**
     * A theme id of 0 means "use the current theme's datePickerDialogTheme attribute"; any other
     * id is used as given.
     */
    static int resolveDialogTheme(Context context, int resId) {
        if (resId == 0) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.datePickerDialogTheme, outValue, true);
            return outValue.resourceId;
        } else {
            return resId;
        }
    }

    public DateTimePickerDialog(Context context, int theme,DateTimeSetListener callBack, int year,
            int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {

        super(context, resolveDialogTheme(context, theme));
        mContext = context;
        mDateTimeSetListener = callBack;

        mCalendar = Calendar.getInstance();
        final Context themeContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(themeContext);

        final View view = inflater.inflate(R.layout.date_time_picker_view, null);
        setView(view);

        // Both buttons share this dialog's onClick, which tells them apart by the which argument.
        setButton(BUTTON_POSITIVE,themeContext.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE,themeContext.getString(android.R.string.cancel), this);

        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // init both sets the starting date and registers this dialog as the picker's change
        // listener.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);

        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker);
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
        // The time picker shows a 24-hour clock, so getCurrentHour later returns 0-23.
        mTimePicker.setIs24HourView(true);

        resizePicker(mDatePicker);
        resizePicker(mTimePicker);
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
            int day) {
        // Re-initialises the picker with the same date and listener, then updates the title to
        // match.
        mDatePicker.init(year, month, day, this);
        updateTitle(year, month, day);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        switch (which) {

            case BUTTON_NEGATIVE:
                cancel();
                break;

            case BUTTON_POSITIVE:
                if (mDateTimeSetListener != null) {
                	// Clearing focus lets the picker commit a field that is still being edited
                	// before its values are read.
                	mDatePicker.clearFocus();
                    // The month is passed on as DatePicker reports it, starting at 0 for January.
                    mDateTimeSetListener.onDateTimeSet(mDatePicker.getYear(), mDatePicker.getMonth(),
                            mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
                break;
        }
    }

    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    private void updateTitle(int year, int month, int day) {
        // Only the date fields are set; the time of day is left over from Calendar.getInstance,
        // and the title format leaves it out.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        setTitle(DateUtils.formatDateTime(mContext, mCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY));
    }

	@Override
	public void show() {
		super.show();
	}

    /**
     * One LayoutParams object, 50 dp wide with an 8 dp left margin and centred, is shared by every
     * number picker found.
     */
    private void resizePicker(FrameLayout tp){
        List<NumberPicker> npList = findNumberPicker(tp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 50), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dp2px(mContext, 8), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER;
        for(NumberPicker np : npList){
            np.setLayoutParams(layoutParams);
        }
    }

    /**
     * Searches depth-first, looking only inside LinearLayout children, and returns the first
     * nested list that holds any NumberPicker. For example, a spinner row with three NumberPickers
     * inside a LinearLayout returns those three. If no nested layout has any, it returns the
     * NumberPickers that are direct children of viewGroup.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        List<NumberPicker> npList = new ArrayList<>();
        View child = null;
        if(null != viewGroup){
            for(int i = 0; i < viewGroup.getChildCount(); i++){
                child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker){
                    npList.add((NumberPicker)child);
                }
                else if(child instanceof LinearLayout){
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if(result.size() > 0){
                        return result;
                    }
                }
            }
        }
        return npList;
    }
}
