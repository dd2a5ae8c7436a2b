/*
 * Fragment list that uses the same database calls as MyListenStoryFragment, so its rows come from
 * the same listened-story query; only the empty-state text and the last adapterEmpty argument
 * differ. onRefresh stores the total in sum and shows page 0, and onLoadMore appends later pages
 * after a 200 ms background wait. Loading continues only while the adapter holds fewer rows than
 * sum.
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

/**
 * 我听过的微课
 */
public class MyListenWeikeragment extends AbstractLinearRecycleViewFregmengTwinkling<StoryBean> implements UpdateNotify<StoryBean> {

    private MyListenHistoryRecyclerAdapter adapter;
    /**
     * Assigned in onRefresh, so onLoadMore needs onRefresh to have run, as initView ensures.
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
        // Detaches this fragment's download listener; null is passed when no adapter exists.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroyView();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        page_size = 10;
        // A new adapter is made on every call; the fragment is its load-more listener, so reaching
        // the list end calls onLoadMore.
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
        // Incremented before the query, so after onRefresh read page 0 the next read is page 1.
        page++;
        // The database read runs on the calling thread; only the wait below runs in the
        // background.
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
                    adapterLoadMore(storyBeens);
                    // With sum 30 and page_size 10, the list reaches 30 after two load-more calls
                    // and loading is then turned off.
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
        // Called at once, so the indicator ends before the rows are appended.
        endFreshingView();
    }

    /**
     * Total count read in onRefresh and compared with the adapter size.
     */
    private int sum = 0;

    @Override
    public void onRefresh() {
        databaseHelper = KSStoryDatabaseHelper.getInstance();
        sum = databaseHelper.getListnedStorysCount();
        page = 0;
        List<StoryBean> storyBeens = databaseHelper.getPageListnedStorys(0, page_size);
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
            // Empty view for a null or empty first page, with its final flag true, unlike the
            // story fragment.
            adapterEmpty(R.drawable.empty_listened, "还没有听过资讯", true, true);
        }
    }

    @Override
    public void onItemClick(StoryBean bean) {
        // Shows the empty view only when the adapter holds no rows; the bean is not read.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            adapterEmpty(R.drawable.empty_listened, "还没有听过资讯", true, true);
        }
    }

    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        // Reloads from the database after the empty view is tapped.
        onRefresh();
    }
}
