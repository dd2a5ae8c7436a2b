/*
 * Shows a paged list of earnings records from the server, with pull-to-refresh and load-more
 * driven by the base class RecycleViewActivityTwinklingRefresh. initView sets up the header's 说明
 * button and starts the first load through onRefresh. onRefresh and onLoadMore both go through
 * getShouyiList, which sends the request and then feeds rows to the adapter with adapterFresh or
 * adapterLoadMore. The inherited fields page and bCanloadMore carry the paging state between
 * calls: page is the last page number the server returned, and bCanloadMore controls whether
 * load-more sends another request.
 */
package com.telrolin.dtstory.pages.simple;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyEarningsAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.MyShouyiBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.pages.web.CommonSimpleWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

/**
 * 我的收益记录
 */
public class MyEarningsRecordActivity extends RecycleViewActivityTwinklingRefresh{

    private MyEarningsAdapter mAdapter;
    private TextView mEmptyTv;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_shouyi_list;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        AnalysisBehaviorPointRecoder.my_profit_show();

        mEmptyTv = (TextView) findViewById(R.id.shouyi_empty_tv);

        //说明
        TextView rightActionTv = (TextView) findViewById(R.id.bar_right);
        rightActionTv.setVisibility(View.VISIBLE);
        rightActionTv.setText("说明");
        rightActionTv.setTextColor(Color.parseColor("#82ce6a"));
        rightActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisBehaviorPointRecoder.my_profit_explain();
                // The web page URL is the shared H5 base URL plus a type query that selects the
                // income description.
                CommonSimpleWebviewActivity.startActivity(MyEarningsRecordActivity.this,
                        "收益说明", HttpRequestHelper.getH5ShareRequestUrl() + "?type=appIncomeDesc");
            }
        });

        // The spinner is shown before the first request, and it stays up until one of the
        // callbacks calls endFreshingView.
        showFreshingView();
        onRefresh();
    }

    /**
     * 获取列表
     */
    private void getShouyiList(final boolean bFresh) {
        // Because page holds the last page received, page + 1 asks for the next one: after a
        // refresh page is 0, so page 1 is requested.
        HttpRequestHelper.shouyiList(page + 1, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // If page is still 0, no page has loaded yet, so the empty text is shown in place
                // of the list.
                if(page == 0){
                    mEmptyTv.setVisibility(View.VISIBLE);
                }
                adapterLoadError();
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(final RequestCall call, final String response, int id) {
                // The refresh indicator is ended first, so it stops on every response path,
                // including parse failures and server error codes.
                endFreshingView();
                PublicUseBean<MyShouyiBean> publicUseBean = MyShouyiBean.parse(response);
                if (publicUseBean == null || publicUseBean.errcode != 0) {
                    if(page == 0)
                        mEmptyTv.setVisibility(View.VISIBLE);
                    return null;
                }
                if (publicUseBean.result != null) {
                    List<MyShouyiBean.ShouyiData> list = publicUseBean.result.list;

                    // Load-more stays allowed only while the server reports more and this page
                    // actually had rows, so an empty page with more=true still stops paging.
                    bCanloadMore = publicUseBean.result.more && (list != null && list.size() > 0) ;
                    // The page number is taken from the server instead of being incremented
                    // locally: for example, a response with page_no 3 makes the next load-more
                    // request page 4.
                    page = publicUseBean.result.page_no;

                    if(list == null || list.isEmpty()) {
                        // At this point page 1 means the first page came back empty. An empty
                        // later page returns without changing the rows already shown.
                        if(page == 1)
                            mEmptyTv.setVisibility(View.VISIBLE);
                        return null;
                    }
                    if(bFresh)
                        adapterFresh(list);
                    else
                        adapterLoadMore(list);

                }
                return publicUseBean;
            }

            @Override
            public void netError() {
                endFreshingView();
                // A network failure during a refresh only stops the spinner. During load-more it
                // also marks the load-more footer as failed.
                if(!bFresh)
                    adapterLoadError();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Both fields are reset before the request, so the next call asks for page 1 and load-more
        // stays blocked until a response sets bCanloadMore again.
        page = 0;
        bCanloadMore = false;
        getShouyiList(true);
    }

    @Override
    public void onLoadMore() {
        if (!bCanloadMore) {
            // 没有更多了。。。
            adapterLoadComplete();
            return;
        }
        getShouyiList(false);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        page_size = 15;
        // The adapter is built only once and then reused. Registering this activity as the
        // load-more listener sends the list's load-more events to onLoadMore.
        if(mAdapter == null){
            mAdapter = new MyEarningsAdapter(context);
            mAdapter.setOnLoadMoreListener(this);
        }
        return mAdapter;
    }

    @Override
    protected String getTitleName() {
        return "我的收益记录";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected String getUmPageName() {
        return "我的收益记录";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalysisBehaviorPointRecoder.my_profit_back();
    }

}
