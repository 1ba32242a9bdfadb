package com.youth.banner.listener;

/**
 * Stands in for Banner 1.x's click listener (com.youth.banner:banner), which is not served here.
 */
public interface OnBannerListener {

    /** position 从 0 开始 */
    void OnBannerClick(int position);
}
