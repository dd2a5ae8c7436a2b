package com.telrolin.dtstory.adapter.base;

import android.content.Context;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.KaishuDownUtils;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Extends the easyrecyclerview array adapter with download support. addDownloadTask queues a story
 * through KaishuDownUtils and marks its row as waiting. The shared myFileDownloadListener turns
 * wait, progress and finish events into view updates. Both paths find the row through
 * mViewHolderArray, keyed by download URL, and accept it only if the holder's id still equals that
 * URL.
 */
public abstract class RecyclerArrayAdaperDownload<T> extends RecyclerArrayAdapter<T> {

    /**
     * Maps a download URL to a holder. That holder may since have been rebound to another item,
     * which checkCurrentHolder detects.
     */
    protected HashMap<String, BaseViewHolderDownload> mViewHolderArray;

    public RecyclerArrayAdaperDownload(Context context) {
        super(context);
        if (mViewHolderArray == null) {
            mViewHolderArray = new HashMap<>();
        }
    }

    /**
     * Returns the adapter's mObjects list itself, not a copy.
     */
    public List<T> getDatas() {
        return mObjects;
    }

    /**
     * A null context queues nothing. The row is set to waiting at 0% only when KaishuDownUtils
     * reports that the task was added.
     */
    protected void addDownloadTask(Context pContext, StoryBean pStory, FileDownloaderCallback pFileDownloaderCallback) {
        if (pContext == null) {
            return;
        }
        if (KaishuDownUtils.addDownloadTask(pContext, pStory, pFileDownloaderCallback)) {
            updateHoldeWait(pStory.getVoiceurl());
        }
    }

    private void updateHoldeWait(String pUrl) {
        // 更新等待状态的进度条
        BaseViewHolderDownload lTempHolder = checkCurrentHolder(pUrl);
        if (lTempHolder == null) {
            return;
        }
        // 等待
        lTempHolder.updateWait(0);
    }

    /**
     * 返回仍绑定在该下载地址上的holder，否则返回null
     */
    private BaseViewHolderDownload checkCurrentHolder(String pUrl) {
        BaseViewHolderDownload lTempHolder = mViewHolderArray.get(pUrl);
        if (lTempHolder == null) {
            return null;
        }

        if (lTempHolder.id == null) {
            return null;
        }

        if (!lTempHolder.id.equals(pUrl)) {
            return null;
        }
        return lTempHolder;
    }


    /*
     * 下载的监听
     */
    protected FileDownloaderCallback myFileDownloadListener = new FileDownloaderCallback() {

        // Start and stop events only reach the base callback; rows change only on wait, progress
        // and finish.
        public void onStart(int id, long soFarBytes, long totalBytes, int progress) {
            super.onStart(id, soFarBytes, totalBytes, progress);
        }

        ;

        @Override
        public void onWait(int id, String pUrl) {
            super.onWait(id, pUrl);
            // 更新等待状态的进度条
            BaseViewHolderDownload lTempHolder = checkCurrentHolder(pUrl);
            if (lTempHolder == null) {
                return;
            }

            // The wait state shows the progress already saved for the task rather than zero.
            lTempHolder.updateWait(DownloaderManager.getInstance().getProgress(id));
        }

        ;

        @Override
        public void onProgress(int id, String pUrl, long soFarBytes, long totalBytes, long speed, int progress) {
            super.onProgress(id, pUrl, soFarBytes, totalBytes, speed, progress);
            // 更新下载中的进度条
            BaseViewHolderDownload lTempHolder = checkCurrentHolder(pUrl);
            if (lTempHolder == null) {
                return;
            }

            lTempHolder.updateDownloading(progress, speed);
        }

        ;

        @Override
        public void onStop(int id, long soFarBytes, long totalBytes, int progress) {
            super.onStop(id, soFarBytes, totalBytes, progress);
        }

        ;

        @Override
        public void onFinish(int id, String pUrl, String pPath) {
            super.onFinish(id, pUrl, pPath);
            // 更新为下载完成状态
            BaseViewHolderDownload lTempHolder = checkCurrentHolder(pUrl);
            if (lTempHolder == null) {
                return;
            }

            lTempHolder.updateDownloaded();
        }

        ;

    };

    public FileDownloaderCallback getFileDownloadListener() {
        return myFileDownloadListener;
    }
}
