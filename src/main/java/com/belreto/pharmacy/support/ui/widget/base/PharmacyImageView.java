/*
 * Subclass of CommonImageView with no fields or methods of its own; the three constructors forward
 * context, attributes and default style attribute unchanged to the superclass.
 */
package com.belreto.pharmacy.support.ui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import com.company.common.ui.widget.base.CommonImageView;

/**
 * 药房模块的 ImageView：带开/关两种状态（drawableOpen / drawableClose）
 */
public class PharmacyImageView extends CommonImageView {

    public PharmacyImageView(Context context) {
        super(context);
    }

    public PharmacyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PharmacyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
