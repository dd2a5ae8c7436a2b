/*
 * Shows the story list of a purchased album or product and lets the user jump to a story, share
 * the album and download its stories. initView reads the album and product extras and then calls
 * onRefresh. onRefresh loads page 1 from the network, and shows the cached response first when
 * offline. parseData decodes the response on a background thread. It then fills either the
 * sectioned helper, which holds forward and reversed groups, or the flat adapter with sticky
 * headers, depending on whether the response has modules. The isGroupType flag set there decides
 * whether later scrolling and downloads read from the helper or from the adapter. The static
 * helpers build a download album from either source, leave out stories whose ispreparation is 1,
 * and hand it to the DownloaderManager singleton.
 */
package com.telrolin.dtstory.pages.mybuyed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.ProdocutDetailListAdapter;
import com.telrolin.dtstory.adapter.groupadapter_.IDowloadAllClick;
import com.telrolin.dtstory.adapter.groupadapter_.IDowloadOneClick;
import com.telrolin.dtstory.adapter.groupadapter_.ILastTimeClick;
import com.telrolin.dtstory.adapter.groupadapter_.Section;
import com.telrolin.dtstory.adapter.groupadapter_.SectionedExpandableLayoutHelper;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.ProductGroupRecycleViewActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.ModuleProductListBean;
import com.telrolin.dtstory.bean.NormalProductListBean;
import com.telrolin.dtstory.bean.ProdocutListBean33;
import com.telrolin.dtstory.bean.ProductHeaderInfo;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ShareUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.VipPlayPostionUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.Subscribe;

/**
 * Overrides clickToScroll, clickToDownLoad and clickOneToDownload, which the adapter and the
 * helper reach through the listener setters in initNormalAdapter and initGroupAdapter, and handles
 * the title audio icon click itself.
 */
public class MyBuyDetail extends ProductGroupRecycleViewActivity implements View.OnClickListener, ILastTimeClick, IDowloadAllClick, IDowloadOneClick {
    /**
     * Adapter for flat mode, created once in initNormalAdapter; when isGroupType is false it is
     * also where downloads and clickToScroll read the stories from.
     */
    private ProdocutDetailListAdapter adapter;
    //分组模型
    private SectionedExpandableLayoutHelper mSectionedExpandableLayoutHelper;
    //是否是分组模型
    protected boolean isGroupType = false;
    /**
     * Title-bar icon: freshPlayingIcon shows an animated equalizer while audio plays and a still
     * one otherwise, and a tap posts AudioIconClickEvent.
     */
    private ImageView mAudioPlayIcon;

    //需要使用的专辑信息，在创建下载的初始化专辑
    private AblumBean ablumBean;
    //专辑的商品信息
    private CommonProductsBean mProductData;
    //是否收藏专辑
    private boolean bFavoredAblum = false;

    //分享界面是不是分别单独只有5个分享按钮的 微课，话题这两个显示
    private boolean isWeiKeType = false;
    /**
     * Share button; it may be missing from the layout, so it is only wired up when findViewById
     * finds it.
     */
    private View view_share;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getTitleName, initGroupAdapter, initNormalAdapter and the share and download paths all
        // read these two fields, so both are set before anything else runs here.
        ablumBean = getIntent().getParcelableExtra("album_data");
        mProductData = getIntent().getParcelableExtra("product_data");

        // Attaching the product to the album means the album later passed to createADownloadAblum
        // from clickOneToDownload already carries it.
        if (ablumBean != null) {
            ablumBean.setProduct(mProductData);
        }

        super.initView(savedInstanceState);
        // Registering lets onEventPlayState receive EXOPlayStateEvent posts; onDestroy
        // unregisters, so the two calls must stay paired.
        BusProvider.getInstance().register(this);
        //点击专辑埋点
        AnalysisBehaviorPointRecoder.album_show(getTitleName());
        view_share = findViewById(R.id.view_share);
        if (view_share != null) {
            view_share.setVisibility(View.VISIBLE);
            // The analytics call needs mProductData, but the share sheet opens even without it;
            // popShareSheet itself returns early when there is no album.
            view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProductData != null) {
                        AnalysisBehaviorPointRecoder.album_share_icon(mProductData.getProductname());
                    }
                    popShareSheet(getTitleName());
                }
            });
        }
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        mAudioPlayIcon.setOnClickListener(this);

        // Only grouped mode reacts here, and only once the helper exists. When scrolling stops,
        // the pinned group header is refreshed from the first visible item. While dragging it is
        // hidden so a stale group name is not shown.
        getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (isGroupType) {
                    if (mSectionedExpandableLayoutHelper == null) {
                        return;
                    }
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE://停止
                        {
                            Log.e("devlog", isGroupType + "商品专辑--停止了......" + getFirstItemPosition());
                            mSectionedExpandableLayoutHelper.refreshTopInfo(getFirstItemPosition());
                        }
                        break;
                        case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                            Log.e("devlog", isGroupType + "商品专辑--滚动......");
                            mSectionedExpandableLayoutHelper.dimissTopGroup();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The refresh indicator is shown right away, and onRefresh then requests page 1; onBefore
        // shows it again when the request starts.
        showFreshingView();
        onRefresh();
    }


    @Override
    protected String getTitleName() {
        if (ablumBean != null) {
            return ablumBean.getAblumname();
        }
        // Fixed placeholder title, used when the activity was started without an album extra.
        return "专辑题目";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback state is read again each time the screen comes back to the foreground, not only
        // when an event arrives.
        freshPlayingIcon();
    }

    @Override
    protected void initGroupAdapter() {
        // The helper is built once; later calls keep the existing instance and its listeners. The
        // "album" tag is the same one the flat adapter gets.
        if (mSectionedExpandableLayoutHelper == null) {
            mSectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(getContext(), getRecyclerView(), this, "album");
            mSectionedExpandableLayoutHelper.setProductData(mProductData);

            if (ablumBean != null) {
                // The album name and id are only passed when an album extra exists; the helper
                // still works without them.
                mSectionedExpandableLayoutHelper.setPointAlbumInfo(ablumBean.getAblumname(), ablumBean.getAblumid());
            }
            mSectionedExpandableLayoutHelper.setIDowloadAllClickListener(this);
            mSectionedExpandableLayoutHelper.setIDownOneListener(this);
        }

    }

    @Override
    protected void initNormalAdapter() {
        if (adapter == null) {
            adapter = new ProdocutDetailListAdapter(getContext(), "album");
            adapter.setProductData(mProductData);
            if (ablumBean != null) {
                adapter.setPointAlbumInfo(ablumBean.getAblumname(), ablumBean.getAblumid());
            }
            adapter.setILastTimeClickListener(this);
            adapter.setIDowloadAllClickListener(this);
            adapter.setIDownOneListener(this);
            // The footer is inflated without a parent and handed to the adapter to show as its "no
            // more" view.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_nomore, null, false);
            adapter.setNoMore(view);
        }
    }

    /**
     * Decodes a product list response and fills the list. The work finishes later in
     * onPostExecute, so the return value is null in every path, and so is the value onResponse
     * hands back. An empty or null response does nothing, which is what happens offline when
     * nothing has been cached yet.
     */
    private ProdocutListBean33 parseData(final String response, final boolean isCache) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // ProdocutListBean33.parse runs on a worker thread. onPostExecute runs on the main thread,
        // where it is allowed to touch the adapter, the helper and the RecyclerView.
        AsyncTask<Void, Void, ProdocutListBean33> mAsyncTask = new AsyncTask<Void, Void, ProdocutListBean33>() {

            @Override
            protected ProdocutListBean33 doInBackground(Void... params) {
                return ProdocutListBean33.parse(response);
            }

            @Override
            protected void onPostExecute(ProdocutListBean33 prodocutListBean33) {
                super.onPostExecute(prodocutListBean33);
                // A failed parse or a non-zero errcode leaves the current list unchanged and
                // writes nothing to the cache.
                if (prodocutListBean33 == null || prodocutListBean33.errcode != 0) {
                    return;
                }

                // Only network responses are cached. The offline path passes isCache as false, so
                // the cached copy is not written back onto itself.
                if (isCache) {
                    ACache.getACache(getContext()).put(sCacheString + mProductData.getProductid(), response);
                }

                if (prodocutListBean33.result == null) {
                    return;
                }

                // The header updates the shared mProductData (sort flag and total story count)
                // before it is handed to the helper or the adapter below, so both see the new
                // values.
                ProductHeaderInfo headerInfo = prodocutListBean33.result.headerinfo;
                if (headerInfo != null) {
                    mProductData.setIssort(headerInfo.issort);
                    //修改总共的故事集数
                    mProductData.setContentstorycount("" + headerInfo.loadallstorycount);
                }

                // The mode is picked on each response: a non-empty modulelistvalue means grouped
                // sections, otherwise the flat productlistvalue is used.
                if (isHaveModel(prodocutListBean33)) {
                    isGroupType = true;
                    mSectionedExpandableLayoutHelper.setProductData(mProductData);
                    operateGoupList(prodocutListBean33.result.modulelistvalue);
                } else {
                    isGroupType = false;
                    adapter.setProductData(mProductData);
                    operateNormalList(prodocutListBean33.result.productlistvalue);
                }
            }
        };
        mAsyncTask.execute();

        return null;
    }

    /**
     * Cache key prefix; the product id is appended, so product 42 is stored under
     * "getProductDetailList42".
     */
    private final String sCacheString = "getProductDetailList";

    @Override
    public void onRefresh() {
        // Without the product extra there is no id to request, so nothing is loaded and the
        // indicator from initView stays as it is.
        if (mProductData == null) {
            return;
        }

        // Offline, the cached response is shown first, and the request is still sent. Its onError
        // and netError only end the refresh view, so the cached list stays on screen.
        if (!CommonUtils.isNetworkAvailable()) {
            String cacheValue = ACache.getACache(getContext()).getAsString(sCacheString + mProductData.getProductid());
            parseData(cacheValue, false);
        }

        // A refresh always restarts from page 1, and operateNormalList clears the adapter for page
        // 1.
        page = 1;
        getProductListByProductId();
    }

    private void getProductListByProductId() {
        // Every outcome (onError, onResponse, netError) ends the refresh view that onBefore shows.
        HttpRequestHelper.getProductDetailList(mProductData.getProductid(), page, new StringCallbackRequestCall() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showFreshingView();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                endFreshingView();
                e.printStackTrace();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                super.onResponse(call, response, id);
                endFreshingView();
                return parseData(response, true);
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });
    }

    /**
     * Sticky header decoration for flat mode; it is rebuilt on every operateNormalList call and
     * kept here so the old one can be removed.
     */
    StickyRecyclerHeadersDecoration headersDecor;

    private void operateNormalList(NormalProductListBean data) {
        if (data == null) {
            return;
        }

        // The previous decoration is removed before the new one is added; otherwise both would
        // draw headers over the list.
        getRecyclerView().setAdapter(adapter);
        if (headersDecor != null) {
            getRecyclerView().removeItemDecoration(headersDecor);
        }
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        getRecyclerView().addItemDecoration(headersDecor);
        headersDecor.invalidateHeaders();
        // add adapter add onchanged

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        // add a touch listener
        final StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(getRecyclerView(), headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                    }
                });
        getRecyclerView().addOnItemTouchListener(touchListener);

        //需要播放的id
        int storyPlayingId = VipPlayPostionUtils.getProductPlayStoryId(mProductData.getProductid());
        // Clearing the search id makes scrollToPosition fall back to the saved playing story of
        // this product.
        adapter.setSearchToStoryId(-1);
        adapter.setScrollToStoryId(storyPlayingId);
        NormalProductListBean.InfoBean info = data.getInfo();

        if (info == null) {
            return;
        }

        //预约人数
        TextUtils.isEmpty(info.getShow_expect_num());

        List<StoryBean> storyBeenList = info.getList();
        // Page 1 replaces the list; later pages are appended. The clear happens before the
        // empty-list check, so an empty page 1 leaves the list empty.
        if (page == 1 && adapter != null) {
            adapter.clear();
        }

        if (storyBeenList == null || storyBeenList.isEmpty()) {
            return;
        }

        // More pages are allowed only when the server reports more and this page had items.
        bCanloadMore = data.isMore() && storyBeenList != null && storyBeenList.size() > 0;
        if (adapter != null) {
            adapter.addAll(storyBeenList);
            // Only the first load scrolls; after that bfirstscrollToPosition blocks it.
            scrollToPosition(storyBeenList);
        }
    }

    /**
     * Stays true until the first automatic scroll. Flat and grouped mode share it, so the list
     * auto-scrolls at most once for each activity instance.
     */
    boolean bfirstscrollToPosition = true;

    /**
     * Scrolls the flat list once toward the story to resume. It waits 500 ms on a worker thread,
     * looks up the story id in the newly added page, adjusts the index with
     * getSuitableScrollIndexInVisable, and smooth-scrolls on the main thread.
     */
    private void scrollToPosition(final List<StoryBean> storyBeenList) {
        if (!bfirstscrollToPosition) {
            return;
        }
        bfirstscrollToPosition = false;
        //recyclerview滚动到正在播放的那一集
        AsyncTask<Void, Void, Integer> mAsyncTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                SystemClock.sleep(500);
                int scrollToId = adapter.getSearchToStoryId();//先优先绝对搜索
                if (scrollToId < 0) {
                    scrollToId = adapter.getScrollToStoryId();//这个专辑正在播放的集ID，和搜索的ID只有一个生效
                }

                int position = -1;

                // An id of 0 or less means there is nothing to resume, so position stays -1 and no
                // scroll happens unless the list is already scrolled down.
                if (scrollToId > 0) {
                    for (int index = 0; index < storyBeenList.size(); index++) {
                        StoryBean storyBean = storyBeenList.get(index);
                        if (storyBean.getStoryid() == scrollToId) {
                            position = index;
                            break;
                        }
                    }
                }

                // Not found (-1) with the first visible item at 5 becomes max(-1 - 2, 0) = 0,
                // which scrolls back to the top. With the first visible item at 0 it stays -1,
                // which onPostExecute ignores.
                position = getSuitableScrollIndexInVisable(position);

                return position;
            }

            @Override
            protected void onPostExecute(Integer position) {
                if (position >= 0) {
                    getRecyclerView().smoothScrollToPosition(position);
                }

                super.onPostExecute(position);
            }
        };

        mAsyncTask.execute();
    }

    /**
     * Grouped counterpart of scrollToPosition. It searches the helper's mixed list of Section and
     * StoryBean entries, so the index found counts section rows. It runs only once, shared with
     * the flat path.
     */
    private void scrollToGroupPosition(final ArrayList<Object> storyBeenList) {
        if (storyBeenList == null || storyBeenList.isEmpty()) {
            return;
        }

        if (!bfirstscrollToPosition) {
            return;
        }
        bfirstscrollToPosition = false;
        //recyclerview滚动到正在播放的那一集
        AsyncTask<Void, Void, Integer> mAsyncTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                int scrollToId = mSectionedExpandableLayoutHelper.getSearchToStoryId();//先优先绝对搜索
                if (scrollToId < 0) {
                    scrollToId = mSectionedExpandableLayoutHelper.getScrollToStoryId();//这个专辑正在播放的集ID，和搜索的ID只有一个生效
                }

                int index = -1;

                // Section entries are skipped, but they still count toward i, so the index matches
                // the row position in the RecyclerView.
                if (scrollToId > 0) {
                    for (int i = 0; i < storyBeenList.size(); i++) {
                        boolean bFound = false;
                        Object object = storyBeenList.get(i);
                        if (object instanceof Section) {
                            continue;
                        } else if (object instanceof StoryBean) {
                            StoryBean storyBean = (StoryBean) object;
                            if (storyBean.getStoryid() == scrollToId) {
                                bFound = true;
                            }
                        }
                        if (bFound) {
                            index = i;
                            break;
                        }
                    }

                }
                Log.e("devlog", "index=" + index);
                // This variant adds 2 when the target is already in view. For example, with rows
                // 0–8 visible and the story at row 3, it scrolls to 5. With the story not found
                // (-1), rows 0–8 visible and 12 rows, the result is 1.
                int position = getSuitableScrollIndexInVisableGroup(index);
                // The +1 and +2 offsets can go past the end; with 10 rows, index 10 is clamped to
                // 9 so smoothScrollToPosition stays in range.
                if (position >= storyBeenList.size()) {
                    position = storyBeenList.size() - 1;
                }

                SystemClock.sleep(500);
                return position;
            }

            @Override
            protected void onPostExecute(Integer position) {
                if (position >= 0) {
                    getRecyclerView().smoothScrollToPosition(position);
                }

                super.onPostExecute(position);
            }
        };

        mAsyncTask.execute();
    }

    private void operateGoupList(List<ModuleProductListBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }


        // The helper is emptied before it is rebuilt. setScrollId is reset for this product so a
        // scroll target from the previous response does not carry over.
        mSectionedExpandableLayoutHelper.cleanDatas();
        mSectionedExpandableLayoutHelper.setScrollId(-1, mProductData.getProductid());

        //需要播放的id
        int storyPlayingId = VipPlayPostionUtils.getProductPlayStoryId(mProductData.getProductid());
        for (int i = 0; i < data.size(); i++) {
            ModuleProductListBean bean = data.get(i);
            ArrayList<StoryBean> list = bean.list;

            //设置分组第一个item和最后一个item
            if (list != null && !list.isEmpty()) {

                if (list.size() == 1) {
                    list.get(0).setGroupFisrt(true);
                    list.get(0).setGroupLast(true);
                } else {
                    list.get(0).setGroupFisrt(true);
                    list.get(0).setGroupLast(false);
                    list.get(list.size() - 1).setGroupLast(true);
                    list.get(list.size() - 1).setGroupFisrt(false);
                }
            }

            // With nothing playing, only section 0 is expanded, and only if it has stories.
            // Otherwise the section that holds the playing story is expanded; getGroupIndex
            // returns 0 when no section holds it.
            if (storyPlayingId <= 0) {
                if (i == 0) {
                    if (list != null && !list.isEmpty()) {
                        mSectionedExpandableLayoutHelper.addSection(true, bean, list);
                    } else {
                        mSectionedExpandableLayoutHelper.addSection(false, bean, list);
                    }
                } else {
                    mSectionedExpandableLayoutHelper.addSection(false, bean, list);
                }
            } else {

                int groupIndex = getGroupIndex(storyPlayingId, data);
                if (i == groupIndex) {
                    mSectionedExpandableLayoutHelper.addSection(true, bean, list);
                } else {
                    mSectionedExpandableLayoutHelper.addSection(false, bean, list);
                }
            }
        }

        //倒序
        for (int i = data.size() - 1; i >= 0; i--) {
            ModuleProductListBean bean = data.get(i);
            ArrayList<StoryBean> list = bean.list;
            // tempReverse returns clones, so setting first and last flags on the reversed copies
            // does not change the beans in the forward sections.
            list = tempReverse(list);//先自己倒序list

            if (storyPlayingId <= 0) {
                if (i == 0) {
                    mSectionedExpandableLayoutHelper.addFanxuSection(true, bean, list);
                } else {
                    mSectionedExpandableLayoutHelper.addFanxuSection(false, bean, list);
                }
            } else {
                int groupIndex = getGroupIndex(storyPlayingId, data);
                if (i == groupIndex) {
                    mSectionedExpandableLayoutHelper.addFanxuSection(true, bean, list);
                } else {
                    mSectionedExpandableLayoutHelper.addFanxuSection(false, bean, list);
                }
            }
        }

        mSectionedExpandableLayoutHelper.notifyDataSetChanged();

        // The helper's full row list, sections included, drives the one-time scroll.
        scrollToGroupPosition(mSectionedExpandableLayoutHelper.getDataArrayList());
    }

    /**
     * Returns reversed clones with the group edge flags reset. For [A, B, C] it gives [C', B',
     * A'], with C' first and A' last. A null or empty input gives a new empty list. A bean that
     * fails to clone is logged and left out.
     */
    private ArrayList<StoryBean> tempReverse(ArrayList<StoryBean> list) {
        ArrayList<StoryBean> arrayList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return arrayList;
        }

        for (int i = list.size() - 1; i >= 0; i--) {
            StoryBean oldBean = list.get(i);
            try {
                arrayList.add(oldBean.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        if (arrayList != null && !arrayList.isEmpty()) {

            if (arrayList.size() == 1) {
                arrayList.get(0).setGroupFisrt(true);
                arrayList.get(0).setGroupLast(true);
            } else {
                arrayList.get(0).setGroupFisrt(true);
                arrayList.get(0).setGroupLast(false);
                arrayList.get(arrayList.size() - 1).setGroupLast(true);
                arrayList.get(arrayList.size() - 1).setGroupFisrt(false);
            }
        }

        return arrayList;
    }

    /**
     * Returns the index of the first module whose list contains the story id, or 0 when no module
     * does or data is empty; operateGoupList calls it again on each loop iteration.
     */
    private int getGroupIndex(int storyPlayingId, List<ModuleProductListBean> data) {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            ModuleProductListBean moduleProductListBean = data.get(i);
            ArrayList<StoryBean> leixingList = moduleProductListBean.list;
            if (leixingList == null || leixingList.isEmpty()) {
                continue;
            }
            for (StoryBean storyBean : leixingList) {
                if (storyPlayingId == storyBean.getStoryid()) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * True only when the response has a non-empty modulelistvalue; this is the test parseData uses
     * to choose grouped mode.
     */
    public static boolean isHaveModel(ProdocutListBean33 parse) {
        if (parse == null || parse.result == null) {
            return false;
        }

        if (parse.result.modulelistvalue == null || parse.result.modulelistvalue.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Starts this screen with the extra keys that initView reads ("product_data" and
     * "album_data"); either bean may be null.
     */
    public static void startActivity(Context context, CommonProductsBean productsBean, AblumBean ablumBean) {
        Intent intent = new Intent(context, MyBuyDetail.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("product_data", productsBean);
        bundle.putParcelable("album_data", ablumBean);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_audio_state_iv) {
            // The icon's own action is posted on the event bus for another subscriber; this screen
            // only handles the icon state.
            BusProvider.getInstance().post(new AudioIconClickEvent());
        }
    }

    /**
     * Registers the current list as a download album without starting tasks. Any exception,
     * including one from the download manager, is caught and logged, so a failure is silent.
     */
    @Override
    public void clickOneToDownload() {
        try {
            createADownloadAblum(ablumBean, mProductData, isGroupType, mSectionedExpandableLayoutHelper, adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享  type:AAA 内容类别：album专辑 id:BBB 内容id :专辑id albumName=CCC 内容名称： 内容名称
    protected void popShareSheet(String titleName) {
        if (ablumBean == null) {
            return;
        }

        // Fills the placeholders in a fixed order. For album id 12 named "A B", the query becomes
        // type=album&id=12&albumName=A+B, because URLEncoder turns spaces into '+'. If encoding
        // throws, the raw name is used.
        String requestUrl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=AAA&id=BBB&albumName=CCC";
        requestUrl = requestUrl.replace("AAA", "album");
        requestUrl = requestUrl.replace("BBB", ablumBean.getAblumid() + "");
        String ablumName = ablumBean.getAblumname();
        try {
            ablumName = URLEncoder.encode(ablumBean.getAblumname(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestUrl = requestUrl.replace("CCC", ablumName);

        String url = requestUrl;
        String coverurl = ablumBean.getCoverurl();
        UMImage umImage = null;
        // With no cover URL, the share image falls back to the bundled launch icon resource.
        if (TextUtils.isEmpty(coverurl)) {
            umImage = new UMImage(context, R.drawable.launch_icon);//资源文件

        } else {

            umImage = new UMImage(context, coverurl);
        }

        String title = ablumBean.getAblumname();
        String description = TextUtils.isEmpty(ablumBean.getSubhead()) ? "乐学空间-学海无涯，勤学有路" : ablumBean.getSummary();
        ShareUtils.popShareSheetAblum(this, getTitleName(), "album", isWeiKeType, url, title, description, umImage);
    }

    @Override
    public void clickToDownLoad() {
        //下載全部的故事
        downloadAblum(getContext(), isGroupType, mSectionedExpandableLayoutHelper, adapter, ablumBean);
    }

    /**
     * Shared by this screen and other callers. It logs the analytics point and returns quietly
     * when there is no network. On a mobile connection the download starts only after the user
     * confirms the dialog. In both cases it needs DownloaderManager to be ready, and otherwise
     * nothing happens.
     */
    public static void downloadAblum(Context context, final boolean isGroupType, final SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper, final ProdocutDetailListAdapter tempAdapter, final AblumBean ab) {
        if (ab == null) {
            return;
        }
        //点击专辑全部下载埋点
        AnalysisBehaviorPointRecoder.album_alldownload(ab.getAblumname());

        if (!CommonUtils.isNetworkAvailable()//没有网络
        ) {
            return;
        }

        if (CommonUtils.is3GConnected()) {
            //3G网络处于连接的状态,进行弹框提示
            CommonUtils.show3GDownloadTipDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DownloaderManager.getInstance().isReady()) {
                        gotoAblumDown(isGroupType, sectionedExpandableLayoutHelper, tempAdapter, ab);
                    }
                }
            });
        } else {
            if (DownloaderManager.getInstance().isReady()) {
                gotoAblumDown(isGroupType, sectionedExpandableLayoutHelper, tempAdapter, ab);
            }
        }
    }

    /**
     * Builds a download entry from an existing album and the current list but does not start any
     * task. It returns null for a missing album, an album id of 0 or less, no list source, or a
     * list that is empty after filtering.
     */
    public static AblumBean createADownloadAblum(AblumBean ablum, CommonProductsBean product, boolean isGroupType, SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper, ProdocutDetailListAdapter tempAdapter) {
        if (ablum == null || ablum.getAblumid() <= 0) {
            return null;
        }

        // At least one source is needed; which one is read depends on isGroupType, so passing the
        // wrong one for the mode also ends in null.
        if (sectionedExpandableLayoutHelper == null && tempAdapter == null) {
            return null;
        }

        //商品添加下载
        if (product != null && product.getContentid() > 0 && product.getContenttype() == 7) {
            ablum.setAblumtype(3);
            ablum.setProduct(product);
        }

        List<StoryBean> storyBeanList = null;

        if (isGroupType) {
            storyBeanList = getListFromGroupData(sectionedExpandableLayoutHelper);
        } else {
            storyBeanList = getListFromNormalList(tempAdapter);
        }

        if (storyBeanList == null || storyBeanList.isEmpty()) {
            return null;
        }

        ablum.setList(storyBeanList);
        DownloaderManager.getInstance().addAblum(ablum, storyBeanList);
        return ablum;
    }

    /**
     * Builds an album entry from a product alone. The album id comes from the product's content
     * id, and the name from the product name. Like the other overload, it registers the album
     * without starting any tasks.
     */
    public static AblumBean createADownloadAblum(CommonProductsBean product, boolean isGroupType, SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper, ProdocutDetailListAdapter tempAdapter) {
        if (product == null || product.getProductid() <= 0) {
            return null;
        }

        if (sectionedExpandableLayoutHelper == null && tempAdapter == null) {
            return null;
        }

        AblumBean ablumBean = new AblumBean();

        //商品添加下载
        if (product.getContentid() > 0 && product.getContenttype() == 7) {
            ablumBean.setAblumtype(3);
        }

        ablumBean.setAblumid(product.getContentid());
        ablumBean.setAblumname(product.getProductname());
        // Integer.parseInt throws NumberFormatException if getContentstorycount is null or not
        // numeric, and the exception reaches the caller.
        ablumBean.setStorycount(Integer.parseInt(product.getContentstorycount()));
        // An empty title story count defaults to 1.
        if (TextUtils.isEmpty(product.getTitlestorycount())) {
            ablumBean.setPrestorycount(1);
        } else {
            ablumBean.setPrestorycount(Integer.parseInt(product.getTitlestorycount()));
        }
        ablumBean.setFeetype("01");
        ablumBean.setSubhead(product.getSubhead());
        ablumBean.setCoverurl(product.getCoverurl());
        ablumBean.setIconurl(product.getIconurl());
        ablumBean.setAlreadybuy(product.getAlreadybuy());
        ablumBean.setProduct(product);


        List<StoryBean> storyBeanList = null;

        if (isGroupType) {
            storyBeanList = getListFromGroupData(sectionedExpandableLayoutHelper);
        } else {
            storyBeanList = getListFromNormalList(tempAdapter);
        }

        if (storyBeanList == null || storyBeanList.isEmpty()) {
            return null;
        }

        ablumBean.setList(storyBeanList);
        DownloaderManager.getInstance().addAblum(ablumBean, storyBeanList);
        return ablumBean;
    }

    /**
     * Registers the album and starts a task for each story in the filtered list, then closes the
     * share dialog, refreshes the list so download states redraw, and shows a toast. Nothing
     * happens if the filtered list is empty.
     */
    public static void gotoAblumDown(final boolean isGroupType, final SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper, final ProdocutDetailListAdapter tempAdapter, AblumBean ab) {
        List<StoryBean> storyBeanList = null;

        if (isGroupType) {
            storyBeanList = getListFromGroupData(sectionedExpandableLayoutHelper);
        } else {
            storyBeanList = getListFromNormalList(tempAdapter);
        }

        if (storyBeanList == null || storyBeanList.isEmpty()) {
            return;
        }

        ab.setList(storyBeanList);

        // A failure while adding or starting tasks is only logged; the dialog is still dismissed
        // and the success toast is still shown.
        try {
            DownloaderManager.getInstance().addAblum(ab, storyBeanList);
            DownloaderManager.getInstance().addTaskAndStart(storyBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ShareUtils.dismissShareDialog();
        if (isGroupType) {
            sectionedExpandableLayoutHelper.justNotifyDataState();
        } else {
            tempAdapter.notifyDataSetChanged();
        }
        ToastUtil.showMessage("专辑已添加到下载");
    }

    /**
     * Copies the adapter's stories except those whose ispreparation is 1. It returns null when
     * there is no adapter or no data, and an empty list when every story is filtered out; callers
     * check both.
     */
    public static List<StoryBean> getListFromNormalList(ProdocutDetailListAdapter tempAdapter) {
        if (tempAdapter == null) {
            return null;
        }

        List<StoryBean> list = tempAdapter.getDatas();
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<StoryBean> storyBeanList = new ArrayList<>();
        for (StoryBean e : list) {
            if (e.getIspreparation() != 1) {
                storyBeanList.add(e);
            }
        }

        return storyBeanList;
    }

    /**
     * Same filter as getListFromNormalList, applied to the helper's getAllStoryList.
     */
    public static List<StoryBean> getListFromGroupData(SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper) {
        if (sectionedExpandableLayoutHelper == null) {
            return null;
        }

        List<StoryBean> allStoryList = sectionedExpandableLayoutHelper.getAllStoryList();
        if (allStoryList == null || allStoryList.isEmpty()) {
            return null;
        }

        List<StoryBean> storyBeanList = new ArrayList<>();

        for (int i = 0; i < allStoryList.size(); i++) {
            StoryBean storyBean = allStoryList.get(i);
            if (storyBean.getIspreparation() != 1) {
                storyBeanList.add(storyBean);
            }
        }

        return storyBeanList;
    }

    /**
     * Jumps straight to story id in the current mode. The grouped search runs over the list the
     * helper returns for that id, so positions count section rows. Without a match, position stays
     * -1.
     */
    @Override
    public void clickToScroll(int id) {
        int position = -1;
        if (isGroupType) {
            if (mSectionedExpandableLayoutHelper == null) {
                return;
            }
            mSectionedExpandableLayoutHelper.dimissTopGroup();

            ArrayList<Object> clickScrollDataArrayList = mSectionedExpandableLayoutHelper.getClickScrollDataArrayList(id);
            if (clickScrollDataArrayList == null || clickScrollDataArrayList.isEmpty()) {
                return;
            }

            for (int index = 0; index < clickScrollDataArrayList.size(); index++) {
                Object o = clickScrollDataArrayList.get(index);
                boolean bFound = false;
                if (o instanceof StoryBean) {
                    StoryBean storyBean = (StoryBean) o;
                    if (storyBean.getStoryid() == id) {
                        bFound = true;
                    }
                }
                if (bFound) {
                    position = index;
                    break;
                }
            }
        } else {
            if (adapter == null || adapter.getDatas() == null || adapter.getDatas().isEmpty()) {
                return;
            }

            for (int index = 0; index < adapter.getDatas().size(); index++) {
                StoryBean storyBean = adapter.getDatas().get(index);
                if (storyBean.getStoryid() == id) {
                    position = index;
                    break;
                }
            }
        }

        // Unlike scrollToGroupPosition, this uses the flat adjustment in both modes, so an in-view
        // target is not shifted by +2.
        position = getSuitableScrollIndexInVisable(position);
        if (position >= 0) {
            getRecyclerView().scrollToPosition(position);
            //这个需要等滚动完毕才行
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isGroupType) {
                        if (mSectionedExpandableLayoutHelper == null) {
                            return;
                        }
                        mSectionedExpandableLayoutHelper.refreshTopInfo(getFirstItemPosition());
                    }
                }
            }, 500);

        }
    }

    /**
     * Shifts the target so it lands with some context. With first visible 10 and target 4, the
     * result is 2. Target 1 is clamped to 0. With last visible 20 and target 25, the result is 26.
     * A target already in view is returned as it is. Because the checks require first > 0 and last
     * > 0, they do not apply at the very top of the list.
     */
    private int getSuitableScrollIndexInVisable(int scrollIndex) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstPositon = layoutManager.findFirstVisibleItemPosition();
        if (firstPositon > 0 && scrollIndex < firstPositon) {
            int newPosition = scrollIndex - 2;
            if (newPosition < 0) {
                newPosition = 0;
            }
            return newPosition;
        }

        int lastPositon = layoutManager.findLastVisibleItemPosition();
        if (lastPositon > 0 && scrollIndex > lastPositon) {
            return scrollIndex + 1;
        }

        return scrollIndex;
    }

    /**
     * Same as getSuitableScrollIndexInVisable except that a target already in view (or a -1 when
     * the list is at the top) becomes scrollIndex + 2; the caller clamps it to the list size.
     */
    private int getSuitableScrollIndexInVisableGroup(int scrollIndex) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstPositon = layoutManager.findFirstVisibleItemPosition();
        if (firstPositon > 0 && scrollIndex < firstPositon) {
            int newPosition = scrollIndex - 2;
            if (newPosition < 0) {
                newPosition = 0;
            }
            return newPosition;
        }

        int lastPositon = layoutManager.findLastVisibleItemPosition();
        if (lastPositon > 0 && scrollIndex > lastPositon) {
            return scrollIndex + 1;
        }

        return scrollIndex + 2;
    }

    /**
     * Reads MusicServiceUtil.isPlaying each time. The animated drawable is started only while
     * playing, and the still frame is shown otherwise. The icon is made visible in both cases.
     */
    private void freshPlayingIcon() {
        if (mAudioPlayIcon == null) {
            return;
        }

        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable anim = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(anim);

            mAudioPlayIcon.setVisibility(View.VISIBLE);

            //start animation

            anim.start();
        } else {
            Drawable anim = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(anim);

            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called through the bus registered in initView on each playback state change.
     */
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent exoPlayStateEvent) {
        freshPlayingIcon();
    }

    @Override
    public void onDestroy() {
        //点击返回专辑埋点
        AnalysisBehaviorPointRecoder.album_back();

        BusProvider.getInstance().unregister(this);
        // null is passed when the adapter was never created; the helper's listener is removed only
        // if the helper exists.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        if (mSectionedExpandableLayoutHelper != null) {
            mSectionedExpandableLayoutHelper.removeFileDownloadListener();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_system_storylist;
    }

    @Override
    protected String getUmPageName() {
        // Page name string passed to the base activity through getUmPageName.
        return "专辑展示内容页";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        // Lets the base activity enable swipe-to-go-back on this screen.
        return true;
    }
}
