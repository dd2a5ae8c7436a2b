/*
 * Base fragment for vertical lists, optionally reversed, that pair a pull-to-refresh layout with a
 * BaseQuickAdapter's load-more footer and empty view. initView wires each pull to onRefresh after
 * a 100 ms delay; subclasses must supply onRefresh through SwipeRefreshLayout.OnRefreshListener.
 * It then calls initRecyclerView, which builds the list with the adapter from createAdapter().
 * Subclasses report results through adapterFresh, adapterLoadMore, adapterLoadComplete and
 * adapterLoadError, call endFreshingView when a request ends, and show an empty state with
 * adapterEmpty or adapterEmptyWithoutBtn. Those helpers return without effect while ksAdapter is
 * still null, as it stays when initView receives a null view.
 */
package com.telrolin.dtstory.base.fragment.impl;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.view.KSLoadMoreViewmeiyougengduo;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public abstract class AbstractLinearRecycleViewFregmengTwinkling<T>  extends AbstractFatherFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * One empty-state view is shared by both empty helpers, and each call overwrites only what it
     * sets. A background colour set by adapterEmptyWithoutBtn therefore stays in place for later
     * adapterEmpty calls.
     */
    private View notDataView;
    protected RecyclerView recyclerView;
    protected TwinklingRefreshLayout refreshLayout;
    protected BaseQuickAdapter ksAdapter;
    protected boolean bCanloadMore = false;
    protected int page = -1;
    protected int page_size = 10;
    protected View notLoadingView = null;
    protected boolean bHeadered = false;
    /**
     * Attached by addHeader only while bHeadered is false; assign it before calling addHeader.
     */
    protected View headerView;

    @Override
    protected void initView(View parentView){
        // A null parentView stops here and leaves refreshLayout, recyclerView and ksAdapter null.
        // Later helpers check ksAdapter and endFreshingView checks refreshLayout, but
        // getRecyclerView then returns null.
        if(parentView == null){
            return;
        }
        refreshLayout = (TwinklingRefreshLayout) parentView.findViewById(R.id.swipe_refresh_widget);
        TwinkingFreshLayout twinkingFreshLayout = new TwinkingFreshLayout(this.getContext());
        refreshLayout.setHeaderView(twinkingFreshLayout);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        // Only pull-down refresh is used; the layout's own load-more and over-scroll stay off
        // because paging goes through the adapter's footer and onLoadMoreRequested.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                // The pull triggers onRefresh 100 ms later through a Handler on the current
                // thread's looper; the header keeps animating until endFreshingView calls
                // finishRefreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbstractLinearRecycleViewFregmengTwinkling.this.onRefresh();
                    }
                },100);

            }
        });

        recyclerView = initRecyclerView(parentView);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Called once inside initRecyclerView; its result becomes ksAdapter, the adapter every helper
     * below works on.
     */
    protected abstract BaseQuickAdapter createAdapter();

    /**
     * Override to return true to switch on both stack-from-end and reverse layout; reverse layout
     * places position 0 at the bottom of the vertical list.
     */
    protected boolean isReverseLayout(){
        return false;
    }

    /**
     * A null parentView falls back to getView(). The reversal flags are set on the layout manager
     * before it is attached to the recycler view.
     */
    public RecyclerView initRecyclerView(View parentView) {
        if (parentView == null) {
            parentView = this.getView();
        }
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this.getContext());
        if(isReverseLayout()){
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.setReverseLayout(true);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        ksAdapter = createAdapter();
        ksAdapter.setLoadMoreView(getLoadMoreView());
        recyclerView.setAdapter(ksAdapter);
        // Inflated with the recycler view's parent only for layout params; one of the empty
        // helpers attaches it later through setEmptyView.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.myorder_empty_view, (ViewGroup) recyclerView.getParent(), false);
        return recyclerView;
    }

    public LoadMoreView getLoadMoreView(){
        return new KSLoadMoreViewmeiyougengduo();
    }

    /**
     * refreshLayout is checked because initView may have returned before setting it; the loading
     * dialog is dismissed either way.
     */
    protected void endFreshingView(){
        if(refreshLayout!= null) {
            refreshLayout.finishRefreshing();
        }
        dismissLoadingDialog();
    }

    protected void  showFreshingView(){
        showLoadingDialog();
    }
    @Override
    public void onLoadMoreRequested() {

        // Posted so onLoadMore runs on a later main-thread pass, after the adapter's current
        // callback has returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onLoadMore();
            }
        });
    }

    /**
     * Empty hook; override it to load the next page and report through adapterLoadMore,
     * adapterLoadComplete or adapterLoadError.
     */
    protected void onLoadMore() {
    }

    /**
     * Shows the empty state with the button always hidden and the view's background set to color,
     * an ARGB int such as 0xFFFFFFFF for opaque white, not a resource id. An iconId of -1 hides
     * the icon, and a null or empty msg keeps the text the view already has.
     */
    protected void adapterEmptyWithoutBtn(int iconId, String msg, int color){
        if(notDataView == null) return;
        if(ksAdapter == null) return;
        notDataView.setBackgroundColor(color);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) notDataView.findViewById(R.id.simple_icon_drawwview);
        if(simpleDraweeView!= null){
            if(iconId == -1){
                simpleDraweeView.setVisibility(View.GONE);
            }else{
                simpleDraweeView.setVisibility(View.VISIBLE);
                FrescoUtils.bindFrescoFromResource(simpleDraweeView,iconId);
            }
        }
        TextView textView =  (TextView) notDataView.findViewById(R.id.tv_empty);
        if(textView!= null){
            textView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(msg)) {
                textView.setText(msg);
            }
        }
        Button button =  (Button) notDataView.findViewById(R.id.tv_go_home);
        if(button!= null){
            button.setVisibility(View.GONE);
        }
        ksAdapter.setEmptyView(notDataView);
    }

    /**
     * Uses the same icon and text rules as adapterEmptyWithoutBtn but leaves the background as it
     * was. With enablebt, the button finishes this activity and starts MainTabActivity with 1 when
     * toWeike is true, otherwise 0.
     */
    protected void adapterEmpty(int iconId, String msg, boolean enablebt, boolean toWeike){
        if(notDataView == null) return;
        if(ksAdapter == null) return;
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) notDataView.findViewById(R.id.simple_icon_drawwview);
        if(simpleDraweeView!= null){
            if(iconId == -1){
                simpleDraweeView.setVisibility(View.GONE);
            }else{
                simpleDraweeView.setVisibility(View.VISIBLE);
                FrescoUtils.bindFrescoFromResource(simpleDraweeView,iconId);
            }
        }
        TextView textView =  (TextView) notDataView.findViewById(R.id.tv_empty);
        if(textView!= null){
            textView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(msg)) {
                textView.setText(msg);
            }
        }
        Button button =  (Button) notDataView.findViewById(R.id.tv_go_home);
        if(button!= null){
            if(enablebt){
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                        if(toWeike){
                            MainTabActivity.startActivity(getContext(),1);
                        }else {
                            MainTabActivity.startActivity(getContext(), 0);
                        }
                    }
                });
            }else{
                button.setVisibility(View.GONE);
            }
        }
        ksAdapter.setEmptyView(notDataView);
    }

    /**
     * Load-more is disabled while setNewData swaps the list and re-enabled afterwards, so the swap
     * itself does not set off a load-more request.
     */
    protected void adapterFresh(List<T> datas){
        if(ksAdapter == null) return;
        ksAdapter.setEnableLoadMore(false);
        ksAdapter.setNewData(datas);
        ksAdapter.setEnableLoadMore(true);
    }

    /**
     * Marks paging as finished, so the footer shows its end state.
     */
    protected void adapterLoadComplete(){
        if(ksAdapter == null) return;
        ksAdapter.loadMoreEnd();
    }
    protected void adapterLoadError(){
        if(ksAdapter == null) return;
        ksAdapter.loadMoreFail();
    }
    /**
     * Pull-to-refresh is disabled during the append and re-enabled afterwards; loadMoreComplete
     * clears the loading state so a later scroll can request another page.
     */
    protected void adapterLoadMore(List<T> datas){
        if(ksAdapter == null) return;
        refreshLayout.setEnabled(false);
        ksAdapter.addData(datas);
        ksAdapter.loadMoreComplete();
        refreshLayout.setEnabled(true);
    }

    /**
     * Because of bHeadered, repeated calls add headerView only once; removeHeader clears the flag
     * so the header can be added again.
     */
    protected void  addHeader(){

        if(ksAdapter!= null && headerView != null && !bHeadered) {
            ksAdapter.addHeaderView(headerView);
            bHeadered = true;
        }
    }

    protected void  removeHeader(){

        if(ksAdapter!= null && headerView != null && bHeadered) {
            ksAdapter.removeHeaderView(headerView);
            bHeadered = false;
        }
    }

}
