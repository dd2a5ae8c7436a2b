/*
 * ButterKnife view binding for SexSelectActivity. The constructor looks up the girl and boy labels
 * and the next button in the given root view, or in the window's decor view by default. It assigns
 * them to the activity's fields and fails if a view is missing or has the wrong type. unbind
 * clears those fields again.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrolin.dtstory.R;

public class SexSelectActivity_ViewBinding implements Unbinder {
    private SexSelectActivity target;

    @UiThread
    public SexSelectActivity_ViewBinding(SexSelectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SexSelectActivity_ViewBinding(SexSelectActivity target, View source) {
        this.target = target;

        target.tv_girl = Utils.findRequiredViewAsType(source, R.id.tv_girl, "field 'tv_girl'", TextView.class);
        target.tv_boy = Utils.findRequiredViewAsType(source, R.id.tv_boy, "field 'tv_boy'", TextView.class);
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SexSelectActivity target = this.target;
        // Clearing target before the fields means a second unbind throws instead of running
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_girl = null;
        target.tv_boy = null;
        target.btn_next = null;
    }
}
