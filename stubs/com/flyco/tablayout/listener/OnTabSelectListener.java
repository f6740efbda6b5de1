// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout; no registry
// serves it): told when a tab is tapped, onTabReselect when it was already the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
