/*
 * Hosts MsgDynamicFragment and MsgNoticeFragment in a non-swipeable pager driven by a
 * SlidingTabLayout. startMsgActivity passes two unread flags as intent extras, and
 * setContentViewBefore turns them into booleans. initContentView logs a show event carrying both
 * flags as JSON, builds the pages and opens the notice page when notices are unread. onResume
 * refreshes whichever fragment reports isVisible: at once on the first showing, 3000 ms later
 * afterwards. onDestroy logs leaving the screen.
 */
package com.telrolin.dtstory.pages.mymessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.utils.ViewFindUtils;
import com.telrolin.dtstory.view.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 描述: 我的消息
 */

public class MyMessageActivity extends CommonAudioColumnActivity {

    private MsgDynamicFragment     dynamicFragment;
    private MsgNoticeFragment noticeFragment;
    private boolean                 isInitPage;
    private NoScrollViewPager vp;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Title order must match the order fragments are added to mFragments: dynamic at 0, notice at
     * 1.
     */
    private final String[] mTitles = {"动态", "通知"};
    private MyPagerAdapter myPagerAdapter;
    private SlidingTabLayout tabLayout;

    /**
     * True only when the matching extra equals 1.
     */
    private boolean isHaveUnreadDynamic;
    private boolean isHaveUnreadNotice;

    @Override
    protected void setContentViewBefore() {
        // Requires the intent to carry extras, as startMsgActivity always does; getInt gives 0 for
        // an absent key, which reads as no unread items.
        int dyUnread = getIntent().getExtras().getInt("dy_unread");
        int noUnread = getIntent().getExtras().getInt("no_unread");
        isHaveUnreadDynamic = dyUnread == 1 ? true : false;
        isHaveUnreadNotice = noUnread == 1 ? true : false;
        super.setContentViewBefore();
    }

    @Override
    protected void initContentView(Bundle bundle) {
        // Uses the flags already set in setContentViewBefore.
        AnalysisBehaviorPointRecoder.message_list_msg_show(getShowPointJson());
        isInitPage = true;
        View contentView = getWindow().getDecorView();
        vp = (NoScrollViewPager) ViewFindUtils.find(contentView, R.id.viewpager);
        vp.setOffscreenPageLimit(2);
        vp.setNoScroll(true);
        mFragments.clear();
        if (dynamicFragment == null) {
            dynamicFragment = new MsgDynamicFragment();
            mFragments.add(dynamicFragment);
        }
        if (noticeFragment == null) {
            noticeFragment = new MsgNoticeFragment();
            mFragments.add(noticeFragment);
        }
        if (myPagerAdapter == null) {
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        }

        vp.setAdapter(myPagerAdapter);
        tabLayout = (SlidingTabLayout) ViewFindUtils.find(contentView, R.id.tablayout);
        // Binds the tabs to the pager using mTitles, so tab taps and page changes stay in step.
        tabLayout.setViewPager(vp, mTitles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Logs the tab name for a tab selection.
                if (position == 0) {
                    AnalysisBehaviorPointRecoder.message_list_tab_change("动态");
                } else if (position == 1) {
                    AnalysisBehaviorPointRecoder.message_list_tab_change("通知");
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Unread notices take precedence: with dyUnread 1 and noUnread 1 the notice page at index
        // 1 opens first.
        if (isHaveUnreadNotice) {
            vp.setCurrentItem(1);
        } else {
            vp.setCurrentItem(0);
        }
    }

    /**
     * For dyUnread 1 and noUnread 0 this yields an object with is_msg_no_read "Y" and
     * is_sys_no_read "N".
     */
    private String getShowPointJson(){
        JSONObject object = new JSONObject();
        object.put("is_msg_no_read", isHaveUnreadDynamic ? "Y" : "N");
        object.put("is_sys_no_read", isHaveUnreadNotice ? "Y" : "N");
        return object.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Later showings wait 3000 ms on a Handler created on the main thread before refreshing
        // the visible fragments.
        if (!isInitPage) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dynamicFragment.isVisible()) {
                        dynamicFragment.onRefresh();
                    }
                    if (noticeFragment.isVisible()) {
                        noticeFragment.onRefresh();
                    }
                }
            }, 3000);
        } else {
            if (dynamicFragment.isVisible()) {
                dynamicFragment.onRefresh();
            }
            if (noticeFragment.isVisible()) {
                noticeFragment.onRefresh();
            }
        }
        // Cleared after the first resume, so every later resume takes the delayed branch.
        isInitPage = false;
    }

    /**
     * Entry point that puts both unread values in the intent; setContentViewBefore depends on
     * them.
     */
    public static void startMsgActivity(Context context,int dyUnread, int noUnread) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        intent.putExtra("dy_unread", dyUnread);
        intent.putExtra("no_unread", noUnread);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResourceId() {
       return R.layout.activity_msg_layout;
    }

    @Override
    protected String getMidTitleName() {
        return "我的消息";
    }

    @Override
    protected boolean isFragmentPage() {
  return false;
    }

    @Override
    protected String getUmPageRealName() {
        return "我的消息";
    }

    @Override
    protected void onDestroy() {
        // Logs leaving the screen before the base class tears the activity down.
        AnalysisBehaviorPointRecoder.message_list_back();
        super.onDestroy();
    }

    /**
     * Page count and titles come from the activity's mFragments and mTitles, so both must stay the
     * same length.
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
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
