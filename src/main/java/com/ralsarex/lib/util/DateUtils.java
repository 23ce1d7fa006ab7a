/*
 * Formats a millisecond time as a short Chinese label relative to the current time, testing from
 * the newest case to the oldest.
 */
package com.ralsarex.lib.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for lists.
 */
public class DateUtils {

    /**
     * Text for a time in milliseconds, relative to now: "刚刚" (just now) within a minute, "N分钟前"
     * (N minutes ago) within the hour, "今天 HH:mm" (today), "昨天 HH:mm" (yesterday), "MM-dd HH:mm"
     * this year, else "yyyy-MM-dd". A time in the future is shown as a plain date and time.
     */
    public static String getHomeWorkRelativeDate(Context context, long time) {
        long now = System.currentTimeMillis();
        // Positive for past times; a future time skips both relative cases below.
        long diff = now - time;
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Minutes are rounded down: a diff of 150000 ms gives "2分钟前", and 3599999 ms gives
            // "59分钟前".
            return (diff / (60 * 1000L)) + "分钟前";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // today becomes local midnight of the current day, the start of the "今天" range.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        Date date = new Date(time);
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // A day is taken as exactly 24 hours from that midnight.
        if (time >= startOfToday && time < startOfToday + 24 * 60 * 60 * 1000L) {
            return "今天 " + hourMinute;
        }
        // Example: at 09:00, a time of 22:30 the evening before lies within the 24 hours before
        // midnight and shows "昨天 22:30".
        if (time >= startOfToday - 24 * 60 * 60 * 1000L && time < startOfToday) {
            return "昨天 " + hourMinute;
        }
        // The calendar year is compared; today keeps the current year after being reset to
        // midnight.
        if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        // Times from other years drop the time of day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
