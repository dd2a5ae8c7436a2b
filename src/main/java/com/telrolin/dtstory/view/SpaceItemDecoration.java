/*
 * Adds a left gap of space pixels to grid items whose span size, as given by the adapter's
 * SpanSizeLookup, is 2 or 3. All other items get no offset.
 */
package com.telrolin.dtstory.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private GridLayoutManager gridLayoutManager;
    private BaseQuickAdapter.SpanSizeLookup spanSizeLookup;
    int column2 = 0;
    int column3 = 0;

    public SpaceItemDecoration(int space, @NonNull BaseQuickAdapter.SpanSizeLookup spanSizeLookup, GridLayoutManager gridLayoutManager) {
        this.space = space;
        this.spanSizeLookup = spanSizeLookup;
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        // The lookup is asked about the position one before the layout position, so child 1 is
        // looked up as position 0.
        pos -= 1;
        if (spanSizeLookup.getSpanSize(gridLayoutManager, pos) == 3) {
            outRect.left = (space);
        } else if (spanSizeLookup.getSpanSize(gridLayoutManager, pos) == 2) {
            outRect.left = (space);
        }
    }

}
