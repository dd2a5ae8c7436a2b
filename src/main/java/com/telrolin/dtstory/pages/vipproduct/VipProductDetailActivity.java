/*
 * Shows one product's detail screen: a collapsing app bar with the cover image, a three-page pager
 * (description, item list, comments) kept in step with a tab strip, and a bottom purchase bar. The
 * static start methods put the product into the Intent and the source code into a static field;
 * initContentView reads them, builds the views and fragments from that first copy, then calls
 * getDetailData, whose callback replaces mProductData and redraws the header, bottom bar, tab
 * labels and child-product row. Event-bus handlers for login, playback and purchase work on the
 * same mProductData and flags. For a product that is already bought and has a resume story, the
 * static path never opens this screen: storyDeal fetches the list, filters it and hands it to
 * PlayingControlHelper.
 */
package com.telrolin.dtstory.pages.vipproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.WrapProductAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.ModuleProductListBean;
import com.telrolin.dtstory.bean.NormalProductListBean;
import com.telrolin.dtstory.bean.ProdocutListBean33;
import com.telrolin.dtstory.bean.ProductDetailBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.UserRightsData;
import com.telrolin.dtstory.bean.WrapProduct;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.ExpanCanCloseEvent;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.event.VipDetailSubBuyedEvent;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.simple.VipGiftActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.ShareUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.ViewFindUtils;
import com.telrolin.dtstory.view.AppBarStateChangeListener;
import com.telrolin.dtstory.view.NoScrollViewPager;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.telrolin.dtstory.view.scrollposition.AppBarManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页。该页面显示广告图和tab切换等
 */
public class VipProductDetailActivity extends CommonAudioColumnActivity implements AppBarManager{

    /**
     * Tab labels, read live by MyPagerAdapter.getPageTitle. They are rebuilt after each detail
     * load so that index 1 can carry the item count.
     */
    ArrayList<String> titles = new ArrayList<>();
    /**
     * List order fixes the pager positions: 0 is the description page, 1 the item list, 2 the
     * comments. The listen button, the purchase handlers and setZeroItm all depend on index 1
     * being the list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private MyPagerAdapter myPagerAdapter;
    private AppBarLayout appBarLayout;

    private TextView midTextview;
    private Toolbar mToolBar;

    private ImageView backIcon;
    private ImageView shareIcon;
    private ImageView playIcon;

    SimpleDraweeView topIv;
    private TextView mTopCountTv;
    private View mTopGiftLayout;
    private View mTopShareLayout;

    private RelativeLayout mBottomeLayout;
    private TextView mProductNameTv;
    private TextView mPriceTv;
    private TextView mHuaPriceTv;
    private TextView mBuyStateTv;

    private View mListendLayout;
    private TextView mListendTv;
    private TextView mLastDayTv;

    private TabLayout tabLayout;
    private NoScrollViewPager vp;

    private CommonProductsBean mProductData;

    /**
     * Only this fragment receives the HTML built in getDetailData.
     */
    private VipDetailLeftFragment mContentDescFragment;
    private VipDetailMiddleStorysFragment mVipListFragment;
    private VipDetailRightCommentFragment mChoicenessFragment;

    /**
     * Written by the app bar state listener and read by freshPlayingIcon to choose white or red
     * icons. It starts as true to match the expanded layout shown at first.
     */
    boolean bEXPANDED = true;
    /**
     * Comes from the intent, defaults to -1 and is passed unchanged to the middle list fragment.
     */
    private int searchToStoryid = -1;
    public static int lasterstoryid = -1;
    /**
     * Static, so every instance shares it. The static start methods set it before launching, the
     * analytics calls and the middle fragment's arguments read it, and onDestroy sets it back to
     * null.
     */
    private static String mSourceCode;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_myvipdetail;
    }

    @Override
    protected String getUmPageRealName() {
        return "购买详情页";
    }

    @Override
    protected boolean isFragmentPage() {
        return true;
    }

    @Override
    public void collapseAppBar() {
        appBarLayout.setExpanded(false, true);
    }

    @Override
    public void expandAppBar() {
        appBarLayout.setExpanded(true, true);
    }

    @Override
    public int getVisibleHeightForRecyclerViewInPx() {
        // Space left for a list below the full app bar. For example, a 1920 px decor view with a
        // 600 px app bar gives 1320 px. The "+ 0" adds nothing.
        return getWindow().getDecorView().getHeight() - (appBarLayout.getHeight() + 0);
    }


    /**
     * On every finger lift anywhere on the screen, snaps the app bar to whichever end is nearer.
     * getY is negative while scrolled up, so abs gives the scrolled distance. With range 400, y =
     * -150 gives 0.375, so the bar expands; y = -250 gives 0.625, so it collapses. If the range is
     * 0, the float division gives NaN or Infinity, the <= test fails and the bar collapses. The
     * touch is then still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP && appBarLayout != null){
            float offset = Math.abs(appBarLayout.getY());
            int range = appBarLayout.getTotalScrollRange();
            float percent = offset/range;

            boolean expand;
            if(percent <= 0.5f){//展开
                expand = true;
            }else{//折叠
                expand = false;
            }
            appBarLayout.setExpanded(expand,true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected String getMidTitleName() {
        // initContentView calls this before the network fetch, so the title comes from the
        // intent's copy and falls back to the fixed text when the name is empty.
        if (mProductData != null && !TextUtils.isEmpty(mProductData.getProductname())) {
            return mProductData.getProductname() ;
        } else {
            return "示例课堂";
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        ViewCompat.setElevation(appBarLayout, 1);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        topIv = (SimpleDraweeView) findViewById(R.id.vip_detail_top_iv);

        mTopCountTv = (TextView) findViewById(R.id.tv_pp_top_count);
        mTopGiftLayout = findViewById(R.id.tv_pp_top_giftlayout);
        mTopGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftFriend();
            }
        });
        mTopShareLayout = findViewById(R.id.tv_pp_top_sharelayout);
        mTopShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShareSheet();
            }
        });

        // isNeedToMid defaults to false and searchToStoryid to -1 when the launching path did not
        // put them in the Intent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mProductData = getIntent().getExtras().getParcelable("key_detail_data");
            searchToStoryid = getContext().getIntent().getExtras().getInt("searchToStoryid", -1);
            isNeedToMid = getContext().getIntent().getExtras().getBoolean("isNeedToMid", false);
        }

        // Every later step dereferences mProductData without checking it, so a launch without
        // product data finishes at once, before any listener is wired.
        if (mProductData == null) {
            finish();
            return;
        }

        int contenttype = mProductData.getContenttype();

        // Content types 4 and 7 set isFromWeiKe. That flag picks between the two analytics
        // families, the label of the second tab, and the tag string passed to the adapter and the
        // share sheet. getDetailData recomputes it from the server copy.
        if (contenttype == 4 || contenttype == 7) {
            isFromWeiKe = true;
            AnalysisBehaviorPointRecoder.mama_detail_show(mProductData.getProductid(), mSourceCode);
        } else {
            isFromWeiKe = false;
            AnalysisBehaviorPointRecoder.vip_story_show(mProductData.getProductname(), mSourceCode);
        }

        backIcon = (ImageView) findViewById(R.id.iv_back);
        midTextview = (TextView) findViewById(R.id.bar_title_detais_pro_detail);
        midTextview.setText(getMidTitleName());
        // Hidden while the bar is expanded; the state listener shows it on collapse.
        midTextview.setVisibility(View.INVISIBLE);

        shareIcon = (ImageView) findViewById(R.id.view_share_pro_detail);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShareSheet();
            }
        });

        playIcon = (ImageView) findViewById(R.id.title_audio_state_iv_detais_pro_detail);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisBehaviorPointRecoder.globalfret();
                BusProvider.getInstance().post(new AudioIconClickEvent());
            }
        });

        // Only the fully EXPANDED and fully COLLAPSED states change anything; any state in between
        // is ignored. bEXPANDED must be updated before freshPlayingIcon runs, because that method
        // reads it to choose the icon color.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if(state == State.EXPANDED) {
                    bEXPANDED = true;
                    mToolBar.setBackgroundResource(R.drawable.title_gradient_bg);
                    midTextview.setVisibility(View.INVISIBLE);
                    backIcon.setImageResource(R.drawable.title_back_white);
                    shareIcon.setImageResource(R.drawable.more_share_white);

                    freshPlayingIcon();
                } else if(state == State.COLLAPSED) {
                    bEXPANDED = false;
                    mToolBar.setBackground(null);
                    midTextview.setVisibility(View.VISIBLE);
                    backIcon.setImageResource(R.drawable.title_back);
                    shareIcon.setImageResource(R.drawable.more_share);

                    freshPlayingIcon();
                }
            }
        });

        View decorView = getWindow().getDecorView();

        String coverurl = mProductData.getCoverurl();
        if (!TextUtils.isEmpty(coverurl)) {
            topIv.setImageURI(Uri.parse(coverurl));
        }

        mBottomeLayout = (RelativeLayout) findViewById(R.id.vip_detail_bottom_layout);
        mProductNameTv = (TextView) findViewById(R.id.vip_detail_productname_tv);
        if (!TextUtils.isEmpty(mProductData.getProductname())) {
            mProductNameTv.setText(mProductData.getProductname());
        }
        mPriceTv = (TextView) findViewById(R.id.vip_detail_left_price_tv);
        mHuaPriceTv = (TextView) findViewById(R.id.vip_detail_hua_tv);
        // setFlags replaces the paint's flags with exactly these two, which draws the list price
        // struck through.
        mHuaPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mBuyStateTv = (TextView) findViewById(R.id.vip_detail_left_buystate_tv);
        mBuyStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshBottomLayout stores the current product as this view's tag, so a null tag
                // means the bar has not been filled yet and the tap is ignored.
                CommonProductsBean tag = (CommonProductsBean) v.getTag();
                if (tag == null) {
                    return;
                }
                // The buy tap is logged before the login check, so taps by logged-out users are
                // counted too.
                if (isFromWeiKe) {
                    AnalysisBehaviorPointRecoder.mama_detail_buy(tag.getProductid(), mSourceCode);
                } else {
                    AnalysisBehaviorPointRecoder.vip_story_buy(tag.getProductid(), mSourceCode);
                }

                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(context);
                    return;
                }

                PayUiUtils.paySelectSheet(getContext(), tag, R.id.vip_detail_left_buystate_tv);
            }
        });

        mListendLayout = findViewById(R.id.vip_detail_listend_layout);
        mListendTv = (TextView) findViewById(R.id.vip_detail_listend_tv);
        mLastDayTv = (TextView) findViewById(R.id.vip_detail_listend_lastday_tv);
        // vp is assigned further down, but this listener only runs on a click, which happens after
        // initContentView has finished.
        mListendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics payload is a JSON object of the form {"product_id": <id>}, sent
                // only when the user has VIP info.
                if (DiantiApplication.isHaveVipInfo() && mProductData != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", mProductData.getProductid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isFromWeiKe) {
                        AnalysisBehaviorPointRecoder.mama_detail_lestion_free(jsonObject.toString(), mSourceCode);
                    } else {
                        AnalysisBehaviorPointRecoder.vip_story_lestion_free(jsonObject.toString(), mSourceCode);
                    }
                }

                // If the list page is already showing, the bar collapses at once. Otherwise it
                // collapses at once when the list needs no first refresh (it was already
                // refreshed, or the content type is 2 or 4). In the remaining case a one-shot flag
                // is set, and onEventCloseTop collapses the bar later.
                if (vp.getCurrentItem() == 1) {
                    appBarLayout.setExpanded(false);
                } else {
                    if (isMisListTag || mProductData.getContenttype() == 2 || mProductData.getContenttype() == 4) {
                        appBarLayout.setExpanded(false);
                    } else {
                        isListenClickAndUnRefreshType = true;
                    }
                    vp.setCurrentItem(1);
                }
            }
        });

        // Fills the bottom bar from the intent's copy so prices show before the detail fetch
        // returns.
        refreshBottomLayout();

        vp = (NoScrollViewPager) ViewFindUtils.find(decorView, R.id.viewpager);
        tabLayout = (TabLayout) ViewFindUtils.find(decorView, R.id.tablayout);
        // The lists are cleared so that each of the three fragments and titles sits at index 0, 1
        // or 2 as the pager expects.
        mFragments.clear();
        titles.clear();

        titles.add("简介");
        if (isFromWeiKe) {
            titles.add("资讯");
        } else {
            titles.add("题目");
        }
        titles.add("留言");

        // In a new instance these fields start as null, so each fragment is created and appended
        // exactly once, in the position order the pager relies on.
        if (null == mContentDescFragment) {
            mContentDescFragment = new VipDetailLeftFragment();
            mFragments.add(mContentDescFragment);
        }

        if (null == mVipListFragment) {
            mVipListFragment = new VipDetailMiddleStorysFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putParcelable("vipdetaildata", mProductData);
            bundle5.putString("source_code", mSourceCode);
            bundle5.putInt("searchToStoryid", searchToStoryid);
            mVipListFragment.setArguments(bundle5);
            mFragments.add(mVipListFragment);
        }

        if (null == mChoicenessFragment) {
            mChoicenessFragment = new VipDetailRightCommentFragment();
            Bundle bundle3 = new Bundle();
            // The numeric product id is turned into a string by appending "".
            bundle3.putString("good_p_id", mProductData.getProductid() + "");
            mChoicenessFragment.setArguments(bundle3);
            mFragments.add(mChoicenessFragment);
        }

        if (null == myPagerAdapter) {
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        }

        vp.setAdapter(myPagerAdapter);
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate the
        // fragments the fields above point to.
        vp.setOffscreenPageLimit(2);
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kaishugreen));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The page listener moves the tab when the page changes, and the tab listener below moves
        // the page, so the two stay in step both ways.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Besides logging, selecting tab 1 refreshes the list once, guarded by isMisListTag and
        // skipped for content types 2 and 4. Selecting tab 2 refreshes the comments once, guarded
        // by isPinglunTag. The guards keep later tab switches from reloading.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vp.setCurrentItem(position);
                if (position == 0) {
                    if (isFromWeiKe) {
                        AnalysisBehaviorPointRecoder.mama_detail_tab_change("内容简介", mSourceCode);
                    } else {
                        AnalysisBehaviorPointRecoder.vip_story_tab_change("内容简介", mSourceCode);
                    }
                } else if (position == 1) {
                    if (isFromWeiKe) {
                        AnalysisBehaviorPointRecoder.mama_detail_tab_change("收听题目", mSourceCode);
                    } else {
                        AnalysisBehaviorPointRecoder.vip_story_tab_change("收听题目", mSourceCode);
                    }

                    if (!isMisListTag && mVipListFragment != null && mProductData.getContenttype() != 2 && mProductData.getContenttype() != 4) {//中间的列表首次刷新
                        isMisListTag = true;
                        mVipListFragment.onRefresh();
                    }
                } else if (position == 2) {
                    if (isFromWeiKe) {
                        AnalysisBehaviorPointRecoder.mama_detail_tab_change("精选评论", mSourceCode);
                    } else {
                        AnalysisBehaviorPointRecoder.vip_story_tab_change("精选评论", mSourceCode);
                    }

                    if (!isPinglunTag && mChoicenessFragment != null) {//评论的刷新
                        isPinglunTag = true;
                        mChoicenessFragment.onRefresh();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs last because its callback rewrites the tab texts with getTabAt, which needs the
        // three tabs added above.
        getDetailData();
    }

    private void giftFriend() {
        if (mProductData == null) {
            return;
        }

        // put with an int key value cannot fail for a finite id; the catch only satisfies the
        // checked exception.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", mProductData.getProductid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isFromWeiKe) {
            AnalysisBehaviorPointRecoder.mama_detail_send_gift(jsonObject.toString(), mSourceCode);
        } else {
            AnalysisBehaviorPointRecoder.vip_story_send_gift(jsonObject.toString(), mSourceCode);
        }
        // Starts the gift screen with the current mProductData, which is the server copy once
        // getDetailData has returned.
        VipGiftActivity.startActivityWithData(context, mProductData);
    }

    private boolean isFromWeiKe;//是否来自微课

    /**
     * Shows the three child-product views when the child list is non-empty and hides them when it
     * is empty; a null wrapper or list leaves them as they are. For example, 3 entries with
     * totalstorycount 20 give "3个专辑, 共20个题目". The layout manager and adapter are created only on
     * the first call, so later detail reloads, such as after a login, just push new data into the
     * existing adapter.
     */
    private void initppRecycleView(WrapProduct wrapProduct) {
        if (wrapProduct == null || wrapProduct.list == null) {
            return;
        }
        if (wrapProduct.list.size() > 0) {
            findViewById(R.id.wrapview2).setVisibility(View.VISIBLE);
            findViewById(R.id.wrapview3).setVisibility(View.VISIBLE);
            findViewById(R.id.pp_recycler_view).setVisibility(View.VISIBLE);

            TextView tv_pp_4 = (TextView) findViewById(R.id.tv_pp_4);
            tv_pp_4.setText(wrapProduct.list.size() + "个专辑, 共" + wrapProduct.totalstorycount + "个题目");

            RecyclerView pp_recycler_view = (RecyclerView) findViewById(R.id.pp_recycler_view);

            if (pp_recycler_view.getLayoutManager() == null) {
                pp_recycler_view.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            WrapProductAdapter adapter;
            if (pp_recycler_view.getAdapter() == null) {
                adapter = new WrapProductAdapter(getContext(), mProductData.getProductid(), isFromWeiKe ? "parenting-classes" : "vip-story");
                pp_recycler_view.setAdapter(adapter);
            } else {
                adapter = (WrapProductAdapter) pp_recycler_view.getAdapter();
            }

            if (wrapProduct.list != null && wrapProduct.list.size() > 0) {
                // setAllBuyed is only ever switched on here, never back off, so an adapter marked
                // as all bought stays marked across reloads.
                if (mProductData != null && mProductData.isAlreadybuyed()) {
                    adapter.setAllBuyed(true);
                }
                adapter.setListData(wrapProduct.list);

            }
        } else {
            findViewById(R.id.wrapview2).setVisibility(View.GONE);
            findViewById(R.id.wrapview3).setVisibility(View.GONE);
            findViewById(R.id.pp_recycler_view).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have started or stopped while this screen was in the background.
        freshPlayingIcon();
    }

    @Subscribe
    public void onEventLoginOrOut(LoginOrOutEvent event) {
        // Whether the product is bought and which VIP text is shown depend on the user, so a login
        // or logout reloads the full detail.
        getDetailData();
    }

    /**
     * 播放状态改变
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event) {
        freshPlayingIcon();
    }

    /**
     * 购买专辑成功回调
     *
     * @param event
     */
    @Subscribe
    public void onEventAllSubBuyed(VipDetailSubBuyedEvent event) {
        // Marks the product as bought locally without waiting for the server, and for content
        // types 2 and 4 marks the nested story too. It then jumps to the list page, refreshes it
        // except for types 2 and 4, hides the bottom bar through refreshBottomLayout, and starts a
        // silent reload.
        mProductData.setAlreadybuy(1);

        int contenttype = mProductData.getContenttype();
        if (contenttype == 2 || contenttype == 4) {
            StoryBean story_info = mProductData.getStory_info();
            if (story_info != null) {
                story_info.setAlreadybuy(1);
            }
        }
        if (isCanGift) {
            mTopGiftLayout.setVisibility(View.VISIBLE);
            mTopShareLayout.setVisibility(View.INVISIBLE);
        } else {
            mTopGiftLayout.setVisibility(View.GONE);
            mTopShareLayout.setVisibility(View.VISIBLE);
        }

        if (mVipListFragment != null) {
            mVipListFragment.setExcatllyProduct(mProductData);
        }

        vp.setCurrentItem(1);

        int type = mProductData.getContenttype();

        if (type != 2 && type != 4) {
            if (mVipListFragment != null) {
                mVipListFragment.onRefresh();
            }
        }

        refreshBottomLayout();
        getNotRealDetailData();

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(mProductData.getProductid());
        // Rebroadcasts the purchase with the marker "222". onEventpayOk returns early on that
        // marker, so this screen does not handle its own post a second time.
        BusProvider.getInstance().post(new PayOkEvent(ids, "222"));
    }

    /**
     * Only replaces mProductData; nothing on screen is redrawn. Parsing runs in the callback, not
     * on a background task as in getDetailData. A failed request or a null result switches to the
     * first page through setZeroItm, while a nonzero errcode leaves everything unchanged.
     */
    private void getNotRealDetailData() {//静默刷新详情数据
        HttpRequestHelper.getProductDetail(mProductData.getProductid(), new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                setZeroItm();
                e.printStackTrace();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                ProductDetailBean rs = ProductDetailBean.parse(response);
                if (rs != null && rs.errcode == 0) {
                    CommonProductsBean productsBean = rs.result;

                    if (productsBean == null) {
                        setZeroItm();
                        return null;//数据不合法
                    }
                    mProductData = productsBean;
                }
                return rs;
            }
        });
    }

    /**
     * Does something only when the flag was set by the listen button or by getDetailData for a
     * bought product. Clearing the flag makes it one collapse per setting, and the collapse is
     * posted 800 ms later on mHandler.
     */
    @Subscribe
    public void onEventCloseTop(ExpanCanCloseEvent event) {
        if (!isListenClickAndUnRefreshType) {
            return;
        }

        isListenClickAndUnRefreshType = false;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayout.setExpanded(false);
            }
        }, 800);
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event){
        // Ignores the event before the product exists, and ignores its own "222" rebroadcast from
        // onEventAllSubBuyed.
        if (mProductData == null) return;
        Log.e("devlog","event.orderNo="+event.orderNo);
        if ("222".equals(event.orderNo)) return;

        int id = mProductData.getProductid();

        List<Integer> productids = event.productids;
        if (productids == null || productids.size() == 0) {
            return;
        }
        // Only the first id is compared. With this product at id 15, ids [15] mark the whole
        // product bought and tell the child adapter to mark every entry; ids [22] leave the
        // product as it is and mark only child entry 22 in the adapter.
        if (id == productids.get(0)) {
            mProductData.setAlreadybuy(1);

            int contenttype = mProductData.getContenttype();
            if (contenttype == 2 || contenttype == 4) {
                StoryBean story_info = mProductData.getStory_info();
                if (story_info != null) {
                    story_info.setAlreadybuy(1);
                }
            }
            if (isCanGift) {
                mTopGiftLayout.setVisibility(View.VISIBLE);
                mTopShareLayout.setVisibility(View.INVISIBLE);
            } else {
                mTopGiftLayout.setVisibility(View.GONE);
                mTopShareLayout.setVisibility(View.VISIBLE);
            }

            if (mProductData.getChildproductinfo() != null) {
                if (mProductData.getChildproductinfo().list != null && !mProductData.getChildproductinfo().list.isEmpty()) {
                    RecyclerView pp_recycler_view = (RecyclerView) findViewById(R.id.pp_recycler_view);
                    RecyclerView.Adapter adapter1 = pp_recycler_view.getAdapter();
                    if (adapter1 != null && adapter1 instanceof WrapProductAdapter) {
                        ((WrapProductAdapter) adapter1).notifyAllBuyed();
                    }
                }
            }
        } else {
            if (mProductData.getChildproductinfo() != null) {
                if (mProductData.getChildproductinfo().list != null && !mProductData.getChildproductinfo().list.isEmpty()) {
                    RecyclerView pp_recycler_view = (RecyclerView) findViewById(R.id.pp_recycler_view);
                    RecyclerView.Adapter adapter1 = pp_recycler_view.getAdapter();
                    if (adapter1 != null && adapter1 instanceof WrapProductAdapter) {
                        ((WrapProductAdapter) adapter1).notifyItemChangeBuyed(productids.get(0));
                    }
                }
            }
        }

        // Both branches end the same way: the list fragment gets the current product, the pager
        // moves to the list, the list refreshes except for types 2 and 4, and the bottom bar is
        // redrawn.
        if (mVipListFragment != null) {
            mVipListFragment.setExcatllyProduct(mProductData);
        }

        vp.setCurrentItem(1);

        int type = mProductData.getContenttype();

        if (type != 2 && type != 4) {
            if (mVipListFragment != null) {
                mVipListFragment.onRefresh();
            }
        }

        refreshBottomLayout();
    }

    /**
     * Parses the response on a background thread with an AsyncTask and applies the result on the
     * main thread in onPostExecute. The callback returns null at once because the result arrives
     * later. A null parse or a nonzero errcode changes nothing, and a null result falls back to
     * the first page.
     */
    private void getDetailData() {
        HttpRequestHelper.getProductDetail(mProductData.getProductid(), new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                setZeroItm();
                e.printStackTrace();
            }

            @Override
            public PublicUseBean onResponse(final RequestCall call, final String response, int id) {
                new AsyncTask<Void, Void, ProductDetailBean>() {

                    @Override
                    protected ProductDetailBean doInBackground(Void... params) {
                        return ProductDetailBean.parse(response);
                    }

                    @Override
                    protected void onPostExecute(ProductDetailBean rs) {
                        super.onPostExecute(rs);
                        if (rs != null && rs.errcode == 0) {
                            CommonProductsBean productsBean = rs.result;

                            if (productsBean == null) {
                                setZeroItm();
                                return;
                            }

                            // From here on every member reads the server copy, so the flags
                            // derived from it, such as isFromWeiKe, are recomputed below.
                            mProductData = productsBean;

                            int contenttype = mProductData.getContenttype();

                            if (contenttype == 4 || contenttype == 7) {
                                isFromWeiKe = true;
                            } else {
                                isFromWeiKe = false;
                            }

                            String coverurl = mProductData.getCoverurl();
                            if (!TextUtils.isEmpty(coverurl)) {
                                topIv.setImageURI(Uri.parse(coverurl));
                            }

                            if (!TextUtils.isEmpty(mProductData.getPlaycounttxt())) {
                                mTopCountTv.setText(mProductData.getPlaycounttxt() + "次播放");
                            }

                            if (!TextUtils.isEmpty(mProductData.getProductname())) {
                                setTitle(mProductData.getProductname());// title
                                mProductNameTv.setText(mProductData.getProductname());// 专辑名
                            }

                            // Runs after mProductData is replaced, so the bottom bar's price,
                            // visibility and buy-button tag follow the server copy.
                            refreshBottomLayout();

                            if (mVipListFragment != null) {
                                mVipListFragment.setExcatllyProduct(productsBean);
                            }

                            // Must be set before the gift/share visibility block below, which
                            // reads it.
                            isCanGift = productsBean.getIsgive() == 1;

                            // A bought product opens on the list page and arms the delayed
                            // collapse in onEventCloseTop; otherwise isNeedToMid from the launch
                            // chooses the list page or the description page.
                            if (productsBean.isAlreadybuyed()) {
                                vp.setCurrentItem(1);
                                isListenClickAndUnRefreshType = true;
                            } else {
                                if (isNeedToMid) {
                                    vp.setCurrentItem(1);
                                } else {
                                    vp.setCurrentItem(0);
                                }
                            }

                            if (isCanGift) {
                                mTopGiftLayout.setVisibility(View.VISIBLE);
                                mTopShareLayout.setVisibility(View.INVISIBLE);
                            } else {
                                mTopGiftLayout.setVisibility(View.GONE);
                                mTopShareLayout.setVisibility(View.VISIBLE);
                            }

                            String titlestorycount = productsBean.getTitlestorycount();

                            String content = productsBean.getContent();
                            String adimgurl = productsBean.getAdimgurl();
                            String adlink = productsBean.getAdlink();
                            // Only when both the image URL and the link are present, the
                            // description gets a full-width linked image appended; otherwise the
                            // raw content is used as it is.
                            if (!TextUtils.isEmpty(adimgurl) && !TextUtils.isEmpty(adlink)) {
                                String html = content + "<a href=\"" + adlink + "\" style=\"display: inline-block;width: 100%;height: auto;\"><img src=\"" + adimgurl + "\" style=\"display: inline-block;width: 100%;height: auto;\"></a>";
                                mContentDescFragment.setWebContent(html);
                            } else {
                                mContentDescFragment.setWebContent(content);
                            }

                            // The labels are rebuilt so that the second one carries the count
                            // string, for example "题目" plus "12" gives "题目12". getTabAt cannot
                            // return null here because initContentView always adds three tabs.
                            titles.clear();
                            titles.add("简介");
                            if (isFromWeiKe) {
                                titles.add("资讯" + titlestorycount);
                            } else {
                                titles.add("题目" + titlestorycount);
                            }
                            titles.add("留言");
                            tabLayout.getTabAt(0).setText(titles.get(0));
                            tabLayout.getTabAt(1).setText(titles.get(1));
                            tabLayout.getTabAt(2).setText(titles.get(2));

                            // Fills or hides the child-product row from the server copy.
                            initppRecycleView(mProductData.getChildproductinfo());
                        }
                    }
                }.execute();
                return null;
            }
        });
    }

    private void setZeroItm() {
        // Fallback after a failed fetch; the check skips a page change when the first page is
        // already showing.
        if (vp.getCurrentItem() != 0) {
            vp.setCurrentItem(0);
        }
    }

    /**
     * Hides the bar for a bought product. The struck-through list price is hidden when it equals
     * the real price, for example 9.9 against 9.9, and shown otherwise. The product is stored as
     * the buy button's tag for its click handler. A user with VIP info sees the VIP hint, or the
     * fallback text, and the remaining days; if getVipData returns null, both texts stay as they
     * were. Other users see one label when getAuditicount is above 0 and another otherwise.
     */
    private void refreshBottomLayout() {

        if (mProductData == null) {
            return;
        }

        if (mProductData.isAlreadybuyed()) {
            mBottomeLayout.setVisibility(View.GONE);
        } else {
            mBottomeLayout.setVisibility(View.VISIBLE);
        }

        mPriceTv.setText(mProductData.getStringRealityprice());
        mHuaPriceTv.setText(mProductData.getStringShowprice());

        if (mProductData.getRealityprice() == mProductData.getShowprice()) {
            mHuaPriceTv.setVisibility(View.GONE);
        } else {
            mHuaPriceTv.setVisibility(View.VISIBLE);
        }
        mBuyStateTv.setTag(mProductData);

        if (DiantiApplication.isHaveVipInfo()) {
            UserRightsData vipData = DiantiApplication.getMasterUser().getVipData();
            if (vipData != null) {
                mLastDayTv.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(vipData.producthints)) {
                    mListendTv.setText("畅听体验");
                } else {
                    mListendTv.setText(vipData.producthints);
                }
                mLastDayTv.setText("剩" + vipData.remaindays + "天");
            }
        } else {
            mLastDayTv.setVisibility(View.GONE);
            if (mProductData.getAuditicount() > 0) {
                mListendTv.setText("试听");
            } else {
                mListendTv.setText("收听");
            }
        }
    }

    /**
     * Chooses the album template for content types 1, 3 and 7, and the story template for 2, 4 and
     * any other value. BBB is then replaced by the content id and CCC by the URL-encoded name;
     * URLEncoder turns a space into '+', so id 88 and name "A B" give
     * "...type=album&id=88&albumName=A+B". The second URL carries the type, the product id and the
     * same encoded name. Sharing stops with a toast when the icon URL is empty, since the share
     * image is built from it.
     */
    protected void popShareSheet() {
        if (mProductData == null) {
            return;
        }
        int contenttype = mProductData.getContenttype();
        String shareurl;
        switch (contenttype) {
            case 1:
            case 3:
            case 7:
                shareurl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=album&id=BBB&albumName=CCC";
                break;
            case 2:
            case 4:
            default:
                shareurl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=story&id=BBB&storyName=CCC";
                break;
        }

        shareurl = shareurl.replace("BBB", "" + mProductData.getContentid());

        String productname = mProductData.getProductname() == null ? "" : mProductData.getProductname();
        try {
            // UTF-8 is always supported, so this catch is not expected to run; if it did, the name
            // would stay unencoded.
            productname = URLEncoder.encode(productname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        shareurl = shareurl.replace("CCC", productname);

        String vipurl = HttpRequestHelper.getH5VipDeatailShareRequestUrl() + "?type=" + contenttype + "&id=" + mProductData.getProductid() + "&title=" + productname;

        if (TextUtils.isEmpty(mProductData.getIconurl())) {
            ToastUtil.showMessage("分享图片链接为空");
            return;
        }
        UMImage img = new UMImage(context, mProductData.getIconurl());

        String shareTitle = mProductData.getProductname() + "";
        String shareContent = mProductData.getSubhead();
        ShareUtils.vipDeatailPopShareSheetAblum(this, getTitleName(), isFromWeiKe ? "parenting-classes" : "vip-story",isFromWeiKe, shareurl, shareTitle, shareContent, vipurl, img);
    }

    private boolean isCanGift;//是否可以被赠送
    /**
     * First-load guards for the list and comment pages, set in onTabSelected and cleared in
     * onDestroy.
     */
    private boolean isMisListTag, isPinglunTag;
    /**
     * One-shot request for a delayed app bar collapse, set by the listen button or getDetailData
     * and consumed by onEventCloseTop.
     */
    private boolean isListenClickAndUnRefreshType;
    private boolean isNeedToMid;
    /**
     * Created during construction, so it posts to the thread that built the activity; used only
     * for the delayed collapse.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        // Clears the WindowManager set in onCreate before the base class tears down.
        setConfigCallback(null);

        super.onDestroy();

        // Resets the shared statics and the page guards, logs leaving the screen with the
        // analytics family picked by isFromWeiKe, and only then clears mSourceCode, because those
        // analytics calls still read it.
        lasterstoryid = -1;
        isMisListTag = false;
        isPinglunTag = false;
        if (isFromWeiKe) {
            AnalysisBehaviorPointRecoder.mama_detail_back(mSourceCode);
        } else {
            AnalysisBehaviorPointRecoder.vip_story_back(mSourceCode);
        }

        mSourceCode = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context's WindowManager for the reflected field set through
        // setConfigCallback; onDestroy sets it back to null.
        WindowManager manager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        setConfigCallback(manager);
    }

    /**
     * Walks private WebView internals by reflection: mWebViewCore's type, then mBrowserFrame's
     * type, then the static sConfigCallback, and sets its mWindowManager. Any exception, including
     * a missing field on platforms without this chain, is swallowed, so the method then does
     * nothing. A null static also returns early.
     */
    public void setConfigCallback(WindowManager mWindowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);

            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, mWindowManager);

        } catch (Exception e) {
        }
    }

    @Override
    protected void freshPlayingIcon() {
        // Playback events and onResume can arrive before initContentView has found the icon, so a
        // null icon is skipped.
        if (playIcon == null) {
            return;
        }

        // Four cases: playing with the bar expanded uses the white animation, playing and
        // collapsed the red one, and stopped uses the matching still image. The animation drawable
        // is loaded again on each call and started after it is attached; the cast requires those
        // resources to be animation drawables.
        if (MusicServiceUtil.isPlaying()) {
            if (bEXPANDED) {//白色
                AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_white);
                playIcon.setImageDrawable(animationDrawable);
                animationDrawable.start();
            } else {//红色
                AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
                playIcon.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        } else {
            if (bEXPANDED) {//白色
                playIcon.setImageResource(R.drawable.ic_equalizer1_white);
            } else {//红色
                playIcon.setImageResource(R.drawable.ic_equalizer1_red_36dp);
            }
        }
    }

    /**
     * Joins the story lists of all modules into one play list, skipping empty modules and stories
     * whose getIspreparation is 1. Modules [a, b(1), c] and [d] give [a, c, d]. If nothing
     * remains, nothing plays.
     */
    private static void operateModuleList(Context context, List<ModuleProductListBean> moduleProductListBeans, CommonProductsBean productsBean, StoryBean storyBean) {
        List<StoryBean> playingList = new ArrayList<StoryBean>();
        for (ModuleProductListBean moduleProductListBean : moduleProductListBeans) {
            ArrayList<StoryBean> list = moduleProductListBean.list;

            if (list == null || list.isEmpty()) {
                continue;
            }

            for (StoryBean storyBean1 : list) {
                if (storyBean1.getIspreparation() == 1) {
                    continue;
                } else {
                    playingList.add(storyBean1);
                }
            }
        }
        if (playingList.isEmpty()) {
            return;
        }

        toPlayAudio(context, playingList, productsBean, storyBean);

    }

    /**
     * Same filter for a single list. It returns null for a null or empty input, which toPlayAudio
     * treats as nothing to play, and an empty list when every entry is filtered out.
     */
    private static List<StoryBean> getRealPlayList(List<StoryBean> playingList) {

        if (playingList == null || playingList.isEmpty()) {
            return null;
        }

        List<StoryBean> realList = new ArrayList<StoryBean>();
        for (StoryBean storyBean : playingList) {
            if (storyBean.getIspreparation() == 1) {
                continue;
            } else {
                realList.add(storyBean);
            }
        }
        return realList;
    }

    public static void startActivity(Context context, CommonProductsBean productsBean, int searchToStoryid, String source_code) {
        // A null product does nothing. The source code is stored in the static field before the
        // launch, since the Intent does not carry it.
        if (productsBean == null) {
            return;
        }
        mSourceCode = source_code;

        Intent intent = new Intent(context, VipProductDetailActivity.class);
        intent.putExtra("key_detail_data", productsBean);
        intent.putExtra("searchToStoryid", searchToStoryid);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a context that is not an Activity. The
     * source code is not set, so mSourceCode keeps whatever value it already had.
     */
    public static void startActivityNewTask(Context context, CommonProductsBean productsBean) {
        if (productsBean == null) {
            return;
        }
        Intent intent = new Intent(context, VipProductDetailActivity.class);
        intent.putExtra("key_detail_data", productsBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, CommonProductsBean productsBean, StoryBean lasterstory, String source_code) {
        // This method and startActivityToMiddle differ only in the isNeedToMid flag passed on.
        startActivity(context, productsBean, lasterstory, source_code, false);
    }

    public static void startActivityToMiddle(Context context, CommonProductsBean productsBean, StoryBean lasterstory, String source_code) {
        startActivity(context, productsBean, lasterstory, source_code, true);
    }

    private static void startActivity(Context context, CommonProductsBean productsBean, StoryBean lasterstory, String source_code, boolean isNeedToMid) {
        if (productsBean == null) {
            return;
        }

        // A resume story with a positive id on a bought product skips this screen and starts
        // playback through storyDeal. On that path mSourceCode is not set.
        if (lasterstory != null && lasterstory.getStoryid() > 0 && productsBean.isAlreadybuyed()) {//断点且已购买的直接播放
            storyDeal(context, productsBean, lasterstory);
        } else {
            mSourceCode = source_code;

            Intent intent = new Intent(context, VipProductDetailActivity.class);
            intent.putExtra("key_detail_data", productsBean);
            intent.putExtra("isNeedToMid", isNeedToMid);
            context.startActivity(intent);
        }
    }

    //通过故事id断点直接进入播放
    private static void storyDeal(final Context context, final CommonProductsBean productsBean, final StoryBean storyBean) {
        // Requests the product's list with argument 1 and branches on isHaveModel: module lists
        // are joined by operateModuleList, a plain list is filtered by getRealPlayList. Any
        // request error, nonzero errcode or missing part returns without playing and without any
        // message.
        HttpRequestHelper.getProductDetailList(productsBean.getProductid(), 1, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                e.printStackTrace();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                super.onResponse(call, response, id);

                ProdocutListBean33 rs = ProdocutListBean33.parse(response);

                if (rs == null || rs.errcode != 0 || rs.result == null) {
                    return rs;
                }

                if (VipDetailMiddleStorysFragment.isHaveModel(rs)) {
                    List<ModuleProductListBean> modulelistvalue = rs.result.modulelistvalue;

                    if (modulelistvalue == null || modulelistvalue.isEmpty()) {
                        return rs;
                    }

                    operateModuleList(context, modulelistvalue, productsBean, storyBean);
                } else {
                    NormalProductListBean productlistvalue = rs.result.productlistvalue;
                    if (productlistvalue == null) {
                        return rs;
                    }

                    NormalProductListBean.InfoBean info = productlistvalue.getInfo();
                    if (info == null) {
                        return rs;
                    }

                    toPlayAudio(context, getRealPlayList(info.getList()), productsBean, storyBean);
                }
                return rs;
            }
        });
    }

    /**
     * Needs a non-empty list and a story. Playback starts at the first entry whose id matches the
     * story: with ids [5, 9, 12] and story 9 it starts at index 1. The player state (no album,
     * title, list, start index, owning product) is set before play is called, and then the playing
     * screen opens. If no entry matches, nothing happens.
     */
    private static void toPlayAudio(final Context context, List<StoryBean> list, CommonProductsBean productsBean, StoryBean storyBean) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (storyBean == null) {
            return;
        }

        // 只有列表中找到对应的集时，才从该集开始播放
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStoryid() == storyBean.getStoryid()) {
                PlayingControlHelper.setAblumBean(null);
                PlayingControlHelper.setTitle(storyBean.getStoryname());
                PlayingControlHelper.setPlayingList(list);
                PlayingControlHelper.setPlayFrom(i);
                PlayingControlHelper.setBelongProductId(productsBean.getProductid());
                PlayingControlHelper.play(context);

                CommonUtils.startActivity(StoryPlayingActivity.class, context);
                break;
            }
        }
    }

    /**
     * Reads the outer mFragments and titles directly, so it always serves the current lists: three
     * pages, labeled with the latest titles.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
