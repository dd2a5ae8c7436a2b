/*
 * Abstract list activity that pairs a pull-to-refresh layout with a RecyclerView backed by a
 * subclass's RecyclerArrayAdapter. initView sets up the refresh header, wires a pull to call the
 * abstract onRefresh after 100 ms, and then builds the RecyclerView with that adapter. A header
 * item can be added or removed, and bHeadered records whether it is currently attached.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public abstract class RecycleViewActivity extends KSAbstractActivity implements RecyclerArrayAdapter.OnLoadMoreListener{

    protected boolean bCanloadMore = false;

    /**
     * Not read or written in this class. It starts at -1.
     */
    protected int page = -1;
    protected TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    protected RecyclerArrayAdapter.ItemView header;
    protected boolean bHeadered = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.swipe_refresh_widget);

        TwinkingFreshLayout ringIndicator = new TwinkingFreshLayout(getContext());

        refreshLayout.setHeaderView(ringIndicator);

        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        // The refresh layout's own load-more is off, so paging is left to the adapter's
        // OnLoadMoreListener.
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                // The Handler is created on the UI thread, so onRefresh runs there 100 ms after
                // the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecycleViewActivity.this.onRefresh();
                    }
                },100);

            }
        });

        // Runs last, so the subclass's getAdapter is first called after the refresh layout is
        // fully set up.
        getRecyclerView();
    }

    abstract protected RecyclerArrayAdapter getAdapter();

    public RecyclerView getRecyclerView()
    {
        // Built on the first call only, so the adapter is fetched and set once.
        if(recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // addHeader and removeHeader call getAdapter again, so they change the displayed list
            // only if it returns this same instance.
            recyclerView.setAdapter(getAdapter());
        }
        return recyclerView;
    }


    protected void endFreshingView() {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }

        dismissLoadingDialog();
    }

    abstract public void onRefresh();


    /**
     * Empty by default. Subclasses override it to load the next page.
     */
    @Override
    public void onLoadMore() {

    }


    /**
     * 添加头信息
     */
    protected void addHeader()
    {
        // bHeadered stops a second add. After one successful add, further calls do nothing until
        // removeHeader runs.
        if(getAdapter() != null && header != null && !bHeadered)
        {
            getAdapter().addHeader(header);
            bHeadered = true;
        }
    }

    /**
     * 删除头信息
     */
    protected void removeHeader()
    {
        // The header is removed only if it was added, and the flag is reset so addHeader can add
        // it again.
        if(getAdapter() != null && header != null && bHeadered)
        {
            getAdapter().removeHeader(header);
            bHeadered = false;
        }
    }

    protected void showFreshingView()
    {
        showLoadingDialog();
    }
}
