// Stand-in for com.aigestudio.wheelpicker.widgets.WheelMonthPicker (WheelPicker 1.1.x; no registry
// serves it): a scroll wheel of the months 1 to 12.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelMonthPicker extends NumberPicker {

    public WheelMonthPicker(Context context) {
        super(context);
        setMinValue(1);
        setMaxValue(12);
    }

    /** With true, scrolling past December goes on to January and the other way round. */
    public void setCyclic(boolean isCyclic) {
        setWrapSelectorWheel(isCyclic);
    }
}
