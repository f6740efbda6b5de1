// Stand-in for com.scwang.smartrefresh.layout.api.RefreshKernel (SmartRefreshLayout 1.x; no
// registry serves it): what a SmartRefreshLayout hands its header when the header is set up.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();
}
