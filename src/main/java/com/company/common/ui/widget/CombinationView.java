/*
 * Horizontal row built in code rather than inflated: a title that takes the spare width, a value
 * text, and an icon that stays hidden until one is given. The constructor reads title, value and
 * icon from XML attributes, and the setters change the three children afterwards; the differently
 * named value setters all end in setRightString.
 */
package com.company.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.common.R;

/**
 * One row: a title on the left, a value text on the right and an optional icon after it.
 * setContent, setContentText, setValueText and setRightString all set the value text.
 */
public class CombinationView extends LinearLayout {
    private final TextView titleView;
    private final TextView rightView;
    private final ImageView iconView;

    public CombinationView(Context context) {
        this(context, null);
    }

    public CombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(context);
        // Width 0 with weight 1 gives the title whatever width the value and icon leave, so a long
        // title wraps instead of pushing the value out.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightView = new TextView(context);
        rightView.setGravity(Gravity.END);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        // GONE so it takes no room until an icon comes from XML or setIconResource.
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // attrs is null for the code-only constructor; the attribute lookups then find nothing, so
        // title and value read as null and the icon stays hidden.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CombinationView);
        titleView.setText(ta.getString(R.styleable.CombinationView_combinationTitle));
        rightView.setText(ta.getString(R.styleable.CombinationView_combinationContent));
        Drawable icon = ta.getDrawable(R.styleable.CombinationView_combinationIcon);
        // Recycled as soon as the values are read; the drawable and strings taken from it stay
        // usable afterwards.
        ta.recycle();
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightString(String text) {
        rightView.setText(text);
    }

    public String getRightString() {
        // Never null: a TextView with no text, or text set to null, gives an empty string here.
        return rightView.getText().toString();
    }

    public void setContent(String text) {
        setRightString(text);
    }

    public void setContentText(String text) {
        setRightString(text);
    }

    public void setValueText(String text) {
        setRightString(text);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    /**
     * Makes the icon visible even if no icon came from XML; nothing in this class hides it again.
     */
    public void setIconResource(@DrawableRes int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }
}
