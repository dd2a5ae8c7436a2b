/*
 * Lists coupons requested with list type 1, paging them into a recycler view. Pull-to-refresh sets
 * page to 1 and replaces the rows, load-more advances page and appends, and errors on load-more
 * restore the previous page number. It runs the same request-and-adapter sequence as the sibling
 * fragment and differs only in the list type and the adapter flag.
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
 * 未过期优惠券
 */
public class CouponCanuseFragment extends AbstractLinearRecycleViewFregmengTwinkling {
    private MyCouponAdapter mAdapter;
    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // Keeps this instance, with its page and bCanloadMore values, when the hosting activity is
        // recreated.
        setRetainInstance(true);
        // The first page loads right after view setup, so the list fills without any user gesture.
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
        // Skips the network call once the server has reported the last page, and just finishes the
        // footer.
        if(!bCanloadMore ){
            adapterLoadComplete();
            return;
        }
        page++;
        getBuyedListData(false);
    }
    private void getBuyedListData(final boolean isRefresh){
        // Type 1 selects this list; the page sent is whatever onRefresh or onLoadMore just set.
        HttpRequestHelper.getMyCouponList(1, page, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                MyCouponListBean data=MyCouponListBean.parse(response);
                if(data!=null){
                    if(data.errcode==0){
                        // An empty result on page 1 shows the empty view. On later pages nothing
                        // is appended, and null is returned instead of the bean.
                        if(data.result==null || data.result.getList() ==null || data.result.getList().isEmpty()){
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
                        // For example, isMore true with 10 items permits another load-more; isMore
                        // false, or an empty list, stops it.
                        bCanloadMore = (data.result.isMore() && data.result.getList() != null && data.result.getList().size()>0);
                    }
                }
                return data;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                // Only load-more attempts roll back the page counter and show the footer's retry
                // state; failed refreshes just stop the loading view.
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
        // The page size of 10 is set here rather than in initView.
        page_size = 10;
        // Passing true marks this list as usable coupons for the adapter, matching the first tab
        // in MyCouponActivity.
        mAdapter= new MyCouponAdapter(getContext(),true);
        mAdapter.setOnLoadMoreListener(this);
        getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListener);
        return mAdapter;
    }
}
