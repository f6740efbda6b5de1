// Stand-in for com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
// (recyclerview-flexibledivider 1.4; no registry serves it): the common part of the horizontal and
// vertical dividers. Each item gets a divider of the given size after it, filled with the given
// colour or drawable (the theme's android:listDivider when neither is given), unless the
// VisibilityProvider hides it or it follows the last item and showLastDivider was not asked for.
// A hidden divider takes no space; a negative size pulls the next item over this one.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    public interface VisibilityProvider {
        /** True hides the divider after the item at position. */
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    private final Paint paint;
    private final Drawable drawable;
    protected final int size;
    private final VisibilityProvider visibilityProvider;
    private final boolean showLastDivider;

    protected FlexibleDividerDecoration(Builder builder) {
        visibilityProvider = builder.visibilityProvider;
        showLastDivider = builder.showLastDivider;
        if (builder.color != null) {
            paint = new Paint();
            paint.setColor(builder.color);
            drawable = null;
        } else {
            paint = null;
            if (builder.drawable != null) {
                drawable = builder.drawable;
            } else {
                TypedArray a = builder.context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                drawable = a.getDrawable(0);
                a.recycle();
            }
        }
        if (builder.size != null) {
            size = builder.size;
        } else {
            int intrinsic = drawable != null ? getDrawableSize(drawable) : -1;
            size = intrinsic > 0 ? intrinsic : DEFAULT_SIZE;
        }
    }

    /** The drawable's own thickness across the divider. */
    protected abstract int getDrawableSize(Drawable drawable);

    /** Where the divider after child is drawn. */
    protected abstract Rect getDividerBound(View child, RecyclerView parent);

    /** Makes room for the divider after an item. */
    protected abstract void setItemOffsets(Rect outRect);

    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (!showLastDivider && position >= parent.getAdapter().getItemCount() - 1) {
            return false;
        }
        return !visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view), parent)) {
            setItemOffsets(outRect);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) {
                continue;
            }
            Rect bounds = getDividerBound(child, parent);
            if (paint != null) {
                c.drawRect(bounds, paint);
            } else if (drawable != null) {
                drawable.setBounds(bounds);
                drawable.draw(c);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {

        protected final Context context;
        private Integer color;
        private Drawable drawable;
        private Integer size;
        private VisibilityProvider visibilityProvider = (position, parent) -> false;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T drawable(Drawable drawable) {
            this.drawable = drawable;
            return (T) this;
        }

        /** Thickness of the divider in pixels. */
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return (T) this;
        }

        /** Also draw the divider after the last item. */
        public T showLastDivider() {
            this.showLastDivider = true;
            return (T) this;
        }
    }
}
