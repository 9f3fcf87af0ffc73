package com.selsarix.anxincow.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One recording on a camera's SD card, from its start to its end. Serializable, because the
 * timeline hands the day's list to the playback screen.
 */
public class DeviceRecordFile implements Serializable {
    private Calendar startCalendar;
    private Calendar endCalendar;

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public void setStartCalendar(Calendar startCalendar) {
        this.startCalendar = startCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public void setEndCalendar(Calendar endCalendar) {
        this.endCalendar = endCalendar;
    }
}
