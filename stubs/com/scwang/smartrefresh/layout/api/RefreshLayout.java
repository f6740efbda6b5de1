// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x; no
// registry serves it): the refresh container as its header and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Starts a refresh as if the header had been pulled and released; false if one is running. */
    boolean autoRefresh();

    /** Ends the running refresh and closes the header. */
    RefreshLayout finishRefresh();
}
