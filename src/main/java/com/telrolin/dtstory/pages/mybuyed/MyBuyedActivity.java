/*
 * Hosts two fragment pages of purchased content behind a two-tab TabLayout whose titles carry
 * counts fetched from the server. initView creates the fragments, the adapter and the tabs with
 * zero counts, picks the starting page from the open_type extra, and then calls getTabCount. That
 * request's response rewrites the titles through upDateTagCount. The tab listener moves the pager
 * and a page-change listener moves the tab back, so the two stay in step. A title-bar menu opens
 * the order and subscription screens.
 */
package com.telrolin.dtstory.pages.mybuyed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.MyBuyedInfo;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ViewFindUtils;
import com.telrolin.dtstory.view.BuyedMorePopupMenu;
import com.telrolin.dtstory.view.NoScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

/**
 * 已购买的 产品
 */
public class MyBuyedActivity extends KSAbstractActivity {
    public static final int MYBUYSTORY = 1;//已购买的
    public static final int MYBUYABLUM = MYBUYSTORY + 1;//已购买的
    public static final int MYBUYWEIKE = MYBUYABLUM + 1;//已购买的

    private TabLayout tabLayout;
    private BuyedStoryFragment mStoryFragment;
    private BuyedWeikeFragment mWeikeFragment;
    /**
     * Counts are kept as the server's strings; upDateTagCount replaces null or empty values with
     * "0" before parsing them.
     */
    private String mStroyCount = "0";
    private String mWeikeCount = "0";
    /**
     * Index 0 is the story title and index 1 the weike title, matching both the tab order and the
     * mFragments order; getPageTitle reads from it.
     */
    ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private NoScrollViewPager vp;
    private MyPagerAdapter myPagerAdapter;

    private SimpleDraweeView simple_yindao;
    private DialogPlus yindaoDialog;
    /**
     * Read from the "open_type" extra in setContentViewBefore and again in onNewIntent; it chooses
     * which page opens.
     */
    private String mOpenType;
    private View mZhezhaoView;
    private BuyedMorePopupMenu mMenuPopup;

    private void getTabCount() {
        HttpRequestHelper.getMyBuyedCount(new StringCallbackRequestCall() {


            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                MyBuyedInfo info = MyBuyedInfo.parse(response);
                // A null parse returns null and leaves the zero titles from initView in place; a
                // nonzero errcode also leaves them unchanged.
                if (info == null) return null;

                if (info.errcode == 0 && info.result != null) {
                    mStroyCount = info.result.story_count;
                    mWeikeCount = info.result.mama_count;
                    upDateTagCount();
                }
                return info;
            }
        });
    }

    /**
     * Titles are rebuilt from scratch and written to the existing tabs 0 and 1, so initView must
     * have added both tabs before this runs.
     */
    private void upDateTagCount() {
        if (TextUtils.isEmpty(mStroyCount)) {
            mStroyCount = "0";
        }
        if (TextUtils.isEmpty(mWeikeCount)) {
            mWeikeCount = "0";
        }
        titles.clear();

        titles.add("题目 " + mStroyCount);
        titles.add("资讯 " + mWeikeCount);

        tabLayout.getTabAt(0).setText(titles.get(0));
        tabLayout.getTabAt(1).setText(titles.get(1));
        // For example, counts "0" and "5" give storyCount 0 and weikeCount 5, so the pager jumps
        // to the second page; with "3" and "5" it stays where it was. parseInt expects both
        // strings to be decimal integers.
        final int storyCount = Integer.parseInt(mStroyCount);
        final int weikeCount = Integer.parseInt(mWeikeCount);
        if (storyCount < 1 && weikeCount > 0) {
            vp.setCurrentItem(1);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalysisBehaviorPointRecoder.my_buyed_back();

    }

    @Override
    protected void setContentViewBefore() {
        super.setContentViewBefore();
        mOpenType = getIntent().getStringExtra("open_type");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so the getIntent call below sees the new extras instead of the
        // ones the activity was created with.
        setIntent(intent);

        super.onNewIntent(intent);

        mOpenType = getIntent().getStringExtra("open_type");

        // Unlike initView, only "subscribe_mmwk" switches pages here, and only once vp exists;
        // other values keep the current page.
        if (vp != null && !TextUtils.isEmpty(mOpenType) && "subscribe_mmwk".equals(mOpenType)) {
            vp.setCurrentItem(1);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.my_buyed_show();
        mZhezhaoView = findViewById(R.id.buyed_zhezhao_v);
        mMenuPopup = new BuyedMorePopupMenu(this);
        ImageView ivMore = findViewById(R.id.title_more_iv);

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay shows together with the menu; the listener below hides it only for
                // items other than ITEM1 and ITEM2.
                mZhezhaoView.setVisibility(View.VISIBLE);
                mMenuPopup.showLocation(R.id.title_more_iv);
                mMenuPopup.setOnItemClickListener(new BuyedMorePopupMenu.OnItemClickListener() {

                    @Override
                    public void onClick(BuyedMorePopupMenu.MENUITEM item) {
                        if (item == BuyedMorePopupMenu.MENUITEM.ITEM1) {
                            AnalysisBehaviorPointRecoder.my_buyed_order_click();
                            CommonUtils.startActivity(MyOrderActivity.class, getContext());
                        } else if (item == BuyedMorePopupMenu.MENUITEM.ITEM2) {
                            AnalysisBehaviorPointRecoder.my_buyed_rss_click();
                            CommonUtils.startActivity(MyBuyeSubscribeActivity.class, getContext());
                        } else {
                            mZhezhaoView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        View root = getWindow().getDecorView();
        vp = ViewFindUtils.find(root, R.id.viewpager);
        // Keeps one page on each side of the current one alive, which with two pages keeps both
        // fragments loaded.
        vp.setOffscreenPageLimit(1);//只预加载实现一个
        vp.setNoScroll(true);
        tabLayout = ViewFindUtils.find(root, R.id.tablayout);
        // Both lists are cleared before they are refilled. Each fragment is added only while its
        // field is still null, story first and weike second, so positions 0 and 1 line up with the
        // titles.
        mFragments.clear();
        titles.clear();
        titles.add("题目 0");
        titles.add("资讯 0");
        if (mStoryFragment == null) {
            mStoryFragment = new BuyedStoryFragment();
            mFragments.add(mStoryFragment);
        }
        if (mWeikeFragment == null) {
            mWeikeFragment = new BuyedWeikeFragment();

            mFragments.add(mWeikeFragment);
        }


        if (myPagerAdapter == null) {
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        }

        vp.setAdapter(myPagerAdapter);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kaishugreen));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Page changes on the pager update the selected tab; the tab listener below does the
        // reverse.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
                int currentPosition = tab.getPosition();
                // Selecting the second tab also refreshes the weike fragment when its bfresh flag
                // is false.
                if (tab.getPosition() == 1 && !((BuyedWeikeFragment) mWeikeFragment).bfresh) {
                    mWeikeFragment.onRefresh();
                }
                vp.setCurrentItem(currentPosition);
                if (currentPosition == 0) {
                    AnalysisBehaviorPointRecoder.my_buyed_tab_change("题目");
                } else if (currentPosition == 1) {
                    AnalysisBehaviorPointRecoder.my_buyed_tab_change("资讯");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A null, empty or unknown open_type opens page 0, and the three mmwk types open page 1;
        // for example, "product_mmwk_ablum" shows the second page.
        if (TextUtils.isEmpty(mOpenType)) {
            vp.setCurrentItem(0);
        } else if ("subscribe_mmwk".equals(mOpenType) || "product_mmwk".equals(mOpenType) || "product_mmwk_ablum".equals(mOpenType)) {
            vp.setCurrentItem(1);
        } else {
            vp.setCurrentItem(0);
        }
        // Fetched last so tabs 0 and 1 already exist when the response rewrites their titles.
        getTabCount();

    }


    /**
     * Single builder behind both public starters; FLAG_ACTIVITY_NEW_TASK lets a caller start the
     * screen from a context that is not an Activity.
     */
    private static void startActivityWithOpenType(Context context, String openType, boolean isNewTask) {
        Intent intent = new Intent(context, MyBuyedActivity.class);
        intent.putExtra("open_type", openType);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public static void startActivityWithOpenType(Context context, String openType) {
        startActivityWithOpenType(context, openType, false);
    }

    public static void startActivityWithOpenTypeNewTask(Context context, String openType) {
        startActivityWithOpenType(context, openType, true);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mybuyed;
    }

    @Override
    protected String getTitleName() {
        return "已购买的";
    }

    @Override
    protected String getUmPageName() {
        return "已购买的";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }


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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager can return a fragment it already holds for this position, for
            // example after recreation, instead of the one from getItem. Storing it keeps
            // mFragments and the two fields pointing at the instances actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            if (position == 0) {
                mStoryFragment = (BuyedStoryFragment) fragment;
            } else if (position == 1) {
                mWeikeFragment = (BuyedWeikeFragment) fragment;
            }
            return fragment;
        }
    }

}
