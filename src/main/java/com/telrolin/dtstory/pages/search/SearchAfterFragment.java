/*
 * Runs a keyword search and shows album and story results in one sectioned list. A refresh asks
 * for page 1 and rebuilds the whole list: an album header and album rows, then a story header
 * carrying the total story count and story rows. Load-more asks for later pages and appends story
 * rows only. The keyword comes from `setKeywork`, and while it is blank or only whitespace neither
 * path sends a request. The fragment registers on the event bus in `initView` and unregisters in
 * `onDestroyView`; login/logout events rerun the search and payment events mark purchased rows.
 */
package com.telrolin.dtstory.pages.search;

import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.TagStoryListAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryAblumRecommend;
import com.telrolin.dtstory.bean.StoryAblumRecommendDataV230;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanData;
import com.telrolin.dtstory.bean.section.StoryAblumRecommendSection;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class SearchAfterFragment extends AbstractLinearRecycleViewFregmengTwinkling {


    /**
     * Built by `createAdapter` and null before that, so every use outside the request callbacks
     * checks it first.
     */
    private TagStoryListAdapter adapter;

    /**
     * Trimmed before each request; an empty trimmed value stops both refresh and load-more.
     */
    private String keywork = "";
    /**
     * Total story count from the latest response that carried a story list, shown in the story
     * header label.
     */
    private int sumStoryCount;
    /**
     * The album list's `more` flag from the last refresh; it decides whether a story header is
     * added when the story list is empty.
     */
    private boolean isAlbumHasMore;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Keeps this instance across configuration changes, so the keyword, page and adapter
        // survive.
        setRetainInstance(true);
        BusProvider.getInstance().register(this);
        AnalysisBehaviorPointRecoder.search_result_show();
        showFreshingView();
        onRefresh();
        LogUtil.w("----- onRefresh()");

    }

    /**
     * Rebinds every visible row so state that changed while the fragment was paused is redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in `initView`; the download listener argument is null when
        // no adapter was ever built.
        BusProvider.getInstance().unregister(this);
        //取消下载监听
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroyView();
    }


    @Subscribe
    public void onEventLoginOrOut(LoginOrOutEvent event) {
        // Reruns the search from page 1 whenever login state changes.
        onRefresh();
    }

    /**
     * 支付成功后的事件
     */
    @Subscribe
    public void onEventpayOk(PayOkEvent event){
        // A missing or empty id list is ignored; otherwise the adapter marks those products as
        // bought.
        List<Integer> productids = event.productids;
        if(productids ==null ||productids.size() ==0) {
            return;
        }
        if(adapter != null) {
            adapter.notifyItemChangeBuyed(productids);
        }
    }

    //上拉加载的接口
    @Override
    public void onLoadMore() {
        // Nothing to fetch: the load-more footer and refresh indicator are still closed so the UI
        // does not stay in a loading state.
        if (!bCanloadMore || TextUtils.isEmpty(keywork.trim())) {
            adapterLoadComplete();
            endFreshingView();
            return;
        }
        // The page is advanced before the request and moved back on error or a bad response, so
        // the next attempt asks for the same page. Example: page 1 is loaded, "2" is requested, it
        // fails, page returns to 1.
        page++;
        HttpRequestHelper.storySearch(keywork.trim(), "" + page, "10", new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage(e.getMessage());
                page--;
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                StoryAblumRecommendDataV230 publicUseBean = StoryAblumRecommendDataV230.parse(response);
                if (publicUseBean != null && publicUseBean.errcode == 0 && publicUseBean.result != null && publicUseBean.result.storylist != null) {
                    StoryBeanData storyBeanData = publicUseBean.result.storylist;
                    // Both the server's `more` flag and a non-empty page are needed, so an empty
                    // page stops further loads even if `more` is true.
                    bCanloadMore = storyBeanData.more && (storyBeanData.list != null && storyBeanData.list.size() > 0);
                    // Re-synced to the server's page number, overriding the local increment.
                    page = storyBeanData.page_no;
                    List<StoryAblumRecommendSection> recommendSections = new ArrayList<>();
                    if (storyBeanData.list != null) {
                        sumStoryCount = storyBeanData.total_count;
                        for (int i = 0; i < storyBeanData.list.size(); i++) {
                            StoryBean ablumBean = storyBeanData.list.get(i);
                            // Story rows carry a story and a null album; album rows are the
                            // reverse.
                            StoryAblumRecommend recommend = new StoryAblumRecommend(ablumBean, null);
                            StoryAblumRecommendSection recommendSection = new StoryAblumRecommendSection(recommend);
                            recommendSections.add(recommendSection);
                        }
                    }
                    adapterLoadMore(recommendSections);
                } else {
                    page--;
                    adapterLoadError();
                }
                // The parsed bean, possibly null, goes back to the callback base.
                return publicUseBean;
            }
        });
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no data; the current keyword is handed to the adapter for its search style.
        adapter = new TagStoryListAdapter(null);
        //启用搜索样式
        adapter.setSearchType(true, keywork);
        adapter.setOnLoadMoreListener(this);
        getRecyclerView().addOnItemTouchListener(adapter.innerItemListener);
        return adapter;
    }


    /**
     * Only stores the keyword and passes it on to the adapter; no search starts until `onRefresh`
     * is called.
     */
    public void setKeywork(String word) {
        keywork = word;
        if(adapter != null) adapter.setSearchType(true, keywork);
    }

    @Override
    public void onRefresh() {
        // A blank keyword returns at once without ending the refresh indicator.
        if (TextUtils.isEmpty(keywork.trim())) return;
        page = 1;

        HttpRequestHelper.storySearch(keywork.trim(), "" + page, "10", new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                ToastUtil.showMessage(e.getMessage());
            }
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                //清空原来的数据源
                if (adapter != null) {
                    // The old rows are cleared before parsing, so a response that fails to parse
                    // leaves the list empty.
                    adapterFresh(null);
                }

                StoryAblumRecommendDataV230 publicUseBean = StoryAblumRecommendDataV230.parse(response);

                if (publicUseBean != null && publicUseBean.errcode == 0 && publicUseBean.result != null) {
                    AblumBeanData ablumBeanData = publicUseBean.result.albumlist;
                    StoryBeanData storyBeanData = publicUseBean.result.storylist;
                    List<StoryAblumRecommendSection> recommendSections = new ArrayList<>();

                    isAlbumHasMore = ablumBeanData != null && ablumBeanData.more;
                    if (ablumBeanData != null && ablumBeanData.list != null) {
                        if(adapter != null)
                            adapter.setAlbumMore(ablumBeanData.more);
                        for (int i = 0; i < ablumBeanData.list.size(); i++) {
                            // The album header goes in only before the first album, so an empty
                            // album list gets no header.
                            if (i == 0) {
                                StoryAblumRecommendSection ablumRecommendSection = new StoryAblumRecommendSection(true, TagStoryListActivity.TAGSUM);
                                recommendSections.add(ablumRecommendSection);
                            }
                            AblumBean ablumBean = ablumBeanData.list.get(i);
                            StoryAblumRecommend recommend = new StoryAblumRecommend(null, ablumBean);
                            StoryAblumRecommendSection recommendSection = new StoryAblumRecommendSection(recommend);
                            recommendSections.add(recommendSection);
                        }
                    }
                    if(storyBeanData != null && storyBeanData.list != null) {
                        bCanloadMore = storyBeanData.more && storyBeanData.list != null && storyBeanData.list.size() > 0;
                        page = storyBeanData.page_no;
                        sumStoryCount = storyBeanData.total_count;

                        // Albums came back but no stories: a story header is still added and the
                        // adapter is put in story-list status mode. Example: 3 albums, `more`
                        // true, 0 stories gives an album header, 3 album rows and a header
                        // labelled with count 0.
                        if(storyBeanData.list.isEmpty() && isAlbumHasMore && adapter !=null) {//这个是专辑刷了有结果，但是课程一个结果都没有，那么这里需要置为更多为错误状态
                            StoryAblumRecommendSection ablumRecommendSection = new StoryAblumRecommendSection(true, TagStoryListActivity.TAGONE + TagStoryListActivity.TAGDIVDER + sumStoryCount);
                            recommendSections.add(ablumRecommendSection);
                            adapter.setStoryListStatus(true);
                        }

                        for (int i = 0; i < storyBeanData.list.size(); i++) {
                            if (i == 0) {
                                // The label is TAGONE, TAGDIVDER and the count joined; a total of
                                // 25 ends in "25".
                                StoryAblumRecommendSection storyAblumRecommendSection = new StoryAblumRecommendSection(true, TagStoryListActivity.TAGONE + TagStoryListActivity.TAGDIVDER + sumStoryCount);
                                recommendSections.add(storyAblumRecommendSection);
                            }
                            StoryBean ablumBean = storyBeanData.list.get(i);
                            StoryAblumRecommend recommend = new StoryAblumRecommend(ablumBean, null);
                            StoryAblumRecommendSection recommendSection = new StoryAblumRecommendSection(recommend);
                            recommendSections.add(recommendSection);
                        }
                    }else {
                        if(adapter != null) {
                            // No story list in the response, so `sumStoryCount` here still holds
                            // the value from an earlier response, or 0 on the first search.
                            StoryAblumRecommendSection storyAblumRecommendSection = new StoryAblumRecommendSection(true, TagStoryListActivity.TAGONE + TagStoryListActivity.TAGDIVDER + sumStoryCount);
                            recommendSections.add(storyAblumRecommendSection);
                            adapter.setStoryListStatus(true);
                        }
                    }
                    // Skipped when nothing was built; the list then stays as cleared above.
                    if(recommendSections.size() > 0) {
                        adapterFresh(recommendSections);
                    }
                    //两个都加载不出来，显示空数据的蒙版
                    if((storyBeanData == null || storyBeanData.list == null || storyBeanData.list.isEmpty()) &&
                            (ablumBeanData == null || ablumBeanData.list == null || ablumBeanData.list.isEmpty())) {
                        setHeaderViewGone();//没有搜索结果，那头部的块就不显示了
                        adapterEmpty(-1, "没有找到相关的题目", false, false);

                    }

                }
                if (publicUseBean == null) {
                    adapterEmpty(-1, "没有找到相关的题目", false, false);
                }

                return publicUseBean;
            }
        });


    }

    /**
     * `headerView` comes from the base class and may be null.
     */
    private void setHeaderViewGone() {
        if(headerView != null) headerView.setVisibility(View.GONE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchafter_fragment;
    }


    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected String getUmengPageName() {
        return "搜索页结果";
    }

}
