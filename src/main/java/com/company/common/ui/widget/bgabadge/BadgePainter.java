/*
 * Shared by the badge views, each of which calls draw from its onDraw: setText stores the text and
 * invalidates the view, and draw sizes a rounded rectangle to the text and paints it flush with
 * the view's top-right corner.
 */
package com.company.common.ui.widget.bgabadge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

/**
 * Draws a red rounded badge with white text at the top-right corner of its view.
 */
class BadgePainter {
    private final View view;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String text;

    BadgePainter(View view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        // 10 dp: multiplied by the screen density so the badge text keeps its physical size across
        // screens.
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Null hides the badge.
     */
    void setText(String text) {
        this.text = text;
        view.invalidate();
    }

    void draw(Canvas canvas) {
        if (text == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float padding = 4 * density;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height is the text's line height plus 4 dp; width is at least that height, so short text
        // gives a circle. Example at density 2: padding is 8 px, so a height of 30 px and text
        // measuring 10 px give width max(30, 10 + 16) = 30.
        float height = fm.descent - fm.ascent + padding;
        float width = TextUtils.isEmpty(text) ? height
                : Math.max(height, textPaint.measureText(text) + 2 * padding);
        rect.set(view.getWidth() - width, 0, view.getWidth(), height);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
        // The baseline is the rectangle's centre shifted by half of ascent plus descent, which
        // centres the glyphs vertically in the badge.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
