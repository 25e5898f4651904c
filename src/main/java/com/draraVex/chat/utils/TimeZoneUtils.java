/*
 * Gives both ends of a call request the current time as epoch milliseconds, which the GMT+8
 * calendar does not shift.
 */
package com.draraVex.chat.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time shared by both ends of a call request (Beijing time; epoch milliseconds do not depend on
 * the zone, so devices in other zones agree).
 */
public class TimeZoneUtils {

    /**
     * Now, in epoch milliseconds.
     */
    public static long getTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis();
    }
}
