/*
 * Builds a contact screen from the base activity's hooks: the overrides supply the layout, title
 * and page name, and initView fills the text views once the layout is in place. The only
 * interaction is the copy button. Its click goes through onClick, which puts the account name on
 * the system clipboard and confirms with a toast.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.ToastUtil;

/**
 * 联系客服: the service's WeChat account, copied with one tap to add it in WeChat, its hours, and
 * the user id and app version the service asks for (the callers open it only for a logged-in
 * user).
 */
public class CustomerServiceActivity extends KSAbstractActivity {
    /**
     * The same constant feeds both the shown label and the clipboard text, so the two always
     * match.
     */
    private static final String SERVICE_WECHAT = "YOUR_SERVICE_WECHAT";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected String getTitleName() {
        return "联系客服";
    }

    @Override
    protected String getUmPageName() {
        return "联系客服";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.kefu_wechat_tv)).setText("客服微信：" + SERVICE_WECHAT);
        ((TextView) findViewById(R.id.kefu_time_tv)).setText("服务时间：每天 9:00-21:00");
        ((TextView) findViewById(R.id.kefu_user_tv)).setText("用户ID：" + DiantiApplication.getMasterUserId()
                + "    版本：" + DeviceUtils.getVersionNameWithV());
        // The activity itself is the listener, so the tap arrives in onClick below.
        TextView copyBtn = (TextView) findViewById(R.id.kefu_copy_btn);
        copyBtn.setText("复制微信号");
        copyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the id check here.
        super.onClick(v);
        // Only the copy button acts here; any other id stops after the base class handling.
        if (v.getId() == R.id.kefu_copy_btn) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // "wechat" is only the clip's label; what the user pastes is SERVICE_WECHAT.
            cmb.setPrimaryClip(ClipData.newPlainText("wechat", SERVICE_WECHAT));
            ToastUtil.showMessage("已复制，请到微信添加客服");
        }
    }
}
