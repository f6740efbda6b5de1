/*
 * Text view that draws a BadgePainter badge over its text after each normal draw.
 */
package com.company.common.ui.widget.bgabadge;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Text with a count badge at its top-right corner; an empty count or "0" hides the badge.
 */
public class BGABadgeTextView extends AppCompatTextView {
    private final BadgePainter badge = new BadgePainter(this);

    public BGABadgeTextView(Context context) {
        super(context);
    }

    public BGABadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGABadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showBadge(String count) {
        // An empty or null count and "0" become null, which hides the badge; other strings, such
        // as "12" or "99+", are drawn as given, so unlike BGABadgeImageView this view never shows
        // an empty dot.
        badge.setText(TextUtils.isEmpty(count) || "0".equals(count) ? null : count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        badge.draw(canvas);
    }
}
