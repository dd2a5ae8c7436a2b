/*
 * Lets the user change the phone number or the WeChat account bound to their account, after
 * confirming with an SMS code. startActivity packs the mode (1 phone, 2 WeChat), the bound number
 * and a WeChat state into extras, and initView reads them back and wires the views. The send-code
 * button checks the typed number, asks the server for an SMS code and, on success, starts a
 * 60-second countdown; the shared flag thisTimeOverFlag blocks new requests until the countdown
 * ends. The confirm button sends mode 2 to verifyPhone, which logs in with the stored number and
 * the code and then hands off to the WeChat change. Any other mode goes to modifyPhone, which
 * submits the typed number and code, posts bus events on success and closes the screen.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.AccountAudioColumnActivity;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.MasterUserData;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.AccountBindSuccessEvent;
import com.telrolin.dtstory.event.NotifyChangeWithParamEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ModifyWechatUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

/**
 * Description: 更换手机界面
 */
public class ModifyBindActivity extends AccountAudioColumnActivity implements TextWatcher{

    /**
     * These keys are shared by startActivity, which writes the extras, and initView, which reads
     * them.
     */
    private static final String MODIFY_TYPE = "modify_type";//修改绑定 类型 1-手机号 2-微信
    private static final String BIND_PHONE = "bind_phone";//已绑定哦手机号
    private static final String BIND_WEIXIN_STATE = "bind_weixin_state";//已绑定微信的状态参数

    @BindView(R.id.tv_send_code) TextView tv_send_code;
    @BindView(R.id.et_phone_num) EditText et_phone_num;
    @BindView(R.id.et_code) EditText et_code;
    @BindView(R.id.btn_confirm) TextView btn_confirm;
    /**
     * True while no countdown is running. It is cleared only after the server accepts a code
     * request and set again in TimeCount.onFinish, so it gates every new SMS request.
     */
    private boolean thisTimeOverFlag =  true;
    /**
     * Created in initView, started after a successful code request, and cancelled in onDestroy.
     */
    private CountDownTimer time;
    /**
     * Read from extras and defaults to "". verifyPhone sends this stored number, not the edit
     * text.
     */
    private String mBindPhoneNum;
    private int mWeixinBindState;

    /**
     * Stays 0 when there are no extras and becomes -1 when the key is missing. Only the value 2
     * selects the WeChat path in onClick and getTitleName; every other value takes the phone path.
     */
    private int modifyType;

    /**
     * Example: modifyType 2 gives the WeChat title; 1, 0 or -1 give the phone title.
     */
    @Override
    protected String getTitleName() {
        String titleStr = "更换手机号";
        if ( modifyType == 2 ) {
            titleStr = "更换微信";
        }
        return titleStr;
    }

    /**
     * The page name is fixed and does not follow modifyType.
     */
    @Override
    protected String getUmPageName() {
        return "更换手机号";
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_bind;
    }

    /**
     *
     * @param weixinBindState  微信的绑定参数
     */
    public static void startActivity(Context context, String phone, int weixinBindState , int modifyType) {
        Intent settingIntent = new Intent(context, ModifyBindActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MODIFY_TYPE, modifyType);//1-手机号 2-微信
        bundle.putString(BIND_PHONE, phone);
        bundle.putInt(BIND_WEIXIN_STATE, weixinBindState);//微信的绑定状态
        settingIntent.putExtras(bundle);
        context.startActivity(settingIntent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // If extras are null, the fields keep their defaults (modifyType 0), so the else branch
        // below sets the WeChat title.
        Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
            modifyType = extras.getInt(MODIFY_TYPE, -1); //1-手机号 2-微信
            mBindPhoneNum = extras.getString(BIND_PHONE, "");
            mWeixinBindState = extras.getInt(BIND_WEIXIN_STATE, 0);
        }

        // Binding must happen before any annotated view is used; the listener calls below would
        // fail on unbound fields.
        ButterKnife.bind(this);
        if (modifyType == 1) {
            TextView bar_title = (TextView) findViewById(R.id.bar_title);
            if (bar_title != null) {
                bar_title.setText("更换手机号");
            }
        } else {
            TextView bar_title = (TextView) findViewById(R.id.bar_title);
            if (bar_title != null) {
                bar_title.setText("更换微信");
            }
        }

        // The activity itself is the click listener; onClick below dispatches by view id after
        // calling the base handler.
        tv_send_code.setOnClickListener(this);
        // Only the code field is watched here. The phone field gets the watcher later, in the
        // phone branch of verifyPhone.
        et_code.addTextChangedListener(this);

        btn_confirm.setText("确认更改");
        btn_confirm.setOnClickListener(this);

        // Sixty seconds with one-second ticks; onTick writes the remaining seconds into the
        // send-code button.
        time = new TimeCount(60 * 1000, 1000);
        tv_send_code.setText("发送验证码");
        tv_send_code.setEnabled(true);
        tv_send_code.setTextColor(Color.parseColor("#f4b908"));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Sends a request only when the network is up, checkMobile passes and no countdown is
            // running.
            case R.id.tv_send_code:
                if (!CommonUtils.isNetworkAvailable()) {
                    return;
                }
                if (checkMobile()) {
                    if (thisTimeOverFlag) {
                        AnalysisBehaviorPointRecoder.bind_mobile_get_smscode();
                        HttpRequestHelper.getValidateCode(et_phone_num.getText().toString(), new StringCallbackRequestCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.toast("获取验证码失败");
                            }

                            @Override
                            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                                // Only a parsed response with errcode 0 disables the button and
                                // starts the timer. A failed parse or any other code leaves the
                                // button usable and shows no message.
                                PublicStatusBeanData publicStatusBeanData = PublicStatusBeanData.parse(response);
                                if (publicStatusBeanData != null && publicStatusBeanData.errcode == 0) {
                                    ToastUtil.showMessage("短信验证码已发送");
                                    tv_send_code.setEnabled(false);
                                    tv_send_code.setTextColor(Color.parseColor("#999999"));
                                    et_code.requestFocus();

                                    // The flag is cleared before the timer starts, so taps during
                                    // the countdown are ignored even apart from the disabled
                                    // button.
                                    thisTimeOverFlag = false;
                                    time.start();
                                }
                                return publicStatusBeanData;
                            }
                        });
                    }
                }
                break;
            // The keyboard is hidden right after the request is sent, because the request
            // completes later in its callback.
            case R.id.btn_confirm:
                if (modifyType == 2) {
                    verifyPhone();
                } else {
                    modifyPhone();
                }
                CommonUtils.hideKeyboard(this);
                break;
        }

    }

    /**
     * 之前已绑定过手机号，需要验证原手机号
     */
    private void verifyPhone() {
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }

        // checkData validates the text in the phone field, while the request below uses
        // mBindPhoneNum.
        if( !checkData() ) {
            return;
        }

        String phoneNum = mBindPhoneNum;
        HttpRequestHelper.loginByMobile(phoneNum, et_code.getText().toString(), new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("验证失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // The response has two layers: the outer bean needs a non-null result and errcode
                // 0. The result's AES-encrypted data is then decrypted and parsed as
                // MasterUserData, which must also have errcode 0 before the code counts as
                // verified.
                AESPublicBean localUserResponseAESPublicBean = AESPublicBean.parse(response);
                if ( localUserResponseAESPublicBean != null && localUserResponseAESPublicBean.result != null
                        && localUserResponseAESPublicBean.errcode == 0) {
                    String decodetext = CommonNetRepUtil.aesDecoderResponse(((AESPublicBean)localUserResponseAESPublicBean.result).data);
                    Log.e("dev", "手机login_aes_result=" + ((AESPublicBean)localUserResponseAESPublicBean.result).data);
                    MasterUserData loginInfo = MasterUserData.parse(decodetext);
                    if(loginInfo != null && loginInfo.errcode == 0) {
                        ToastUtil.toast("验证成功");
                        if ( modifyType == 2 ) {//微信
                            // In WeChat mode the change is delegated to ModifyWechatUtils. The
                            // activity finishes once that call responds, then defers to the
                            // default handling.
                            ModifyWechatUtils.weChatModify(ModifyBindActivity.this, new StringCallbackRequestCall() {
                                @Override
                                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                                    finish();
                                    return super.onResponse(call, response, id);
                                }
                            });
                        } else {//手机号
                            // Resets the form for the new number: it enables the field, adds the
                            // watcher so the confirm button follows both fields, and clears the
                            // old code.
                            et_phone_num.setEnabled(true);
                            et_phone_num.addTextChangedListener(ModifyBindActivity.this);
                            et_phone_num.setText("");
                            et_phone_num.requestFocus();
                            et_phone_num.setHint("请输入新的手机号");
                            et_code.setText("");

                            getTitleName();
                            getUmPageName();
                            btn_confirm.setText("确认更换");
                        }
                    }
                    return loginInfo;
                }
                return localUserResponseAESPublicBean;
            }
        });
    }

    private void modifyPhone() {
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }
        if( !checkData() ) {
            return;
        }
        // Final so the callback can put the same number into the change event.
        final String newPhoneNum = et_phone_num.getText().toString();
        // The analytics point is recorded before the request, whatever its result.
        AnalysisBehaviorPointRecoder.bind_mobile_bind_mobile(newPhoneNum);
        HttpRequestHelper.modifyAccountNum("1", newPhoneNum, et_code.getText().toString(), new StringCallbackRequestCall() { //type: 1-修改手机号
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("更改失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // The result is handled in four ways: a failed parse shows a service toast and
                // returns null; errcode 0 is success; 4020 opens the dialog with the server
                // message; any other code toasts errmsg, or a fallback text when errmsg is empty.
                PublicUseBean resultInfo = PublicUseBean.parse(response);
                if(resultInfo == null) {
                    ToastUtil.toast("更改服务异常");
                    return null;
                }
                if(resultInfo.errcode == 0) {
                    ToastUtil.toast("已成功更换手机号");
                    // Both events are posted before finish. The first carries the new number to
                    // subscribers.
                    BusProvider.getInstance().post(new NotifyChangeWithParamEvent(newPhoneNum));
                    BusProvider.getInstance().post(new AccountBindSuccessEvent());
                    ModifyBindActivity.this.finish();
                } else if(resultInfo.errcode == 4020) { //存在手机号
                    if ( resultInfo != null && resultInfo.errmsg != null ) {
                        showPhoneNumAlreadyBindDialog(resultInfo.errmsg);
                    }
                } else {
                    if ( TextUtils.isEmpty(resultInfo.errmsg ) ) {
                        ToastUtil.toast("更换服务异常");
                    } else {
                        ToastUtil.toast(resultInfo.errmsg);
                    }
                }
                return resultInfo;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after edits to whichever field is watched, and always rereads both fields. Example:
     * phone "13800000000" with an empty code gives a grey, unclickable button; once both fields
     * have text, the button turns green and clickable.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String phoneStr = et_phone_num.getText().toString();
        String codeStr = et_code.getText().toString();
        if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(codeStr) ) {
            btn_confirm.setBackgroundResource(R.drawable.rectangle_green_corner_bg);
            btn_confirm.setClickable(true);
        } else {
            btn_confirm.setBackgroundResource(R.drawable.rectangle_ccc_corner_bg);
            btn_confirm.setClickable(false);
        }
    }

    /**
     * 手机号已绑定弹窗
     */
    public void showPhoneNumAlreadyBindDialog( String contentStr ) {
        // The dialog can be cancelled (for example with back), and a tap on tv_ok also dismisses
        // it.
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_phone_already_bind_content))
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentWidth(LinearLayout.LayoutParams.WRAP_CONTENT)
                .setContentHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                .setMargin(0, 0, 0, 0)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.tv_ok) {
                            if ( dialog != null && dialog.isShowing() ) {
                                dialog.dismiss();
                            }
                        }
                    }
                })
                .create();
        TextView tv_content_first = (TextView) dialog.findViewById(R.id.tv_content_first);
        TextView tv_content_second = (TextView) dialog.findViewById(R.id.tv_content_second);

        // The message is split at the full-width comma. Example: "A，B，C" puts "A，" in the first
        // view and "B" in the second, and "C" is not shown. With no comma, both views keep their
        // layout text.
        if ( contentStr != null && contentStr.indexOf("，") != -1 ) {
            String[] contentList = contentStr.split("，");
            if ( contentList != null && contentList.length > 0 && contentList[0] != null ) {
                tv_content_first.setText(contentList[0] + "，");
                if ( contentList.length > 1 && contentList[1] != null ) {
                    tv_content_second.setText(contentList[1]);
                }

            }
        }


        dialog.show();
    }

    /**
     * 验证手机号
     */
    private boolean checkMobile() {
        // Anything shorter than 11 characters is rejected without trimming; longer input still
        // reaches isMobilestr. checkData is stricter: it requires a trimmed length of exactly 11.
        if (!CommonUtils.isNetworkAvailable()) {
            return false;
        }
        if (StringUtils.isEmpty(et_phone_num.getText()) || et_phone_num.getText().toString().length() < 11) {
            ToastUtil.toast("请输入11位手机号");
            return false;
        } else {
            if (!StringUtils.isMobilestr(et_phone_num.getText().toString())) {
                ToastUtil.toast("手机号格式不正确");
                return false;
            }
        }

        return true;
    }


    /**
     * An inner class so the timer can reset thisTimeOverFlag and update the send-code button of
     * the activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            thisTimeOverFlag = true;
            tv_send_code.setText("发送验证码");
            tv_send_code.setEnabled(true);
            tv_send_code.setTextColor(Color.parseColor("#f4b908"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates the value. Example: 9500 ms gives 9, shown as "09s重新发送";
            // 59000 ms gives "59s重新发送".
            long second = millisUntilFinished / 1000;
            if ( second < 10 ) {
                tv_send_code.setText("0" + second + "s重新发送");
            } else {
                tv_send_code.setText(second + "s重新发送");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }

        AnalysisBehaviorPointRecoder.bind_mobile_back();

        super.onDestroy();
    }

    /**
     * 检验是否为正确格式的手机号，以及验证码是否正确
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(et_phone_num.getText()) || et_phone_num.getText().toString().trim().length() != 11) {
            ToastUtil.toast("请输入正确的手机号");
            return false;
        } else {
            if (!StringUtils.isMobilestr(et_phone_num.getText().toString())) {
                ToastUtil.toast("请输入正确的手机号");
                return false;
            }
        }
        return true;
    }
    /**
     * Constant flags for the base activity: no fragment container, and swipe-back is on.
     */
    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }
}
