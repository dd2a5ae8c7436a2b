// Stand-in for FlycoTabLayout (com.flyco.tablayout): told when a tab of a SlidingTabLayout is
// tapped, either a new one or the one already selected.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
