/*
 * A SwipeRefreshLayout that holds back setRefreshing calls made before its first measure and
 * applies the last requested value once onMeasure has run. It can also keep its parent from
 * intercepting touches: disallowInterceptParent stores a flag, and onInterceptTouchEvent sends it
 * to the parent again at each down and up.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout的正在加载设置， 解决setRefreshing bug
 */
public class SwipeRefreshLoadingTest extends SwipeRefreshLayout {
    private boolean isDisabled = false;
    private boolean mMeasured = false;
    /**
     * Holds only the latest value passed to setRefreshing before the first measure; earlier calls
     * are overwritten.
     */
    private boolean mPreMeasureRefreshing = false;

    public SwipeRefreshLoadingTest(Context context) {
        super(context, null);
    }

    public SwipeRefreshLoadingTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disallowInterceptParent(boolean disabled) {
        isDisabled = disabled;
        // Needs an attached parent, because getParent() is called with no null check.
        this.getParent().requestDisallowInterceptTouchEvent(disabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A ViewGroup clears the disallow-intercept request when a new gesture starts, so
                // the stored flag is sent again on each down.
                this.getParent().requestDisallowInterceptTouchEvent(isDisabled);
                break;
            case MotionEvent.ACTION_UP:
                this.getParent().requestDisallowInterceptTouchEvent(isDisabled);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * onMeasure之前如果调用setRefreshing(true)
     * 只有显示正在加载圈圈的动画不会显示,所以在onMeasure之后重新设置一次;
     */

    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, height);

        // Only the first measure replays the stored value; later measures leave the refreshing
        // state to the base class.
        if (!mMeasured) {
            // Set before the call below so this setRefreshing reaches super instead of being
            // stored again.
            mMeasured = true;
            setRefreshing(mPreMeasureRefreshing);
        }
    }

    /**
     * 这里要重写setRefreshing，要不然setRefreshing(true)起不到作用
     * 因为mRefreshing这个值不对。
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // Before the first measure the value is only remembered, and nothing is shown yet.
        if (mMeasured)
            super.setRefreshing(refreshing);
        else
            mPreMeasureRefreshing = refreshing;
    }
}
