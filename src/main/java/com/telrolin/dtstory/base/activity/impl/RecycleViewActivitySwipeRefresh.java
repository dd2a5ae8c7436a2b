/*
 * Builds a pull-to-refresh list screen: a SwipeRefreshLayout around a RecyclerView whose
 * BaseQuickAdapter the subclass supplies through getAdapter. A pull calls the subclass's
 * onRefresh. A load-more request from the adapter is posted to the list and then reaches the
 * onLoadMore hook. The subclass reports each result back through the adapter* helpers, which
 * switch the adapter between fresh data, appended pages, end, failure and empty states. initView
 * must run first, because it creates the list, the adapter binding and the reusable empty view
 * that the helpers depend on.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.view.KSLoadMoreViewEmpty;
import com.telrolin.dtstory.view.KSLoadMoreViewmeiyougengduo;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class RecycleViewActivitySwipeRefresh<T> extends AbstractActivitySelfCustomizeShare implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Paging state left to subclasses: this class declares bCanloadMore, page (starting at -1) and
     * page_size (10) but never reads or changes them.
     */
    protected boolean bCanloadMore = false;

    protected int page = -1;

    protected int page_size = 10;

    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Records whether headervvv is currently in the adapter, so addHeader and removeHeader each
     * act only when the state actually changes.
     */
    protected boolean bHeadered = false;

    protected View headervvv;
    /**
     * Empty-state view, inflated once by getRecyclerView and reused by every adapterEmpty call;
     * adapterEmpty reads it without a null check, so getRecyclerView must have run first.
     */
    private View notDataView;


    /**
     * Registers this activity as the refresh listener, then calls getRecyclerView so the list,
     * adapter and empty view exist before subclass code uses them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        refreshLayout.setOnRefreshListener(this);
        getRecyclerView();
    }

    /**
     * Builds the list lazily on the first call and returns the cached view afterwards. getAdapter
     * is called twice here, so the footer set on one result and the adapter attached from the
     * other only match if it returns the same instance each time.
     */
    public RecyclerView getRecyclerView() {
        if (recyclerView == null){
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(getLayoutManager());
            recyclerView.setHasFixedSize(true);
            getAdapter().setLoadMoreView(getLoadMoreView());
            recyclerView.setAdapter(getAdapter());

            // Inflating against the list's parent with attachToRoot false gives the view that
            // parent's layout params without adding it to the hierarchy; the adapter shows it
            // later through setEmptyView.
            notDataView =  getLayoutInflater().inflate(R.layout.myorder_empty_view, (ViewGroup) recyclerView.getParent(), false);
        }
        return recyclerView;
    }

    /**
     * Override to supply another footer; it is read only once, when getRecyclerView first builds
     * the list.
     */
    public LoadMoreView getLoadMoreView() {

        return new KSLoadMoreViewmeiyougengduo();
    }

    protected abstract BaseQuickAdapter getAdapter();

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new WrapContentLinearLayoutManager(getContext());
    }

    @Override
    public abstract  void onRefresh();

    /**
     * Stops both indicators a refresh may show: the swipe spinner and the dialog opened by
     * showFreshingView.
     */
    protected void endFreshingView() {
         if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMoreRequested() {
        // Defers onLoadMore to a later message on the list's queue instead of running it inside
        // the adapter's callback, where changing adapter data can clash with the layout pass in
        // progress.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onLoadMore();
            }
        });
    }

    /**
     * Empty hook; subclasses override it to fetch the next page and then call adapterLoadMore,
     * adapterLoadComplete or adapterLoadError.
     */
    protected void onLoadMore() {

    }

    /**
     * Short form: no button text and no listener, so a visible button keeps its layout label and
     * gets the default go-home action.
     */
    protected void adapterEmpty(int IconResId, String tiptext, boolean hasButton) {
        adapterEmpty(IconResId, tiptext, "", hasButton, null);
    }

    protected void adapterEmpty(int IconResId, String tiptext, String btnText, boolean hasButton, View.OnClickListener clickListener) {
        SimpleDraweeView simpleIconDrawwview = (SimpleDraweeView) notDataView.findViewById(R.id.simple_icon_drawwview);
        if (simpleIconDrawwview != null) {
            if (IconResId == -1) {//不显示
                simpleIconDrawwview.setVisibility(View.GONE);
            }else{
                simpleIconDrawwview.setVisibility(View.VISIBLE);
                FrescoUtils.bindFrescoFromResource(simpleIconDrawwview, IconResId);
            }
         }

        TextView empty_tip = (TextView) notDataView.findViewById(R.id.tv_empty);
        if (empty_tip != null) {
            empty_tip.setVisibility(View.VISIBLE);

            // An empty tiptext keeps the text already in the view; because notDataView is reused,
            // that may be the text from an earlier call.
            if (!TextUtils.isEmpty(tiptext)) {
                empty_tip.setText(tiptext);
            }
        }

        Button tvgohome = (Button) notDataView.findViewById(R.id.tv_go_home);
        if (tvgohome != null) {
            if (hasButton) {
                tvgohome.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(btnText)) {
                    tvgohome.setText(btnText);
                }

                if (clickListener != null) {
                    tvgohome.setOnClickListener(clickListener);
                } else {
                    // Default action: close this screen, with the exit transition on API 21 and
                    // later, then open MainTabActivity with 0.
                    tvgohome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                finishAfterTransition();
                            } else {
                                finish();
                            }
                            MainTabActivity.startActivity(getContext(), 0);
                        }
                    });
                }
            } else {
                tvgohome.setVisibility(View.GONE);
            }
        }

        getAdapter().setEmptyView(notDataView);
    }

    protected void adapterFresh(List<T> datas) {
        // Load-more is off while setNewData swaps the list and back on after it, so the swap
        // itself is not taken as a request for the next page.
        getAdapter().setEnableLoadMore(false);
        getAdapter().setNewData(datas);
        getAdapter().setEnableLoadMore(true);
    }

    protected void adapterLoadComplete() {
        // Marks that no more pages exist; adapterLoadSystemError instead only ends the current
        // load, so further scrolling can ask again.
        getAdapter().loadMoreEnd();
    }

    protected void adapterLoadError() {
        getAdapter().loadMoreFail();
    }

    protected void adapterLoadEmptyMoreView() {
        // Replaces the footer with KSLoadMoreViewEmpty for all later loads until setLoadMoreView
        // is called again.
        getAdapter().setLoadMoreView(new KSLoadMoreViewEmpty());
    }

    protected void adapterLoadSystemError() {
       getAdapter().loadMoreComplete();
    }

    protected void adapterLoadMore( List<T> datas) {
        // Pull-to-refresh is turned off while the page is appended and the footer's loading state
        // is ended, then turned back on.
        refreshLayout.setEnabled(false);
        getAdapter().addData(datas);
        getAdapter().loadMoreComplete();
        refreshLayout.setEnabled(true);
    }

    protected void addHeader() {
        if (getAdapter() != null && headervvv != null && !bHeadered) {
            getAdapter().addHeaderView(headervvv);
            bHeadered = true;
        }
    }

    protected void removeHeader() {
        if (getAdapter()!= null && headervvv != null && bHeadered) {
            getAdapter().removeHeaderView(headervvv);
            bHeadered = false;
        }
    }

    protected void showFreshingView() {
        showLoadingDialog();
    }
}
