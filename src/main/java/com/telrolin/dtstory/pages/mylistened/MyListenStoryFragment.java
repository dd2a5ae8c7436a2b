/*
 * Fragment form of the listened-story list, filled from the local KSStoryDatabaseHelper. onRefresh
 * reads the total into sum and the first page of 10; onLoadMore queries the next page, waits 200
 * ms in an AsyncTask and appends the rows. Both methods keep bCanloadMore true only while the
 * adapter holds fewer rows than sum. The adapter's download listener is detached when the view is
 * destroyed.
 */
package com.telrolin.dtstory.pages.mylistened;

import android.os.AsyncTask;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyListenHistoryRecyclerAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.utils.LogUtil;

import java.util.List;

public class MyListenStoryFragment extends AbstractLinearRecycleViewFregmengTwinkling<StoryBean> implements UpdateNotify<StoryBean> {

    private MyListenHistoryRecyclerAdapter adapter;
    /**
     * Assigned in onRefresh; onLoadMore needs it, and initView calls onRefresh first.
     */
    private KSStoryDatabaseHelper databaseHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_listen_story;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        showFreshingView();
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // When createAdapter never ran, null is passed to removeFileDownloadListener.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroyView();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        page_size = 10;
        adapter = new MyListenHistoryRecyclerAdapter(this);
        adapter.setOnLoadMoreListener(this);
        getRecyclerView().addOnItemTouchListener(adapter.innerItemListener);
        return adapter;
    }

    @Override
    public void onLoadMore() {
        if (!bCanloadMore) {
            LogUtil.e("adapterLoadComplete");
            adapterLoadComplete();
            return;
        }
        LogUtil.e("adapterLoad");
        // Advanced before the query, so the first load-more after onRefresh reads page 1.
        page++;
        final List<StoryBean> storyBeens = databaseHelper.getPageListnedStorys(page, page_size);
        if (storyBeens != null && storyBeens.size() > 0) {
            //稍作延迟后再追加下一页数据
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // With sum 12 and page_size 10, refresh shows 10 rows and allows loading; this
                    // append brings 12, not below 12, so loading stops.
                    adapterLoadMore(storyBeens);
                    if (adapter.getData().size() < sum) {
                        bCanloadMore = true;
                    } else {
                        bCanloadMore = false;
                    }
                }
            }.execute();

        } else {
            adapterLoadComplete();
        }
        // Runs at once, before onPostExecute appends the rows.
        endFreshingView();
    }

    /**
     * Total from getListnedStorysCount, refreshed on every onRefresh.
     */
    private int sum = 0;

    @Override
    public void onRefresh() {
        databaseHelper = KSStoryDatabaseHelper.getInstance();
        sum = databaseHelper.getListnedStorysCount();
        page = 0;
        List<StoryBean> storyBeens = databaseHelper.getPageListnedStorys(0, page_size);
        // A null or empty first page shows the empty view instead, with its final flag false.
        if (storyBeens != null && storyBeens.size() > 0) {
            endFreshingView();
            adapterFresh(storyBeens);
            if (adapter.getData().size() < sum) {
                bCanloadMore = true;
            } else {
                bCanloadMore = false;
            }
        } else {
            endFreshingView();
            adapterEmpty(R.drawable.empty_listened, "还没有听过题目", true, false);
        }
    }

    @Override
    public void onItemClick(StoryBean bean) {
        // The bean is not used; the empty view appears only once the adapter has no rows.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            adapterEmpty(R.drawable.empty_listened, "还没有听过题目", true, false);
        }
    }

    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        // Tapping the empty view reloads from page 0.
        onRefresh();
    }
}
