/*
 * Builds and sends the app's HTTP requests, both to its own backend and to a few external sign-on
 * and short-link endpoints. The backend root comes from url_value or a system property. Most
 * request methods follow one path. A gate method checks login and network and tells the caller's
 * StringCallbackRequestCall netOk or netError. The method then reads the current user id from
 * DiantiApplication, builds a query string or JSON body, and passes the RequestCall to
 * executeRequestCall. That method forwards onBefore, onResponse and onError to the caller. When
 * the caller's parsed PublicUseBean has a nonzero errcode, it goes to dealWithException, which
 * shows a message, logs the user out, or fetches a new token or device id and replays the failed
 * call once. The boolean most request methods return only says whether a call was started, not
 * whether the server accepted it.
 */
package com.telrolin.dtstory.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.CommentMsgItem;
import com.telrolin.dtstory.bean.CreatAblumListItemBean;
import com.telrolin.dtstory.bean.LoginformParamWeixin;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.SendMsgData;
import com.telrolin.dtstory.bean.SessionTokenDeviceIdBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.pages.bandu.BanduRecordFileDirUtil;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.ChannelUtils;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.EncodeUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.TokenUtil;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * http 请求地址辅助类
 */

public class HttpRequestHelper {

    /**
     * Base addresses that getRequestUrl chooses from url_value: TEST for 0, DEVELOP for 1, GAMA
     * for 2, and NORMAL for 3 and for any value outside 0 to 3. They are static and read on every
     * call, so a change to url_value affects requests built after the change. It does not affect
     * RequestCall objects that were already built.
     */
    private static String TEST_SERVER_URL = "https://api.backend.example";
    private static String DEVELOP_SERVER_URL = "https://api.backend.example";
    private static String GAMA_SERVER_URL = "https://api.backend.example";
    private static String NORMAL_SERVER_URL = "https://api.backend.example";
    /**
     * Action names for ablumAction. Each one becomes the last path segment after
     * /userservice/ablum/. ABLUM_UPDATE also decides whether an empty story list is sent
     * explicitly when there are no stories.
     */
    public static final String ABLUM_CREATE = "create";
    public static final String ABLUM_UPDATE = "update";
    public static final String ABLUM_DELETE = "delete";

    public static final String YOUZANCLIENTID = "";
    public static final String YOUZANCLIENTSECRET = "";

    /**
     * Process-wide environment switch read by the URL getters each time a request is built.
     * Nothing limits it to 0 to 3, and each getter has a final else for other values, so an
     * unexpected number falls back to the NORMAL addresses rather than failing.
     */
    public static int url_value = 3;

    /**
     * Stores the value without any range check. A value such as 5 is kept as is and later resolves
     * to the NORMAL addresses in getRequestUrl, getLogRequestUrl and getH5ShareRequestUrl.
     */
    public static void setUrlValue(int url_value) {
        HttpRequestHelper.url_value = url_value;  //0代表测试  1代表开发  2代表G测试  3代表正式环境  默认应该是3
    }

    /**
     * Each branch, including the final else for out-of-range values, returns the same prefix, so
     * the result does not depend on url_value.
     */
    public static String getOauthString() {
        if (url_value == 0)
            return "oauth/";
        else if (url_value == 1)
            return "oauth/";
        else if (url_value == 2)
            return "oauth/";
        else if (url_value == 3)
            return "oauth/";
        else
            return "oauth/";
    }

    public static String getRequestUrl() {
        // The system property dtstory.api, read on each call, points every api request at another
        // server (a run or test uses this machine); the addresses above are the default.
        String api = System.getProperty("dtstory.api");
        // The override is returned verbatim and takes priority over url_value. Callers append
        // paths that begin with a slash, so the property value needs no trailing slash to give
        // well-formed addresses.
        if (api != null) return api;
        // Without the override, url_value picks the root. For example, 2 returns GAMA_SERVER_URL,
        // and 7 falls through to the final else and returns NORMAL_SERVER_URL.
        if (url_value == 0)
            return TEST_SERVER_URL;
        else if (url_value == 1)
            return DEVELOP_SERVER_URL;
        else if (url_value == 2)
            return GAMA_SERVER_URL;
        else if (url_value == 3)
            return NORMAL_SERVER_URL;
        else
            return NORMAL_SERVER_URL;
    }

    //v1是指API版本号
    public static String getLogRequestUrl() {
        // Unlike getRequestUrl, this ignores the dtstory.api override and knows only two roots. A
        // value of 0 gives the test root; 1, 2, 3 or any other value give the normal root, each
        // with the API version segment appended.
        if (url_value == 0)
            return TEST_SERVER_URL + "/v1";
        else if (url_value == 3)
            return NORMAL_SERVER_URL + "/v1";
        else
            return NORMAL_SERVER_URL + "/v1";
    }

    /**
     * Share page addresses for getH5ShareRequestUrl. There is no development entry, so url_value 1
     * resolves to the normal one.
     */
    private static String TEST_SHARE_SERVER_URL = "http://web.backend.example/web/page/custom.html";
    private static String GTEST_SHARE_SERVER_URL = "http://web.backend.example/web/page/custom.html";
    private static String NOMAL_SHARE_SERVER_URL = "http://web.backend.example/web/page/custom.html";

    public static String getH5ShareRequestUrl() {
        // For example, url_value 2 returns GTEST_SHARE_SERVER_URL, while 1 matches no branch and
        // falls to the final else, returning NOMAL_SHARE_SERVER_URL.
        if (url_value == 0)
            return TEST_SHARE_SERVER_URL;
        else if (url_value == 2)
            return GTEST_SHARE_SERVER_URL;
        else if (url_value == 3)
            return NOMAL_SHARE_SERVER_URL;
        else
            return NOMAL_SHARE_SERVER_URL;
    }

    public static String getH5VipDeatailShareRequestUrl() {
        // Fixed address, independent of url_value and of any system property.
        return "http://web.backend.example/detailPage";
    }

    /**
     * 短链生成接口
     */
    public static String getShortCreateUrl() {
        // The system property dtstory.shorturl, read on each call, replaces the short-link host.
        String shortUrl = System.getProperty("dtstory.shorturl");
        // The override replaces the whole host and also the per-environment prefix segments, so
        // with the property set, url_value 0 and 3 produce the same address: the property followed
        // by the fixed create path.
        if (shortUrl != null) return shortUrl + "/shorturl/create/noraml";
        // Without the override, 0 and 2 select paths with their own prefix segments, and 1, 3 or
        // anything else share the unprefixed default path.
        if (url_value == 0)
            return "https://short.backend.example/t/shorturl/create/noraml";
        else if (url_value == 2)
            return "https://short.backend.example/g/shorturl/create/noraml";
        else if (url_value == 3)
            return "https://short.backend.example/shorturl/create/noraml";
        else
            return "https://short.backend.example/shorturl/create/noraml";
    }


    /**
     * 有赞sd初始化
     **/
    public static boolean youzanNoLoginTokenState(StringCallbackRequestCall callback) {
        // Uses only the network gate, so it also works for logged-out users. The client id and
        // secret are posted as form fields to an external sign-on endpoint rather than to
        // getRequestUrl, so the url_value switch and the dtstory.api property have no effect on
        // this call.
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        RequestCall postFormBuilder = new PostFormBuilder()
                .url("https://uic.youzan.com/sso/open/initToken")
                .addParams("client_id", YOUZANCLIENTID)
                .addParams("client_secret", YOUZANCLIENTSECRET)
                .build();
        return executeRequestCall(postFormBuilder, callback);
    }

    /**
     * 有赞sd用户登出
     **/
    public static boolean youzanLoginOut(StringCallbackRequestCall callback) {
        // Uses the NoTip network check and no login gate. open_user_id is whatever getMasterUserId
        // returns at the moment of the call.
        if (!isCanRequestOnlyNetNoTip(callback))
            return false;
        String masterUserid = DiantiApplication.getMasterUserId();
        RequestCall postFormBuilder = new PostFormBuilder()
                .url("https://uic.youzan.com/sso/open/logout")
                .addParams("client_id", YOUZANCLIENTID)
                .addParams("client_secret", YOUZANCLIENTSECRET)
                .addParams("open_user_id", masterUserid)
                .build();
        return executeRequestCall(postFormBuilder, callback);
    }

    /**
     * 有赞sd登录
     **/
    public static boolean youzanWithLoginTokenState(StringCallbackRequestCall callback) {
        // The login gate has to come first because the body reads nickname, sex and avatar from
        // getMasterUser. When logged out, the gate opens the login screen, reports netError and
        // returns false before any of those reads.
        if (!isCanRequestWithJump(callback))
            return false;
        String masterUserid = DiantiApplication.getMasterUserId();
        String nickname = DiantiApplication.getMasterUser().getNickname();
        int sex = DiantiApplication.getMasterUser().getSex();
        // Gender is re-coded for the external endpoint. A stored sex of 1 is sent as 0, and any
        // other stored value, for example 2 or 0, is sent as 1.
        sex = sex != 1 ? 1 : 0;
        String phone = "";
        String headimgurl = DiantiApplication.getMasterUser().getHeadimgurl();
        String extra = "";
        String deviceId = "";
        // Without an application context the device id stays an empty string, so DeviceUtils is
        // never asked with a null context.
        if (DiantiApplication.context != null) {
            deviceId = DeviceUtils.getDeviceIdSameImei(DiantiApplication.context);
        }
        // Form fields, not JSON: the builder posts them form-encoded to the external login
        // endpoint together with the client id and secret.
        RequestCall postFormBuilder = new PostFormBuilder()
                .url("https://uic.youzan.com/sso/open/login")
                .addParams("client_id", YOUZANCLIENTID)
                .addParams("client_secret", YOUZANCLIENTSECRET)
                .addParams("open_user_id", masterUserid)
                .addParams("nick_name", nickname)
                .addParams("gender", sex + "")
                .addParams("telephone", phone)
                .addParams("avatar", headimgurl)
                .addParams("extra", extra)
                .addParams("device_id", deviceId)
                .build();
        return executeRequestCall(postFormBuilder, callback);
    }

    /**
     * 用户账号详细信息
     **/
    public static boolean userserviceUserFavorInfo(StringCallbackRequestCall callback) {
        // Account detail lookup for the signed-in user. The login gate both opens the login screen
        // when needed and reports netOk or netError before the request is even built.
        if (!isCanRequestWithJump(callback)) return false;
        String masterUserId = DiantiApplication.getMasterUserId();
        // GET with the user id as a query parameter. HttpHeaderBuider supplies the shared builder,
        // and the caller's onResponse parses the body into whatever bean it needs.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/user/info")
                .addParams("userid", masterUserId)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 筛选下拉框里某礼包
     **/
    public static boolean getLibao(int haveId,StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String masterUserId = DiantiApplication.getMasterUserId();
        //参数
        String p = "{\n" +
                "    \"userid\": " + "\"" + masterUserId + "\"" + ",\n" +
                "    \"haveid\": " +"\""+ haveId + "\"" +"\n" +
                "}";
        // JSON posts here share one pattern: postString with an application/json media type, the
        // full path appended to getRequestUrl, and the body text as content.
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/packs/uhave")
                .content(p)
                .build();
        return executeRequestCall(postCall,callback);
    }
    /**
     * 可使用礼包列表
     **/
    public static boolean getLibaoList(StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String masterUserId = DiantiApplication.getMasterUserId();
        // Lists the pack ids the user holds. The result is what getLibao's haveId argument is
        // later chosen from, if the caller follows the screen flow named in the heading comments.
        RequestCall haveid_re = HttpHeaderBuider.get().url(getRequestUrl() + "/packs/haveid")
                .addParams("userid", masterUserId)
                .build();
        return executeRequestCall(haveid_re,callback);
    }

    /**
     * 课币余额
     **/
    public static boolean currencyKBbalance(StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String masterUserId = DiantiApplication.getMasterUserId();
        // Balance lookup for the current user; the user id is the only parameter.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/recharge/currency/balance")
                .addParams("userid", masterUserId)
                .build();
        return executeRequestCall(requestCall,callback);
    }

    /**
     * 扫二维码兑换
     **/
    public static boolean saoCodeExchange(String sn, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // The signature input is the user id, an underscore, then the card serial, hashed by
        // CommonUtils.md5 with no case change. For example, user id 42 and serial AB9 hash the
        // text 42_AB9.
        final String md5 = userid + "_" + sn;
        final String sign = CommonUtils.md5(md5);
        // user id, serial and signature are all quoted strings in the body. This differs from the
        // payment calls, which write the user id as a bare number.
        String p = "{\n" +
                "    \"userid\": " + "\"" + userid + "\"" + ",\n" +
                "    \"sn\": " +"\""+ sn + "\"" +",\n" +
                "    \"sign\": " +"\""+ sign + "\"" +"\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/recharge/card/exchange")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }


    /**
     * 充值方案列表
     **/
    public static boolean rechargePlanlist(StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String masterUserId = DiantiApplication.getMasterUserId();
        // Plan list for the current user; there are no paging parameters.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/recharge/plan/list")
                .addParams("userid", masterUserId)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 记录
     **/
    public static boolean rechargeRecordlist(int pageNO, int pageSize, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        final String masterUserId = DiantiApplication.getMasterUserId();
        // channelmsg is fixed to android. Paging values are sent as decimal text, so pageNO 2 and
        // pageSize 20 give page_no=2 and page_size=20.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/recharge/record/list")
                .addParams("userid", masterUserId)
                .addParams("channelmsg", "android")
                .addParams("page_no", pageNO + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 获取启动页
     **/
    public static boolean getStartPageData(StringCallbackRequestCall callback) {
        // Uses only the network gate, so the start page can be requested before login. The user id
        // is sent whatever the login state.
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        final String masterUserId = DiantiApplication.getMasterUserId();
        RequestCall requestCall1 = HttpHeaderBuider.get().url(getRequestUrl() + "/adver/startpage")
                .addParams("userid", masterUserId)
                .build();
        // The result of executeRequestCall is ignored, but that method returns true on every path,
        // so returning true here gives the same answer.
        executeRequestCall(requestCall1, callback);
        return true;
    }

    /**
     * 首页数据查询
     **/
    public static boolean getHomeserviceThemes(StringCallbackRequestCall callback) {
        // Home theme query with the same network-only gate and constant true result as
        // getStartPageData.
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        final String masterUserId = DiantiApplication.getMasterUserId();
        RequestCall requestCall1 = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/themes")
                .addParams("userid", masterUserId)
                .build();
        executeRequestCall(requestCall1, callback);
        return true;
    }

    //朗读详情
    public static boolean banduDetails(int banduId, StringCallbackRequestCall stringCallback) {
        // Network-only gate, so details can be read while logged out. banduId is sent as decimal
        // text under banduid.
        if (!isCanRequestOnlyNetWithTip(stringCallback))
            return false;
        String masterUserId = DiantiApplication.getMasterUserId();
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/bandu/details")
                .addParams("userid", masterUserId)
                .addParams("banduid", banduId + "")
                .build();
        executeRequestCall(build, stringCallback);
        return true;
    }

    //朗读作品
    public static boolean banduRecord(int banduid, int type, int score, int ranking, String voiceurl, long duration, String headimgurl,
                                      String nickname, String headimgurl2, String nickname2, int open, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        String masterUserId = DiantiApplication.getMasterUserId();
        //参数
        String p;
        // voicetype 3 is the only case that adds the second avatar and nickname fields. Every
        // other type value sends the shorter body without them.
        if (type == 3) {
            // userid, banduid, voicetype, score, ranking and duration go in as bare JSON numbers,
            // so the master user id must be numeric text for the body to parse. voiceurl, the
            // names and open are quoted, so open 1 is sent as the string "1".
            p = "{\n" +
                    "    \"userid\": " + masterUserId + ",\n" +
                    "    \"banduid\": " + banduid + ",\n" +
                    "    \"voicetype\": " + type + ",\n" +
                    "    \"score\": " + "" + score + "" + ",\n" +
                    "    \"ranking\": " + "" + ranking + "" + ",\n" +
                    "    \"voiceurl\": " + "\"" + voiceurl + "\"" + ",\n" +
                    "    \"duration\": " + duration + ",\n" +
                    "    \"headimgurl\": " + "\"" + headimgurl + "\"" + ",\n" +
                    "    \"nickname\": " + "\"" + nickname + "\"" + ",\n" +
                    "    \"headimgurl2\": " + "\"" + headimgurl2 + "\"" + ",\n" +
                    "    \"nickname2\": " + "\"" + nickname2 + "\"" + ",\n" +
                    "    \"open\": \"" + open + "\"}";
        } else {
            // Same fields as the branch above minus headimgurl2 and nickname2. The same
            // bare-number rule applies to userid.
            p = "{\n" +
                    "    \"userid\": " + masterUserId + ",\n" +
                    "    \"banduid\": " + banduid + ",\n" +
                    "    \"voicetype\": " + type + ",\n" +
                    "    \"score\": " + "" + score + "" + ",\n" +
                    "    \"ranking\": " + "" + ranking + "" + ",\n" +
                    "    \"voiceurl\": " + "\"" + voiceurl + "\"" + ",\n" +
                    "    \"duration\": " + duration + ",\n" +
                    "    \"headimgurl\": " + "\"" + headimgurl + "\"" + ",\n" +
                    "    \"nickname\": " + "\"" + nickname + "\"" + ",\n" +
                    "    \"open\": " + "\"" + open + "\"}";
        }
        // The recording upload itself is separate. This call only reports the already hosted
        // voiceurl, its duration and the scores to the server.
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/bandu/record")
                .content(p)
                .build();

        return executeRequestCall(postCall, callback);
    }

    //亲子频道列表
    public static boolean mmwkLayoutList(int pageNo, int pageSize, StringCallbackRequestCall stringCallback) {
        // Network-only gate. Page number and size go out as text alongside the user id.
        if (!isCanRequestOnlyNetWithTip(stringCallback))
            return false;
        String masterUserId = DiantiApplication.getMasterUserId();
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/mmwk/home/layout")
                .addParams("userid", masterUserId)
                .addParams("page_no", pageNo + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(build, stringCallback);
    }

    /**
     * Loads one more page of a single layout block. layoutId names the block, and page_no and
     * page_size step through its content.
     */
    public static boolean mmwkLayoutListNextPage(int pageNO, int pageSize, int layoutId, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String masterUserId = DiantiApplication.getMasterUserId();
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/mmwk/home/layout/content")
                .addParams("userid", masterUserId)
                .addParams("layoutid", layoutId + "")
                .addParams("page_no", pageNO + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }


    //亲子列表
    public static boolean mmwkList(int pageNo, int pageSize, StringCallbackRequestCall callback) {
        // Index listing with the same paging parameters as the layout calls but a product path.
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String masterUserId = DiantiApplication.getMasterUserId();
        RequestCall stringCallback = HttpHeaderBuider.get().url(getRequestUrl() + "/product/mmwk/index")
                .addParams("userid", masterUserId)
                .addParams("page_no", pageNo + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(stringCallback, callback);
    }


    // 支付 微信
    public static boolean chargeWechat(String payMoney, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();
        // The signature is md5 of the user id, an underscore and the amount, upper-cased when it
        // is placed in the body. For example, user id 42 and amount 30 hash 42_30, and the hex
        // digest is sent in capitals.
        String sign = CommonUtils.md5(userid + "_" + payMoney);
        // Device address from DeviceUtils, sent as a quoted string under spbillcreateip.
        String spbillcreateip = DeviceUtils.getIpAddress();
        //post请求参数：
        String p = "{\n" +
                "    \"userid\": " + userid + ",\n" +
                "    \"paymoney\": " + payMoney + ",\n" +
                "    \"accounttype\": 2,\n" +
                "    \"channelmsg\": \"android\",\n" +
                "    \"spbillcreateip\": " + "\"" + spbillcreateip + "\"" + ",\n" +
                "    \"sign\": " + "\"" + sign.toUpperCase() + "\"" + ",\n" +
                "    \"paytype\": 1\n" +
                "}";
        // All top-up variants post to the same recharge place path; the server tells them apart
        // only by paytype.
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/recharge/pay/place")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }

    // 支付 阿里
    public static boolean chargeAli(String payMoney, StringCallbackRequestCall callback) {
        // Same gate, signature and body layout as chargeWechat. The only difference is paytype 2,
        // and here the upper-casing happens before the sign is placed in the text.
        if (!isCanRequestWithJump(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        final String md5 = userid + "_" + payMoney;
        final String sign = CommonUtils.md5(md5).toUpperCase();
        final String spbillcreateip = DeviceUtils.getIpAddress();
        String p = "{\n" +
                "    \"userid\": " + userid + ",\n" +
                "    \"paymoney\": " + payMoney + ",\n" +
                "    \"accounttype\": 2,\n" +
                "    \"channelmsg\": \"android\",\n" +
                "    \"spbillcreateip\": " + "\"" + spbillcreateip + "\"" + ",\n" +
                "    \"sign\": " + "\"" + sign + "\"" + ",\n" +
                "    \"paytype\": 2\n" +
                "}";

        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/recharge/pay/place")
                .content(p)
                .build();

        return executeRequestCall(postCall, callback);
    }

    // 下单 微信
    public static boolean doOrderWechat(String productId, int usercouponid, int buyedcount, String message, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        final String md5 = userid + "_" + productId;
        // Order signatures hash the user id and the product id, not the amount. For example, user
        // id 42 and product 1001 hash 42_1001, and the digest is upper-cased.
        final String sign = CommonUtils.md5(md5).toUpperCase();

        final String spbillcreateip = DeviceUtils.getIpAddress();
        String p = "";

        // The long body, with buyedcount, message and datafrom 3, is used only when at least one
        // copy is bought and a message is present. buyedcount 2 with an empty message, or
        // buyedcount 0 with a message, falls to the short body.
        if (buyedcount >= 1 && !TextUtils.isEmpty(message)) {
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + spbillcreateip + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + sign + "\"" + ",\n" +
                    "    \"buyedcount\": " + buyedcount + ",\n" +
                    "    \"message\": \"" + message + "\",\n" +
                    "    \"datafrom\": 3,\n" +
                    "    \"paytype\": 1\n" +
                    "}";
        } else {
            // The short body leaves out buyedcount, message and datafrom. userid and productid are
            // bare numbers in both bodies, so both must be numeric text.
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + spbillcreateip + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + sign + "\"" + ",\n" +
                    "    \"paytype\": 1\n" +
                    "}";
        }
        // Every place-order variant in this class posts here and differs only in paytype: 1 here,
        // 2, 4 and 8 in the others.
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/order/place")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }

    // 下单 阿里
    public static boolean doOrderAli(String productId, int usercouponid, int buyedcount, String message, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        final String md5 = userid + "_" + productId;
        // Mirror of doOrderWechat with paytype 2. The signature rule and the choice between long
        // and short body are the same.
        final String sign = CommonUtils.md5(md5).toUpperCase();
        final String spbillcreateip = DeviceUtils.getIpAddress();
        String p = "";
        if (buyedcount >= 1 && !TextUtils.isEmpty(message)) {
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + spbillcreateip + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + sign + "\"" + ",\n" +
                    "    \"buyedcount\": " + buyedcount + ",\n" +
                    "    \"message\": \"" + message + "\",\n" +
                    "    \"datafrom\": 3,\n" +
                    "    \"paytype\": 2\n" +
                    "}";
        } else {
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + spbillcreateip + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + sign + "\"" + ",\n" +
                    "    \"paytype\": 2\n" +
                    "}";
        }
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/order/place")
                .content(p)
                .build();

        return executeRequestCall(postCall, callback);
    }

    // 下单 课币
    public static boolean doOrderKB(String productId, int usercouponid, int buyedcount, String message, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        final String md5 = userid + "_" + productId;
        // Mirror of doOrderWechat with paytype 4. Here the device address is read inside each body
        // branch rather than once beforehand.
        final String sign = CommonUtils.md5(md5).toUpperCase();
        String p = "";
        if (buyedcount >= 1 && !TextUtils.isEmpty(message)) {
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + DeviceUtils.getIpAddress() + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + sign + "\"" + ",\n" +
                    "    \"buyedcount\": " + buyedcount + ",\n" +
                    "    \"message\": \"" + message + "\",\n" +
                    "    \"datafrom\": 3,\n" +
                    "    \"paytype\": 4\n" +
                    "}";
        } else {
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + DeviceUtils.getIpAddress() + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + sign + "\"" + ",\n" +
                    "    \"paytype\": 4\n" +
                    "}";
        }
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/order/place")
                .content(p)
                .build();

        return executeRequestCall(postCall, callback);
    }

    //更新
    public static boolean versionUpdate(StringCallbackRequestCall callback) {
        // NoTip network check and no login gate, so the update check can run for logged-out users
        // without the network tip.
        if (!isCanRequestOnlyNetNoTip(callback))
            return false;
        final String appId = DeviceUtils.getAppId();
        final String appversion = DeviceUtils.getVersionName();//获取当前版本号
        // The channel name is lower-cased before sending, so a channel read as Store_A goes out as
        // store_a.
        final String channelid = ChannelUtils.getUmengChannel().toLowerCase();

        String channelImei = "android";
        //post 参数
        String p = "{\n" +
                "    \"clienttype\": 1,\n" +
                "    \"appid\": " + "\"" + appId + "\"" + ",\n" +
                "    \"appversion\": " + "\"" + appversion + "\"" + ",\n" +
                "    \"versioncode\": " + DeviceUtils.getVersionCode() + ",\n" +
                "    \"channelid\": " + "\"" + channelid + "\"" + ",\n" +
                "    \"osvsion\": " + "\"" + channelImei + "\"" + "\n" +
                "}";
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/appinitservice/generate/newversion")
                .content(p)
                .build();
        return executeRequestCall(build, callback);

    }

    //首页弹框广告
    public static boolean homeAdverPopup(StringCallbackRequestCall callback) {
        // NoTip network gate with no login check, as for versionUpdate.
        if (!isCanRequestOnlyNetNoTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall stringCallback = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/adver/popup")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(stringCallback, callback);
    }


    /**
     * Gate for calls that need a logged-in user. When logged out, it opens the login screen,
     * reports netError and returns false without checking the network. When logged in, it returns
     * the network check result and reports netOk or netError to match. A null callback only skips
     * the notices.
     */
    public static boolean isCanRequestWithJump(StringCallbackRequestCall stringCallbackRequestCall) {
        if (!DiantiApplication.isLogined()) {
            // Opening LoginChooseActivity happens inside the check itself, so any request method
            // using this gate can move the user to the login screen as a side effect.
            LoginChooseActivity.startActivity(DiantiApplication.context);
            if (stringCallbackRequestCall != null) {
                // Logged-out state is reported through netError, the same hook as a missing
                // network, so callers cannot tell the two apart from the callback alone.
                stringCallbackRequestCall.netError();
            }
            return false;
        }
        boolean result = CommonUtils.isNetworkAvailable();
        if (stringCallbackRequestCall != null) {
            if (result) {
                // netOk fires before the request is built or sent. A caller may therefore hear
                // netOk for a request that a later check in the same method still refuses.
                stringCallbackRequestCall.netOk();
            } else {
                stringCallbackRequestCall.netError();
            }
        }

        return result;
    }
    /**
     * Same checks as isCanRequestWithJump, but it never opens the login screen. playCount, for
     * example, uses it with a null callback, so a logged-out user is neither redirected nor
     * notified.
     */
    public static boolean isCanRequestNoJump(StringCallbackRequestCall stringCallbackRequestCall) {
        if (!DiantiApplication.isLogined()) {
            if (stringCallbackRequestCall != null) {
                stringCallbackRequestCall.netError();
            }
            return false;
        }
        boolean result = CommonUtils.isNetworkAvailable();
        if (stringCallbackRequestCall != null) {
            if (result) {
                stringCallbackRequestCall.netOk();
            } else {
                stringCallbackRequestCall.netError();
            }
        }

        return result;
    }

    /**
     * Network-only gate for calls allowed while logged out. The callback hears netOk or netError,
     * and a null callback skips that notice.
     */
    public static boolean isCanRequestOnlyNetWithTip(StringCallbackRequestCall stringCallbackRequestCall) {
        boolean result = CommonUtils.isNetworkAvailable();
        if (stringCallbackRequestCall != null) {
            if (result) {
                stringCallbackRequestCall.netOk();
            } else {
                stringCallbackRequestCall.netError();
            }
        }
        return result;
    }

    /**
     * Same shape as the WithTip gate, but it asks CommonUtils.isNetworkAvailableNoTip instead of
     * isNetworkAvailable. The callback notices are identical.
     */
    public static boolean isCanRequestOnlyNetNoTip(StringCallbackRequestCall stringCallbackRequestCall) {
        boolean result = CommonUtils.isNetworkAvailableNoTip();
        if (stringCallbackRequestCall != null) {
            if (result) {
                stringCallbackRequestCall.netOk();
            } else {
                stringCallbackRequestCall.netError();
            }
        }
        return result;
    }

    /**
     * 业务通用检查处理 errorCode
     *
     * @param publicUseBean
     */
    public static void dealWithException(final PublicUseBean publicUseBean, final StringCallbackRequestCall stringCallback,final RequestCall requCall) {
        // Handles a nonzero business error code from a parsed response. executeRequestCall calls
        // this only on the first attempt of a call. The callback and RequestCall are passed on so
        // the refresh branches can replay the original request. A null bean is ignored.
        if (null != publicUseBean) {
            switch (publicUseBean.errcode) {
                // 0 means success. It is listed so that a direct call with a successful bean does
                // nothing.
                case 0:
                    break;
                // -1 and 4001 show the server message through ToastUtil.showMessage, and only when
                // it is non-empty.
                case -1:
                    if (null != publicUseBean && !TextUtils.isEmpty(publicUseBean.errmsg)) {
                        ToastUtil.showMessage(publicUseBean.errmsg);
                    }
                    break;
                case 4001://参数错误
                    if (null != publicUseBean && !TextUtils.isEmpty(publicUseBean.errmsg)) {
                        ToastUtil.showMessage(publicUseBean.errmsg);
                    }
                    break;
                // 4002 and 4003 share one branch: fetch a fresh token, store it, then replay the
                // failed call once.
                case 4002://sessionCode失效
                case 4003://token失效
                    errorcodeReGetToken(stringCallback,requCall);
                    break;
                // 4007 fetches and stores a new device id, then replays the failed call once.
                case 4007://设备ID不存在
                    errorcodeReGetDeviceId(stringCallback,requCall);
                    break;
                // 4010 and 4009 toast the server message through ToastUtil.toast without the
                // emptiness check used for -1 and 4001.
                case 4010://手机号系统已绑定 或 手机号已经重复绑定 的提示
                    ToastUtil.toast(publicUseBean.errmsg);
                    break;
                case 4009://第三方绑定已被使用 的提示
                    ToastUtil.toast(publicUseBean.errmsg);
                        break;
                // 4008 clears the local login and opens the login screen. The failed call is not
                // replayed.
                case 4008://未登录
                    errorcodeRelogin();
                    break;
                // 4016 depends on local state. A user the app still thinks is logged in is logged
                // out and sent to log in. A logged-out session instead refreshes the token and
                // replays the call.
                case 4016://token失效
                    if (DiantiApplication.isLogined()) {
                    errorcodeRelogin();
                    }else {
                        errorcodeReGetToken(stringCallback,requCall);
                     }
                    break;
                // Other codes are only logged through the bean's toString. Apart from that, they
                // get only the caller's own onResponse handling.
                default:
                    LogUtil.e("怎么了：：：" + publicUseBean.toString());
                    break;
            }
        }
    }

    private static void errorcodeRelogin() {
        // Order matters here: logoff runs first, then LoginOrOutEvent is posted on the BusProvider
        // bus, then the login screen opens. Subscribers handling the event therefore run after
        // logoff has returned.
        DiantiApplication.logoff();
        BusProvider.getInstance().post(new LoginOrOutEvent());
        LoginChooseActivity.startActivity(DiantiApplication.context);
    }

    private static void errorcodeReGetDeviceId(StringCallbackRequestCall callbk,RequestCall requCall) {
        // Requests a device id with an inner callback. On errcode 0 it saves the id through
        // TokenUtil and re-executes the original RequestCall with error handling off, so a second
        // 4007 on the replay cannot start another refresh.
        getDeviceid(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // The device id response is parsed directly. The token response, by contrast, is
                // unwrapped and decoded first.
                SessionTokenDeviceIdBean sessionTokenDeviceidBean = SessionTokenDeviceIdBean.parse(response);
                if (sessionTokenDeviceidBean != null && sessionTokenDeviceidBean.errcode == 0) {
                    //获取并保存device_id
                    TokenUtil.putDeviceid(sessionTokenDeviceidBean.result.getDeviceid());
                    executeRequestCall(requCall,callbk,false);
                }
                // Returning null keeps executeRequestCall from passing this inner response to
                // dealWithException. A failed refresh is dropped silently, and the original
                // callback gets no further call.
                return null;
            }

        });

    }

    private static void errorcodeReGetToken(final StringCallbackRequestCall callbk,final RequestCall requCall) {
        // Token refresh through getToken. The answer is an AESPublicBean whose result.data goes
        // through CommonNetRepUtil.aesDecoderResponse and is parsed as a SessionTokenDeviceIdBean.
        // The token is stored and the original call replayed only when both errcodes are 0 and
        // both result objects are present.
        getToken(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AESPublicBean aesPublicBean = AESPublicBean.parse(response);
                if (aesPublicBean != null && aesPublicBean.result != null && aesPublicBean.errcode == 0) {
                    String aesDecode = CommonNetRepUtil.aesDecoderResponse(aesPublicBean.result.data);
                    SessionTokenDeviceIdBean sessionTokenDeviceidBean = SessionTokenDeviceIdBean.parse(aesDecode);
                    if (sessionTokenDeviceidBean != null && sessionTokenDeviceidBean.result != null && sessionTokenDeviceidBean.errcode == 0) {
                        TokenUtil.putToken(sessionTokenDeviceidBean.result.getToken());
                        // The replay passes false for bDealWithed, so if it fails with 4003 again
                        // the error reaches only the caller's onResponse and no second refresh
                        // starts.
                        executeRequestCall(requCall,callbk,false);

                    }
                }
                // As in the device id path, returning null keeps this response away from
                // dealWithException. Otherwise a failing token request could trigger another token
                // request in a loop.
                return null;
            }

        });

    }



    public static boolean executeRequestCall(RequestCall requestCall, final StringCallbackRequestCall callback) {
        // Default entry point with business error handling turned on. Replays from the refresh
        // paths use the three-argument form with false instead.
        return executeRequestCall(requestCall,callback,true);
    }

    /**
     * 解析返回的数据
     *
     * @param requestCall
     * @param callbackrequest 回调，处理业务逻辑的接口
     */
    public static boolean executeRequestCall(final RequestCall requestCall, final StringCallbackRequestCall callbackrequest, final boolean bDealWithed) {
        // A null call returns true without touching the callback, so the caller gets none of
        // onBefore, onResponse or onError. true is also the result on every other path, so it says
        // nothing about how the call ended.
        if (requestCall == null) {//有的接口里面可能出现这种情况
            return true;
        }
        // The three overrides below are the only place the outcome of the request is seen. The
        // method's return value carries none of it.
        requestCall.execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure, the request URL and stack trace are logged before the caller's
                // onError runs. dealWithException is not involved because no body was parsed.
                LogUtil.e(requestCall.getRequest().url().toString());
                e.printStackTrace();
                if (callbackrequest != null) {
                    callbackrequest.onError(call, e, id);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The URL and raw body are logged at debug level before parsing.
                LogUtil.debugV(requestCall.getRequest().url().toString());
                LogUtil.debugV(response);
                if (callbackrequest != null) {
                    // The caller parses the body and returns the shared PublicUseBean. Returning
                    // null opts this response out of the shared error handling.
                    PublicUseBean publicUseBean = callbackrequest.onResponse(requestCall, response, id);
                    // Error handling runs for a nonzero errcode only when bDealWithed is true.
                    // Replays pass false, so one failure leads to at most one refresh-and-replay.
                    if (publicUseBean != null && publicUseBean.errcode != 0 && bDealWithed) {
                        dealWithException(publicUseBean, callbackrequest, requestCall);
                    }
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                // onBefore is forwarded unchanged; there is no logging or error handling on this
                // path.
                if (callbackrequest != null) {
                    callbackrequest.onBefore(request, id);
                }
            }
        });
        return true;
    }

    public static boolean paystatus(boolean ischarge, String orderno, int datafrom, final StringCallbackRequestCall callback) {
        // The login check comes before the network gate, so a logged-out call returns false
        // without any netOk or netError on the callback.
        if (!DiantiApplication.isLogined()) return false;
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // The signature is md5 of the user id and order number with no upper-casing, unlike the
        // place-order calls. For example, 42 and A7 hash 42_A7.
        final String sign = CommonUtils.md5(userid + "_" + orderno);
        final String channelmsg = DeviceUtils.getChannelmsg();
        //post 参数
        String p;
        // datafrom 3 adds a datafrom field to the body. Any other value sends the same fields
        // without it. All values here, user id included, are quoted strings.
        if (datafrom == 3) {
            p = "{\n" +
                    "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                    "\"receipt\": " + "\"\"" + ",\n" +
                    "\"channelmsg\": " + "\"" + channelmsg + "\"" + ",\n" +
                    "\"orderno\": " + "\"" + orderno + "\"" + ",\n" +
                    "\"datafrom\": " + "3" + ",\n" +
                    "\"sign\": " + "\"" + sign + "\"" + "\n" +
                    "}";
        } else {
            p = "{\n" +
                    "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                    "\"receipt\": " + "\"\"" + ",\n" +
                    "\"channelmsg\": " + "\"" + channelmsg + "\"" + ",\n" +
                    "\"orderno\": " + "\"" + orderno + "\"" + ",\n" +
                    "\"sign\": " + "\"" + sign + "\"" + "\n" +
                    "}";
        }

        String servicepath;
        // ischarge true picks the recharge order status path. false picks the product order status
        // path. Both receive the same body.
        if (ischarge) {
            servicepath = "/recharge/payorder/paystatus";
        } else {
            servicepath = "/userservice/order/paystatus";
        }
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        return executeRequestCall(build, callback);
    }

    //礼品详情
    public static void getGiftInfo(int productId, final StringCallbackRequestCall callback) {
        // Returns nothing, so a refused call can be seen only through netError on the callback.
        if (!isCanRequestOnlyNetWithTip(callback))
            return;
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/product/gift/detail")
                .addParams("productid", productId + "")
                .build();
        executeRequestCall(requestCall, callback);
    }

    public static void getGiftCardInfo(String orderId, final StringCallbackRequestCall callback) {
        // Network is checked before login, so a logged-out caller receives netOk and then hears
        // nothing more, because the login check returns silently.
        if (!isCanRequestOnlyNetWithTip(callback))
            return;
        if (!DiantiApplication.isLogined())
            return;
        final String userid = DiantiApplication.getMasterUserId();

        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/product/me/gift/detail")
                .addParams("userid", userid)
                .addParams("orderid", orderId)
                .build();
        executeRequestCall(requestCall, callback);
    }

    public static void giftMsgModify(String orderId, String msg, final StringCallbackRequestCall callback) {
        // The login check and the signature both come before the network gate. A logged-out call
        // therefore returns before any callback notice.
        if (!DiantiApplication.isLogined()) return;
        final String userid = DiantiApplication.getMasterUserId();
        final String md5 = userid + "_" + orderId;
        // The signature is md5 of the user id and order id, for example 42 and 77 hashing 42_77,
        // with no case change.
        final String sign = CommonUtils.md5(md5);
        if (!isCanRequestOnlyNetWithTip(callback))
            return;
        //post 参数
        String p;
        p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"orderid\": " + "\"" + orderId + "\"" + ",\n" +
                "\"message\": " + "\"" + msg + "\"" + ",\n" +
                "\"sign\": " + "\"" + sign + "\"" + "\n" +
                "}";
        String servicepath = "/product/gift/message";

        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        executeRequestCall(build, callback);
    }

    public static void getMySubList(final StringCallbackRequestCall callback) {
        // Login first, then network. A logged-out caller gets no notice and the method simply
        // returns.
        if (!DiantiApplication.isLogined()) return;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return;
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/album/list")
                .addParams("userid", userid)
                .build();
        executeRequestCall(requestCall, callback);

    }

    //订阅专辑
    public static void subscripAlbum(String ablumid, final StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return;
        //post 参数
        String p;
        // albumids carries the given string as is, quoted, next to the quoted user id.
        p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"albumids\": " + "\"" + ablumid + "\"" + "\n" +
                "}";
        String servicepath = "/userservice/album/subscribe";
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        executeRequestCall(build, callback);
    }

    //取消订阅专辑
    public static void cancelSubscripAlbum(String ablumid, final StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return;
        //post 参数
        String p;
        // Same body as subscripAlbum, posted to the cancel path.
        p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"albumids\": " + "\"" + ablumid + "\"" + "\n" +
                "}";
        String servicepath = "/userservice/album/subscribe/cancel";
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        executeRequestCall(build, callback);
    }

    public static boolean getMyLipinList(int pageNum, int pageSize,  StringCallbackRequestCall callback) {
        // Login is checked first, so a logged-out user gets false with no callback notice. Paging
        // values go in as text.
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/product/me/gift/list")
                .addParams("userid", userid)
                .addParams("page_no", pageNum + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * Shop index listing with no user id, usable while logged out.
     */
    public static boolean getLipinShopList(int pageNum, int pageSize, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/product/gift/shop/index")
                .addParams("page_no", pageNum + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * type selects which section's more list is returned; it is sent as decimal text with the
     * paging values.
     */
    public static boolean getLipinShopMoreList(int type, int pageNum, int pageSize, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/product/gift/shop/more")
                .addParams("type", type + "")
                .addParams("page_no", pageNum + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getMyOrderList(int pageNum, int pageSize, StringCallbackRequestCall callback) {
        // Same login-then-network ordering as getMyLipinList; a logged-out call returns false
        // without notice.
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/userservice/order/list")
                .addParams("userid", userid)
                .addParams("page_no", pageNum + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getMyLipinLingquRecord(int pageNum, int pageSize, String orderId, StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/product/me/gift/order")
                .addParams("userid", userid)
                .addParams("orderid", "" + orderId)
                .addParams("page_no", pageNum + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    //取消订单
    public static boolean cancelOrder(String orderno, String usercouponid, String sign, StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String p;
        // The signature is supplied by the caller rather than computed here. All four values are
        // quoted strings.
        p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"usercouponid\": " + "\"" + usercouponid + "\"" + ",\n" +
                "\"orderno\": " + "\"" + orderno + "\"" + ",\n" +
                "\"sign\": " + "\"" + sign + "\"" + "\n" +
                "}";
        String servicepath = "/userservice/order/cancel";
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        return executeRequestCall(build, callback);
    }

    //重新购买
    public static boolean toPayAgain(String orderno, String productid, String usercouponid, int paytype, StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String md5 = userid + "_" + orderno;
        // The signature hashes the user id and order number without upper-casing.
        final String sign = CommonUtils.md5(md5);
        String p = "";
        // paytype is an int but is quoted, so 2 is sent as "2". channelmsg comes from
        // DeviceUtils.getChannelmsg rather than the fixed android text used by the place-order
        // bodies.
        p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"orderno\": " + "\"" + orderno + "\"" + ",\n" +
                "\"productid\": " + "\"" + productid + "\"" + ",\n" +
                "\"usercouponid\": " + "\"" + usercouponid + "\"" + ",\n" +
                "\"channelmsg\": " + "\"" + DeviceUtils.getChannelmsg() + "\"" + ",\n" +
                "\"paytype\": " + "\"" + paytype + "\"" + ",\n" +
                "\"sign\": " + "\"" + sign + "\"" + "\n" +
                "}";
        String servicepath = "/userservice/product/rebuy";
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        return executeRequestCall(build, callback);
    }

    public static boolean getVipBannerList(StringCallbackRequestCall callback) {
        // Network-only gate; the user id is read whatever the login state.
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/product/vip/detail/recommendlist")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getVipListData(int page_no, int page_size, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // VIP index page with user id and paging, all sent as text.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/product/vip/index")
                .addParams("userid", userid)
                .addParams("page_no", page_no + "")
                .addParams("page_size", page_size + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    //获取产品可用的优惠券
    public static boolean getProductCouponList(int productid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Coupons the user can apply to this product. productid is the int argument sent as
        // decimal text.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/coupon/consume/valid")
                .addParams("userid", userid)
                .addParams("productid", productid + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getProductDetail(long productid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // productid is a long here, unlike the ints in the neighbouring calls. It is sent as
        // decimal text.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/product/detail")
                .addParams("userid", userid)
                .addParams("productid", productid + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getProductDetailList(int productid, int page_no, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // page_size is fixed at 9999, asking for the whole story list in one page, while page_no
        // is still forwarded from the caller.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/product/detail/storylist")
                .addParams("userid", userid)
                .addParams("productid", productid + "")
                .addParams("page_no", page_no + "")
                .addParams("page_size", "9999")
                .build();
        return executeRequestCall(requestCall, callback);
    }




    //消息界面退出时 调用把消息小红点去掉的接口
    public static boolean cancelMsgRedState(StringCallbackRequestCall callback) {
        // Login first, so a logged-out call returns false without notice. The body holds only the
        // quoted user id.
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // post 参数
        String p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + "\n" +
                "}";
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/message/reddot/cancel")
                .content(p)
                .build();
        return executeRequestCall(build, callback);
    }

    //清除优惠券小红点
    public static boolean cancelCouponState(StringCallbackRequestCall callback) {
        // Checks for a MasterUser object instead of isLogined and reads the id from it directly. A
        // null user returns false before the network gate.
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser==null) return false;

        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // post 参数
        String p = "{\n" +
                "\"userid\": " + "\"" + masterUser.getUserid() + "\"" + "\n" +
                "}";
        RequestCall requestCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/coupon/reddot/cancel")
                .content(p)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getReddotState(StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // No login check; userid is whatever getMasterUserId returns.
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/userservice/unite/reddot/show")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getMyCouponCount(StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Count only; same login-then-network ordering as the coupon list.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/coupon/count")
                .addParams("userid",userid ).build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getMyCouponList(int tag,int pageNum,StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // tag is sent as the coupon type, and the page size is fixed at 15 whatever the caller
        // shows.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/coupon/list")
                .addParams("userid",userid )
                .addParams("type",tag+"" )
                .addParams("page_no",pageNum+"" )
                .addParams("page_size","15" )
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getMyBuyedCount( StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Purchased item count for the current user; login is required before the network check.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/buyed/count")
                .addParams("userid",userid ).build();
        return executeRequestCall(requestCall, callback);
    }


    public static boolean getMyBuyedList(int contentType,int pageNum,int pageSize,StringCallbackRequestCall callback) {
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // content_type filters the purchased list, and paging values come from the caller.
        RequestCall requestCall= HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/product/list")
                .addParams("userid",userid )
                .addParams("content_type",contentType+"" )
                .addParams("page_no",pageNum+"" )
                .addParams("page_size",pageSize+"" )
                .build();
        return executeRequestCall(requestCall,callback);

    }



    public static boolean favoriteCount(StringCallbackRequestCall callback) {
        // Login gate with redirect, so calling this while logged out opens the login screen.
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();

        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/favorite/count")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean getWorksActivityDetail(int banduId,StringCallbackRequestCall stringCallback) {
        if (!isCanRequestOnlyNetWithTip(stringCallback))
            return false;
        // The banduId argument is sent under the name activityid.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/bandu/activity/detail")
                .addParams("activityid", banduId + "")
                .build();
        return executeRequestCall(build,stringCallback);
    }

    public static boolean getMoreWorks(int banduId,int pageNum,StringCallbackRequestCall stringCallback) {
        if (!isCanRequestNoJump(stringCallback))
            return false;
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Page size is fixed at 10; banduId is sent as banduid.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/bandu/activity/record/more")
                .addParams("userid", userid)
                .addParams("banduid",banduId+"")
                .addParams("page_no",pageNum+"")
                .addParams("page_size","10")
                .build();
        return executeRequestCall(build,stringCallback);
    }

    public static boolean getMyWorksList(int pageNum,StringCallbackRequestCall stringCallback) {
        if (!isCanRequestNoJump(stringCallback))
            return false;
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // The user's own recordings, ten per page.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/bandu/user/record/list")
                .addParams("userid", userid)
                .addParams("page_no",pageNum+"")
                .addParams("page_size","10")
                .build();
        return executeRequestCall(build,stringCallback);
    }

    public static boolean deleteWorks(int recordid,StringCallbackRequestCall stringCallback) {
        if (!isCanRequestWithJump(stringCallback))
            return false;
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        //参数
        String p;
        // The signature is md5 of the user id and record id computed inline, for example 42 and 5
        // hashing 42_5. recordid is quoted.
        p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"recordid\": "  + "\"" + recordid + "\""  + ",\n" +
                "\"sign\": "  + "\"" + CommonUtils.md5(userid+"_"+recordid) + "\"" + "\n" +
                "}";
        RequestCall build = HttpHeaderBuider.postString().
                mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/bandu/user/record/remove")
                .content(p).build();
        return executeRequestCall(build,stringCallback);
      }

    public static boolean getWorksInfoDetails(int recordid,StringCallbackRequestCall stringCallback) {
        if (!isCanRequestNoJump(stringCallback))
            return false;
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Details of one recording for the current user, reached through NoJump, so no login
        // screen opens.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/bandu/record")
                .addParams("userid", userid)
                .addParams("recordid",recordid+"")
                .build();
        return executeRequestCall(build,stringCallback);
    }

    // 点赞 recordId:作品ID
    public static boolean worksLikeControl(int recordId, StringCallbackRequestCall callback) {
        if (!isCanRequestNoJump(callback)) return false;
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        //参数
        String p;
        // user id and record id are both quoted strings; there is no signature.
        p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"recordid\": "  + "\"" + recordId + "\""  + "\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/bandu/record/likes")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);

    }

    public static boolean getAudioDocument( String articleid,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Article text for a story; no user id is sent, so it works while logged out.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/storyservice/article")
                .addParams("articleid",articleid)
                .build();
        return executeRequestCall(build,callback);
   }

    public static boolean getDocumentBanner(String articleid,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Promotion banner for the same article id, from a separate path.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/promote/article")
                .addParams("articleid",articleid)
                .build();
        return executeRequestCall(build,callback);
    }

    public static boolean messageList(String type,String req_timestamp,int page_no,StringCallbackRequestCall callback) {
        if (!isCanRequestNoJump(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall getRq;
        // Only pages above 1 carry req_timestamp. For page 1 or lower the timestamp is not sent,
        // so a null value is harmless there. Page size is 20 in both branches.
        if(page_no > 1){
            getRq=HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/message/v2/list")
                    .addParams("userid",userid)
                    .addParams("req_timestamp",req_timestamp)
                    .addParams("msg_type", type)
                    .addParams("page_no",page_no+"")
                    .addParams("page_size","20")
                    .build();

        }else {
            getRq=HttpHeaderBuider.get().url(getRequestUrl()+"/userservice/message/v2/list").addParams("userid",userid)
                    .addParams("msg_type", type)
                    .addParams("page_no",page_no+"")
                    .addParams("page_size","20")
                    .build();
        }
        return executeRequestCall(getRq,callback);
    }

    public static boolean checkMsgJump(String content_id, String contenttype, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Asks whether a message's content can still be opened. contenttype and contentid come
        // straight from the message.
        RequestCall getRq=HttpHeaderBuider.get().url(getRequestUrl()+"/userservice/message/checkIsJump")
                .addParams("contenttype", contenttype)
                .addParams("contentid", content_id)
                .build();
        return executeRequestCall(getRq,callback);
    }

    public static boolean storySearch( String keyword, String page_no, String page_size, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // page_no and page_size arrive as strings and are passed through unchanged, together with
        // the keyword and user id.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/storysearch/search")
                .addParams("userid", userid)
                .addParams("keyword", keyword)
                .addParams("page_no", page_no).addParams("page_size", page_size)
                .build();
        return executeRequestCall(build, callback);
    }

    public static boolean getSearchKey( StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // No parameters; the keyword suggestion is the same for any user.
        RequestCall getRq=HttpHeaderBuider.get().url(getRequestUrl()+"/homeservice/search/keyword")
                .build();
        return executeRequestCall(getRq,callback);
    }

    public static boolean getHotSearchKeyList(StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Hot words list without parameters.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/storysearch/hotwords")
                .build();
        return executeRequestCall(build, callback);
    }

    /**
     * 播放故事量 + 1
     *
     * @param storyid
     */
    public static boolean playCount(int storyid) {
        // The NoJump gate with a null callback means a logged-out user is not redirected and the
        // counter is simply not posted.
        if (!isCanRequestNoJump(null)) {
            return false;
        }
        final String userid = DiantiApplication.getMasterUserId();
        // post 参数
        String p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"storyid\": " + "\"" + storyid + "\"" + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/storyservice/play/counter")
                .content(p)
                .build();
        // With a null callback, executeRequestCall sends no notices and skips result handling and
        // dealWithException, so any server error here goes unhandled.
        return executeRequestCall(requeCall, null);
    }






    /**
     * 获取歌曲评论数量
     *
     * @param storyId
     * @param callback
     */
    public static boolean getCommentCount(int storyId,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // The versioned path segment is part of the address; the story id and user id are query
        // parameters.
        RequestCall getRq=HttpHeaderBuider.get().url(getRequestUrl()+"/comments/story/comment/count/v1.2.1")
                .addParams("storyid", "" + storyId)
                .addParams("userid", userid)
                .build();
        return executeRequestCall(getRq,callback);
    }


    /**
     * 获取收藏状态
     *
     * @param storyid
     * @param stringCallback
     */
    public static boolean favoriteStoryState(int storyid,StringCallbackRequestCall stringCallback) {
        // NoJump gate, so checking favourite state never opens the login screen.
        if (!isCanRequestNoJump(stringCallback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/favorite/story/state")
                .addParams("storyid", storyid + "")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(build, stringCallback);
    }


    /**
     * 收藏
     *
     * @param storyid
     * @param callback
     */
    public static boolean favoriteStory(int storyid,StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Both ids are quoted strings in the body. favoriteStoryCancel sends the identical body to
        // the cancel path.
        final String p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"storyid\": " + "\"" + storyid + "\"" + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/favorite/story")
                .content(p)
                .build();
        return executeRequestCall(requeCall, callback);
    }

    /**
     * 取消收藏
     *
     * @param storyid
     * @param callback
     */
    public static boolean favoriteStoryCancel(int storyid,StringCallbackRequestCall callback) {
        // Same body as favoriteStory against the cancel path, also behind the redirecting login
        // gate.
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        String p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"storyid\": " + "\"" + storyid + "\"" + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/favorite/story/cancel")
                .content(p)
                .build();
        return executeRequestCall(requeCall, callback);
    }


    public static boolean userReport(int storyid,StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        String p = "{\n" +
                "    \"userid\": " + "\"" + userid + "\"" + ",\n" +
                "    \"type\": " + "\"1\"" + ",\n" +
                "    \"content\":" + "\"xxxxx\"" + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/report")
                .content(p)
                .build();
        return executeRequestCall(requeCall, callback);
    }

    /**
     * @param ablumid 专辑id
     */
    public static boolean favoriteablum( String ablumid, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Uses GET with userid and ablumid as query parameters, like the cancel call below.
        RequestCall stringCallback = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/ablum/favorite")
                .addParams("userid", userid)
                .addParams("ablumid", ablumid)
                .build();
        return executeRequestCall(stringCallback, callback);
    }

    public static boolean favoriteablumList(int page_no,int page_size,StringCallbackRequestCall stringCallback) {
        if (!isCanRequestWithJump(stringCallback)) return false;
        final String userid = DiantiApplication.getMasterUserId();

        // Favourite album list with caller-supplied paging, behind the redirecting login gate.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/ablum/favorite/list")
                .addParams("userid", userid)
                .addParams("page_no", page_no+"")
                .addParams("page_size", page_size+"")
                .build();
        return executeRequestCall(requestCall, stringCallback);
    }

    public static boolean favoriteAblumCancel( String ablumid,StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // GET with the album id and user id; parameter order in the builder has no bearing on the
        // request meaning.
        RequestCall stringCallback = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/ablum/favorite/cancel")
                .addParams("ablumid", ablumid)
                .addParams("userid", userid)
                .build();
        return executeRequestCall(stringCallback, callback);
    }


    public static boolean inviteFriends( int storyid,StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // user id and story id are quoted strings.
        String p = "{\n" +
                "    \"userid\": " + "\"" + userid + "\"" + ",\n" +
                "    \"storyid\":" + "\"" + storyid + "\"" + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/marketing/invite")
                .content(p)
                .build();
        return executeRequestCall(requeCall, callback);
    }

    //查看宝盒是否被收藏
    public static boolean favoriteAblumState(String ablumid, StringCallbackRequestCall callback) {
        // Login is checked before the network gate, so a logged-out call returns false without
        // notice.
        if (!DiantiApplication.isLogined()) return false;
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall stringCallback = HttpHeaderBuider.get().url(getRequestUrl()+"/userservice/ablum/favorite/check")
                .addParams("userid",userid)
                .addParams("ablumid",ablumid)
                .build();
        return executeRequestCall(stringCallback,callback);
    }
    public static boolean ablumOpration( String ablumid ,StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // The body key is spelled alblumid, and the path ends with a slash; both are sent exactly
        // as written.
        String p = "{\n" +
                "\"userid\": " + "\"" + userid + "\"" + ",\n" +
                "\"alblumid\": " + "\"" + ablumid + "\"" + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/user/ablum/")
                .content(p)
                .build();
        return executeRequestCall(requeCall, callback);
    }

    /**
     * 获取评论列表
     *
     * @param scid     携带的评论id
     * @param pageno
     * @param pagesize
     * @param callback
     */
    public static boolean storyCommentList(String userId,int storycommentId,String scid, String pageno, String pagesize, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        RequestCall build;
        // An empty or null scid lists the story's comments by storyid. A non-empty scid lists by
        // storycommentid instead, and the story id is then not sent.
        if (TextUtils.isEmpty(scid)) {
            build = HttpHeaderBuider.get().url(getRequestUrl() + "/comments/story/comment/list/v3.5.0")
                    .addParams("storyid", storycommentId + "")
                    .addParams("userid", userId)
                    .addParams("page_no", pageno)
                    .addParams("page_size", pagesize)
                    .build();
        } else {
            build = HttpHeaderBuider.get().url(getRequestUrl() + "/comments/story/comment/list/v3.5.0")
                    .addParams("storycommentid", scid)
                    .addParams("userid", userId)
                    .addParams("page_no", pageno)
                    .addParams("page_size", pagesize)
                    .build();
        }
        return executeRequestCall(build, callback);
    }

    public static boolean storyGoodCommentList( String productid, String pageno, String pagesize, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Highlighted comments for a product; all three values arrive as strings.
        RequestCall build= HttpHeaderBuider.get().url(getRequestUrl() + "/comments/story/comment/good")
                    .addParams("productid", productid)
                    .addParams("page_no", pageno)
                    .addParams("page_size",pagesize)
                    .build();
        return executeRequestCall(build, callback);
    }


    // 课说故事点赞
    public static boolean kaishuSayPraise(int storyId,StringCallbackRequestCall callback) {
        // Login first, then network. The body carries the story id and user id as quoted strings.
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        //参数
        String p = "{\n    " +
                "\"storyid\": " + "\"" + storyId + "\"" + ",\n" +
                "    \"userid\": "+"\""+userid+"\"" +"\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/storyservice/say/story/praise")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }


    // 课说故事取消赞
    public static boolean kaishuSayCancelPraise(int storyId, StringCallbackRequestCall callback) {
        // Same ordering and body shape as kaishuSayPraise, posted to the cancel path.
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        //参数
        String p = "{\n" +
                "    \"storyid\": "+"\""+storyId+"\""+",\n" +
                "    \"userid\": "+"\""+userid+"\"" +"\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/storyservice/say/story/praise/cancel")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }
    // 普通故事/课讲故事 ----> 评论点赞
    public static boolean commentPraise(int storycommentid,int ksay,final StringCallbackRequestCall callback) {
        // Both ints are quoted, so storycommentid 12 and ksay 1 are sent as "12" and "1".
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String p = "{\n" +
                "    \"storycommentid\": " +"\""+ storycommentid + "\"" + ",\n" +
                "    \"ksay\": "  +"\""+ ksay + "\"" + ",\n" +
                "    \"userid\": "+"\""+userid+"\"" +"\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/comments/story/comment/praise/v1.2.1")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }

    // 普通故事/课讲故事 ----> 评论取消点赞
    public static boolean commentCancelPraise(String storycommentid,int ksay, StringCallbackRequestCall callback) {
        // Same body as commentPraise, but storycommentid arrives as a String here.
        if (!DiantiApplication.isLogined()) return false;
        final String userid = DiantiApplication.getMasterUserId();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        //参数
        String p = "{\n" +
                "    \"storycommentid\": " + "\"" + storycommentid + "\"" + ",\n" +
                "    \"ksay\": "  +"\""+ ksay + "\"" + ",\n" +
                "    \"userid\": "+"\""+userid+"\"" +"\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/comments/story/comment/praise/cancel/v1.2.1")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }


    /**
     * 删除自己的评论
     * @param callback
     */
    public static boolean commentDelete(int storyid, int commentid, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        if (!DiantiApplication.isLogined()) return false;
        String userid = DiantiApplication.getMasterUserId();
        // Story id, comment id and user id are all quoted.
        String p = "{\n" +
                "    \"storyid\": " + "\"" + storyid + "\"" + ",\n" +
                "    \"storycommentid\": " + "\"" + commentid + "\"" + ",\n" +
                "    \"userid\": " + "\"" + userid + "\"" + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/comments/story/comment/del")
                .content(p)
                .build();
        return executeRequestCall(requeCall, callback);
    }
    /**
     * 评论点赞状态获取
     *
     * @param comment_ids string || List<String> 传递多个点赞ids
     */
    public static boolean commentState( String comment_ids) {
        // Form-encoded POST through HttpHeaderBuider.post with no callback. A logged-out call can
        // still open the login screen, but the response is discarded.
        if (!isCanRequestWithJump(null)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall postCall = HttpHeaderBuider.post().url(getRequestUrl() + "/storyservice/comment/state")
                .addParams("userid", userid)
                .addParams("comment_ids", comment_ids)
                .build();
        return executeRequestCall(postCall, null);
    }

    /**
     * 评论回复
     *
     * @param commentMsgItem
     * @param callback
     */
    public static boolean replyComment( CommentMsgItem commentMsgItem, StringCallbackRequestCall callback) {
        // A null item returns false before the gate, so no callback notice is sent.
        if (commentMsgItem == null) return false;
        if (!isCanRequestWithJump(callback)) return false;
        // fastjson builds this body, so values are escaped by the library rather than concatenated
        // by hand.
        JSONObject jsonObject = new JSONObject();
        // A positive originuserid marks a reply to an earlier reply and adds the origin user id,
        // origin nickname and the item's replyid as originreplyid. Zero or a negative value sends
        // only the base fields. type 1 is set in both cases.
        if (commentMsgItem.originuserid > 0) {
            jsonObject.put("storycommentid", commentMsgItem.storycommentid);
            jsonObject.put("userid", commentMsgItem.replyuserid);
            jsonObject.put("replynickname", commentMsgItem.replynickname);
            jsonObject.put("comment", commentMsgItem.comment);
            jsonObject.put("originuserid", commentMsgItem.originuserid);
            jsonObject.put("originnickname", commentMsgItem.originnickname);
            jsonObject.put("originreplyid", commentMsgItem.replyid);
            jsonObject.put("type", 1);
        } else {
            jsonObject.put("storycommentid", commentMsgItem.storycommentid);
            jsonObject.put("userid", commentMsgItem.replyuserid);
            jsonObject.put("replynickname", commentMsgItem.replynickname);
            jsonObject.put("comment", commentMsgItem.comment);
            jsonObject.put("type", 1);
        }
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/comments/story/commentreply/add")
                .content(jsonObject.toJSONString())
                .build();
        return executeRequestCall(postCall, callback);
    }


    /**
     * 删除评论回复
     *
     * @param callback
     */
    public static boolean deleteCommentReply(long replyid, long scid, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser==null)return false;
        // storycommentid is the only bare number; userid and replyid are quoted.
        String p = "{\n" +
                "    \"userid\": " + "\"" + masterUser.getUserid() + "\"" + ",\n" +
                "    \"replyid\": " + "\"" + replyid + "\"" + ",\n" +
                "    \"storycommentid\": " + scid + "\n" +
                "}";
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/comments/story/commentreply/del")
                .content(p)
                .build();
        return executeRequestCall(requeCall, callback);
    }

    /**
     * 点赞消息发送
     *
     * @param sendMsgData
     * @param callback
     */
    public static boolean sendThumbsupMsg(SendMsgData sendMsgData, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        // The gate runs before this null check, so a null sendMsgData can still have produced
        // netOk on the callback.
        if (sendMsgData == null) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser==null)return false;
        // Sender id, nickname and avatar come from the current MasterUser; receiver, content and
        // message text come from sendMsgData.
        JSONObject jsobj = new JSONObject();
        jsobj.put("senderid", masterUser.getUserid());
        jsobj.put("receiverid", sendMsgData.receiverid);
        jsobj.put("contentid", sendMsgData.contentid);
        jsobj.put("sendernickname", masterUser.getNickname());
        jsobj.put("senderheadicon", masterUser.getHeadimgurl());
        jsobj.put("msgbody", sendMsgData.msgbody);
        jsobj.put("contenttype", sendMsgData.contenttype);
        // Exactly one of commenttype and msgimg is sent: commenttype when msgimg is null or empty,
        // otherwise the image.
        if (TextUtils.isEmpty(sendMsgData.msgimg))
            jsobj.put("commenttype", sendMsgData.commentType);
        else
            jsobj.put("msgimg", sendMsgData.msgimg);
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/message/thumbsup/send")
                .content(jsobj.toJSONString())
                .build();
        return executeRequestCall(requeCall, callback);
    }

    /**
     * 故事文字评论
     *
     * @param callback
     */
    public static boolean doCommendText(int storyid, String storyname, String comment, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        if (!DiantiApplication.isLogined()) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        String headimgurl = masterUser.getHeadimgurl();
        // A null or empty avatar is sent as an empty string.
        if (TextUtils.isEmpty(headimgurl))
            headimgurl = "";
        // fastjson body with type 1 for a text comment. storyid is put twice with the same value,
        // so the second put only overwrites the first.
        JSONObject jsobj = new JSONObject();
        jsobj.put("storyid", storyid);
        jsobj.put("userid", masterUser.getUserid());
        jsobj.put("nickname", masterUser.getNickname());
        jsobj.put("storyname", storyname);
        jsobj.put("headimgurl", headimgurl);
        jsobj.put("type", 1);
        jsobj.put("comment", comment);
        jsobj.put("storyid", storyid);
        RequestCall requeCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/comments/story/comment/add/v1.2.1")
                .content(jsobj.toJSONString())
                .build();
        return executeRequestCall(requeCall, callback);
    }

    /**
     * 故事语音文字评论
     *
     * @param callback
     */
    public static boolean doCommendVoice(int storyid, String storyname, String comment, int voiceDuration,StringCallbackRequestCall callback) {
        // Login first, then network, so a logged-out call returns false without notice.
        if (!DiantiApplication.isLogined()) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Reads the avatar from getMasterUser and substitutes an empty string for null.
        final String headimgurl = DiantiApplication.getMasterUser().getHeadimgurl() == null ? "" : DiantiApplication.getMasterUser().getHeadimgurl();
        // Voice comments use type 2. duration is quoted, and the remaining fields mirror the text
        // comment.
        String p = "{\n" +
                "    \"storyid\": " + "\"" + storyid + "\"" + ",\n" +
                "    \"userid\": " + "\""  + masterUser.getUserid() + "\"" + ",\n" +
                "    \"nickname\": " + "\""+ masterUser.getNickname() + "\"" + ",\n" +
                "    \"storyname\": "+ "\""+ storyname + "\"" + ",\n" +
                "    \"headimgurl\": " + "\""+ headimgurl + "\"" + ",\n" +
                "    \"comment\": " + "\""+ comment+ "\"" + ",\n" +
                "    \"duration\": " + "\""+ voiceDuration + "\"" + ",\n" +
                "    \"type\": 2\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/comments/story/comment/add/v1.2.1")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }

    /**
     *兼容老版本，已改版
     *
     * @param commentid
     */
    public static boolean commentPraise( String commentid) {
        if (!isCanRequestWithJump(null)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Form POST with no callback, so the response is discarded. A logged-out call can still
        // open the login screen.
        RequestCall postCall = HttpHeaderBuider.post().url(getRequestUrl() + "/storyservice/comment/praise")
                .addParams("userid",userid)
                .addParams("commentid",commentid)
                .build();
        return executeRequestCall(postCall, null);
    }

    /**
     *兼容老版本 已改版
     *
     */
    public static  boolean commentPraiseCancel(String commentid){
        if(!isCanRequestWithJump(null))return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Same shape as the String commentPraise, against the cancel path.
        RequestCall p = HttpHeaderBuider.post().url(getRequestUrl() + "/storyservice/story/comment/praise/cancel")
                .addParams("userid",userid)
                .addParams("commentid",commentid)
                .build();
        return executeRequestCall(p,null);
    }


    public static boolean tagGroupRecommandList( String birthday, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;

        RequestCall build;
        // A null or empty birthday is replaced by a fixed default date, so the birthday parameter
        // is present in both branches.
        if (birthday != null && !birthday.equals("")) {
            build = HttpHeaderBuider.get().url(getRequestUrl() + "/tagservice/group")
                    .addHeader("Content-Type", "application/json")
                    .addParams("birthday", birthday)
                    .build();
        } else {
            build = HttpHeaderBuider.get().url(getRequestUrl() + "/tagservice/group")
                    .addHeader("Content-Type", "application/json")
                    .addParams("birthday", "2016-01-01")
                    .build();
        }
        return executeRequestCall(build, callback);
    }

    /**
     * 推荐页，获取tag对应的故事和专辑
     *
     * @param tagid
     * @param page_no
     * @param page_size
     * @param callback
     */
    public static boolean tagRecommandStoryAndAblumList( String tagid, int page_no,int page_size, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();
        // Tag id, user id and paging are sent as query parameters.
        RequestCall build= HttpHeaderBuider.get().url(getRequestUrl() + "/tagservice/search")
                .addHeader("Content-Type", "application/json")
                .addParams("userid", userid).addParams("tagid", tagid)
                .addParams("page_no", page_no + "").addParams("page_size", page_size + "").build();
        return executeRequestCall(build, callback);
    }

    /**
     * 更多亲子列表
     *
     * @param callback
     */
    public static boolean layoutQinziMoreList( int layoutid, String type, int page_no, int page_size, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();
        // type arrives as a String; concatenating it with an empty string leaves it unchanged,
        // except that null becomes the text null.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/mmwk/home/layout/more")
                .addHeader("Content-Type", "application/json")
                .addParams("userid", userid)
                .addParams("layoutid", layoutid + "")
                .addParams("type", type + "")   //0：喜欢  1：最新
                .addParams("page_no", page_no + "")
                .addParams("page_size", page_size + "").build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean layoutStoryAndAblumList( int layoutid,String type,int page_no,int page_size,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();
        // Same parameters as layoutQinziMoreList, against the general layout path.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/layout/more")
                .addHeader("Content-Type", "application/json")
                .addParams("userid", userid)
                .addParams("layoutid", layoutid + "")
                .addParams("type", type + "")   //0：喜欢  1：最新
                .addParams("page_no", page_no + "")
                .addParams("page_size", page_size + "").build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 系统专辑列表
     */
    public static boolean govermentAblumList( String page_no, String page_size, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // System album list with string paging and no user id.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/ablumservice/sys/ablum/list")
                .addParams("page_size", page_size)
                .addParams("page_no", page_no)
                .build();
        return executeRequestCall(requestCall, callback);
    }


    /**
     * 获取随机专辑，用于登陆成功后的第一次引导
     *
     * @param callback
     */
    public static boolean ablumRandom( StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Without a MasterUser, sex 1 and a fixed birth date are sent. With one, both come from
        // the user.
        String sex = "1";
        String birth = "2008-09-20";
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser!=null){
             sex = masterUser.getSex()+"";
             birth = masterUser.getBirthday();
        }
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/ablumservice/randomness")
                .addParams("sex", sex)
                .addParams("birthday", birth)
                .build();
        return executeRequestCall(build, callback);
    }

    /**
     * 根据ablumid查找专辑
     *
     * @param ablumid
     * @param callback
     */
    public static boolean getSystemAblumBeanByAblumId( String ablumid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // ablumid is appended to the URL as a raw query string instead of through addParams.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/ablumservice/findById" + "?ablumid=" + ablumid)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 获取小知识 故事列表
     * @param column_id
     * @param page_no
     * @param order
     * @param callback
     */
    public static boolean getStoryXiaoZhiShi( int column_id, int page_no, int order, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // An order other than 0 or 1 is forced to 1. For example, order 5 is sent as 1, while 0
        // passes through.
        if (!(order==0||order==1)){
            order = 1;
        }
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/column/content" )
                .addParams("columnid",column_id+"")
                .addParams("userid", userid )
                .addParams("order",order+"")
                .addParams("page_no",page_no+"")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 获取小知识 基础信息
     * @param columnid
     * @param callback
     */
    public static boolean getStoryXiaoBaseInfo( int columnid,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();

        // Column base data for the given column id and user.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/column" )
                .addParams("columnid",columnid+"")
                .addParams("userid", userid )
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 获取小知识 日历信息
     * @param columnid
     * @param date
     * @param callback
     * @return
     */
    public static boolean getStoryXiaoCardInfo( int columnid, String date, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // date is forwarded exactly as the caller formats it.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/column/card")
                .addParams("columnid",columnid+"")
                .addParams("userid", userid )
                .addParams("date",date)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean subscribeXiaozhishi( int columnid,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        //参数
        final String memberId = DiantiApplication.getMasterUserId();
        // columnid and userid are both bare numbers in the body, so the user id must be numeric
        // text. Only the network gate is applied.
        String p  = "{\n" +
                "    \"columnid\":"+columnid+",\n" +
                "    \"userid\":"+memberId+"\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/column/subscribe")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }



    /**
     * 获取故事详情
     *
     * @param storyid
     * @param callback
     */
    public static boolean getStoryInfo( int storyid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // The story id is sent under the name id.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/storyservice/story/findbyid")
                .addParams("id",storyid+"")
                .addParams("userid", userid )
                .build();
        return executeRequestCall(requestCall, callback);
    }


    public static boolean getShortShareUrl( String originurl, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String p = "{\n" +
                "    \"originurl\": " + "\"" + originurl + "\"" + "\n" +
                "}";
        // Posts to getShortCreateUrl, so the dtstory.shorturl property and url_value choose the
        // host, not getRequestUrl.
        RequestCall build = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getShortCreateUrl())
                .content(p)
                .build();
        return executeRequestCall(build, callback);
    }

    /**
     * 获取轮播广告列表
     *
     * @param callback
     */
    public static boolean adList( StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        String userid = DiantiApplication.getMasterUserId();
        // Banner advertisement list for the home page, keyed by user id.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/adver/list")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    // 亲子频道轮播图
    public static boolean admmwkList( StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();
        // Banner list for the mmwk section, keyed by user id.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl()+"/product/mmwk/index/banner")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    //获取专题详情
    public static boolean getSpecialDetails(int  specialid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl()+ "/special")
                .addParams("userid", userid)
                .addParams("specialid", String.valueOf(specialid))
                .build();
        return executeRequestCall(requestCall, callback);
    }
    /*** 获取感兴趣标签  */
    public static boolean getInterestTag(StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        String userid = DiantiApplication.getMasterUserId();
        // Interest tags for the current user.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/interestTag/list")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }
    /*** 保存最感兴 标签  */
    public static boolean saveInterestTag(String tagIds, StringCallbackRequestCall callback){
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        //post 参数
        String userid = DiantiApplication.getMasterUserId();
        String p;
        p = "{\n" +
                "    \"userid\": " + "\"" + userid + "\"" + ",\n" +
                "    \"tagids\": " + "\"" + tagIds + "\"" + "\n" +
                "}";
        String servicepath = "/userservice/interestTag/save";
        // Posted through postStringNoCache instead of postString. tagIds is one quoted string.
        RequestCall build = HttpHeaderBuider.postStringNoCache()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        return executeRequestCall(build, callback);
    }

    //vip界面用轮播图
    public static boolean vipBanner( StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))  return false;
        String userid = DiantiApplication.getMasterUserId();
        // Query parameter userid on the mmwk recommend list; it is added before the URL in the
        // builder chain.
        RequestCall requestCall = HttpHeaderBuider.get()
                .addParams("userid",userid)
                .url(getRequestUrl() + "/product/mmwk/detail/recommendlist")
                .build();
        return executeRequestCall(requestCall, callback);
    }


   //获取首页会员推荐
   public static boolean getHomeVipList(StringCallbackRequestCall callback) {
       if (!isCanRequestOnlyNetWithTip(callback))  return false;
       final String userid = DiantiApplication.getMasterUserId();
       // Member product recommendations for the home page.
       RequestCall requestCall = HttpHeaderBuider.get()
               .url(getRequestUrl() + "/homeservice/product/recommend")
               .addParams("userid", userid)
               .build();
       return executeRequestCall(requestCall, callback);
   }
    //首页 获取故事navigation bar  根据生日获取default
    public static boolean getHomeStoryNavList(StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        String birthday = "";
        // Without a MasterUser the birthday parameter is sent as an empty string.
        if (masterUser!=null){
            birthday = masterUser.getBirthday();
        }
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/homeservice/nav/list")
                .addParams("birthday", birthday)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    //首页 获取亲子navigation bar
    public static boolean getHomeQinziNavList(StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        String userid = DiantiApplication.getMasterUserId();
        // Navigation list for the mmwk tab, keyed by user id.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/homeservice/mmwk/nav/list")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /*  UFO  */
    public static boolean getUFOInfo(StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        // No parameters are sent.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/homeservice/home/ufo")
                .build();
        return executeRequestCall(requestCall, callback);
    }
    //每日推荐 接口

    public static boolean dayRecommend(int pageno, int pagesize, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        String userId = "";
        String sex="";
        String birthday = "";
        // Logged-out users send empty userid, sex and birthday. Logged-in users send all three
        // from MasterUser.
        if (DiantiApplication.isLogined()){
            userId = DiantiApplication.getMasterUser().getUserid();
            sex = ""+DiantiApplication.getMasterUser().getSex();
            birthday = DiantiApplication.getMasterUser().getBirthday();
        }
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/day/recommend")
                .addParams("userid", userId)
                .addParams("birthday", birthday)
                .addParams("sex", sex)
                .addParams("page_no", "" + pageno)
                .addParams("page_size", "" + pagesize)
                .build();
        return executeRequestCall(requestCall, callback);
    }


    //  第一屏的接口 分页参数未使用
    public static boolean homeFixableLayout(int pageNO, int pageSize, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        final String userId = DiantiApplication.getMasterUserId();
        // Only userid is sent.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/layout")
                .addParams("userid", userId)
                .build();
        return executeRequestCall(build, callback);
    }
    //首页 第一屏的点了更多 加载数据的接口
    public static boolean homeFixableLayoutNextPage(int pageNO, int pageSize, int layoutid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        // A layoutid of -1 returns false, but only after the gate has already reported netOk.
        if (layoutid==-1) return false;
        final String userId = DiantiApplication.getMasterUserId();
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/layout/content")
                .addParams("userid", userId)
                .addParams("layoutid", layoutid+"")
                .addParams("page_no", "" + pageNO)
                .addParams("page_size", "" + pageSize)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    //首页 第一屏的点了更多 暂时使用 获取专辑 我玩课帮专辑和送花专辑
    public static boolean homeMybuyFlower(boolean isSupportNotLogin, int layoutid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetNoTip(callback)) return false;
        if (layoutid==-1) return false;
        // When isSupportNotLogin is true, a logged-out user gets false. When it is false, the call
        // goes ahead whatever the login state. No page parameters are sent.
        if (isSupportNotLogin){
            if (!DiantiApplication.isLogined()) return false;
        }
        final String userId = DiantiApplication.getMasterUserId();
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/homeservice/layout/content")
                .addParams("userid", userId)
                .addParams("layoutid", layoutid+"")
                .build();
        return executeRequestCall(requestCall, callback);
    }
   //首页 睡前 是否绑定
   public static boolean beforeSleepSet(StringCallbackRequestCall callback) {
       if (!isCanRequestOnlyNetWithTip(callback)) return false;
       // curr_date comes from CommonUtils.getCurrentSleetSetDay; no user id is sent.
       String currDate = CommonUtils.getCurrentSleetSetDay();
       RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/storyservice/story/beforesleep")
               .addParams("curr_date", currDate)
               .build();
       return executeRequestCall(requestCall, callback);
   }
   //判断当前是否设置过兴趣标签
   public static boolean interestTagIsSet(StringCallbackRequestCall callback) {
       // NoJump gate, so checking tag status never opens the login screen.
       if (!isCanRequestNoJump(callback)) return false;
       final String userId = DiantiApplication.getMasterUserId();
       String currDate = CommonUtils.getCurrentSleetSetDay();
       RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/interestTag/userStatus")
               .addParams("userid", userId)
               .build();
       return executeRequestCall(requestCall, callback);
   }
    /**
     * 获取userindex
     */
    public static boolean userIndex(StringCallbackRequestCall callback) {
        // NoJump gate; the user index is fetched only for a logged-in user with network.
        if (!isCanRequestNoJump(callback)) return false;
        final String userId = DiantiApplication.getMasterUserId();
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/user/index")
                .addParams("userid", userId)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 更改头像
     */
    public static boolean headimgUpdate(String headimgurl, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        String userid = DiantiApplication.getMasterUserId();
        // Posted through postStringNoCache. Both values are quoted.
        String p = "{\n" +
                "    \"userid\": " + "\"" + userid + "\"" + ",\n" +
                "    \"headimgurl\": " + "\"" + headimgurl + "\"" + "\n" +
                "}";
        String servicepath = "/userservice/headimg/update";
        RequestCall build = HttpHeaderBuider.postStringNoCache()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + servicepath)
                .content(p)
                .build();
        return executeRequestCall(build, callback);
    }

    /**
     * 绑定手机号
     */
    public static boolean bindPhone(String mobile, String smscode, String openid, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        // A missing user or an empty user id returns false after the gate has already reported
        // netOk.
        if (masterUser == null) return false;
        String userId = masterUser.getUserid();
        if (TextUtils.isEmpty(userId)) return false;
        // The mobile number goes under bindtype and openid under content. All four values are
        // quoted.
        final String params = "{\"userid\":\"" + userId
                + "\",\"bindtype\":\"" + mobile + "\",\"smscode\":\"" + smscode +
                "\",\"content\":\"" + openid + "\"}";
        RequestCall requestCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/userservice/user/bind")
                .mediaType(MediaType.parse("application/json"))
                .content(params)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 修改 手机号/微信号/qq号
     */
    public static boolean modifyAccountNum(String type, String content, String smscode, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser == null) return false;
        String userId = masterUser.getUserid();
        if (TextUtils.isEmpty(userId)) return false;
        // The signature hashes the user id and new content, for example 42 and abc hashing 42_abc,
        // with no case change.
        String sign = CommonUtils.md5(userId + "_" + content);
        final String params = "{\"userid\":\"" + userId
                + "\",\"type\":\"" + type + "\",\"sign\":\"" + sign +
                "\",\"smscode\":\"" + smscode + "\",\"content\":\"" + content + "\"}";
        RequestCall requestCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/userservice/unible/update")
                .mediaType(MediaType.parse("application/json"))
                .content(params)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /**
     * 是否是推广人员
     */
    public static boolean publisherState(StringCallbackRequestCall callback) {
        if (!isCanRequestNoJump(callback)) return false;
        // A missing MasterUser returns false after the NoJump gate has reported netOk.
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser == null) return false;
        String userId = masterUser.getUserid();
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/marketing/agent")
                .addParams("userid", userId)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean shouyiList(int pageNum, StringCallbackRequestCall callback) {
        if (!isCanRequestNoJump(callback)) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser == null) return false;
        String userId = masterUser.getUserid();
        // The profit list uses a page size fixed at 15.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/marketing/profit")
                .addParams("userid", userId)
                .addParams("page_no", pageNum + "")
                .addParams("page_size", "15")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean performanceList(StringCallbackRequestCall callback) {
        if (!isCanRequestNoJump(callback)) return false;
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser == null) return false;
        String userId = masterUser.getUserid();
        // Score summary for the user, with no paging.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/marketing/score")
                .addParams("userid", userId)
                .build();
        return executeRequestCall(requestCall, callback);
    }


    //导航页
    public static boolean navStoryBeanList( int pageNo,int pageSize,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();
        // Newest stories with caller-supplied paging.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/storyservice/story/list/newest")
                .addParams("userid", userid)
                .addParams("page_no", pageNo + "")
                .addParams("page_size", pageSize + "")
                .build();
        return executeRequestCall(build, callback);
    }


    //专辑
    public static boolean userCreateAblumStoryBeanList(String ablumId, String pageNo, String pageSize, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();

        // Only ablumtype 1, userid and ablumId are sent.
        RequestCall build = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/ablum/storylist")
                .addParams("ablumtype", "1")
                .addParams("userid", userid)
                .addParams("ablumid", ablumId).build();
        return executeRequestCall(build, callback);
    }

    /**
     * 标签对应的故事列表
     *
     * @param tagId
     * @param pageNo
     * @param pageSize
     * @param queryablum
     * @param callback
     */
    public static boolean tagStoryBeanList( String tagId, int pageNo,int pageSize, boolean queryablum, StringCallbackRequestCall callback) {
            if (!isCanRequestOnlyNetWithTip(callback))
            return false;
            // queryablum is sent as the text true or false.
            RequestCall request = HttpHeaderBuider.get().url(getRequestUrl() + "/storyservice/story/list")
                    .addParams("type", "tag")
                    .addParams("id", tagId)
                    .addParams("queryablum", String.valueOf(queryablum))
                    .addParams("page_no", "" + pageNo)
                    .addParams("page_size", "" + pageSize)
                    .build();
            return executeRequestCall(request,callback);
    }

    /**
     * 新版标签详情页 暂无页签概念 只有故事列表
     *
     * @param tagid
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static boolean tagNewStoryBeanList( String tagid, int pageNo,int pageSize, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String userid = DiantiApplication.getMasterUserId();
        // Tag story list with user id and paging.
        RequestCall request = HttpHeaderBuider.get().url(getRequestUrl() + "/tagservice/story/list")
                .addParams("userid",userid)
                .addParams("tagid", tagid)
                .addParams("page_no", "" + pageNo)
                .addParams("page_size", "" + pageSize).build();
        return executeRequestCall(request,callback);
    }

    public static boolean getUserCreateAblumBeanByAblumId(Context context, String ablumId, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))  return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Same query parameters as userCreateAblumStoryBeanList, against the v2 path.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/userservice/ablum/storylistv2")
                .addParams("ablumtype", "1")
                .addParams("userid", userid )
                .addParams("ablumid",ablumId)
                .build();

        return executeRequestCall(requestCall, callback);
    }

    // get请求
    public static void get1() {

        HttpHeaderBuider
                .get()
                .url("http://www.csdn.net/")
                .addParams("username", "sampleuser")
                .addParams("password", "123")
                .build()
                .execute(new StringCallbackImpl() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });


    }

    public static void post1(String url) {

        HttpHeaderBuider
                .post()
                .url(url)
                .addParams("username", "sampleuser")
                .addParams("password", "123")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });

    }


    public static void postJson(String url) {
        try {
            HttpHeaderBuider
                    .postString()
                    .url(url)
                    .build()
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * download
     *
     * @param fileCallBack
     */
    public static void downloadFile(Context context, String fileUrl, String localDirName, final FileCallBack fileCallBack) {
        // An empty or null URL returns quietly, and the callback hears nothing.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        // Prefers external cache storage and falls back to the internal cache directory when
        // external storage is unavailable.
        File cacheDir = context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir();
        File localdir = new File(cacheDir.getAbsolutePath(), localDirName);
        // mkdir creates only the last level, which is enough because the Android cache directory
        // returned above already exists.
        if (!localdir.exists()) {
            localdir.mkdir();
        }
        // The file name is the URL tail from the last slash, slash included. A URL ending in
        // /x/a.mp3 gives localdir followed by /a.mp3.
        File tempfile = new File(localdir.getAbsolutePath() + fileUrl.substring(fileUrl.lastIndexOf("/")));
        // Any old copy is deleted so the download writes a fresh file.
        if (tempfile.exists()) {
            tempfile.delete();
        }
        HttpHeaderBuider
                .get()
                .url(fileUrl)
                .build()
                .execute(new FileCallBack(localdir.getAbsolutePath(), tempfile.getName()) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        if (fileCallBack != null) {
                            fileCallBack.inProgress(progress, total, id);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (fileCallBack != null) {
                            fileCallBack.onError(call, e, id);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (fileCallBack != null) {
                            fileCallBack.onResponse(response, id);
                        }
                    }
                });
    }
    public static void downloadBanduFile(Context context, String fileUrl, int banduId, int recordId,final FileCallBack fileCallBack) {
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        // BanduRecordFileDirUtil supplies the per-record directory for banduId and recordId. The
        // URL tail keeps its leading slash, which joins it to that directory string.
        String recordFileDirName = BanduRecordFileDirUtil.createRecordItemDir(context, banduId, recordId);
        File localRecordFile = new File(recordFileDirName +fileUrl.substring(fileUrl.lastIndexOf("/")));
        if (localRecordFile.exists()) {
            localRecordFile.delete();
        }
        // Same forwarding wrapper as downloadFile, writing into the record directory.
        HttpHeaderBuider.get().url(fileUrl).build().execute(new FileCallBack(recordFileDirName, localRecordFile.getName()) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        if (fileCallBack != null) {
                            fileCallBack.inProgress(progress, total, id);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (fileCallBack != null) {
                            fileCallBack.onError(call, e, id);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (fileCallBack != null) {
                            fileCallBack.onResponse(response, id);
                        }
                    }
                });
    }

    //获取用户VIP权益
    public static boolean getUserRightsInfo( StringCallbackRequestCall callback) {
        if (!isCanRequestNoJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Built with getNoCache, unlike the get builder used by the other reads.
        RequestCall requestCall = HttpHeaderBuider.getNoCache().url(getRequestUrl() + "/userservice/vip/info")
                .addParams("userid", userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }
    /**
     * 微信登录 /登录服务
     */
    public static boolean loginByWechat( LoginformParamWeixin mLoginformParamWeiXin, String sex,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        String originParam = "";
        // Changes the caller's LoginformParamWeixin by setting appid, channel and sex before
        // fastjson serialises it.
        mLoginformParamWeiXin.setAppid(DeviceUtils.getAppId());
        mLoginformParamWeiXin.setChannelid(ChannelUtils.getUmengChannel());
        mLoginformParamWeiXin.setSex(sex);
        originParam = JSONObject.toJSON(mLoginformParamWeiXin).toString();
        // Wraps the form as the loginform member and passes the whole text through
        // CommonNetRepUtil.aesEncoderParams. The encoded text becomes the request body.
        String params = "{\"loginform\":" + originParam + "}";
        String aesEncoderParams = CommonNetRepUtil.aesEncoderParams(params);
        RequestCall build = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/loginservice/wechat/login")
                .mediaType(MediaType.parse("application/json"))
                .content(aesEncoderParams)
                .build();
        return executeRequestCall(build, callback);
    }
    /**
     * 手机登录 /登录服务
     */
    public static boolean loginByMobile( String mobile, String smscode,StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // The mobile number goes through EncodeUtils.getEncodeMobile before entering the body. The
        // whole body is then encoded the same way as the other login call.
        final String encodeMobile = EncodeUtils.getEncodeMobile(mobile);
        final String channelid = ChannelUtils.getUmengChannel();
        final String appId = DeviceUtils.getAppId();
        final String sc = smscode;
        String postBody = "{\n" +
                "  \"loginform\": {\n" +
                "    \"appid\": \"" + appId +"\",\n" +
                "    \"channelid\": \"" + channelid +"\",\n" +
                "    \"mobile\": \"" + encodeMobile +"\",\n" +
                "    \"smscode\": \"" + sc +"\"\n" +
                "  }\n" +
                "}";
        String aesEncoderParams = CommonNetRepUtil.aesEncoderParams(postBody);
        RequestCall build = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/loginservice/mobile/login")
                .mediaType(MediaType.parse("application/json"))
                .content(aesEncoderParams)
                .build();
        return executeRequestCall(build, callback);
    }

    public static boolean getValidateCode( String mobile, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // The SMS code request sends the mobile number in the same encoded form as loginByMobile.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/loginservice/getsmscode")
                .addHeader("Content-Type", "application/json")
                .addParams("mobile", EncodeUtils.getEncodeMobile(mobile))
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean userUpdate( String nickname, String sex, String birthday, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback))
            return false;
        String masterUserId = DiantiApplication.getMasterUserId();
        // fastjson builds the body; sex and birthday are sent as the strings given.
        JSONObject o = new JSONObject();
        o.put("userid",masterUserId);
        o.put("nickname",nickname);
        o.put("sex",sex);
        o.put("birthday",birthday);
        RequestCall requestCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/userservice/user/update")
                .mediaType(MediaType.parse("application/json"))
                .content(o.toString())
                .build();
        return executeRequestCall(requestCall, callback);
    }

    public static boolean userFlavorStoryBeanList(Context mContext,int pageNum,int pageSize,StringCallbackRequestCall callback){
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();

        // Favourite stories with type userfavorite and caller paging.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/story/list")
                .addParams("type", "userfavorite")
                .addParams("userid", userid)
                .addParams("page_no",pageNum+"")
                .addParams("page_size",pageSize+"")
                .build();
        return executeRequestCall(requestCall, callback);
    }

    //获取用户收藏Mmwk列表
    public static boolean userFlavorMmwkList( Context mContext, int pageNum, int pageSize, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Same parameters as userFlavorStoryBeanList, against the mmwk list path.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/mmwk/list")
                .addParams("type", "userfavorite")
                .addParams("userid", userid)
                .addParams("page_no",pageNum+"")
                .addParams("page_size",pageSize+"")
                .build();
        return executeRequestCall(requestCall, callback);
    }


    public static boolean userAblumStoryList(int page_no, int page_size, StringCallbackRequestCall stringCallbackRequestCall){
        if (!isCanRequestWithJump(stringCallbackRequestCall))  return false;
        final String userid = DiantiApplication.getMasterUserId();
        // The user's custom albums with paging.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/userservice/ablum/custom/list")
                .addHeader("Content-Type", "application/json")
                .addParams("userid", userid )
                .addParams("page_no",page_no + "")
                .addParams("page_size", page_size + "")
                .build();
        return executeRequestCall(requestCall, stringCallbackRequestCall);
    }


    public static boolean searchMoreAblumStoryList( String keyword, int page_no, int page_size, StringCallbackRequestCall stringCallbackRequestCall) {
        if (!isCanRequestOnlyNetWithTip(stringCallbackRequestCall))
            return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Album search results beyond the first set, keyed by keyword.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/storysearch/searchAblumMore")
                .addHeader("Content-Type", "application/json")
                .addParams("keyword",keyword)
                .addParams("userid", userid )
                .addParams("page_no",page_no+"")
                .addParams("page_size",page_size + "")
                .build();
        return executeRequestCall(requestCall, stringCallbackRequestCall);
    }

    /**
     * 获取更多故事专辑根据tagId
     * @param tagId
     * @param page_no
     * @param page_size
     * @param callback
     */
    public static boolean moreAblumStoryList(String tagId, int page_no, int page_size, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback)) return false;
        final String userid = DiantiApplication.getMasterUserId();
        // Albums for a tag with paging.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/tagservice/album/page")
                .addHeader("Content-Type", "application/json")
                .addParams("tagid",tagId)
                .addParams("userid", userid )
                .addParams("page_no",page_no+"")
                .addParams("page_size",page_size + "")
                .build();
        return executeRequestCall(requestCall, callback);
    }


    // 根据用户id 获取默认名字
    public static boolean getNextAblumName( String userid, StringCallbackRequestCall callback){
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // userid is appended raw to the query string.
        RequestCall requestCall = HttpHeaderBuider.get().url(getRequestUrl() + "/userservice/ablum/getautoname" + "?userid=" + userid)
                .build();
        return executeRequestCall(requestCall, callback);
    }
    //根据ablum名称 验证是否存在同名宝盒
    public static boolean validateAblumNameSame( String userid, String ablumname, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetWithTip(callback))
            return false;
        // Checks whether the user already has an album with this name.
        RequestCall requestCall = HttpHeaderBuider.get()
                .url(getRequestUrl() + "/userservice/ablum/nameexists")
                .addHeader("Content-Type", "application/json")
                .addParams("userid", userid)
                .addParams("ablumname", ablumname)
                .build();
        return executeRequestCall(requestCall, callback);
    }

    /*  专辑相关操作接口  */
    public static boolean ablumAction( String albumid, String ablumname, String action, List<StoryBean> storyBeanList, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        ArrayList<CreatAblumListItemBean> creatAblumListItemBeans=new ArrayList<CreatAblumListItemBean>();

        if (storyBeanList!=null){
            // Each StoryBean becomes a list item with storyid and repeatcount as strings. For
            // example, story 12 repeated 3 times gives storyid "12" and repeatcount "3".
            for (int i=0;i<storyBeanList.size();i++){
                StoryBean storyBean = storyBeanList.get(i);
                CreatAblumListItemBean creatAblumListItemBean=new CreatAblumListItemBean();
                creatAblumListItemBean.setStoryid(String.valueOf(storyBean.getStoryid()));
                creatAblumListItemBean.setRepeatcount(""+ storyBean.getRepeatcount());
                creatAblumListItemBeans.add(creatAblumListItemBean);
            }
        }
        String masterUserId = DiantiApplication.getMasterUserId();
        JSONObject jsobj = new JSONObject();
        jsobj.put("userid",masterUserId);
        jsobj.put("ablumid",albumid);
        jsobj.put("ablumname",ablumname);
        // A non-empty list is sent for any action. With no stories, only the update action sends
        // an explicit empty list; create and delete leave the key out.
        if (creatAblumListItemBeans!=null&&creatAblumListItemBeans.size()>0){
            jsobj.put("list",creatAblumListItemBeans);
        } else {
          if (action.equals(ABLUM_CREATE)){
          } else if (action.equals(ABLUM_UPDATE)){
              jsobj.put("list",new ArrayList<CreatAblumListItemBean>());
          } else if (action.equals(ABLUM_DELETE)){

          }
        }

        // action becomes the last path segment, so it has to be one of the ABLUM_ constants for
        // the path to match.
        RequestCall requestCall = HttpHeaderBuider.postString()
                    .url(getRequestUrl() + "/userservice/ablum/" + action)
                    .mediaType(MediaType.parse("application/json"))
                    .content(jsobj.toString())
                    .build();
        return executeRequestCall(requestCall,callback);
    }

    /* 添加歌曲到自建宝盒 */
    public static boolean addStoryToAblumAction(String userId, String ablum_Id, ArrayList<CreatAblumListItemBean> storyList, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        JSONObject jsobj = new JSONObject();
        jsobj.put("userid",userId);
        jsobj.put("ablumid",ablum_Id);
        // The list key is left out when storyList is null or empty.
        if (storyList!=null&&storyList.size()>0){
            jsobj.put("list",storyList);
        }
        RequestCall requestCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/userservice/ablum/appendstory")
                .mediaType(MediaType.parse("application/json"))
                .content(jsobj.toString())
                .build();
        return executeRequestCall(requestCall,callback);
    }


    // 支付 华为
    public static boolean chargeHuawei(String money, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;

      // An empty amount returns false after the gate has already reported netOk. The body matches
      // chargeWechat with paytype 8 and the signature computed inline.
      if (TextUtils.isEmpty(money)) return false;
        String userid = DiantiApplication.getMasterUser().getUserid();
        String p = "{\n" +
                "    \"userid\": " + userid + ",\n" +
                "    \"paymoney\": " + money + ",\n" +
                "    \"accounttype\": 2,\n" +
                "    \"channelmsg\": \"android\",\n" +
                "    \"spbillcreateip\": " + "\"" + DeviceUtils.getIpAddress() + "\"" + ",\n" +
                "    \"sign\": " + "\"" + CommonUtils.md5(userid + "_" + money).toUpperCase() + "\"" + ",\n" +
                "    \"paytype\": 8\n" +
                "}";
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/recharge/pay/place")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }


    // 下单 华为
    public static boolean doOrderHuawei(String productId, int usercouponid, int buyedcount, String message, StringCallbackRequestCall callback) {
        if (!isCanRequestWithJump(callback)) return false;
        // Mirror of doOrderWechat with paytype 8, with the signature computed inline.
        String userid = DiantiApplication.getMasterUser().getUserid();
        String p = "";
        if (buyedcount >= 1 && !TextUtils.isEmpty(message)) {
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + DeviceUtils.getIpAddress() + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + CommonUtils.md5(userid + "_" + productId).toUpperCase() + "\"" + ",\n" +
                    "    \"buyedcount\": " + buyedcount + ",\n" +
                    "    \"message\": \"" + message + "\",\n" +
                    "    \"datafrom\": 3,\n" +
                    "    \"paytype\": 8\n" +
                    "}";
        } else {
            p = "{\n" +
                    "    \"userid\": " + userid + ",\n" +
                    "    \"usercouponid\": " + usercouponid + ",\n" +
                    "    \"productid\": " + productId + ",\n" +
                    "    \"channelmsg\": \"android\",\n" +
                    "    \"spbillcreateip\": " + "\"" + DeviceUtils.getIpAddress() + "\"" + ",\n" +
                    "    \"sign\": " + "\"" + CommonUtils.md5(userid + "_" + productId).toUpperCase() + "\"" + ",\n" +
                    "    \"paytype\": 8\n" +
                    "}";
        }
        RequestCall postCall = HttpHeaderBuider.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(getRequestUrl() + "/userservice/order/place")
                .content(p)
                .build();
        return executeRequestCall(postCall, callback);
    }
    /**
     * 获取token
     */
    public static boolean getToken(StringCallbackRequestCall requestCallBack) {
        // Only the network gate is applied. The appid, channel and platform JSON is encoded with
        // aesEncoderParams, and errorcodeReGetToken depends on the shape of this call's response.
        if (!isCanRequestOnlyNetWithTip(requestCallBack))
            return false;
        JSONObject params = new JSONObject();
        params.put("appid",DeviceUtils.getAppId());
        params.put("channelmsg",DeviceUtils.getChannelmsg());
        params.put("platform",DeviceUtils.getPlatform());
        String postParams = params.toString();
        String encodeNeParams = CommonNetRepUtil.aesEncoderParams(postParams);
        RequestCall build = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/appinitservice/generate/platformtoken")
                .mediaType(MediaType.parse("application/json"))
                .content(encodeNeParams)
                .build();
        return executeRequestCall(build,requestCallBack);
    }

    /**
     * 获取device_id
     */
    public static boolean getDeviceid(StringCallbackRequestCall requestCallBack) {
        if (!isCanRequestOnlyNetWithTip(requestCallBack))
            return false;
        final String clientChannelId = ChannelUtils.getUmengChannel();
        final String appId = DeviceUtils.getAppId();
        final String phoneDevicecode = DeviceUtils.getDeviceIdSameImei(DiantiApplication.context);
        final String phonemodel = DeviceUtils.getDeviceModel();
        final String sysversion = DeviceUtils.getVersionSDK();
        final String appversion = DeviceUtils.getVersionNameWithV();

        final String channelmsg = DeviceUtils.getChannelmsg();
        final String platform = DeviceUtils.getPlatform();

        // Sends device and app details as plain fastjson JSON, without the encoding that getToken
        // and requestInitialize apply.
        JSONObject params = new JSONObject();
        params.put("channelid",clientChannelId);
        params.put("appid",appId);
        params.put("phonedevicecode",phoneDevicecode);
        params.put("phonemodel",phonemodel);
        params.put("sysversion",sysversion);
        params.put("appversion",appversion);
        params.put("channelmsg",channelmsg);
        params.put("platform",platform);

        //post 参数
        String postParams = params.toString();
        RequestCall postCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/appinitservice/generate/deviceid")
                .mediaType(MediaType.parse("application/json"))
                .content(postParams)
                .build();
        return executeRequestCall(postCall,requestCallBack);
    }

    /**
     * 获取sessioncode
     */
    public static boolean getSessionCode(String deviceid, StringCallbackRequestCall requestCallBack) {
        if (!isCanRequestOnlyNetWithTip(requestCallBack))
            return false;
        final String channelmsg = DeviceUtils.getChannelmsg();
        final String platform = DeviceUtils.getPlatform();

        // deviceid is supplied by the caller, and the body is plain JSON.
        JSONObject params = new JSONObject();
        params.put("deviceid",deviceid);
        params.put("channelmsg",channelmsg);
        params.put("platform",platform);

        //post 参数
        String postParams = params.toString();
        RequestCall postCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/appinitservice/generate/sessioncode")
                .mediaType(MediaType.parse("application/json"))
                .content(postParams)
                .build();
        return executeRequestCall(postCall,requestCallBack);
    }
        /**
         * 初始化接口
         */
    public static boolean requestInitialize(StringCallbackRequestCall requestCallBack) {
        if (!isCanRequestOnlyNetWithTip(requestCallBack))
            return false;
        final String clientChannelId = ChannelUtils.getUmengChannel();
        final String phoneDevicecode = DeviceUtils.getDeviceIdSameImei(DiantiApplication.context);
        final String phonemodel = DeviceUtils.getDeviceModel();
        final String sysversion = DeviceUtils.getVersionSDK();
        final String appversion = DeviceUtils.getVersionNameWithV();
        final String appId = DeviceUtils.getAppId();
        final String channelmsg = DeviceUtils.getChannelmsg();
        final String platform = DeviceUtils.getPlatform();

        // Same device fields as getDeviceid, encoded with aesEncoderParams before posting.
        JSONObject params = new JSONObject();
        params.put("channelid",clientChannelId);
        params.put("phonedevicecode",phoneDevicecode);
        params.put("phonemodel",phonemodel);
        params.put("sysversion",sysversion);
        params.put("appversion",appversion);
        params.put("appid",appId);
        params.put("channelmsg",channelmsg);
        params.put("platform",platform);
        //post 参数
        String postParams = params.toString();
        String encodeNeParams = CommonNetRepUtil.aesEncoderParams(postParams);
        Log.e("HttpRequest", "postParams=" + encodeNeParams);
        RequestCall postCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/appinitservice/generate/initialize")
                .mediaType(MediaType.parse("application/json"))
                .content(encodeNeParams)
                .build();
        return executeRequestCall(postCall,requestCallBack);
    }

    /**
     * 日志接口
     */
    public static boolean accesslogs(String postParams, StringCallbackRequestCall callback) {
        if (!isCanRequestOnlyNetNoTip(callback))
            return false;
        // postParams is sent verbatim behind the NoTip gate.
        RequestCall postCall = HttpHeaderBuider.postString()
                .url(getRequestUrl() + "/appinitservice/accesslogs")
                .mediaType(MediaType.parse("application/json"))
                .content(postParams)
                .build();
        return executeRequestCall(postCall, callback);
    }
}
