/*
 * Shows the gift card shop as a six-column grid loaded in one request. onRefresh fetches page 1
 * with a page size of 999, and getOrderList's callback always clears bCanloadMore, so onLoadMore
 * only marks the footer complete. Each cell's width comes from its item's own span size through a
 * SpanSizeLookup. A PayOkEvent passes the bought product ids to the adapter so existing rows
 * update without a reload, and analytics points are recorded on show and on destroy.
 */
package com.telrolin.dtstory.pages.mylipin;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.LipinShopRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.LipinShopBean;
import com.telrolin.dtstory.bean.LipinShopData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MyLiPinShopActivity extends CommonAudioColumnRecycleViewActivity {
    private LipinShopRecyclerAdapter mAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_lipinkalist;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.card_store_show();
        showLoadingDialog();
        onRefresh();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event){
        // Null or empty id lists are ignored, and ids are forwarded only once the adapter exists.
        List<Integer> productids= event.productids;
        if(productids == null||productids.size()==0){
            return;
        }
        if(mAdapter != null){
            mAdapter.notifyItemChangeBuyed(productids);
        }
    }

    private void getOrderList(final boolean isrefresh) {
        // Asks for page 1 with up to 999 items, so the whole shop arrives in one response.
        HttpRequestHelper.getLipinShopList( page+1,999, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // This class never updates page from a response, so it stays 0 after onRefresh and
                // an error marks the footer failed.
                if (page==0)
                    adapterLoadError();
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                LipinShopData data = LipinShopData.parse(response);
                if (data!=null && data.errcode == 0) {
                    if (data.result != null) {
                        // The result is converted by changeToShowItem into the LipinShopBean rows
                        // the grid displays.
                        List<LipinShopBean> items = data.result.changeToShowItem();
                        // Always false, because the single large page holds every item, so
                        // load-more never sends another request.
                        bCanloadMore =false;
                        if(isrefresh)
                            adapterFresh(items);
                        else
                            adapterLoadMore(items);
                    }
                }
                return data;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });

    }


    @Override
    protected BaseQuickAdapter getAdapter() {
        if(mAdapter==null){
            // The grid has six columns, so an item whose getSpanSize is 3 takes half a row and one
            // with 6 takes a full row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
            getRecyclerView().setLayoutManager(gridLayoutManager);
            mAdapter = new LipinShopRecyclerAdapter();
            BaseQuickAdapter.SpanSizeLookup spanSizeLookup = new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    int size = 0;
                    // With no data every span is 0; otherwise each position uses its item's
                    // getSpanSize.
                    if(mAdapter.getData()==null||mAdapter.getData().size()==0)
                        return 0;
                    try {
                        size = mAdapter.getData().get(position).getSpanSize();
                    }catch (Exception e){
                    }
                    return size;
                }
            };
            mAdapter.setSpanSizeLookup(spanSizeLookup);
            // Load-more is enabled so the footer calls onLoadMore, which finishes at once because
            // bCanloadMore stays false.
            mAdapter.setEnableLoadMore(true);
            mAdapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListner);
        }
        return mAdapter;
    }


    @Override
    public void onRefresh() {
        page=0;
        bCanloadMore = false;
        getOrderList(true);
    }

    @Override
    public void onLoadMore() {
        if(!bCanloadMore){
            adapterLoadComplete();
            return;
        }
        getOrderList(false);
    }


    @Override
    protected String getUmPageRealName() {
        return "礼品卡商城";
    }

    @Subscribe
    public void onEventNotifyData(NotifyChangeEvent event){
        // Shows the empty placeholder only when the grid has no rows.
        if(mAdapter == null ||mAdapter.getData()==null||mAdapter.getData().size()==0)
            adapterEmpty(R.drawable.empty_alreadybuy,"您还没有相关订单",true);

    }
    @Override
    protected String getMidTitleName() {
        return "礼品卡商城";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalysisBehaviorPointRecoder.card_store_back();
    }
}
