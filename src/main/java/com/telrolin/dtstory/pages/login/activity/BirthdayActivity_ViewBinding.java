/*
 * Binds BirthdayActivity's three annotated views from a root view and clears them again. The
 * two-argument constructor looks each id up, checks its type and assigns the field; the
 * one-argument form uses the window's decor view as that root. unbind drops the target first, so
 * calling it a second time throws instead of nulling fields silently.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.telrolin.dtstory.R;

public class BirthdayActivity_ViewBinding implements Unbinder {

    private BirthdayActivity target;

    @UiThread
    public BirthdayActivity_ViewBinding(BirthdayActivity target, View source) {
        this.target = target;
        target.wdp_wheel_curved = Utils.findRequiredViewAsType(source, R.id.wdp_wheel_curved, "field 'wdp_wheel_curved'", WheelDatePicker.class);
        target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);

    }

    @UiThread
    public BirthdayActivity_ViewBinding(BirthdayActivity target) {
        // Uses the whole decor view as the search root, so every id bound here must sit somewhere
        // in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @CallSuper
    @Override
    public void unbind() {
        BirthdayActivity target = this.target;
        // The target is null only after an earlier unbind, so this makes a repeated unbind fail
        // fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.wdp_wheel_curved = null;
        target.tv_birthday = null;
        target.btn_next = null;
    }
}
