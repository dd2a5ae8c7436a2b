/*
 * scrollToPosition only records the target. onLayoutCompleted, which runs after the resulting
 * layout, uses it once and decides whether to move the bar. Without an AppBarManager nothing
 * happens, and the pending position stays set until one is present.
 */
package com.telrolin.dtstory.view.scrollposition;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;

/**
 * Linear layout manager for a list below a collapsing AppBarLayout. After scrollToPosition it
 * expands the bar for the first item, and collapses it when the target item would end below the
 * part of the list that shows while the bar is expanded.
 */
public class RecyclerLayoutManager extends WrapContentLinearLayoutManager {
    private AppBarManager appBarManager;
    /**
     * Target of the last scrollToPosition, cleared once it is handled; NO_POSITION means no
     * decision is pending.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    public RecyclerLayoutManager(Context context) {
        super(context);
    }

    public void setAppBarManager(AppBarManager appBarManager) {
        this.appBarManager = appBarManager;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        final int position = pendingPosition;
        if (position == RecyclerView.NO_POSITION || appBarManager == null) {
            return;
        }
        pendingPosition = RecyclerView.NO_POSITION;
        final boolean expand;
        if (position == 0) {
            expand = true;
        } else {
            View child = findViewByPosition(position);
            // Also returns when the row is not laid out or already fits. E.g. with a visible
            // height of 1000, a bottom at 900 leaves the bar as it is, while 1100 collapses it.
            if (child == null || getDecoratedBottom(child) <= appBarManager.getVisibleHeightForRecyclerViewInPx()) {
                return;
            }
            expand = false;
        }
        // The bar is moved after this layout pass, not inside it.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                // The manager may have been cleared before the posted runnable runs.
                if (appBarManager == null) {
                    return;
                }
                if (expand) {
                    appBarManager.expandAppBar();
                } else {
                    appBarManager.collapseAppBar();
                }
            }
        });
    }
}
