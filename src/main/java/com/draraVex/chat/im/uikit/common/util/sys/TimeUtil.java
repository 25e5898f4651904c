/*
 * Formats a timestamp relative to the device's current day: it compares calendar year and day of
 * year with today and then with yesterday, then checks the current year, and uses a shorter format
 * the closer the time is.
 */
package com.draraVex.chat.im.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the chat screens show them: "HH:mm" today, "昨天 HH:mm" yesterday, the date otherwise.
 */
public class TimeUtil {

    public static String getTimeShowString(long milliseconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(milliseconds);
        Date date = new Date(milliseconds);
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (sameDay(now, time)) {
            return hourMinute;
        }
        Calendar yesterday = Calendar.getInstance();
        // Subtracting one day on the calendar also covers the turn of the year, where yesterday
        // falls in the previous year and sameDay still matches it.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(yesterday, time)) {
            return "昨天 " + hourMinute;
        }
        // Times that are neither today nor yesterday, including future ones such as tomorrow, land
        // here or in the full-date case below.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
