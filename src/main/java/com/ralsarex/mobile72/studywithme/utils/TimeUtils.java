/*
 * Formats dates for display on top of Utilities. Server strings are parsed by Utilities.parseDate
 * and handed to Utilities.getRelativeDate. School-time dates use their own calendar-day rules with
 * Chinese day words.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A time the server wrote ("yyyy-MM-dd HH:mm:ss", or epoch milliseconds) as Utilities
     * shows it ("5分钟前" ...). Text that is no time is shown as it is.
     */
    public static String getRelativeDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = Utilities.parseDate(time);
        if (date != null) {
            // Utilities.getRelativeDate never reads its context, so passing null is fine here.
            return Utilities.getRelativeDate(null, date);
        }
        // Reached only when none of the date patterns read the text; trimming lets " 123456 "
        // still count as digits and become epoch milliseconds.
        if (TextUtils.isDigitsOnly(time.trim())) {
            return Utilities.getRelativeDate(null, Long.parseLong(time.trim()));
        }
        return time;
    }

    public static String getRelativeDate(Context context, long millis) {
        return Utilities.getRelativeDate(context, millis);
    }

    /**
     * "今天 08:30", "昨天 08:30", "6月1日 08:30" or, in another year, "2023年6月1日".
     */
    public static String getSchoolTimeDateShowFormat(Calendar c) {
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Date date = c.getTime();
        // Today is checked before yesterday. Yesterday comes from Calendar.add, which rolls the
        // year back, so on 1 January a date of 31 December still reads "昨天".
        if (sameDay(c, now)) {
            return "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (sameDay(c, yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // Any other date in the current year keeps its time, future dates included; dates in other
        // years drop it.
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
