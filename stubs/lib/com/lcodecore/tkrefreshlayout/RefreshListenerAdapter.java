// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): the listener of a
// TwinklingRefreshLayout; onRefresh is called when a pull down is released far enough.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /**
     * The library's adapter also offers onLoadMore and pulling callbacks.
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
