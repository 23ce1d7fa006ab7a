/*
 * Lays out an hour wheel, a colon and a minute wheel in a centred row, all built in code. Both
 * wheels show two-digit numbers, and the getters return the selection in that same format as
 * strings, so callers get text like the wheel displays rather than integers.
 */
package com.ralsarex.mobile72.studywithme.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 时间选择：小时（0-23）和分钟（0-59）两个滚轮
 */
public class TimePickView extends LinearLayout {

    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;

    public TimePickView(Context context) {
        super(context);
        init(context);
    }

    public TimePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // One formatter serves both wheels so single-digit values display with a leading zero,
        // matching the getters.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        hourWheel = new NumberPicker(context);
        hourWheel.setMinValue(0);
        hourWheel.setMaxValue(23);
        hourWheel.setFormatter(twoDigits);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change only by scrolling.
        hourWheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        minuteWheel = new NumberPicker(context);
        minuteWheel.setMinValue(0);
        minuteWheel.setMaxValue(59);
        minuteWheel.setFormatter(twoDigits);
        minuteWheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        TextView colon = new TextView(context);
        colon.setText(":");
        addView(hourWheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(colon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(minuteWheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hour and minute are set independently; the hour must lie in 0-23 and the minute in 0-59 to
     * match the wheel ranges.
     */
    public void setSelection(int hour, int minute) {
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    /**
     * The selected hour as the wheel shows it, two digits, e.g. "08".
     */
    public String gethourWheelSelection() {
        return String.format("%02d", hourWheel.getValue());
    }

    /**
     * The selected minute as the wheel shows it, two digits, e.g. "05".
     */
    public String getMinuteWheelSelection() {
        return String.format("%02d", minuteWheel.getValue());
    }
}
