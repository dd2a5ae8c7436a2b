/*
 * Maps download state onto the rows of a sectioned list, where each row shows a ring progress view
 * and a state icon. addDownloadTask checks the story's voice URL, whether the file is already on
 * disk, and the network type, then starts the download and puts the row into its waiting look.
 * Download callbacks arrive on myFileDownloadListener, keyed by URL. Each one finds the live row
 * through mViewHolderArray and checkCurrentHolder, then calls one of the update methods.
 * ylcDownloadState redraws a row from the download manager's stored record and hooks the shared
 * listener onto that download.
 */
package com.telrolin.dtstory.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuDownUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.HashMap;
import java.util.List;

public abstract class RecyclerArrayAdaperDownload_V2<T extends SectionEntity, K extends BaseViewHolder> extends BaseSectionQuickAdapter<T, K> {
    protected DonutProgress progressBar;
    protected ImageView iv_state;
    /**
     * Row holders keyed by voice URL; checkCurrentHolder reads it to route URL-keyed download
     * callbacks back to the row that shows that story.
     */
    protected HashMap<String, BaseViewHolder> mViewHolderArray;//key=voiceurl

    public RecyclerArrayAdaperDownload_V2(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        if (mViewHolderArray == null) {
            mViewHolderArray = new HashMap<>();
        }
    }


    public Context getContext() {
        return this.mContext;
    }

    /**
     * Guards run in order: an empty URL shows a toast; a finished record whose file still exists
     * shows an already-downloaded toast; no network returns silently. A finished record whose file
     * is gone falls through and is downloaded again.
     */
    protected void addDownloadTask(final StoryBean item, FileDownloaderCallback fileDownloaderCallback) {

        if (TextUtils.isEmpty(item.getVoiceurl())) {
            ToastUtil.showMessage("下载链接为空");
            return;
        }

        if (DownloaderManager.getInstance().exists(item.getVoiceurl())) {
            StoryBean fileModel2 = DownloaderManager.getInstance().getStoryBeanByUrl(item.getVoiceurl());
            if (DownloaderManager.getInstance().isFinish(fileModel2.getDownloadhashid())) {
                // The file counts as present if either file check passes for the stored path.
                if (KaishuDownUtils.isExis(fileModel2.getPath()) || KaishuDownUtils.isJiamiExis(fileModel2.getPath())) {
                    ToastUtil.showMessage("你已经下载了");
                    return;
                }
            }
        }

        if (!CommonUtils.isNetworkAvailable())//网络不可用
        {
            return;
        }
        // On a 3G connection nothing starts until the user clicks in the tip dialog; on other
        // connections the download starts at once.
        if (CommonUtils.is3GConnected()) {
            CommonUtils.show3GDownloadTipDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row switches to waiting only when goDownloading reports true.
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
     * Returns the holder stored for url only if it still shows that story. Example: a holder saved
     * under URL A is recycled to show story B; its tag's voice URL is B, not A, so this returns
     * null and A's progress is not drawn on B's row.
     */
    private BaseViewHolder checkCurrentHolder(String url) {
        BaseViewHolder saveCurrentHolder = mViewHolderArray.get(url);
        if (saveCurrentHolder == null) {
            return null;
        }
        // The convert view's tag must be a StoryBean; any other tag, or none, means the holder
        // cannot be matched.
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
     * One shared listener for every download this adapter hooks up; each handler drops the event
     * when no live row matches the URL.
     */
    protected FileDownloaderCallback myFileDownloadListener = new FileDownloaderCallback() {
        // Start and stop only pass through to the base callback, so the row keeps whatever was
        // last drawn.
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
            // The wait callback carries no progress, so it is read from the manager by download
            // id.
            updateWait(holder, DownloaderManager.getInstance().getProgress(downloadId));

        }

        @Override
        public void onProgress(int downloadId, String url, long totalSoFarBytes, long totalBytes, long speed, int progress) {
            super.onProgress(downloadId, url, totalSoFarBytes, totalBytes, speed, progress);

            BaseViewHolder holder = checkCurrentHolder(url);
            if (holder == null) {
                return;
            }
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


    /**
     * Exposes the shared listener so callers can pass it to addDownloadTask.
     */
    public FileDownloaderCallback getFileDownloadListener() {
        return myFileDownloadListener;
    }


    /**
     * Caches the current row's two views in the protected fields; they always point at the most
     * recently bound row.
     */
    @Override
    protected void convert(K helper, T item) {
        progressBar = (DonutProgress) helper.getView(R.id.progress);
        iv_state = (ImageView) helper.getView(R.id.iv_state);
    }

    /**
     * A download that was just queued has no progress yet, so the ring is drawn at 0.
     */
    private void updateHoldeWait(String url) {
        BaseViewHolder holder = checkCurrentHolder(url);
        if (holder == null) {
            return;
        }
        updateWait(holder, 0);
    }

    /**
     * Sets the ring to 100 but hides it, showing only the finished icon.
     */
    protected void updateDownloaded(BaseViewHolder helper) {
        ((DonutProgress) helper.getView(R.id.progress)).setProgress(100);
        helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
        helper.getView(R.id.iv_state).setVisibility(View.VISIBLE);
        ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.drawable.down_over);
    }

    /**
     * Any progress above 0 shows the error icon; 0 shows the start icon, as if the download never
     * began. The ring is hidden in both cases.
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
     * The visibility check avoids calling setVisibility when the ring is already shown.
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
     * Rebuilds a row's look from the manager's stored record for url. A null holder or URL does
     * nothing.
     */
    protected void ylcDownloadState(BaseViewHolder helper, String url) {
        if (helper == null || url == null) {
            return;
        }
        StoryBean fileModel = DownloaderManager.getInstance().getStoryBeanByUrl(url);

        if (fileModel != null) {
            // Attaches the shared listener, so later callbacks for this download update the
            // matching row.
            DownloaderManager.getInstance().addFileDownloadListener(fileModel.getDownloadhashid(), myFileDownloadListener);

            // If the manager is not ready, the row is left as it was drawn. Otherwise the checks
            // run in order: waiting, finished, downloading, then the error/start state using the
            // stored progress.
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
            // No record for this URL means no download has been queued, so the start icon is
            // shown.
            updateNotDownloaded(helper);
        }
    }

}
