/*
 * Tracks downloads for a list with several item types and draws each row's state with a ring
 * progress view and a state icon. addDownloadTask rejects empty or already-downloaded stories and
 * stops when there is no network. On 3G it asks for confirmation first, then queues the download
 * and shows the row as waiting. myFileDownloadListener receives URL-keyed events and finds the row
 * through mViewHolderArray. checkCurrentHolder confirms the row still shows that URL before an
 * update method redraws it. ylcDownloadState draws a row from the manager's record and attaches
 * the same listener to that download.
 */
package com.telrolin.dtstory.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuDownUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.HashMap;
import java.util.List;

public abstract class RecyclerArrayAdaperDownload_V3<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
    protected DonutProgress progressBar;
    protected ImageView iv_state;
    /**
     * Row holders indexed by voice URL; callbacks look a row up here, and checkCurrentHolder then
     * confirms the row still matches.
     */
    protected HashMap<String, BaseViewHolder> mViewHolderArray;//key=voiceurl

    /**
     * Creates the holder map that checkCurrentHolder reads; the field has no initializer, so it is
     * null until this point.
     */
    public RecyclerArrayAdaperDownload_V3(List data) {
        super((List) null);
        if (mViewHolderArray == null) {
            mViewHolderArray = new HashMap<>();
        }
    }


    public Context getContext() {
        return this.mContext;
    }

    /**
     * Checks run in this order: an empty URL shows a toast and stops; a finished download whose
     * file is still present shows an already-downloaded toast; without a network it returns with
     * no message. If the record is finished but the file is missing, the story is downloaded
     * again.
     */
    protected void addDownloadTask(final StoryBean item, FileDownloaderCallback fileDownloaderCallback) {

        if (TextUtils.isEmpty(item.getVoiceurl())) {
            ToastUtil.showMessage("下载链接为空");
            return;
        }

        if (DownloaderManager.getInstance().exists(item.getVoiceurl())) {
            StoryBean fileModel2 = DownloaderManager.getInstance().getStoryBeanByUrl(item.getVoiceurl());
            if (DownloaderManager.getInstance().isFinish(fileModel2.getDownloadhashid())) {
                if (KaishuDownUtils.isExis(fileModel2.getPath()) || KaishuDownUtils.isJiamiExis(fileModel2.getPath())) {
                    ToastUtil.showMessage("你已经下载了");
                    return;
                }
            }
        }

        // Returns with no toast, unlike the two checks above.
        if (!CommonUtils.isNetworkAvailable())//网络不可用
        {
            return;
        }
        // On 3G, the download and the waiting state both wait for the dialog click; otherwise they
        // happen immediately.
        if (CommonUtils.is3GConnected()) {
            CommonUtils.show3GDownloadTipDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (KaishuDownUtils.goDownloading(item, fileDownloaderCallback)) {
                        updateHoldeWait(item.getVoiceurl());
                    }
                }
            });
        } else {
            if (KaishuDownUtils.goDownloading(item, fileDownloaderCallback)) {
                updateHoldeWait(item.getVoiceurl());
            }
        }

    }

    /**
     * Guards against recycled holders. Example: the holder stored for URL A now has a tag whose
     * voice URL is B; the equals check fails, null is returned, and the event for A is ignored.
     */
    private BaseViewHolder checkCurrentHolder(String url) {
        BaseViewHolder saveCurrentHolder = mViewHolderArray.get(url);
        if (saveCurrentHolder == null) {
            return null;
        }
        // Holders whose convert view has no tag, or a tag that is not a StoryBean, are not
        // matched.
        Object object = saveCurrentHolder.getConvertView().getTag();
        if (object == null || !(object instanceof StoryBean)) {
            return null;
        }
        StoryBean story = (StoryBean) object;
        if (story == null || story.getVoiceurl() == null) {
            return null;
        }
        if (!story.getVoiceurl().equals(url)) {
            return null;
        }


        return saveCurrentHolder;
    }

    /**
     * Shared by every download this adapter registers. The wait, progress and finish handlers
     * redraw only a row that checkCurrentHolder confirms.
     */
    protected FileDownloaderCallback myFileDownloadListener = new FileDownloaderCallback() {
        // The start and stop handlers only pass through to the base callback and leave the row
        // unchanged.
        @Override
        public void onStart(int downloadId, long totalBytes, long totalBytes2, int progress) {
            super.onStart(downloadId, totalBytes, totalBytes2, progress);

        }


        @Override
        public void onWait(int downloadId, String url) {
            super.onWait(downloadId, url);
            BaseViewHolder holder = checkCurrentHolder(url);
            if (holder == null) {
                return;
            }
            // Progress for a waiting download is taken from the manager, since this callback does
            // not supply it.
            updateWait(holder, DownloaderManager.getInstance().getProgress(downloadId));

        }

        @Override
        public void onProgress(int downloadId, String url, long totalSoFarBytes, long totalBytes, long speed, int progress) {
            super.onProgress(downloadId, url, totalSoFarBytes, totalBytes, speed, progress);

            BaseViewHolder holder = checkCurrentHolder(url);
            if (holder == null) {
                return;
            }
            // Uses the percentage passed in by the callback.
            updateDownloading(holder, progress, speed);


        }

        @Override
        public void onStop(int downloadId, long totalBytes, long totalBytes1, int progress) {
            super.onStop(downloadId, totalBytes, totalBytes1, progress);

        }


        @Override
        public void onFinish(int downloadId, String url, String path) {
            super.onFinish(downloadId, url, path);

            BaseViewHolder holder = checkCurrentHolder(url);
            if (holder == null) {
                return;
            }
            updateDownloaded(holder);


        }
    };


    public FileDownloaderCallback getFileDownloadListener() {
        return myFileDownloadListener;
    }


    /**
     * Stores the bound row's progress ring and state icon in the protected fields, replacing those
     * of the previously bound row.
     */
    @Override
    protected void convert(K helper, T item) {
        progressBar = (DonutProgress) helper.getView(R.id.progress);
        iv_state = (ImageView) helper.getView(R.id.iv_state);
    }

    /**
     * A download that was just queued is drawn as waiting with an empty ring.
     */
    private void updateHoldeWait(String url) {
        BaseViewHolder holder = checkCurrentHolder(url);
        if (holder == null) {
            return;
        }
        updateWait(holder, 0);
    }

    /**
     * Shows the finished icon; the ring is set to 100 but hidden.
     */
    protected void updateDownloaded(BaseViewHolder helper) {
        ((DonutProgress) helper.getView(R.id.progress)).setProgress(100);
        helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
        helper.getView(R.id.iv_state).setVisibility(View.VISIBLE);
        ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.drawable.down_over);
    }

    /**
     * Progress greater than 0 marks an interrupted download with the error icon; progress of 0
     * falls back to the start icon.
     */
    protected void updateExceptionDownloaded(BaseViewHolder helper, int progress) {
        ((DonutProgress) helper.getView(R.id.progress)).setProgress(progress);
        if (progress > 0) {
            helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_state).setVisibility(View.VISIBLE);
            ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.drawable.down_eception);
        } else {
            helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_state).setVisibility(View.VISIBLE);
            ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.drawable.down_begin);
        }
    }

    protected void updateNotDownloaded(BaseViewHolder helper) {
        ((DonutProgress) helper.getView(R.id.progress)).setProgress(0);
        helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
        helper.getView(R.id.iv_state).setVisibility(View.VISIBLE);
        ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.drawable.down_begin);
    }

    protected void hideDownloadViews(BaseViewHolder helper) {
        helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
        helper.getView(R.id.iv_state).setVisibility(View.INVISIBLE);

    }

    /**
     * Shows the ring only if it is hidden, sets the percentage and hides the state icon.
     */
    protected void updateDownloading(BaseViewHolder helper, int progress, long speed) {
        if (helper.getView(R.id.progress).getVisibility() != View.VISIBLE) {
            helper.getView(R.id.progress).setVisibility(View.VISIBLE);
        }
        ((DonutProgress) helper.getView(R.id.progress)).setProgress(progress);
        helper.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
    }

    protected void updateWait(BaseViewHolder helper, int progress) {
        if (helper.getView(R.id.progress).getVisibility() != View.VISIBLE) {
            helper.getView(R.id.progress).setVisibility(View.VISIBLE);
        }
        ((DonutProgress) helper.getView(R.id.progress)).setProgress(progress);
        helper.getView(R.id.iv_state).setVisibility(View.INVISIBLE);

    }

    /**
     * Draws a row from the manager's record for url and returns early if either argument is null.
     */
    protected void ylcDownloadState(BaseViewHolder helper, String url) {
        if (helper == null || url == null) {
            return;
        }
        StoryBean fileModel = DownloaderManager.getInstance().getStoryBeanByUrl(url);

        if (fileModel != null) {
            // Registers the shared listener on this download id so that its future events reach
            // the matching row.
            DownloaderManager.getInstance().addFileDownloadListener(fileModel.getDownloadhashid(), myFileDownloadListener);

            // When the manager is not ready, nothing is redrawn. Otherwise states are tried in
            // order: waiting, finished, downloading, and anything else goes to the error/start
            // display with the stored progress.
            if (DownloaderManager.getInstance().isReady()) {
                if (DownloaderManager.getInstance().isWaiting(fileModel.getDownloadhashid())) {
                    updateWait(helper, DownloaderManager.getInstance().getProgress(fileModel.getDownloadhashid()));


                } else if (DownloaderManager.getInstance().isFinish(fileModel.getDownloadhashid())) {
                    updateDownloaded(helper);
                } else if (DownloaderManager.getInstance().isDownloading(fileModel.getDownloadhashid(), fileModel.getPath())) {
                    updateDownloading(helper, DownloaderManager.getInstance().getProgress(fileModel.getDownloadhashid()), DownloaderManager.getInstance().getSpeed(fileModel.getDownloadhashid()));
                } else {
                    updateExceptionDownloaded(helper, DownloaderManager.getInstance().getProgress(fileModel.getDownloadhashid()));
                }
            }
        } else {
            // With no record for the URL, the row shows the start icon and an empty ring.
            updateNotDownloaded(helper);
        }
    }

}
