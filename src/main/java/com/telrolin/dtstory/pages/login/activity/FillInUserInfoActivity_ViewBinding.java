/*
 * Binds FillInUserInfoActivity's pager and progress bar from a root view and clears them on
 * unbind. Each id must exist with the expected type or the lookup fails at bind time. The
 * one-argument constructor searches the window's decor view, and unbind first drops the target so
 * the cleared fields cannot be reached again through this object.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.view.AnimateHorizontalProgressBar;
import com.telrolin.dtstory.view.NoScrollViewPager;

public class FillInUserInfoActivity_ViewBinding implements Unbinder {

    private FillInUserInfoActivity target;

    @UiThread
    public FillInUserInfoActivity_ViewBinding(FillInUserInfoActivity target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.nsvp_viewpager, "field 'mViewPager'", NoScrollViewPager.class);
        target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", AnimateHorizontalProgressBar.class);
    }

    @UiThread
    public FillInUserInfoActivity_ViewBinding(FillInUserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @CallSuper
    @Override
    public void unbind() {
        FillInUserInfoActivity target = this.target;
        // A null target means unbind already ran, so a second call throws rather than silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mViewPager = null;
        target.pb_progress = null;
    }
}
