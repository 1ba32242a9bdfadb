/*
 * Converts dp to pixels with the screen density.
 */
package com.landalia.plugincommonbase.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UIUtil {

    private static final String TAG = "UIUtil";

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5 px.
        return (int) (dp * density + 0.5f);
    }
}
