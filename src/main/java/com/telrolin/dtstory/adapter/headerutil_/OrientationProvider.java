package com.telrolin.dtstory.adapter.headerutil_;

import android.support.v7.widget.RecyclerView;

/**
 * An interface which defines a class that can be used to determine whether
 * a {@link RecyclerView} is vertically or horizontally oriented.
 *
 */
public interface OrientationProvider {

    /**
     * Determines the {@link RecyclerView}'s orientation from its layout manager.
     *
     * @return the orientation of the {@link RecyclerView}
     */
    int getOrientation(RecyclerView recyclerView);
}
