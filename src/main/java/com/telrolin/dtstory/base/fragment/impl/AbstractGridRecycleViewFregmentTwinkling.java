/*
 * Base fragment for grid lists that pair a pull-to-refresh layout with a BaseQuickAdapter's
 * load-more footer and empty view. initView configures the refresh layout and routes each pull to
 * the subclass's onRefresh after a 100 ms delay. It then calls initRecyclerView, which builds the
 * grid with getGridCount() columns and the adapter from getAdapter(). Subclasses call adapterFresh
 * for a first page, then adapterLoadMore, adapterLoadComplete or adapterLoadError for later pages,
 * and endFreshingView when a request ends. adapterEmpty, addHeader and removeHeader reuse the
 * adapter and views created during initView, so they depend on it having run first.
 */
package com.telrolin.dtstory.base.fragment.impl;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public abstract class AbstractGridRecycleViewFregmentTwinkling<T>  extends AbstractFatherFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Empty-state view, inflated once in initRecyclerView and reconfigured on each adapterEmpty
     * call; while it is null, adapterEmpty does nothing.
     */
    private View notDataView;
    private RecyclerView recyclerView;
    protected TwinklingRefreshLayout refreshLayout;
    protected BaseQuickAdapter ksAdapter;
    protected boolean bCanloadMore = false;
    protected int page = -1;
    protected int page_size = 10;
    protected View notLoadingView = null;
    /**
     * Tracks whether headerView is currently attached, so repeated addHeader calls add it only
     * once and removeHeader only removes a header that was added.
     */
    protected boolean bHeadered = false;
    /**
     * Set by the subclass before addHeader; while it is null, both header methods do nothing.
     */
    protected View headerView;

    @Override
    protected void initView(View parentView){
        refreshLayout = (TwinklingRefreshLayout) parentView.findViewById(R.id.swipe_refresh_widget);
        TwinkingFreshLayout twinkingFreshLayout = new TwinkingFreshLayout(this.getContext());
        refreshLayout.setHeaderView(twinkingFreshLayout);
        // Over-scroll and the layout's own load-more are turned off; paging goes through
        // onLoadMoreRequested once a subclass registers this fragment with the adapter.
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh( TwinklingRefreshLayout refreshLayout) {

                // The subclass refresh runs 100 ms after the pull, posted to the current thread's
                // looper rather than run inside the layout's callback; the header keeps animating
                // until endFreshingView calls finishRefreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGridRecycleViewFregmentTwinkling.this.onRefresh();
                    }
                },100);

            }


        });
        recyclerView = initRecyclerView(parentView);
    }

    public abstract void onRefresh();


    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Number of grid columns; for example, 2 lays items out two per row. GridLayoutManager rejects
     * a span count below 1.
     */
    protected abstract int getGridCount();

    /**
     * Called once per initRecyclerView; the returned adapter is kept in ksAdapter and is what
     * every adapter* helper works on.
     */
    protected abstract BaseQuickAdapter getAdapter();

    /**
     * A null parentView falls back to getView(), so this needs the fragment's view to exist
     * already.
     */
    public RecyclerView initRecyclerView(View parentView) {
        if (parentView == null) {
            parentView = this.getView();
        }
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), getGridCount());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        ksAdapter = getAdapter();
        ksAdapter.setLoadMoreView(getLoadMoreView());
        recyclerView.setAdapter(ksAdapter);
        // Inflated against the recycler view's parent only to get layout params; with attach set
        // to false it stays detached until adapterEmpty passes it to setEmptyView.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.myorder_empty_view, (ViewGroup) recyclerView.getParent(), false);
        return recyclerView;
    }

    /**
     * Override to supply a different load-more footer; it is read once while the adapter is set
     * up.
     */
    public LoadMoreView getLoadMoreView(){
        return new KSLoadMoreViewmeiyougengduo();
    }

    /**
     * Stops the pull animation if the layout exists and dismisses the dialog opened by
     * showFreshingView; call it when a refresh or first load finishes.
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
     * Empty hook; subclasses override it to fetch the next page and report through
     * adapterLoadMore, adapterLoadComplete or adapterLoadError.
     */
    protected void onLoadMore() {
    }

    /**
     * An iconId of -1 hides the icon; any other value is loaded as a resource through Fresco. A
     * null or empty msg keeps the text already in the shared view, possibly from an earlier call.
     * With enablebt, tapping the button finishes the current activity and opens MainTabActivity
     * with 1 when toWeike is true, otherwise 0. The final step uses ksAdapter, so initRecyclerView
     * must have run.
     */
    protected void adapterEmpty(int iconId, String msg,boolean enablebt,boolean toWeike){
        if(notDataView == null) return;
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
     * Load-more is switched off around setNewData and back on afterwards, so no load-more request
     * fires while the list is being replaced. Before initRecyclerView, ksAdapter is null and this
     * does nothing.
     */
    protected void adapterFresh(List<T> datas){
        if(ksAdapter == null) return;
        ksAdapter.setEnableLoadMore(false);
        ksAdapter.setNewData(datas);
        ksAdapter.setEnableLoadMore(true);
    }

    /**
     * Tells the adapter paging is finished, so the footer shows its end state.
     */
    protected void adapterLoadComplete(){
        ksAdapter.loadMoreEnd();
    }
    /**
     * Puts the load-more footer into its failed state after a page request errors.
     */
    protected void adapterLoadError(){
        ksAdapter.loadMoreFail();
    }
    /**
     * Pull-to-refresh is disabled while the page is appended and re-enabled afterwards;
     * loadMoreComplete clears the loading state so a later scroll can ask for the next page.
     */
    protected void adapterLoadMore(List<T> datas){
        refreshLayout.setEnabled(false);
        ksAdapter.addData(datas);
        ksAdapter.loadMoreComplete();
        refreshLayout.setEnabled(true);
    }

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
