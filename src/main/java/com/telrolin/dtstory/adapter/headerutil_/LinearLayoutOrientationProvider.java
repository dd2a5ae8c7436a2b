/*
 * Reads the orientation from a RecyclerView whose layout manager is a LinearLayoutManager,
 * returning that manager's own orientation value.
 */
package com.telrolin.dtstory.adapter.headerutil_;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getOrientation();
        } else {
            // Any other layout manager, including none, fails immediately instead of guessing.
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a " +
                                                    "LinearLayoutManager.");
        }
    }
}
