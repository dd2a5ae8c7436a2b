/*
 * Builds a home screen that shows a header (banner carousel, five nav buttons, search bar, a
 * floating ad icon and a playing icon) above a paged grid of layout items. onRefresh starts
 * several separate requests: search key, floating ad, banner, nav buttons and the first page of
 * items. When the device is offline, or a response fails its checks, banner, nav and item data are
 * read back from NetCacheUtils, and usable responses are written there. The first page load sets
 * the paging fields (page, bCanloadMore and the lastlayout values) that onLoadMore then reads to
 * fetch and join later pages. Bus subscriptions made in initView and dropped in onDestroyView
 * redraw rows when playback, purchase or unlock state changes. Tapping the playing icon either
 * opens the player or builds a play list from saved history or from the first eligible story in
 * the grid.
 */
package com.telrolin.dtstory.homepage.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.hometab.HomeStoryRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.AdBanner;
import com.telrolin.dtstory.bean.AdBannerListData;
import com.telrolin.dtstory.bean.HomeButtonItem;
import com.telrolin.dtstory.bean.HomeButtonItemData;
import com.telrolin.dtstory.bean.HomeNavItem;
import com.telrolin.dtstory.bean.HomeSearchKeyBean;
import com.telrolin.dtstory.bean.HomeUfoBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanChild;
import com.telrolin.dtstory.bean.StoryCustomShowItem;
import com.telrolin.dtstory.bean.StoryLayoutData;
import com.telrolin.dtstory.bean.StoryLayoutItem;
import com.telrolin.dtstory.bean.StoryLayoutPageNextData;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.event.AccountBindSuccessEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.HomePageMyBuyedHaveResultEvent;
import com.telrolin.dtstory.event.HuanyiHuanEvent;
import com.telrolin.dtstory.event.InterestingFloatEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.event.UnLockSuccessRefrshEvent;
import com.telrolin.dtstory.holderviewforbanner.AdBannerImageHolderView;
import com.telrolin.dtstory.pages.list.LatestAblumListActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.AblumRecommendActivity;
import com.telrolin.dtstory.pages.search.SearchActivity;
import com.telrolin.dtstory.pages.simple.AllCategoriesActivity;
import com.telrolin.dtstory.pages.simple.OneTouchNewActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.special.SpecialActivity;
import com.telrolin.dtstory.playingcache.PlayingProgressCacheHelper;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.NetCacheUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 故事首页Home  故事
 */

public class HomeStoryFragment extends AbstractLinearRecycleViewFregmengTwinkling<StoryCustomShowItem>

        implements View.OnClickListener, OnItemClickListener {

    /**
     * Holds the last non-empty icon URL, so setUpMoyiMoIcon can be called before initView has
     * found the view; initView replays it once moyimoView exists.
     */
    private String moyimoViewUrl;

    /**
     * True when the search-key fetch time saved in SPUtils falls on the same date as now, in which
     * case onRefresh skips getSearchKey. It is computed only in initView.
     */
    private boolean isSampleDay;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_story;
    }

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected String getUmengPageName() {
        return "题目";
    }

    /**
     * Unregisters from the bus to pair with the register call in initView. Because initView calls
     * setRetainInstance(true), this instance can outlive its view, and the next initView registers
     * it again. Also clears the application's bInitInterest flag before the base class tears the
     * view down.
     */
    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        DiantiApplication.bInitInterest = false;
        super.onDestroyView();
    }

    /**
     * Redraws every row; the event's payload is not read.
     */
    @Subscribe
    public void onEventMyBuyGetDataAsync(HomePageMyBuyedHaveResultEvent homePageMyBuyedHaveResultEvent) {
        if (null != wholeAdapter)
            wholeAdapter.notifyDataSetChanged();
    }

    /**
     * Passes an empty string and -1 instead of a specific item, so the adapter decides which rows
     * to refresh.
     */
    @Subscribe
    public void onEventUnLockSuccess(UnLockSuccessRefrshEvent unLockSuccessRefrshEvent) {
        if (null != wholeAdapter)
            wholeAdapter.notifyItemChangeUnlock("", -1);
    }


    /**
     * Redraws only the range the event reports; a negative start or a size of zero or less is
     * ignored. For example, startpos 4 and size 3 redraw rows 4, 5 and 6.
     */
    @Subscribe
    public void onEventHuanyiHuanEvent(HuanyiHuanEvent huanyiHuanEvent) {
        if (null != wholeAdapter) {
            if (huanyiHuanEvent.startpos >= 0 && huanyiHuanEvent.size > 0) {
                wholeAdapter.notifyItemRangeChanged(huanyiHuanEvent.startpos, huanyiHuanEvent.size);
            }
        }
    }

    /**
     * Redraws all rows, then also notifies the first row from index 1 onward whose itemType is 202
     * and stops there; index 0 is never checked by the loop.
     */
    @Subscribe
    public void onEventInterestingFloatEvent(InterestingFloatEvent interestingFloatEvent) {
        LogUtil.e("777777777777777777777777");
        if (null != wholeAdapter) {
            if (null != wholeAdapter.getData()) {
                wholeAdapter.notifyDataSetChanged();
                for (int i = 1; i < wholeAdapter.getData().size(); i++) {
                    StoryCustomShowItem storyCustomShowItem = wholeAdapter.getData().get(i);
                    if (null != storyCustomShowItem) {
                        if (storyCustomShowItem.itemType == 202) {
                            wholeAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

            }
        }
    }


    /**
     * Ignores a null or empty id list. The adapter is told about the whole list once, while the
     * local database and the downloader are updated id by id, and only for ids above zero. An id
     * of 0 or below still reaches the adapter calls.
     */
    @Subscribe
    public void onEventpayOk(PayOkEvent mydelUnLockEvent) {
        List<Integer> productids = mydelUnLockEvent.productids;
        if (null != productids) {
            if (productids.size() == 0) {
                return;
            }
            if (null != wholeAdapter) {
                wholeAdapter.notifyItemChangeBuyed(productids);
                wholeAdapter.notifyItemChangeUnlock("", -1);
            }
            for (int i = 0; i < productids.size(); i++) {
                // The database instance is fetched again on each pass and skipped when null.
                final KSStoryDatabaseHelper db = KSStoryDatabaseHelper.getInstance();
                if (null != db) {
                    if (productids.get(i) > 0)
                        db.setStoryAlreadBuyedInProduct(productids.get(i));
                }
                DownloaderManager manager = DownloaderManager.getInstance();
                if (null != manager) {
                    // The downloader is updated only when it reports ready; an id that arrives
                    // while it is not ready is skipped for the downloader, and the loop does not
                    // retry it.
                    if (manager.isReady()) {
                        if (productids.get(i) > 0)
                            manager.setStoryAlreadBuyedInProduct(productids.get(i));
                    }
                }
            }
        }
    }

    /**
     * Empty URLs are ignored. The URL is stored even when the icon view does not exist yet, and
     * shown once initView binds it; animated images play automatically.
     */
    public void setUpMoyiMoIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        moyimoViewUrl = url;
        if (moyimoView != null) {
            // A new controller is built on each call and replaces the one already on the view, so
            // a later URL overrides an earlier one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(true)
                    .build();
            moyimoView.setController(controller);
        }

    }

    /**
     * Refreshes the playing icon for every state. The adapter row update runs only for states 1, 2
     * and 3, and all three make the same call with the event's play URL and voice id.
     */
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent exoPlayStateEvent) {
        freshPlayingIcon();
        if (null != wholeAdapter) {
            if (exoPlayStateEvent.state == 3) {
                LogUtil.e(exoPlayStateEvent.voiceId + "匹配***********");
                wholeAdapter.notifyItemChangeListned(exoPlayStateEvent.playUrl, exoPlayStateEvent.voiceId);
            } else if (exoPlayStateEvent.state == 1) {
                wholeAdapter.notifyItemChangeListned(exoPlayStateEvent.playUrl, exoPlayStateEvent.voiceId);
            } else if (exoPlayStateEvent.state == 2) {
                wholeAdapter.notifyItemChangeListned(exoPlayStateEvent.playUrl, exoPlayStateEvent.voiceId);
            }
        }
    }

    /**
     * A bound account triggers a full refresh of every section.
     */
    @Subscribe
    public void onEventAccountBindSuc(AccountBindSuccessEvent accountBindEvent) {
        onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The order here matters. Views are looked up before setUpMoyiMoIcon replays the stored URL,
     * and the header is created before setupBannerView and addHeader use it. The saved search key
     * is shown before onRefresh, which may replace it with a fresh one.
     */
    @Override
    protected void initView(View mContentView) {
        super.initView(mContentView);
        // Keeps this instance across configuration changes, so fields such as banners, the paging
        // cursor and the stored icon URL survive view recreation.
        setRetainInstance(true);
        BusProvider.getInstance().register(this);

        mUfoIv = (SimpleDraweeView) mContentView.findViewById(R.id.home_ufo_iv);
        // The tag is set only by getUFOData after a usable response, so a click before data
        // arrives is ignored. Otherwise the click records the content id and type, then jumps to
        // the ad target.
        mUfoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdBanner tag = (AdBanner) v.getTag();
                if (tag == null) {
                    return;
                }
                com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
                data.put("contentid", tag.contentid + "");
                data.put("contenttype", tag.contenttype);
                AnalysisBehaviorPointRecoder.home_ufo(data.toString());
                KaishuJumpUtils.jumpAdBanner(tag, getContext());
            }
        });
        moyimoView = (SimpleDraweeView) mContentView.findViewById(R.id.home_moyimo_iv);
        moyimoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(OneTouchNewActivity.class, getContext());
            }
        });
        // An empty or null stored URL returns at once inside setUpMoyiMoIcon.
        setUpMoyiMoIcon(moyimoViewUrl);
        icon_playing = (ImageView) mContentView.findViewById(R.id.icon_playing);
        icon_playing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioIconViewClickFunction();
            }
        });
        tv_search = (TextView) mContentView.findViewById(R.id.tv_search);
        relativeLayout_edit_area = mContentView.findViewById(R.id.relativeLayout_edit_area);
        relativeLayout_edit_area.setOnClickListener(this);
        if (null != getRecyclerView()) {
            // With no item animator, the notifyItemChanged calls from the bus handlers redraw rows
            // in place without a change animation.
            getRecyclerView().setItemAnimator(null);  //暂时移除刷新时候的动画
        }
        // An exception from header creation is printed and startup continues. setupBannerView
        // returns early when convenientBanner is null.
        try {//这个会有空指针
            creatHeaderView();
        } catch (Exception e) {//捕获以下
            e.printStackTrace();
        }
        setupBannerView();
        addHeader();
        // Falls back to the literal default key when nothing has been saved yet.
        defaultSearchKey = (String) SPUtils.get("search_key", "反比例函数");
        tv_search.setText(defaultSearchKey);
        // A stored time of 0 means no key was ever fetched, which forces a fetch. For example, a
        // fetch made earlier today gives isSampleDay true, and onRefresh then skips getSearchKey.
        long lastTime = (long) SPUtils.get("home_page_key_lastest_search_time", 0l);
        long currentTime = System.currentTimeMillis();
        if (lastTime <= 0) {
            isSampleDay = false;
        } else {
            isSampleDay = CommonUtils.isSameDate(new Date(lastTime), new Date(currentTime));
        }
        onRefresh();
    }

    /**
     * Records the click first. If PlayingControlHelper reports nothing available to control, a
     * play list is built and started; otherwise the player screen opens directly.
     */
    public void audioIconViewClickFunction() {
        AnalysisBehaviorPointRecoder.globalfret();
        if (!PlayingControlHelper.isAvailable()) {
            gotoHomeStoryPageFirstStoryOrHistoryList();
        } else {
            CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
        }
    }

    /**
     * Inflates the header with the carousel and five nav slots. The three lists are filled in the
     * same order, so index j refers to the image, title and click group of slot j, and nav results
     * are written slot by slot using that index. Each group routes its clicks to onClick, where
     * the tag set on it picks the action.
     */
    private void creatHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_story_top_banner, null, false);
        DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
        headerView = view;
        headerView.setLayoutParams(layoutParams);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        homebutton_iv1 = (SimpleDraweeView) view.findViewById(R.id.homebutton_iv1);
        homebutton_iv2 = (SimpleDraweeView) view.findViewById(R.id.homebutton_iv2);
        homebutton_iv3 = (SimpleDraweeView) view.findViewById(R.id.homebutton_iv3);
        homebutton_iv4 = (SimpleDraweeView) view.findViewById(R.id.homebutton_iv4);
        homebutton_iv5 = (SimpleDraweeView) view.findViewById(R.id.homebutton_iv5);
        homebutton_tv1 = (TextView) view.findViewById(R.id.homebutton_tv1);
        homebutton_tv2 = (TextView) view.findViewById(R.id.homebutton_tv2);
        homebutton_tv3 = (TextView) view.findViewById(R.id.homebutton_tv3);
        homebutton_tv4 = (TextView) view.findViewById(R.id.homebutton_tv4);
        homebutton_tv5 = (TextView) view.findViewById(R.id.homebutton_tv5);
        homebutton_group1 = view.findViewById(R.id.cat_group1);
        homebutton_group2 = view.findViewById(R.id.cat_group2);
        homebutton_group3 = view.findViewById(R.id.cat_group3);
        homebutton_group4 = view.findViewById(R.id.cat_group4);
        homebutton_group5 = view.findViewById(R.id.cat_group5);

        homebutonIVArray = new ArrayList<>();
        homebutonIVArray.add(homebutton_iv1);
        homebutonIVArray.add(homebutton_iv2);
        homebutonIVArray.add(homebutton_iv3);
        homebutonIVArray.add(homebutton_iv4);
        homebutonIVArray.add(homebutton_iv5);

        homebutonTVArray = new ArrayList<>();
        homebutonTVArray.add(homebutton_tv1);
        homebutonTVArray.add(homebutton_tv2);
        homebutonTVArray.add(homebutton_tv3);
        homebutonTVArray.add(homebutton_tv4);
        homebutonTVArray.add(homebutton_tv5);

        homebutonGroupArray = new ArrayList<>();
        homebutonGroupArray.add(homebutton_group1);
        homebutonGroupArray.add(homebutton_group2);
        homebutonGroupArray.add(homebutton_group3);
        homebutonGroupArray.add(homebutton_group4);
        homebutonGroupArray.add(homebutton_group5);

        homebutton_group1.setOnClickListener(this);
        homebutton_group2.setOnClickListener(this);
        homebutton_group3.setOnClickListener(this);
        homebutton_group4.setOnClickListener(this);
        homebutton_group5.setOnClickListener(this);
    }

    /**
     * Calling adListCache with null reads the cache, while initBanner passes a response to store
     * one. Banners are replaced only when the cached text parses with errcode 0 and a non-null
     * result.
     */
    private void restoreBannerFromCache() {
        String response = NetCacheUtils.adListCache(null);
        if (!TextUtils.isEmpty(response)) {
            AdBannerListData adBannerListData = AdBannerListData.parse(response);
            if (null != adBannerListData) {
                if (adBannerListData.errcode == 0) {
                    if (null != adBannerListData.result) {
                        // If the cached result has no list, banners becomes null and
                        // setupBannerView hides the carousel.
                        banners = ((AdBannerListData) adBannerListData.result).list;
                        setupBannerView();
                    }
                }
            }
        }
    }

    /**
     * Applies the same checks as the live nav response and fills at most as many slots as exist.
     * With five slots, a cached list of seven fills five and drops two; a list of three leaves
     * slots four and five as they were.
     */
    private void restoreHomeItemsFromeCache() {
        String response = NetCacheUtils.getHomeVipListCache(null);
        if (!TextUtils.isEmpty(response)) {
            HomeButtonItemData mHomeButtonItemData = HomeButtonItemData.parse(response);
            if (null == mHomeButtonItemData) return;
            if (mHomeButtonItemData.errcode != 0) return;
            if (null == mHomeButtonItemData.result) return;
            if (null == ((HomeButtonItemData) mHomeButtonItemData.result).getList()) return;
            if (((HomeButtonItemData) mHomeButtonItemData.result).getList().isEmpty())
                return;
            List<HomeButtonItem> result = ((HomeButtonItemData) mHomeButtonItemData.result).getList();
            for (int j = 0; j < result.size() && j < homebutonIVArray.size(); j++) {
                HomeButtonItem model = result.get(j);
                homebutonIVArray.get(j).setImageURI(model.iconurl);
                homebutonTVArray.get(j).setText(model.title);
                homebutonGroupArray.get(j).setTag(model);
            }
        }
    }

    /**
     * Parsing runs on a background thread and stores the items in TshowItems. onPostExecute then
     * runs on the main thread, copies the layout cursor values and replaces the adapter content.
     * An empty item list leaves the adapter untouched. page and bCanloadMore are not changed here.
     */
    private void restoreDayRecommendFromeCache() {
        final String response = NetCacheUtils.dayRecommendCache(null);
        if (!TextUtils.isEmpty(response)) {
            new AsyncTask<Void, Void, StoryLayoutData>() {
                @Override
                protected StoryLayoutData doInBackground(Void... data) {
                    StoryLayoutData mStoryLayoutData = StoryLayoutData.parse(response);
                    if (null != mStoryLayoutData) {
                        if (null != mStoryLayoutData.result && mStoryLayoutData.errcode == 0) {
                            TshowItems = ((StoryLayoutData) mStoryLayoutData.result).changeToShowItem();
                            return mStoryLayoutData;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(StoryLayoutData mStoryLayoutData) {
                    super.onPostExecute(mStoryLayoutData);
                    if (null != mStoryLayoutData) {
                        if (null != mStoryLayoutData.result) {
                            if (null != TshowItems) {
                                if (!TshowItems.isEmpty()) {
                                    lastlayoutid = mStoryLayoutData.result.getLastlayoutid();
                                    lastlayout = mStoryLayoutData.result.getLastlayout();
                                    lastLayoutIndex = mStoryLayoutData.result.getLastLayoutIndex();
                                    lastLayoutTitle = mStoryLayoutData.result.getLastLayoutTitle();
                                    adapterFresh(TshowItems);
                                }
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Uses a six-column grid, where each item's getSpanSize sets its width: span 6 fills a row, 3
     * takes half and 2 takes a third. The adapter's inner touch listener is attached to the
     * recycler, and load-more callbacks come back to onLoadMore.
     */
    @Override
    protected BaseQuickAdapter createAdapter() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        getRecyclerView().setLayoutManager(layoutManager);
        wholeAdapter = new HomeStoryRecyclerAdapter(this);
        BaseQuickAdapter.SpanSizeLookup spanSizeLookup = new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // With no data, every position gets a span of 0.
                if (null != wholeAdapter.getData()) {
                    if (wholeAdapter.getData().size() != 0) {
                        int spanSize = 0;
                        try {
                            spanSize = wholeAdapter.getData().get(i).getSpanSize();
                        } catch (Exception e) {
                        }
                        return spanSize;
                    }
                }
                return 0;
            }
        };
        wholeAdapter.setSpanSizeLookup(spanSizeLookup);
        wholeAdapter.setOnLoadMoreListener(this);
        getRecyclerView().addOnItemTouchListener(wholeAdapter.innerItemListner);
        return wholeAdapter;
    }

    /**
     * The banner position is checked against banners, the same list the carousel was built from.
     * Items without a contenttype are ignored. The title, ad id, content type and position are
     * logged before the jump.
     */
    @Override
    public void onItemClick(int position) {
        if (null != banners) {
            if (banners.size() > position) {
                AdBanner adBanner = banners.get(position);
                if (null != adBanner) {
                    if (null != adBanner.contenttype) {
                        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
                        data.put("title", adBanner.title);
                        data.put("adid", adBanner.adid);
                        data.put("contenttype", adBanner.contenttype);
                        data.put("subscript", position);
                        AnalysisBehaviorPointRecoder.home_banner(data.toString());
                        KaishuJumpUtils.homeTopJumpLoopAdBanner(getContext(), adBanner, "home");
                    }
                }
            }
        }
    }

    /**
     * Hides the carousel when there are no banners. A single banner gets no indicator, no looping
     * and no auto-turn. Two or more get an indicator, looping and a page turn every 4000 ms. Each
     * call installs the pages again, so a later banner list replaces the earlier one.
     */
    private void setupBannerView() {
        if (null == convenientBanner)
            return;
        if (null == banners || banners.size() == 0) {
            convenientBanner.setVisibility(View.GONE);
            return;
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }
        if (banners.size() < 2) {
            convenientBanner//设置数据
                    .setPages(
                            new CBViewHolderCreator<AdBannerImageHolderView>() {
                                @Override
                                public AdBannerImageHolderView createHolder() {
                                    return new AdBannerImageHolderView();
                                }
                            }, banners)
                    .setOnItemClickListener(this);
            convenientBanner.setCanLoop(false);
        } else {
            convenientBanner//设置数据
                    .setPages(
                            new CBViewHolderCreator<AdBannerImageHolderView>() {
                                @Override
                                public AdBannerImageHolderView createHolder() {
                                    return new AdBannerImageHolderView();
                                }
                            }, banners)
                    .setPageIndicator(new int[]{R.drawable.rolling_2, R.drawable.rolling_1})
                    .setOnItemClickListener(this);
            convenientBanner.setCanLoop(true);
            convenientBanner.startTurning(4000);
        }
    }

    /**
     * Resumes the auto-turn stopped in onPause and updates the playing icon, since playback may
     * have changed while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        freshPlayingIcon();
        if (null != convenientBanner) {
            if (!convenientBanner.isTurning()) {
                convenientBanner.startTurning(4000);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the carousel only if it is turning, which pairs with the restart in onResume.
        if (null != convenientBanner) {//是否在轮播
            if (convenientBanner.isTurning()) {
                convenientBanner.stopTurning();
            }
        }
        super.onPause();
    }

    /**
     * The search area opens search with the current default key. Nav groups act on the
     * HomeButtonItem tag set when nav data was applied, so a group tapped before any data loaded
     * does nothing. An unknown contenttype only records the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout_edit_area:
                AnalysisBehaviorPointRecoder.home_search();
                SearchActivity.startActivity(getContext(), defaultSearchKey, 1);
                break;
            case R.id.cat_group1:
            case R.id.cat_group2:
            case R.id.cat_group3:
            case R.id.cat_group4:
            case R.id.cat_group5:
                HomeButtonItem homeButtonItem2 = (HomeButtonItem) v.getTag();
                if (null != homeButtonItem2) {
                    com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
                    data.put("navname", homeButtonItem2.title);
                    AnalysisBehaviorPointRecoder.home_nav(data.toString());
                    if ("nav_assortment".equals(homeButtonItem2.contenttype)) {
                        AllCategoriesActivity.startActivity(getContext(), homeButtonItem2.title);
                    } else if ("nav_lateststory".equals(homeButtonItem2.contenttype)) {
                        HomeNavItem item = new HomeNavItem();
                        item.name = "最新题目";
                        item.navid = "100002";
                        LatestAblumListActivity.startActivity(getContext(), item);
                    } else if ("nav_newalbum".equals(homeButtonItem2.contenttype)) {
                        if (DiantiApplication.isLogined()) {
                            String birthday = DiantiApplication.getMasterUser().getBirthday();
                            if (birthday != null && !birthday.equals("")) {
                                AblumRecommendActivity.startActivity(getContext(), "create", null);
                            } else {
                                ToastUtil.toast("请先完善生日信息");
                            }
                        } else {
                            LoginChooseActivity.startActivity(getContext());
                        }
                    } else if ("nav_tag".equals(homeButtonItem2.contenttype)) {
                        TagBean item = new TagBean();
                        item.setTagid(homeButtonItem2.contentid);
                        item.setTagname(homeButtonItem2.title);
                        TagStoryListActivity.startActivity(getContext(), item, false);
                    } else if ("special".equals(homeButtonItem2.contenttype)) {
                        if (!TextUtils.isEmpty(homeButtonItem2.contentid) && Integer.parseInt(homeButtonItem2.contentid) > 0) {
                            SpecialActivity.startActivity(HomeStoryFragment.this.getContext(), Integer.parseInt(homeButtonItem2.contentid));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once while hview is null. page is reset to 0 so the first-page request asks for
     * page 1. The search key is fetched only on a new day. If any of the banner, nav or item
     * loaders returns false, as they do when offline, the refresh indicator ends here right away;
     * otherwise the nav and item callbacks end it.
     */
    @Override
    public void onRefresh() {
        if (null == hview) return;
        page = 0;
        boolean isBannerOK = false;
        boolean isNavOK = false;
        boolean isStoryRecommendOK = false;
        if (!isSampleDay) {
            getSearchKey();
        }
        getUFOData();
        isBannerOK = initBanner();
        isNavOK = getNavList();
        isStoryRecommendOK = initStoryRecommend();
        if (!(isBannerOK && isStoryRecommendOK && isNavOK)) {
            endFreshingView();
        }
    }

    /**
     * Any failed check hides the floating icon. On success the image URL is set and the model is
     * stored as the tag that the click handler reads.
     */
    private void getUFOData() {
        HttpRequestHelper.getUFOInfo(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                HomeUfoBean homeUfoData = HomeUfoBean.parse(response);
                if (null == homeUfoData || 0 != homeUfoData.errcode) {
                    mUfoIv.setVisibility(View.GONE);
                    return null;
                }
                if (null == homeUfoData.result) {
                    mUfoIv.setVisibility(View.GONE);
                    return null;
                }
                if (null == homeUfoData.result.ufo) {
                    mUfoIv.setVisibility(View.GONE);
                    return null;
                }
                AdBanner model = homeUfoData.result.ufo;
                if (model != null && !TextUtils.isEmpty(model.imgurl)) {
                    mUfoIv.setImageURI(model.imgurl);
                    mUfoIv.setTag(model);
                    return homeUfoData;
                } else {
                    mUfoIv.setVisibility(View.GONE);
                    return null;
                }
            }
        });
    }

    /**
     * When offline, fills the nav slots from cache and returns false so onRefresh ends the
     * indicator. Otherwise it returns what the request helper returns. The callback ends the
     * indicator first, then each failed check falls back to cache.
     */
    private boolean getNavList() {
        if (!CommonUtils.isNetworkAvailable()) {//没有网络的情况下显示缓存数据
            restoreHomeItemsFromeCache();
            return false;
        }
        return HttpRequestHelper.getHomeStoryNavList(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                HomeButtonItemData mHomeButtonItemData = HomeButtonItemData.parse(response);
                if (null == mHomeButtonItemData) {//出现空的情况就显示缓存数据
                    restoreHomeItemsFromeCache();
                    return null;
                }
                if (mHomeButtonItemData.errcode != 0) {//出现错误码的情况就显示缓存数据
                    restoreHomeItemsFromeCache();
                    return null;
                }
                if (null == mHomeButtonItemData.result) {//出现空的情况就显示缓存数据
                    restoreHomeItemsFromeCache();
                    return null;
                }
                if (null == ((HomeButtonItemData) mHomeButtonItemData.result).getList()) {//出现空的情况就显示缓存数据
                    restoreHomeItemsFromeCache();
                    return null;
                }
                if (((HomeButtonItemData) mHomeButtonItemData.result).getList().isEmpty()) {//出现空的情况就显示缓存数据
                    restoreHomeItemsFromeCache();
                    return null;
                }
                List<HomeButtonItem> result = ((HomeButtonItemData) mHomeButtonItemData.result).getList();
                for (int j = 0; j < result.size() && j < homebutonIVArray.size(); j++) {
                    HomeButtonItem model = result.get(j);
                    homebutonIVArray.get(j).setImageURI(model.iconurl);
                    homebutonTVArray.get(j).setText(model.title);
                    homebutonGroupArray.get(j).setTag(model);
                }
                // Only responses that pass every check are cached, so a later cache read finds a
                // non-empty list.
                NetCacheUtils.getHomeVipListCache(response);
                return mHomeButtonItemData;
            }
        });
    }

    /**
     * Requests page + 1 with 20 items per page; after onRefresh this is page 1. The response is
     * parsed on a background thread. On success onPostExecute enables load-more, sets page to 1,
     * stores the layout cursor used by onLoadMore, replaces the adapter content and caches the
     * response.
     */
    private boolean initStoryRecommend() {
        if (!CommonUtils.isNetworkAvailable()) {//没有网络的情况下显示缓存数据
            restoreDayRecommendFromeCache();
            return false;
        }
        return HttpRequestHelper.homeFixableLayout(page + 1, 20, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                new AsyncTask<Void, Void, StoryLayoutData>() {
                    @Override
                    protected StoryLayoutData doInBackground(Void... data) {
                        StoryLayoutData mStoryLayoutData = StoryLayoutData.parse(response);
                        if (null != mStoryLayoutData) {
                            if (null != mStoryLayoutData.result && mStoryLayoutData.errcode == 0) {
                                TshowItems = ((StoryLayoutData) mStoryLayoutData.result).changeToShowItem();
                                return mStoryLayoutData;
                            }
                        }
                        restoreDayRecommendFromeCache();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(StoryLayoutData mStoryLayoutData) {
                        super.onPostExecute(mStoryLayoutData);
                        if (null != mStoryLayoutData) {
                            if (null != mStoryLayoutData.result) {
                                // Setting page to 1 makes the next onLoadMore ask for page 2.
                                bCanloadMore = true;
                                page = 1;
                                if (null != TshowItems && !TshowItems.isEmpty()) {
                                    lastlayoutid = mStoryLayoutData.result.getLastlayoutid();
                                    lastlayout = mStoryLayoutData.result.getLastlayout();
                                    lastLayoutIndex = mStoryLayoutData.result.getLastLayoutIndex();
                                    lastLayoutTitle = mStoryLayoutData.result.getLastLayoutTitle();
                                    adapterFresh(TshowItems);
                                    // The cache is written only when the page produced items; an
                                    // empty page falls back to the cached copy.
                                    NetCacheUtils.dayRecommendCache(response);
                                } else {
                                    restoreDayRecommendFromeCache();
                                }
                            }
                        }
                    }
                }.execute();
                return null;
            }
        });
    }

    /**
     * When no more pages are expected, the load-more state ends at once. Otherwise it requests
     * page + 1 along with lastlayoutid. For example, after the first page (page 1) it asks for 2;
     * a reply with page_no 2, more true and 20 items sets page to 2 and keeps load-more on, so the
     * next call asks for 3.
     */
    @Override
    public void onLoadMore() {
        if (!bCanloadMore) {
            adapterLoadComplete();
            return;
        }
        HttpRequestHelper.homeFixableLayoutNextPage(page + 1, 20, lastlayoutid, new StringCallbackRequestCall() {
            @Override
            public void netError() {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                new AsyncTask<Void, Void, StoryLayoutPageNextData>() {
                    @Override
                    protected StoryLayoutPageNextData doInBackground(Void... data) {
                        StoryLayoutPageNextData mStoryLayoutPageNextData = StoryLayoutPageNextData.parse(response);
                        return mStoryLayoutPageNextData;
                    }

                    @Override
                    protected void onPostExecute(StoryLayoutPageNextData mStoryLayoutPageNextData) {
                        super.onPostExecute(mStoryLayoutPageNextData);
                        if (null != mStoryLayoutPageNextData && mStoryLayoutPageNextData.errcode == 0) {
                            if (null != mStoryLayoutPageNextData.result) {
                                List<StoryLayoutItem> list_data = mStoryLayoutPageNextData.result.list;
                                // Load-more stays on only when the server reports more and this
                                // page returned at least one item.
                                bCanloadMore = ((StoryLayoutPageNextData) mStoryLayoutPageNextData.result).more && list_data != null && list_data.size() > 0;
                                page = ((StoryLayoutPageNextData) mStoryLayoutPageNextData.result).page_no;
                                // New items are built with the last layout values from the first
                                // page, so the appended page continues that layout.
                                List<StoryCustomShowItem> newItems = ((StoryLayoutPageNextData) mStoryLayoutPageNextData.result).changeToShowItem(lastlayout, lastlayoutid, lastLayoutIndex, lastLayoutTitle);
                                adapterLoadMore(newItems);
                            } else {
                                adapterLoadError();
                            }
                        } else {
                            // Shows the raw response text in a toast when the reply cannot be
                            // parsed or has a non-zero errcode.
                            ToastUtil.showMessage(response);
                            adapterLoadError();
                        }
                    }
                }.execute();
                return null;
            }
        });
    }

    /**
     * First choice is the saved history list: playback starts at the first entry whose
     * getPlaying() is 1, else at index 0, and the list is not written to the database. Second
     * choice is the first grid item whose listen item has contenttype "story" and a fee type other
     * than "01"; it is fetched again and played with database writing on. If neither exists,
     * nothing happens.
     */
    private void gotoHomeStoryPageFirstStoryOrHistoryList() {
        StoryBean storyBean = null;
        List<StoryBean> mlList = new ArrayList<>();
        List<StoryBeanChild> storyBeanChildList = PlayingProgressCacheHelper.getInstance().getAllStorysPlayingList();
        if (null == storyBeanChildList) {
            storyBeanChildList = new ArrayList<>();
        }
        if (storyBeanChildList.size() > 0) {
            int playFrom = 0;
            for (int i = 0; i < storyBeanChildList.size(); i++) {
                StoryBeanChild storyBeanChild = storyBeanChildList.get(i);
                int isPlaying = 0;
                isPlaying = storyBeanChild.getPlaying();
                if (isPlaying == 1) {
                    playFrom = i;
                    break;
                }
            }
            mlList.addAll(storyBeanChildList);
            String playListTitle = "播放列表";
            clickStory(mlList, false, playListTitle, playFrom, 0);
            return;
        }
        if (null != wholeAdapter) {
            if (null != wholeAdapter.getData()) {
                if (wholeAdapter.getData().size() > 0) {
                    for (StoryCustomShowItem tempshowItem : wholeAdapter.getData()) {
                        if (null != tempshowItem.listenItem) {
                            if ("story".equals(tempshowItem.listenItem.contenttype)) {
                                StoryBean story = tempshowItem.listenItem.story;
                                if (null != story) {
                                    if (!"01".equals(story.getFeetype())) {
                                        storyBean = story;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (null == storyBean) return;
        clickStory(storyBean, true, storyBean.getStoryname(), 0, 0);
    }

    /**
     * Rejects a null story or a story id of 0 or below with a toast. Otherwise it fetches the
     * latest story info and, on a valid result, wraps it in a one-item list and hands it to the
     * list overload. A failed fetch plays nothing.
     */
    private void clickStory(StoryBean listenItem, final boolean bWriteToDB, final String titleStr, int index, long inprogress) {
        if (null == listenItem || listenItem.getStoryid() <= 0) {
            ToastUtil.showMessage("题目信息异常");
            return;
        }
        final int storyid = listenItem.getStoryid();
        HttpRequestHelper.getStoryInfo(storyid, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                StoryBean retMsg = StoryBean.parse(response);
                if (null != retMsg) {
                    if (retMsg.errcode == 0) {
                        if (retMsg.result != null) {
                            List<StoryBean> mList = new ArrayList<>();
                            mList.add(retMsg.result);
                            clickStory(mList, bWriteToDB, titleStr, index, inprogress);
                            return retMsg;
                        }
                    }
                }
                return null;
            }
        });

    }

    /**
     * Clears any album bean first, then sets the list, title and start index, and only after that
     * starts playback and opens the player screen.
     */
    private void clickStory(List<StoryBean> mListenItem, boolean bWriteToDB, String titleStr, int index, long inprogress) {
        PlayingControlHelper.setAblumBean(null);
        LogUtil.e("从缓存读取数据列表");
        PlayingControlHelper.setPlayingList(mListenItem, bWriteToDB);
        PlayingControlHelper.setTitle(titleStr);
        PlayingControlHelper.setPlayFrom(index);
        PlayingControlHelper.play(getContext());
        CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
    }

    /**
     * When offline, restores cached banners and returns false. A reply that fails a check falls
     * back to cache. Items pass through getRealList; if none are left, the current banners stay
     * and nothing is cached. Otherwise the carousel is rebuilt and the raw response stored.
     */
    private boolean initBanner() {
        if (!CommonUtils.isNetworkAvailable()) {//没有网络的情况下显示缓存数据
            restoreBannerFromCache();
            return false;
        }
        return HttpRequestHelper.adList(new StringCallbackRequestCall() {

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AdBannerListData mAdBannerListData = AdBannerListData.parse(response);
                if (null == mAdBannerListData) {
                    restoreBannerFromCache();
                    return null;
                }
                if (null == mAdBannerListData.result || mAdBannerListData.errcode != 0) {
                    restoreBannerFromCache();
                    return mAdBannerListData;
                }
                if (null == mAdBannerListData.result.list || mAdBannerListData.result.list.isEmpty()) {
                    restoreBannerFromCache();
                    return mAdBannerListData;
                }
                List<AdBanner> tempBanner = getRealList(((AdBannerListData) mAdBannerListData.result).list);
                if (null == tempBanner)
                    return mAdBannerListData;
                if (tempBanner.isEmpty())
                    return mAdBannerListData;
                banners = tempBanner;
                setupBannerView();
                NetCacheUtils.adListCache(response);
                return mAdBannerListData;
            }
        });
    }

    /**
     * Keeps, in order, only the banners whose content type and id KaishuJumpUtils accepts, and
     * always returns a new list. For example, three banners with an unsupported middle one give a
     * list of two.
     */
    private List<AdBanner> getRealList(List<AdBanner> list) {
        List<AdBanner> mList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AdBanner model = list.get(i);
            if (KaishuJumpUtils.isSupportedType(model.contenttype, model.contentid)) {
                mList.add(model);
            }
        }
        return mList;
    }

    /**
     * Uses only the first list entry. A non-empty name updates the key, the search text and the
     * saved key, and also records the current time so initView on the same date skips the next
     * fetch. Nothing is saved when tv_search is null.
     */
    private void getSearchKey() {
        HttpRequestHelper.getSearchKey(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                HomeSearchKeyBean mHomeSearchKeyBean = HomeSearchKeyBean.parse(response);
                if (null != mHomeSearchKeyBean) {
                    if (mHomeSearchKeyBean.errcode != 0)
                        return mHomeSearchKeyBean;
                    HomeSearchKeyBean.ResultBean result = mHomeSearchKeyBean.result;
                    if (null == result)
                        return null;
                    List<HomeSearchKeyBean.ResultBean.ListBean> list = result.getList();
                    if (null == list)
                        return null;
                    if (list.isEmpty())
                        return null;
                    List<HomeSearchKeyBean.ResultBean.ListBean> tempList = list;
                    HomeSearchKeyBean.ResultBean.ListBean item = tempList.get(0);
                    if (null == item)
                        return null;
                    String name = item.getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (null != tv_search) {
                            defaultSearchKey = name;
                            tv_search.setText(name);
                            SPUtils.put("search_key", defaultSearchKey);
                            SPUtils.put("home_page_key_lastest_search_time", System.currentTimeMillis());
                        }
                    }
                }
                return mHomeSearchKeyBean;
            }
        });
    }

    /**
     * Always leaves the icon visible. While the music service is playing, the animated resource is
     * cast to AnimationDrawable, shown and started; otherwise a static drawable is shown.
     */
    private void freshPlayingIcon() {
        if (null == icon_playing)
            return;
        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable loadingAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            icon_playing.setImageDrawable(loadingAnimation);
            icon_playing.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            Drawable mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            icon_playing.setImageDrawable(mDrawable);
            icon_playing.setVisibility(View.VISIBLE);
        }
    }

    private ImageView icon_playing;
    private View relativeLayout_edit_area;
    private ConvenientBanner convenientBanner;
    private SimpleDraweeView homebutton_iv1, homebutton_iv2, homebutton_iv3, homebutton_iv4, homebutton_iv5;
    private TextView homebutton_tv1, homebutton_tv2, homebutton_tv3, homebutton_tv4, homebutton_tv5;
    private View homebutton_group1, homebutton_group2, homebutton_group3, homebutton_group4, homebutton_group5;
    /**
     * Created in createAdapter; bus handlers check it for null because events can arrive before it
     * exists.
     */
    private HomeStoryRecyclerAdapter wholeAdapter;
    private TextView tv_search;
        /**
         * Shown in the search bar and passed to SearchActivity; replaced by the saved key in
         * initView and by getSearchKey.
         */
        private String defaultSearchKey = "反比例函数";
    /**
     * These four values describe the last layout of the first page, whether loaded from the
     * network or from cache. onLoadMore sends lastlayoutid and passes all four to changeToShowItem
     * so the next page continues that layout; each stays -1 or null until a first page with items
     * arrives.
     */
    private int lastlayoutid = -1;
    private int lastlayout = -1;
    private int lastLayoutIndex = -1;
    private String lastLayoutTitle;
    /**
     * Written on a background thread in doInBackground and read on the main thread in
     * onPostExecute of the same task.
     */
    List<StoryCustomShowItem> TshowItems = null;
    /**
     * These three lists are index-aligned: slot j's image, title and click group sit at index j in
     * each.
     */
    private ArrayList<SimpleDraweeView> homebutonIVArray;
    private ArrayList<TextView> homebutonTVArray;
    private ArrayList<View> homebutonGroupArray;
    /**
     * Stays null until banner data arrives; shared by the carousel pages and onItemClick, so a
     * click position indexes the same list the pages came from.
     */
    private List<AdBanner> banners = null;
    private SimpleDraweeView moyimoView;
    /**
     * Floating ad icon; its tag, when set by getUFOData, is the AdBanner its click opens.
     */
    private SimpleDraweeView mUfoIv;
}
