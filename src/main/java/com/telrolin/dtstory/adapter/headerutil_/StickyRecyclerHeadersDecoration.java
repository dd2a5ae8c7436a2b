/*
 * Bridges this package's PerformanceStickyRecyclerHeadersAdapter to the library decoration, which
 * accepts only its own StickyRecyclerHeadersAdapter interface. The constructor wraps the given
 * adapter in an anonymous one whose four methods each forward to the same method of the given
 * adapter, so header ids, views and the item count all come from it.
 */
package com.telrolin.dtstory.adapter.headerutil_;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Sticky headers for an adapter of this package's PerformanceStickyRecyclerHeadersAdapter: the
 * stickyheadersrecyclerview decoration draws them, through an adapter that hands each call on.
 */
public class StickyRecyclerHeadersDecoration extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration {

    public StickyRecyclerHeadersDecoration(final PerformanceStickyRecyclerHeadersAdapter adapter) {
        super(new StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>() {
            @Override
            public long getHeaderId(int position) {
                // Rows with the same header id share one header; the library draws a new header
                // where the id changes.
                return adapter.getHeaderId(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                return adapter.onCreateHeaderViewHolder(parent);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The given adapter's bind receives a plain ViewHolder, which is why the unchecked
                // warning is suppressed.
                adapter.onBindHeaderViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }
        });
    }
}
