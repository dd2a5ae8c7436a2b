/*
 * Hosts an in-app web page in a WebView and links it to native screens and sharing. Before the
 * layout is built, the incoming URL's query parameters are packed into one Base64 JSON data
 * parameter. initView then configures the WebView, installs the jscontrol bridge and loads the
 * page. Page script calls the bridge to open native screens, request app and user info, or hand
 * over share parameters, and UI work is posted to mHandle. There are two sets of share fields, one
 * for the title-bar share button and one for shares opened by the page; isRightTopShare picks
 * which set doshare, the save action and the result callbacks read, and results go back to the
 * page as javascript: calls to HybridFunc functions.
 */
package com.telrolin.dtstory.pages.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.event.UnLockSuccessRefrshEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.bandu.RecordBeginActivity;
import com.telrolin.dtstory.pages.charge.KBBalanceActivity;
import com.telrolin.dtstory.pages.exchange.ExchangeActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.mybuyed.MyOrderActivity;
import com.telrolin.dtstory.pages.mycoupon.MyCouponActivity;
import com.telrolin.dtstory.pages.mylipin.MyLiPinKaActivity;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.simple.CurrentVersionActivity;
import com.telrolin.dtstory.pages.simple.MoreWorksListActivity;
import com.telrolin.dtstory.pages.simple.WorksDetailInfoActivity;
import com.telrolin.dtstory.pages.special.SpecialActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.Base64Local;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.ChannelUtils;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.TokenUtil;
import com.telrolin.dtstory.utils.UrlParseUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app公共h5容器
 */

public class CommonWebviewActivity extends KSAbstractActivity {

    /**
     * Intent extra keys, read in setContentViewBefore and written by the static startActivity
     * launcher.
     */
    public static final String WEB_URL = "web_url";
    public static final String TITLE_NAME = "title_name";
    /**
     * Default page, loaded when the intent has no extras; setContentViewBefore may replace it with
     * the rewritten data URL.
     */
    private String mUrl = "http://www.mainsite.example/";
    /**
     * Shown in the title bar until the page reports its own title, and always returned as the
     * analytics page name.
     */
    private String mTitle = "示例学堂";
    private TextView mTitleTv;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mShareIcon;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * where views and the WebView may be touched. Bridge methods need it because they are called
     * on a WebView thread, not the main thread.
     */
    private Handler mHandle = new Handler();
    /**
     * Set by appToLogin and refreshPage. onResume consumes it once by re-sending app info and
     * reloading the page, then clears it.
     */
    private boolean isTestOk;//回到页面时需刷新
    private String shareTitle;//分享主题
    private String shareDesc;//分享描述
    private String onlyCirclShareDesc;//只有朋友圈分享描述
    private String shareLink;//分享连接地址
    private String shareIconUrl;//分享图标iconUrl地址
    private String shareImgData;//图片base64数据流
    private String shareVoiceUrl;//分享音频地址
    private String shareVideoUrl;//分享视频地址
    private int shareType;//分享类型 1链接 2音频 3图片(base64位流数据) 4 视频 5无分享功能
    /**
     * Read by popShareDialog. It stays 0 until giveAppShareParam arrives, and 0 matches no dialog
     * style.
     */
    private int popShareType;//弹窗样式 1 仅微信好友和朋友圈 2全部分享支持 3保存分享
    /**
     * Name of a HybridFunc function. h5ShareCallBack calls it only while isRightTopShare is true.
     */
    private String shareCallback;//h5分享回调函数
    /**
     * Callback name saved by getAppInfos, so onResume can call it again when the user comes back,
     * for example from login.
     */
    private String newGiveUserMethod;
    /**
     * Latest save-and-share dialog. It is replaced each time popHaveSaveDialog runs and is
     * dismissed after share results and in onDestroy.
     */
    private DialogPlus mWebSaveDialog;

    /**
     * True when the title-bar share button opened the dialog, false after openAppShareDialog. It
     * selects the share field set, the image to save and the callback to notify.
     */
    private boolean isRightTopShare;
    /**
     * The inner-prefixed fields are filled by parseOpenShareData when the page opens a share
     * dialog. They mirror the unprefixed fields set by giveAppShareParam, so the two sources never
     * overwrite each other's share parameters.
     */
    private int innerShareType;//分享类型
    private String innerShareTitle;//分享主题
    private String innerShareDesc;//分享描述
    private String innerShareImgData;//图片base64数据流
    private String innerOnlyCirclShareDesc;//只有朋友圈分享描述
    private String innerShareLink;//分享连接地址
    private String innerShareIconUrl;//分享图标iconUrl地址
    private String innerShareVoiceUrl;//分享音频地址
    private String innerShareVideoUrl;//分享视频地址
    private String innerShareCallback;//h5分享回调函数
    /**
     * Latest dialog of each style, kept so the cancel button, share results and onDestroy can
     * dismiss whichever one is showing.
     */
    private DialogPlus mAllShareDialog;
    private DialogPlus mWeixinDialog;

    /**
     * Page part of the incoming URL, used as the base of the rewritten URL that carries only the
     * data parameter.
     */
    private String mOnlyLinkUrl;//url真实地址

    /**
     * mAid first comes from the URL's aid parameter. Each giveAppShareParam or openAppShareDialog
     * call overwrites both fields, with rbiId and aPage. Share-click analytics, share-success
     * analytics and page event payloads read them.
     */
    private String mAPageCode;//当前所在的位置标识码 统计分享点击事件用
    private String mAid;//统计分享成功


    // 接受传递的标题和url数据
    @Override
    protected void setContentViewBefore() {
        // Runs before the layout is set, so mUrl is final before initView loads it. With no extras
        // the defaults stay; if the bundle exists but lacks a key, the same default is used.
        super.setContentViewBefore();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTitle = extras.getString(TITLE_NAME, "示例学堂");
            mUrl = extras.getString(WEB_URL, "http://www.mainsite.example/");
        }
        // Keeps the URL exactly as it came from the intent, before the query is replaced below.
        tempSourceUrl = mUrl;
        //url 携带参数时 参数转为json并base64后作为data参数传递

        if (!TextUtils.isEmpty(mUrl)) {
            // Only URLs with a query are rewritten; a URL without one loads unchanged.
            if (mUrl.contains("?")) {
                mOnlyLinkUrl = UrlParseUtil.UrlPage(mUrl);
                Log.e("h5web", "mOnlyLinkUrl=" + mOnlyLinkUrl);
                JSONObject firstJObj = new JSONObject();
                //解析url  参数
                Map<String, String> mapRequest = UrlParseUtil.URLRequest(mUrl);
                // Seeds mAid so analytics have an id before the page sends share parameters. It is
                // null when the URL has no aid.
                mAid = mapRequest.get("aid");
                // Every URL parameter becomes a JSON string field. For the query aid=7&x=1 the
                // object holds aid "7" and x "1"; key order in the output is not fixed.
                for (String key : mapRequest.keySet()) {
                    String value = mapRequest.get(key);
                    Log.e("h5web", "key:" + key + ",Value:" + value + ";");
                    try {
                        firstJObj.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Added after the URL parameters, so a platform parameter from the URL is
                    // replaced by android.
                    firstJObj.put("platform", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For the example above the text is {"aid":"7","x":"1","platform":"android"}, in
                // some key order.
                String pinjson = firstJObj.toString();
                Log.e("h5web", "pinjson=" + pinjson);
                String base64;
                try {
                    // Encodes the JSON's UTF-8 bytes with Base64Local. If UTF-8 were unavailable,
                    // data would be left empty.
                    base64 = Base64Local.encode(pinjson.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    base64 = "";
                }

                Log.e("h5web", "source  url=" + mUrl);
                // The page receives the original parameters only inside data: the result is
                // mOnlyLinkUrl followed by ?data= and the Base64 text.
                mUrl = mOnlyLinkUrl + "?data=" + base64;
                Log.e("h5web", "replace  url=" + mUrl);
            }
        }
    }

    @Override
    protected String getTitleName() {
        return mTitle;
    }

    @Override
    protected int getLayoutResId() {
        // The layout must contain the title, back, close, share, progress bar and WebView ids
        // looked up in initView.
        return R.layout.app_common_webview;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Kept so onReceivedTitle can show each page's own title.
        mTitleTv = (TextView) findViewById(R.id.bar_title);

        findViewById(R.id.common_webview_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history first and closes the screen only when
                // there is none left.
                Log.e("h5web", "back 返回--cangoback=" + mWebView.canGoBack());
                // 当前webview可回退则回退  否则finish当前activity
                if (mWebView.canGoBack()) {
                    mWebView.goBack();// 返回前一个页面
                } else {
                    // The shared-element exit transition exists only from API 21; older devices
                    // just finish.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                }
            }
        });

        // Close ignores the web history and always finishes at once.
        findViewById(R.id.common_webview_iv_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁当前webview activity
                finish();
            }
        });

        //右上角分享按钮  默认隐藏 当收取到js端消息时 显示
        mShareIcon = findViewById(R.id.view_share);
        // Stays hidden until giveAppShareParam arrives with a share type other than 5.
        mShareIcon.setVisibility(View.GONE);
        mShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks a title-bar share, so doshare, the save action and h5ShareCallBack read
                // the unprefixed fields from giveAppShareParam.
                isRightTopShare = true;
                // Click analytics use the page code and id last received. Before the page sends
                // share parameters these can be null.
                AnalysisBehaviorPointRecoder.activity_share_trigger(mAPageCode, mAid);
                popShareDialog();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
        mWebView = (WebView) findViewById(R.id.webview_common);
        //webview 相关配置
        WebSettings settings = mWebView.getSettings();
        // When getSettings returns null, no settings are applied here, but the bridge and both
        // clients are still installed below.
        if (settings != null) {
            String userAgentString = settings.getUserAgentString();
            Log.e("h5web", "ua=" + userAgentString);
            // Appends a marker to the default user agent, so pages can tell they are running
            // inside this app.
            settings.setUserAgentString(userAgentString + "&platform/ksandroid");
            // Script is required: the jscontrol bridge, upAppInfo and every HybridFunc callback
            // run through it.
            settings.setJavaScriptEnabled(true);// 设置可以运行JS脚本
            // 启用 localStorage
            settings.setDomStorageEnabled(true);
            //禁用缓存
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 支持混合模式  根据系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mixed content setting exists only from API 21. Compatibility mode lets an
                // HTTPS page load some HTTP content.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

        //添加js交互接口类
        mWebView.addJavascriptInterface(new JsInteration(), "jscontrol");

        // Keeps web navigation inside this WebView and hands other URL schemes to the system.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("h5web", "webview__url=" + url);
                // Any URL starting with http, which includes https, loads in this view. Returning
                // true afterwards stops the WebView from also loading it itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);//当前view内加载
                } else {
                    //打开第三方请求连接
                    try {
                        // Other schemes, such as tel: or an app link, go to whichever app handles
                        // ACTION_VIEW. If no app handles it, startActivity throws; the exception
                        // is only printed and the tap does nothing.
                        Intent in = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Called on API 23 and up. It only logs, so the page shows whatever the WebView
                // shows for the error.
                super.onReceivedError(view, request, error);
                Log.e("h5web", "error=" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older form of the same callback, used below API 23. It also only logs.
                Log.e("h5web", "onReceivedError=" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // 页面加载完毕 通知h5 app信息
            @Override
            public void onPageFinished(WebView view, String url) {
                // After every finished load, including reloads, the page's global upAppInfo is
                // called with the getJsonAppInfo JSON. The trailing void(0) keeps the javascript:
                // URL from replacing the document with its return value.
                String methedName = "upAppInfo";
                String resultMethodName = "javascript:" + methedName + "(" + getJsonAppInfo() + ");void(0);";
                mWebView.loadUrl(resultMethodName);
                super.onPageFinished(view, url);
            }

            // https 证书错误时不继续加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading when certificate checks fail. No prompt is shown here.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is set GONE. Below 100 it is made VISIBLE only if it is
                // INVISIBLE, so a bar already GONE from an earlier load keeps that state while its
                // progress value updates.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the intent title in the bar with the title of each page loaded.
                mTitleTv.setText(title);
            }
        });
        // Loads mUrl as rewritten in setContentViewBefore.
        mWebView.loadUrl(mUrl);
    }


    // 监听webview  返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the back icon: it walks the web history first and only then falls
        // through to super.
        Log.e("h5web", "mWebView.canGoBack()=" + mWebView.canGoBack());
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 供h5调用的js接口
     */
    class JsInteration {

        //获取APP终端信息
        @JavascriptInterface
        public void getAppInfos(final String hyMethodName) {
            // Page script calls this as jscontrol.getAppInfos. An empty name is ignored; otherwise
            // the name is saved for onResume and the WebView call is posted to the main thread.
            // Example: the name onInfo leads to javascript:HybridFunc.onInfo({...app
            // info...});void(0);.
            Log.e("h5web", "getAppInfo:....hyMethodName=" + hyMethodName);
            if (TextUtils.isEmpty(hyMethodName)) return;
            newGiveUserMethod = hyMethodName;
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("h5web", "hhh=" + hyMethodName);
                    String resultMethodName = "javascript:HybridFunc." + hyMethodName + "(" + getJsonAppInfo() + ");void(0);";
                    mWebView.loadUrl(resultMethodName);
                }
            });
        }

        //跳转到登录页面
        @JavascriptInterface
        public void appToLogin() {
            // Opens login only when no user is logged in. isTestOk then makes onResume re-send app
            // info, now with a uid, and reload the page when the user returns.
            Log.e("h5web", "appToLogin:result....");
            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(CommonWebviewActivity.this);
                isTestOk = true;
            }
        }

        //刷新首页
        @JavascriptInterface
        public void refreshHomePage() {
            Log.e("h5web", "refreshHomePage:refresh....");
            // Posts a refresh event on the app bus; this screen only sends it.
            BusProvider.getInstance().post(new UnLockSuccessRefrshEvent());
        }

        //跳到版本更新页面
        @JavascriptInterface
        public void updateAppVersion() {
            Log.e("h5web", "updateAppVersion:result....");
            // Opens the version screen with no login or network check.
            CommonUtils.startActivity(CurrentVersionActivity.class, getContext());
        }

        //使用优惠券跳转
        //opentype 值 vip ,mama,sku
        //productid产品id ,producttype商品类型,productname 产品名称
        @JavascriptInterface
        public void linkToCoupon(String data) {
            // data is a JSON string whose fields and targets are handled in
            // operateLinkToCouponPage.
            Log.e("h5web", "linkToCoupon:result=" + data);
            operateLinkToCouponPage(data);
        }

        //跳转到商品详情页面
        //商品id ,商品名字 ,产品类型
        @JavascriptInterface
        public void linkToProduct(String data) {
            // data is a JSON string with productid, producttype and productname, handled in
            // operateLinkToProductPage.
            Log.e("h5web", "linkToProduct:result=" + data);
            operateLinkToProductPage(data);
        }

        //h5页面内触发的分享弹窗
        @JavascriptInterface
        public void openAppShareDialog(final String data) {
            Log.e("h5web", "openAppShareDialog:result.....data=" + data);
            // Marks a page-opened share so the inner fields are used, then parses data and opens
            // the dialog style it asks for.
            isRightTopShare = false;
            parseOpenShareData(data);
        }

        //邀请好友
        @JavascriptInterface
        public void readPartnerInvite() {
            Log.e("h5web", "readPartnerInvite:result.....");
            // Logs the invite with the current mAid and no extra id. It then opens the dialog
            // chosen by popShareType from giveAppShareParam. isRightTopShare keeps its last value,
            // and that value decides which field set the share reads.
            AnalysisBehaviorPointRecoder.shenglvqimeng_invitation_friend(getAnalyJsonText("", false));
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    popShareDialog();
                }
            });
        }

        //详情立即加入
        @JavascriptInterface
        public void readPartnerAttend(String data) {
            Log.e("h5web", "readPartnerAttend:result.....=" + data);
            // Malformed JSON leaves js null and the call does nothing. A missing banduid reads as
            // 0 and is still logged and passed to RecordBeginActivity. No login check is made
            // here.
            JSONObject js = null;
            try {
                js = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (js == null) return;
            int banduid = js.optInt("banduid");
            Log.e("h5web", "banduid woyao.._bandudi=" + banduid);
            AnalysisBehaviorPointRecoder.shenglvqimeng_join_right_now(getAnalyJsonText("" + banduid, true));
            RecordBeginActivity.startActivity(getContext(), banduid);
        }

        //详情更多模块
        @JavascriptInterface
        public void readPartnerMore(String data) {
            Log.e("h5web", "readPartnerMore:result.....=" + data);
            // Parses like readPartnerAttend. The analytics event is logged before the login check,
            // so it is recorded even when the user is sent to login instead of the list.
            JSONObject js = null;
            try {
                js = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (js == null) return;
            int banduid = js.optInt("banduid");
            Log.e("h5web", "gegnduo.._bandudi=" + banduid);
            AnalysisBehaviorPointRecoder.shenglvqimeng_show_more(getAnalyJsonText("" + banduid, true));

            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(getContext());
            } else {
                MoreWorksListActivity.startActivity(getContext(), banduid);
            }
        }

        //详情  了解详情
        @JavascriptInterface
        public void readPartnerDetail(String data) {
            Log.e("h5web", "readPartnerDetail:result.....=" + data);
            // Reads recordid (0 when missing) and logs it under record-id. A logged-in user gets
            // the works detail for a WorksItemData that holds only that id.
            JSONObject js = null;
            try {
                js = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (js == null) return;
            int recordid = js.optInt("recordid");
            Log.e("h5web", "more..recordid=" + recordid);
            AnalysisBehaviorPointRecoder.shenglvqimeng_nickname_click(getAnalyJsonText("" + recordid, false));

            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(getContext());
            } else {
                WorksItemData wd = new WorksItemData();
                wd.recordid = recordid;
                WorksDetailInfoActivity.startActivity(getContext(), wd, false);
            }
        }

        //为分享弹窗 赋值
        @JavascriptInterface
        public void giveAppShareParam(String data) {
            // Called by the page to set the title-bar share parameters; operateShare stores them.
            Log.e("h5web", "giveAppShareParam:result=" + data);
            operateShare(data);
        }

        //进入已购界面 未登录则跳转登录
        @JavascriptInterface
        public void linkToBought() {
            Log.e("h5web", "linkToBought:result....");
            // This and the following linkTo methods share one pattern: a logged-out user goes to
            // login instead of the target screen.
            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(getContext());
            } else {
                CommonUtils.startActivity(MyBuyedActivity.class, getContext());
            }
        }

        //进入礼品卡界面 未登录则跳转登录
        @JavascriptInterface
        public void linkToGiftCard() {
            Log.e("h5web", "linkToGiftCard:result....");
            // Gift card screen, behind the same login check.
            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(getContext());
            } else {
                CommonUtils.startActivity(MyLiPinKaActivity.class, getContext());
            }
        }

        //进入个人卡券界面
        @JavascriptInterface
        public void linkToMyCoupon() {
            Log.e("h5web", "linkToMyCoupon:result....");
            // Coupon list, behind the same login check.
            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(getContext());
            } else {
                MyCouponActivity.startActivity(getContext());
            }
        }

        //进入个人订单
        @JavascriptInterface
        public void linkToOrder() {
            Log.e("h5web", "linkToBought:result....");
            if (!DiantiApplication.isLogined()) {
                // Order list, behind the same login check.
                LoginChooseActivity.startActivity(getContext());
            } else {
                CommonUtils.startActivity(MyOrderActivity.class, getContext());
            }
        }

        //导航到首页
        @JavascriptInterface
        public void linkToHome() {
            Log.e("h5web", "linkToBought:result....");
            // Opens main tab 0 and closes this screen.
            MainTabActivity.startActivity(getContext(), 0);
            finish();
        }

        //导航到育儿首页
        @JavascriptInterface
        public void linkToParenting() {
            Log.e("h5web", "linkToBought:result....");
            // Same as linkToHome, but opens tab 1.
            MainTabActivity.startActivity(getContext(), 1);
            finish();
        }

        //导航到个人中心首页
        @JavascriptInterface
        public void linkToMyPage() {
            Log.e("h5web", "linkToBought:result....");
            // Same as linkToHome, but opens tab 2.
            MainTabActivity.startActivity(getContext(), 2);
            finish();
        }

        //跳转到全局播放界面 只需要传递storyid值
        @JavascriptInterface
        public void linkToPlayer(String data) {
            Log.e("h5web", "linkToPlayer:result=" + data);
            // Needs a storyid greater than 0. Bad JSON or a missing id does nothing; otherwise the
            // story lookup is started through CommonNetRepUtil instead of opening a screen here.
            JSONObject js = null;
            try {
                js = new JSONObject(data);
            } catch (JSONException e) {
                Log.e("h5web", e.getMessage());
                e.printStackTrace();
            }
            if (js == null) return;
            int storyId = js.optInt("storyid");
            if (storyId > 0) {
                CommonNetRepUtil.getGlobalStoryInfo(storyId);
            }
        }

        //跳转到充值界面
        @JavascriptInterface
        public void linkToRecharge() {
            Log.e("h5web", "linkToRecharge:result....");
            // Recharge screen, behind the same login check.
            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(getContext());
            } else {
                CommonUtils.startActivity(KBBalanceActivity.class, getContext());
            }
        }

        //跳转专题界面
        @JavascriptInterface
        public void linkToFeature(String data) {
            Log.e("h5web", "linkToFeature:result=" + data);
            JSONObject js = null;
            try {
                js = new JSONObject(data);
            } catch (JSONException e) {
                Log.e("h5web", e.getMessage());
                e.printStackTrace();
            }
            if (js == null) return;
            // Opens the feature screen only when featureid is greater than 0; bad JSON or a
            // missing id does nothing.
            int featureId = js.optInt("featureid");
            if (featureId > 0) {
                SpecialActivity.startActivity(getContext(), featureId);
            }
        }

        //跳转专辑免费列表界面  参数 title, contentid
        @JavascriptInterface
        public void linkToFreeAlbum(String data) {
            Log.e("h5web", "linkToFreeAlbum:result=" + data);
            JSONObject js = null;
            try {
                js = new JSONObject(data);
            } catch (JSONException e) {
                Log.e("h5web", e.getMessage());
                e.printStackTrace();
            }
            if (js == null) return;
            // Builds an AblumBean from contentid and title. An absent title gives an empty string
            // from optString, and a contentid of 0 or less opens nothing.
            int contentId = js.optInt("contentid");
            String title = js.optString("title");
            if (contentId > 0) {
                AblumBean ab = new AblumBean();
                ab.setAblumname(title);
                ab.setAblumid(contentId);

                SystemAblumListActivity.startActivity(getContext(), ab);
            }
        }

        //跳转到vip商品列表界面
        @JavascriptInterface
        public void linkToVipList() {
            Log.e("h5web", "linkToVipList:result....");
            //无网络时不跳转
            if (!CommonUtils.isNetworkAvailable()) return;
            CommonUtils.startActivity(AllVipProductActivity.class, getContext());
        }

        //跳转到兑换码界面
        @JavascriptInterface
        public void linkToExchangeCode() {
            Log.e("h5web", "linkToExchangeCode:result....");
            // Exchange code screen, behind the same login check.
            if (!DiantiApplication.isLogined()) {
                LoginChooseActivity.startActivity(getContext());
            } else {
                CommonUtils.startActivity(ExchangeActivity.class, getContext());
            }
        }

        //刷新页面
        @JavascriptInterface
        public void refreshPage() {
            Log.e("h5web", "refreshPage....");
            // Only sets the flag. The page reloads the next time onResume runs, not right away.
            isTestOk = true;
        }

    }

    /**
     * The URL exactly as received in the intent, saved before the query is rewritten.
     */
    private String tempSourceUrl;

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: first upAppInfo and the saved HybridFunc callback run on the current
        // page, then the reload runs onPageFinished, which sends upAppInfo once more to the fresh
        // page. The flag is then cleared so a later resume does nothing.
        if (isTestOk) {
            String methedName = "upAppInfo";
            String resultMethodName = "javascript:" + methedName + "(" + getJsonAppInfo() + ");void(0);";
            mWebView.loadUrl(resultMethodName);
            if (!TextUtils.isEmpty(newGiveUserMethod)) {
                //同时通知h5保存的回调方法
                String resultMethodTwo = "javascript:HybridFunc." + newGiveUserMethod + "(" + getJsonAppInfo() + ");void(0);";
                // Runs only if getAppInfos was called earlier and stored a name.
                mWebView.loadUrl(resultMethodTwo);
            }

            mWebView.reload();
            isTestOk = false;
        }
    }


    /**
     * Builds the app info JSON sent to upAppInfo and getAppInfos callbacks. It has appVersion as a
     * string, deviceid, platform "android", channelid lowercased, and uid. uid is empty when there
     * is no master user or that user's id is empty; a JSONException only drops the remaining
     * fields.
     */
    private String getJsonAppInfo() {
        MasterUser masterUser = DiantiApplication.getMasterUser();
        JSONObject json = new JSONObject();
        try {
            json.put("appVersion", "" + DeviceUtils.getVersionName());
            json.put("deviceid", TokenUtil.getDeviceid());
            json.put("platform", "android");
            json.put("channelid", ChannelUtils.getUmengChannel().toLowerCase());
            if (masterUser != null && !TextUtils.isEmpty(masterUser.getUserid())) {
                json.put("uid", masterUser.getUserid());
            } else {
                json.put("uid", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //使用优惠券跳转
    //opentype 值 vip ,mama,sku
    //productid产品id ,producttype商品类型,productname 产品名称
    //sku: 商品详情  mama: 育儿界面  vip: vip商品列表
    private void operateLinkToCouponPage(String data) {
        // opentype picks the target. sku opens the product detail built from productid,
        // producttype and productname; mama opens main tab 1; vip opens the VIP product list. Any
        // other value, or bad JSON, does nothing.
        JSONObject jo = null;
        try {
            jo = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jo == null) return;
        String opentype = jo.optString("opentype");
        int productid = jo.optInt("productid");
        int producttype = jo.optInt("producttype");
        String productname = jo.optString("productname");
        if ("sku".equals(opentype)) {
            // Missing productid or producttype read as 0 and are passed on unchanged.
            CommonProductsBean cpb = new CommonProductsBean();
            cpb.setProductid(productid);
            cpb.setProductname(productname);
            cpb.setContenttype(producttype);

            //跳转单品详情
            VipProductDetailActivity.startActivity(getContext(), cpb,null,"activity");
        } else if ("mama".equals(opentype)) {
            MainTabActivity.startActivity(getContext(), 1);
        }else if("vip".equals(opentype)){
            CommonUtils.startActivity(AllVipProductActivity.class,getContext());
        }
    }

    //跳转到商品详情界面
    //商品id ,商品名字 ,产品类型
    private void operateLinkToProductPage(String data) {
        // Unlike the coupon path there is no opentype. Any parsable JSON opens the product detail,
        // with 0 or empty values for missing fields.
        JSONObject jo = null;
        try {
            jo = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jo == null) return;
        int productid = jo.optInt("productid");
        int producttype = jo.optInt("producttype");
        String productname = jo.optString("productname");

        CommonProductsBean cpb = new CommonProductsBean();
        cpb.setProductid(productid);
        cpb.setProductname(productname);
        cpb.setContenttype(producttype);
        //跳转单品详情
        VipProductDetailActivity.startActivity(getContext(), cpb,null,"activity");

    }

    //解析分享数据并执行相应操作
    public void operateShare(String data) {
        // Stores the title-bar share parameters; they stay until the next call and are read only
        // while isRightTopShare is true. Missing strings become empty and missing numbers become
        // 0. Bad JSON changes nothing.
        JSONObject shareJson = null;
        try {
            shareJson = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("h5web", e.getMessage());
            e.printStackTrace();
        }
        if (shareJson == null) return;
        Log.e("h5web", "shareJson=" + shareJson.toString());
        mAid = shareJson.optString("rbiId");//相关id  分享或其他用途
        mAPageCode = shareJson.optString("aPage");//分享原页面名称
        shareTitle = shareJson.optString("title");//分享主题
        shareDesc = shareJson.optString("desc");//分享描述
        onlyCirclShareDesc = shareJson.optString("lineDesc");//只有朋友圈分享描述
        shareLink = shareJson.optString("link");//分享连接地址
        shareIconUrl = shareJson.optString("imgUrl");//分享图标url地址
        shareImgData = shareJson.optString("imgData");//图片base64数据流
        shareVoiceUrl = shareJson.optString("voiceUrl");//分享音频地址
        shareVideoUrl = shareJson.optString("videoUrl");//分享视频地址
        shareType = shareJson.optInt("type");//分享类型  1链接 2音频 3图片(base64位流数据) 4 视频 5无分享功能
        popShareType = shareJson.optInt("shareType");//弹窗样式 1 仅微信好友和朋友圈 2全部分享支持 3保存分享
        shareCallback = shareJson.optString("callBack");//h5分享回调函数
        // The visibility change is posted because bridge calls arrive off the main thread. Type 5
        // hides the button; any other value, including a missing type (0), shows it.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (shareType == 5) {
                    mShareIcon.setVisibility(View.GONE);
                } else {
                    mShareIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public void parseOpenShareData(String data) {
        // Works like operateShare but fills the inner fields and leaves the title-bar parameters
        // untouched. mAid and mAPageCode are shared, so both methods overwrite them.
        JSONObject shareJson = null;
        try {
            shareJson = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("h5web", e.getMessage());
            e.printStackTrace();
        }
        if (shareJson == null) return;
        Log.e("h5web", "innenr open shareJson=" + shareJson.toString());
        mAid = shareJson.optString("rbiId");//相关id  分享或其他用途
        mAPageCode = shareJson.optString("aPage");//分享原页面名称
        innerShareTitle = shareJson.optString("title");//分享主题
        innerShareDesc = shareJson.optString("desc");//分享描述
        innerOnlyCirclShareDesc = shareJson.optString("lineDesc");//只有朋友圈分享描述
        innerShareLink = shareJson.optString("link");//分享连接地址
        innerShareIconUrl = shareJson.optString("imgUrl");//分享图标url地址
        innerShareImgData = shareJson.optString("imgData");//图片base64数据流
        innerShareVoiceUrl = shareJson.optString("voiceUrl");//分享音频地址
        innerShareVideoUrl = shareJson.optString("videoUrl");//分享视频地址
        innerShareType = shareJson.optInt("type");//分享类型  1链接 2音频 3图片(base64位流数据) 4 视频 5无分享功能
        // Kept local because the dialog style is applied right away and not stored. Values 1, 2
        // and 3 choose a dialog; any other value shows none.
        final int tempPopShareType = shareJson.optInt("shareType");//弹窗样式 1 仅微信好友和朋友圈 2全部分享支持 3保存分享
        innerShareCallback = shareJson.optString("callBack");//h5分享回调函数
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (tempPopShareType == 1) {
                    popOnlyWeixinDialog();
                } else if (tempPopShareType == 2) {
                    popAllShareDialog();
                } else if (tempPopShareType == 3) {
                    popHaveSaveDialog();
                }
            }
        });
    }

    //分享弹窗
    private void popShareDialog() {
        // Chooses by popShareType from the last giveAppShareParam. Before any such call it is 0,
        // so no dialog opens.
        if (popShareType == 1) {
            popOnlyWeixinDialog();
        } else if (popShareType == 2) {
            popAllShareDialog();
        } else if (popShareType == 3) {
            popHaveSaveDialog();
        }
    }

    //全部平台分享弹窗
    private void popAllShareDialog() {
        // Builds a new bottom dialog on each call and keeps it in mAllShareDialog. The empty
        // dismiss listener and null cancel listener mean that closing it by back or an outside
        // touch sends nothing to the page.
        ViewHolder holder = new ViewHolder(R.layout.playing_dialog_share);
        mAllShareDialog = DialogPlus.newDialog(this).setContentHolder(holder).setGravity(Gravity.BOTTOM).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        }).setOnCancelListener(null).setExpanded(false).setCancelable(true).create();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all buttons and branches on the view id.
                switch (v.getId()) {
                    case R.id.view_weixinhaoyou:
                        // 微信好友分享
                        friendShare();
                        break;
                    case R.id.pengyouquan:
                        // 朋友圈的分享
                        friendCircleShare();
                        break;
                    case R.id.view_sina:
                        // 新浪微博的分享
                        dialogSina();
                        break;
                    case R.id.view_qq:
                        // QQ分享
                        dialogQQ();
                        break;

                    case R.id.tv_cancel:
                        // The cancel button is the only way the page hears of a cancel:
                        // shareResult 2 and shareWhere 0, sent before the dialog is dismissed.
                        if (mAllShareDialog != null && mAllShareDialog.isShowing()) {
                            h5ShareNativeCancelCallBack();//手动触发取消
                            mAllShareDialog.dismiss();
                        }
                }
            }
        };

        // Every button id wired here must exist in the playing_dialog_share layout.
        mAllShareDialog.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        mAllShareDialog.findViewById(R.id.view_weixinhaoyou).setOnClickListener(listener);
        mAllShareDialog.findViewById(R.id.pengyouquan).setOnClickListener(listener);
        mAllShareDialog.findViewById(R.id.view_qq).setOnClickListener(listener);
        mAllShareDialog.findViewById(R.id.view_sina).setOnClickListener(listener);
        mAllShareDialog.show();
    }

    //又要分享又要保存图片
    private void popHaveSaveDialog() {
        // Built like popAllShareDialog, but offers WeChat friend, Moments and a save-image action.
        ViewHolder holder = new ViewHolder(R.layout.web_have_save_dialog_share);
        mWebSaveDialog = DialogPlus.newDialog(this).setContentHolder(holder).setGravity(Gravity.BOTTOM).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        }).setOnCancelListener(null).setExpanded(false).setCancelable(true).create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.web_save_share_save_layout:
                        // Takes the Base64 image from the field set isRightTopShare selects. With
                        // no image data the tap returns and the dialog stays open. Otherwise the
                        // dialog closes, the data is decoded and the bitmap goes to
                        // CommonUtils.saveImageToGallery.
                        String saveImgData = isRightTopShare ? shareImgData : innerShareImgData;
                        if (TextUtils.isEmpty(saveImgData)) return;
                        if (mWebSaveDialog != null && mWebSaveDialog.isShowing()) {
                            mWebSaveDialog.dismiss();
                        }
                        // stringtoBitmap returns null for data that does not decode.
                        Bitmap bitmap = stringtoBitmap(saveImgData);
                        CommonUtils.saveImageToGallery(context, bitmap);
                        break;
                    case R.id.web_save_share_friend_layout:
                        // 微信好友分享
                        friendShare();
                        break;
                    case R.id.web_save_share_circle_layout:
                        // 朋友圈的分享
                        friendCircleShare();
                        break;

                    case R.id.web_save_share_tv_cancel:
                        if (mWebSaveDialog != null && mWebSaveDialog.isShowing()) {
                            h5ShareNativeCancelCallBack();//手动触发取消
                            mWebSaveDialog.dismiss();
                        }
                        break;
                }
            }
        };

        mWebSaveDialog.findViewById(R.id.web_save_share_friend_layout).setOnClickListener(listener);
        mWebSaveDialog.findViewById(R.id.web_save_share_circle_layout).setOnClickListener(listener);
        mWebSaveDialog.findViewById(R.id.web_save_share_save_layout).setOnClickListener(listener);
        mWebSaveDialog.findViewById(R.id.web_save_share_tv_cancel).setOnClickListener(listener);
        mWebSaveDialog.show();
    }


    //微信好友  和朋友圈
    private void popOnlyWeixinDialog() {
        // Dialog with only the WeChat friend and Moments targets, plus cancel.
        ViewHolder holder = new ViewHolder(R.layout.works_info_dialog_share);
        mWeixinDialog = DialogPlus.newDialog(this).setContentHolder(holder).setGravity(Gravity.BOTTOM).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        }).setOnCancelListener(null).setExpanded(false).setCancelable(true).create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.works_info_share_friend_layout:
                        // 微信好友分享
                        friendShare();
                        break;
                    case R.id.works_info_share_circle_layout:
                        // 朋友圈的分享
                        friendCircleShare();
                        break;
                    case R.id.works_share_tv_cancel:
                        if (mWeixinDialog != null && mWeixinDialog.isShowing()) {
                            h5ShareNativeCancelCallBack();
                            mWeixinDialog.dismiss();
                        }
                        break;
                }
            }
        };
        mWeixinDialog.findViewById(R.id.works_info_share_friend_layout).setOnClickListener(listener);
        mWeixinDialog.findViewById(R.id.works_info_share_circle_layout).setOnClickListener(listener);
        mWeixinDialog.findViewById(R.id.works_share_tv_cancel).setOnClickListener(listener);
        mWeixinDialog.show();
    }


    //微信朋友圈分享
    private void friendCircleShare() {
        // The share starts only when DeviceUtils reports the WeChat client present. Otherwise only
        // a toast is shown and no result reaches the page.
        if (DeviceUtils.isWeixinAvilible()) {
            doshare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    //微信好友分享
    private void friendShare() {
        // Same client check as friendCircleShare, but shares to a WeChat friend.
        if (DeviceUtils.isWeixinAvilible()) {
            doshare(SHARE_MEDIA.WEIXIN);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    // 新浪微博的分享   判断是否安装客户端
    private void dialogSina() {
        // Weibo share; without the client only a toast is shown.
        if (DeviceUtils.isSinaClientAvailable()) {
            doshare(SHARE_MEDIA.SINA);

        } else {
            ToastUtil.showMessage("请安装微博客户端");
        }
    }

    // QQ分享
    private void dialogQQ() {
        // QQ share; without the client only a toast is shown.
        if (DeviceUtils.isQQClientAvailable()) {
            doshare(SHARE_MEDIA.QQ);
        } else {
            ToastUtil.showMessage("请安装QQ客户端");
        }
    }

    //友盟具体分享  1链接 2音频 3图片 4 视频 5无分享功能
    private void doshare(SHARE_MEDIA share_media) {

        // The Umeng share callbacks post to mHandle before they touch dialogs or the WebView.
        // onCancel is reported to the page exactly like onError, as result 2.
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(final SHARE_MEDIA share_media) {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        shareSuccess(share_media);
                    }
                });
            }

            @Override
            public void onError(final SHARE_MEDIA share_media, Throwable throwable) {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        shareFailed(share_media);
                    }
                });
            }

            @Override
            public void onCancel(final SHARE_MEDIA share_media) {

                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        shareFailed(share_media);
                    }
                });
            }
        };

        // isRightTopShare picks the parameter set; both paths use the same listener.
        if (isRightTopShare) {
            rightGlobalShare(share_media, listener);
        } else {
            innerTempShare(share_media, listener);
        }
    }

    /**
     * h5页面内触发的分享
     *
     * @param share_media 分享平台
     * @param listener    监听
     */
    private void innerTempShare(SHARE_MEDIA share_media, UMShareListener listener) {
        // Every share type needs the icon URL as its thumbnail. Without it the method returns
        // before any share or callback.
        if (TextUtils.isEmpty(innerShareIconUrl))
            return;

        // 分享缩略图 --统一赋值
        UMImage uMImage = new UMImage(context, innerShareIconUrl);
        switch (innerShareType) {
            // Link share needs a link. The referid with the user id is joined with an ampersand.
            // Example: a link ending in ?id=3 becomes ?id=3&referid= followed by the user id.
            case 1:
                if (TextUtils.isEmpty(innerShareLink)) return;
                String masterUserId = DiantiApplication.getMasterUserId();
                UMWeb web = new UMWeb(innerShareLink + "&referid=" + masterUserId);
                web.setThumb(uMImage); //缩略图
                String shareDes = this.innerShareDesc;
                // For WeChat Moments, title and description are both lineDesc, or desc when
                // lineDesc is empty. Other platforms get the title and desc, and the Weibo text
                // wraps desc in a fixed prefix and suffix.
                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (TextUtils.isEmpty(innerOnlyCirclShareDesc)) {
                        web.setTitle(innerShareDesc);
                        web.setDescription(innerShareDesc);
                        shareDes = innerShareDesc;
                    } else {
                        web.setTitle(innerOnlyCirclShareDesc);
                        web.setDescription(innerOnlyCirclShareDesc);
                        shareDes = innerOnlyCirclShareDesc;
                    }
                } else {
                    web.setTitle(innerShareTitle);
                    web.setDescription(innerShareDesc); //总的分享内容
                    if (share_media == SHARE_MEDIA.SINA) {
                        shareDes = "#示例学堂#" + innerShareDesc + "(分享自@示例学堂)";

                    }

                }
                // Casts the base class's context to Activity; the other cases pass this activity
                // directly.
                new ShareAction((Activity) context).setPlatform(share_media).setCallback(listener).withText(shareDes).withMedia(web).share();
                break;
            case 2:
                // Audio share needs voiceUrl. CommonUtils.createUmMedia builds the media from the
                // audio URL, title, link, description and thumbnail.
                if (TextUtils.isEmpty(innerShareVoiceUrl)) return;
                new ShareAction(CommonWebviewActivity.this).setPlatform(share_media).setCallback(listener).withText(innerShareDesc).withMedia(CommonUtils.createUmMedia(innerShareVoiceUrl, innerShareTitle, innerShareLink, innerShareDesc, uMImage)).share();
                break;
            case 3:
                // Image share prefers the Base64 imgData over imgUrl. Since imgUrl was checked at
                // the top, the else branch always has a URL.
                if (TextUtils.isEmpty(innerShareImgData) && TextUtils.isEmpty(innerShareIconUrl))
                    return;
                UMImage image = null;
                if (!TextUtils.isEmpty(innerShareImgData)) {
                    Bitmap bitmap = stringtoBitmap(innerShareImgData);
                    image = new UMImage(context, bitmap);
                } else if (!TextUtils.isEmpty(innerShareIconUrl)) {
                    image = new UMImage(context, innerShareIconUrl);
                }

                if (image == null) return;

                // Sets Umeng's SCALE compress style and uses the image as its own thumbnail.
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

                image.setThumb(image);
                new ShareAction(CommonWebviewActivity.this).setPlatform(share_media).setCallback(listener).withText(innerShareTitle).withMedia(image).share();
                break;
            case 4:
                // Video share needs videoUrl; the title, description and icon thumbnail go on the
                // UMVideo.
                if (TextUtils.isEmpty(innerShareVideoUrl)) return;
                UMVideo video = new UMVideo(innerShareVideoUrl);
                video.setTitle(innerShareTitle);
                video.setThumb(uMImage);
                video.setDescription(innerShareDesc);
                new ShareAction(CommonWebviewActivity.this).setPlatform(share_media).setCallback(listener).withText(innerShareDesc).withMedia(video).share();
                break;
            // Type 5 shares nothing here. Unknown types also fall through the switch, and in both
            // cases the page gets no callback.
            case 5:
                break;
        }

    }

    /**
     * 全局分享
     *
     * @param share_media 分享平台
     * @param listener    监听
     */
    private void rightGlobalShare(SHARE_MEDIA share_media, UMShareListener listener) {
        // Mirrors innerTempShare but reads the unprefixed fields from giveAppShareParam. The only
        // difference is that type 5 also hides the title-bar share button.
        if (TextUtils.isEmpty(shareIconUrl))
            return;

        // 分享缩略图 --统一赋值
        UMImage uMImage = new UMImage(context, shareIconUrl);

        switch (shareType) {
            case 1:
                if (TextUtils.isEmpty(shareLink)) return;
                String masterUserId = DiantiApplication.getMasterUserId();

                // Same referid joining as the inner link share.
                UMWeb web = new UMWeb(shareLink + "&referid=" + masterUserId);
                web.setThumb(uMImage); //缩略图
                String shareDes = this.shareDesc;
                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (TextUtils.isEmpty(onlyCirclShareDesc)) {
                        web.setTitle(shareDesc);
                        web.setDescription(shareDesc);
                        shareDes = shareDesc;
                    } else {
                        web.setTitle(onlyCirclShareDesc);
                        web.setDescription(onlyCirclShareDesc);
                        shareDes = onlyCirclShareDesc;
                    }
                } else {
                    web.setTitle(shareTitle);
                    web.setDescription(shareDesc); //总的分享内容
                    if (share_media == SHARE_MEDIA.SINA) {
                        shareDes = "#示例学堂#" + shareDesc + "(分享自@示例学堂)";

                    }

                }
                new ShareAction((Activity) context).setPlatform(share_media).setCallback(listener).withText(shareDes).withMedia(web).share();
                break;
            case 2:
                if (TextUtils.isEmpty(shareVoiceUrl)) return;

                new ShareAction(CommonWebviewActivity.this).setPlatform(share_media).setCallback(listener).withText(shareDesc).withMedia(CommonUtils.createUmMedia(shareVoiceUrl, shareTitle, shareLink, shareDesc, uMImage)).share();
                break;
            case 3:
                // Same imgData-over-imgUrl choice as the inner image share.
                if (TextUtils.isEmpty(shareImgData) && TextUtils.isEmpty(shareIconUrl))
                    return;
                UMImage image = null;
                if (!TextUtils.isEmpty(shareImgData)) {
                    Bitmap bitmap = stringtoBitmap(shareImgData);
                    image = new UMImage(context, bitmap);
                } else if (!TextUtils.isEmpty(shareIconUrl)) {
                    image = new UMImage(context, shareIconUrl);
                }

                if (image == null) return;

                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

                image.setThumb(image);
                new ShareAction(CommonWebviewActivity.this).setPlatform(share_media).setCallback(listener).withText(shareTitle).withMedia(image).share();

                break;
            case 4:
                if (TextUtils.isEmpty(shareVideoUrl)) return;
                UMVideo video = new UMVideo(shareVideoUrl);
                video.setTitle(shareTitle);
                video.setThumb(uMImage);
                video.setDescription(shareDesc);

                new ShareAction(CommonWebviewActivity.this).setPlatform(share_media).setCallback(listener).withText(shareDesc).withMedia(video).share();
                break;
            case 5:
                // The title-bar parameters say no sharing, so the button is hidden.
                mShareIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * base64转图片
     *
     * @param string base64编码
     * @return bitmap
     */

    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            // Flag 0 is Base64.DEFAULT. Invalid Base64 throws and is caught, and bytes that are
            // not an image make decodeByteArray return null. In both cases the caller gets null.
            byte[] bitmapByte = Base64.decode(string, 0);
            bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void shareFailed(SHARE_MEDIA share_media) {
        // Runs on the main thread for both errors and platform cancels. It shows a toast, closes
        // whichever share dialog is open, then reports result 2 with the platform code.
        ToastUtil.showMessage("分享失败");
        if (mAllShareDialog != null && mAllShareDialog.isShowing()) {
            mAllShareDialog.dismiss();
        }
        if (mWeixinDialog != null && mWeixinDialog.isShowing()) {
            mWeixinDialog.dismiss();
        }
        if (mWebSaveDialog != null && mWebSaveDialog.isShowing()) {
            mWebSaveDialog.dismiss();
        }

        //分享结果 1分享成功  2分享失败或取消
        //分享平台 1.微信 2.朋友圈 3.微博 4.QQ

        switch (share_media) {
            // Platform codes sent to the page are WeChat friend 1, Moments 2, Weibo 3 and QQ 4.
            // Other platforms get no callback.
            case WEIXIN_CIRCLE:
                h5ShareCallBack(2, 2);
                break;
            case WEIXIN:
                h5ShareCallBack(2, 1);
                break;
            case QQ:
                h5ShareCallBack(2, 4);
                break;
            case SINA:
                h5ShareCallBack(2, 3);


        }

    }

    private void shareSuccess(SHARE_MEDIA share_media) {
        // Shows a toast and closes any open dialog. It then tells the page result 1 and logs a
        // share-success event with the page code, a channel label and mAid.
        ToastUtil.showMessage("分享成功");
        if (mAllShareDialog != null && mAllShareDialog.isShowing()) {
            mAllShareDialog.dismiss();
        }
        if (mWeixinDialog != null && mWeixinDialog.isShowing()) {
            mWeixinDialog.dismiss();
        }
        if (mWebSaveDialog != null && mWebSaveDialog.isShowing()) {
            mWebSaveDialog.dismiss();
        }


        //分享结果 1分享成功  2分享失败或取消
        //分享平台 1.微信 2.朋友圈 3.微博 4.QQ

        switch (share_media) {
            case WEIXIN_CIRCLE:
                h5ShareCallBack(1, 2);
                AnalysisBehaviorPointRecoder.activity_share_success(mAPageCode, "朋友圈", mAid);
                break;
            case WEIXIN:
                h5ShareCallBack(1, 1);
                AnalysisBehaviorPointRecoder.activity_share_success(mAPageCode, "好友", mAid);
                break;
            case QQ:
                h5ShareCallBack(1, 4);
                AnalysisBehaviorPointRecoder.activity_share_success(mAPageCode, "QQ", mAid);
                break;
            case SINA:
                h5ShareCallBack(1, 3);
                AnalysisBehaviorPointRecoder.activity_share_success(mAPageCode, "微博", mAid);

        }

    }

    /**
     * 将分享结果回调给h5
     */
    private void h5ShareCallBack(int shareResult, int shareWhere) {
        // Returns when neither callback is set. Otherwise only the callback for the active side is
        // called, so nothing is sent if that side has no callback, even when the other side has
        // one. Example: shareCallback onShare and a QQ success give
        // javascript:HybridFunc.onShare({"shareResult":"1","shareWhere":"4"});void(0);.
        if (TextUtils.isEmpty(shareCallback) && TextUtils.isEmpty(innerShareCallback)) return;
        JSONObject js = new JSONObject();
        try {
            // Both values are sent as JSON strings, not numbers.
            js.put("shareResult", "" + shareResult);
            js.put("shareWhere", "" + shareWhere);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isRightTopShare) {
            if (!TextUtils.isEmpty(shareCallback)) {
                String resultMethodTwo = "javascript:HybridFunc." + shareCallback + "(" + js.toString() + ");void(0);";
                mWebView.loadUrl(resultMethodTwo);
            }
        } else {
            if (!TextUtils.isEmpty(innerShareCallback)) {
                String resultMethodTwo = "javascript:HybridFunc." + innerShareCallback + "(" + js.toString() + ");void(0);";
                mWebView.loadUrl(resultMethodTwo);
            }
        }
    }

    /**
     * 将分享结果回调给h5
     * 用于分享主动取消事件触发
     */
    private void h5ShareNativeCancelCallBack() {
        // Routes like h5ShareCallBack. shareWhere 0 means no platform was chosen because the user
        // pressed cancel.
        if (TextUtils.isEmpty(shareCallback) && TextUtils.isEmpty(innerShareCallback)) return;
        JSONObject js = new JSONObject();
        try {
            js.put("shareResult", "2"); //主动取消
            js.put("shareWhere", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isRightTopShare) {
            if (!TextUtils.isEmpty(shareCallback)) {
                String resultMethodTwo = "javascript:HybridFunc." + shareCallback + "(" + js.toString() + ");void(0);";
                mWebView.loadUrl(resultMethodTwo);
            }
        } else {
            if (!TextUtils.isEmpty(innerShareCallback)) {
                String resultMethodTwo = "javascript:HybridFunc." + innerShareCallback + "(" + js.toString() + ");void(0);";
                mWebView.loadUrl(resultMethodTwo);
            }
        }
    }

    /**
     * Builds the analytics payload: activity-id from mAid, plus bandu-id or record-id when biId is
     * not empty. Example: mAid 7, biId 12 and isBandu true give
     * {"activity-id":"7","bandu-id":"12"}. If mAid is null, JSONObject.put removes the key, so
     * activity-id is left out.
     */
    private String getAnalyJsonText(String biId, boolean isBandu) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity-id", mAid);
            if (!TextUtils.isEmpty(biId)) {
                jsonObject.put(isBandu ? "bandu-id" : "record-id", biId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected String getUmPageName() {
        // Uses the intent title, not the page title shown later in the bar.
        return mTitle;
    }


    /**
     * Shared launcher. FLAG_ACTIVITY_NEW_TASK lets a caller start the screen from a context that
     * is not an activity.
     */
    private static void startActivity(Context context, String title, String resouce, boolean isNewTask) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(WEB_URL, resouce);
        if (isNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * For callers without an activity context, such as the application or a service.
     */
    public static void startActivityNewTask(Context context, String title, String resouce) {
        startActivity(context, title, resouce, true);
    }

    /**
     * Plain launch from an activity context.
     */
    public static void startActivity(Context context, String title, String resouce) {
        startActivity(context, title, resouce, false);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open share dialog so its window does not outlive the activity.
        if (mAllShareDialog != null && mAllShareDialog.isShowing()) {
            mAllShareDialog.dismiss();
        }
        if (mWeixinDialog != null && mWeixinDialog.isShowing()) {
            mWeixinDialog.dismiss();
        }

        if (mWebSaveDialog != null && mWebSaveDialog.isShowing()) {
            mWebSaveDialog.dismiss();
        }

        // Detaches child views and destroys the WebView before the base class tears down, which
        // frees its resources. The view must not be used after this point.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
