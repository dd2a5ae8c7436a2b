/*
 * Tracks the connection type in the static netState and acts only when that type changes. Moving
 * to Wi-Fi refreshes user rights and restarts downloads in order. Moving to mobile data refreshes
 * rights and opens the download tip screen. Losing the connection only records the new state.
 * syncNetState sets the same value without any side effects.
 */
package com.telrolin.dtstory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.telrolin.dtstory.pages.simple.DownloadTipActivity;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    /**
     * 0 means no connection, 1 Wi-Fi and 2 mobile. The initial -1 differs from all three, so the
     * first broadcast always counts as a change unless syncNetState ran before it.
     */
    public static int netState = -1;

    public NetWorkChangeReceiver() {

    }

    public static void syncNetState() {
        if (CommonUtils.isWifiConnected()) {
            netState = 1;
        } else if (CommonUtils.is3GConnected()) {
            netState = 2;
        } else {
            netState = 0;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Wi-Fi is checked first, so if both checks would report connected, Wi-Fi wins.
        if (CommonUtils.isWifiConnected()) {
            if (netState != 1) {

                CommonNetRepUtil.updateUserRightsInfo();

                int lastState = netState;

                netState = 1;

                LogUtil.e("切换到wifi");

                //开始任务
                if (context != null) {
                    // Downloads resume only when the downloader is ready and isDownloadJumpTip is
                    // true.
                    if (DownloaderManager.getInstance().isReady()) {
                        if (DownloaderManager.getInstance().isDownloadJumpTip()) {
                            DownloaderManager.getInstance().startAllTaskInOrder();
                        }
                    }
                }
            }

        } else if (CommonUtils.is3GConnected()) {
            if (netState != 2) {

                CommonNetRepUtil.updateUserRightsInfo();

                // Example: a previous state of 1 gives "wifito3g", while 0 or -1 gives "noneto3g".
                // DownloadTipActivity receives this value.
                String netstatchange = "noneto3g";

                if (netState == 1) {
                    netstatchange = "wifito3g";
                }
                netState = 2;
                LogUtil.e("切换到3G");

                // 移动网络下弹出下载提示页
                if (context != null) {
                    if (DownloaderManager.getInstance().isReady()) {
                        if (DownloaderManager.getInstance().isDownloadJumpTip()) {
                            Intent mobilNetIntent = new Intent(context, DownloadTipActivity.class);
                            mobilNetIntent.putExtra("netstatchange", netstatchange);
                            // NEW_TASK is required to start an activity from a receiver context.
                            mobilNetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mobilNetIntent);
                        }
                    }
                }
            }
        } else {

            // Losing the connection refreshes nothing and leaves downloads untouched. Only the
            // state is recorded.
            if (netState != 0) {
                netState = 0;
                LogUtil.e("断网了");
            }
        }
    }
}
