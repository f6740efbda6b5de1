/*
 * A text view that, when the drawableGravityCenter attribute is true, centers its compound
 * drawables and text as one block instead of leaving the drawables at the view's edges. onLayout
 * takes a snapshot of the compound drawables and resets gravity toward the side that holds a
 * drawable. For top or bottom drawables it also measures the line height. onDraw then uses those
 * cached values to work out the leftover space and translates the canvas by half of it before the
 * normal drawing runs. onDraw needs onLayout to have run first, because the drawable array is only
 * filled there.
 */
package com.company.common.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.company.common.R;

public class CommonTextView extends AppCompatTextView {

    /**
     * Line height from font metrics (descent minus ascent, rounded up); it is set only when a top
     * or bottom drawable exists and stays zero otherwise.
     */
    private float textHeight;
    private boolean drawableGravityCenter;
    /**
     * Left, top, right, bottom snapshot taken in onLayout; onDraw indexes it directly whenever the
     * flag is on.
     */
    private Drawable[] compoundDrawables;
    private TypedArray styledAttributes;
    private float offSize; //内容整体平移的偏移量

    public CommonTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * Shared by every constructor; only the boolean is kept, so the array is recycled at once,
     * with false as the default.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        DrawableStyleable.apply(context, attrs, this);

        // ------------------------- 自定义属性 -------------------------
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CommonTextView);
        drawableGravityCenter = styledAttributes.getBoolean(R.styleable.CommonTextView_drawableGravityCenter, false);
        styledAttributes.recycle();
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CommonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * setCompoundDrawables draws with each drawable's existing bounds, so each non-null one is
     * sized to its minimum width and height at the origin; nulls are skipped.
     */
    private void setBounds(Drawable... drawables) {
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public CommonTextView setDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        setBounds(left, top, right, bottom);
        setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    public float getOffSize() {
        return offSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawableGravityCenter) {
            int drawablePadding = getCompoundDrawablePadding();

            //使Drawable与文本作为一个整体居中
            if (compoundDrawables[0] != null && compoundDrawables[2] == null) {
                //只有左边有Drawable时，要将内容向右边整体偏移Offset 一半(width-sumWidth)大小，才能使得文本水平居中。
                float textWidth = getPaint().measureText(getText().toString());
                float drawableWidth = compoundDrawables[0].getIntrinsicWidth();

                // Example: view 300 wide, drawable 24, padding 8, text 100 gives realSize 132, so
                // offSize is (300 - 132) / 2 = 84, moving the left-aligned block right to the
                // center.
                float realSize = TextUtils.isEmpty(getText()) ? drawableWidth : drawableWidth + drawablePadding + textWidth;
                offSize = getWidth() - realSize;
                offSize = offSize / 2;
                canvas.translate(offSize, 0);
            } else if (compoundDrawables[0] == null && compoundDrawables[2] != null) {
                //只有右边有Drawable时，要将内容向左边整体偏移Offset 一半(width-sumWidth)大小，才能使得文本水平居中。
                float textWidth = getPaint().measureText(getText().toString());
                float drawableWidth = compoundDrawables[2].getIntrinsicWidth();

                float realSize = TextUtils.isEmpty(getText()) ? drawableWidth : drawableWidth + drawablePadding + textWidth;
                // Gravity is RIGHT here, so the content sits at the right edge and the offset is
                // negative: the same numbers give (132 - 300) / 2 = -84, a shift left.
                offSize = realSize - getWidth();
                offSize = offSize / 2;
                canvas.translate(offSize, 0);
            } else if (compoundDrawables[0] != null && compoundDrawables[2] != null) {
                //左右都有Drawable时，要将内容向右边整体偏移Offset 一半(width-sumWidth)大小，才能使得文本水平居中。
                float textWidth = getPaint().measureText(getText().toString());
                int leftDrawableWidth = compoundDrawables[0].getIntrinsicWidth();
                int rightDrawableWidth = compoundDrawables[2].getIntrinsicWidth();
                float realSize;
                if (TextUtils.isEmpty(getText())) {
                    realSize = leftDrawableWidth + rightDrawableWidth;
                } else {
                    // Padding is counted twice, once between each drawable and the text; 100 + 24
                    // + 8 + 24 + 8 = 164 for two 24-wide drawables.
                    realSize = textWidth + leftDrawableWidth
                            + drawablePadding + rightDrawableWidth
                            + drawablePadding;
                }
                // With realSize 164 in a 300-wide view, offSize is 68.
                offSize = getWidth() - realSize;
                offSize = offSize / 2;
                // The right drawable is placed at the right edge; its bounds move it back next to
                // the text, so the shift keeps it inside the view.
                Rect rightBounds = compoundDrawables[2].copyBounds();
                // With no padding and the numbers above, the drawable's left edge becomes 164 -
                // 300 = -136.
                rightBounds.offsetTo(Math.round(realSize - getWidth()) + getPaddingLeft() + getPaddingRight(), rightBounds.top);
                compoundDrawables[2].setBounds(rightBounds);
                canvas.translate(offSize, 0);
            } else if (compoundDrawables[1] != null && compoundDrawables[3] == null) {
                int topDrawableHeight = compoundDrawables[1].getIntrinsicHeight();
                // Example: height 200, drawable 40, padding 8, textHeight 20 gives realSize 68 and
                // offSize 66 downward, since gravity is TOP.
                float realSize = TextUtils.isEmpty(getText()) ? topDrawableHeight : textHeight + topDrawableHeight + drawablePadding;
                offSize = getHeight() - realSize;
                offSize = offSize / 2;
                canvas.translate(0, offSize);
            } else if (compoundDrawables[1] == null && compoundDrawables[3] != null) {
                int bottomDrawableHeight = compoundDrawables[3].getIntrinsicHeight();
                float realSize = TextUtils.isEmpty(getText()) ? bottomDrawableHeight : textHeight + bottomDrawableHeight + drawablePadding;
                // Gravity is BOTTOM here, so the offset is negative and the block moves up.
                offSize = realSize - getHeight();
                offSize = offSize / 2;
                canvas.translate(0, offSize);
            } else if (compoundDrawables[1] != null && compoundDrawables[3] != null) {
                //上下都设置有Drawable时、要将内容向下边整体偏移Offset 一半(height-sumHeight)大小，才能使得文本垂直居中。
                int topDrawableHeight = compoundDrawables[1].getIntrinsicHeight();
                int bottomDrawableHeight = compoundDrawables[3].getIntrinsicHeight();
                float realSize;
                if (TextUtils.isEmpty(getText())) {
                    realSize = topDrawableHeight + bottomDrawableHeight;
                } else {
                    realSize = textHeight + topDrawableHeight
                            + drawablePadding + bottomDrawableHeight
                            + drawablePadding;
                }
                // Same formula as the left-and-right case, applied to heights.
                offSize = getHeight() - realSize;
                offSize = offSize / 2;
                // The bottom drawable is placed at the bottom edge; its bounds move it back up
                // under the text, so the shift keeps it inside the view.
                Rect bottomBounds = compoundDrawables[3].copyBounds();
                bottomBounds.offsetTo(bottomBounds.left, Math.round(realSize - getHeight()) + getPaddingTop() + getPaddingBottom());
                compoundDrawables[3].setBounds(bottomBounds);
                canvas.translate(0, offSize);
            }
        }
        // The translation is not undone, so the whole default drawing, text and drawables alike,
        // is shifted.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (drawableGravityCenter) {
            //使drawable与字作为一个整体居中的条件,关键是重置文字Align
            compoundDrawables = getCompoundDrawables();
            // Left or right drawables take priority; top and bottom ones are then ignored for
            // centering, and textHeight is not updated.
            if (compoundDrawables[0] != null || compoundDrawables[2] != null) {
                // A left drawable, alone or with a right one, gives LEFT gravity; only a lone
                // right one gives RIGHT, matching the sign of the shift in onDraw.
                setGravity((Gravity.CENTER_VERTICAL) | (compoundDrawables[0] == null ? Gravity.RIGHT : Gravity.LEFT));
            } else if (compoundDrawables[1] != null || compoundDrawables[3] != null) {
                setGravity((compoundDrawables[1] != null ? Gravity.TOP : Gravity.BOTTOM) | (Gravity.CENTER_HORIZONTAL));
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                // Rounded up so the vertical total never falls short of the drawn line.
                textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
