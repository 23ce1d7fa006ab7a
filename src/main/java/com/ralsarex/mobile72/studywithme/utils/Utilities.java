/*
 * Shared helpers for time text, random numbers and the device id. Server time strings go through
 * parseDate, which tries three patterns, and judgeDateDiffer compares the result with now.
 * getRelativeDate turns an instant into Chinese relative text, testing elapsed time first and
 * calendar days second. Each SimpleDateFormat is created per call, so no formatter is shared
 * between threads.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utilities {

    /** The pattern of formatNow(null): the time part of the "extend" field. */
    public static final String NOW_PATTERN = "yyyyMMddHHmmss";

    private static final Random RANDOM = new Random();

    /**
     * The current time in the pattern given, or in NOW_PATTERN when it is null.
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern == null ? NOW_PATTERN : pattern, Locale.CHINA)
                .format(new Date());
    }

    public static int randomInt() {
        // The range is 0 to Integer.MAX_VALUE - 1, never negative.
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    /**
     * The device id, or null where the device has none or will not tell it.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            // getDeviceId throws this when the phone-state permission is missing.
            return null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public static String getRelativeDate(Context context, Date date) {
        return getRelativeDate(context, date.getTime());
    }

    /**
     * "刚刚", "5分钟前", "3小时前", "昨天 08:30", "06-01 08:30" or, in another year, "2023-06-01".
     */
    public static String getRelativeDate(Context context, long millis) {
        // diff is negative when millis lies in the future; the first three branches then never
        // match and the calendar checks decide.
        long diff = System.currentTimeMillis() - millis;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        // 150 seconds ago gives 150000 / 60000 = 2, so "2分钟前". Elapsed time is tested before the
        // day, so 23:50 seen at 00:10 reads "20分钟前", not "昨天".
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + "分钟前";
        }
        if (diff >= 0 && isSameDay(then, now)) {
            // Applies only within today: 90 minutes ago gives 5400000 / 3600000 = 1, so "1小时前";
            // the count is truncated.
            return (diff / (60 * 60 * 1000L)) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(then, yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(then.getTime());
    }

    /**
     * -1 when the date has passed, 1 when it has not, 0 when it is empty or cannot be read
     * ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd").
     */
    public static int judgeDateDiffer(String date) {
        Date end = parseDate(date);
        if (end == null) {
            return 0;
        }
        // A date exactly equal to now counts as not yet passed and gives 1.
        return end.getTime() < System.currentTimeMillis() ? -1 : 1;
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 75 gives "00:01:15".
     */
    public static String secToTime(int seconds) {
        // 3725 gives 3725 / 3600 = 1, 125 / 60 = 2 and 5, so "01:02:05". %02d is only a minimum
        // width, so 100 hours print as "100:00:00".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }

    static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Patterns run longest first because parse(String) may stop before the end of the text.
        // "yyyy-MM-dd" tried first would accept a full date-time and silently drop its time.
        String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Both calendars use the default time zone, so days are compared as the device sees them.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
