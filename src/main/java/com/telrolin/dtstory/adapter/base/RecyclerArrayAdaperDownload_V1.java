/*
 * Adds download handling to a BaseQuickAdapter. addDownloadTask checks the URL, any existing
 * finished file and the network before it queues a story. ylcDownloadState draws a row's progress
 * ring and state icon from the DownloaderManager singleton and registers the adapter's own
 * myFileDownloadListener for each task it finds. That listener redraws rows on wait, progress and
 * finish. A row is found through mViewHolderArray by URL and is updated only while the StoryBean
 * tag on its convert view still carries that URL. Every update method looks up R.id.progress and
 * R.id.iv_state through the holder it is given.
 */
package com.telrolin.dtstory.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuDownUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.HashMap;
import java.util.List;

public abstract class RecyclerArrayAdaperDownload_V1<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Maps a download URL to a holder. checkCurrentHolder confirms that the holder still shows
     * that story before any update.
     */
    protected HashMap<String, BaseViewHolder> mViewHolderArray;

    /**
     * Set by convert to the views of the row most recently bound.
     */
    protected DonutProgress progressBar;
    protected ImageView iv_state;

    public RecyclerArrayAdaperDownload_V1(int layoutResId, List<T> data) {
        super(layoutResId, data);
        if (mViewHolderArray == null) {
            mViewHolderArray = new HashMap<>();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The steps run in order. An empty URL shows a toast and stops. A finished task whose file
     * still exists, in plain or isJiamiExis form, shows a toast and stops. With no network it
     * stops silently. On a 3G connection the download starts only from the dialog's click handler;
     * otherwise it starts at once. A finished task whose file is gone falls through and is
     * downloaded again.
     */
    protected void addDownloadTask(final AblumBean aBlumBean, final StoryBean pStory, final FileDownloaderCallback pFileDownloaderCallback) {
        String voiceurl = pStory.getVoiceurl();
        if (TextUtils.isEmpty(voiceurl)) {
            ToastUtil.showMessage("下载链接为空");
            return;
        }
        if (DownloaderManager.getInstance().exists(pStory.getVoiceurl())) {
            StoryBean previousBean = DownloaderManager.getInstance().getStoryBeanByUrl(pStory.getVoiceurl());
            if (DownloaderManager.getInstance().isFinish(previousBean.getDownloadhashid())) {
                // 已下载且文件仍存在时不再下载
                if (KaishuDownUtils.isExis(previousBean.getPath()) || KaishuDownUtils.isJiamiExis(previousBean.getPath())) {
                    ToastUtil.showMessage("你已经下载了");
                    return;
                }
            }
        }


        // 网络不可用
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }

        // 3g下网络可用情况下
        if (CommonUtils.is3GConnected()) {

            // Nothing is queued until the user clicks in the dialog, so the waiting state is
            // applied inside the listener.
            CommonUtils.show3GDownloadTipDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (KaishuDownUtils.downloadOneStory(aBlumBean, pStory, pFileDownloaderCallback)) {
                        updateHoldeWait(pStory.getVoiceurl());
                    }
                    return;
                }
            });

        } else {
            // The row is set to waiting at 0% only when downloadOneStory reports success.
            if (KaishuDownUtils.downloadOneStory(aBlumBean, pStory, pFileDownloaderCallback)) {
                updateHoldeWait(pStory.getVoiceurl());
            }
        }
    }

    /**
     * 返回当前仍展示该下载地址对应故事的holder，否则返回null
     */
    private BaseViewHolder checkCurrentHolder(String pUrl) {
        BaseViewHolder lTempHolder = mViewHolderArray.get(pUrl);
        if (lTempHolder == null) {
            return null;
        }
        View view = lTempHolder.getConvertView();
        Object tag = view.getTag();
        if (tag == null) {
            return null;
        }
        if (!(tag instanceof StoryBean)) {
            return null;
        }

        StoryBean storyBean = (StoryBean) tag;
        if (storyBean == null || storyBean.getVoiceurl() == null) {
            return null;
        }
        if (storyBean != null) {
            if (!storyBean.getVoiceurl().equals(pUrl)) {
                return null;
            } else {
                return lTempHolder;
            }
        }
        return null;
    }


    /*
     * 下载的监听
     */
    protected FileDownloaderCallback myFileDownloadListener = new FileDownloaderCallback() {

        public void onStart(int id, long soFarBytes, long totalBytes, int progress) {
            super.onStart(id, soFarBytes, totalBytes, progress);
        }

        ;

        @Override
        public void onWait(int id, String pUrl) {
            super.onWait(id, pUrl);
            // 更新等待状态的进度条
            BaseViewHolder lTempHolder = checkCurrentHolder(pUrl);
            if (lTempHolder == null) {
                return;
            }

            updateWait(lTempHolder, DownloaderManager.getInstance().getProgress(id));
        }

        ;

        @Override
        public void onProgress(int id, String pUrl, long soFarBytes, long totalBytes, long speed, int progress) {
            super.onProgress(id, pUrl, soFarBytes, totalBytes, speed, progress);
            // 更新下载中的进度条
            BaseViewHolder lTempHolder = checkCurrentHolder(pUrl);
            if (lTempHolder == null) {
                return;
            }

            updateDownloading(lTempHolder, progress, speed);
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
            BaseViewHolder lTempHolder = checkCurrentHolder(pUrl);
            if (lTempHolder == null) {
                return;
            }

            updateDownloaded(lTempHolder);
        }

        ;

    };

    public FileDownloaderCallback getFileDownloadListener() {
        return myFileDownloadListener;
    }


    /**
     * Only stores this row's progress and state views in the shared fields; it draws nothing.
     */
    @Override
    protected void convert(K helper, T item) {
        progressBar = helper.getView(R.id.progress);
        iv_state = helper.getView(R.id.iv_state);
    }


    private void updateHoldeWait(String pUrl) {
        // 更新等待状态的进度条
        BaseViewHolder lTempHolder = checkCurrentHolder(pUrl);
        if (lTempHolder == null) {
            return;
        }
        // 等待
        updateWait(lTempHolder, 0);
    }

    protected void updateDownloaded(BaseViewHolder holder) {
        DonutProgress progressBar = holder.getView(R.id.progress);
        progressBar.setProgress(100);
        holder.getView(R.id.progress).setVisibility(View.INVISIBLE);
        holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
        ImageView imageView = holder.getView(R.id.iv_state);
        imageView.setImageResource(R.drawable.down_over);
    }

    /**
     * Progress above zero shows the interrupted icon and zero shows the start icon. In both cases
     * the ring is hidden but keeps the value.
     */
    protected void updateExceptionDownloaded(BaseViewHolder holder, int processValue) {
        DonutProgress progressBar = holder.getView(R.id.progress);
        progressBar.setProgress(processValue);
        if (processValue > 0) {
            holder.getView(R.id.progress).setVisibility(View.INVISIBLE);
            holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
            ImageView imageView = holder.getView(R.id.iv_state);
            imageView.setImageResource(R.drawable.down_eception);
        } else {
            holder.getView(R.id.progress).setVisibility(View.INVISIBLE);
            holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
            ImageView imageView = holder.getView(R.id.iv_state);
            imageView.setImageResource(R.drawable.down_begin);
        }
    }

    protected void updateNotDownloaded(BaseViewHolder holder) {
        DonutProgress progressBar = holder.getView(R.id.progress);
        progressBar.setProgress(0);
        holder.getView(R.id.progress).setVisibility(View.INVISIBLE);

        holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
        ImageView imageView = holder.getView(R.id.iv_state);
        imageView.setImageResource(R.drawable.down_begin);
    }

    /**
     * Hides both views, unlike every other state, each of which keeps one of them visible.
     */
    protected void hideDownloadViews(BaseViewHolder holder) {
        holder.getView(R.id.progress).setVisibility(View.INVISIBLE);
        holder.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
    }

    /**
     * The ring is made visible only if it is not visible already, then set to the given percentage
     * while the icon is hidden.
     */
    protected void updateDownloading(BaseViewHolder holder, int processValue, long speed) {

        if (holder.getView(R.id.progress).getVisibility() != View.VISIBLE) {
            holder.getView(R.id.progress).setVisibility(View.VISIBLE);
        }

        DonutProgress progressBar = holder.getView(R.id.progress);
        progressBar.setProgress(processValue);
        holder.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
    }

    protected void updateWait(BaseViewHolder holder, int processValue) {
        if (holder.getView(R.id.progress).getVisibility() != View.VISIBLE) {
            holder.getView(R.id.progress).setVisibility(View.VISIBLE);
        }

        DonutProgress progressBar = holder.getView(R.id.progress);
        progressBar.setProgress(processValue);

        holder.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
    }

    /**
     * Same as the three-argument form with hideWaitTask false, so waiting tasks are always drawn
     * as waiting.
     */
    protected void ylcDownloadState(BaseViewHolder holder, String pUrl) {
        ylcDownloadState(holder, pUrl, false);
    }

    /**
     * @param hideWaitTask 为true且当前没有下载任务时，等待中的任务显示为未下载
     */
    protected void ylcDownloadState(BaseViewHolder holder, String pUrl, boolean hideWaitTask) {
        if (holder == null) {
            return;
        }
        if (pUrl == null) {
            return;
        }
        boolean hideWait = hideWaitTask;
        if (hideWaitTask) {
            hideWait = DownloaderManager.getInstance().isDownloading() ? false : true;
        }
        StoryBean lownBean = DownloaderManager.getInstance().getStoryBeanByUrl(pUrl);
        if (lownBean != null) {
            // The adapter's listener is registered before the state is read, so later progress
            // events reach checkCurrentHolder. If the manager is not ready, the row is left as it
            // was.
            DownloaderManager.getInstance().addFileDownloadListener(lownBean.getDownloadhashid(), myFileDownloadListener);
            if (DownloaderManager.getInstance().isReady()) {
                // Waiting is tested before finished and downloading. A task matching none of them
                // is drawn as interrupted with its saved progress.
                if (DownloaderManager.getInstance().isWaiting(lownBean.getDownloadhashid())) {
                    if (hideWait) {
                        updateNotDownloaded(holder);
                    } else {
                        updateWait(holder, DownloaderManager.getInstance().getProgress(lownBean.getDownloadhashid()));
                    }
                } else if (DownloaderManager.getInstance().isFinish(lownBean.getDownloadhashid())) {
                    updateDownloaded(holder);
                } else if (DownloaderManager.getInstance().isDownloading(lownBean.getDownloadhashid(), lownBean.getPath())) {
                    updateDownloading(holder, DownloaderManager.getInstance().getProgress(lownBean.getDownloadhashid()), DownloaderManager.getInstance().getSpeed(lownBean.getDownloadhashid()));
                } else {
                    updateExceptionDownloaded(holder, DownloaderManager.getInstance().getProgress(lownBean.getDownloadhashid()));
                }
            }
        } else {
            // A URL the manager does not know is shown as never downloaded.
            updateNotDownloaded(holder);
        }
    }
}
