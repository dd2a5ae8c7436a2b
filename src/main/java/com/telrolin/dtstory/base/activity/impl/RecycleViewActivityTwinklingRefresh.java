/*
 * Builds a list screen like the swipe variant, but with an optional TwinklingRefreshLayout as the
 * pull-to-refresh container and the refresh callback delayed by 100 ms. initView configures the
 * refresh layout when the layout file has one, then creates the RecyclerView and binds the
 * subclass's BaseQuickAdapter. Adapter load-more requests are posted to the list and handed to the
 * onLoadMore hook. Subclasses report results through the adapter* helpers, which set fresh data,
 * append pages, or show the end, failure and empty states. The empty view is created in
 * getRecyclerView, so initView must run before adapterEmpty.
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
import com.telrolin.dtstory.view.KSLoadMoreViewEmpty;
import com.telrolin.dtstory.view.KSLoadMoreViewmeiyougengduo;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public abstract class RecycleViewActivityTwinklingRefresh<T> extends KSAbstractActivity implements BaseQuickAdapter.RequestLoadMoreListener  {
    /**
     * Paging state left to subclasses: bCanloadMore, page (starting at -1) and page_size (10) are
     * declared here but not read or changed in this class.
     */
    protected boolean bCanloadMore = false;

    protected int page = -1;

    protected int page_size = 10;

    protected TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * True while headervvv is in the adapter; it lets addHeader and removeHeader skip calls that
     * would repeat the current state.
     */
    protected boolean bHeadered = false;

    protected View headervvv;
    /**
     * Empty-state view inflated once in getRecyclerView and reused by each adapterEmpty call,
     * which reads it without a null check.
     */
    private View notDataView;


    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.swipe_refresh_widget);

        // The refresh layout is optional here. Without it the list still works.
        if (refreshLayout != null) {
            // The custom header replaces the layout's default pull indicator. Overscroll and the
            // layout's own load-more are turned off, so paging goes only through the adapter's
            // load-more footer.
            TwinkingFreshLayout twinkingFreshLayout = new TwinkingFreshLayout(getContext());
            refreshLayout.setHeaderView(twinkingFreshLayout);
            refreshLayout.setOverScrollRefreshShow(false);
            refreshLayout.setEnableOverScroll(false);
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                @Override
                public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                    // The Handler is created on the thread running this callback, and the
                    // subclass's onRefresh runs 100 ms later on that thread's looper rather than
                    // inside the layout's callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RecycleViewActivityTwinklingRefresh.this.onRefresh();
                        }
                    }, 100);                }
            });
        }
        getRecyclerView();
    }

    /**
     * Created lazily on the first call and cached after. getAdapter is called twice, so the footer
     * and the attached adapter match only if it returns the same instance each time.
     */
    public RecyclerView getRecyclerView() {
        if (recyclerView == null){
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(getLayoutManager());
            recyclerView.setHasFixedSize(true);
            getAdapter().setLoadMoreView(getLoadMoreView());
            recyclerView.setAdapter(getAdapter());

            // Uses the list's parent only for layout params (attachToRoot false); the adapter
            // displays this view later through setEmptyView.
            notDataView =  getLayoutInflater().inflate(R.layout.myorder_empty_view, (ViewGroup) recyclerView.getParent(), false);
        }
        return recyclerView;
    }

    public LoadMoreView getLoadMoreView() {

        return new KSLoadMoreViewmeiyougengduo();
    }

    protected abstract BaseQuickAdapter getAdapter();

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new WrapContentLinearLayoutManager(getContext());
    }

    /**
     * Called by the delayed refresh listener; subclasses reload from the first page here and
     * finish with endFreshingView.
     */
    public abstract void onRefresh();

    /**
     * finishRefreshing ends the pull animation; the dialog from showFreshingView is dismissed
     * either way, so this also covers screens without a refresh layout.
     */
    protected void endFreshingView() {
         if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting moves onLoadMore out of the adapter's own callback to a later message, so the
        // subclass can change adapter data without running into the layout pass in progress.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onLoadMore();
            }
        });
    }

    /**
     * Empty hook for subclasses that page; it should end with adapterLoadMore, adapterLoadComplete
     * or adapterLoadError so the footer leaves its loading state.
     */
    protected void onLoadMore() {

    }

    /**
     * Delegates with empty button text and a null listener, so a shown button keeps its layout
     * label and gets the default action.
     */
    protected void adapterEmpty(int IconResId, String tiptext, boolean hasButton) {
        adapterEmpty(IconResId, tiptext, "", hasButton, null);
    }

    /**
     * IconResId -1 hides the icon; any other value is loaded through Fresco. The tip is always
     * made visible, and an empty tiptext leaves the text set before, possibly by an earlier call
     * on this reused view.
     */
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
                    // Default button action: finish this screen, using the exit transition from
                    // API 21, then open MainTabActivity with argument 0.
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
        // Load-more is turned off around setNewData so replacing the list is not read as a
        // load-more trigger, then turned back on for the new data.
        getAdapter().setEnableLoadMore(false);
        getAdapter().setNewData(datas);
        getAdapter().setEnableLoadMore(true);
    }

    protected void adapterLoadComplete() {
        // Signals that the last page has arrived, so the adapter stops requesting more.
        getAdapter().loadMoreEnd();
    }

    protected void adapterLoadError() {
        // Puts the footer into its failed state after a page request fails.
        getAdapter().loadMoreFail();
    }

    protected void adapterLoadEmptyMoreView() {
        // Replaces the footer for all later loads until setLoadMoreView is called again.
        getAdapter().setLoadMoreView(new KSLoadMoreViewEmpty());
    }

    /**
     * Refresh is disabled during the append so a pull can't replace the list partway through.
     * A null refreshLayout is skipped.
     */
    protected void adapterLoadMore( List<T> datas) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
        getAdapter().addData(datas);
        getAdapter().loadMoreComplete();
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
    }

    protected void addHeader() {
        // The guard makes repeated calls harmless: a second addHeader without removeHeader in
        // between does nothing.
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
