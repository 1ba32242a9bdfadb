/*
 * Spins a view through full turns around its centre, 1.5 seconds per turn, until stopAnimation
 * clears it; the one-argument form starts without delay.
 */
package com.landalia.plugincommonbase.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class RoatAnimUtil {

    public static void startAnimationIn(View view) {
        startAnimationIn(view, 0);
    }

    public static void stopAnimation(View view) {
        view.clearAnimation();
    }

    public static void startAnimationIn(View view, long startOffset) {

        // The pivot comes from the view's current size in pixels, so before layout both values are
        // 0 and the view spins about its top-left corner.
        RotateAnimation mLittleRaotion = new RotateAnimation(0f, 360f,
                view.getWidth() / 2, view.getHeight() / 2);
        mLittleRaotion.setDuration(1500);
        mLittleRaotion.setStartOffset(startOffset);
        mLittleRaotion.setRepeatCount(Animation.INFINITE);
        mLittleRaotion.setRepeatMode(Animation.RESTART);
        mLittleRaotion.setFillAfter(true);
        view.startAnimation(mLittleRaotion);

    }



}
