/*
 * Builds its content in code: an indeterminate spinner of fixed size, centred in a frame with a
 * minimum height, so it needs no layout file.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Refresh header handed to TwinklingRefreshLayout.setHeaderView: a 60dp band with a spinning
 * indicator, shown while the list is pulled down and while it refreshes.
 */
public class TwinkingFreshLayout extends FrameLayout {

    public TwinkingFreshLayout(Context context) {
        this(context, null);
    }

    public TwinkingFreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // dp values are converted to pixels with the screen density; at density 3 the band is at
        // least 180 px tall and the spinner 96 px square.
        setMinimumHeight((int) (60 * density));
        ProgressBar indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        int size = (int) (32 * density);
        addView(indicator, new LayoutParams(size, size, Gravity.CENTER));
    }
}
