/*
 * Adds no behaviour of its own; both constructors go straight to SimpleDraweeView, so its
 * hierarchy and placeholder come from the XML attributes.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The avatar view of the "mine" tab; a SimpleDraweeView set up entirely by its layout attributes.
 */
public class MySimpleDraweeView extends SimpleDraweeView {

    public MySimpleDraweeView(Context context) {
        super(context);
    }

    public MySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
