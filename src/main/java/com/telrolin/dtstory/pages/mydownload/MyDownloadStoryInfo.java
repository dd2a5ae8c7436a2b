/*
 * Shows the question-download page, which nests its own two-page pager: a downloaded-item list at
 * index 0 and an album list at index 1, both managed by the child fragment manager. Each tab label
 * carries a count. The item count comes from the list fragment's adapter, and the album count
 * comes from the download manager. The counts are computed when the view is created and again
 * whenever a DeleteOneStory event arrives. Bus registration in initView is paired with
 * unregistration in onDestroyView, so events are received only while the view exists. A tab click
 * changes the page, swaps the selection, slides the underline and records an analytics event.
 */
package com.telrolin.dtstory.pages.mydownload;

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
 * 我下载的===>题目
 */
public class MyDownloadStoryInfo extends AbstractFatherFragment implements View.OnClickListener {
    private NoScrollViewPager vp;
    ArrayList<String> mTitles = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private DownStoryListFragment storyFragment;
    private DownStoryAblumListFragment ablumFragment;
    private TextView tabStory;
    private TextView tabAblum;
    private View view_line;
    @Override
    protected void initView(View view) {
        BusProvider.getInstance().register(this);
        mFragments.clear();
        if (storyFragment == null) {
            storyFragment = new DownStoryListFragment();
            // Gives the list fragment a reference back to this page.
            storyFragment.topFragment=this;
            mFragments.add(storyFragment);
        }
        if (ablumFragment == null) {
            ablumFragment = new DownStoryAblumListFragment();
            mFragments.add(ablumFragment);
        }
        mTitles.clear();
        mTitles.add("题目");
        mTitles.add("专辑");
        // The layout's tab_story view serves as the item tab and its tab_weike view as the album
        // tab.
        vp = view.findViewById(R.id.viewpager);
        vp.setOffscreenPageLimit(1);
        vp.setNoScroll(true);
        // The child fragment manager is used because these pages are nested inside this fragment,
        // not inside the activity.
        vp.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        view_line=view.findViewById(R.id.view_line);
        tabStory=(TextView)view.findViewById(R.id.tab_story);
        tabAblum=(TextView)view.findViewById(R.id.tab_weike);
        tabStory.setOnClickListener(this);
        tabAblum.setOnClickListener(this);
        tabStory.setSelected(true);
        tabAblum.setSelected(false);
        vp.setCurrentItem(0);
        // The counts are computed here on the calling thread. This requires storyFragment, which
        // was set just above.
        initDownloadedCount(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_story:
                vp.setCurrentItem(0);
                setTabStorySelect();
                //埋点
                JSONObject item1 = new JSONObject();
                // The analytics payload is a JSON string with tab_name and parent_tab keys, using
                // the values exactly as written.
                item1.put("tab_name", "story");
                item1.put("parent_tab", "story");
                AnalysisBehaviorPointRecoder.my_download_tab_click(item1.toString());
                break;
            case R.id.tab_weike:
                vp.setCurrentItem(1);
                setTabAblumSelect();
                //埋点
                JSONObject item2 = new JSONObject();
                item2.put("tab_name", "story");
                item2.put("parent_tab", "abulm");
                AnalysisBehaviorPointRecoder.my_download_tab_click(item2.toString());
                break;
        }
    }

    private void setTabStorySelect() {
        if (tabStory != null) {
            tabStory.setSelected(true);
            tabAblum.setSelected(false);
            // The underline is animated back to its layout position over 300 ms.
            view_line.animate().setDuration(300).translationX(0);
        }
    }

    private void setTabAblumSelect() {
        if (tabAblum != null) {
            tabAblum.setSelected(true);
            tabStory.setSelected(false);
            // The underline moves by the horizontal distance between the two tabs plus 10. For
            // example, with tabStory at x=0 and tabAblum at x=200, it slides to translationX 210.
            view_line.animate().setDuration(300).translationX(tabAblum.getX()- tabStory.getX()+10);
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

    /**
     * The labels are built as the title, a space and the number. For example, with 4 items and 2
     * albums they read "题目 4" and "专辑 2".
     */
    public void initDownloadedCount(boolean isfromdelete){
        int downWekeCount = storyFragment.getAdapteDataCount();
        int downAblumCount = DownloaderManager.getInstance().getStoryAblumsCount();
        tabStory.setText("题目 "+downWekeCount);
        tabAblum.setText("专辑 "+downAblumCount);
    }

    @Subscribe
    public void onEventNotifyData(DeleteOneStory deleteOneStory) {
        initDownloadedCount(true);
    }


    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops delete events from updating tab views
        // that are being released.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }
}
