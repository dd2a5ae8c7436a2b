/*
 * Shows a promotional page that plays a bundled sound clip, pulses an open button with an endless
 * scale animation, and sends logged-in users on to YearGiftSecondActivity while closing itself.
 * Users who are not logged in get a dialog offering WeChat login or phone login with a validation
 * code. Either path, on a response whose decrypted payload has errcode 0, marks the user logged
 * in, posts a LoginOrOutEvent and moves to the second page. A Handler message loop drives a
 * per-second resend countdown on the code button after a code request returns a result. onDestroy
 * stops that loop, dismisses the dialog, cancels the animation and clears the WeChat helper's
 * stored activity.
 */
package com.telrolin.dtstory.pages.simple;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.MasterUserData;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.pages.web.CommonSimpleWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.WechatLoginUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

/**
 * 过年活动页
 */
@Deprecated
public class YearGiftActivity extends CommonAudioColumnActivity {

    private View sdv_open;

    /**
     * Code button inside the login dialog. It is assigned in popLoginDialog and set to null in
     * onDestroy, and the countdown stops queuing ticks once it is null.
     */
    private TextView tv_count;
    /**
     * Seconds left before another code can be requested. Each tick of message 634 lowers it by
     * one, and it is reset to 60 when it reaches zero.
     */
    private int  countdown=60;
    /**
     * Login dialog. It stays null until popLoginDialog runs, and is set back to null when the back
     * key or the back icon closes it.
     */
    private com.orhanobut.dialogplus.DialogPlus pulsdialog=null;
    /**
     * Runs the countdown on the main thread; 634 is the only message code it acts on.
     */
    private Handler handler;
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Scale pulse on sdv_open, started in initContentView and cancelled in onDestroy.
     */
    AnimatorSet animatorSet;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.new_year_package_show();
        String fileUrl="dalibao.mp3";//assets中的文件名称
        // A failure to open or play the asset is only printed, so the page still builds without
        // the sound.
        try {
            ShortVoicePlayManager.playVoice(getAssets().openFd(fileUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each tick lowers countdown, then either ends the loop or shows the remaining
                // seconds and queues the next tick one second later. For example, the first tick
                // after a code request shows 59 and disables the button; the 60th tick reaches 0,
                // restores the label and re-enables it.
                if (msg.what==634){
                    countdown--;
                    if (countdown==0){
                        if (tv_count!=null){
                            countdown=60;
                            tv_count.setEnabled(true);
                            tv_count.setClickable(true);
                            tv_count.setText("验证");
                            // Drops any tick still queued, such as one from a second code request,
                            // so the button stays enabled.
                            handler.removeMessages(634);
                        }
                    }else{
                        // When the button has been cleared, no further tick is queued and the loop
                        // ends.
                        if (tv_count!=null){
                            tv_count.setEnabled(false);
                            tv_count.setClickable(false);
                            tv_count.setText(countdown+"s后重发");
                            handler.sendEmptyMessageDelayed(634,1000);
                        }
                    }
                }
                return false;
            }
        });
        sdv_open=findViewById(R.id.sdv_open);
        // Without a login this opens the login dialog. With a login it logs the open event, starts
        // the second page and finishes this one, so pressing back does not return here.
        sdv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!DiantiApplication.isLogined()){
                    popLoginDialog();
                }else{
                    AnalysisBehaviorPointRecoder.new_year_package_open();
                    CommonUtils.startActivity(YearGiftSecondActivity.class,context);
                    finish();
                }
            }
        });
        // The back image here only hides the keyboard.
        findViewById(R.id.sdv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard((Activity) context);
            }
        });
        // Hides the title bar's audio state indicator on this page.
        findViewById(R.id.title_audio_state_iv).setVisibility(View.GONE);//隐藏动画
        // scaleX and scaleY both run from 1.0 to 1.2 and reverse without end, played together with
        // a 2000 ms duration per pass, so the button pulses until cancelled.
        animatorSet=new AnimatorSet();
        ObjectAnimator oanim1=ObjectAnimator.ofFloat(sdv_open,"scaleX",1.0f,1.2f);
        oanim1.setRepeatMode(ValueAnimator.REVERSE);
        oanim1.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator oanim2=ObjectAnimator.ofFloat(sdv_open,"scaleY",1.0f,1.2f);
        oanim2.setRepeatMode(ValueAnimator.REVERSE);
        oanim2.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet.setDuration(2000);
        animatorSet.play(oanim1).with(oanim2);
        animatorSet.start();

    }
    @Override
    protected void onDestroy() {
        // Records the leave event, then stops the countdown and releases the dialog and animation
        // before the base teardown.
        AnalysisBehaviorPointRecoder.new_year_package_back();
        tv_count=null;
        handler.removeMessages(634);
        if (pulsdialog!=null && pulsdialog.isShowing()){
            pulsdialog.dismiss();
        }
        // animatorSet is only created in initContentView, so this relies on that having run.
        animatorSet.cancel();
        // Pairs with the weChatLogin call in the login dialog, which is handed this activity.
        WechatLoginUtils.clearStaticAcitivity();
        super.onDestroy();
    }

    /**
     * Builds a centred, cancelable dialog from newyear_login_dialog with 40 dp side margins, wires
     * its views and shows it. It opens on the method-choice panel ll_login_1, and the phone option
     * swaps in the phone panel ll_login_2.
     */
    private void popLoginDialog() {
        int padding=CommonUtils.dp2px(40);
        com.orhanobut.dialogplus.ViewHolder holder1=new com.orhanobut.dialogplus.ViewHolder(R.layout.newyear_login_dialog);
        pulsdialog= com.orhanobut.dialogplus.DialogPlus.newDialog(getContext())
                .setContentHolder(holder1)
                .setContentBackgroundResource(R.drawable.alert_diolag_bg_shape)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setMargin(padding, 0, padding, 0)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        final EditText et_phone= (EditText) pulsdialog.findViewById(R.id.et_phone);
        final EditText et_code= (EditText) pulsdialog.findViewById(R.id.et_code);
        final View ll_login_1=pulsdialog.findViewById(R.id.ll_login_1);
        final View ll_login_2=pulsdialog.findViewById(R.id.ll_login_2);
        ll_login_1.setVisibility(View.VISIBLE);
        ll_login_2.setVisibility(View.GONE);
        // Kept in a field rather than a local so the Handler countdown can update its label and
        // enabled state.
        tv_count= (TextView) pulsdialog.findViewById(R.id.bt_getcode);
        View bt_ok=pulsdialog.findViewById(R.id.bt_ok);
        View ll_wechat=pulsdialog.findViewById(R.id.ll_wechat);
        View ll_phone=pulsdialog.findViewById(R.id.ll_phone);
        View viewclose=pulsdialog.findViewById(R.id.viewclose);

        View tv_xiyi=pulsdialog.findViewById(R.id.tv_xiyi);
        tv_xiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page bundled in assets inside the in-app web view.
                CommonSimpleWebviewActivity.startActivity(YearGiftActivity.this,"用户服务协议","file:///android_asset/index.html");
            }
        });
        viewclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pulsdialog!=null){
                    pulsdialog.dismiss();
                }
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before WeChat login starts. The callback decrypts result.data,
                // parses MasterUserData, and only when errcode is 0 and a user is present saves
                // the login, notifies listeners and moves to the second page.
                if (pulsdialog!=null){
                    pulsdialog.dismiss();
                }
                WechatLoginUtils.weChatLogin(YearGiftActivity.this, new StringCallbackRequestCall() {
                    @Override
                    public com.telrolin.dtstory.bean.PublicUseBean onResponse(RequestCall call, String response, int id) {
                        AESPublicBean aesPublicBean= AESPublicBean.parse(response);
                        if (aesPublicBean!=null && aesPublicBean.result!=null&& aesPublicBean.errcode==0){
                            String realdata= CommonNetRepUtil.aesDecoderResponse(aesPublicBean.result.data);
                            Log.e("dev","login_aes_result received");
                            MasterUserData masterUserData=MasterUserData.parse(realdata);
                            if (masterUserData!=null&& masterUserData.errcode==0){
                                if (pulsdialog!=null){
                                    pulsdialog.dismiss();
                                }
                                ToastUtil.toast("登录成功");
                                MasterUser user=masterUserData.result.user;
                                if(user!=null){
                                    DiantiApplication.setLogined(user,true);
                                    BusProvider.getInstance().post(new LoginOrOutEvent());//通知UI更新
                                    CommonUtils.startActivity(YearGiftSecondActivity.class,context);
                                    finish();
                                }
                                return masterUserData;
                            }
                        }

                        return null;
                    }
                },false);
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_login_2.setVisibility(View.VISIBLE);
                ll_login_1.setVisibility(View.GONE);
            }
        });
        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is requested only after checkMobile passes; the number is read again from
                // the field for the request.
                if(checkMobile(et_phone.getText().toString())){
                    getcode(et_phone.getText().toString());
                }
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // login returns true once the request has been sent, not when it succeeds. So the
                // dialog closes before the server answers, and the outcome is handled only in
                // login's callback.
                if (login(et_phone.getText().toString(),et_code.getText().toString())){//登录请求已发出
                    if (pulsdialog!=null){
                        pulsdialog.dismiss();
                    }
                }
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // From four characters on, the keyboard is hidden once phone and code pass
                // checkData. Because checkData toasts on failure, typing a four-digit code with a
                // bad phone shows a warning.
                if (editable.toString().length()>=4){
                    if (checkData(et_phone.getText().toString(),
                            et_code.getText().toString())){
                        CommonUtils.hideKeyboard((Activity) context);
                    }
                }
            }
        });

        pulsdialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open login dialog and forgets it. Only when no dialog is showing
        // does it stop the clip and leave the page.
        if (pulsdialog!=null && pulsdialog.isShowing()){
            pulsdialog.dismiss();
            pulsdialog=null;
        }else{
            ShortVoicePlayManager.stopPlayVoice();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base onClick has already run. For iv_back this closes a showing dialog, or otherwise
        // stops the sound.
        if (view.getId()==R.id.iv_back){
            if (pulsdialog!=null && pulsdialog.isShowing()){
                pulsdialog.dismiss();
                pulsdialog=null;
            }else{
                ShortVoicePlayManager.stopPlayVoice();
            }

        }
    }

    /*检测手机号是否ok*/
    private boolean checkMobile(String phone){
        // Without a network this returns false with no toast of its own.
        if(!CommonUtils.isNetworkAvailable()){
            return false;
        }
        //过滤错误手机
        if(StringUtils.isEmpty(phone) || phone.toString().length()<11){
            ToastUtil.toast("请输入11位手机号");
            return false;
        }
        if (!StringUtils.isMobilestr(phone.toString())){
            ToastUtil.toast("手机号格式不正确");
            return false;
        }
        return true;
    }
    /*检测登录数据*/
    private boolean checkData(String phone,String code){
        // Empty phone, bad phone format and empty code are checked in that order, each with its
        // own toast and a false result. The code is only checked for emptiness, not length.
        if(StringUtils.isEmpty(phone)){
            ToastUtil.toast("手机号不允许为空");
            return false;
        }
        if (!StringUtils.isMobilestr(phone)){
            ToastUtil.toast("手机格式不正确");
            return false;
        }
        if (StringUtils.isEmpty(code)){
            ToastUtil.toast("请输入验证码");
            return false;
        }

        return true;
    }
    /*执行登录*/
    private boolean login(String phone,String code){
        // Offline returns false with no toast here, so the dialog stays open.
        if(!CommonUtils.isNetworkAvailable()){
            return false;
        }
        if(checkData(phone,code)){
            // On errcode 0 with a non-null result, the callback stores the user, posts
            // LoginOrOutEvent, opens the second page and finishes. Other responses fall through
            // and return the parsed wrapper.
            HttpRequestHelper.loginByMobile(phone,code, new StringCallbackRequestCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.toast("登录失败");
                }

                @Override
                public com.telrolin.dtstory.bean.PublicUseBean onResponse(RequestCall call, String response, int id) {
                    AESPublicBean aesPublicBean=AESPublicBean.parse(response);
                    if (aesPublicBean!=null && aesPublicBean.result!=null&& aesPublicBean.errcode==0){
                        String realdata= CommonNetRepUtil.aesDecoderResponse(aesPublicBean.result.data);
                        Log.e("dev","手机login_aes_result received");
                        MasterUserData masterUserData=MasterUserData.parse(realdata);
                        if (masterUserData !=null&& masterUserData.errcode==0){
                            if(masterUserData.result!=null) {
                                DiantiApplication.setLogined(masterUserData.result.user, true);
                                BusProvider.getInstance().post(new LoginOrOutEvent());//通知UI更新
                                CommonUtils.startActivity(YearGiftSecondActivity.class,context);
                                finish();
                            }
                            return masterUserData;
                        }
                    }
                    return aesPublicBean;
                }
            });
        }else{//检测不通接入
            return false;
        }
        // true means only that the request was issued.
        return true;
    }
    /**
     * Requests a validation code for the phone. The success toast needs errcode 0, but the
     * countdown starts whenever the parsed result carries a non-null result, whatever its errcode.
     */
    private void getcode(String phone){
        HttpRequestHelper.getValidateCode(phone, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("获取验证码失败");
            }

            @Override
            public com.telrolin.dtstory.bean.PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicStatusBeanData result = PublicStatusBeanData.parse(response);
                if(result!=null && result.errcode == 0){
                    ToastUtil.showMessage("获取验证码成功");
                }
                if(result!=null && result.result!=null){
                    // The first tick arrives at once, showing 59 and disabling the button.
                    handler.sendEmptyMessage(634);
                }

                return result;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public YearGiftActivity() {
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout inflated by the base activity for this page.
        return R.layout.activity_happynewyear;
    }

    @Override
    protected String getMidTitleName() {
        // Title text shown in the middle of the base activity's title bar.
        return "点题过年大礼包";
    }

    @Override
    protected String getUmPageRealName() {
        return "当前版本";
    }


    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    /*以新任务启动本页面*/
    public static void startActiviytNewTask(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, YearGiftActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected boolean isSwipteBackEnable() {
        // Turns off the base class's swipe-back gesture for this page.
        return false;
    }
}
