package com.company.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * <ul>
 * <ul>描述：RecyclerView网格分割线</ul>
 * </ul>
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * 获取列数，非网格布局返回-1
     * @param recyclerView recyclerView
     * @return  int
     */
    private int getSpanCount(RecyclerView recyclerView) {
        // 列数
        int spanCount = -1;
        // 1 当前RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 2 如果是Grid类型的
        if (layoutManager instanceof GridLayoutManager) {
            // 强转之后直接使用方法
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For any other layout manager this returns -1. The row and column checks only use
            // spanCount under grid managers, so -1 never reaches a modulo.
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否在最后一行
     * @param parent parent
     * @param pos pos
     * @param spanCount spanCount
     * @param itemCount itemCount
     * @return  boolean
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int itemCount) {
        // 1 当前RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // 2 如果是Grid类型的
        if (layoutManager instanceof GridLayoutManager) {
            // Rows are counted as if every item takes one span. With 10 items in 3 spans only
            // position 9 counts as the last row; with 9 items, positions 6 to 8.
            if (pos >= itemCount - (itemCount - 1) % spanCount - 1) {
                return true; // 在最后一行
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局

            // 方向
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= itemCount - (itemCount - 1) % spanCount - 1) {
                    return true;// 这种情况就是最后一行
                }

            } else if ((pos + 1) % spanCount == 0) {
                // 水平方向滚动的，所以  排列方向就是竖直方向
                return true;
            }

        }

        return false;
    }

    /**
     * ATTRS
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * divider
     */
    private Drawable divider;

    public DividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }


    /**
     * 绘制水平分割线
     * @param canvas canvas
     * @param parent parent
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // 条目数
        int childCount = parent.getChildCount();
        // 所有条目
        for (int i = 0; i < childCount; i++) {
            // 条目
            View childAt = parent.getChildAt(i);
            // childAt 对应的LayoutParams
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childAt.getLayoutParams();

            // 左侧边界的距离
            int left = childAt.getLeft() - lp.leftMargin;
            // 水平分割线顶部的值
            int top = childAt.getBottom() + lp.bottomMargin;

            // 右侧边界
            int right = childAt.getRight() + lp.rightMargin + divider.getIntrinsicWidth();
            // The right end extends by one divider width past the margin so that the horizontal
            // line also covers the corner where the vertical line meets it.
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 绘制竖直分割线
     * @param canvas canvas
     * @param parent parent
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        // 条目数
        int childCount = parent.getChildCount();
        // 所有条目
        for (int i = 0; i < childCount; i++) {
            // 条目
            View childAt = parent.getChildAt(i);
            // childAt 对应的LayoutParams
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childAt.getLayoutParams();

            // 左侧的值 就是 条目的 right值+右侧的外边距
            int left = childAt.getRight() + lp.rightMargin;

            // 顶部
            int top = childAt.getTop() - lp.topMargin;


            // 右侧
            // 就是在 右侧的位置  继续偏移一个宽度
            int right = left + divider.getIntrinsicWidth();

            // 底部
            // 当前条目的bottom 还有当前的bottom的外边距
            int bottom = childAt.getBottom() + lp.bottomMargin ;

            // Spans the child's full height including its top and bottom margins.
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // 指定pos的条目 应该   设置 右侧和底部的偏移量
        // 问题就变成：这个pos是不是最后一行   以及是不是最后一列
        // 获得当前的条目的 pos
        int pos = ((RecyclerView.LayoutParams) (view.getLayoutParams())).getViewLayoutPosition();
        // 列数
        int spanCount = getSpanCount(parent);
        // 条目总数
        int itemCount = parent.getAdapter().getItemCount();
        // 判断在不在最后一行
        boolean isLastRow = isLastRow(parent, pos, spanCount, itemCount);
        // 判断在不在最后一列
        boolean isLastColumn = isLastColumn(parent, pos, spanCount, itemCount);
        if (isLastRow && isLastColumn) {//在最后一行且在最后一列
            // 都不要
            outRect.set(0, 0, 0, 0);
        } else if (isLastRow && !isLastColumn) {// 在最后一行且不在最后一列--》只需要右侧的
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (!isLastRow && isLastColumn) {//不在最后一行且在最后一列--》只需要底部的
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {// 不在最后一行且不在最后一列 --》  右侧和底部都要
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 绘制水平分割线
        drawHorizontal(c, parent);
        // 绘制竖直分割线
        drawVertical(c, parent);

    }

    /**
     * In a grid, the last column is every spanCount-th position. With spanCount 3, these are
     * positions 2, 5 and 8.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int itemCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            // 如果是最后一列，则不需要绘制右边
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // When scrolling horizontally, the columns follow the scroll direction. The last
                // column is the final group: with 10 items in 3 spans, pos >= 9; with 9 items,
                // pos >= 6.
                itemCount = itemCount - (itemCount - 1) % spanCount - 1;
                // 如果是最后一列，则不需要绘制右边
                if (pos >= itemCount)
                    return true;
            }
        }
        return false;

    }
}
