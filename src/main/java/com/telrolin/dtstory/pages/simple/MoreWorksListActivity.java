/*
 * Shows works for the id passed as key_bandu_id, loading pages through getMoreWorksData and
 * appending each batch to the adapter. initContentView records a show event, reads the id (default
 * -1) and fetches page 1. onLoadMore fetches further pages only while bCanloadMore is true, and
 * each response sets it from hotrecordlist's total_count and more flag. onRefresh only ends the
 * refresh indicator, and onEmptyViewClick routes there. onDestroy stops adapter audio and records
 * a back event.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MoreWorksAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.bandu.MoreWorksBean;
import com.telrolin.dtstory.bean.bandu.MoreWorksMultItem;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

public class MoreWorksListActivity extends CommonAudioColumnRecycleViewActivity<MoreWorksMultItem> {

    private MoreWorksAdapter adapter;
    private int mBanduId = -1;
    private int total_count = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.shenglvqimeng_more_show();
        // Stays false until the first response sets it, so load-more triggers before then only
        // mark loading complete.
        bCanloadMore = false;
        mBanduId = getIntent().getExtras().getInt("key_bandu_id", -1);
        Log.e("MoreWorks", "banduId=" + mBanduId);
        showFreshingView();
        // Starts at 0 because getMoreWorksData increments before requesting, so the first call
        // asks for page 1.
        page = 0;
        getMoreWorksData();
    }

    @Override
    protected BaseQuickAdapter<MoreWorksMultItem, BaseViewHolder> getAdapter() {
        if (adapter == null) {
            adapter = new MoreWorksAdapter();
            adapter.setOnLoadMoreListener(this);
            // Added only when the adapter is first created, so the click listener is registered
            // once.
            getRecyclerView().addOnItemTouchListener(adapter.innerItemClickListener);
        }
        return adapter;
    }

    @Override
    public void onLoadMore() {

        if (!bCanloadMore) {
            adapterLoadComplete();
            return;
        }
        getMoreWorksData();
    }

    private void getMoreWorksData() {
        // The counter is advanced before the request and rolled back on a network failure, so a
        // failed page is asked for again next time.
        page++;
        HttpRequestHelper.getMoreWorks(mBanduId, page, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                page--;
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                MoreWorksBean worksBean = MoreWorksBean.parse(response);
                if (worksBean != null && worksBean.result != null && worksBean.errcode == 0) {
                    // The first page is also appended with adapterLoadMore rather than replacing
                    // the list.
                    List<MoreWorksMultItem> moreWorksMultItemList = worksBean.result.changeItemData();
                    if (moreWorksMultItemList != null && !moreWorksMultItemList.isEmpty()) {
                        adapterLoadMore(moreWorksMultItemList);
                    }
                    if (worksBean.result != null && worksBean.result.hotrecordlist != null) {
                        total_count = worksBean.result.hotrecordlist.total_count;
                        // Loading continues only while the shown count is below total_count and
                        // the server still says more. For example, 20 shown of 25 with more = true
                        // continues, while 25 shown stops even if more is true.
                        bCanloadMore = adapter.getData().size() < total_count && worksBean.result.hotrecordlist.more;
                    } else {
                        bCanloadMore = false;
                    }
                    endFreshingView();
                } else {
                    // Shown only on parse failure or a non-zero errcode; an empty result list
                    // leaves the adapter untouched.
                    adapterEmpty(R.drawable.ic_works_empty, "同学，还没有作品信息哦~", false);
                }
                return worksBean;
            }
        });
    }

    @Override
    protected void onEmptyViewClick() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Refresh does not reload data; it only hides the indicator.
        endFreshingView();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_works;
    }

    @Override
    protected String getMidTitleName() {
        return "作品广场";
    }

    public static void startActivity(Context context, int banduId) {
        Intent intent = new Intent(context, MoreWorksListActivity.class);
        intent.putExtra("key_bandu_id", banduId);
        context.startActivity(intent);
    }

    @Override
    protected String getUmPageRealName() {
        return "作品广场";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Stops the adapter's audio before the activity is torn down by super.onDestroy.
            adapter.stopAudio();
        }
        AnalysisBehaviorPointRecoder.shenglvqimeng_more_back();
        super.onDestroy();
    }
}
