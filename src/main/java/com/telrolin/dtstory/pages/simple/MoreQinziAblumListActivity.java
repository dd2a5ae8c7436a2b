/*
 * Shows a paged list of album collections for one tag, using the same tag endpoint and response
 * parsing as MoreAblumListActivity but with no search mode. initView reads the tagBean extra
 * before super.initView. initContentView shows the refresh indicator and loads page 1 through
 * onRefresh. onLoadMore asks for page + 1 while bCanloadMore holds, and each response sets page
 * and bCanloadMore from the server's page_no and more fields. PayOkEvent product ids are forwarded
 * to the adapter.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MoreQinziAblumListAdapter;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryAblumRecommendDataV230;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MoreQinziAblumListActivity extends CommonAudioColumnRecycleViewActivity<AblumBean> {
    private MoreQinziAblumListAdapter adapter;
    /**
     * When null, the title falls back to the fixed text and the requests send an empty tag id.
     */
    private TagBean mTagBean;//更多合辑传过来的tag
    @Override
    protected String getMidTitleName() {
        if (mTagBean==null){
            return "更多合辑";
        }else{
            return mTagBean.getTagname();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTagBean = (TagBean) getIntent().getSerializableExtra("tagBean");
        super.initView(savedInstanceState);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        showFreshingView();
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected BaseQuickAdapter<AblumBean, BaseViewHolder> getAdapter() {
        // Assigned on every call; this 15 is the page size both requests send.
        page_size = 15;
        if (adapter == null) {
            adapter = new MoreQinziAblumListAdapter();
            adapter.setOnLoadMoreListener(this);
            // Added only when the adapter is first created, so the touch listener is never
            // registered twice.
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    public static void startActivity(Context context, TagBean tagBean) {
        Intent intent = new Intent(context, MoreQinziAblumListActivity.class);
        intent.putExtra("tagBean", tagBean);
        context.startActivity(intent);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // With no further pages, the adapter is marked complete without sending a request.
        if (!bCanloadMore) {
            adapterLoadComplete();
            endFreshingView();
            return;
        }

        HttpRequestHelper.moreAblumStoryList(mTagBean!=null?mTagBean.getTagid():"", page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                StoryAblumRecommendDataV230 bean = StoryAblumRecommendDataV230.parse(response);
                if (bean != null && bean.errcode == 0 && bean.result != null) {
                    if (bean.result.albumlist != null) {
                        AblumBeanData albumlist = bean.result.albumlist;
                        List<AblumBean> list = albumlist.list;
                        // Loading continues only if the server says more and this page actually
                        // held items.
                        bCanloadMore = albumlist.more && list != null && list.size() > 0;
                        // page follows the server's page_no, so the next load asks for page_no +
                        // 1.
                        page = albumlist.page_no;
                        if (list != null) {
                            adapterLoadMore(list);
                            return bean;
                        }
                    }
                }
                // Covers parse failure, a non-zero errcode, a missing result or albumlist, and a
                // null list.
                adapterLoadError();
                return bean;
            }

            @Override
            public void netError() {
                endFreshingView();
                // Unlike netError in onRefresh, a network failure during load-more also puts the
                // adapter into its load-error state.
                adapterLoadError();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset so the request asks for page 1.
        page = 0;

        HttpRequestHelper.moreAblumStoryList(mTagBean!=null?mTagBean.getTagid():"", page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                // A refresh error here also calls adapterLoadError, while a refresh netError only
                // hides the indicator.
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                StoryAblumRecommendDataV230 bean = StoryAblumRecommendDataV230.parse(response);
                if (bean != null && bean.errcode == 0 && bean.result != null) {
                    if (bean.result.albumlist != null) {
                        AblumBeanData albumlist = bean.result.albumlist;
                        List<AblumBean> list = albumlist.list;
                        bCanloadMore = albumlist.more && list != null && list.size() > 0;
                        page = albumlist.page_no;
                        if (list != null) {
                            // A null list and an empty list both show the collection empty view.
                            if (list.size() == 0) {
                                adapterEmpty(R.drawable.empty_album, "没有更多合辑", true);
                            } else
                                adapterFresh(list);
                        } else {
                            adapterEmpty(R.drawable.empty_album, "没有更多合辑", true);
                        }
                    }
                }
                return bean;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        List<Integer> productids = event.productids;
        if (productids != null && productids.size() != 0) {
            // Skips the call when getAdapter has not yet created the adapter.
            if (adapter != null)
                adapter.notifyItemChangeBuyed(productids);
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_more_album_list;
    }

    @Override
    protected String getUmPageRealName() {
        return "更多合辑";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }
}
