/*
 * Lists one kind of coupon, requested with list type 2, page by page in a recycler view with
 * pull-to-refresh and load-more. A refresh resets page to 1 and replaces the adapter's rows, while
 * load-more increments page and appends. A failed load-more rolls page back so that the next
 * attempt asks for the same page again. The page, bCanloadMore and page_size fields are shared
 * with the base class, and each response updates them.
 */
package com.telrolin.dtstory.pages.mycoupon;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyCouponAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.MyCouponItem;
import com.telrolin.dtstory.bean.MyCouponListBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

/**
 * 已过期优惠券
 */
public class CouponCannotuseFragment extends AbstractLinearRecycleViewFregmengTwinkling {
    private MyCouponAdapter mAdapter;
    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // Retaining the instance keeps this fragment object, and its page state, across
        // configuration changes.
        setRetainInstance(true);
        // The loading view is shown, then the first page is requested as soon as the view exists.
        showFreshingView();
        onRefresh();
    }
    @Override
    public void onRefresh() {
        page=1;
        getBuyedListData(true);
    }
    @Override
    public void onLoadMore() {
        // When the last response reported no further data, the load-more footer is closed without
        // making a request.
        if(!bCanloadMore ){
            adapterLoadComplete();
            return;
        }
        page++;
        getBuyedListData(false);
    }
    private void getBuyedListData(final boolean isRefresh){
        // List type 2 is the only difference in the request from the sibling fragment, which uses
        // type 1.
        HttpRequestHelper.getMyCouponList(2, page, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // The loading view is ended first on every outcome: success, server error, or
                // network failure.
                endFreshingView();
                MyCouponListBean data=MyCouponListBean.parse(response);
                if(data!=null){
                    if(data.errcode==0){
                        // An empty first page shows the empty-state image and text. An empty later
                        // page adds nothing and leaves bCanloadMore as it was.
                        if(data.result==null||data.result.getList()==null||data.result.getList().isEmpty()){
                            if(page==1){
                                adapterEmpty(R.drawable.ic_coupon_empty,"暂时没有优惠券哦",false,false);
                            }
                            return null;
                        }
                        if(isRefresh){
                            adapterFresh(data.result.getList());
                        }else {
                            adapterLoadMore(data.result.getList());
                        }
                        // Further loading is allowed only when the server sets isMore and this
                        // page had at least one item.
                        bCanloadMore = (data.result.isMore() && data.result.getList() != null&& data.result.getList().size()>0);
                    }
                }
                return data;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                // Refresh failures keep page at 1. A failed load-more undoes its increment, so a
                // failed page 3 goes back to 2 and the next load-more asks for 3 again.
                if(!isRefresh){
                    page--;
                    adapterLoadError();
                }
            }
            @Override
            public void netError() {
                endFreshingView();
                if(!isRefresh){
                    page--;
                    adapterLoadError();
                }
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.recycleview_coupon_fragment;
    }
    @Override
    protected String getTitleStr() {
        return "";
    }
    @Override
    protected String getUmengPageName() {
        return "";
    }
    @Override
    protected BaseQuickAdapter<MyCouponItem, BaseViewHolder> createAdapter() {
        // Sets page_size to 10 while the adapter is created.
        page_size = 10;
        // The false flag sets this adapter apart from the sibling fragment's adapter, which
        // receives true.
        mAdapter= new MyCouponAdapter(getContext(),false);
        mAdapter.setOnLoadMoreListener(this);
        getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListener);
        return mAdapter;
    }
}
