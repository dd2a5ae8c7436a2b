/*
 * Drives a phone-number-plus-SMS-code login screen. Tapping the get-code button validates the
 * number and requests a code. On success it starts a 60-second countdown: MyTask, on a Timer
 * thread, decrements random each second and posts message 9990 to loginhandler, which updates the
 * button on the main thread and re-enables it at zero. thisTimeOverFlag, shared by the click
 * listener and the handler, blocks a new request while a countdown runs. Tapping login validates
 * both fields, sends them, decrypts the reply and routes first-time users to a profile page and
 * returning users back or to MainTabActivity.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.MasterUserData;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.LoginCancelEvent;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 手机号登录界面
 */
public class LoginByPhoneActivity extends KSAbstractActivity {

    private EditText etMobile, etValidateCode;

    private String mobile, validateCode;

    private Button tvGetValidateCode, tv_login;

    /**
     * SPUtils key for the last phone number that logged in successfully; it is written after login
     * and read in initView to prefill the field.
     */
    private final String STRLOGINPHONE = "strloginphone";// 保存登陆名
    /**
     * Countdown length in seconds; random is reset to this each time a code is sent.
     */
    private static final int ONEMINITE = 60; // 写死的1分钟
    /**
     * True while no countdown is running; cleared when a code is sent and set back by the handler
     * when random reaches 0.
     */
    private boolean thisTimeOverFlag = true;
    /**
     * Read from the intent in onCreate; after login it decides whether this activity finishes and
     * whether MainTabActivity is opened.
     */
    private boolean isFromFirstGuide;

    @Override
    protected String getTitleName() {
        return "登录";
    }

    @Override
    protected String getUmPageName() {
        return "手机登录";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    /**
     * Created lazily as a daemon Timer and nulled whenever the countdown ends or the activity is
     * destroyed, so each countdown gets a fresh timer.
     */
    private Timer mTimer;
    /**
     * Seconds left in the countdown; MyTask writes it on the timer thread and the handler reads it
     * on the main thread.
     */
    private int random;

    /**
     * Shared by the login and get-code buttons; isFastClick drops rapid repeat taps before any id
     * is examined.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick())
                return;
            int i = v.getId();
            if (i == R.id.img_content_clear) {
                etMobile.setText("");

            } else if (i == R.id.tv_validate_code) {
                AnalysisBehaviorPointRecoder.login_get_smscode();
                mobile = etMobile.getText().toString();
                if (!checkMobile())
                    return;
                // A request goes out only when no countdown is running; otherwise the tap does
                // nothing after validation.
                if (thisTimeOverFlag) {
                    if (!checkMobile())
                        return;
                    HttpRequestHelper.getValidateCode(mobile, new StringCallbackRequestCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.toast("获取验证码失败");
                        }

                        @Override
                        public PublicUseBean onResponse(RequestCall call, String response, int id) {
                            // Only a parsed status with errcode 0 starts the countdown; a null
                            // parse or a nonzero errcode leaves the button enabled so the user can
                            // retry.
                            PublicStatusBeanData status = PublicStatusBeanData.parse(response);
                            if (status != null && status.errcode == 0) {
                                ToastUtil.showMessage("获取验证码成功");
                                tvGetValidateCode.setEnabled(false);
                                tvGetValidateCode.setBackgroundResource(R.drawable.button_normal_d5_shape);
                                etValidateCode.requestFocus();

                                // Example: random becomes 60, the first tick after 1000 ms makes
                                // it 59, and the 60th tick, about 60 seconds later, makes it 0.
                                random = ONEMINITE;
                                if (mTimer == null)
                                    mTimer = new Timer(true);
                                thisTimeOverFlag = false;
                                // First run after one second, then once per second until the
                                // handler cancels the timer at zero.
                                mTimer.schedule(new MyTask(), 1000, 1000);
                            }
                            return status;
                        }
                    });
                }
            } else if (i == R.id.tv_login) {
                AnalysisBehaviorPointRecoder.loginlogin();

                login();
            }
        }
    };
    protected Handler loginhandler;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFromFirstGuide = getIntent().getBooleanExtra("is_from_first_guide", false);
        // Created with no Looper argument, so it binds to the thread running onCreate (the main
        // thread), which makes it safe for handleMessage to touch views.
        loginhandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 9990) {
                    // Pads one-digit values, so 5 seconds shows as "05s重新发送".
                    if (random < 10)
                        tvGetValidateCode.setText("0" + random + "s重新发送");
                    else
                        tvGetValidateCode.setText(random + "s重新发送");
                    // Cancels and purges the timer, then nulls it so the next successful request
                    // creates a new one. It also restores the flag, label, enabled state and green
                    // background.
                    if (random == 0) {// 当减到零的时候
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.purge();
                            mTimer = null;
                        }
                        thisTimeOverFlag = true;
                        tvGetValidateCode.setText("获取验证码");
                        tvGetValidateCode.setEnabled(true);
                        tvGetValidateCode.setBackgroundResource(R.drawable.button_normal_green_shape);
                    }
                }

            };
        };
        super.onCreate(savedInstanceState);
    }

    /**
     * Never touches views; it only hands ticks to loginhandler. Once random is 0 further runs do
     * nothing until the handler cancels the timer. arg1 carries the value, but the handler reads
     * the field instead.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            if (random > 0) {
                random--;
                Message message = Message.obtain();
                message.what = 9990;
                message.arg1 = random;
                loginhandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Posts LoginCancelEvent after the normal back handling so bus subscribers learn that
        // login was abandoned.
        super.onBackPressed();
        BusProvider.getInstance().post(new LoginCancelEvent());

    }

    @Override
    public void onDestroy() {
        // Stops the countdown and drops queued 9990 messages so the handler cannot update the
        // button after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (loginhandler != null) {
            loginhandler.removeMessages(9990);
        }
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etMobile = (EditText) findViewById(R.id.et_login_mobile);
        etValidateCode = (EditText) findViewById(R.id.et_validate_code);
        // Prefills the last saved login number; the default "" leaves the field as laid out.
        String strphone = (String) SPUtils.get(STRLOGINPHONE, "");
        if (!TextUtils.isEmpty(strphone))
            etMobile.setText(strphone);
        tv_login = (Button) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(clickListener);

        tvGetValidateCode = (Button) findViewById(R.id.tv_validate_code);
        tvGetValidateCode.setOnClickListener(clickListener);

        // Tapping the blank area only dismisses the soft keyboard.
        findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(LoginByPhoneActivity.this);

            }
        });


    }

    private void login() {
        // With no network it returns before any validation or request.
        if (!CommonUtils.isNetworkAvailable())
            return;
        if (checkData()) {
            mobile = etMobile.getText().toString();
            validateCode = etValidateCode.getText().toString();
            HttpRequestHelper.loginByMobile(mobile, validateCode, new StringCallbackRequestCall() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.toast("登录失败");
                }

                @Override
                public PublicUseBean onResponse(RequestCall call, String loginresult, int id) {
                    // The reply has two layers: an outer AESPublicBean whose result.data is
                    // encrypted, then a MasterUserData parsed from the decrypted text. Both
                    // errcodes must be 0.
                    AESPublicBean loginobj = AESPublicBean.parse(loginresult);
                    if (loginobj != null && loginobj.result != null
                            && loginobj.errcode == 0) {

                        String decodtext = CommonNetRepUtil.aesDecoderResponse(((AESPublicBean) loginobj.result).data);

                        MasterUserData loginuserData = MasterUserData.parse(decodtext);

                        if (loginuserData != null && loginuserData.errcode == 0
                                && loginuserData.result != null) {
                            // The number is remembered only after the inner response succeeds.
                            SPUtils.put(STRLOGINPHONE, mobile);
                            MasterUser user = ((MasterUserData) loginuserData.result).user;
                            if (user != null) {
                                // setLogined gets false here and true on the returning-user
                                // branch, and only the returning-user branch posts
                                // LoginOrOutEvent.
                                if(user.isfirst())//第一次登陆，显示性别和生日信息
                                {
                                    DiantiApplication.setLogined(user, false);

                                    Intent pefectIntent = new Intent(getContext(),
                                            SexAndBirthdayPerfectActivity.class);
                                    pefectIntent.putExtra("is_from_first_guide",
                                            isFromFirstGuide);
                                    startActivity(pefectIntent);

                                    //首次启动的时候，不需要关闭引导页
                                    if (!isFromFirstGuide) {
                                        finish();
                                    }
                                }else {
                                    // Marks the session fully logged in, notifies subscribers, and
                                    // opens the main tabs only when coming from the first guide
                                    // before closing.
                                    DiantiApplication.setLogined(user, true);

                                    BusProvider.getInstance().post(new LoginOrOutEvent());
                                    if (isFromFirstGuide)
                                        CommonUtils.startActivity(MainTabActivity.class, getContext());
                                    finish();
                                }

                            }
                        }
                        // Returns the inner bean when the outer layer succeeded, otherwise the
                        // outer bean, which may be null.
                        return loginuserData;
                    }
                    return loginobj;
                }
            });
        }
    }

    /**
     * Checks network, then length, then format, and toasts the first failure. Example: "1381234"
     * has length 7 and fails the length check; a number longer than 11 passes that check and is
     * left to isMobilestr.
     */
    private boolean checkMobile() {
        if (!CommonUtils.isNetworkAvailable())
            return false;
        if (StringUtils.isEmpty(etMobile.getText()) || etMobile.getText().toString().length() < 11) {
            ToastUtil.toast("请输入11位手机号");
            return false;
        } else {
            if (StringUtils.isMobilestr(etMobile.getText().toString()))
                return true;
            else {
                ToastUtil.toast("手机号格式不正确");
                return false;
            }
        }
    }

    /**
     * Validation for login: it does not repeat checkMobile's length or network checks and only
     * requires a non-empty code. The empty if-branch means a valid format simply falls through.
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(etMobile.getText())) {
            ToastUtil.toast("手机号不允许为空");
            return false;
        }
        if (StringUtils.isMobilestr(etMobile.getText().toString()))
            ;
        else {
            ToastUtil.toast("手机格式不正确");
            return false;
        }
        if (StringUtils.isEmpty(etValidateCode.getText())) {
            ToastUtil.toast("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Routes the back icon through onBackPressed so LoginCancelEvent is posted there too;
        // every other id goes to the base class.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else
            super.onClick(v);
    }

}
