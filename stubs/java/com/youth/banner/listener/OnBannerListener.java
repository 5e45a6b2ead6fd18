// Stand-in for the youth Banner 1.x click callback: told the index of the tapped item.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
