/*
 * Shows a performance list grouped by year, with a sticky year header above each group of monthly
 * totals. initView wires a RecyclerView to an inner adapter and a StickyRecyclerHeadersDecoration,
 * then makes one request, with no paging or refresh. The response handler flattens each year's
 * scores into a single list of month rows. Each row carries its year text and a sort key,
 * tempMonth, whose first character becomes the header id. The adapter and the decoration share
 * that header id, so consecutive rows with the same first character are drawn under one header.
 */
package com.telrolin.dtstory.pages.simple;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdapter;
import com.telrolin.dtstory.adapter.headerutil_.PerformanceStickyRecyclerHeadersAdapter;
import com.telrolin.dtstory.adapter.headerutil_.StickyRecyclerHeadersDecoration;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.PerformanceListBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyPerformanceActivity extends KSAbstractActivity {

    private PerformanceWithHeadersAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_performance_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.my_achievement_show();
        mEmptyView = (TextView) findViewById(R.id.performance_empty_tv);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.performance_recyclerview);
        mAdapter = new PerformanceWithHeadersAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Add the sticky headers decoration
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);

        // Whenever the adapter reports a general data change, the decoration's headers are
        // invalidated so they match the new rows.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        getPerformanceList();
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected String getUmPageName() {
        return "我的业绩";
    }

    @Override
    protected String getTitleName() {
        return "我的业绩";
    }

    /**
     * 获取业绩列表
     */
    private boolean getPerformanceList() {
        return HttpRequestHelper.performanceList(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception message is shown as a toast, and the empty text is then shown.
                ToastUtil.showMessage(e.getMessage());
                mEmptyView.setText("暂无业绩");
                mEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public PublicUseBean onResponse(final RequestCall call, final String response, int id) {
                PublicUseBean<PerformanceListBean> publicUseBean = PerformanceListBean.parse(response);
                if (publicUseBean == null || publicUseBean.errcode != 0 || publicUseBean.result == null) {
                    mEmptyView.setText("暂无业绩");
                    mEmptyView.setVisibility(View.VISIBLE);
                    return null;
                }
                if (publicUseBean.result != null) {
                    List<PerformanceListBean.PerformanceItem> list = publicUseBean.result.list;
                    if(list == null || list.isEmpty()) {
                        mEmptyView.setText("暂无业绩");
                        mEmptyView.setVisibility(View.VISIBLE);
                        return null;
                    }
                    // Collects one month row per score across all years, in the order the server
                    // sent them.
                    List<PerformanceListBean.PerformanceItem.ScoresBean> librarys = new ArrayList<>();

                    for(PerformanceListBean.PerformanceItem item : list) {
                        String year = item.year;
                        // Items with an empty year or no scores are skipped, so they add no rows
                        // and no header.
                        if(TextUtils.isEmpty(year))
                            continue;
                        List<PerformanceListBean.PerformanceItem.ScoresBean> scores = item.scores;
                        if(scores == null || scores.isEmpty())
                            continue;
                        for(PerformanceListBean.PerformanceItem.ScoresBean book : scores) {
                            // A new bean is filled in rather than reusing the parsed one, and only
                            // month, totalprice, showYear and tempMonth are set on it.
                            PerformanceListBean.PerformanceItem.ScoresBean newScoresBean = new PerformanceListBean.PerformanceItem.ScoresBean();
                            newScoresBean.month = book.month;
                            newScoresBean.totalprice = book.totalprice;
                            newScoresBean.showYear = year;
                            // The four years listed map to fixed letters that step backwards as
                            // the year rises. For example, year "2016" with month "3" gives "Y3",
                            // whose header id is 'Y' (89).
                            if(year.contains("2015")){
                                newScoresBean.tempMonth = "Z" + book.month;
                            }else if(year.contains("2016")){
                                newScoresBean.tempMonth = "Y" + book.month;
                            }else if(year.contains("2017")){
                                newScoresBean.tempMonth = "X" + book.month;
                            }else if(year.contains("2018")){
                                newScoresBean.tempMonth = "W" + book.month;
                            }else{
                                // Any other year uses String.hashCode cast to char, which keeps
                                // the low 16 bits. Each distinct year string therefore gets one
                                // character, and two years share a header only if those bits
                                // happen to match.
                                newScoresBean.tempMonth = String.valueOf((char) year.hashCode()) + book.month;
                            }

                            librarys.add(newScoresBean);
                        }
                    }

                    // addAll appends to the adapter. The only call to this method is in initView,
                    // so the list starts out empty.
                    mAdapter.addAll(librarys);
                    if(librarys.isEmpty()) {
                        mEmptyView.setText("暂无业绩");
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        // When there are rows, the empty view is hidden one second after they are
                        // added, not immediately.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }, 1000);

                    }
                }
                return publicUseBean;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalysisBehaviorPointRecoder.my_achievement_back();
    }

    /**
     * Binds month rows and their year headers from a single list of ScoresBean.
     */
    private class PerformanceWithHeadersAdapter extends RecyclerArrayAdapter<PerformanceListBean.PerformanceItem.ScoresBean, RecyclerView.ViewHolder>
            implements PerformanceStickyRecyclerHeadersAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.performance_item_view, parent, false);
            // RecyclerView.ViewHolder is abstract, so an anonymous subclass is used. Views are
            // looked up with findViewById on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.item_performance_month_tv)).setText(getItem(position).month + "月");
            ((TextView) holder.itemView.findViewById(R.id.item_performance_price_tv)).setText("¥" + getItem(position).totalprice);
        }

        @Override
        public long getHeaderId(int position) {
            // Rows whose tempMonth starts with the same character return the same id, so they
            // share a header.
            return getItem(position).tempMonth.charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.performance_item_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView)holder.itemView).setText(getItem(position).showYear + "年");
        }
    }
}
