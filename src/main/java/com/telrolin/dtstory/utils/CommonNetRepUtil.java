/*
 * Sends app-wide network requests that have no screen attached, then acts on each response. It
 * refreshes the signed-in user's VIP data, posts a loaded story on the event bus, or loads a story
 * and starts playback. Each request goes through HttpRequestHelper with a
 * StringCallbackRequestCall whose onResponse parses the body, and errors are left to the base
 * onError. The AES helpers wrap outgoing parameters and unwrap responses with AESCrypt.
 */
package com.telrolin.dtstory.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.UserRightsData;
import com.telrolin.dtstory.bean.UserRightsInfoBean;
import com.telrolin.dtstory.event.SkipToStoryEvent;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/*
无界面的公共网络请求处理
 */
public class CommonNetRepUtil {

    /**
     * Refreshes the VIP data on the current MasterUser, and only the first entry of rights counts.
     * The VIP data is cleared when result, vipinfo or rights is missing or empty, or when the
     * first right has remaindays of 0 or less; otherwise it is set to that right. A non-zero
     * errcode, an unparsable body or no signed-in user leaves everything unchanged.
     */
    public static void updateUserRightsInfo() {
        HttpRequestHelper.getUserRightsInfo(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                UserRightsInfoBean userRightsInfoBean = UserRightsInfoBean.parse(response);
                if (userRightsInfoBean != null && userRightsInfoBean.errcode == 0) {

                    MasterUser masterUser = DiantiApplication.getMasterUser();
                    if (masterUser == null)
                        return userRightsInfoBean;

                    // result is checked before the cast below, because a response with errcode 0
                    // may still carry no result.
                    if (userRightsInfoBean.result == null) {
                        masterUser.setVipData(null);

                        return userRightsInfoBean;
                    }
                    UserRightsInfoBean.VipInfo vipInfo = ((UserRightsInfoBean) userRightsInfoBean.result).vipinfo;
                    if (vipInfo == null) {
                        masterUser.setVipData(null);
                        return userRightsInfoBean;
                    }

                    List< UserRightsData> rights = vipInfo.rights;

                    if (rights == null || rights.isEmpty()) {
                        masterUser.setVipData(null);
                        return userRightsInfoBean;
                    }
                    UserRightsData userRightsData = rights.get(0);
                    if (userRightsData == null || userRightsData.remaindays <= 0) {
                        masterUser.setVipData(null);
                        return userRightsInfoBean;
                    }

                    masterUser.setVipData(userRightsData);
                }
                return userRightsInfoBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * A negative id shows a toast and sends no request, but id 0 is still requested. On success a
     * SkipToStoryEvent carrying the parsed story is posted on the BusProvider bus. On failure
     * nothing is posted and null is returned.
     */
    public static void getGlobalStoryInfo(int storyId) {
        if (storyId < 0) {
            ToastUtil.showMessage("题目信息id异常");
            return;
        }
        HttpRequestHelper.getStoryInfo(storyId, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                StoryBean storyBean = StoryBean.parse(response);
                if (storyBean != null && storyBean.errcode == 0 && storyBean.result != null) {
                    BusProvider.getInstance().post(new SkipToStoryEvent(storyBean.result));
                    return storyBean;
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });

    }

    /**
     * Works like getGlobalStoryInfo, except the story is marked to start by a new task before the
     * event is posted.
     */
    public static void getGlobalStoryInfoJumpNewtask(int storyId) {
        if (storyId < 0) {
            ToastUtil.showMessage("题目信息id异常");
            return;
        }
        HttpRequestHelper.getStoryInfo(storyId, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                StoryBean storyBean = StoryBean.parse(response);
                if (storyBean != null && storyBean.errcode == 0 && storyBean.result != null) {
                    storyBean.result.setNeedStartByNewTask(true);
                    BusProvider.getInstance().post(new SkipToStoryEvent(storyBean.result));
                    return storyBean;
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });

    }

    /**
     * Needs a story id above 0 and fetches that story again by id instead of playing the bean that
     * was passed in. Any other input shows a toast and sends no request.
     */
    public static void clickStory(StoryBean storyBean, Context context) {
        if (storyBean != null && storyBean.getStoryid() > 0) {
            HttpRequestHelper.getStoryInfo(storyBean.getStoryid(), new StringCallbackRequestCall() {
                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                    StoryBean storyBean = StoryBean.parse(response);
                    if (storyBean != null && storyBean.errcode == 0 && storyBean.result != null) {
                        //跳转到播放页面
                        List<StoryBean> playingList = new ArrayList<>();
                        playingList.add(storyBean.result);
                        // The player gets a one-item list starting at index 0, no album, and the
                        // story's name as title. All of these are set before play is called and
                        // the playing screen is opened.
                        PlayingControlHelper.setAblumBean(null);
                        PlayingControlHelper.setTitle(storyBean.result.getStoryname());
                        PlayingControlHelper.setPlayingList(playingList);
                        PlayingControlHelper.setPlayFrom(0);
                        PlayingControlHelper.play(context);
                        CommonUtils.startActivity(StoryPlayingActivity.class, context);
                        return storyBean;
                    }
                    return storyBean;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                }
            });
        } else {
            ToastUtil.showMessage("题目信息异常");
        }

    }

    /**
     * Encrypts source with AESCrypt and wraps the ciphertext as a JSON object under the key
     * "data". If encryption or JSON building throws, the plain source is returned unwrapped.
     */
    public static String aesEncoderParams(String source) {
        try {
            AESCrypt aescrypt = new AESCrypt();
            String encoderData = aescrypt.encrypt(source);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", encoderData);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Null or empty input gives null. If decryption throws, the input comes back unchanged.
     */
    public static String aesDecoderResponse(String source) {
        if (TextUtils.isEmpty(source)) return null;
        try {
            AESCrypt aescrypt = new AESCrypt();
            String decoderData = aescrypt.decrypt(source);
            return decoderData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }


}
