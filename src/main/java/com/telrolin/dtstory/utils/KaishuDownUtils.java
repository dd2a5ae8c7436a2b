/*
 * Queues story audio downloads in the DownloaderManager singleton. Each entry point checks that
 * the manager is ready, that the network is available, or both. It then calls addTask to get the
 * manager's task record and starts that task with startTaskSingle under its download hash id,
 * unless isDownloading reports it already running. On a 3G connection, queuing is deferred to the
 * confirm click of show3GDownloadTipDialog. isExis and isJiamiExis treat a story as downloaded
 * when a non-empty file exists at its path or in an "eeeedddd" subdirectory beside it.
 */
package com.telrolin.dtstory.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class KaishuDownUtils {

    /**
     * 下载一集 如果downloadlist集合长度大于0 则将其加入下载列表
     */
    public static boolean downloadOneStory(AblumBean downloadlist, StoryBean model, FileDownloaderCallback fileDownloaderCallback) {
        // Returns false only when the manager is not ready or addTask yields null; otherwise it
        // returns true, even when the task was already running and nothing new started.
        boolean res = true;
        if (!DownloaderManager.getInstance().isReady()) {
            res = false;
            return res;
        }

        // The returned record, not the passed model, supplies the hash id and path that identify
        // the task in the manager.
        StoryBean taskModel = DownloaderManager.getInstance().addTask(model);
        if (taskModel == null) {
            return false;
        }
        int d = taskModel.getDownloadhashid();

        LogUtil.e("############################d" + d);
        ToastUtil.showMessage("已加入下载队列");
        // Skipping a task that is already running keeps a repeated tap from starting the same
        // download twice.
        if (!DownloaderManager.getInstance().isDownloading(d, taskModel.getPath())) {
            DownloaderManager.getInstance().startTaskSingle(d, model.getVoiceurl(), fileDownloaderCallback);
        }
        // The album is registered only when its id is positive and its list is non-empty, and only
        // after the single story has been queued.
        if (null != downloadlist && downloadlist.getAblumid() > 0 && null != downloadlist.getList()
                && downloadlist.getList().size() != 0) {
            DownloaderManager.getInstance().addAblum(downloadlist, downloadlist.getList());
        }
        return res;
    }

    /**
     * 去下载
     */
    public static boolean goDownloading(final StoryBean storyBean, FileDownloaderCallback fileDownloaderCallback) {
        boolean res = true;
        // Same flow as downloadOneStory, without the album step. The task is added before the
        // network check, so with no network it stays added but not started, and the method returns
        // false.
        if (!DownloaderManager.getInstance().isReady()) {
            res = false;
            return res;
        }

        StoryBean taskModel = DownloaderManager.getInstance().addTask(storyBean);
        if (taskModel == null) {
            return false;
        }
        int d = taskModel.getDownloadhashid();

        String vurl = storyBean.getVoiceurl();
        LogUtil.e("############################d" + d);

        if (CommonUtils.isNetworkAvailableNoTip()) {
            ToastUtil.showMessage("已加入下载队列");
            if (!DownloaderManager.getInstance().isDownloading(d, taskModel.getPath())) {
                DownloaderManager.getInstance().startTaskSingle(d, vurl, fileDownloaderCallback);
            }
        }else{
            ToastUtil.showMessage("无网络，请检查网络设置");
            res = false;
        }
        return res;
    }

    public static boolean addDownloadTask(final Context context, final StoryBean item, final FileDownloaderCallback fileDownloaderCallback) {
        // An empty voice URL is rejected before the manager is consulted.
        if(TextUtils.isEmpty(item.getVoiceurl())){
            ToastUtil.showMessage("下载链接为空");
            return false;
        }
        // "Already downloaded" needs both a finished task and a non-empty file in either location.
        // A finished task whose file has gone falls through and is queued again.
        if (DownloaderManager.getInstance().exists(item.getVoiceurl())) {
            StoryBean taskBean = DownloaderManager.getInstance().getStoryBeanByUrl(item.getVoiceurl());
            if(DownloaderManager.getInstance().isFinish(taskBean.getDownloadhashid())){
                if (isExis(taskBean.getPath()) || isJiamiExis(taskBean.getPath())) {
                    ToastUtil.showMessage("你已经下载了");
                    return false;
                }
            }
        }

        if (CommonUtils.isNetworkAvailableNoTip()) {
            if (CommonUtils.is3GConnected()) {
                // On 3G the method returns false at once, and the task is queued only if the user
                // confirms. A false result here does not mean the request was refused.
                CommonUtils.show3GDownloadTipDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showMessage("已加入下载队列");
                        StoryBean taskModel = DownloaderManager.getInstance().addTask(item);
                        if (taskModel == null) {
                            return;
                        }
                        int d = taskModel.getDownloadhashid();

                        String vurl = item.getVoiceurl();
                        LogUtil.e("############################d" + d);
                        if (!DownloaderManager.getInstance().isDownloading(d, taskModel.getPath())) {
                            DownloaderManager.getInstance().startTaskSingle(d, vurl, fileDownloaderCallback);
                        }
                    }
                });
                return false;
            }
            ToastUtil.showMessage("已加入下载队列");
            StoryBean taskModel = DownloaderManager.getInstance().addTask(item);
            if (taskModel == null) {
                return false;
            }
            int d = taskModel.getDownloadhashid();

            String vurl = item.getVoiceurl();
            LogUtil.e("############################d" + d);
            if (!DownloaderManager.getInstance().isDownloading(d, taskModel.getPath())) {
                DownloaderManager.getInstance().startTaskSingle(d, vurl, fileDownloaderCallback);
            }
            // True only on the non-3G path after the task has been added; it is true even when the
            // task was already running.
            return true;
        } else {
            ToastUtil.showMessage("无网络，请检查网络设置");

        }
        return false;
    }

    /**
     * 是否存在那已经下载过
     */
    public static boolean isExis(String path) {
        // A zero-length file counts as not downloaded, so an empty leftover file does not block a
        // new download.
        File f = new File(path);
        if (f.exists() && f.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否存在那已经下载过
     */
    public static boolean isJiamiExis(String path) {
        File f = new File(path);
        // Example: for /a/b/x.mp3 this checks /a/b/eeeedddd/x.mp3.
        File ff = new File(f.getParent() + "/eeeedddd",
                f.getName());
        if (ff.exists() && ff.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否存在那已经下载过
     */
    public static boolean isJiamiExis(File f) {
        // Same check as the String overload, for callers that already hold a File.
        File ff = new File(f.getParent() + "/eeeedddd",
                f.getName());
        if (ff.exists() && ff.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void addDownloadTask(final Context context, final FileDownloaderCallback listener) {
        // A user who is not logged in is sent to the login chooser, and nothing is queued.
        if (!DiantiApplication.isLogined()) {
            LoginChooseActivity.startActivity(context);
            return;
        }
        if (!DownloaderManager.getInstance().isReady()) {
            // When the manager is not ready, the download service is bound and the call returns
            // without queuing, so the user must tap again.
            FileDownloader.getImpl().bindService();
            return;
        }
        // Acts only on the story currently playing; with none playing, it does nothing.
        final StoryBean finalModel = PlayingControlHelper.getPlayingStory();
        if (finalModel != null) {
            StoryBean storyBean = DownloaderManager.getInstance().getStoryBeanByUrl(
                    finalModel.getVoiceurl());
            // A URL the manager does not know yet becomes a new task, after the network and 3G
            // checks.
            if (storyBean == null) {
                // 先判断是否可用网络
                if (CommonUtils.isNetworkAvailableNoTip()) {
                    if (CommonUtils.is3GConnected()) {
                        CommonUtils.show3GDownloadTipDialog(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StoryBean taskModel = DownloaderManager.getInstance().addTask(finalModel);
                                if (taskModel == null) {
                                    return;
                                }
                                beginTask(taskModel, listener, finalModel);
                            }
                        });
                    } else{
                        StoryBean taskModel = DownloaderManager.getInstance().addTask(finalModel);
                        if (taskModel == null) {
                            return;
                        }
                        beginTask(taskModel, listener, finalModel);
                    }
                } else {
                    ToastUtil.showMessage("无网络，请检查网络设置");
                }
            } else {
                final StoryBean taskBean = storyBean;
                File file = new File(storyBean.getPath());
                // A known task is queued again only when the file is absent at its path and no
                // non-empty copy exists in the eeeedddd directory.
                if (!file.exists()
                        && !isJiamiExis(file)) {
                    // 先判断是否可用网络
                    if (CommonUtils.isNetworkAvailableNoTip()) {
                        if (CommonUtils.is3GConnected()) {
                            CommonUtils.show3GDownloadTipDialog(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StoryBean taskModel = DownloaderManager.getInstance().addTask(taskBean);
                                    if (taskModel == null) {
                                        return;
                                    }
                                    beginTask(taskModel, listener, taskBean);
                                }
                            });
                        } else{
                            StoryBean taskModel = DownloaderManager.getInstance().addTask(taskBean);
                            if (taskModel == null) {
                                return;
                            }
                            beginTask(taskModel, listener, taskBean);
                        }
                    } else {
                        ToastUtil.showMessage("无网络，请检查网络设置");
                    }
                } else {
                    // A file that exists while the task is unfinished gets no toast and no
                    // restart.
                    if(DownloaderManager.getInstance().isFinish(storyBean.getDownloadhashid())){
                        ToastUtil.showMessage("你已经下载了");
                    }

                }
            }
        }
    }

    /**
     * Shows the queued toast even when the task is already running. The URL comes from taskModel
     * and the path checked comes from taskBean.
     */
    private static void beginTask(StoryBean taskModel, FileDownloaderCallback listener, StoryBean taskBean) {
        ToastUtil.showMessage("已加入下载队列");
        int d = taskModel.getDownloadhashid();
        String vurl = taskModel.getVoiceurl();
        if (!DownloaderManager.getInstance().isDownloading(d, taskBean.getPath())) {
            DownloaderManager.getInstance().startTaskSingle(d, vurl, listener);
        }
    }
}
