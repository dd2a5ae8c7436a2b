/*
 * Like FixedSpeedScroll, both startScroll overloads discard the requested duration, here in favour
 * of 800 ms.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager's mScroller that slows page changes down to a fixed, unhurried glide.
 */
public class SlowlySpeedScroll extends Scroller {
    private static final int DURATION = 800;

    public SlowlySpeedScroll(Context context) {
        // The decelerate interpolator makes the page start fast and ease into place, replacing the
        // default curve.
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
