/*
 * Converts a step count into a time of day on the current date, in five-minute steps from 05:00 or
 * 15:00.
 */
package com.syvano.liven.util;

import java.util.Calendar;

public class TimeCalendar {

    /**
     * Example: value 27 with before12PM gives hour 5 + 27/12 = 7 and minute (27 % 12) × 5 = 15.
     */
    public static Calendar timeToCalendar(int value, boolean before12PM) {
        int hour = (before12PM ? 5 : 15) + value / 12;
        int minute = (value % 12) * 5;
        Calendar calendar = Clock.getLocaleCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

}
