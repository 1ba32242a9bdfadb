package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for PhotoView 2.x (com.github.chrisbanes:PhotoView), which is not served here. The
 * served PhotoView 1.2.4 (uk.co.senab.photoview) does the zooming; this class only gives it the
 * 2.x name used in layouts and code.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    /**
     * PhotoView 2.x's three-argument constructor is not offered.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
