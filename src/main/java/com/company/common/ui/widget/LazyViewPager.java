package com.company.common.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.company.common.ui.adapter.LazyPagerAdapter;

/**
 * 功能描述:懒加载的ViewPager<br>
 */
public class LazyViewPager extends ViewPager {
    /**
     * Stays null: outside listeners are added to ViewPager's own list by addOnPageChangeListener.
     */
    private OnPageChangeListener mOnPageChangeListener;
    private boolean firstScroll = true;

    public LazyViewPager(Context context) {
        super(context);
        initListener();
    }

    private void initListener() {
        // Registered first, so it runs before the listeners added later.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                // Page 0 gets setupView from the first scroll callback, and every later page gets
                // it from onPageSelected. The flag is cleared after the first callback even when
                // the current item is not 0.
                if (firstScroll && LazyViewPager.this.getCurrentItem() == 0) {
                    PagerAdapter pagerAdapter = LazyViewPager.this.getAdapter();
                    if (pagerAdapter != null) {
                        if (pagerAdapter instanceof LazyPagerAdapter) {
                            LazyPagerAdapter adapter = (LazyPagerAdapter) pagerAdapter;
                            adapter.setupView(adapter.getItem(0), 0);
                        }
                    }
                }
                firstScroll = false;
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
                PagerAdapter pagerAdapter = LazyViewPager.this.getAdapter();
                if (pagerAdapter != null) {
                    if (pagerAdapter instanceof LazyPagerAdapter) {
                        LazyPagerAdapter adapter = (LazyPagerAdapter) pagerAdapter;
                        // Runs on every selection, including revisits, so setupView may be called
                        // more than once for the same page.
                        adapter.setupView(adapter.getItem(position), position);
                    }
                }
            }
        });
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        // Each listener is kept in ViewPager's list, so removeOnPageChangeListener also reaches it.
        super.addOnPageChangeListener(onPageChangeListener);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

    }
}
