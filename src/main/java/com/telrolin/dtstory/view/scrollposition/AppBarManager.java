/*
 * RecyclerLayoutManager calls these once the layout that follows scrollToPosition has completed,
 * comparing the visible height with the target row's decorated bottom in pixels.
 */
package com.telrolin.dtstory.view.scrollposition;

/**
 * Implemented by a screen whose list sits below a collapsing AppBarLayout, so the list's layout
 * manager can open or close the bar to keep a scrolled-to item in sight.
 */
public interface AppBarManager {

    void collapseAppBar();

    void expandAppBar();

    /**
     * Height of the list area that shows on screen while the bar is expanded.
     */
    int getVisibleHeightForRecyclerViewInPx();
}
