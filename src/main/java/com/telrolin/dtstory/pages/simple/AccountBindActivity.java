/*
 * Shows the account binding screen, where the user sees the bound phone number, masked, and
 * whether WeChat is bound, and can start binding or changing either one. The phone number and
 * WeChat state arrive as intent extras and are kept in two fields. updatePage repaints the labels
 * from those fields, and onClick reads them to choose between a first-time bind and a verification
 * dialog. Event bus subscribers and the WeChat bind callback update the same fields and then
 * repaint. Binding WeChat runs a chain of social SDK calls, where each stage's success starts the
 * next: clear the old authorization, authorize again, fetch the user info, then send the unionid
 * to the server.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.AccountAudioColumnActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.AccountBindSuccessEvent;
import com.telrolin.dtstory.event.ModifyWeixinEvent;
import com.telrolin.dtstory.event.NotifyChangeWithParamEvent;
import com.telrolin.dtstory.pages.userinfo.PhoneBindActivity;
import com.telrolin.dtstory.pages.userinfo.VerifyPhoneNumActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ModifyWechatUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class AccountBindActivity extends AccountAudioColumnActivity {


    private static final String BIND_PHONE = "bind_phone";
    private static final String BIND_WEIXIN_STATE = "bind_weixin_state";
    /**
     * Passed as the modify type to VerifyPhoneNumActivity, and it makes the verify dialog show the
     * WeChat-change texts.
     */
    public static final int AFTER_PHONE_BIND_MODIFY_WEIXIN_TYPE = 2;
    /**
     * Used both as the type for PhoneBindActivity and as the verify dialog's phone-change type,
     * which selects the phone texts.
     */
    public static final int SINGLE_PHONE_BIND_TYPE = 1;


    private TextView mTvPhoneNum;
    private TextView mTvPhoneState;
    private TextView mTvWeixinState;
    /**
     * Empty or shorter than 11 characters counts as no phone bound; this same check appears in
     * updatePage and in onClick.
     */
    private String mBindPhoneNum;
    private int mWeixinBindState; // 0：未绑定，1：已绑定

    private static String PHONE_BIND_TYPE = "phone_bind_type";

    /**
     * Packs the phone number and WeChat state into extras under BIND_PHONE and BIND_WEIXIN_STATE,
     * which initView reads back.
     */
    public static void startActivity(final Context context, final String bindPhoneNum, final int
            weixinState) {

        Intent intent = new Intent(context, AccountBindActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BIND_PHONE, bindPhoneNum);
        bundle.putInt(BIND_WEIXIN_STATE, weixinState);
        intent.putExtras(bundle);
        context.startActivity(intent);


    }


    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected String getUmPageName() {
        return "账号绑定";
    }

    @Override
    protected String getTitleName() {
        return "账号绑定";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AnalysisBehaviorPointRecoder.bind_account_show();
        Bundle bundle = getIntent().getExtras();
        // Without extras both fields keep their defaults, null and 0. TextUtils.isEmpty treats
        // null as empty, so the page then shows the unbound state.
        if (bundle != null) {
            mBindPhoneNum = bundle.getString(BIND_PHONE, "");
            mWeixinBindState = bundle.getInt(BIND_WEIXIN_STATE, 0);
        }


        mTvPhoneState = (TextView) findViewById(R.id.tv_phone_state);
        mTvPhoneState.setOnClickListener(this);
        mTvPhoneState.requestFocus();
        mTvPhoneState.requestFocusFromTouch();
        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_number);


        mTvWeixinState = (TextView) findViewById(R.id.tv_weixin_state);
        mTvWeixinState.setOnClickListener(this);
        mTvWeixinState.requestFocus();
        mTvWeixinState.requestFocusFromTouch();
        // Runs only after both state labels are found, because updatePage writes to them.
        updatePage();

    }

    /**
     * Sets the labels from the two fields. Without a valid phone, the phone row hides the number
     * and offers binding, and the WeChat label is restyled only when WeChat is bound; otherwise it
     * keeps the look it already has. With a phone, both labels get an explicit style for either
     * WeChat state.
     */
    private void updatePage() {
        if (TextUtils.isEmpty(mBindPhoneNum) || mBindPhoneNum.length() < 11) {
            mTvPhoneNum.setVisibility(View.GONE);
            mTvPhoneState.setText("绑定");
            if (mWeixinBindState == 1) {
                mTvWeixinState.setBackgroundResource(R.drawable.oval_green_stroke_corner_bg);
                mTvWeixinState.setTextColor(Color.parseColor("#999999"));
                mTvWeixinState.setText("更换");
            }

        } else {
            mTvPhoneNum.setVisibility(View.VISIBLE);
            String prefixPhone;
            String suffixPhone;
            // The length check above guarantees at least 11 characters, so both substrings are in
            // range. For example, 13812345678 gives 138 and 5678, shown as 138****5678.
            prefixPhone = mBindPhoneNum.substring(0, 3);
            suffixPhone = mBindPhoneNum.substring(7);
            mTvPhoneNum.setText(prefixPhone + "****" + suffixPhone);
            if (mWeixinBindState == 1) {
                mTvWeixinState.setBackgroundResource(R.drawable.oval_green_stroke_corner_bg);
                mTvWeixinState.setTextColor(Color.parseColor("#999999"));
                mTvWeixinState.setText("更换");
                mTvPhoneState.setBackgroundResource(R.drawable.oval_green_stroke_corner_bg);
                mTvPhoneState.setTextColor(Color.parseColor("#999999"));
                mTvPhoneState.setText("更换");

            } else {
                mTvWeixinState.setBackgroundResource(R.drawable.oval_green_solid_corner_bg);
                mTvWeixinState.setTextColor(Color.parseColor("#ffffff"));
                mTvWeixinState.setText("绑定");
                mTvPhoneState.setBackgroundResource(R.drawable.oval_green_stroke_corner_bg);
                mTvPhoneState.setTextColor(Color.parseColor("#999999"));
                mTvPhoneState.setText("更换");
            }

        }
    }

    /**
     * Receives a new phone number over the event bus, for example after a bind elsewhere. An empty
     * value is ignored, so the number already shown is never cleared by this path.
     */
    @Subscribe
    public void onEventNotifyBindData(NotifyChangeWithParamEvent event) {
        String phone = event.eventValue;
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        mBindPhoneNum = phone;
        updatePage();
    }

    /**
     * 收到修改微信事件时发起微信修改
     */
    @Subscribe
    public void onEventModifyWeixin(ModifyWeixinEvent event) {
        // Starts the WeChat change through ModifyWechatUtils. The callback only delegates to the
        // base handling, so this screen's fields and labels are not updated here.
        ModifyWechatUtils.weChatModify(this, new StringCallbackRequestCall() {

            @Override
            public PublicUseBean onResponse(RequestCall call, String responseRaw, int errorCode) {
                PublicUseBean result = super.onResponse(call, responseRaw, errorCode);


                return result;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; only the two state labels are handled below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_phone_state:
                AnalysisBehaviorPointRecoder.bind_account_click_bind("手机号");
                // No valid phone opens the first-time bind screen. Otherwise changing the number
                // needs the old number verified first, through the dialog.
                if (TextUtils.isEmpty(mBindPhoneNum) || mBindPhoneNum.length() < 11) {
                    CommonUtils.startActivityByType(PhoneBindActivity.class, this,
                            SINGLE_PHONE_BIND_TYPE);

                } else {
                    // 发起更换手机号
                    showVerifyDialog(SINGLE_PHONE_BIND_TYPE);
                }

                break;

            case R.id.tv_weixin_state:
                AnalysisBehaviorPointRecoder.bind_account_click_bind("微信");
                // Any value other than 1 counts as unbound and starts the authorization chain.
                if (mWeixinBindState != 1) {
                    weChatBind();

                } else {

                    // Changing WeChat needs a verified phone, so without one the user only gets
                    // the bind-phone dialog. With a phone, the verify dialog uses the
                    // WeChat-change type.
                    if (TextUtils.isEmpty(mBindPhoneNum) || mBindPhoneNum.length() < 11) {
                        showBindPhoneDialog();
                    } else {
                        showVerifyDialog(AFTER_PHONE_BIND_MODIFY_WEIXIN_TYPE);
                    }


                }
                break;
            default:
                break;
        }

    }


    /**
     * Shows a centered, cancelable dialog with the dialog_bind_phone_content layout. Its only
     * handled button, tv_ok, just dismisses the dialog.
     */
    public void showBindPhoneDialog() {
        DialogPlus newDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_bind_phone_content))
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMargin(0, 0, 0, 0)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final DialogPlus dialog, final View view) {
                        switch (view.getId()) {
                            case R.id.tv_ok:
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                break;
                            default:
                                break;

                        }

                    }
                })
                .create();

        newDialog.show();

    }

    /**
     * modifyType picks the header and hint texts and is passed on to VerifyPhoneNumActivity
     * together with the current phone and WeChat state.
     */
    public void showVerifyDialog(final int modifyType) {

        DialogPlus newDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_verify_content))
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMargin(0, 0, 0, 0)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final DialogPlus dialog, final View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                break;
                            case R.id.tv_ok:

                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                // The dialog is dismissed first and the verification screen opened
                                // afterwards. The values sent are the ones in the fields at click
                                // time, not when the dialog was built.
                                VerifyPhoneNumActivity.startActivity(AccountBindActivity.this,
                                        mBindPhoneNum, mWeixinBindState, modifyType);
                                break;
                            default:
                                break;

                        }
                    }
                })
                .create();
        // The views are looked up after create() and before show(), so their texts are set before
        // the dialog first appears.
        TextView mTvHeader = (TextView) newDialog.findViewById(R.id.tv_header);
        TextView mTvContent = (TextView) newDialog.findViewById(R.id.tv_content_first);
        if (modifyType == SINGLE_PHONE_BIND_TYPE) {
            mTvHeader.setText("更换手机号，请先验证旧手机号");
            mTvContent.setText("如旧手机号已不可用，可联系客服");
        } else {
            mTvHeader.setText("更换微信，需先验证手机号");
            mTvContent.setText("如手机号也不可用，可联系客服");
        }

        newDialog.show();

    }


    /**
     * The user gets a toast when WeChat is not installed. The stored authorization is deleted
     * first, so the doOauthVerify that follows in umAuthListener5 asks for authorization again
     * instead of reusing the old one.
     */
    private void weChatBind() {
        UMShareAPI instance = UMShareAPI.get(DiantiApplication.context);
        if (instance == null) {
            return;
        }
        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
        if (instance.isInstall(AccountBindActivity.this, share_media)) {
            instance.deleteOauth(AccountBindActivity.this, share_media, umAuthListener5);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
            return;
        }

    }

    /**
     * First stage of the chain: once deleteOauth completes, it requests authorization with
     * umAuthListener1. An error or a cancel shows a toast and ends the chain.
     */
    private UMAuthListener umAuthListener5 = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            UMShareAPI instance = UMShareAPI.get(DiantiApplication.context);
            if (instance == null) {
                return;
            }
            instance.doOauthVerify(AccountBindActivity.this, share_media, umAuthListener1);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(DiantiApplication.context, "微信认证失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(DiantiApplication.context, "取消微信认证", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Second stage: after authorization succeeds, it asks for the platform user info, which is
     * delivered to umAuthListener2.
     */
    private UMAuthListener umAuthListener1 = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            UMShareAPI instance = UMShareAPI.get(DiantiApplication.context);
            if (instance == null) {
                return;
            }
            instance.getPlatformInfo(AccountBindActivity.this, share_media, umAuthListener2);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(DiantiApplication.context, "微信认证失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(DiantiApplication.context, "取消微信认证", Toast.LENGTH_LONG).show();
        }
    };

    private UMAuthListener umAuthListener2 = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A missing map or an empty unionid ends the chain with no message to the user.
            if (map == null) {
                return;
            }
            String unionId = map.get("unionid");

            if (TextUtils.isEmpty(unionId)) {
                return;
            }

            // Sends the WeChat unionid to the server, with the phone argument left empty; the
            // result goes to mBindWeixinCallBack.
            HttpRequestHelper.bindPhone("2", "", unionId, mBindWeixinCallBack);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(DiantiApplication.context, "微信认证失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(DiantiApplication.context, "取消微信认证", Toast.LENGTH_LONG).show();
        }
    };


    private StringCallbackRequestCall mBindWeixinCallBack = new StringCallbackRequestCall() {
        @Override
        public void onError(Call call, Exception e, int errorCode) {
            ToastUtil.toast("绑定失败");
        }

        @Override
        public PublicUseBean onResponse(RequestCall call, String responseRaw, int errorCode) {
            // There are three outcomes. A response that cannot be parsed gets a generic service
            // error toast, errcode 0 counts as success, and any other code shows the server's
            // errmsg, or the generic toast when errmsg is empty.
            PublicUseBean result = PublicUseBean.parse(responseRaw);

            if (result == null) {
                ToastUtil.toast("绑定服务异常");
            } else {

                if (result.errcode == 0) {
                    ToastUtil.toast("绑定成功");
                    // The state is set to 1 before updatePage, so the repaint shows the change
                    // label and styling. Other subscribers learn of the bind through
                    // AccountBindSuccessEvent.
                    mWeixinBindState = 1;

                    //发送账号绑定成功事件
                    BusProvider.getInstance().post(new AccountBindSuccessEvent());
                    updatePage();
                } else {
                    if (TextUtils.isEmpty(result.errmsg)) {
                        ToastUtil.toast("绑定服务异常");
                    } else {
                        ToastUtil.toast(result.errmsg);
                    }

                }
            }
            // The parsed bean is returned even when it is null or reports an error; only errcode 0
            // changes this screen.
            return result;
        }


    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_bind_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the leave-page analytics point; its partner is bind_account_show in initView.
        AnalysisBehaviorPointRecoder.bind_account_back();
    }
}
