// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the last row of a
// BaseQuickAdapter while load more is on. Subclasses give the layout and the ids of its loading,
// fail and end views; the adapter sets the status and shows the matching view.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        visibleLoading(holder, loadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        visibleLoadEnd(holder, loadMoreStatus == STATUS_END);
    }

    public void visibleLoading(BaseViewHolder holder, boolean isVisible) {
        show(holder, getLoadingViewId(), isVisible);
    }

    private void visibleLoadEnd(BaseViewHolder holder, boolean isVisible) {
        show(holder, getLoadEndViewId(), isVisible);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean isVisible) {
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When true, the row is removed once there is nothing more to load instead of showing the
     * end view.
     */
    public boolean isLoadEndGone() {
        // Always false in this stub, unlike the library, where setLoadMoreEndGone(true) makes it
        // true and removes the row at the end.
        return false;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
