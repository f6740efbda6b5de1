// Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout 1.1.x; no
// registry serves it): the view shown above the content while it is pulled down, told of every
// step of a refresh.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    @NonNull
    View getView();

    /** Called once the header has been measured; height is the height at which release refreshes. */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);

    /** The content moved to offset; percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight);

    /** Released past height: the refresh is about to start. */
    void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight);

    /** The header reached its refreshing position and the refresh runs. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight);

    /** The refresh ended; returns how many milliseconds to keep the header open before closing. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                        @NonNull RefreshState newState);
}
