/*
 * Shows the download state of the currently playing story through a circular progress view and a
 * download icon. subUpdateDownLoadState looks up the story's download entry, registers the shared
 * callback for it, and picks one of the update* methods from the manager's state. While the
 * download runs, the callback moves the views only for events whose URL matches the story now
 * playing. initView must run before any update, because every update writes to the two views it
 * finds, and onDestroy unregisters the callback.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.os.Bundle;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.circleprogress.DonutProgress;

public abstract class StoryPlayingFatherSelfCustomizeShareAndDownload extends AbstractActivitySelfCustomizeShare {
    /**
     * progressView and view_download show one state at a time: the update methods make one visible
     * and hide the other.
     */
    protected DonutProgress progressView;
    protected SimpleDraweeView view_download;

    /**
     * Shared by every download this activity registers; each handler compares the event URL with
     * the playing story's voice URL, so events for other downloads leave the views unchanged.
     */
    protected FileDownloaderCallback myFileDownloadListener = new FileDownloaderCallback() {

        @Override
        public void onStart(int downloaderId, long soFarBytes, long totalBytes, int progress) {
            super.onStart(downloaderId, soFarBytes, totalBytes, progress);
        }

        @Override
        public void onWait(int downloaderId, String url) {
            super.onWait(downloaderId, url);

                // A queued download shows the progress ring reset to 0 in place of the download
                // icon.
                StoryBean bean = PlayingControlHelper.getPlayingStory();
                if (bean != null && bean.getVoiceurl().equals(url)) {
                    if (progressView.getVisibility() != View.VISIBLE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    progressView.setProgress(0);
                    view_download.setVisibility(View.INVISIBLE);
                }

        }

        @Override
        public void onProgress(int downloaderId, String url, long soFarBytes, long totalBytes, long bytesPerSecond, int progress) {
            super.onProgress(downloaderId, url, soFarBytes, totalBytes, bytesPerSecond, progress);

            StoryBean bean = PlayingControlHelper.getPlayingStory();
                if (bean != null && bean.getVoiceurl().equals(url)) {
                    view_download.setVisibility(View.INVISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    // progress comes straight from the downloader; the icon is hidden again on
                    // every event in case another update showed it.
                    progressView.setProgress(progress);
            }

        }

        @Override
        public void onStop(int downloaderId, long soFarBytes, long totalBytes, int progress) {
            super.onStop(downloaderId, soFarBytes, totalBytes, progress);
        }

        @Override
        public void onFinish(int downloaderId, String url, String path) {
            super.onFinish(downloaderId, url, path);

            StoryBean bean = PlayingControlHelper.getPlayingStory();
            // On completion of the playing story's file, the icon switches to the downloaded image
            // and the ring is hidden.
            if (bean != null && bean.getVoiceurl().equals(url)) {
                view_download.setVisibility(View.VISIBLE);
                FrescoUtils.bindFrescoFromResource(view_download, R.drawable.ic_palying_dowloaed2);
                progressView.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        // Looks up the views and starts in the not-downloaded look: ring hidden, download icon
        // shown.
        progressView = (DonutProgress) findViewById(R.id.ccprogress);
        progressView.setVisibility(View.INVISIBLE);
        view_download = (SimpleDraweeView) findViewById(R.id.view_download);
        FrescoUtils.bindFrescoFromResource(view_download, R.drawable.ic_playing_down2);
    }

    protected void updateDownloaded() {
            view_download.setVisibility(View.VISIBLE);
            FrescoUtils.bindFrescoFromResource(view_download, R.drawable.ic_palying_dowloaed2);
            progressView.setVisibility(View.INVISIBLE);
    }


    protected void updateExceptionDownloaded(StoryBean item) {
        // Puts the saved progress on the ring while hiding it, then shows the error icon and a
        // toast asking the user to tap to retry.
        int progress = DownloaderManager.getInstance().getProgress(item.getDownloadhashid());
        view_download.setVisibility(View.VISIBLE);
        FrescoUtils.bindFrescoFromResource(view_download, R.drawable.ic_palying_eception3);
        progressView.setVisibility(View.INVISIBLE);
        progressView.setProgress(progress);
        ToastUtil.showMessage("下载异常 点击重试尝试");
    }

    protected void updateNotDownloaded() {
            view_download.setVisibility(View.VISIBLE);
            FrescoUtils.bindFrescoFromResource(view_download, R.drawable.ic_playing_down2);
            progressView.setProgress(0);
            progressView.setVisibility(View.INVISIBLE);
    }



    /**
     * Acts on a list row's progress and state views through the holder, not on this activity's own
     * views.
     */
    protected void hideDownloadViews(BaseViewHolder holder) {
        holder.getView(R.id.progress).setVisibility(View.INVISIBLE);
        holder.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
    }

    protected void updateDownloading(StoryBean bean) {

        // Reads the current progress so the ring resumes from where the download is, not from 0.
        int progress = DownloaderManager.getInstance().getProgress(bean.getDownloadhashid());
        DownloaderManager.getInstance().getSpeed(bean.getDownloadhashid());
        view_download.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(progress);

    }

    protected void updateWait(StoryBean bean) {

        progressView.setVisibility(View.VISIBLE);
        int progress = DownloaderManager.getInstance().getProgress(bean.getDownloadhashid());
        progressView.setProgress(progress);
        view_download.setVisibility(View.INVISIBLE);
    }

    /**
     * A null bean is ignored. When the manager is not ready, only the listener is registered and
     * the views stay as they are. The checks run in order, so a waiting entry shows as waiting
     * even if the other checks would also pass. Any registered entry matching none of them is
     * shown as an error, for example one that is neither waiting, finished nor downloading at its
     * path.
     */
    protected void subUpdateDownLoadState(StoryBean bean) {
        if (bean == null)
            return;
        StoryBean item = DownloaderManager.getInstance().getStoryBeanByUrl(bean.getVoiceurl());
        if (item != null) {
            DownloaderManager.getInstance().addFileDownloadListener(item.getDownloadhashid(), myFileDownloadListener);

            if (DownloaderManager.getInstance().isReady()) {
                if (DownloaderManager.getInstance().isWaiting(item.getDownloadhashid())) {
                    updateWait(item);
                } else if (DownloaderManager.getInstance().isFinish(item.getDownloadhashid())) {
                    updateDownloaded();
                } else if (DownloaderManager.getInstance().isDownloading(item.getDownloadhashid(), item.getPath())) {
                    updateDownloading(item);
                } else {
                    updateExceptionDownloaded(item);
                }
            }
        } else {
            // No download entry exists for this URL, so the plain download icon is shown with the
            // progress reset.
            updateNotDownloaded();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the shared callback before the activity is torn down, so later download
        // events do not reach this activity's views.
        DownloaderManager.getInstance().removeFileDownloadListener(myFileDownloadListener);
        super.onDestroy();
    }
}
