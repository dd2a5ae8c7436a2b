/*
 * Binds a phone number to the account by asking the server for an SMS code, running a 60-second
 * resend countdown and then submitting the number with the code. Clicks come through onClick,
 * which either requests a code or calls bindPhone, and both paths first check the network and the
 * number. The countdown spans two threads: MyTask on a Timer thread lowers the shared random field
 * and posts message 9990, and the main-thread handler redraws the send label. When the count
 * reaches zero, the handler stops the timer and re-enables sending. A successful bind posts bus
 * events and closes the screen.
 */
package com.telrolin.dtstory.pages.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.AccountAudioColumnActivity;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.AccountBindSuccessEvent;
import com.telrolin.dtstory.event.ModifyWeixinEvent;
import com.telrolin.dtstory.event.NotifyChangeWithParamEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PhoneBindActivity extends AccountAudioColumnActivity implements TextWatcher{
    /**
     * Read from the "phone_bind_type" extra. Only the value 2 adds a ModifyWeixinEvent after a
     * successful bind.
     */
    private int bindType;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private TextView mSendTiPTv;
    private TextView mBindBtn;
    private Timer mTimer;
    /**
     * Seconds left before a new code may be requested. MyTask writes it on the Timer thread and
     * the handler reads it on the main thread.
     */
    private int random;
    private static final int ONEMINITE = 60;
    /**
     * True while no countdown is running. It is cleared when a code is sent and set again when the
     * countdown reaches zero, so repeated taps cannot start overlapping countdowns.
     */
    private boolean thisTimeOverFlag = true;
    /**
     * Created without a Looper argument, so it is tied to the thread that runs initView and
     * updates views there.
     */
    protected Handler loginhandler;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phone_bind;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected String getTitleName() {
        return "绑定手机";
    }

    @Override
    protected String getUmPageName() {
        return "绑定手机";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so only an explicit 2 gets the extra success
        // event.
        bindType = extras.getInt("phone_bind_type");

        AnalysisBehaviorPointRecoder.bind_mobile_show();

        mPhoneEdit = (EditText) findViewById(R.id.bind_phone_edit);
        mSendTiPTv = (TextView) findViewById(R.id.bind_phone_send_tv);
        mSendTiPTv.setOnClickListener(this);
        mCodeEdit = (EditText) findViewById(R.id.bind_code_edit);
        mPhoneEdit.addTextChangedListener(this);
        mCodeEdit.addTextChangedListener(this);
        mBindBtn = (TextView) findViewById(R.id.bind_btn);
        mBindBtn.setOnClickListener(this);
        // The handler must exist before any code request, because MyTask posts to it.
        initHandler();
    }

    private void initHandler() {
        loginhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9990) {
                    // Pads single digits so the label keeps two digits: random 5 shows "05s…" and
                    // random 12 shows "12s…".
                    if (random < 10) {
                        mSendTiPTv.setText("0" + random + "s重新发送");
                    } else {
                        mSendTiPTv.setText(random + "s重新发送");
                    }
                    // On the last tick the label briefly gets "00s…" and is then replaced by the
                    // send text. The timer is nulled because a cancelled java.util.Timer cannot
                    // schedule again, so the next send builds a fresh one.
                    if (random == 0) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.purge();
                            mTimer = null;
                        }
                        thisTimeOverFlag = true;
                        mSendTiPTv.setText("发送验证码");
                        mSendTiPTv.setEnabled(true);
                        mSendTiPTv.setTextColor(Color.parseColor("#f4b908"));
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bind_btn:
                bindPhone();
                break;
            case R.id.bind_phone_send_tv:
                // Without a network, the click does nothing further here.
                if (!CommonUtils.isNetworkAvailable()){
                    return;
                }
                // Needs both a valid number and no running countdown before a code is requested.
                if (checkMobile() && thisTimeOverFlag) {
                    AnalysisBehaviorPointRecoder.bind_mobile_get_smscode();
                    HttpRequestHelper.getValidateCode(mPhoneEdit.getText().toString(), new StringCallbackRequestCall(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.toast("获取验证码失败");
                        }

                        @Override
                        public PublicUseBean onResponse(RequestCall call, String response, int id) {
                            PublicStatusBeanData data = PublicStatusBeanData.parse(response);
                            if(data != null){
                                if (data.errcode == 0) {
                                    ToastUtil.showMessage("短信验证码已发送");
                                    mSendTiPTv.setEnabled(false);
                                    mSendTiPTv.setTextColor(Color.parseColor("#999999"));
                                    mCodeEdit.requestFocus();
                                    // Starting at 60 with a 1000 ms delay and period, the task
                                    // posts 59 after one second and 0 after sixty.
                                    random = ONEMINITE;
                                    // Reuses a live timer; after a finished countdown it is null
                                    // here and gets rebuilt.
                                    if(mTimer == null){
                                        mTimer = new Timer(true);
                                    }
                                    thisTimeOverFlag = false;
                                    mTimer.schedule(new MyTask(), 1000,
                                            1000);
                                }
                            }
                            return data;
                        }

                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends "1", the entered code and the number. The code is not checked locally, apart from
     * afterTextChanged gating the button.
     */
    private void bindPhone() {
        if (!CommonUtils.isNetworkAvailable()){
            return;
        }
        if (checkData()) {
             // Read once so the analytics call, the request and the success event all use the same
             // number, even if the field changes while the request is pending.
             String mobilePhone = mPhoneEdit.getText().toString();
            AnalysisBehaviorPointRecoder.bind_mobile_bind_mobile(mobilePhone);
            HttpRequestHelper.bindPhone("1",mCodeEdit.getText().toString(), mobilePhone, new StringCallbackRequestCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.toast("绑定失败");
                }

                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                    PublicUseBean data = PublicUseBean.parse(response);
                    if (data == null) {
                        ToastUtil.toast("绑定服务异常");
                        return null;
                    }

                    // errcode 0 means success: the bind event and the number are broadcast before
                    // the screen finishes.
                    if (data.errcode == 0) {
                        ToastUtil.toast("绑定成功");
                        BusProvider.getInstance().post(new AccountBindSuccessEvent());
                        BusProvider.getInstance().post(new NotifyChangeWithParamEvent(mobilePhone));
                        if (bindType == 2){
                            //微信授权的跳转 需要告诉页面绑定成功
                            BusProvider.getInstance().post(new ModifyWeixinEvent());
                        }
                        finish();
                    } else {
                        // Falls back to a generic message when the server sends no errmsg.
                        if (TextUtils.isEmpty(data.errmsg)) {
                            ToastUtil.toast("绑定服务异常");
                        } else {
                            ToastUtil.toast(data.errmsg);
                        }
                    }
                    return data;
                }
            });
        }
    }


    /**
     * Checks run in order: network, then a length of at least 11 (longer input passes this step),
     * then StringUtils.isMobilestr. For example, "1380013" fails the length check, while 11
     * characters that isMobilestr rejects get the second message.
     */
    private boolean checkMobile() {
        if (!CommonUtils.isNetworkAvailable()){
            return false;
        }
        if (StringUtils.isEmpty(mPhoneEdit.getText())
                || mPhoneEdit.getText().toString().length() < 11) {
            ToastUtil.toast("请输入11位手机号");
            return false;
        }
        if (!StringUtils.isMobilestr(mPhoneEdit.getText().toString())) {
            ToastUtil.toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Runs only isMobilestr. bindPhone has already checked the network.
     */
    private boolean checkData() {
        if (!StringUtils.isMobilestr(mPhoneEdit.getText().toString())) {
            ToastUtil.toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both EditTexts share this watcher, so it reads both fields instead of s. The bind button is
     * clickable only while both the number and the code are non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String phoneNumber = mPhoneEdit.getText().toString();
        String phoneCode = mCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phoneCode)){
            mBindBtn.setBackgroundResource(R.drawable.rectangle_green_corner_bg);
            mBindBtn.setClickable(true);
        } else {
            mBindBtn.setBackgroundResource(R.drawable.rectangle_ccc_corner_bg);
            mBindBtn.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so MyTask no longer posts once the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (loginhandler != null){
            // Drops any tick already queued, so the handler cannot touch views after destroy.
            loginhandler.removeMessages(9990);
        }

        // Recorded before super.onDestroy, while the activity is still intact.
        AnalysisBehaviorPointRecoder.bind_mobile_back();

        super.onDestroy();
    }

    // Counts the resend delay down once per second and reports it to the handler
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            // Keeps random from going below zero; once it reaches zero, later ticks post nothing
            // until the handler cancels the timer.
            if (random > 0) {
                random--;
                Message msg = Message.obtain();
                msg.what = 9990;
                // arg1 carries the count, but the handler reads the random field directly.
                msg.arg1 = random;
                loginhandler.sendMessage(msg);
            }
        }
    }
}
