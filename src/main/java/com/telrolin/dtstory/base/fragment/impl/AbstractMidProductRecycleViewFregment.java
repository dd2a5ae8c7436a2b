/*
 * Base fragment for list screens built on a SwipeRefreshLayout and a RecyclerView whose adapters
 * come from the easyrecyclerview library. initView registers this fragment as the refresh
 * listener, so each pull calls the subclass's onRefresh. It then sets up the recycler view and
 * calls initNormalAdapter and initGroupAdapter, which must attach adapters because this class sets
 * none. endFreshingView stops the spinner and dismisses the loading dialog once a request ends.
 */
package com.telrolin.dtstory.base.fragment.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public abstract class AbstractMidProductRecycleViewFregment extends AbstractFatherFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    public boolean bfresh = false;
    protected boolean bCanloadMore = false;
    protected int page = -1;
    protected RecyclerArrayAdapter.ItemView header;
    protected boolean isGroupType = false;

    @Override
    protected void initView(View parentView){
        refreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = initRecyclerView(parentView);

        // These run after initRecyclerView, so both adapter hooks find recyclerView with its
        // layout manager already set.
        initNormalAdapter();
        initGroupAdapter();
    }

    protected abstract void initNormalAdapter();
    protected abstract void initGroupAdapter();

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView initRecyclerView(View parentView) {
        if (parentView == null) {
            parentView = this.getView();
        }
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if(layoutManager == null) {
            layoutManager = new WrapContentLinearLayoutManager(this.getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    /**
     * Returns 0 when there is no recycler view, or when the layout manager is not a
     * WrapContentLinearLayoutManager, such as a grid supplied through getLayoutManager. Otherwise
     * it returns the first visible adapter position, which is RecyclerView.NO_POSITION (-1) when
     * nothing is shown.
     */
    protected int getFirstItemPosition(){
        if(recyclerView == null){
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof WrapContentLinearLayoutManager) {
            return  ((WrapContentLinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }

        return  0;
    }

    /**
     * Hook for a custom layout manager; returning null, as this default does, makes
     * initRecyclerView use a WrapContentLinearLayoutManager.
     */
    protected RecyclerView.LayoutManager getLayoutManager(){
        return  null;
    }

    protected void endFreshingView(){
        if(refreshLayout!= null) {
            refreshLayout.setRefreshing(false);
        }
        dismissLoadingDialog();
    }

    protected void  showFreshingView(){
        showLoadingDialog();
    }
    /**
     * Empty default for the load-more callback; subclasses that page override it.
     */
    @Override
    public void onLoadMore() {

    }

}
