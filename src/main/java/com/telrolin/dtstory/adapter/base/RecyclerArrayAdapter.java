/*
 * Items only grow through addAll, which appends in order; getItem reads by position and throws
 * when the position is out of range.
 */
package com.telrolin.dtstory.adapter.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a plain list of items; subclasses create and bind the views.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            items.addAll(collection);
            // A null collection is ignored; otherwise the whole list is redrawn, not just the new
            // range.
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
