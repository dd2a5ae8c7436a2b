/*
 * Offers the two ways into the app, WeChat and phone-number login, both gated by an agreement
 * toggle. One listener serves all four views. The toggle flips a flag that both login buttons
 * check, the protocol row opens a bundled web page, and the phone button hands off to
 * LoginByPhoneActivity. Back presses, from the system or the back icon, post LoginCancelEvent.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.event.LoginCancelEvent;
import com.telrolin.dtstory.pages.web.CommonSimpleWebviewActivity;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.WechatLoginUtils;

/**
 * 登录选择类型 界面
 */
public class LoginChooseActivity extends KSAbstractActivity {

    private Button btnWeichatLogin;

    private Button btnMobileLogin;

    private LinearLayout linearLayout_protocol;

    private Button btnGreen;

    @Override
    protected String getTitleName() {
        return "登录";
    }

    @Override
    protected String getUmPageName() {
        return "登陆选择";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_choose;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Agreement state, true whenever the listener is created; the toggle flips it and both
        // login buttons refuse to proceed while it is false.
        boolean isYes = true;
        @Override
        public void onClick(View view) {
            if (CommonUtils.isFastClick())
                return;
            switch (view.getId()) {
                case R.id.btn_weichat_login:
                    if (!isYes) {
                        ToastUtil.showMessage("请接受《用户服务协议、隐私政策》");
                        return;
                    }
                    AnalysisBehaviorPointRecoder.login_wechat();
                    // This screen stays open while the WeChat flow runs.
                    WechatLoginUtils.weChatLogin(LoginChooseActivity.this, null, false);
                    break;
                case R.id.btn_moblie_login:
                    if (!isYes) {
                        ToastUtil.showMessage("请接受《用户服务协议、隐私政策》");
                        return;
                    }
                    AnalysisBehaviorPointRecoder.login_phone();
                    CommonUtils.startActivity(LoginByPhoneActivity.class, context);
                    // Closing this screen after opening the phone screen means backing out of that
                    // screen does not return here.
                    finish();
                    break;
                case R.id.linearLayout_protocol:
                    // Loads a page from the app's bundled assets rather than from the network.
                    CommonSimpleWebviewActivity.startActivity(LoginChooseActivity.this, "用户服务协议", "file:///android_asset/index.html");
                    break;
                case R.id.btn_green:
                    // Each tap swaps the flag and its drawable together, so the shown image always
                    // matches isYes.
                    if (isYes) {
                        isYes = false;
                        btnGreen.setBackgroundResource(R.drawable.no_select);
                    } else {
                        isYes = true;
                        btnGreen.setBackgroundResource(R.drawable.yes_select);
                    }
                    break;
                default:
                    break;
            }
        }
    };




    @Override
    protected void initView(Bundle savedInstanceState) {
        btnWeichatLogin = (Button) findViewById(R.id.btn_weichat_login);
        btnWeichatLogin.setOnClickListener(clickListener);
        btnMobileLogin = (Button) findViewById(R.id.btn_moblie_login);
        btnMobileLogin.setOnClickListener(clickListener);
        linearLayout_protocol = (LinearLayout) findViewById(R.id.linearLayout_protocol);
        linearLayout_protocol.setOnClickListener(clickListener);
        btnGreen = (Button) findViewById(R.id.btn_green);
        btnGreen.setOnClickListener(clickListener);
        // Records an analytics point each time the views are set up.
        AnalysisBehaviorPointRecoder.loginshow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else
            super.onClick(v);
    }

    @Override
    protected void onPause() {
        // Logged on every pause, including when this screen opens the phone or WeChat flow, not
        // only when the user backs out.
        AnalysisBehaviorPointRecoder.loginback();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the base back handling so subscribers learn the login was abandoned.
        BusProvider.getInstance().post(new LoginCancelEvent());

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginChooseActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
