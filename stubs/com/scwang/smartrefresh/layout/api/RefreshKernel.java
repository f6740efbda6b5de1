// Stand-in for com.scwang.smartrefresh.layout.api.RefreshKernel (SmartRefreshLayout 1.x; no
// registry serves it): what a SmartRefreshLayout hands its header when the header is set up. No
// header here asks anything of it, so it has no members.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
