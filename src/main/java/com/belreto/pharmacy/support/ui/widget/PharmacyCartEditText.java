/*
 * Subclass of AppCompatEditText that adds no behaviour of its own; each of the three standard view
 * constructors passes its arguments straight to the matching superclass constructor.
 */
package com.belreto.pharmacy.support.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 购物车数量输入框：MainCartFragment 显示每行的数量，点击时打开数量面板
 */
public class PharmacyCartEditText extends AppCompatEditText {

    public PharmacyCartEditText(Context context) {
        super(context);
    }

    public PharmacyCartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Style constructor, forwarding defStyleAttr unchanged so a theme-level style applies as it
     * would to a plain AppCompatEditText.
     */
    public PharmacyCartEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
