/*
 * Shows the downloads screen as two pages in a NoScrollViewPager: the question-download fragment
 * at index 0 and the information-download fragment at index 1. initContentView builds the fragment
 * and title lists, wires the two tab views as click targets, attaches the adapter and opens page 0
 * with its tab selected. onClick moves the pager and the tab selection together, so the
 * highlighted tab follows the visible page. Once setup is done, tip() may open a download tip
 * screen after a short delay.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.pages.simple.DownloadTipActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ViewFindUtils;
import com.telrolin.dtstory.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 我下载的页面
 */
public class MyDownloadActivity extends CommonAudioColumnActivity {
    private NoScrollViewPager vp;
    ArrayList<String> mTitles = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyDownloadStoryInfo storyFragment;
    private MyDownloadWeikeInfo weikeFragment;
    private TextView tabStory;
    private TextView tabWeiki;
    /**
     * Static, so its value is shared by every instance of this activity; tip() launches the tip
     * screen only while it is 0.
     */
    public static int isOpenDownloadTipActivity=0;
    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.my_download_back();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.my_collect_show();
    }

    /**
     * Only tabStory is null-checked, but initContentView assigns both tab views together, so
     * tabWeiki is set whenever tabStory is.
     */
    private void setTabStorySelect() {
        if (tabStory != null) {
            tabStory.setSelected(true);
            tabWeiki.setSelected(false);
        }
    }

    private void setTabWeikeSelect() {
        if (tabWeiki != null) {
            tabWeiki.setSelected(true);
            tabStory.setSelected(false);
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Both lists are cleared before they are rebuilt so that repeated calls do not stack
        // duplicates. Each fragment is created at most once per activity instance, and it is added
        // to the list only when it is created.
        mFragments.clear();
        if (storyFragment == null) {
            storyFragment = new MyDownloadStoryInfo();
            mFragments.add(storyFragment);
        }
        if (weikeFragment == null) {
            weikeFragment = new MyDownloadWeikeInfo();
            mFragments.add(weikeFragment);
        }
        mTitles.clear();
        mTitles.add("题目");
        mTitles.add("资讯");
        tabStory=(TextView)findViewById(R.id.tab_story);
        tabWeiki =(TextView)findViewById(R.id.tab_weike);
        tabStory.setOnClickListener(this);
        tabWeiki.setOnClickListener(this);
        vp = ViewFindUtils.find(getWindow().getDecorView(), R.id.viewpager);
        // With two pages, an offscreen limit of 1 keeps both fragments alive while either one is
        // shown.
        vp.setOffscreenPageLimit(1);
        vp.setNoScroll(true);
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        vp.setCurrentItem(0);
        setTabStorySelect();

        tip();
    }

    private void tip() {
        // All three conditions must hold: Wi-Fi is connected, the static counter is 0, and the
        // download manager's jump-tip flag is set. The launch runs 500 ms later. It adds
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
        // context that is not an activity.
        if(CommonUtils.isWifiConnected()&&isOpenDownloadTipActivity==0&& DownloaderManager.getInstance().isDownloadJumpTip()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(getContext(),DownloadTipActivity.class);
                    intent.putExtra("netstatchange","opendownloadactivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            },500);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab ids map to fixed pager indexes: tab_story is 0 and tab_weike is 1.
        switch (v.getId()) {
            case R.id.tab_story:
                if (vp != null) {
                    vp.setCurrentItem(0);
                    setTabStorySelect();
                }
                break;
            case R.id.tab_weike:
                if (vp != null) {
                    vp.setCurrentItem(1);
                    setTabWeikeSelect();
                }
                break;
        }
    }

    /**
     * The adapter reads the activity's own lists, so its page count and titles always follow
     * mFragments and mTitles, and getItem returns the instances that were built up front.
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
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mydownload;
    }


    @Override
    protected String getMidTitleName() {
        return "我下载的";
    }

    @Override
    protected String getUmPageRealName() {
        return "我下载的";
    }

    @Override
    protected boolean isFragmentPage() {
        return true;
    }
}
