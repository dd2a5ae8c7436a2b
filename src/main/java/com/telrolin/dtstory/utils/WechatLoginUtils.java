/*
 * Runs a WeChat login through the UMeng SDK and then the app's server. weChatLogin saves the
 * calling activity, an optional callback and the first-guide flag in static fields, then starts
 * OAuth. On success umAuthListener1 requests the user profile, and umAuthListener2 turns that
 * profile into a LoginformParamWeixin and calls HttpRequestHelper.loginByWechat. The server reply
 * goes to the saved callback, or to innerLoginCallback when none was given, which records the
 * login and navigates. The listeners read the static fields, so they act on whichever activity
 * started the latest login.
 */
package com.telrolin.dtstory.utils;

import android.content.Intent;
import android.widget.Toast;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.LoginformParamWeixin;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.MasterUserData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.login.activity.SexAndBirthdayPerfectActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public class WechatLoginUtils {
    private static KSAbstractActivity staticActivity;
    private static StringCallbackRequestCall staticCallback;
    private static boolean isFromFirstGuide;

    public static void weChatLogin(KSAbstractActivity context, StringCallbackRequestCall callback, boolean fromFirstGuide) {
        // Without an activity no login starts, and a parameter-error toast is shown instead.
        if (context == null) {
            ToastUtil.showMessage("传递参数有问题");
            return;
        }
        // Saved before OAuth so the asynchronous listeners below can reach these values; a second
        // call overwrites the first caller's values.
        staticActivity = context;
        staticCallback = callback;
        isFromFirstGuide = fromFirstGuide;
        UMShareAPI umShareAPI = UMShareAPI.get(DiantiApplication.context);
        if (umShareAPI == null) {
            return;
        }
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // The loading dialog opens only when the WeChat client is installed; otherwise a prompt to
        // install it is shown and no OAuth starts.
        if (umShareAPI.isInstall(staticActivity, SHARE_MEDIA.WEIXIN)) {
            staticActivity.showLoadingDialog();
            umShareAPI.doOauthVerify(staticActivity, platform, umAuthListener1);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    // 授权完成后再获取微信用户信息
    private static UMAuthListener umAuthListener1 = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Toast.makeText(DiantiApplication.context, "微信登录中...", Toast.LENGTH_LONG).show();
            UMShareAPI umShareAPI = UMShareAPI.get(DiantiApplication.context);
            if (umShareAPI == null) {
                return;
            }
            if (staticActivity != null) {
                // The profile fetch is asynchronous, and the dialog closes right after the
                // request; once the activity has been cleared, the flow stops here.
                umShareAPI.getPlatformInfo(staticActivity, share_media, umAuthListener2);
                staticActivity.dismissLoadingDialog();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Failure and cancellation both close the loading dialog before showing the toast.
            if (staticActivity != null) {
                staticActivity.dismissLoadingDialog();
            }
            Toast.makeText(DiantiApplication.context, "微信认证失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (staticActivity != null) {
                staticActivity.dismissLoadingDialog();
            }
            Toast.makeText(DiantiApplication.context, "取消微信认证", Toast.LENGTH_LONG).show();
        }
    };

    // 拿到微信用户信息后向服务器登录
    private static UMAuthListener umAuthListener2 = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (map == null) {
                return;
            }
            // unionid is sent as the WeChat id; any value missing from the map comes through as
            // null.
            String weixinid = map.get("unionid");
            String openid = map.get("openid");
            String nickname = map.get("nickname");
            String sex = map.get("sex");
            String country = map.get("country");
            String province = map.get("province");
            String city = map.get("city");
            String language = map.get("language");
            String headimgurl = map.get("headimgurl");
            LoginformParamWeixin param = new LoginformParamWeixin();
            param.setOpenid(openid);
            param.setNickname(nickname);
            param.setSex(sex);
            param.setProvince(province);
            param.setCity(city);
            param.setCountry(country);
            param.setHeadimgurl(headimgurl);
            param.setUnionid(weixinid);
            param.setLanguage(language);
            // The gender sent comes from the stored "sex_baby_1" value, with "1" as the default.
            HttpRequestHelper.loginByWechat(param, (String) SPUtils.get("sex_baby_1", "1"), staticCallback == null ? innerLoginCallback : staticCallback);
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
     * Default handler for the login reply. It returns null when the outer envelope fails to parse,
     * has no result or carries a non-zero errcode, and the same checks apply to the decrypted
     * MasterUserData; otherwise it returns the parsed user data.
     */
    private static StringCallbackRequestCall innerLoginCallback = new StringCallbackRequestCall() {
        @Override
        public PublicUseBean onResponse(RequestCall call, String response, int id) {
            AESPublicBean publicDto = AESPublicBean.parse(response);
            if (publicDto == null || publicDto.result == null) {
                return null;

            }
            if (publicDto.errcode != 0) {
                return null;
            }
            // The payload is AES-decrypted by CommonNetRepUtil before it is parsed as
            // MasterUserData.
            String decodeTXT = CommonNetRepUtil.aesDecoderResponse(publicDto.result.data);
            MasterUserData userBean = MasterUserData.parse(decodeTXT);
            if (userBean == null || userBean.result == null) {
                return null;
            }

            if (userBean.errcode != 0) {
                return null;
            }
            MasterUser user = userBean.result.user;
            if (user == null) {
                return userBean;
            }
            ToastUtil.toast("登录成功");
            // After clearStaticAcitivity the success toast still shows, but no login is recorded
            // and no screen changes.
            if (staticActivity == null) {
                return userBean;
            }
            // First-time users are recorded with setLogined(user, false) and sent to the
            // sex-and-birthday screen along with the first-guide flag; the current screen closes
            // unless the flow began in the first guide.
            if (user.isfirst()) {
                DiantiApplication.setLogined(user, false);
                Intent intent = new Intent(staticActivity, SexAndBirthdayPerfectActivity.class);
                intent.putExtra("is_from_first_guide", isFromFirstGuide);
                staticActivity.startActivity(intent);
                if (!isFromFirstGuide) {
                    staticActivity.finish();
                }
            } else {
                // Returning users are recorded with setLogined(user, true) and a LoginOrOutEvent
                // is posted; from the first guide the main tab screen opens, otherwise the current
                // screen closes.
                DiantiApplication.setLogined(user, true);
                BusProvider.getInstance().post(new LoginOrOutEvent());
                if (isFromFirstGuide) {
                    CommonUtils.startActivity(MainTabActivity.class, staticActivity);
                } else {
                    staticActivity.finish();
                }
            }
            return userBean;
        }
    };

    /**
     * Drops the saved activity and callback, so later replies go to innerLoginCallback and skip
     * every activity step; the first-guide flag keeps its last value.
     */
    public static void clearStaticAcitivity() {
        staticActivity = null;
        staticCallback = null;
    }
}
