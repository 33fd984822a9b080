/*
 * Central source of the current time and of calendars that use US locale rules whatever the device
 * locale.
 */
package com.syvano.liven.util;

import java.util.Calendar;
import java.util.Locale;

public class Clock {

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static Calendar getLocaleCalendar() {
        return Calendar.getInstance(Locale.US);
    }
}
