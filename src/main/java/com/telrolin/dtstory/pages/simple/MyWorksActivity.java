/*
 * Shows the user's works in a paged list with refresh, load-more, an empty state and a title that
 * includes the total count. initContentView starts the first load through onRefresh, and both
 * onRefresh and onLoadMore go through httpRquestWorksList. The inherited page field is incremented
 * before a load-more request and rolled back if that request fails. mTotalCount comes from the
 * server and is lowered by updatetTitle when the adapter calls it. An EventBus subscriber passes
 * like-count changes to the adapter.
 */
package com.telrolin.dtstory.pages.simple;

import android.os.Bundle;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyWorksAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.bandu.MyWorksBeanData;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.event.NotifyChangeWithParamEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MyWorksActivity extends CommonAudioColumnRecycleViewActivity implements MyWorksAdapter.INotifyUpdateTitle {

    private MyWorksAdapter adapter;
    /**
     * The server's total count is kept so that updatetTitle can lower it without making another
     * request.
     */
    private int mTotalCount;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_works;
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        showFreshingView();
        AnalysisBehaviorPointRecoder.my_production_show();
        onRefresh();
    }

    @Override
    protected String getMidTitleName() {
        return "我的作品";
    }

    @Override
    protected String getUmPageRealName() {
        return "我的作品";
    }

    @Override
    protected BaseQuickAdapter<WorksItemData, BaseViewHolder> getAdapter() {
        if(adapter == null) {
            adapter = new MyWorksAdapter(this);
            adapter.setOnLoadMoreListener(this);
        }
        return adapter;
    }

    @Override
    public void onLoadMore() {
        if(!bCanloadMore) {
            // 没有更多了。。。
            adapterLoadComplete();
            return;
        }
        // page is incremented before the request, and the failure paths decrement it again, so a
        // retry asks for the same page.
        page ++;
        httpRquestWorksList(false);
    }

    @Subscribe
    public void onEventNotifyBindData(NotifyChangeWithParamEvent event){
        // The value is split at commas. The first part is parsed with Integer.parseInt, which
        // throws NumberFormatException if it is not a number, and the second part is passed as a
        // string. A value with no comma is ignored.
        final String eventValue = event.eventValue;
        if(TextUtils.isEmpty(eventValue))
            return;
        if(eventValue.contains(",")){
            String[] split = eventValue.split(",");
            if(adapter != null)
                adapter.notifyLikeCount(Integer.parseInt(split[0]), split[1]);
        }
    }



    /**
     * 请求作品列表
     */
    private void httpRquestWorksList(final boolean bFresh) {
        HttpRequestHelper.getMyWorksList(page, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                // A failed refresh leaves page at 1, so only a failed load-more needs the
                // rollback.
                if(!bFresh) {
                    page--;
                    adapterLoadError();
                }
            }

            @Override
            public PublicUseBean onResponse(final RequestCall call, final String response, int id) {
                endFreshingView();
                PublicUseBean<MyWorksBeanData> publicUseBean = MyWorksBeanData.parse(response);
                if (publicUseBean == null || publicUseBean.result == null || publicUseBean.errcode != 0) {
                    // A bad response shows the empty state on refresh. On load-more it rolls back
                    // page and marks the footer as failed.
                    if(bFresh)
                        adapterEmpty(R.drawable.ic_works_empty, "同学，还没有作品哦~", false);
                    else {
                        page--;
                        adapterLoadError();
                    }
                    return publicUseBean;
                }
                if (publicUseBean.result != null) {
                    mTotalCount = publicUseBean.result.total_count;
                    // The count is added to the title only when it is positive; otherwise the
                    // previous title stays.
                    if(mTotalCount > 0) {
                        setTitle("我的作品(" + mTotalCount + ")");
                    }
                    List<WorksItemData> list = publicUseBean.result.list;
                    if(list == null || list.isEmpty()) {
                        if(bFresh)
                            adapterEmpty(R.drawable.ic_works_empty, "同学，还没有作品哦~", false);
                        return publicUseBean;
                    }

                    // bCanloadMore is updated only when the page has rows, because an empty list
                    // returns before reaching this line.
                    bCanloadMore = publicUseBean.result.more;
                    if(bFresh)
                        adapterFresh(list);
                    else
                        adapterLoadMore(list);
                }
                return publicUseBean;
            }

            @Override
            public void netError() {
                // A network error only stops the refresh indicator.
                endFreshingView();
            }
        });
    }

    @Override
    protected void onEmptyViewClick() {
        // Tapping the empty state retries from the first page.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // This endpoint's pages start at 1, and onLoadMore increments page from there.
        page = 1;
        httpRquestWorksList(true);
    }

    @Override
    public void updatetTitle() {
        // Each call lowers the count by one. For example, a count of 1 drops to 0, so the title
        // loses its count and the empty state is shown.
        mTotalCount--;
        if(mTotalCount > 0) {
            setTitle("我的作品(" + mTotalCount + ")");
        } else {
            setTitle("我的作品");
            adapterEmpty(R.drawable.ic_works_empty, "同学，还没有作品哦~", false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalysisBehaviorPointRecoder.my_production_back();
    }
}
