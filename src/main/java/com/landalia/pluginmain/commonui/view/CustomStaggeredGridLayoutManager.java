/*
 * A staggered grid layout manager that adds no behaviour of its own. Its constructor passes the
 * span count and orientation straight to the support library class.
 */
package com.landalia.pluginmain.commonui.view;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流布局管理器
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private static final String TAG = "CustomStaggeredGridLayoutManager";

    /**
     * spanCount is the number of columns for a vertical grid, or rows for a horizontal one.
     */
    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
