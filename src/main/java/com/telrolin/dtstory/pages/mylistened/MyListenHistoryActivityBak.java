/*
 * Lists the stories the user has listened to, read page by page from the local
 * KSStoryDatabaseHelper instead of the network. onRefresh reads the total count into sum and then
 * the first page; onLoadMore reads the next page and appends it after a short background pause.
 * Both keep bCanloadMore true only while the adapter holds fewer rows than sum. A click on the
 * empty view and a payment event both lead back to onRefresh, and onDestroy detaches the adapter's
 * download listener.
 */
package com.telrolin.dtstory.pages.mylistened;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyListenHistoryRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.utils.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyListenHistoryActivityBak extends CommonAudioColumnRecycleViewActivity implements UpdateNotify<StoryBean> {
    private MyListenHistoryRecyclerAdapter adapter;
    /**
     * Assigned in onRefresh, so onLoadMore depends on onRefresh having run first, as initView
     * ensures.
     */
    private KSStoryDatabaseHelper databaseHelper;

    @Override
    protected String getUmPageRealName() {
        return "我听过的";
    }

    @Override
    protected String getMidTitleName() {
        return "我听过的";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_listen_history;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a behavior point on every resume, not only on the first display.
        AnalysisBehaviorPointRecoder.my_heard_show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is switched off; the list loads here, through load-more, from the empty
        // view and on payment events.
        refreshLayout.setEnableRefresh(false);
        showFreshingView();
        onRefresh();
    }


    @Override
    public void onDestroy() {
        // Detached before super.onDestroy; when no adapter was built, null is passed to
        // removeFileDownloadListener.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroy();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        page_size = 10;
        // The adapter is built once and this activity is its load-more listener, so reaching the
        // end of the list calls onLoadMore.
        if (adapter == null) {
            adapter = new MyListenHistoryRecyclerAdapter(this);
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListener);
        }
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
        // Advanced before the query, so the first load-more reads page 1 after onRefresh read page
        // 0.
        page++;
        // The query runs on the calling thread; only the 200 ms wait runs in the background.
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
                    // With sum 25 and page_size 10: refresh shows 10 rows, the first load-more
                    // brings 20, still below 25, so loading stays on; the next brings 25 and turns
                    // it off.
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
     * Total number of listened stories in the database, compared with the adapter size to set
     * bCanloadMore.
     */
    private int sum = 0;

    @Override
    public void onRefresh() {
        databaseHelper = KSStoryDatabaseHelper.getInstance();
        // The total is read before the first page, so the comparison below uses the current count.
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
            adapterEmpty(R.drawable.empty_listened, "还没有听过题目", true);
        }
    }

    @Override
    public void onItemClick(StoryBean bean) {
        // The bean is not used; the method only shows the empty view once the adapter has no rows.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            adapterEmpty(R.drawable.empty_listened, "还没有听过题目", true);
        }
    }

    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        // Reloads from page 0 after the empty view is tapped.
        onRefresh();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        if (event == null) return;
        List<Integer> productids = event.productids;
        // Any non-empty id list reloads the whole list from page 0, dropping rows already
        // appended.
        if (productids == null || productids.size() == 0) return;

        onRefresh();
    }
}
