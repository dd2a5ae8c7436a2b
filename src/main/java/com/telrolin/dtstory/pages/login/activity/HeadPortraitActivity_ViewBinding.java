/*
 * Binds HeadPortraitActivity's portrait image, nickname field and next button to views in its
 * layout, and nulls them again on unbind. The one-argument constructor searches the window's decor
 * view; the two-argument one searches any root it is given.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrolin.dtstory.R;

/**
 * Assigns the three annotated view fields of HeadPortraitActivity and clears them again on unbind.
 */
public class HeadPortraitActivity_ViewBinding implements Unbinder {
    private HeadPortraitActivity target;

    @UiThread
    public HeadPortraitActivity_ViewBinding(HeadPortraitActivity target) {
        // The decor view only holds these ids after the content view is set, so this must run
        // after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HeadPortraitActivity_ViewBinding(HeadPortraitActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.sdv_head_portrait = Utils.findRequiredViewAsType(source, R.id.sdv_head_portrait, "field 'sdv_head_portrait'", SimpleDraweeView.class);
        target.et_nick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'et_nick'", EditText.class);
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HeadPortraitActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the binding holds no reference to the activity
        // afterwards.
        this.target = null;

        target.sdv_head_portrait = null;
        target.et_nick = null;
        target.btn_next = null;
    }
}
