/*
 * Lists downloaded albums, one row each, with a count of finished stories. onRefresh loads all
 * albums on a background thread. parseHavedownloadcount then parses each album's JSON story list.
 * It drops and deletes any album with no story known to the download manager, and counts finished
 * stories in the rest. The fragment registers on the event bus in initView and unregisters in
 * onDestroyView. A batch delete reloads everything, while a single finished or deleted story only
 * adjusts the matching albums' counts through parseHavedownloadcount_DeleteOneStory before the
 * adapter is notified.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.download.DownloadAblumRecyclerAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.BatchDeleteEvent;
import com.telrolin.dtstory.event.DeleteOneStory;
import com.telrolin.dtstory.event.DownlaodOneStoryEvent;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.LogUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * @comment 下载的页面
 */

public class DownStoryAblumListFragment extends AbstractLinearRecycleViewFregmengTwinkling<AblumBean> implements SwipeRefreshLayout.OnRefreshListener {
    private DownloadAblumRecyclerAdapter adapter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);

        // Registration is needed for the @Subscribe handlers below to receive events; it is undone
        // in onDestroyView.
        BusProvider.getInstance().register(this);

        // The layout is shared with DownStoryListFragment, so the play-all bar and downloading
        // banner are hidden here.
        if (view != null) {
            View mydown_view_play_all = view.findViewById(R.id.mydown_view_play_all);
            mydown_view_play_all.setVisibility(View.GONE);
            View view_downloading = view.findViewById(R.id.view_downloading);
            view_downloading.setVisibility(View.GONE);
        }
        // Pull-to-refresh is switched off, so the list is loaded once by calling onRefresh
        // directly.
        refreshLayout.setEnableRefresh(false);
        onRefresh();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new DownloadAblumRecyclerAdapter();
        getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        return adapter;
    }


    @Override
    public void onLoadMore() {
        // No paging: every album comes in one load, so load-more completes at once.
        adapterLoadComplete();

    }

    @Override
    public void onRefresh() {
        // Shows the refreshing view only if a refresh is not already flagged as running.
        if (!bfresh) {
            bfresh = true;
            showFreshingView();
        }
        page = 0;
        new AsyncTask<Void, Void, List<AblumBean>>() {

            @Override
            protected List<AblumBean> doInBackground(Void... params) {
                List<AblumBean> tasks = DownloaderManager.getInstance().getAllAblums(489);
                // Runs on the worker thread because it does a download-manager lookup per story
                // and may delete albums.
                parseHavedownloadcount(tasks);
                return tasks;
            }

            @Override
            protected void onPostExecute(List<AblumBean> storyBeen) {
                super.onPostExecute(storyBeen);

                endFreshingView();

                if (storyBeen != null && storyBeen.size() > 0) {
                    adapterFresh(storyBeen);
                }
                // Clearing the adapter first keeps stale rows from staying behind the empty page.
                if (storyBeen == null || storyBeen.size() == 0) {
                    //显示空页面
                    adapter.setNewData(null);
                    adapterEmpty(R.drawable.new_empty_download, "还没有下载专辑", true, false);
                }

            }
        }.execute();
    }


    /**
     * 设置每个专辑下载的话题数量
     */
    public static void parseHavedownloadcount(List<AblumBean> storyBeen1) {
        // Mutates the given list in place: albums without a recorded story are removed, the rest
        // get their parsed list and finished count. Example: stories A (no record), B (record with
        // storyid 12, finished), C (finished) give kept=true, havedownloadcount=2.
        if (storyBeen1 != null && storyBeen1.size() > 0) {
            Iterator<AblumBean> iterable = storyBeen1.iterator();
            while (iterable.hasNext()) {
                AblumBean a = iterable.next();
                int havedownloadcount = 0;
                boolean downloading = false;
                String liststory = a.liststory;
                List<StoryBean> list = JSON.parseArray(liststory, StoryBean.class);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        StoryBean storyBean = list.get(i);
                        // The same voice url always yields the same id, which keys both the record
                        // lookup and the finished check.
                        int downlaodid = FileDownloadUtils.generateId(storyBean.getVoiceurl(), "ks不在使用");
                        // Once one story has a record, further lookups are skipped, but isFinish
                        // is still checked for every story.
                        if (!downloading) {
                            StoryBean tempVideo = DownloaderManager.getInstance().getStoryBeanById(downlaodid);
                            if (tempVideo != null && tempVideo.getStoryid() > 0) {
                                downloading = true;
                            }
                        }
                        boolean isFinish = DownloaderManager.getInstance().isFinish(downlaodid);
                        if (isFinish) {
                            //下载完成的
                            havedownloadcount++;
                        }
                    }
                }
                if (!downloading) {   //如果这个专辑没有正在下载的任务那么就应该移除
                    // Removing through the iterator drops the album from the returned list without
                    // a concurrent-modification error.
                    iterable.remove();
                    //删除数据库中的数据
                    DownloaderManager.getInstance().deleteAblum(a.getAblumid());
                    LogUtil.e("删除了专辑 " + a.getAblumname());
                } else {
                    // Storing the parsed list lets parseHavedownloadcount_DeleteOneStory match
                    // urls later without reparsing.
                    a.setList(list);
                    a.havedownloadcount = havedownloadcount;
                }
            }
        }
    }

    /**
     * Adds or subtracts one for the first story in each album whose voice url equals url, clamping
     * at zero. For example, a count of 0 minus 1 stays 0. Albums whose list was never set are
     * skipped, and the result is true if any album matched.
     */
    public static boolean parseHavedownloadcount_DeleteOneStory(List<AblumBean> storyBeen1, boolean bAddOrDelete, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean changed = false;
        if (storyBeen1 != null && storyBeen1.size() > 0) {
            for (int j = 0; j < storyBeen1.size(); j++) {
                AblumBean a = storyBeen1.get(j);
                List<StoryBean> list = a.getList();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getVoiceurl().equals(url)) {
                            changed = true;
                            if (bAddOrDelete) {
                                a.havedownloadcount++;
                            } else {
                                a.havedownloadcount--;
                            }
                            if (a.havedownloadcount <= 0) {
                                a.havedownloadcount = 0;
                            }
                            // Leaves only the story loop, so every album that contains the url is
                            // still adjusted.
                            break;
                        }
                    }
                }
            }
        }

        return changed;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    //批量删除
    @Subscribe
    public void onEventBatchDelete(BatchDeleteEvent event) {
        onRefresh();
    }

    //下载成功了一个
    @Subscribe
    public void onEventOneItemDownloadOver(DownlaodOneStoryEvent event) {
        if (event != null && !TextUtils.isEmpty(event.url)) {
            oneAddOrDelete(true, event.url);
        }
    }

    @Subscribe
    public void onEventNotifyData(DeleteOneStory event) {
        // An empty adapter shows the empty page even before the count is adjusted.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            //显示空页面
            adapterEmpty(R.drawable.new_empty_download, "还没有下载专辑", true, false);
        }

        if (event.alreadyDeleteStory != null) {
            oneAddOrDelete(false, event.alreadyDeleteStory.getVoiceurl());
        }


    }

    /**
     * Works on the adapter's own list on a worker thread and notifies only on the main thread when
     * a count changed.
     */
    private void oneAddOrDelete(boolean bAddorDelete, String urlDel) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        List<AblumBean> lst = adapter.getData();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return parseHavedownloadcount_DeleteOneStory(lst, bAddorDelete, urlDel);
            }

            @Override
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);
                if (b) {
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();


    }


    @Override
    protected int getLayoutId() {
        return R.layout.rececleview_download_fragment_gggg;
    }

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected String getUmengPageName() {
        return "下载的专辑";
    }
}
