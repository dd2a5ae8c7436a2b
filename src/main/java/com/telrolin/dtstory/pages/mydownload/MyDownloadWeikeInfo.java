/*
 * Shows the information-download page, which uses the same layout and structure as the question
 * page: an item list at index 0 and an album list at index 1 in a nested, child-managed pager.
 * Here too the tab labels carry counts. The difference is that both counts are gathered in an
 * AsyncTask, and the labels are written when the task finishes. The counts are computed once at
 * view creation and again on every DeleteOneStory event. The event subscription lasts from
 * initView to onDestroyView. A tab click switches the page, the selection and the underline
 * position, and logs an analytics event with its tab names.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.event.DeleteOneStory;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.view.NoScrollViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我下载的===>资讯
 */
public class MyDownloadWeikeInfo extends AbstractFatherFragment implements View.OnClickListener {
    private NoScrollViewPager vp;
    ArrayList<String> mTitles = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private DownWeikeListFragment weikeFragment;
    private DownWeikeAblumListFragment ablumFragment;
    private TextView tabWeike;
    private TextView tabAblum;
    private View view_line;
    @Override
    protected void initView(View view) {
        BusProvider.getInstance().register(this);
        mFragments.clear();
        if (weikeFragment == null) {
            weikeFragment = new DownWeikeListFragment();
            // Gives the information list fragment a reference back to this page.
            weikeFragment.topFragment=this;
            mFragments.add(weikeFragment);
        }
        if (ablumFragment == null) {
            ablumFragment = new DownWeikeAblumListFragment();
            mFragments.add(ablumFragment);
        }
        mTitles.clear();
        mTitles.add("资讯");
        mTitles.add("专辑");
        // Because this page reuses the question page's layout, the view ids stay the same:
        // tab_story holds the information tab and tab_weike holds the album tab.
        vp = view.findViewById(R.id.viewpager);
        vp.setOffscreenPageLimit(1);
        vp.setNoScroll(true);
        // The child fragment manager keeps these nested pages owned by this fragment.
        vp.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        view_line=view.findViewById(R.id.view_line);
        tabWeike=(TextView)view.findViewById(R.id.tab_story);
        tabAblum=(TextView)view.findViewById(R.id.tab_weike);
        tabWeike.setOnClickListener(this);
        tabAblum.setOnClickListener(this);
        tabWeike.setSelected(true);
        tabAblum.setSelected(false);
        vp.setCurrentItem(0);
        // The counts are loaded asynchronously, so the tab labels keep their layout text until the
        // task finishes.
        initDownloadedCount(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_story:
                vp.setCurrentItem(0);
                setTabWeikeSelect();
                //埋点
                JSONObject item1 = new JSONObject();
                // The analytics payload is a JSON string with tab_name and parent_tab keys, using
                // the values exactly as written.
                item1.put("tab_name", "micro_corse");
                item1.put("parent_tab", "micro_corse");
                AnalysisBehaviorPointRecoder.my_download_tab_click(item1.toString());
                break;
            case R.id.tab_weike:
                vp.setCurrentItem(1);
                setTabAblumSelect();
                //埋点
                JSONObject item2 = new JSONObject();
                item2.put("tab_name", "abulm");
                item2.put("parent_tab", "micro_corse");
                AnalysisBehaviorPointRecoder.my_download_tab_click(item2.toString());
                break;
        }
    }

    private void setTabWeikeSelect() {
        if (tabWeike != null) {
            tabWeike.setSelected(true);
            tabAblum.setSelected(false);
            // The underline is animated back to its layout position over 300 ms.
            view_line.animate().setDuration(300).translationX(0);
        }
    }

    private void setTabAblumSelect() {
        if (tabAblum != null) {
            tabAblum.setSelected(true);
            tabWeike.setSelected(false);
            // The underline moves by the horizontal distance between the tabs plus 10. For
            // example, with tabWeike at x=0 and tabAblum at x=180, it slides to translationX 190.
            view_line.animate().setDuration(300).translationX(tabAblum.getX()- tabWeike.getX()+10);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mydownload_storyinfo;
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
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    public void initDownloadedCount(boolean isfromeDelete){
        // doInBackground reads both counts off the main thread and returns them as an array, with
        // the item count at 0 and the album count at 1. onPostExecute then writes the labels on
        // the main thread. Each call starts a new task, so several quick delete events each
        // produce their own update.
        new AsyncTask<Void, Void, Integer[]>() {
            @Override
            protected Integer[] doInBackground(Void... params) {
                int downWekeCount = weikeFragment.getAdapteDataCount();
                int downAblumCount = DownloaderManager.getInstance().getWeikeAblumsCount();
                return new Integer[]{downWekeCount, downAblumCount};
            }

            @Override
            protected void onPostExecute(Integer[] integers) {
                super.onPostExecute(integers);
                // For example, counts of 3 and 1 produce the labels "资讯 3" and "专辑 1".
                tabWeike.setText("资讯 " + integers[0]);
                tabAblum.setText("专辑 " + integers[1]);
            }
        }.execute();
    }

    @Subscribe
    public void onEventNotifyData(DeleteOneStory deleteOneStory) {
        initDownloadedCount(true);
    }


    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }
}
