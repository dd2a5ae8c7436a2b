/*
 * Shows a paged list of VIP products under a banner header and keeps purchase state in sync.
 * onRefresh resets page to 0 and requests page + 1. Each reply sets page from the server's
 * page_no, replaces the list on page 1 and appends otherwise, and sets bCanloadMore, which
 * onLoadMore checks before asking for the next page. Each reply also replaces banners with its
 * filtered banner list, but bBannerInit ensures the banner pager is built only once per refresh. A
 * PayOkEvent marks paid products in the adapter, and banner taps jump through KaishuJumpUtils.
 */
package com.telrolin.dtstory.pages.simple;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.AllVipProductRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.AdBanner;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.VipAllData;
import com.telrolin.dtstory.bean.VipListBean;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.holderviewforbanner.VipBannerHolderView;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * VIP 专属专辑列表
 */
public class AllVipProductActivity extends CommonAudioColumnRecycleViewActivity<CommonProductsBean> implements OnItemClickListener {

    private AllVipProductRecyclerAdapter adapter;
    private ConvenientBanner convenientBanner;
    /**
     * Banners of a type KaishuJumpUtils supports, taken from the latest reply; onItemClick indexes
     * into this list.
     */
    private List<AdBanner> banners;
    /**
     * Set once the pager is built from a non-empty list and cleared by onRefresh; while it is
     * false, each reply retries setupBannerView.
     */
    private boolean bBannerInit = false;

    @Override
    protected void initContentView(Bundle arg0) {
        AnalysisBehaviorPointRecoder.vip_story_list_show();
        showFreshingView();
        // The request is asynchronous and the header is created right after it; setupBannerView
        // returns early while convenientBanner is still null.
        onRefresh();
        creatHeaderView();
    }

    private void creatHeaderView() {
        headervvv = LayoutInflater.from(getContext()).inflate(R.layout.vipall_top_banner, null, false);
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
        headervvv.setLayoutParams(lp);
        convenientBanner = headervvv.findViewById(R.id.vip_list_convenientBanner);
        addHeader();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_vip_all_old;
    }

    @Override
    protected String getMidTitleName() {
        return "收费题目";
    }

    @Override
    protected String getUmPageRealName() {
        return "收费题目";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }


    @Override
    protected void onDestroy() {
        AnalysisBehaviorPointRecoder.vip_story_list_back();
        super.onDestroy();
    }

    /**
     * EventBus delivers payment results here; a null or empty id list, or no adapter yet, leaves
     * the list untouched.
     */
    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        List<Integer> productIds = event.productids;
        if (productIds != null && productIds.size() != 0) {
            if (adapter != null) {
                adapter.notifyItemChangeBuyed(productIds);
            }
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Created once; the item touch listener is added only on this first creation, so repeated
        // calls don't stack listeners.
        if (adapter == null) {
            adapter = new AllVipProductRecyclerAdapter();
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }

    private void setupBannerView() {
        if (convenientBanner == null) return;
        // With no supported banners the banner is hidden and bBannerInit stays false, so a later
        // reply can still show one.
        if (banners == null || banners.isEmpty()) {
            convenientBanner.setVisibility(View.GONE);
            return;
        }
        convenientBanner.setVisibility(View.VISIBLE);
        int size = banners.size();
        bBannerInit = true;
        // One banner gets no indicator, no looping and no auto-turn; two or more get the
        // two-drawable indicator, looping, and a page turn every 4000 ms.
        if (size < 2) {
            convenientBanner.setPages(new CBViewHolderCreator<VipBannerHolderView>() {
                @Override
                public VipBannerHolderView createHolder() {
                    return new VipBannerHolderView(getContext());
                }
            }, banners).setOnItemClickListener(this);
            convenientBanner.setCanLoop(false);
        } else {
            convenientBanner.setPages(new CBViewHolderCreator<VipBannerHolderView>() {
                @Override
                public VipBannerHolderView createHolder() {
                    return new VipBannerHolderView(getContext());
                }
            }, banners)
                    .setPageIndicator(new int[]{R.drawable.rolling_2, R.drawable.rolling_1})
                    .setOnItemClickListener(this);

            convenientBanner.setCanLoop(true);
            convenientBanner.startTurning(4000);
        }

    }

    @Override
    public void onLoadMore() {
        // When the last reply said there is nothing more, the footer is closed instead of sending
        // a request.
        if (!bCanloadMore) {
            adapterLoadComplete();
            return;
        }
        requestVIPList();
    }

    @Override
    public void onRefresh() {
        // Setting page to 0 makes requestVIPList ask for page 1.
        page = 0;
        bBannerInit = false;
        requestVIPList();
    }

    //请求数据
    private void requestVIPList() {
        // Requests page + 1: that is 1 after a refresh, and after a reply with page_no 3 the next
        // load-more asks for 4.
        HttpRequestHelper.getVipListData(page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                // After a refresh page is 0, so failures are shown in the list footer only once
                // the first page has loaded.
                if (page > 0) {
                    adapterLoadError();
                }
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String json, int id) {
                endFreshingView();

                VipAllData vip = VipAllData.parse(json);
                // An unparsable or failed reply shows a footer error only past the first page; the
                // list itself is left as is.
                if (vip == null || vip.errcode != 0 || vip.result == null) {
                    if (page > 0) {
                        adapterLoadError();
                    }
                    return vip;
                }

                VipListBean vipList = vip.result.vip_list;
                List<AdBanner> bs = getRealList(vip.result.banner_list);
                banners = bs;
                if (!bBannerInit) {
                    setupBannerView();
                }
                if (vipList == null) {
                    return vip;
                }
                List<CommonProductsBean> list = vipList.getList();
                // Load-more continues only when the server reports more and this page had items;
                // an empty page stops it.
                bCanloadMore = vipList.isMore() && list != null && list.size() > 0;
                page = vipList.getPage_no();
                if (list == null || list.isEmpty()) {
                    // An empty first page leaves the current list unchanged; an empty later page
                    // shows a footer error.
                    if (page > 1) {
                        adapterLoadError();
                    }
                    return vip;
                }
                // Page 1 replaces the adapter contents, and any later page is appended.
                if (page == 1) {
                    adapterFresh(list);
                } else {
                    adapterLoadMore(list);
                }
                endFreshingView();
                return vip;
            }
        });
    }


    /**
     * Keeps, in order, only the banners whose contenttype and contentid KaishuJumpUtils reports as
     * supported.
     */
    private List<AdBanner> getRealList(List<AdBanner> oblist) {
        ArrayList<AdBanner> tag = new ArrayList<>();
        for (AdBanner ninedt : oblist) {
            if (KaishuJumpUtils.isSupportedType(ninedt.contenttype, ninedt.contentid)) {
                tag.add(ninedt);
            }
        }
        return tag;
    }


    //banner
    @Override
    public void onItemClick(int position) {
        // Taps are ignored when offline, for a position outside banners, or for a banner without a
        // contenttype.
        if (!CommonUtils.isNetworkAvailable())
            return;
        if (banners == null || banners.size() <= position) {
            return;
        }
        AdBanner item = banners.get(position);
        if (item == null || item.contenttype == null) {
            return;
        }

        // The tap is recorded with the banner title before the jump.
        AnalysisBehaviorPointRecoder.vip_story_list_banner(item.title);
        KaishuJumpUtils.allVipProductActivity_AdBanner(getContext(), item);
    }
}
