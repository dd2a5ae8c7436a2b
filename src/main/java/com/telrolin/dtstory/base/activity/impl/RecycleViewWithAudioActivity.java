/*
 * Sets up a list screen for audio column pages: a TwinklingRefreshLayout with a custom header
 * around a RecyclerView that shows the subclass's RecyclerArrayAdapter. A pull calls the
 * subclass's onRefresh after 100 ms. The adapter's load-more callback lands in onLoadMore, which
 * subclasses override. The header helpers add or remove a single ItemView from the adapter.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public abstract class RecycleViewWithAudioActivity extends CommonAudioColumnActivity implements RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Declared for subclasses; this class never reads or changes bCanloadMore or page.
     */
    protected boolean bCanloadMore = false;

    protected int page = -1;

    protected TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    protected boolean bHeadered = false;

    /**
     * Header item managed by addHeader and removeHeader; bHeadered records whether it is currently
     * in the adapter.
     */
    protected RecyclerArrayAdapter.ItemView header;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The refresh layout is used without a null check here, so the content layout must contain
        // swipe_refresh_widget.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.swipe_refresh_widget);

        TwinkingFreshLayout twinkingFreshLayout = new TwinkingFreshLayout(getContext());
        refreshLayout.setHeaderView(twinkingFreshLayout);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Runs the subclass's onRefresh 100 ms later on the looper of the thread that
                // delivered the pull, not inside the layout's callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecycleViewWithAudioActivity.this.onRefresh();
                    }
                }, 100);                }
        });

        getRecyclerView();
    }

    /**
     * Builds the list once and returns the cached view afterwards. Unlike the other list bases,
     * the layout manager is fixed here rather than supplied by a subclass.
     */
    public RecyclerView getRecyclerView() {
        if (recyclerView == null){
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            WrapContentLinearLayoutManager linearLayoutManager =new WrapContentLinearLayoutManager(getContext());

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(getAdapter());
        }
        return recyclerView;
    }

    protected abstract RecyclerArrayAdapter getAdapter();

    public abstract void onRefresh();

    /**
     * Ends the pull animation if present and always dismisses the loading dialog opened by
     * showFreshingView.
     */
    protected void endFreshingView() {
         if (refreshLayout != null) {
             refreshLayout.finishRefreshing();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore() {
    }

    protected void addHeader() {
        if (getAdapter() != null && header != null && !bHeadered) {
            getAdapter().addHeader(header);
            bHeadered = true;
        }
    }

    protected void removeHeader() {
        if (getAdapter()!= null && header != null && bHeadered) {
            getAdapter().removeHeader(header);
            bHeadered = false;
        }
    }

    protected void showFreshingView() {
        showLoadingDialog();
    }
}
