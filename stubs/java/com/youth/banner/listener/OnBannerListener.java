// Stands in for com.youth.banner 1.x (jcenter only, not served): the page click callback.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
