// Stand-in for com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
// (recyclerview-flexibledivider 1.4; no registry serves it): a divider line to the right of each
// item, as tall as the item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected int getDrawableSize(Drawable drawable) {
        return drawable.getIntrinsicWidth();
    }

    @Override
    protected Rect getDividerBound(View child, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getRight() + params.rightMargin + (int) child.getTranslationX();
        // Top and bottom follow the item exactly: this stub has no vertical margins, unlike the
        // library's vertical Builder, which offers margin() for top and bottom.
        int top = child.getTop() + (int) child.getTranslationY();
        int bottom = child.getBottom() + (int) child.getTranslationY();
        return new Rect(left, top, left + size, bottom);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.set(0, 0, size, 0);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
