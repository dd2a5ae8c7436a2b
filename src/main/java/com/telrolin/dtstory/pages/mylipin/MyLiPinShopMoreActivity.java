/*
 * Shows one category of gift cards in a paged six-column grid. The category arrives as a
 * LipinShopBean in the lipintype extra, and without it the activity finishes before loading.
 * getOrderList picks the request type from that bean's title and keeps paging in the inherited
 * page and bCanloadMore fields. It wraps each returned product in a LipinShopBean for
 * LipinShopRecyclerAdapter. The screen title and analytics page name are built from the same bean
 * title, and a PayOkEvent marks bought products in place.
 */
package com.telrolin.dtstory.pages.mylipin;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.LipinShopRecyclerAdapter;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.LipinShopBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.VipListBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MyLiPinShopMoreActivity extends CommonAudioColumnRecycleViewActivity {

    private LipinShopBean lipinShopBean;
    private LipinShopRecyclerAdapter mAdapter;
    /**
     * Written by both getMidTitleName and getUmPageRealName, which compute the same value from
     * lipinShopBean.
     */
    String activityTitle="";
    @Override
    protected String getMidTitleName() {
        // Falls back to a fixed title when the bean is absent or its title is empty.
        if(lipinShopBean == null || TextUtils.isEmpty(lipinShopBean.title)){
            return "更多礼品卡";
        }
          activityTitle = lipinShopBean.title;
        // The shop label is appended only if missing, e.g. a title "A" becomes "A礼品卡商城", while a
        // title already ending in the label stays as it is.
        if(!activityTitle.endsWith("礼品卡商城"))
             activityTitle += "礼品卡商城";
        return activityTitle;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_lipinkalist;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        lipinShopBean =  (LipinShopBean) getIntent().getSerializableExtra("lipintype");
        // getOrderList reads lipinShopBean.title, so loading starts only once the bean is known;
        // otherwise the screen closes.
        if(lipinShopBean == null){
            finish();
            return;
        }
        showLoadingDialog();
        onRefresh();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event){
        List<Integer> productids= event.productids;
        if(productids == null||productids.size()==0){
            return;
        }
        if(mAdapter != null){
            mAdapter.notifyItemChangeBuyed(productids);
        }
    }

    private void getOrderList(final boolean isrefresh) {
        // A bean titled exactly "题目" selects request type 1 and any other title selects type 2;
        // page+1 asks for page 1 right after onRefresh.
        HttpRequestHelper.getLipinShopMoreList("题目".equals(lipinShopBean.title)? 1 : 2, page+1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                adapterLoadError();
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                VipListBean dataForm = VipListBean.parse(response);
                if (dataForm != null && dataForm.errcode == 0) {
                    if (dataForm.result != null) {
                        List<CommonProductsBean> list = dataForm.result.getList();
                        // More pages are allowed only if the server reports more and this page was
                        // non-empty.
                        bCanloadMore = dataForm.result.isMore() && list!=null && list.size()>0;
                        // The server's page_no becomes the base for the next request, e.g. page_no
                        // 3 makes the next load-more ask for page 4.
                        page = dataForm.result.getPage_no();
                        if (list == null || list.isEmpty()) {
                            // Only an empty first page shows the placeholder; an empty later page
                            // keeps the rows already shown.
                            if (page == 1) {
                                adapterEmpty(R.drawable.empty_alreadybuy, "暂时没有更多", true);
                            }
                            return dataForm;
                        }
                        List<LipinShopBean> items = new ArrayList<>();
                        for(int i=0;i<list.size();i++){
                            // Each product is wrapped with 1 as the second argument, and the
                            // grid's span lookup later reads getSpanSize from these wrappers.
                            LipinShopBean item = new LipinShopBean(list.get(i),1);
                            items.add(item);
                        }
                        if(isrefresh)
                            adapterFresh(items);
                        else
                            adapterLoadMore(items);
                    }
                }
                return dataForm;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });

    }


    @Override
    protected BaseQuickAdapter getAdapter() {
        if(mAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
            getRecyclerView().setLayoutManager(gridLayoutManager);
            mAdapter = new LipinShopRecyclerAdapter();
            BaseQuickAdapter.SpanSizeLookup spanSizeLookup = new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    int size = 0;
                    // No rows yields span 0; otherwise the position's item supplies its width on
                    // the six-column grid.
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
            mAdapter.setEnableLoadMore(true);
            mAdapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListner);
            return mAdapter;
        }
        return mAdapter;
    }


    @Override
    protected String getUmPageRealName() {
        if(lipinShopBean == null || TextUtils.isEmpty(lipinShopBean.title)){
            return "更多礼品卡";
        }
        activityTitle = lipinShopBean.title;
        if(!activityTitle.endsWith("礼品卡商城"))
            activityTitle += "礼品卡商城";
        return activityTitle;
    }

    @Override
    public void onRefresh() {
        page=0;
        bCanloadMore = false;
        getOrderList(true);
    }

    @Override
    public void onLoadMore() {
        // With no more pages, the footer is completed without a request.
        if(!bCanloadMore){
            adapterLoadComplete();
            return;
        }
        getOrderList(false);
    }

    @Subscribe
    public void onEventNotifyData(NotifyChangeEvent event){
        // Shows the empty placeholder only when no rows are loaded.
        if(mAdapter == null ||mAdapter.getData()==null||mAdapter.getData().size()==0)
            adapterEmpty(R.drawable.empty_alreadybuy,"暂时没有礼品卡",true);

    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

}
