/*
 * Turns the "netstatchange" extra into one of two prompts that share the same two buttons.
 * initView reads the extra once and caches in mMobileNet whether the network moved to mobile data.
 * onClick later uses that flag to decide whether cancelling must pause every task through
 * DownloaderManager. Continuing always restarts all tasks in order and closes the screen.
 */
package com.telrolin.dtstory.pages.simple;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.pages.mydownload.MyDownloadActivity;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

/**
 * 下载提示: asks what to do with the waiting downloads. "netstatchange" tells why it opened:
 * "wifito3g" or "noneto3g" (now on mobile data: go on using data, or pause), or
 * "opendownloadactivity" (the download page found unfinished downloads: go on, or leave them; asked
 * once, through MyDownloadActivity.isOpenDownloadTipActivity).
 */
public class DownloadTipActivity extends KSAbstractActivity {
    /**
     * True for "wifito3g" or "noneto3g". Every other value, a missing extra included, takes the
     * unfinished-tasks branch.
     */
    private boolean mMobileNet;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_download_tip;
    }

    @Override
    protected String getTitleName() {
        return "下载提示";
    }

    @Override
    protected String getUmPageName() {
        return "下载提示";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String netstatchange = getIntent().getStringExtra("netstatchange");
        // Calling equals on the constants means a null extra gives false instead of throwing.
        mMobileNet = "wifito3g".equals(netstatchange) || "noneto3g".equals(netstatchange);
        TextView msgTv = (TextView) findViewById(R.id.download_tip_msg_tv);
        TextView okBtn = (TextView) findViewById(R.id.download_tip_ok_btn);
        TextView cancelBtn = (TextView) findViewById(R.id.download_tip_cancel_btn);
        if (mMobileNet) {
            msgTv.setText("当前为移动网络，继续下载将消耗手机流量，是否继续下载？");
            cancelBtn.setText("暂停下载");
        } else {
            // The shared flag is set only in the unfinished-tasks branch, recording that this
            // prompt has been shown.
            MyDownloadActivity.isOpenDownloadTipActivity = 1;
            msgTv.setText("你有未完成的下载任务，是否继续下载？");
            cancelBtn.setText("取消");
        }
        okBtn.setText("继续下载");
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.download_tip_ok_btn:
                // Both prompts continue the same way, with every task restarted in its order.
                DownloaderManager.getInstance().startAllTaskInOrder();
                finish();
                break;
            case R.id.download_tip_cancel_btn:
                // In the unfinished-tasks case, cancel leaves the tasks untouched; only the
                // mobile-data case pauses them all.
                if (mMobileNet) {
                    DownloaderManager.getInstance().pauseAllTask();
                }
                finish();
                break;
            default:
                break;
        }
    }
}
