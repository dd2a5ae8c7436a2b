package com.telrolin.dtstory.adapter.base;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * Holds the circular progress bar and the state icon of a download-capable row, and switches them
 * between not downloaded, waiting, downloading, finished and interrupted. ylcDownloadState reads
 * the current state for a URL from the DownloaderManager singleton, registers the caller's
 * callback for that task and applies the matching update. Later callback events can call the same
 * update methods. The id field records which download the holder is currently bound to.
 */
public abstract class BaseViewHolderDownload<M> extends BaseViewHolder<M> {

    protected DonutProgress progressBar;
    protected ImageView iv_state;

    /**
     * Download URL of the item bound to this holder. Adapters compare it with event URLs to skip
     * holders that were recycled onto another item.
     */
    protected String id;

    public BaseViewHolderDownload(final ViewGroup parent, @LayoutRes int res) {
        super(parent, res);
        progressBar = $(R.id.progress);
        iv_state = $(R.id.iv_state);
    }

    public void setDownloadId(String pId) {
        id = pId;
    }

    protected void updateDownloaded() {
        progressBar.setProgress(100);
        progressBar.setVisibility(View.INVISIBLE);

        iv_state.setVisibility(View.VISIBLE);
        iv_state.setImageResource(R.drawable.down_over);
    }

    /**
     * A task with some progress shows the interrupted icon, while one with zero progress shows the
     * start icon, the same as a task never started. In both cases the progress bar is hidden.
     */
    protected void updateExceptionDownloaded(int processValue) {
        progressBar.setProgress(processValue);
        if (processValue > 0) {
            progressBar.setVisibility(View.INVISIBLE);
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.down_eception);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.down_begin);
        }
    }

    protected void updateNotDownloaded() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);

        iv_state.setVisibility(View.VISIBLE);
        iv_state.setImageResource(R.drawable.down_begin);
    }

    protected void updateDownloading(int processValue, long speed) {

        // The waiting and downloading states both show the ring and hide the icon. The ring is
        // made visible only if it is not visible already.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(processValue);
        iv_state.setVisibility(View.INVISIBLE);
    }

    protected void updateWait(int processValue) {

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(processValue);
        iv_state.setVisibility(View.INVISIBLE);

    }

    /**
     * A null URL leaves the views untouched. The callback is registered before the state is read,
     * so later events keep updating this row. If the manager is not ready, nothing is drawn. The
     * checks run in the order waiting, finished, downloading; anything else counts as interrupted
     * and shows its saved progress.
     */
    protected void ylcDownloadState(FileDownloaderCallback pMyFileDownloadListener, String pUrl) {
        if (pUrl == null) {
            return;
        }
        StoryBean lownBean = DownloaderManager.getInstance().getStoryBeanByUrl(pUrl);
        if (lownBean != null) {
            DownloaderManager.getInstance().addFileDownloadListener(lownBean.getDownloadhashid(), pMyFileDownloadListener);
            if (DownloaderManager.getInstance().isReady()) {
                if (DownloaderManager.getInstance().isWaiting(lownBean.getDownloadhashid())) {
                    updateWait(DownloaderManager.getInstance().getProgress(lownBean.getDownloadhashid()));
                } else if (DownloaderManager.getInstance().isFinish(lownBean.getDownloadhashid())) {
                    updateDownloaded();
                } else if (DownloaderManager.getInstance().isDownloading(lownBean.getDownloadhashid(), lownBean.getPath())) {
                    updateDownloading(DownloaderManager.getInstance().getProgress(lownBean.getDownloadhashid()), DownloaderManager.getInstance().getSpeed(lownBean.getDownloadhashid()));
                } else {
                    updateExceptionDownloaded(DownloaderManager.getInstance().getProgress(lownBean.getDownloadhashid()));
                }
            }
        } else {
            // The manager knows no task for this URL, so the row shows the start icon.
            updateNotDownloaded();
        }
    }

    @Override
    public void setData(M m) {
        super.setData(m);
        // Progress values are treated as percentages, with 100 meaning done.
        progressBar.setMax(100);
    }
}
