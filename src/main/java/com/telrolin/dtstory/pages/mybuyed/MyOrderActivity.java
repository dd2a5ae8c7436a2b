/*
 * Lists the user's orders page by page in the recycler view supplied by the parent activity class,
 * using its inherited page, page_size and bCanloadMore fields as shared paging state. onRefresh
 * resets paging and replaces the rows. onLoadMore appends the next page only while the last
 * response reported more. Both go through getOrderList. Two EventBus handlers update rows after a
 * payment and show the empty view when nothing is listed.
 */
package com.telrolin.dtstory.pages.mybuyed;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyOrderRecylcerAdapter;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.MyOrderBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MyOrderActivity extends CommonAudioColumnRecycleViewActivity {
    private MyOrderRecylcerAdapter mAdapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        showLoadingDialog();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        // A null or empty id list returns early, and nothing happens before the adapter exists.
        List<Integer> productids = event.productids;
        if (productids == null || productids.size() == 0) return;

        if (mAdapter != null) {
            mAdapter.notifyItemChangeBuyed(productids);
        }
    }

    private void getOrderList(final boolean isFresh) {
        // Requests page+1: after onRefresh sets page to 0 this asks for page 1, the response's
        // page_no then becomes the new page, and the next load-more asks for page 2.
        HttpRequestHelper.getMyOrderList(page + 1, page_size, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A load error marks the load-more footer failed; the rows already shown are kept.
                adapterLoadError();
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                MyOrderBeanData info = MyOrderBeanData.parse(response);
                if (info == null) {
                    return null;
                }
                if (info.errcode == 0 && info.result != null) {

                    List<MyOrderBeanData.OrderBean> list = ((MyOrderBeanData) info.result).getList();
                    // Further pages are allowed only when the server says so and this page had
                    // rows; for example, isMore true with an empty list still stops paging.
                    bCanloadMore = info.result.isMore() && list != null && list.size() > 0;
                    page = info.result.getPage_no();

                    if (list == null || list.isEmpty()) {
                        // An empty later page keeps the rows already shown; only an empty first
                        // page shows the empty view.
                        if (page == 1) {
                            adapterEmpty(R.drawable.empty_alreadybuy, "您还没有相关订单", true);
                        }
                    } else {
                        // isFresh decides whether the new rows replace the list or are appended to
                        // it.
                        if (isFresh) {
                            adapterFresh(((MyOrderBeanData) info.result).getList());
                        } else {
                            adapterLoadMore(((MyOrderBeanData) info.result).getList());
                        }
                    }
                }

                return info;
            }

            @Override
            public void netError() {
                endFreshingView();
                // On a refresh only the spinner stops; on a load-more the footer also shows an
                // error.
                if (!isFresh) {
                    adapterLoadError();
                }
            }
        });
    }

    @Override
    protected BaseQuickAdapter<MyOrderBeanData.OrderBean, BaseViewHolder> getAdapter() {
        // Set to 10 each time the adapter is requested, which happens before the first request
        // uses it.
        page_size = 10;
        if (mAdapter == null) {
            mAdapter = new MyOrderRecylcerAdapter(context);
            mAdapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListener);
        }

        return mAdapter;
    }

    @Override
    public void onRefresh() {
        page = 0;
        bCanloadMore = false;
        getOrderList(true);
    }

    @Override
    public void onLoadMore() {
        // With no further page, the load-more footer is finished at once and no request is made.
        if (!bCanloadMore) {
            adapterLoadComplete();
            return;
        }
        getOrderList(false);
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_orderlist;
    }

    @Override
    protected String getMidTitleName() {
        return "我的订单";
    }

    @Override
    protected String getUmPageRealName() {
        return "我的订单";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }


    @Subscribe
    public void onEventNotifyData(NotifyChangeEvent event) {
        // Shows the empty view when the adapter is missing or holds no rows; existing rows are
        // left as they are.
        if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() == 0) {
            adapterEmpty(R.drawable.empty_alreadybuy, "您还没有相关订单", true);
        }
    }


}
