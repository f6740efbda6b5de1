// Stand-in for com.aigestudio.wheelpicker.widgets.WheelDatePicker (WheelPicker 1.1.x; no registry
// serves it): three scroll wheels side by side, year, month and day, starting at today; the day
// wheel follows the length of the chosen month, and getCurrentDate() returns the chosen date.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WheelDatePicker extends LinearLayout {

    private static final int YEAR_START = 1900;
    private static final int YEAR_END = 2100;

    private final NumberPicker yearPicker;
    private final WheelMonthPicker monthPicker;
    private final WheelDayPicker dayPicker;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(YEAR_START);
        yearPicker.setMaxValue(YEAR_END);
        monthPicker = new WheelMonthPicker(context);
        dayPicker = new WheelDayPicker(context);
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        Calendar today = Calendar.getInstance();
        yearPicker.setValue(today.get(Calendar.YEAR));
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        dayPicker.setYearAndMonth(yearPicker.getValue(), monthPicker.getValue());
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener monthLength =
                (picker, oldVal, newVal) -> dayPicker.setYearAndMonth(yearPicker.getValue(), monthPicker.getValue());
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);
    }

    public WheelMonthPicker getWheelMonthPicker() {
        return monthPicker;
    }

    public WheelDayPicker getWheelDayPicker() {
        return dayPicker;
    }

    /** Colour of the values above and below the chosen one (API 29 and later). */
    public void setItemTextColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yearPicker.setTextColor(color);
            monthPicker.setTextColor(color);
            dayPicker.setTextColor(color);
        }
    }

    /** Colour of the chosen value in the middle of each wheel. */
    public void setSelectedItemTextColor(@ColorInt int color) {
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                View child = picker.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setTextColor(color);
                }
            }
        }
    }

    /** The wheels are drawn flat; the curved look is not reproduced. */
    public void setCurved(boolean isCurved) {
    }

    public Date getCurrentDate() {
        return new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1,
                dayPicker.getValue()).getTime();
    }
}
