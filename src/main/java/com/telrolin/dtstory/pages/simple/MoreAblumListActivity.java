/*
 * Shows a paged list of albums, fetched either by search keyword or by tag id depending on the
 * intent extras read in initView. initView stores those extras before calling super.initView.
 * initContentView then shows the refresh indicator and calls onRefresh for the first page.
 * onRefresh resets page to 0 and asks for page 1. onLoadMore asks for page + 1 while bCanloadMore
 * holds. Both response handlers overwrite page and bCanloadMore from the server's page_no and more
 * fields. A PayOkEvent subscriber passes purchased product ids to the adapter.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MoreAblumListAdapter;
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

public class MoreAblumListActivity extends CommonAudioColumnRecycleViewActivity<AblumBean> {
    private MoreAblumListAdapter adapter;
    private String keyWord;
    /**
     * Null when the screen was opened without a tag; the title then falls back to keyWord, and the
     * tag request sends an empty tag id.
     */
    private TagBean mTagBean;//更多专辑传过来的tag
    /**
     * Read from the isSearchType extra; it picks the search endpoint or the tag endpoint in both
     * onRefresh and onLoadMore.
     */
    private boolean isFromSearch;
    @Override
    protected String getMidTitleName() {
        // The tag name wins over the keyword. The keyword is used only when it is non-empty, and
        // TextUtils.isEmpty treats both null and "" as empty. For example, with no tag and keyWord
        // "", the fixed title is returned.
        if (mTagBean==null){
            if (!TextUtils.isEmpty(keyWord)){
                return keyWord;
            }else {
                return "更多专辑";
            }
        }else{
            return mTagBean.getTagname();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        keyWord = getIntent().getStringExtra("searchKey");
        isFromSearch = getIntent().getBooleanExtra("isSearchType", false);
        mTagBean = (TagBean) getIntent().getSerializableExtra("tagBean");
        // The fields are assigned before super.initView runs, so any overridden method it invokes
        // already sees the intent values rather than nulls.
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
        // Set on every call, before the null check; this 15 is the page size that both onRefresh
        // and onLoadMore send.
        page_size = 15;
        if (adapter == null) {
            adapter = new MoreAblumListAdapter();
            adapter.setOnLoadMoreListener(this);
            // Registered only inside the null check, so repeated getAdapter calls do not stack
            // duplicate touch listeners on the RecyclerView.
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

    /**
     * tagBean may be null, which gives the fixed or keyword title; the keyWork argument is stored
     * under the searchKey extra that initView reads back.
     */
    public static void startActivity(Context context, TagBean tagBean, boolean isFromSearch, String keyWork) {
        Intent intent = new Intent(context, MoreAblumListActivity.class);
        intent.putExtra("isSearchType", isFromSearch);
        intent.putExtra("searchKey", keyWork);
        intent.putExtra("tagBean", tagBean);
        context.startActivity(intent);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Once the last page is known, the adapter is told loading is complete and no request is
        // sent.
        if (!bCanloadMore) {
            adapterLoadComplete();
            endFreshingView();
            return;
        }
        if (isFromSearch) {
            // The next page is page + 1, but page is then replaced by the server's page_no rather
            // than incremented here. For example, after a refresh that returns page_no 1, the next
            // load asks for 2.
            HttpRequestHelper.searchMoreAblumStoryList(keyWord, page + 1, page_size, new StringCallbackRequestCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    endFreshingView();
                    // page and bCanloadMore are left unchanged, so the next load-more asks for the
                    // same page again.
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
                            // Both the server's more flag and a non-empty list are required. For
                            // example, more = true with an empty list still stops further loading.
                            bCanloadMore = albumlist.more && list != null && list.size() > 0;
                            page = albumlist.page_no;
                            if (list != null) {
                                adapterLoadMore(list);
                                return bean;
                            }
                        }
                    }
                    // Reached when parsing fails, errcode is non-zero, result or albumlist is
                    // missing, or the list is null.
                    adapterLoadError();
                    return bean;
                }

                @Override
                public void netError() {
                    // Only the refresh indicator is ended here; the adapter's load state is not
                    // touched.
                    endFreshingView();
                }
            });
        } else {

            // An empty string is sent as the tag id when no tag was passed in.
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
                            bCanloadMore = albumlist.more && list != null && list.size() > 0;
                            page = albumlist.page_no;
                            if (list != null) {
                                adapterLoadMore(list);
                                return bean;
                            }
                        }
                    }
                    adapterLoadError();
                    return bean;
                }

                @Override
                public void netError() {
                    endFreshingView();
                }
            });

        }
    }

    @Override
    public void onRefresh() {
        // Reset so the request below asks for page 1.
        page = 0;
        if (isFromSearch) {
            HttpRequestHelper.searchMoreAblumStoryList(keyWord, page + 1, page_size, new StringCallbackRequestCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed refresh only hides the indicator and leaves the current list as it
                    // is.
                    endFreshingView();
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
                                // A null list and an empty list both show the album empty view.
                                // When errcode is non-zero or albumlist is missing, no adapter
                                // method is called at all.
                                if (list.size() == 0) {
                                    adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
                                } else
                                    adapterFresh(list);
                            } else {
                                adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
                            }
                        }
                    }
                    // The bean is returned even when it is null or was rejected above.
                    return bean;
                }

                @Override
                public void netError() {
                    endFreshingView();
                }
            });
        } else {

            HttpRequestHelper.moreAblumStoryList(mTagBean!=null?mTagBean.getTagid():"", page + 1, page_size, new StringCallbackRequestCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    endFreshingView();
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
                                if (list.size() == 0) {
                                    adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
                                } else
                                    adapterFresh(list);
                            } else {
                                adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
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
    }

    /**
     * Ignores null or empty id lists. The adapter check covers events that arrive before
     * getAdapter has created it.
     */
    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        List<Integer> productids = event.productids;
        if (productids != null && productids.size() != 0) {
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
        return "更多专辑";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }
}
