/*
 * Lists the user's downloaded albums and keeps each album's downloaded-story count current. The
 * list is read from DownloaderManager on a background AsyncTask, counted by
 * DownStoryAblumListFragment.parseHavedownloadcount, then shown on the main thread, or an empty
 * placeholder is shown if nothing comes back. The fragment registers on the event bus in initView
 * and unregisters in onDestroyView. A finished batch delete reloads the whole list. A single
 * finished download or a single deleted story only recounts the albums already in the adapter.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.download.DownloadAblumRecyclerAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.event.BatchDeleteEvent;
import com.telrolin.dtstory.event.DeleteOneStory;
import com.telrolin.dtstory.event.DownlaodOneStoryEvent;
import com.telrolin.dtstory.utils.BusProvider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DownWeikeAblumListFragment extends
        AbstractLinearRecycleViewFregmengTwinkling<AblumBean> implements
        SwipeRefreshLayout.OnRefreshListener {


    /**
     * Created in createAdapter and read by onRefresh and every event handler, so those callbacks
     * expect createAdapter to have run first.
     */
    private DownloadAblumRecyclerAdapter adapter;

    @Override
    protected String getUmengPageName() {
        return "下载的专辑";
    }

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected void initView(View baseContentView) {
        super.initView(baseContentView);
        // Keeps the same fragment instance across configuration changes, so the adapter and the
        // bus registration survive recreation.
        setRetainInstance(true);
        // Paired with the unregister in onDestroyView; without it the @Subscribe handlers below
        // never run.
        BusProvider.getInstance().register(this);
        if (baseContentView != null) {
            // The shared layout also holds the play-all bar and the downloading bar, which belong
            // to the story list, so both are hidden here.
            baseContentView.findViewById(R.id.mydown_view_play_all).setVisibility(View.GONE);
            baseContentView.findViewById(R.id.view_downloading).setVisibility(View.GONE);
        }
        // Pull-to-refresh is disabled, so data loads only from the direct call below and from bus
        // events.
        refreshLayout.setEnableRefresh(false);
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rececleview_download_fragment_gggg;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new DownloadAblumRecyclerAdapter();
        // Adds the adapter's own touch listener to the RecyclerView so taps on items reach the
        // adapter.
        getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        return adapter;
    }

    @Override
    public void onLoadMore() {
        // Every album comes back from one load, so load-more is ended at once.
        adapterLoadComplete();
    }

    @Override
    public void onRefresh() {
        // The bfresh flag keeps the refreshing view from being shown again while it is already on.
        if (!bfresh) {
            bfresh = true;
            showFreshingView();
        }
        page = 0;
        new AsyncTask<Void, Void, List<AblumBean>>() {
            @Override
            protected List<AblumBean> doInBackground(Void... params) {
                // The downloader query and the counting run on the worker thread, keeping storage
                // access off the main thread.
                List<AblumBean> allAblums = DownloaderManager.getInstance().getAllAblums(488);
                // Fills each album's downloaded count before the list reaches onPostExecute.
                DownStoryAblumListFragment.parseHavedownloadcount(allAblums);
                return allAblums;
            }

            @Override
            protected void onPostExecute(List<AblumBean> ablumBeen) {
                super.onPostExecute(ablumBeen);
                endFreshingView();
                if (ablumBeen != null && ablumBeen.size() > 0) {
                    adapterFresh(ablumBeen);
                }
                // A null or empty result clears the adapter and shows the empty-download
                // placeholder instead of the list.
                if (ablumBeen == null || ablumBeen.size() == 0) {
                    adapter.setNewData(null);
                    adapterEmpty(R.drawable.new_empty_download, "还没有下载专辑", true, true);
                }
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 批量删除结束
     */
    @Subscribe
    public void onEventBatchDelete(BatchDeleteEvent event) {
        // After a batch delete, any number of albums may have changed, so the whole list is
        // reloaded.
        onRefresh();
    }

    /**
     * 下载完毕一个,刷新
     */
    @Subscribe
    public void onEventOneItemDownloadOver(DownlaodOneStoryEvent event) {
        // Events without a url are dropped, because the recount matches stories by url.
        if (event == null || TextUtils.isEmpty(event.url)) {
            return;
        }
        oneAddOrDelete(true, event.url);
    }

    @Subscribe
    public void onEventNotifyData(DeleteOneStory event) {
        // When the adapter is already empty, the placeholder is shown, and the recount below still
        // runs if a deleted story is given.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            adapterEmpty(R.drawable.new_empty_download, "还没有下载专辑", true, true);
        }
        if (event.alreadyDeleteStory != null) {
            oneAddOrDelete(false, event.alreadyDeleteStory.getVoiceurl());
        }
    }

    /**
     * Passes the adapter's live list to parseHavedownloadcount_DeleteOneStory on a worker thread,
     * with true for a finished download or false for a deletion. The helper adjusts counts on that
     * list in place, and its true result asks for a redraw.
     */
    private void oneAddOrDelete(final boolean bAddorDelete, final String urlDel) {
        if (adapter != null && adapter.getData() != null) {
            final List<AblumBean> abs = adapter.getData();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return DownStoryAblumListFragment.parseHavedownloadcount_DeleteOneStory(abs, bAddorDelete, urlDel);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The list is redrawn only when the helper reports a change, avoiding a full
                    // rebind for a story that matches no album.
                    if (aBoolean) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }
}
