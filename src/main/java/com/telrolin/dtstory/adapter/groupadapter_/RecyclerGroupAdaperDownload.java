/*
 * Base adapter that owns one shared download callback and routes its events to the row currently
 * showing the same URL. mViewHolderArray maps a story URL to the holder last stored for it.
 * checkCurrentHolder returns that holder only while its id still equals the URL, so a holder since
 * bound to another story is skipped. Wait, progress and finish events update the row through the
 * holder's update methods, while start and stop events only reach the superclass. addDownloadTask
 * queues a story and, when queuing succeeds, shows its row as waiting at 0.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.KaishuDownUtils;

import java.util.HashMap;

public abstract class RecyclerGroupAdaperDownload extends RecyclerView.Adapter {

    public RecyclerGroupAdaperDownload() {
        // Field initializers run before this body, but mViewHolderArray has none, so it is still
        // null here and gets created now.
        if (mViewHolderArray == null) {
            mViewHolderArray = new HashMap<>();
        }
    }

    protected HashMap<String, BaseGroupViewHolderDownload> mViewHolderArray;
    /**
     * One callback per adapter, exposed through getFileDownloadListener for registration with
     * DownloaderManager and for later removal.
     */
    protected FileDownloaderCallback myFileDownloadListener = new FileDownloaderCallback() {
        @Override
        public void onStart(int downloadId, long soFarBytes, long totalBytes, int
                progress) {
            super.onStart(downloadId, soFarBytes, totalBytes, progress);
        }

        @Override
        public void onWait(int downloadId, String url) {
            super.onWait(downloadId, url);
            BaseGroupViewHolderDownload holde = checkCurrentHolder(url);
            if (holde == null) {
                return;
            }
            // onWait carries no progress value, so the current progress is read back from the
            // manager by download id.
            holde.updateWait(DownloaderManager.getInstance().getProgress(downloadId));
        }

        @Override
        public void onProgress(int downloadId, String url, long soFarBytes, long totalBytes,
                               long speed, int progress) {
            super.onProgress(downloadId, url, soFarBytes, totalBytes, speed, progress);
            BaseGroupViewHolderDownload holde = checkCurrentHolder(url);
            if (holde == null) {
                return;
            }
            holde.updateDownloading(progress, speed);
        }

        @Override
        public void onStop(int downloadId, long soFarBytes, long totalBytes, int progress) {
            super.onStop(downloadId, soFarBytes, totalBytes, progress);
        }

        @Override
        public void onFinish(int downloadId, String url, String path) {
            super.onFinish(downloadId, url, path);
            BaseGroupViewHolderDownload holde = checkCurrentHolder(url);
            if (holde == null) {
                return;
            }
            holde.updateDownloaded();
        }
    };

    /**
     * 添加一个下载任务
     *
     * @param context
     * @param sampleStory
     * @param downloadListener
     */
    protected void addDownloadTask(Context context, StoryBean sampleStory,
                                   FileDownloaderCallback downloadListener) {
        // Without a context nothing is queued and no row changes.
        if (context == null) return;
        boolean isSuccess = KaishuDownUtils.addDownloadTask(context, sampleStory, downloadListener);
        if (isSuccess) {
            //如果成功添加下载任务,则马上将其在当前的显示的item中显示为等待
            updateHoldeWait(sampleStory.getVoiceurl());
        }
    }

    private void updateHoldeWait(String url) {
        BaseGroupViewHolderDownload holde = checkCurrentHolder(url);
        if (holde == null) {
            return;
        }
        holde.updateWait(0);
    }

    private BaseGroupViewHolderDownload checkCurrentHolder(String url) {
        BaseGroupViewHolderDownload holde = mViewHolderArray.get(url);
        if (holde == null) {
            return null;
        }
        // A holder with no id yet, or one whose id is now a different URL, gets no update.
        if (holde.id == null) {
            return null;
        }
        if (!holde.id.equals(url)) {
            return null;
        }
        return holde;
    }

    public FileDownloaderCallback getFileDownloadListener() {
        return myFileDownloadListener;
    }
}
