// Stand-in for ViewAnimator (com.github.florent37.viewanimator): builds an animation of a view,
// e.g. ViewAnimator.animate(view).duration(500).scale(1.1f, 1f, 0.9f, 1f).start(), where scale
// runs the view's scale through the given values.
package com.github.florent37.viewanimator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {

    private final View view;
    private long duration = 300;
    private float[] scale;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Only scale is built here; the library's builder also animates alpha, rotation, translation
     * and more.
     */
    public ViewAnimator scale(float... scale) {
        this.scale = scale;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        if (scale != null) {
            set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        }
        set.setDuration(duration);
        set.start();
        return this;
    }
}
