/*
 * Shows the installed version, asks the server for the latest one as soon as the view is set up,
 * and writes the outcome into the same text view. onResponse parses the answer and either reports
 * failure or passes the result to showVersion, which compares version codes. Only a strictly
 * higher server code reveals the notes and the update button. The button checks the network,
 * disables itself and starts the download service with the server's address.
 */
package com.telrolin.dtstory.pages.simple;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.VersionBeanData;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import me.shenfan.updateapp.UpdateService;
import okhttp3.Call;

/**
 * 当前版本: the installed version, and the server's newer one, if any, with its notes and a
 * button that downloads it as MainTabActivity's update dialog does.
 */
public class CurrentVersionActivity extends KSAbstractActivity {
    /**
     * Looked up in initView and written later from the request callbacks.
     */
    private TextView mNewVersionTv;
    private TextView mDescTv;
    private TextView mUpdateBtn;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_current_version;
    }

    @Override
    protected String getTitleName() {
        return "当前版本";
    }

    @Override
    protected String getUmPageName() {
        return "当前版本";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView versionTv = (TextView) findViewById(R.id.current_version_tv);
        versionTv.setText("当前版本：" + DeviceUtils.getVersionNameWithV());
        mNewVersionTv = (TextView) findViewById(R.id.current_version_new_tv);
        mDescTv = (TextView) findViewById(R.id.current_version_desc_tv);
        mUpdateBtn = (TextView) findViewById(R.id.current_version_update_btn);
        // Placeholder text until one of the three callbacks replaces it.
        mNewVersionTv.setText("正在检查新版本…");
        checkVersion();
    }

    private void checkVersion() {
        HttpRequestHelper.versionUpdate(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                VersionBeanData data = VersionBeanData.parse(response);
                // A null parse, a non-zero errcode or a missing result all count as failure. For
                // example, errcode 1 shows the failure text, and the notes and button stay hidden.
                if (data == null || data.errcode != 0 || data.result == null) {
                    mNewVersionTv.setText("检查新版本失败");
                    // The parsed bean is returned from both branches, null included.
                    return data;
                }
                showVersion(data.result);
                return data;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mNewVersionTv.setText("检查新版本失败");
            }

            @Override
            public void netError() {
                // Kept apart from onError so that having no connection gets its own message.
                mNewVersionTv.setText("无网络，请检查网络设置");
            }
        });
    }

    private void showVersion(final VersionBeanData version) {
        // Equal codes count as up to date. For example, installed 12 and server 12 shows the
        // latest-version text, while server 13 offers the update.
        if (DeviceUtils.getVersionCode() >= version.versioncode) {
            mNewVersionTv.setText("已是最新版本");
            return;
        }
        mNewVersionTv.setText("发现新版本：" + version.versionname);
        mDescTv.setText(version.upgradedescription);
        mDescTv.setVisibility(View.VISIBLE);
        mUpdateBtn.setText("立即更新");
        mUpdateBtn.setVisibility(View.VISIBLE);
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the button is disabled, so without a network it stays usable for
                // another try.
                if (!CommonUtils.isNetworkAvailableNoTip()) {
                    ToastUtil.showMessage("无网络，请检查网络设置");
                    return;
                }
                // Disabled before starting so that repeated taps don't start extra downloads;
                // nothing on this screen enables it again.
                mUpdateBtn.setEnabled(false);
                // Built with the application context rather than this activity.
                UpdateService.Builder.create(version.downloadurl).build(DiantiApplication.context);
                ToastUtil.showMessage("正在下载新版本");
            }
        });
    }
}
