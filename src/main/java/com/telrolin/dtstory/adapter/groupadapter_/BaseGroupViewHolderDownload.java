/*
 * Binds a RecyclerView row's download indicator, a donut progress ring plus a state icon, to the
 * state held by DownloaderManager. At bind time a subclass calls ylcDownloadState, which looks up
 * the StoryBean for the row's URL, registers the given callback under that story's download hash
 * id, and picks one update method. The same update methods are called later from
 * RecyclerGroupAdaperDownload's shared callback, so a bound row keeps changing as the download
 * moves. After any update method runs, either the ring or the icon is visible, but not both.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.github.lzyzsd.circleprogress.DonutProgress;

public abstract class BaseGroupViewHolderDownload extends RecyclerView.ViewHolder {

    protected DonutProgress progressBar;
    protected ImageView iv_state;
    /**
     * RecyclerGroupAdaperDownload.checkCurrentHolder compares this with its URL key. A holder gets
     * callback updates only while the two are equal, so this must be set to the row's current URL
     * on every bind.
     */
    protected String id;

    public BaseGroupViewHolderDownload(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progress);
        iv_state = itemView.findViewById(R.id.iv_state);
    }

    public void setDownloadId(String id) {
        this.id = id;
    }

    protected void updateDownloaded() {
        progressBar.setProgress(100);
        progressBar.setVisibility(View.INVISIBLE);
        iv_state.setVisibility(View.VISIBLE);
        iv_state.setImageResource(R.drawable.down_over);
    }

    protected void updateNotDownloaded() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        iv_state.setVisibility(View.VISIBLE);
        iv_state.setImageResource(R.drawable.down_begin);
    }

    /**
     * The icon depends on progress. A partial download, for example progress 35, shows the
     * exception icon, while 0 or less shows the same start icon as a story that was never
     * downloaded. The ring is hidden in both cases but keeps the given value.
     */
    protected void updateExceptionDownloaded(int progress) {
        progressBar.setProgress(progress);
        if (progress > 0) {
            progressBar.setVisibility(View.INVISIBLE);
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.down_eception);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.down_begin);
        }
    }

    protected void updateDownloading(int progress, long speed) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        iv_state.setVisibility(View.INVISIBLE);
    }

    /**
     * Waiting looks the same as downloading: the ring is shown with the given progress and the
     * icon is hidden. A newly queued task arrives here with 0.
     */
    protected void updateWait(int progress) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        iv_state.setVisibility(View.INVISIBLE);
    }

    protected void ylcDownloadState(FileDownloaderCallback myFileDownloadListener, String url) {
        // With a null URL no update method runs, so the row keeps whatever the previous bind
        // showed.
        if (url == null) {
            return;
        }
        StoryBean storyBean = DownloaderManager.getInstance()
                .getStoryBeanByUrl(url);
        if (storyBean != null) {
            // The listener is registered before the state checks so that later events for this
            // download reach it. It is keyed by the download hash id, not by URL.
            DownloaderManager.getInstance()
                    .addFileDownloadListener(storyBean.getDownloadhashid(), myFileDownloadListener);
            //verify if download manager initialized
            if (DownloaderManager.getInstance()
                    .isReady()) {
                // The checks run in a fixed order: waiting, finished, downloading, then anything
                // else counts as an interrupted download. A waiting task is therefore shown as
                // waiting even if it already has progress. If the manager is not ready, nothing is
                // updated.
                if (DownloaderManager.getInstance()
                        .isWaiting(storyBean.getDownloadhashid())) {
                    updateWait(DownloaderManager.getInstance()
                            .getProgress(storyBean.getDownloadhashid()));
                } else if (DownloaderManager.getInstance()
                        .isFinish(storyBean.getDownloadhashid())) {
                    updateDownloaded();
                } else if (DownloaderManager.getInstance()
                        .isDownloading(storyBean.getDownloadhashid(),
                                storyBean.getPath())) {
                    updateDownloading(DownloaderManager.getInstance()
                                    .getProgress(storyBean.getDownloadhashid()),
                            DownloaderManager.getInstance()
                                    .getSpeed(storyBean.getDownloadhashid()));
                } else {
                    updateExceptionDownloaded(DownloaderManager.getInstance()
                            .getProgress(storyBean.getDownloadhashid()));
                }
            }
        } else {
            // No StoryBean is known for this URL, so the row shows the start icon and an empty
            // ring.
            updateNotDownloaded();
        }
    }
}
