package com.telrolin.dtstory.adapter.headerutil_;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * PerformanceStickyRecyclerHeadersAdapter interface is a contract between {@link PerformanceStickyRecyclerHeadersDecoration} or
 * {@link PerformanceStickyRecyclerHeadersTouchListener} and an Adapter aimed to be used
 * with items grouped by headers provided by this adapter.
 *
 * @param <VH> header view holder
 */
public interface PerformanceStickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Returns a new {@link RecyclerView.ViewHolder} to represent a header.
     * <p/>
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent
     * the headers. You can either create a new View manually or
     * inflate it from an XML layout file.
     * </p>
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @return A new ViewHolder that holds a header View.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the data for the header at the specified position to the given
     * <code>holder</code>. This method should update the contents of the View
     * to reflect the <code>position</code>.
     *
     * @param holder the header view holder to update
     * @param position the position to bind at
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * Returns the total number of items in this adapter.
     * @return The total number of items in this adapter.
     */
    int getItemCount();
}
