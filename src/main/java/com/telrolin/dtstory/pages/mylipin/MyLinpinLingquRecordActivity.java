/*
 * Shows the receive records of one order. A caller opens it through startActivity with an order
 * number and name; initView reads both extras, closes the screen when the number is empty, and
 * otherwise calls onRefresh, which sends one request through getOrderList. The response fills the
 * count text, the footer line created by getAdapter and the list, or shows the empty view. Two
 * event-bus handlers act later: a payment event passes product ids to the adapter, and a change
 * event shows the empty view when the list has no rows.
 */
package com.telrolin.dtstory.pages.mylipin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyLingquRecordAdapter;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.LingquRecordBean;
import com.telrolin.dtstory.bean.LingquRecordBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MyLinpinLingquRecordActivity extends RecycleViewActivityTwinklingRefresh {

    private TextView my_order_item_name_tv;
    private TextView tv_lingqu_count;
    private MyLingquRecordAdapter mAdapter;
    private String mOrderNo = "";
    private String mOrderName = "";


    /**
     * The extra keys "orderid" and "ordername" must match the ones initView reads; an empty order
     * id makes the started screen finish at once.
     */
    public static void startActivity(Context context,String orderid,String ordername){
        Intent intent  = new Intent(context, MyLinpinLingquRecordActivity.class);
        intent.putExtra("orderid",orderid);
        intent.putExtra("ordername",ordername);
        context.startActivity(intent);
    }

    @Override
    protected String getUmPageName() {
        return "领取记录";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_linpinlingqu;
    }

    @Override
    protected String getTitleName() {
        return "领取记录";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        my_order_item_name_tv = (TextView) findViewById(R.id.my_order_item_name_tv);
        tv_lingqu_count = (TextView) findViewById(R.id.tv_lingqu_count);
        mOrderNo = getIntent().getStringExtra("orderid");
        mOrderName = getIntent().getStringExtra("ordername");
        // Checked before any request so getOrderList never runs with an empty order number; the
        // early return also keeps the loading dialog from being shown.
        if (TextUtils.isEmpty(mOrderNo)) {
            finish();
            return;
        }
        my_order_item_name_tv.setText(mOrderName);
        // The dialog is shown first; onRefresh then resets paging and calls getOrderList(true).
        showLoadingDialog();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {

        List<Integer> productids = event.productids;
        // Null or empty id lists are ignored, and the ids reach notifyItemChangeBuyed only when
        // the adapter already exists.
        if (productids == null || productids.size() == 0) return;

        if (mAdapter != null) {
            mAdapter.notifyItemChangeBuyed(productids);
        }
    }


    private void getOrderList(final boolean isRefresh) {
        // Sends page + 1, so after onRefresh sets page to 0 the request asks for page 1; the order
        // number selects the records.
        HttpRequestHelper.getMyLipinLingquRecord(page + 1, 999, mOrderNo, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // page is not advanced in this class, so after onRefresh it stays 0, which marks
                // the first page here.
                if (page == 0) {
                    adapterLoadError();
                }
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // Stopped before parsing so the indicator ends even when parsing gives null or a
                // non-zero errcode, in which case the list is left as it was.
                endFreshingView();
                LingquRecordBeanData data = LingquRecordBeanData.parse(response);

                if (data != null && data.errcode == 0) {
                    // Only updated when the result carries an order number; tv_order_no is the
                    // footer view, so the server's orderno replaces the id set in initFooter, and
                    // usecount 3 with buyedcount 5 shows as 3/5.
                    if (data.result != null && !TextUtils.isEmpty(data.result.orderno)) {
                        tv_order_no.setText("订单号：" + data.result.orderno);
                        tv_lingqu_count.setText(data.result.usecount+"/"+data.result.buyedcount);
                    }
                    // A missing result, receivers or list counts as no records; the empty view is
                    // only shown on the first page so a later empty page keeps the rows already
                    // shown.
                    if (data.result == null || data.result.receivers == null || data.result.receivers.list == null || data.result.receivers.list.size() == 0) {
                        if (page == 0) {
                            adapterEmpty(R.drawable.empty_alreadybuy, "您还没有相关订单", true);
                        }
                        return data;
                    }
                    // The records are kept in listttt, but they replace the adapter content only
                    // when isRefresh is true.
                    listttt = data.result.receivers.list;
                    if (isRefresh)
                        adapterFresh(listttt);
                }
                return data;
            }

            @Override
            public void netError() {
                // A network failure only stops the refresh indicator; the list and empty view stay
                // unchanged.
                endFreshingView();
            }
        });
    }

    /**
     * Last record list received, set in onResponse.
     */
    List<LingquRecordBean> listttt;

    /**
     * Builds the adapter once and reuses it; load-more is disabled, the order-number footer is
     * added, and the touch listener is registered only on creation so repeated calls do not add it
     * twice. page_size is set to 10 on every call.
     */
    @Override
    protected BaseQuickAdapter<LingquRecordBean, BaseViewHolder> getAdapter() {
        page_size = 10;
        if (mAdapter == null) {

            mAdapter = new MyLingquRecordAdapter(context);
            mAdapter.setEnableLoadMore(false);
            mAdapter.addFooterView(initFooter());
            getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListener);
        }
        return mAdapter;

    }

    /**
     * Footer text view, assigned in initFooter and overwritten in onResponse.
     */
    TextView tv_order_no;

    /**
     * Inflated without a parent; the footer shows mOrderNo as it is when this runs.
     */
    private View initFooter() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rrr_item_my_lingqurecordlist_footer, null);
        tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
        tv_order_no.setText("订单号：" + mOrderNo);
        return view;
    }

    @Override
    public void onRefresh() {
        // With page at 0, getOrderList asks for page 1 and both callbacks treat the result as the
        // first page; clearing bCanloadMore makes onLoadMore end without a request.
        page = 0;
        bCanloadMore = false;
        getOrderList(true);
    }

    @Override
    public void onLoadMore() {
        // After onRefresh this branch is taken, so load-more only closes the loading footer.
        if (!bCanloadMore) {
            adapterLoadComplete();
        } else {
            getOrderList(false);
        }
    }



    @Subscribe
    public void onEventNotifyData(NotifyChangeEvent event) {
        // Shows the empty view when the adapter was never built or holds no rows; otherwise the
        // event changes nothing.
        if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() == 0) {
            adapterEmpty(R.drawable.empty_alreadybuy, "没有领取记录", true);
        }
    }
}
