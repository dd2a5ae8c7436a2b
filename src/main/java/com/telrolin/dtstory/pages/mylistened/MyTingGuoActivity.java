/*
 * Shows a two-page screen with a non-swipeable pager and a TabLayout whose labels carry counts
 * fetched from the server. initContentView creates both fragments and links tabs and pager so each
 * follows the other. It then asks for the counts once with page switching allowed. Later refreshes
 * come from onEventNotifyData and onResume with onlyUpdataTab true, so they only relabel the tabs.
 * The titles list is shared by the pager adapter and the count callback, which rewrites it.
 */
package com.telrolin.dtstory.pages.mylistened;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.CountBean;
import com.telrolin.dtstory.bean.CountBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ViewFindUtils;
import com.telrolin.dtstory.view.NoScrollViewPager;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:   我听过的页
 */

public class MyTingGuoActivity extends CommonAudioColumnActivity {

    /**
     * Tab labels in page order; getPageTitle indexes into it, so it must hold an entry for every
     * fragment in mFragments.
     */
    private ArrayList<String>   titles = new ArrayList<String>();
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private MyPagerAdapter      myPagerAdapter;
    private TabLayout           tabLayout;
    private NoScrollViewPager   vp;
    private MyListenStoryFragment collectionStory;
    private MyListenWeikeragment    collectionWeike;
    /**
     * True from initContentView until the end of the first onResume; onResume uses it to tell the
     * first showing from later ones.
     */
    private boolean isInitPage;

    @Override
    protected void initContentView(Bundle bundle) {
        isInitPage = true;
        View contentView = getWindow().getDecorView();
        vp = (NoScrollViewPager) ViewFindUtils.find(contentView, R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive instead of destroying the
        // one off screen.
        vp.setOffscreenPageLimit(2);
        vp.setNoScroll(true);//取消viewpager的左右滑动
        mFragments.clear();
        titles.clear();
        titles.add("题目(" + 0 + ")");
        titles.add("资讯(" + 0 + ")");
        // Insertion order fixes page order: index 0 is collectionStory and index 1 is
        // collectionWeike, matching the two titles above.
        if (collectionStory == null) {
            collectionStory = new MyListenStoryFragment();
            mFragments.add(collectionStory);
        }
        if (collectionWeike == null) {
            collectionWeike = new MyListenWeikeragment();
            mFragments.add(collectionWeike);
        }
        if (myPagerAdapter == null) {
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        }

        vp.setAdapter(myPagerAdapter);
        tabLayout = (TabLayout) ViewFindUtils.find(contentView, R.id.tablayout);
        // The tabs are added by hand, so the two listeners below keep them in step with the pager:
        // a page change moves the tab indicator, and a tab tap moves the pager.
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kaishugreen));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        vp.setCurrentItem(0);
        // Passing false lets the count callback jump to the second page when the first has no
        // items.
        initCollectionCount(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A NotifyChangeEvent only relabels the tabs; it never switches page.
     */
    @Subscribe
    public void onEventNotifyData(NotifyChangeEvent event){
        initCollectionCount(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalysisBehaviorPointRecoder.my_heard_show();
        // After the first showing, the refresh is posted to run 3000 ms later. On the first
        // showing it runs at once, and only for fragments that report isVisible.
        if (!isInitPage) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCollectionCount(true);
                    if (collectionStory.isVisible()) {
                        collectionStory.onRefresh();
                    }
                    if (collectionWeike.isVisible()) {
                        collectionWeike.onRefresh();
                    }

                }
            }, 3000);
        } else {
            if (collectionStory.isVisible()) {
                collectionStory.onRefresh();
            }
            if (collectionWeike.isVisible()) {
                collectionWeike.onRefresh();
            }

        }
        isInitPage = false;
    }

    /**
     * Fetches the counts and, when the parsed bean has errcode 0, rewrites titles and relabels
     * both tabs. A null bean or a nonzero errcode leaves the old labels. Example: story_count "0"
     * and mmwk_count "3" with onlyUpdataTab false give "题目(0)" and "资讯(3)" and move the pager to
     * page 1. A non-numeric count makes Integer.parseInt throw before any label changes.
     */
    public void initCollectionCount(final boolean onlyUpdataTab) {
        HttpRequestHelper.favoriteCount(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall request, String result, int errCode) {

                CountBeanData bd = CountBeanData.parse(result);
                if (bd != null && bd.errcode == 0) {
                    int storyCount = Integer.parseInt(bd.result.story_count);
                    Integer.parseInt(bd.result.ablum_count);
                    int mmkwCount = Integer.parseInt(bd.result.mmwk_count);
                    titles.clear();
                    titles.add("题目(" + storyCount + ")");
                    titles.add("资讯(" + mmkwCount + ")");
                    tabLayout.getTabAt(0).setText(titles.get(0));
                    tabLayout.getTabAt(1).setText(titles.get(1));
                    if (!onlyUpdataTab && storyCount < 1 && mmkwCount > 0) {
                        vp.setCurrentItem(1);
                    }
                }
                return bd;
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
            return R.layout.activity_mycollection;
    }

    @Override
    protected String getMidTitleName() {
        return "我听过的";
    }

    @Override
    protected boolean isFragmentPage() {
        return true;
    }

    @Override
    protected String getUmPageRealName() {
        return "我听过的";
    }

    /**
     * Reads the shared mFragments and titles lists, so the page count is the number of fragments
     * created in initContentView.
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
