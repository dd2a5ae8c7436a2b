/*
 * Builds an invitation screen for the signed-in user: a QR code of an invite URL, a line of text
 * with the nickname colored, and two buttons that share a similar URL to SHARE_MEDIA.WEIXIN or
 * WEIXIN_CIRCLE. A share tap goes through doshare, which checks that the client is installed and
 * adds a referid, then getShareShortUrl, which tries to shorten the URL and can fall back to the
 * long one, then doshareInner, which hands a UMWeb card to the Umeng ShareAction. mNickName and
 * mUserId are read once in initView and reused by every later step.
 */
package com.telrolin.dtstory.pages.simple;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.ShareShortBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

/**
 * 推荐大使
 */
public class UmengPusherActiviy extends KSAbstractActivity {
    private ImageView mQRIv;
    /**
     * QR bitmap side length in pixels, converted from 200 dp for the current screen density.
     */
    private final int QR_WIDTH = DeviceUtils.dp2px(200);
    private String mNickName;
    private String mUserId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.generalizeAmb_show();
        mQRIv = (ImageView) findViewById(R.id.qrcode_iv);
        MasterUser masterUser = DiantiApplication.getMasterUser();
        SpannableString qrString;
        // Without a logged-in user, mNickName and mUserId stay null and the fixed fallback text is
        // shown instead.
        if (masterUser != null) {
            mNickName = masterUser.getNickname();
            mUserId = masterUser.getUserid();
            // Stays 0 for an empty name, so the span below covers an empty range instead of
            // running past the text.
            int length = 0;
            if (!TextUtils.isEmpty(mNickName)) {
                length = mNickName.length();
            }
            qrString = new SpannableString("我是" + mNickName + "，邀请你加入点题大家庭");
            // The span starts at index 2, right after the two-character prefix, and covers the
            // name: for a nickname of length 3 it runs from 2 to 5 (end exclusive).
            qrString.setSpan(new ForegroundColorSpan(Color.parseColor("#82CE6A")), 2, (2 + length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            qrString = new SpannableString("我是点题，邀请你加入点题大家庭");
            // The fallback colors the two fixed characters at indices 2 and 3 that follow the same
            // prefix.
            qrString.setSpan(new ForegroundColorSpan(Color.parseColor("#82CE6A")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tips = (TextView) findViewById(R.id.qrcode_push_content_tv);
        tips.setText(qrString);
        // The QR URL carries the name and user id but no referid; the URL built in doshare adds a
        // referid equal to the same user id.
        String url = HttpRequestHelper.getH5ShareRequestUrl() + "?type=accept&userName=" + encodeName(mNickName) + "&userId=" + mUserId + "&accounttype=2";
        mQRIv.setImageBitmap(CommonUtils.createQRImage(url, QR_WIDTH, -1));
        LinearLayout weixinPushLayout = (LinearLayout) findViewById(R.id.qrcode_push_weixin_layout);
        weixinPushLayout.setOnClickListener(this);
        LinearLayout timelinePushLayout = (LinearLayout) findViewById(R.id.qrcode_push_quan_layout);
        timelinePushLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.qrcode_push_weixin_layout:
                AnalysisBehaviorPointRecoder.generalizeAmb_share_type(getTitleName(), "分享好友");

                doshare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qrcode_push_quan_layout:
                AnalysisBehaviorPointRecoder.generalizeAmb_share_type(getTitleName(), "分享朋友圈");

                doshare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    private void doshare(SHARE_MEDIA platform) {
        // The check runs before any URL building or network request, so nothing is sent when the
        // client is missing.
        if (!DeviceUtils.isWeixinAvilible()) {
            ToastUtil.showMessage("请安装微信客户端");
            return;
        }


        // The nickname is escaped with encodeName, while mUserId is appended as is.
        String shareurl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=accept&userName=" + encodeName(mNickName) + "&userId=" + mUserId + "&accounttype=2&referid=" + mUserId;
        getShareShortUrl(platform, shareurl);
    }

    /**
     * Receives the URL already chosen, short or long, and wraps it in a web card with title,
     * thumbnail and description; results arrive later through umShareListener.
     */
    protected void doshareInner(SHARE_MEDIA platform, String url, String title, String text, UMImage image) {
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Events are tagged by platform with the same labels used for the click events in
                // onClick; any other platform is not logged.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    AnalysisBehaviorPointRecoder.generalizeAmb_share_success(getTitleName(), "分享好友");
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    AnalysisBehaviorPointRecoder.generalizeAmb_share_success(getTitleName(), "分享朋友圈");
                }
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (platform == SHARE_MEDIA.WEIXIN) {
                    AnalysisBehaviorPointRecoder.generalizeAmb_share_cancel(getTitleName(), "分享好友");
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    AnalysisBehaviorPointRecoder.generalizeAmb_share_cancel(getTitleName(), "分享朋友圈");
                }
            }
        };
        ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            }
        };

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(text);//描述
        // The share is started from the base class's context field, cast to Activity here.
        ShareAction action = new ShareAction((Activity) this.context);
        action.setPlatform(platform).setCallback(umShareListener).withMedia(web).share();

    }

    /**
     * Escapes the characters that would end or split the userName value; the rest of the name
     * stays as typed.
     */
    private static String encodeName(String name) {
        // % is replaced first so the % signs added by later replacements are not escaped again:
        // "a&b c" becomes "a%26b%20c", whereas replacing % last would turn %26 into %2526. A null
        // name is returned as null.
        return name == null ? null : name.replace("%", "%25").replace("&", "%26").replace("#", "%23")
                .replace("=", "%3D").replace("+", "%2B").replace(" ", "%20");
    }

    private void getShareShortUrl(final SHARE_MEDIA platform, final String originurl) {
        if (TextUtils.isEmpty(originurl)) {
            ToastUtil.showMessage("没有分享链接");
            return;
        }
        // Thumbnail, title and text are built once and captured by the callback, so every path
        // below shares the same card.
        final UMImage shareImage = new UMImage(this.context, R.drawable.launch_icon);

        final String title = "我是" + mNickName + "，邀请你加入点题大家庭。";
        final String text = "体验点题云课堂，学海无涯，点题有路！";
        // When offline, the shortener is skipped and the long URL is shared straight away.
        if (!CommonUtils.isNetworkAvailable()) {
            // 如果没网络，直接用这个地址
            doshareInner(platform, originurl, title, text, shareImage);
            return;
        }

        HttpRequestHelper.getShortShareUrl(originurl, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall request, String response, int id) {
                ShareShortBean bean = ShareShortBean.parse(response);
                // A null parse, a non-zero errcode or a missing result starts no share; only a
                // successful response with an empty shorturl falls back to the long URL.
                if (bean != null && bean.errcode == 0 && bean.result != null) {
                    Log.e("dev", "giftcard share url=" + bean.result.shorturl);
                    if (TextUtils.isEmpty(bean.result.shorturl)) {
                        doshareInner(platform, originurl, title, text, shareImage);
                    } else {
                        doshareInner(platform, bean.result.shorturl, title, text, shareImage);
                    }
                }
                return bean;
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                super.onError(request, e, i);
                // A failed request still shares, using the long URL, after the base callback's own
                // error handling runs.
                doshareInner(platform, originurl, title, text, shareImage);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the same back event as PromotionAmbassadorActivity when this screen is destroyed.
        AnalysisBehaviorPointRecoder.generalizeAmb_back();
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pusher_layout;
    }

    @Override
    protected String getTitleName() {
        return "推广大使";
    }

    @Override
    protected String getUmPageName() {
        return "推广大使";
    }
}
