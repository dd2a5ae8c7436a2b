/*
 * Finds the nearest AppBarLayout ancestor when attached and registers for its offset changes. It
 * unregisters on detach, so the bar keeps no reference to a removed view. Each offset callback
 * sets translationY directly from the offset, without touching layout parameters.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Header picture for a collapsing AppBarLayout: while the bar scrolls away the picture is
 * translated back by half the offset, so it moves at half speed behind the content (parallax).
 * In a CollapsingToolbarLayout leave its collapse mode at the default, the translation is its
 * own.
 */
public class TranslateDraweeView extends SimpleDraweeView implements AppBarLayout.OnOffsetChangedListener {
    private static final float PARALLAX = 0.5f;
    /**
     * The ancestor this view registered with, kept so that detach can remove the listener; null
     * when none was found or after detach.
     */
    private AppBarLayout appBarLayout;

    public TranslateDraweeView(Context context) {
        super(context);
    }

    public TranslateDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Walks up the parent chain; if no AppBarLayout is found, the view never moves.
        while (parent != null && !(parent instanceof AppBarLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            appBarLayout = (AppBarLayout) parent;
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
            appBarLayout = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when expanded and negative while scrolling; at -200 the view is shifted
        // down by 100, half the distance the bar moved.
        setTranslationY(-verticalOffset * PARALLAX);
    }
}
