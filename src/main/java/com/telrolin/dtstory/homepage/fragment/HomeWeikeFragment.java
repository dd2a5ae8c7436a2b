/*
 * Drives a home tab made of a header and a grid list. The header holds a swiping ad banner and
 * five navigation buttons. The grid list loads in pages. onRefresh starts three loads: banner,
 * navigation list and the first layout page. Each load falls back to response text cached through
 * NetCacheUtils when the network is down or the reply is unusable, and writes good replies back to
 * that cache. onLoadMore pages on from the stored page, lastlayoutid and lastlayout. Bus events
 * redraw the playing icon, mark bought products and refresh after an account bind, and visibility
 * changes start or stop banner turning.
 */
package com.telrolin.dtstory.homepage.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.hometab.HomeQinziRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.AdBanner;
import com.telrolin.dtstory.bean.AdBannerListData;
import com.telrolin.dtstory.bean.AdQinziBannerData;
import com.telrolin.dtstory.bean.HomeButtonItem;
import com.telrolin.dtstory.bean.HomeButtonItemData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.QinziCustomShowItem;
import com.telrolin.dtstory.bean.QinziLayoutData;
import com.telrolin.dtstory.bean.QinziLayoutItem;
import com.telrolin.dtstory.bean.QinziLayoutPageNextData;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.event.AccountBindSuccessEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.holderviewforbanner.ProductImageHolderView;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.web.CommonWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.NetCacheUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.KSLoadMoreViewqidaigengduo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fields such as page, page_size, bfresh, bCanloadMore, headerView, hview and recyclerView, and
 * helpers like adapterFresh and endFreshingView, are used here but not declared in this class.
 */
public class HomeWeikeFragment extends AbstractLinearRecycleViewFregmengTwinkling<QinziCustomShowItem> implements View.OnClickListener,OnItemClickListener {
    private ImageView icon2;
    private ConvenientBanner convenientBanner;
    private SimpleDraweeView homebutton_iv1;
    private SimpleDraweeView homebutton_iv2;
    private SimpleDraweeView homebutton_iv3;
    private SimpleDraweeView homebutton_iv4;
    private SimpleDraweeView homebutton_iv5;

    private TextView homebutton_tv1;
    private TextView homebutton_tv2;
    private TextView homebutton_tv3;
    private TextView homebutton_tv4;
    private TextView homebutton_tv5;

    private View homebutton_group1;
    private View homebutton_group2;
    private View homebutton_group3;
    private View homebutton_group4;
    private View homebutton_group5;

    /**
     * Shared by setupBannerView and onItemClick: the click position indexes this list, so it must
     * be the same list handed to setPages.
     */
    private List<AdBanner> banners = null;
    /**
     * Three parallel lists where index i holds the icon, title and clickable group of the same
     * button; they stay null until createHeaderView runs, which the restore and nav code check.
     */
    private ArrayList<SimpleDraweeView> homebutonIVArray;
    private ArrayList<TextView> homebutonTVArray;
    private ArrayList<View> homebutonGroupArray;
    private HomeQinziRecyclerAdapter adapter;
    /**
     * Both stay -1 until a layout page or cached layout is parsed; onLoadMore sends lastlayoutid
     * and passes lastlayout to the item conversion.
     */
    private int lastlayoutid = -1;
    private int lastlayout = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        // The marker written in onSaveInstanceState means the view is being rebuilt from saved
        // state, so data is reloaded at once.
        if(savedInstanceState!=null&&!TextUtils.isEmpty(savedInstanceState.getString("weikehistory"))&&savedInstanceState.getString("weikehistory").equals("weikehistory")){
            onRefresh();
        }
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Keeps this fragment instance across configuration changes, so its fields survive a
        // rotation.
        setRetainInstance(true);

        icon2 = (ImageView)view. findViewById(R.id.icon_playing_weike);
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisBehaviorPointRecoder.globalfret();
                // Without playback control available, a MainTabActivity host is sent to
                // gotoNumOneAblum instead of opening the player; other hosts get no action.
                if(!PlayingControlHelper.isAvailable()) {
                    if(getActivity() instanceof MainTabActivity) {
                        MainTabActivity activity=(MainTabActivity)getActivity();
                        if(activity==null) return;
                        activity.gotoNumOneAblum();
                    }
                    return;
                }
                CommonUtils.startActivity(StoryPlayingActivity.class,getContext());
            }
        });

        // Registration lets the @Subscribe methods receive events; onDestroyView undoes it.
        BusProvider.getInstance().register(this);

        // The header must exist before addHeader attaches it to the list.
        createHeaderView();
        addHeader();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreateView to detect a restored view.
        outState.putString("weikehistory","weikehistory");
        LogUtil.e("onSaveInstanceState homeweike");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event){
        freshPlayingIcon();

        if(adapter!=null){
            if(event.state==3){
                LogUtil.e(event.voiceId+"匹配***********");
                adapter.notifyItemChangeListned(event.playUrl,event.voiceId);
            }else if(event.state==1){
                adapter.notifyItemChangeListned(event.playUrl,event.voiceId);
            }else if(event.state==2){
                adapter.notifyItemChangeListned(event.playUrl,event.voiceId);
            }
        }
    }


    private void restoreBannerFromCache(){
        // Called with null, this yields the cached banner response text; an empty result means
        // nothing is cached yet.
        String cache=NetCacheUtils.mmwkBannerCache(null);
        if(TextUtils.isEmpty(cache)) return;
        AdBannerListData resultData=AdBannerListData.parse(cache);
        // The cached text is parsed as AdBannerListData with result.list, while a live reply is
        // parsed as AdQinziBannerData with banner_list; the cached list is not passed through
        // getRealList.
        if(resultData!=null&&resultData.errcode==0){
            if(resultData.result!=null&&resultData.result.list!=null&&!resultData.result.list.isEmpty()){
                banners=resultData.result.list;
                setupBannerView();
            }
        }
    }

    private void restoreHomeItemsFromeCache(){
        String cache=NetCacheUtils.mmwkNavCache(null);
        if(TextUtils.isEmpty(cache)) return;

        HomeButtonItemData resultPublicData=HomeButtonItemData.parse(cache);
        if(resultPublicData!=null&&resultPublicData.errcode==0){
            HomeButtonItemData realData=resultPublicData.result;
            if(realData==null) return;

            List<HomeButtonItem> list=realData.getList();
            if( realData==null||realData.getList()==null||realData.getList().isEmpty()){
                return;
            }

            if(list==null||homebutonIVArray==null) return;
            // Bounded by both sizes: 7 nav items fill only the 5 buttons, while 3 items leave
            // buttons 4 and 5 with their earlier icon, title and tag.
            for(int i=0;i<list.size()&&i<homebutonIVArray.size();i++){
                HomeButtonItem item=list.get(i);
                homebutonIVArray.get(i).setImageURI(item.iconurl);
                homebutonTVArray.get(i).setText(item.title);
                // The tag is what onClick reads to decide where a button leads.
                homebutonGroupArray.get(i).setTag(item);
            }
        }
    }

    private void restoreLayoutFromeCache(){
        final String cache=NetCacheUtils.mmwkLayoutCache(null);
        if(TextUtils.isEmpty(cache)) return;
        // Parsing runs off the main thread; onPostExecute runs on it and may touch the adapter.
        new AsyncTask<Void, Void, QinziLayoutData>() {
            @Override
            protected QinziLayoutData doInBackground(Void... params) {
                return QinziLayoutData.parse(cache);
            }

            @Override
            protected void onPostExecute(QinziLayoutData data) {
                super.onPostExecute(data);
                if(data==null||data.result==null||data.errcode!=0) return;
                List<QinziCustomShowItem> newList=data.result.changeToShowItem();
                if(newList==null||newList.isEmpty()) return;
                // Taking the layout ids from the cache lets a load more after a cache restore
                // continue from the cached page.
                lastlayoutid=data.result.getLastlayoutid();
                lastlayout=data.result.getLastlayout();
                adapterFresh(newList);
            }
        }.execute();

    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event){
        final List<Integer> productids = event.productids;
        // A null or empty id list changes nothing.
        if(productids==null||productids.size()==0) return;

        if(adapter!=null){
            adapter.notifyItemChangeBuyed(productids);
        }
    }

    @Subscribe
    public void onEventAccountBindSuc(AccountBindSuccessEvent event){
        // After an account bind every section is reloaded, as for a pull-to-refresh.
        onRefresh();
    }


    private void createHeaderView(){
        // Built only once; later calls keep the existing views, so the three button lists keep
        // pointing at the views in the header.
        if(headerView==null){
            headerView= LayoutInflater.from(getContext()).inflate(R.layout.home_weike_top_banner,null,false);//是你的头部Layout
            headerView.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,DrawerLayout.LayoutParams.WRAP_CONTENT));
            convenientBanner= (ConvenientBanner)headerView.findViewById(R.id.convenientBanner);
            // On first build banners is usually still null, so this returns early; pages are set
            // when banner data arrives.
            setupBannerView();

            homebutton_iv1= (SimpleDraweeView)headerView.findViewById(R.id.homebutton_iv1);
            homebutton_iv2 = (SimpleDraweeView)headerView.findViewById(R.id.homebutton_iv2);
            homebutton_iv3 = (SimpleDraweeView)headerView.findViewById(R.id.homebutton_iv3);
            homebutton_iv4 = (SimpleDraweeView)headerView.findViewById(R.id.homebutton_iv4);
            homebutton_iv5 = (SimpleDraweeView)headerView.findViewById(R.id.homebutton_iv5);


            homebutton_tv1= (TextView)headerView.findViewById(R.id.homebutton_tv1);
            homebutton_tv2 = (TextView)headerView.findViewById(R.id.homebutton_tv2);
            homebutton_tv3 = (TextView)headerView.findViewById(R.id.homebutton_tv3);
            homebutton_tv4 = (TextView)headerView.findViewById(R.id.homebutton_tv4);
            homebutton_tv5 = (TextView)headerView.findViewById(R.id.homebutton_tv5);

            homebutton_group1=headerView.findViewById(R.id.cat_group1);
            homebutton_group2=headerView.findViewById(R.id.cat_group2);
            homebutton_group3=headerView.findViewById(R.id.cat_group3);
            homebutton_group4=headerView.findViewById(R.id.cat_group4);
            homebutton_group5=headerView.findViewById(R.id.cat_group5);


            homebutonIVArray=new ArrayList<>();
            homebutonIVArray.add(homebutton_iv1);
            homebutonIVArray.add(homebutton_iv2);
            homebutonIVArray.add(homebutton_iv3);
            homebutonIVArray.add(homebutton_iv4);
            homebutonIVArray.add(homebutton_iv5);

            homebutonTVArray=new ArrayList<>();
            homebutonTVArray.add(homebutton_tv1);
            homebutonTVArray.add(homebutton_tv2);
            homebutonTVArray.add(homebutton_tv3);
            homebutonTVArray.add(homebutton_tv4);
            homebutonTVArray.add(homebutton_tv5);

            homebutonGroupArray=new ArrayList<>();
            homebutonGroupArray.add(homebutton_group1);
            homebutonGroupArray.add(homebutton_group2);
            homebutonGroupArray.add(homebutton_group3);
            homebutonGroupArray.add(homebutton_group4);
            homebutonGroupArray.add(homebutton_group5);

            // All five groups share this fragment's onClick, which works from the HomeButtonItem
            // tag set when nav data is bound.
            homebutton_group1.setOnClickListener(this);
            homebutton_group2.setOnClickListener(this);
            homebutton_group3.setOnClickListener(this);
            homebutton_group4.setOnClickListener(this);
            homebutton_group5.setOnClickListener(this);
        }
    }

    private void setupBannerView(){

        // Data that arrives before the header exists stays in banners and is shown by the call
        // from createHeaderView.
        if(convenientBanner==null) return;

        if(banners==null||banners.size()==0){
            return;
        }

        // One banner gets no indicator, no looping and no auto turning; two or more get the
        // indicator, looping and a page turn every 4000 ms.
        if(banners.size()<2) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<ProductImageHolderView>() {
                        @Override
                        public ProductImageHolderView createHolder() {
                            return new ProductImageHolderView();
                        }
                    }, banners)
                    .setOnItemClickListener(this);
            convenientBanner.setCanLoop(false);
        }
        else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<ProductImageHolderView>() {
                        @Override
                        public ProductImageHolderView createHolder() {
                            return new ProductImageHolderView();
                        }
                    }, banners)
                    .setPageIndicator(new int[]{R.drawable.rolling_2, R.drawable.rolling_1})
                    .setOnItemClickListener(this);

            convenientBanner.setCanLoop(true);
            convenientBanner.startTurning(4000);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_weike;
    }

    @Override
    protected String getTitleStr() {
        return "资讯";
    }

    @Override
    protected String getUmengPageName() {
        return "点题任务";
    }

    @Override
    public void onClick(View v) {
        // A group with no nav item bound has a null tag, and the click is ignored.
        switch (v.getId()){
            case R.id.cat_group1:
            case R.id.cat_group2:
            case R.id.cat_group3:
            case R.id.cat_group4:
            case R.id.cat_group5:
                HomeButtonItem tag = (HomeButtonItem)v.getTag();
                if(tag==null) break;
                // The nav title is sent to analytics before any page opens.
                final JSONObject object = new JSONObject();
                object.put("navname",tag.title);
                AnalysisBehaviorPointRecoder.mama_list_nav(object.toString());

                // nav_web opens the web page with the item's title and link, and nav_tag opens the
                // tag story list using contentid as the tag id; an empty link stops the web case.
                if("nav_web".equals(tag.contenttype)){
                    if(TextUtils.isEmpty(tag.link)) return;
                    CommonWebviewActivity.startActivity(getContext(),tag.title,tag.link);
                }else if("nav_youzan_web".equals(tag.contenttype)){
                    if(TextUtils.isEmpty(tag.link)) return;
                }else if("nav_tag".equals(tag.contenttype)){
                    TagBean bean=new TagBean();
                    bean.setTagid(tag.contentid);
                    bean.setTagname(tag.title);
                    TagStoryListActivity.startActivity(getContext(),bean,true);
                }else if("nav_assortment".equals(tag.contenttype)){
                }
                break;
        }
    }

    @Override
    public LoadMoreView getLoadMoreView() {
        return new KSLoadMoreViewqidaigengduo();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // page_size 15 is the count sent with every layout request, both first page and next
        // pages.
        page_size=15;
        adapter=new HomeQinziRecyclerAdapter();
        // A six-column grid: each item's getSpanSize tells how many columns it covers, for example
        // 6 for a full row, 3 for half, 2 for a third.
        GridLayoutManager manger = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(manger);
        adapter = new HomeQinziRecyclerAdapter();
        BaseQuickAdapter.SpanSizeLookup spanSizeLookup=new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {

                int item_type=0;
                if(adapter.getData()==null||adapter.getData().size()==0){
                    return 0;
                }

                // Any exception while reading the item leaves its span at 0.
                try{
                    item_type = adapter.getData().get(i).getSpanSize();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return item_type;
            }
        };

        // The adapter starts with load more disabled; paging is driven through onLoadMore with
        // this fragment as listener.
        adapter.setSpanSizeLookup(spanSizeLookup);
        adapter.setOnLoadMoreListener(this);
        adapter.setEnableLoadMore(false);

        // Clicks inside rows arrive through the adapter's innerItemListner added as a touch
        // listener on the list.
        recyclerView.addOnItemTouchListener(adapter.innerItemListner);
        return adapter;
    }

    @Override
    public void onRefresh() {

        // Without hview the view is not ready, so nothing loads.
        if(hview==null) return;

        // While bfresh is set, repeat calls skip the refreshing view and the cache restore; the
        // first call shows cached layout while the network load runs.
        if(!bfresh){
            bfresh=true;
            showFreshingView();
            restoreLayoutFromeCache();
        }
        // Reset so initWeikeRecommend asks for page 1.
        page=0;

        boolean isLoadA= initBanner();
        boolean isLoadB= getNavList();

        boolean isLoadC= initWeikeRecommend();

        // If any loader returns false, the refreshing view ends now; otherwise the nav and layout
        // callbacks end it, while the banner callback does not.
        if(!(isLoadA&&isLoadC&&isLoadB)) endFreshingView();
    }

    private boolean initBanner(){
        // Offline, the cached banner is shown and false is returned so onRefresh ends the
        // refreshing view.
        if(!CommonUtils.isNetworkAvailable()){
            restoreBannerFromCache();
            return false;
        }
        return HttpRequestHelper.admmwkList(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AdQinziBannerData adBannerDatas=AdQinziBannerData.parse(response);
                // A bad errcode or an empty list falls back to the cache, so the last good banner
                // stays visible.
                if(adBannerDatas==null||adBannerDatas.errcode!=0){
                    restoreBannerFromCache();
                    return null;
                }
                if(adBannerDatas.result==null||adBannerDatas.result.banner_list==null||adBannerDatas.result.banner_list.isEmpty()){
                    restoreBannerFromCache();
                    return null;
                }
                // Only the filtered list is shown, but the raw reply is what gets cached.
                banners=getRealList(adBannerDatas.result.banner_list);
                setupBannerView();

                NetCacheUtils.mmwkBannerCache(response);
                return adBannerDatas;
            }
        });
    }

    /**
     * Keeps, in order, only banners whose contenttype and contentid KaishuJumpUtils supports; an
     * all-unsupported list comes back empty and setupBannerView then does nothing.
     */
    private List<AdBanner> getRealList(List<AdBanner> list){
        ArrayList<AdBanner> newList=new ArrayList<>();
        for (AdBanner banner:list){
            if(KaishuJumpUtils.isSupportedType(banner.contenttype,banner.contentid)) newList.add(banner);
        }
        return newList;
    }

    private boolean getNavList(){
        if(!CommonUtils.isNetworkAvailable()){
            restoreHomeItemsFromeCache();
            return false;
        }

        // Both error and response end the refreshing view before anything else.
        return HttpRequestHelper.getHomeQinziNavList(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();

                HomeButtonItemData resultPublicData=HomeButtonItemData.parse(response);
                if(resultPublicData==null||resultPublicData.errcode!=0){
                    restoreHomeItemsFromeCache();
                    return null;
                }

                HomeButtonItemData realData=resultPublicData.result;
                if( realData==null||realData.getList()==null||realData.getList().isEmpty()){
                    restoreHomeItemsFromeCache();
                    return null;
                }
                List<HomeButtonItem> list=realData.getList();


                // The same binding as the cache restore: at most the smaller of the list size and
                // the five buttons.
                if(list==null||homebutonIVArray==null) return null;
                for(int i=0;i<list.size()&&i<homebutonIVArray.size();i++){
                    HomeButtonItem item=list.get(i);
                    homebutonIVArray.get(i).setImageURI(item.iconurl);
                    homebutonTVArray.get(i).setText(item.title);
                    homebutonGroupArray.get(i).setTag(item);
                }

                // The reply is cached only after its buttons have been bound.
                if(list.size()>0) NetCacheUtils.mmwkNavCache(response);
                return resultPublicData;
            }
        });
    }

    private boolean initWeikeRecommend(){
        // With page at 0 after onRefresh, page 1 is requested.
        return HttpRequestHelper.mmwkLayoutList(page + 1, page_size,new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, final String response, int id) {
                // The refreshing view ends before the background parse finishes.
                endFreshingView();
                new AsyncTask<Void, Void, QinziLayoutData>() {
                    @Override
                    protected QinziLayoutData doInBackground(Void... params) {
                        return QinziLayoutData.parse(response);
                    }

                    @Override
                    protected void onPostExecute(QinziLayoutData data) {
                        super.onPostExecute(data);
                        if(data==null||data.result==null||data.errcode!=0) return;
                        List<QinziCustomShowItem> newList=data.result.changeToShowItem();
                        // bCanloadMore and page=1 are set before the empty check, so even an empty
                        // first page lets the next load ask for page 2.
                        bCanloadMore=true;
                        page=1;
                        if(newList==null||newList.isEmpty()) return;
                        lastlayoutid=data.result.getLastlayoutid();
                        lastlayout=data.result.getLastlayout();
                        // adapterFresh replaces the list contents, then the load-more footer is
                        // reset.
                        adapterFresh(newList);
                        adapterLoadComplete();

                        // Only a reply with items is cached, so an empty page never overwrites a
                        // good cache.
                        if(newList!=null&&newList.size()>0) NetCacheUtils.mmwkLayoutCache(response);
                    }
                }.execute();

                return null;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // With no further pages the footer is completed without a request.
        if(!bCanloadMore){
            adapterLoadComplete();
            return;
        }

        // Requests page+1 and sends lastlayoutid so the server can continue from the last layout
        // of the first page.
        HttpRequestHelper.mmwkLayoutListNextPage(page+1,page_size,lastlayoutid,new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public void netError() {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, final String response, int id) {

                endFreshingView();

                new AsyncTask<Void, Void, QinziLayoutPageNextData>() {
                    @Override
                    protected QinziLayoutPageNextData doInBackground(Void... params) {
                        return QinziLayoutPageNextData.parse(response);
                    }

                    @Override
                    protected void onPostExecute(QinziLayoutPageNextData data) {
                        super.onPostExecute(data);
                        if(data==null||data.errcode!=0){
                            // The raw response text is shown as the toast message.
                            ToastUtil.showMessage(response);
                            adapterLoadError();
                            return;
                        }
                        if(data.result==null){
                            adapterLoadError();
                            return;
                        }
                        List<QinziLayoutItem> list=data.result.list;
                        // Loading continues only when more is true and the list is non-null and
                        // non-empty; more=true with an empty list still stops paging.
                        bCanloadMore=data.result.more&&list!=null;
                        bCanloadMore=bCanloadMore&&list.size()>0;
                        // The server's page_no becomes page, so the next request asks for
                        // page_no+1.
                        page=data.result.page_no;

                        // lastlayout and lastlayoutid keep the values from the first page or the
                        // cache; next pages do not change them.
                        List<QinziCustomShowItem> newList = data.result.changeToShowItem(lastlayout);
                        adapterLoadMore(newList);
                    }
                }.execute();
                return null;
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser&&isCreated()){

            LogUtil.e("haha", "home weike 展示在眼前了11");
            if(!bfresh) onRefresh();
            freshPlayingIcon();
            if(convenientBanner!=null&&!convenientBanner.isTurning()){
                convenientBanner.startTurning(4000);
            }
        }else {

            LogUtil.e("haha", "home weike 展示在眼前了222");
            if(convenientBanner!=null&&convenientBanner.isTurning()){
                convenientBanner.stopTurning();
            }
        }
    }

    private void freshPlayingIcon(){
        // Before initView has run there is no icon to update.
        if(icon2==null) return;

        if(MusicServiceUtil.isPlaying()){
            // While playing, a new animated drawable is loaded and started on each call; otherwise
            // the still icon is set.
            AnimationDrawable anim = (AnimationDrawable)ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            icon2.setImageDrawable(anim);
            anim.start();
        }else{
            Drawable idle = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            icon2.setImageDrawable(idle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(int position) {
        // Positions past the end of banners are ignored, as are banners without a contenttype.
        if(banners==null||banners.size()<=position) return;
        AdBanner ad = banners.get(position);
        if(ad==null||ad.contenttype==null) return;

        // The analytics payload carries title, adid, contenttype and the click position as
        // subscript.
        final JSONObject object = new JSONObject();
        object.put("title",ad.title);
        object.put("adid",ad.adid);
        object.put("contenttype",ad.contenttype);
        object.put("subscript",position);
        AnalysisBehaviorPointRecoder.mama_list_banner(object.toString());

        // Where the banner leads is decided by KaishuJumpUtils from the AdBanner.
        KaishuJumpUtils.homeQinziTopJumpLoopAdBanner(getContext(),ad);
    }
}
