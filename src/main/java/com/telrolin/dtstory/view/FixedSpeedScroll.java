/*
 * Both startScroll overloads pass the same 300 ms to the five-argument base version and discard
 * any duration the caller computed.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager's mScroller: every page change takes the same time, however many
 * pages it crosses.
 */
public class FixedSpeedScroll extends Scroller {
    private static final int DURATION = 300;

    public FixedSpeedScroll(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    /**
     * This overload must be overridden too, because ViewPager passes its own computed duration
     * here.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
