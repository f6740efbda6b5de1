/*
 * Pages two children vertically by scrolling itself: every child is measured and laid out at the
 * layout's full size, one below another, and scrollY of 0 or the height selects the shown page.
 * onInterceptTouchEvent takes over a vertical drag only when it points toward the other page and
 * the current page, or the child under the finger, cannot scroll that way; onTouchEvent then moves
 * the scroll with the finger, and on release settle snaps to a page with a Scroller animation
 * driven by computeScroll. currentPage is shared by layout, interception and settling, and the
 * listener hears each change.
 */
package com.company.common.ui.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-size pages stacked vertically: the first child on top, the second below it. Dragging
 * up when the top page cannot scroll further shows the bottom page; dragging down when the bottom
 * page is scrolled to its top brings the top page back.
 */
public class DragLayout extends ViewGroup {

    /**
     * Told the page (0 = top, 1 = bottom) each time the shown page changes.
     */
    public interface NextPageListener {
        void onPageChanged(int currentShowPage);
    }

    private final Scroller scroller;
    /**
     * Taken from ViewConfiguration so they scale with density: touchSlop is the movement before a
     * drag counts, minFlingVelocity the speed in pixels per second that counts as a fling.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private NextPageListener nextPageListener;
    private int currentPage;
    private float downX;
    private float downY;
    /**
     * Y of the previous touch event, used to scroll by the finger's movement since then; downX and
     * downY stay at the gesture's start for the slop check.
     */
    private float lastY;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setNextPageListener(NextPageListener listener) {
        this.nextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces every child to exactly this layout's measured size, so each page fills the view
        // whatever its own layout params say.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits at i times the height; a third child would lie below the second, beyond
            // the scroll range of 0 to the height used here.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Re-applies the page's offset so that after a size change the current page is shown again
        // rather than a position between pages.
        scrollTo(0, currentPage * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // A new touch during the snap animation ends it at the page settle already chose,
                // so the new gesture starts from a page boundary.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollTo(0, currentPage * getHeight());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only moves past the slop that are more vertical than horizontal are considered;
                // other moves stay with the children.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    View page = getChildAt(currentPage);
                    // Top page: finger moving up (dy < 0) at its end. Bottom page: moving down at its top.
                    int direction = currentPage == 0 ? 1 : -1;
                    // Example on the top page with a slop of 16: dy of -30 is an upward drag, so
                    // towardsOther is true and the check is whether the page can still scroll
                    // towards its end (direction 1).
                    boolean towardsOther = currentPage == 0 ? dy < 0 : dy > 0;
                    // The touch y is turned into page coordinates by adding this layout's scroll
                    // and subtracting the page's top, so canScroll looks at the child actually
                    // under the finger.
                    if (page != null && towardsOther && !canScroll(page, direction,
                            ev.getX(), ev.getY() + getScrollY() - page.getTop())) {
                        // lastY restarts here so onTouchEvent scrolls only by movement after
                        // interception, not by the slop already passed.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives for one gesture: obtained on the first event seen and recycled at up
        // or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for the down keeps the following events here when no child took
                // the touch, for example on empty space.
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers y and raises scrollY; the result is clamped to 0
                // through the height, so a drag never goes past either page. Example: scrollY 0,
                // lastY 500 and y 460 give a target of 40.
                int target = (int) (getScrollY() + lastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the unit of minFlingVelocity; upward
                // flings come out negative.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                settle(velocity);
                return true;
        }
        // Other actions, such as extra pointers, are consumed with no effect.
        return true;
    }

    /**
     * A fling, or a drag past a fifth of the height, goes on to the other page; else back.
     */
    private void settle(float velocity) {
        int height = getHeight();
        // How far the drag has moved from the current page's resting position: positive towards
        // the bottom page, negative towards the top.
        int offset = getScrollY() - currentPage * height;
        int page = currentPage;
        // Example with height 1000 on the top page: a release at scrollY 250 gives offset 250,
        // over 200, so it goes to page 1; a release at 150 goes back unless the upward speed is
        // above minFlingVelocity.
        if (currentPage == 0 && (offset > height / 5 || -velocity > minFlingVelocity)) {
            page = 1;
        } else if (currentPage == 1 && (-offset > height / 5 || velocity > minFlingVelocity)) {
            page = 0;
        }
        // Animates from the current scroll to the chosen page over 300 ms; invalidate starts the
        // computeScroll loop that applies each step.
        scroller.startScroll(0, getScrollY(), 0, page * height - getScrollY(), 300);
        invalidate();
        // currentPage changes at release, before the animation ends, and the listener is told only
        // when the page actually changes.
        if (page != currentPage) {
            currentPage = page;
            if (nextPageListener != null) {
                nextPageListener.onPageChanged(currentPage);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame until the Scroller reports the animation finished.
            postInvalidate();
        }
    }

    /**
     * Whether the view, or a descendant under the point (in the view's own coordinates), can
     * still scroll vertically in the direction (1 = towards the end, -1 = towards the start).
     */
    private boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked from last to first, so among overlapping children the one drawn
            // on top is tried first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // The point is moved into the child's coordinates by adding the parent's own
                // scroll and subtracting the child's left and top.
                float childX = x + view.getScrollX() - child.getLeft();
                float childY = y + view.getScrollY() - child.getTop();
                // Only a visible child containing the point is searched, recursing down to the
                // innermost view under the finger.
                if (child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0
                        && childX < child.getWidth() && childY < child.getHeight()
                        && canScroll(child, direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
