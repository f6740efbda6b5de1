package com.company.common.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.company.common.R;

/**
 * Gives a view a rectangle background built from XML attributes: fill colour, stroke and corner
 * radius. A view with none of these attributes (or built in code, attrs null) keeps its background.
 */
public final class DrawableStyleable {

    private DrawableStyleable() {
    }

    public static void apply(Context context, AttributeSet attrs, View view) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableStyleable);
        boolean hasSolid = ta.hasValue(R.styleable.DrawableStyleable_dsSolidColor);
        boolean hasStroke = ta.hasValue(R.styleable.DrawableStyleable_dsStrokeWidth);
        boolean hasCorner = ta.hasValue(R.styleable.DrawableStyleable_dsCornerRadius);
        if (hasSolid || hasStroke || hasCorner) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(ta.getColor(R.styleable.DrawableStyleable_dsSolidColor, 0));
            drawable.setStroke(ta.getDimensionPixelSize(R.styleable.DrawableStyleable_dsStrokeWidth, 0),
                    ta.getColor(R.styleable.DrawableStyleable_dsStrokeColor, 0));
            drawable.setCornerRadius(ta.getDimension(R.styleable.DrawableStyleable_dsCornerRadius, 0));
            view.setBackground(drawable);
        }
        ta.recycle();
    }
}
