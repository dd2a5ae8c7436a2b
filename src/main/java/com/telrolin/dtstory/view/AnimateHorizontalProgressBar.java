/*
 * Animates the bar from its current progress to a target value, decelerating toward the end. A new
 * call replaces any animation that is still running.
 */
package com.telrolin.dtstory.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (platform horizontal style, max 100 unless the layout sets android:max)
 * that moves to a new value with an animation.
 */
public class AnimateHorizontalProgressBar extends ProgressBar {
    private static final int ANIM_DURATION = 500;
    private ObjectAnimator progressAnimator;

    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setProgressWithAnim(int progress) {
        // Cancelling first stops an older animator from writing progress alongside the new one.
        // The new run starts from wherever the old one left the bar.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // ObjectAnimator calls setProgress through the "progress" property name on every frame.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        progressAnimator.setDuration(ANIM_DURATION);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
