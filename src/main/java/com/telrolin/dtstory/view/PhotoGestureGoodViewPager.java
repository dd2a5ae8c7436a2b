/*
 * Both touch entry points wrap the normal ViewPager handling and report the event as unhandled if
 * it throws IllegalArgumentException. Any other exception still propagates.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos: a pinch inside a page can hand ViewPager a pointer index it no
 * longer tracks, and the IllegalArgumentException that follows is swallowed so the gesture goes on.
 */
public class PhotoGestureGoodViewPager extends ViewPager {

    public PhotoGestureGoodViewPager(Context context) {
        super(context);
    }

    public PhotoGestureGoodViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The exception comes from MotionEvent pointer lookups inside ViewPager. Treating it
            // as not intercepted lets the child page keep handling the pinch.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
