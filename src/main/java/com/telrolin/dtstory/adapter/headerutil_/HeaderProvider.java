package com.telrolin.dtstory.adapter.headerutil_;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An interface which defines a class that provides {@link View}s which can
 * be used as headers for a {@link RecyclerView}.
 */
public interface HeaderProvider {

    /**
     * Gets the View that should be used as the header for the item specified
     * by <code>itemPosition</code>.
     * @param recyclerView
     *          The {@link RecyclerView} being drawn
     * @param itemPosition
     *          The adapter position in the {@link RecyclerView} of the child
     *          for which a header view is needed
     * @return A header that can appear at the top of the {@link RecyclerView}
     */
    View getHeader(RecyclerView recyclerView, int itemPosition);

    /**
     * Called when the underlying data has changed, so that headers provided
     * earlier are no longer returned.
     */
    void invalidate();
}
