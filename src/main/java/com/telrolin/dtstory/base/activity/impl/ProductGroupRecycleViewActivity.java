/*
 * Abstract list activity that pairs a pull-to-refresh layout with a RecyclerView driven by
 * BaseQuickAdapter, with an empty-state view. initView sets up the refresh header, builds the
 * RecyclerView and its empty view, and then asks subclasses to set up their grouped and normal
 * adapters in that order. A pull calls the abstract onRefresh after 100 ms, and the adapter's
 * load-more request reaches onLoadMore through a post. adapterEmpty fills the shared empty view
 * and attaches it to the current adapter. Subclasses keep the paging fields and call
 * endFreshingView when loading ends.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.view.KSLoadMoreViewmeiyougengduo;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 分组recyclerView功能
 * 下拉刷新，分页数据，空数据视图，使用分组展示，使用FrescoUtils
 */

public abstract class ProductGroupRecycleViewActivity<T> extends KSAbstractActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Not read or written in this class.
     */
    protected boolean bCanloadMore = false;

    /**
     * Neither field is read or written in this class. page starts at -1 and page_size at 10.
     */
    protected int page = -1;
    protected int page_size = 10;
    protected TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View notDataView;

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The layout must contain swipe_refresh_widget, because it is configured right away
        // without a null check.
        refreshLayout = findViewById(R.id.swipe_refresh_widget);

        TwinkingFreshLayout ringIndicator = new TwinkingFreshLayout(getContext());

        refreshLayout.setHeaderView(ringIndicator);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        // The refresh layout's own load-more is off, so further pages arrive only through
        // BaseQuickAdapter calling onLoadMoreRequested.
        refreshLayout.setEnableLoadmore(false);
        // Called before the adapter setup so that recyclerView and notDataView already exist when
        // the subclasses build their adapters.
        getRecyclerView();

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                // The Handler is created on the UI thread, so the subclass onRefresh runs there
                // 100 ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProductGroupRecycleViewActivity.this.onRefresh();
                    }
                },100);

            }
        });

        initGroupAdapter();
        initNormalAdapter();
    }


    /**
     * 第一步，初始化adapter
     */
    protected abstract void initGroupAdapter();

    protected abstract void initNormalAdapter();

    /**
     * 获取recyclerView
     *
     * @return
     */
    public RecyclerView getRecyclerView() {
        // Built on the first call only, so the layout manager is chosen once and later calls
        // return the same view.
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(getLayoutManager());
            recyclerView.setHasFixedSize(true);

            // Inflated against the RecyclerView's parent for layout params but not attached, so it
            // appears only through setEmptyView in adapterEmpty.
            notDataView = getLayoutInflater().inflate(R.layout.myorder_empty_view, (ViewGroup) recyclerView.getParent(), false);
        }
        return recyclerView;
    }


    /**
     * Not called in this class. Subclasses can pass it to their adapters or override it.
     */
    public LoadMoreView getLoadMoreView(){
        return new KSLoadMoreViewmeiyougengduo();
    }

    protected RecyclerView.LayoutManager getLayoutManager()
    {
        return new WrapContentLinearLayoutManager(getContext());
    }

    /***
     * 获取第一个可见的itemposition
     * @return
     */
    protected int getFirstItemPosition()
    {
        if(recyclerView == null)
            return 0;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a WrapContentLinearLayoutManager can report a position here. Any other layout
        // manager gives 0.
        if(layoutManager instanceof WrapContentLinearLayoutManager)
            return ((WrapContentLinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

        return 0;
    }



    protected void endFreshingView() {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }

        // The loading dialog is dismissed even when there is no refresh layout, which pairs this
        // with showFreshingView.
        dismissLoadingDialog();
    }

    public abstract void onRefresh();


    /**
     * 加载更多数据
     */
    protected void onLoadMore() {

    }



    @Override
    public void onLoadMoreRequested() {
        // Posted to the RecyclerView's queue, so onLoadMore runs after the current adapter
        // callback returns instead of inside it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onLoadMore();
            }
        });
    }

    /**
     * 适配器适配空视图
     * @param imageResourceId
     * @param strEmpty
     * @param bShowButton
     */
    protected void adapterEmpty(int imageResourceId, String strEmpty, boolean bShowButton) {
        // An empty button text and a null listener make a shown button keep its layout text and
        // use the default go-home action.
        adapterEmpty(imageResourceId,strEmpty,"",bShowButton,null);
    }

    /**
     * 适配器适配空视图
     * @param imageResourceId
     * @param strEmpty
     * @param bShowButton
     */
    protected void adapterEmpty(int imageResourceId, String strEmpty,String buttonText, boolean bShowButton,View.OnClickListener onClickListener) {



        SimpleDraweeView simpleIconDrawwview = notDataView.findViewById(R.id.simple_icon_drawwview);
        if(simpleIconDrawwview!=null)
        {
            // -1 hides the icon, so adapterEmpty(-1, "No orders", false) shows only the text.
            if(imageResourceId == -1)
            {
                simpleIconDrawwview.setVisibility(View.GONE);
            }
            else {
                simpleIconDrawwview.setVisibility(View.VISIBLE);
                FrescoUtils.bindFrescoFromResource(simpleIconDrawwview,imageResourceId);
            }
        }

        TextView int_empty_text = notDataView.findViewById(R.id.tv_empty);

        if (int_empty_text != null) {
            int_empty_text.setVisibility(View.VISIBLE);
            // A null or empty strEmpty keeps the text from the layout.
            if (!TextUtils.isEmpty(strEmpty))
                int_empty_text.setText(strEmpty);
        }

        // 去逛逛按钮
        Button tv_go_home_btn = notDataView.findViewById(R.id.tv_go_home);
        if (tv_go_home_btn != null) {
            if (bShowButton) {
                tv_go_home_btn.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(buttonText))
                    tv_go_home_btn.setText(buttonText);

                // With no listener, the button closes this activity and opens MainTabActivity with
                // 0.
                if(onClickListener!=null)
                {
                    tv_go_home_btn.setOnClickListener(onClickListener);
                }
                else {
                    tv_go_home_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // On API 21 and above, finishAfterTransition runs the exit
                                // transition before finishing.
                                finishAfterTransition();
                            } else {
                                finish();
                            }
                            MainTabActivity.startActivity(getContext(), 0);
                        }
                    });
                }
            } else {
                tv_go_home_btn.setVisibility(View.GONE);
            }
        }

        // The empty view is attached only when the adapter already set on the RecyclerView is a
        // BaseQuickAdapter. Otherwise it is filled but not shown.
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) adapter).setEmptyView(notDataView);
        }

    }

    protected void showFreshingView() {
        showLoadingDialog();
    }


}
