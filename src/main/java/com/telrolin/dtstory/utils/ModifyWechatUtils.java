/*
 * Changes the WeChat account bound to the signed-in user through a chain of three social-SDK
 * callbacks. weChatModify saves the host activity in static fields and clears any stored WeChat
 * authorization. On success, each stage starts the next: re-authorize, then fetch the profile,
 * then send its unionid to the server in modifyPhone. All listeners are static and read the same
 * static activity, so only one change can run at a time. clearStaticAcitivity drops that
 * reference.
 */
package com.telrolin.dtstory.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.LoginformParamWeixin;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.MasterUserData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.event.ModifyWechatErrEvent;
import com.telrolin.dtstory.pages.login.activity.SexAndBirthdayPerfectActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Call;

public class ModifyWechatUtils {

    /**
     * 更换微信号
     *
     * @param activity
     * @param callback
     */
    public static void weChatModify(KSAbstractActivity activity, StringCallbackRequestCall callback) {
        // A null activity returns before the static fields are touched, so an earlier flow's
        // activity stays stored.
        if (activity == null) {
            ToastUtil.showMessage("传递参数有问题");
            return;
        }
        // The listeners below are static singletons with no reference to the caller, so these
        // fields are the only way they reach the current activity.
        staticActivity = activity;
        staticCallback = callback;
        UMShareAPI api = UMShareAPI.get(DiantiApplication.context);
        // Returning here leaves nothing to clean up, because the loading dialog is only shown
        // after the install check.
        if (api == null) {
            return;
        }
        SHARE_MEDIA weixin = SHARE_MEDIA.WEIXIN;
        // The install check comes before the dialog, so a missing client only shows a toast and
        // never leaves a dialog open.
        if (api.isInstall(staticActivity, SHARE_MEDIA.WEIXIN)) {
            staticActivity.showLoadingDialog();
            // Clear the old authorization first so the user can pick a different WeChat account
            api.deleteOauth(staticActivity, weixin, deleteOauthListener);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    /**
     * This is the screen every stage acts on: its loading dialog is closed on failure and it is
     * finished on success. Guarded callbacks skip those calls once clearStaticAcitivity has nulled
     * it.
     */
    private static KSAbstractActivity staticActivity;
    private static StringCallbackRequestCall staticCallback;
    /**
     * Stage one of the chain. Success moves on to authorization, while an error or a cancel ends
     * the flow and closes the dialog opened in weChatModify.
     */
    private static UMAuthListener deleteOauthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            UMShareAPI api = UMShareAPI.get(DiantiApplication.context);
            if (api == null) {
                return;
            }
            // The platform passed on is the one given to deleteOauth, so authorization targets the
            // same WEIXIN platform.
            api.doOauthVerify(staticActivity, platform, authorizeListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (staticActivity != null) {
                staticActivity.dismissLoadingDialog();
            }
            Toast.makeText(DiantiApplication.context, "微信认证失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (staticActivity != null) {
                staticActivity.dismissLoadingDialog();
            }
            Toast.makeText(DiantiApplication.context, "取消微信认证", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Stage two, which runs after the old authorization is gone, so the user can authorize a
     * different WeChat account.
     */
    private static UMAuthListener authorizeListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            UMShareAPI api = UMShareAPI.get(DiantiApplication.context);
            if (api == null) {
                return;
            }
            if (staticActivity != null) {
                // The loading dialog is closed right after the profile request is started. That is
                // why platformInfoListener's failure paths only show a toast and have no dialog to
                // dismiss.
                api.getPlatformInfo(staticActivity, platform, platformInfoListener);
                staticActivity.dismissLoadingDialog();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (staticActivity != null) {
                staticActivity.dismissLoadingDialog();
            }
            Toast.makeText(DiantiApplication.context, "微信认证失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (staticActivity != null) {
                staticActivity.dismissLoadingDialog();
            }
            Toast.makeText(DiantiApplication.context, "取消微信认证", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Stage three receives the WeChat profile as a string map and passes only the unionid on to
     * the server call.
     */
    private static UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null profile map ends the flow with no message, since the dialog was already
            // dismissed in stage two.
            if (data == null) {
                return;
            }

            // The keys read here are WeChat's profile field names; a missing key yields null.
            String unionId = data.get("unionid");
            String openId = data.get("openid");
            String nickName = data.get("nickname");
            String sex = data.get("sex");
            String country = data.get("country");
            String province = data.get("province");
            String city = data.get("city");
            String language = data.get("language");
            String imgUrl = data.get("headimgurl");
            LoginformParamWeixin weixin = new LoginformParamWeixin();
            weixin.setOpenid(openId);
            weixin.setNickname(nickName);
            weixin.setSex(sex);
            weixin.setProvince(province);
            weixin.setCity(city);
            weixin.setCountry(country);
            weixin.setHeadimgurl(imgUrl);
            weixin.setUnionid(unionId);
            weixin.setLanguage(language);
            String sex_baby = (String) SPUtils.get("sex_baby_1", "1");
            // The unionid is sent as the mobile argument of modifyPhone, and a null value is
            // passed along unchecked.
            modifyPhone(unionId);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(DiantiApplication.context, "微信认证失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(DiantiApplication.context, "取消微信认证", Toast.LENGTH_LONG).show();
        }
    };

    private static StringCallbackRequestCall innerLoginCallback = new StringCallbackRequestCall() {
        @Override
        public PublicUseBean onResponse(RequestCall call, String response, int id) {
            AESPublicBean bean = AESPublicBean.parse(response);
            if (null == bean
                    || null == bean.result
                    || bean.errcode != 0) {
                return null;
            }
            String entrResult = bean.result.data;
            String decodText = CommonNetRepUtil.aesDecoderResponse(entrResult);
            MasterUserData masterUserData = MasterUserData.parse(decodText);
            if (masterUserData == null
                    || masterUserData.result == null
                    || masterUserData.errcode != 0) {
                return null;
            }
            MasterUser user = masterUserData.result.user;
            if (user != null) {
                ToastUtil.toast("登录成功");
                if (staticActivity == null) {
                    return masterUserData;
                }
                if (user.isfirst()) {
                    DiantiApplication.setLogined(user, false);
                    staticActivity.startActivity(new Intent(staticActivity, SexAndBirthdayPerfectActivity.class));
                    staticActivity.finish();
                } else {
                    DiantiApplication.setLogined(user, true);
                    BusProvider.getInstance().post(new LoginOrOutEvent());
                    staticActivity.finish();
                }
            }

            return masterUserData;
        }
    };

    /**
     * Sends the account change with type "2", the given value as the account, and an empty third
     * argument. The outcome reaches the user only through toasts, finishing the activity, or a bus
     * event.
     */
    private static void modifyPhone(String mobile) {
        // With no network the method returns silently, and no request or message follows.
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }
        String type = "2";
        HttpRequestHelper.modifyAccountNum(type, mobile, "", new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure only shows a toast and leaves the activity open, so the user
                // can try again.
                ToastUtil.toast("更改失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // A response that cannot be parsed is the only case that returns null; every
                // parsed response is returned whatever its errcode.
                PublicUseBean publicUseBean = PublicUseBean.parse(response);
                if (publicUseBean == null) {
                    ToastUtil.toast("更改服务异常");
                    return null;
                } else {
                    // Result codes: 0 finishes the screen when one is stored. 4020 posts the
                    // server's errmsg as a ModifyWechatErrEvent for a subscriber to show, and
                    // shows nothing if errmsg is null. Any other code shows errmsg as a toast, or
                    // a fixed message when errmsg is empty.
                    if (publicUseBean.errcode == 0) {
                        ToastUtil.toast("已成功更换微信号");
                        if (staticActivity != null) {
                            staticActivity.finish();
                        }
                    } else if (publicUseBean.errcode == 4020) {
                        if (publicUseBean.errmsg != null) {
                            BusProvider.getInstance().post(new ModifyWechatErrEvent(publicUseBean.errmsg));
                        }
                    } else {
                        if (TextUtils.isEmpty(publicUseBean.errmsg)) {
                            ToastUtil.toast("更换服务异常");
                        } else {
                            ToastUtil.toast(publicUseBean.errmsg);
                        }
                    }
                }
                return publicUseBean;
            }
        });
    }

    /**
     * Nulling both fields lets the host activity be released. Callbacks that check staticActivity
     * then skip the dialog and finish calls.
     */
    public static void clearStaticAcitivity() {
        staticActivity = null;
        staticCallback = null;
    }
}
