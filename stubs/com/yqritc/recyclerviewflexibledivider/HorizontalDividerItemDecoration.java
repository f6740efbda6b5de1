// Stand-in for com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
// (recyclerview-flexibledivider 1.4; no registry serves it): a divider line below each item of a
// vertical list, as wide as the item less the left and right margins.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private final int leftMargin;
    private final int rightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
    }

    @Override
    protected int getDrawableSize(Drawable drawable) {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected Rect getDividerBound(View child, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
        int left = child.getLeft() + (int) child.getTranslationX() + leftMargin;
        int right = child.getRight() + (int) child.getTranslationX() - rightMargin;
        return new Rect(left, top, right, top + size);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.set(0, 0, 0, size);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            super(context);
        }

        /** Same margin, in pixels, on the left and on the right of the line. */
        public Builder margin(int horizontalMargin) {
            this.leftMargin = horizontalMargin;
            this.rightMargin = horizontalMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
