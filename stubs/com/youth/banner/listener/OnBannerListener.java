// Stand-in for com.youth.banner.listener.OnBannerListener (youth Banner 1.4.x; no registry serves
// it): told which image (0-based) was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
