/*
 * Activity that re-verifies the user's already bound phone number with an SMS code before a change
 * of the bound phone or WeChat account. startActivity packs the bound number, WeChat bind state
 * and modify type into extras, and initView reads them back, masks the number and wires the views.
 * Tapping send requests a code for the bound number; a successful reply disables the button and
 * starts a 60-second TimeCount, which shares thisTimeOverFlag with onClick to block repeat
 * requests. Confirm sends the number and typed code to loginByMobile; on success type 2 opens a
 * dialog leading to WeChat modification, and other types move on to ModifyBindActivity.
 */
package com.telrolin.dtstory.pages.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.AccountAudioColumnActivity;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.ModifyWechatErrEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ModifyWechatUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * @describe 验证手机号
 */
public class VerifyPhoneNumActivity extends AccountAudioColumnActivity implements TextWatcher {

    @BindView(R.id.tv_send_code)
    TextView tv_send_code;
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.btn_confirm)
    TextView btn_confirm;
    //已绑定的手机号
    private static final String BIND_PHONE = "bind_phone";
    /**
     * Both the SMS request and the verification login use this value, never the edit text, because
     * the field only shows a masked copy of it.
     */
    private String mBindPhoneNum;
    private static final String BIND_WEIXIN_STATE = "bind_weixin_state";
    /**
     * Not used here beyond being forwarded unchanged to ModifyBindActivity.
     */
    private int mWeixinBindState;
    private static final String MODIFY_TYPE = "modify_type";
    /**
     * A value of 2 selects the WeChat path in the title and after verification; any other value
     * takes the phone path.
     */
    private int modifyType;
    /**
     * Created once in initView, started only from a successful send-code response and cancelled in
     * onDestroy.
     */
    private CountDownTimer time;
    // time用于记录用户点击获取验证码多长时间
    private boolean thisTimeOverFlag = true;// thisTimeOverFlag用于控制短信验证码倒计时

    /**
     * The keys written here must match the ones initView reads; the WeChat state and type are
     * stored as ints and the number as a string.
     */
    public static void startActivity(Context context, String bindPhone, int weixinBindState, int modifyType) {
        Intent intent = new Intent(context, VerifyPhoneNumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MODIFY_TYPE, modifyType);
        bundle.putString(BIND_PHONE, bindPhone);
        bundle.putInt(BIND_WEIXIN_STATE, weixinBindState);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_verify_phonenum;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected String getTitleName() {
        // getTitleName and getUmPageName share this mapping: 2 gives the WeChat label, everything
        // else the phone label.
        return (modifyType == 2) ? "更换微信" : "更换手机号";
    }


    @Override
    protected String getUmPageName() {
        return (modifyType == 2) ? "更换微信" : "更换手机号";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Without extras the fields keep their Java defaults (type 0, number null), so no masking
        // happens and the phone title is used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            modifyType = bundle.getInt(MODIFY_TYPE, -1);
            mBindPhoneNum = bundle.getString(BIND_PHONE, "");
            mWeixinBindState = bundle.getInt(BIND_WEIXIN_STATE, 0);
        }
        ButterKnife.bind(this);
        // Only an 11-digit number is masked, e.g. "13812345678" gives head "138" and tail from
        // index 7 "5678", shown as "138****5678"; the field is then disabled so the masked text is
        // never edited.
        if (mBindPhoneNum != null && mBindPhoneNum.length() == 11) {
            String head = mBindPhoneNum.substring(0, 3);
            String tail = mBindPhoneNum.substring(7);
            et_phone_num.setText(head + "****" + tail);
            et_phone_num.setEnabled(false);
        }
        // This sets the bar text directly: type 1 shows the phone label, and every other type,
        // including a missing one, shows the WeChat label.
        if (modifyType == 1) {
            TextView tv_title = (TextView) findViewById(R.id.bar_title);
            if (tv_title != null) {
                tv_title.setText("更换手机号");
            }
        } else {
            TextView tv_title = (TextView) findViewById(R.id.bar_title);
            if (tv_title != null) {
                tv_title.setText("更换微信");
            }
        }
        tv_send_code.setOnClickListener(this);
        et_code.addTextChangedListener(this);
        btn_confirm.setText("提交验证");
        btn_confirm.setOnClickListener(this);
        // A 60-second countdown ticking once per second; it is only started after the server
        // accepts a code request.
        time = new TimeCount(60 * 1000, 1000);
        tv_send_code.setText("发送验证码");
        tv_send_code.setEnabled(true);
        tv_send_code.setTextColor(Color.parseColor("#f4b908"));
    }

    /**
     * 获取验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Clearing the flag here lets the next tap on the send button issue a new request.
            thisTimeOverFlag = true;
            tv_send_code.setText("发送验证码");
            tv_send_code.setEnabled(true);
            tv_send_code.setTextColor(Color.parseColor("#f4b908"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, e.g. 9500 ms gives 9, which the branch below pads to
            // "09s重新发送" so the label keeps two digits.
            long time = millisUntilFinished / 1000;
            if (time < 10) {
                tv_send_code.setText("0" + time + "s重新发送");
            } else {
                tv_send_code.setText(time + "s重新发送");

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_code:
                // Without a network the tap is ignored silently and no request or countdown
                // happens.
                if (!CommonUtils.isNetworkAvailable()) {
                    return;
                }
                // The flag is false while a countdown runs, so taps during those 60 seconds send
                // nothing.
                if (thisTimeOverFlag) {
                    AnalysisBehaviorPointRecoder.bind_mobile_get_smscode();
                    HttpRequestHelper.getValidateCode(mBindPhoneNum, new StringCallbackRequestCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.toast("获取验证码失败");
                        }

                        @Override
                        public PublicUseBean onResponse(RequestCall call, String response, int id) {
                            PublicStatusBeanData bean = PublicStatusBeanData.parse(response);
                            // Only errcode 0 starts the countdown; on a failed or unparseable
                            // reply the button stays enabled and the flag stays true, so the user
                            // can retry at once.
                            if (bean != null && bean.errcode == 0) {
                                ToastUtil.showMessage("短信验证码已发送");
                                tv_send_code.setEnabled(false);
                                tv_send_code.setTextColor(Color.parseColor("#999999"));
                                et_code.requestFocus();
                                thisTimeOverFlag = false;
                                time.start();
                            }
                            return bean;
                        }
                    });
                }
                break;
            case R.id.btn_confirm:
                // The keyboard is hidden right after the request is queued, without waiting for
                // its reply.
                verifyCode();
                CommonUtils.hideKeyboard(this);
                break;
            default:
                break;

        }
    }

    /**
     * The server checks the code: a login of the bound number with it succeeds only for its code.
     */
    private void verifyCode() {
        HttpRequestHelper.loginByMobile(mBindPhoneNum, et_code.getText().toString(), new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("验证失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean bean = PublicUseBean.parse(response);
                // A null bean, for example an unparseable reply, falls into the error toast the
                // same as a nonzero errcode.
                if (bean != null && bean.errcode == 0) {
                    if (modifyType == 2) {
                        showGotoWechatDialog();
                    } else {
                        ToastUtil.toast("验证成功");
                        // finish removes this screen so that going back from the next step does
                        // not return to verification.
                        ModifyBindActivity.startActivity(VerifyPhoneNumActivity.this, mBindPhoneNum, mWeixinBindState, modifyType);
                        finish();
                    }
                } else {
                    ToastUtil.toast("验证码错误");
                }
                return null;
            }
        });
    }

    @Subscribe
    public void onEventModifyWechatErrEvent(ModifyWechatErrEvent event) {
        // The error text from the event is split and shown by showWechatAlreadyBindDialog.
        showWechatAlreadyBindDialog(event.errorContent);
    }

    public void showGotoWechatDialog() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_goto_wechat))
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMargin(0, 0, 0, 0)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {

                        // Only the tv_ok view reacts; taps elsewhere in the dialog content do
                        // nothing.
                        if (view.getId() == R.id.tv_ok) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The dialog is dismissed first, then the WeChat change is started;
                            // the callback only delegates to the base implementation.
                            ModifyWechatUtils.weChatModify(VerifyPhoneNumActivity.this, new StringCallbackRequestCall() {
                                @Override
                                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                                    return super.onResponse(call, response, id);
                                }
                            });

                        }
                    }
                }).create();
        dialog.show();
    }

    public void showWechatAlreadyBindDialog(String content) {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_phone_already_bind_content))
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMargin(0, 0, 0, 0)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.tv_ok) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }).create();

        // Both views are looked up in the dialog content before it is shown so their text can be
        // set from the message.
        TextView tv_content_first = (TextView) dialog.findViewById(R.id.tv_content_first);
        TextView tv_content_second = (TextView) dialog.findViewById(R.id.tv_content_second);

        // The message is split at the full-width comma, e.g. "A，B" shows "A，" in the first view
        // and "B" in the second; with "A，B，C" only "B" reaches the second view, and without a
        // comma both keep their layout text.
        if (content != null && content.indexOf("，") != -1) {
            String[] array = content.split("，");
            if (array != null && array.length > 0 && array[0] != null) {
                tv_content_first.setText(array[0] + "，");
                if (array.length > 1 && array[1] != null) {
                    tv_content_second.setText(array[1]);
                }
            }
        }
        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Registered only on the code field, but it checks both fields, so the button stays grey
        // and unclickable while either is empty.
        String strPhoneNum = et_phone_num.getText().toString();
        String strCode = et_code.getText().toString();
        if (TextUtils.isEmpty(strPhoneNum) || TextUtils.isEmpty(strCode)) {
            btn_confirm.setBackgroundResource(R.drawable.rectangle_ccc_corner_bg);
            btn_confirm.setClickable(false);
        } else {
            btn_confirm.setBackgroundResource(R.drawable.rectangle_green_corner_bg);
            btn_confirm.setClickable(true);
        }
    }

    /*
     * 手机号校验
     */
    private boolean checkMobile() {
        if (!CommonUtils.isNetworkAvailable()) {
            return false;
        }
        if (StringUtils.isEmpty(et_phone_num.getText())
                || et_phone_num.getText().toString().length() < 11) {
            ToastUtil.toast("请输入11位手机号");
            return false;
        } else if (!StringUtils.isMobilestr(mBindPhoneNum)) {
            ToastUtil.toast("手机号格式不正确");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls that would otherwise update views of
        // a destroyed activity.
        if (time != null) {
            time.cancel();
        }
        // The leave event is recorded before the base class tears the activity down.
        AnalysisBehaviorPointRecoder.bind_mobile_back();
        super.onDestroy();
    }
}
