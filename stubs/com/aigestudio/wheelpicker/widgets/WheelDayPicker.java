// Stand-in for com.aigestudio.wheelpicker.widgets.WheelDayPicker (WheelPicker 1.1.x; no registry
// serves it): a scroll wheel of the days of one month.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WheelDayPicker extends NumberPicker {

    private boolean cyclic;

    public WheelDayPicker(Context context) {
        super(context);
        setMinValue(1);
    }

    /** With true, scrolling past the last day of the month goes on to the 1st and back. */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        setWrapSelectorWheel(isCyclic);
    }

    /** Offers the days of month (1 to 12) of year, keeping the chosen day where it still exists. */
    void setYearAndMonth(int year, int month) {
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        setMaxValue(days);
        // Changing the range resets wrapping, so it is set again.
        setWrapSelectorWheel(cyclic);
    }
}
