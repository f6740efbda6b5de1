/*
 * Image view that holds a BadgePainter and lets it draw after the image on each onDraw, so the
 * badge sits on top.
 */
package com.company.common.ui.widget.bgabadge;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image with a text badge at its top-right corner.
 */
public class BGABadgeImageView extends AppCompatImageView {
    private final BadgePainter badge = new BadgePainter(this);

    public BGABadgeImageView(Context context) {
        super(context);
    }

    public BGABadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGABadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null hides the badge; an empty string draws a round dot with no text, and each call redraws
     * the view.
     */
    public void showTextBadge(String badgeText) {
        badge.setText(badgeText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        badge.draw(canvas);
    }
}
