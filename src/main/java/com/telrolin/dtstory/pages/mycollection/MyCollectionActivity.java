/*
 * Shows the user's favourites in two tabs, each backed by a fragment, and labels each tab with a
 * count fetched from the server. initContentView builds the fragment list, the pager adapter and
 * the tab strip, links tab taps to page changes, then requests the counts with
 * initCollectionCount(false). The titles and mFragments lists are read directly by the inner
 * adapter, so their order decides which page and label sit at each index. onResume refreshes
 * whichever fragment is visible: at once on the first resume after setup, and after a three-second
 * delay on later resumes. A NotifyChangeEvent re-fetches only the counts.
 */
package com.telrolin.dtstory.pages.mycollection;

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
 * 我喜欢的
 */

public class MyCollectionActivity extends CommonAudioColumnActivity {
    /**
     * Tab labels by page index: index 0 matches the story fragment and index 1 the weike fragment,
     * in the same order as mFragments.
     */
    ArrayList<String> titles=new ArrayList<String>();
    private MyPagerAdapter myPagerAdapter;
    private NoScrollViewPager vp;
    private TabLayout tabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Set in initContentView and cleared at the end of onResume, so only the first resume after
     * setup takes the immediate refresh path.
     */
    private boolean isInitPage;
    @Override
    protected boolean isFragmentPage() {
        return true;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        isInitPage=true;
        View view = getWindow().getDecorView();
        vp = ViewFindUtils.find(view, R.id.viewpager);
        // With exactly two pages, a limit of 2 keeps both fragments attached while either is
        // shown.
        vp.setOffscreenPageLimit(2);
        vp.setNoScroll(true);
        mFragments.clear();
        titles.clear();
        // Zero-count labels hold the tabs until the count request answers and replaces them.
        titles.add("题目(0)");
        titles.add("资讯(0)");
        // Fragments are made only while the fields are null, and the story fragment is added
        // first, which fixes it as page 0.
        if(collectionStory==null){
            collectionStory=new CollctionStoryFragment();
            mFragments.add(collectionStory);
        }
        if(collectionWeike==null){
            collectionWeike=new CollctionWeikeFragment();
            mFragments.add(collectionWeike);
        }
        if(myPagerAdapter==null){
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        }
        vp.setAdapter(myPagerAdapter);
        tabLayout = ViewFindUtils.find(view, R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kaishugreen));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //给ViewPager设置监听，这样当ViewPager滑动对应的TabLayout也会发生相应的变化
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //给TabLayout设置监听，这样对应的ViewPager也会切换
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
        // Passing false lets the count response also choose the starting page.
        initCollectionCount(false);
    }

    @Override
    protected void onPause() {
        // The leave event is recorded before super.onPause runs.
        AnalysisBehaviorPointRecoder.my_collect_back();
        super.onPause();
    }

    @Subscribe
    public void onEventNotifyData(NotifyChangeEvent event){
        initCollectionCount(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.my_collect_show();
        int currentItem =vp.getCurrentItem();
        // After the first resume, waits 3000 ms, then re-fetches counts and refreshes the visible
        // fragment. On the first resume the counts were already requested in initContentView, so
        // only the fragments are refreshed.
        if(!isInitPage){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCollectionCount(true);
                    if(collectionStory.isVisible()){
                        collectionStory.onRefresh();
                    }
                    if(collectionWeike.isVisible()){
                        collectionWeike.onRefresh();
                    }
                }
            },3000);
        }else {
            if(collectionStory.isVisible()){
                collectionStory.onRefresh();
            }
            if(collectionWeike.isVisible()){
                collectionWeike.onRefresh();
            }
        }
        isInitPage = false;
    }

    /**
     * Reads the activity's mFragments and titles lists directly, so getCount is the size of
     * mFragments, two after initContentView.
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
    private CollctionStoryFragment collectionStory;
    private CollctionWeikeFragment collectionWeike;
    /**
     * Requests favourite counts and, on errcode 0, rebuilds titles and relabels tabs 0 and 1; for
     * example, counts "3" and "0" give labels ending in (3) and (0). A null or failed parse leaves
     * the labels unchanged. The tabs must already exist, which initContentView ensures before
     * calling here.
     */
    public void initCollectionCount(final boolean onlyUpdataTab){
        HttpRequestHelper.favoriteCount(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                CountBeanData data = CountBeanData.parse(response);
                if(data!=null&&data.errcode==0){
                    // The counts arrive as text; a non-numeric value makes Integer.parseInt throw.
                    int storyCount = Integer.parseInt(data.result.story_count);
                    int weikeCount = Integer.parseInt(data.result.mmwk_count);
                    titles.clear();
                    titles.add("题目("+storyCount+")");
                    titles.add("资讯("+weikeCount+")");
                    tabLayout.getTabAt(0).setText(titles.get(0));
                    tabLayout.getTabAt(1).setText(titles.get(1));
                    if(!onlyUpdataTab){
                        // Runs only on the first call from setup. With no stories and at least one
                        // weike, it asks for index 2; ViewPager clamps an index past the end to
                        // the last page, the weike list.
                        if(storyCount<1&&weikeCount>0) {
                            vp.setCurrentItem(2);
                        }
                    }
                }
                return data;
            }
        });
    }



    @Override
    protected String getMidTitleName() {
        return "我喜欢的";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mycollection;
    }

    @Override
    protected String getUmPageRealName() {
        return "我喜欢的";
    }

}
