/*
 * Turns a chat message row from a Cursor into a time label and decides when a label is needed.
 * getMsgDate reads the row's timestamp, and getMsgDateCalendar wraps it in a Calendar. setDateSpan
 * compares that Calendar with a caller-supplied reference Calendar to build the text. needShowTime
 * compares two message Calendars, so a label appears only when the day changes or the gap reaches
 * the interval. The class has no state apart from its constant, so calls can come in any order.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatTimeStampUtil {

    /**
     * The interval is in minutes and is used by isDuringInterval.
     */
    private static final int SHOW_TIME_INTERVAL = 5; // 每隔5分钟显示一次

    /**
     *取得消息日期
     *
     * @param cursor
     * @return
     */
    private Date getMsgDate(Cursor cursor) {
        // Inbound rows (is_inbound == 1) use received_time and all other rows use sent_time, both
        // read as epoch milliseconds. The cursor must be positioned on a row, and
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
        long msgDateVal;
        if(cursor.getInt(cursor.getColumnIndexOrThrow("is_inbound")) == 1) {
            msgDateVal = cursor.getLong(cursor.getColumnIndexOrThrow("received_time"));
        } else {
            msgDateVal = cursor.getLong(cursor.getColumnIndexOrThrow("sent_time"));
        }
        Date msgDate = new Date(msgDateVal);
        return msgDate;
    }

    /**
     *取得日期对应的Calendar
     *
     * @param cursor
     * @return
     */
    public Calendar getMsgDateCalendar(Cursor cursor) {
        // Calendar.getInstance uses the default time zone and locale, so the day fields follow the
        // device settings.
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTime(getMsgDate(cursor));
        return msgCal;
    }

    public void setDateSpan(Cursor cursor, View timeStampView,
                            TextView dateView, Calendar currentCal) {
        // The timestamp view is always made visible here; hiding it when needShowTime is false is
        // left to the caller.
        timeStampView.setVisibility(View.VISIBLE);
        Date msgDate = getMsgDate(cursor);
        Calendar msgCal = getMsgDateCalendar(cursor);

        int currentDay = msgCal.get(Calendar.DAY_OF_MONTH);
        StringBuffer sb = new StringBuffer();
        // 如果是不同年的消息，显示年份
        if(msgCal.get(Calendar.YEAR) != currentCal.get(Calendar.YEAR)) {
            sb.append(msgCal.get(Calendar.YEAR)).append("年");
        }
        // 日期是同一天的消息不显示日期，否则都显示旧的月份分布样式
        if(! isSameDay(currentCal, msgCal) ||
                msgCal.get(Calendar.YEAR) != currentCal.get(Calendar.YEAR)) {
            // 是同月的消息，并且日期差为1，视为是昨天
            if(currentCal.get(Calendar.MONTH) == msgCal.get(Calendar.MONTH) &&
                    Math.abs(currentCal.get(Calendar.DAY_OF_MONTH) - msgCal.get(Calendar.DAY_OF_MONTH)) == 1) {
                sb.append("昨天 ");
            }
            else {
                sb.append(getDateStringRemovedHeadingZero("MM-", msgDate)).
                        append(getDateString("dd  ", msgDate));
            }
        }
        // The hour and minute always end the label, e.g. "14:07", so a same-day message shows only
        // this.
        sb.append(getDateString("HH:", msgDate)).
                append(getDateString("mm", msgDate));
        dateView.setText(sb.toString());
    }

    /**
     * Only one leading zero is removed, so "03-" becomes "3-" and "12-" stays unchanged.
     */
    private String getDateStringRemovedHeadingZero(String simpleDateFormatPattern, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(simpleDateFormatPattern);
        String dateStr = dateFormat.format(date);
        if(dateStr.startsWith("0")) {
            dateStr = dateStr.substring(1);
        }
        return dateStr;
    }

    private String getDateString(String simpleDateFormatPattern, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(simpleDateFormatPattern);
        String dateStr = dateFormat.format(date);
        return dateStr;
    }

    private boolean isSameDay(Calendar formerCal, Calendar laterCal) {
        return formerCal.get(Calendar.YEAR) == laterCal.get(Calendar.YEAR) &&
                formerCal.get(Calendar.MONTH) == laterCal.get(Calendar.MONTH) &&
                formerCal.get(Calendar.DAY_OF_MONTH) == laterCal.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isDuringInterval(Calendar formerCal, Calendar laterCal) {
        // Both values are minutes from midnight plus the same 60-minute offset, which cancels out
        // in the difference. Only clock time is compared, and needShowTime adds the date checks.
        int calcFormerMinute = (formerCal.get(Calendar.HOUR_OF_DAY) + 1) * 60 + formerCal.get(Calendar.MINUTE);
        int calcLaterMinute = (laterCal.get(Calendar.HOUR_OF_DAY) + 1) * 60 + laterCal.get(Calendar.MINUTE);
        // 10:02 against 10:06 gives 4, which is within the interval; 10:02 against 10:07 gives 5,
        // which is not.
        return Math.abs(calcLaterMinute - calcFormerMinute) < SHOW_TIME_INTERVAL;
    }

    /**
     * 根据时间间隔判断是否需要显示时间戳
     *
     * @param formerCal
     * @param laterCal
     * @return
     */
    public boolean needShowTime(Calendar formerCal, Calendar laterCal) {
        // True when the year, month or day differ, or when the messages are at least
        // SHOW_TIME_INTERVAL minutes apart on the same day.
        return formerCal.get(Calendar.YEAR) != laterCal.get(Calendar.YEAR) ||
                formerCal.get(Calendar.MONTH) != laterCal.get(Calendar.MONTH) ||
                formerCal.get(Calendar.DAY_OF_MONTH) != laterCal.get(Calendar.DAY_OF_MONTH) ||
                !isDuringInterval(formerCal, laterCal);
    }
}
